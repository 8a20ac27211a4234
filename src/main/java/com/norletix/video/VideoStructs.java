package com.norletix.video;

/**
 * The media engine's stream structures that StreamConstants holds.
 */
public class VideoStructs {

    /** One stream's description; StreamConstants.StreamInfoHolder keeps one. */
    public static class StreamInfo {
    }
}
