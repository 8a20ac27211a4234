/*
 * Shows an overlay for the user of the secondary video stream: their name, which opens a profile
 * popup, and a follow button. It is eligible only when there are at least two streams and the
 * secondary uid is positive. Media, user, subscription and swipe core events refresh secUid and
 * the widgets. Placement and final visibility are deferred to refreshTask, which is posted on the
 * component handler; it either applies layout params supplied by SecondVideoLayout or computes
 * margins from the orientation. currentFollowUid marks a follow or unfollow started here, so the
 * result handlers toast only for that action.
 */
package com.yy.mobile.ui.programinfo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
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
import com.garvato.core.channel.ChannelState;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.MediaControl;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.VideoStreamInfo;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SecondVideoInfoComponent extends Component implements View.OnClickListener {
    /**
     * Uid of the secondary stream's user, re-read from mediaCore on view creation, video start,
     * video change and left swipe. A value of 0 or less blocks both click actions.
     */
    private long secUid;
    private ProgramInfoView secondVideoInfoCore;
    private ImageView micImage;
    private TextView nameText;
    private View rootView;
    /**
     * Set from the activity configuration in onCreateView and onConfigurationChanged; refreshTask
     * reads it only when no external layout params exist.
     */
    protected boolean isLandscape;
    /**
     * Cached stream count; the result handlers and refreshTask read mediaCore.getStreamListSize()
     * directly instead of this field.
     */
    private int streamSize;
    private MediaCore mediaCore;
    private ChannelController channelCore;
    /**
     * Uid whose follow was tapped in this view; -1 means none pending. The result handlers reset
     * it after showing their toast.
     */
    private long currentFollowUid = -1;
    public SecondVideoInfoComponent() {
    }
    public static SecondVideoInfoComponent newInstance() {
        return new SecondVideoInfoComponent();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cores are cached here, so onViewCreated and every event handler that uses mediaCore
        // or channelCore depends on onCreate having run.
        mediaCore = CoreManager.getMediaCore();
        channelCore = CoreManager.getChannelController();
        secondVideoInfoCore = CoreManager.getCore(ProgramInfoView.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_basic_second_video_info_layout, container, false);
        micImage = (ImageView) rootView.findViewById(R.id.mic_pic_bg);
        nameText = (TextView) rootView.findViewById(R.id.right_mic_txt);
        // Any orientation other than landscape, including undefined, counts as portrait here.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        streamSize = mediaCore.getStreamListSize();
        secUid = mediaCore.getSecondaryUid();
        nameText.setOnClickListener(this);
        micImage.setOnClickListener(this);
        MLogger.info(this, "onViewCreated streamSize =" + streamSize + "  secUid = " + secUid);
        // Both conditions must hold. One stream, or a uid of 0, hides the view without scheduling
        // a refresh.
        if (streamSize >= 2 && secUid > 0) {
            updateNameText();
            if (getHandler() != null) {
                // Removing before posting keeps at most one pending refreshTask, which places and
                // shows the view after 500 ms.
                getHandler().removeCallbacks(refreshTask);
                getHandler().postDelayed(refreshTask, 500);
            }
        } else {
            hideSelf();
        }
    }
    private void updateNameText() {
        // Guards against calls made before the views are inflated or while no secondary user is
        // set.
        if (secUid > 0 && nameText != null && micImage != null) {
            UserInfo info = CoreManager.getCore(UserCore.class).getCacheUserInfo(secUid);
            // On a cache miss the label keeps its previous text; the name arrives later through
            // onRequestDetailUserInfo.
            if (info == null) {
                CoreManager.getCore(UserCore.class).requestDetailUserInfo(secUid, false);
            } else if (!CollectionUtils.empty(info.reserve1)) {
                nameText.setText(info.reserve1);
            } else if (!CollectionUtils.empty(info.nickName)) {
                nameText.setText(info.nickName);
            } else {
                nameText.setText("");
            }
            // Runs on a cache miss too, so the follow state is resolved independently of the name.
            updateMicState();
        }
    }
    private void updateMicState() {
        // If the follow status for secUid has not been queried yet, a query is started. Its answer
        // comes through onQueryBookAnchorBatchResult, which applies the same two visual states.
        if (CoreManager.getCore(IAttentionFriendCore.class).isSubscribeQueried(secUid)) {
            // Followed: the button is invisible (it keeps its space) and unclickable, with 8 dp
            // right padding. Not followed: the button is visible and clickable, and the right
            // padding grows to 24 dp.
            if (CoreManager.getCore(IAttentionFriendCore.class).isSubscribed(secUid)) {
                micImage.setImageResource(R.drawable.second_video_info_unmic_prssed);
                nameText.setPadding(DensityUtils.dip2px(getActivity(), 8), 0, DensityUtils.dip2px(getActivity(), 8), 0);
                micImage.setVisibility(View.INVISIBLE);
                micImage.setOnClickListener(null);
            } else {
                micImage.setImageResource(R.drawable.second_video_info_unmic_selector);
                nameText.setPadding(DensityUtils.dip2px(getActivity(), 8), 0, DensityUtils.dip2px(getActivity(), 24), 0);
                micImage.setVisibility(View.VISIBLE);
                micImage.setOnClickListener(this);
            }
        } else {
            CoreManager.getCore(IAttentionFriendCore.class).querySubscribe(secUid);
        }
    }
    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoChanged() {
        MLogger.info(this, "channelCore.getChannelState()  =" + channelCore.getChannelState());
        // Outside the In_Channel state the view hides. Inside it, only a new nonzero secondary uid
        // triggers work: a change from 100 to 200 refreshes, while 200 to 200, or 200 to 0, does
        // nothing.
        if (channelCore.getChannelState() == ChannelState.In_Channel) {
            if (mediaCore.getSecondaryUid() != 0 && mediaCore.getSecondaryUid() != secUid) {
                secUid = mediaCore.getSecondaryUid();
                streamSize = mediaCore.getStreamListSize();
                MLogger.info(this, "onVideoChanged streamSize =" + streamSize + "  secUid = " + secUid);
                updateNameText();
                if (getHandler() != null) {
                    getHandler().removeCallbacks(refreshTask);
                    // Posts immediately here, unlike the 500 ms delay used after view creation and
                    // video start.
                    getHandler().post(refreshTask);
                }
            }
        } else {
            hideSelf();
        }
    }
    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoStart(VideoStreamInfo mediaVideoInfo, List<VideoStreamInfo> videoStreamInfos) {
        // Unlike onVideoChanged, this path always re-reads both values and resets the label and
        // button before refetching, so a name left from an earlier uid is cleared.
        streamSize = mediaCore.getStreamListSize();
        secUid = mediaCore.getSecondaryUid();
        MLogger.debug(this, "onMediaVideoStart streamSize =" + streamSize + "  secUid = " + secUid);
        if (streamSize >= 2 && secUid > 0) {
            if (nameText != null && micImage != null) {
                nameText.setText("");
                micImage.setImageResource(R.drawable.second_video_info_unmic_selector);
            }
            if (micImage != null){
                // Listener is reattached because the followed state detaches it.
                micImage.setOnClickListener(this);
            }
            updateNameText();
            if (getHandler() != null) {
                getHandler().removeCallbacks(refreshTask);
                getHandler().postDelayed(refreshTask, 500);
            }
        } else {
            hideSelf();
        }
    }

    private void updateLayoutForOrientation(boolean isLandscape) {
        // In connector-live mode the margins are set to 4 dp and the view is hidden; showSelf
        // would also keep it hidden in this mode.
        if (((MediaControl) CoreManager.getCore(MediaCore.class)).getIsConnectorLive()) {
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rParams.setMargins(DensityUtils.dip2px(getActivity(), 4), DensityUtils.dip2px(getActivity(), 4), 0, 0);
            rootView.setLayoutParams(rParams);
            hideSelf();
        } else {
            // Landscape uses 10 dp left and 50 dp top margins; portrait uses 4 dp for both.
            if (isLandscape) {
                RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rParams.setMargins(DensityUtils.dip2px(getActivity(), 10), DensityUtils.dip2px(getActivity(), 50), 0, 0);
                rootView.setLayoutParams(rParams);
            } else {
                RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rParams.setMargins(DensityUtils.dip2px(getActivity(), 4), DensityUtils.dip2px(getActivity(), 4), 0, 0);
                rootView.setLayoutParams(rParams);
            }
            showSelf();
        }
    }

    private void measureUILocation(boolean isLandscape) {
        // Leaves the layout untouched when the activity is not valid.
        if (!checkActivityValid()) {
            return;
        }
        // When originalScreen is 0 and no special handling is flagged, this delegates to
        // updateLayoutForOrientation. The else branch applies the same connector-live and
        // orientation margins inline.
        if (CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().originalScreen == 0 &&
                !CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().mNeedSpecialDeal) {
            updateLayoutForOrientation(isLandscape);
        } else {
            if (((MediaControl) CoreManager.getCore(MediaCore.class)).getIsConnectorLive()) {
                RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rParams.setMargins(DensityUtils.dip2px(getActivity(), 4), DensityUtils.dip2px(getActivity(), 4), 0, 0);
                rootView.setLayoutParams(rParams);
                hideSelf();
            } else {
                if (isLandscape) {
                    RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rParams.setMargins(DensityUtils.dip2px(getActivity(), 10), DensityUtils.dip2px(getActivity(), 50), 0, 0);
                    rootView.setLayoutParams(rParams);
                } else {
                    RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rParams.setMargins(DensityUtils.dip2px(getActivity(), 4), DensityUtils.dip2px(getActivity(), 4), 0, 0);
                    rootView.setLayoutParams(rParams);
                }
                showSelf();
            }
        }
    }
    @CoreEvent(clientClass = ISecondVideoInfoClient.class)
    public void onSetSecondVideoMeasureUILocation(boolean isLandscape, RelativeLayout.LayoutParams params) {
        // Lets another component push layout params directly instead of waiting for refreshTask.
        applyLayoutParams(isLandscape, params);
    }
    private void applyLayoutParams(boolean isLandscape, RelativeLayout.LayoutParams params) {
        // Null params leave the current layout in place. Both orientation branches apply the same
        // params, so the flag does not change the result.
        if (params == null) {
            return;
        }
        if (isLandscape) {
            if (rootView != null) {
                rootView.setLayoutParams(params);
            }
        } else {
            if (rootView != null) {
                rootView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A follow tap needs a login. currentFollowUid is recorded before subscribing so that
        // onSubscribeResult knows to toast for this tap.
        if (view.getId() == R.id.mic_pic_bg) {
            if (isLogined()) {
                if (secUid > 0) {
                    currentFollowUid = secUid;
                    CoreManager.getCore(IAttentionFriendCore.class).subscribe(secUid);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0003");
                }
            } else {
                showLoginDialog();
            }
        } else if (view.getId() == R.id.right_mic_txt){
            if (secUid > 0){
                PersonalInfoPopupComponent component = PersonalInfoPopupComponent.newInstanceWithDimNoble(secUid, true, true);
                if (component != null) {
                    component.show(getChildFragmentManager(), "Personal_Info_Popup_Fragment");
                }
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0004");
            }
        }
    }
    public void showLoginDialog() {
        if (!checkActivityValid()) {
            return;
        }
        // If the bridge call throws anything, a short toast with the same text is shown instead.
        try {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
        } catch (Throwable ignore) {
            Toast.makeText(getActivity(), "登录后才能使用该功能", Toast.LENGTH_SHORT).show();
        }
    }
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, final UserInfo userInfo, boolean isLocalData, CoreError error) {
        MLogger.debug(this, "onRequestDetailUserInfo  secUid =  " + secUid
                + " info =" + (userInfo == null ? " is null" : userInfo.userId + " : " + userInfo.nickName)
                + "isLocalData=" + isLocalData + "error = " + error);
        // Error replies, null info and non-positive ids are ignored.
        if (error != null || userInfo == null || userInfo.userId <= 0) {
            return;
        }
        // Only replies for the current secUid update the label, so late replies for an earlier uid
        // are dropped. The name precedence matches updateNameText.
        if (userInfo.userId == secUid) {
            if (nameText != null) {
                if (!CollectionUtils.empty(userInfo.reserve1)) {
                    nameText.setText(userInfo.reserve1);
                } else if (!CollectionUtils.empty(userInfo.nickName)) {
                    nameText.setText(userInfo.nickName);
                } else {
                    nameText.setText("");
                }
            }
        }
    }
    /**
     * 批量查询关注回调
     */
    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long uid, Map<Long, Boolean> friendList) {
        // Ignored unless there are at least two streams.
        if (mediaCore.getStreamListSize() < 2) {
            return;
        }
        MLogger.debug(this, "onQueryBookAnchorBatchResult uid:" + uid + ",friendList=" + friendList + " secUid = " + secUid);
        // Only batch results queried by the logged-in user are used; a uid of 0 is rejected.
        if (uid == 0 || uid != CoreManager.getCore(IAuthCore.class).getUserId()) {
            return;
        }
        if (friendList != null) {
            // 不是自己
            if (uid != secUid) {
                Iterator<Map.Entry<Long, Boolean>> iterator = friendList.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, Boolean> entry = iterator.next();
                    // Scans entries linearly. The first entry keyed by secUid sets the followed or
                    // not-followed state, and the loop then stops.
                    if (entry.getKey() == secUid) {
                        boolean bookResultEnable = entry.getValue();
                        if (bookResultEnable) { // 已经订阅
                            micImage.setImageResource(R.drawable.second_video_info_unmic_prssed);
                            nameText.setPadding(DensityUtils.dip2px(getActivity(), 8), 0, DensityUtils.dip2px(getActivity(), 8), 0);
                            micImage.setVisibility(View.INVISIBLE);
                            micImage.setOnClickListener(null);
                        } else {
                            micImage.setImageResource(R.drawable.second_video_info_unmic_selector);
                            nameText.setPadding(DensityUtils.dip2px(getActivity(), 8), 0, DensityUtils.dip2px(getActivity(), 24), 0);
                            micImage.setVisibility(View.VISIBLE);
                            micImage.setOnClickListener(this);
                        }
                        break;
                    }
                }
            }
        }
    }
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchorUid, boolean isSuccess, String msg) {
        if (!checkActivityValid()) {
            return;
        }
        MLogger.debug(this, "onSubscribeResult anchorUid = " + anchorUid + "  secUid = " + secUid
                + "  mCurrentFousUid = " + currentFollowUid + "  mediaCore.getStreamListSize() = " + mediaCore.getStreamListSize());
        // Drops results for other anchors, for non-positive ids, or when fewer than two streams
        // exist.
        if (mediaCore.getStreamListSize() < 2 || anchorUid != secUid || secUid <= 0 || anchorUid <= 0) {
            return;
        }
        if (isSuccess) {
            // Widgets change only while the user-visible hint is true. The toast shows once for a
            // follow started here, and then currentFollowUid is cleared.
            if (getUserVisibleHint() && micImage != null && micImage != null) {
                if (currentFollowUid == secUid) {
                    currentFollowUid = -1L;
                    toast("关注成功！");
                }
                micImage.setImageResource(R.drawable.second_video_info_unmic_prssed);
                micImage.setOnClickListener(null);
                nameText.setPadding(DensityUtils.dip2px(getActivity(), 8), 0, DensityUtils.dip2px(getActivity(), 8), 0);
                micImage.setVisibility(View.INVISIBLE);
            }
        } else {
            if (getUserVisibleHint() && micImage != null && micImage != null) {
                if (currentFollowUid == secUid) {
                    currentFollowUid = -1L;
                    // A non-blank message from the result is shown in preference to the generic
                    // failure text.
                    if (!StringUtils.isBlank(msg)) {
                        toast(msg);
                    } else {
                        toast("关注失败！");
                    }
                }
                micImage.setImageResource(R.drawable.second_video_info_unmic_selector);
                micImage.setOnClickListener(this);
                nameText.setPadding(DensityUtils.dip2px(getActivity(), 8), 0, DensityUtils.dip2px(getActivity(), 24), 0);
                micImage.setVisibility(View.VISIBLE);
            }
        }
    }
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long anchorUid, boolean isSuccess) {
        if (!checkActivityValid()) {
            return;
        }
        MLogger.debug(this, "onUnSubscribeResult anchorUid = " + anchorUid + "  secUid = " + secUid
                + "  mCurrentFousUid = " + currentFollowUid + "  mediaCore.getStreamListSize() = " + mediaCore.getStreamListSize());
        if (mediaCore.getStreamListSize() < 2 || anchorUid != secUid || secUid <= 0 || anchorUid <= 0) {
            return;
        }
        if (isSuccess) {
            if (getUserVisibleHint() && micImage != null) {
                if (currentFollowUid == secUid) {
                    currentFollowUid = -1L;
                    toast("取消关注成功！");
                }
                micImage.setImageResource(R.drawable.second_video_info_unmic_selector);
                micImage.setOnClickListener(this);
                nameText.setPadding(DensityUtils.dip2px(getActivity(), 8), 0, DensityUtils.dip2px(getActivity(), 24), 0);
                micImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (getUserVisibleHint() && micImage != null) {
                if (currentFollowUid == secUid) {
                    currentFollowUid = -1L;
                    toast("取消关注失败！");
                }
                micImage.setImageResource(R.drawable.second_video_info_unmic_prssed);
                micImage.setOnClickListener(null);
                nameText.setPadding(DensityUtils.dip2px(getActivity(), 8), 0, DensityUtils.dip2px(getActivity(), 8), 0);
                micImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation values other than landscape and portrait leave isLandscape unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横向
            isLandscape = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //竖向的
            isLandscape = false;
        }
        // Hides at once; refreshTask reapplies placement and visibility 50 ms later, once the new
        // configuration is in effect.
        hideSelf();
        if (getHandler() != null) {
            getHandler().removeCallbacks(refreshTask);
            getHandler().postDelayed(refreshTask, 50);
        }
    }
    @CoreEvent(clientClass = ITouchComponentClient.class)
    public void onSwipeLandScape(String orientation) {
        // swipe_left shows the view when the stream and uid rules hold, and swipe_right hides it.
        // Any other string is ignored.
        if (orientation.equals("swipe_left")) {
            streamSize = mediaCore.getStreamListSize();
            secUid = mediaCore.getSecondaryUid();
            MLogger.debug(this, "onSwipeLandScape streamSize =" + streamSize + "  secUid = " + secUid);
            if (streamSize >= 2 && secUid > 0) {
                showSelf();
            } else {
                hideSelf();
            }
        } else if (orientation.equals("swipe_right")) {
            hideSelf();
        }
    }
    @Override
    public void showSelf() {
        MLogger.info(this, "showSelf getIsConneectorLive = " + ((MediaControl) CoreManager.getCore(MediaCore.class)).getIsConnectorLive());
        //直播模式下，设置这个就不显示了
        if (((MediaControl) CoreManager.getCore(MediaCore.class)).getIsConnectorLive()) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
                MLogger.info(this, "showSelf rootView.setVisibility(View.GONE)11");
            }
            return;
        }
        // Visibility is changed only when it differs, so repeated calls neither relayout nor log.
        if (rootView != null && rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
            MLogger.info(this, "showSelf rootView.setVisibility(View.VISIBLE)22");
        }
    }
    @Override
    public void hideSelf() {
        if (rootView != null && rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
            MLogger.info(this, "hideSelf rootView.setVisibility(View.GONE)00");
        }
    }
    /**
     * Decides placement and the final visibility. Every handler that shows the view after a state
     * change goes through this task.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // An invalid activity always leaves the view hidden.
            if (!checkActivityValid()) {
                hideSelf();
                return;
            }
            if (mediaCore.getStreamListSize() >= 2 && mediaCore.getSecondaryUid() > 0) {
                // 优先使用外部提供的布局参数，否则自行计算位置
                if (CoreManager.getCore(SecondVideoLayout.class).getMeasureLayoutParams() != null) {
                    // Params supplied by SecondVideoLayout are applied with that core's own
                    // landscape flag; the local isLandscape is ignored on this path.
                    applyLayoutParams(CoreManager.getCore(SecondVideoLayout.class).isLandscape(), CoreManager.getCore(SecondVideoLayout.class).getMeasureLayoutParams());
                } else {
                    measureUILocation(isLandscape);
                }
                // Even when eligible, the view stays hidden while the touch core reports
                // components hidden.
                if (!CoreManager.getCore(ITouchEnableCore.class).isComponentHidden()) {
                    showSelf();
                } else {
                    hideSelf();
                }
            } else {
                hideSelf();
            }
        }
    };
    @Override
    public void onDestroy() {
        // Clears the tracked state and removes any pending refreshTask so that it cannot run after
        // destroy.
        secUid = 0;
        streamSize = 0;
        currentFollowUid = -1;
        if (getHandler() != null) {
            getHandler().removeCallbacks(refreshTask);
        }
        super.onDestroy();
    }
}
