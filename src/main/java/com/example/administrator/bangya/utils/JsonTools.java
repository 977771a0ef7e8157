/*
 * Reads one top-level field of a JSON object text and flattens it into an ordered string map.
 * Object entries keep their own keys, and array elements get their index as the key. A missing
 * field, a field that is neither object nor array, or text that cannot be parsed gives an empty
 * map, never null.
 */
package com.example.administrator.bangya.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从上门任务信息里取某个自定义字段的选项：json[columnName] 为对象时取其键值，为数组时以下标为键。
 */
public class JsonTools {

    public static Map<String, String> getPersons(String columnName, String json) {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            Object value = new JSONObject(json).opt(columnName);
            if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, object.get(key).toString());
                }
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    // Example: {"c":["x","y"]} with column "c" gives {"0":"x","1":"y"}.
                    map.put(String.valueOf(i), array.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
