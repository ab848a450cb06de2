/*
 * A pair of start and stop callbacks, broadcast by UpdateManager.
 */
package com.talrimex.capp.mandi.utils;

public interface StateListener {
    void onStart();

    void onStop();
}
