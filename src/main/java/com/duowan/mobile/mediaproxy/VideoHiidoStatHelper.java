package com.duowan.mobile.mediaproxy;

/**
 * Starts the video statistics of one SDK session: the decoder counts begin again from zero.
 */
public class VideoHiidoStatHelper {

    public void init() {
        VideoHiidoStatInfo.getInstance().reset();
    }
}
