/*
 * Plays large gift animations for paid-gift broadcasts, one at a time, over a full-size container
 * laid on the caller's layout. Qualifying broadcasts are paired with their big-gift config as
 * QueuedGift and put on a named UI message queue; onExecute moves each released gift into
 * pendingGifts and calls playNextGift when nothing else is playing. playNextGift sends each gift
 * either to a texture frame view, whose archive is downloaded and unzipped into the app files dir,
 * or to a Y2APlayer, whose file is downloaded, unpacked beside itself and loaded. Download
 * results, player callbacks and texture callbacks come back as uiHandler messages on the main
 * looper, which show or hide banners and pull the next gift. attach must run first, since it
 * creates the container that onExecute checks for, and deInit releases views, pending messages and
 * scheduled work.
 */
package com.yy.mobile.ui.gift;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.gift.BigGift.BigGiftEffectTextureView;
import com.yy.mobile.ui.gift.BigGift.GiftBannerView;
import com.yy.mobile.ui.streamlight.SmallComboController;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.IoUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.y2aplayerandroid.Y2APlayer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.userinterfaceQueue.IQueueClient;
import com.garvato.core.channel.userinterfaceQueue.UiMessageQueue;
import com.garvato.core.channel.userinterfaceQueue.QueueManager;
import com.garvato.core.channel.userinterfaceQueue.QueueMessage;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftProtocol;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftCore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BigGiftEffectController {
    static final int STATE_IDLE = 0;
    static final int STATE_NONE = 0;
    private static final int STATE_PLAYING_TEXTURE = 1;
    private static final int STATE_PLAYING_Y2A = 2;
    /**
     * Both sizes are in dp and are converted with ScreenUtils.dip2px before use. The 250 dp height
     * sizes the gradient background of both modes, and the 50 dp margin lifts both banners and the
     * y2a player above the bottom edge.
     */
    private static final int BOTTOM_MARGIN_DP = 50;
    private static final int CONTAINER_HEIGHT_DP = 250;
    /**
     * Message codes read by uiHandler. animationListener.onAnimationMessage forwards any code it
     * receives as the message's what, unchanged, so codes sent from the texture view are matched
     * against these same values.
     */
    public static final int MSG_SHOW_BANNER = 1;
    public static final int MSG_HIDE_BANNER = 2;
    public static final int MSG_PLAY_TEXTURE = 3;
    public static final int MSG_Y2A_STOPPED = 4;
    public static final int MSG_Y2A_LOADED = 5;
    public static final int MSG_PREPARE_Y2A = 6;
    public static final int MSG_PREPARE_TEXTURE = 7;
    public static final int MSG_PLAY_Y2A = 8;
    public static final int MSG_Y2A_HIDE = 9;
    private RelativeLayout parentLayout;
    private Y2APlayer y2aPlayer;
    /**
     * The gift being prepared or shown. Only playNextGift assigns it, from the head of
     * pendingGifts, and the banner, download and playback steps that follow all read it. It
     * becomes null when playNextGift finds the queue empty.
     */
    private QueuedGift currentGift;
    private RelativeLayout effectContainer;
    private GiftBannerView textureBanner;
    private GiftBannerView y2aBanner;
    private BigGiftEffectTextureView effectTextureView;
    private LinearLayout textureBackground;
    private LinearLayout y2aBackground;

    private Context mContext;
    int bottom = 0;
    /**
     * Chooses the stream-light entry offset in showStreamLightEntry and is passed to a texture
     * view that already exists.
     */
    private boolean isLandscape = false;
    /**
     * Gifts released by the queue that have not started yet. onExecute adds to it, playNextGift
     * polls it, onResume only peeks at it, and deInit and leaveCurrentChannel clear it.
     * animationListener.getPendingCount reports its size.
     */
    public ConcurrentLinkedQueue<QueuedGift> pendingGifts = new ConcurrentLinkedQueue();

    public BigGiftEffectController() {
        CoreManager.addClient(this);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The window is
     * switched to hardware acceleration before the container is added to the given layout.
     */
    public void attach(Context context, RelativeLayout layout) {
        this.mContext = context;
        ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        parentLayout = layout;
        createEffectContainer();

        // This is the same queue name that onPaidGiftSendBroadcast enqueues into. It is started
        // with dispatching turned off, and its QueuedGift messages reach onExecute through
        // IQueueClient.
        QueueManager.getQueue("ballon_biggift").setDispatching(false);
        QueueManager.getQueue("ballon_biggift").start();
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onPaidGiftSendBroadcast(GiftProtocol.PPaidGiftBroadcastSingle giftMessage) {
        // Returns unless the app level is 2 and the gift counts as big, either because its type is
        // in the big-gift table or because its extend map has isbiggift equal to "1". The flag
        // alone does not queue anything: if getBigGift finds no config for the type, the enqueue
        // below is skipped.
        if (AppConfig.getInstance().currentLevel != 2 || !(GiftConfigParser.getInstance().getBigGifts().containsKey(giftMessage.type.intValue()) || (giftMessage.extend.containsKey("isbiggift") && "1".equals(giftMessage.extend.get("isbiggift"))))) {
            return;
        }

        // Runs before the config lookup, so a gift sent by the logged-in user shows the
        // stream-light entry while the combo controller is idle, even when that gift is never
        // queued.
        if (mContext != null && giftMessage.fromId.longValue() == CoreManager.getAuthCore().getUserId()) {
            if (SmallComboController.getInstance(mContext).isIdle()) {
                showStreamLightEntry();
            }
        }

        GiftConfigParser.BigGiftConfigItem giftConfig = GiftConfigParser.getInstance().getBigGift(giftMessage.type.intValue());
        if (giftConfig != null) {
            UiMessageQueue mq = QueueManager.getQueue("ballon_biggift");
            QueueMessage qm = new QueueMessage();
            // The delay is the configured duration times 1000. For example, a duration of 5 gives
            // 5000.
            qm.delay = giftConfig.duration * 1000;
            qm.object = new QueuedGift(giftMessage, giftConfig);
            mq.enqueue(qm);
        }
    }

    @CoreEvent(clientClass = IQueueClient.class)
    public void onExecute(QueueMessage qm) {
        // Ignores messages that are not gifts. It also ignores gifts that arrive before attach has
        // created the container or after deInit has cleared it.
        if (qm.object == null || !(qm.object instanceof QueuedGift) || effectContainer == null) {
            return;
        }

        pendingGifts.add((QueuedGift) qm.object);

        // Starts playback only when this gift is the only one pending, no y2a animation is active,
        // and either there is no texture view yet or the static drawState is 2. Otherwise the gift
        // waits until onAnimationEnd, MSG_Y2A_STOPPED or onResume pulls it.
        if (!isY2aPlaying && pendingGifts.size() == 1
                && (effectTextureView == null
                || (effectTextureView != null && BigGiftEffectTextureView.drawState == 2))) {
            MLogger.debug(this, "wwd onExecute size = 1!");
            playNextGift();
        }

    }

    private void playNextGift() {
        // Takes the head of the queue. An empty queue leaves currentGift null and nothing else
        // happens.
        currentGift = pendingGifts.poll();
        if (currentGift != null) {
            int type = getGiftMode(currentGift);
            // The first texture gift creates the views on the main thread through
            // MSG_PREPARE_TEXTURE. After that, prepareAndPlay runs directly on the caller's
            // thread.
            if (type == 1) {
                if (effectTextureView == null) {
                    uiHandler.sendEmptyMessage(MSG_PREPARE_TEXTURE);
                } else {
                    prepareAndPlay();
                }

            } else if (type == 2) {
                // A texture draw in state 0 is paused before the y2a player takes over.
                // isY2aPlaying is set before the prepare message is posted, so onExecute and
                // onResume do not start another gift in the meantime.
                if (effectTextureView != null && BigGiftEffectTextureView.drawState == 0) {
                    effectTextureView.pauseDraw();
                }
                isY2aPlaying = true;
                uiHandler.sendEmptyMessage(MSG_PREPARE_Y2A);

            }
        }
    }

    // 1: texture frame animation, 2: y2a animation (gift has a y2a url)
    private int getGiftMode(QueuedGift queuedGift) {
        // Only the empty string is tested, so any other mobileSvgUrl selects mode 2. Both branches
        // overwrite the initial -1, so callers only ever see 1 or 2.
        int type = -1;
        if (queuedGift.giftConfig.mobileSvgUrl.equals("")) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }

    /**
     * Set when playNextGift picks a y2a gift. Cleared by onStopped, onReleased, a failed onPlayed
     * and a download error. While it is set, onExecute, onResume and MSG_Y2A_STOPPED do not start
     * another gift.
     */
    private boolean isY2aPlaying = false;

    /**
     * Clears the y2a flag and posts MSG_Y2A_STOPPED, so the queue moves on to the next gift.
     */
    private void endY2aGift() {
        isY2aPlaying = false;
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(MSG_Y2A_STOPPED);
        }
    }

    /**
     * Every callback reports back through uiHandler. onLoaded posts MSG_Y2A_LOADED whatever its
     * error code, so the y2a banner is shown even when loading reported an error.
     */
    private Y2APlayer.PlayerListener y2aPlayerListener = new Y2APlayer.PlayerListener() {
        @Override
        public void onLoaded(int err) {
            MLogger.info(this, "wwd onLoaded errorCode=" + err);
            uiHandler.sendEmptyMessage(MSG_Y2A_LOADED);
        }

        @Override
        public void onPlayed(int err) {
            MLogger.info(this, "wwd onPlayed errorCode=" + err);
            // A zero error code marks playback as running. A failed play ends this gift as a stop
            // does, so the flag set in playNextGift is cleared and the queue moves on.
            if (err == 0) {
                isY2aPlaying = true;
            } else {
                endY2aGift();
            }
        }

        @Override
        public void onStopped() {
            MLogger.info(this, "wwd Player onStopped!");
            // Calls stop on the player and clears the flag before posting. The handler's
            // isY2aPlaying check therefore lets the next pending gift start.
            y2aPlayer.stop();
            isY2aPlaying = false;
            uiHandler.sendEmptyMessage(MSG_Y2A_STOPPED);
        }

        @Override
        public void onReleased() {
            // Hides the y2a banner and background through MSG_Y2A_HIDE. Unlike a stop, this does
            // not pull the next gift.
            isY2aPlaying = false;
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(MSG_Y2A_HIDE);
            }

        }
    };

    /**
     * Callbacks handed to the texture view through setAnimationListener; animationListener below
     * is the only implementation here.
     */
    public interface BigGiftAnimationListener {

        void onAnimationEnd();

        void onAnimationMessage(int i);

        int getPendingCount();
    }

    BigGiftAnimationListener animationListener = new BigGiftAnimationListener() {
        @Override
        public void onAnimationEnd() {
            if (uiHandler != null && effectTextureView != null) {
                // isAnimationEnd is reset as soon as it is seen. Repeated onAnimationEnd calls for
                // the same animation therefore hide the banner and try the next gift only once.
                if (effectTextureView.isAnimationEnd()) {
                    effectTextureView.setAnimationEnd(false);
                    uiHandler.sendEmptyMessage(MSG_HIDE_BANNER);
                    // The next gift starts directly on this thread, not through the handler, and
                    // only when drawState is 0 and gifts are waiting.
                    if (BigGiftEffectTextureView.drawState == 0
                            && pendingGifts.size() > 0) {
                        playNextGift();
                    }
                }
            }
        }

        @Override
        public void onAnimationMessage(int messageType) {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(messageType);
            }
        }

        @Override
        public int getPendingCount() {
            return pendingGifts.size();
        }
    };

    /**
     * Drops queued gifts, views and listeners, removes every pending uiHandler message and closes
     * the y2a player. Finally it withdraws both runnables from ScheduledTaskExecutor, so a
     * scheduled unzip or copy is not left waiting.
     */
    public void deInit() {
        MLogger.info(this, "wwd BigGiftEffectController");
        if (pendingGifts.size() > 0) {
            pendingGifts.clear();
        }
        // After this, CoreManager no longer delivers gift, queue, chat-input or channel events to
        // this instance.
        CoreManager.removeClient(this);

        if (mContext != null) {
            SmallComboController.getInstance(mContext).dispose();
        }

        if (effectContainer != null) {
            effectContainer.removeAllViews();
            effectContainer = null;
        }

        if (textureBanner != null) {
            textureBanner = null;
        }

        if (effectTextureView != null) {
            effectTextureView = null;
        }

        if (textureBackground != null) {
            textureBackground = null;
        }

        if (y2aBackground != null) {
            y2aBackground = null;
        }

        if (y2aBanner != null) {
            y2aBanner = null;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (downloadListener != null) {
            downloadListener = null;
        }

        if (downloadErrorListener != null) {
            downloadErrorListener = null;
        }

        if (downloadCallback != null) {
            downloadCallback = null;
        }

        if (y2aPlayer != null) {
            y2aPlayer.close();
            y2aPlayer = null;
        }

        if (y2aPlayerListener != null) {
            y2aPlayerListener = null;
        }

        if (mContext != null) {
            mContext = null;
        }
        ScheduledTaskExecutor.getInstance().removeCallbacks(unzipRunnable);
        ScheduledTaskExecutor.getInstance().removeCallbacks(copyResRunnable);
    }

    /**
     * Only texture drawing is paused. A y2a player that is running is left as it is.
     */
    public void onPause() {
        MLogger.debug(this, "wwd BigGiftEffectController is onPause!");

        if (effectTextureView != null) {
            effectTextureView.pauseDraw();
        }
    }

    /**
     * The head is examined with peek and stays in place. A y2a head starts the next gift when no
     * y2a animation is running. A texture head or an empty queue resumes texture drawing.
     */
    public void onResume() {
        MLogger.debug(this, "wwd BigGiftEffectController is onResume!");
        int giftType = -1;

        if (pendingGifts.size() > 0) {
            QueuedGift gift = pendingGifts.peek();
            giftType = getGiftMode(gift);
        }

        // For example, if the head is a y2a gift and isY2aPlaying is true, nothing happens at all
        // and the texture view is not resumed. With an empty queue, or with a texture gift at the
        // head, resumeDraw runs.
        if (giftType != 1 && pendingGifts.size() != 0) {
            if (giftType == 2 && pendingGifts.size() > 0 && !isY2aPlaying) {
                playNextGift();
            }

        } else {
            if (effectTextureView != null) {
                effectTextureView.resumeDraw();
            }
        }
    }

    /**
     * Requires effectTextureView to exist, since it is used without a null check. Nothing happens
     * unless a gift is current and the view's draw thread is running.
     */
    public void startTexturePlayback() {
        if (currentGift != null && effectTextureView.isDrawThreadRunning()) {

            uiHandler.sendEmptyMessage(MSG_SHOW_BANNER);

            // The resource key is the type followed by /000. For example, type 123 gives
            // "123/000".
            String giftUrl = String.format("%d/000", new Object[]{Integer.valueOf(currentGift.giftConfig.type)});
            int playDuration = currentGift.giftConfig.duration * 1000;
            int frames = currentGift.giftConfig.mobileFrame;

            effectTextureView.setGiftType(giftUrl);
            effectTextureView.setFrame(frames);
            effectTextureView.setFrameIndex(1);

            // Integer division spreads the duration across the frames. For example, 5 s with 100
            // frames gives 5000 / 100 = 50 ms per frame. A mobileFrame of 0 throws
            // ArithmeticException.
            int perFrameTime = playDuration / frames;
            effectTextureView.setDuration(perFrameTime);

            effectTextureView.Play();

        }
    }

    /**
     * One listener serves both download kinds. isZipDownload, unzipDirPath, zipGiftType,
     * downloadFilePath and pendingGiftType are fields set by whichever download call ran last, so
     * they decide which runnable handles this response.
     */
    ResponseListener downloadCallback = new ResponseListener() {
        @Override
        public void onResponse(Object response) {
            MLogger.debug(this, "wwd download svga success!");
            // For example, prepareAndPlay with no archive on disk sets isZipDownload to true, so
            // unzipRunnable runs. MSG_PREPARE_Y2A with no cached .y2a file sets it to false, so
            // copyResRunnable runs.
            if (isZipDownload) {
                ScheduledTaskExecutor.getInstance().postAtTime(unzipRunnable, 0);
            } else {
                ScheduledTaskExecutor.getInstance().postAtTime(copyResRunnable, 0);
            }
        }
    };

    /**
     * Unpacks the downloaded .y2a file as a zip into a folder named after pendingGiftType, then
     * posts MSG_PLAY_Y2A with the downloaded path and the type. If an exception is thrown, it is
     * only printed and no message follows.
     */
    private Runnable copyResRunnable = new Runnable() {
        @Override
        public void run() {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(downloadFilePath);
                // The folder is the effect dir plus the type, for example <effect dir>/123 for
                // type 123. mkdir creates only this last level.
                String resFilePath = AppConfig.getInstance().getBigGiftEffectDir() + File.separator + String.format("%d", new Object[]{Integer.valueOf(pendingGiftType)});

                File resDir = new File(resFilePath);
                if (!resDir.exists()) {
                    resDir.mkdir();
                }

                // unzipInputStream returns false and removes the folder on failure. That result is
                // not checked here, so MSG_PLAY_Y2A is sent either way.
                unzipInputStream(inputStream, resFilePath + File.separator);

                Message msg = new Message();
                msg.obj = downloadFilePath;
                if (uiHandler != null) {
                    msg.what = MSG_PLAY_Y2A;
                    msg.arg1 = pendingGiftType;
                    uiHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.close(inputStream);
            }
        }
    };

    /**
     * Unpacks the downloaded zip into the app files dir. On failure it removes only the downloaded
     * zip and the folder named by its gift type.
     * MSG_PLAY_TEXTURE is posted in finally, so playback is attempted either way.
     */
    private Runnable unzipRunnable = new Runnable() {
        @Override
        public void run() {
            String filesPath = getFilesDirPath();
            try {
                ZipUtils.unzip(unzipDirPath, filesPath, "");
            } catch (IOException e) {
                MLogger.debug(this, "wwd [downloadAndUnZip],e==" + e);
                new File(unzipDirPath).delete();
                // filesPath already ends with a separator, so this removes the files-dir folder
                // for the type, for example <files>/123.
                ZipUtils.removeDir(filesPath + zipGiftType);
            } finally {
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(MSG_PLAY_TEXTURE);
                }

            }
        }
    };

    /**
     * Clears the y2a flag and posts MSG_Y2A_STOPPED so the queue moves on to the next gift.
     */
    ErrorListener downloadErrorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(RequestError error) {
            MLogger.info(this, "wwd BigGift ResDownload is Error！");
            // Zip downloads use this listener too. A failed texture archive download therefore
            // also ends here and posts MSG_Y2A_STOPPED, which may start the next pending gift.
            endY2aGift();
        }
    };


    ProgressListener downloadListener = new ProgressListener() {
        @Override
        public void onProgress(ProgressInfo progressInfo) {

        }
    };

    /**
     * The flag is stored for showStreamLightEntry and passed on only if a texture view already
     * exists. initTextureView does not read it.
     */
    public void onOrientationChanges(boolean isScreenLandscape) {
        this.isLandscape = isScreenLandscape;
        if (effectTextureView != null) {
            effectTextureView.setLandscape(isScreenLandscape);
        }
    }

    /**
     * Per-download state. downloadZip and downloadY2a write it, and the shared callback and
     * runnables read it later. A second download started before the first completes overwrites it.
     */
    private boolean isZipDownload = false;
    private String unzipDirPath = "";
    private String downloadFilePath = "";
    private int pendingGiftType = 0;
    private int zipGiftType = 0;

    /**
     * 获取zip文件存储路径
     */
    private String getZipFilePath(String url) {
        // Keeps the part after the last separator. For example, "a/b/77.zip" gives "77.zip" in the
        // effect dir. A url with no separator is used whole as the file name.
        String zipFileName = url;
        int position = url.lastIndexOf(File.separatorChar);
        if (position != -1) {
            zipFileName = url.substring(position + 1);
        }
        return AppConfig.getInstance().getBigGiftEffectDir() + File.separator + zipFileName;
    }

    private String getFilesDirPath() {
        // The path ends with a separator, so callers append a type or folder name directly.
        return CoreManager.getContext().getFilesDir() + File.separator;
    }

    /**
     * Records the archive path and type before the request starts, so that when the response
     * arrives the shared callback picks unzipRunnable.
     */
    private void downloadZip(String strUrl, String filePath, int giftType) {
        isZipDownload = true;
        unzipDirPath = filePath;
        zipGiftType = giftType;
        HttpManager.getInstance().downloadFile(strUrl, filePath, downloadCallback, downloadErrorListener, downloadListener);
    }

    /**
     * Uses offset 100 in landscape and 60 in portrait. A click refreshes the gift container for a
     * logged-in user. Otherwise it asks the fragment API, if one is registered, to show a login
     * dialog.
     */
    private void showStreamLightEntry() {
        if (mContext != null) {
            if (isLandscape) {
                SmallComboController.getInstance(mContext).attachTo(0, 100, parentLayout);
            } else {
                SmallComboController.getInstance(mContext).attachTo(0, 60, parentLayout);
            }

            SmallComboController.getInstance(mContext).setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isLogin = CoreManager.getAuthCore().isLogined();
                    if (isLogin) {
                        CoreManager.getCore(IGiftCore.class).refreshGiftContainer();
                    } else if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity) mContext, "请先登录");
                    }
                }
            });
        }
    }


    private String getY2aFilePath(int type) {
        // For example, type 123 gives <effect dir>/123.y2a.
        return AppConfig.getInstance().getBigGiftEffectDir() + File.separator + String.format("%d.y2a", new Object[]{type});
    }

    /**
     * Clears isZipDownload, so the shared callback runs copyResRunnable for this download.
     */
    private void downloadY2a(String strUrl, String filePath, int type) {
        isZipDownload = false;
        downloadFilePath = filePath;
        pendingGiftType = type;
        HttpManager.getInstance().downloadFile(strUrl, filePath, downloadCallback, downloadErrorListener, downloadListener);
    }

    /**
     * Set only when opening chat input hid the container. Closing the input restores the container
     * only if this class hid it.
     */
    private boolean hiddenByChatInput = false;

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean isOpen){
        if (isOpen) {
            // The container is hidden only while drawState is 0 or 1. In any other state it stays
            // visible and the flag stays false.
            if (effectContainer != null && (BigGiftEffectTextureView.drawState == 1 || BigGiftEffectTextureView.drawState == 0)) {
                effectContainer.setVisibility(View.INVISIBLE);
                hiddenByChatInput = true;
            }

            // The player is hidden only while a y2a gift plays, but closing the input shows it
            // again whenever a player exists.
            if (isY2aPlaying && y2aPlayer != null ) {
                y2aPlayer.setVisibility(View.INVISIBLE);
            }

            if (mContext != null) {
                SmallComboController.getInstance(mContext).detachCombo();
            }
        } else {
            if (effectContainer != null && hiddenByChatInput) {
                hiddenByChatInput = false;
                effectContainer.setVisibility(View.VISIBLE);
            }

            if (y2aPlayer != null) {
                y2aPlayer.setVisibility(View.VISIBLE);
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (effectTextureView != null) {
            effectTextureView.setLeaveCurrentChannel(false);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        // Marks and resets the texture view and drops queued gifts. A y2a animation already
        // playing is not stopped here.
        MLogger.debug(this, "[wwd 离开当前频道!]");
        if (effectTextureView != null) {
            effectTextureView.setLeaveCurrentChannel(true);
            effectTextureView.reset();
        }

        if (pendingGifts.size() > 0) {
            pendingGifts.clear();
        }

    }

    /**
     * Without a context nothing is created and effectContainer stays null, so onExecute ignores
     * every gift.
     */
    private void createEffectContainer() {
        if (mContext != null) {
            effectContainer = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            parentLayout.addView(effectContainer, params);
        }

    }


    /**
     * Pairs the broadcast, which supplies the sender name and extend fields, with its big-gift
     * config, which supplies the type, duration, frame count and urls.
     */
    class QueuedGift {
        GiftProtocol.PPaidGiftBroadcastSingle giftMessage;
        GiftConfigParser.BigGiftConfigItem giftConfig;

        public QueuedGift(GiftProtocol.PPaidGiftBroadcastSingle giftMessage, GiftConfigParser.BigGiftConfigItem giftConfig) {
            this.giftMessage = giftMessage;
            this.giftConfig = giftConfig;
        }
    }

    /**
     * Picks one of three cases by what is on disk. With no archive in the effect dir, a download
     * starts and its result comes back through unzipRunnable. With an archive but no unpacked
     * <files>/<type> folder, the archive is unzipped here on the calling thread. Otherwise
     * playback starts at once.
     */
    private void prepareAndPlay() {
        int type = currentGift.giftConfig.type;
        String filePath = getFilesDirPath() + String.valueOf(type);

        String zipPath = getZipFilePath(currentGift.giftConfig.mobileUrl);
        if (!FileUtils.isFileExisted(zipPath)) {
            String strUrl = currentGift.giftConfig.mobileUrl;
            downloadZip(strUrl, getZipFilePath(strUrl), type);
        } else if (!FileUtils.isFileExisted(filePath)) {
            String filesPath = getFilesDirPath();
            try {
                ZipUtils.unzip(zipPath, filesPath, "");
            } catch (IOException e) {
                MLogger.error(this, "[downloadAndUnZip],e==" + e);
                new File(zipPath).delete();
                ZipUtils.removeDir(filePath);
            } finally {
                // Runs from finally, so playback is attempted even after a failed unzip has
                // deleted the archive and its output folder.
                startTexturePlayback();
            }
        } else {
            startTexturePlayback();
        }
    }


    /**
     * Runs on the main looper, so every view change below happens on the UI thread, whichever
     * thread posted the message.
     */
    private SafeHandler uiHandler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_SHOW_BANNER) {
                if (currentGift != null) {
                    // noble defaults to "0" when the extend map has no entry, and safeParseInt
                    // turns it into the banner's level value.
                    String nobel = "0";
                    if (currentGift.giftMessage.extend.get("noble") != null) {
                        nobel = currentGift.giftMessage.extend.get("noble");
                    }
                    GiftConfigItemBase configItemBase = GiftConfigParser.getInstance().getGiftItem(currentGift.giftConfig.type);
                    String giftName = "";
                    if (configItemBase != null) {
                        giftName = configItemBase.name;
                    }
                    String gifticonPath = GiftConfigParser.getInstance().getGiftIconPath(currentGift.giftConfig.type);

                    // textureBackground and textureBanner must already have been created by
                    // initTextureView when show or hide messages arrive.
                    textureBackground.setVisibility(View.VISIBLE);


                    textureBanner.bindData(currentGift.giftMessage.fromName, giftName, gifticonPath, StringUtils.safeParseInt(nobel));
                    textureBanner.getView().setVisibility(View.VISIBLE);
                    CoreManager.notifyClients(IGiftUIListener.class,"onToggleMoreIcon", false);
                }

            } else if (msg.what == MSG_HIDE_BANNER) {
                textureBackground.setVisibility(View.INVISIBLE);
                textureBanner.getView().setVisibility(View.INVISIBLE);
                // Hiding also sends false. Only MSG_Y2A_STOPPED sends true.
                CoreManager.notifyClients(IGiftUIListener.class,"onToggleMoreIcon", false);
            } else if (msg.what == MSG_PLAY_TEXTURE) {
                if (currentGift != null && effectTextureView != null) {
                    startTexturePlayback();
                }

            } else if (msg.what == MSG_Y2A_STOPPED) {

                if (y2aBanner != null) {
                    y2aBanner.getView().setVisibility(View.INVISIBLE);
                }

                if (y2aBackground != null) {
                    y2aBackground.setVisibility(View.INVISIBLE);
                }

                CoreManager.notifyClients(IGiftUIListener.class,"onToggleMoreIcon", true);

                // The next gift starts only if the flag was cleared before posting. onStopped, a
                // failed onPlayed and a download error all clear it first.
                if (pendingGifts.size() > 0 && isY2aPlaying == false) {
                    playNextGift();
                }

            } else if (msg.what == MSG_Y2A_LOADED) {

                // Builds the same name, icon and noble data as MSG_SHOW_BANNER, but fills the y2a
                // banner and background instead.
                String nobel = "0";
                if (currentGift.giftMessage.extend.get("noble") != null) {
                    nobel = currentGift.giftMessage.extend.get("noble");
                }

                String giftName = "";
                GiftConfigItemBase configItemBase = GiftConfigParser.getInstance().getGiftItem(currentGift.giftConfig.type);
                if (configItemBase != null) {
                    giftName = configItemBase.name;
                }

                String gifticonPath = GiftConfigParser.getInstance().getGiftIconPath(currentGift.giftConfig.type);

                if (y2aBackground != null) {
                    y2aBackground.setVisibility(View.VISIBLE);
                }

                CoreManager.notifyClients(IGiftUIListener.class,"onToggleMoreIcon", false);

                if (y2aBanner != null) {
                    y2aBanner.bindData(currentGift.giftMessage.fromName, giftName, gifticonPath, StringUtils.safeParseInt(nobel));
                    y2aBanner.getView().setVisibility(View.VISIBLE);
                }

            } else if (msg.what == MSG_PREPARE_Y2A) {
                // initY2aPlayer builds the player and its views once. A cached .y2a file plays
                // immediately; otherwise it is downloaded and copyResRunnable posts MSG_PLAY_Y2A
                // later.
                initY2aPlayer();

                String filesPath = getY2aFilePath(currentGift.giftConfig.type);
                if (!FileUtils.isFileExisted(filesPath)) {
                    downloadY2a(currentGift.giftConfig.mobileSvgUrl, filesPath, currentGift.giftConfig.type);
                } else {
                    playY2aFile(filesPath, currentGift.giftConfig.type);
                }

            } else if (msg.what == MSG_PREPARE_TEXTURE) {
                // The views are created before prepareAndPlay, so startTexturePlayback finds
                // effectTextureView.
                initTextureView();

                prepareAndPlay();

            } else if (msg.what == MSG_PLAY_Y2A) {
                // copyResRunnable sets obj to the downloaded .y2a path and arg1 to the gift type.
                String filePath = (String) msg.obj;
                int modelId = msg.arg1;

                playY2aFile(filePath, modelId);
            } else if (msg.what == MSG_Y2A_HIDE) {
                if (y2aBanner != null && y2aBanner.getView().getVisibility() == View.VISIBLE) {
                    y2aBanner.getView().setVisibility(View.INVISIBLE);
                }

                if (y2aBackground != null && y2aBackground.getVisibility() == View.VISIBLE) {
                    y2aBackground.setVisibility(View.INVISIBLE);
                }
            }

        }
    };


    /**
     * Derives the folder by replacing "<type>.y2a" with "<type>". For example, <effect
     * dir>/123.y2a gives <effect dir>/123 and the model file <effect dir>/123/123.a2m. The file is
     * unpacked there as a zip and then loaded and played. Exceptions are only logged, and load
     * still runs.
     */
    private void playY2aFile(String filePath, int modelId) {

        String y2aFilePath = "";
        {
            String modelDir = filePath.replaceFirst(String.format("%d.y2a", new Object[]{modelId}), String.format("%d", modelId));
            y2aFilePath = modelDir + File.separator + String.format("%d.a2m", modelId);

            MLogger.info(this, "wwd PlaySvgaAnimation " + y2aFilePath);
            try {
                MLogger.info(this, "playSvgaAnimation " + modelDir);
                File file = new File(modelDir);
                boolean isExists = true;
                if (!file.exists()) {
                    isExists = file.mkdir();
                }
                if (isExists) {
                    FileInputStream fis = new FileInputStream(filePath);
                    BufferedInputStream bfs = new BufferedInputStream(fis);
                    File fileDir = new File(modelDir);
                    if (!fileDir.exists()) {
                        isExists = fileDir.mkdir();
                    }
                    MLogger.info(this, "" + bfs + " resFile path " + fileDir + File.separator);
                    if (isExists) {
                        // unzipBufferedStream skips entries whose file already has the entry's
                        // size, so replaying a cached gift writes only files that differ.
                        unzipBufferedStream(bfs, fileDir + File.separator);
                    }
                    bfs.close();
                }

                MLogger.info(this, "y2aFile path " + y2aFilePath);
            } catch (Exception e) {
                MLogger.error(this, e.getMessage());
            }
        }

        if (y2aPlayer != null) {
            y2aPlayer.load(y2aFilePath);
            y2aPlayer.play(0, 1, 1);
        }
    }


    /**
     * Returns true only if every entry was read without an IOException. On failure, the partly
     * written file is closed and the whole output folder is removed.
     */
    private boolean unzipBufferedStream(BufferedInputStream inputStream, String outDirPath) {

        boolean result = false;

        ZipInputStream zipInputStream;
        FileOutputStream out = null;
        try {

            zipInputStream = new ZipInputStream(inputStream);

            ZipEntry zipEntry = null;

            byte[] buffer = new byte[1024];

            int count = 0;
            long zesize = 0;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // 获取文件名
                String fileName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // 创建文件夹
                    File file = resolveZipEntry(outDirPath, fileName);
                    file.mkdirs();
                } else {

                    // 创建文件
                    File entryFile = resolveZipEntry(outDirPath, fileName);
                    // available() stands in for the existing file's size. For example, an existing
                    // 2048-byte file with an entry size of 2048 is not rewritten. getSize returns
                    // -1 when the size is unknown, which never matches, so such entries are always
                    // written.
                    if (entryFile.exists()) {
                        FileInputStream fis = new FileInputStream(entryFile);
                        count = fis.available();

                        fis.close();
                    } else {
                        count = 0;
                    }
                    zesize = zipEntry.getSize();
                    String fileSize = "file size=" + count + " file=" + fileName + " zesize=" + zesize;
                    MLogger.info(this, fileSize);

                    // 写出文件
                    if (count != zesize) {
                        out = new FileOutputStream(entryFile);

                        int len = 0;

                        while ((len = zipInputStream.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }

                        out.close();
                        out = null;
                    }
                    zipInputStream.closeEntry();

                }
            }
            zipInputStream.close();
            result = true;
        } catch (IOException e) {

            MLogger.error(this, e.getMessage());
            IoUtils.close(out);
            ZipUtils.removeDir(outDirPath);
        }

        return result;
    }

    /**
     * Works like unzipBufferedStream, but it buffers the given stream itself and overwrites every
     * file entry without comparing sizes.
     */
    private boolean unzipInputStream(InputStream inputStream, String outDirPath) {
        boolean result = false;

        ZipInputStream zipInputStream;
        FileOutputStream out = null;
        try {

            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));

            ZipEntry zipEntry = null;

            byte[] buffer = new byte[1024];

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    File file = resolveZipEntry(outDirPath, fileName);
                    file.mkdirs();
                } else {

                    // Parent folders exist only if an earlier directory entry created them. If a
                    // file's folder is missing, FileNotFoundException is thrown, and the catch
                    // removes the whole output folder.
                    out = new FileOutputStream(resolveZipEntry(outDirPath, fileName));

                    int len = 0;

                    while ((len = zipInputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }

                    out.close();
                    out = null;
                    zipInputStream.closeEntry();

                }
            }
            zipInputStream.close();
            result = true;
        } catch (IOException e) {

            e.printStackTrace();
            IoUtils.close(out);
            ZipUtils.removeDir(outDirPath);
        }

        return result;
    }

    /**
     * Canonical paths resolve ".." segments, so an entry name such as "../x" that leads outside
     * outDirPath throws IOException. Both unzip methods handle that by removing the output folder.
     * outDirPath itself is accepted.
     */
    private static File resolveZipEntry(String outDirPath, String entryName) throws IOException {
        File base = new File(outDirPath).getCanonicalFile();
        File target = new File(outDirPath + entryName).getCanonicalFile();
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid zip entry: " + entryName);
        }
        return target;
    }

    /**
     * Builds the three texture views only when all of them are null. Each is added to
     * effectContainer in order: a full-width 250 dp background at the bottom, the texture view,
     * then a banner centred 50 dp above the bottom. The background and banner start hidden until
     * MSG_SHOW_BANNER.
     */
    private void initTextureView() {
        if (textureBackground == null
                && effectTextureView == null
                && textureBanner == null) {

            textureBackground = new LinearLayout(mContext);
            textureBackground.setBackgroundResource(R.drawable.bg_alpha_big_gift);
            int bottomOrYHeight = (int) ScreenUtils.dip2px(CONTAINER_HEIGHT_DP, mContext);

            RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomOrYHeight);
            backgroundParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            effectContainer.addView(textureBackground, backgroundParams);
            textureBackground.setVisibility(View.INVISIBLE);

            effectTextureView = new BigGiftEffectTextureView(mContext);
            effectTextureView.setAnimationListener(animationListener);
            effectContainer.addView(effectTextureView);

            RelativeLayout.LayoutParams textureTViewParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textureTViewParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textureTViewParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textureTViewParms.bottomMargin = (int) ScreenUtils.dip2px(BOTTOM_MARGIN_DP, AppConfig.getInstance().getAppContext());

            textureBanner = new GiftBannerView(mContext);
            //默认隐藏 播放时才显示
            textureBanner.getView().setVisibility(View.INVISIBLE);
            effectContainer.addView(textureBanner.getView(), textureTViewParms);
        }
    }

    /**
     * Only the player is checked, so the background, player and banner are created together, once.
     * The player has a fixed 800 by 800 pixel size and sits centred at the bottom.
     */
    private void initY2aPlayer() {
        if (y2aPlayer == null) {
            y2aBackground = new LinearLayout(mContext);
            y2aBackground.setBackgroundResource(R.drawable.bg_alpha_big_gift);
            int bottomOrYHeight = (int) ScreenUtils.dip2px(CONTAINER_HEIGHT_DP, mContext);

            //渐变背景
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomOrYHeight);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            effectContainer.addView(y2aBackground, linearParams);
            y2aBackground.setVisibility(View.INVISIBLE);

            y2aPlayer = new Y2APlayer(mContext);
            y2aPlayer.setListener(y2aPlayerListener);
            y2aPlayer.setBottomMargin((int) ScreenUtils.dip2px(BOTTOM_MARGIN_DP, AppConfig.getInstance().getAppContext()));
            //y2aPlayer视频
            RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(800, 800);
            playerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            playerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            effectContainer.addView(y2aPlayer, playerParams);

            initY2aBanner();
        }
    }

    /**
     * The banner is added after the player, so it is drawn above it. Without a player, nothing is
     * added.
     */
    private void initY2aBanner() {
        if (y2aPlayer != null) {
            RelativeLayout.LayoutParams textureTViewParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textureTViewParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textureTViewParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textureTViewParms.bottomMargin = (int) ScreenUtils.dip2px(BOTTOM_MARGIN_DP, AppConfig.getInstance().getAppContext());

            y2aBanner = new GiftBannerView(mContext);
            //默认隐藏 播放时才显示
            y2aBanner.getView().setVisibility(View.INVISIBLE);
            effectContainer.addView(y2aBanner.getView(), textureTViewParms);
        }
    }

}
