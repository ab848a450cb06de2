/*
 * Loads typefaces from the assets fonts folder and caches them by file name, while selectFontSet
 * switches the static bold and regular names that callers pass in.
 */
package com.talrimex.capp.mandi.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontManager {
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    public static String boldFontName = "NotoNaskhArabic-Bold.ttf";
    public static String regularFontName = "NotoNaskhArabic-Regular.ttf";

    public static Typeface loadTypeface(Context context, String fontName) {
        // Locking the cache makes the check and the insert one step, so each font file is created
        // once even with concurrent callers.
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(fontName)) {
                Typeface t = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", fontName));
                typefaceCache.put(fontName, t);
            }
            return typefaceCache.get(fontName);
        }
    }

    /**
     * true restores the default .ttf pair and false selects the .otf pair; typefaces already
     * cached are not cleared.
     */
    public static void selectFontSet(boolean isWebUrl) {

        if (isWebUrl) {
            FontManager.boldFontName = "NotoNaskhArabic-Bold.ttf";
            FontManager.regularFontName = "NotoNaskhArabic-Regular.ttf";
        } else {
            FontManager.boldFontName = "Telenor-Medium.otf";
            FontManager.regularFontName = "TelenorLight.otf";
        }

    }
}
