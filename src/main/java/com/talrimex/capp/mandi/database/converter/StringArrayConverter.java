/*
 * Converts a String array to and from a Gson JSON string, passing null through unchanged both
 * ways. A new Gson instance is built on every call, and the TypeToken supplies the String[] type.
 */
package com.talrimex.capp.mandi.database.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class StringArrayConverter {
    public String toJson(String[] list){
        if(list == null)
            return null;

        Gson gson = new Gson();
        Type type = new TypeToken<String[]>() {}.getType();
        String json = gson.toJson(list, type);
        return json;
    }

    public String[] fromJson(String list){
        if(list == null)
            return null;

        Gson gson = new Gson();
        Type type = new TypeToken<String[]>() {}.getType();
        String[] listObj = gson.fromJson(list, type);
        return listObj;
    }
}
