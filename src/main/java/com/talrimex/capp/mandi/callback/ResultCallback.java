/*
 * Single-method generic callback that hands one result value back to the caller.
 */
package com.talrimex.capp.mandi.callback;

public interface ResultCallback<T> {

    void onResult(T data);
}
