/*
 * Shows a big-gift animation as a sequence of PNG frames read from the app files directory and
 * drawn onto this transparent TextureView by a BigGiftDrawThread. Callers set the gift type, the
 * current and last frame, and the per-frame duration, then call Play. Play copies the duration
 * into the static frameInterval and either starts a thread or wakes a paused one. The static
 * volatile drawState is shared by the view and the thread: playing, idle, pause or error decides
 * what each loop pass does. Moving past the last frame switches the state to idle and a decode
 * failure switches it to error; the listener hears of this through onAnimationEnd and
 * onAnimationMessage.
 */
package com.yy.mobile.ui.gift.BigGift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.gift.BigGiftEffectController.BigGiftAnimationListener;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

import java.io.File;

public class BigGiftEffectTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Holds the scaled bitmap of the latest decoded frame; drawNextFrame recycles it before each
     * new decode.
     */
    public Bitmap currentBitmap;
    /**
     * Marks that the end of the current run has been recorded, so the end branches call
     * setAnimationEnd(true) once; drawNextFrame clears it when it next decodes a frame.
     */
    private boolean isEnd;
    /**
     * Frame interval in milliseconds; startOrResumeDraw copies it into frameInterval.
     */
    private long duration;
    /**
     * Index of the next frame to decode; it advances after each successful decode and reset sets
     * it back to 1.
     */
    private int currentFrame;
    /**
     * Last frame to play; frames are decoded from currentFrame through this value inclusive.
     */
    private int lastFrame;
    private String giftType;
    public static final int STATE_NONE = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_ERROR = 3;
    private boolean leaveCurrentChannel;
    /**
     * Static, so every instance and its thread share one state; volatile lets the draw thread see
     * writes made on other threads.
     */
    public static volatile int drawState;
    private boolean debug = true;
    private boolean info = true;
    private boolean animationEnd;
    private float scale;
    private static final float MAX_SCALE = 1.8f;
    public static final int DEFAULT_FPS = 30;
    /**
     * Shared with the draw thread, which sleeps up to this many milliseconds per frame; 33 ms is
     * about 30 frames per second until Play overwrites it with duration.
     */
    public static long frameInterval = 33;
    private int screenWidth;
    private int screenHeight;
    private int bottomMargin;
    private int bitmapWidth;
    private int bitmapHeight;
    private int drawX;
    private int drawY;
    private BitmapFactory.Options decodeOptions;
    private BigGiftDrawThread drawThread;
    private BigGiftAnimationListener animationListener;
    private Context mContext;

    /**
     * Frame files are looked up as resDir followed by giftType and the frame name.
     */
    private String resDir = CoreManager.getContext().getFilesDir() + File.separator;

    public BigGiftEffectTextureView(Context context) {
        super(context);

        this.isEnd = false;
        this.animationEnd = false;
        this.scale = 1.0f;
        this.leaveCurrentChannel = false;
        this.mContext = context;
        // Frames scale with screen width over 640, clamped to 1.0..1.8; for example 1080 px gives
        // 1.6875, 1440 px gives 2.25 (clamped to 1.8) and 480 px gives 0.75 (raised to 1.0).
        this.scale = ScreenUtils.getScreenWidth(this.mContext) / 640.0f;
        this.scale = this.scale > MAX_SCALE ? MAX_SCALE : this.scale;
        if (this.scale < 1.0f)
            this.scale = 1.0f;
        decodeOptions = new BitmapFactory.Options();
        setOpaque(false);
        setSurfaceTextureListener(this);

        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        bottomMargin = (int) ScreenUtils.dpToPx(50, context);

        // Starts in the pause state (2).
        drawState = 2;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 设置动画监听器
     *
     * @param animationListener
     */
    public void setAnimationListener(BigGiftAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * 播放动画
     */
    public void Play() {
        startOrResumeDraw();
    }

    /**
     * 帧间隔时长
     *
     * @return
     */
    public long getDuration() {
        return this.duration;
    }

    /**
     * 设置帧间隔时长
     *
     * @param duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 当前帧值
     *
     * @return
     */
    public int getFrameIndex() {
        return this.currentFrame;
    }

    /**
     * 设置当前帧值
     *
     * @param frameIndex
     */
    public void setFrameIndex(int frameIndex) {
        this.currentFrame = frameIndex;
    }

    /**
     * 最后一帧值
     *
     * @return
     */
    public int getFrame() {
        return this.lastFrame;
    }

    /**
     * 设置最后一帧值
     *
     * @param frame
     */
    public void setFrame(int frame) {
        this.lastFrame = frame;
    }

    /**
     * 设置礼物类型
     *
     * @param giftType
     */
    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    /**
     * 设置横屏
     *
     * @param enable
     */
    public void setLandscape(boolean enable) {
        // Rereads the screen size; drawX and drawY use it from the next decoded frame.
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        screenHeight = ScreenUtils.getScreenHeight(mContext);
    }

    /**
     * Frame numbers below 10 get a leading zero: giftType "abc" with frame 3 gives resDir +
     * "abc03.png", and frame 12 gives "abc12.png".
     */
    private String getResPath() {
        String imgName = "";
        if (this.currentFrame < 10) {
            imgName = String.format("0%d.png", this.currentFrame);
        } else {
            imgName = String.format("%d.png", this.currentFrame);
        }
        return String.format("%s%s%s", resDir, this.giftType, imgName);
    }

    /**
     * 画当前帧图片
     *
     * @param canvas
     */
    public void drawFrame(Canvas canvas) {
        if (this.currentBitmap != null) {
            canvas.drawBitmap(this.currentBitmap, drawX, drawY, null);
        }
    }

    /**
     * 获取下一帧图片
     */
    public void drawNextFrame() {
        // Decodes while currentFrame <= lastFrame; past that it moves to idle unless the state is
        // pause.
        if (this.getFrameIndex() <= this.getFrame()) {
            if (isEnd) {
                isEnd = false;
                animationEnd = false;
            }
            try {
                if (this.currentBitmap != null && !this.currentBitmap.isRecycled()) {
                    this.currentBitmap.recycle();
                    currentBitmap = null;
                }
                decodeOptions.inBitmap = currentBitmap;
                // The first decode reads only bounds into outWidth and outHeight; the second, with
                // inJustDecodeBounds false, loads the pixels.
                decodeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(getResPath(), decodeOptions);
                decodeOptions.inJustDecodeBounds = false;

                // Example: scale 1.5 and a 400x300 frame give a 600x450 bitmap.
                int bitmapTempWidth = (int) (scale * decodeOptions.outWidth);
                int bitmapTempHeight = (int) (scale * decodeOptions.outHeight);
                // These keep only the size of the first frame decoded.
                if (bitmapWidth == 0)
                    bitmapWidth = bitmapTempWidth;
                if (bitmapHeight == 0)
                    bitmapHeight = bitmapTempHeight;
                // Centers the frame horizontally and puts its bottom edge 50 dp above the screen
                // bottom; a 1080 px screen and a 600 px frame give drawX 240.
                drawX = (screenWidth - bitmapTempWidth) / 2;
                drawY = screenHeight - bitmapTempHeight - bottomMargin;

                Bitmap decodedBitmap = BitmapFactory.decodeFile(getResPath(), decodeOptions);
                currentBitmap = Bitmap.createScaledBitmap(decodedBitmap, bitmapTempWidth, bitmapTempHeight, true);
                // The index advances only after a successful decode, so a frame that fails to load
                // ends the run through STATE_ERROR.
                this.setFrameIndex(this.getFrameIndex() + 1);
            } catch (OutOfMemoryError e) {
                logInfo(this, "wwd BigGfitEffect is oom!");
                if (!animationEnd) {
                    if (!isEnd) {
                        isEnd = true;
                        this.setAnimationEnd(true);
                    }
                }
                drawState = STATE_ERROR;
            } catch (Exception e) {
                logInfo(this, "wwd 资源获取失败!");
                if (!animationEnd) {
                    if (!isEnd) {
                        isEnd = true;
                        this.setAnimationEnd(true);
                    }
                }
                drawState = STATE_ERROR;
            }
        } else {
            // A pause requested during playback is kept rather than replaced by idle.
            if (drawState != STATE_PAUSE) {
                drawState = STATE_IDLE;
                if (!animationEnd) {
                    if (!isEnd) {
                        isEnd = true;
                        this.setAnimationEnd(true);
                    }
                }
            }
        }
    }

    public void notifyEffectFinished() {
        if (animationListener != null)
            animationListener.onAnimationEnd();
    }

    public void notifyAnimationState(int state) {
        if (animationListener != null)
            animationListener.onAnimationMessage(state);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The woken thread, still paused, clears the canvas at the new size, reports state 2 again
        // and goes back to waiting.
        if (drawState == STATE_PAUSE) {
            if (drawThread != null) {
                synchronized (drawThread) {
                    drawThread.notifyAll();
                }
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        logDebug(this, "wwd onSurfaceTextureDestroyed(SurfaceTexture surface)");
        // Returning true lets the system release the SurfaceTexture; the thread has already been
        // stopped and joined, so it no longer locks this surface's canvas.
        stopDrawThread();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // The flag is set by setLeaveCurrentChannel; the next texture update pauses drawing and
        // clears the flag.
        if (leaveCurrentChannel) {
            logDebug(this, "wwd 离开频道! onSurfaceTextureUpdated()");
            leaveCurrentChannel = false;
            if (drawState != BigGiftEffectTextureView.STATE_PAUSE) {
                drawState = BigGiftEffectTextureView.STATE_PAUSE;
            }
        }
    }

    /**
     * 开始线程
     */
    public boolean startDrawThread() {
        boolean isCreateNewThread = false;
        // A new thread starts only when none exists or the old one's running flag is false; the
        // state is set to playing first, so its first pass draws.
        if (drawThread == null || !drawThread.isRunning()) {
            drawState = STATE_PLAYING;
            drawThread = new BigGiftDrawThread(this);
            drawThread.setRunning(true);
            drawThread.start();
            isCreateNewThread = true;
        }
        return isCreateNewThread;
    }

    /**
     * 开始任务
     */
    public void startOrResumeDraw() {
        // Duration should be set before Play; with 0, frameInterval becomes 0 and the thread
        // sleeps 0 ms between frames.
        frameInterval = getDuration();
        boolean isNewThread = startDrawThread();
        if (!isNewThread) {
            // An existing running thread is woken only from pause or idle; in the playing or error
            // state nothing changes here.
            if (drawState == STATE_PAUSE || drawState == STATE_IDLE) {
                drawState = STATE_PLAYING;
                MLogger.debug(this, "wwd synchronized (mBigGiftDrawThread.mWaitLock) thread state=" + drawThread.isRunning());
                synchronized (drawThread) {
                    drawThread.notifyAll();
                }
            }
        }
    }

    /**
     * 暂停绘图
     */
    public void pauseDraw() {
        logInfo(this, "wwd textureView PauseDraw()");
        drawState = STATE_PAUSE;
    }

    /**
     * 唤醒绘图线程
     */
    public void resumeDraw() {
        logInfo(this, "wwd textureView ResumeDraw()");
        // Acts only while paused and a thread reference exists; a stopped thread is replaced, and
        // a live one is woken only if the listener has pending effects.
        if (drawThread != null && drawState == STATE_PAUSE) {
            if (!drawThread.isRunning()) {
                logDebug(this, "wwd textureView create a new drawThread!");
                drawState = STATE_PLAYING;
                notifyAnimationState(1);
                drawThread = new BigGiftDrawThread(this);
                drawThread.setRunning(true);
                drawThread.start();
            } else {
                if (getEffectSize() > 0) {
                    logDebug(this, "wwd textureView effectSize > 0 ！notify waitLock is Run");
                    drawState = STATE_PLAYING;
                    notifyAnimationState(1);
                    synchronized (drawThread) {
                        drawThread.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * stop draw thread
     */
    public void stopDrawThread() {
        // running is cleared before the notify, so a waiting thread leaves wait, reads false and
        // exits; join then blocks the caller until the loop ends.
        if (drawThread != null) {
            drawThread.setRunning(false);
            synchronized (drawThread) {
                drawThread.notifyAll();
            }
            drawState = STATE_PAUSE;
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                MLogger.info(this, e.getMessage());
            }
            // The thread reference is kept. startDrawThread and resumeDraw create a new one,
            // since that thread no longer reports running.
            this.reset();
        }
    }

    public void clearCanvas() {
        Canvas canvas = null;
        try {
            // lockCanvas can return null when no surface is available, and then nothing is drawn
            // or posted.
            canvas = this.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        } catch (Exception e) {
            MLogger.info(this, e.getMessage());
        } finally {
            if (canvas != null) {
                try {
                    unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    MLogger.info(this, e.getMessage());
                }
            }

        }

    }

    /**
     * 设置是否离开当前频道
     *
     * @param leaveCurrentChannel
     */
    public void setLeaveCurrentChannel(boolean leaveCurrentChannel) {
        this.leaveCurrentChannel = leaveCurrentChannel;
        // Pauses only when a thread exists; onSurfaceTextureUpdated later consumes the flag.
        if (drawThread != null) {
            if (drawState != BigGiftEffectTextureView.STATE_PAUSE) {
                drawState = BigGiftEffectTextureView.STATE_PAUSE;
            }
        }
    }

    /**
     * 设置动画结束标志
     */

    public void setAnimationEnd(boolean isEnd) {
        this.animationEnd = isEnd;
    }

    public boolean isAnimationEnd() {
        return this.animationEnd;
    }

    /**
     * 释放资源
     */
    public void releaseResources() {
        // Only drops the thread reference; ending the loop is done by stopDrawThread.
        if (drawThread != null) {
            drawThread = null;
        }
        if (currentBitmap != null) {
            if (!currentBitmap.isRecycled()) {
                currentBitmap.recycle();
                currentBitmap = null;
            }
        }
    }

    /**
     * 绘制线程是否在运行，没有线程时返回true
     *
     * @return
     */
    public boolean isDrawThreadRunning() {
        // Reports true when no thread has been created.
        boolean isRunning = true;
        if (drawThread != null) {
            isRunning = drawThread.isRunning();
        }
        return isRunning;
    }

    /**
     * 重置数据
     */
    public void reset() {
        // Frame index 1 against last frame 0 means the next drawNextFrame goes straight to the end
        // branch until new frames are set.
        this.setFrameIndex(1);
        this.setFrame(0);
        this.setGiftType("");
        this.setDuration(0);
        drawState = STATE_PAUSE;
    }

    /**
     * 播放队列大小
     *
     * @return
     */
    public int getEffectSize() {
        // The pending count comes from the listener; with no listener it is 0, so the idle and
        // error states switch to pause.
        return (animationListener != null) ? animationListener.getPendingCount() : 0;
    }

    private void logDebug(Object object, String msg, Object... params) {
        if (debug) {
            MLogger.debug(object, msg, params);
        }
    }

    private void logInfo(Object object, String msg, Object... params) {
        if (info) {
            MLogger.info(object, msg, params);
        }
    }

}
