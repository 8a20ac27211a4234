/*
 * Decides whether a channel is in range for video cutting, using a config fetched over HTTP. The
 * constructor registers with CoreManager and sends the request. The response listener rebuilds an
 * enableAll flag and a map from top channel id to allowed sub channel ids, and isInRange reads
 * both. Until a response is parsed the flag is false and the map is empty, so every check returns
 * false.
 */
package com.garvato.core.media;

import android.support.v4.util.LongSparseArray;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据白名单来判断频道是否在切流范围内
 */
public class ChannelWhiteListCore extends AbstractBaseCore implements MediaRangeChecker{

    private boolean enableAll =false;

    /**
     * Keyed by top channel id; an empty list admits every sub channel of that top channel.
     */
    private LongSparseArray<ArrayList<Long>> whiteList =new LongSparseArray<>();

    private ResponseListener<String> configResponseListener =new ResponseListener<String>(){

        {
            if (Boolean.FALSE) System.out.println(Hack.class);
        }

        @Override
        public void onResponse(String response) {

            MLogger.info(this, "onResponse " + response);
            // A null or empty body is ignored, so the config already held stays in place.
            if (response == null || response.length() == 0) {
                return;
            }
            try {
                // Both are reset before parsing, so a failed parse never keeps the old config,
                // though entries read before the failure remain.
                enableAll =false;
                whiteList.clear();
                JSONObject jo = new JSONObject(response);
                enableAll = jo.optInt("videoCut", 0) == 1;
                // Without a "white" object, d is null and d.keys() throws; the catch below logs
                // it, and enableAll keeps the value just read.
                JSONObject d = jo.optJSONObject("white");
                Iterator<String> ite = d.keys();
                while (ite.hasNext()) {
                    String key = ite.next();
                    // Keys that don't give a positive id are skipped. For example,
                    // {"videoCut":0,"white":{"100":[],"200":[5,6]}} stores 100 with an empty list
                    // and 200 with [5, 6].
                    long topSid = StringUtils.safeParseLong(key);
                    if (topSid > 0) {
                        ArrayList<Long> subSids = whiteList.get(topSid);
                        if (subSids == null) {
                            subSids = new ArrayList<>();
                            whiteList.put(topSid, subSids);
                        }
                        JSONArray subSidArray = d.optJSONArray(key);
                        for (int i = 0; i < subSidArray.length(); i++) {
                            // Entries that are not numbers fall back to 0 and, like other
                            // non-positive ids, are dropped; a list left empty this way admits the
                            // whole top channel.
                            long subSid=subSidArray.optLong(i,0);
                            if(subSid>0){
                                subSids.add(subSid);
                            }
                        }
                    }
                }
                MLogger.info(this,"onResponse parse ok, enableAll:"+enableAll+", whiteList:"+whiteList);
            } catch (Throwable e) {
                MLogger.error(this, "onResponse parse error! " + e);
            }
        }
    };

    private ErrorListener configErrorListener =new ErrorListener(){

        {
            if (Boolean.FALSE) System.out.println(Hack.class);
        }

        @Override
        public void onErrorResponse(RequestError error) {

            MLogger.error(this,"onErrorResponse "+error);
        }
    };

    public ChannelWhiteListCore() {
        CoreManager.addClient(this);
        queryWhiteListConfig();
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    @CoreEvent(clientClass=IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if(channelInfo != null){
            MLogger.info(this,"onJoinChannelSuccess isChannelInWhiteList:"+isInRange(channelInfo.topSid,channelInfo.subSid));
        }
    }

    @Override
    public boolean isInRange(long topSid, long subSid) {

        if(enableAll){

            MLogger.info(this,"isChannelInWhiteList topSid:"+topSid+", subSid:"+subSid+" true");
            return true;
        }
        boolean isIn=false;
        ArrayList<Long> subSids=whiteList.get(topSid);
        if(subSids==null){
            isIn=false;
            MLogger.info(this,"isChannelInWhiteList topSid:"+topSid+", subSid:"+subSid+" false");
        }else{
            MLogger.info(this,"isChannelInWhiteList topSid:"+topSid+", subSid:"+subSid+" true");
            // With the example config, (100, 9) and (200, 5) are in range, (200, 7) is not, and
            // (300, 1) is not because 300 has no entry.
            isIn=subSids.size()==0||subSids.contains(subSid);
        }

        return isIn;
    }

    public void queryWhiteListConfig(){

        MLogger.info(this,"queryConfig");
        // Results come back only through the two listeners: a success rebuilds the config from
        // scratch, while an error only logs and keeps the current one.
        HttpManager.getInstance().submitStringRequest(UrlConfig.VideoCutConfigUrl, RequestParamsFactory.newRequestParams(),configResponseListener,configErrorListener);
    }
}
