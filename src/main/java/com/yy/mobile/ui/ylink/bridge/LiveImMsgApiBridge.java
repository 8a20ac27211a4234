/*
 * Forwards voice-play completion and channel-profile updates to the IM cores, skipping either when
 * its core is not registered.
 */
package com.yy.mobile.ui.ylink.bridge;

import com.yy.mobile.ylink.bridge.coreapi.ILiveImMsgApi;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.Im1v1MsgCore;

public class LiveImMsgApiBridge extends ILiveImMsgApi {

    @Override
    public void completePlayVoice() {
        // The null check and the call do two separate lookups of the same core.
        if (CoreManager.getCore(Im1v1MsgCore.class) != null) {
            CoreManager.getCore(Im1v1MsgCore.class).completePlayVoice();
        }
    }

    @Override
    public void updateMyChannelInfo(long localLogoId, String strNick, String hearUrl, String account) {
        if (CoreManager.getCore(IImFriendCore.class) != null) {
            CoreManager.getCore(IImFriendCore.class).updateMyChannelInfo(localLogoId, strNick, hearUrl, account);
        }
    }
}
