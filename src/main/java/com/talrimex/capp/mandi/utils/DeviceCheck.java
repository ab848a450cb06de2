package com.talrimex.capp.mandi.utils;

import android.os.Build;

/**
 * Device checks that complement RootBeer on the launch screen.
 */
public class DeviceCheck {

    /**
     * True when the system is signed with test keys (a self-built or rooted ROM).
     */
    public static boolean isCompromised() {
        String tags = Build.TAGS;
        // A null tag string counts as not compromised.
        return tags != null && tags.contains("test-keys");
    }
}
