/*
 * Generic callback: success with data, or failure with data and zero or more errors.
 */
package com.talrimex.capp.mandi.callback;

public interface ErrorAwareCallback<T> {

    void onSuccess(T data);

    void onFailure(T data, Throwable... errors);
}
