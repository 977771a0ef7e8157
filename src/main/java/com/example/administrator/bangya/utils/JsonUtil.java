/*
 * Converts between JSON text and objects through one shared Gson instance; the parse helpers turn
 * every failure into a null result instead of an exception.
 */
package com.example.administrator.bangya.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * JSON 与对象互转（Gson）。解析失败或空串时返回 null。
 */
public class JsonUtil {
    private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T parser(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String objectToString(Object object) {
        return gson.toJson(object);
    }

    /**
     * JSON 数组转列表：简单值取其文字，对象和数组保留为 Map/List；不是数组时返回 null
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<String> parserToList(String json) {
        try {
            ArrayList list = new ArrayList();
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                // A JSON null element is not primitive and comes back from Gson as null, so the
                // list can hold null entries. A non-array input makes getAsJsonArray throw, and
                // the method then returns null.
                list.add(element.isJsonPrimitive() ? element.getAsString() : gson.fromJson(element, Object.class));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
