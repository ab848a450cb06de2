package com.talrimex.capp.mandi.host;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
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

    /**
     * A device where this buyer signed up before: the account the app adds, holding the login the
     * server encrypted (encoded_k), the buyer role and the sign-up step the app saved last.
     */
    public static void buyerSignedUp(JsonObject login, MandiApplication.ScreenState step) throws Exception {
        MandiApplication app = MandiApplication.getInstance();
        Bundle data = new Bundle();
        data.putString(app.getString(R.string.encoded_k), server().encrypt(login.toString()));
        AccountManager.get(app).addAccountExplicitly(new Account(app.getString(R.string.authenticator_account_name),
                app.getString(R.string.authenticator_account_type)), "refreshToken", data);
        PrefsManager.getInstance(app).setUserType("pref_user_type", UserType.BUYER);
        app.setApplicationState(step);
    }

    /**
     * The system's permission prompt for the activity's last request: the user grants (what a user
     * can grant: USER_PERMISSIONS) or denies; after a denial without "don't ask again" the system
     * shows a rationale the next time. The results go to the activity as the system sends them.
     */
    public static void answerPermissions(Activity activity, boolean grant, boolean dontAskAgain) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("no permission request from " + activity);
        }
        Intent prompt = shadowOf(activity).peekNextStartedActivity();
        if (prompt != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(prompt.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        String[] perms = request.requestedPermissions;
        int[] results = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            if (grant && java.util.Arrays.asList(USER_PERMISSIONS).contains(perms[i])) {
                shadowOf(activity.getApplication()).grantPermissions(perms[i]);
            }
            results[i] = activity.checkSelfPermission(perms[i]);
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(perms[i],
                    results[i] != android.content.pm.PackageManager.PERMISSION_GRANTED && !dontAskAgain);
        }
        activity.onRequestPermissionsResult(request.requestCode, perms, results);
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
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Writes what the dialog's window shows to target/screens/NAME.png. */
    public static File screenshot(android.app.Dialog dialog, String name) throws Exception {
        return screenshot(dialog.getWindow().getDecorView(), name);
    }

    private static File screenshot(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * The app's process ends and the next launch starts a new one: what it held in memory (its
     * singletons, the Application's user token) is gone; what it stored (preferences, files,
     * accounts) stays.
     */
    public static void newProcess() {
        resetProcessState();
        MandiApplication.getInstance().setUserToken(null);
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
            Field client = Class.forName("com.talrimex.capp.mandi.navigation.ClientHolder").getDeclaredField("clientRef");
            client.setAccessible(true);
            client.set(null, new WeakReference<>(null));
            // the screens' static "showing" flags, unset in a new process
            String[] flags = {"activities.ChatActvity.isInForeground", "activities.MessagesListActivity.isActive",
                    "activities.AdSummaryActivity.isActive", "activities.BuyerAdsDetailActivity.isInForeground",
                    "fragments.MyProductsFragment.resumed", "fragments.AdsListFragment.isResumed"};
            for (String flag : flags) {
                int dot = flag.lastIndexOf('.');
                Field field = Class.forName("com.talrimex.capp.mandi." + flag.substring(0, dot)).getDeclaredField(flag.substring(dot + 1));
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
