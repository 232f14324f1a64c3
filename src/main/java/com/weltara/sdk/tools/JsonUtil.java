/*
 * Copies a JSONObject's top-level entries into a HashMap.
 */
package com.weltara.sdk.tools;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * One entry per key, each value as the JSONObject holds it.
     */
    public static HashMap<String, Object> jsonToHashMap(JSONObject json) throws JSONException {
        // The copy is shallow: nested objects and arrays stay JSONObject and JSONArray, and JSON
        // null stays JSONObject.NULL.
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }
}
