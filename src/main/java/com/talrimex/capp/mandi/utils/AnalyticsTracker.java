package com.talrimex.capp.mandi.utils;

import android.text.TextUtils;

import com.valvilix.capp_sdk.SdkInitializer;
import com.talrimex.capp.mandi.MandiApplication;

/**
 * Sends events through SdkInitializer; each call is skipped while the SDK instance is null.
 */
public class AnalyticsTracker {

    /**
     * Used for screen views and navigation.
     *
     * @param screen Screen/Category for which is being impressed.
     * @param label  Label for current action.
     */
    public static void trackView(String screen, String label) {
        if (SdkInitializer.getInstance() != null) {
            SdkInitializer.getInstance().sendAnalytics(
                    CategoryType.view.name(),
                    screen,
                    ActionType.View.name(),
                    label,
                    "1",
                    MandiApplication.getInstance().getUserToken(), null);
        }
    }

    /**
     * Used for screen views and navigation.
     *
     * @param screen Screen/Category for which is being impressed.
     * @param label  Label for current action.
     * @param value  Associated Value.
     */
    public static void trackViewWithValue(String screen, String label, String value) {
        if (SdkInitializer.getInstance() != null) {
            SdkInitializer.getInstance().sendAnalytics(
                    CategoryType.view.name(),
                    screen,
                    ActionType.View.name(),
                    label,
                    TextUtils.isEmpty(value) ? "1" : value,
                    MandiApplication.getInstance().getUserToken(), null);
        }
    }

    /**
     * Used for non-scroll related UI events.
     *
     * @param screen Screen for which event is being generated.
     * @param label  Label for current action.
     */
    public static void trackClick(String screen, String label) {
        if (SdkInitializer.getInstance() != null) {
            SdkInitializer.getInstance().sendAnalytics(
                    CategoryType.event.name(),
                    screen,
                    ActionType.Click.name(),
                    label,
                    "1",
                    MandiApplication.getInstance().getUserToken(), null);
        }
    }

    /**
     * Same as trackClick but reported with the Swipe action.
     */
    public static void trackSwipe(String screen, String label) {
        if (SdkInitializer.getInstance() != null) {
            SdkInitializer.getInstance().sendAnalytics(
                    CategoryType.event.name(),
                    screen,
                    ActionType.Swipe.name(),
                    label,
                    "1",
                    MandiApplication.getInstance().getUserToken(), null);
        }
    }

    /**
     * Used for non-scroll related UI events.
     *
     * @param screen Screen for which event is being generated.
     * @param label  Label for current action.
     * @param value  Associated Value.
     */
    public static void trackClickWithValue(String screen, String label, String value) {
        if (SdkInitializer.getInstance() != null) {
            SdkInitializer.getInstance().sendAnalytics(
                    CategoryType.event.name(),
                    screen,
                    ActionType.Click.name(),
                    label,
                    TextUtils.isEmpty(value) ? "1" : value,
                    MandiApplication.getInstance().getUserToken(), null);
        }
    }

    /**
     * Constant names are sent as text via name(), so renaming one changes the reported category.
     */
    enum CategoryType {
        event,//Event
        view,//Screen/Category impression
        exception,
    }

    /**
     * Sent as text via name(); renaming a constant changes the reported action.
     */
    enum ActionType {
        View,
        Click,
        Scroll,
        Swipe
    }
}
