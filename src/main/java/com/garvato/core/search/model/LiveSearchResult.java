/*
 * Holds one live-anchor hit copied from a string map, including the anchor's room ids and two song
 * entries with their resource ids, URLs, heat and covers. After copying, it backfills the
 * sub-channel id from the room sid and logs the ids.
 */
package com.garvato.core.search.model;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.Map;

/**
    搜索v3直播项实体
*/


public class LiveSearchResult {
    public String   uid;	//主播id
    public String   name;	//主播名（昵称）
    public String   headurl;	//主播头像地址
    public String   entLiveSid;	//主播所在直播间sid
    public String   entLiveSsid;	//主播所在直播间ssid
    public String   liveOn;	//主播当前状态
    public String   headidx;
    public String   type;	//频道类型
    public String   shenqu1;	//神曲1
    public String   shenqu1resid;	//神曲1资源id
    public String   shenqu1url;	//神曲1地址
    public String   shenqu1hot;	//神曲1热度
    public String   poster1url;	//神曲1封面地址
    public String   shenqu2;	//神曲2
    public String   shenqu2resid;	//神曲2资源id
    public String   shenqu2url;	//神曲2地址
    public String   shenqu2hot;	//神曲2热度
    public String   poster2url;	//神曲2封面地址
    public String   entScid;//子频道号，为空时取 entLiveSid

    public LiveSearchResult() {
    }

    /**
     * Keys map one-to-one onto field names, and a missing key leaves that field null. A null map
     * throws on the first get, which is caught and logged, and the fields keep their previous
     * values.
     */
    public void fillFromMap(Map<String, String> map) {
        try {
            uid = map.get("uid");
            name = map.get("name");
            headurl = map.get("headurl");
            entLiveSid = map.get("entLiveSid");
            entLiveSsid = map.get("entLiveSsid");
            liveOn = map.get("liveOn");
            headidx = map.get("headidx");
            type = map.get("type");
            shenqu1 = map.get("shenqu1");
            shenqu1resid = map.get("shenqu1resid");
            shenqu1url = map.get("shenqu1url");
            shenqu1hot = map.get("shenqu1hot");
            poster1url = map.get("poster1url");
            shenqu2 = map.get("shenqu2");
            shenqu2resid = map.get("shenqu2resid");
            shenqu2url = map.get("shenqu2url");
            shenqu2hot = map.get("shenqu2hot");
            poster2url = map.get("poster2url");

            // Must follow the entLiveSid assignment above: when entScid comes back empty it falls
            // back to entLiveSid, so entScid "" with entLiveSid "1234" yields "1234".
            entScid = map.get("entScid");
            if(StringUtils.isEmpty(entScid)){
                entScid=entLiveSid;
            }
            MLogger.debug(this,"[ellis] [searchv3] sCid="+entScid+",cid="+entLiveSid+", scid="+entLiveSsid);
        } catch (Exception e) {
            MLogger.errorWithStack("Rowan", "[Search].[Result].[Live].[ERROR]", e);
        }
    }
}
