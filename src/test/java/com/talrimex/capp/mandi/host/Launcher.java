/*
 * Walks the app's start-up chain screen by screen: it builds the activity the current intent
 * names, takes a screenshot, then polls for the activity that screen starts and repeats, ending
 * after five screens, after five seconds with no new start, or when the next intent leaves the
 * app's package.
 */
package com.talrimex.capp.mandi.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: the server stand-in is up, the user has granted the runtime
 * permissions, and the manifest's LAUNCHER activity is started. Each screen it reaches is written
 * to target/screens/launch-N-NAME.png. Run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        Application app = AppHost.device(true);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; next != null && screen <= 5; screen++) {
            // The activity class is loaded from the intent's component name, so only explicit
            // intents can be followed.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            final Activity activity = Robolectric.buildActivity(type, next).setup().get();
            AppHost.waitFor("the screen to settle", () -> true);
            System.out.println("Launcher: screen " + screen + " " + type.getSimpleName() + " -> "
                    + AppHost.screenshot(activity, "launch-" + screen + "-" + type.getSimpleName()));
            next = null;
            // Polls every 50 ms for up to 5000 ms; getNextStartedActivity removes the intent it
            // returns, so each start is seen once.
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                AppHost.waitFor("the next step", () -> true);
                next = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(50);
            }
            // An intent with no component compares as null and ends the walk, just as one for
            // another package does.
            if (next != null && !app.getPackageName().equals(next.getComponent() == null ? null : next.getComponent().getPackageName())) {
                System.out.println("Launcher: the app asks for another program: " + next);
                next = null;
            }
        }
    }
}
