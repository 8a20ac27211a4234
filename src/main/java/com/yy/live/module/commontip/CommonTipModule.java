/*
 * Creates a common tip popup over the module's first view group, passes orientation changes to it
 * and destroys it together with the module.
 */
package com.yy.live.module.commontip;

import android.view.ViewGroup;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.commontip.CommonTipPopup;
import com.yy.mobile.ui.commontip.core.ICommonTipClient;
import com.yy.mobile.ui.commontip.core.CommonTipData;
import com.yy.mobile.ui.commontip.core.CommonTipCoreApi;
import com.garvato.core.CoreManager;

public class CommonTipModule extends ELBasicModule {

    private CommonTipPopup tipPresenter;

    @Override
    public void onCreate(ELModuleContext delegate, String tag) {
        super.onCreate(delegate, tag);
        ViewGroup commontipElement = delegate.getViewGroup(0);
        // The popup is attached to the activity before its view is attached to the container.
        tipPresenter = new CommonTipPopup(activity);
        tipPresenter.attach(activity);
        tipPresenter.attachView(null, commontipElement);

        // If a tip is already current when the module starts, it is sent again as an
        // onCommonTipBroadcast event to ICommonTipClient listeners, so it is not missed.
        CommonTipData currTipData = CoreManager.getCore(CommonTipCoreApi.class).getCurrentTip();
        if(currTipData != null) {
            notifyClients(ICommonTipClient.class, "onCommonTipBroadcast", currTipData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover calls that arrive before onCreate has built the popup.
        if(tipPresenter != null) {
            tipPresenter.destroy();
        }
    }

    @Override
    public void onOrientationChanges(boolean isLandScape) {
        if(tipPresenter != null) {
            tipPresenter.notifyOrientationChanged(isLandScape);
        }
    }
}
