/*
 * Plain holder of a sequence id, sender uid and content, with no behavior.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;

public class ImPendingInfo {
    public long seqId;
    public long sendUid;
    public String content;

    public ImPendingInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
