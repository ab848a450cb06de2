package com.talrimex.capp.mandi.update;

import android.app.Activity;
import android.content.ComponentName;

import com.android.apksig.ApkSigner;
import com.talrimex.capp.mandi.host.AppHost;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** What the update and analytics tests share: the app's package, its sign-in asked for, its signed APK. */
final class Flows {

    static final String PACKAGE = "com.talrimex.capp.mandi";

    private Flows() {
    }

    /** The farmer's launch went on to the onboarding app's sign-in. */
    static void assertSignInRequested(Activity any) throws Exception {
        // The next activity started from the launch must be the onboarding app's Splash.
        assertEquals(new ComponentName(AppHost.ONBOARDING, AppHost.ONBOARDING + ".Splash"), AppHost.nextStarted(any).getComponent());
    }

    /** The app's APK (the build's), signed with the key of a key store the build made (app or server). */
    static byte[] apk(String alias) throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        // Each key store sits beside the one named by mandi.server.keystore. The alias names both
        // the file and the key, and one password opens store and key.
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
}
