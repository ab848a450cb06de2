package com.talrimex.capp.mandi.host;

import com.squareup.leakcanary.internal.LeakCanaryInternals;
import com.talrimex.capp.mandi.MandiApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * MandiApplication as a new process starts it. Robolectric makes a new Application for each test
 * but keeps the loaded classes, so the process-wide state of the app and its libraries is dropped
 * first (robolectric.properties names this class). After a test, the requests its screens still
 * have under way are answered within that test, not in the next one's process.
 */
public class FreshProcessApplication extends MandiApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        // LeakCanary keeps its installed watcher in a static field, which outlives the Application
        // between tests. It is cleared before super.onCreate, as a new process would have it.
        LeakCanaryInternals.installedRefWatcher = null;
        // Must come before super.onCreate, which would otherwise start on the previous test's
        // process-wide state.
        AppHost.resetProcessState();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            // afterTest cannot throw checked exceptions, so a failure to finish the work is
            // rethrown unchecked and fails this test.
            AppHost.finishWorkUnderWay("the test's requests to be answered");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
