/*
 * Base for presenters: it satisfies INotifyClient with an onNotify that does nothing, and gives
 * subclasses the connectivity check below.
 */
package com.yy.mobile.ui.home.LiveHomeMVP.present;

import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.CoreManager;

public class BasePresent implements INotifyClient {
    @Override
    public void onNotify(final NotifyInfo info){

    }

    /**
     * Checks connectivity with the context held by CoreManager.
     */
    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(CoreManager.getContext());
    }
}
