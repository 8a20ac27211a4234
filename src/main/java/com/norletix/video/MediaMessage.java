package com.norletix.video;

/**
 * Base of the media engine's list notices (StreamConstants.SubChannelList).
 */
public class MediaMessage {
}
