package com.talrimex.capp.mandi.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.birbit.android.jobqueue.JobManager;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.network.jobs.services.JobManagerProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import mandi.server.MandiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of a run under Robolectric: the device (the app's signing certificate, the
 * permissions a user grants, the onboarding sign-in app) and the servers (the stand-in in
 * stubs/server, reached under the app's own host names through the JVM flags in the pom).
 */
public final class AppHost {

    public static final String ONBOARDING = "com.talrimex.capp.onboarding";
    public static final String[] USER_PERMISSIONS = {
            Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private static MandiServer server;
    private static String keyHash;

    private AppHost() {
    }

    /** The server stand-in, started once per JVM. */
    public static synchronized MandiServer server() throws Exception {
        if (server == null) {
            server = new MandiServer(keyHash());
            server.start();
        }
        return server;
    }

    /** Base64 SHA-1 of the signing certificate, as the app computes its key hash. */
    public static synchronized String keyHash() throws Exception {
        if (keyHash == null) {
            byte[] digest = MessageDigest.getInstance("SHA").digest(certificate());
            keyHash = new String(Base64.encode(digest, 0)).trim();
        }
        return keyHash;
    }

    private static byte[] certificate() throws Exception {
        return Files.readAllBytes(Paths.get(System.getProperty("mandi.app.certificate")));
    }

    /**
     * A device with the app installed and signed, the onboarding app present, and, when
     * grantPermissions, the runtime permissions the user grants.
     */
    public static Application device(boolean grantPermissions) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(certificate())};
        PackageInfo onboarding = new PackageInfo();
        onboarding.packageName = ONBOARDING;
        onboarding.versionName = "1.0";
        shadowOf(app.getPackageManager()).installPackage(onboarding);
        if (grantPermissions) {
            shadowOf(app).grantPermissions(USER_PERMISSIONS);
        }
        server();
        provisionSdk();
        return app;
    }

    /**
     * The SDK's app id and keys are hidden constants that this build can't decode (see README),
     * so the host starts the app behind that point, with the credentials it provisions.
     */
    public static void provisionSdk() {
        MandiApplication app = MandiApplication.getInstance();
        app.sdkId = "host-app-id";
        app.sdkKey = "host-app-key";
        app.sdkSecret = "host-app-secret";
    }

    /**
     * The onboarding app: answers the sign-in request that SdkInitializer started from this
     * activity with a farmer the server stand-in knows.
     */
    public static void answerFarmerSignIn(Activity activity, String phone) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivity();
        if (request == null || !new ComponentName(ONBOARDING, ONBOARDING + ".Splash").equals(request.getComponent())) {
            throw new AssertionError("no sign-in request, got " + request);
        }
        Intent result = new Intent();
        result.putExtra("AUTH_COMPLETED", true);
        result.putExtra("user", server().signInFarmer(phone).toString());
        shadow.receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the activity that `from` starts next, and brings it up as the system would. */
    public static Activity next(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Writes what the activity's window shows to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The app's process-wide singletons, dropped as a new process starts without them. */
    static void resetProcessState() {
        String[] singletons = {
                "com.talrimex.capp.mandi.navigation.UserSession",
                "com.talrimex.capp.mandi.navigation.TaskRunner", "com.talrimex.capp.mandi.network.ApiClient",
                "com.talrimex.capp.mandi.retrofit.ApiClient", "com.talrimex.capp.mandi.UpdateDialog",
                "com.talrimex.capp.mandi.utils.PrefsManager", "com.talrimex.capp.mandi.utils.UpdateManager",
                "com.talrimex.capp.mandi.utils.AppUpdateUtil", "com.valvilix.capp_sdk.internet.storage.AnalyticsStore",
                "com.valvilix.capp_sdk.internet.CertificatePinner", "com.valvilix.capp_sdk.internet.HttpClient",
                "com.valvilix.capp_sdk.SdkInitializer"};
        try {
            for (String name : singletons) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getName().equals("instance")) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the job queue of the process before ends with it, its threads too (off the main thread)
        JobManager jobs = ReflectionHelpers.getStaticField(JobManagerProvider.class, "jobManager");
        if (jobs != null) {
            new Thread(jobs::destroy).start();
            ReflectionHelpers.setStaticField(JobManagerProvider.class, "jobManager", null);
        }
    }
}
