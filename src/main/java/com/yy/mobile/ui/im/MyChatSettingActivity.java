/*
 * Shows a settings screen for chatting with one other user, identified by the uid passed in
 * EXTRA_UID. It displays their avatar, name, age, shared-interest text and distance text, and
 * offers follow, friend, black-list and report actions. onCreate reads the uid, binds the views,
 * then sends friend, black-list, profile, common-concern and location requests. The answers arrive
 * later through @CoreEvent handlers, most of which pick out this uid's data by uid or task id.
 * Clicks start further requests, and most view changes happen only when the matching result event
 * comes back; fields such as followed, remarkName, reported, removeFriendPending and
 * blackListTaskId carry state between a click and its result.
 */
package com.yy.mobile.ui.im;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.FaceColorHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.im.addfriend.AddFriendStrategyManager;
import com.yy.mobile.ui.report.utils.ScreenShotUtils;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.DrawableCenterTextView;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.BlackList.BlackListService;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.foundation.CommonConcern;
import com.garvato.core.foundation.ICommonConcernClient;
import com.garvato.core.foundation.JudgeProtocol;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImIdGenerator;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.report.IReportClient;
import com.garvato.core.report.ReportApi;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 个人聊天设置
 */
public class MyChatSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also sent as the context tag of the screenshot request, so onBroadChatSettingGetScreenShot
     * can recognise replies that belong to this screen.
     */
    private static final String TAG = MyChatSettingActivity.class.getSimpleName();
    /**
     * Intent key for the other user's uid; if the extra is absent mUid becomes 0, which the uid
     * checks in the report and profile paths treat as no user.
     */
    public static final String EXTRA_UID = "extra_uid";
    /**
     * Result code set just before finishing after a successful add to the black list.
     */
    public static int resultCode = 10;
    //uid
    private long mUid;
    /** Whether the activity is currently resumed. */
    private boolean resumed2 = false;
    /**
     * Id of the latest black-list removal request; onImDelBlackListBatchRes only reacts to a
     * result carrying this id. Stays 0 until the first removal click.
     */
    private int blackListTaskId = 0;
    /**
     * True from the confirm button of the remove-friend dialog until the next successful delete
     * notification for this uid.
     */
    private boolean removeFriendPending = false;
    /** Whether user has been reported in this activity */
    public boolean reported = false;

    private SimpleTitleBar titleBar;
    private CircleImageView avatarView;
    private DrawableCenterTextView followButton; // 关注 or 已关注
    /**
     * Local follow state, false until a batch query or subscribe result sets it; the follow button
     * click reads it to choose between subscribing and asking to unfollow.
     */
    private boolean followed;
    private TextView usernameView;
    private TextView distanceView;
    private TextView lastLoginView;
    private LinearLayout sexInfoLayout;
    private TextView maleAgeView;
    private TextView femaleAgeView;
    private TextView commonInfoView;
    private LinearLayout distanceLastLoginLayout;
    private LinearLayout addFriendLayout;
    private LinearLayout removeFriendLayout;
    private LinearLayout moveBlackListLayout;
    private LinearLayout removeBlackListLayout;
    private LinearLayout reportLayout;
    private TextView dividerView;
    private RelativeLayout userInfoLayout;

    public ImFriendInfo imFriendInfo;
    /**
     * Remark kept so that later profile replies keep showing it instead of the nickname.
     */
    private String remarkName;
    /**
     * Assigned at the end of onCreate; the click handlers use it for the remove-friend popup and
     * the black-list confirmation.
     */
    private DialogHelper dialogManager;
    /**
     * Dismisses the shared dialog only when one is showing, so running it with no dialog open does
     * nothing.
     */
    final Runnable dismissDialogTask = new Runnable() {

        @Override
        public void run() {
            if (dialogManager != null && dialogManager.isDialogShowing()) {
                dialogManager.dismissDialog();
            }
        }
    };

    private EntUserInfo entUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayhello_chat_setting);
        // Read first because initView and initData both pass mUid to the cores; a missing extra
        // yields 0.
        mUid = getIntent().getLongExtra(EXTRA_UID, 0L);
        initTitleBar();
        initView();
        initData();
        dialogManager = getDialogManager();
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_say_hello_chat_setting));
        // The back button closes the screen without calling setResult.
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               finish();
            }
        });

    }

    private void initView() {
        avatarView = (CircleImageView) findViewById(R.id.img_head_icon);  
        followButton = (DrawableCenterTextView) findViewById(R.id.tv_follow);
        // Every action view uses this activity as listener, and onClick tells them apart by view
        // id.
        followButton.setOnClickListener(this);
        usernameView = (TextView) findViewById(R.id.tv_username);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        lastLoginView = (TextView) findViewById(R.id.tv_last_login_time);
        sexInfoLayout = (LinearLayout) findViewById(R.id.ll_sex_info);
        maleAgeView = (TextView) findViewById(R.id.tv_sex_age_male);
        femaleAgeView = (TextView) findViewById(R.id.tv_sex_age_female);
        commonInfoView = (TextView) findViewById(R.id.tv_common_info);
        addFriendLayout = (LinearLayout) findViewById(R.id.to_add_friend);
        addFriendLayout.setOnClickListener(this);
        removeFriendLayout = (LinearLayout) findViewById(R.id.to_remove_friend);
        removeFriendLayout.setOnClickListener(this);
        moveBlackListLayout = (LinearLayout) findViewById(R.id.to_move_black_list);
        moveBlackListLayout.setOnClickListener(this);
        removeBlackListLayout = (LinearLayout) findViewById(R.id.to_remove_black_list);
        removeBlackListLayout.setOnClickListener(this);
        reportLayout = (LinearLayout) findViewById(R.id.to_report_user_illegal);
        reportLayout.setOnClickListener(this);
        distanceLastLoginLayout = (LinearLayout) findViewById(R.id.ll_distance_lastlogin);
        // Hidden until onReceiveLbsTimeResp finds distance or login text for this uid.
        distanceLastLoginLayout.setVisibility(View.GONE);

        // Initial friend state from the friend core; onAddFriendNotify repeats this same check
        // whenever an add notification arrives.
        if (!CoreManager.getCore(IImFriendCore.class).isFriend(mUid)) {
            addFriendLayout.setVisibility(View.VISIBLE);
            removeFriendLayout.setVisibility(View.GONE);
        } else {
            addFriendLayout.setVisibility(View.GONE);
            removeFriendLayout.setVisibility(View.VISIBLE);
        }

        userInfoLayout = (RelativeLayout) findViewById(R.id.rl_user_info);
        // Tapping the user block opens that user's info page.
        userInfoLayout.setOnClickListener(this);
        dividerView = (TextView) findViewById(R.id.tv_divider_dot);

        // The answer comes back through onIsInBlackListRes, which decides which of the two
        // black-list entries stays visible.
        CoreManager.getCore(BlackListService.class).queryIsInBlackList(mUid);
        // Unfollowed look by default, until a follow state is known.
        showFollowButton();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fills the views from the cached friend entry first; the profile, common-concern and
        // location requests below are answered asynchronously by the event handlers further down.
        loadUserInfo();
        CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
        List<Long> uids = new ArrayList<Long>();
        uids.add(mUid);
        CoreManager.getCore(CommonConcern.class).requestCommonConcern(uids);
        // Both requests take lists, so single-element lists holding mUid are built.
        List<Long> lbsUids = new ArrayList<Long>();
        lbsUids.add(mUid);
        CoreManager.getCore(CommonConcern.class).requestLbsInfo(lbsUids);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.to_add_friend) {
            // 添加好友
            AddFriendStrategyManager.getInstance().start();
            // start() on the line above precedes this request; stop() in onDestroy ends it.
            AddFriendStrategyManager.getInstance().requestAddFriendStrategy(this, mUid);
        } else if (v.getId() == R.id.to_remove_friend) {
            // 移除好友确认
            List<DialogButton> dialogButtons = new ArrayList<DialogButton>();
            // Only this button deletes; the second DialogButton below is the cancel action with an
            // empty body.
            dialogButtons.add(new DialogButton(getString(R.string.str_say_hello_remove_frient), new DialogButton.ClickAction() {
                
                @Override
                public void onClick() {
                    // Set before `deleteFriend` so the delete notification can tell a removal
                    // started here, which gets a toast, from one made elsewhere.
                    removeFriendPending = true;
                    // The outcome arrives in onDeleteFriendNotify, which finishes the screen on
                    // success.
                    CoreManager.getCore(IImFriendCore.class).deleteFriend(mUid);
                }
            }));

            DialogButton dialogButton = new DialogButton(getString(R.string.str_say_hello_remove_frient_cancel), new DialogButton.ClickAction() {
                
                @Override
                public void onClick() {
                }
            });
            
            dialogManager.showCommonPopup(getString(R.string.str_say_hello_remove_frient_title), dialogButtons, dialogButton);
        } else if (v.getId() == R.id.to_move_black_list) {
            // 拉入黑名单确认
            dialogManager.showConfirmDialog(getString(R.string.str_say_hello_move_black_list_title), false, new DialogHelper.OkCancelCallback(){
                @Override
                public void onOk() {
                    // Success is reported through onMoveBuddyToBackListNotify, which finishes the
                    // activity.
                    CoreManager.getCore(BlackListService.class).addToBlackList(mUid);
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (v.getId() == R.id.to_report_user_illegal) {
            // 举报
            reported = false;
            // reported is cleared just before this so each attempt starts fresh; the request
            // carries TAG so the screenshot event can be matched to this screen.
            CoreManager.getCore(ReportApi.class).requestChatScreenShot(TAG);
            // After 1500 ms reportUser opens the report page itself, unless the screenshot event
            // has already done so and set reported.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportUser();
                }
            }, 1500);
        } else if (v.getId() == R.id.tv_follow) {
            Property property = new Property();
            if (!followed) {
                // followed is not changed here; onSubscribeResult flips it and updates the button
                // when a successful result arrives.
                CoreManager.getCore(IAttentionFriendCore.class).subscribe(mUid);
                property.putString("key1", String.valueOf(mUid));
                // Statistic code 0004 is sent on a follow tap and 0005 below on an unfollow tap;
                // both carry the other user's uid as key1.
                CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "52401", "0004", property);
            } else {
                property.putString("key1", String.valueOf(mUid));
                CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "52401", "0005", property);
                // The unfollow statistic is sent on the tap, before the user confirms in the
                // dialog.
                showUnfollowConfirm();
            }
        } else if(v.getId() == R.id.rl_user_info) {
            // 查看主播信息
            NavigationUtils.toUserInfo(this, mUid);
        } else if (v.getId() == R.id.to_remove_black_list) {
            // 解除黑名单
            List<Long> uids = new ArrayList<>();
            uids.add(mUid);
            // A fresh id per request, narrowed to int, lets onImDelBlackListBatchRes ignore
            // results of other removals.
            blackListTaskId = (int) ImIdGenerator.getInstance().nextId();
            CoreManager.getCore(BlackListService.class).removeFromBlackList(uids, blackListTaskId);
        }
    }

    /**
     * 显示已关注
     */
    private void showFollowedButton() {
        // The null check lets this be called safely before the view is bound.
        if (null != followButton) {
            // Followed look: centred text and no icon.
            followButton.setGravity(Gravity.CENTER);
            followButton.setText("已关注");
            followButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            followButton.setBackgroundResource(R.drawable.bg_im_chat_setting_page_unfollow);
        }
    }

    /**
     * 显示关注
     */
    private void showFollowButton() {
        if (null != followButton) {
            // Unfollowed look: left and vertically centred gravity, with the follow icon set as
            // the left drawable.
            followButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            followButton.setText("关注");
            Drawable drawable = getResources().getDrawable(com.ixnofen.R.drawable.living_icon_follow_new);
            followButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            followButton.setBackgroundResource(R.drawable.bg_im_chat_setting_page_follow);

        }
    }

    private void showUnfollowConfirm() {
        boolean normalClick = true;
        DialogLinkManager mDialogLinkManager = new DialogLinkManager(getContext());
        // Only the OK path unsubscribes; its result comes back through onUnSubscribeResult.
        mDialogLinkManager.showOkCancelGravityDialogDefault("确定不再关注吗？", "确定", "取消",normalClick, normalClick, new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                //执行取消关注
                CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(mUid);
            }
        });
    }

    @CoreEvent(clientClass = IReportClient.class)
    public void onBroadChatSettingGetScreenShot(String contextTag, String screenShotPath) {
        MLogger.info(TAG, "[onBroadChatSettingGetScreenShot] mUid=" + mUid + ", contextTag=" + contextTag + ", screenShotPath=" + screenShotPath);
        String sceen;
        // The screen is captured here, and that capture rather than screenShotPath is handed to
        // the report page; screenShotPath only has to be non-blank.
        sceen = ScreenShotUtils.captureScreen(this);
        // Acts only on the request made by this screen (tag equal to TAG) with both uids positive;
        // it then sets reported so the delayed reportUser does nothing.
        if ((mUid > 0) && (CoreManager.getAuthCore().getUserId() > 0) && (!(StringUtils.isBlank(contextTag)))
                && (contextTag.equals(TAG)) && (!(StringUtils.isBlank(screenShotPath)))) {
            long bC = CoreManager.getAuthCore().getUserId();
            NavigationUtils.toReportPage(bC, mUid, sceen, this);
            reported = true;
        } else {
            MLogger.info(TAG, "mUid = " + this.mUid + "UserId = " + CoreManager.getAuthCore().getUserId());
        }
    }

    private void reportUser() {
        // Fallback run 1500 ms after the report click; skipped when the screenshot event has
        // already opened the report page.
        if (!reported) {
            String sceen;
            sceen = ScreenShotUtils.captureScreen(this);
            // Both the viewed uid and the logged-in uid must be positive; otherwise only a log
            // line is written.
            if ((mUid > 0) && (CoreManager.getAuthCore().getUserId() > 0)) {
                long bC = CoreManager.getAuthCore().getUserId();
                NavigationUtils.toReportPage(bC, mUid, sceen, this);
            } else {
                MLogger.info(TAG, "mUid = " + this.mUid + "UserId = " + CoreManager.getAuthCore().getUserId());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed2 = true;
    }

    private void loadUserInfo() {
        // A cached friend entry gives immediate values; null means there is no local entry.
        imFriendInfo = CoreManager.getCore(IImFriendCore.class).getFriendInfo(mUid);
        if (null == imFriendInfo) {
            // With no cached entry the views are only filled if onRequestDetailUserInfo later
            // matches this uid.
            CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
        } else {
            MLogger.debug(TAG, "[initUserInfo] mImFriendInfo");
            String faceUrl = null;
            // The first non-empty URL wins, smallest size first: 100, then 144, then 640. If none
            // is set, faceUrl stays null.
            if (!StringUtils.isNullOrEmpty(imFriendInfo.headPhotoUrl_100_100)) {
                faceUrl = imFriendInfo.headPhotoUrl_100_100;
            } else if (!StringUtils.isNullOrEmpty(imFriendInfo.headPhotoUrl_144_144)) {
                faceUrl = imFriendInfo.headPhotoUrl_144_144;
            } else if (!StringUtils.isNullOrEmpty(imFriendInfo.headPhotoUrl_640_640)) {
                faceUrl = imFriendInfo.headPhotoUrl_640_640;
            }
            MLogger.debug(TAG, "[initUserInfo] mImFriendInfo.headPhotoIndex=" + imFriendInfo.headPhotoIndex);
            FaceColorHelper.loadFace(faceUrl, imFriendInfo.headPhotoIndex, FaceHelperFactory.FaceType.FriendFace, avatarView, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
            setUsername(imFriendInfo.reserve1, imFriendInfo.nickName);
            // Age stays "0" unless birthDay has exactly eight digits; then its first four digits
            // are read as the year and subtracted from the current calendar year, ignoring month
            // and day.
            String age = "0";
            if (imFriendInfo.birthDay > 0) {
                String birthDay = String.valueOf(imFriendInfo.birthDay);
                if (birthDay.length() == 8) {
                    Calendar date = Calendar.getInstance();
                    int currYear = date.get(Calendar.YEAR);
                    int birthYear = Integer.parseInt(birthDay.substring(0, 4));
                    age = "" + (currYear - birthYear);
                }
            }

            // Any value other than Male uses the female view, so exactly one of the two age views
            // is visible.
            if (imFriendInfo.sex == ImFriendInfo.ImSex.Male) {
                maleAgeView.setVisibility(View.VISIBLE);
                maleAgeView.setText(age);
                femaleAgeView.setVisibility(View.GONE);
            } else {
                maleAgeView.setVisibility(View.GONE);
                femaleAgeView.setVisibility(View.VISIBLE);
                femaleAgeView.setText(age);
            }
        }
    }

    private void setUsername(String reserve1,String nickName) {
        // A non-blank remark takes priority and is remembered; a blank remark shows nickName and
        // leaves remarkName as it was.
        if (!StringUtils.isBlank(reserve1)){
            this.remarkName = reserve1;
            this.usernameView.setText(reserve1);
        }else{
            usernameView.setText(nickName);
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, final UserInfo info, boolean isLocalData, CoreError error) {
        MLogger.info(TAG, "[onRequestDetailUserInfo] info=" + info + ", isLocalData=" + isLocalData + ", error = " + error + ", userId = " + userId + ", mUid = " + mUid);
        // Ignores errors, missing info and replies for any other uid, including 0.
        if (null == error && null != info && 0L < userId && userId == mUid) {
            String faceUrl = null;
            if (!StringUtils.isNullOrEmpty(info.iconUrl_100_100)) {
                faceUrl = info.iconUrl_100_100;
            } else if (!StringUtils.isNullOrEmpty(info.iconUrl_144_144)) {
                faceUrl = info.iconUrl_144_144;
            } else if (!StringUtils.isNullOrEmpty(info.iconUrl_640_640)) {
                faceUrl = info.iconUrl_640_640;
            }

            // Unlike loadUserInfo, the avatar is reloaded only when a URL was found, so an avatar
            // already shown is not replaced.
            if (!StringUtils.isBlank(faceUrl)) {
                MLogger.debug(this, "[onRequestDetailUserInfo] iconUrl = " + faceUrl);
                FaceColorHelper.loadFace(faceUrl, info.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
            }

            // Passing the stored remark keeps a remark name on screen instead of the nickname from
            // this reply.
            setUsername(this.remarkName,info.nickName);
            // Same eight-digit birthday rule as in loadUserInfo.
            String age = "0";
            if (info.birthday > 0) {
                String birthDay = String.valueOf(info.birthday);
                if (birthDay.length() == 8) {
                    Calendar date = Calendar.getInstance();
                    int currYear = date.get(Calendar.YEAR);
                    int birthYear = Integer.parseInt(birthDay.substring(0, 4));
                    age = "" + (currYear - birthYear);
                }
            }

            if (info.gender == UserInfo.Gender.Male) {
                maleAgeView.setVisibility(View.VISIBLE);
                maleAgeView.setText(age);
                femaleAgeView.setVisibility(View.GONE);
            } else {
                maleAgeView.setVisibility(View.GONE);
                femaleAgeView.setVisibility(View.VISIBLE);
                femaleAgeView.setText(age);
            }

        }
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        MLogger.info(this, "onRequestProfile info=" + info);
        // Only a profile for this uid is stored. It then calls onAttentionListUpdate on the
        // attention core with the logged-in uid and a list holding only mUid.
        if (info != null && mUid != 0L && info.uid == mUid) {
            this.entUserInfo = info;
            ArrayList<Long> list = new ArrayList<Long>();
            list.add(mUid);
            CoreManager.getCore(IAttentionFriendCore.class).onAttentionListUpdate(CoreManager.getCore(IAuthCore.class).getUserId(), list);
        }
    }

    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long uid, Map<Long, Boolean> result) {
        // Accepts only results for the logged-in account, and not when that account is the viewed
        // user; a null map is ignored.
        if (uid != 0L && uid == CoreManager.getCore(IAuthCore.class).getUserId() && result != null && uid != mUid) {
            Iterator<Map.Entry<Long, Boolean>> iterator = result.entrySet().iterator();
            // Only the first map entry is examined, and its key must equal mUid.
            if (iterator.hasNext()) {
                Map.Entry<Long, Boolean> next = iterator.next();
                if (next.getKey() == mUid && checkActivityValid()) {
                    followed = next.getValue();
                    MLogger.debug(TAG, "[onQueryBookAnchorBatchResult] uid=" + uid + ", isFollowed=" + followed);
                    if (followed) {
                        showFollowedButton();
                    } else {
                        showFollowButton();
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchorId, boolean success, String message) {
        if (mUid != 0L && mUid == anchorId) {
            MLogger.info(TAG, "onSubscribeResult anchorUid:" + anchorId + ",success=" + success);
            if (success) {
                // The !followed check stops a repeated success from toasting again; success also
                // brings back the move-to-black-list entry in place of the remove entry.
                if (!followed && checkActivityValid()) {
                    toast(com.ixnofen.R.string.str_subscribe_succed);
                    followed = true;
                    showFollowedButton();
                    //移除黑名单入口
                    moveBlackListLayout.setVisibility(View.VISIBLE);
                    removeBlackListLayout.setVisibility(View.GONE);
                }
            } else {
                if (checkActivityValid()) {
                    // A non-blank server message is preferred over the generic failure text.
                    if (!StringUtils.isBlank(message)) {
                        toast(message);
                    } else {
                        toast(com.ixnofen.R.string.str_subscribe_failed);
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long anchorId, boolean success) {
        if (mUid != 0L && anchorId == mUid) {
            MLogger.info(TAG, "onUnSubscribeResult anchorUid:" + anchorId + ",success=" + success);
            if (success) {
                if (checkActivityValid()) {
                    followed = false;
                    toast(com.ixnofen.R.string.str_unsubscribe_succ);
                    showFollowButton();
                }
            } else {
                // Unlike the success branch, this toast is not guarded by checkActivityValid.
                toast(com.ixnofen.R.string.str_unsubscribe_fail);
            }
        }
    }

    @CoreEvent(clientClass = ICommonConcernClient.class)
    public void onReceiveCommonConcernResp(Map<Long, List<Long>> commonConcerns, Map<Long, String> info) {
        MLogger.debug(this, "[onReceiveCommonConcernResp]");
        // Only the info text for mUid is used; commonConcerns is not read here. An absent entry
        // leaves the view unchanged.
        if (info.get(mUid) != null) {
            this.commonInfoView.setText(info.get(mUid));
        }
    }

    @CoreEvent(clientClass = ICommonConcernClient.class)
    public void onReceiveLbsTimeResp(Map<Long, JudgeProtocol.Judge> lbsStrs) {
        MLogger.debug(this, "[onReceiveLbsTimeResp]");
        // Hidden first, so a response without this uid, or with both texts blank, leaves the row
        // hidden.
        this.distanceLastLoginLayout.setVisibility(View.GONE);
        if (lbsStrs.get(mUid) != null) {
            if (!StringUtils.isBlank(lbsStrs.get(mUid).distanceDesc) || !StringUtils.isBlank(lbsStrs.get(mUid).timeDesc)) {
                this.distanceLastLoginLayout.setVisibility(View.VISIBLE);
            }
            // The divider is shown only when distance text exists.
            if (!StringUtils.isBlank(lbsStrs.get(mUid).distanceDesc)) {
                this.dividerView.setVisibility(View.VISIBLE);
            } else {
                this.dividerView.setVisibility(View.GONE);
            }
            // Both texts are set even when blank.
            this.distanceView.setText(lbsStrs.get(mUid).distanceDesc);
            this.lastLoginView.setText(lbsStrs.get(mUid).timeDesc);
        }
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void onDeleteFriendNotify(long uid, CoreError error) {
        // Notifications for other uids are ignored.
        if (uid == mUid) {
            if (error == null) {
                if (removeFriendPending) {
                    // The toast uses the application context, so it is not tied to the activity
                    // being finished; it is shown only when the removal came from this screen's
                    // dialog.
                    Toast.makeText(getApplicationContext(), "删除好友成功", Toast.LENGTH_SHORT).show();
                    removeFriendPending = false;
                }
                // Any successful delete of this uid closes the screen, whichever screen started
                // it.
                finish();
            } else {
                toast("删除好友失败");
            }
        }
    }


    @CoreEvent(clientClass = IImFriendClient.class)
    public void onAddFriendNotify(long buddyId, int result, ImFriendInfo info) {
        // The parameters are not used; the friend core is asked again about mUid, so any add
        // notification refreshes the two entries.
        if (!CoreManager.getCore(IImFriendCore.class).isFriend(mUid)) {
            addFriendLayout.setVisibility(View.VISIBLE);
            removeFriendLayout.setVisibility(View.GONE);
        } else {
            addFriendLayout.setVisibility(View.GONE);
            removeFriendLayout.setVisibility(View.VISIBLE);
        }
    }

    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onIsInBlackListRes(int resCode, int taskId, long uid, boolean isIn) {
        MLogger.info(TAG, "[onIsInBlackListRes] resCode=" + resCode + ", taskId=" + taskId + ", isBlack=" + isIn);
        // Only a 200 response for this uid changes the entries, and exactly one of move and remove
        // stays visible.
        if (resCode == 200 && uid == mUid) {
            if (isIn) {
                moveBlackListLayout.setVisibility(View.GONE);
                removeBlackListLayout.setVisibility(View.VISIBLE);
            } else {
                moveBlackListLayout.setVisibility(View.VISIBLE);
                removeBlackListLayout.setVisibility(View.GONE);
            }
        }
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void updateFriendRemarkInfo(long uid, String reserve1) {
        if (uid == mUid) {
            remarkName = reserve1;
            // An empty remark clears remarkName but leaves the current text; the nickname returns
            // only on the next onRequestDetailUserInfo.
            if (!EmptyUtils.empty(remarkName)) {
                // nickName is passed empty because setUsername takes the remark branch here.
                setUsername(reserve1,"");
            }
        }
    }

    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onMoveBuddyToBackListNotify(long uid, int code) {
        MLogger.info(TAG, "[onMoveBuddyToBackListNotify] buddyId=" + uid + ", resCode=" + code);
        // Only a 200 code for this uid counts.
        if (mUid == uid && code == 200) {
            Toast.makeText(getApplicationContext(), "已添加到黑名单，可到设置页面管理",
                            Toast.LENGTH_SHORT).show();
            followed = true;
            CoreManager.getCore(MineMsgCore.class).setLastMsgId(mUid);
            showFollowedButton();
            // Returns resultCode with the launching intent just before finishing.
            setResult(resultCode, getIntent());
            finish();
        }
    }

    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onImDelBlackListBatchRes(List<Long> notBlackList, int taskId, int code) {
        MLogger.debug(TAG, "onImDelBlackListBatchRes taskId=" + taskId);
        // Requires code 200 and the id stored in blackListTaskId; notBlackList is not read.
        if (code == 200) {
            if (this.blackListTaskId == taskId) {
                toast("已解除对ta的拉黑,可以聊天啦");
                moveBlackListLayout.setVisibility(View.VISIBLE);
                removeBlackListLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parameter resultCode hides the static field of the same name. 4001 only triggers a
        // debug log, and every result is still passed to super.
        if (resultCode == 4001) {
            MLogger.debug(TAG,"[MyChatSettingActivity] onActivityResult");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState old, IConnectivityCore.ConnectivityState current) {
        super.onConnectivityChange(old, current);
        // Losing the network shows a toast and closes any open dialog, using the same check as
        // dismissDialogTask.
        if(current== IConnectivityCore.ConnectivityState.NetworkUnavailable){
            toast(com.ixnofen.R.string.str_network_not_capable);
            if (dialogManager != null && dialogManager.isDialogShowing()) {
                dialogManager.dismissDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed2 = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the start() call made when add friend is clicked; stop runs before
        // super.onDestroy.
        AddFriendStrategyManager.getInstance().stop();
        super.onDestroy();
    }



}
