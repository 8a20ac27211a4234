/*
 * Action that asks for the screen capture white list; the middleware matches it by type.
 */
package com.yy.live.model.action;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.garvato.core.mobilelive.MobileLiveUriConfig;

public class RequestScreenCaptureWhiteListAction implements Action {

    public RequestScreenCaptureWhiteListAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getActionTypeName() {
        return "com.yy.live.model.action.RequestScreenCaptureWhiteListAction";
    }

    /**
     * The game live config URI serves as the address that the middleware requests.
     */
    public String getWhiteListRequestKey(){
        return MobileLiveUriConfig.GAME_LIVE_CONFIG_URI;
    }
}
