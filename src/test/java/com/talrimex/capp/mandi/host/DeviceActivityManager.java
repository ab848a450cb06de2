package com.talrimex.capp.mandi.host;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's activity manager: Robolectric's, except that it reports the app's services as the
 * system holds them, from the start request on (AppHost.runServices runs it later) until the service
 * stops itself. Robolectric's reports only a list the test sets, so a second start request made
 * before the first one ran would run the service's work twice. robolectric.properties names this class.
 */
@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (ComponentName service : AppHost.runningServices(app)) {
            // Stops adding once maxNum entries are listed, so a maxNum of 0 or less gives an empty
            // list; the services left over are not reported.
            if (running.size() < maxNum) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                // Every service is reported in the app's own process, the package name, because
                // all of them are the app's.
                info.process = app.getPackageName();
                info.service = service;
                running.add(info);
            }
        }
        // Services appear in the order AppHost.runningServices gives them.
        return running;
    }
}
