package com.yy.mobile.ylink.bridge.coreapi;

import android.content.Context;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts DnpMsgHelperApiBridge in for it.
 */
public abstract class DnpMsgHeplerApi extends BaseApi {
    public abstract void notifyWhenMsgClick();
    public abstract void setMsgAllowListener(boolean allow, Context cxt);
}
