/*
 * One callback, extending ICoreClient, carries app, user, device and token strings, an int
 * timeout, a dispenceid and extra key-value data.
 */
package com.garvato.core.dispensechannel;

import com.garvato.core.ICoreClient;

import java.util.Map;

/**
 * 分配频道接口
 */
public interface IDispenseChannelClient extends ICoreClient {
    public void onRequestChannelType(String appId, String uid, String deviceId, String token, int timeout, long dispenceid, Map<String, String> extendInfo);
}
