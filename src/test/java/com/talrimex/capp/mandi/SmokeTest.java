package com.talrimex.capp.mandi;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import com.talrimex.capp.mandi.activities.Splash;
import com.talrimex.capp.mandi.host.AppHost;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        AppHost.device(true);
        ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup();
        AppHost.screenshot(c.get(), "splash");
        android.content.Intent next = shadowOf(c.get()).getNextStartedActivity();
        System.out.println("NEXT=" + next);
        if (next != null) {
            Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            AppHost.screenshot(a, "next");
        }
    }
}
