package com.garvato.core.mobilelive;

public interface PlaybackListener {

    /**
     * Interface constants are implicitly public static final, so implementers inherit both sizes.
     */
    public static final int SIZE_SMALL = 100;
    public static final int SIZE_LARGE = 200;

    /**
     * Notifies the listener about a time update.
     *
     * @param time the current playing time.
     */
    public void onTimeChanged(int time);
}
