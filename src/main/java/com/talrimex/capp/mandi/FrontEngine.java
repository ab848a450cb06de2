/*
 * Application subclass whose only startup work is starting Crashlytics crash reporting through
 * Fabric.
 */
package com.talrimex.capp.mandi;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class FrontEngine extends Application {
    @Override

    public void onCreate(){
        super.onCreate();

            Fabric.with(this, new Crashlytics());

    }



}
