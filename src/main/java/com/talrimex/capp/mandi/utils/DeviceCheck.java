package com.talrimex.capp.mandi.utils;

import android.os.Build;

/**
 * Device checks that complement RootBeer on the launch screen.
 */
public class DeviceCheck {

    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";
    private static final String SUBSTRATE = "com.saurik.substrate";

    /**
     * True when the system is signed with test keys (a self-built or rooted ROM) or when a
     * method-hooking framework (Xposed, Cydia Substrate) is loaded into this process.
     */
    public static boolean isCompromised() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        return isHookFrameworkLoaded();
    }

    /**
     * Xposed puts its bridge on the system class path, and both frameworks show up in the call
     * stack of hooked processes.
     */
    private static boolean isHookFrameworkLoaded() {
        try {
            Class.forName(XPOSED_BRIDGE, false, ClassLoader.getSystemClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            // Not installed
        }
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (className.startsWith(XPOSED_BRIDGE) || className.startsWith(SUBSTRATE)) {
                return true;
            }
        }
        return false;
    }
}
