/*
 * Lazily created process-wide danmu controller that the replay component and the replay core
 * share.
 */
package com.yy.mobile.ui.mobilelive.danmumvp;

import com.yy.live.module.giftdanmu.DanMuControllerBase;

public class ReplayDanMuHelper extends DanMuControllerBase {
    private static volatile ReplayDanMuHelper instance;

    private ReplayDanMuHelper() {

    }

    /**
     * Double-checked locking: volatile ensures other threads see a fully built instance when they
     * skip the lock.
     */
    public static ReplayDanMuHelper getInstance() {
        if (instance == null) {
            synchronized (ReplayDanMuHelper.class) {
                if (instance == null) {
                    instance = new ReplayDanMuHelper();
                }
            }
        }
        return instance;
    }

}
