/*
 * Parses the room config group of the mobyy business code into LiveChatFiltrationData: a
 * sid-to-ssid channel map from a JSON array, a client chat filter switch that is on unless set to
 * "0", and a VR live blacklist switch from a JSON object. The three parts are parsed
 * independently, so a failure in one does not stop the others.
 */
package com.garvato.core.config.model;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveChatFiltrationConfig extends BaseConfig {

    private LiveChatFiltrationData data = new LiveChatFiltrationData();

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return getLiveChatFiltrationData();
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        return BssCode.Max.mobyy;
    }

    @Override
    public String getConfigName() {
        return "room";
    }

    public LiveChatFiltrationData getLiveChatFiltrationData() {
        return data;
    }

    @Override
    public String toString() {
        return "LiveChatFiltrationConfig{" +
                " mData=" + data +
                '}';
    }

    public class LiveChatFiltrationData implements ConfigItem.DataMerger {
        public boolean clientFilterEnabled=true;
        public boolean vrLiveBlackListOn = false;
        /**
         * Maps channel sid to ssid; merge only adds entries and never removes them, so they
         * accumulate across merges.
         */
        public HashMap<Long, Long> channelSidMap=new HashMap<>();

        @Override
        public void merge(Map<String, String> configs, Map<String, String> extend) {

            try {
                String lrsChannelListString=configs.get("lrsChannelList");
                // A missing or malformed value throws here and is caught below, leaving the map as
                // it was.
                JSONArray channelSidArray=new JSONArray(lrsChannelListString);
                int channelSidArrayLen=channelSidArray.length();
                for (int i = 0; i < channelSidArrayLen; i++) {
                    JSONObject channelSidObj=channelSidArray.optJSONObject(i);
                    if (channelSidObj!=null) {
                        // optLong returns 0 for a missing field, so {"sid":5} stores 5 -> 0; array
                        // elements that are not objects are skipped.
                        channelSidMap.put(channelSidObj.optLong("sid"), channelSidObj.optLong("ssid"));
                    }
                }
            }catch (Throwable e){
                MLogger.error("LiveChatFiltrationConfig", "[parse] throwable " + e);
            }
            MLogger.info("moayofenddddd","configs="+configs.toString()+"|||-------------------extend="+extend.toString());
            String strFile=configs.get("clientChatFilterSwitch");
            // Only the exact string "0" disables filtering; any other value, such as "1" or
            // "false", leaves it on.
            if (!StringUtils.isEmpty(strFile)&&strFile.equals("0")){
                clientFilterEnabled=false;
            }else{
                clientFilterEnabled=true;//默认打开
            }
            //vr直播间黑名单
            String vrLiveBlackList = configs.get("vrLiveBlackList");
            // A missing or empty value turns the blacklist off; a JSON object whose "switch" is
            // exactly 1 turns it on, and any other number turns it off.
            if(vrLiveBlackList == null || vrLiveBlackList.isEmpty()) {
                vrLiveBlackListOn = false;
            } else {
                try {
                    vrLiveBlackListOn = new JSONObject(vrLiveBlackList).getInt("switch") == 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public String toString() {
            return "Data{" +
                    " isNeedClientFilter=" + clientFilterEnabled +
                    " isVrLiveBlackList=" + vrLiveBlackListOn +
                    '}';
        }
    }
}
