/*
 * Answers each bind to this Android service with the IBinder of a newly created Authenticator.
 */
package com.talrimex.capp.mandi.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AuthenticatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("AuthenticatorService","onBind called");
        return new Authenticator(this).getIBinder();
    }
}
