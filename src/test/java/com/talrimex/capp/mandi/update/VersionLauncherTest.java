/*
 * Drives the launcher end to end under Robolectric, with AppHost as the fake device and version
 * server. The tests set the server's version for PACKAGE and start Splash, then check what opens
 * next. A version of 1.2.1 leads to MainActivity with bold fonts and no dialog; 1.2.0 leads to an
 * UpdateDialog whose confirm opens the store and finishes the screen. Going offline skips the
 * check and opens MainActivity. Online state and server version persist in AppHost between tests,
 * so every test leaves them reset.
 */
package com.talrimex.capp.mandi.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.talrimex.capp.mandi.MainActivity;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.Splash;
import com.talrimex.capp.mandi.UpdateDialog;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.utils.FontManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.talrimex.capp.mandi.update.Flows.PACKAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The root package's launcher: its Splash reads versions.json; the installed version opens its
 * MainActivity, any other version the update dialog, whose confirm opens the store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VersionLauncherTest {

    /**
     * Undoes what a test changed in AppHost: back online, and 1.2.1, the version the first test
     * treats as installed, so no dialog appears in the next test.
     */
    @After
    public void serverBackToTheInstalledVersion() throws Exception {
        AppHost.setOnline(true);
        AppHost.server().setVersion(PACKAGE, "1.2.1");
    }

    /**
     * Explicit intent for the given class; setup() takes the activity through create, start and
     * resume, so its resume-time work has run on return.
     */
    private static <T extends Activity> T start(Application app, Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    /**
     * Blocks until the latest dialog is an UpdateDialog that is showing, then returns it; an older
     * dismissed dialog or another dialog type does not satisfy the wait.
     */
    private static Dialog updateDialog() throws Exception {
        AppHost.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theInstalledVersionOpensTheMainScreen() throws Exception {
        Application app = AppHost.device(true);
        AppHost.server().setVersion(PACKAGE, "1.2.1");

        // The activity the splash goes on to after the version check, expected to be MainActivity.
        Activity main = AppHost.next(start(app, Splash.class));
        // The condition is true at once; the wait only lets pending work such as the main screen's
        // own check run before the no-dialog assertion below.
        AppHost.waitFor("its own version check", () -> true);
        AppHost.screenshot(main, "launcher-main");

        assertTrue(main instanceof MainActivity);
        assertNull(ShadowDialog.getLatestDialog());
        // assertSame compares by identity, so this only passes if loadTypeface returns the very
        // instance the views were given.
        Typeface bold = FontManager.loadTypeface(app, FontManager.boldFontName);
        TextView title = ((AppCompatActivity) main).getSupportActionBar().getCustomView().findViewById(R.id.tv_title_actionbar);
        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        for (TextView text : new TextView[]{title, main.findViewById(R.id.textView1), main.findViewById(R.id.textView2),
                main.findViewById(R.id.textView3)}) {
            assertSame(bold, text.getTypeface());
        }
        assertEquals(app.getString(R.string.menu_helpline), ((TextView) main.findViewById(R.id.textView3)).getText().toString());
    }

    @Test
    public void anyOtherVersionAsksForTheStoreAndNoAnswerOpensMain() throws Exception {
        Application app = AppHost.device(true);
        // 1.2.0 differs from the 1.2.1 treated as installed, so the splash must ask for an update.
        AppHost.server().setVersion(PACKAGE, "1.2.0");
        Activity splash = start(app, Splash.class);
        Dialog dialog = updateDialog();
        AppHost.screenshot(dialog, "launcher-update-dialog");
        assertEquals(app.getString(R.string.app_update_desc), ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        // Until the user answers, the splash starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.findViewById(R.id.tv_yes).performClick();
        assertEquals("market://details?id=" + PACKAGE, shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());

        // the main screen checks again on resume
        Activity main = start(app, MainActivity.class);
        // The server still reports 1.2.0, so the main screen's own check shows the dialog again.
        updateDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals("market://details?id=" + PACKAGE, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());

        // no answer from the version file: on to the main screen
        AppHost.setOnline(false);
        // With no answer from the server, the splash goes on to MainActivity.
        Activity offline = start(app, Splash.class);
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted(offline).getComponent().getClassName());
        // Earlier dialogs keep getLatestDialog non-null; what counts is that none is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
