/*
 * Shows follow, add-friend and send-message buttons for the user whose uid arrives in the fragment
 * arguments, and keeps the follow button in step with server results. onCreateView wires the
 * buttons, requests the profile and shows the add-friend row only for non-friends. The profile
 * result picks a follow-state query by user type. The query result, and later subscribe or
 * unsubscribe results, set the button's icon, text and click listener. Every CoreEvent handler
 * except onLoginSucceed drops events while isResumed is false; onPause sets it false, and onResume
 * sets it true and then requests the profile again.
 */
package com.yy.mobile.ui.profile.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.im.addfriend.AddFriendStrategyManager;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserCareAddFriendFragment extends BaseFragment {
    public static final String EXTRA_UID = "extra_uid";
    private long mUid;
    private TextView addCareText;
    private TextView addFriendText;
    private TextView sendMsgText;
    private View addFriendDivider;
    private View addCareView;
    private View addFriendView;
    private View sendMsgView;
    View rootView;
    private boolean isMySelf;
    private boolean isAnchor = false;
    /**
     * Holds just mUid once onCreateView runs; for non-anchor users it is sent with the logged-in
     * uid to onBookListUpdate.
     */
    List<Long> uidList = new ArrayList<>();
    private RecycleImageView addCareImage;
    private RecycleImageView addFriendImage;
    private RecycleImageView sendMsgImage;
    private View topDivider;
    private View bottomDivider;
    /**
     * Starts true so events arriving between onCreateView and the first onResume are handled;
     * onPause turns it false.
     */
    private boolean isResumed = true;
    /**
     * A single Toast reused by showToast, so a new message replaces the one on screen instead of
     * stacking.
     */
    private Toast mToast = null;

    /**
     * onCreate reads EXTRA_UID from getArguments(), so the fragment must be built here or given
     * equivalent arguments; a missing key gives uid 0.
     */
    public static UserCareAddFriendFragment instance(long uid) {
        UserCareAddFriendFragment ret = new UserCareAddFriendFragment();
        Bundle b = new Bundle();
        b.putLong(EXTRA_UID, uid);
        ret.setArguments(b);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUid = getArguments().getLong(EXTRA_UID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_care_addfriend,container,false);
        // Computed once per view creation, against the login state at that moment.
        isMySelf = mUid == CoreManager.getAuthCore().getUserId();
        MLogger.info("hsj", "hsj, isMySelf = " + isMySelf + ", uid = " + mUid + ", login uid = " + CoreManager.getAuthCore().getUserId());

        addFriendDivider = rootView.findViewById(R.id.add_friend_divider);
        addCareView = rootView.findViewById(R.id.add_care_friend);
        addCareImage = (RecycleImageView) rootView.findViewById(R.id.add_care_img);
        addCareImage.setVisibility(View.VISIBLE);
        addCareText = (TextView) rootView.findViewById(R.id.add_care_tv);
        // The initial listener only sends logged-out users to the login dialog. A logged-in click
        // does nothing until onQueryBookAnchorBatchResult or a subscribe result replaces this
        // listener.
        addCareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetToast()) {
                    if(!isLogined()){
                        showLoginDialog();
                    }
                }
            }
        });
        // Reset on each view creation so the list holds exactly mUid.
        uidList = new ArrayList<>();
        uidList.add(mUid);
        // The answer arrives asynchronously in onRequestProfile, which starts the follow-state
        // query.
        CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
        // A snapshot that decides the initial add-friend row visibility; later changes arrive
        // through onAddFriendNotify and onDeleteFriendNotify.
        boolean isFriend = CoreManager.getCore(IImFriendCore.class).isFriend(mUid);

        addFriendView = rootView.findViewById(R.id.add_user_friend);
        addFriendImage = (RecycleImageView) rootView.findViewById(R.id.add_friend_img);
        addFriendText = (TextView) rootView.findViewById(R.id.add_friend_tv);
        addFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetToast()) {
                    if (isLogined()) {
                        // The statistics event is sent on every logged-in click, before the
                        // add-friend flow starts.
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0801", "03");
                        // start() runs before requestAddFriendStrategy on each click. Throwables
                        // of type Error from the strategy manager are logged with their stack
                        // instead of propagating; exceptions are not caught here.
                        try{
                            AddFriendStrategyManager.getInstance().start();
                            AddFriendStrategyManager.getInstance().requestAddFriendStrategy(getActivity(),mUid);
                        }
                        catch (Error err){
                            MLogger.errorWithStack("hsj","addFriend error ",err);
                        }

                    } else {
                        NavigationUtils.toLogin(getContext(), true, false);
                    }
                }
            }
        });
        /*
        * 发信息
        * */
        sendMsgView = rootView.findViewById(R.id.send_msg);
        sendMsgImage = (RecycleImageView) rootView.findViewById(R.id.send_msg_img);
        sendMsgText = (TextView) rootView.findViewById(R.id.send_msg_tv);
        sendMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetToast()) {
                    if (isLogined()) {
                        // The chat opens only for current friends; a logged-in click on a
                        // non-friend does nothing.
                        if (CoreManager.getCore(IImFriendCore.class).isFriend(mUid)) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1701", "0007");
                            Activity activity = UserCareAddFriendFragment.this.getActivity();
                            NavigationUtils.toPersonalChat(activity, mUid);
                        }
                    } else {
                        NavigationUtils.toLogin(getContext(), true, false);
                    }
                }
            }
        });

        // Friends get the add-friend row hidden; non-friends get it shown and have their IM
        // details loaded.
        updateDividerVisibility(isFriend);
        if (!isFriend) {
            loadImUserInfo(mUid);
        }
        return rootView;
    }


    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo userInfo) {
        // A null profile or a paused fragment leaves the follow button unchanged.
        if (isResumed) {
            if (userInfo != null) {
                // userType 1 marks an anchor. Anchors are checked with queryBookAnchorBatch on
                // mUid; all others go through onBookListUpdate with the logged-in uid and uidList.
                isAnchor = userInfo.userType == 1;
                if(isAnchor){
                    CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(mUid);
                }else {
                    CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(CoreManager.getAuthCore().getUserId(),uidList);
                }
            }
        }
    }



    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchorUid, boolean subscribeSuccess,String tips) {
        MLogger.info("hsj","onSubscribeResult anchorUid=" + anchorUid + ",success=" + subscribeSuccess);
        if (isResumed) {
            // Results for any other uid are ignored.
            if (anchorUid == mUid) {
                // On success the button switches to its unfollow state, and its click asks for
                // confirmation before unsubscribing.
                if (subscribeSuccess) {
                    toast("关注成功！");
                    ImageLoader.getInstance().loadImage(R.drawable.icon_audience_fragment_menu_subscribed, addCareImage, DecodeOptions.getFullSizeRgb565Options());
                    addCareImage.setVisibility(View.GONE);//关注成功去除加号
                    addCareText.setText("取消关注");
                    addCareView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUnsubscribeConfirm();
                        }
                    });
                } else {
                    // A non-empty tips string is shown in place of the generic failure message.
                    if(!StringUtils.isEmpty(tips)){
                        toast(tips);
                    }else {
                        toast("关注失败！");
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long anchorUid, boolean unSubscribeSuccess) {
        if (isResumed) {
                if (mUid == anchorUid) {
                // On success the plus icon and follow text return, along with a listener that
                // subscribes again once the network check passes and the user is logged in.
                if (unSubscribeSuccess) {
                    toast("取消关注成功！");
                    ImageLoader.getInstance().loadImage(R.drawable.icon_audience_fragment_menu__subscribe, addCareImage, DecodeOptions.getFullSizeRgb565Options());
                    addCareImage.setVisibility(View.VISIBLE);
                    addCareText.setText("加关注");
                    addCareView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This statistics event fires on every click, before the network and
                            // login checks; the second one fires only when a subscribe request is
                            // actually sent.
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0801", "02");
                            if (checkNetToast()) {
                                if(!isLogined()){
                                    showLoginDialog();
                                }else {
                                    MLogger.verbose("hsj","UserCareAddFriendFragment subscribeReq");
                                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1701", "0008");
                                    CoreManager.getCore(IAttentionFriendCore.class).subscribe(mUid);
                                }
                            }
                        }
                    });
                } else {
                    toast("取消关注失败！");
                }
            }
        }
    }


    /**
     * Only results for the logged-in user's own query are used. booked stays false when the map is
     * null, empty or lacks mUid. For example, {mUid=true} gives the unfollow state, while {} keeps
     * the follow listener.
     */
    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long uid, Map<Long, Boolean> friendList) {
        boolean booked = false;
        if (isResumed) {
            if (uid == CoreManager.getAuthCore().getUserId()) {
                if(friendList!=null&&friendList.size()>0&&friendList.containsKey(mUid)){
                    MLogger.info("hsj","onQueryBookAnchorBatchResult uid:" + uid + " friendList:" + friendList.toString());
                    booked = friendList.get(mUid);
                }
                if(booked){
                    ImageLoader.getInstance().loadImage(R.drawable.icon_audience_fragment_menu_subscribed, addCareImage, DecodeOptions.getFullSizeRgb565Options());
                    addCareImage.setVisibility(View.GONE);//关注成功去除加号
                    addCareText.setText("取消关注");
                    addCareView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUnsubscribeConfirmDialog();
                        }
                    });
                }else {
                    // In the not-booked case only the listener is set; the icon and text keep
                    // whatever they currently show.
                    addCareView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0801", "02");
                            if (checkNetToast()) {
                                if(!isLogined()){
                                    showLoginDialog();
                                }else {
                                    MLogger.verbose("hsj","UserCareAddFriendFragment attentionFriendReq");
                                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1701", "0008");
                                    CoreManager.getCore(IAttentionFriendCore.class).subscribe(mUid);
                                }
                            }
                        }
                    });
                }


            }
        }
    }

    /**
     * A cached friend entry is only logged. With no cached entry, requestImDetailUserInfo is called for the
     * uid.
     */
    private void loadImUserInfo(long uid) {
        // 拉一下最新的IM信息
        ImFriendInfo info = CoreManager.getCore(IImFriendCore.class).getFriendInfo(uid);
        if (info != null) {
            MLogger.debug("xxf", "onRequestImDetailUserInfo from cache");
        } else {
            CoreManager.getCore(IImFriendCore.class).requestImDetailUserInfo(uid);
        }
    }

    /**
     * true hides both the add-friend row and its divider; false shows both.
     */
    private void updateDividerVisibility(boolean isFriend) {
        if (isFriend) {
            addFriendDivider.setVisibility(View.GONE);
            addFriendView.setVisibility(View.GONE);
        } else {
            addFriendDivider.setVisibility(View.VISIBLE);
            addFriendView.setVisibility(View.VISIBLE);
        }
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void onAddFriendNotify(long friendUid, int notify, ImFriendInfo userInfo) {
        if (isResumed) {
            if (friendUid == mUid) {
                // Friend status is read back from the IM core rather than from notify, so the row
                // matches the core's current state.
                boolean isFriend = CoreManager.getCore(IImFriendCore.class).isFriend(mUid);
                updateDividerVisibility(isFriend);
            }
        }
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void onDeleteFriendNotify(long friendUid, CoreError error) {
        if (isResumed) {
            if (friendUid == mUid) {
                // Only a null error counts as success. On failure nothing changes and no message
                // appears; on success the add-friend row is shown again.
                if (error==null) {
                    updateDividerVisibility(false);
                    toast("删除好友成功！");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Re-requesting the profile on every resume refreshes the follow button after events that
        // were dropped while paused.
        CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Not guarded by isResumed: any login success reloads mUid's IM info, even when mUid is
     * already a friend.
     */
    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        loadImUserInfo(mUid);
    }

    private void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * Confirming calls unSubscribe for mUid. Cancelling only dismisses the dialog.
     */
    private void showUnsubscribeConfirm() {
        DialogLinkManager dialogLinkManager = new DialogLinkManager(getContext());
        dialogLinkManager.showOkCancelDialog("确定不再关注吗？", "不再关注", "取消", true,
                true, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(mUid);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
    /**
     * Same dialog and outcome as showUnsubscribeConfirm; this one is wired from the booked branch
     * of onQueryBookAnchorBatchResult.
     */
    private void showUnsubscribeConfirmDialog() {
        DialogLinkManager dialogLinkManager = new DialogLinkManager(getContext());
        dialogLinkManager.showOkCancelDialog("确定不再关注吗？", "不再关注", "取消", true,
                true, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(mUid);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
