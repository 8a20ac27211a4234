/*
 * Shows the summary screen after a mobile live broadcast ends, or an error dialog when the
 * broadcast was stopped. Launch extras, usually packed by getBundle, are read once by initData;
 * onCreate then picks the layout and runs the view setup in order. The final visibility of each
 * view depends on three launch values: the error flag, the turn flag and the leave reason. Button
 * clicks share the broadcast, delete its replay, or call finish and then move on to the camera
 * preview or the current channel. finish itself can also reopen a channel whose ids were passed in
 * the extras.
 */
package com.yy.mobile.ui.mobilelive;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.image.BitmapTransformer;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.stackblur.NativeBlurProcess;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveFeedback;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveShareHelper;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.dialog.LiveDialogManager;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.mobile.util.DeviceUtil;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveConfig;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserCore;
import com.garvato.core.UrlConfig;

import java.util.ArrayList;
import java.util.List;

public class MobileLiveLeaveActivity extends LiveBaseActivity implements View.OnClickListener {

    /**
     * Marker value; showNormalEndState treats a follow count equal to this as the case with no
     * live data and shows the error block.
     */
    public static int NO_LIVE_COUNT = -1;
    public static int NO_VALUE = -2;
    /**
     * Blur radius shared by both background paths in loadBackground: the in-memory frame and the
     * image loaded from the URL.
     */
    public static int BLUR_RADIUS = 20;
    /**
     * Equals the default that initData uses when the leave-type extra is absent.
     */
    public static int LEAVE_REASON_ANCHOR_END = 1;
    public static int LEAVE_REASON_ERROR = 2;

    private String mProgamId;
    private String mBgImgUrl;
    private String mMobileLiveTitle;
    private long mPraiseNum;
    private long mLiveDuration;
    private long mGuestNum;
    private long mFollowCount;
    private long mAnchorUid;
    /**
     * When true, the replay button returns to the current channel instead of opening the camera
     * preview, and the return button is hidden.
     */
    private boolean mIsTurnLive;

    private TextView mWatchNumText;
    private LinearLayout mWatchNumLayout;
    private TextView mPlayTimeText;
    private View mPlayTimeLayout;
    private TextView mEndText;

    private LinearLayout mErrorEndLayout;
    private TextView mUnSaveText;
    private View mShareBlock;
    private RecycleImageView mBgImageView;
    /**
     * Leave type from the extras: LEAVE_REASON_ERROR shows the error block in turn mode, and 11 or
     * 12 shows the kicked-by-another-client dialog.
     */
    private int mLeaveReason;
    /**
     * Only set on the error path of initData; it is the text for both dialogs in showErrorDialog.
     */
    private String mDialogMessage;
    private boolean mIsError = false;
    private ImageView mSinaWeiboShareView;
    private ImageView mWechatZoneShareView;
    private ImageView mWechatFriendShareView;

    private MobileLiveShareHelper mShareHelper;
    /**
     * These three values, together with sid and startTime, are passed unchanged to the share
     * helper for every share platform.
     */
    private long mSessionTopSid;
    private long sid;
    private long startTime;

    /**
     * Packs a LiveReplayInfo into the extras this activity reads, with each field under the key
     * initData and the other readers expect. The kickoff flag is taken from isMuted, so the
     * kickoff message is stored only when that flag is true.
     */
    public static Bundle getBundle(LiveReplayInfo livereplayinfo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(MobileLiveConstants.REPLAY_STYLE_KEY, livereplayinfo.isLive);
        bundle.putLong(MobileLiveConstants.PRAISE_NUM_KEY, livereplayinfo.praiseNum);//心数目
        bundle.putLong(MobileLiveConstants.GUEST_NUM_KEY, livereplayinfo.recordViewer);
        bundle.putLong(MobileLiveConstants.FOLLOW_NUM_KEY, livereplayinfo.guestCount);//关注数
        bundle.putLong(MobileLiveConstants.TIME_LENGTH_KEY, livereplayinfo.timeLength);//直播时长
        bundle.putLong(MobileLiveConstants.UID_KEY, livereplayinfo.anchorId);//主播UID
        bundle.putString(MobileLiveConstants.REPLAY_ID_KEY, livereplayinfo.videoId);
        bundle.putString(MobileLiveConstants.REPLAY_BG_IMG_KEY, livereplayinfo.cdnUrl);//视频截图封面的地址，截图背景
        bundle.putString(MobileLiveConstants.REPLAY_URL_KEY, livereplayinfo.playurl);//视频的播放地址
        bundle.putString(MobileLiveConstants.LIVE_TITLE_KEY, livereplayinfo.extraInfo);//直播时候标题
        bundle.putString(MobileLiveConstants.REPLAY_TITLE_KEY, livereplayinfo.title);
        bundle.putString(MobileLiveConstants.ERROR_MSG_KEY, livereplayinfo.errorMsg);//异态ERROR情况显示的错误原因
        bundle.putBoolean(MobileLiveConstants.TYPE_TURN_KEY, livereplayinfo.isFinished);//顶部频道下部顶翻的标记
        bundle.putInt(MobileLiveConstants.LEAVE_TYPE_KEY, livereplayinfo.replayType);//显示的异态类型
        bundle.putLong(MobileLiveConstants.TOP_CHANNEL_ID_KEY, livereplayinfo.liveId);//顶翻频道ID
        bundle.putLong(MobileLiveConstants.SUB_CHANNEL_ID_KEY, livereplayinfo.sid);//顶翻子频道ID
        bundle.putLong(MobileLiveConstants.START_TIME_KEY, livereplayinfo.timeStart);//直播开始的时间戳
        bundle.putBoolean(MobileLiveConstants.LANDSCAPE_KEY, livereplayinfo.isPaused);
        bundle.putLong(MobileLiveConstants.DESCANT_TOP_SID_KEY, livereplayinfo.offset);
        bundle.putLong(MobileLiveConstants.DESCANT_SUB_SID_KEY, livereplayinfo.limit);
        bundle.putBoolean(MobileLiveConstants.KICKOFF_KEY, livereplayinfo.isMuted);
        bundle.putBoolean(MobileLiveConstants.KICKOFF_BY_PRICY_KEY, livereplayinfo.isLocked);
        if (livereplayinfo.isMuted) {
            bundle.putString(MobileLiveConstants.KICKOFF_MSG_KEY, livereplayinfo.errorMsg);
        }
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.debug("zs --", " MobileLiveLeaveActivity mMobilePraiseNum "
                + mPraiseNum + " mMobileGuestNum " + mGuestNum
                + " mGuanzhuCount " + mFollowCount);
        // Must run before setContentView, because the layout choice reads mIsError; with the error
        // flag set, the portrait layout is used even when landscape was requested.
        this.initData();
        if (getIntent().getBooleanExtra(MobileLiveConstants.LANDSCAPE_KEY, false) && !mIsError) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.layout_mobile_live_leave_landscape);
        } else {
            setContentView(R.layout.layout_mobile_live_leave);
        }
        // Views are bound first, then listeners, then data, because initDataView writes into the
        // views found here.
        this.initViewMobile();
        this.initListener();
        this.initDataView();
        this.mShareHelper = new MobileLiveShareHelper();
        // Passes the program id to the core; isNeedRecordResponse is the IMobileLiveClient
        // callback that later adjusts the save and share controls.
        CoreManager.getCore(MobileLiveCore.class).setIsNeedRecord(mProgamId);
        // When the anchor's info is not in UserCore yet, the anchor is marked visible there.
        if (CoreManager.getCore(UserCore.class).getUserInfo(mAnchorUid) == null) {
            CoreManager.getCore(UserCore.class).setUserVisible(mAnchorUid, true);
        }
    }

    private void initData() {
        this.mIsTurnLive = getIntent().getBooleanExtra(MobileLiveConstants.TYPE_TURN_KEY, false);
        // Without the extra, the reason defaults to 1, which equals LEAVE_REASON_ANCHOR_END.
        this.mLeaveReason = getIntent().getIntExtra(MobileLiveConstants.LEAVE_TYPE_KEY, 1);
        this.mIsError = getIntent().getBooleanExtra(MobileLiveConstants.KICKOFF_KEY, false);
        // On the error path only the dialog message is read, so the stats, ids and background URL
        // keep their defaults (0 or null).
        if (!mIsError) {
            this.mProgamId = getIntent().getStringExtra(MobileLiveConstants.REPLAY_ID_KEY);
            this.mBgImgUrl = getIntent().getStringExtra(MobileLiveConstants.REPLAY_BG_IMG_KEY);
            this.mMobileLiveTitle = getIntent().getStringExtra(MobileLiveConstants.LIVE_TITLE_KEY);
            this.mPraiseNum = getIntent().getLongExtra(MobileLiveConstants.PRAISE_NUM_KEY, 0);
            this.mLiveDuration = getIntent().getLongExtra(MobileLiveConstants.TIME_LENGTH_KEY, 0);
            this.mGuestNum = getIntent().getLongExtra(MobileLiveConstants.GUEST_NUM_KEY, 0);
            this.mFollowCount = getIntent().getLongExtra(MobileLiveConstants.FOLLOW_NUM_KEY, 0);
            this.mAnchorUid = getIntent().getLongExtra(MobileLiveConstants.UID_KEY, 0);
            this.mSessionTopSid = getIntent().getLongExtra(MobileLiveConstants.TOP_CHANNEL_ID_KEY, 0);
            this.sid = getIntent().getLongExtra(MobileLiveConstants.SUB_CHANNEL_ID_KEY, 0);
            this.startTime = getIntent().getLongExtra(MobileLiveConstants.START_TIME_KEY, 0);
            // A positive praise count is raised to the core's current heart count if that is
            // higher; for example, 120 passed in and 150 in the core shows 150. A zero count is
            // left at zero.
            if (mPraiseNum > 0) {
                mPraiseNum = Math.max(CoreManager.getCore(MobileLiveCore.class).getLiveInfo().heartCount, mPraiseNum);
            }
        } else {
            this.mDialogMessage = getIntent().getStringExtra(MobileLiveConstants.KICKOFF_MSG_KEY);
        }
    }

    public void initViewMobile() {
        this.mBgImageView = (RecycleImageView) this.findViewById(R.id.mobile_live_leave_bg);
        // Runs after setContentView, so the buttons it resizes already exist in the chosen layout.
        adjustLandscapeButtons();
        this.mEndText = (TextView) this.findViewById(R.id.mobile_live_end_text);
        this.mWatchNumText = (TextView) this.findViewById(R.id.mobile_live_leave_watch_num);
        this.mWatchNumLayout = (LinearLayout) this.findViewById(R.id.mobile_live_leave_watchnum_layout);
        mErrorEndLayout = (LinearLayout) this.findViewById(R.id.mobile_live_error_end);
        // When the extras name a channel to go back to, the replay button is disabled; its
        // listener is still attached below.
        if (hasChannelToReturn()) {
            findViewById(R.id.mobile_live_leave_watch_replay_layout).setEnabled(false);
        }
        this.findViewById(R.id.mobile_live_leave_watch_replay_layout).setOnClickListener(this);
        this.findViewById(R.id.btn_mobile_live_return_page).setOnClickListener(this);
        this.mPlayTimeLayout = this.findViewById(R.id.layout_mobilelive_playtime);
        this.mPlayTimeText = (TextView) this.findViewById(R.id.tv_mobilelive_playtime);
        this.mSinaWeiboShareView = (ImageView) this.findViewById(R.id.share_sinaweibo);
        this.mWechatZoneShareView = (ImageView) this.findViewById(R.id.share_wechat_zone);
        this.mWechatFriendShareView = (ImageView) this.findViewById(R.id.share_wechat_friend);
        this.mUnSaveText = (TextView) this.findViewById(R.id.unSaveMobileLiveTv);
        this.mShareBlock = this.findViewById(R.id.mobileLiveShareBlock);
        this.mUnSaveText.setOnClickListener(this);
        // Both WeChat share icons are hidden when WeChat is not installed; the Weibo icon stays.
        if (!DeviceUtil.isWeChatInstalled(getContext())) {
            mWechatFriendShareView.setVisibility(View.GONE);
            mWechatZoneShareView.setVisibility(View.GONE);
        }
    }

    /**
     * Used only with the landscape extra. It gives both buttons a fixed width with weight 0 so
     * they no longer stretch to fill the row, then centres them in their container.
     */
    private void adjustLandscapeButtons() {
        if (getIntent().getBooleanExtra(MobileLiveConstants.LANDSCAPE_KEY, false)) {
            Button btnReplay = (Button) findViewById(R.id.mobile_live_leave_watch_replay_layout);
            Button btnReturn = (Button) findViewById(R.id.btn_mobile_live_return_page);
            LinearLayout.LayoutParams lpReplay = (LinearLayout.LayoutParams) btnReplay.getLayoutParams();
            LinearLayout.LayoutParams lpReturn = (LinearLayout.LayoutParams) btnReturn.getLayoutParams();
            lpReplay.width = getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_portrait_text_btn_width);
            lpReplay.weight = 0;
            lpReturn.width = getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_portrait_text_btn_width);
            lpReturn.weight = 0;
            btnReplay.setLayoutParams(lpReplay);
            btnReturn.setLayoutParams(lpReturn);
            ((LinearLayout) findViewById(R.id.landscape_btn_container)).setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    public void initListener() {
        this.mSinaWeiboShareView.setOnClickListener(this);
        this.mWechatZoneShareView.setOnClickListener(this);
        this.mWechatFriendShareView.setOnClickListener(this);
    }

    public void initDataView() {
        MLogger.debug("zs --", " MobileLiveLeaveActivity mMobilePraiseNum " + mPraiseNum + " mMobileGuestNum " + mGuestNum);
        String endTitle = getResources().getString(R.string.mobile_live_leavechannel_title);
        this.mEndText.setText(endTitle);
        // The background is loaded on both the normal and the error path, before either state is
        // shown.
        loadBackground();
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "1903", "0001");
        // The error and normal states each set the watch count and the error block.
        // showTurnLiveState runs after them and can override the title, the error block and both
        // buttons.
        if (mIsError) {
            showErrorDialog();
        } else {
            showNormalEndState();
        }
        // mLiveDuration stays 0 on the error path, so setPlayTime hides the play time there.
        setPlayTime(mLiveDuration);
        showTurnLiveState();
        // live stopped because another client took over
        if (mLeaveReason == 11 || mLeaveReason == 12) {
            findViewById(R.id.mobile_live_leave_error_end_name).setVisibility(View.INVISIBLE);
            getDialogLinkManager().showOkDialog(getString(R.string.str_kicked_by_other_client), false, false, new DialogLinkManager.OkDialogListener() {
                @Override
                public void onOk() {
                    MLogger.info(this, "STOP_LIVE_BY_MULTI_KICK : ok clicked");
                }
            });
        }
    }

    /**
     * Turn mode swaps the end title, shows the error block only when the reason equals
     * LEAVE_REASON_ERROR, hides the return button, and relabels the replay button as a way back to
     * the live broadcast.
     */
    private void showTurnLiveState() {
        if (mIsTurnLive) {
            this.mEndText.setText(this.getResources().getString(R.string.mobile_live_leavechannel_turn_title));
            if (mLeaveReason == LEAVE_REASON_ERROR) {
                this.mErrorEndLayout.setVisibility(View.VISIBLE);
                TextView errTextView = (TextView) this.findViewById(R.id.mobile_live_leave_error_end_name);
                if (errTextView != null) {
                    // The text comes straight from the error-message extra and may be null when
                    // that extra is missing.
                    errTextView.setText(getIntent().getStringExtra(MobileLiveConstants.ERROR_MSG_KEY));
                }
            } else {
                this.mErrorEndLayout.setVisibility(View.INVISIBLE);
            }
            View returnBT = this.findViewById(R.id.btn_mobile_live_return_page);
            if (returnBT != null) {
                returnBT.setVisibility(View.INVISIBLE);
            }
            Button goonBT = (Button) this.findViewById(R.id.mobile_live_leave_watch_replay_layout);
            if (goonBT != null) {
                goonBT.setBackgroundResource(R.drawable.bg_start_live_btn_goon);
                goonBT.setText(R.string.mobile_live_leavechannel_return_mobilelive);
            }
        }
    }

    private void showNormalEndState() {
        // A follow count of NO_LIVE_COUNT (-1) means there are no statistics: the error block is
        // shown and the watch count is hidden. Otherwise the guest count is shown.
        if (mFollowCount == NO_LIVE_COUNT) {
            this.mErrorEndLayout.setVisibility(View.VISIBLE);
            setWatchNum(0);
            // The message view keeps its layout text unless the extra is present and not blank.
            if (getIntent().hasExtra(MobileLiveConstants.ERROR_MSG_KEY) && !ValidUtils.isBlank(getIntent().getStringExtra(MobileLiveConstants.ERROR_MSG_KEY))) {
                TextView message = (TextView) findViewById(R.id.mobile_live_leave_error_end_name);
                message.setText(getIntent().getStringExtra(MobileLiveConstants.ERROR_MSG_KEY));
            }
        } else {
            this.mErrorEndLayout.setVisibility(View.INVISIBLE);
            setWatchNum(mGuestNum);
        }
    }

    /**
     * Zero or a negative count removes the row with GONE. Larger counts are shortened by
     * formatWatchNum.
     */
    private void setWatchNum(long num) {
        if (num <= 0) {
            mWatchNumLayout.setVisibility(View.GONE);
        } else {
            mWatchNumLayout.setVisibility(View.VISIBLE);
            mWatchNumText.setText("" + formatWatchNum(num));
        }
    }

    /**
     * Unlike the watch count, a zero duration uses INVISIBLE, so the row keeps its space in the
     * layout.
     */
    private void setPlayTime(long time) {
        if (time > 0) {
            this.mPlayTimeLayout.setVisibility(View.VISIBLE);
            this.mPlayTimeText.setText(formatFromMillisToTime(time));
        } else {
            this.mPlayTimeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The watch count is always hidden here. The privacy-kick extra defaults to true, so the
     * simple dismiss dialog appears only when the extra is explicitly false.
     */
    private void showErrorDialog() {
        setWatchNum(0);
        if (!getIntent().getBooleanExtra(MobileLiveConstants.KICKOFF_BY_PRICY_KEY, true)) {
            getDialogLinkManager().showOkDialog(mDialogMessage, false, false, new DialogLinkManager.OkDialogListener() {
                @Override
                public void onOk() {
                    getDialogLinkManager().dismissDialog();
                }
            });
            return;
        }
        String btnName = CoreManager.getCore(MobileLiveCore.class).getCommPublishBtnName();
        // The confirm label comes from the core's publish button name, or from a string resource
        // when that name is empty. The cancel label is the literal text in the call.
        getDialogLinkManager().showNeedCenterOkCancelDialog(mDialogMessage, TextUtils.isEmpty(btnName) ? getString(R.string.default_pricy_btn_name) : btnName, "知道了", false, false,
                new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        String liveTitle = CoreManager.getCore(MobileLiveCore.class).getCommPublishLink();
                        // Opens the core's publish link in a web view that supports JavaScript, or
                        // UrlConfig.ReviewRuleUrl when that link is empty.
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(MobileLiveLeaveActivity.this, TextUtils.isEmpty(liveTitle) ? UrlConfig.ReviewRuleUrl : liveTitle);
                    }
                }, false, new LiveDialogManager.ContactServerListener() {
                    @Override
                    public void onContactServer() {
                        // The contact option opens the feedback screen; whether it is shown comes
                        // from the feedbackEnabled flag in MobileLiveConfig.
                        MobileLiveFeedback.openFeedback(MobileLiveLeaveActivity.this, 1, 3);
                    }
                },
                CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class).getData().feedbackEnabled);
    }

    /**
     * Prefers the last live frame held by MobileLiveCore. If there is none, it loads the
     * background URL through ImageLoader with a blurring transform. If both are missing, the
     * layout's own background stays.
     */
    private void loadBackground() {
        final Bitmap bitmap = CoreManager.getCore(MobileLiveCore.class).getLiveFrameBitmap();
        if (bitmap != null) {
            // With a zero delay the blur runs on the handler after the current message, not inside
            // onCreate. The bitmap is captured first, so clearing the frame in onDestroy does not
            // affect it.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBgImageView.setImageBitmap(NativeBlurProcess.blur(bitmap, BLUR_RADIUS, false));
                }
            }, 0);
            return;
        }
        if (!EmptyUtils.empty(mBgImgUrl)) {
            BitmapTransformer blurImageConfig =
                    new BitmapTransformer() {
                        @Override
                        public Bitmap transform(ImageRequest request, Bitmap decodedBitmap) {
                            MLogger.debug("zs", "blurImageConfig onIntercept");
                            return NativeBlurProcess.blur(decodedBitmap, BLUR_RADIUS, false);
                        }
                    };
            // Decodes at full scale in RGB_565, then blurs inside the loader; the drawable
            // resource given to load is passed as the fallback image.
            DecodeOptions options = new DecodeOptions(DecodeOptions.ImageSize.FULL_SCALE, DecodeOptions.PixelFormat.RGB_565, blurImageConfig);
            ImageLoader.getInstance().load(mBgImgUrl, mBgImageView, options, R.drawable.mobile_live_leave_bg);
        }
    }

    /**
     * Treats the value as whole seconds: 3725 gives hour 1, minute 2, second 5, and is shown as
     * "01:02:05". Hours are not wrapped, so 360000 gives "100:00:00".
     */
    public String formatFromMillisToTime(long time) {
        int hour = (int) (time / 3600);
        int minute = (int) ((time % 3600) / 60);
        int second = (int) ((time % 3600) % 60);
        return formatFromIntToString(hour) + ":" + formatFromIntToString(minute) + ":" + formatFromIntToString(second);
    }

    /**
     * Pads a single digit to two characters: 5 becomes "05". Longer values and negative numbers
     * such as "-5" are returned unchanged.
     */
    public String formatFromIntToString(int i) {
        String timeString = "" + i;
        if (timeString.length() == 1) {
            timeString = "0" + timeString;
        }
        return timeString;
    }

    /**
     * A channel counts only when both ids are positive; zero from a missing extra means there is
     * none.
     */
    private boolean hasChannelToReturn() {
        long topSid = getIntent().getLongExtra(MobileLiveConstants.DESCANT_TOP_SID_KEY, 0);
        long subSid = getIntent().getLongExtra(MobileLiveConstants.DESCANT_SUB_SID_KEY, 0);
        return topSid > 0 && subSid > 0;
    }

    @Override
    public void finish() {
        // After the activity finishes, it jumps into the channel named by the extras, if any, with
        // the source tag "mshowleave". The jump is skipped when the navigation API is not
        // available.
        super.finish();
        if (hasChannelToReturn()) {
            MLogger.info(this, "onDestroy, back to channel");
            if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                long topId = getIntent().getLongExtra(
                        MobileLiveConstants.DESCANT_TOP_SID_KEY, 0);
                long subId = getIntent().getLongExtra(
                        MobileLiveConstants.DESCANT_SUB_SID_KEY, 0);
                TemplateSelector.getInstance().universalToChannel(getContext(), String.valueOf(topId),
                        String.valueOf(subId), "mshowleave", null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the frame that loadBackground reads, so a later leave screen will not reuse
        // this broadcast's frame.
        CoreManager.getCore(MobileLiveCore.class).clearLiveFrame();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons call finish first, so the channel jump in finish runs before the branch
        // below. Turn mode then re-enters the current channel; otherwise a statistic is reported
        // and the camera preview is opened.
        if (id == R.id.btn_mobile_live_return_page
                || id == R.id.mobile_live_leave_watch_replay_layout) {
            MLogger.info("zs -- ", "MobileLiveLeaveActivity share");
            finish();
            if (mIsTurnLive) {
                returnToChannel();
            } else {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51501", "0002");
                goToCameraPreview();
            }
        } else if (id == R.id.share_sinaweibo) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51501", "0005");
            mShareHelper.shareLive(getContext(), mAnchorUid, mSessionTopSid, sid, startTime, mMobileLiveTitle, mBgImgUrl, mProgamId, ShareSDKModel.SharePlatform.Sina_Weibo);
        } else if (id == R.id.share_wechat_zone) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51501", "0007");
            mShareHelper.shareLive(getContext(), mAnchorUid, mSessionTopSid, sid, startTime, mMobileLiveTitle, mBgImgUrl, mProgamId, ShareSDKModel.SharePlatform.WechatMoments);
        } else if (id == R.id.share_wechat_friend) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51501", "0006");
            mShareHelper.shareLive(getContext(), mAnchorUid, mSessionTopSid, sid, startTime, mMobileLiveTitle, mBgImgUrl, mProgamId, ShareSDKModel.SharePlatform.Wechat);
        } else if (id == R.id.unSaveMobileLiveTv) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51501", "0003");
            List<String> blockedNames = new ArrayList<String>();
            blockedNames.add(mProgamId);
            CoreManager.getCore(MobileLiveCore.class).deleteReplayHistories(blockedNames);
            finish();
        }
    }

    /**
     * Does nothing unless the controller reports In_Channel; it then reopens that same channel
     * with its tag and extra parameters.
     */
    private void returnToChannel() {
        ChannelController cc = CoreManager.getChannelController();
        if (cc.getChannelState() == ChannelState.In_Channel) {
            TemplateSelector.getInstance().universalToChannel(getContext(), cc.getCurrentChannelInfo().topSid, cc.getCurrentChannelInfo().subSid, "MobileLiveLeave", cc.getChannelTag(), cc.getExtraParams());
        }
    }

    /**
     * Counts of 10000 and above are shown in units of ten thousand, rounded to one decimal, with
     * "W" added. For example, 12345 gives 1.2345, which rounds to 1.2 and shows "1.2W". 20000
     * gives "2.0", then the trailing zero and the dot are removed, showing "2W". Smaller counts
     * are shown as plain digits.
     */
    private String formatWatchNum(long num) {
        String formatNum = "" + num;
        double number = (double) num / 10000;
        if (number >= 1) {
            formatNum = "" + ((double) Math.round(number * 10) / 10);
            if (formatNum.indexOf(".") > 0) {
                formatNum = formatNum.replaceAll("[0]$", "");
                formatNum = formatNum.replaceAll("[.]$", "");
            }
            formatNum += "W";
        }
        return formatNum;
    }

    private void goToCameraPreview() {
        // Continues only when checkNetToast returns true. A user who is not logged in is sent to
        // login instead of the preview.
        if (checkNetToast()) {
            if (!CoreManager.getAuthCore().isLogined()) {
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLogin(getContext(), false, false);
            } else {
                // Any channel state other than No_Channel has its resources released before the
                // camera preview opens.
                if (CoreManager.getChannelController().getChannelState()
                        != ChannelState.No_Channel) {
                    CoreManager.getChannelController().releaseChannelResources();
                }
                LiveActivityNavigator.toCameraPerviewActivity(getContext());
            }
        }
    }

    /**
     * Core event for IMobileLiveClient. It is ignored when checkActivityValid fails. When the flag
     * is true, only the normal-case hint is hidden. When it is false, the delete text and share
     * block are hidden and the normal-case hint is shown instead.
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void isNeedRecordResponse(boolean needCutRecording) {
        if (!checkActivityValid()) {
            return;
        }
        if (needCutRecording) {
            findViewById(R.id.unSaveMobileLiveTv_fornomal).setVisibility(View.INVISIBLE);
        } else {
            this.mUnSaveText.setVisibility(View.INVISIBLE);
            this.mShareBlock.setVisibility(View.INVISIBLE);
            findViewById(R.id.unSaveMobileLiveTv_fornomal).setVisibility(View.VISIBLE);
        }
    }
}
