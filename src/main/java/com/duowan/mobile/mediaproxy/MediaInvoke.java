package com.duowan.mobile.mediaproxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The calls ChannelSession hands to the native media engine, each an event type with its
 * marshalled arguments, and the data types those calls carry. The per-call builders are added
 * with the native engine's call table; the types here are the ones the app's cores pass around.
 */
public class MediaInvoke {

    /** One call for the native engine: its event type and its marshalled arguments. */
    public static class MediaInvokeEvent {
        public int evtType;
        public byte[] data;

        public MediaInvokeEvent(int evtType, byte[] data) {
            this.evtType = evtType;
            this.data = data;
        }
    }

    /** The meta data the engine publishes for one channel or stream: key to value. */
    public static class ChannelMetaData {
        public Map<Byte, Integer> channelMetaData = new HashMap<Byte, Integer>();
    }

    /** Where one stream sits in a mixed stream's picture. */
    public static class VideoLayout {
    }

    /** One rendered-frame report the app hands back to the engine. */
    public static class VideoRenderNotify {
    }
}
