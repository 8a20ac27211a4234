/*
 * Shows the screen a viewer lands on after leaving a mobile live session: a blurred background,
 * the anchor's info panel and a swipeable pager of replays, plus leave, share and replay buttons.
 * onCreate reads a ReplayLeaveInfo parcel from the intent, builds the views and sends two requests
 * to MobileLiveCore: one for the replay list and, when a program id exists, one for the video URL.
 * Their answers come back through the CoreEvent-annotated callbacks, which fill the pager and
 * write new URLs into replayInfo. The click handlers later read replayInfo, so it is the state
 * shared between the callbacks and the buttons.
 */
package com.yy.mobile.ui.mobilelive;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.BitmapTransformer;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.stackblur.NativeBlurProcess;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveShareHelper;
import com.yy.mobile.ui.mobilelive.clipviewpager.ClipViewPager;
import com.yy.mobile.ui.mobilelive.clipviewpager.ScalePageTransformer;
import com.yy.mobile.ui.mobilelive.replay.LeaveReplayAdapter;
import com.yy.mobile.ui.mobilelive.replay.ReplayLeaveInfo;
import com.yy.mobile.ui.mobilelive.replay.ReplayProgramInfoPresenter;
import com.yy.mobile.ui.programinfo.ProgramInfoFragment;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveReplayList;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

public class MobileLiveReplayLeaveActivity extends LiveBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller must put the ReplayLeaveInfo parcel; onCreate reads
     * it before any view setup.
     */
    public static final String LEAVE_INFO_KEY = "mobile_live_leave_info_key";
    private static final String TAG = MobileLiveReplayLeaveActivity.class.getSimpleName();
    private RecycleImageView bgImageView;
    private ClipViewPager replayPager;
    private TextView replayInfoText;
    private RelativeLayout replayIndicator;
    private TextView replayLine;
    private ImageView leaveButton;
    private TextView replayButton;
    private TextView shareButton;

    /**
     * Comes from the intent parcel; onGetReplayInfos updates its play and background URLs, and the
     * share, replay and reload handlers read it.
     */
    private ReplayLeaveInfo replayInfo;
    private LeaveReplayAdapter replayAdapter;
    /**
     * Stays null until onRequestDetailUserInfo delivers details for this anchor; it becomes the
     * adapter's default title only when the list has source type 1.
     */
    private String anchorName;
    private MobileLiveShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mobile_replay_leave);
        // Must run before initView and initReplayDada, because both read the anchor uid, program
        // id and background URL from replayInfo.
        replayInfo = getIntent().getParcelableExtra(LEAVE_INFO_KEY);
        initView();
        initReplayDada();
        shareHelper = new MobileLiveShareHelper();
    }

    private void initView() {
        bgImageView = (RecycleImageView) findViewById(R.id.mobile_live_leave_bg);
        replayIndicator = (RelativeLayout) findViewById(R.id.leave_replay_indicator);
        // Kept hidden until onQueryLeaveReplayInfo receives a non-empty list, so an empty or
        // failed query never shows the indicator.
        replayIndicator.setVisibility(View.INVISIBLE);
        replayLine = (TextView) findViewById(R.id.replay_Line);
        replayInfoText = (TextView) findViewById(R.id.leave_replay_info);
        leaveButton = (ImageView) findViewById(R.id.btn_leave);
        replayButton = (TextView) findViewById(R.id.leave_replay);
        shareButton = (TextView) findViewById(R.id.leave_replay_share);
        replayPager = (ClipViewPager) findViewById(R.id.viewpager);

        replayButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        leaveButton.setOnClickListener(this);

        replayPager.setPageTransformer(true, new ScalePageTransformer());
        // Touches anywhere on the page container are forwarded to the pager, so swipes beside the
        // clipped pager still scroll it.
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return replayPager.dispatchTouchEvent(event);
            }
        });
        replayAdapter = new LeaveReplayAdapter(this, replayPager);
        replayPager.setAdapter(replayAdapter);
        replayPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator line follows the scroll: leftMargin = (position + offset) * line
                // width. With a 360 px line, position 1 and offset 0.5 give 540. Frames with
                // offset 0 are skipped, so the margin keeps its last value.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) replayLine.getLayoutParams();
                if (lp != null && positionOffset != 0.0f) {
                    lp.leftMargin = (int) ((position + positionOffset) * lp.width);
                    replayLine.setLayoutParams(lp);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Reports once for each page change.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "50402", "0004");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // One statistic is reported each time the view is built, separate from the per-page report
        // above.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "50402", "0008");

        // The anchor head panel uses a presenter flagged as coming from the leave-replay screen;
        // commitAllowingStateLoss lets the commit go through even if the activity state was
        // already saved.
        ProgramInfoFragment mInfoFragment = ProgramInfoFragment.newInstance(replayInfo.mAnchorUid);
        ReplayProgramInfoPresenter presenter = new ReplayProgramInfoPresenter(mInfoFragment);
        presenter.setFromLeaveReplay(true);
        mInfoFragment.setProgramInfoPresenter(presenter);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_anchor_head_info, mInfoFragment);
        ft.commitAllowingStateLoss();
        // For a positive anchor uid the user is marked not visible in UserCore; the share handler
        // sets it visible again when no user info is cached.
        if (replayInfo.mAnchorUid > 0) {
            CoreManager.getCore(UserCore.class).setUserVisible(replayInfo.mAnchorUid, false);
        }
        // Asks for the leave replay list; the answer arrives in onQueryLeaveReplayInfo, which also
        // handles the empty and failed cases.
        CoreFactory.getCore(MobileLiveCore.class).queryLeaveReplayInfo(replayInfo.mProgamId, replayInfo.mAnchorUid, CoreManager.getAuthCore().getUserId());
    }

    /**
     * Loads the background at full scale in RGB_565 through the blur transformer, with a
     * placeholder drawable. The video URL is queried only when a program id exists; its result
     * arrives in onGetReplayInfos.
     */
    public void initReplayDada() {
        DecodeOptions fullScaleDecodeOptions = new DecodeOptions(
                DecodeOptions.ImageSize.FULL_SCALE, DecodeOptions.PixelFormat.RGB_565, blurImageConfig);
        ImageLoader.getInstance().loadImage(replayInfo.mBgImgUrl, bgImageView, fullScaleDecodeOptions, R.drawable.mobile_live_leave_bg);
        if (replayInfo.mProgamId != null) {
            CoreFactory.getCore(MobileLiveCore.class).queryVideoUrl(replayInfo.mProgamId);
        }
    }

    /**
     * As an instance field initializer this is set before onCreate runs, so it is non-null when
     * initReplayDada builds the decode options. Each loaded bitmap is blurred with radius 20.
     */
    BitmapTransformer blurImageConfig = new BitmapTransformer() {
        @Override
        public Bitmap transform(ImageRequest request, Bitmap inBitmap) {
            MLogger.debug("zs", "blurImageConfig onIntercept");
            return NativeBlurProcess.blur(inBitmap, 20, false);
        }
    };

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetReplayInfos(int result, String playUrl, String imgUrl, int isLiving) {
        MLogger.info(this, "onGetReplayInfos result=" + result +
                " playUrl=" + playUrl + " imgUrl=" + imgUrl + " isLiving=" + isLiving);
        if (!ValidUtils.isBlank(imgUrl)) {
            replayInfo.mBgImgUrl = imgUrl;
        }
        // On success the play URL is overwritten; a blank imgUrl keeps the background URL.
        if (result == 0) {
            replayInfo.mPlayUrl = playUrl;
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onQueryLeaveReplayInfo(int result, long sourceType, MobileLiveReplayList data) {
        hideStatus();
        MLogger.debug(this, "result = " + result + " data = " + data);
        // Three paths. A successful non-empty list fills the pager. A successful empty list
        // returns right after hideStatus with nothing shown. A failure or null data falls to the
        // empty-state branch.
        if (result == 0 && data != null) {
            if (EmptyUtils.empty(data.replayList))
                return;
            replayIndicator.setVisibility(View.VISIBLE);
            // source type 1: replays of the anchor just watched
            if ((int) sourceType == 1) {
                replayAdapter.setDefaultTitle(anchorName);
                replayInfoText.setText(getContext().getResources().getString(R.string.leave_replay_list));
            } else {
                replayInfoText.setText(getContext().getResources().getString(R.string.leave_replay_recommand));
            }
            // The limit equals the list size, so every page stays attached and getChildAt can
            // reach a neighbour page right after setData.
            replayPager.setOffscreenPageLimit(data.replayList.size());
            replayAdapter.setData(data.replayList);
            replayAdapter.setSourceType((int) sourceType);
            replayPager.setCurrentItem(0);
            // The second child, the neighbour of page 0, is shrunk to 0.86 and half opacity so it
            // already looks set back before any scroll happens.
            if (replayPager.getChildAt(1) != null) {
                replayPager.getChildAt(1).setScaleX(0.86f);
                replayPager.getChildAt(1).setScaleY(0.86f);
                replayPager.getChildAt(1).setAlpha(0.5f);
            }
            if (data.replayList.size() > 1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) replayLine.getLayoutParams();
                // The line width is the screen width divided by the page count using integer
                // division, e.g. 1080 / 3 = 360, so the line's steps span the screen.
                lp.width = getWindowManager().getDefaultDisplay().getWidth() / data.replayList.size();
                replayLine.setLayoutParams(lp);
                replayLine.setVisibility(View.VISIBLE);
            } else {
                replayLine.setVisibility(View.INVISIBLE);
            }
        }else {
            // The no-data view appears only when the adapter holds no pages; if pages are already
            // shown, they stay and only the network toast is shown.
            if (replayAdapter == null || replayAdapter.getCount() <= 0) {
                // show no data
                if (isNetworkAvailable()) {
                    ((RecycleImageView) findViewById(R.id.no_data_icon)).setImageDrawable(getResources().getDrawable(R.drawable.img_no_live_data));
                    ((TextView) findViewById(R.id.no_data_text)).setText(R.string.no_list_data);
                } else {
                    ((RecycleImageView) findViewById(R.id.no_data_icon)).setImageDrawable(getResources().getDrawable(R.drawable.icon_error));
                    ((TextView) findViewById(R.id.no_data_text)).setText(R.string.click_screen_reload);


                }
                findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
                findViewById(R.id.no_data_icon).setVisibility(View.VISIBLE);
                // Tapping the status area hides the message, shows loading and sends the same list
                // query again; the result returns to this method.
                findViewById(R.id.status_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.no_data_text).setVisibility(View.GONE);
                        findViewById(R.id.no_data_icon).setVisibility(View.GONE);
                        showLoading();
                        CoreFactory.getCore(MobileLiveCore.class).queryLeaveReplayInfo(replayInfo.mProgamId, replayInfo.mAnchorUid, CoreManager.getAuthCore().getUserId());
                    }
                });
            }else {
                checkNetToast();
            }
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                CoreFactory.getCore(MobileLiveCore.class).queryLeaveReplayInfo(replayInfo.mProgamId, replayInfo.mAnchorUid, CoreManager.getAuthCore().getUserId());
            }
        };
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isFromLocal, CoreError e) {
        MLogger.info(this, "onRequestDetailUserInfo info=" + (userInfo == null ? " is null" : userInfo.toString()) + "isLocalData=" + isFromLocal + "error = " + e);
        // Only error-free details for this replay's anchor are accepted; a non-empty reserve1 is
        // preferred over nickName as the anchor name.
        if (e == null && userInfo != null && uid > 0 && uid == replayInfo.mAnchorUid) {
            if (!EmptyUtils.empty(userInfo.reserve1)) {
                anchorName = userInfo.reserve1;
            } else {
                anchorName = userInfo.nickName;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Leave sends two statistics, clears the live frame in MobileLiveCore and closes the
        // screen.
        if (id == R.id.btn_leave) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(),
                    "1910", "0001");
            CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(), "51501", "0001");
            CoreManager.getCore(MobileLiveCore.class).clearLiveFrame();
            finish();
        } else if (id == R.id.leave_replay_share) {
            MLogger.info("zs -- ", "MobileLiveLeaveActivity leaveReplay share");
            // If UserCore has no cached info for the anchor, the anchor is set visible before
            // sharing; the share uses the title, the background URL as possibly updated by
            // onGetReplayInfos, and the program id.
            if (CoreManager.getCore(UserCore.class).getUserInfo(replayInfo.mAnchorUid) == null) {
                CoreManager.getCore(UserCore.class).setUserVisible(replayInfo.mAnchorUid, true);
            }
            shareHelper.shareLive(getContext(), replayInfo.mAnchorUid, 0, 0, 0,
                    replayInfo.mMobileLiveTitle,
                    replayInfo.mBgImgUrl, replayInfo.mProgamId, null);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "50402", "0006");
        } else if (id == R.id.leave_replay) {
            MLogger.debug("zs -- ", "MobileLiveLeaveActivity leaveReplay ");
            // The activity finishes before navigating. The play URL is whatever onGetReplayInfos
            // last stored, and an empty title falls back to the intent's REPLAY_TITLE_KEY extra.
            finish();
            LiveActivityNavigator.toMobileLiveReplay(this, replayInfo.mProgamId,
                    replayInfo.mAnchorUid,
                    replayInfo.mPlayUrl,
                    replayInfo.mBgImgUrl,
                    EmptyUtils.empty(replayInfo.mMobileLiveTitle) ?
                            getIntent().getStringExtra(MobileLiveConstants.REPLAY_TITLE_KEY) : replayInfo.mMobileLiveTitle,
                    MobileLiveConstants.LIVE_TYPE_ELEVEN, replayInfo.mReplayTypeFrom);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "50402", "0005");
        }
    }
}
