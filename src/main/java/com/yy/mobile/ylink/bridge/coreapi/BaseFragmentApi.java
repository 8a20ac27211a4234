package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.content.Context;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts FragmentApiBridge in for it.
 */
public abstract class BaseFragmentApi extends BaseApi {
    public abstract void showLoginDialogWithText(Activity act, String text);
    public abstract boolean isNetworkAvailable(Context context);
    public abstract boolean checkActivityValid(Activity activity);
}
