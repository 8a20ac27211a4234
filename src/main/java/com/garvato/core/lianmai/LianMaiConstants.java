/*
 * Shared constants: five STATE_ values numbered 0 to 4 in the order none, waiting, connecting,
 * connected, ended, and MODE_TRANS_FLAG as the string "1".
 */
package com.garvato.core.lianmai;

import com.dodola.rocoo.Hack;

/**
 * 连麦常量
 */
public class LianMaiConstants {
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_ENDED = 4;

    public static final String MODE_TRANS_FLAG = "1";

    public LianMaiConstants() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
