/*
 * Stand-in for the native player core (outside native library, not served), a renderer that can't
 * be had here. It is a plain core that lets the player run: getInstance hands out one core, which
 * keeps the MRL it is given and the settings the player reads back (time, volume, tracks, cache
 * mode), and play, pause and stop change its playing state. Nothing is decoded, so the length
 * stays 0, there are no tracks or stats, and no picture is drawn. Each change of state is told to
 * the handlers registered with EventHandler, as the core's events: 260 playing, 261 paused,
 * 262 stopped.
 */
package org.media.playercore;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.zalsaza.playersdk.model.DnsInfo;

import java.util.Map;

public class LibVLC {

    private static final String TAG = "LibVLC";

    /** Core events, as BasePlayer's handler reads them from the message's "event" entry. */
    private static final int EVENT_PLAYING = 260;
    private static final int EVENT_PAUSED = 261;
    private static final int EVENT_STOPPED = 262;

    /** Player states; 4, paused, is the one BasePlayer.play resumes from. */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;

    private static LibVLC instance;

    private boolean initialized = true;
    private String mrl;
    private int state = STATE_IDLE;
    private long time;
    private int volume = 100;
    private int cacheMode;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private final DnsInfo dnsInfo = new DnsInfo();

    private LibVLC() {
    }

    /** The one core; a destroyed core is replaced by a new one. */
    public static synchronized LibVLC getInstance() {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    public static void restart(Context context) {
    }

    public static String PathToURI(String path) {
        return path == null || path.contains("://") ? path : Uri.fromFile(new java.io.File(path)).toString();
    }

    public boolean isInitialize() { return initialized; }
    public void attachSurface(Surface surface, IVideoPlayer player) { }
    public void attachSubtitlesSurface(Surface surface) { }
    public void detachSurface() { }
    public int getPlayerState() { return state; }
    public DnsInfo getSmartDnsInfo() { return dnsInfo; }
    public void setCacheMode(int mode) { cacheMode = mode; }
    public int getCacheMode() { return cacheMode; }
    public boolean isPlaying() { return state == STATE_PLAYING; }
    public boolean isSmoothPlaying() { return state == STATE_PLAYING; }
    public boolean isSeekable() { return false; }

    /** Opens the media: it starts playing, or stays paused when asked to. */
    public void playMRL(String mrl, boolean paused) {
        Log.i(TAG, "playMRL " + mrl);
        this.mrl = mrl;
        time = 0;
        change(paused ? STATE_PAUSED : STATE_PLAYING, paused ? EVENT_PAUSED : EVENT_PLAYING);
    }

    public void play() {
        if (mrl != null && state != STATE_PLAYING) {
            change(STATE_PLAYING, EVENT_PLAYING);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            change(STATE_PAUSED, EVENT_PAUSED);
        }
    }

    public void stop() {
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            change(STATE_STOPPED, EVENT_STOPPED);
        }
    }

    private void change(int state, int event) {
        this.state = state;
        EventHandler.getInstance().callHandler(event);
    }

    public void destroy() {
        synchronized (LibVLC.class) {
            initialized = false;
            state = STATE_IDLE;
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void setFilterFlag(boolean flag) { }
    public void setRotate(float degrees) { }
    public void setRate(float rate) { }
    public void setScale(float scale, int width, int height) { }
    public int takeSnapshot(String path) { return -1; }
    public Map<String, Object> getStats() { return null; }
    public String getMeta(int meta) { return null; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public long getLength() { return 0; }
    public int getVolume() { return volume; }
    public int setVolume(int volume) { this.volume = volume; return 0; }
    public int getVideoTrack() { return videoTrack; }
    public void setVideoTrack(int track) { videoTrack = track; }
    public int getAudioTrack() { return audioTrack; }
    public void setAudioTrack(int track) { audioTrack = track; }
    public int getAudioTracksCount() { return 0; }
    public TrackInfo[] readTracksInfoInternal() { return null; }
    public void setHardwareAcceleration(int mode) { }
    public void setSubtitlesEncoding(String encoding) { }
    public void setAout(int aout) { }
    public void closeAout() { }
    public void setVout(int vout) { }
    public void setTimeStretching(boolean enabled) { }
    public void setChroma(String chroma) { }
    public void setHttpReconnect(boolean enabled) { }
    public void setNetworkCaching(int ms) { }
    public void setVerboseMode(boolean verbose) { }
    public void eventVideoPlayerActivityCreated(boolean created) { }
    public void useHttpDns(boolean use) { }
    public void startDebugBuffer(int size) { }
    public void stopDebugBufferSafe() { }
    public String getBufferContent() { return null; }
    public void clearBuffer() { }
}
