/*
 * Decodes an acknowledgement that holds a count followed by that many pairs of 64-bit numbers,
 * which are put into msgStat.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

import java.util.HashMap;
import java.util.Map;

public class PushMsgStatAck extends Marshallable {
    public Map<Long, Long> msgStat = new HashMap<>();

    public PushMsgStatAck() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        int mapSize = popInt();
        while (mapSize-- > 0) {
            // Java evaluates arguments left to right, so the first pop is the key and the second
            // is the value. If a key repeats, the later value replaces the earlier one.
            msgStat.put(popInt64(), popInt64());
        }
    }
}
