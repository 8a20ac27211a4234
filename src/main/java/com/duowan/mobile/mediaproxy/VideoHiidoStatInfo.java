package com.duowan.mobile.mediaproxy;

import android.util.SparseIntArray;

/**
 * Counts, per video decoder id (0 H.264 soft, 1 H.264 hard, 2 H.265 soft, 3 H.265 hard, -1
 * unknown), how often the engine reported decoding with it, for the video statistics.
 */
public class VideoHiidoStatInfo {

    private static final VideoHiidoStatInfo INSTANCE = new VideoHiidoStatInfo();
    private final SparseIntArray decodeIds = new SparseIntArray();

    public static VideoHiidoStatInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void putVideoDecodeIdToStat(int id) {
        decodeIds.put(id, decodeIds.get(id) + 1);
    }

    synchronized void reset() {
        decodeIds.clear();
    }
}
