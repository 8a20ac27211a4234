/*
 * Shows a nickname bar and a follow button for the user on the secondary video stream when a
 * channel plays two or more streams, and keeps the bar's position and follow state in step with
 * the core services. The target uid comes from the newInstance arguments, setSecUid or a left
 * swipe. refreshUserInfo shows cached user info or requests it, then refreshes the follow state
 * and requests the profile. The @CoreEvent callbacks answer those requests by updating the
 * nickname, avatarUrl, isAnchor and the follow icon. Position is applied by updateLocationTask,
 * which is posted 500 ms after the view is created, re-posted 50 ms after each configuration
 * change and removed in onDestroy.
 */
package com.yy.mobile.ui.programinfo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;
import com.yy.mobile.ui.programinfo.uicore.ISecondVideoInfoClient;
import com.yy.mobile.ui.programinfo.uicore.ProgramInfoView;
import com.yy.mobile.ui.programinfo.uicore.SecondVideoLayout;
import com.yy.mobile.ui.touch.uicore.ITouchComponentClient;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.media.MediaControl;
import com.garvato.core.media.MediaCore;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.Iterator;
import java.util.Map;

/**
 * Registered as the click listener for both the nickname text and the follow icon; onClick tells
 * them apart by view id.
 */
public class PkVideoInfoComponent extends Component implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_ANCHOR_UID = "anchor_uid";
    private static final String ARG_IS_SPECIFIC_UID = "is_specific_uid";

    /**是否横屏*/
    protected boolean isLandscape;
    private View rootView;
    private ImageView micPicView;
    private TextView micTextView;
    /**
     * Uid of the secondary-stream user; values of 0 or below mean none, and refreshUserInfo,
     * onClick and the follow callbacks do nothing then. Reset to 0 in onDestroy.
     */
    private long secUid;
    /**
     * Snapshot of the stream count taken in onViewCreated and onSwipeLandScape; the other checks
     * ask mediaCore directly instead.
     */
    private int streamSize;
    /**
     * Holds secUid while a follow started by this component's own click is pending, so only that
     * result shows a toast. The result callback then puts it back to -1, so each click toasts at
     * most once.
     */
    private long currentFocusUid = -1;
    private MediaCore mediaCore;
    private ChannelController baseChannelCore;
    private ProgramInfoView secondVideoInfoCore;

    /**
     * Stays false until onRequestProfile reports userType 1 for the current secUid; it picks which
     * popup the nickname click opens.
     */
    private boolean isAnchor = false;
    /**
     * Passed to the anchor card; stays "" until user info with an icon URL arrives.
     */
    private String avatarUrl = "";
    /**
     * 是指定第二视频有流（区别于表示有双路视频流）
     */
    private boolean isSpecificUid;

    public PkVideoInfoComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Stores the uid and flag as fragment arguments, so they are restored by onCreate when the
     * system recreates the fragment.
     */
    public static PkVideoInfoComponent newInstance(long anchorUID, boolean isSpecificStream) {
        PkVideoInfoComponent secondVideoInfoComponent = new PkVideoInfoComponent();
        Bundle args = new Bundle();
        args.putLong(ARG_ANCHOR_UID, anchorUID);
        args.putBoolean(ARG_IS_SPECIFIC_UID, isSpecificStream);
        secondVideoInfoComponent.setArguments(args);
        return secondVideoInfoComponent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // When there are no arguments, secUid stays 0 and nothing is fetched until setSecUid
        // supplies a uid.
        if (bundle != null) {
            secUid = bundle.getLong(ARG_ANCHOR_UID);
            isSpecificUid = bundle.getBoolean(ARG_IS_SPECIFIC_UID);
        }
        // Cached here because onViewCreated, the posted task and the event callbacks all read
        // mediaCore.
        mediaCore = CoreManager.getMediaCore();
        baseChannelCore = CoreManager.getChannelController();
        secondVideoInfoCore = CoreManager.getCore(ProgramInfoView.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_basic_second_video_info_layout, container, false);
        micPicView = (ImageView) rootView.findViewById(R.id.mic_pic_bg);
        micTextView = (TextView) rootView.findViewById(R.id.right_mic_txt);
        // Orientation captured at inflate time; onConfigurationChanged keeps it current for
        // measureUILocation.
        isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        rootView.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        streamSize = mediaCore.getStreamListSize();
        // Runs after onCreateView, so the cached nickname can be written into micTextView at once.
        refreshUserInfo();
        Handler handler = getHandler();
        if (handler != null) {
            // Removing before posting leaves at most one pending run of the task.
            handler.removeCallbacks(updateLocationTask);
            handler.postDelayed(updateLocationTask, 500);
        }
        micTextView.setOnClickListener(this);
        micPicView.setOnClickListener(this);
        MLogger.info(this, "onViewCreated streamSize =" + streamSize + "  secUid = " + secUid);
    }

    /**
     * Re-positions the bar once the layout has settled. It applies SecondVideoLayout's measured
     * params, with that core's orientation, when it has them, and otherwise computes margins from
     * this component's isLandscape. It then shows the bar unless touch is blocked. With fewer than
     * two streams it changes nothing.
     */
    private Runnable updateLocationTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            if (checkActivityValid()) {
                // 仅在有双路视频流时调整位置并显示
                if (mediaCore.getStreamListSize() >= 2) {
                    if (CoreManager.getCore(SecondVideoLayout.class).getMeasureLayoutParams() != null) {
                        applyLayoutParams(CoreManager.getCore(SecondVideoLayout.class).isLandscape(),
                                CoreManager.getCore(SecondVideoLayout.class).getMeasureLayoutParams());
                    } else {
                        measureUILocation(isLandscape);
                    }
                    if (!CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
                        showSelf();
                    }
                }
            }
        }
    };

    /**
     * Clears isAnchor so the previous user's type is not used for the new uid until its profile
     * arrives.
     */
    public void setSecUid(long secUid) {
        this.secUid = secUid;
        isAnchor = false;
        refreshUserInfo();
    }

    /**
     * On a cache hit the nickname and avatar are shown at once; on a miss a detail request is
     * sent, and the reply comes back through onRequestDetailUserInfo. Either way, the follow state
     * and profile are refreshed. A secUid of 0 or below makes this a no-op.
     */
    private void refreshUserInfo() {
        if (secUid > 0) {
            UserInfo userInfo = CoreManager.getCore(UserCore.class).getCacheUserInfoByUid(secUid);
            if (userInfo == null) { // 本地没有缓存，则拉服务器
                CoreManager.getCore(UserCore.class).requestDetailUserInfo(secUid, false);
            } else { // 本地有缓存，则直接显示nickname
                if (micTextView != null) {
                    if (!CollectionUtils.empty(userInfo.nickName)) {
                        micTextView.setText(userInfo.nickName);
                    } else {
                        micTextView.setText("");
                    }
                }
                avatarUrl = pickAvatarUrl(userInfo);
            }
            refreshSubscribeState();
            CoreManager.getCore(ProfileCore.class).requestProfile(secUid);
        }
    }

    /**
     * When the follow state is known, it is applied at once. Otherwise querySubscribe is sent, and
     * onQueryBookAnchorBatchResult applies the answer. Followed: the icon is hidden, not
     * clickable, and the text has 8 dp right padding. Not followed: the icon is visible and
     * clickable, and the right padding widens to 24 dp to leave room for it.
     */
    private void refreshSubscribeState() {
        if (CoreManager.getCore(IAttentionFriendCore.class).isSubscribeStateKnown(secUid)) {
            if (CoreManager.getCore(IAttentionFriendCore.class).isSubscribed(secUid)) {
                if (micPicView != null) {
                    micPicView.setImageResource(R.drawable.second_video_info_unmic_prssed);
                    micPicView.setVisibility(View.INVISIBLE);
                    micPicView.setOnClickListener(null);
                }
                if (micTextView != null) { //已关注时不显示"+"号,将这一块的间距缩小.
                    micTextView.setPadding(DensityUtils.dip2px(getActivity(), 8), 0,
                            DensityUtils.dip2px(getActivity(), 8), 0);
                }
            } else {
                if (micPicView != null) {
                    micPicView.setImageResource(R.drawable.second_video_info_unmic_selector);
                    micPicView.setVisibility(View.VISIBLE);
                    micPicView.setOnClickListener(this);
                }
                if (micTextView != null) { //无关注状态中需要显示"+"号,将这一块的间距扩大到24dip
                    micTextView.setPadding(DensityUtils.dip2px(getActivity(), 8), 0,
                            DensityUtils.dip2px(getActivity(), 24), 0);
                }
            }
        } else {
            CoreManager.getCore(IAttentionFriendCore.class).querySubscribe(secUid);
        }
    }

    /**
     * 修改副路播放view的位置，设置边界
     */
    private void updateLayoutMargins(boolean isLandscape) {
        // In full screen it uses a 4 dp left and top margin and does not call showSelf. Otherwise
        // landscape uses 10 dp left and 50 dp top, portrait uses 4 dp and 4 dp, and the bar is
        // shown. Each branch builds a new MATCH_PARENT by WRAP_CONTENT params object.
        if (((MediaControl) CoreManager.getCore(MediaCore.class)).isFullScreen()) { // 如果是全屏模式，那么不论横竖屏都按竖屏显示
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtils.dip2px(getActivity(), 4), DensityUtils.dip2px(getActivity(), 4), 0, 0);
            rootView.setLayoutParams(params);
        } else {
            if (isLandscape) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtils.dip2px(getActivity(), 10), DensityUtils.dip2px(getActivity(), 50), 0, 0);
                rootView.setLayoutParams(params);
            } else {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtils.dip2px(getActivity(), 4), DensityUtils.dip2px(getActivity(), 4), 0, 0);
                rootView.setLayoutParams(params);
            }
            showSelf();
        }
    }

    /**
     * 布局UI的位置
     */
    private void measureUILocation(boolean isLandscape) {
        // dip2px needs getActivity, so nothing is measured once the activity is no longer valid.
        if (!checkActivityValid()) {
            return;
        }
        // When the video mode reports originalScreen other than 0 or mNeedSpecialDeal, the margins
        // are set inline. Otherwise updateLayoutMargins sets them. For the same full-screen and
        // orientation inputs, both paths give the same margins and the same showSelf behaviour.
        if (CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().originalScreen != 0
                || CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().mNeedSpecialDeal) {
            if (((MediaControl) CoreManager.getCore(MediaCore.class)).isFullScreen()) { // 如果是全屏模式，那么不论横竖屏都按竖屏显示
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtils.dip2px(getActivity(), 4), DensityUtils.dip2px(getActivity(), 4), 0, 0);
                rootView.setLayoutParams(params);
            } else {
                if (isLandscape) {
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(DensityUtils.dip2px(getActivity(), 10), DensityUtils.dip2px(getActivity(), 50), 0, 0);
                    rootView.setLayoutParams(params);
                } else {
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(DensityUtils.dip2px(getActivity(), 4), DensityUtils.dip2px(getActivity(), 4), 0, 0);
                    rootView.setLayoutParams(params);
                }
                showSelf();
            }
        } else {
            updateLayoutMargins(isLandscape);
        }
    }

    /**
     * Receives params measured by another component over ISecondVideoInfoClient and applies them
     * the same way the posted task does.
     */
    @CoreEvent(clientClass = ISecondVideoInfoClient.class)
    public void onSetSecondVideoMeasureUILocation(boolean isLandscape, LayoutParams param) {
        applyLayoutParams(isLandscape, param);
    }

    /**
     * A null param, or a rootView not yet inflated, leaves the layout unchanged; otherwise param
     * is applied whichever orientation is passed.
     */
    private void applyLayoutParams(boolean isLandscape, LayoutParams param) {
        if (param != null) {
            if (isLandscape) {
                if (rootView != null) {
                    rootView.setLayoutParams(param);
                }
            } else {
                if (rootView != null) {
                    rootView.setLayoutParams(param);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mic_pic_bg) { //关注
            // Following needs a logged-in user; a guest gets the login prompt instead.
            // currentFocusUid is recorded before subscribing so that onSubscribeResult knows this
            // click started the request.
            if (isLogined()) {
                if (secUid > 0) {
                    currentFocusUid = secUid;
                    CoreManager.getCore(IAttentionFriendCore.class).subscribe(secUid);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0003");
                }
            } else { //登录
                showLoginDialog();
            }
        } else if (v.getId() == R.id.right_mic_txt) { //昵称条
            // With no uid, the click does nothing. An anchor, per the last profile, gets the
            // anchor card with the chosen avatar URL; anyone else gets the personal info popup,
            // and only that path reports a statistic.
            if (secUid > 0) { //显示个人资料
                if (isAnchor) {
                    AnchorInfoCardPopupComponent anchorInfoCardPopupComponent = AnchorInfoCardPopupComponent.newInstance(secUid, avatarUrl, false, true);
                    anchorInfoCardPopupComponent.show(getChildFragmentManager(), "ANCHORINFOCARD_COMPENENT");
                } else {
                    PersonalInfoPopupComponent personalInfoPopupFragment = PersonalInfoPopupComponent.newInstanceWithDimNoble(secUid, true, true);
                    if (personalInfoPopupFragment != null) {
                        personalInfoPopupFragment.show(getChildFragmentManager(), "Personal_Info_Popup_Fragment");
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0004");
                }

            }
        }
    }

    /**
     * Any Throwable from the bridge lookup or the dialog falls back to a short Toast with the same
     * text, so the user still sees why the action was refused.
     */
    public void showLoginDialog() {
        if (checkActivityValid()) {
            try {
                CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
            } catch (Throwable e) {
                Toast.makeText(getActivity(), "登录后才能使用该功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uidTemp, UserInfo userInfoTemp, boolean isLocalData, CoreError error) {
        MLogger.debug(this, "onRequestDetailUserInfo  secUid =  " + secUid + " info =" + (userInfoTemp == null ? " is null" : userInfoTemp.userId + " : " + userInfoTemp.nickName) + "isLocalData=" + isLocalData + "error = " + error);
        // Ignores errors, null info, non-positive ids and replies for any other uid, so a late
        // reply for an earlier secUid does not overwrite the bar after setSecUid.
        if (null == error && null != userInfoTemp && userInfoTemp.userId > 0 && userInfoTemp.userId == secUid) {
            if (micTextView != null) {
                if (!CollectionUtils.empty(userInfoTemp.nickName)) {
                    micTextView.setText(userInfoTemp.nickName);
                } else {
                    micTextView.setText("");
                }

                avatarUrl = pickAvatarUrl(userInfoTemp);
            }
        }
    }

    /**
     * Picks the smallest non-empty icon: 100, then 144, then 640. If all are empty, the result is
     * "", and that value is passed to the anchor card.
     */
    private static String pickAvatarUrl(UserInfo info) {
        if (!StringUtils.isNullOrEmpty(info.iconUrl_100_100)) {
            return info.iconUrl_100_100;
        } else if (!StringUtils.isNullOrEmpty(info.iconUrl_144_144)) {
            return info.iconUrl_144_144;
        } else if (!StringUtils.isNullOrEmpty(info.iconUrl_640_640)) {
            return info.iconUrl_640_640;
        }
        return "";
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        MLogger.info(this, "onRequestProfile  secUid = " + secUid + " info =" + info);
        // The secUid != 0 check stops a profile whose uid is 0 from matching after onDestroy has
        // reset secUid to 0.
        if (info != null && info.uid == secUid && secUid != 0) {
            isAnchor = (info.userType == 1);
        }
    }

    /**
     * 关注状态回调
     *
     * @param uid        当前用户的uid
     * @param friendList 查询的各uid是否已关注
     */
    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long uid, Map<Long, Boolean> friendList) {
        // Acts only with two or more streams, and only on results for the logged-in user (uid not
        // 0 and equal to getUserId). It is skipped when the viewer is the secondary user. The loop
        // applies the entry for secUid and stops at the first match. The key comparison unboxes
        // the Long, so it compares numbers, not references.
        if (mediaCore.getStreamListSize() >= 2) {
            MLogger.debug(this, "onQueryBookAnchorBatchResult uid:" + uid + ",friendList=" + friendList + " secUid = " + secUid);
            if (uid != 0 && uid == CoreManager.getCore(IAuthCore.class).getUserId()) {
                if (null != friendList && uid != secUid) {
                    Iterator<Map.Entry<Long, Boolean>> iter = friendList.entrySet().iterator();
                    Map.Entry<Long, Boolean> entry;
                    while (iter.hasNext()) {
                        entry = iter.next();
                        if (entry.getKey() == secUid) {
                            if (entry.getValue()) {
                                micPicView.setImageResource(R.drawable.second_video_info_unmic_prssed);
                                micTextView.setPadding(DensityUtils.dip2px(getActivity(), 8), 0,
                                        DensityUtils.dip2px(getActivity(), 8), 0);
                                micPicView.setVisibility(View.INVISIBLE);
                                micPicView.setOnClickListener(null);
                            } else {
                                micPicView.setImageResource(R.drawable.second_video_info_unmic_selector);
                                micTextView.setPadding(DensityUtils.dip2px(getActivity(), 8), 0,
                                        DensityUtils.dip2px(getActivity(), 24), 0);
                                micPicView.setVisibility(View.VISIBLE);
                                micPicView.setOnClickListener(this);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 关注成功结果回调
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long uid, boolean success, String errorMsg) {
        // Returns early once the activity is invalid, because the padding update calls
        // getActivity.
        if (!checkActivityValid()) {
            return;
        }
        MLogger.debug(this, "onSubscribeResult anchorUid = " + uid + "  secUid = " + secUid + "  mCurrentFousUid = " + currentFocusUid +
                "  mediaCore.getStreamListSize() = " + mediaCore.getStreamListSize());


        // Applies with two or more streams, or when a specific uid was given. Results for another
        // uid, or with non-positive ids, are dropped.
        if (mediaCore.getStreamListSize() >= 2 || isSpecificUid) {
            if (uid != secUid || secUid <= 0 || uid <= 0) {
                return;
            }
            // Example: a click on uid 42 sets currentFocusUid to 42. A success for 42 then toasts
            // once, resets it to -1 and hides the icon. A later success for 42 started elsewhere
            // hides the icon without a toast. Views are updated only while getUserVisibleHint is
            // true.
            if (success) {
                if (this.getUserVisibleHint() && micPicView != null) {
                    if (currentFocusUid == secUid) { //只有本组件发起的关注才弹出提示
                        currentFocusUid = -1;
                        toast("关注成功！");
                    }
                    micPicView.setImageResource(R.drawable.second_video_info_unmic_prssed);
                    micPicView.setOnClickListener(null);
                    if (micTextView != null) { //已关注时不显示"+"号,将这一块的间距缩小.
                        micTextView.setPadding(DensityUtils.dip2px(getActivity(), 8), 0,
                                DensityUtils.dip2px(getActivity(), 8), 0);
                    }
                    micPicView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (this.getUserVisibleHint() && micPicView != null) {
                    if (currentFocusUid == secUid) { //只有本组件发起的关注才弹出提示
                        currentFocusUid = -1;
                        // A server-supplied error message is shown in place of the generic failure
                        // text.
                        if (!StringUtils.isEmpty(errorMsg)) { //错误信息不为空
                            toast(errorMsg);
                        } else {
                            toast("关注失败！");
                        }
                    }
                    micPicView.setImageResource(R.drawable.second_video_info_unmic_selector);
                    micPicView.setOnClickListener(this);
                    if (micTextView != null) { //无关注状态中需要显示"+"号,将这一块的间距扩大到24dip
                        micTextView.setPadding(DensityUtils.dip2px(getActivity(), 8), 0,
                                DensityUtils.dip2px(getActivity(), 24), 0);
                    }
                    micPicView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 取消关注结果回调
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long uid, boolean success) {
        // Mirrors onSubscribeResult: success shows the icon again and restores the 24 dp padding,
        // while failure keeps the followed look. currentFocusUid is set only by the follow click,
        // so these toasts appear only while such a follow is still awaiting its result.
        if (!checkActivityValid()) {
            return;
        }
        MLogger.debug(this, "onUnSubscribeResult anchorUid = " + uid + "  secUid = " + secUid + "  mCurrentFousUid = " + currentFocusUid +
                "  mediaCore.getStreamListSize() = " + mediaCore.getStreamListSize());

        if (mediaCore.getStreamListSize() >= 2 || isSpecificUid) {
            if (uid != secUid || secUid <= 0 || uid <= 0) {
                return;
            }
            if (success) {
                if (this.getUserVisibleHint() && micPicView != null)
                {
                    if (currentFocusUid == secUid) { //只有本组件发起的操作才弹出提示
                        currentFocusUid = -1;
                        toast("取消关注成功！");
                    }

                    micPicView.setImageResource(R.drawable.second_video_info_unmic_selector);
                    micPicView.setOnClickListener(this);
                    if (micTextView != null) { //无关注状态中需要显示"+"号,将这一块的间距扩大到24dip
                        micTextView.setPadding(DensityUtils.dip2px(getActivity(), 8), 0,
                                DensityUtils.dip2px(getActivity(), 24), 0);
                    }
                    micPicView.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.getUserVisibleHint() && micPicView != null)
                {
                    if (currentFocusUid == secUid) { //只有本组件发起的操作才弹出提示
                        currentFocusUid = -1;
                        toast("取消关注失败！");
                    }
                    micPicView.setImageResource(R.drawable.second_video_info_unmic_prssed);
                    micPicView.setOnClickListener(null);
                    if (micTextView != null) { //已关注时不显示"+"号,将这一块的间距缩小.
                        micTextView.setPadding(DensityUtils.dip2px(getActivity(), 8), 0,
                                DensityUtils.dip2px(getActivity(), 8), 0);
                    }
                    micPicView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave isLandscape unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }

        Handler handler = getHandler();
        if (handler != null) {
            // 清除之前的runnable
            handler.removeCallbacks(updateLocationTask);
            // The shorter 50 ms delay re-positions quickly after rotation; the earlier removal
            // makes rapid changes end in a single run.
            handler.postDelayed(updateLocationTask, 50);
        }
    }

    @CoreEvent(clientClass = ITouchComponentClient.class)
    public void onSwipeLandScape(String direction) {
        if (direction.equals("swipe_left")) {
            streamSize = mediaCore.getStreamListSize();
            secUid = mediaCore.getSecondaryUid();
            MLogger.debug(this, "onSwipeLandScape streamSize =" + streamSize + "  secUid = " + secUid);
            if (streamSize >= 2 && secUid > 0) {
                showSelf();
            }
        } else if (direction.equals("swipe_right")) {

        }
    }

    @Override
    public void showSelf() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSelf() {
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        secUid = 0;
        streamSize = 0;
        currentFocusUid = -1;
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(updateLocationTask);
        }
        super.onDestroy();
    }
}
