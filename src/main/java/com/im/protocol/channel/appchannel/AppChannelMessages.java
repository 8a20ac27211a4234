/*
 * Builds an outgoing app channel message of type 201 whose body is a single int value.
 */
package com.im.protocol.channel.appchannel;

import com.dodola.rocoo.Hack;
import com.im.protocol.channel.OutgoingPackets;

public class AppChannelMessages extends OutgoingPackets
{
    public AppChannelMessages()
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class AppIntMessage extends OutgoingPackets.BaseOutgoingPacket
    {
        /**
         * Code that getMessageType reports for this message.
         */
        public static final int MSG_TYPE = 201;
        
        private int value;
        
        public AppIntMessage( int value )
        {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        
        @Override
        public int getMessageType()
        {
            return MSG_TYPE;
        }
        
        @Override
        public byte[] marshall()
        {
            // The value is pushed before the base marshall, so it is part of the bytes returned.
            pushInt( value );
            return super.marshall();
        }
        
    }
}
