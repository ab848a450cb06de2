/*
 * Eight named app states with no data or behavior of their own.
 */
package com.talrimex.capp.mandi.utils;

public enum AppState {
    UPDATE_CHECK,
    UPDATED,
    UPDATE_AVAILABLE,
    SDK_CALL,
    AUTHORIZED,
    UNAUTHORIZED,
    NOTHING,
    VERIFICATION_FAILED
}
