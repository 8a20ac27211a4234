/*
 * Runs a dedicated GL thread that takes camera frames through a SurfaceTexture, passes them
 * through a GPUImage filter at the configured output size, and draws the filtered texture onto a
 * display surface. The same filtered texture is either handed to a TextureMovieEncoder (hardware
 * path) or read back and converted to YUV for callers to poll (software path). Caller-side methods
 * check mRunning and post messages to RenderHandler, which runs them on RenderThread where the EGL
 * context is current. setPreviewTexture or setPreviewSurface starts the thread. release posts a
 * shutdown and waits briefly for GL cleanup. Screenshots and YUV data cross threads through their
 * own locks.
 */
package com.duowan.mobile.gpuimage.adapter;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.Constant;
import com.duowan.mobile.mediaproxy.CameraClient;
import com.duowan.mobile.mediaproxy.ChannelSession;
import com.duowan.mobile.mediaproxy.PureHardEncodeWay;
import com.duowan.mobile.mediaproxy.TextureMovieEncoder;
import com.duowan.mobile.utils.FrameRateCounter;
import com.duowan.mobile.utils.ScaleUtils;
import com.duowan.mobile.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

import yy.co.cyberagent.android.gpuimage.Rotation;
import yy.co.cyberagent.android.gpuimage.GPUImageFilter;

public class DoublescreenRender {
    private static final String TAG = "OffscreenRender";

    private Handler mCallerThreadHandler;

    private int mDegrees;
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Default output size for the filter target, the read-back buffer and the YUV conversion until
     * setOutputSize replaces it; initGlResources sizes mPixelBuffer from the values current when
     * it runs.
     */
    private int mOutWidth = 480;
    private int mOutHeight = 320;

    private boolean mMirror;
    private Bitmap mScreenShot;

    private Rotation mRotation = Rotation.NORMAL;
    private int mPreviewRotation;
    /**
     * Held weakly so the camera client can be collected; every use checks for null and skips the
     * call.
     */
    private WeakReference<CameraClient> mClientRef;
    private RenderThread mRenderThread = null;

    /**
     * Filter used when the filter renderer is built; setFilter replaces it even before the thread
     * starts, so a filter chosen early is applied to the first surface.
     */
    private GPUImageFilter mFilter = new GPUImageFilter();

    /**
     * Native conversion of a width*height RGBA frame into yuv, which drawFrame sizes at
     * width*height*3/2 bytes.
     */
    public static native void RBGAtoYUV(byte[] plane, int width, int height, byte[] yuv);

    TextureMovieEncoder.VideoConfig mVideoConfig;
    private int mEncodeRotation = 0;
    /**
     * Counts drawn frames; when it reports an interval is complete, drawFrame forwards the fps to
     * the camera client.
     */
    FrameRateCounter mFrameRateCounter = new FrameRateCounter();
	/**
	 * Selects the encoder path (true) or the RGBA read-back plus YUV conversion path (false) in
	 * run and drawFrame.
	 */
	boolean mUseHardwareEncode = false;

    public DoublescreenRender(Handler httpHandler, CameraClient client, int rotation, PureHardEncodeWay.OnHardEncodeWaySyncListener listener, TextureMovieEncoder.VideoConfig config, boolean useHarwareEncode, int encodeRotation) {
        mCallerThreadHandler = httpHandler;
        mClientRef = new WeakReference<CameraClient>(client);
        mDegrees = rotation;
		mUseHardwareEncode = useHarwareEncode;
        mVideoConfig = config;
        mListener = listener;
        mEncodeRotation = encodeRotation;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Packs the arguments into a WaterMark and posts it; the encoder applies it on the render
     * thread. Returns false and drops the mark when the thread isn't running.
     */
    public boolean setVideoWaterMarkRGBA32WithOrigin(byte[] rgba32data, int width, int height, int offsetx, int offsety, Constant.WaterMarkOrigin origin) {
        if (!mRunning.get())
            return false;
        TextureMovieEncoder.WaterMark mark = new TextureMovieEncoder.WaterMark();
        mark.height = height;
        mark.width = width;
        mark.rgba32data = rgba32data;
        mark.offsetx = offsetx;
        mark.offsety = offsety;
        mark.origin = origin;
        mRenderThread.getHandler().sendMessage(mRenderThread.getHandler()
                .obtainMessage(RenderHandler.MSG_SET_WATERMARK, mark));
        return true;
    }

    public boolean setVideoWaterMark(TextureMovieEncoder.WaterMark mark) {
        if (!mRunning.get())
            return false;
        mRenderThread.getHandler().sendMessage(mRenderThread.getHandler()
                .obtainMessage(RenderHandler.MSG_SET_WATERMARK, mark));
        return true;
    }

    /**
     * The bitrate travels in arg1 and is applied by the encoder on the render thread.
     */
    public boolean setBitrate(int bitrate) {
        if (!mRunning.get())
            return false;

        mRenderThread.getHandler().sendMessage(mRenderThread.getHandler()
                .obtainMessage(RenderHandler.MSG_SET_BITRATE, bitrate, 0, null));
        return true;
    }

    /**
     * Becomes true only after the render thread is ready, and release sets it false before
     * shutdown; every public call checks it first.
     */
    private AtomicBoolean mRunning = new AtomicBoolean(false);
    /**
     * run notifies this lock after all GL cleanup; release waits on it.
     */
    final Object mReleaseNotify = new Object();

    /**
     * Sets mScreenShotRequested and waits up to 2000 ms for drawFrame to read the next rendered
     * frame; if none is drawn in time the previous screenshot, possibly null, is returned. The
     * flag is set while mScreenShotLock is held, so drawFrame's notifyAll, which needs that lock,
     * can't fire before this wait begins.
     */
    public Bitmap getPreviewScreenshot() {
        if (!mRunning.get())
            return mScreenShot;

        synchronized (mScreenShotLock) {
            mScreenShotRequested.set(true);
            try {
                mScreenShotLock.wait(2000);
            } catch (Throwable e) {
                Logger.error(this, e.getMessage());
            }
        }
        return mScreenShot;
    }

    /**
     * startRenderThread blocks until the handler exists, so the surface message can be posted
     * right after it.
     */
    public void setPreviewTexture(SurfaceTexture texture, int w, int h) {
        startRenderThread();
        mRenderThread.getHandler().sendSurfaceTexture(texture, w, h);
    }

    public void setPreviewSurface(Surface sur, int w, int h) {
        startRenderThread();
        mRenderThread.getHandler().sendSurface(sur, w, h);
    }

    /**
     * Only yields data on the software path, where drawFrame fills the YUV buffer.
     */
    public boolean getPreviewData(byte[] dst) {
        if (!mRunning.get())
            return false;
        return mRenderThread.getPreviewData(dst);
    }

    /**
     * Asks the render thread to pass the latest filtered texture to the encoder; see handleFrame
     * for when it is skipped.
     */
    public boolean encodeFrame() {
        if (!mRunning.get())
            return false;
        mRenderThread.getHandler().sendMessage(mRenderThread.getHandler().obtainMessage(RenderHandler.MSG_ENCODE_FRAME));
        return true;
    }

    /**
     * Only the first call while not running creates a thread; waitUntilReady returns after run has
     * built the handler and, on the hardware path, started the encoder.
     */
    private void startRenderThread() {
        if (!mRunning.get()) {
            mRenderThread = new RenderThread();
            mRenderThread.setName("Offscreen render");
            mRenderThread.start();
            mRenderThread.waitUntilReady();
            mRunning.set(true);
        }
    }

    /**
     * Called on the render thread from initGlResources to hand the camera the SurfaceTexture it
     * should write frames into.
     */
    public void setCameraTexture(SurfaceTexture st) {
        CameraClient client = mClientRef.get();
        if (client == null) {
            Log.d(TAG, "##################");
            return;
        }
        client.setCameraST(st);
    }

    /**
     * Null filters are ignored. Without a running thread the filter is only stored and picked up
     * when the surface arrives.
     */
    public void setFilter(final GPUImageFilter filter, int angle) {
        if (filter == null)
            return;
        mFilter = filter;
        if (mRunning.get()) {
            mRenderThread.getHandler().sendFilter(mFilter, angle);
        }
    }

    /**
     * Owns the EGL context and every GL object; these are only touched on this thread's looper.
     * Exceptions are the YUV data under mYuvLock, mReady under mStartLock, and the view rect and
     * surface size written by OnPreviewSizeChanged.
     */
    private class RenderThread extends Thread implements SurfaceTexture.OnFrameAvailableListener {
        private volatile RenderHandler mHandler;
        private Object mStartLock = new Object();
        private boolean mReady = false;
        private EglContext mEglContext;
        private RectSpirit2d mRectDrawer;
        private SurfaceTexture mSurfaceTexture = null;
        private FilterRenderer mFilterRenderer;
        /**
         * True until the first drawFrame and again after a filter change; handleFrame skips
         * encoding while it is set.
         */
        private boolean mNeedDraw = true;
        private int mOesTextureId;
        public TextureMovieEncoder mMovieEncoder = new TextureMovieEncoder();
        /**
         * mSrcTransform stays identity and is the base from which run builds mTransform for the
         * hardware encoder.
         */
        final float[] mSrcTransform = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f,};
        final float mTransform[] = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f,};
        /**
         * Timestamp and tick of the last latched camera frame; mPreviousTickCount holds the tick
         * of the last encoded frame so the same frame isn't encoded twice.
         */
        long mCurrentTimestamp = 0;
        long mCurrentTickCount = 0;
        long mPreviousTickCount = 0;

        /**
         * RGBA read-back target, 4 bytes per output pixel.
         */
        ByteBuffer mPixelBuffer;
        private ByteBuffer mYuvBuffer;

        private Object mYuvLock = new Object();
        /**
         * True while mYuvBuffer holds a converted frame not yet copied out by getPreviewData.
         */
        private boolean mYuvReady = false;
        private final float[] mTextureMatrix = new float[16];

        private boolean mShutdown = false;
        /**
         * -1 marks that no surface size has been recorded yet; only the first surface's size is
         * stored here.
         */
        private int mSurfaceWidth = -1;
        private int mSurfaceHeight = -1;
        private boolean mRecording = false;
        private File mRecordFile;
        private EglRenderSurface mEglRenderSurface;
        private EglPreviewSurface mPreviewSurface;
        /**
         * Viewport of the display surface set by OnPreviewSizeChanged; all are zero until that
         * runs.
         */
        private int mViewX, mViewY, mViewWidth, mViewHeight;

        private RenderThread() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Mirrored output uses ROTATION_180 with both flip flags false; otherwise NORMAL with the
         * last flag true.
         */
        public void createFilterRenderer(int tex) {
            mFilterRenderer = new FilterRenderer(mFilter, tex);
            if (mMirror)
                mFilterRenderer.setRotation(Rotation.ROTATION_180, false, false);
            else
                mFilterRenderer.setRotation(Rotation.NORMAL, false, true);
        }

        @Override
        public void run() {
            // Must precede the RenderHandler construction, since a Handler binds to the current
            // thread's Looper.
            Looper.prepare();
            mHandler = new RenderHandler(this);
            mEglContext = new EglContext(null, 0);
            if (mUseHardwareEncode) {
                // Android's rotateM and translateM post-multiply, so the last step applies first
                // to a point. These three steps give (x, y) -> (x, 1 - y), a vertical flip inside
                // 0..1.
                Matrix.rotateM(mTransform, 0, mSrcTransform, 0, 180f, 0, 0, 1);
                Matrix.rotateM(mTransform, 0, 180f, 0, 1, 0);
                Matrix.translateM(mTransform, 0, 0, -1f, 0);

                // With the flip F, 90 gives (x, y) -> (1 - y, 1 - x) and 270 gives (x, y) -> (y,
                // x); each translation keeps 0..1 inputs inside 0..1.
                if (mEncodeRotation == 90 || mEncodeRotation == 270) {
                    Matrix.rotateM(mTransform, 0, mEncodeRotation, 0, 0, 1);
                    if (mEncodeRotation == 90){
                        Matrix.translateM(mTransform, 0, 0, -1f, 0);
                    }else {
                        Matrix.translateM(mTransform, 0, -1f, 0, 0);
                    }
                    // encoder gets width and height swapped for portrait rotations
                    TextureMovieEncoder.VideoConfig videoConfig = new TextureMovieEncoder.VideoConfig(mVideoConfig.mEncodeHeight, mVideoConfig.mEncodeWidth,mVideoConfig.mPreviewWidth, mVideoConfig.mPreviewHeight, mVideoConfig.mFrameRate, mVideoConfig.mBitRate, mVideoConfig.mCameraFacing);
                    mMovieEncoder.handleStartRecording(mEglContext, videoConfig, mListener);
                } else {
                    // For 180 the result is (x, y) -> (1 - x, y); 0 keeps the plain vertical flip.
                    if(mEncodeRotation ==180) {
                        Matrix.rotateM(mTransform, 0, mEncodeRotation, 0, 0, 1);
                        Matrix.translateM(mTransform, 0, -1f, -1f, 0);
                    }
                    mMovieEncoder.handleStartRecording(mEglContext, mVideoConfig, mListener);
                }
            }

            // Signalled only after the handler and encoder exist, so waitUntilReady callers can
            // post at once.
            synchronized (mStartLock) {
                mReady = true;
                mStartLock.notify();
            }

            // Runs until shutdown quits the looper; any throwable from a handler also ends the
            // loop and falls through to the same cleanup.
            try {
                Looper.loop();
            } catch (Throwable e) {
                Logger.error(this, "thread killed");
            }
            Log.d(TAG, "looper quit");

            // Cleanup order matters: stop the encoder, release GL objects while the context is
            // still valid, release the context, then wake release().
            if (mUseHardwareEncode)
                mMovieEncoder.handleStopRecording();
            releaseGlResources();
            mEglContext.release();
            synchronized (mStartLock) {
                mReady = false;
            }
            synchronized (mReleaseNotify) {
                mReleaseNotify.notifyAll();
            }
        }

        public void waitUntilReady() {
            synchronized (mStartLock) {
                // The loop guards against spurious wakeups; interrupts are swallowed and waiting
                // continues.
                while (!mReady) {
                    try {
                        mStartLock.wait();
                    } catch (InterruptedException ie) { /* not expected */ }
                }
            }
        }

        /**
         * mShutdown makes handlers that still run return early; quit ends Looper.loop in run.
         */
        private void shutdown() {
            Log.d(TAG, "shutdown");
            mShutdown = true;
            Looper.myLooper().quit();
        }

        /**
         * Copies only when a frame is ready and dst can hold it (480x320 output needs 230400
         * bytes). Success clears mYuvReady so drawFrame converts a new frame, and each converted
         * frame is returned at most once. A too-small dst leaves the frame in place. Any exception
         * returns false.
         */
        public boolean getPreviewData(byte[] dst) {
            boolean ret = true;
            try {
                synchronized (mYuvLock) {
                        if (mYuvBuffer == null)
                        ret = false;
                        if (mYuvReady) {
                            if (dst.length >= mYuvBuffer.array().length) {
                                System.arraycopy(mYuvBuffer.array(),
                                        0,
                                        dst,
                                        0, mYuvBuffer.array().length);
                                mYuvReady = false;
                            } else {
                                ret = false;
                            }
                        } else {
                            ret = false;
                        }
                    }
            } catch (Throwable e) {
                Log.e("doublerender", "getPreviewData exception");
                return false;
            }
            return ret;
        }

        public RenderHandler getHandler() {
            return mHandler;
        }

        /**
         * The EGL surface is made current before initGlResources because every texture, program
         * and SurfaceTexture it creates belongs to the current context.
         */
        private void createTextureSurface(int width, int height, SurfaceTexture st) {
            Log.d(TAG, "surfaceChanged " + width + "x" + height);
            if (mSurfaceWidth == -1) {
                mSurfaceWidth = width;
                mSurfaceHeight = height;
            }
            mEglRenderSurface = new EglRenderSurface(mEglContext, st);
            mEglRenderSurface.makeCurrent();
            initGlResources();
        }

        private void createSurfaceOutput(int width, int height, Surface sur) {
            Log.d(TAG, "surfaceChanged " + width + "x" + height);
            if (mSurfaceWidth == -1) {
                mSurfaceWidth = width;
                mSurfaceHeight = height;
            }
            mEglRenderSurface = new EglRenderSurface(mEglContext, sur, false);
            mEglRenderSurface.makeCurrent();
            initGlResources();
        }

        private void initGlResources() {
            // Draws the filtered texture to the display surface in the final pass; flip flags
            // follow mMirror.
            mRectDrawer = new RectSpirit2d(RectSpirit2d.ProgramType.TEXTURE_2D);
            if (mMirror)
                mRectDrawer.setRotation(0, true, true);
            else
                mRectDrawer.setRotation(0, false, true);

            // External OES texture the camera writes into; the SurfaceTexture wraps it and is
            // handed to the camera. The frame listener is registered last so callbacks only arrive
            // once everything is built.
            mOesTextureId = GlUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            createFilterRenderer(mOesTextureId);
            mSurfaceTexture = new SurfaceTexture(mOesTextureId);

            // At the default 480x320 this is 480*320*4 = 614400 bytes.
            mPixelBuffer = ByteBuffer.allocateDirect(mOutWidth *  mOutHeight * 4);
            mPixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
            mFilterRenderer.setImageSize(mPreviewWidth, mPreviewHeight);
            mFilterRenderer.setOutputSize(mOutWidth, mOutHeight);
            setCameraTexture(mSurfaceTexture);
            mFrameRateCounter.setInterval(5000);
            mSurfaceTexture.setOnFrameAvailableListener(this);
        }

        /**
         * Each reference is nulled and mOesTextureId set to -1, so a second call releases nothing
         * twice. makeNothingCurrent comes last, after every GL object that needs the context.
         */
        private void releaseGlResources() {
            mFilter.destroy();
            if (mEglRenderSurface != null) {
                mEglRenderSurface.release();
                mEglRenderSurface = null;
            }
            if (mPreviewSurface != null) {
                mPreviewSurface.release();
                mPreviewSurface = null;
            }
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
            int[] textures = new int[1];
            if (mOesTextureId > 0) {
                textures[0] = mOesTextureId;
                GLES20.glDeleteTextures(1, textures, 0);
                mOesTextureId = -1;
            }
            if (mRectDrawer != null) {
                mRectDrawer.release(false);
                mRectDrawer = null;
            }
            mPixelBuffer = null;

            mEglContext.makeNothingCurrent();
        }

        /**
         * Ignored before the first surface builds mFilterRenderer or after shutdown; mNeedDraw
         * then holds off encoding until a frame is drawn with the new filter.
         */
        private void setFilter(GPUImageFilter filter, int angle) {
            if (mShutdown || mFilterRenderer == null)
                return;
            mFilterRenderer.setFilter(filter);
            mNeedDraw = true;
        }


        /**
         * Type 1 turns recording on; any other value turns it off.
         */
        private void setRecordFile(int type, File file) {
            if (mShutdown)
                return;
            mRecordFile = file;
            if (type == 1)
                mRecording = true;
            else
                mRecording = false;
        }

        /**
         * Returns early when no frame has been drawn since the last filter change, or when the
         * latest frame was already encoded. Example: two encodeFrame calls between camera frames
         * see the same mCurrentTickCount, so the second does nothing.
         */
        private void handleFrame() {
            if (mShutdown || mNeedDraw || mPreviousTickCount == mCurrentTickCount)
                return;
            mPreviousTickCount = mCurrentTickCount;
            mMovieEncoder.handleFrameAvailable(mFilterRenderer.getLastTextureID(), mTransform, mCurrentTimestamp, mCurrentTickCount);
        }

        /**
         * Runs once per frame-available message, on the render thread.
         */
        private void drawFrame(long repeat) {
            if (mFrameRateCounter.countFrame()) {
                CameraClient client = mClientRef.get();
                if (client != null)
                    client.NotifyCameraFps(mFrameRateCounter.getFps());
            }

            if (mShutdown)
                return;

            // Latches the newest camera image into the OES texture; it needs this thread's context
            // to be current.
            mSurfaceTexture.updateTexImage();
            mCurrentTimestamp = mSurfaceTexture.getTimestamp();
            mCurrentTickCount = ChannelSession.getTickCountLong();
            GLES20.glViewport(0, 0, mOutWidth, mOutHeight);
            mSurfaceTexture.getTransformMatrix(mTextureMatrix);
            mFilterRenderer.drawFrame(mTextureMatrix);

            // Read right after the filter pass, before framebuffer 0 is rebound below, so the
            // screenshot is the filtered output at mOutWidth x mOutHeight.
            if (mScreenShotRequested.get()) {
                mScreenShotRequested.set(false);
                mPixelBuffer.clear();
                GLES20.glReadPixels(0, 0, mOutWidth, mOutHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuffer);
                mScreenShot = Bitmap.createBitmap(mOutWidth, mOutHeight, Bitmap.Config.ARGB_8888);
                mScreenShot.copyPixelsFromBuffer(mPixelBuffer);

                synchronized (mScreenShotLock) {
                    mScreenShotLock.notifyAll();
                }
            }

			// Conversion is skipped while the previous YUV frame hasn't been consumed, so
			// getPreviewData always copies one complete frame. The buffer is allocated once at
			// w*h*3/2 bytes, 230400 for 480x320.
			if (!mUseHardwareEncode) {
				mPixelBuffer.clear();
				GLES20.glReadPixels(0, 0, mOutWidth, mOutHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuffer);
				synchronized (mYuvLock) {
					if (mYuvBuffer == null)
						mYuvBuffer = ByteBuffer.allocate(mOutWidth * mOutHeight * 3 / 2);
					if (!mYuvReady) {
						RBGAtoYUV(mPixelBuffer.array(), mOutWidth, mOutHeight, mYuvBuffer.array());
						mYuvReady = true;
					}
				}
			}

            // Returns to the default framebuffer so the final pass goes to the window surface.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            GlUtil.checkGlError("draw start");
            mEglRenderSurface.makeCurrent();
            // The viewport is the scaled rect from OnPreviewSizeChanged; clearing to black first
            // fills the area outside it.
            GLES20.glViewport(mViewX, mViewY, mViewWidth, mViewHeight);

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mRectDrawer.drawFrame(mFilterRenderer.getLastTextureID(), GlUtil.IDENTITY_MATRIX);
            mEglRenderSurface.swapBuffers();
            // Clearing the flag lets handleFrame encode this frame.
            mNeedDraw = false;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            mHandler.sendFrameAvailable(1000);
        }
    }

    PureHardEncodeWay.OnHardEncodeWaySyncListener mListener;
    private AtomicBoolean mScreenShotRequested = new AtomicBoolean(false);
    private final Object mScreenShotLock = new Object();

    /**
     * Holds RenderThread weakly so queued messages don't keep it reachable; messages arriving
     * after it is collected are dropped with a warning.
     */
    private static class RenderHandler extends Handler {
        private static final int MSG_SURFACE_READY = 0;
        private static final int MSG_LOOPER_QUIT = 4;
        private static final int MSG_RECORD = 5;
        private static final int MSG_SET_WATERMARK = 6;
        private static final int MSG_SET_BITRATE = 7;
        private static final int MSG_FILTER = 1;
        private static final int MSG_FRAME_AVAILABLE = 2;
        private static final int MSG_ENCODE_FRAME = 8;
        private static final int MSG_SURFACE_OUTPUTPUT = 9;

        private WeakReference<RenderThread> mRenderThreadRef;

        public RenderHandler(RenderThread rt) {
            mRenderThreadRef = new WeakReference<RenderThread>(rt);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void sendSurfaceTexture(SurfaceTexture st, int w, int h) {
            sendMessage(obtainMessage(MSG_SURFACE_READY, w, h, st));
        }

        public void sendSurface(Surface sur, int w, int h) {
            sendMessage(obtainMessage(MSG_SURFACE_OUTPUTPUT, w, h, sur));
        }

        public void sendFilter(GPUImageFilter filter, int angle) {
            sendMessage(obtainMessage(MSG_FILTER, angle, 0, filter));
        }

        /**
         * Example: 1000 becomes arg1 = 0 and arg2 = 1000.
         */
        public void sendFrameAvailable(long fit) {
            // the long is split into high and low 32 bits across arg1 and arg2
            sendMessage(obtainMessage(MSG_FRAME_AVAILABLE, (int) (fit >> 32), (int) fit));
        }

        public void sendShutdown() {
            sendMessage(obtainMessage(MSG_LOOPER_QUIT));
        }

        public void sendRecordFile(int type, File file) {
            sendMessage(obtainMessage(MSG_RECORD, type, 0, file));
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;

            RenderThread renderThread = mRenderThreadRef.get();
            if (renderThread == null) {
                Log.w(TAG, "RenderHandler.handleMessage: weak ref is null");
                return;
            }

            switch (what) {
                case MSG_SET_WATERMARK:
                    TextureMovieEncoder.WaterMark mark = (TextureMovieEncoder.WaterMark) inputMessage.obj;
                    renderThread.mMovieEncoder.handleSetVideoWaterMarkRGBA32WithOrigin(mark.rgba32data, mark.width, mark.height, mark.offsetx, mark.offsety, mark.origin);
                    break;
                case MSG_SET_BITRATE:
                    renderThread.mMovieEncoder.handleSetBitrate(inputMessage.arg1);
                    break;
                case MSG_RECORD:
                    renderThread.setRecordFile(inputMessage.arg1, (File) inputMessage.obj);
                    break;
                case MSG_FILTER:
                    renderThread.setFilter((GPUImageFilter) inputMessage.obj, inputMessage.arg1);
                    break;
                case MSG_SURFACE_READY:
                    renderThread.createTextureSurface(inputMessage.arg1, inputMessage.arg2, (SurfaceTexture) inputMessage.obj);
                    break;
                case MSG_SURFACE_OUTPUTPUT:
                    renderThread.createSurfaceOutput(inputMessage.arg1, inputMessage.arg2, (Surface) inputMessage.obj);
                    break;
                case MSG_FRAME_AVAILABLE:
                    // The 0xffffffffL mask stops sign extension: arg2 = -1 would otherwise set all
                    // 64 bits and erase the high word.
                    long param = (long) inputMessage.arg1 << 32;
                    param |= ((long) inputMessage.arg2) & 0xffffffffL;
                    renderThread.drawFrame(param);
                    break;
                case MSG_LOOPER_QUIT:
                    renderThread.shutdown();
                    break;
                case MSG_ENCODE_FRAME:
                    renderThread.handleFrame();
                    break;
                default:
                    // The exception escapes Looper.loop, so run's catch ends the thread and
                    // performs normal cleanup.
                    throw new RuntimeException("unknown message " + what);
            }
        }
    }

    /**
     * Ignored while not running. Fits the encode size into w x h per mode and writes the result
     * into the render thread's fields from the calling thread; the next drawFrame uses it.
     */
    public void OnPreviewSizeChanged(int w, int h, Constant.ScaleMode mode) {
        if (mRunning.get()) {
            mRenderThread.mSurfaceWidth = w;
            mRenderThread.mSurfaceHeight = h;
            ScaleUtils.ScaledRect rect = ScaleUtils.computeScaledRect(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight, w, h, mode);
            mRenderThread.mViewX = rect.x;
            mRenderThread.mViewY = rect.y;
            mRenderThread.mViewWidth = rect.width;
            mRenderThread.mViewHeight = rect.height;
        }
    }

    /**
     * Read by initGlResources as the filter image size, so it takes effect for surfaces set after
     * this call.
     */
    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    /**
     * Example without mirror, mDegrees 90, degrees 0: (0 - 90 + 360) % 360 = 270, +270 = 540, %
     * 360 = 180, so mPreviewRotation is 180. With mirror and both at 90: (360 - 180) % 360 = 180,
     * then 450 % 360 = 90, so mPreviewRotation is 270.
     */
    public void setOutputSize(int width, int height, boolean mirror, int degrees) {
        Logger.info(TAG, "[Render]setOutPicParm():: width = %d, height = %d", width, height);
        mOutWidth = width;
        mOutHeight = height;
        mMirror = mirror;
        int rotation;
        if (mMirror) {
            rotation = (360 - (mDegrees + degrees) % 360) % 360;
        } else {
            rotation = (degrees - mDegrees + 360) % 360;
        }
        rotation += 270;
        int finalRotation = rotation % 360;
        mPreviewRotation = 360 - finalRotation;
        mRotation = Rotation.fromInt(finalRotation);
        if(mDegrees == 0)
            mRotation = Rotation.NORMAL;

        // the computed rotation is overridden, output stays unrotated
        mRotation = Rotation.NORMAL;
    }

    /**
     * Posts the record type and file to the render thread, which stores them in setRecordFile.
     */
    public void setRecordOutput(int type, File recordFile) {
        mRenderThread.getHandler().sendRecordFile(type, recordFile);
    }
    public void release() {
        Logger.info(this, "releaseOrder DoublescreenRender.release timestamp = " + System.currentTimeMillis() + ", threadId = " + Thread.currentThread().getId());
        mCallerThreadHandler = null;
        if (!mRunning.get())
            return;
        // Drops queued frames and commands first so the shutdown message is handled next; clearing
        // mRunning makes later public calls return early.
        mRenderThread.getHandler().removeCallbacksAndMessages(null);
        mRunning.set(false);
        // The lock is held across send and wait, so run's notifyAll, which needs this lock, can't
        // be missed; after 500 ms release returns even if cleanup hasn't finished.
        synchronized (mReleaseNotify) {
            try {
                mRenderThread.getHandler().sendShutdown();
                mReleaseNotify.wait(500);
            } catch (Throwable e) {
                Logger.error(this, "mReleaseNotify.wait error");
            }
        }
    }
}
