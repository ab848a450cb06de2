/*
 * Process-wide singleton holding the logged-in user's state: parsed login response, user,
 * categories, session id, token and a blocked flag. login() stores the raw login JSON encrypted in
 * preferences, parses it and pushes the access token to the application. getLoginResponse()
 * rebuilds that state from preferences on first use after a restart. The blocked flag is mirrored
 * in preferences and read once when the singleton is built.
 */
package com.talrimex.capp.mandi.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.callback.ResultCallback;
import com.talrimex.capp.mandi.model.ByModel;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.model.User;
import com.talrimex.capp.mandi.utils.CryptoUtils;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.PrefsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSession {

	private static UserSession instance;
	public User user;
	public List<Category> categories;

    private static final String TAG = "b";
    private ByModel loginResponse;
	private boolean userBlocked;
	public String sessionId;
    public String token;
    public Boolean urduLanguage;

	private UserSession() {
       // load in local variable on application start-up
		userBlocked = PrefsManager
				.getInstance(MandiApplication.getInstance()).getBoolean("pref_is_user_blocked", false);
	}

	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}

		return instance;
	}

	public String getSessionId(){
		return sessionId;
	}
	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	public boolean isUserBlocked() {
		return userBlocked;
	}

	/**
	 * Preferences are written first so the flag survives restarts; the constructor reads it back
	 * into the field.
	 */
	public void setUserBlocked(boolean userBlocked) {
		PrefsManager.getInstance(MandiApplication.getInstance()).setBoolean("pref_is_user_blocked", userBlocked);
		this.userBlocked = userBlocked;
	}

    public void login(String data, ResultCallback<Void> resultCallback) {

			if(TextUtils.isEmpty(MandiApplication.getInstance().hash)) {
				MandiApplication.getInstance().updateDeviceHash(MandiApplication.getInstance());
			}
        // The raw JSON is stored encrypted under pref_user, which getLoginResponse() later
        // decrypts to restore the session.
        PrefsManager.getInstance(MandiApplication.getInstance())
                .setString("pref_user", CryptoUtils.encrypt(data));

        Log.d(TAG, "User data stored");

        loginResponse=new Gson().fromJson(data, ByModel.class);
        // user keeps the same JSON, which the welcome screen reads the name from
        user = new User();
        user.setName(data);
        MandiApplication.getInstance().setUserToken(loginResponse.getAccess_token());

			// The callback runs synchronously on the caller's thread with a null result; a null
			// callback is allowed.
			if(resultCallback != null) {
				resultCallback.onResult(null);
			}
    }

	/**
	 * Builds the map under resource-string keys: sdkId, sdkKey and the package name always, and
	 * the phone number, defaultToken and environment only when present. For userStatus "2" it also
	 * adds ident "2", the application's language, and "ur" or "en" depending on loggingEnabled;
	 * for "0" those three are left out.
	 */
	public Map<String, String> buildRequestParams(Context context, String phoneNumber, String userStatus) {

		Map<String, String> params = new HashMap<>();

		params.put(context.getString(R.string.c_id), MandiApplication.getInstance().sdkId);
		params.put(context.getString(R.string.c_s), MandiApplication.getInstance().sdkKey);
		if (!TextUtils.isEmpty(phoneNumber)) {
			params.put(context.getString(R.string.ph), phoneNumber);
		}
		params.put(context.getString(R.string.context), context.getPackageName());
		if(MandiApplication.defaultToken!=null) {
			params.put(context.getString(R.string.device_token), MandiApplication.defaultToken);
		}
		if(MandiApplication.environment !=null) {
			params.put(context.getString(R.string.device_id), MandiApplication.environment);
		}
		// userStatus must be a decimal integer string; null or non-numeric text makes parseInt
		// throw NumberFormatException.
		if (Integer.parseInt(userStatus) > 0) {
			params.put(context.getString(R.string.ident), ""+ userStatus);
			params.put(context.getString(R.string.language), MandiApplication.getInstance()
				.getLanguage(context));
			params.put(context.getString(R.string.on_screen_language_k),
				MandiApplication.getInstance().loggingEnabled ? "ur" : "en");
		}
		DebugLog.logDebug(TAG, "Request Body: " + params.toString());

		return params;
	}

	/**
	 * With no response in memory, the stored JSON is decrypted and replayed through login(), which
	 * re-stores it and resets user and the token. The method returns null when nothing was ever
	 * stored.
	 */
	public ByModel getLoginResponse(){

        if(loginResponse ==null){
            String encoded = PrefsManager.getInstance(MandiApplication.getInstance()).getString("pref_user", "");
            if (!TextUtils.isEmpty(encoded)) {
                login(CryptoUtils.decrypt(encoded), null);
            }
        }


        return loginResponse;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrduLanguage(Boolean urduLanguage) {
        this.urduLanguage = urduLanguage;
    }


}
