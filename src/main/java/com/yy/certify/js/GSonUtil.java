/*
 * Builds one shared Gson in a static initializer, with a date style set on its builder, and hands
 * it out directly or through a toJson shortcut.
 */
package com.yy.certify.js;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GSonUtil {
    private static GsonBuilder gsonBuilder = new GsonBuilder();
    private static Gson gson;
    
    static {
        gson = new Gson();
        gsonBuilder.setDateFormat(1);
        gson = gsonBuilder.create();
    }

    public static Gson getGSon() {
        return gson;
    }
    
    public static String toJson(Object object){
        return gson.toJson(object);
    }
}
