package com.bratevik.outlet;

/**
 * The outlet's requests under the name the media statistics use; they are PacketCodec's.
 */
public class Requests {
    public static class ConfigPacket extends PacketCodec.ConfigPacket {
        public ConfigPacket(String key, boolean enabled, int level, byte[] payload) {
            super(key, enabled, level, payload);
        }
    }
}
