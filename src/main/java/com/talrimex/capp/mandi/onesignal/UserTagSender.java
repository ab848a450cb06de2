/*
 * Builds OneSignal user tags from a ByModel and sends them. Each public method fills an
 * insertion-ordered map with the user id plus district, category or location ids. pushTags then
 * copies that map into a JSONObject and calls OneSignal.sendTags once. Category tags use one key
 * per category id, each with the value "true".
 */
package com.talrimex.capp.mandi.onesignal;

import com.onesignal.OneSignal;
import com.talrimex.capp.mandi.model.ByModel;
import com.talrimex.capp.mandi.model.CreateAdRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTagSender
{
    public static void sendCategoryTags(ByModel byModel)
    {
        LinkedHashMap<String, String> tags = new LinkedHashMap<>();

        tags.put("userType", "5");
        tags.put("userId", byModel.getDetailModel().getId());
        tags.put("district", byModel.getLocation().getDistrict().getId());

        // Preferred categories ["3", "7"] produce mandiCategoryId_3 and mandiCategoryId_7; a
        // repeated id just rewrites the same key.
        for (String prefCat : byModel.getDetailModel().getPreferredCategory())
        {
            tags.put("mandiCategoryId_" + prefCat, "true");
        }

        pushTags(tags);
    }

    public static void sendAdTags(ByModel byModel, CreateAdRequest adRequest)
    {
        LinkedHashMap<String, String> tags = new LinkedHashMap<>();

        tags.put("userType", "1");
        tags.put("userId", byModel.getDetailModel().getId());
        tags.put("district", byModel.getLocation().getDistrict().getId());
        // Tags only the commodity of the ad being created.
        tags.put("mandiCategoryId_" + adRequest.getCommodityId(), "true");

        pushTags(tags);
    }

    public static void sendLocationTags(ByModel byModel)
    {
        LinkedHashMap<String, String> tags = new LinkedHashMap<>();

        tags.put("userId", byModel.getDetailModel().getId());
        tags.put("districtId", byModel.getLocation().getDistrict().getId());
        tags.put("townId", byModel.getLocation().getTown().getId());
        tags.put("zoneId", byModel.getLocation().getZone().getId());
        tags.put("appVersionName", "1.2.1");

        pushTags(tags);
    }

    private static void pushTags(LinkedHashMap<String, String> tags)
    {
        JSONObject jsonTags = new JSONObject();
        for (Map.Entry<String, String> entry :
                tags.entrySet())
        {
            try
            {
                // A pair that fails to convert is logged and skipped, and the remaining tags are
                // still sent.
                jsonTags.put(entry.getKey(), entry.getValue());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        OneSignal.sendTags(jsonTags);
    }
}
