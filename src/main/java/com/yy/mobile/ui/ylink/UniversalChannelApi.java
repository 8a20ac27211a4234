/*
 * Declares the channel entry operations: a busy check, a setter for the switching flag, and
 * universalToChannel overloads that take ids as strings or longs, optionally with a re-uid,
 * template id, game id and join type. It also declares entry by uid and entry by cid plus ids.
 */
package com.yy.mobile.ui.ylink;

import android.content.Context;

import java.util.HashMap;

public interface UniversalChannelApi {
    boolean isChannelBusy();

    void setChannelSwitching(boolean channelSwitching);

    void universalToChannel(Context context, String tempTopSid, String tempSubSid, String from, HashMap<String,String> extendInfo);
    void universalToChannel(Context context, long tempTopSid, long tempSubSid, String from,String templateId, HashMap<String,String> extendInfo);
    void universalToChannel(Context context, long tempTopSid, long tempSubSid, long tempReUid,String from,String templateId, HashMap<String,String> extendInfo);
    void universalToChannel(Context context, long tempTopSid, long tempSubSid, long tempReUid, String from, String templateId, String channelGameId, int joinType, HashMap<String,String> extendInfo);
    void startChannelByUid(Context context, long uid, HashMap<String,String> extendInfo);
    /**
     * Unlike the other entry methods, this one takes no Context.
     */
    void startChannelByIds(String cid, long sid, long ssid,long reuid,String from, HashMap<String, String> extendInfo);
}
