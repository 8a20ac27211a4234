/*
 * Shows a centered popup card for one user id with avatar, nickname and gender icon, fans count,
 * signature, location, verification badge, a follow button and two count tabs. onCreate reads the
 * uid from the arguments or from saved state and resets per-user state. Each onResume sizes the
 * window, sends requests through the core services and renders any cached user info. Results
 * arrive later as @CoreEvent callbacks while the instance is registered between onCreate and
 * onDestroy. Most callbacks drop results for other uids, then update shared fields such as
 * fansCount, isFollowing and followPending before refreshing views. Orientation changes swap the
 * window width and the portrait or landscape container, and tab clicks show child fragments in the
 * content area.
 */
package com.yy.mobile.ui.mobilelive;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.common.MobileLiveNoDataFragment;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.provincecity.ProvinceCityLoader;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.verify.AuthVerifyService;
import com.garvato.core.auth.verify.IAuthVClient;
import com.garvato.core.ent.v2.ServiceSession;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveInfo;
import com.garvato.core.mobilelive.MobileLiveProtocol;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserInfoClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.user.UserStateCore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on the avatar, the follow button, both close buttons, both tab layouts and
 * the landscape title, and onClick dispatches on the clicked view's id.
 */
public class ReplayUserInfoPopupDialog extends DialogFragment implements android.view.View.OnClickListener {
    /**
     * Used as child fragment tags when a tab fragment is added; switchTab looks fragments up with
     * the same literal strings.
     */
    private static final String qupaiTag = "TAG_QUPAI";
    private static final String tiebaTag = "TAG_TIEBA";
    /**
     * The same key is used for the creation arguments and for the saved instance state.
     */
    public static final String EXTRA_UID = "extra_uid";
    public static final String TAG = "REPLAY_USER_INFO_POPUP_DIALOG";
    private CircleImageView portraitView;
    private RecycleImageView authVIcon;
    private TextView nicknameView;
    private TextView fansCountView;
    private TextView followButton;
    private ProgressBar followProgress;
    private View closeButton;
    private TextView signView;
    private View dividerView;
    private TextView locationView;
    private View qupaiLayout;
    private View tiebaLayout;
    private TextView qupaiCountView;
    private TextView tiebaCountView;
    private RadioButton qupaiRadio;
    private RadioButton tiebaRadio;
    private View indicatorOne;
    private View indicatorTwo;
    private TextView landscapeTitle;
    private ViewGroup rootView;

    /**
     * A value of 0 is treated as no user, and several callbacks reject results while mUid is 0.
     */
    private long mUid;
    /**
     * mWidth is 95% of the screen width in portrait and 355 dp in landscape; mHeight is always
     * WRAP_CONTENT.
     */
    private int mWidth, mHeight;
    /**
     * Set by initData; onLoginSucceed reads it to switch mUid to the newly logged-in id when the
     * card shows the current user.
     */
    private boolean isSelf = false;
    private boolean isAnonymous;
    /**
     * isFollowing and followPending together pick which of the three follow-button states
     * updateFollowState draws.
     */
    private boolean isFollowing = false;
    private boolean followPending = false;
    /**
     * Filled by either fans-count callback and bumped locally after a successful follow.
     */
    private int fansCount = 0;
    private EntUserInfo entUserInfo;
    private UserInfo userInfo;
    /**
     * Returned by the subscribe call and compared with each subscribe response, so responses to
     * requests this dialog did not send are ignored.
     */
    private String subscribeToken;
    private int mOrientation;
    private boolean resumed;
    private MobileLiveCore liveManager;
    private int replayCount;
    /**
     * Compared with the clicked id in switchTab, so a second click on the open tab closes it
     * again.
     */
    private int currentTab = 0; // 0为都不选，否则为选中tab的布局id
    private LinearLayout portraitContainer;
    private FrameLayout landscapeContainer;

    /**
     * Fragments are re-created through a public no-argument constructor, so the uid has to travel
     * in the arguments set by newInstance.
     */
    public ReplayUserInfoPopupDialog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Keeping the uid in the arguments bundle lets it survive when the system re-creates the
     * fragment.
     */
    public static ReplayUserInfoPopupDialog newInstance(long uid) {
        ReplayUserInfoPopupDialog fragment = new ReplayUserInfoPopupDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_UID, uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration starts delivery of the @CoreEvent callbacks below; onDestroy removes it.
        CoreManager.addClient(this);
        // Arguments win over saved state; each fallback keeps the current mUid, which starts at 0,
        // when the key is missing.
        if (getArguments() != null) {
            mUid = getArguments().getLong(EXTRA_UID, mUid);
        } else if (savedInstanceState != null) {
            mUid = savedInstanceState.getLong(EXTRA_UID, mUid);
        }
        // Resets the per-user fields (cached infos, replay count, pending flag, selected tab) for
        // the uid just read.
        initData(mUid);
        // Initial portrait width, e.g. 0.95 × 1080 px = 1026 px; onResume pushes it to the window.
        mWidth = (int) (ScreenUtils.getScreenWidth(AppConfig.getInstance().getAppContext()) * 0.95f);
        mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        liveManager = CoreManager.getCore(MobileLiveCore.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The one layout holds both the portrait and the landscape containers, so an orientation
        // change only toggles visibility and never re-inflates.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mobile_live_user_info_popup, container, false);
        portraitView = (CircleImageView) rootView.findViewById(R.id.iv_portrait);
        authVIcon = (RecycleImageView) rootView.findViewById(R.id.iv_auth_v);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
        fansCountView = (TextView) rootView.findViewById(R.id.tv_fans_count);
        followButton = (TextView) rootView.findViewById(R.id.tv_follow);
        followProgress = (ProgressBar) rootView.findViewById(R.id.pb_following);
        closeButton = rootView.findViewById(R.id.iv_close);
        // Kept local because nothing but its click listener is needed.
        View landscapeCloseButton = rootView.findViewById(R.id.iv_landscape_close);
        signView = (TextView) rootView.findViewById(R.id.tv_sign);
        dividerView = rootView.findViewById(R.id.view_divider);
        locationView = (TextView) rootView.findViewById(R.id.tv_location);
        qupaiLayout = rootView.findViewById(R.id.layout_qupai);
        tiebaLayout = rootView.findViewById(R.id.layout_tieba);
        qupaiCountView = (TextView) rootView.findViewById(R.id.tv_qupai_count);
        tiebaCountView = (TextView) rootView.findViewById(R.id.tv_tieba_count);
        qupaiRadio = (RadioButton) rootView.findViewById(R.id.rb_qupai);
        tiebaRadio = (RadioButton) rootView.findViewById(R.id.rb_tieba);
        landscapeTitle = (TextView) rootView.findViewById(R.id.tv_landscape_title);
        portraitView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        qupaiLayout.setOnClickListener(this);
        tiebaLayout.setOnClickListener(this);
        landscapeTitle.setOnClickListener(this);
        landscapeCloseButton.setOnClickListener(this);
        indicatorOne = rootView.findViewById(R.id.view_indicator_1);
        indicatorTwo = rootView.findViewById(R.id.view_indicator_2);
        portraitContainer = (LinearLayout) rootView.findViewById(R.id.portrait_container);
        landscapeContainer = (FrameLayout) rootView.findViewById(R.id.landscape_container);

        return rootView;
    }

    /**
     * Applies state prepared by requestData: the follow button, the not-logged-in signature for
     * anonymous users, and any cached UserInfo, which is replayed through the same callback that
     * network results use.
     */
    private void initView() {
        updateFollowState();
        if (isAnonymous) {
            signView.setText(R.string.mobile_live_sign_not_login);
            signView.setVisibility(View.VISIBLE);
        }
        if (userInfo != null) {
            // fromCache is true and error is null, so the callback's guard passes whenever the
            // cached uid matches mUid.
            onRequestDetailUserInfo(userInfo.userId, userInfo, true, null);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onConfigurationChanged fires only on a change, so a dialog opened while already in
        // landscape is switched here.
        mOrientation = getActivity().getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            onOrientationChanged(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes mWidth and mHeight to the window on every resume.
        checkWindowSize(false);
        // requestData must run before initView, since it loads the cached userInfo that initView
        // renders.
        resumed = true;
        requestData();
        initView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on every stop and set again on the next resume.
        resumed = false;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment is torn down, so no core event reaches the destroyed
        // views.
        CoreManager.removeClient(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key the arguments use, so onCreate can read it back either way.
        outState.putLong(EXTRA_UID, mUid);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * In landscape the landscape container is shown only while a tab is open, with a title such as
     * "Replay(3)"; with no tab the portrait container stays. Portrait always shows the portrait
     * container. Both branches end by resizing the window.
     */
    public void onOrientationChanged(boolean isLandscape) {
        if (isLandscape) {
            // Landscape width is a fixed 355 dp, e.g. 1065 px at density 3. The checkWindowSize
            // call at the end of this method applies it.
            mWidth = (int) ScreenUtils.dip2px(355.0F, getActivity());
            if (currentTab != 0) {
                showLandscapeLayout();
                String title = "";
                int count = 0;
                if (currentTab == R.id.layout_qupai) {
                    title = getResources().getString(R.string.short_video);
                    // The count exists only as the text of the count view, so it is read back from
                    // there.
                    count = Integer.parseInt(qupaiCountView.getText().toString());
                } else if (currentTab == R.id.layout_tieba) {
                    title = getResources().getString(R.string.mobile_live_user_info_tab_replay);
                    count = Integer.parseInt(tiebaCountView.getText().toString());
                }
                SpannableStringBuilder builder = buildTitleSpan(title, count);
                landscapeTitle.setText(builder);
            }
        } else {
            // Same 95% screen width that onCreate uses.
            mWidth = (int) (ScreenUtils.getScreenWidth(AppConfig.getInstance().getAppContext()) * 0.95f);
            showPortraitLayout();
        }
        checkWindowSize(false);
    }

    private void showLandscapeLayout() {
        portraitContainer.setVisibility(View.GONE);
        landscapeContainer.setVisibility(View.VISIBLE);
    }

    private void showPortraitLayout() {
        portraitContainer.setVisibility(View.VISIBLE);
        landscapeContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Ids are compared with if-else, one branch for each clickable view registered in
        // onCreateView.
        int i = view.getId();
        if (i == R.id.tv_follow) {
            // Only the not-following state reacts; this dialog has no unfollow action.
            if (!isFollowing) {
                if (CoreManager.getAuthCore().isLogined()) {
                    // The subscribe request, and the pending state with it, is sent only after the
                    // profile has loaded; the statistic and the delayed refresh run in either
                    // case.
                    if (entUserInfo != null) {
                        // The returned token is matched in onSubscribeResultWithContext to pick
                        // this request's response.
                        subscribeToken = CoreManager.getCore(IAttentionFriendCore.class).subscribeWithContext(mUid);
                        followPending = true;
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "1905", "0001");

                    // Redraws the button 500 ms later; while followPending is still true this
                    // shows the progress bar in place of the button.
                    followButton.postDelayed(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            updateFollowState();
                        }
                    }, 500);
                } else {
                    ((LiveBaseActivity) getActivity()).showLoginDialogWithText("登录后才能使用该功能");
                }
            }
        } else if (i == R.id.iv_close || i == R.id.iv_landscape_close) {
            // The portrait and landscape close buttons both end up here.
            hide();
        } else if (i == R.id.layout_qupai) {
            switchTab(view.getId());
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "1905", "0002");

        } else if (i == R.id.layout_tieba) {
            switchTab(view.getId());
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "1905", "0009");

        } else if (i == R.id.tv_landscape_title) {
            // switchTab stores the open tab's layout id as this view's tag, so a click passes the
            // open id and closes that tab.
            switchTab((Integer) view.getTag());
        } else if (i == R.id.iv_portrait) {
            // Navigation needs a live activity; isDestroyed exists only from API 17, hence the
            // version check.
            if (getActivity() == null
                    || getActivity().isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
                return;
            }
            // A missing profile is only logged; navigation still goes ahead with mUid.
            if (entUserInfo == null) {
                MLogger.warn(this, "toProfile uid:" + mUid + ", mEntUserInfo:null");
            }
            // While this user is broadcasting, leaving needs confirmation: onCancel reports, opens
            // the profile and finishes the activity, while onOk only closes the prompt.
            if (liveManager.isLiveBroadcasting()) {
                ((LiveBaseActivity) getActivity()).getDialogLinkManager()
                        .showOkCancelDialog(getString(R.string.mobile_live_jump_leave_message), getString(R.string.mobile_live_jump_leave_cancel), getString(R.string.mobile_live_jump_leave_ok),
                                false, new DialogLinkManager.OkCancelDialogListener() {
                                    {
                                        if (Boolean.FALSE) {
                                            System.out.println(Hack.class);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "1905", "0008");
                                        ModelManager.getInstance().notifyState(20);
                                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toProfile(getContext(), mUid, 0);
                                        ((LiveBaseActivity) getActivity()).getDialogLinkManager()
                                                .dismissDialog();
                                        // Finishing the activity ends the live screen after the
                                        // profile screen has been started.
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onOk() {
                                        ((LiveBaseActivity) getActivity()).getDialogLinkManager()
                                                .dismissDialog();
                                    }
                                });
            } else {
                // When no broadcast is running, the profile opens at once and the current activity
                // stays.
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toProfile(getContext(), mUid, 0);
            }
        }
    }

    /**
     * Clears both tab radios before closing, so neither tab stays checked in either orientation.
     */
    public void hide() {
        MLogger.info(this, "hide " + mUid);
        if (null != qupaiRadio && tiebaRadio != null) { // 关闭弹窗,考虑横竖屏
            qupaiRadio.setChecked(false);
            tiebaRadio.setChecked(false);
        }

        // The state-loss variant does not throw when dismissal happens after the activity has
        // saved its state.
        super.dismissAllowingStateLoss();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        MLogger.info(this, "onLoginSucceed userId = " + uid);
        if (isSelf) {
            mUid = uid;
        }
        requestData();
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onRequestLiveShowStatus(int resCode, final MobileLiveInfo liveInfo) {
        MLogger.info(this, "onRequestLiveShowStatus info=" + liveInfo);
        if (liveInfo != null && liveInfo.anchorUid == mUid) {
            if (liveInfo.location != null && liveInfo.location.length() > 0) {
                locationView.setText(liveInfo.location);
            }
        }
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo entUserInfo) {
        MLogger.info(this, "onRequestProfile info=" + entUserInfo);
        // Caches the profile, then picks the follow and fans query path from userType, where 1
        // takes the anchor path in requestFollowInfo.
        if (entUserInfo != null && entUserInfo.uid == mUid && mUid != 0) {
            this.entUserInfo = entUserInfo;
            requestFollowInfo(entUserInfo.userType == 1);
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean fromCache, CoreError error) {
        MLogger.info(this, "onRequestDetailUserInfo userId=" + uid + ",isLocalData=" + fromCache);
        if (mUid == uid && mUid != 0 && info != null && error == null) {
            userInfo = info;

            // Any other gender value leaves the existing drawable unchanged.
            if (info.gender == UserInfo.Gender.Female) {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_personal_female, 0);
            } else if (info.gender == UserInfo.Gender.Male) {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_personal_male, 0);
            }
            nicknameView.setText(info.nickName);

            // 头像
            String portraitUrl = FaceHelperFactory.getFaceUrl(info.iconUrl_100_100, info.iconIndex);
            // The avatar view's tag holds the last loaded URL, so each resume does not reload the
            // same image.
            if (portraitUrl != null && !portraitUrl.equals(portraitView.getTag())) {
                FaceHelperFactory.loadFace(info.iconUrl_100_100, info.iconIndex, FaceHelperFactory.FaceType.FriendFace, portraitView, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
                // Saves the URL only after a load has started, so the tag matches what the view
                // shows.
                portraitView.setTag(portraitUrl);
            }

            // 个性签名
            if (info.signature != null && info.signature.length() > 0) {
                signView.setVisibility(View.VISIBLE);
                signView.setText(info.signature);
            }
            // 当前地址。 优先展示主播定位信息
            if (mUid == liveManager.getLiveInfo().anchorUid && (mUid != liveManager.getLiveInfo().anchorUid || !TextUtils.isEmpty(liveManager.getLiveInfo().location))) {
                onRequestLiveShowStatus(MobileLiveProtocol.ResultCode.SUCCESS.intValue(), liveManager.getLiveInfo());
            } else if (info.area == 156 && info.province >= 0 && info.city >= 0) { // 仅支持中国地名
                // 根据id加载地名到界面
                locationView.setText(ProvinceCityLoader.getInstance(getActivity()).getProvinceName(info.province) + " "
                        + ProvinceCityLoader.getInstance(getActivity()).getCityName(info.province, info.city));
            }
        }
    }

    @CoreEvent(clientClass = IAuthVClient.class)
    public void onGetAuthVList(int code, HashMap<Long, Uint32> authVMap, Map<String, String> param) {
        // A badge is shown only for the values 1 and 2, each with its own drawable; any other
        // value leaves the icon untouched.
        if (code == 0 && authVMap != null && authVMap.size() > 0 && authVMap.containsKey(mUid)) {
            if ((authVMap.get(mUid).intValue() == 1)) {
                ImageLoader.getInstance().loadImage(R.drawable.common_portrait_auth_v_1, authVIcon, DecodeOptions.getFullSizeRgb565Options());
                authVIcon.setVisibility(View.VISIBLE);
            } else if (authVMap.get(mUid).intValue() == 2) {
                ImageLoader.getInstance().loadImage(R.drawable.common_portrait_auth_v_10, authVIcon, DecodeOptions.getFullSizeRgb565Options());
                authVIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @CoreEvent(clientClass = IUserInfoClient.class)
    public void onQupaiInfoRsp(int code, long uid, String str, Map<String, String> map) {
        MLogger.info(this, "onQupaiInfoRsp result=" + code + ", uid=" + uid + ",url=" + str + ",contentInfo=" + map);
        // Failed responses and responses for other uids are dropped.
        if (code != 0 || uid != mUid) {
            return;
        }
        if (map != null && map.size() > 0) {
            // Only the "count" entry of the content map is used, and it is shown as plain digits
            // that onOrientationChanged and switchTab later parse again.
            int qupaiCount = StringUtils.safeParseInt(map.get("count"));
            qupaiCountView.setText(Integer.toString(qupaiCount));
        }
    }

    @CoreEvent(clientClass = IMobileLiveLinkClient.class)
    public void onGetReplayNum(long uid, int count) {
        MLogger.info(this, "onGetReplayNum  uid=" + uid + ",count=" + count);
        if (uid != mUid) {
            return;
        }
        // Kept in a field because switchTab checks for 0 to decide whether the replay tab shows
        // the no-data fragment.
        replayCount = count;
        tiebaCountView.setText(Integer.toString(replayCount));
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onQueryFansNum(int result, long uid, int count) {
        MLogger.info(this, "onQueryFansNum result=" + result + ", anchorId=" + uid + ",count=" + count);
        // Negative counts are rejected as well as failures and other uids.
        if (result == 0 && uid == mUid && count >= 0) {
            fansCount = count;
            updateFansCount();
        }
    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResultWithContext(long anchorUid, boolean success, ServiceSession context) {
        // The token is checked first, so responses to other subscribe requests are ignored before
        // the uid is even looked at.
        if (subscribeToken != null && subscribeToken.equals(context.getPacket().head.getAppData())) {
            MLogger.info(this, "onSubscribeResult anchorUid=" + anchorUid + ",success=" + success);
            if (anchorUid != mUid || mUid == 0) {
                return;
            }
            // Both outcomes clear followPending; only success marks the user followed.
            if (success) {
                isFollowing = true;
                followPending = false;
                // Raises the shown count locally, e.g. 120 becomes 121, with no new fans query.
                fansCount++;
                updateFansCount();
                updateFollowState();
                ((LiveBaseActivity) getActivity()).toast(R.string.str_subscribe_succed);
            } else {
                followPending = false;
                updateFollowState();
                ((LiveBaseActivity) getActivity()).toast(R.string.str_subscribe_failed);
            }
        }

    }

    @CoreEvent(clientClass = IArtistClient.class)
    public void onUserFansNumRsp(int result, long uid, int count) {
        MLogger.info(this, "onUserFansNumRsp result=" + result + ",uid=" + uid + ",count=" + count);
        if (result == 0 && uid == mUid && count >= 0) {
            fansCount = count;
            updateFansCount();
        }
    }

    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long sendUid, Map<Long, Boolean> friendList) {
        MLogger.info(this, "onQueryBookAnchorBatchResult uid:" + sendUid + ",friendList=" + friendList);
        // The batch must belong to the logged-in user; a 0 sender or a null map is ignored.
        if (sendUid == 0 || sendUid != CoreManager.getAuthCore().getUserId() || friendList == null) {
            return;
        }
        for (Map.Entry<Long, Boolean> f : friendList.entrySet()) {
            // The Long key is unboxed, so this compares values; the loop stops at the first entry
            // for mUid.
            if (f.getKey() == mUid) {
                isFollowing = f.getValue();
                updateFollowState();
                return;
            }
        }
    }

    /**
     * Draws one of three states: hidden for anonymous users or the current user, a progress bar
     * while a follow request is pending, or the followed or not-followed styling. It returns early
     * when called before onCreateView has bound the views.
     */
    private void updateFollowState() {
        if (followButton == null) return;
        // && binds tighter than ||, so the button is hidden for anonymous users, or when mUid is
        // non-zero and equals the logged-in id.
        if (isAnonymous || mUid != 0 && mUid == CoreManager.getAuthCore().getUserId()) { // 自己或游客，隐藏关注
            followButton.setVisibility(View.GONE);
            return;
        }
        if (followPending) {
            followProgress.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the button's space, so the progress bar takes its place without
            // moving the layout.
            followButton.setVisibility(View.INVISIBLE);
        } else {
            int dimensionPixelSize;
            if (isFollowing) {
                followProgress.setVisibility(View.GONE);
                followButton.setText(R.string.str_gallery_guanzhu);
                followButton.setTextColor(AppConfig.getInstance().getAppContext().getResources().getColor(R.color.txt_color_four));
                followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                followButton.setCompoundDrawablePadding(0);
                followButton.setBackgroundResource(R.color.transparent);
            } else {
                followProgress.setVisibility(View.GONE);
                followButton.setText(R.string.str_gallery_no_guanzhu);
                followButton.setTextColor(AppConfig.getInstance().getAppContext().getResources().getColor(R.color.txt_color_two));
                followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.living_icon_follow_new, 0, 0, 0);
                followButton.setCompoundDrawablePadding(AppConfig.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.mobile_live_user_info_pop_follow_drawable_padding));
                followButton.setBackgroundResource(R.drawable.bg_preview_btn_selector);

            }
            // Padding is set after the background in both branches, since setting a background can
            // replace a view's padding.
            dimensionPixelSize = AppConfig.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.mobile_live_user_info_pop_follow_padding);
            followButton.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
            followButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateFansCount() {
        // The count goes through a format string resource; it is drawn only from this method.
        fansCountView.setText(getString(R.string.str_mobile_live_fans_count_format, fansCount));
    }

    /**
     * Toggles the tab for a layout id: the open tab's id closes it and restores the profile rows,
     * any other id opens that tab's fragment. Radios, currentTab, the landscape title,
     * outside-touch cancel and the indicators are kept in step.
     */
    private void switchTab(final int id) {
        String tag = null;
        String title = "";
        int count = 0;
        RadioButton tabSwitch;
        Fragment fragment = null;
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Same strings as qupaiTag and tiebaTag, so fragments added by earlier calls are found
        // again.
        Fragment qupaiFragment = childFragmentManager.findFragmentByTag("TAG_QUPAI");
        Fragment tiebaFragment = childFragmentManager.findFragmentByTag("TAG_TIEBA");
        if (id == R.id.layout_qupai) {
            tabSwitch = qupaiRadio;
            fragment = null;
            tag = qupaiTag;
            title = getResources().getString(R.string.short_video);
            count = Integer.parseInt(qupaiCountView.getText().toString());
        } else if (id == R.id.layout_tieba) {
            tabSwitch = tiebaRadio;
            if (replayCount == 0) { // 没有数据时，显示空页面
                // A fragment already under the tieba tag is reused, so a second one is never
                // added.
                fragment = tiebaFragment == null ? new MobileLiveNoDataFragment() : tiebaFragment;
            }
            tag = tiebaTag;
            title = getResources().getString(R.string.mobile_live_user_info_tab_replay);
            count = Integer.parseInt(tiebaCountView.getText().toString());
        } else {
            return;
        }
        if (fragment == null || tabSwitch == null) {
            return;
        }
        FragmentTransaction mCurTransaction = childFragmentManager.beginTransaction();
        // Closing the tab hides the fragment, shows the portrait container and brings back the
        // divider, location and any non-empty signature.
        if (id == currentTab) {
            mCurTransaction.hide(fragment);
            showPortraitLayout();
            if (userInfo != null && userInfo.signature != null && userInfo.signature.length() > 0)
                signView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            locationView.setVisibility(View.VISIBLE);
            tabSwitch.setChecked(false);
            currentTab = 0;
            // Outside touches dismiss the card only while no tab is open; opening a tab turns this
            // off.
            getDialog().setCanceledOnTouchOutside(true);
        } else {
            // Hides the other tab's fragment, so only the selected one stays visible.
            if (fragment != qupaiFragment && qupaiFragment != null) {
                mCurTransaction.hide(qupaiFragment);
            }
            if (fragment != tiebaFragment && tiebaFragment != null) {
                mCurTransaction.hide(tiebaFragment);
            }
            // Detached fragments are re-attached, new ones are added into the content layout under
            // their tag, and hidden ones are shown.
            if (fragment.isDetached()) {
                mCurTransaction.attach(fragment);
            } else if (!fragment.isAdded()) {
                mCurTransaction.add(R.id.layout_content, fragment, tag);
            } else if (fragment.isHidden()) {
                mCurTransaction.show(fragment);
            }

            // 进行竖屏或者横屏操作。
            int mOrientation = getActivity().getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                showPortraitLayout();
                // In portrait the tab content needs the room, so the signature, divider and
                // location rows are hidden.
                signView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                locationView.setVisibility(View.GONE);
            } else {
                showLandscapeLayout();
                SpannableStringBuilder builder = buildTitleSpan(title, count);
                landscapeTitle.setText(builder);
            }
            // Stores the open tab's id for the landscape title click handler.
            landscapeTitle.setTag(id);

            // Clearing both radios before checking one leaves exactly one checked.
            qupaiRadio.setChecked(false);
            tiebaRadio.setChecked(false);
            tabSwitch.setChecked(true);
            currentTab = id;
            getDialog().setCanceledOnTouchOutside(false);
        }
        // No addToBackStack call is made, so commitAllowingStateLoss returns a negative value and
        // pending transactions are run at once.
        if (mCurTransaction.commitAllowingStateLoss() < 0) {
            // manually refresh shows
            childFragmentManager.executePendingTransactions();
        }
        updateTabIndicators();
    }

    /**
     * Builds "title(count)" and colours only the bracketed part with the opaque colour literal,
     * e.g. title "Replay" and count 3 give "Replay(3)" with the span over "(3)", indices 6 to 9.
     */
    private SpannableStringBuilder buildTitleSpan(String title, int count) {
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        builder.append("(");
        builder.append(String.valueOf(count));
        builder.append(")");
        builder.setSpan(new ForegroundColorSpan(0xFFFF8900), title.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * With no open tab both indicators are hidden; otherwise both show, with the selected drawable
     * on the open tab's indicator and the unselected one on the other.
     */
    private void updateTabIndicators() {
        if (currentTab == 0) {
            indicatorOne.setVisibility(View.GONE);
            indicatorTwo.setVisibility(View.GONE);
        }
        if (currentTab == 0) {
            indicatorOne.setVisibility(View.GONE);
            indicatorTwo.setVisibility(View.GONE);
        } else if (currentTab == R.id.layout_qupai) {
            indicatorOne.setVisibility(View.VISIBLE);
            indicatorTwo.setVisibility(View.VISIBLE);
            indicatorOne.setBackgroundResource(R.drawable.ind_live_user_selected);
            indicatorTwo.setBackgroundResource(R.drawable.ind_live_user_unselect);
        } else if (currentTab == R.id.layout_tieba) {
            indicatorOne.setVisibility(View.VISIBLE);
            indicatorTwo.setVisibility(View.VISIBLE);
            indicatorOne.setBackgroundResource(R.drawable.ind_live_user_unselect);
            indicatorTwo.setBackgroundResource(R.drawable.ind_live_user_selected);
        }
    }

    /**
     * Anonymous users get no requests. A cached profile goes straight to requestFollowInfo; a
     * missing one is requested and continues through onRequestProfile. The cached UserInfo is
     * loaded for initView, and replay count and verification badge are requested too.
     */
    private void requestData() {
        if (!isAnonymous) {
            entUserInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(mUid);
            if (entUserInfo == null) {
                CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
            } else {
                requestFollowInfo(entUserInfo.userType == 1);
            }
            userInfo = CoreManager.getCore(UserCore.class).getUserInfo(mUid);
            CoreManager.getUserCore().setUserVisible(mUid, true);
            CoreManager.getCore(UserStateCore.class).requestFollowInfo(mUid);
            CoreManager.getCore(MobileLiveCore.class).queryReplayNum(mUid);

            CoreManager.getCore(AuthVerifyService.class).queryAuthV(mUid, null);
        }
    }

    /**
     * Anchors query the follow state in a batch, with results in onQueryBookAnchorBatchResult, and
     * fans through onQueryFansNum. Other users pass a one-item list to onBookListUpdate for the
     * logged-in id and get fans through onUserFansNumRsp.
     */
    private void requestFollowInfo(boolean isBook) {
        MLogger.info(this, "requestFollowInfo isAnchor:" + isBook + ", mUid:" + mUid);
        if (isBook) { // 关注的是主播
            CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(mUid);
            CoreManager.getCore(ProfileCore.class).queryFansNum(mUid);
        } else { // 普通用户
            List<Long> list = new ArrayList<Long>();
            list.add(mUid);
            CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(CoreManager.getAuthCore().getUserId(), list);
            CoreManager.getCore(IArtistCore.class).queryUserFansNum(mUid);
        }
    }

    /**
     * Calls setLayout only when the window's current width or height differs from mWidth or
     * mHeight; the gravity is reset to centre along with it.
     */
    private void checkWindowSize(boolean force) {
        try {
            Window window = getDialog().getWindow();
            if (window.getAttributes().width != mWidth || window.getAttributes().height != mHeight) {
                window.setLayout(mWidth, mHeight);
                window.setGravity(Gravity.CENTER);
            }
        } catch (Throwable t) {
            MLogger.error(this, "checkWindowSize error! " + t);
        }
    }

    /**
     * Resets all per-user state for a new uid; isSelf is compared with the logged-in id or, when
     * not logged in, with the anonymous id.
     */
    private void initData(long uid) {
        MLogger.info(this, "initData uid = " + uid);
        mUid = uid;
        currentTab = 0;
        // Anonymous status comes from the uid itself; requestData and updateFollowState both check
        // it.
        isAnonymous = CoreManager.getAuthCore().isAnonymousUser(uid);
        if (CoreManager.getAuthCore().isLogined()) {
            isSelf = mUid == CoreManager.getAuthCore().getUserId();
        } else {
            isSelf = mUid == CoreManager.getAuthCore().getAnoymousUid();
        }
        userInfo = null;
        entUserInfo = null;
        replayCount = 0;
        followPending = false;
    }

    @Override
    public void onDetach() { // 通过反射清空mChildFragmentManager
        super.onDetach();
        try {
            Field mChildFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManager.setAccessible(true);
            mChildFragmentManager.set(this, null);
        } catch (Throwable t) {
            MLogger.error(this, "Error getting mChildFragmentManager field" + t);

        }
    }
}
