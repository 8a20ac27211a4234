/*
 * Converts between JSON text or Gson trees and Java objects through one static Gson shared by
 * every call. Reads of a single object catch JsonParseException, log it and return null. Reads of
 * a list first parse the text to an array, then convert each element, and return what was
 * collected. Most public methods are alternate names that forward to the single-object readers or
 * to parseJsonList, so a change to those reaches all of them.
 */
package com.yy.mobile.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import android.util.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON to objects and back, through one shared Gson. Text that can't be parsed gives null.
 */
public class JsonParser {
    private static final String TAG = "JsonParser";
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // A JsonSyntaxException for malformed text is a JsonParseException, so it lands in the
            // catch below; other runtime exceptions pass on to the caller.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.e(TAG, "parse failed", e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e(TAG, "parse failed", e);
            return null;
        }
    }

    /**
     * Forwards to the JsonElement form of parseJsonObject, so the tree is converted directly
     * without first being rendered to text.
     */
    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        return parseJsonObject(json, clazz);
    }

    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseJsonObject(JsonElement json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.e(TAG, "parse failed", e);
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseObject(Object json, Class<T> clazz) {
        // Renders any object with toString and parses that text, so a JsonObject or a JSON string
        // both work; a null argument gives null without logging.
        return json == null ? null : fromJson(json.toString(), clazz);
    }

    /** A JSON array of objects of clazz; text that can't be parsed gives an empty list. */
    public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        try {
            // getAsJsonArray throws IllegalStateException when the text is an object or a single
            // value, and the RuntimeException catch turns that into an empty list; for example
            // [{...},{...}] gives two elements and {} gives none.
            JsonArray array = com.google.gson.JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement e : array) {
                list.add(GSON.fromJson(e, clazz));
            }
        } catch (RuntimeException e) {
            // A failure on the third element leaves the first two in the list, so the result can
            // be partial rather than empty.
            Log.e(TAG, "parse failed", e);
        }
        return list;
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return parseJsonList(json, clazz);
    }

    public static <T> List<T> parseJsonList(JsonArray array, Class<T> clazz) {
        // The array is printed back to text and parsed again; a null array becomes the text null,
        // which is not an array and so gives an empty list.
        return parseJsonList(String.valueOf(array), clazz);
    }

    public static <T> List<T> parseList(JsonArray array, Class<T> clazz) {
        return parseJsonList(String.valueOf(array), clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return parseJsonList(json, clazz);
    }

    public static <T> List<T> parseJsonArray(String json, Class<T> clazz) {
        return parseJsonList(json, clazz);
    }

}
