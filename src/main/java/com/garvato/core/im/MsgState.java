/*
 * Enumerates read states and send states, including a failed send, in one type.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;

public enum MsgState {
    Not_Read,//已经发送,未阅读
    Readed,//已经阅读

    Not_Send,//还末发送
    Sended,//已经发送
    Send_Failed; // 发送失败

    MsgState() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
