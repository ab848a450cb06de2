/*
 * Wraps one SharedPreferences file named "CalculatorPref" for the whole process, created on the
 * first getInstance call. Setters write through a single shared Editor and commit synchronously
 * after each put. Getters read directly from the preferences with defaults supplied by the caller.
 * LatLng values are stored as Gson JSON strings and UserType values as their integer codes, so
 * each must be read back with its matching getter.
 */
package com.talrimex.capp.mandi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Set;

public class PrefsManager {

    /**
     * Built from the first Context passed to getInstance; contexts passed in later calls are
     * ignored.
     */
    public static PrefsManager instance;
    /**
     * Never assigned, so it stays 0, which equals Context.MODE_PRIVATE.
     */
    private static int prefsMode;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context;

    private PrefsManager(Context context) {
        // Keeping the application context rather than the caller's context stops the long-lived
        // instance from holding on to an activity.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("CalculatorPref", prefsMode);
        editor = prefs.edit();
    }

    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        // commit() writes to disk on the calling thread; its boolean result is ignored here and in
        // the other setters.
        editor.commit();
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public int getInt(String key, int defVal) {
        try {
            return prefs.getInt(key, defVal);
        } catch (ClassCastException ex) {
            // Stored value is not an int; fall back to the default.
        }
        return defVal;
    }

    public long getLong(String key, long defVal) {
        return prefs.getLong(key, defVal);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(key, defVal);
    }

    public void setStringSet(String key, Set<String> set) {
        editor.putStringSet(key, set);
        editor.commit();
    }

    public void setLatLng(String key, LatLng location) {
        Gson gson = new Gson();
        String latLngText = gson.toJson(location);
        editor.putString(key, latLngText);
        editor.commit();
    }

    public LatLng getLatLng(String key, LatLng defVal) {
        // A missing key reads as the empty string and falls straight through to defVal. Malformed
        // JSON is logged and also yields defVal.
        String latLngText = prefs.getString(key, "");
        if (!TextUtils.isEmpty(latLngText)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(latLngText, LatLng.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return defVal;
    }

    public void setUserType(String key, UserType userType) {
        editor.putInt(key, userType.getCode());
        editor.commit();
    }

    public UserType getUserType(String key, UserType defVal) {
        // The default is looked up by its code. A stored code that matches no UserType, such as 7,
        // makes fromCode return null rather than defVal.
        return UserType.fromCode(prefs.getInt(key, defVal.getCode()));
    }

    public void remove(String key) {
        editor.remove(key).commit();
    }
}
