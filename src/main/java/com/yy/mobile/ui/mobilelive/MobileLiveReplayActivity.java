/*
 * Plays back a recorded mobile live show. The intent supplies a replay id, play URL, cover URL,
 * uploader uid and type flags; a channel template is applied and a record query is sent to
 * MobileLiveCore. The onGetLiveSetRecord core event uses the returned records, or a one-entry list
 * built from the intent values, to insert ReplayVideoFragment and to push cid, sid, begin time and
 * related values to MobileLiveReplay. A SwipeDetectorView translates the template layout aside,
 * and swipeInProgress, shared by the swipe, tap and chat handlers, stops the replay progress
 * toggle while it is away. onDestroy restores the touch-block flag, clears the template and
 * reports a viewing-time statistic.
 */
package com.yy.mobile.ui.mobilelive;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.BitmapTransformer;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.stackblur.NativeBlurProcess;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSessionManager;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.mobilelive.replay.ReplayControlComponentBehavior;
import com.yy.mobile.ui.mobilelive.replay.ReplayLeaveInfo;
import com.yy.mobile.ui.plugincenter.PluginConfigInitializer;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.ui.widget.TouchInterceptRelativeLayout;
import com.yy.mobile.ui.widget.swipeloadingview.OnSwipeListener;
import com.yy.mobile.ui.widget.swipeloadingview.SwipeDetectorView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveReplay;
import com.garvato.core.statistic.StatisticApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 移动直播录播页面
 */
public class MobileLiveReplayActivity extends BaseReplayActivity implements View.OnClickListener, OnSwipeListener {

    /**
     * Filled from intent extras in initData; a null or empty replayId, or an mUid that is not
     * positive, makes the activity finish.
     */
    private String replayId;
    private String mPlayUrl;
    private String replayImageUrl;
    private long mUid;

    /**
     * Channel type handed to showChannelTemplate; when no session is registered for it, the
     * session for -1 is used.
     */
    private int defaultChannelType = 7;
    private ChannelTemplateSession channelTemplate;
    private Stack<WeakReference<BackPressedListener>> backPressedListeners = new Stack<>();

    private ImageView loadingView;    //加载动画
    private SwipeDetectorView swipeDetectorView; // 手势检测层
    private RecycleImageView backgroundImageView;

    /**
     * Orientation read once in initSwipeDetectorView to choose the vertical swipe limits.
     */
    private int mOrientation;

    /**
     * Restore button, shown when the template reaches landscape index 2; tapping it asks
     * IBasicFunctionCore to show the screen elements again.
     */
    private ImageView showScreenElementsView;

    /**
     * Intent extra key for the replay type, which is read into replayType and forwarded to
     * MobileLiveReplay.setReplayStatus.
     */
    public static final String REPLAY_TYPE_KEY = "data_replay_type";
    private int replayType = 0;

    private int replayVideoType = 0;

    /**
     * Creation time in milliseconds; onDestroy reports it only when it is positive and earlier
     * than the destroy time.
     */
    private long startTime = 0;
    /**
     * True when configSwipeDetectorView lifted the global touch block, so onDestroy knows to set
     * the block again.
     */
    private boolean interceptTouchDisabled = false;
    /**
     * Set at landscape index 2 and cleared at index 0 or when elements are shown again; while
     * true, taps on the swipe layer or public chat leave the replay progress layout alone.
     */
    private boolean swipeInProgress = false;

    private RelativeLayout loadLiveStreamLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        getWindow().setBackgroundDrawable(null);
        // initData may call finish(), but the rest of onCreate still runs, so the view lookups
        // below happen either way.
        initData();
        loadingView = (ImageView) findViewById(R.id.videoloading);
        loadingView.setImageDrawable(getResources().getDrawable(R.drawable.mediavideobase_progress_drawable_new));
        // Starts the frame animation only when the drawable is an AnimationDrawable that is not
        // already running; setVisible(true, true) resets it to the first frame before start().
        if (loadingView != null && loadingView.getDrawable() != null && loadingView.getDrawable() instanceof AnimationDrawable) {
            if (!((AnimationDrawable) loadingView.getDrawable()).isRunning()) {
                loadingView.getDrawable().setVisible(true, true);
                ((AnimationDrawable) loadingView.getDrawable()).start();
            }

        }
        showScreenElementsView = (ImageView) findViewById(R.id.img_show_screen_elements);
        showScreenElementsView.setOnClickListener(this);

        swipeDetectorView = (SwipeDetectorView) findViewById(R.id.swipe_loading);
        loadLiveStreamLayout = (RelativeLayout) findViewById(R.id.rl_load_live_stream);
        Logger.debug(this, "mRlLoadLiveStreamLayout = " + loadLiveStreamLayout.toString());
        // Depends on loadLiveStreamLayout, so it must follow that lookup.
        setLoadingBackground();
        // Must follow the swipeDetectorView lookup, because initSwipeDetectorView uses that field
        // directly.
        initSwipeDetectorView();


    }


    private void initPluginCenter() {
        PluginConfigInitializer.getInstance().initDefaultProperties();
    }

    /**
     * Plugin defaults are initialised before any template is applied.
     */
    private void showChannelTemplate(int channelType, boolean isFirst) {
        initPluginCenter();

        ChannelTemplateSession template;
        template = ChannelTemplateSessionManager.getInstance().getSession(channelType);
        if (template == null) {
            template = ChannelTemplateSessionManager.getInstance().getSession(-1L);
        }
        // Attaches the template's components to this activity's fragment manager; the stored
        // session is the one searched for ReplayControlComponentBehavior and cleared in onDestroy.
        template.applyTemplate(getSupportFragmentManager());
        channelTemplate = template;
    }

    private void setLoadingBackground() {
        // Radial gradient between the two colours behind the loading layer, its radius taken from
        // the default decode width.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xff555555, 0xff1a1a1a});
        gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gd.setGradientRadius(DecodeOptions.getDefault().getSize().getWidth());

        // View.setBackground exists only from API 16; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            loadLiveStreamLayout.setBackground(gd);
        }else{
            loadLiveStreamLayout.setBackgroundDrawable(gd);
        }
    }

    /**
     * Reads the replay extras, stores the replay type in MobileLiveReplay, and finishes on a null
     * intent, a missing or empty replayId, or an mUid of 0 or less (the extra defaults to 0).
     * Otherwise it applies the template, wires the leave button, sends the record query answered
     * by onGetLiveSetRecord and loads a blurred cover. onNewIntent calls it again, so every new
     * intent re-applies the template and queries again.
     */
    public void initData() {
        if (getIntent() == null) {
            finish();
        } else {
            replayId = getIntent().getStringExtra("data_replay_id");
            mPlayUrl = getIntent().getStringExtra("data_replay_url");
            replayImageUrl = getIntent().getStringExtra("data_replay_imgurl");
            mUid = getIntent().getLongExtra("data_replay_uid", 0l);

            replayType = getIntent().getIntExtra(REPLAY_TYPE_KEY, 0);

            replayVideoType = getIntent().getIntExtra("data_replay_isvr", 0);

            MobileLiveReplay liveCore = CoreManager.getCore(MobileLiveReplay.class);
            // Runs before validation, so even an intent that ends in finish() updates the core's
            // replay status.
            liveCore.setReplayStatus(replayType);

            Logger.info(this, "MobileLiveReplayActivity mReplayId=" + replayId + " uid=" + mUid + " mPlayUrl=" + mPlayUrl + " mImgUrl=" + replayImageUrl +" , mReplayType = " + replayType);
            if (replayId == null || replayId.length() <= 0 || mUid <= 0) {
                finish();
            } else {
                showChannelTemplate(defaultChannelType, false);
                backgroundImageView = (RecycleImageView) findViewById(R.id.iv_background);
                findViewById(R.id.btn_leave_mobile_live_loading).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                // The reply arrives later as the onGetLiveSetRecord event, which builds the video
                // fragment from it.
                CoreManager.getCore(MobileLiveCore.class).queryLiveSetRecordReq(replayId);

                // Loads the cover at full scale in RGB_565 and blurs it through NativeBlurProcess
                // before display; onGetLiveSetRecord may load a cover into the same view again.
                if (replayImageUrl != null && replayImageUrl.length() > 0 && backgroundImageView != null) {
                    ImageLoader.getInstance().loadImage(replayImageUrl, backgroundImageView,
                            new DecodeOptions(DecodeOptions.ImageSize.FULL_SCALE, DecodeOptions.PixelFormat.RGB_565, new BitmapTransformer() {
                                @Override
                                public Bitmap transform(ImageRequest request, Bitmap src) {
                                    return NativeBlurProcess.blur(src, 20, false);
                                }
                            }), 0);
                }
            }
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent has to come first because initData reads getIntent(); without it, the previous
        // extras would be used.
        setIntent(intent);

        initData();
        super.onNewIntent(intent);
    }


    /**
     * Yields 0 when checkActivityValid fails, which leaves the swipe thresholds at 0 and 100.
     */
    private int getScreenWidth() {
        return checkActivityValid() ? ScreenUtils.getScreenWidth(getContext()) : 0;
    }

    public void configSwipeDetectorView() {
        if (swipeDetectorView == null) {

        }
        if (swipeDetectorView != null) {
            swipeDetectorView.setOnSwipeListener(this);
            TouchInterceptRelativeLayout channelTemplate = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
            if (channelTemplate != null) {
                if (CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
                    interceptTouchDisabled = true;
                    CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(false);
                }
                swipeDetectorView.setmTranslateView(channelTemplate);
            }
        }
    }

    // 初始化滑动检测层
    public void initSwipeDetectorView() {
        // Thresholds follow screen width: on a 1080 px wide screen the minimum horizontal swipe is
        // 108 px and the maximum 1180 px.
        swipeDetectorView.setWorkingMode(2);
        swipeDetectorView.setMinimumLandScapeThreshold(getScreenWidth() / 10);
        swipeDetectorView.setMaximumLandScapeThreshold(getScreenWidth() + 100);

        if (getContext() != null) {
            int mProgramInfoHeight = getResources().getDimensionPixelSize(R.dimen.basic_func_program_info_height);
            // In landscape the swipe band runs from a quarter of the program-info height to the
            // full screen height. In portrait it runs from a third of that height down to the
            // screen height minus the interactive expand height. For example, a 120 px
            // program-info height gives a top of 30 px in landscape and 40 px in portrait.
            mOrientation = getContext().getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                swipeDetectorView.setBottomLimitSwipeHeight(ScreenUtils.getScreenHeight(getContext()));
                swipeDetectorView.setTopLimitSwipeHeight(mProgramInfoHeight / 4);
            } else {
                int bottomLimitView = ScreenUtils.getScreenHeight(getContext()) - getResources().getDimensionPixelSize(R.dimen.basic_interactive_expand_height);
                swipeDetectorView.setBottomLimitSwipeHeight(bottomLimitView);
                swipeDetectorView.setTopLimitSwipeHeight(mProgramInfoHeight / 3);
            }
        }

        // A tap on the detector toggles the replay progress layout only while the template is in
        // place and a ReplayControlComponentBehavior component exists.
        swipeDetectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //只有在屏幕左右滑动到0的时候才处理
                if (channelTemplate != null && !swipeInProgress) {
                    if (channelTemplate.findComponentByInterface(ReplayControlComponentBehavior.class) != null) {
                        channelTemplate.findComponentByInterface(ReplayControlComponentBehavior.class).changProgressLayoutVisibility();
                    }
                    Logger.debug(this, "ReplayControlComponentBehavior:changProgressLayoutVisibility ");
                }
            }
        });
        configSwipeDetectorView();
    }

    @Override
    public void onSwipeStart(int start) {
        // For start values 1 and 3 the template layout stops intercepting touches so the detector
        // receives the gesture; other values leave interception unchanged.
        if (start == 1 || start == 3) {
            TouchInterceptRelativeLayout channelTemplate = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
            if (channelTemplate != null) {
                channelTemplate.setInterceptTouch(false);
            }
        }
    }

    @Override
    public void onSwiping(float dx, int start) {

    }

    @Override
    public void onPostSwipe(int start) {

    }

    @Override
    public void onSwipeFinished(int start) {

    }

    @Override
    public void onSwipeCanceled(int start) {

    }

    /**
     * Every landscape step turns off interception on the template layout. Index 0 hides the
     * restore button and clears swipeInProgress, index 2 sets it and shows the button, and other
     * indexes change neither. Nothing happens when the layout is not found.
     */
    @Override
    public void onSwipeLandScape(int currentLandscapeIndex) {
        TouchInterceptRelativeLayout layout = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
        if (layout != null) {
            layout.setInterceptTouch(false);
            if (currentLandscapeIndex == 0) {
                hideImgShowScreenElements();
                swipeInProgress = false;
            }
            if (currentLandscapeIndex == 2) {
                swipeInProgress = true;
                showImgShowScreenElements();
            }
        }
    }

    /**
     * Lets the detector switch the template layout's touch interception; nothing happens when the
     * layout is not found.
     */
    @Override
    public void setSwipeIntercetpTouch(boolean interceptTouch) {
        TouchInterceptRelativeLayout layout = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
        if (layout != null) {
            layout.setInterceptTouch(interceptTouch);
        }
    }

    @Override
    public void onSwipeDistance(float dx) {

    }

    private void showImgShowScreenElements() {
        if (showScreenElementsView != null) {
            showScreenElementsView.setVisibility(View.VISIBLE);
        }
    }

    private void hideImgShowScreenElements() {
        if (showScreenElementsView != null) {
            showScreenElementsView.setVisibility(View.GONE);
        }
    }

    /**
     * Core event that slides the template layout back into place over 400 ms, turns off its
     * interception and clears swipeInProgress. The detector position is set to 0 before the
     * animation starts and to -1 afterwards. The -1 and the flag reset happen even when the layout
     * is missing.
     */
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onShowScreenElementsView() {
        TouchInterceptRelativeLayout layout = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
        if (layout != null) {
            if (swipeDetectorView != null) {
                swipeDetectorView.setCurrentPosition(0);
            }
            // translationX runs from one full screen width to 0; on a 1080 px wide screen that is
            // 1080 to 0.
            ObjectAnimator anim = ObjectAnimator.ofFloat(layout, "translationX", ScreenUtils.getScreenWidth(getContext()), 0f);
            anim.setDuration(400L);
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            layout.setInterceptTouch(false);
        }
        if (swipeDetectorView != null) {
            swipeDetectorView.setCurrentPosition(-1);
        }
        swipeInProgress = false;
    }

    @Override
    public void onClick(View view) {
        // The restore button asks the core to show the screen elements and hides itself at once.
        if (view == showScreenElementsView) {
            CoreManager.getCore(IBasicFunctionCore.class).showScreenElements();
            hideImgShowScreenElements();
        }
    }

    /**
     * Uses the same guard as the detector tap: touching public chat toggles the replay progress
     * layout only while the template is not swiped aside.
     */
    @CoreEvent(clientClass = IPublicChatBroadcastClient.class)
    public void onTouchPublicChat() {
        //只有在屏幕左右滑动到0的时候才处理
        if (channelTemplate != null && !swipeInProgress) {
            if (channelTemplate.findComponentByInterface(ReplayControlComponentBehavior.class) != null) {
                channelTemplate.findComponentByInterface(ReplayControlComponentBehavior.class).changProgressLayoutVisibility();
            }
            Logger.debug(this, "IPublicChatBroadcastClient:onTouchPublicChat ");
        }
    }

    /**
     * Reply to queryLiveSetRecordReq, ignored when the activity is not in the foreground. On a
     * nonzero result or an empty or null list, it either opens the leave screen (when replayId or
     * mPlayUrl is missing) or builds a one-entry list from the intent values. The first entry then
     * drives the cover, the ReplayVideoFragment and MobileLiveReplay.updateReplay.
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetLiveSetRecord(int result, List<Map<String, String>> data) {
        Logger.info(this, "onGetLiveSetRecord result=" + result + " data=" + data);

        if (!isForeground()) {
            Logger.info(this, "onGetLiveSetRecord isForeground = false");
            return;
        }

        if (result != 0 || data == null || data.size() <= 0) {

            // With no id or play URL, the leave screen gets the known values plus the current
            // replay progress from MobileLiveReplay, and this activity finishes.
            if (replayId == null || replayId.length() <= 0 || mPlayUrl == null || mPlayUrl.length() <= 0) {
                Logger.error(this, "mReplayId or mPlayUrl == null");
                LiveActivityNavigator.toMobileLiveReplayLeave(
                        getContext(),
                        new ReplayLeaveInfo().
                                setmReplayTypeFrom(CoreManager.getCore(MobileLiveReplay.class).getReplayProgress()).
                                setmAnchorUid(mUid).
                                setmBgImgUrl(replayImageUrl).
                                setmMobileLiveTitle("").
                                setmPlayUrl(mPlayUrl).setmProgamId(replayId).setmReplayVideoType(replayVideoType));
                finish();
                return;
            }
            try {
                // The fallback entry has no cid, sid or t_begin, so the later branch registers the
                // replay with zero ids and begin time.
                data = new ArrayList<Map<String, String>>();
                Map<String, String> nodeMap = new HashMap<String, String>();
                nodeMap.put("live_id", replayId);
                nodeMap.put("video_url", mPlayUrl);
                nodeMap.put("image_url", replayImageUrl);
                nodeMap.put("replay_type", String.valueOf(replayType));
                nodeMap.put("video_type", String.valueOf(replayVideoType));
                data.add(0, nodeMap);
            } catch (Exception e) {
                toast("请求回放视频地址失败！", Toast.LENGTH_LONG);
                finish();
                return;
            }
        }

        // The intent's cover URL takes priority over the record's image_url.
        String backImgUrl = null;
        if (replayImageUrl != null && replayImageUrl.length() > 0) {
            backImgUrl = replayImageUrl;
        } else {
            backImgUrl = data.get(0).get("image_url");
        }
        if (backImgUrl != null && backImgUrl.length() > 0 && backgroundImageView != null) {
            ImageLoader.getInstance().loadImage(backImgUrl, backgroundImageView,
                    new DecodeOptions(DecodeOptions.ImageSize.FULL_SCALE, DecodeOptions.PixelFormat.RGB_565, new BitmapTransformer() {
                        @Override
                        public Bitmap transform(ImageRequest request, Bitmap src) {
                            return NativeBlurProcess.blur(src, 20, false);
                        }
                    }), 0);
        }

        // 插入视频组件
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, so a repeated reply shows only
        // the newest video fragment.
        ReplayVideoFragment replayVideoFragment = ReplayVideoFragment.newInstance(data, backImgUrl, replayId);
        fragmentTransaction.replace(R.id.basic_replay_video_component, replayVideoFragment, "mobile_replay_video_component");
        // commitAllowingStateLoss lets the commit go ahead even after the activity state has been
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions(); // 立刻执行 replace 任务(保证Component的 onCreate方法调用)

        //设置回放起始时间、SID和CID
        if (data.size() == 0
                || !data.get(0).containsKey("cid")
                || !data.get(0).containsKey("sid")
                || !data.get(0).containsKey("t_begin")) {
            // When cid, sid or t_begin is absent, updateReplay receives zeros, flow flag 0 and
            // category -1.
            CoreManager.getCore(MobileLiveReplay.class).updateReplay(replayId, 0, 0, 0, 0, -1);
            CoreManager.getCore(MobileLiveReplay.class).setReplayStatus(replayType);
        } else {
            // Long.valueOf throws NumberFormatException on a non-numeric value, and that exception
            // leaves this handler.
            long replayCid = Long.valueOf(data.get(0).get("cid"));
            long replaySid = Long.valueOf(data.get(0).get("sid"));
            long beginTime = Long.valueOf(data.get(0).get("t_begin"));
            int  replayFlowFlag = 0;
            if(data.get(0).containsKey("flowflag")) replayFlowFlag = Integer.valueOf(data.get(0).get("flowflag"));
            // The category is the sum of ex_viewer and ex_record_viewer when both are present,
            // otherwise -1; for example 3 and 5 give 8.
            long liveCataId = -1;
            if(data.get(0).containsKey("ex_viewer")
                    && data.get(0).containsKey("ex_record_viewer")) {
                liveCataId = Long.valueOf(data.get(0).get("ex_viewer"));
                liveCataId += Long.valueOf(data.get(0).get("ex_record_viewer"));
            }
            CoreManager.getCore(MobileLiveReplay.class).updateReplay(replayId, replayCid, replaySid, beginTime,replayFlowFlag, liveCataId);
            CoreManager.getCore(MobileLiveReplay.class).setReplayStatus(replayType);
        }
    }

    /**
     * Restores the touch block lifted in configSwipeDetectorView and clears the template session.
     * When startTime is valid, it reports replayId, start and end times in whole seconds (125999
     * ms becomes 125), plus the entry path extra when present.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interceptTouchDisabled) {
            interceptTouchDisabled = false;
            CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(true);
        }
        if (channelTemplate != null) {
            channelTemplate.clear();
        }
        if(startTime > 0 && System.currentTimeMillis() > startTime){
            Property property = new Property();
            property.putString("key1", replayId);
            property.putString("key2", "" + startTime / 1000);
            property.putString("key3", "" + System.currentTimeMillis() / 1000);
            if(getIntent().hasExtra("to_mobile_live_replay_path")) {
                property.putString("key4", "" + getIntent().getIntExtra("to_mobile_live_replay_path", 0));
            }
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "50403", "0001", property);
        }
        // The template and detector references are dropped; the detector first releases its own
        // view resources.
        channelTemplate = null;
        if (swipeDetectorView != null) {
            swipeDetectorView.onDestroyView();
            swipeDetectorView = null;
        }
    }

    /**
     * Back finishes the activity directly instead of using the superclass handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
