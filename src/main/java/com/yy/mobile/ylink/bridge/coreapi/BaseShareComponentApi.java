package com.yy.mobile.ylink.bridge.coreapi;


/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts ShareComponentApiBridge in for it.
 */
public abstract class BaseShareComponentApi extends BaseApi {
    public abstract void shareTypeStatic(String type, int position);
    public abstract void shareSuccessStatic(String type, int position);
}
