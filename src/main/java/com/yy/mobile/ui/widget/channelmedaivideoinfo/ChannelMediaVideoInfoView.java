/*
 * Builds a floating, draggable overlay of one-line text rows showing channel, user, stream, audio
 * and timing state, held as one soft-referenced instance. addToStage checks the debug build flag,
 * a stored preference and the channel state, then either attaches the overlay now or only
 * registers coreListener so a later join event can attach it. addToWindow attaches the view to the
 * window manager, registers coreListener and fills the channel, stream and timing rows through
 * refreshChannelInfo and refreshVideoInfo. Core events delivered to coreListener then refresh or
 * hide rows, and leaving a channel removes the overlay. After construction, every row update goes
 * through setTextSafe, which posts to the main thread through mHandler when called elsewhere.
 */
package com.yy.mobile.ui.widget.channelmedaivideoinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletix.video.StreamConstants;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfig;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.channeltimestatistics.ChannelTimeStatistics;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.CoreManager;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.YYVideoCodeRateInfo;
import com.garvato.core.media.MediaStreamInfo;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

/**
 * Floating debug overlay that shows channel and media video state.
 */
public class ChannelMediaVideoInfoView extends LinearLayout {

    /**
     * Field initializers run after the super constructor has stored the context, so getContext()
     * already returns the application context here.
     */
    private WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * Shared by addToWindow and updateViewPosition; coordinates and size stay zero until
     * addToWindow fills them in.
     */
    private WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
    /**
     * Bound to the main looper, so every Runnable posted here touches the views on the UI thread;
     * onDestroy clears everything still queued on it.
     */
    private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * Raw screen coordinates of the most recent touch event, with y already shifted as set in the
     * touch listener.
     */
    private float x, y;
    /**
     * Touch point inside the view recorded on ACTION_DOWN, so dragging keeps the same spot under
     * the finger instead of jumping the view's corner to it.
     */
    private float touchOffsetX, touchOffsetY;

    /**
     * Passed to TextView.setTextSize(float), which reads it as scaled pixels.
     */
    private float textSize = 7;
    private Context appContext = AppConfig.getInstance().getAppContext();
    /**
     * Parsed again for every row in the constructor.
     */
    private String cellBackgroundColor = "#D6D0D2";
    /**
     * Last audio session state received; 1 is the starting value and also the value
     * leaveCurrentChannel resets it to, which updateAudioState shows as NoAudio.
     */
    private int audioState = 1;

    protected TextView channelStateView;
    protected TextView myUidView;
    protected TextView channelInfoView;
    protected TextView channelTplView;
    protected TextView videoStartView;
    protected TextView pVideoView;
    protected TextView uVideoView;
    protected TextView k1k2k3View;
    protected TextView mediaState1View;
    protected TextView bitRateSize1View;
    protected TextView mediaState2View;
    protected TextView bitRateSize2View;
	protected TextView rateCodeListView;
    protected TextView audioStateView;
    protected TextView noVideoInfoView;
    protected TextView slipTimeView;
    protected TextView leaveChannelTimeView;
    protected TextView joinChannelTimeView;
    protected TextView arriveTimeView;
    protected TextView totalTimeView;
    //anchor info
    protected TextView anchorInfoView;
    protected TextView viewerStatView;
    protected TextView bitRateView;
    protected TextView decodeBitRateView;
    protected TextView decodeFrameRateView;
    //anchor Ext info
    protected TextView anchorInfoExtView;
    protected TextView encodeTypeView;

    /**
     * Soft reference, so the garbage collector may clear the overlay under memory pressure and
     * getInstance then builds a fresh one.
     */
    private static SoftReference<ChannelMediaVideoInfoView> sInstance;
    /**
     * Zero-length array used only as a monitor object for getInstance.
     */
    static final byte[] sLock = new byte[0];

    /**
     * Returns the cached overlay, building a new one when none was created yet or the soft
     * reference was cleared.
     */
    public static ChannelMediaVideoInfoView getInstance() {
        if (sInstance == null || sInstance.get() == null) {
            synchronized (sLock) {
                // The new instance is wrapped in the reference before it is returned, so later
                // calls see it until it is collected.
                sInstance = new SoftReference<ChannelMediaVideoInfoView>(new ChannelMediaVideoInfoView());
            }
        }
        return sInstance.get();
    }

    /**
     * Private, so instances come only from getInstance; the whole build runs in a try block and
     * any failure is logged, leaving the rows that were created up to that point.
     */
    private ChannelMediaVideoInfoView() {
        super(AppConfig.getInstance().getAppContext());
        try {
            // Colour 0 is fully transparent, and setAlpha(200) then applies to that background
            // drawable.
            this.setBackgroundColor(0);
            this.getBackground().setAlpha(200);

            // All rows go into one vertical container, so each TextView takes its own line, in the
            // order they are added here.
            LinearLayout container = new LinearLayout(appContext);
            container.setOrientation(LinearLayout.VERTICAL);
            // One LayoutParams object is shared by every row; each row wraps its own text.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Only this row gets starting text; the rest stay empty until a refresh or event fills
            // them.
            channelStateView = new TextView(appContext);
            channelStateView.setTextSize(textSize);
            channelStateView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            channelStateView.setTextColor(Color.BLACK);
            channelStateView.setText("ChannelState:");
            channelStateView.setLayoutParams(layoutParams);
            container.addView(channelStateView);

            myUidView = new TextView(appContext);
            myUidView.setTextSize(textSize);
            myUidView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            myUidView.setTextColor(Color.BLACK);
            myUidView.setLayoutParams(layoutParams);
            container.addView(myUidView);

            channelInfoView = new TextView(appContext);
            channelInfoView.setTextSize(textSize);
            channelInfoView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            channelInfoView.setTextColor(Color.BLACK);
            channelInfoView.setLayoutParams(layoutParams);
            container.addView(channelInfoView);

            channelTplView = new TextView(appContext);
            channelTplView.setTextSize(textSize);
            channelTplView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            channelTplView.setTextColor(Color.BLACK);
            channelTplView.setLayoutParams(layoutParams);
            container.addView(channelTplView);

            videoStartView = new TextView(appContext);
            videoStartView.setTextSize(textSize);
            videoStartView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            videoStartView.setTextColor(Color.BLACK);
            videoStartView.setLayoutParams(layoutParams);
            container.addView(videoStartView);

            pVideoView = new TextView(appContext);
            pVideoView.setTextSize(textSize);
            pVideoView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            pVideoView.setTextColor(Color.BLACK);
            pVideoView.setLayoutParams(layoutParams);
            container.addView(pVideoView);

            uVideoView = new TextView(appContext);
            uVideoView.setTextSize(textSize);
            uVideoView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            uVideoView.setTextColor(Color.BLACK);
            uVideoView.setLayoutParams(layoutParams);
            container.addView(uVideoView);

            k1k2k3View = new TextView(appContext);
            k1k2k3View.setTextSize(textSize);
            k1k2k3View.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            k1k2k3View.setTextColor(Color.BLACK);
            k1k2k3View.setLayoutParams(layoutParams);
            container.addView(k1k2k3View);

            mediaState1View = new TextView(appContext);
            mediaState1View.setTextSize(textSize);
            mediaState1View.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            mediaState1View.setTextColor(Color.BLACK);
            mediaState1View.setLayoutParams(layoutParams);
            container.addView(mediaState1View);

            bitRateSize1View = new TextView(appContext);
            bitRateSize1View.setTextSize(textSize);
            bitRateSize1View.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            bitRateSize1View.setTextColor(Color.BLACK);
            bitRateSize1View.setLayoutParams(layoutParams);
            container.addView(bitRateSize1View);

            mediaState2View = new TextView(appContext);
            mediaState2View.setTextSize(textSize);
            mediaState2View.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            mediaState2View.setTextColor(Color.BLACK);
            mediaState2View.setLayoutParams(layoutParams);
            container.addView(mediaState2View);

            bitRateSize2View = new TextView(appContext);
            bitRateSize2View.setTextSize(textSize);
            bitRateSize2View.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            bitRateSize2View.setTextColor(Color.BLACK);
            bitRateSize2View.setLayoutParams(layoutParams);
            container.addView(bitRateSize2View);

            rateCodeListView = new TextView(appContext);
            rateCodeListView.setTextSize(textSize);
            rateCodeListView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            rateCodeListView.setTextColor(Color.BLACK);
            rateCodeListView.setLayoutParams(layoutParams);
			container.addView(rateCodeListView);

            audioStateView = new TextView(appContext);
            audioStateView.setTextSize(textSize);
            audioStateView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            audioStateView.setTextColor(Color.BLACK);
            audioStateView.setLayoutParams(layoutParams);
            container.addView(audioStateView);

            noVideoInfoView = new TextView(appContext);
            noVideoInfoView.setTextSize(textSize);
            noVideoInfoView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            noVideoInfoView.setTextColor(Color.BLACK);
            noVideoInfoView.setLayoutParams(layoutParams);
            container.addView(noVideoInfoView);

            slipTimeView = new TextView(appContext);
            slipTimeView.setTextSize(textSize);
            slipTimeView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            slipTimeView.setTextColor(Color.BLACK);
            slipTimeView.setLayoutParams(layoutParams);
            container.addView(slipTimeView);

            leaveChannelTimeView = new TextView(appContext);
            leaveChannelTimeView.setTextSize(textSize);
            leaveChannelTimeView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            leaveChannelTimeView.setTextColor(Color.BLACK);
            leaveChannelTimeView.setLayoutParams(layoutParams);
            container.addView(leaveChannelTimeView);

            joinChannelTimeView = new TextView(appContext);
            joinChannelTimeView.setTextSize(textSize);
            joinChannelTimeView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            joinChannelTimeView.setTextColor(Color.BLACK);
            joinChannelTimeView.setLayoutParams(layoutParams);
            container.addView(joinChannelTimeView);

            arriveTimeView = new TextView(appContext);
            arriveTimeView.setTextSize(textSize);
            arriveTimeView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            arriveTimeView.setTextColor(Color.BLACK);
            arriveTimeView.setLayoutParams(layoutParams);
            container.addView(arriveTimeView);

            totalTimeView = new TextView(appContext);
            totalTimeView.setTextSize(textSize);
            totalTimeView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            totalTimeView.setTextColor(Color.BLACK);
            totalTimeView.setLayoutParams(layoutParams);
            container.addView(totalTimeView);

            anchorInfoView = new TextView(appContext);
            anchorInfoView.setTextSize(textSize);
            anchorInfoView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            anchorInfoView.setTextColor(Color.BLACK);
            anchorInfoView.setLayoutParams(layoutParams);
            container.addView(anchorInfoView);

            viewerStatView = new TextView(appContext);
            viewerStatView.setTextSize(textSize);
            viewerStatView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            viewerStatView.setTextColor(Color.BLACK);
            viewerStatView.setLayoutParams(layoutParams);
            container.addView(viewerStatView);

            bitRateView = new TextView(appContext);
            bitRateView.setTextSize(textSize);
            bitRateView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            bitRateView.setTextColor(Color.BLACK);
            bitRateView.setLayoutParams(layoutParams);
            container.addView(bitRateView);

            decodeBitRateView = new TextView(appContext);
            decodeBitRateView.setTextSize(textSize);
            decodeBitRateView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            decodeBitRateView.setTextColor(Color.BLACK);
            decodeBitRateView.setLayoutParams(layoutParams);
            container.addView(decodeBitRateView);

            decodeFrameRateView = new TextView(appContext);
            decodeFrameRateView.setTextSize(textSize);
            decodeFrameRateView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            decodeFrameRateView.setTextColor(Color.BLACK);
            decodeFrameRateView.setLayoutParams(layoutParams);
            container.addView(decodeFrameRateView);

            anchorInfoExtView = new TextView(appContext);
            anchorInfoExtView.setTextSize(textSize);
            anchorInfoExtView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            anchorInfoExtView.setTextColor(Color.BLACK);
            anchorInfoExtView.setLayoutParams(layoutParams);
            container.addView(anchorInfoExtView);

            encodeTypeView = new TextView(appContext);
            encodeTypeView.setTextSize(textSize);
            encodeTypeView.setBackgroundColor(Color.parseColor(cellBackgroundColor));
            encodeTypeView.setTextColor(Color.BLACK);
            encodeTypeView.setLayoutParams(layoutParams);
            container.addView(encodeTypeView);

            addView(container);

            // Position and size stay zero until addToWindow sets real values before attaching.
            mLayoutParams.x = 0;
            mLayoutParams.y = 0;
            mLayoutParams.width = 0;
            mLayoutParams.height = 0;
            // Dragging works only after the view has been added to the window manager, since moves
            // go through updateViewLayout.
            setupTouchListener();
        } catch (Throwable t) {
            MLogger.error("ChannelMediaVideoInfoView init error = ", t);
        }
    }

    /**
     * Installs a listener that drags the overlay window with the finger.
     */
    private void setupTouchListener() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are taken on every event, so the last move always uses the
                // newest finger position.
                x = event.getRawX();
                // The raw y is shifted up by 50 pixels before use; for example, a raw y of 410
                // becomes 360.
                y = event.getRawY() - 50;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Offset inside the view, for example (30, 10) when the user grabs near the
                    // top-left corner.
                    touchOffsetX = event.getX();
                    touchOffsetY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // With raw x 230, shifted y 360 and offset (30, 10), the window moves to (200,
                    // 350).
                    updateViewPosition();
                    break;
                }
                // Returning true consumes every touch, so the overlay never passes presses through
                // to its rows.
                return true;
            }
        });
    }

    /**
     * 更新view的位置
     */
    private void updateViewPosition() {

        // Subtracting the grab offset keeps the touched point of the overlay under the finger
        // while dragging.
        mLayoutParams.x = (int) (x - touchOffsetX);
        mLayoutParams.y = (int) (y - touchOffsetY);
        // Applies the new x and y to the live window; the view must already be attached to the
        // window manager.
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    /**
     * Detaches the overlay and drops pending main-thread work; any exception is logged rather than
     * thrown to the caller.
     */
    public void removeFromStage() {
        try {
            removeFromWindow();
            onDestroy();
        } catch (Throwable th) {
            MLogger.error("ChannelMediaVideoInfoView removeFormStage error = ", th);
        }
    }

    private void removeFromWindow() {
        // A parent exists only while attached, so calling this on a detached overlay does nothing.
        if (getParent() != null) {
            mWindowManager.removeViewImmediate(this);
            // When the jump preference is on, coreListener stays registered after removal, so
            // later channel events can still reach it and re-attach the overlay.
            if (!CommonPrefs.getInstance().getBoolean("PRE_SETTING_JUMP_TO_CHANNELVIEW", false)) {
                CoreManager.removeClient(coreListener);
            }
        }
    }

    private void onDestroy() {
        // A null token removes every pending Runnable, including a delayed addToStage check and
        // queued setTextSafe updates.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching by any route also clears queued work, so posted row updates never run against
        // a detached view.
        onDestroy();
    }

    /**
     * The annotation only affects API-level lint checks; it does not change runtime behaviour.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void addToStage() {
        try {
            // On the main thread the decision is made at once; from any other thread it is
            // deferred to the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (AppConfig.getInstance().isDebuggable() && CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel && CommonPrefs.getInstance().getBoolean("PRE_SETTING_JUMP_TO_CHANNELVIEW", false)) {
                    // Attaches at the left edge, 100 dp below the top of the screen.
                    addToWindow(0, (int) ScreenUtils.dipToPx(100.0f, appContext));
                } else if (AppConfig.getInstance().isDebuggable() && CommonPrefs.getInstance().getBoolean("PRE_SETTING_JUMP_TO_CHANNELVIEW", false)) {
                    // Not in a channel yet, so only the listener is registered and nothing is
                    // drawn.
                    CoreManager.addClient(coreListener);
                }
            } else {
                // The same check runs 2000 milliseconds later on the main thread, reading the
                // channel state as it is at that time.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConfig.getInstance().isDebuggable() && CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel && CommonPrefs.getInstance().getBoolean("PRE_SETTING_JUMP_TO_CHANNELVIEW", false)) {
                            addToWindow(0, (int) ScreenUtils.dipToPx(100.0f, appContext));
                        } else if (AppConfig.getInstance().isDebuggable() && CommonPrefs.getInstance().getBoolean("PRE_SETTING_JUMP_TO_CHANNELVIEW", false)) {
                            CoreManager.addClient(coreListener);
                        }
                    }
                }, 2000);
            }
        } catch (Throwable th) {
            // Any failure, for example from the window manager, is logged rather than thrown to
            // the caller.
            MLogger.error("ChannelMediaVideoInfoView addToStage error = ", th);
        }
    }

    /**
     * Places the overlay at (x, y) from the top-left corner, registers coreListener and fills the
     * rows; it must run on the main thread because it touches views directly.
     */
    private void addToWindow(int x, int y) {
        // Falls back to the application context's window manager if the field is unset.
        if(mWindowManager == null) {
            mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        // Uses the shared params object, so updateViewPosition later moves this same window.
        WindowManager.LayoutParams lp = mLayoutParams;
        // Adds the overlay as a phone-type system window; the following non-focusable and
        // non-touch-modal flags let key input and touches outside the overlay reach the windows
        // behind it.
        lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        lp.format = PixelFormat.RGBA_8888;
        // 没有焦点 | 非模态
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //left top
        lp.x = x;
        lp.y = y;
        // Wrap-content size makes the window grow and shrink as rows become visible or gone.
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        // Gravity LEFT|TOP makes x and y offsets from the screen's top-left corner.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // If already attached, the overlay is removed and coreListener unregistered first, so
        // re-adding neither fails on a view that already has a parent nor registers the listener
        // twice.
        if (getParent() != null) {
            mWindowManager.removeViewImmediate(this);
            CoreManager.removeClient(coreListener);
        }
        mWindowManager.addView(this, lp);
        // Registered after attaching, so events only arrive while the overlay is on screen or
        // until it is removed.
        CoreManager.addClient(coreListener);
        // Fills the rows right away instead of waiting for the next core event.
        refreshChannelInfo();
        refreshVideoInfo();
    }

    /**
     * Shows the text on the main thread; an empty text hides the view.
     */
    public void setTextSafe(final TextView textView, final String text) {
        // A main-thread caller updates the row at once; any other caller posts the update, so it
        // runs later in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // A null row is ignored rather than failing.
            if (textView != null) {
                if (!TextUtils.isEmpty(text)) {
                    textView.setVisibility(VISIBLE);
                    textView.setText(text);
                } else {
                    // GONE rather than INVISIBLE, so an empty row takes no space in the
                    // wrap-content window.
                    textView.setVisibility(GONE);
                }
            }
        } else {
            // textView and text are final and captured by the Runnable, which reads them when it
            // runs on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (textView != null) {
                        if (!TextUtils.isEmpty(text)) {
                            textView.setVisibility(VISIBLE);
                            textView.setText(text);
                        } else {
                            textView.setVisibility(GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps audio states 1, 2 and 3 to text labels; any other value leaves the audio row as it was.
     */
    private void updateAudioState(int audioState) {
        switch (audioState) {
        case 1:
            setTextSafe(audioStateView, "audioState:" + "NoAudio");
            break;
        case 2:
            setTextSafe(audioStateView, "audioState:" + "RecvAudio");
            break;
        case 3:
            setTextSafe(audioStateView, "audioState:" + "RecvNoAudio");
            break;
        }
    }

    /**
     * Event receiver registered with CoreManager; each method marked with CoreEvent is called for
     * the matching client interface, and all of them update rows through setTextSafe.
     */
    Object coreListener = new Object() {
        // On join progress, the overlay is re-added so addToStage re-checks the channel state.
        @CoreEvent(coreClientClass = IChannelLinkClient.class)
        public void onJoinChannelProgress(long cost, long total, int errCode) {
            // Removing and then re-adding through addToStage attaches the overlay once the channel
            // state is no longer No_Channel.
            getInstance().removeFromStage();
            getInstance().addToStage();
            setTextSafe(channelStateView, "channelState:" + CoreManager.getChannelController().getChannelState());
            // An empty string hides the no-video row until onChannelMediaNoVideoInfo sets it
            // again.
            setTextSafe(noVideoInfoView, "");
        }

        @CoreEvent(coreClientClass = IChannelLinkClient.class)
        public void onRequestJoinChannelExist(ChannelInfo info, CoreError coreError) {
            // Both the join-exists and join-success events rebuild the channel, user, template,
            // audio and timing rows.
            refreshChannelInfo();
        }

        @CoreEvent(coreClientClass = IChannelLinkClient.class)
        public void onJoinChannelSuccess(ChannelInfo info) {
            refreshChannelInfo();
        }

        // Resets the overlay on leaving a channel, hiding the anchor and stream statistic rows
        // before removing itself.
        @CoreEvent(coreClientClass = IChannelLinkClient.class)
        public void leaveCurrentChannel(ChannelInfo info) {
            // Resets the stored state so a later refreshChannelInfo shows NoAudio instead of the
            // old channel's audio state.
            audioState = 1;
            setTextSafe(audioStateView, "audioState:" + "NoAudio");
            setTextSafe(channelStateView, "channelState:" + CoreManager.getChannelController().getChannelState());
            setTextSafe(noVideoInfoView, "");
            // These rows belong to the channel being left, so they are hidden rather than left
            // stale.
            setTextSafe(anchorInfoView, "");
            setTextSafe(viewerStatView, "");
            setTextSafe(bitRateView, "");
            setTextSafe(decodeBitRateView, "");
            setTextSafe(decodeFrameRateView, "");
            setTextSafe(anchorInfoExtView, "");
            setTextSafe(encodeTypeView, "");
            // When the jump preference is on, removeFromWindow keeps coreListener registered, so
            // the next join can bring the overlay back.
            getInstance().removeFromStage();
        }
        
        @CoreEvent(coreClientClass = IMediaClient.class)
        public void onVideoChanged() {
            // A video change refreshes the stream rows and the timing rows, since both can change
            // with the stream.
            refreshVideoInfo();
            refreshTimeStats();
        }

        @CoreEvent(coreClientClass = IMediaClient.class)
        public void onChannelMediaAudioStateNotify(StreamConstants.SessionState state) {
            // Stored in the field as well, so refreshChannelInfo can redisplay the same state
            // later.
            audioState = state.state;
            updateAudioState(audioState);
        }

        @CoreEvent(coreClientClass = IMediaClient.class)
        public void onChannelMediaNoVideoInfo(StreamConstants.ReasonEvent event) {
            // Shows the reason field of the event as it arrives; the row stays visible until a
            // join progress or leave event hides it.
            setTextSafe(noVideoInfoView, "noVideoInfo:" + event.reason);
        }

        @CoreEvent(coreClientClass = IMediaClient.class)
        public void onAnchorBroadcastData(StreamConstants.UserData broadcastData) {
            // A null payload leaves the anchor row unchanged.
            if (broadcastData != null) {
                // Lists the anchor's uid, group, stream and the two data collections, each on its
                // own line.
                setTextSafe(anchorInfoView, "auchor_info:uid:" + broadcastData.uid + " \nuserGroupId:" + broadcastData.userGroupId +
                        " \nstreamId:" + broadcastData.streamId + " \nintDatas:" + broadcastData.intDatas + " \nstrDatas:" + broadcastData.strings);
            }
        }

        @CoreEvent(coreClientClass = IMediaClient.class)
        public void onMediaVideoViewerStatInfo(StreamConstants.UserRouteLite userRouteLite) {
            if (userRouteLite != null) {
                // The RTT value is looked up in the values map by a protocol code; String.valueOf
                // prints "null" when the key is missing.
                setTextSafe(viewerStatView, "RTT:" + String.valueOf(userRouteLite.values.get(StreamConstants.ProtoCode.PROTO_51)));
                // The three strings collect one value per non-null data map, in map iteration
                // order.
                String bitrate = "";
                String decodeBitRate = "";
                String decodeFrameRate = "";
                // Each entry adds a comma and a value, so two maps whose bit rates are 800 and
                // 1200 give ",800,1200", and an empty map set leaves just the label.
                for (Map.Entry<Long, StreamConstants.DataMap> entry : userRouteLite.dataMaps.entrySet()) {
                    StreamConstants.DataMap dataMap = entry.getValue();
                    // Null data maps are skipped, so they add nothing to any of the three lists.
                    if (dataMap != null) {
                        // A missing command code shows as "null" for that entry, because
                        // String.valueOf handles a null value.
                        bitrate += "," + String.valueOf(dataMap.dataMap.get(StreamConstants.CmdCode.CMD_0));
                        decodeBitRate += "," + String.valueOf(dataMap.dataMap.get(StreamConstants.CmdCode.CMD_566));
                        decodeFrameRate += "," + String.valueOf(dataMap.dataMap.get(StreamConstants.CmdCode.CMD_565));
                    }
                }
                // These rows always have non-empty text, so they stay visible even when no maps
                // were present.
                setTextSafe(bitRateView, "BitRate:" + bitrate);
                setTextSafe(decodeBitRateView, "DecodeBitRate:" + decodeBitRate);
                setTextSafe(decodeFrameRateView, "DecodeFrameRate:" + decodeFrameRate);

            }
        }

        @CoreEvent(coreClientClass = IMediaClient.class)
        public void addChannelMediaAnchorInfoExt(final String anchorInfo, final boolean isAppend) {
            // Append mode adds to the current row text, starting from the label when the row is
            // empty: appending "a" then "b" gives "anchorInfoExt:ab".
            if (isAppend)
                setTextSafe(anchorInfoExtView, (TextUtils.isEmpty(anchorInfoExtView.getText()) ? "anchorInfoExt:" : anchorInfoExtView.getText().toString()) + anchorInfo);
            else {
                // Replace mode starts a new line of text from the label, dropping earlier appended
                // parts.
                setTextSafe(anchorInfoExtView, "anchorInfoExt:" + anchorInfo);
            }

        }
    };


    /**
     * Rebuilds the channel, user, template, audio and timing rows from the current controller
     * state.
     */
    private void refreshChannelInfo() {
        ChannelInfo info = CoreManager.getChannelController().getCurrentChannelInfo();
        setTextSafe(channelStateView, "channelState:" + CoreManager.getChannelController().getChannelState());
        // A logged-out user has id 0, in which case the anonymous uid is shown instead.
        long uid = CoreManager.getAuthCore().getUserId();
        if (uid == 0) {
            uid = CoreManager.getAuthCore().getAnoymousUid();
        }
        setTextSafe(myUidView, "myUid:" + uid);
        // Shows the three session ids separated by slashes.
        setTextSafe(channelInfoView, "channelInfo:" + info.topASid + "/" + info.topSid + "/" + info.subSid);
        // The template row shows "null" in place of the business id when no template config is
        // loaded.
        TemplateConfig config = TemplateConfigHolder.getInstance().getTemplateConfig();
        setTextSafe(channelTplView, "channelTpl:" + CoreManager.getChannelController().getCurrentTemplateId() + "/" + (config == null ? "null" : config.businessId));

        // Redisplays the stored audio state, since that row is otherwise only set by audio events.
        updateAudioState(audioState);
        // Timing rows are rebuilt here as well as on video changes.
        refreshTimeStats();
    }

    /**
     * Reads each duration fresh from ChannelTimeStatistics on every call and writes one row per
     * duration, with arrive and first-frame times sharing one row.
     */
    private void refreshTimeStats() {
        setTextSafe(slipTimeView, "slipTime :" + ChannelTimeStatistics.getInstance().getStage1Duration());
        setTextSafe(leaveChannelTimeView, "leaveChannelTime :" + ChannelTimeStatistics.getInstance().getStage2Duration());
        setTextSafe(joinChannelTimeView, "joinchannelTime :" + ChannelTimeStatistics.getInstance().getStage3Duration());
        setTextSafe(arriveTimeView, "arriveTime/firstFrametime :" + ChannelTimeStatistics.getInstance().getPhaseDuration() + "/" + ChannelTimeStatistics.getInstance().getSecondPhaseDuration());
        setTextSafe(totalTimeView, "totalTime :" + ChannelTimeStatistics.getInstance().getTotalDuration());
    }

    /**
     * Rebuilds the stream rows from the media core's stream list, using the first stream as pVideo
     * and the second as uVideo.
     */
    private void refreshVideoInfo() {
        MediaStreamInfo pVideo = null;
        MediaStreamInfo uVideo = null;
        setTextSafe(channelStateView, "channelState:" + CoreManager.getChannelController().getChannelState());
        setTextSafe(videoStartView, "videoStart:" + CoreManager.getMediaCore().getVideoStart());
        // Streams after the second are not shown; a null or short list makes the missing stream
        // show as "null".
        List<MediaStreamInfo> videosList = CoreManager.getMediaCore().getStreamList();
        if (videosList != null) {
            if (videosList.size() > 0) {
                pVideo = videosList.get(0);
            }
            if (videosList.size() > 1) {
                uVideo = videosList.get(1);
            }
        }

        if (pVideo != null) {
            // Shows stream id, channel id, user group id cast to int, then height before width in
            // brackets.
            setTextSafe(pVideoView, "pVideo:" + pVideo.getStreamId() + "/" + pVideo.getChannelId() + "/" + (int) pVideo.getUserGroupId() +
                    "/[" + (pVideo.getHeight()) + "," + pVideo.getWidth() + "]");
        } else {
            setTextSafe(pVideoView, "pVideo:" + "null");
        }


        if (uVideo != null) {
            setTextSafe(uVideoView, "uVideo:" + uVideo.getStreamId() + "/" + uVideo.getChannelId() + "/" + (int) uVideo.getUserGroupId() +
                    "/[" + (uVideo.getHeight()) + "," + uVideo.getWidth() + "]");
        } else {
            setTextSafe(uVideoView, "uVideo:" + "null");
        }

        if (pVideo != null) {
            // The k1k2k3 row is filled only from the first stream, as sub-channel id, maximum and
            // minimum bit rate.
            setTextSafe(k1k2k3View, "k1k2k3:" + "[" + pVideo.getSubChannelId() + "," + pVideo.getMaxBitRate() + "," + pVideo.getMinBitRate() + "]");
            // The bit rate is divided by 1000 before display, so 2,500,000 is shown as 2500.
            setTextSafe(bitRateSize1View, "bitRateSize1:" + pVideo.getBitRate() / 1000);
            // States 1, 2 and 3 show as arrive, start and stop; any other state leaves the
            // previous text in place.
            if (pVideo.getState() == 1) {
                setTextSafe(mediaState1View, "mediaState1:" + "arrive");
            } else if (pVideo.getState() == 2) {
                setTextSafe(mediaState1View, "mediaState1:" + "start");
            } else if (pVideo.getState() == 3) {
                setTextSafe(mediaState1View, "mediaState1:" + "stop");
            }
        } else {
            // With no first stream, its rows are hidden rather than showing stale values.
            setTextSafe(k1k2k3View, "");
            setTextSafe(bitRateSize1View, "");
            setTextSafe(mediaState1View, "");
        }

        if (uVideo != null) {
            // The second stream shows only bit rate and state; it has no k1k2k3 row.
            setTextSafe(bitRateSize2View, "bitRateSize2:" + uVideo.getBitRate() / 1000);
            if (uVideo.getState() == 1) {
                setTextSafe(mediaState2View, "mediaState2:" + "arrive");
            } else if (uVideo.getState() == 2) {
                setTextSafe(mediaState2View, "mediaState2:" + "start");
            } else if (uVideo.getState() == 3) {
                setTextSafe(mediaState2View, "mediaState2:" + "stop");
            }
        } else {
            setTextSafe(bitRateSize2View, "");
            setTextSafe(mediaState2View, "");
        }

        // The code-rate row shows the current rate and the full list, and is hidden when the media
        // core returns no info.
        YYVideoCodeRateInfo rateCodeList = CoreManager.getMediaCore().getVideoCodeRateInfo();
        if (rateCodeList != null) {
            setTextSafe(rateCodeListView, "rateCodeList:" + rateCodeList.codeRate + " list:" + rateCodeList.codeRateList);
        } else {
            setTextSafe(rateCodeListView, "");
        }

        // Builds a comma-separated codec label from each stream's low-bit-rate value: 2 is H265, 1
        // is H264, anything else is Other.
        String encodeType = "";
        if (pVideo != null) {
            if (pVideo.getLowBitRate() == 2) {
                encodeType += "H265";
            } else if (pVideo.getLowBitRate() == 1) {
                encodeType += "H264";
            } else {
                encodeType += "Other";
            }
        }

        // The second stream's label always starts with a comma, so with no first stream a value of
        // 2 gives ",H265".
        if (uVideo != null) {
            if (uVideo.getLowBitRate() == 2) {
                encodeType += ",H265";
            } else if (uVideo.getLowBitRate() == 1) {
                encodeType += ",H264";
            } else {
                encodeType += ",Other";
            }
        }
    
        // The label prefix keeps this row visible even when both streams are missing and the codec
        // text is empty.
        setTextSafe(encodeTypeView, "EncodeType:" + encodeType);
        // The same codec string is also written to the log on every refresh.
        MLogger.info("ChannelMediaVideoInfoView", "EncodeType:" + encodeType);
    }
}
