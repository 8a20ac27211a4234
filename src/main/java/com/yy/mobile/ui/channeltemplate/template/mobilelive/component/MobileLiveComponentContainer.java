/*
 * Builds the mobile-live layout skeleton and keeps a table that maps component names to the view
 * ids of the slots they are placed into. The table is filled in the constructor and set to null in
 * onDestroy, so getComponentsConfig only returns it between those two points. onCreateView
 * inflates the structure and caches the slot views that the subclass later resizes. A tap on the
 * channel layout becomes one like, but only for guests. On each orientation change the chat-input
 * component is re-created first, then the chat message area is re-anchored: to the bottom edge in
 * landscape, and above the chat input in portrait, where the status bar is shown again.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;
import com.yy.mobile.ui.like.behavior.ILikeComponentBehavior;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.widget.FullScreenLinkLayout;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动直播 自适性组件容器
 */
public class MobileLiveComponentContainer extends ComponentContainer implements View.OnClickListener {

    /**
     * Inflated structure layout; every slot view below is looked up inside it.
     */
    private ViewGroup rootView;

    /**
     * Slot views are public so that subclasses can replace their layout params when the video
     * arrangement changes; they stay null until onCreateView runs.
     */
    public FrameLayout watchVideoLayout;
    public FrameLayout lianmaiVideoLayout;
    public FrameLayout videoLayout;
    private RelativeLayout chatMessagesLayout;

    /**
     * Maps a component name to its slot view id; null after onDestroy.
     */
    private Map<String, Integer> componentsConfig;

    /**
     * Filling the table here makes it ready before any view exists, so getComponentsConfig does
     * not depend on onCreateView having run.
     */
    public MobileLiveComponentContainer() {
        super();
        initComponentsConfig();
    }

    private int index;
    private FrameLayout placeholderLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.live_component_structure, container, false);
        // Registering the root as the click target lets onClick receive taps; only a view whose id
        // is channel_layout is acted on there.
        rootView.setOnClickListener(this);

        chatMessagesLayout = (RelativeLayout) rootView.findViewById(R.id.live_chat_messages);
        videoLayout = (FrameLayout) rootView.findViewById(R.id.live_video);
        lianmaiVideoLayout = (FrameLayout) rootView.findViewById(R.id.trans_liveroom_lianmai_video2);

        watchVideoLayout= (FrameLayout) rootView.findViewById(R.id.live_watch_video);

        // Three seconds after the view is created, the fullscreen link layout is looked up in
        // rootView and told it may no longer resize freely.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FullScreenLinkLayout fullScreenLinkLayout = (FullScreenLinkLayout) rootView.findViewById(R.id.fullscreen);
                fullScreenLinkLayout.setCanFreedomResize(false);
            }
        }, 3000);
        return rootView;
    }

    private void initComponentsConfig() {
        // The guard keeps an existing map, so a repeated call overwrites entries in place instead
        // of replacing the map.
        if (componentsConfig == null) {
            componentsConfig = new HashMap<>();
        }
        componentsConfig.put("MobileLivePreview", R.id.watch_mobile_live_loading);
        componentsConfig.put("MobileLiveVideoComponent", R.id.live_video);
        componentsConfig.put("MobileLiveAdjustCameraComponent", R.id.live_adjust_camera);
        componentsConfig.put("MobileLiveMultiMicWatchVideoComponent", R.id.live_watch_video);
        componentsConfig.put("MobileLiveChatMessageComponent", R.id.live_chat_messages);
        componentsConfig.put("MobileLiveBasicInfoComponent", R.id.fl_top_basic_info);
        componentsConfig.put("MobileLiveAnchorBasicFunctionComponent", R.id.live_chat_input);
        componentsConfig.put("LikeLampComponent", R.id.live_like);
        componentsConfig.put("MobileLiveNewGiftStream", R.id.live_gift_animation);
        componentsConfig.put("MobileLiveNobleJoinAnimation", R.id.fl_noble_join_animation);
        componentsConfig.put("EBusinessComponent", R.id.live_e_business);
        componentsConfig.put("MobileLiveMusicControllerComponent", R.id.live_music);
        componentsConfig.put("MobileLiveVideoControlComponent", R.id.layout_video_control);
        componentsConfig.put("MobileLiveCountdown", R.id.watch_mobile_count_down);
        // These are added last, so an extra entry whose key is already listed above replaces that
        // key's slot id, as HashMap.putAll does.
        componentsConfig.putAll(ComponentConfigProvider.getExtraComponentsConfig());
    }

    @Override
    public void onClick(View view) {
        // Only a tap on the channel layout while likes are enabled counts; for a non-guest, or
        // when the like behaviour is missing, the tap has no effect.
        if (view.getId() == R.id.channel_layout && !likeDisabled) {
            ILikeComponentBehavior behavior = getTemplate().getBehavior(ILikeComponentBehavior.class);
            if (behavior != null && behavior.isGuest()) {
                // Each tap adds exactly one like and reports one statistic event that carries the
                // current program id and the user id.
                behavior.addLike(1);
                Property property = new Property();
                property.putString("0001", CoreManager.getCore(MobileLiveCore.class).getLiveInfo().programId);
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1902", "0010", property);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    private void hideStatusBar() {
        Activity activity = getActivity();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showStatusBar() {
        Activity activity = getActivity();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Runs the base handling, rebuilds the chat input, then re-anchors the chat messages; both
     * branches replace the whole layout params object, so any rule set earlier on the message area
     * is dropped.
     */
    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        refreshChatInputComponent();
        if (isLandscape) {
            if (chatMessagesLayout != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Landscape: pinned to the parent's bottom with an 8dp gap, since no ABOVE rule is
                // set here.
                layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 8);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                chatMessagesLayout.setLayoutParams(layoutParams);
                chatMessagesLayout.setGravity(Gravity.BOTTOM);
            }
        } else {
            if (chatMessagesLayout != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 12);
                // Portrait: stacked directly above the chat input slot with a 12dp gap.
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.live_chat_input);
                chatMessagesLayout.setLayoutParams(layoutParams);
                chatMessagesLayout.setGravity(Gravity.BOTTOM);
            }
            // Only the portrait branch clears the fullscreen flag; in landscape the window flags
            // are left as they are.
            showStatusBar();
        }
    }


    /**
     * 自适应刷新ChatInput组件
     */
    private void refreshChatInputComponent() {
        // Scans every included component for one whose content view has the chat-input id; if none
        // matches, nothing changes.
        boolean isContains = false;
        List<ChannelComponent> components = getIncludeComponents();
        for (ChannelComponent component : components) {
            if (component.getContent().getId() == R.id.live_chat_input) {
                isContains = true;
            }
        }
        // The existing instance is removed, and a fresh one created with true is added under the
        // same id and shown, so its view is rebuilt after the orientation change.
        if (isContains) {
            removeComponents(R.id.live_chat_input);
            SparseArray<ChannelComponent> channelComponentSparseArray = new SparseArray<>();
            Component component = MobileLiveAnchorBasicFunctionComponent.newInstance(true);
            channelComponentSparseArray.put(R.id.live_chat_input, component);
            addComponents(channelComponentSparseArray);
            component.showSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on getComponentsConfig returns null.
        componentsConfig = null;
    }

    /**
     * 用于生成 观众、主播的 组件配置表
     */
    public Map<String, Integer> getComponentsConfig() {
        return componentsConfig;
    }

    /**
     * When true, taps on the channel layout add no likes; it starts as false and is unboxed in
     * onClick.
     */
    private Boolean likeDisabled = false;

}
