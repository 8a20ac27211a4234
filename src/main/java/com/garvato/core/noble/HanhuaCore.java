package com.garvato.core.noble;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;

import java.util.Map;

/**
 * The noble shout ("hanhua"): the user may shout while the shout count that the noble core last
 * reported (onNobleChatRemainRsp) is above 0.
 */
public class HanhuaCore extends AbstractBaseCore {

    private int chatRemain = 0;

    public HanhuaCore() {
        CoreManager.addClient(this);
    }

    public boolean hasHanhuaPermission() {
        return chatRemain > 0;
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobleChatRemainRsp(int result, long uid, int nickRemain, int chatRemain, int nickLimit, int chatLimit, Map<String, String> extendInfo) {
        if (result == 0) {
            this.chatRemain = chatRemain;
        }
    }
}
