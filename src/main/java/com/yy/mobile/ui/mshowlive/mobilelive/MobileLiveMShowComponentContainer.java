/*
 * Fragment-based component container for this live mode; it inflates its layout and keeps a map
 * from component names to view ids. The map is built in the constructor and cleared in onDestroy.
 * The live video frame switches between two layouts. When a live session starts, it shrinks to a
 * bottom-right box; onMShowLiveStart applies this at view creation if the channel is already
 * joined, or later on the join-success event. onMShowLiveStop stretches it back to full size. In
 * landscape orientation, resuming also hides the status bar.
 */
package com.yy.mobile.ui.mshowlive.mobilelive;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.ComponentConfigProvider;
import com.yy.mobile.ui.utils.DensityUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;

import java.util.HashMap;
import java.util.Map;

/**
 * MShow直播时的ComponentHost
 */
public class MobileLiveMShowComponentContainer extends ComponentContainer {

    private ViewGroup rootView;
    /**
     * Frame at R.id.live_video, resized by onMShowLiveStart and onMShowLiveStop; it is null until
     * onCreateView runs.
     */
    private FrameLayout liveVideoView;

    /**
     * Maps component names to view ids; it is exposed through getComponentsConfig and set to null
     * in onDestroy.
     */
    private Map<String, Integer> componentIdMap;

    public MobileLiveMShowComponentContainer() {
        initComponentIds();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching to the fragment framework, which adds
        // the returned view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_mshow_live_container, container, false);
        liveVideoView = (FrameLayout) rootView.findViewById(R.id.live_video);
        // Covers a join that happened before this view existed; onJoinChannelSuccess handles joins
        // that happen later.
        if (CoreManager.getCore(ChannelController.class).getChannelState() == ChannelState.In_Channel) {
            onMShowLiveStart();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar is hidden only in landscape; nothing here restores it in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideStatusBar();
        }
    }

    private void hideStatusBar() {
        Activity activity = getActivity();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void onMShowLiveStart() {
        // The frame becomes an 80x120 dp box anchored bottom-right with a 54 dp bottom margin, and
        // DensityUtil converts each dp value to pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 80.0f),
                DensityUtil.dip2px(getContext(), 120.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 54.0f);
        layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 0.0f);
        liveVideoView.setLayoutParams(layoutParams);
    }

    public void onMShowLiveStop() {
        // New MATCH_PARENT params carry no rules or margins, which discards the corner anchoring
        // set by onMShowLiveStart.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        liveVideoView.setLayoutParams(layoutParams);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        onMShowLiveStart();
    }

    private void initComponentIds() {
        // Creates the map only if it is absent, so repeated calls add to the existing entries.
        if (componentIdMap == null) {
            componentIdMap = new HashMap<>();
        }
        // 本地Component、预览
        componentIdMap.put("MobileLiveMShowPreview", R.id.mobile_live_preview);
        componentIdMap.put("MobileLiveVideoComponent", R.id.live_video);
        componentIdMap.put("MobileLiveAdjustCameraComponent", R.id.live_adjust_camera);

        //连接相关的Component
        componentIdMap.put("MobileLiveMultiMicWatchVideoComponent", R.id.live_watch_video);
        componentIdMap.put("MobileLiveChatMessageComponent", R.id.live_chat_messages);//公聊框
        componentIdMap.put("MobileLiveBasicInfoComponent", R.id.fl_top_basic_info);//顶部信息栏
        componentIdMap.put("MobileLiveAnchorBasicFunctionComponent", R.id.live_bottom_basic_founction);//底部功能栏

        componentIdMap.put("LikeLampComponent", R.id.live_like);
        componentIdMap.put("MobileLiveNewGiftStream", R.id.live_gift_animation);
        componentIdMap.put("MobileLiveNobleJoinAnimation", R.id.fl_noble_join_animation);

        componentIdMap.put("MobileLiveMusicControllerComponent", R.id.live_music);
        componentIdMap.put("MobileLiveVideoControlComponent", R.id.layout_video_control);

        componentIdMap.put("MobileLiveCountdown", R.id.watch_mobile_count_down);
        // Added last, so any name that ComponentConfigProvider also defines takes its id instead
        // of the one above.
        componentIdMap.putAll(ComponentConfigProvider.getComponentIds());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy, getComponentsConfig returns null.
        componentIdMap = null;
    }

    public Map<String, Integer> getComponentsConfig() {
        // Returns the live map itself; callers see later changes, and after onDestroy they get
        // null.
        return componentIdMap;
    }
}
