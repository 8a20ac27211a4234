package com.yy.mobile.ylink.bridge.coreapi;

import android.support.v4.app.Fragment;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveNewPersonPageComponentBehavior;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts ClientFragmentApiBridge in for it.
 */
public abstract class IGetClientFragmentApi extends BaseApi {
    public abstract Fragment getNewPersonPageFragmentInstance(MobileLiveNewPersonPageComponentBehavior mobileLiveNewPersonPageCallBack);
}
