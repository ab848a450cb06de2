/*
 * Stateless helpers for UI code and data parsing: keyboard and text-view adjustments, a list
 * lookup, date conversion and Gson decoding of rate lists. None of the methods keep state between
 * calls; each works only on its arguments. The nested DateUtils holds two constants computed once
 * when it first loads.
 */
package com.talrimex.capp.mandi.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrimex.capp.mandi.model.CommodityRate;
import com.talrimex.capp.mandi.model.District;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class contains static utility methods.
 */
public class AppUtils2 {

    /**
     * Hides the soft keyboard
     */
    public static void hideKeyboard(Activity activity) {
        // A null activity means there is nothing to hide, so the method returns before touching
        // system services.
        if (activity == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // hideSoftInputFromWindow needs a window token. When nothing has focus, a new View is
        // created so there is an object to take a token from.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
            view.requestFocus();
        }

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /*
    * Prepends two spaces to the text when one of its first two characters is
    * the Urdu letter keheh or gaf.
    * */
    public static void fixUrduText(final TextView textView) {
        if (textView.getText().equals("") || textView.getText() == null) {
            return;
        }
        String text = textView.getText().toString();

        // Empty text would make charAt(0) below throw.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            boolean handleSpace = false;
            String[] urduExceptions = {"\u06a9", "\u06af"};

            // Only the first two characters are checked. For one-character text that does not
            // match, charAt(1) throws StringIndexOutOfBoundsException, which the catch swallows,
            // so that text is left unpadded.
            for (String s : urduExceptions) {
                char c = s.charAt(0);
                if (text.charAt(0) == c || text.charAt(1) == c) {
                    handleSpace = true;
                    break;
                }
            }

            if (handleSpace) {
                // Posting defers the change until the view's message queue runs it. getText() is
                // read again at that point, so the two spaces go in front of whatever text the
                // view holds then.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(String.format(new Locale("ur"), "  %s", textView.getText()));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the text view the app's regular font of the selected font set (see FontManager).
     */
    public static void setFont(TextView textView) {
        textView.setTypeface(FontManager.loadTypeface(textView.getContext(), FontManager.regularFontName));
    }

    /**
     * Linear scan that returns the first index whose id equals districtId, or -1 when none
     * matches. A null districtId throws NullPointerException.
     */
    public static int indexOfDistrict(String districtId, List<District> districts) {
        int position = -1;
        for (int i = 0; i < districts.size(); i++) {
            if (districtId.equals(districts.get(i).getId())) {
                position = i;
                break;
            }
        }
        return position;
    }

    public static class DateUtils {
        /**
         * Captured once when DateUtils loads, so later time-zone changes on the device are not
         * reflected.
         */
        private static final long TIMEZONE_OFFSET = TimeZone.getDefault().getRawOffset();
        private static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        /**
         * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
         * threads.
         */
        public static String formatDate(Date date, String pattern, Locale locale) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
            return sdf.format(date);
        }

        /**
         * Parses with English month and day names. On a parse error it logs and returns the
         * current time rather than null, so a bad input looks the same as "now" to the caller.
         */
        public static Date parseDate(String dateText, String pattern) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            try {
                return sdf.parse(dateText);
            } catch (ParseException e) {
                e.printStackTrace();
                return new Date();
            }
        }


        /**
         * Output uses an abbreviated English month, an unpadded day and a four-digit year, in the
         * device time zone.
         */
        public static String getTodayDate() {
            // Get today's date
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
            return sdf.format(c.getTime());
        }

        /**
         * Uses the device's default locale and time zone.
         */
        public static String getCurrentDateTime() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }

        /**
         * Computes timeMillis2 minus timeMillis1. For example, 1000 and 4500 give 3500, and the
         * result is negative when the first argument is the later one.
         */
        public static long elapsedMillis(long timeMillis1, long timeMillis2) {
            return timeMillis2 - timeMillis1;
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type at runtime, so Gson builds
     * CommodityRate objects rather than maps. Null or empty JSON yields null, and malformed JSON
     * throws JsonSyntaxException.
     */
    public static ArrayList<CommodityRate> parseCommodityRates(String json) {
        Type type = new TypeToken<ArrayList<CommodityRate>>() {
        }.getType();

        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

}
