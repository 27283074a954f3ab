/*
 * Thin static wrappers around Gson: each call builds a new Gson to map JSON text, or an org.json
 * object's string form, to and from objects.
 */
package com.welnorel.jf360camera.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class JsonUtils {
    public static <T> T fromJson(String source, Class<T> cl) {
        return new Gson().fromJson(source, cl);
    }

    public static <T> T fromJson(JSONObject source, Class<T> cl) {
        return new Gson().fromJson(source.toString(), cl);
    }

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

}
