/*
 * Streams the device screen through a ScreenLiveSession and hands the encoded frames to a
 * VideoPublisher. start builds the session and picks the capture size and encoder config from the
 * orientation and the live bitrate level. It registers this object for surface and encoder
 * callbacks and then starts capture. When the session reports its surface, a VirtualDisplay
 * mirroring the screen into that surface is created and the encoder is started. Private mode
 * releases the display and instead feeds a placeholder bitmap on a Handler loop; leaving private
 * mode recreates the display. stop releases the display and the session and cancels that loop.
 */
package com.yy.mobile.ui.screencapture.mediarecorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.duowan.mobile.entlive.R;
import com.yy.mediaframework.IEncoderListener;
import com.yy.mediaframework.base.VideoEncoderConfig;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mediaframework.screenlive.ScreenLiveSession;
import com.yy.mediaframework.screenlive.ScreenSurfaceCallback;
import com.yy.mobile.hardwareencoder.core.VideoPublisher;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.screencapture.CaptureConstant;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveConfig;
import com.garvato.core.media.EncoderResolutionConfig;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.statistic.mobilelive.EncodeFirstFrameTimecost;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 管理屏幕捕获逻辑，Android 5.0及以上版本
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureWorker implements IEncoderListener, ScreenSurfaceCallback {
    public final static String TAG = "ScreenCaptureWork";
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    /**
     * Size of the virtual display in pixels, always 1280x720 or 720x1280. The encoder size comes
     * from CaptureConstant instead.
     */
    private Point captureSize = new Point();

    /**
     * Surface owned by the session. It is null until surfaceCreated and again after
     * surfaceDestroyed, and createVirtualDisplay passes it as it is.
     */
    private Surface mSurface;

    private ScreenLiveSession liveSession;

    private Context context;

    private boolean landscape;

    /**
     * Placeholder pixels for private mode, built once and reused. imgWidth and imgHeight hold the
     * bitmap's size.
     */
    private ByteBuffer imageBuffer;
    private int imgWidth;
    private int imgHeight;

    private VideoPublisher hardwareEncoder;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the placeholder
     * runnable runs on that thread.
     */
    private Handler handler = new Handler();

    private VideoEncoderConfig mEncoderConfig;

    private final int defaultWidth = 1280;
    private final int defaultHeight = 720;

    public ScreenCaptureWorker(MediaProjection mediaProjection, Context context, boolean landscape) {
        MLogger.info(TAG, "ScreenCaptureWork()");
        this.mediaProjection = mediaProjection;
        this.context = context;
        this.landscape = landscape;
        hardwareEncoder = new VideoPublisher();
    }

    /**
     * 横竖屏切换重设分辨率
     *
     */
    public void resetResolution() {
        // Only the capture resolution changes here, and encoder settings are left alone. Call
        // setLandscape first, since this reads the landscape flag.
        if (liveSession == null) {
            MLogger.error(TAG, "resetResolution mLiveSession == null");
        } else if (liveSession != null) {
            if (landscape) {
                liveSession.setCaptureResolution(defaultWidth, defaultHeight);
            } else {
                liveSession.setCaptureResolution(defaultHeight, defaultWidth);
            }
        }
    }

    public void start() {
        CoreManager.addClient(ScreenCaptureWorker.this);
        LiveConfig config = CoreManager.getMediaCore().getLiveConfig();
        VideoEncoderConfig videoEncoderConfig = config.getVideoEncoderConfig();

        liveSession = new ScreenLiveSession(context);
        Point Pex = new Point();

        // A valid bitrate-level config overwrites the static CaptureConstant values, which other
        // code shares. Otherwise the earlier values stay in force. For example, videoBitRate 1200
        // becomes a bitRate of 1200*1024 = 1228800.
        LiveConfig liveConfig = EncoderResolutionConfig.getLiveConfig(CoreManager.getMediaCore().getLiveBitrateLevel());
        if (liveConfig != null && liveConfig.isValid()) {
            MLogger.info(TAG, "setBaseData expConfig: " + liveConfig);
            CaptureConstant.captureHeight = liveConfig.videoHeight;
            CaptureConstant.captureWidth = liveConfig.videoWidth;
            CaptureConstant.frameRate = liveConfig.videoFrameRate;
            CaptureConstant.bitRate = liveConfig.videoBitRate * 1024;
            MLogger.debug(TAG, "start() : CaptureParameter:" + CaptureConstant.describeConfig());
        }

        // The two orientations swap the axes. Landscape uses a 1280x720 display and encodes
        // captureHeight x captureWidth. Portrait uses 720x1280 and encodes captureWidth x
        // captureHeight. With captureWidth 720 and captureHeight 1280, landscape encodes 1280x720.
        if (landscape) {
            captureSize.set(defaultWidth, defaultHeight);
            Pex.set(CaptureConstant.captureHeight, CaptureConstant.captureWidth);
            mEncoderConfig = new VideoEncoderConfig(Pex.x, Pex.y, CaptureConstant.frameRate, CaptureConstant.bitRate, videoEncoderConfig.mEncodeType, videoEncoderConfig.mEncodeParameter);
            liveSession.setCaptureResolution(captureSize.x, captureSize.y);
        } else {
            captureSize.set(defaultHeight, defaultWidth);
            Pex.set(CaptureConstant.captureWidth, CaptureConstant.captureHeight);
            mEncoderConfig = new VideoEncoderConfig(Pex.x, Pex.y, CaptureConstant.frameRate, CaptureConstant.bitRate, videoEncoderConfig.mEncodeType, videoEncoderConfig.mEncodeParameter);
            liveSession.setCaptureResolution(captureSize.x, captureSize.y);
        }

        // softCodec is true when captureHardBlack equals 0. Any other value replaces the encode
        // type copied from the live config with the x264 software encoder.
        boolean softCodec = CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class).getData().captureHardBlack == 0;

        if (!softCodec) {
            //不允许硬编，改成软编
            mEncoderConfig.mEncodeType = VideoEncoderType.SOFT_ENCODER_X264;
        }

        // An adjustment already known to the media core is applied before capture starts. Later
        // values arrive through setPtsAdjustVal.
        int adjustVal = CoreManager.getMediaCore().getPtsAdjustVal();
        if (adjustVal != 0) {
            MLogger.info(TAG, "onPublisherPtsAdjustVal init adjustVal:" + adjustVal);
            liveSession.setDeltaYYPtsMillions(adjustVal);
        }

        // Callbacks are registered before startScreenCapture so that surfaceCreated and the
        // encoder events reach this object.
        liveSession.addScreenSurfaceCallback(this);
        liveSession.setEncoderListener(this);
        liveSession.setEncoderConfig(mEncoderConfig);
        liveSession.setResolutionModifyConfigs(EncoderResolutionConfig.getResolutionModifyConfigs(config.videoLevel, config.landscape), EncoderResolutionConfig.getResolutionModifyInterval());
        //是否使用硬件编码
        liveSession.setHardwareEncoderAvailable(CoreManager.getMediaCore().isHardwareEncoderAvailable());

        if (liveSession != null) {
            MLogger.debug(TAG, "start ScreenCapture isLandScape %s  pointX: %s  pointY: %s  Pex: %s  Pey: %s", landscape, captureSize.x, captureSize.y, Pex.x, Pex.y);
            // No display is created here. That waits for the session to deliver its surface in
            // surfaceCreated.
            liveSession.startScreenCapture();
        }
    }

    public void stop() {
        CoreManager.removeClient(ScreenCaptureWorker.this);

        MLogger.info(TAG, "stop ScreenCapture");

        // The display is released before the session, so it stops drawing into the session's
        // surface before that surface is released.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (liveSession != null) {
            liveSession.stopAndRelease();
            liveSession = null;
        }
        // Cancelling the placeholder loop matters because its runnable calls liveSession, which is
        // now null.
        handler.removeCallbacksAndMessages(null);
    }

    private void createVirtualDisplay() {
        MLogger.info(TAG, "createVirtualDisplay");
        // Without a projection, the whole worker is stopped rather than left half started.
        if (mediaProjection == null) {
            stop();
            return;
        }

        try {
            // AUTO_MIRROR shows the default display's content at captureSize and the configured
            // dpi, drawn into the session's surface.
            virtualDisplay = mediaProjection.createVirtualDisplay(getClass().getName(), captureSize.x, captureSize.y,
                CaptureConstant.screenDensityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mSurface, null, null);
        } catch (Throwable t) {
            MLogger.error(TAG, t.toString());
        }
        // The encoder is started whether or not display creation succeeded, since the exception is
        // only logged.
        liveSession.startEncoder();
    }

    /**
     * 进入隐私模式处理
     *
     * @param enable
     */
    public void setPrivateMode(boolean enable) {
        // Pending frames are cleared first so that enabling private mode twice never runs two
        // placeholder loops.
        handler.removeCallbacksAndMessages(null);
        if (enable) {
            MLogger.info(TAG, "entry private Mode, send Image");
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (liveSession != null) {
                liveSession.setPrivacyMote(true);
            }
            sendImage();
        } else {
            MLogger.info(TAG, "exit private Mode, cancel send Image");
            if (liveSession != null) {
                liveSession.setPrivacyMote(false);
            }
            // The display is recreated only if none exists, so leaving private mode never makes a
            // second display.
            if (virtualDisplay == null) {
                createVirtualDisplay();
            }
        }
    }

    /*推送图片到视频流*/
    private void sendImage() {
        MLogger.info(TAG, "sendImage()");
        if (imageBuffer == null) {
            createSelfModeByteBuffer();
        }
        // The first placeholder frame comes after 1000 ms, and later ones come at the frame rate.
        // For example, frameRate 15 gives 1000/15 = 66 ms by integer division. frameRate must be
        // positive, or the runnable throws ArithmeticException.
        handler.postDelayed(runnable, 1000);
    }

    private Runnable runnable = new Runnable() {
        public void run() {
            // The same buffer is passed for every frame, and the runnable reposts itself until
            // handler callbacks are removed.
            liveSession.imageFrameAvailable(imageBuffer, imgWidth, imgHeight, 4);
            handler.postDelayed(runnable, 1000 / CaptureConstant.frameRate);
        }
    };

    /**隐私模式placeholder*/
    private void createSelfModeByteBuffer() {
        MLogger.info(TAG, "createSelfModeByteBuffer()");

        if (imageBuffer == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.screen_capture_private_mode_bg);

            imgHeight = bitmap.getHeight();
            imgWidth = bitmap.getWidth();

            // The buffer holds height times row bytes. For example, 720 rows of 2880 bytes come to
            // 2,073,600 bytes.
            imageBuffer = ByteBuffer.allocate(imgHeight * bitmap.getRowBytes());
            // copyPixelsToBuffer advances the position. The flip below then sets the limit to the
            // copied length and the position to zero, so readers start at the first pixel.
            bitmap.copyPixelsToBuffer(imageBuffer);
        }
        ((Buffer) imageBuffer).flip();
    }



    public void onPtsUpdate(int interval) {
    }

    public void setPtsAdjustVal(int adjustVal) {
        // Without a session the value is dropped, and start later reads the media core's own
        // value.
        if (liveSession != null) {
            MLogger.info(TAG, "onPublisherPtsAdjustVal : adjustVal=" + adjustVal);
            liveSession.setDeltaYYPtsMillions(adjustVal);
        }
    }

    @Override
    public void onEncoderSwitch() {

    }

    @Override
    public void onEncodeStat(int status, int encodeAdjustInterval) {
        // A fixed 10 is forwarded as the interval, and encodeAdjustInterval is not passed on.
        CoreManager.getMediaCore().setLiveVideoEncodeStat(status, 10);
    }

    /**
     * 得到最终推流的分辨率
     *
     */
    @Override
    public void onEncodeResolution(int width, int height) {
        // The timing starts here and ends in onEncodeFirstFrame, so it measures the time from the
        // resolution report to the first encoded frame.
        StatTaskScheduler.getInstance().get(EncodeFirstFrameTimecost.class).begin();
        CoreManager.getMediaCore().setLiveVideoEncodeSize(width, height);
    }

    @Override
    public void onEncodeFirstFrame() {
        StatTaskScheduler.getInstance().get(EncodeFirstFrameTimecost.class).end();
    }

    @Override
    public void onEncodeEncParam(String extEnvparam) {

    }

    @Override
    public void onEncodeFrameData(byte[] raw, int width, long yyPts, long systemNanoTime, int flags, VideoEncoderType encoderType) {
        if (hardwareEncoder != null) {
            // Encoded frames go unchanged to the VideoPublisher created in the constructor.
            hardwareEncoder.pushTypedFrame(raw, width, yyPts, systemNanoTime, flags, encoderType);
        }
    }

    @Override
    public void surfaceCreated(Surface surface) {
        MLogger.info(TAG, "surfaceCreated");
        mSurface = surface;
        // The display needs this surface, so it is first created here after start.
        createVirtualDisplay();
    }

    @Override
    public void surfaceDestroyed(Surface surface) {
        // Only the reference is cleared here; the display stays until stop or private mode
        // releases it.
        mSurface = null;
        MLogger.info(TAG, "surfaceDestroyed");
    }

    /**
     * 竖/横屏改变编码分辨率
     *
     */
    public void changeEncoderConfig() {
        // This rebuilds the encoder config the same way start does, without touching the capture
        // resolution. It does nothing before start or after stop.
        if (liveSession != null) {
            LiveConfig config = CoreManager.getMediaCore().getLiveConfig();
            VideoEncoderConfig videoEncoderConfig = config.getVideoEncoderConfig();

            Point Pex = new Point();
            if (landscape) {
                Pex.set(CaptureConstant.captureHeight, CaptureConstant.captureWidth);
            } else {
                Pex.set(CaptureConstant.captureWidth, CaptureConstant.captureHeight);
            }
            mEncoderConfig = new VideoEncoderConfig(Pex.x, Pex.y, CaptureConstant.frameRate, CaptureConstant.bitRate, videoEncoderConfig.mEncodeType, videoEncoderConfig.mEncodeParameter);

            boolean softCodec = CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class).getData().captureHardBlack == 0;

            if (!softCodec) {
                //不允许硬编，改成软编
                mEncoderConfig.mEncodeType = VideoEncoderType.SOFT_ENCODER_X264;
            }

            liveSession.setEncoderConfig(mEncoderConfig);
            MLogger.info(this, "changeEncoderConfig x: %s  y: %s", Pex.x, Pex.y);
        }
    }

    public void setLandscape(boolean landscape) {
        MLogger.info(this, "setLandScape : " + landscape);
        // Only the flag is stored. While running, follow with resetResolution and
        // changeEncoderConfig to apply it.
        this.landscape = landscape;
    }

}
