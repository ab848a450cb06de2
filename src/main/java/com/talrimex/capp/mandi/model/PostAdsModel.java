/*
 * Holds a posted ad's draft fields in app preferences, but only after checking that every field
 * has a value. saveDataLocally validates its inputs first and then writes each value under its own
 * fixed key through the PrefsManager singleton. It returns whether the write happened, so a caller
 * can tell a stored draft from a rejected one.
 */
package com.talrimex.capp.mandi.model;

import android.content.Context;
import android.util.Log;

import com.talrimex.capp.mandi.utils.PrefsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PostAdsModel {
    Context context;

    public PostAdsModel(Context context) {

        this.context = context;

    }

    public Boolean saveDataLocally(ArrayList<String> imagesArrayList, String selectedCategory, String selectedTitle,
                                   String descriptionText, String priceText, String quantityText, String selectedUnit) {


        // Each text field must be non-empty and at least one image must be given; if even one is
        // blank, nothing is written and the method returns false.
        if (imagesArrayList.size() > 0 && !selectedCategory.equals("") && !selectedTitle.equals("") &&
                !descriptionText.equals("") && !priceText.equals("") && !quantityText.equals("") && !selectedUnit.equals("")) {
            // Copying into a HashSet drops duplicate paths and the list's order, so two identical
            // paths are stored once and read back in no fixed order.
            Set<String> imagesSet = new HashSet<String>();
            imagesSet.addAll(imagesArrayList);
            // Each value is written under its own key; a later call overwrites every key, so only
            // the most recent draft is kept.
            PrefsManager.getInstance(context).setStringSet("images_path", imagesSet);
            PrefsManager.getInstance(context).setString("category", selectedCategory);
            PrefsManager.getInstance(context).setString("title", selectedTitle);
            PrefsManager.getInstance(context).setString("desc", descriptionText);
            PrefsManager.getInstance(context).setString("price", priceText);
            PrefsManager.getInstance(context).setString("quantity", quantityText);
            PrefsManager.getInstance(context).setString("unit", selectedUnit);
            Log.d("success", "stored");
            return true;
        }
        Log.d("failure", "not stored");
        return false;
    }
}
