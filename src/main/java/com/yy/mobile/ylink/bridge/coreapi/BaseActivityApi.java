package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts ActivityApiBridge in for it.
 */
public abstract class BaseActivityApi extends BaseApi {
    public abstract void onTerminate();
    public abstract void showLoginDialogWithText(Activity act, String text);
}
