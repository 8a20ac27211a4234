/*
 * Runs a lyric timeline against an audio player using a message handler. One message polls the
 * audio position every 200 ms into currentTime. A second message fires when the next line is due;
 * its delay is the next line's start time minus the last polled time. Subclasses supply the lines
 * through hasNext, getNextLineTime and advanceLine, and this base class reports none. The expected
 * order is setAudioPlayer, setListener, load and start; stop cancels pending messages, and destroy
 * drops the handler, audio player and listener.
 */
package com.garvato.core.lyric;

import android.os.Message;

import com.duowan.mobile.media.AudioFilePlayer;
import com.duowan.mobile.utils.StringUtils;
import com.yy.mobile.util.CommonHandler;

import java.lang.ref.WeakReference;

/**
 * 歌词播放器
 *
 */
public class LyricPlayer implements LyricController {

    /* 更新时间间隔ms */
    private static final int UPDATE_INTERVAL_MS = 200;
    /**
     * Message codes for the handler: 2 advances to the next line and 1 polls the playback
     * position.
     */
    private static final int MSG_ADVANCE_LINE = 2;
    private static final int MSG_UPDATE_TIME = 1;

    /**
     * Holds the scheduled timeline messages; created lazily by init, start or stop and released in
     * destroy.
     */
    private CommonHandler mHandler;
    /**
     * 当前毫秒数
     */
    private int currentTime;
    /**
     * Polled by the update message, so it must be set before start schedules any messages.
     */
    private AudioFilePlayer audioPlayer;
    protected String lyricPath;
    protected LyricListener listener;

    /**
     * 加载歌词
     */
    @Override
    public void load(String musicFilePath, String lyricPath) {
        // An empty path reports a parse error and skips init, so any earlier lines and index
        // remain as they were.
        this.lyricPath = lyricPath;
        if (StringUtils.empty(this.lyricPath)){
            if(listener != null){
                listener.onParseError();
            }
        } else {
            init();
        }
    }

    /**
     * 开始滚动（歌词的时间轴）
     */
    @Override
    public void start() {
        // With an empty path no messages are scheduled, yet onLyricStart below is still sent.
        if (!StringUtils.empty(lyricPath)) {
            // Resetting to 0 makes the first delay equal the first line's absolute time; for
            // example, a line at 12340 ms is scheduled 12340 ms ahead.
            currentTime = 0;
            if(mHandler == null){
                mHandler = new PlayerHandler(this);
            }
            // Removes messages left over from a previous track so that two timelines never run at
            // once.
            mHandler.removeCallbacksAndMessages(null);
            if (hasNext()){
                int nextTime = getNextLineTime();
                mHandler.sendEmptyMessageDelayed(MSG_ADVANCE_LINE, nextTime - currentTime);
                // Position polling starts only when there is at least one line to show.
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, UPDATE_INTERVAL_MS);
            }
        }
        if(listener != null){
            listener.onLyricStart();
        }
    }

    @Override
    public void stop() {
        if(mHandler == null){
            mHandler = new PlayerHandler(this);
        }
        // Cancels both the polling and the line messages; the lines themselves stay loaded.
        mHandler.removeCallbacksAndMessages(null);
        if(listener != null){
            listener.onLyricStop();
        }
    }

    @Override
    public void setListener(LyricListener listener) {
        this.listener = listener;
    }

    @Override
    public LyricLine getPreviousLine() {
        return null;
    }

    @Override
    public LyricLine getCurrentLine() {
        return null;
    }

    @Override
    public LyricLine getNextLine() {
        return null;
    }

    /**
     * 重制
     */
    protected void init() {
        if(mHandler == null){
            mHandler = new PlayerHandler(this);
        }
        // Marks the position as unknown until start or the first poll sets it.
        currentTime = -1;
    }

    /**
     * 下一行时间
     */
    protected int getNextLineTime() {
        return 0;
    }

    /**
     * 进行下一行
     */
    protected void advanceLine() {
    }

    /**
     * 是否有下一行
     */
    protected boolean hasNext() {
        return false;
    }

    @Override
    public void setAudioPlayer(AudioFilePlayer player) {
        audioPlayer = player;
    }

    @Override
    public void destroy() {
        if (audioPlayer != null){
            audioPlayer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (listener != null){
            listener = null;
        }
    }

    /**
     * Holds the player through a weak reference, so pending messages do not keep a discarded
     * player alive, and messages are ignored once it has been collected.
     */
    private static class PlayerHandler extends CommonHandler {
        private WeakReference<LyricPlayer> playerRef;
        public PlayerHandler(LyricPlayer palyer){
            super();
            playerRef = new WeakReference<>(palyer);
        }
        @Override
        public void handleMessage(Message msg) {
            if(playerRef != null){
                LyricPlayer player = playerRef.get();
                if(player != null){
                    switch (msg.what) {
                        case MSG_UPDATE_TIME:
                            // Rereads the real audio position each tick; between ticks currentTime
                            // can be up to 200 ms old.
                            player.currentTime = (int) player.audioPlayer.GetCurrentPlayTimeMS();
                            sendEmptyMessageDelayed(MSG_UPDATE_TIME, UPDATE_INTERVAL_MS);
                            break;

                        case MSG_ADVANCE_LINE:
                            player.advanceLine();
                            if (player.hasNext()){
                                int nextTime = player.getNextLineTime();
                                // The delay is the gap from the last polled time; for example,
                                // with currentTime 10200 and the next line at 12340, the message
                                // fires 2140 ms later.
                                sendEmptyMessageDelayed(MSG_ADVANCE_LINE, nextTime - player.currentTime);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
