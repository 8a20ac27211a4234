/*
 * Drives the program-info header during a replay: the viewer or fan count text, the verification
 * badge and the profile popups. The constructor registers this object with CoreManager so that its
 * @CoreEvent methods receive core callbacks, and onDestroy unregisters it and clears its state.
 * onCreate and onResume read the current uid from the view and send auth-V and profile requests.
 * The replies are kept only when they match that uid. With fromLeaveReplay off, the header shows a
 * view count; with it on, the header shows a fan count, requested once the profile reply says
 * whether the user is an anchor.
 */
package com.yy.mobile.ui.mobilelive.replay;

import android.view.View;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.livenotice.util.DecimalUtil;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;
import com.yy.mobile.ui.programinfo.mvp.IProgramInfoView;
import com.yy.mobile.ui.programinfo.mvp.ProgramInfoPresenter;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.auth.verify.AuthVerifyService;
import com.garvato.core.auth.verify.IAuthVClient;
import com.garvato.core.mobilelive.IMobileLiveReplayClient;
import com.garvato.core.mobilelive.MobileLiveReplay;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class ReplayProgramInfoPresenter implements ProgramInfoPresenter {

    private View rootView;
    private Component hostComponent;

    private IProgramInfoView<Component> programInfoView;
    /**
     * 0 means no user; every callback compares incoming uids against this field.
     */
    private long mUid = 0;
    /**
     * Filled from detail user info and handed to the anchor card; it stays empty if that info
     * never arrives.
     */
    private String avatarUrl = "";
    /**
     * Chooses fan count over view count; set through setFromLeaveReplay and reset to false in
     * onDestroy.
     */
    private boolean fromLeaveReplay = false;
    /**
     * The last profile that matched mUid; onHideProfile reads its userType to pick which popup to
     * open.
     */
    private EntUserInfo entUserInfo;

    /**
     * The view's host is cast to Component, so hosts of other types fail here. Registering with
     * CoreManager must be paired with onDestroy, or the presenter keeps receiving events.
     */
    public ReplayProgramInfoPresenter(IProgramInfoView args) {
        this.programInfoView = args;
        hostComponent = (Component) args.getIViewHost();
        rootView = args.getRootView();
        CoreManager.addClient(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate() {
        // The auth-V answer arrives later in onGetAuthVList.
        mUid = programInfoView.getCurrentUid();
        if (mUid != 0) {
            CoreManager.getCore(AuthVerifyService.class).queryAuthV(mUid, null);
        }
        if(!fromLeaveReplay){
            // A placeholder is shown first, and a positive value from the replay core is displayed
            // at once through notifyReplayViewCount.
            programInfoView.onUpdateOnlineCount("...人观看");
            long num = CoreManager.getCore(MobileLiveReplay.class).getReplayStartTime();
            MLogger.info(this,"[onCreate] num="+num);
            if(num>0){
                notifyReplayViewCount(num);
            }
        }else{
            // Leave-replay mode starts at zero fans until one of the two fan-count callbacks
            // answers.
            programInfoView.onUpdateOnlineCount("粉丝:0");
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // The uid is read again and the profile requested on every resume; the reply reaches
        // onRequestProfile.
        mUid = programInfoView.getCurrentUid();
        if (mUid != 0) {
            CoreManager.getCore(ProfileCore.class).requestProfile(mUid);

        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Unregistering comes first so no core event reaches this object after the view reference
        // below is cleared.
        CoreManager.removeClient(this);
        fromLeaveReplay  = false;
        programInfoView = null;
        hostComponent = null;
        rootView = null;
        mUid = 0;
        avatarUrl = "";
        entUserInfo = null;
    }

    @Override
    public void onLoadAnchorInfo(long anchorUid) {
        // For a positive uid the user core is told to mark the user not visible; otherwise a fixed
        // default nickname is shown.
        if (anchorUid > 0) {
            CoreManager.getCore(UserCore.class).setUserVisible(anchorUid, false);
        } else {
            programInfoView.onSetNickName("手机Nova新人");
        }

    }
    @CoreEvent(IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean success, CoreError error) {
        MLogger.info(this, "[onRequestDetailUserInfo] info=" + info + " isLocalData=" + success
                                    +" error = "+error);
        // Only a successful reply for the current uid is used. The avatar is the first non-empty
        // of the 100, 144 and 640 sizes, and if all three are empty the old value stays.
        if (error == null && info != null && uid > 0 && uid == mUid) {
            if (!StringUtils.isNullOrEmpty(info.iconUrl_100_100)) {
                avatarUrl = info.iconUrl_100_100;
            } else if (!StringUtils.isNullOrEmpty(info.iconUrl_144_144)) {
                avatarUrl = info.iconUrl_144_144;
            } else if (!StringUtils.isNullOrEmpty(info.iconUrl_640_640)) {
                avatarUrl = info.iconUrl_640_640;
            }
        }
    }

    @Override
    public void onFollowStateChanged(long followingUid) {
        // The reply only changes the badge if its map also contains mUid.
        CoreManager.getCore(AuthVerifyService.class).queryAuthV(followingUid, null);

    }

    @Override
    public void onProfileClicked() {

    }

    @Override
    public void onAnchorChanged(long newUid) {
    }

    @CoreEvent(IMobileLiveReplayClient.class)
    public void notifyReplayViewCount(long num){
        MLogger.info(this,"[notifyReplayViewCount] num="+num);
        // Negative counts are ignored. Below 10000 the count is shown as is, e.g. 9999.
        if(num>=0){
            if(num<10000 ){
                programInfoView.onUpdateOnlineCount(num+"人观看");
            }else{
                // From 10000 up the count is shown in units of ten thousand, e.g. 123456 becomes
                // 12.3456 before rounding. If rounding throws, "0" is displayed.
                double numWan =  num/10000d;
                String numYY = "0";
                try {
                    numYY = DecimalUtil.roundDecimal(numWan+"",1,4);
                } catch (Exception e) {
                    MLogger.error("ReplayProgramInfoPresenter","[notifyReplayViewCount] e="+e);
                }
                programInfoView.onUpdateOnlineCount(numYY+"万人观看");
            }
        }

    }

    @CoreEvent(IAuthVClient.class)
    public void onGetAuthVList(int result, HashMap<Long, Uint32> authVList,
                               Map<String, String> extendInfo) {
        // The badge is set only on result 0 with an entry for mUid: level 1 and level 2 map to two
        // drawables, and any other level leaves the badge unchanged.
        if (result == 0 && authVList != null && authVList.size() > 0 && authVList.containsKey(mUid)) {
            if (authVList.get(mUid).intValue() == 1) {
                programInfoView.onLoadAuthV(R.drawable.common_portrait_auth_v_1);
            } else if (authVList.get(mUid).intValue() == 2) {
                programInfoView.onLoadAuthV(R.drawable.common_portrait_auth_v_10);
            }
        }
    }

    @Override
    public void onShowProfile(long mUid) {
        // Only sends a statistic, and only in leave-replay mode; the parameter hides the field but
        // is not read.
        if (fromLeaveReplay) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "50402", "0002");
        }
    }

    @CoreEvent(IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        MLogger.info(this,"onRequestProfile info="+info
                        +", mUid="+mUid +", IsFromLeaveReplay="+fromLeaveReplay);

        // A userType of 1 counts as an anchor when choosing which fan-count query to send.
        if (info != null && info.uid == mUid && mUid != 0) {
            entUserInfo = info;
            if (fromLeaveReplay) {
                requestFollowInfo(info.userType == 1);
            }
        }
    }

    /**
     * 请求关注人数
     *
     * @param isAnchor 是否为主播
     */
    private void requestFollowInfo(boolean isAnchor) {
        MLogger.info(this,"requestFollowInfo isAnchor:"+isAnchor+", mUid:"+mUid);
        // Anchors are answered in onQueryFansNum, everyone else in onUserFansNumRsp; both update
        // the same text.
        if (isAnchor) {
            CoreManager.getCore(ProfileCore.class).queryFansNum(mUid);
        } else {
            CoreManager.getCore(IArtistCore.class).queryUserFansNum(mUid);
        }
    }

    @CoreEvent(IProfileClient.class)
    public void onQueryFansNum(int result, long anchorId, int count) {
        MLogger.info(this,"onQueryFansNum result="+result
                +", anchorId="+anchorId+",count="+count);
        // Failures, replies for other uids and negative counts are dropped, e.g. result 0 for mUid
        // with count 12 shows 12 fans.
        if (result != 0 || anchorId != mUid || count < 0)
            return;
        if(fromLeaveReplay){
            programInfoView.onUpdateOnlineCount("粉丝:" + count);
        }
    }

    @CoreEvent(IArtistClient.class)
    public void onUserFansNumRsp(int result, long anchorId, int count) {
        MLogger.info(this,"onUserFansNumRsp result="+result
                +",uid="+anchorId+",count="+count);
        if (result != 0 || anchorId != mUid || count < 0)
            return;
        if(fromLeaveReplay){
            programInfoView.onUpdateOnlineCount("粉丝:" + count);
        }
    }

    @Override
    public void onHideProfile(long mUid) {
        // The anchor card opens only when the shown uid is not the signed-in user and the stored
        // profile says userType 1; otherwise the personal popup opens. Both use the field mUid,
        // not the parameter.
        if (this.mUid != CoreManager.getAuthCore().getUserId() && entUserInfo != null && entUserInfo.userType == 1) {
            MLogger.info(this,"devuser:mAnchorImgUri "+ avatarUrl);
            AnchorInfoCardPopupComponent fragment = AnchorInfoCardPopupComponent.newInstanceWithPrivateHide(this.mUid, avatarUrl);
            if (fragment != null) {
                fragment.setRromReplay(true);
                fragment.show(hostComponent.getFragmentManager(), "ANCHORINFOCARD_COMPENENT");
            }
        } else {
            PersonalInfoPopupComponent frg = PersonalInfoPopupComponent.newInstanceWithPrivateHide(this.mUid, true);
            frg.show(hostComponent.getFragmentManager(), "Personal_Info_Popup_Fragment");
        }
        // The statistic is sent whichever popup was opened.
        if (fromLeaveReplay) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "50402", "0001");
        }
    }

    /**
     * Must be called before onCreate to decide which count text appears first; later calls only
     * affect callbacks that arrive afterward.
     */
    public void setFromLeaveReplay(boolean fromLeaveReplay){
        this.fromLeaveReplay = fromLeaveReplay;
    }
}
