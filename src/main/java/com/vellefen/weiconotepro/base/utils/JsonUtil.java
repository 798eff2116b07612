/*
 * A single shared Gson, built with HTML escaping turned off, converts objects to JSON and back.
 * The public parse methods wrap private ones that return null for empty input, and they swallow
 * any parse error. A helper reads a raw resource as UTF-8 text for parsing.
 */
package com.vellefen.weiconotepro.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class JsonUtil {

    private Gson gson;
    private static JsonUtil instance = new JsonUtil();
    private JsonUtil() {
        // Without disableHtmlEscaping, Gson writes characters such as < > & as unicode escapes;
        // here they are kept as-is.
        GsonBuilder gsonBuilder = new GsonBuilder()
                .disableHtmlEscaping();
        gson = gsonBuilder.create();
    }

    public static Gson buildInGson(){
        return getInstance().gson;
    }

    public static JsonUtil getInstance(){
        return instance;
    }

    public String toJson(Object info) {
        return gson.toJson(info);
    }

    @Deprecated
    private <T> T fromJson(String json, @NonNull Class<T> typeToken){
        if (TextUtils.isEmpty(json))
            return null;
        // Asking for String returns the input unparsed, so plain text that is not JSON comes back
        // unchanged.
        if (typeToken.equals(String.class))
            return (T) json;
        return gson.fromJson(json, typeToken);
    }

    @Nullable
    public <T> T fromJsonSafe(String json, @NonNull Class<T> typeToken) {
        T bean = null;
        try {
            bean = fromJson(json, typeToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
    @Nullable
    public <T> T fromJsonSafe(String json, @NonNull Type typeToken) {
        T bean = null;
        try {
            bean = fromJson(json, typeToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
    @Deprecated
    private <T> T fromJson(String json, @NonNull Type typeToken){
        if (TextUtils.isEmpty(json))
            return null;
        return gson.fromJson(json, typeToken);
    }


    public String jsonStringFromRawFile(Context context, int resId) {
        Resources resources = context.getResources();
        InputStream inputStream = resources.openRawResource(resId);
        return FileUtil.readString(inputStream, "UTF-8");
    }
}
