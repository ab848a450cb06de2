/*
 * Holds one shared static file name string, which any code can reassign because it is not final.
 */
package com.valvilix.capp_sdk.internet;

public final class AnalyticsConstants {

    public static String fileName = "analytics.ser";

}
