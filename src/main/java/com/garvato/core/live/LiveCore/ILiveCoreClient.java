package com.garvato.core.live.LiveCore;

import com.garvato.core.ICoreClient;

public interface ILiveCoreClient extends ICoreClient {
    /**
     * Passes two Strings, s and msg, with no status code.
     */
    public void onMobMsgPop(String s, String msg);
}
