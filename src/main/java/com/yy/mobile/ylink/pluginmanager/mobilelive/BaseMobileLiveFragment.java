/*
 * Base class for live fragments that can hold one IMobileProxyDispatcher; the field stays null
 * until attachDispatcher is called.
 */
package com.yy.mobile.ylink.pluginmanager.mobilelive;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.BaseLinkFragment;

public class BaseMobileLiveFragment extends BaseLinkFragment {
    IMobileProxyDispatcher iMobileProxyDispatcher;

    public BaseMobileLiveFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Stores the dispatcher and returns this same fragment, so the call can be chained when the
     * fragment is built or passed on.
     */
    public BaseMobileLiveFragment attachDispatcher(IMobileProxyDispatcher iMobileProxyDispatcher) {
        this.iMobileProxyDispatcher = iMobileProxyDispatcher;
        return this;
    }
}
