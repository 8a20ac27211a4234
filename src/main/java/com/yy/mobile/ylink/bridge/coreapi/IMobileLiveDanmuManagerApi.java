package com.yy.mobile.ylink.bridge.coreapi;

import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts DanmuManagerApiBridge in for it.
 */
public abstract class IMobileLiveDanmuManagerApi extends BaseApi {
    public abstract ShowableComponent createDanmumManager();
}
