package com.talrimex.capp.mandi.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.apksig.ApkSigner;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.host.AppHost;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user's and the host's steps the update and analytics tests share. */
final class Flows {

    static final String PACKAGE = "com.talrimex.capp.mandi";

    private Flows() {
    }

    /** Starts the app from its launcher icon. */
    static Activity launch(Application app) throws Exception {
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, start).setup().get();
    }

    /** A new user becomes a farmer: role choice, the onboarding app's sign-in, the tutorial video. */
    static Activity signUpFarmer(Application app, String phone) throws Exception {
        Activity splash = launch(app);
        AppHost.runServices(); // the SDK's first sync, as the system runs it at once
        Activity roles = AppHost.next(splash);
        roles.findViewById(R.id.btn_farmer).performClick();
        AppHost.answerFarmerSignIn(roles, phone);
        return AppHost.next(roles);
    }

    /** Waits for the activity started next (from any of the app's contexts) and returns its intent. */
    static Intent nextStarted(Activity any) throws Exception {
        Intent[] started = new Intent[1];
        AppHost.waitFor("the next started activity", () -> (started[0] = shadowOf(any).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The farmer's launch went on to the onboarding app's sign-in. */
    static void assertSignInRequested(Activity any) throws Exception {
        assertEquals(new ComponentName(AppHost.ONBOARDING, AppHost.ONBOARDING + ".Splash"), nextStarted(any).getComponent());
    }

    /** The app's APK (the build's), signed with the key of a key store the build made (app or server). */
    static byte[] apk(String alias) throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(new File(new File(System.getProperty("mandi.server.keystore")).getParentFile(), alias + ".jks"))) {
            keys.load(in, "changeit".toCharArray());
        }
        File apk = File.createTempFile("update", ".apk");
        new ApkSigner.Builder(Collections.singletonList(new ApkSigner.SignerConfig.Builder(alias,
                (PrivateKey) keys.getKey(alias, "changeit".toCharArray()),
                Collections.singletonList((X509Certificate) keys.getCertificate(alias))).build()))
                .setInputApk(new File("target/resources.ap_")).setOutputApk(apk).build().sign();
        return Files.readAllBytes(apk.toPath());
    }

    /** Writes what the dialog's window shows to target/screens/NAME.png. */
    static void screenshot(Dialog dialog, String name) throws Exception {
        AppHost.waitFor("the dialog to settle", () -> true);
        View root = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
