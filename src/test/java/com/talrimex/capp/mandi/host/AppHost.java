package com.talrimex.capp.mandi.host;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.google.gson.JsonObject;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.onesignal.OSNotification;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;
import com.birbit.android.jobqueue.JobManager;
import com.talrimex.capp.mandi.network.jobs.services.JobManagerProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import mandi.server.MandiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of a run under Robolectric: the device (the app's signing certificate, the
 * permissions a user grants, the onboarding sign-in app) and the servers (the stand-in in
 * stubs/server, reached under the app's own host names through the JVM flags in the pom).
 */
public final class AppHost {

    /**
     * The onboarding app's package; answerFarmerSignIn expects the sign-in request at its Splash
     * activity.
     */
    public static final String ONBOARDING = "com.talrimex.capp.onboarding";
    /**
     * Only these can be granted in answerPermissions; any other permission the app asks for stays
     * denied.
     */
    public static final String[] USER_PERMISSIONS = {
            Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private static MandiServer server;
    private static String keyHash;
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new ConcurrentHashMap<>();
    private static int startId;
    private static boolean offline;
    /**
     * JVM-wide key, seen by every sandbox's copy of this class, naming which copy's server holds
     * the ports.
     */
    private static final String PORTS_HOLDER = "mandi.server.portsHolder";
    /**
     * One instance per class load, so comparing it by identity tells this sandbox's holder from
     * another's.
     */
    private static final Runnable STOP_SERVER = () -> server.stop();

    private AppHost() {
    }

    /**
     * The server stand-in, started once per JVM. Robolectric loads this class anew for each kind of
     * sandbox (e.g. each graphics mode), so the sandbox whose server holds the ports is noted in the
     * JVM's properties; another sandbox's server is stopped before this one starts (its data goes).
     */
    public static synchronized MandiServer server() throws Exception {
        if (server == null) {
            // Built once per class load; the server needs the key hash the app will compute.
            server = new MandiServer(keyHash());
        }
        Object holder = System.getProperties().get(PORTS_HOLDER);
        // Identity comparison: a copy of this class loaded in another sandbox has a different
        // STOP_SERVER.
        if (holder != STOP_SERVER) {
            // Null on the first call in the JVM, when no server holds the ports.
            if (holder instanceof Runnable) {
                ((Runnable) holder).run();
            }
            // Started only after the other sandbox's server stops, since both use the same ports.
            server.start();
            // A freshly started server is reachable, so setOnline must not think it stopped.
            offline = false;
            System.getProperties().put(PORTS_HOLDER, STOP_SERVER);
        }
        return server;
    }

    /** Base64 SHA-1 of the signing certificate, as the app computes its key hash. */
    public static synchronized String keyHash() throws Exception {
        if (keyHash == null) {
            // "SHA" is SHA-1: a 20-byte digest, which Base64 turns into 28 characters with one
            // "=".
            byte[] digest = MessageDigest.getInstance("SHA").digest(certificate());
            // Flag 0 is DEFAULT, which ends the output with a newline; trim drops it.
            keyHash = new String(Base64.encode(digest, 0)).trim();
        }
        return keyHash;
    }

    private static byte[] certificate() throws Exception {
        // The property must be set; Paths.get throws on a null path.
        return Files.readAllBytes(Paths.get(System.getProperty("mandi.app.certificate")));
    }

    /**
     * A device with the app installed and signed, the onboarding app present, its cameras
     * (DeviceCamera), and, when grantPermissions, the runtime permissions the user grants.
     */
    public static Application device(boolean grantPermissions) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package info is edited in place, so the app reading its own signatures sees this
        // certificate.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The same bytes keyHash hashes, so the app's key hash and the server's agree.
        info.signatures = new Signature[]{new Signature(certificate())};
        PackageInfo onboarding = new PackageInfo();
        onboarding.packageName = ONBOARDING;
        onboarding.versionName = "1.0";
        shadowOf(app.getPackageManager()).installPackage(onboarding);
        if (grantPermissions) {
            shadowOf(app).grantPermissions(USER_PERMISSIONS);
        }
        DeviceCamera.fit();
        server();
        provisionSdk();
        return app;
    }

    /**
     * The SDK's app id and keys are hidden constants that this build can't decode (see README),
     * so the host starts the app behind that point, with the credentials it provisions.
     */
    public static void provisionSdk() {
        // These sit in the application's fields, so restartProcess, which resets them, calls this
        // again.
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
        Intent request = nextStarted(activity);
        // Anything but the onboarding Splash fails, naming the intent that was started instead.
        if (!new ComponentName(ONBOARDING, ONBOARDING + ".Splash").equals(request.getComponent())) {
            throw new AssertionError("no sign-in request, got " + request);
        }
        Intent result = new Intent();
        result.putExtra("AUTH_COMPLETED", true);
        result.putExtra("user", server().signIn("farmer", phone, null).toString());
        // Delivered as though the onboarding app had finished with RESULT_OK.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    /**
     * A device where the buyer with this phone (see MandiServer.signIn for the profile) signed up
     * before: the account the app adds, holding the login the server encrypted (encoded_k), the
     * buyer role and the sign-up step the app saved last.
     */
    public static void buyerSignedUp(String phone, JsonObject profile, MandiApplication.ScreenState step) throws Exception {
        MandiApplication app = MandiApplication.getInstance();
        Bundle data = new Bundle();
        // signIn registers the buyer before the login is encrypted; the app expects it under the
        // encoded_k key.
        data.putString(app.getString(R.string.encoded_k), server().encrypt(server().signIn("buyer", phone, profile).toString()));
        AccountManager.get(app).addAccountExplicitly(new Account(app.getString(R.string.authenticator_account_name),
                app.getString(R.string.authenticator_account_type)), "refreshToken", data);
        PrefsManager.getInstance(app).setUserType("pref_user_type", UserType.BUYER);
        // The sign-up step the app resumes from at launch.
        app.setApplicationState(step);
    }

    /**
     * The system's permission prompt for the activity's last request: the user grants (what a user
     * can grant: USER_PERMISSIONS) or denies; after a denial without "don't ask again" the system
     * shows a rationale the next time. The results go to the activity as the system sends them.
     */
    public static void answerPermissions(Activity activity, boolean grant, boolean dontAskAgain) {
        // Only the last request is answered; earlier ones get no result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("no permission request from " + activity);
        }
        Intent prompt = shadowOf(activity).peekNextStartedActivity();
        // The prompt is taken only if it is the permission prompt, so an activity the app started
        // is left queued.
        if (prompt != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(prompt.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        String[] perms = request.requestedPermissions;
        int[] results = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            // Grant applies only to USER_PERMISSIONS; other permissions are reported denied even
            // when the user grants.
            if (grant && java.util.Arrays.asList(USER_PERMISSIONS).contains(perms[i])) {
                shadowOf(activity.getApplication()).grantPermissions(perms[i]);
            }
            // Read back from the device, so a permission granted earlier reads granted even when
            // this answer is a denial.
            results[i] = activity.checkSelfPermission(perms[i]);
            // Rationale is shown next time only for a permission still denied without "don't ask
            // again".
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(perms[i],
                    results[i] != android.content.pm.PackageManager.PERMISSION_GRANTED && !dontAskAgain);
        }
        activity.onRequestPermissionsResult(request.requestCode, perms, results);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A 30 second deadline.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Main-thread work is run before each check; the check comes before the deadline test,
            // so a condition true at the last poll still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Gives other threads time to deliver.
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the work the app has under way is done and its results delivered on the main
     * thread: the requests OkHttp runs and the tasks on AsyncTask's pool (the SDK's events and
     * requests). Quiet twice in a row: a task just taken from the pool's queue is not counted yet.
     */
    public static void finishWorkUnderWay(String what) throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // An array so the lambda can keep the count between polls.
        int[] quiet = {0};
        waitFor(what, () -> {
            boolean done = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // OkHttp names a dispatcher thread after the request it is running
                done &= !thread.getName().startsWith("OkHttp http");
            }
            done &= shadowOf(Looper.getMainLooper()).isIdle();
            // Any busy poll resets the count: busy, quiet, busy, quiet, quiet passes at the fifth
            // poll.
            quiet[0] = done ? quiet[0] + 1 : 0;
            return quiet[0] >= 2;
        });
    }

    /** Waits for the activity that `from` (or another of the app's contexts) starts next: its intent. */
    public static Intent nextStarted(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue; the array carries it out of the
        // lambda.
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the activity that `from` starts next, and brings it up as the system would. */
    public static Activity next(Activity from) throws Exception {
        Intent started = nextStarted(from);
        // The started intent needs an explicit component; its class name picks the activity to
        // build.
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes it through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The system hands the result of the activity, once it finishes, to the caller that started it for one. */
    public static void returnResult(Activity caller, Activity finished) throws Exception {
        // The result code and intent are read only once the activity has finished.
        waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Runs what onActivityResult posted.
        idle(0);
    }

    /** The device's clock runs on this long: what the app posted for later (a scroll, a reset, a pause between taps) runs. */
    public static void idle(long millis) {
        // idleFor moves the clock and runs what comes due; idle then runs what those tasks posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The push service hands the app a push: the app's received handler gets its data. */
    public static void push(JSONObject data) throws Exception {
        // The app's handler as set on OneSignal's init builder; the app must have initialised
        // OneSignal before.
        OneSignal.getInitBuilder().getNotificationReceivedHandler().notificationReceived(new OSNotification(new OSNotificationPayload(data)));
        idle(200);
    }

    /** The push the server sends the receiver of a message it holds (as MandiServer.sendMessage gives it). */
    public static void pushMessage(JsonObject message) throws Exception {
        // The message's text goes in "message"; the whole message goes in "data", turned from Gson
        // into org.json.
        push(new JSONObject().put("view", 1307).put("message", message.get("text").getAsString())
                .put("data", new JSONObject(message.toString())));
    }

    /** The notifications the device shows. */
    public static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * The system's side of started services: a service that stopped itself is destroyed, each
     * start request runs (the service is created once, then gets a start command per request).
     * ActivityManager (DeviceActivityManager) reports them as running meanwhile.
     */
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        destroyStoppedServices();
        // Peeked, not taken: the request stays listed in runningServices until the service is
        // live.
        for (Intent start; (start = shadowOf(app).peekNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(start.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                // Created once per class and reused for its later starts.
                services.put(type, service = Robolectric.buildService(type, start).create());
            }
            shadowOf(app).getNextStartedService(); // the request is taken once the service is live
            // Start ids count up across all services, so each command gets its own.
            service.withIntent(start).startCommand(0, ++startId);
            // A service that stopped itself in this command is destroyed before the next request,
            // which then creates it anew.
            destroyStoppedServices();
        }
    }

    /**
     * The services the system holds as running: those asked to start and not run yet, and the live
     * ones that have not stopped themselves (read from any thread, as the app asks from several).
     */
    static Set<ComponentName> runningServices(Application app) {
        Set<ComponentName> running = new LinkedHashSet<>();
        while (true) {
            try {
                // Other threads may add or take a request while this iterates; a
                // ConcurrentModificationException restarts the read.
                for (Intent start : shadowOf(app).getAllStartedServices()) {
                    if (start.getComponent() != null) {
                        running.add(start.getComponent());
                    }
                }
                break;
            } catch (ConcurrentModificationException e) {
                running.clear(); // a request came in or was taken meanwhile: read them again
            }
        }
        // after the requests: runServices makes a service live before it takes its request
        for (ServiceController<? extends Service> service : services.values()) {
            if (!shadowOf(service.get()).isStoppedBySelf()) {
                running.add(new ComponentName(app, service.get().getClass()));
            }
        }
        return running;
    }

    private static void destroyStoppedServices() {
        // The map's iterator supports remove, so stopped services are dropped while walking them.
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
    }

    /**
     * The system's download service: fetches each download the app enqueued that has not run yet,
     * writes it where the request says, marks it successful (failed on an HTTP error), and
     * broadcasts ACTION_DOWNLOAD_COMPLETE. Returns how many it ran.
     */
    public static int runDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        int ran = 0;
        // Requests run through the ids from 0 up to the request count.
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            // Finished requests are skipped, so a second call runs and counts only new ones.
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            // Any code but 200 marks the download failed.
            if (connection.getResponseCode() == 200) {
                File file = new File(request.getDestination().getPath());
                // The destination's directories may not exist yet.
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream()) {
                    // Files.copy returns the bytes written, which become the total size; an
                    // earlier file is overwritten.
                    request.setTotalSize(Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING));
                }
                request.setBytesSoFar(request.getTotalSize());
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } else {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            connection.disconnect();
            // Sent for failures too, only to the app's package, with the request's id.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            ran++;
        }
        return ran;
    }

    /**
     * The device's network goes (no active network, mobile and Wi-Fi down) or comes back (Wi-Fi),
     * and the system tells those who listen: the broadcast and the network callbacks. The servers
     * stay up, so a request the app made all the same would be answered: the app holds back itself.
     */
    public static void setNetwork(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both types are set so per-type queries agree with the active network.
            connectivity.setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        // Reads back the Wi-Fi info set just above, so that line must come first; off line there
        // is no active network.
        connectivity.setActiveNetworkInfo(on ? app.getSystemService(ConnectivityManager.class).getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null);
        // Sent after the state changes, so receivers that query connectivity see the new state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) {
            if (on) {
                // The same network id each time, so onLost names the network onAvailable gave.
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
    }

    /** The device goes off line: its network goes and nothing is reachable (the server stand-in stops); or back on line. */
    public static void setOnline(boolean online) throws Exception {
        MandiServer running = server();
        // Start or stop only on a change, so calling twice with the same value does nothing more.
        if (online && offline) {
            running.start();
        } else if (!online && !offline) {
            running.stop();
        }
        offline = !online;
        setNetwork(online);
    }

    /**
     * The app's process ends and a new one starts on the same device: files, preferences and
     * accounts stay; the application object's fields, the process-wide state, the running
     * services and the registered receivers start over. The process ends as the system ends one
     * in the background: once the work it had under way (e.g. an event being queued) is done.
     */
    public static void restartProcess() throws Exception {
        // Work under way must end first; otherwise it would finish into the singletons reset next.
        finishWorkUnderWay("the process's work under way");
        resetProcessState();
        MandiApplication app = MandiApplication.getInstance();
        // A new instance gives each field its initial value; only instance fields are copied over.
        MandiApplication blank = new MandiApplication();
        for (Field field : MandiApplication.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(app, field.get(blank));
            }
        }
        // Receivers and started services are cleared before onCreate, so it registers and starts
        // them once.
        shadowOf((Application) app).clearRegisteredReceivers();
        shadowOf((Application) app).clearStartedServices();
        app.onCreate();
        // After the field reset, which blanked the credentials.
        provisionSdk();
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
        // A view not laid out yet has size 0, which createBitmap rejects, so 480×800 is used.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory of the run.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality argument is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The app's process-wide singletons, dropped as a new process starts without them. */
    static void resetProcessState() {
        // The live services end with the process; runServices creates them again.
        services.clear();
        String[] singletons = {
                "com.talrimex.capp.mandi.navigation.UserSession",
                "com.talrimex.capp.mandi.navigation.TaskRunner", "com.talrimex.capp.mandi.network.ApiClient",
                "com.talrimex.capp.mandi.retrofit.ApiClient", "com.talrimex.capp.mandi.UpdateDialog",
                "com.talrimex.capp.mandi.utils.PrefsManager", "com.talrimex.capp.mandi.utils.UpdateManager",
                "com.talrimex.capp.mandi.utils.AppUpdateUtil", "com.valvilix.capp_sdk.internet.storage.AnalyticsStore",
                "com.valvilix.capp_sdk.internet.CertificatePinner", "com.valvilix.capp_sdk.internet.HttpClient",
                "com.valvilix.capp_sdk.SdkInitializer"};
        // other process-wide values: the crypto key AESCryptor loads, the SDK's token
        String[][] values = {{"com.talrimex.capp.mandi.utils.AESCryptor", "key"}, {"com.valvilix.capp_sdk.SdkInitializer", "accessToken"},
                {"com.talrimex.capp.mandi.activities.MainActivity", "appContext"}};
        try {
            for (String[] value : values) {
                Field field = Class.forName(value[0]).getDeclaredField(value[1]);
                field.setAccessible(true);
                // A static field set to null must not be primitive, or set throws.
                field.set(null, null);
            }
            // the SDK's queue file name as AnalyticsConstants declares it (sendAnalytics sets it to the app id later)
            Class.forName("com.valvilix.capp_sdk.internet.AnalyticsConstants").getField("fileName").set(null, "analytics.ser");
            // FileProvider keeps the app's directories it resolved (new ones in each test)
            Field paths = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            for (String name : singletons) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    // Only a static, non-final field named "instance" is reset; a singleton held
                    // under another name keeps its value.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getName().equals("instance")) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            Field client = Class.forName("com.talrimex.capp.mandi.navigation.ClientHolder").getDeclaredField("clientRef");
            client.setAccessible(true);
            // A reference to null, not null itself, so code that calls get() on it still runs.
            client.set(null, new WeakReference<>(null));
            // the screens' static "showing" flags, unset in a new process
            String[] flags = {"activities.ChatActvity.isInForeground", "activities.MessagesListActivity.isActive",
                    "activities.AdSummaryActivity.isActive", "activities.BuyerAdsDetailActivity.isInForeground",
                    "fragments.MyProductsFragment.resumed", "fragments.AdsListFragment.isResumed"};
            for (String flag : flags) {
                // Split at the last dot: "fragments.AdsListFragment.isResumed" is class
                // com.talrimex.capp.mandi.fragments.AdsListFragment, field isResumed.
                int dot = flag.lastIndexOf('.');
                Field field = Class.forName("com.talrimex.capp.mandi." + flag.substring(0, dot)).getDeclaredField(flag.substring(dot + 1));
                field.setAccessible(true);
                // Setting null needs boxed fields; on a primitive, set throws.
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A class or field not found fails the run at once.
            throw new IllegalStateException(e);
        }
        // the job queue of the process before ends with it, its threads too (off the main thread)
        JobManager jobs = ReflectionHelpers.getStaticField(JobManagerProvider.class, "jobManager");
        if (jobs != null) {
            // Destroyed on its own thread, which is not waited for.
            new Thread(jobs::destroy).start();
            // Cleared at once, so the next process builds a new job manager.
            ReflectionHelpers.setStaticField(JobManagerProvider.class, "jobManager", null);
        }
    }
}
