/*
 * Builds the outgoing request that carries a system-message type and subtype. getType reports
 * 0x65, and marshall pushes the two ints before returning the result of the base marshall.
 */
package com.im.protocol.channel.sysmsg;

import com.dodola.rocoo.Hack;
import com.im.protocol.channel.OutgoingPackets;

public class SysMsgSend extends OutgoingPackets {

    public SysMsgSend() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class SysMsgSendRequest extends BaseOutgoingPacket {
        /**
         * 0x65 is 101 in decimal.
         */
        public static final int TYPE_ID = 0x65;
        private int sysMsgType;
        private int sysMsgSubType;

        public SysMsgSendRequest(int sysMsgType, int sysMsgSubType){
            this.sysMsgType = sysMsgType;
            this.sysMsgSubType = sysMsgSubType;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getType() { 
            return TYPE_ID; 
        }

        @Override
        public byte[] marshall() {
            // Both pushes come before super.marshall() is called, because its return value is what
            // this method hands back. The type is pushed first, then the subtype.
            pushInt(this.sysMsgType);
            pushInt(this.sysMsgSubType);
            return super.marshall();
        }
    }

}
