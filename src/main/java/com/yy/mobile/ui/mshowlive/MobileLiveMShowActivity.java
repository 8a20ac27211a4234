/*
 * Runs the mobile live viewing screen, built from template components. prepare reads the anchor
 * uid from the intent and stores it in MobileLiveCore. For a valid anchor other than the logged-in
 * user, it asks for the live show status. Otherwise it ends preparation as failed. onPrepareFinish
 * leaves preview mode, hands off to the base class, then applies the headline, fills in a missing
 * anchor uid, clears open invites and re-announces a connected lian mai state. Activity results
 * with request code 3 go to the loading component. Person-page events open the person page
 * component. Stopping while that page is open shows a one-time warning toast.
 */
package com.yy.mobile.ui.mshowlive;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveComponentHostBase;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveNewPersonPageComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveVideoComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveNewPersonPageComponent;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveInviteList;

import java.util.List;

/**
 * MobileLiveMShowActivity基于MobileLiveTemplate，由组件化的描述来搭起的标准的APP，
 * 在这里没有关于Presenter和View的定义
 * 
 */
public class MobileLiveMShowActivity extends MobileLiveMShowTemplateActivity{
    /**
     * Intent extra keys; of these, this class itself reads only anchor_id and program_id.
     */
    public static final String channelType = "channel_type";
    public static final String anchorId = "anchor_id";
    public static final String mobileLiveScreenShot = "mobile_live_screen_shot";
    public static final String programId = "program_id";
    public static final String toMobileLivePath = "to_mobile_live_path";
    public static final String isCameraFront = "is_camera_front";

    /**
     * Becomes true once the leave warning has been shown; nothing here resets it.
     */
    private boolean leaveToastShown = false;

    @Override
    public void prepare() {
        // A missing extra gives 0, which counts as no anchor and ends prepare as failed before
        // touching MobileLiveCore.
        long anchorId = getIntent().getLongExtra(MobileLiveMShowActivity.anchorId, 0);
        if (anchorId == 0) {
            onPrepareFinish(false, 0, 0);
            return;
        }

        // The anchor uid is stored before the status request is made.
        CoreManager.getCore(MobileLiveCore.class).setLiveAnchorUid(anchorId);

        // When the anchor is the logged-in user, prepare finishes as failed with zero ids.
        // Otherwise only requestLiveShowStatus is called, and this method never calls onPrepareFinish on
        // that branch.
        if (anchorId != CoreManager.getAuthCore().getUserId()) {
            CoreManager.getCore(MobileLiveCore.class).requestLiveShowStatus(anchorId);
        } else {
            onPrepareFinish(false, 0, 0);
        }


    }

    @Override
    public void onPrepareFinish(boolean isOk, long topSid, long subSid) {
        // In preview mode the preview component is removed and the video behavior switched to its
        // normal model before the base class completes preparation.
        if (previewMode) {
            if (template != null && template.getComponentHost() != null && template.getComponentHost() instanceof MobileLiveComponentHostBase) {
                ((MobileLiveComponentHostBase) template.getComponentHost()).removeComponent("MobileLiveMShowPreview");
            }

            final MobileLiveVideoComponentBehavior behavior = template.getBehavior(MobileLiveVideoComponentBehavior.class);
            if (behavior != null) {
                behavior.initNorMalModel();

                // Releases the camera used for soft encoding during preview.
                behavior.releaseSoftEncodeCamera();
            }
        }
        super.onPrepareFinish(isOk, topSid, subSid);
        // When present, program_id becomes the live headline, set only after the base class has
        // finished.
        if (getIntent().hasExtra(programId)) {
            String id = getIntent().getStringExtra(programId);
            CoreManager.getCore(MobileLiveCore.class).setLiveHeadline(id);
        }

        // If the live info still has no anchor uid, setLiveAnchorUid is called again with the
        // intent's anchor_id, which is itself 0 when the extra is absent.
        if (CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid == 0) {
            CoreManager.getCore(MobileLiveCore.class).setLiveAnchorUid(getIntent().getLongExtra(anchorId, 0));
        }

        // Each prepare finish clears pending invites if inviting is open, and notifies listeners
        // if lian mai is connected.
        if (CoreManager.getCore(MobileLiveInviteList.class).isInviteOpen()) {
            CoreManager.getCore(MobileLiveInviteList.class).clearInvites();
        }
        if (CoreManager.getCore(ILianMaiManager.class).isLianMaiConnected()) {
            CoreManager.getCore(ILianMaiManager.class).notifyStateChanged();
        }
    }

    /**
     * 将requestCode为3的返回结果转交给加载组件
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        MLogger.info(this, "requestCode=" + requestCode + " resultCode=" + resultCode );
        // Only request code 3 is forwarded; every other result is only logged.
        if(requestCode == 3){
            if( template != null && template.getComponentHost() != null){
                List<ChannelComponent> channelComponents = template.getComponentHost().getIncludedComponents();
                if(channelComponents != null && channelComponents.size() > 0){
                    for(ChannelComponent channelComponent : channelComponents){
                        // Components are matched by the id of their content view, so every
                        // included component whose content has the loading id receives the result.
                        if(channelComponent != null && channelComponent.getContent().getId() == R.id.watch_mobile_live_loading){
                            channelComponent.getContent().onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onShowPersonPagerInMobileLive(long uid, int clickType) {
        // The subscription flag is always passed as false here.
        Bundle bundle = new Bundle();
        bundle.putLong("extra_anchor_uid", uid); //个人信息页需要用到“uid”
        bundle.putBoolean("extra_is_subscribed", false);
        if (template != null) {
            ShowableComponent personPageComponent = template.findComponent(MobileLiveNewPersonPageComponent.class);
            if (personPageComponent != null) {
                personPageComponent.show(bundle);
            }
        }
        MLogger.info(this, "onShowPersonPagerInMobileLive/uid=" + uid);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Every stop checks whether the leave warning should appear.
        showLeaveMobileLiveToast();
    }

    public void showLeaveMobileLiveToast() {
        if (leaveToastShown) {
            return;
        }
        // Stays false when the person page behavior is absent, so no toast is shown.
        boolean isShowPersonInfoPage = false;
        MobileLiveNewPersonPageComponentBehavior behavior = template.getBehavior(MobileLiveNewPersonPageComponentBehavior.class);
        if (behavior != null) {
            isShowPersonInfoPage = behavior.getOnShowPersonInfoPage();
        }

        if (isShowPersonInfoPage) {
            // The flag is set before showing, so the toast appears at most once per activity
            // instance.
            leaveToastShown = true;
            Toast.makeText(getContext(), "1分钟内未返回开播界面会结束直播", Toast.LENGTH_LONG).show();
        }
    }
}
