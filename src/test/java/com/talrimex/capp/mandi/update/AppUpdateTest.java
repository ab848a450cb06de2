/*
 * Tests the update check that runs on the farmer's launch, with ShadowMappedApkFile in place for
 * the downloaded archives. launchWithUpdate makes the server offer 1.2.2 with the given archive,
 * launches, and runs services and downloads until one finishes; assertInstallOf checks that the
 * install intent serves exactly those bytes through the app's provider. Tests call
 * AppHost.restartProcess between launches and edit the app_update_time pref so that the once-a-day
 * limit applies or is skipped. The @After method puts the server back to 1.2.1 and online, so that
 * no later test finds an update waiting.
 */
package com.talrimex.capp.mandi.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.common.io.ByteStreams;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;
import com.talrimex.capp.mandi.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import static com.talrimex.capp.mandi.update.Flows.PACKAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The farmer's launch checks the launcher server for a newer version (at most once a day),
 * downloads it through the DownloadManager, installs it only when it is signed like the app, and
 * goes on to the sign-in either way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowMappedApkFile.class)
public class AppUpdateTest {

    @After
    public void serverBackToTheInstalledVersion() throws Exception {
        AppHost.setOnline(true);
        AppHost.server().setVersion(PACKAGE, "1.2.1");
    }

    /** Launches as a farmer with the server offering 1.2.2 and runs the download that starts. */
    private static Activity launchWithUpdate(byte[] apk) throws Exception {
        AppHost.server().setVersion(PACKAGE, "1.2.2");
        AppHost.server().setApk(PACKAGE, apk);
        Activity splash = UserPaths.launch();
        // Sign-in is requested before the download finishes, so the update check does not hold up
        // the launch.
        Flows.assertSignInRequested(splash);
        AppHost.waitFor("the update's download", () -> {
            // Each poll runs pending services first, then pending downloads, and the wait ends
            // once a download has run.
            AppHost.runServices();
            return AppHost.runDownloads() > 0;
        });
        return splash;
    }

    private static void assertInstallOf(Application app, Intent install, byte[] apk) throws Exception {
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("com.talrimex.capp.mandi.provider", install.getData().getAuthority());
        // The archive is read back through the content resolver and must match the served bytes
        // exactly.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, ByteStreams.toByteArray(in));
        }
    }

    @Test
    public void farmerLaunchInstallsTheVerifiedUpdateAndGoesOn() throws Exception {
        Application app = UserPaths.farmerSignsUp("03001230001").getApplication();
        byte[] apk = Flows.apk("app");

        Activity splash = launchWithUpdate(apk);

        assertInstallOf(app, AppHost.nextStarted(splash), apk);
    }

    @Test
    public void offlineOrForeignSignedMeansNoInstallAndTheLaunchGoesOn() throws Exception {
        Application app = UserPaths.farmerSignsUp("03001230002").getApplication();
        AppHost.setOnline(false);
        Activity offline = UserPaths.launch();
        Flows.assertSignInRequested(offline);
        // When offline, the launch shows the network toast and still goes on to sign-in.
        assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        AppHost.setOnline(true);
        AppHost.restartProcess();
        // a version the app can't read is no update
        AppHost.server().setVersion(PACKAGE, "1.2.2-beta");
        Flows.assertSignInRequested(UserPaths.launch());
        AppHost.restartProcess();
        // A zero last-check time makes the next launch ask the server again despite the daily
        // limit.
        PrefsManager.getInstance(app).setLong("app_update_time", 0);

        // Judging by the test's name, the "server" archive is the differently signed case, which
        // must be refused.
        Activity splash = launchWithUpdate(Flows.apk("server"));

        File downloads = app.getExternalFilesDir("Capp App");
        // The refused archive must be deleted from the app's download folder.
        AppHost.waitFor("the refused archive to go", () -> downloads.list().length == 0);
        // A refused archive starts no install activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void downloadedUpdateIsOfferedUntilInstalledThenDeletedADayLater() throws Exception {
        Application app = UserPaths.farmerSignsUp("03001230003").getApplication();
        byte[] apk = Flows.apk("app");
        Activity first = launchWithUpdate(apk);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, AppHost.nextStarted(first).getAction()); // the farmer leaves it

        // later the same day: the server is not asked again, the downloaded update is offered
        AppHost.restartProcess();
        AppHost.server().setVersion(PACKAGE, "1.2.3");
        Activity splash = UserPaths.launch();
        // The stored 122 matches the 1.2.2 downloaded earlier, not the 1.2.3 now offered, which
        // shows the server was not asked again the same day.
        assertEquals(122, PrefsManager.getInstance(app).getLong("apk_version", -1));
        Dialog prompt = ShadowDialog.getLatestDialog();
        AppHost.screenshot(prompt, "update-prompt");
        assertEquals(app.getString(R.string.app_update_desc), ((TextView) prompt.findViewById(R.id.tv_desc)).getText().toString());
        // Nothing starts until the farmer accepts the prompt.
        assertNull(shadowOf(splash).getNextStartedActivity());
        prompt.findViewById(R.id.tv_yes).performClick();
        assertInstallOf(app, AppHost.nextStarted(splash), apk);
        assertTrue(splash.isFinishing());

        // installed, and a day on (the JVM's clock can't be moved: the last check is set back)
        AppHost.restartProcess();
        // Setting the installed version to 1.2.2 makes the downloaded update count as installed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).versionName = "1.2.2";
        PrefsManager prefs = PrefsManager.getInstance(app);
        // Moving the last check back by 25 * 60 * 60 * 1000 = 90,000,000 ms, which is 25 hours,
        // puts it more than a day in the past, so this launch checks again.
        prefs.setLong("app_update_time", prefs.getLong("app_update_time", 0) - 25 * 60 * 60 * 1000L);
        AppHost.server().setVersion(PACKAGE, "1.2.2");
        Flows.assertSignInRequested(UserPaths.launch());
        // With the update installed and a day passed, the download folder must be empty.
        assertEquals(0, app.getExternalFilesDir("Capp App").list().length);
    }
}
