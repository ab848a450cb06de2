/*
 * Static helpers: a signing key hash, a camera check, preparation of ad images for upload, JSON
 * string-array parsing, keyboard hiding, year extraction, locale switching and a pill-shaped
 * drawable. None of the helpers keeps state; requestCounter is a separate process-wide counter
 * starting at 0.
 */
package com.talrimex.capp.mandi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talrimex.capp.mandi.model.CreateAdImage;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class AppUtils {

    public static final AtomicInteger requestCounter = new AtomicInteger(0);


    // returns the hash of the last signature, or the last one computed before an error
    public static String getAppKeyHash(Context context) {
        String key = null;
        try {
            PackageInfo info=context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(),PackageManager.GET_SIGNATURES);
            DebugLog.logError("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : info.signatures) {
                // The algorithm name "SHA" gives SHA-1, and Base64 flag 0 (DEFAULT) appends a line
                // break, so the returned key ends with a newline.
                MessageDigest md= MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key= new String(Base64.encode(md.digest(), 0));

                DebugLog.logError("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            DebugLog.logError("Name not found", e1.toString());

        }
        catch (NoSuchAlgorithmException e) {
            DebugLog.logError("No such an algorithm", e.toString());

        } catch (Exception e) {
            DebugLog.logError("Exception", e.toString());
        }
        // Null when the package lookup or the digest fails before any signature is hashed.
        return key;
    }



    public static boolean hasCameraFeature(Context context){
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static ArrayList<CreateAdImage> filterNotUploaded(ArrayList<CreateAdImage> images) {

        ArrayList<CreateAdImage> filterImages = new ArrayList<>();

        // Keeps, in order, the images whose server name is null or empty; the input list is left
        // unchanged.
        for (CreateAdImage createImage : images) {

            if (TextUtils.isEmpty(createImage.getServerName())) {
                filterImages.add(createImage);
            }

        }
        return filterImages;
    }

    public static HashMap<String, File> buildPictureMap(ArrayList<CreateAdImage> images) {

        HashMap<String, File> nameValuePairs = new HashMap<>();

        // Keys follow list positions: three images give picture[0], picture[1] and picture[2],
        // each a File built from the display URL used as a path.
        for (int i = 0; i < images.size(); i++) {

            String imagePath = images.get(i).getDisplayUrl();

            nameValuePairs.put("picture" + "[" + i + "]", new File(imagePath));
        }
        return nameValuePairs;
    }

    public static ArrayList<String> parseStringArray(String stringArray) {

        ArrayList<String> stringArrayList = new ArrayList<>();
        try {
            // Malformed JSON is caught and yields an empty list.
            JSONArray array = new JSONArray(stringArray);

            for (int i = 0; i < array.length(); i++) {

                stringArrayList.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return stringArrayList;
    }

    public static void hideKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String extractYear(String str) {
        // Returns the first run of four digits, even inside a longer number: "abc 20185" gives
        // "2018", and text without one gives an empty string.
        Pattern pattern = Pattern.compile("(\\d{4})");

        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return matcher.group(0);
        }

        return "";
    }

    public static void setLocale(Context context, boolean isUrdu) {

        Resources resources = context.getResources();

        DisplayMetrics dm = resources.getDisplayMetrics();

        Configuration configuration = resources.getConfiguration();

        // The shared Resources configuration changes in place, so strings loaded through this
        // context afterwards come in Urdu or English; views already inflated keep their text.
        if (isUrdu) {
            configuration.locale = new Locale("ur");
        } else {
            configuration.locale = new Locale("en");
        }
        resources.updateConfiguration(configuration, dm);

    }

    public static GradientDrawable createRoundedDrawable(int fillColor, int strokeColor) {
        GradientDrawable indicator = new GradientDrawable();
        indicator.setColor(fillColor);
        // Eight radii, an x and a y value per corner, all 1000 px, so any shape shorter than 2000
        // px gets fully rounded ends; the stroke is 1 px wide.
        indicator.setCornerRadii(new float[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000});
        indicator.setStroke(1, strokeColor);
        return indicator;
    }
}
