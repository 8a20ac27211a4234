package com.yy.mobile.ylink.bridge.coreapi;

import com.yy.mobile.ui.widget.pager.IPagerFragment;
import java.util.HashMap;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts HomeApiBridge in for it.
 */
public abstract class HomeApi extends BaseApi {
    public abstract String getHostById(int hostId);
    public abstract void setSlipParam();
    public abstract HashMap<String, String> getBizMap();
    public abstract void addTabToNear(int tabId, String tabName, String uri, IPagerFragment f);
}
