/*
 * Converts a single Zone to and from a Gson JSON string, passing null through unchanged in both
 * directions. A fresh Gson instance and TypeToken are created on every call.
 */
package com.talrimex.capp.mandi.database.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrimex.capp.mandi.model.Zone;

import java.lang.reflect.Type;

public class ZoneConverter {
    public String toJson(Zone zone){
        if(zone == null)
            return null;

        Gson gson = new Gson();
        Type type = new TypeToken<Zone>() {}.getType();
        String json = gson.toJson(zone, type);
        return json;
    }

    public Zone fromJson(String zone){
        if(zone == null)
            return null;

        Gson gson = new Gson();
        Type type = new TypeToken<Zone>() {}.getType();
        Zone zoneObj = gson.fromJson(zone, type);
        return zoneObj;
    }
}
