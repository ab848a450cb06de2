package com.talrimex.capp.mandi.host;

import com.squareup.leakcanary.internal.LeakCanaryInternals;
import com.talrimex.capp.mandi.MandiApplication;

/**
 * MandiApplication as a new process starts it. Robolectric makes a new Application for each test
 * but keeps the loaded classes, so the process-wide state of the app and its libraries is dropped
 * first (robolectric.properties names this class).
 */
public class FreshProcessApplication extends MandiApplication {

    @Override
    public void onCreate() {
        LeakCanaryInternals.installedRefWatcher = null;
        AppHost.resetProcessState();
        super.onCreate();
    }
}
