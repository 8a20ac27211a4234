/*
 * Decodes an incoming channel packet of type 501 whose payload is a map from integer ids to app
 * entry info, and re-keys it by unsigned id so entries iterate in ascending unsigned order.
 */
package com.im.protocol.channel.appchannel;

import com.dodola.rocoo.Hack;
import com.im.base.UnsignedBitUtils;
import com.im.protocol.base.BaseEntries.BaseAppEntryInfo;
import com.im.protocol.channel.ChannelPackets;

import java.util.Map;
import java.util.TreeMap;

public class AppChannel extends ChannelPackets
{
    public AppChannel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class AppEntryMap extends ChannelPackets.BaseChannelPacket{
        public AppEntryMap() {
            packetType = 501;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Null until unmarshall runs; each call replaces it with a fresh TreeMap.
         */
        public Map<Long, BaseAppEntryInfo> sortedEntries;

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            Map<Integer, BaseAppEntryInfo> tempMap = popMap(Integer.class, BaseAppEntryInfo.class);

            // Re-key by the unsigned value of each integer id
            sortedEntries = new TreeMap<Long, BaseAppEntryInfo>();
            for (Map.Entry<Integer, BaseAppEntryInfo> e: tempMap.entrySet()){
                // Under unsigned conversion, id -1 becomes 4294967295 and sorts after id 5 rather
                // than before it.
                sortedEntries.put(UnsignedBitUtils.toUnsignedLong(e.getKey()), e.getValue());
            }
        }
    }
}
