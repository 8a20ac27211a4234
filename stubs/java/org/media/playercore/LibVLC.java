/*
 * Stand-in for the native player core (outside native library, not served). The core cannot be
 * had here: getInstance fails as a failed native load does, and the player takes its own
 * "no core" path (it logs the failure and keeps no core instance). The instance members exist
 * only so that the player's calls compile against them.
 */
package org.media.playercore;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.zalsaza.playersdk.model.DnsInfo;

import java.util.Map;

public class LibVLC {

    private LibVLC() {
    }

    public static LibVLC getInstance() {
        throw new IllegalStateException("native player core not available");
    }

    public static void restart(Context context) {
    }

    public static String PathToURI(String path) {
        return path == null || path.contains("://") ? path : Uri.fromFile(new java.io.File(path)).toString();
    }

    public boolean isInitialize() { return false; }
    public void attachSurface(Surface surface, IVideoPlayer player) { }
    public void attachSubtitlesSurface(Surface surface) { }
    public void detachSurface() { }
    public int getPlayerState() { return 0; }
    public DnsInfo getSmartDnsInfo() { return null; }
    public void setCacheMode(int mode) { }
    public int getCacheMode() { return 0; }
    public boolean isPlaying() { return false; }
    public boolean isSmoothPlaying() { return false; }
    public boolean isSeekable() { return false; }
    public void playMRL(String mrl, boolean paused) { }
    public void play() { }
    public void pause() { }
    public void stop() { }
    public void destroy() { }
    public void setFilterFlag(boolean flag) { }
    public void setRotate(float degrees) { }
    public void setRate(float rate) { }
    public void setScale(float scale, int width, int height) { }
    public int takeSnapshot(String path) { return -1; }
    public Map<String, Object> getStats() { return null; }
    public String getMeta(int meta) { return null; }
    public long getTime() { return 0; }
    public void setTime(long time) { }
    public long getLength() { return 0; }
    public int getVolume() { return 0; }
    public int setVolume(int volume) { return -1; }
    public int getVideoTrack() { return -1; }
    public void setVideoTrack(int track) { }
    public int getAudioTrack() { return -1; }
    public void setAudioTrack(int track) { }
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
