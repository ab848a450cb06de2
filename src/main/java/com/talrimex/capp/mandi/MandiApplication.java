/*
 * Process-wide application object. onCreate sets the static instance and starts leak detection,
 * crash reporting, the locale, the database and OneSignal push handling, but it returns first in
 * the leak analyzer's own process. Other code reaches the object through getInstance for the user
 * token, request headers, SDK credentials, the language preference and the saved onboarding
 * screen. The saved screen is stored in preferences as a ScreenState ordinal. getUserToken, when
 * its field is empty, logs the stored encrypted user into UserSession and then returns the field.
 * Static encrypt and decrypt wrap JNCryptor AES-256 with Base64 for text storage.
 */
package com.talrimex.capp.mandi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Base64;

import com.valvilix.capp_sdk.SdkInitializer;
import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;
import com.squareup.leakcanary.LeakCanary;
import com.talrimex.capp.mandi.database.AppDatabase;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.onesignal.NotificationOpenedHandler;
import com.talrimex.capp.mandi.onesignal.NotificationReceivedHandler;
import com.talrimex.capp.mandi.utils.AppUtils;
import com.talrimex.capp.mandi.utils.CryptoUtils;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.PrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import io.fabric.sdk.android.Fabric;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;

public class MandiApplication extends MultiDexApplication {

    /**
     * Saved by ordinal, so inserting or reordering constants changes what values already in
     * preferences mean.
     */
    public enum ScreenState {
        CNIC_SCREEN,
        SUBSCRIPTION_DURATION_SCREEN,
        PAYMENT_TYPE_SCREEN,
        EASY_PAISA_TOKEN_GENERATED_SCREEN,
        NAME_SCREEN,
        DISTRICT_SCREEN,
        PHOTO_SCREEN,
        CROPS_SCREEN,
        AUTHENTICATION_LAST_SCREEN,
        MAIN_SCREEN,
        BUYER_AUTH_COMPLETE
    }

    /**
     * Set in onCreate; it stays null in the leak analyzer process, because onCreate returns before
     * assigning it.
     */
    public static MandiApplication instance;

    public static String environment = "test";

    private String userToken;

    public static String defaultToken = "testtoken";

    public String sdkId = null;

    public String sdkKey = null;
    public String sdkSecret;
    public String hash;
    public boolean loggingEnabled = true;


    /**
     * Base64-decodes the text, decrypts it with the password and builds a String from the bytes in
     * the platform charset. A CryptorException, such as from a wrong password, is printed and
     * yields an empty string. Any other exception returns null.
     */
    public static String decrypt(String encryptedString, String password) {
        try {
            JNCryptor cryptor = new AES256JNCryptor();
            byte[] data = Base64.decode(encryptedString, Base64.DEFAULT);
            byte[] plaintext = new byte[0];
            try {
                plaintext = cryptor.decryptData(data, password.toCharArray());
                System.out.println("Before Base 64 Decode: " + plaintext);
            } catch (CryptorException e) {
                e.printStackTrace();
            }
            String decodedText = new String(Base64.decode(Base64.encodeToString(plaintext, 0), Base64.DEFAULT));

            return decodedText;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts the platform-charset bytes of data with a key derived from the password and returns
     * Base64 without line breaks; on a CryptorException the result is the empty string, not null.
     */
    public static String encrypt(String data, String password) {
        String encodedCipherContent = "";

        //Encrypt using JNCryptor
        JNCryptor cryptor = new AES256JNCryptor();
        byte[] ciphertext = null;
        try {
            ciphertext = cryptor.encryptData(data.getBytes(), password.toCharArray());
        } catch (CryptorException e) {
            e.printStackTrace();
        }
        if(ciphertext!=null) {
            // Now we convert to String for storage
            encodedCipherContent = Base64.encodeToString(ciphertext, Base64.NO_WRAP);
            DebugLog.logError("LOG", "JNCryptor encoded: " + encodedCipherContent);
        }

        return encodedCipherContent;
    }


    public static MandiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);
        instance = this;
        Fabric.with(this, new Crashlytics());

        AppUtils.setLocale(getApplicationContext(), true);
        AppDatabase.init(this);

        // Notifications that arrive while the app is open are shown as system notifications, and
        // the push subscription is dropped when the user disables notifications.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationReceivedHandler(new NotificationReceivedHandler(getApplicationContext()))
                .setNotificationOpenedHandler(new NotificationOpenedHandler(getApplicationContext()))
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

    }

    public String getUserToken() {
        // A null or empty field triggers the reload; with no stored user the field is returned
        // unchanged.
        if (TextUtils.isEmpty(userToken)) {
            //Retrieve from prefs if not found in field
            String userJson = PrefsManager.getInstance(MandiApplication.getInstance()).getString("pref_user", "");

            if (TextUtils.isEmpty(userJson)) {
                return userToken;
            }

            // The stored user is kept encrypted and must be decrypted before the session login.
            String decryptedUser = CryptoUtils.decrypt(userJson);

            UserSession.getInstance().login(decryptedUser, null);
        }
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public HashMap<String, String> getHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        // Goes through getUserToken so the token is loaded on first use; a null token turns into
        // the text "Bearer null".
        headers.put(context.getString(R.string.authorization), "Bearer " + MandiApplication.getInstance().getUserToken());
        headers.put(context.getString(R.string.user_agent), "com.talrimex.capp.mandi_1.2.1");
        headers.put("Accept", "application/json");
        return headers;
    }

    /**
     * Refreshes the hash first and then fills the credentials only while sdkKey is empty, so later
     * calls reuse them; sdkSecret is decrypted, but only sdkId and sdkKey are passed to
     * SdkInitializer.
     */
    public void initSdk(Activity activity){
        getInstance().updateDeviceHash(activity);
        if(TextUtils.isEmpty(sdkKey)){
            sdkId = CryptoUtils.decrypt("b3ec56424570d4a6ecbfd0d6986d044a");
            sdkKey = CryptoUtils.decrypt("3d03704633ba8b6e254eb251643ce81a0880cd40754490e72eeec8226980f6045850fc0818886df403645f26874238ef");
            sdkSecret = CryptoUtils.decrypt("e5d8b2f85a90e07c057187c16277e75113bd0a47552d79f92530bac3638e2a30669c67329bd83829a1a79c51ca856c72");
        }
        SdkInitializer.init(activity, sdkId, sdkKey);
    }

    public String getLanguage(Context context) {
        SharedPreferences prefs=context.getSharedPreferences(context.getString(R.string.sh_p),Context.MODE_PRIVATE);
        // Falls back to "ur" when no language is saved; the preferences file name and the key both
        // come from string resources.
        return prefs.getString(context.getString(R.string.language), "ur");
    }

    /**
     * Refreshes the stored app key hash.
     */
    public void updateDeviceHash(Context context) {
        hash = AppUtils.getAppKeyHash(context).trim();
        DebugLog.logDebug("HASH", hash);
    }

    public String getWhiteColor() {
        return "#FFFFFF";
    }

    public String getGreenColor() {
        return "#01a650";
    }

    public void setApplicationState(ScreenState state) {
        // Stored as the ordinal; see ScreenState.
        PrefsManager.getInstance(this).setInt("application_state", state.ordinal());
    }

    public File saveImage(Bitmap scaledBitmap, String imageName){
        try {

            // mkdir creates only the last folder; the parent exists because getExternalFilesDir
            // creates it.
            File f = new File(this.getExternalFilesDir("Capp App") + "/ads");
            if (!f.exists()) {
                f.mkdir();
            }


            File path = new File(getApplicationContext().getExternalFilesDir("Capp App") + "/ads/" + imageName);

            FileOutputStream out = new FileOutputStream(path.getPath());
            // PNG is lossless, so the quality value of 100 has no effect.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (IOException e) {
            // Any IOException, such as failing to open the file, returns null.
            DebugLog.logError("combineImages", "problem combining images"+e);
            return null;
        }
    }

    public ScreenState getApplicationState() {
        int position = PrefsManager.getInstance(this).getInt("application_state", 0);

        // With nothing saved, the default 0 maps to CNIC_SCREEN; a saved number indexes values()
        // directly.
        return ScreenState.values()[position];
    }
}
