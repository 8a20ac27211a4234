/*
 * Forwards message-click events to the shared DnpMsgHelper and installs a permission listener
 * built from the call's arguments.
 */
package com.yy.mobile.ui.ylink.bridge;

import android.content.Context;

import com.yy.mobile.ui.shenqu.videocommunity.DnpMsgHelper;
import com.yy.mobile.ylink.bridge.coreapi.DnpMsgHeplerApi;

public class DnpMsgHelperApiBridge extends DnpMsgHeplerApi {
    @Override
    public void notifyWhenMsgClick() {
        DnpMsgHelper.getInstance().notifyWhenMsgClick();
    }

    @Override
    public void setMsgAllowListener(boolean allow, Context cxt) {
        // The anonymous listener captures allow and cxt as they are at this call. Each call hands
        // the helper a new listener, and that listener holds the given context.
        DnpMsgHelper.getInstance().setMsgAllowListener(new DnpMsgHelper.MsgAllowListener() {
            @Override
            public boolean isAllowed() {
                return allow;
            }

            @Override
            public Context getContext() {
                return cxt;
            }
        });
    }
}
