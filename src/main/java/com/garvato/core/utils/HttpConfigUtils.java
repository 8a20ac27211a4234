/*
 * Copies an HTTPS configuration from JSON into the map returned by HttpsParser.getConfigMap(): a
 * required integer under force, plus any integer entries under an optional special object.
 */
package com.garvato.core.utils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConfigUtils {

    public HttpConfigUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void parseJsonConfig(String configData){
        //convert HttpsConfig
        try {
            // Null or empty input returns at once and leaves the map untouched.
            if (configData == null || EmptyUtils.empty(configData)) {
                return;
            }

            JSONObject json = new JSONObject(configData);
            //解析公共字段
            int force = json.getInt("force");
            Map<String, Integer> maps = HttpsParser.getConfigMap();
            maps.put("force", force);
            //construct configuration.
            JSONObject specialObj = json.optJSONObject("special");
            if (specialObj != null) {
                Iterator<String> keyIt = specialObj.keys();
                while (keyIt.hasNext()) {
                    String name = keyIt.next();
                    // Special entries are written after force, so a special key named force
                    // overrides it; one non-integer value stops the loop and keeps the entries
                    // already written.
                    maps.put(name, specialObj.getInt(name));
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
            MLogger.info("HttpConfigUtils", "convertJsonToMap error");
        }
    }
}
