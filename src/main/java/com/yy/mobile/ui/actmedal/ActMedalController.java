/*
 * Shows an activity medal image in the program info area for whoever holds the top mic in the
 * current channel. init must run first: it creates the single image view, subscribes to core
 * events, registers ActMedalCore if needed and, when already in a channel, queries the medal for
 * the current top mic. Channel-join and mic-queue events keep topMicUid current, remove any shown
 * medal when the top mic changes and send a new query through clearMedal. The answer comes back
 * through onActMedalInfoRsp, which filters it by template and live state before adding the image.
 * unregisterEvents ends event delivery.
 */
package com.yy.mobile.ui.actmedal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.actmedal.core.ActMedalCore;
import com.yy.mobile.ui.actmedal.core.ActMedalCoreImpl;
import com.yy.mobile.ui.actmedal.core.IActMedalClient;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.programinfo.uicore.ProgramInfoView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.micinfo.IChannelMicClient;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveCore;

import java.util.List;
import java.util.Map;

public class ActMedalController {

    private static final String TAG = "ActMedalController";
    private Context mContext;
    /**
     * Uid of the first mic entry last seen, or 0 when the queue is empty; comparing against it
     * avoids removing the view and re-querying when the top mic has not changed.
     */
    private long topMicUid;
    /**
     * One view reused for every medal shown; it is created in init, so a response handled before
     * init would have no view to fill.
     */
    private RecycleImageView medalImage;

    public void init(Context context) {
        mContext = context;
        medalImage = new RecycleImageView(mContext);
        // The core is registered only when absent, so a second controller's init does not register
        // it again.
        CoreManager.addClient(this);
        if (!CoreManager.isRegistered(ActMedalCore.class)) {
            CoreManager.registerCore(ActMedalCore.class, ActMedalCoreImpl.class);
        }
        // When init runs while already in a channel, no join event arrives for that channel, so
        // the top mic is queried here instead.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            topMicUid = CoreManager.getChannelController().getCurrentTopMicId();
            // In ActMedalCoreImpl, clearMedal sends a PMobileActMedalReq for this uid, and its
            // reply reaches onActMedalInfoRsp; a uid of 0 or less sends nothing.
            CoreManager.getCore(ActMedalCore.class).clearMedal(topMicUid);
        }
    }

    @CoreEvent(clientClass=IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            topMicUid = CoreManager.getChannelController().getCurrentTopMicId();
            CoreManager.getCore(ActMedalCore.class).clearMedal(topMicUid);
        }
    }

    /**
     * Only the first MicInfo is used. With the same uid nothing happens; with a new uid the old
     * medal view is removed before the new uid is queried; with a null or empty list the uid is
     * reset to 0 and the view removed, with no query.
     */
    @CoreEvent(clientClass=IChannelMicClient.class)
    public void onAudienceQueryTopMicInfo(List<MicInfo> micInfos) {
        MLogger.debug(TAG, "onAudienceQueryTopMicInfo");
        if (micInfos != null && micInfos.size() > 0) {
            MicInfo mic = micInfos.get(0);
            if (mic.uid == topMicUid) {
                MLogger.debug(TAG, "topMic uid didn't change, do nothing");
            } else {
                CoreManager.getCore(ProgramInfoView.class).removeNobleGradeView();
                topMicUid = mic.uid;
                CoreManager.getCore(ActMedalCore.class).clearMedal(topMicUid);
            }
        } else {
            topMicUid=0;
            CoreManager.getCore(ProgramInfoView.class).removeNobleGradeView();
        }
    }

    @CoreEvent(clientClass=IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> micQueueIds, long whiteQueueId, long arMicUid, boolean applyArMicSuccess) {
        MLogger.debug(TAG, "updateCurrentChannelMicQueue");
        if(micQueueIds != null && micQueueIds.size() > 0) {
            long uid = micQueueIds.get(0);
            if (uid != topMicUid) {
                topMicUid = uid;
                CoreManager.getCore(ProgramInfoView.class).removeNobleGradeView();
                CoreManager.getCore(ActMedalCore.class).clearMedal(topMicUid);
            }
        } else {
            topMicUid = 0;
            CoreManager.getCore(ProgramInfoView.class).removeNobleGradeView();
        }

    }

    @CoreEvent(clientClass= IActMedalClient.class)
    public void onActMedalInfoRsp(List<Map<String, String>> extendList){
        if(extendList.size()>1){
            MLogger.debug(TAG, "server return more than 1 result,return!");
            return;
        }
        String actMedalUrl = null;
        String alive = "0";
        String templateID = "";
        for (Map<String, String> map : extendList) {
            actMedalUrl = map.get(ActMedalCoreImpl.URL_KEY);
            alive = map.get("start");
            templateID = map.get(ActMedalCoreImpl.SHOW_TYPE_KEY);
        }
        MLogger.debug(TAG, "onActMedalInfoRsp [ actMedalUrl ="+actMedalUrl+"; alive ="+alive+";templateID ="+templateID+"]");
        // Show type "0" passes in any template. Otherwise the mobilelive template accepts only "1"
        // and entertainment only "2"; for example showtype "2" under mobilelive returns here. Any
        // other businessId passes.
        if(TemplateConfigHolder.getInstance().getTemplateInfo()!=null && !templateID.equals("0")){
            MLogger.debug(TAG, "CurrentTemplateID = " + TemplateConfigHolder.getInstance().getTemplateInfo().businessId);
            if("mobilelive".equals(TemplateConfigHolder.getInstance().getTemplateInfo().businessId)){
                if(!templateID.equals("1")){
                    return;
                }
            }else if("entertainment".equals(TemplateConfigHolder.getInstance().getTemplateInfo().businessId)){
                if(!templateID.equals("2")){
                    return;
                }
            }
        }
        // While the logged-in user is broadcasting, only show types "0" and "1" go on.
        if(CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting() && !templateID.equals("0")){
            MLogger.debug(TAG, "isLoginUserMobileLive");
            if(!templateID.equals("1")){
                return;
            }
        }
        if (actMedalUrl == null) {
            return;
        }
        // Only "start" equal to "1" shows the medal; any other value returns without removing a
        // medal that is already shown.
        if(alive.equals("1")){
            // On a cache hit the drawable is set and the view added at once; the 117x40 dp size is
            // applied only when the view already has layout params after being added.
            Drawable cachedDrawable = ImageLoader.getInstance().getCachedDrawable(actMedalUrl, DecodeOptions.getFullSizeRgb565Options());
            if (cachedDrawable != null) {
                MLogger.debug(TAG, "Load the cache Image!");
                medalImage.setImageDrawable(cachedDrawable);
                CoreManager.getCore(ProgramInfoView.class).addNobleGradeView(medalImage);
                ViewGroup.LayoutParams params = medalImage.getLayoutParams();
                if (params != null) {
                    params.height = (int)ScreenUtils.dipToPx(40, mContext);
                    params.width = (int)ScreenUtils.dipToPx(117, mContext);
                    medalImage.setLayoutParams(params);
                }
            }else {
                // On a cache miss the loader fills medalImage, with xunzhang_default_bitmap as
                // placeholder and error image, and the view is added only in the listener when a
                // non-null ImageHolder arrives.
                ImageLoader.getInstance().loadImageWithListener(actMedalUrl, medalImage, DecodeOptions.getFullSizeRgb565Options(),
                R.drawable.xunzhang_default_bitmap, R.drawable.xunzhang_default_bitmap, ImageLoader.getInstance().getDefaultImageConfig(),
                new ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        onImageLoaded((ImageHolder) response);
                    }

                    public void onImageLoaded(ImageHolder response){
                        if (response != null) {
                            MLogger.debug(TAG, "loadImage onResponse!");
                            CoreManager.getCore(ProgramInfoView.class).addNobleGradeView(medalImage);
                            ViewGroup.LayoutParams params = medalImage.getLayoutParams();
                            if (params != null) {
                                params.height = (int)ScreenUtils.dipToPx(40, mContext);
                                params.width = (int)ScreenUtils.dipToPx(117, mContext);
                                medalImage.setLayoutParams(params);
                            }
                        }
                    }
                }, null);
            }
        }else {
            return;
        }
    }

    /**
     * Pairs with the addClient in init; after it this controller gets no more channel, mic or
     * medal events.
     */
    public void unregisterEvents() {
        CoreManager.removeClient(this);
    }

}
