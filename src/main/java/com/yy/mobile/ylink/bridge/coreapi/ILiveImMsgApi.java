package com.yy.mobile.ylink.bridge.coreapi;


/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts LiveImMsgApiBridge in for it.
 */
public abstract class ILiveImMsgApi extends BaseApi {
    public abstract void completePlayVoice();
    public abstract void updateMyChannelInfo(long localLogoId, String strNick, String hearUrl, String account);
}
