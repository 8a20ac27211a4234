package com.norletix.video;

import com.dodola.rocoo.Hack;
import com.bratevik.base.ProtoEvent;

public class EventMessage extends ProtoEvent {
    public int eventCode;

    public EventMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int eventType() {
        return eventCode;
    }

    @Override
    public void unmarshall(byte[] buf) {
        // Base fields are read first, then eventCode. The sender must write them in this order.
        super.unmarshall(buf);
        eventCode = popInt();
    }

}
