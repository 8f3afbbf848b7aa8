/*
 * Turns JSON array text into ShoutcastItem objects, one per element, mapping urltmp to the page
 * URL and urlimg to the image URL.
 */
package com.SolroNo.SarkiiiEvreniii.radio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the station array that MainActivity.parseStreams builds: name, stream, urltmp, urlimg. */
public class ShoutcastParser {

    public static List<ShoutcastItem> parse(String json) {
        List<ShoutcastItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int index = 0; index < array.length(); index++) {
                JSONObject station = array.getJSONObject(index);
                // optString gives "" for a missing key, so a station without a stream still
                // parses.
                items.add(new ShoutcastItem(station.optString("name"), station.optString("stream"),
                        station.optString("urltmp"), station.optString("urlimg")));
            }
        } catch (JSONException e) {
            // On malformed input the items gathered so far are returned, so unparseable text
            // yields an empty list rather than an exception.
            e.printStackTrace();
        }
        return items;
    }
}
