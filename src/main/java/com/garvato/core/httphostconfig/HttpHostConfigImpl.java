/*
 * Keeps HttpsParser's shared dynamic config map in step with the HttpsConfig item held by
 * ConfigService. If the item is already known, subscribeHostConfig asks the service to request it.
 * Otherwise it obtains a new item and attaches a listener that passes each changed item to
 * parseHubConfig. parseHubConfig reads a JSON string with a required "force" integer and an
 * optional "special" object of host-to-integer entries, and writes them into that map.
 */
package com.garvato.core.httphostconfig;

import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.HttpsConfig;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHostConfigImpl extends AbstractBaseCore implements IHttpHostConfigCore {

    //已有配置则直接更新, 否则注册监听等待配置下发
    @Override
    public void subscribeHostConfig() {
        ConfigItem configItem = CoreManager.getCore(ConfigService.class).findConfig(HttpsConfig.class);
        if (configItem != null) {
            // Only the other branch attaches the parsing listener; this branch just asks the
            // service to request the existing item.
            CoreManager.getCore(ConfigService.class).requestConfig(configItem);
        } else {
            CoreManager.getCore(ConfigService.class).obtainConfig(HttpsConfig.class).setListener(new ConfigListener() {
                @Override
                public void onConfigChanged(ConfigItem configItem) {
                    MLogger.info("HttpHostConfigImpl", "onUpdate: " + configItem);
                    parseHubConfig(configItem);
                }
            });
        }
    }

    //解析hub配置: force开关及指定域名的配置
    @Override
    public void parseHubConfig(ConfigItem configItem) {
        // Null items and items of any other config type are ignored without logging.
        if (configItem != null && configItem instanceof HttpsConfig) {
            HttpsConfig httpsConfig = (HttpsConfig) configItem;
            HttpsConfig.HttpsData httpsData = httpsConfig.getHttpsData();
            if (httpsData != null && !EmptyUtils.empty(httpsData.https)) {
                try {
                    JSONObject jsonObject = new JSONObject(httpsData.https);
                    // getInt throws JSONException when "force" is missing or not numeric, so the
                    // whole update is skipped and the map is left unchanged.
                    int isForce = jsonObject.getInt("force");
                    // The map is shared and only ever receives puts, so hosts absent from a new
                    // config keep their earlier value. Example: {"force":1,"special":{"a.com":2}}
                    // leaves force=1 and a.com=2 in the map.
                    Map<String, Integer> dynamicConfig = HttpsParser.getDynamicConfigMap();
                    //set force https switch config
                    dynamicConfig.put("force", isForce);

                    //set per-host config
                    JSONObject specialJsonObject = jsonObject.optJSONObject("special");
                    if (specialJsonObject != null) {
                        Iterator<String> iterator = specialJsonObject.keys();
                        while (iterator.hasNext()){
                            String host = iterator.next();
                            // A non-integer value throws after "force" and any earlier hosts were
                            // already written, so the map keeps a partial update; key order is not
                            // defined.
                            int mode = specialJsonObject.getInt(host);
                            dynamicConfig.put(host, mode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MLogger.info("HttpHostConfigCoreImpl", "convertJsonToMap error");
                }
            }

        }
    }
}
