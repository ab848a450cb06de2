/*
 * Robolectric tests of the analytics queue: events from the sign-up screens and from later
 * launches are appended to the SDK's AnalyticsStore and sent to the server by the sync service,
 * which the tests drive with AppHost.runServices inside waitFor polls. labels reads the events the
 * server holds for a farmer, waitForLabels keeps running services until those labels equal the
 * expected list, and waitForSyncToEnd runs them until no service is queued or running. Offline
 * launches, a revoked token and a process restart check what stays queued; the @After hook puts
 * the device back online after every test. The last test drives the store directly.
 */
package com.talrimex.capp.mandi.update;

import android.app.ActivityManager;
import android.app.Application;

import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;
import com.valvilix.capp_sdk.internet.storage.AnalyticsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens' analytics events are queued on the device and, once the user has a token, posted
 * one by one, in order, to the analytics server by the SDK's sync service.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * The events of the sign-up path in the order its screens send them.
     */
    private static final List<String> SIGN_UP = Arrays.asList("User viewed Role Selection Screen",
            "User selected Farmer Role", "Farmer watched Tutorial Video");
    /**
     * Each later launch adds one such event.
     */
    private static final String LAUNCH = "Farmer viewed Splash screen on launch";

    @After
    public void online() throws Exception {
        AppHost.setOnline(true);
    }

    /** The labels of the events the server holds for the user with this phone, in arrival order. */
    private static List<String> labels(String phone) throws Exception {
        // The server's record gives the user id that events carry.
        String id = UserPaths.serverUser("farmer", phone).getAsJsonObject("detail").get("id").getAsString();
        List<String> labels = new ArrayList<>();
        for (JsonObject event : AppHost.server().analyticsEvents()) {
            if (event.get("user_id").getAsString().equals(id)) {
                labels.add(event.get("label").getAsString());
            }
        }
        return labels;
    }

    private static void waitForLabels(String phone, List<String> expected) throws Exception {
        AppHost.waitFor("the events " + expected, () -> {
            // Running services on every poll gives the sync service another pass before the labels
            // are compared.
            AppHost.runServices();
            return labels(phone).equals(expected);
        });
    }

    /** Waits until no sync is pending or running (and so no event is on its way). */
    private static void waitForSyncToEnd(Application app) throws Exception {
        AppHost.waitFor("the sync to end", () -> {
            AppHost.runServices();
            // Both checks are needed: nothing queued to start and nothing still running.
            return shadowOf(app).peekNextStartedService() == null
                    && app.getSystemService(ActivityManager.class).getRunningServices(1).isEmpty();
        });
    }

    /**
     * The sign-up events followed by any more, in the order the server must hold them.
     */
    private static List<String> sentWith(String... more) {
        List<String> all = new ArrayList<>(SIGN_UP);
        all.addAll(Arrays.asList(more));
        return all;
    }

    @Test
    public void eventsFromTheStartReachTheServerInOrderOnceSignedIn() throws Exception {
        Application app = UserPaths.farmerSignsUp("03001240001").getApplication();

        waitForLabels("03001240001", SIGN_UP);
        waitForSyncToEnd(app);
        // getNextEntry takes the id of an entry and returns an id and body pair; from "0" it
        // starts at the front, so null means the queue is empty.
        assertNull(AnalyticsStore.getInstance(app).getNextEntry("0"));
        JsonObject event = AppHost.server().analyticsEvents().get(AppHost.server().analyticsEvents().size() - 1);
        assertEquals("Tutorial Video", event.get("screen").getAsString());
        assertEquals("host-app-id", event.get("appId").getAsString());
    }

    @Test
    public void offlineEventsWaitAndGoWhenTheNetworkIsBack() throws Exception {
        Application app = UserPaths.farmerSignsUp("03001240002").getApplication();
        waitForLabels("03001240002", SIGN_UP);

        // Two launches while offline each add a launch event that cannot be sent, so the queue is
        // still non-empty after the sync ends.
        AppHost.setOnline(false);
        Flows.assertSignInRequested(UserPaths.launch());
        Flows.assertSignInRequested(UserPaths.launch());
        waitForSyncToEnd(app);
        assertTrue(AnalyticsStore.getInstance(app).getNextEntry("0") != null);

        AppHost.setOnline(true);
        // Once online, both queued launch events arrive after the sign-up events, in order.
        waitForLabels("03001240002", sentWith(LAUNCH, LAUNCH));
    }

    @Test
    public void unauthenticatedClearsTheQueue() throws Exception {
        Application app = UserPaths.farmerSignsUp("03001240003").getApplication();
        waitForLabels("03001240003", SIGN_UP);
        AppHost.setOnline(false);
        Flows.assertSignInRequested(UserPaths.launch());
        waitForSyncToEnd(app);

        // The token is revoked before the network returns, so the sync clears the queue instead of
        // sending it and the server keeps only the sign-up events.
        AppHost.server().revokeToken(MandiApplication.getInstance().getUserToken());
        AppHost.setOnline(true);
        AppHost.waitFor("the queue to clear", () -> {
            AppHost.runServices();
            return AnalyticsStore.getInstance(app).getNextEntry("0") == null;
        });
        assertEquals(SIGN_UP, labels("03001240003"));
    }

    @Test
    public void signedInUserAndQueuedEventsSurviveARestart() throws Exception {
        Application app = UserPaths.farmerSignsUp("03001240004").getApplication();
        waitForLabels("03001240004", SIGN_UP);
        String token = MandiApplication.getInstance().getUserToken();
        AppHost.setOnline(false);
        Flows.assertSignInRequested(UserPaths.launch());
        waitForSyncToEnd(app);

        // After the restart the same token is still held, and the queued launch event is sent
        // along with the new launch's event.
        AppHost.restartProcess();
        AppHost.setOnline(true);
        assertEquals(token, MandiApplication.getInstance().getUserToken());
        Flows.assertSignInRequested(UserPaths.launch());
        waitForLabels("03001240004", sentWith(LAUNCH, LAUNCH));
    }

    @Test
    public void analyticsStoreHandsEntriesOnInOrderAndKeepsThem() throws Exception {
        Application app = AppHost.device(true);
        AnalyticsStore store = AnalyticsStore.getInstance(app);
        for (String body : new String[]{"a", "b", "c"}) {
            store.appendEntry(body);
        }
        // Each call passes the previous entry's id and gets back an id and body pair.
        String[] a = store.getNextEntry("0");
        String[] b = store.getNextEntry(a[0]);
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(a[1], b[1]));
        // After markUnsent, asking with b's id returns a again, and the call after that returns c.
        store.markUnsent(a[0]);
        assertEquals("a", store.getNextEntry(b[0])[1]);
        assertEquals("c", store.getNextEntry(b[0])[1]);
        store.removeEntry(a[0]);

        // After a restart b and c are still there, in order; entries handed out but not removed
        // are kept, and nothing follows c.
        AppHost.restartProcess();
        store = AnalyticsStore.getInstance(app);
        String[] first = store.getNextEntry("0");
        assertEquals(Arrays.asList("b", "c"), Arrays.asList(first[1], store.getNextEntry(first[0])[1]));
        assertNull(store.getNextEntry(store.getNextEntry(first[0])[0]));
    }
}
