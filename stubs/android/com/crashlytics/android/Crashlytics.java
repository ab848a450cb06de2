/*
 * Stand-in for Crashlytics (com.crashlytics.android), the crash-reporting kit no registry serves.
 * The app only hands one to Fabric.with; it reports nothing.
 */
package com.crashlytics.android;

/**
 * Unlike the real kit, it has no methods.
 */
public class Crashlytics {
}
