/*
 * Wraps a LibVLC core as a video player tied to an Activity, and scales the video surface through
 * a SurfaceLayoutListener. It creates and configures the core on demand and plays media given as a
 * URL, as a raw resource copied to the cache directory, or as a play id that CacheTaskManager
 * resolves into a URL. Core events and the class's own negative message codes both go through
 * MessageDispatchHandler, which updates playback state, passes a shared PlayerMessage to the
 * OnMessageListener and feeds the statistics trackers. PlayStartStats, BufferStats and
 * PlayTimeStats collect start-up, buffering and play-time figures and report them once
 * initStatistics has run. playUrl waits for a surface unless it starts paused, and
 * eventHardwareAccelerationError tears the core down and replays the current URL.
 */
package com.zalsaza.playersdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.hiidostatis.api.HiidoSDK;
import com.zalsaza.playersdk.log.PlayerLogger;
import com.zalsaza.playersdk.manager.CacheTaskManager;
import com.zalsaza.playersdk.manager.VideoCacheManager;
import com.zalsaza.playersdk.model.PlaybackRecord;
import com.zalsaza.playersdk.utils.StatisticsUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.media.playercore.EventHandler;
import org.media.playercore.HWDecoderUtil;
import org.media.playercore.IVideoPlayer;
import org.media.playercore.LibVLC;
import org.media.playercore.LibVlcUtil;
import org.media.playercore.TrackInfo;

/**
 * Implements IVideoPlayer, whose configureSurface, setSurfaceLayout and
 * eventHardwareAccelerationError are overridden here. The core reference in vlcPlayer is created
 * lazily by createPlayer and cleared by releaseVlc. attachSurface passes this instance to the core
 * along with the surface.
 */
public class BasePlayer implements IVideoPlayer {

    /**
     * Negative codes for messages this class posts to mHandler itself. MessageDispatchHandler
     * tests for them before it treats a message as a core event.
     */
    private static final int MSG_UPDATE_LAYOUT = -1;
    private static final int MSG_SURFACE_SIZE = -2;
    private static final int MSG_UPLOAD_SIZE = -3;
    private static final int MSG_PLAY_URL = -4;


    /**
     * Scaling modes held in viewMode. The layout code switches on their raw values 0 to 6, and
     * SCALE_FULL_VIEW (7) is first mapped to fit-width or fit-height.
     */
    public static final int SCALE_BEST_FIT = 0;
    private static final int SCALE_FIT_WIDTH = 1;
    private static final int SCALE_FIT_HEIGHT = 2;
    private static final int SCALE_STRETCH = 3;
    private static final int SCALE_16_9 = 4;
    private static final int SCALE_4_3 = 5;
    protected static final int SCALE_CUSTOM = 6;
    public static final int SCALE_FULL_VIEW = 7;


    public static final int VIEW_MODE_NORMAL = 0;
    public static final int VIEW_MODE_ROTATE = 1;
    public static final int VIEW_MODE_HORIZONTAL = 2;
    public static final int VIEW_MODE_FULL = 3;
    // ----- Message Event -----

    public static final int EVENT_PLAYING = 1;
    /**
     * These values, with EVENT_PLAYING above, are written into PlayerMessage.type before the
     * shared message goes to the OnMessageListener.
     */
    public static final int EVENT_PLAY_STOPPED = 2;
    public static final int EVENT_PLAY_TIME_CHANGED = 3;
    public static final int EVENT_PLAY_PAUSED = 4;
    public static final int EVENT_PLAY_BUFFERING = 5;
    public static final int EVENT_PLAY_END = 6;
    public static final int EVENT_PLAY_ERROR = 7;
    public static final int EVENT_PLAY_HARD_DECODER_ERROR = 8;
    public static final int EVENT_VIDEO_SIZE_UPLOAD = 9;
    public static final int EVENT_TRACK_INFO = 10;
    public static final int EVENT_VIDEO_REAL_SIZE = 11;
    public static final int EVENT_FIRST_PICTURE = 12;

    public static final String VERSION = "1.10.0";

    // ----- Cache Mode -----

    public static final int CACHE_MODE_OFF = 0;
    /**
     * cacheMode starts at 3 in the constructor. Only mode 3 uses VideoCacheManager's local cache
     * file, and the core is given 2 for both modes 2 and 3.
     */
    public static final int CACHE_MODE_NORMAL = 2;
    public static final int CACHE_MODE_LARGE = 3;
    public static final int CACHE_MODE_MAX = 3;
    private static final int DEFAULT_CACHE_MODE = 3;
    /**
     * Indexed by event value: index 0 is empty and 1 to 8 name EVENT_PLAYING through
     * EVENT_PLAY_HARD_DECODER_ERROR. Events 9 to 12 have no entry.
     */
    public static final String[] MESSAGE_NAMES = { "", "MSG_PLAYING", "MSG_PLAY_STOPPED", "MSG_PLAY_TIME_CHANGED", "MSG_PLAY_PAUSED", "MSG_PLAY_BUFFERING", "MSG_PLAY_END", "MSG_PLAY_ERROR", "MSG_PLAY_HARDDECODERERROR" };

    public static final String TAG = "PlayerBase";

    /**
     * Static, so one successful initPlayerLog call sets these for every instance. createPlayer and
     * releaseVlc read them to start and stop the core's debug buffer, and BufferedLogger drains
     * that buffer only while the flag is on.
     */
    private static boolean DEBUG_BUFFER_ENABLED = false;
    private static int DEBUG_BUFFER_SIZE = 0;
    private static boolean TRACE_URL_ENABLED = true;
    /**
     * Statistics API shared by all instances. The first initStatistics call that finds it null
     * creates and configures it. The error handler and every nested stats class send their events
     * through it.
     */
    private static com.yy.hiidostatis.defs.c statApi = null;
    private String appid;
    private int displayHeight;
    /**
     * Sample aspect ratio from the core's last setSurfaceLayout call. Equal values mean square
     * pixels; otherwise the display width is stretched by numerator/denominator before the aspect
     * ratio is computed.
     */
    private int sarDenominator;
    private int sarNumerator;
    private String traceId;
    private int displayWidth;
    /**
     * The background thread and its handler are created once by createPlayer and torn down only by
     * releasePlayer.
     */
    private HandlerThread playerThread;
    private boolean bufferingEnabled;
    private float playRate;
    /**
     * Most recent buffering duration, written by the buffering event and by the start report;
     * getSavedTime returns it.
     */
    private long savedTime;
    private LibVLC vlcPlayer;
    /**
     * Surface size in pixels; 0 means not known, and the layout code then falls back to the
     * content view's size. onSurfaceChanged fills these only while they are 0, and
     * resetSurfaceView sets them back to 0.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private Surface surface;
    public int viewMode;
    /**
     * Pixel format code chosen in the constructor. createPlayer maps 1 to chroma RV32 and any
     * other value to RV16.
     */
    private int format;
    private SharedPreferences preferences;
    /**
     * Last stats map fetched on the core's stats event, so the buffer snapshot and this field
     * share one map.
     */
    private Map<String, Object> latestStats;
    private int cacheMode;
    private VideoCacheManager cacheManager;
    private boolean filterEnabled;
    private int statType;
    /**
     * Once requestRotate sets this it stays true, which keeps the core's filter flag on for every
     * later play.
     */
    private boolean rotateRequested;
    /**
     * Set by the paused event while statistics are active. It makes the next playing event add the
     * paused span instead of restarting the play timer.
     */
    private boolean resumeAfterPause;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Start-paused flag of the last playUrl. While it is true, layout messages are ignored and
     * play() resumes the core even without a surface.
     */
    private boolean startPaused;
    /**
     * The URL actually handed to the core. It is the caller's URL, possibly with a traceid query
     * added or replaced by a local cache file path; currentUrl keeps the caller's form.
     */
    private String updateMediaUrl;
    private Handler playerHandler;
    private Handler mHandler;
    /**
     * -1 is the default that createPlayer passes to the core, and 0 turns hardware decoding off.
     * The value is loaded from the hardwareAcceleration preference and saved back to it.
     */
    private int hardwareAcceleration;
    /**
     * Last buffering percentage sent to the listener. It is reset to -1 at each play and on the
     * playing event, so the next buffering value is always sent.
     */
    private int bufferingPercent;
    /**
     * Track numbers saved by muteVideoTrack and muteAudioTrack so that unmuting can restore them.
     */
    private int savedVideoTrack;
    private int mAudioTrack;
    /**
     * When true, the layout code ignores the stored surface size and uses the content view's size.
     * updateSurfaceLayout swaps width and height to match the orientation only in this case.
     */
    private boolean customViewScale;
    private boolean useHttpDns;
    /**
     * Position to restore after a rebuild, or after a seek asked for while the core could not take
     * it. The next time-changed event applies it and clears it, and playUrl zeroes it when the URL
     * changes.
     */
    private long seekTime;
    /**
     * Set when playUrl was asked to play before a surface existed; surfaceCreated then plays
     * currentUrl and clears it.
     */
    private boolean pendingPlay;
    private Activity activity;
    private String currentUrl;
    private int networkCaching;
    private long uid;
    /**
     * Set by the end-reached event so that the stop event that follows is reported as
     * EVENT_PLAY_END, then cleared.
     */
    private boolean endReached;
    private PlayerReporter statisticsClient;
    private String tracePrefix;
    /**
     * statisticsEnabled starts true and nothing here changes it. statisticsActive becomes true
     * only when initStatistics completes, and every report requires both.
     */
    private boolean statisticsEnabled;
    private BufferedLogger logger;
    private boolean statisticsActive;
    /**
     * Play id of the latest playM3u8 or playWithFormat request; a URL callback for any other id is
     * ignored.
     */
    private String currentPlayId;
    private OnMessageListener messageListener;
    /**
     * One PlayerMessage is reused for every listener call, so fields left by an earlier event stay
     * set unless the handler overwrites them. A listener must copy anything it keeps.
     */
    PlayerMessage message;
    private SurfaceLayoutListener layoutListener;
    /**
     * True from surfaceDestroyed until internalPlayUrl next starts a play. While it is set, URL
     * callbacks are dropped and play() rebuilds the core instead of resuming it.
     */
    private boolean surfaceGone;
    /**
     * Set once the stats event has read a video track's size for the current play, so the track
     * list is read only until then.
     */
    private boolean trackInfoRead;
    /**
     * Set by resetSurfaceView. While it is set, surfaceDestroyed keeps the surface reference and
     * setSurfaceLayout holds back size uploads; the next onSurfaceChanged reports the new real
     * size and clears it.
     */
    private boolean surfaceResetPending;
    private PlaybackRecord playRecord;
    /**
     * seekBufferStats counts buffering that follows a seek point and bufferStats counts all other
     * buffering. Both are recreated for every play.
     */
    private BufferStats seekBufferStats;
    private BufferStats bufferStats;
    private PlayTimeStats playTimeStats;
    private PlayStartStats playStartStats;
    /**
     * Whether full view may rotate. With it set, full view swaps a landscape surface's sides for
     * layout, and internalPlayUrl asks the core to rotate 90 degrees.
     */
    private boolean rotate = true;
    /**
     * When true, full view always fits the width, whatever the area's shape.
     */
    public boolean horizontal = false;

    /**
     * The context must be an Activity. The pixel format is fixed here from the chroma_format
     * preference and the display, and the saved hardware-acceleration choice is loaded. The core
     * itself is not created until createPlayer runs.
     */
    public BasePlayer(Context context, Bundle parameters) {
        this.vlcPlayer = null;
        this.mSurfaceWidth = 0;
        this.mSurfaceHeight = 0;
        this.logger = new BufferedLogger();
        this.playerThread = null;
        this.playerHandler = null;
        this.surface = null;
        this.format = 0;
        this.currentUrl = "";
        this.viewMode = 0;
        this.cacheMode = 3;
        this.cacheManager = null;
        this.filterEnabled = false;
        this.statType = 0;
        this.rotateRequested = false;
        this.savedTime = 0L;
        this.playRate = 1.0f;
        this.bufferingEnabled = false;
        this.networkCaching = 1500;
        this.mVideoWidth = 0;
        this.mVideoHeight = 0;
        this.startPaused = false;
        this.updateMediaUrl = null;
        this.hardwareAcceleration = -1;
        this.bufferingPercent = 0;
        this.savedVideoTrack = 0;
        this.mAudioTrack = 0;
        this.customViewScale = false;
        this.useHttpDns = true;
        this.seekTime = 0L;
        this.pendingPlay = false;
        this.uid = 0L;
        this.tracePrefix = "";
        this.endReached = false;
        this.statisticsClient = null;
        this.statisticsEnabled = true;
        this.resumeAfterPause = false;
        this.currentPlayId = "";
        this.messageListener = null;
        this.surfaceGone = false;
        this.trackInfoRead = false;
        this.surfaceResetPending = false;
        this.rotate = true;
        this.horizontal = false;
        this.latestStats = new HashMap<>();
        this.playStartStats = new PlayStartStats();
        this.seekBufferStats = new BufferStats(true);
        this.bufferStats = new BufferStats();
        this.playTimeStats = new PlayTimeStats();
        // A Handler built without a looper binds to the constructing thread's Looper, so
        // MessageDispatchHandler handles every message and core event on that thread.
        this.mHandler = new MessageDispatchHandler(this);
        this.message = new PlayerMessage();
        // A context that is not an Activity fails this cast with ClassCastException.
        this.activity = (Activity)context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String chroma = this.preferences.getString("chroma_format", "");
        // Reads back the 0 that eventHardwareAccelerationError stores, so a device that failed
        // hardware decoding keeps it off in later players.
        this.hardwareAcceleration = this.preferences.getInt("hardwareAcceleration", -1);
        final int pixelFormat = this.activity.getWindowManager().getDefaultDisplay().getPixelFormat();
        final PixelFormat localPixelFormat = new PixelFormat();
        PixelFormat.getPixelFormatInfo(pixelFormat, localPixelFormat);
        // Example: with no chroma_format preference and a display of 4 bytes per pixel, the third
        // branch gives format 1, which createPlayer turns into chroma RV32. A 2-byte display gives
        // 4 and chroma RV16.
        final int bytesPerPixel = localPixelFormat.bytesPerPixel;
        // 842094169 is the YV12 fourcc, 4 is RGB_565 and 1 is RGBA_8888
        if (LibVlcUtil.isGingerbreadOrLater() && chroma.equals("YV12")) {
            this.format = 842094169;
        }
        else if (chroma.equals("RV16")) {
            this.format = 4;
        }
        else if (bytesPerPixel == 4) {
            this.format = 1;
        }
        else {
            this.format = 4;
        }
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Computes a target view size for the current video and passes it to layoutListener, which
     * must already be set. The area starts as the content view's size and is replaced by the
     * stored surface size unless customViewScale is set. The area is then turned to match the
     * screen orientation and fitted according to viewMode. The result is scaled by
     * mVideoWidth/displayWidth and mVideoHeight/displayHeight.
     */
    public void setFullScreenSize(final boolean customViewScale) {
        final View viewById = this.activity.getWindow().findViewById(android.R.id.content);
        int sh = viewById.getHeight();
        int sw = viewById.getWidth();
        this.customViewScale = customViewScale;
        if (!this.customViewScale) {
            // In full view with rotation on and a landscape surface, the surface height becomes
            // the area's width and the surface width its height.
            if (this.viewMode == 7 && this.mSurfaceWidth > this.mSurfaceHeight && this.rotate) {
                if (this.mSurfaceWidth != 0) {
                    sw = this.mSurfaceHeight;
                }
                if (this.mSurfaceHeight != 0) {
                    sh = this.mSurfaceWidth;
                }
            }
            else {
                if (this.mSurfaceWidth != 0) {
                    sw = this.mSurfaceWidth;
                }
                if (this.mSurfaceHeight != 0) {
                    sh = this.mSurfaceHeight;
                }
            }
        }
        double dw = sw;
        double dh = sh;
        boolean isPortrait;
        if (this.activity != null) {
            isPortrait = (this.activity.getResources().getConfiguration().orientation == 1);
        }
        else {
            isPortrait = false;
        }
        // Turns the area to match the screen: a wide area on a portrait screen, or a tall one on a
        // landscape screen, has its sides swapped. Example: 1920x1080 under portrait orientation
        // becomes 1080x1920.
        if ((sw > sh && isPortrait) || (sw < sh && !isPortrait)) {
            dw = sh;
            dh = sw;
        }

        // Nothing is laid out until both the area and the video size are known; setSurfaceLayout
        // supplies the video size.
        if (dw * dh == 0.0 || this.mVideoWidth * this.mVideoHeight == 0) {
            this.logger.error(this, "Invalid surface size");
            return;
        }

        this.logger.debug(this, "setFullScreenSize sw=" + sw + " sh=" + sh + " dw=" + dw + " dh=" + dh + " mVideoWidth=" + this.mVideoWidth + " mVideoHeight" + this.mVideoHeight + " mCurrentSize=" + this.viewMode + " mSurfaceWidth=" + this.mSurfaceWidth + " mSurfaceHeight" + this.mSurfaceHeight + " isPortrait=" + isPortrait + " m_horizontal=" + this.horizontal + " viewscale=" + this.customViewScale);

        double sarWidth;
        double keepRatio;
        // keepRatio is the video's shown aspect ratio. Example: display 720x576 with SAR 16:15
        // gives sarWidth 768 and keepRatio 768/576 ≈ 1.333; with equal SAR terms it is simply
        // 720/576 = 1.25.
        if (sarDenominator == sarNumerator) {
            sarWidth = this.displayWidth;
            keepRatio = (double)this.displayWidth / this.displayHeight;
        }
        else {
            sarWidth = (double)this.displayWidth * sarNumerator / sarDenominator;
            keepRatio = sarWidth / this.displayHeight;
        }
        double ar = dw / dh;
        int scale = viewMode;
        // Full view fits the width, or the height on a portrait-shaped area
        if (viewMode == 7) {
            if (this.horizontal) {
                scale = SCALE_FIT_WIDTH;
            }
            else if (ar < 1.0) {
                scale = SCALE_FIT_HEIGHT;
            }
            else {
                scale = SCALE_FIT_WIDTH;
            }
        }
        // The case values are the SCALE_* constants: 0 best fit, 1 fit width, 2 fit height, 3
        // stretch, 4 16:9, 5 4:3, 6 custom.
        switch (scale) {
            case 0:
                // Best fit on a tall area. Example: area 1080x1920 and keepRatio 16/9: 1080/1.778
                // = 607.5 is not more than 1920, so the height becomes 607.5 and the width stays
                // 1080.
                if (ar < 1.0) {
                    if (dw / keepRatio > dh) {
                        dw = dh * keepRatio;
                    }
                    else {
                        dh = dw / keepRatio;
                    }
                    break;
                }
                // Best fit on a wide or square area cuts whichever side would overflow. Example:
                // area 1920x1200 and keepRatio 16/9: 1200 × 1.778 = 2133 exceeds 1920, so the
                // height becomes 1920/1.778 = 1080.
                if (dh * keepRatio > dw) {
                    dh = dw / keepRatio;
                }
                else {
                    dw = dh * keepRatio;
                }
                break;

            case 1:
                dh = dw / keepRatio;
                break;

            // In this method fit height always derives the width from the height, even when the
            // result is wider than the area. updateSurfaceLayout instead picks the side that fits.
            case 2:
                dw = dh * keepRatio;
                break;

            case 3:
                break;

            // Cases 4 and 5 ignore the video's own ratio and cut a 16:9 or 4:3 box out of the
            // area. Example: area 1080x1920 has ratio 0.5625, below 1.778, so the height becomes
            // 1080/1.778 = 607.5.
            case 4:
                if (ar < 1.7777777777777777) {
                    dh = dw / 1.7777777777777777;
                }
                else {
                    dw = dh * 1.7777777777777777;
                }
                break;

            case 5:
                if (ar < 1.3333333333333333) {
                    dh = dw / 1.3333333333333333;
                }
                else {
                    dw = dh * 1.3333333333333333;
                }
                break;

            // Custom mode uses the display height and the SAR-adjusted width directly and ignores
            // the area.
            case 6:
                dh = this.displayHeight;
                dw = sarWidth;
                break;
        }

        // Converts to the size the listener receives by the ratio of video size to display size,
        // rounding up. Example: dh 607.5 with mVideoHeight 736 and displayHeight 720 gives
        // ceil(621.0) = 621; with equal sizes 607.5 becomes 608.
        final int width = (int)Math.ceil((dw * this.mVideoWidth / this.displayWidth));
        final int height = (int)Math.ceil((dh * this.mVideoHeight / this.displayHeight));
        this.layoutListener.updateLayout(width, height, this.displayWidth, this.displayHeight);
    }

    /**
     * Same computation as setFullScreenSize, run on the handler thread for layout messages and the
     * core's layout event, and it leaves customViewScale unchanged. It differs in three ways: it
     * swaps sides for orientation only when customViewScale is set, it returns early in custom
     * mode, and its fit height picks whichever side fits.
     */
    private void updateSurfaceLayout() {
        final View viewById = this.activity.getWindow().findViewById(android.R.id.content);
        int sh = viewById.getHeight();
        int sw = viewById.getWidth();
        if (!this.customViewScale) {
            if (this.viewMode == 7 && this.mSurfaceWidth > this.mSurfaceHeight && this.rotate) {
                if (this.mSurfaceWidth != 0) {
                    sw = this.mSurfaceHeight;
                }
                if (this.mSurfaceHeight != 0) {
                    sh = this.mSurfaceWidth;
                }
            }
            else {
                if (this.mSurfaceWidth != 0) {
                    sw = this.mSurfaceWidth;
                }
                if (this.mSurfaceHeight != 0) {
                    sh = this.mSurfaceHeight;
                }
            }
        }
        double dw = sw;
        double dh = sh;
        boolean isPortrait;
        if (this.activity != null) {
            isPortrait = (this.activity.getResources().getConfiguration().orientation == 1);
        }
        else {
            isPortrait = false;
        }
        if (this.customViewScale && ((sw > sh && isPortrait) || (sw < sh && !isPortrait))) {
            dw = sh;
            dh = sw;
        }
        this.logger.debug(this, "changeSurfaceLayout sw=" + sw + " sh=" + sh + " dw=" + dw + " dh=" + dh + " mVideoWidth=" + this.mVideoWidth + " mVideoHeight" + this.mVideoHeight + " mCurrentSize=" + this.viewMode + " mSurfaceWidth=" + this.mSurfaceWidth + " mSurfaceHeight" + this.mSurfaceHeight + " isPortrait=" + isPortrait + " m_horizontal=" + this.horizontal + " viewscale=" + this.customViewScale);

        // In custom mode the size set by setViewScale stands, so ordinary layout updates leave it
        // alone.
        if (this.viewMode == SCALE_CUSTOM) {
            return;
        }

        if (dw * dh == 0.0 || this.mVideoWidth * this.mVideoHeight == 0) {
            this.logger.error(this, "Invalid surface size");
            return;
        }

        double sarWidth;
        double keepRatio;
        if (sarDenominator == sarNumerator) {
            sarWidth = this.displayWidth;
            keepRatio = (double)this.displayWidth / this.displayHeight;
        }
        else {
            sarWidth = (double)this.displayWidth * sarNumerator / sarDenominator;
            keepRatio = sarWidth / this.displayHeight;
        }
        double ar = dw / dh;
        int scale = viewMode;
        // Full view fits the width, or the height on a portrait-shaped area
        if (viewMode == 7) {
            if (this.horizontal) {
                scale = SCALE_FIT_WIDTH;
            }
            else if (ar < 1.0) {
                scale = SCALE_FIT_HEIGHT;
            }
            else {
                scale = SCALE_FIT_WIDTH;
            }
        }
        switch (scale) {
            case 0:
                if (ar < 1.0) {
                    if (dw / keepRatio > dh) {
                        dw = dh * keepRatio;
                    }
                    else {
                        dh = dw / keepRatio;
                    }
                    break;
                }
                if (dh * keepRatio > dw) {
                    dh = dw / keepRatio;
                }
                else {
                    dw = dh * keepRatio;
                }
                break;

            case 1:
                dh = dw / keepRatio;
                break;

            case 2:
                // A wider area than the video derives the height from the width; otherwise the
                // width comes from the height. Example: area 1920x1080 (ratio 1.778) and keepRatio
                // 1.333: the area is wider, so the height becomes 1920/1.333 = 1440.
                if (ar > keepRatio) {
                    dh = dw / keepRatio;
                }
                else {
                    dw = dh * keepRatio;
                }
                break;

            case 3:
                break;

            case 4:
                if (ar < 1.7777777777777777) {
                    dh = dw / 1.7777777777777777;
                }
                else {
                    dw = dh * 1.7777777777777777;
                }
                break;

            case 5:
                if (ar < 1.3333333333333333) {
                    dh = dw / 1.3333333333333333;
                }
                else {
                    dw = dh * 1.3333333333333333;
                }
                break;

            case 6:
                dh = this.displayHeight;
                dw = sarWidth;
                break;
        }

        // Same conversion as in setFullScreenSize with the factors in a different order, so
        // results can differ only by floating-point rounding.
        final int width = (int)Math.ceil((this.mVideoWidth * dw / this.displayWidth));
        final int height = (int)Math.ceil((this.mVideoHeight * dh / this.displayHeight));
        this.layoutListener.updateLayout(width, height, this.displayWidth, this.displayHeight);
    }

    /**
     * Asks CacheTaskManager to turn a play id into a URL and, on success, replays through
     * mHandler. The callback compares currentPlayId because its answer can arrive after a newer
     * request has changed it.
     */
    private void requestPlayUrl(final String playId, final String format, final int n, final int n2, final String pwd, final String ylt) {
        CacheTaskManager.requestUrl(playId, format, n, n2, pwd, ylt, new CacheTaskManager.CacheUrlCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onUrlResult(String url) {
                // Drops results that come with no core, for an older play id, or after the surface
                // was destroyed.
                if (vlcPlayer == null || !currentPlayId.equals(playId) || surfaceGone) {
                    PlayerLogger.debug(this, "current play id:" + currentPlayId + ",cvodid:" + playId + ", surfaceDestroyed:" + surfaceGone);
                    return;
                }

                // A null or empty URL reaches the listener as EVENT_PLAY_ERROR on the shared
                // message object.
                if (url == null || "".equals(url)) {
                    PlayerLogger.error(this, "playId error,get url failed");
                    if (messageListener != null) {
                        message.type = EVENT_PLAY_ERROR;
                        messageListener.handleMsg(message);
                    }
                    return;
                }
                // Locks on this instance, not on BasePlayer.class as the play paths do.
                synchronized (BasePlayer.this) {
                    // Drops every pending message on mHandler first, including queued layout
                    // updates, core events and any earlier MSG_PLAY_URL, so only the newest URL is
                    // played. MessageDispatchHandler then stops the current play and calls
                    // playUrlDefault with this URL.
                    mHandler.removeCallbacksAndMessages(null);
                    PlayerLogger.debug(this, "current play url:" + url + "\r\n");

                    final Bundle b = new Bundle();
                    b.putString("url", url);
                    final Message msg = Message.obtain();
                    msg.what = MSG_PLAY_URL;
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Records the play id before the request so the callback can tell whether it is still wanted.
     * Requests format m3u8 with 1 and n as the two numeric arguments.
     */
    public void playM3u8(final String currentPlayId, final int n, final String pwd, final String ylt) {
        this.currentPlayId = currentPlayId;
        this.requestPlayUrl(currentPlayId, "m3u8", 1, n, pwd, ylt);
    }

    /**
     * Same as playM3u8 for any format string. It passes n, -1 and an empty string, and puts its
     * last argument in requestPlayUrl's last position.
     */
    public void playWithFormat(final String currentPlayId, final String s, final int n, final String pwd) {
        this.currentPlayId = currentPlayId;
        this.requestPlayUrl(currentPlayId, s, n, -1, "", pwd);
    }

    /**
     * Plays a raw resource by copying it once into the app's cache directory, named by its
     * resource id, and then playing that file path like any URL.
     */
    public void playRawResource(final int n) {
        final File cacheDir = this.activity.getCacheDir();
        String s;
        if (cacheDir != null) {
            s = cacheDir.getAbsolutePath();
        }
        else {
            s = null;
        }
        // Example: resource id 7 is copied to <cacheDir>/7.
        final String path = s + "/" + n;
        try {
            final File file = new File(path);
            // An existing file is reused as it is, so a resource whose content changed under the
            // same id keeps playing the old copy.
            if (!file.exists()) {
                final InputStream inputStream = this.activity.getResources().openRawResourceFd(n).createInputStream();
                final FileOutputStream fileOutputStream = new FileOutputStream(file);
                final byte[] buffer = new byte[1024];
                while (true) {
                    final int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                inputStream.close();
                fileOutputStream.close();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // Runs even after an IOException, so playback is tried on whatever file exists at the
        // path.
        this.playUrl(path, false);
    }

    public void playUrlDefault(final String s) {
        this.playUrl(s, false);
    }

    /**
     * Entry point for playing a URL, and a null or empty URL is only logged. Without a surface,
     * unless starting paused, the URL is stored for surfaceCreated. Otherwise the core is created,
     * or the current play is stopped, under the class lock, and internalPlayUrl starts the new
     * play.
     */
    public void playUrl(final String currentUrl, final boolean startPaused) {
        this.logger.debug(this, "playUrl cmd call:media" + currentUrl);

        if (currentUrl == null || currentUrl.equals("")) {
            this.logger.error(this, "media null");
            return;
        }

        // A different URL drops any saved position, so a resume point from one media is never
        // applied to another; replaying the same URL keeps it.
        if (this.currentUrl != null && !this.currentUrl.equals(currentUrl)) {
            this.logger.debug(this, "reset seek time " + this.seekTime + " to 0");
            this.seekTime = 0L;
        }

        // On the deferred path startPaused is stored as false, because this branch requires it,
        // and the core is left untouched.
        if (this.surface == null && !startPaused) {
            this.logger.debug(this, "playUrl will call after surface create");
            this.currentUrl = currentUrl;
            this.startPaused = startPaused;
            this.pendingPlay = true;
            return;
        }

        // BasePlayer.class is shared by every instance, so players that create or stop cores at
        // the same time take turns here.
        synchronized (BasePlayer.class) {
            try {
                if (this.vlcPlayer == null || !this.vlcPlayer.isInitialize()) {
                    this.createPlayer();
                    if (this.surface != null) {
                        this.vlcPlayer.attachSurface(this.surface, this);
                    }
                }
                else if (this.isPlaying() || vlcPlayer.getPlayerState() == 4) {
                    // A core that is playing, or in state 4, is stopped first, and stopPlayback
                    // also finishes the old play's statistics.
                    this.stopPlayback();
                }
            }
            catch (Exception ex2) {
                // A failure here ends the call before currentUrl is changed.
                this.logger.error(this, "create player error");
                return;
            }

            // updateMediaUrl restarts from the caller's URL, so a trace id or cache path from the
            // previous play is not carried over.
            this.currentUrl = currentUrl;
            this.startPaused = startPaused;
            this.updateMediaUrl = currentUrl;
        }

        // Runs outside the lock and returns quietly if no core was created.
        this.internalPlayUrl();
    }

    /**
     * Starts the current URL on the core. It adds a trace id, resets the per-play statistics, may
     * swap in a local cache file, sets the core's cache mode and filters, and calls playMRL.
     * playUrl must have set updateMediaUrl first.
     */
    private void internalPlayUrl() {
        this.logger.debug(this, "internal playUrl: " + this.currentUrl);

        if (this.vlcPlayer == null) {
            return;
        }

        if (this.updateMediaUrl == null) {
            this.logger.error(this, "mUpdateMediaUrl null");
            return;
        }

        if (BasePlayer.TRACE_URL_ENABLED && this.updateMediaUrl.contains("http://")) {
            this.traceId = this.tracePrefix + "_" + this.uid + "_" + System.currentTimeMillis();
            if (this.updateMediaUrl.indexOf("?") >= 0) {
                this.updateMediaUrl = this.updateMediaUrl + "&traceid=" + this.traceId;
            }
            else {
                this.updateMediaUrl = this.updateMediaUrl + "?traceid=" + this.traceId;
            }
        }

        if (this.playRecord == null) {
            this.playRecord = new PlaybackRecord();
        }

        // The record object is reused and reinitialized, while all four trackers are replaced, so
        // counts from the previous play cannot leak into this one.
        this.playRecord.init();
        this.playStartStats = new PlayStartStats();
        this.seekBufferStats = new BufferStats(true);
        this.bufferStats = new BufferStats();
        this.playTimeStats = new PlayTimeStats();
        this.playStartStats.setStartTime(System.currentTimeMillis());
        this.playStartStats.setVideoUrl(this.currentUrl);
        this.playStartStats.setTraceId(this.traceId);
        this.resumeAfterPause = false;
        // Reinitializes the core's smart-DNS info at the start of each play; setTime does the same
        // before a seek.
        vlcPlayer.getSmartDnsInfo().init();

        // Each play gets a new reporter play id, but only once statistics are initialized.
        if (this.statisticsActive) {
            this.statisticsClient.resetPlayId();
            this.logger.debug(this, "playid: " + this.statisticsClient.getPlayId());
        }

        // Only mode 3 uses the local cache. A valid cached file replaces the URL given to the core
        // and sets the record's cache state to 1; otherwise a cache thread starts to fill the
        // cache. The manager is built from the caller's URL, not the traced one.
        if (VideoCacheManager.isCacheable(this.currentUrl) && this.cacheMode == 3) {
            this.cacheManager = new VideoCacheManager(this.activity, this.currentUrl);
            if (this.cacheManager.isCacheValid()) {
                this.updateMediaUrl = this.cacheManager.getCacheFilePath();
                this.logger.debug(this, "cache is valid,update url:" + this.updateMediaUrl);
                this.playRecord.setCacheState(1);
            }
            else {
                this.cacheManager.initCacheThread();
                this.logger.debug(this, "cache is invalid, init a new thread for cache");
            }
        }

        this.logger.debug(this, "updateUrl: " + this.updateMediaUrl);
        // -1 makes the first buffering event of this play always reach the listener, and clearing
        // trackInfoRead lets the stats event read this play's track size.
        this.bufferingPercent = -1;
        trackInfoRead = false;
        // The core's cache mode depends on the URL it will play. A cacheable URL gets 2 for modes
        // 2 and 3 and the raw value otherwise, and any other URL gets 0. Example: mode 3 with a
        // cacheable URL gives the core 2.
        if (VideoCacheManager.isCacheable(this.updateMediaUrl)) {
            if (this.cacheMode != 2 && this.cacheMode != 3) {
                this.vlcPlayer.setCacheMode(this.cacheMode);
            }
            else {
                this.vlcPlayer.setCacheMode(2);
            }
        }
        else {
            this.vlcPlayer.setCacheMode(0);
        }

        this.logger.debug(this, "player cache mode: " + this.cacheMode);

        // playMRL is skipped while the core still plays; playUrl normally stops it first.
        if (this.vlcPlayer.isPlaying()) {
            this.logger.error(this, "play url fail, media=" + this.updateMediaUrl + ",libvlc is Playing! Stop it first");
            return;
        }

        if (this.vlcPlayer != null) {
            this.vlcPlayer.playMRL(LibVLC.PathToURI(updateMediaUrl), this.startPaused);
        }

        // Fit-height and full-view modes with rotate set turn the core's filter on and rotate by
        // 90 degrees. Otherwise the filter is on only when setFilterEnabled or requestRotate asked
        // for it. Because the mode is read only here, a change takes effect at the next play.
        if ((this.viewMode == SCALE_FIT_HEIGHT || this.viewMode == SCALE_FULL_VIEW) && this.rotate) {
            this.vlcPlayer.setFilterFlag(true);
            this.vlcPlayer.setRotate(90.0f);
        }
        else if (this.filterEnabled || this.rotateRequested) {
            this.vlcPlayer.setFilterFlag(true);
        }
        else {
            this.vlcPlayer.setFilterFlag(false);
        }

        // A rate other than 1 set through setRate is applied again to each new play.
        if (this.playRate != 1) {
            this.vlcPlayer.setRate(this.playRate);
        }

        // The destroyed-surface mark is cleared only after the play has been started.
        this.surfaceGone = false;
    }

    /**
     * Can only turn rotation requests on; passing false leaves an earlier true in place.
     */
    public void requestRotate(final boolean rotateRequested) {
        if (rotateRequested) {
            this.rotateRequested = true;
        }
    }

    public int takeSnapshot(final String s) {
        if (this.vlcPlayer != null) {
            return this.vlcPlayer.takeSnapshot(s);
        }
        return -1;
    }

    /**
     * The rate is stored even without a core, so internalPlayUrl applies it at the next play.
     */
    public void setRate(final float playRate) {
        if (this.vlcPlayer != null) {
            this.vlcPlayer.setRate(playRate);
        }
        this.logger.debug(this, "set play rate:" + (this.playRate = playRate));
    }

    public void setBufferingEnabled(final boolean bufferingEnabled) {
        this.bufferingEnabled = bufferingEnabled;
    }

    public void setNetworkCaching(final int networkCaching) {
        this.networkCaching = networkCaching;
    }

    public PlaybackRecord getPlayRecord() {
        return this.playRecord;
    }

    public String getCurrentUrl() {
        return this.currentUrl;
    }

    /**
     * 0 when there is no core; other values come from the core unchanged.
     */
    public int getPlayerState() {
        if (this.vlcPlayer != null) {
            return this.vlcPlayer.getPlayerState();
        }
        return 0;
    }

    public boolean isPlaying() {
        return this.vlcPlayer != null && this.vlcPlayer.isPlaying();
    }

    public boolean isSmoothPlaying() {
        return this.vlcPlayer != null && this.vlcPlayer.isSmoothPlaying();
    }

    public boolean isSeekable() {
        return this.vlcPlayer != null && this.vlcPlayer.isSeekable();
    }

    /**
     * Resumes playback. When the core is playing or in state 4, and a surface exists or
     * startPaused is set, the core simply plays. Otherwise the position is saved and
     * eventHardwareAccelerationError rebuilds the core and replays currentUrl, or waits for a
     * surface; the next time-changed event then seeks back.
     */
    public void play() {
        if (this.vlcPlayer != null) {
            if ((this.startPaused || !this.surfaceGone) && (this.isPlaying() || this.vlcPlayer.getPlayerState() == 4)) {
                this.logger.debug(this, "play cmd call, vlc status: " + vlcPlayer.getStats() + ",play at once.");
                this.vlcPlayer.play();
            }
            else {
                // Keeps a position saved earlier, for example by surfaceDestroyed, instead of
                // overwriting it with the current time.
                synchronized (BasePlayer.class) {
                    if (this.seekTime == 0L) {
                        this.seekTime = this.getTime();
                    }
                }
                this.eventHardwareAccelerationError();
                this.logger.debug(this, "play cmd call, vlc status: " + vlcPlayer.getStats() + ",play call eventHardwareAccelerationError");
            }
        }
    }

    public void pause() {
        if (this.vlcPlayer != null) {
            this.logger.debug(this, "pause cmd call, vlc status: " + this.vlcPlayer.getStats());
            this.vlcPlayer.pause();
        }
    }

    /**
     * Public stop. It closes the cache thread and finishes the start, buffering and play-time
     * statistics before stopping the core, so an interrupted play still gets its reports.
     */
    public void stopPlayback() {
        this.releaseCacheThread();
        if (this.vlcPlayer != null) {
            this.logger.debug(this, "stopPlay cmd call, vlc status: " + this.vlcPlayer.getStats());
            this.playStartStats.finish();
            this.bufferStats.reportStop();
            this.playTimeStats.finishPlayStats();
            this.vlcPlayer.stop();
        }
    }

    /**
     * Stops the core without touching statistics. The error and end events use it, and the stop
     * event that follows finishes the statistics.
     */
    private void internalStop() {
        this.releaseCacheThread();
        if (this.vlcPlayer != null) {
            this.logger.debug(this, "internalStopPlay, vlc status: " + this.vlcPlayer.getStats());
            this.vlcPlayer.stop();
        }
    }

    /**
     * Acts only when a cache manager exists and still has a cache handler.
     */
    public void releaseCacheThread() {
        if (this.cacheManager != null && this.cacheManager.getCacheHandler() != null) {
            this.logger.debug(this, "releaseCacheThread called");
            this.cacheManager.quitCacheThread();
        }
    }

    public String getMeta(final int n) {
        if (this.vlcPlayer != null) {
            final String meta = this.vlcPlayer.getMeta(n);
            this.logger.debug(this, "video meta info is:" + meta);
            return meta;
        }
        return null;
    }

    public long getTime() {
        if (this.vlcPlayer != null) {
            return this.vlcPlayer.getTime();
        }
        return 0L;
    }

    public long getLength() {
        if (this.vlcPlayer != null) {
            return this.vlcPlayer.getLength();
        }
        return 0L;
    }

    /**
     * Seeks at once when the core is playing or in state 4. Otherwise the position goes into
     * seekTime and the next time-changed event applies it.
     */
    public void setTime(final long n) {
        if (this.vlcPlayer != null) {
            if (this.isPlaying() || this.vlcPlayer.getPlayerState() == 4) {
                this.logger.debug(this, "setTime cmd call,time:" + n);
                // Reinitializes the core's smart-DNS info before the seek, as internalPlayUrl does
                // before a play.
                vlcPlayer.getSmartDnsInfo().init();
                this.vlcPlayer.setTime(n);
            }
            else {
                this.logger.debug(this, "setTime cmd call,time:" + n + ",setTime will be delay for player state:" + this.vlcPlayer.getPlayerState());
                this.seekTime = n;
            }
        }
    }

    /**
     * Returns the core's inputBitrate stat multiplied by 1000, or 0 without a core or stats.
     * Example: a stat of 1.5 returns 1500.
     */
    public float getInputBitrate() {
        if (this.vlcPlayer != null) {
            final Map<String, Object> stats = this.vlcPlayer.getStats();
            final String key = "inputBitrate";
            if (stats != null) {
                return Float.parseFloat(stats.get(key).toString()) * 1000.0f;
            }
        }
        return 0.0f;
    }

    public Map<String, Object> getStats() {
        if (this.vlcPlayer != null) {
            return this.vlcPlayer.getStats();
        }
        return null;
    }

    public long getSavedTime() {
        return this.savedTime;
    }

    public void setSavedTime(final long savedTime) {
        this.savedTime = savedTime;
    }

    public int getVolume() {
        if (this.vlcPlayer != null) {
            return this.vlcPlayer.getVolume();
        }
        return 0;
    }

    public int setVolume(final int n) {
        if (this.vlcPlayer != null) {
            return this.vlcPlayer.setVolume(n);
        }
        return 0;
    }

    /**
     * Acts only while the core is playing. Muting saves the current video track and selects -1.
     * Unmuting restores the saved track, and a negative saved value becomes track 0.
     */
    public void muteVideoTrack(final boolean state) {
        if (this.vlcPlayer != null && this.vlcPlayer.isPlaying()) {
            if (state) {
                this.savedVideoTrack = this.vlcPlayer.getVideoTrack();
                this.vlcPlayer.setVideoTrack(-1);
            }
            else {
                if (this.savedVideoTrack < 0) {
                    this.savedVideoTrack = 0;
                }
                this.vlcPlayer.setVideoTrack(this.savedVideoTrack);
            }
        }
    }

    /**
     * Same scheme as muteVideoTrack for audio, keeping the saved track in mAudioTrack.
     */
    public void muteAudioTrack(final boolean state) {
        if (this.vlcPlayer == null || !this.vlcPlayer.isPlaying()) {
            return;
        }
        if (state) {
            this.mAudioTrack = this.vlcPlayer.getAudioTrack();
            this.vlcPlayer.setAudioTrack(-1);
        }
        else {
            if (this.mAudioTrack < 0) {
                this.mAudioTrack = 0;
            }
            this.vlcPlayer.setAudioTrack(this.mAudioTrack);
        }
    }

    public void attachSubtitlesSurface(final Surface surface) {
        if (this.vlcPlayer != null) {
            this.vlcPlayer.attachSubtitlesSurface(surface);
        }
    }

    public void detachSubtitlesSurface() {
        if (this.vlcPlayer != null) {
            this.vlcPlayer.detachSurface();
        }
    }

    /**
     * When the player is garbage collected, the core and the handler thread are released as in
     * releasePlayer.
     */
    @Override
    protected void finalize() throws Throwable {
        this.releasePlayer();
        this.surface = null;
        super.finalize();
    }

    public boolean isICSOrLater() {
        return LibVlcUtil.isICSOrLater();
    }

    public boolean isHardwareDecodeSupported() {
        return HWDecoderUtil.checkHWValid();
    }

    /**
     * Takes effect at the next core creation, since createPlayer reads the field; releaseVlc sets
     * it back to -1.
     */
    public void disableHardwareAcceleration() {
        this.logger.debug(this, "setHWDisable cmd call.");
        this.hardwareAcceleration = 0;
    }

    /**
     * Creates and configures the core, or keeps an initialized one. It applies decoder, audio,
     * chroma, caching and DNS settings, registers mHandler for core events and starts the
     * background thread. Failures are logged but not rethrown, so callers test vlcPlayer
     * themselves.
     */
    public void createPlayer() {
        try {
            if (this.vlcPlayer != null && this.vlcPlayer.isInitialize()) {
                return;
            }

            vlcPlayer = LibVLC.getInstance();
            vlcPlayer.setHardwareAcceleration(this.hardwareAcceleration);
            vlcPlayer.setSubtitlesEncoding("");

            // Audio output is -1 by default and 0 on devices that HWDecoderUtil.checkIsLePhone
            // reports.
            int aout = -1;
            if (HWDecoderUtil.checkIsLePhone()) {
                aout = 0;
            }
            vlcPlayer.setAout(aout);

            vlcPlayer.setVout(0);

            vlcPlayer.setTimeStretching(true);

            // On devices HWDecoderUtil.checkInValidDevice flags, hardware acceleration is forced
            // to 0 before the chroma is set. Both branches choose the chroma the same way.
            if (HWDecoderUtil.checkInValidDevice()) {
                this.hardwareAcceleration = 0;
                vlcPlayer.setHardwareAcceleration(this.hardwareAcceleration);
                if (format == 1) {
                    vlcPlayer.setChroma("RV32");
                }
                else {
                    vlcPlayer.setChroma("RV16");
                }
            }
            else {
                if (format == 1) {
                    vlcPlayer.setChroma("RV32");
                }
                else {
                    vlcPlayer.setChroma("RV16");
                }
            }

            vlcPlayer.setHttpReconnect(true);
            // Network caching defaults to 1500, and setNetworkCaching can change it before the
            // core is created.
            vlcPlayer.setNetworkCaching(networkCaching);
            vlcPlayer.setVerboseMode(false);
            vlcPlayer.eventVideoPlayerActivityCreated(true);
            // From here on core events are delivered to mHandler; releaseVlc removes it again.
            EventHandler.getInstance().addHandler(mHandler);
            LibVLC.restart(this.activity);

            if (DEBUG_BUFFER_ENABLED)
                vlcPlayer.startDebugBuffer(DEBUG_BUFFER_SIZE);

            this.vlcPlayer.useHttpDns(this.useHttpDns);
            // The HTTP DNS setting is read at creation time, so a later useHttpDns call needs a
            // new core to apply.
            if (this.useHttpDns) {
                com.privonix.smartdns.SmartDns.setEnabled(true);
                com.privonix.smartdns.SmartDns.evictCache(300000L);
            }

            // The thread is started only once per player, even across core rebuilds.
            if (this.playerThread == null && this.playerHandler == null) {
                (this.playerThread = new HandlerThread("BasePlayer")).start();
                this.playerHandler = new Handler(this.playerThread.getLooper());
            }

            this.logger.debug(this, "createPlayer success.");
        }
        catch (Exception ex) {
            // An exception ends creation early, and the settings after the failing call are not
            // applied.
            this.logger.error(this, "createPlayer fail: " + ex.getMessage());
        }
    }

    /**
     * Core callback, also called by play() and surfaceDestroyed, that rebuilds the core and
     * replays currentUrl. The work is posted to mHandler, so it runs on the handler's thread after
     * the caller returns.
     */
    @Override
    public void eventHardwareAccelerationError() {
        final Handler mHandler = this.mHandler;
        final Runnable r = new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // With no surface, or with a paused start, the core is only released. Otherwise
                // the position is saved, the core is released, and hardware acceleration is turned
                // off and stored in preferences, where the constructor of later players reads it.
                if (surfaceGone || startPaused) {
                    logger.debug(this, "eventHardwareAccelerationError: release player");
                    releaseVlc();
                }
                else {
                    if (seekTime == 0L) {
                        synchronized (BasePlayer.class) {
                            seekTime = getTime();
                        }
                    }
                    logger.debug(this, "eventHardwareAccelerationError: release player");
                    releaseVlc();
                    // Set after releaseVlc, which resets the field to -1, so the next createPlayer
                    // uses 0.
                    hardwareAcceleration = 0;
                    // commit writes the preference synchronously on this thread.
                    final SharedPreferences.Editor edit = preferences.edit();
                    edit.putInt("hardwareAcceleration", hardwareAcceleration);
                    edit.commit();
                }
                logger.debug(this, "eventHardwareAccelerationError: playUrl:" + currentUrl);
                // playUrl creates a new core; with no surface and startPaused false it only stores
                // the URL for surfaceCreated.
                playUrl(currentUrl, startPaused);
            }
        };
        mHandler.postDelayed(r, 0L);
    }

    /**
     * Tears down an initialized core in a fixed order: stop with statistics, then drop queued
     * messages and unregister from EventHandler so no late event reaches this player. It then
     * detaches the surface, closes audio, destroys the core and clears vlcPlayer. Without an
     * initialized core it does nothing.
     */
    private void releaseVlc() {
        if (this.vlcPlayer == null || !this.vlcPlayer.isInitialize()) {
            return;
        }
        synchronized (BasePlayer.class) {
            // Resets hardware acceleration to the default for the next core. A caller can set it
            // afterwards, as eventHardwareAccelerationError does.
            this.hardwareAcceleration = -1;
            this.stopPlayback();
            this.mHandler.removeCallbacksAndMessages(null);
            EventHandler.getInstance().removeHandler(this.mHandler);
            this.vlcPlayer.eventVideoPlayerActivityCreated(false);
            this.logger.debug(this, "------detachSurface-----");
            this.vlcPlayer.detachSurface();
            this.logger.debug(this, "------closeAout-----");
            this.vlcPlayer.closeAout();
            this.logger.debug(this, "------destroy---begin--");
            this.vlcPlayer.destroy();
            this.logger.debug(this, "------destroy---end--");

            if (DEBUG_BUFFER_ENABLED)
                this.vlcPlayer.stopDebugBufferSafe();

            // With vlcPlayer null, every method that tests it does nothing until playUrl or
            // surfaceCreated creates a new core.
            this.vlcPlayer = null;
        }
    }

    /**
     * Full teardown: the core, every queued message, and the HandlerThread. PlayerLogger is used only
     * through static calls, so closing it here does not apply to this instance alone
     */
    public void releasePlayer() {
        this.logger.debug(this, "releasePlayer cmd call, player has been released");
        this.releaseVlc();
        // Repeated here because releaseVlc returns early when there is no initialized core.
        this.mHandler.removeCallbacksAndMessages(null);
        if (this.playerThread != null) {
            this.playerHandler.removeCallbacksAndMessages(null);
            this.playerThread.quit();
            this.playerThread = null;
            this.playerHandler = null;
        }

        PlayerLogger.close();
    }

    /**
     * Core callback with the decoded size, the visible size and the sample aspect ratio. Zero
     * sizes are ignored; otherwise the values are stored and a layout update is posted, so
     * updateSurfaceLayout runs on the handler thread.
     */
    @Override
    public void setSurfaceLayout(final int mVideoWidth, final int mVideoHeight, final int displayWidth, final int displayHeight, final int sarNumerator, final int sarDenominator) {
        if (mVideoWidth * mVideoHeight == 0 || displayWidth * displayHeight == 0) {
            return;
        }
        logger.debug(this, "setSurfaceLayout: " + mVideoWidth + "x" + mVideoHeight + " .preview layout = " + this.mVideoWidth + "x" + this.mVideoHeight);
        // Records whether the decoded size changed before the fields are overwritten.
        final boolean b = mVideoWidth != this.mVideoWidth || mVideoHeight != this.mVideoHeight;
        this.mVideoHeight = mVideoHeight;
        this.mVideoWidth = mVideoWidth;
        this.displayHeight = displayHeight;
        this.displayWidth = displayWidth;
        this.sarNumerator = sarNumerator;
        this.sarDenominator = sarDenominator;

        Message msg = this.mHandler.obtainMessage(MSG_UPDATE_LAYOUT);
        this.mHandler.sendMessage(msg);

        // A size change reaches the listener as EVENT_VIDEO_SIZE_UPLOAD, held back while a surface
        // reset is pending. arg1 is the SAR-adjusted width. Example: 720x576 with SAR 16:15 sends
        // 768 and 576.
        if (b && !surfaceResetPending) {
            msg = mHandler.obtainMessage(MSG_UPLOAD_SIZE);
            msg.arg1 = (int)((double)mVideoWidth * this.sarNumerator / this.sarDenominator);
            msg.arg2 = mVideoHeight;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Core callback returning 1 before Android ICS with a surface and a nonzero size, and 0 before
     * ICS with a surface but a zero size. It returns -1 on ICS or later, or with no surface.
     */
    @Override
    public int configureSurface(final Surface surface, final int width, final int height, final int chroma) {
        if (!LibVlcUtil.isICSOrLater() && surface != null) {
            if (width * height != 0) {
                this.logger.debug(this, "configureSurface: " + width + "x" + height);
                return 1;
            }
            return 0;
        }
        return -1;
    }

    /**
     * Stores the new surface, makes sure a core exists, attaches the surface, then runs any play
     * that playUrl deferred.
     */
    public void surfaceCreated(final Surface surface) {
        this.surface = surface;
        synchronized (BasePlayer.class) {
            this.logger.debug(this, "surface created:create player");
            this.createPlayer();
        }
        if (this.vlcPlayer != null) {
            // Detaches any earlier surface before attaching this one.
            vlcPlayer.detachSurface();
            vlcPlayer.attachSurface(this.surface, this);
        }
        // Runs the play that playUrl deferred for lack of a surface, with its stored start-paused
        // flag.
        if (this.pendingPlay && this.currentUrl != null) {
            this.logger.debug(this, "surface created:play url: " + this.currentUrl);
            this.playUrl(this.currentUrl, this.startPaused);
            this.pendingPlay = false;
        }
        else {
            this.logger.debug(this, "surface created");
        }
    }

    /**
     * Surface size callback; only the second and third int arguments are used. The size is
     * recorded only while it is unknown (0), so later changes are ignored until resetSurfaceView
     * or updateView. A layout update is requested when the video size is known.
     */
    public void onSurfaceChanged(final Surface s, final int n, final int n2, final int n3) {
        if (this.mSurfaceWidth == 0) {
            this.mSurfaceWidth = n2;
        }
        if (this.mSurfaceHeight == 0) {
            this.mSurfaceHeight = n3;
        }

        this.onConfigurationChanged();
        this.logger.debug(this, "surface changed:mSurfaceHeight=" + this.mSurfaceHeight + " mSurfaceWidth=" + this.mSurfaceWidth + " width=" + n2 + " height=" + n3 + " resetSufaceView=" + this.surfaceResetPending);
        // After resetSurfaceView, the new size reaches the listener as EVENT_VIDEO_REAL_SIZE and
        // the reset is marked done.
        if (this.surfaceResetPending) {
            final Message obtainMessage = this.mHandler.obtainMessage(MSG_SURFACE_SIZE);
            obtainMessage.arg1 = n2;
            obtainMessage.arg2 = n3;
            this.mHandler.sendMessage(obtainMessage);
            this.surfaceResetPending = false;
        }
    }

    /**
     * Saves the play position and marks the surface gone. During a surface reset the reference is
     * kept and, before ICS, the core is rebuilt. Otherwise the surface is dropped so that later
     * plays wait for surfaceCreated.
     */
    public void surfaceDestroyed(final Surface surface) {
        this.logger.debug(this, "surfaceDestroyed");
        this.seekTime = this.getTime();
        this.surfaceGone = true;
        if (this.surfaceResetPending) {
            if (!this.isICSOrLater()) {
                this.eventHardwareAccelerationError();
            }
        }
        else {
            this.surface = null;
        }
    }

    /**
     * Prepares for a new surface. It clears the known size so onSurfaceChanged records the new
     * one, and sets the flag that surfaceDestroyed, onSurfaceChanged and setSurfaceLayout read.
     */
    public void resetSurfaceView() {
        this.logger.debug(this, "resetSurfaceView called");
        this.surfaceResetPending = true;
        this.mSurfaceWidth = 0;
        this.mSurfaceHeight = 0;
    }

    /**
     * Overrides the surface size that the layout uses. The last two arguments are not used, and no
     * layout update is posted.
     */
    public void updateView(final int mSurfaceWidth, final int mSurfaceHeight, final int n, final int n2) {
        this.logger.debug(this, "updateView called");
        this.mSurfaceWidth = mSurfaceWidth;
        this.mSurfaceHeight = mSurfaceHeight;
    }

    public View getView() {
        return null;
    }

    /**
     * Posts a layout update only once the video size is known; until then setSurfaceLayout posts
     * one when the size arrives.
     */
    public void onConfigurationChanged() {
        if (this.mVideoWidth * this.mVideoHeight != 0) {
            this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG_UPDATE_LAYOUT));
        }
    }

    /**
     * Switches between full view and best fit. The mode applies at the next layout update, and its
     * rotate filter at the next play.
     */
    public void setFullViewFlag(final boolean b) {
        this.logger.debug(this, "setFullViewMode:flag=" + b);

        viewMode = b  ? SCALE_FULL_VIEW : SCALE_BEST_FIT;
    }

    public void setFullViewWithRotate(final boolean b, final boolean b2) {
        this.logger.debug(this, "setFullViewMode:flag=" + b + ",rotate=" + b2);
        viewMode = b  ? SCALE_FULL_VIEW : SCALE_BEST_FIT;
        this.rotate = b2;
    }

    /**
     * Like setFullViewWithRotate, and also sets horizontal, which makes full view always fit the
     * width.
     */
    public void setFullViewWithOrientation(final boolean b, final boolean b2, final boolean b3) {
        this.logger.debug(this, "setFullViewMode:flag=" + b + ",rotate=" + b2 + ",horizontal=" + b3);
        viewMode = b  ? SCALE_FULL_VIEW : SCALE_BEST_FIT;
        this.rotate = b2;
        this.horizontal = b3;
    }

    /**
     * Must be set before any layout runs, because both layout methods call it without a null test.
     */
    public void setSurfaceLayoutListener(final SurfaceLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    protected int getFormat() {
        return this.format;
    }

    public void setMessageListener(final OnMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Stores the app id and passes it on to the reporter when statistics are active.
     */
    public void updateAppid(final String appid) {
        if (this.statisticsActive && this.statisticsClient != null) {
            this.statisticsClient.setAppid(appid);
        }
        this.appid = appid;
        PlayerLogger.debug(this, "updateAppid: " + appid);
    }

    /**
     * Sets up statistics. It reads the app version, configures the shared statistics API if
     * statApi is still null, builds a PlayerReporter with device and app details, and records uid,
     * app id and the trace prefix. Reports stay off until it completes.
     */
    public void initStatistics(final int statType, final long uid, final String appid, final int n, String devId) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException ex) {
            // If the package info cannot be read, statistics stay inactive.
            ex.printStackTrace();
            return;
        }
        String appVersion;
        if (packageInfo != null) {
            appVersion = packageInfo.versionName;
        }
        else {
            appVersion = "";
        }
        // appKey stays empty when statApi already exists, so only the call that creates the API
        // passes the key to PlayerReporter.init.
        String appKey = "";
        this.statType = statType;
        if (this.statisticsEnabled && BasePlayer.statApi == null) {
            appKey = "YOUR_HIIDO_APP_KEY";
            final com.yy.hiidostatis.api.f hiidoConfig = new com.yy.hiidostatis.api.f();
            hiidoConfig.eM("YOUR_HIIDO_APP_KEY");
            hiidoConfig.setFrom("webplayersdk");
            BasePlayer.statApi = HiidoSDK.BL().BU();
            BasePlayer.statApi.a(this.activity.getApplicationContext(), hiidoConfig);
        }
        // Without a device id one comes from DeviceUtils, and that id becomes the prefix of every
        // trace id.
        if (devId == null) {
            devId = DeviceUtils.getDeviceId(this.activity.getApplicationContext());
        }
        (this.statisticsClient = new PlayerReporter(this.activity.getApplicationContext())).init(statType, uid, Build.VERSION.RELEASE, Build.MODEL, devId, appid, appVersion, BasePlayer.VERSION, appKey);
        this.tracePrefix = devId;
        this.uid = uid;
        this.appid = appid;
        this.statisticsActive = true;
        PlayerLogger.debug(this, "initPlayerStatistics OK, appid:" + appid);
    }

    /**
     * Updates the uid used in trace ids and, when statistics are active, in the reporter.
     */
    public void setUid(final long uid) {
        if (this.statisticsActive && this.statisticsClient != null) {
            this.statisticsClient.setUid(uid);
        }
        PlayerLogger.debug(this, "updateUID: " + (this.uid = uid));
    }

    /**
     * Both shortcuts call initPlayerLog with a debug buffer size of 2; initLog also turns the
     * core's log buffer on.
     */
    public boolean initLog(final String s, final String s2) {
        return this.initPlayerLog(s, s2, true, 2);
    }

    public boolean initLogWithFlag(final String s, final String s2, final boolean b) {
        return this.initPlayerLog(s, s2, b, 2);
    }

    /**
     * Passes s and the file name to PlayerLogger.init. On success the two static debug-buffer
     * settings are set for every player and take effect when a core is next created.
     */
    public boolean initPlayerLog(final String s, final String logFileName, final boolean b, final int n) {
        final PlayerLogger.LogConfig logConfig = new PlayerLogger.LogConfig();
        logConfig.maxFileSize = 2097152;
        logConfig.fileName = logFileName;
        // The level is fixed at 2 whatever the arguments, with maxFileSize 2097152.
        logConfig.level = 2;
        if (PlayerLogger.init(s, logConfig)) {
            PlayerLogger.debug(this, "initPlayerLog OK, log_file:" + logFileName + " playcore_log:" + b);
            BasePlayer.DEBUG_BUFFER_ENABLED = b;
            BasePlayer.DEBUG_BUFFER_SIZE = n;
            return true;
        }
        return false;
    }

    /**
     * Read by createPlayer, so it applies to the next core created.
     */
    public void useHttpDns(final boolean useHttpDns) {
        PlayerLogger.debug(this, "fgUseHttpDns: " + (this.useHttpDns = useHttpDns));
    }

    /**
     * Read by internalPlayUrl at the next play, with no range check. For cacheable URLs, values
     * other than 2 and 3 go to the core unchanged.
     */
    public void setCacheMode(final int cacheMode) {
        this.cacheMode = cacheMode;
    }

    /**
     * Returns the mode the core holds, which can differ from the one set here. Modes 2 and 3 are
     * both given to the core as 2, and non-cacheable URLs as 0.
     */
    public int getCacheMode() {
        if (this.vlcPlayer != null) {
            return this.vlcPlayer.getCacheMode();
        }
        return 0;
    }

    /**
     * Read at the next play to choose the core's filter flag.
     */
    public void setFilterEnabled(final boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public boolean isFilterEnabled() {
        return this.filterEnabled;
    }

    /**
     * Sets a custom view size, and needs either a finite positive scale n or a positive width and
     * height. An explicit width and height, with the last two values, go to the listener as given.
     * Otherwise all four are the video and display sizes multiplied by n.
     */
    public void setViewScale(final float n, int intValue, int intValue2, int intValue3, int intValue4) {
        if ((Float.isInfinite(n) || n <= 0.0f) && (intValue <= 0 || intValue2 <= 0)) return;
        // SCALE_CUSTOM makes updateSurfaceLayout return early, so later layout events leave this
        // size alone.
        viewMode = SCALE_CUSTOM;

        // Example: n 0.5 with video and display both 1280x720 gives 640, 360, 640, 360.
        if (intValue <= 0 || intValue2 <= 0) {
            intValue = (int)(this.mVideoWidth * n);
            intValue2 = (int)(this.mVideoHeight * n);
            intValue3 = (int)(this.displayWidth * n);
            intValue4 = (int)(this.displayHeight * n);
        }
        if (this.layoutListener != null) {
            PlayerLogger.debug(this, "set view scale mSurfaceWidth= " + this.mSurfaceWidth + " mSurfaceHeight=" + this.mSurfaceHeight + " width=" + intValue + " height=" + intValue2 + " mVideoWidth=" + this.mVideoWidth + " mVideoHeight=" + this.mVideoHeight + " scale" + n);
            this.layoutListener.updateLayout(intValue, intValue2, intValue3, intValue4);
        }
        if (this.vlcPlayer != null) {
            // Queued real-size and layout messages are dropped before the core gets the new size
            // through setScale.
            mHandler.removeMessages(MSG_SURFACE_SIZE);
            mHandler.removeMessages(MSG_UPDATE_LAYOUT);
            this.vlcPlayer.setScale(0.0f, intValue, intValue2);
        }
    }

    /**
     * Handles the class's own negative message codes and core events, which carry their event code
     * in the message data under "event".
     */
    private static class MessageDispatchHandler extends Handler
    {
        /**
         * A weak reference, so the queue cannot keep a collected player alive; messages that
         * arrive after that are ignored.
         */
        private WeakReference<BasePlayer> playerRef;

        public MessageDispatchHandler(final BasePlayer b) {
            playerRef = new WeakReference<>(b);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            BasePlayer player = playerRef.get();
            if (player != null ) {
                try {
                    // Stops the current play with its statistics and plays the resolved URL, not
                    // paused. This test stands apart from the chain below, so the message then
                    // reaches the event switch, where the absent "event" key reads as 0 and
                    // matches no case.
                    if (msg.what == MSG_PLAY_URL) {
                        player.stopPlayback();
                        player.playUrlDefault(msg.getData().getString("url"));
                    }
                    // Layout requests are skipped while the last play started paused.
                    if (msg.what == MSG_UPDATE_LAYOUT) {
                        if (!player.startPaused) {
                            player.logger.debug(this, "VideoSizeChanged");
                            player.updateSurfaceLayout();
                        }
                    }
                    else if (msg.what == MSG_SURFACE_SIZE) {
                        // Real-size report queued by onSurfaceChanged after a surface reset.
                        if (player.messageListener != null) {
                            player.message.type = BasePlayer.EVENT_VIDEO_REAL_SIZE;
                            player.message.value1 = msg.arg1;
                            player.message.value2 = msg.arg2;
                            player.logger.debug(this, "SendVideoRealSize: " + msg.arg1 + "x" + msg.arg2);
                            player.messageListener.handleMsg(player.message);
                        }
                    }
                    else if (msg.what == MSG_UPLOAD_SIZE) {
                        // Size report queued by setSurfaceLayout when the decoded size changed.
                        if (player.messageListener != null) {
                            player.message.type = BasePlayer.EVENT_VIDEO_SIZE_UPLOAD;
                            player.message.value1 = msg.arg1;
                            player.message.value2 = msg.arg2;
                            player.logger.debug(this, "VideoSizeUpload:" + msg.arg1 + "x" + msg.arg2);
                            player.messageListener.handleMsg(player.message);
                        }
                    }
                    else if (player.vlcPlayer != null) {
                        // Core events are handled only while a core exists; the case values are
                        // the core's own event codes.
                        final Bundle data = msg.getData();
                        switch (data.getInt("event")) {
                            // Core layout event, handled like MSG_UPDATE_LAYOUT.
                            case 3: {
                                if (!player.startPaused) {
                                    player.logger.debug(this, "SURFACE_LAYOUT");
                                    player.updateSurfaceLayout();
                                    break;
                                }
                                break;
                            }
                            // Playing. After a tracked pause the paused span is added to the
                            // play-time stats; otherwise the play timer starts. Example: paused at
                            // 10,000 ms and resumed at 13,500 ms adds 3,500 ms to pausedDuration.
                            case 260: {
                                player.logger.debug(this, "MediaPlayerPlaying, audio tracks:" + player.vlcPlayer.getAudioTracksCount() + " state=" + player.vlcPlayer.getPlayerState());
                                if (player.resumeAfterPause) {
                                    final PlayTimeStats timeStats = player.playTimeStats;
                                    timeStats.pausedDuration += System.currentTimeMillis() - player.playTimeStats.pauseStartTime;
                                    player.resumeAfterPause = false;
                                }
                                else {
                                    player.playTimeStats.markPlayStart();
                                }
                                // Reset so that the first buffering value after playback resumes
                                // always reaches the listener.
                                player.bufferingPercent = -1;
                                if (player.messageListener != null) {
                                    player.message.type = BasePlayer.EVENT_PLAYING;
                                    player.messageListener.handleMsg(player.message);
                                    break;
                                }
                                break;

                            }
                            // Error. It marks the play-time stats with error code 1, sends an
                            // error report when statistics are active and stops the core. The stop
                            // event that follows reports EVENT_PLAY_ERROR.
                            case 266: {
                                player.logger.debug(this, "MediaPlayerEncounteredError");
                                // Reset to the default for the next core; this event does not
                                // itself turn hardware decoding off.
                                player.hardwareAcceleration = -1;
                                player.playTimeStats.setErrorCode(1);
                                if (player.statisticsActive && player.statisticsEnabled) {
                                    final Map<String, Object> stats = player.vlcPlayer.getStats();
                                    if (stats != null) {

                                        final com.yy.hiidostatis.api.StatisContent buildPlayErrorEvent = player.statisticsClient.buildPlayErrorEvent(player.getCurrentUrl(), System.currentTimeMillis(), stats, player.vlcPlayer.getSmartDnsInfo());
                                        BasePlayer.statApi.b("webplayersdk", buildPlayErrorEvent, true, true);
                                        player.logger.debug(this, "play_fail: video_url" + player.getCurrentUrl() + ",err_code=" + buildPlayErrorEvent.get("http_err") + ",err_reason=" + buildPlayErrorEvent.get("err_reason") + ",m3u8_ip=" + buildPlayErrorEvent.get("m3u8_ip") + ",m3u8_host=" + buildPlayErrorEvent.get("m3u8_host") + ",video_ip=" + buildPlayErrorEvent.get("video_ip") + ",host=" + buildPlayErrorEvent.get("host") + ",redirect_ip=" + buildPlayErrorEvent.get("redirect_ip") + ",redirect_host=" + buildPlayErrorEvent.get("redirect_host") + ",device=" + buildPlayErrorEvent.get("device") + ",dns_client_ip=" + buildPlayErrorEvent.get("dns_client_ip") + ",dns_server=" + buildPlayErrorEvent.get("dns_server") + "m3u8_dns_server=" + buildPlayErrorEvent.get("m3u8_dns_server"));
                                    }
                                }
                                player.internalStop();
                                // When a cache manager exists and the URL given to the core has no
                                // "http", as with the cache file path internalPlayUrl swaps in,
                                // the cache is cleared and the caller's URL is played again.
                                if (player.cacheManager != null && !player.updateMediaUrl.contains("http")) {
                                    player.logger.debug(this, "video cache:play error,retry with http url:" + player.currentUrl);
                                    player.cacheManager.cleanCache(1);
                                    player.playUrlDefault(player.currentUrl);
                                    break;
                                }
                                break;
                            }
                            // Paused. The pause start is recorded for the next playing event.
                            // Without statistics resumeAfterPause stays false, so resuming
                            // restarts the play timer.
                            case 261: {
                                player.logger.debug(this, "MediaPlayerPaused");
                                player.playTimeStats.pauseStartTime = System.currentTimeMillis();
                                if (player.statisticsActive) {
                                    player.resumeAfterPause = true;
                                }
                                if (player.messageListener != null) {
                                    player.message.type = BasePlayer.EVENT_PLAY_PAUSED;
                                    player.messageListener.handleMsg(player.message);
                                    break;
                                }
                                break;
                            }
                            // Stopped. It picks the message type, with error before end before
                            // plain stop, finishes statistics for a play that started without
                            // error, and flushes the log.
                            case 262: {
                                player.logger.debug(this, "MediaPlayerStopped");
                                if (player.vlcPlayer != null && BasePlayer.DEBUG_BUFFER_ENABLED) {
                                    player.logger.debug(this, player.vlcPlayer.getBufferContent());
                                    player.vlcPlayer.clearBuffer();
                                }
                                player.message.type = BasePlayer.EVENT_PLAY_STOPPED;
                                if (player.playTimeStats.getErrorCode() != 0) {
                                    player.message.type = BasePlayer.EVENT_PLAY_ERROR;
                                }
                                else if (player.endReached) {
                                    player.message.type = BasePlayer.EVENT_PLAY_END;
                                    player.endReached = false;
                                }
                                // stopPlayback resets the timer's start to 0, so a stop it caused
                                // does not finish the statistics a second time here.
                                if (player.message.type != BasePlayer.EVENT_PLAY_ERROR && player.playTimeStats.getStartTime() != 0L) {
                                    player.playStartStats.finish();
                                    player.bufferStats.reportStop();
                                    player.playTimeStats.finishPlayStats();
                                }
                                if (player.messageListener != null) {
                                    player.messageListener.handleMsg(player.message);
                                }
                                PlayerLogger.flush();
                                break;
                            }
                            // End reached. Within 2000 of the length in the units getTime and
                            // getLength use, the exit reason becomes 1 and the listener gets a
                            // last time-changed event at the full length. Example: time 58,700 and
                            // length 60,000 differ by 1,300, so value1 is sent as 60,000.
                            case 265: {
                                player.logger.debug(this, "MediaPlayerEndReached");
                                player.hardwareAcceleration = -1;
                                player.message.value1 = player.getTime();
                                player.message.value2 = player.getLength();
                                if (player.message.value2 - player.message.value1 < 2000L) {
                                    player.playTimeStats.setExitReason(1);
                                    if (player.messageListener != null) {
                                        player.message.type = BasePlayer.EVENT_PLAY_TIME_CHANGED;
                                        // The field was set to -1 at the start of this case, so
                                        // this test passes unless another thread changed it in
                                        // between.
                                        if (player.hardwareAcceleration == -1) {
                                            player.message.value1 = player.message.value2;
                                            player.messageListener.handleMsg(player.message);
                                        }
                                    }
                                }
                                // The stop event that internalStop triggers reads this flag and
                                // reports EVENT_PLAY_END.
                                player.endReached = true;
                                player.internalStop();
                                break;
                            }
                            case 1792: {
                                player.logger.debug(this, "MediaPlayerFirstPicture");
                                if (player.messageListener != null) {
                                    player.message.type = BasePlayer.EVENT_FIRST_PICTURE;
                                    player.messageListener.handleMsg(player.message);
                                    break;
                                }
                                break;
                            }
                            // Only tells the listener, as EVENT_PLAY_HARD_DECODER_ERROR; the
                            // rebuild without hardware decoding runs through
                            // eventHardwareAccelerationError, not here.
                            case 12288: {
                                player.logger.debug(this, "HardwareAccelerationError");
                                if (player.messageListener != null) {
                                    player.message.type = BasePlayer.EVENT_PLAY_HARD_DECODER_ERROR;
                                    player.messageListener.handleMsg(player.message);
                                    break;
                                }
                                break;
                            }
                            // Seek point: marks the seek tracker so that the next buffering event
                            // counts as seek buffering.
                            case 1550: {
                                player.logger.debug(this, "MediaPlayerSeekPoint:" + data.getLong("data"));
                                player.seekBufferStats.setSeeking(true);
                                break;
                            }
                            // The content length goes to the cache manager when there is one.
                            case 1556: {
                                final long contentLength = data.getLong("content_length");
                                player.logger.debug(this, "MediaPlayerContentLength :" + contentLength);
                                if (player.cacheManager != null) {
                                    player.cacheManager.setContentLength(contentLength);
                                    break;
                                }
                                break;
                            }
                            // Only for cacheable URLs. In mode 2 the event data goes to the
                            // listener as EVENT_TRACK_INFO. In mode 3 it goes to the cache thread
                            // as message 2 while that thread is alive, and other modes drop it.
                            case 1554: {
                                if (VideoCacheManager.isCacheable(player.currentUrl)) {
                                    if (player.cacheMode == 2) {
                                        if (player.messageListener != null) {
                                            player.message.type = EVENT_TRACK_INFO;
                                            player.message.data = data;
                                            player.messageListener.handleMsg(player.message);
                                            break;
                                        }
                                    }
                                    else {
                                        if (player.cacheMode == 3) {
                                            final Message obtain = Message.obtain();
                                            obtain.what = 2;
                                            obtain.setData(data);
                                            final Handler cacheHandler = player.cacheManager.getCacheHandler();
                                            if (cacheHandler != null) {
                                                cacheHandler.sendMessage(obtain);
                                                break;
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            // The log line treats the value as Kib/s; it is stored multiplied by
                            // 1024. Example: 800 logs 100 KB/s and stores 819,200.
                            case 1549: {
                                final int int1 = data.getInt("data");
                                player.logger.debug(this, "MediaPlayerPrebufferBitRate:" + int1 + "Kib/s, " + int1 / 8 + "KB/s");
                                player.playStartStats.setPrebufferBitrate(int1 * 1024);
                                break;
                            }
                            // Buffering finished: the duration is saved and added to the total
                            // buffer time. The first one before the start report completes the
                            // start statistics. Later ones count as mid-play buffering, or as seek
                            // buffering right after a seek point, which also ends the seek.
                            case 1548: {
                                player.logger.debug(this, "MediaPlayerDecorderDelay:" + data.getLong("decorder") + " buffering time:" + data.getLong("buffering") + " state=" + player.vlcPlayer.getPlayerState());
                                final long long2 = data.getLong("buffering");
                                player.setSavedTime(long2);
                                player.playTimeStats.addBufferTime(long2);

                                // setStats and setBufferingTime together can complete
                                // PlayStartStats and send the start report.
                                if (!player.playStartStats.isReported()) {
                                    player.playStartStats.setStats(player.vlcPlayer.getStats());
                                    player.playStartStats.setBufferingTime((int)long2);
                                    player.playRecord.setFirstBufferTime(long2);
                                }
                                else {
                                    if (!player.seekBufferStats.isSeeking()) {
                                        player.bufferStats.addBufferPosition(player.getTime());
                                        player.bufferStats.addBufferTime(long2);
                                        player.playTimeStats.addMidBufferTime(long2);
                                        player.playRecord.increaseBufferCount();
                                    }
                                    else {
                                        player.seekBufferStats.setStatsSnapshot(player.vlcPlayer.getStats());
                                        player.seekBufferStats.addBufferTime(long2);
                                        player.seekBufferStats.setSeeking(false);
                                    }
                                }
                                break;
                            }
                            // Time changed, forwarded only while playing smoothly. value1 is the
                            // position and value2 the core's canplaytime, or 0 in cache mode 3
                            // once the cache thread is gone. Then a saved seek position is applied
                            // once.
                            case 267: {
                                if (player.messageListener != null && player.isSmoothPlaying()) {
                                    player.message.type = BasePlayer.EVENT_PLAY_TIME_CHANGED;
                                    player.message.value1 = data.getLong("data");

                                    if (VideoCacheManager.isCacheable(player.currentUrl) && player.cacheMode == 3 && player.cacheManager.getCacheHandler() == null) {
                                        player.message.value2 = 0L;
                                    }
                                    else {
                                        player.message.value2 = data.getLong("canplaytime");
                                    }
                                    player.messageListener.handleMsg(player.message);
                                }
                                // A position saved by surfaceDestroyed, play, a rebuild or setTime
                                // is applied at this first time update and then cleared.
                                if (player.seekTime > 0L) {
                                    player.setTime(player.seekTime);
                                    player.seekTime = 0L;
                                    break;
                                }
                                break;
                            }
                            case 259: {
                                final float float1 = data.getFloat("data");
                                // At 0% or below outside a seek, a buffer snapshot is taken for
                                // the rate reports.
                                if (!player.seekBufferStats.isSeeking() && float1 <= 0.0f) {
                                    player.bufferStats.recordSnapshot(player.vlcPlayer.getStats(), player.getLength(), player.getTime());
                                }
                                // The value is truncated before the test, so 19.6 is not logged
                                // and 20.2 is.
                                if ((int)float1 % 20 == 0) {
                                    player.logger.debug(this, "player buffering :" + data.getFloat("data") + "% state=" + player.vlcPlayer.getPlayerState());
                                }
                                // Only a change in the whole-number percentage reaches the
                                // listener, so 45.1 then 45.9 produce one message.
                                if (player.messageListener != null && player.bufferingPercent != (int)float1) {
                                    player.bufferingPercent = (int)float1;
                                    player.message.type = BasePlayer.EVENT_PLAY_BUFFERING;
                                    player.message.value1 = (long)data.getFloat("data");
                                    player.messageListener.handleMsg(player.message);
                                    break;
                                }
                                break;
                            }
                            // Stats update. The stats map feeds a buffer snapshot, and until a
                            // video track is found the track list is read. The first track of type
                            // 1 gives the start report its width and height.
                            case 1551: {
                                player.latestStats = player.vlcPlayer.getStats();
                                player.bufferStats.recordSnapshot(player.latestStats, player.getLength(), player.getTime());
                                if (!player.trackInfoRead) {
                                    final TrackInfo[] tracksInfo = player.vlcPlayer.readTracksInfoInternal();
                                    if (tracksInfo != null) {
                                        for (int i = 0; i < tracksInfo.length; ++i) {
                                            final TrackInfo trackInfo = tracksInfo[i];
                                            if (trackInfo.Type == 1) {
                                                player.playStartStats.setWidth(trackInfo.Width);
                                                player.playStartStats.setHeight(trackInfo.Height);
                                                player.trackInfoRead = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                catch (Exception ex) {
                    // Any exception in a handler branch is logged and swallowed, so one bad event
                    // does not stop later messages.
                    ex.printStackTrace();
                    player.logger.error(this, "baseplayer error: " + ex.toString());
                }
            }
        }
    }

    /**
     * Called on mHandler's thread with the shared PlayerMessage, whose type is one of the EVENT_*
     * values.
     */
    public interface OnMessageListener {
        void handleMsg(final PlayerMessage msg);
    }
    
    /**
     * Mutable event record. value1 and value2 carry positions, sizes or a percentage depending on
     * type, and data carries the bundle for EVENT_TRACK_INFO.
     */
    public class PlayerMessage {
        public long value1;
        public long value2;
        public String text;
        public Bundle data;
        public int type;

        public PlayerMessage() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    
    /**
     * Receives the computed width and height followed by the display width and height;
     * setViewScale passes its own four values instead.
     */
    interface SurfaceLayoutListener
    {
        void updateLayout(final int p0, final int p1, final int p2, final int p3);
    }
    
    /**
     * When the debug buffer is on, drains the core's buffered output into PlayerLogger before each
     * line, so core output is logged ahead of the line that triggered it
     */
    private class BufferedLogger {
        private BufferedLogger() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void debug(final Object o, final String s, final Object... args) {
            // Flushes the player core's debug buffer into the log first
            if (BasePlayer.DEBUG_BUFFER_ENABLED && BasePlayer.this.vlcPlayer != null) {
                final String bufferContent = BasePlayer.this.vlcPlayer.getBufferContent();
                BasePlayer.this.vlcPlayer.clearBuffer();
                if (bufferContent != null && !bufferContent.equals("")) {
                    try {
                        PlayerLogger.debug(this, new StringBuffer("\r\n").append(bufferContent).toString());
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            PlayerLogger.debug(o, s, args);
        }
        
        /**
         * Same draining as debug, but both the drained text and the caller's line go to
         * PlayerLogger.error.
         */
        public void error(final Object o, final String s, final Object... args) {
            if (BasePlayer.DEBUG_BUFFER_ENABLED && BasePlayer.this.vlcPlayer != null) {
                final String bufferContent = BasePlayer.this.vlcPlayer.getBufferContent();
                BasePlayer.this.vlcPlayer.clearBuffer();
                if (bufferContent != null && !bufferContent.equals("")) {
                    try {
                        PlayerLogger.error(this, new StringBuffer("\r\n").append(bufferContent).toString());
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            PlayerLogger.error(o, s, args);
        }
    }
    
    /**
     * Buffering tracker with two modes. Plain mode keeps two alternating stats snapshots and
     * reports buffering totals with per-second rates; seek mode keeps one stats snapshot and
     * reports seek buffering. Reports go out at most once a minute unless seeking, and reportStop
     * flushes what is left.
     */
    private class BufferStats
    {
        private long bufferTime = 0L;
        private long lastReportTime = 0L;
        private boolean reported = false;
        private long bufferCount = 0L;
        private boolean seeking = false;
        private boolean seekMode = false;
        /**
         * Two slots under the keys "0" and "1". The seek-mode constructor leaves this null, and
         * seek mode never reads it.
         */
        private Map<String, BufferSnapshot> snapshots;
        private int index = 0;
        /**
         * Play position of the last snapshot, used to keep snapshots at least 50 apart.
         */
        private long lastSnapshotTime = 0L;
        private Map<String, Object> statsSnapshot;
        /**
         * Comma-separated play positions of mid-play buffering, cleared after a report is built.
         * Example: 12000,45000.
         */
        private String bufferPositions = "";

        public BufferStats() {
            this.reported = false;
            this.bufferCount = 0L;
            this.lastReportTime = 0L;
            this.snapshots = new HashMap<>();
        }
        
        /**
         * Seek-mode constructor; the no-argument one builds the plain tracker with its snapshot
         * map.
         */
        public BufferStats(final boolean seekMode) {
            this.seekMode = seekMode;
            this.reported = false;
            this.bufferCount = 0L;
            this.lastReportTime = 0L;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        
        public void recordSnapshot(final Map<String, Object> map, final long length, final long time) {
            // Keeps two alternating snapshots, at least 50 ms of play time apart
            if (!this.seekMode && (map.get("connTime") != null ? ((Long)map.get("connTime")).intValue() : 0) > 0 && time - this.lastSnapshotTime >= 50L) {
                // Snapshots are taken only once the stats show a positive connTime. Slots fill 0,
                // 1, 0, 1, so they always hold the latest two. Example: accepted snapshots at
                // 1000, 1060 and 1120 leave 1120 in slot 0 and 1060 in slot 1, while one at 1040
                // after 1000 is skipped.
                if (this.index == 0) {
                    if (this.snapshots.get(String.valueOf(this.index)) == null) {
                        this.snapshots.put(String.valueOf(this.index), new BufferSnapshot());
                    }
                    this.snapshots.get(String.valueOf(this.index)).updateSnapshot(map, length, time);
                    ++this.index;
                }
                else if (this.index == 1) {
                    if (this.snapshots.get(String.valueOf(this.index)) == null) {
                        this.snapshots.put(String.valueOf(this.index), new BufferSnapshot());
                    }
                    this.snapshots.get(String.valueOf(this.index)).updateSnapshot(map, length, time);
                    this.index = 0;
                }
                this.lastSnapshotTime = time;
            }
        }
        
        /**
         * An empty map is ignored, so the last non-empty stats remain for the seek report.
         */
        public void setStatsSnapshot(final Map<String, Object> statsSnapshot) {
            if (!statsSnapshot.isEmpty()) {
                this.statsSnapshot = statsSnapshot;
            }
        }
        
        public boolean isSeeking() {
            return this.seeking;
        }
        
        public void setSeeking(final boolean seeking) {
            this.seeking = seeking;
        }
        
        /**
         * Flushes buffering that addBufferTime held back; nothing is sent when every buffering was
         * already reported.
         */
        public void reportStop() {
            if (this.bufferCount > 0L && !this.reported) {
                this.reportBuffering();
                this.reported = true;
                this.lastReportTime = System.currentTimeMillis();
                this.bufferTime = 0L;
                this.bufferCount = 0L;
            }
        }
        
        public void addBufferPosition(final long n) {
            if (this.bufferPositions.equals("")) {
                this.bufferPositions = "" + n;
            }
            else {
                this.bufferPositions = this.bufferPositions + "," + n;
            }
        }
        
        /**
         * Example: the first buffering is reported at once. Buffering 20 s and 40 s later is held,
         * and one 70 s after the first report sends the three summed.
         */
        public void addBufferTime(final long n) {
            this.bufferTime += n;
            ++this.bufferCount;
            // Reports at most once a minute unless a seek is in progress
            if (this.lastReportTime == 0L || System.currentTimeMillis() - this.lastReportTime >= 60000L || this.seeking) {
                this.reportBuffering();
                this.reported = true;
                this.lastReportTime = System.currentTimeMillis();
                this.bufferTime = 0L;
                this.bufferCount = 0L;
            }
            else {
                // Marks buffering as waiting for a later report or for reportStop.
                this.reported = false;
            }
        }
        
        /**
         * Sends one buffering event, but only while statistics are active; the callers reset the
         * counters.
         */
        private void reportBuffering() {
            if (BasePlayer.this.statisticsActive && BasePlayer.this.statisticsEnabled) {
                if (this.seekMode) {
                    final com.yy.hiidostatis.api.StatisContent seekEvent = BasePlayer.this.statisticsClient.buildSeekEvent((int)this.bufferTime, (int)this.bufferCount, this.statsSnapshot, BasePlayer.this.vlcPlayer.getSmartDnsInfo());
                    if (seekEvent != null) {
                        BasePlayer.statApi.b("webplayersdk", seekEvent, true, true);
                        PlayerLogger.debug(this, "play_seek: videoip=" + seekEvent.get("video_ip") + " bufferingtime=" + this.bufferTime + " dns_client_ip=" + seekEvent.get("dns_client_ip") + " dnsTime=" + seekEvent.get("dns_time") + " redirectDnsTime=" + seekEvent.get("redirect_dns_time") + " conn_time=" + seekEvent.get("conn_time") + " redirect_conn_time=" + seekEvent.get("redirect_conn_time") + " rtt_time=" + seekEvent.get("rtt_time") + " redirect_rtt_time=" + seekEvent.get("redirect_rtt_time") + " video_get_time=" + seekEvent.get("video_get_time") + " video_dl_size=" + seekEvent.get("video_dl_size"));
                        // Stat type 3 also uploads the seek event through StatisticsUploader.
                        if (BasePlayer.this.statType == 3) {
                            StatisticsUploader.upload(seekEvent, BasePlayer.this.getCurrentUrl());
                        }
                    }
                }
                else {
                    final BufferSnapshot bufferSnapshot = this.snapshots.get(String.valueOf(0));
                    final BufferSnapshot bufferSnapshot2 = this.snapshots.get(String.valueOf(1));
                    // Without any snapshot there are no rates to compute, so nothing is reported.
                    if (bufferSnapshot != null || bufferSnapshot2 != null) {
                        long elapsed;
                        int readBytes;
                        int playedAudio;
                        int displayedPictures;
                        int demuxReadBytes;
                        int decodedAudio;
                        int decodedVideo;
                        long videoLength;
                        Map<String, Object> map;
                        if (bufferSnapshot != null && bufferSnapshot2 != null) {
                            // Rates come from the difference between the newer and the older snapshot
                            final BufferSnapshot newer = bufferSnapshot.snapshotTime > bufferSnapshot2.snapshotTime ? bufferSnapshot : bufferSnapshot2;
                            final BufferSnapshot older = newer == bufferSnapshot ? bufferSnapshot2 : bufferSnapshot;
                            // Rates are per second over the wall-clock time between the two
                            // snapshots. Example: readBytes 3,000,000 then 5,000,000, 4,000 ms
                            // apart, gives 2,000,000 × 1000 / 4000 = 500,000.
                            elapsed = newer.snapshotTime - older.snapshotTime;
                            readBytes = (Integer)newer.stats.get("readBytes") - (Integer)older.stats.get("readBytes");
                            playedAudio = (Integer)newer.stats.get("playedAbuffers") - (Integer)older.stats.get("playedAbuffers");
                            displayedPictures = (Integer)newer.stats.get("displayedPictures") - (Integer)older.stats.get("displayedPictures");
                            demuxReadBytes = (Integer)newer.stats.get("demuxReadBytes") - (Integer)older.stats.get("demuxReadBytes");
                            decodedAudio = (Integer)newer.stats.get("decodedAudio") - (Integer)older.stats.get("decodedAudio");
                            decodedVideo = (Integer)newer.stats.get("decodedVideo") - (Integer)older.stats.get("decodedVideo");
                            final long playTime = newer.playTime;
                            videoLength = newer.videoLength;
                            map = newer.stats;
                        }
                        else {
                            // A single snapshot is measured from the start of playback
                            final BufferSnapshot only = bufferSnapshot != null ? bufferSnapshot : bufferSnapshot2;
                            // With one snapshot, the time is counted from the play timer's start
                            // and the counters are taken whole.
                            elapsed = only.snapshotTime - BasePlayer.this.playTimeStats.startTime;
                            readBytes = (Integer)only.stats.get("readBytes");
                            playedAudio = (Integer)only.stats.get("playedAbuffers");
                            displayedPictures = (Integer)only.stats.get("displayedPictures");
                            demuxReadBytes = (Integer)only.stats.get("demuxReadBytes");
                            decodedAudio = (Integer)only.stats.get("decodedAudio");
                            decodedVideo = (Integer)only.stats.get("decodedVideo");
                            final long playTime = only.playTime;
                            videoLength = only.videoLength;
                            map = only.stats;
                        }
                        final com.yy.hiidostatis.api.StatisContent bufferEvent = BasePlayer.this.statisticsClient.buildBufferEvent((int)this.bufferTime, (int)this.bufferCount, (int)(readBytes * 1000L / elapsed), (int)(playedAudio * 1000L / elapsed), (int)(displayedPictures * 1000L / elapsed), (int)(demuxReadBytes * 1000L / elapsed), (int)(decodedAudio * 1000L / elapsed), (int)(decodedVideo * 1000L / elapsed), videoLength, this.bufferPositions, map, BasePlayer.this.vlcPlayer.getSmartDnsInfo());
                        if (bufferEvent != null) {
                            BasePlayer.statApi.b("webplayersdk", bufferEvent, true, true);
                            this.bufferPositions = "";
                            PlayerLogger.debug(this, "play_buffering: videoip=" + bufferEvent.get("video_ip") + " bufferingtime=" + bufferEvent.get("buf_time") + " buffering count=" + bufferEvent.get("buf_count") + " dns_client_ip=" + bufferEvent.get("dns_client_ip") + " dnsTime=" + bufferEvent.get("dns_time") + " redirectDnsTime=" + bufferEvent.get("redirect_dns_time") + " conn_time=" + bufferEvent.get("conn_time") + " redirect_conn_time=" + bufferEvent.get("redirect_conn_time") + " rtt_time=" + bufferEvent.get("rtt_time") + " redirect_rtt_time=" + bufferEvent.get("redirect_rtt_time") + " video_get_time=" + bufferEvent.get("video_get_time") + " video_dl_size=" + bufferEvent.get("video_dl_size") + " buffer_positon=" + bufferEvent.get("buffer_positon") + " video_length=" + bufferEvent.get("video_length") + " read_bytes=" + bufferEvent.get("read_bytes") + " played_audio=" + bufferEvent.get("played_audio") + " displayed_video=" + bufferEvent.get("displayed_video") + " demux_read_bytes=" + bufferEvent.get("demux_read_bytes") + " decode_audio=" + bufferEvent.get("decode_audio") + " decode_video=" + bufferEvent.get("decode_video"));
                        }
                    }
                }
            }
        }
        
        /**
         * Copy of a stats map with the wall-clock time it was taken, the media length and the play
         * position.
         */
        private class BufferSnapshot
        {
            private Map<String, Object> stats = new HashMap<>();
            private long snapshotTime = 0L;
            private long videoLength = 0L;
            private long playTime = 0L;
            
            private BufferSnapshot() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
            
            public void updateSnapshot(final Map<String, Object> map, final long videoLength, final long playTime) {
                if (!this.stats.isEmpty()) {
                    this.stats.clear();
                }
                // Copies the entries, so later changes to the core's map do not alter the
                // snapshot.
                this.stats.putAll(map);
                this.snapshotTime = System.currentTimeMillis();
                this.videoLength = videoLength;
                this.playTime = playTime;
            }
        }
    }
    
    /**
     * Play-time tracker: the playing event calls markPlayStart, buffering and pauses are added,
     * and finishPlayStats reports the smooth play time and resets.
     */
    private class PlayTimeStats
    {
        private boolean reported;
        private long startTime;
        private int errorCode;
        private int exitReason;
        /**
         * Nothing here changes it, so reportPlayStop always builds the play-progress event.
         */
        private int type = 3;
        private long smoothTime;
        private long allBufferTime;
        private long midBufferTime;
        /**
         * The paused event sets pauseStartTime, and pausedDuration sums each pause when playback
         * resumes.
         */
        private long pauseStartTime;
        private long pausedDuration;
        
        public PlayTimeStats() {
            this.startTime = 0L;
            this.smoothTime = 0L;
            this.allBufferTime = 0L;
            this.midBufferTime = 0L;
            this.reported = false;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        
        /**
         * Clears reported so that the next finishPlayStats sends a report.
         */
        public void markPlayStart() {
            this.startTime = System.currentTimeMillis();
            this.reported = false;
        }
        
        public long getStartTime() {
            return this.startTime;
        }
        
        public void addBufferTime(final long n) {
            this.allBufferTime += n;
        }
        
        public void addMidBufferTime(final long n) {
            this.midBufferTime += n;
        }
        
        public void setErrorCode(final int errorCode) {
            this.errorCode = errorCode;
        }
        
        public int getErrorCode() {
            return this.errorCode;
        }
        
        public void setExitReason(final int exitReason) {
            this.exitReason = exitReason;
        }
        
        public void finishPlayStats() {
            if (this.errorCode == 0 && this.startTime > 0L) {
                // Smooth time is the wall time since start minus buffering and pauses, floored at
                // 0. Example: stopping 100,000 ms after start with 8,000 ms of buffering and
                // 12,000 ms paused gives 80,000. With an error code it stays 0.
                if (System.currentTimeMillis() - this.startTime - this.allBufferTime - this.pausedDuration > 0L) {
                    this.smoothTime = System.currentTimeMillis() - this.startTime - this.allBufferTime - this.pausedDuration;
                }
                else {
                    this.smoothTime = 0L;
                }
            }
            // After the first call, further calls report again only once markPlayStart has cleared
            // reported.
            if (!this.reported) {
                this.reportPlayStop();
            }
            // Every field is reset, so the stopped event's startTime test fails until the next
            // play starts.
            this.startTime = 0L;
            this.smoothTime = 0L;
            this.allBufferTime = 0L;
            this.midBufferTime = 0L;
            this.errorCode = 0;
            this.exitReason = 0;
            this.reported = true;
            this.pauseStartTime = 0L;
            this.pausedDuration = 0L;
        }
        
        /**
         * Sends the play-progress event with smooth time, error code and exit reason when
         * statistics are active.
         */
        private void reportPlayStop() {
            if (BasePlayer.this.statisticsActive && BasePlayer.this.statisticsEnabled) {
                com.yy.hiidostatis.api.StatisContent statParams = null;
                if (this.type == 3) {
                    statParams = BasePlayer.this.statisticsClient.buildPlayProgressEvent(BasePlayer.this.getCurrentUrl(), 0, 0, 0, 0, (int)this.smoothTime, this.errorCode, this.exitReason);
                }
                if (statParams != null) {
                    PlayerLogger.debug(this, ((this.type == 3) ? "play_stop:" : ((this.type == 4) ? "play_pause:" : ("type=" + this.type))) + " playStartTime=" + this.startTime + " playSmoothTime=" + this.smoothTime + " midBufferTime=" + this.midBufferTime + " allBufferTime=" + this.allBufferTime + " playid=" + statParams.get("playid"));
                    BasePlayer.statApi.b("webplayersdk", statParams, true, true);
                }
            }
        }
    }
    
    /**
     * Start-up tracker. It collects width, height, a stats map and the first buffering time, and
     * sends one start report once all four are set, or at finish() with whatever it has.
     */
    private class PlayStartStats
    {
        private Map<String, Object> stats;
        private String videoUrl;
        private String traceId;
        private long startTime;
        private long bufferingTime;
        private int width;
        private int height;
        private int prebufferBitrate;
        private int statusCode;
        private boolean reported;
        private boolean widthSet;
        private boolean heightSet;
        private boolean statsSet;
        private boolean bufferingSet;
        
        public PlayStartStats() {
            this.videoUrl = "";
            this.traceId = "";
            this.startTime = 0L;
            this.width = 0;
            this.height = 0;
            this.prebufferBitrate = 0;
            this.bufferingTime = 0L;
            this.statusCode = -1;
            this.reported = false;
            this.widthSet = false;
            this.heightSet = false;
            this.statsSet = false;
            this.bufferingSet = false;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        
        public void setVideoUrl(final String videoUrl) {
            this.videoUrl = videoUrl;
        }
        
        public void setTraceId(final String traceId) {
            this.traceId = traceId;
        }
        
        public void setStartTime(final long startTime) {
            this.startTime = startTime;
        }
        
        /**
         * Empty maps are ignored.
         */
        public void setStats(final Map<String, Object> map) {
            if (!map.isEmpty()) {
                this.stats = map;
                this.statsSet = true;
                if (this.isComplete() && !this.reported) {
                    this.reportPlayStart();
                    this.reported = true;
                }
            }
        }
        
        public void setWidth(final int width) {
            if (width > 0) {
                this.width = width;
                this.widthSet = true;
                if (this.isComplete() && !this.reported) {
                    this.reportPlayStart();
                    this.reported = true;
                }
            }
        }
        
        public void setHeight(final int height) {
            if (height > 0) {
                this.height = height;
                this.heightSet = true;
                if (this.isComplete() && !this.reported) {
                    this.reportPlayStart();
                    this.reported = true;
                }
            }
        }
        
        /**
         * The bitrate is stored but is not one of the four completion conditions; it only triggers
         * the check.
         */
        public void setPrebufferBitrate(final int prebufferBitrate) {
            if (prebufferBitrate > 0) {
                this.prebufferBitrate = prebufferBitrate;
                if (this.isComplete() && !this.reported) {
                    this.reportPlayStart();
                    this.reported = true;
                }
            }
        }
        
        public boolean isReported() {
            return this.reported;
        }
        
        /**
         * Called when a play stops, and sends the report if it never went out.
         */
        public void finish() {
            if (!this.reported) {
                this.reportPlayStart();
                this.reported = true;
            }
        }
        
        /**
         * Unlike the other setters, it accepts any value, including 0.
         */
        public void setBufferingTime(final int n) {
            this.bufferingTime = n;
            this.bufferingSet = true;
            if (this.isComplete() && !this.reported) {
                this.reportPlayStart();
                this.reported = true;
            }
        }
        
        private boolean isComplete() {
            return this.widthSet && this.heightSet && this.statsSet && this.bufferingSet;
        }
        
        /**
         * Builds and sends the start report when statistics are active and the video URL is longer
         * than 5 characters. The set flags are cleared afterwards either way, and callers set
         * reported.
         */
        private void reportPlayStart() {
            if (BasePlayer.this.statisticsActive && BasePlayer.this.statisticsEnabled && this.videoUrl.length() > 5) {
                // No buffering time yet means playback never really started
                if (this.bufferingTime == 0L) {
                    // Example: finish() 9,000 ms after start with no buffering event gives
                    // bufferingTime 9,000, adds it to the play-time buffer total and reports
                    // status 7.
                    this.bufferingTime = System.currentTimeMillis() - this.startTime;
                    BasePlayer.this.playTimeStats.addBufferTime(this.bufferingTime);
                    this.statusCode = 7;
                    this.stats = BasePlayer.this.vlcPlayer.getStats();
                }
                else {
                    this.statusCode = 0;
                }
                // savedTime takes the start-up buffering time.
                BasePlayer.this.setSavedTime(this.bufferingTime);
                final com.yy.hiidostatis.api.StatisContent buildPlayStatEvent = BasePlayer.this.statisticsClient.buildPlayStatEvent(this.statusCode, this.videoUrl, this.traceId, this.startTime, this.width, this.height, (int)this.bufferingTime, 0, this.stats, BasePlayer.this.vlcPlayer.getSmartDnsInfo());
                if (buildPlayStatEvent != null) {
                    BasePlayer.statApi.b("webplayersdk", buildPlayStatEvent, true, true);
                    if (this.statusCode == 0) {
                        PlayerLogger.debug(this, "play_start: videourl=" + this.videoUrl + " videoip=" + buildPlayStatEvent.get("video_ip") + " dns_client_ip=" + buildPlayStatEvent.get("dns_client_ip") + " sdk_ver=" + buildPlayStatEvent.get("sdk_ver") + " trace_id=" + buildPlayStatEvent.get("trace_id") + " bufferingtime=" + this.bufferingTime + " downloadsize=" + buildPlayStatEvent.get("dl_size") + " downloadtime=" + buildPlayStatEvent.get("dl_time") + " dnsTime=" + buildPlayStatEvent.get("dns_time") + " m3u8dnsTime=" + buildPlayStatEvent.get("m3u8_dns_time") + " redirectDnsTime=" + buildPlayStatEvent.get("redirect_dns_time") + " m3u8Size=" + buildPlayStatEvent.get("m3u8_size") + " m3u8ConnTime=" + buildPlayStatEvent.get("m3u8_conn_time") + " m3u8RttTime=" + buildPlayStatEvent.get("m3u8_rtt_time") + " m3u8GetTime=" + buildPlayStatEvent.get("m3u8_get_time") + " conn_time=" + buildPlayStatEvent.get("conn_time") + " rtt_time=" + buildPlayStatEvent.get("rtt_time") + " redirect_conn_time=" + buildPlayStatEvent.get("redirect_conn_time") + " redirect_rtt_time=" + buildPlayStatEvent.get("redirect_rtt_time") + " bitrate=" + buildPlayStatEvent.get("bitrate") + " video_get_time=" + buildPlayStatEvent.get("video_get_time") + " demux_cost=" + buildPlayStatEvent.get("demux_cost") + " probe_cost=" + buildPlayStatEvent.get("probe_cost") + " total_process_cost=" + buildPlayStatEvent.get("total_process_cost") + " video_dl_size=" + buildPlayStatEvent.get("video_dl_size") + " m3u8_ip=" + buildPlayStatEvent.get("m3u8_ip") + " m3u8_dns_server=" + buildPlayStatEvent.get("m3u8_dns_server") + " redirect_dns_server=" + buildPlayStatEvent.get("redirect_dns_server") + " dns_server=" + buildPlayStatEvent.get("dns_server") + " dns_cache_hit=" + buildPlayStatEvent.get("dns_cache_hit") + " cdn_cache_hit=" + buildPlayStatEvent.get("cdn_cache_hit") + " http_service_time=" + buildPlayStatEvent.get("http_service_time") + " conn_timeout=" + buildPlayStatEvent.get("conn_timeout") + " m3u8_conn_timeout=" + buildPlayStatEvent.get("m3u8_conn_timeout") + " device=" + buildPlayStatEvent.get("device") + " appid=" + buildPlayStatEvent.get("appid"));
                    }
                    else {
                        PlayerLogger.debug(this, "play_pre_start: videourl=" + this.videoUrl + " videoip=" + buildPlayStatEvent.get("video_ip") + " m3u8_ip=" + buildPlayStatEvent.get("m3u8_ip") + " redirect_ip=" + buildPlayStatEvent.get("redirect_ip") + " bufferingtime=" + this.bufferingTime);
                    }
                    // Stat types 2 and 3 also upload the start report through StatisticsUploader.
                    if (BasePlayer.this.statType == 2 || BasePlayer.this.statType == 3) {
                        StatisticsUploader.upload(buildPlayStatEvent, BasePlayer.this.getCurrentUrl());
                    }
                }
            }
            this.bufferingSet = false;
            this.statsSet = false;
            this.widthSet = false;
            this.heightSet = false;
        }
    }
}
