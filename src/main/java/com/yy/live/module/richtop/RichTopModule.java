/*
 * Hosts a rich top view in a live room. The view is built into the module's first view group at
 * init if the channel is already joined, or later when a join succeeds. Orientation changes are
 * forwarded to it, and it is destroyed on dispose. A gift request arriving as a core event is
 * passed to the gift module when that module is found, and clicks on the view are reported as a
 * statistic for the current user.
 */
package com.yy.live.module.richtop;

import android.view.View;
import android.view.ViewGroup;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.basic.ModuleHandle;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.live.module.giftmodule.GiftModule;
import com.yy.mobile.ui.richtop.RichTopAccess;
import com.yy.mobile.ui.richtop.core.IRichTopClient;
import com.yy.mobile.ui.weekstar.WeekStarGrabChestComponent;
import com.yy.mobile.ui.weekstar.core.WeekStarCore;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.statistic.StatisticApi;

public class RichTopModule extends ELBasicModule {

    /**
     * Stays null until setupRichTop first runs, so every method that uses it checks for null
     * first; the module can live before any channel is joined.
     */
    RichTopAccess richTopAccess;
    private ViewGroup contentContainer;
    private WeekStarGrabChestComponent weekStarHelper;

    public RichTopModule() {
    }

    @Override
    public void init(ELModuleContext context, String moduleKey) {
        super.init(context, moduleKey);
        // Stored because the view may be attached later, from onJoinChannelSuccess, after init has
        // returned.
        contentContainer = context.getViewGroup(0);
        // Builds the view now only when already in a channel; otherwise the first join success
        // builds it.
        if (CoreManager.getCore(ChannelController.class).getChannelState() == ChannelState.In_Channel) {
            setupRichTop();
        }
    }

    @Override
    public void onOrientationChanges(boolean isLandscape) {
        if (richTopAccess != null) {
            richTopAccess.notifyOrientationChanged(isLandscape);
        }
    }

    @Override
    public void onDispose() {
        super.onDispose();
        if (richTopAccess != null) {
            richTopAccess.destroy();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        // Runs on each successful join, before the rich top view is set up or reused.
        CoreManager.getCore(WeekStarCore.class).setRankVisible(false);
        setupRichTop();
    }

    @CoreEvent(clientClass = IRichTopClient.class)
    public void showGift() {
        // findModule may give null or another handle type; the instanceof check covers both, and
        // then nothing is shown.
        ModuleHandle giftModuleHandle = findModule("giftmodule.GiftModule");
        if (giftModuleHandle instanceof GiftModule) {
            ((GiftModule) giftModuleHandle).checkAndShowGift();
        }

    }

    // Creates the rich top view once, then (re)binds the click listener.
    private void setupRichTop() {
        // Keeps one view per module, so a later join reuses the existing view instead of building
        // a second one.
        if (richTopAccess == null) {
            richTopAccess = new RichTopAccess(RichTopAccess.EnvType.LIVE);
            richTopAccess.setRichTopTag("");
            richTopAccess.attach(mContext);
            richTopAccess.attachView(moduleContext.getBundle(), contentContainer);
        }
        // Runs on every call, including when the view already exists, so each join adds the same
        // listener again.
        richTopAccess.addClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a context the click is only logged, and no statistic is sent.
            if (mContext == null) {
                MLogger.error("myf", "RichTopModule mContext is null");
            } else {
                CoreManager.getCore(StatisticApi.class).reportObjectStat(
                        CoreManager.getAuthCore().getUserId(),
                        "51001",
                        "0018",
                        LiveComponent.statisticExtra);
            }
        }
    };

}
