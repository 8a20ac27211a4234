/*
 * Static pass-throughs that forward share statistics events to the BaseShareComponentApi, looked
 * up from CoreApiManager on each call; the class holds no state.
 */
package com.yy.mobile.ui.mobilelive;

import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseShareComponentApi;

/**
 * ShareHelper
 */
public class ShareHelper {


    /**
     * 分享类型统计
     */
    public static void shareTypeStatic(String event, int key) {
        CoreApiManager.getInstance().getApi(BaseShareComponentApi.class).shareTypeStatic(event,key);
    }
    /**
     * 分享成功统计
     */
    public static void shareSuccessStatic(String event, int key) {
        CoreApiManager.getInstance().getApi(BaseShareComponentApi.class).shareSuccessStatic(event,key);
    }
}
