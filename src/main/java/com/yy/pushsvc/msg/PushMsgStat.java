/*
 * Builds an outgoing message with type 17: a token, then the msgStat map written as an entry count
 * followed by each key and value as 64-bit numbers.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushMsgStat extends Marshallable {
    public byte[] token;
    public Map<Long, Long> msgStat = new HashMap<>();

    public PushMsgStat() {
        setType(17);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushBytes(token);
        pushInt(msgStat.size());
        // HashMap iteration order is unspecified, so the entries can go out in any order. The
        // count pushed above matches the number of pairs written only if the map is not changed
        // during marshall.
        Iterator iterator = msgStat.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Long> stat = (Map.Entry<Long, Long>)iterator.next();
            pushInt64(stat.getKey());
            pushInt64(stat.getValue());
        }
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
    }
}
