/*
 * Converts an ArrayList of Town to and from a Gson JSON string, passing null through unchanged.
 * The TypeToken keeps the Town element type, so fromJson builds Town objects rather than generic
 * maps, and each call creates its own Gson.
 */
package com.talrimex.capp.mandi.database.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrimex.capp.mandi.model.Town;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TownListConverter {
    public String toJson(ArrayList<Town> towns){
        if(towns == null)
            return null;

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Town>>() {}.getType();
        String json = gson.toJson(towns, type);
        return json;
    }

    public ArrayList<Town> fromJson(String towns){
        if(towns == null)
            return null;

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Town>>() {}.getType();
        ArrayList<Town> townArrayList = gson.fromJson(towns, type);
        return townArrayList;
    }
}
