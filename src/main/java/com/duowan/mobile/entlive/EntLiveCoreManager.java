/*
 * Sets up a group of application cores through one static entry point, init. It first runs channel
 * and replay template setup, then registers many core interfaces with implementation classes in
 * CoreManager and installs groups of statistic task classes. It then gives a screen-capture
 * white-list store its state and handlers before dispatching a first request action to it. Cores
 * are activated later: init subscribes to HandlerHolder events from EventCenter, and each event
 * fetches a fixed list of cores, either at once on the Android main thread or through the event's
 * Handler. The class holds no fields; shared state lives in CoreManager, CoreApiManager,
 * StatTaskScheduler and the white-list store singleton.
 */
package com.duowan.mobile.entlive;

import com.dodola.rocoo.Hack;
import com.yy.live.core.LivePluginCore;
import com.yy.live.model.action.RequestScreenCaptureWhiteListAction;
import com.yy.live.model.middleware.ScreenCaptureWhiteListMiddleware;
import com.yy.live.model.reducer.ScreenCaptureWhiteListReducer;
import com.yy.live.model.store.ScreenCaptureWhiteListState;
import com.yy.live.model.store.ScreenCaptureWhiteListStore;
import com.yy.live.module.pk.PkCore;
import com.yy.mobile.EventCenter;
import com.yy.mobile.event.HandlerHolder;
import com.yy.mobile.model.ActionHandler;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.ui.ActivityContextHost;
import com.yy.mobile.ui.audience.uicore.AudienceUiContract;
import com.yy.mobile.ui.audience.uicore.AudienceUiCore;
import com.yy.mobile.ui.actmedal.core.ActMedalCore;
import com.yy.mobile.ui.actmedal.core.ActMedalCoreImpl;
import com.yy.mobile.ui.anchorInfoCard.uicore.AnchorInfoCardCore;
import com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardCore;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateCore;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateCoreApi;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateLauncher;
import com.yy.mobile.ui.basicfunction.uicore.BasicFunctionCoreImpl;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.channeltemplate.ChannelTemplateRegistry;
import com.yy.mobile.ui.channelofficialInfo.uicore.OfficialInfoUi;
import com.yy.mobile.ui.channelofficialInfo.uicore.OfficialInfoUiCore;
import com.yy.mobile.ui.chatemotion.uicore.ChatEmotionCoreImpl;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.SensitiveFilterConfig;
import com.yy.mobile.ui.chatemotion.uicore.SensitiveFilterConfigCore;
import com.yy.mobile.ui.commontip.core.CommonTipCore;
import com.yy.mobile.ui.commontip.core.CommonTipCoreApi;
import com.yy.mobile.ui.entmoduleconfig.ModuleConfigCore;
import com.yy.mobile.ui.entmoduleconfig.ModuleConfigProvider;
import com.yy.mobile.ui.firstrecharge.core.FirstRechargeCore;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeCore;
import com.yy.mobile.ui.gift.core.GiftIconCore;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.ui.likelamp.core.LikeLampClient;
import com.yy.mobile.ui.likelamp.core.LikeLampCore;
import com.yy.mobile.ui.livetemplateactivity.LiveTemplateActivityCore;
import com.yy.mobile.ui.livetemplateactivity.LiveTemplateActivityHolder;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCoreImpl;
import com.yy.mobile.ui.mic.uicore.ChannelCoreImpl;
import com.yy.mobile.ui.mic.uicore.IMicChannelCore;
import com.yy.mobile.ui.mobilelive.replay.uicore.ReplayTemplateLoader;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore;
import com.yy.mobile.ui.privatechat.uicore.PrivateChatCore;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.ui.profile.uicore.ProfileComponentImpl;
import com.yy.mobile.ui.programinfo.uicore.ProgramInfoCore;
import com.yy.mobile.ui.programinfo.uicore.ProgramInfoView;
import com.yy.mobile.ui.programinfo.uicore.SecondVideoLayout;
import com.yy.mobile.ui.programinfo.uicore.SecondVideoLayoutCore;
import com.yy.mobile.ui.publicchat.core.PublicChatCore;
import com.yy.mobile.ui.publicchat.core.PublicChatNotifier;
import com.yy.mobile.ui.richtop.core.RichTopCore;
import com.yy.mobile.ui.richtop.core.RichTopCoreImpl;
import com.yy.mobile.ui.sharebroadcast.ShareBroadcastApi;
import com.yy.mobile.ui.sharebroadcast.ShareBroadcastCoreImpl;
import com.yy.mobile.ui.streamlight.NobleIconProviderImpl;
import com.yy.mobile.ui.streamlight.core.BaseStreamLightApi;
import com.yy.mobile.ui.streamlight.core.StreamLightCore;
import com.yy.mobile.ui.streamlight.core.StreamLightXmlSource;
import com.yy.mobile.ui.subscribebroadcast.SubscribeBroadcastCore;
import com.yy.mobile.ui.subscribebroadcast.SubscribeBroadcastCoreImpl;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.ui.touch.uicore.TouchEnableCore;
import com.yy.mobile.ui.weekstar.core.WeekStarCore;
import com.yy.mobile.ui.weekstar.core.WeekStarCoreImpl;
import com.yy.mobile.liveapi.common.LiveCommonApi;
import com.yy.mobile.liveapi.pk.PkApi;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.CoreManager;
import com.garvato.core.advertisement.AdvertisementCore;
import com.garvato.core.advertisement.IAdvertisement;
import com.garvato.core.bench.BenchCore;
import com.garvato.core.bench.BenchCoreImpl;
import com.garvato.core.broadcast.IRedPacketCore;
import com.garvato.core.broadcast.RedPacketCoreImpl;
import com.garvato.core.business.BusinessCore;
import com.garvato.core.business.BusinessService;
import com.garvato.core.cavalier.CavalierTaskManager;
import com.garvato.core.cavalier.ComsumeTaskCore;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.cavalier.IComboTaskManager;
import com.garvato.core.channel.audience.AudienceCore;
import com.garvato.core.channel.audience.AudienceService;
import com.garvato.core.channel.ChannelAppIdCore;
import com.garvato.core.channel.ChannelChatConfigCore;
import com.garvato.core.channel.ChannelLogoListener;
import com.garvato.core.channel.ChannelNameListener;
import com.garvato.core.channel.heart.HeartCore;
import com.garvato.core.channel.heart.HeartService;
import com.garvato.core.channel.miccard.MicCardCore;
import com.garvato.core.channel.miccard.MicCardCoreImpl;
import com.garvato.core.channel.micinfo.ChannelMicCoreImpl;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.channel.revenue.ChannelRevenueCore;
import com.garvato.core.channel.revenue.ChannelRevenueManager;
import com.garvato.core.channel.richesttop.ChannelRichestTopCore;
import com.garvato.core.channel.richesttop.RichestTopService;
import com.garvato.core.channelofficialInfo.ChannelOfficialInfoCore;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.ChannelLinkCore;
import com.garvato.core.artist.ArtistCore;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.commomscreen.CommonScreen;
import com.garvato.core.commonscreen.CommonScreenImpl;
import com.garvato.core.ent.EntGiftService;
import com.garvato.core.ent.EntGiftServiceImpl;
import com.garvato.core.flower.FlowerCore;
import com.garvato.core.flower.FlowerService;
import com.garvato.core.gift.GiftCoreImpl;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.increasegrade.IncreaseGradeCallback;
import com.garvato.core.increasegrade.IncreaseGradeCoreImpl;
import com.garvato.core.jsonp.EntJSONPCore;
import com.garvato.core.jsonp.IEntJSONPService;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.LianMaiCoreImpl;
import com.garvato.core.live.LiveListCoreImpl;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.media.ChannelWhiteListCore;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.MediaCoreImpl;
import com.garvato.core.media.MediaMicFreeCoreImpl;
import com.garvato.core.media.MediaRangeChecker;
import com.garvato.core.media.MediaRenderCallback;
import com.garvato.core.media.MediaStreamStore;
import com.garvato.core.media.VideoStatsReporter;
import com.garvato.core.mic.IMicCore;
import com.garvato.core.mic.MicCoreImpl;
import com.garvato.core.mobilelive.ILiveUidsProvider;
import com.garvato.core.mobilelive.IAudienceCore;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveBeautyCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveCoreImpl;
import com.garvato.core.mobilelive.MobileLiveFilterSettings;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.mobilelive.MobileLiveInvitePushCore;
import com.garvato.core.mobilelive.MobileLiveLinkList;
import com.garvato.core.mobilelive.MobileLiveMicQueue;
import com.garvato.core.mobilelive.MobileLiveMusicCore;
import com.garvato.core.mobilelive.MobileLiveMusicManager;
import com.garvato.core.mobilelive.MobileLiveOnlineUserCoreImpl;
import com.garvato.core.mobilelive.MobileLivePrefs;
import com.garvato.core.mobilelive.MobileLiveReplay;
import com.garvato.core.mobilelive.MobileLiveReplayCore;
import com.garvato.core.mobilelive.MobileLiveSoundEffectCore;
import com.garvato.core.mobilelive.MobileLiveStickerCoreImpl;
import com.garvato.core.mobilelive.MobileLiveVirtualUserCore;
import com.garvato.core.noble.NobleCore;
import com.garvato.core.noble.NobleService;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.pay.PayCoreImpl;
import com.garvato.core.pcu.ITerminalChannelReportCore;
import com.garvato.core.pcu.MediaVideoPcuCoreImpl;
import com.garvato.core.pcu.TerminalChannelReportClient;
import com.garvato.core.pcu.TerminalChannelReportImpl;
import com.garvato.core.phonetype.PhoneTypeCore;
import com.garvato.core.phonetype.PhoneTypeCoreImpl;
import com.garvato.core.plugin.PluginCore;
import com.garvato.core.plugincenter.PluginCenterCore;
import com.garvato.core.plugincenter.PluginCenterCoreImpl;
import com.garvato.core.plugincenter.config.HiidoConfigProvider;
import com.garvato.core.plugincenter.config.PlugHiidoCoreImpl;
import com.garvato.core.pluginsconfig.PluginPropertyStore;
import com.garvato.core.pluginsconfig.PluginPropertyStoreImpl;
import com.garvato.core.redpacket.RedPacketCore;
import com.garvato.core.signin.SignInCore;
import com.garvato.core.signin.SignInCoreImpl;
import com.garvato.core.slipchannel.SlipChannelCore;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.statistic.ChannelInfoStat;
import com.garvato.core.statistic.AudioLoadStat;
import com.garvato.core.statistic.ChannelJoinStat;
import com.garvato.core.statistic.ChannelVideoStat;
import com.garvato.core.statistic.ChannelVoiceStat;
import com.garvato.core.statistic.JoinChannelEventSampling;
import com.garvato.core.statistic.LiveroomMikeSeqListLoadStat;
import com.garvato.core.statistic.LiveroomOnlineViewerLoadStat;
import com.garvato.core.statistic.PersonalProfilePageLoadStat;
import com.garvato.core.statistic.TagPageLoadTimecost;
import com.garvato.core.statistic.TemplateComponentLoadTimecost;
import com.garvato.core.statistic.VideoBroadcastPlayTimecost;
import com.garvato.core.statistic.VideoClickJoinChannelTimecost;
import com.garvato.core.statistic.VideoJoinChannelBroadcastTimecost;
import com.garvato.core.statistic.VideoLoadTimecost;
import com.garvato.core.statistic.VideoOptionSampling;
import com.garvato.core.statistic.LiveSwipeJoinChannelTimecost;
import com.garvato.core.statistic.LiveStudioVideoSwipeSwitchTimecost;
import com.garvato.core.statistic.mobilelive.AnchorMikeSeqListLoadTimecost;
import com.garvato.core.statistic.mobilelive.CodecConfigReqTimecost;
import com.garvato.core.statistic.mobilelive.EncodeFirstFrameTimecost;
import com.garvato.core.statistic.mobilelive.EnterChannelTimecost;
import com.garvato.core.statistic.mobilelive.OnlineViewerListLoadTimecost;
import com.garvato.core.statistic.mobilelive.StartLiveAuthReqTimecost;
import com.garvato.core.truelove.TrueLoveImpl;
import com.garvato.core.truelove.TrueLoveService;
import com.garvato.core.turnchair.ITurnChairCore;
import com.garvato.core.turnchair.TurnChairCore;
import com.garvato.core.werewolf.WereWolfCore;
import com.garvato.core.werewolf.WereWolfCoreImpl;
import com.garvato.core.yyconnector.YyConnectorImpl;

import io.reactivex.functions.Consumer;

import java.util.Arrays;

/**
 * Has no fields, and every method except the constructor is static, so callers use it through init
 * and getLiveTemplateActivity without creating an instance.
 */
public class EntLiveCoreManager {
    public EntLiveCoreManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Activation happens only through the subscription made at the end of this method. Nothing
     * guards against a second call: each call adds another subscription, so after two calls every
     * HandlerHolder event would run activateCores twice. The isRegistered checks in registerCores
     * do not prevent this.
     */
    public static void init() {
        initUiCores();
        registerCores();
        initLiveStore();
        // The dispatch comes only after initLiveStore has given the store its initial state, its
        // middleware list and its reducer list. Dispatching first would send the action to a store
        // that had been given none of them.
        ScreenCaptureWhiteListStore.INSTANCE.dispatch(new RequestScreenCaptureWhiteListAction());

        // observeOn moves every HandlerHolder event onto the Android main thread before the
        // consumer sees it. handleCoreEvent, and the direct activateCores call inside it,
        // therefore run on that thread whichever thread posted the event.
        EventCenter.getDefault().observe(HandlerHolder.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object event) {
                        // The raw Consumer receives Object, so this cast relies on the stream
                        // observed for HandlerHolder.class carrying only HandlerHolder instances.
                        // Any other object would throw ClassCastException here.
                        handleCoreEvent((HandlerHolder) event);
                    }

                    // Chooses where activateCores runs. If the holder or its handler is missing,
                    // activation runs now, on the main thread set by observeOn. Otherwise the work
                    // is posted to the holder's Handler and runs later on that Handler's thread,
                    // after this method has returned.
                    public void handleCoreEvent(@io.reactivex.annotations.NonNull HandlerHolder holder) {
                        // The log line comes before the branch, so it is written once for every
                        // event, including events whose activation is posted.
                        MLogger.info("EntLiveCoreManager", "GetCoreEvent getCore");
                        // For example, an event whose holder.handler is null takes this branch, so
                        // its cores are fetched during this accept call rather than after it.
                        if (holder == null || holder.handler == null) {
                            activateCores();
                        } else {
                            // After posting, activateCores runs on the thread that owns the
                            // Handler's looper, which need not be the main thread. Any core first
                            // fetched there is first fetched on that thread.
                            holder.handler.post(new Runnable() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void run() {
                                    activateCores();
                                }
                            });
                        }
                    }
                });
    }

    private static void initLiveStore() {
        // This runs on every init call. A second init would hand the store a fresh state and new
        // middleware and reducer instances. Each list holds one element and comes from
        // Arrays.asList, so it is a fixed-size list.
        ScreenCaptureWhiteListStore.INSTANCE.init(
                new ScreenCaptureWhiteListState.ScreenCaptureWhiteListStateBuilder(null).buildState(),
                Arrays.asList(new ActionHandler[]{new ScreenCaptureWhiteListMiddleware()}),
                Arrays.asList(new Reducer[]{new ScreenCaptureWhiteListReducer()}));
    }

    /**
     * Runs first in init, before registerCores, so none of the bindings made by this class exist
     * yet while these template steps run.
     */
    private static void initUiCores() {
        ChannelTemplateRegistry.initialize();
        ChannelTemplateLauncher.launch();
        ReplayTemplateLoader.registerReplayTemplate();
    }

    /**
     * Most entries check before they register: a type already bound in CoreManager keeps its
     * binding, and the class named here is not registered. For example, if MediaVideoBasicCore was
     * bound before init, the first block does nothing and MediaVideoBasicCoreImpl is never
     * registered. Five registrations skip the check (ChannelNameListener, ChannelLogoListener,
     * ChannelTemplateCoreApi, PluginCore and ActivityContextHost), so they are issued on every
     * run. Two cores, LikeLampClient and a newly bound CommonTipCoreApi, are also fetched here
     * rather than in activateCores.
     */
    private static void registerCores() {
        if (!CoreManager.isRegistered(MediaVideoBasicCore.class)) {
            CoreManager.registerCore(MediaVideoBasicCore.class, MediaVideoBasicCoreImpl.class);
        }
        if (!CoreManager.isRegistered(com.yy.mobile.ui.profile.uicore.ProfileComponent.class)) {
            CoreManager.registerCore(com.yy.mobile.ui.profile.uicore.ProfileComponent.class, ProfileComponentImpl.class);
        }
        if (!CoreManager.isRegistered(OfficialInfoUi.class)) {
            CoreManager.registerCore(OfficialInfoUi.class, OfficialInfoUiCore.class);
        }
        if (!CoreManager.isRegistered(BenchCore.class)) {
            CoreManager.registerCore(BenchCore.class, BenchCoreImpl.class);
        }
        if (!CoreManager.isRegistered(AudienceUiContract.class)) {
            CoreManager.registerCore(AudienceUiContract.class, AudienceUiCore.class);
        }
        if (!CoreManager.isRegistered(RichestTopService.class)) {
            CoreManager.registerCore(RichestTopService.class, ChannelRichestTopCore.class);
        }
        if (!CoreManager.isRegistered(NobleService.class)) {
            CoreManager.registerCore(NobleService.class, NobleCore.class);
        }
        if (!CoreManager.isRegistered(IArtistCore.class)) {
            CoreManager.registerCore(IArtistCore.class, ArtistCore.class);
        }
        if (!CoreManager.isRegistered(MediaStreamStore.class)) {
            CoreManager.registerCore(MediaStreamStore.class, MediaMicFreeCoreImpl.class);
        }
        if (!CoreManager.isRegistered(ChannelController.class)) {
            CoreManager.registerCore(ChannelController.class, ChannelLinkCore.class);
        }
        if (!CoreManager.isRegistered(LiveCoreService.class)) {
            CoreManager.registerCore(LiveCoreService.class, LiveListCoreImpl.class);
        }
        if (!CoreManager.isRegistered(MobileLiveMusicManager.class)) {
            CoreManager.registerCore(MobileLiveMusicManager.class, MobileLiveMusicCore.class);
        }
        if (!CoreManager.isRegistered(MobileLiveCore.class)) {
            CoreManager.registerCore(MobileLiveCore.class, MobileLiveCoreImpl.class);
        }
        if (!CoreManager.isRegistered(ILianMaiManager.class)) {
            CoreManager.registerCore(ILianMaiManager.class, LianMaiCoreImpl.class);
        }
        if (!CoreManager.isRegistered(IFirstRechargeCore.class)) {
            CoreManager.registerCore(IFirstRechargeCore.class, FirstRechargeCore.class);
        }
        if (!CoreManager.isRegistered(ChannelRevenueManager.class)) {
            CoreManager.registerCore(ChannelRevenueManager.class, ChannelRevenueCore.class);
        }
        if (!CoreManager.isRegistered(IAudienceCore.class)) {
            // The full name is needed because the imported AudienceCore is
            // com.garvato.core.channel.audience.AudienceCore, which is bound to AudienceService
            // further down. IAudienceCore gets the mobilelive AudienceCore instead; writing the
            // short name here would register the other class.
            CoreManager.registerCore(IAudienceCore.class, com.garvato.core.mobilelive.AudienceCore.class);
        }
        if (!CoreManager.isRegistered(MobileLiveFilterSettings.class)) {
            CoreManager.registerCore(MobileLiveFilterSettings.class, MobileLiveBeautyCore.class);
        }
        if (!CoreManager.isRegistered(ILiveUidsProvider.class)) {
            CoreManager.registerCore(ILiveUidsProvider.class, MobileLiveOnlineUserCoreImpl.class);
        }
        if (!CoreManager.isRegistered(MobileLiveReplay.class)) {
            CoreManager.registerCore(MobileLiveReplay.class, MobileLiveReplayCore.class);
        }
        if (!CoreManager.isRegistered(MobileLivePrefs.class)) {
            CoreManager.registerCore(MobileLivePrefs.class, MobileLiveInvitePushCore.class);
        }
        if (!CoreManager.isRegistered(MobileLiveMicQueue.class)) {
            CoreManager.registerCore(MobileLiveMicQueue.class, MobileLiveVirtualUserCore.class);
        }
        if (!CoreManager.isRegistered(MobileLiveInviteList.class)) {
            CoreManager.registerCore(MobileLiveInviteList.class, MobileLiveStickerCoreImpl.class);
        }
        if (!CoreManager.isRegistered(MobileLiveLinkList.class)) {
            CoreManager.registerCore(MobileLiveLinkList.class, MobileLiveSoundEffectCore.class);
        }
        if (!CoreManager.isRegistered(com.garvato.core.jsonp.IEntJSONPService.class)) {
            CoreManager.registerCore(IEntJSONPService.class, EntJSONPCore.class);
        }

        if (!CoreManager.isRegistered(FairChatContract.class)) {
            CoreManager.registerCore(FairChatContract.class, ChatEmotionCoreImpl.class);
        }
        if (!CoreManager.isRegistered(GiftIconCoreApi.class)) {
            CoreManager.registerCore(GiftIconCoreApi.class, GiftIconCore.class);
        }
        if (!CoreManager.isRegistered(StreamLightXmlSource.class)) {
            CoreManager.registerCore(StreamLightXmlSource.class, StreamLightCore.class);
        }
        if (!CoreManager.isRegistered(PublicChatNotifier.class)) {
            CoreManager.registerCore(PublicChatNotifier.class, PublicChatCore.class);
        }
        if (!CoreManager.isRegistered(IPrivateChatCore.class)) {
            CoreManager.registerCore(IPrivateChatCore.class, PrivateChatCore.class);
        }

        if (!CoreManager.isRegistered(ITurnChairCore.class)) {
            CoreManager.registerCore(ITurnChairCore.class, TurnChairCore.class);
        }

        if (!CoreManager.isRegistered(com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardCore.class)) {
            CoreManager.registerCore(com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardCore.class, AnchorInfoCardCore.class);
        }
        if (!CoreManager.isRegistered(RichTopCore.class)) {
            CoreManager.registerCore(RichTopCore.class, RichTopCoreImpl.class);
        }
        if (!CoreManager.isRegistered(WeekStarCore.class)) {
            CoreManager.registerCore(WeekStarCore.class, WeekStarCoreImpl.class);
        }
        if (!CoreManager.isRegistered(LikeLampClient.class)) {
            CoreManager.registerCore(LikeLampClient.class, LikeLampCore.class);
        }

        if (!CoreManager.isRegistered(ICavalierManager.class)) {
            CoreManager.registerCore(ICavalierManager.class, CavalierTaskManager.class);
        }

        if (!CoreManager.isRegistered(IComboTaskManager.class)) {
            CoreManager.registerCore(IComboTaskManager.class, ComsumeTaskCore.class);
        }
        if (!CoreManager.isRegistered(ITouchEnableCore.class)) {
            CoreManager.registerCore(ITouchEnableCore.class, TouchEnableCore.class);
        }

        if (!CoreManager.isRegistered(SlipChannelService.class)) {
            CoreManager.registerCore(SlipChannelService.class, SlipChannelCore.class);
        }

        // LikeLampClient is fetched right after the registration blocks above and does not appear
        // in activateCores. It is therefore fetched when registerCores runs, not on each
        // HandlerHolder event.
        CoreManager.getCore(LikeLampClient.class);

        // This goes to CoreApiManager, a separate registry from CoreManager, and has no
        // isRegistered-style check. Every registerCores run creates a new NobleIconProviderImpl
        // and puts it under BaseStreamLightApi.
        CoreApiManager.getInstance().putApi(BaseStreamLightApi.class, new NobleIconProviderImpl());

        // MediaCore is registered here but never fetched in activateCores. The media keys that
        // activateCores does fetch are MediaStreamStore and MediaRenderCallback.
        if (!CoreManager.isRegistered(MediaCore.class)) {
            CoreManager.registerCore(MediaCore.class, MediaCoreImpl.class);
        }
        if (!CoreManager.isRegistered(IAdvertisement.class)) {
            CoreManager.registerCore(IAdvertisement.class, AdvertisementCore.class);
        }
        if (!CoreManager.isRegistered(FlowerService.class)) {
            CoreManager.registerCore(FlowerService.class, FlowerCore.class);
        }
        if (!CoreManager.isRegistered(IGiftCore.class)) {
            CoreManager.registerCore(IGiftCore.class, GiftCoreImpl.class);
        }
        if (!CoreManager.isRegistered(MicInfoCore.class)) {
            CoreManager.registerCore(MicInfoCore.class, ChannelMicCoreImpl.class);
        }
        if (!CoreManager.isRegistered(MicCardCore.class)) {
            CoreManager.registerCore(MicCardCore.class, MicCardCoreImpl.class);
        }
        if (!CoreManager.isRegistered(SubscribeBroadcastCore.class)) {
            CoreManager.registerCore(SubscribeBroadcastCore.class, SubscribeBroadcastCoreImpl.class);
        }
        if (!CoreManager.isRegistered(ShareBroadcastApi.class)) {
            CoreManager.registerCore(ShareBroadcastApi.class, ShareBroadcastCoreImpl.class);
        }
        if (!CoreManager.isRegistered(MediaRangeChecker.class)) {
            CoreManager.registerCore(MediaRangeChecker.class, ChannelWhiteListCore.class);
        }
        if (!CoreManager.isRegistered(CommonScreen.class)) {
            CoreManager.registerCore(CommonScreen.class, CommonScreenImpl.class);
        }
        if (!CoreManager.isRegistered(MediaRenderCallback.class)) {
            CoreManager.registerCore(MediaRenderCallback.class, VideoStatsReporter.class);
        }
        if (!CoreManager.isRegistered(ActMedalCore.class)) {
            CoreManager.registerCore(ActMedalCore.class, ActMedalCoreImpl.class);
        }
        if (!CoreManager.isRegistered(CommonTipCoreApi.class)) {
            CoreManager.registerCore(CommonTipCoreApi.class, CommonTipCore.class);
            // The fetch sits inside the if, so CommonTipCoreApi is fetched only on the run that
            // registers it. If it was already bound, it is not fetched here, and activateCores
            // does not fetch it either.
            CoreManager.getCore(CommonTipCoreApi.class);
        }
        if (!CoreManager.isRegistered(IPayCore.class)) {
            CoreManager.registerCore(IPayCore.class, PayCoreImpl.class);
        }
        if (!CoreManager.isRegistered(PhoneTypeCore.class)) {
            CoreManager.registerCore(PhoneTypeCore.class, PhoneTypeCoreImpl.class);
        }
        if (!CoreManager.isRegistered(IMicCore.class)) {
            CoreManager.registerCore(IMicCore.class, MicCoreImpl.class);
        }
        if (!CoreManager.isRegistered(SignInCore.class)) {
            CoreManager.registerCore(SignInCore.class, SignInCoreImpl.class);
        }
        if (!CoreManager.isRegistered(HeartService.class)) {
            CoreManager.registerCore(HeartService.class, HeartCore.class);
        }
        if (!CoreManager.isRegistered(RedPacketCore.class)) {
            // The redpacket RedPacketCoreImpl is written out in full because the imported
            // RedPacketCoreImpl is the broadcast class, which IRedPacketCore gets near the end of
            // this method. Swapping the two names would change which class each interface is
            // registered with.
            CoreManager.registerCore(RedPacketCore.class, com.garvato.core.redpacket.RedPacketCoreImpl.class);
        }
        if (!CoreManager.isRegistered(EntGiftService.class)) {
            CoreManager.registerCore(EntGiftService.class, EntGiftServiceImpl.class);
        }
        if (!CoreManager.isRegistered(TrueLoveService.class)) {
            CoreManager.registerCore(TrueLoveService.class, TrueLoveImpl.class);
        }
        if (!CoreManager.isRegistered(OfficialInfoCore.class)) {
            CoreManager.registerCore(OfficialInfoCore.class, ChannelOfficialInfoCore.class);
        }
        if (!CoreManager.isRegistered(BusinessService.class)) {
            CoreManager.registerCore(BusinessService.class, BusinessCore.class);
        }
        if (!CoreManager.isRegistered(IBasicFunctionCore.class)) {
            CoreManager.registerCore(IBasicFunctionCore.class, BasicFunctionCoreImpl.class);
        }
        if (!CoreManager.isRegistered(IMobileLiveView.class)) {
            CoreManager.registerCore(IMobileLiveView.class, com.yy.live.core.LiveCoreImpl.class);
        }
        // This registration and the next two have no isRegistered check, unlike the blocks around
        // them, so they are issued on every run. What happens to a binding made before init is
        // decided by CoreManager.registerCore.
        CoreManager.registerCore(ChannelNameListener.class, ChannelAppIdCore.class);
        CoreManager.registerCore(ChannelLogoListener.class, ChannelChatConfigCore.class);

        CoreManager.registerCore(ChannelTemplateCoreApi.class, ChannelTemplateCore.class);

        if (!CoreManager.isRegistered(IMicChannelCore.class)) {
            CoreManager.registerCore(IMicChannelCore.class, ChannelCoreImpl.class);
        }

        // This is the second check for IAdvertisement. Once the earlier block among the media
        // registrations has run, the key is already bound, so this block registers nothing unless
        // that earlier call left it unbound.
        if (!CoreManager.isRegistered(IAdvertisement.class)) {
            CoreManager.registerCore(IAdvertisement.class, AdvertisementCore.class);
        }
        if (!CoreManager.isRegistered(ModuleConfigProvider.class)) {
            CoreManager.registerCore(ModuleConfigProvider.class, ModuleConfigCore.class);
        }
        if (!CoreManager.isRegistered(AudienceService.class)) {
            CoreManager.registerCore(AudienceService.class, AudienceCore.class);
        }
        // Also unconditional, so PluginCore is registered with LivePluginCore on every run,
        // whatever was bound before.
        CoreManager.registerCore(PluginCore.class, LivePluginCore.class);

        if (!CoreManager.isRegistered(SecondVideoLayout.class)) {
            CoreManager.registerCore(SecondVideoLayout.class, SecondVideoLayoutCore.class);
        }
        if (!CoreManager.isRegistered(ProgramInfoView.class)) {
            CoreManager.registerCore(ProgramInfoView.class, ProgramInfoCore.class);
        }

        if (!CoreManager.isRegistered(TerminalChannelReportClient.class)) {
            CoreManager.registerCore(TerminalChannelReportClient.class, MediaVideoPcuCoreImpl.class);
        }
        if (!CoreManager.isRegistered(ITerminalChannelReportCore.class)) {
            CoreManager.registerCore(ITerminalChannelReportCore.class, TerminalChannelReportImpl.class);
        }
        if (!CoreManager.isRegistered(IRedPacketCore.class)) {
            CoreManager.registerCore(IRedPacketCore.class, RedPacketCoreImpl.class);
        }
        // Unconditional, unlike the IRedPacketCore block above it, so LiveTemplateActivityCore is
        // registered under ActivityContextHost on every registerCores run.
        CoreManager.registerCore(ActivityContextHost.class, LiveTemplateActivityCore.class);

        // Statistics are installed part-way through: after the bindings above and before
        // YyConnectorApi and the rest below. They are installed once per registerCores run, just
        // as the bindings are.
        registerStatistics();

        if (!CoreManager.isRegistered(YyConnectorApi.class)) {
            CoreManager.registerCore(YyConnectorApi.class, YyConnectorImpl.class);
        }
        if (!CoreManager.isRegistered(PluginCenterCore.class)) {
            CoreManager.registerCore(PluginCenterCore.class, PluginCenterCoreImpl.class);
        }
        if (!CoreManager.isRegistered(HiidoConfigProvider.class)) {
            CoreManager.registerCore(HiidoConfigProvider.class, PlugHiidoCoreImpl.class);
        }
        if (!CoreManager.isRegistered(SensitiveFilterConfig.class)) {
            CoreManager.registerCore(SensitiveFilterConfig.class, SensitiveFilterConfigCore.class);
        }
        if (!CoreManager.isRegistered(LiveCommonApi.class)) {
            // This ChannelTemplateCore is the com.garvato.core.channeltemplate class, not the
            // imported basicchanneltemplate one registered for ChannelTemplateCoreApi above. The
            // full name is what keeps LiveCommonApi on this class.
            CoreManager.registerCore(LiveCommonApi.class, com.garvato.core.channeltemplate.ChannelTemplateCore.class);
        }
        // WereWolfCore, PluginPropertyStore, PkApi and IncreaseGradeCallback are the last four
        // bindings. Of these, activateCores fetches only PluginPropertyStore; nothing in this
        // class fetches the other three after registration.
        if (!CoreManager.isRegistered(WereWolfCore.class)) {
            CoreManager.registerCore(WereWolfCore.class, WereWolfCoreImpl.class);
        }
        if (!CoreManager.isRegistered(PluginPropertyStore.class)) {
            CoreManager.registerCore(PluginPropertyStore.class, PluginPropertyStoreImpl.class);
        }
        if (!CoreManager.isRegistered(PkApi.class)) {
            CoreManager.registerCore(PkApi.class, PkCore.class);
        }

        if (!CoreManager.isRegistered(IncreaseGradeCallback.class)) {
            CoreManager.registerCore(IncreaseGradeCallback.class, IncreaseGradeCoreImpl.class);
        }
    }

    /**
     * Fetches a fixed list of cores through CoreManager. There is no run-once guard, so every
     * HandlerHolder event repeats all of these calls. Every type fetched here is one that
     * registerCores binds, or leaves bound, through CoreManager. This method is reached only
     * through the subscription made after registerCores, so a type added here needs a matching
     * registration there.
     */
    private static void activateCores() {
        // ICavalierManager is fetched before CoreManager.initialize(), and its refreshCavalierInfo
        // call comes only after the live cores below are fetched. Moving either call changes what
        // has already been fetched at those two points.
        CoreManager.getCore(ICavalierManager.class);
        // Because activateCores has no guard, CoreManager.initialize() runs again for every
        // HandlerHolder event, each time after ICavalierManager has been fetched.
        CoreManager.initialize();

        // From here on the returned instances are discarded, and each getCore call is made only
        // for what fetching does inside CoreManager. Removing a line can change when that core is
        // first fetched.
        CoreManager.getCore(IMicCore.class);
        CoreManager.getCore(com.yy.mobile.ui.audience.uicore.AudienceUiContract.class);
        CoreManager.getCore(ActMedalCore.class);
        CoreManager.getCore(IPrivateChatCore.class);
        CoreManager.getCore(ILianMaiManager.class);
        CoreManager.getCore(MobileLivePrefs.class);
        CoreManager.getCore(MobileLiveCore.class);
        CoreManager.getCore(MobileLiveInviteList.class);
        CoreManager.getCore(ICavalierManager.class).refreshCavalierInfo();

        // These fetches come after refreshCavalierInfo, so this method has not yet fetched any of
        // these cores when that refresh runs. Earlier events or other callers may already have
        // fetched them.
        CoreManager.getCore(MediaVideoBasicCore.class);
        CoreManager.getCore(com.yy.mobile.ui.profile.uicore.ProfileComponent.class);
        CoreManager.getCore(IBasicFunctionCore.class);
        CoreManager.getCore(ProgramInfoView.class);
        CoreManager.getCore(IMicChannelCore.class);
        CoreManager.getCore(FairChatContract.class);

        CoreManager.getCore(SecondVideoLayout.class);
        CoreManager.getCore(IAdvertisement.class);
        CoreManager.getCore(StreamLightXmlSource.class);
        CoreManager.getCore(BenchCore.class);
        CoreManager.getCore(PublicChatNotifier.class);
        CoreManager.getCore(RichestTopService.class);
        CoreManager.getCore(IGiftCore.class);

        CoreManager.getCore(FlowerService.class);
        CoreManager.getCore(TerminalChannelReportClient.class);
        CoreManager.getCore(ITerminalChannelReportCore.class);

        CoreManager.getCore(MobileLiveMusicManager.class);
        CoreManager.getCore(ITurnChairCore.class);
        CoreManager.getCore(ILiveUidsProvider.class);

        CoreManager.getCore(PhoneTypeCore.class);
        CoreManager.getCore(MediaRenderCallback.class);
        CoreManager.getCore(NobleService.class);
        CoreManager.getCore(IRedPacketCore.class);
        CoreManager.getCore(MediaStreamStore.class);
        CoreManager.getCore(ShareBroadcastApi.class);

        // PluginCenterCore, HiidoConfigProvider and SensitiveFilterConfig are registered after
        // registerStatistics, near the end of registerCores. Because activateCores runs only from
        // an event handled after init has finished registering, their late registration does not
        // affect these fetches.
        CoreManager.getCore(PluginCenterCore.class);
        CoreManager.getCore(HiidoConfigProvider.class);
        CoreManager.getCore(SensitiveFilterConfig.class);

        CoreManager.getCore(PluginPropertyStore.class);
    }

    /**
     * Casts whatever CoreManager returns for ActivityContextHost, which registerCores binds to
     * LiveTemplateActivityCore. If that binding changes to a type that is not a
     * LiveTemplateActivityHolder, this throws ClassCastException. A null result passes through the
     * cast unchanged.
     */
    public static LiveTemplateActivityHolder getLiveTemplateActivity() {
        return (LiveTemplateActivityHolder) CoreManager.getCore(ActivityContextHost.class);
    }

    /**
     * Installs stat task classes in StatTaskScheduler through eight install calls of one to six
     * classes each. The six classes from the statistic.mobilelive package are kept together in the
     * last call. This method runs once per registerCores run and does not itself check whether a
     * class is already installed.
     */
    private static void registerStatistics() {
        StatTaskScheduler.getInstance().install(
                ChannelJoinStat.class,
                ChannelVideoStat.class,
                ChannelVoiceStat.class,
                ChannelInfoStat.class);
        StatTaskScheduler.getInstance().install(JoinChannelEventSampling.class);
        StatTaskScheduler.getInstance().install(
                VideoLoadTimecost.class,
                AudioLoadStat.class,
                LiveStudioVideoSwipeSwitchTimecost.class);
        StatTaskScheduler.getInstance().install(
                VideoBroadcastPlayTimecost.class,
                VideoClickJoinChannelTimecost.class,
                VideoJoinChannelBroadcastTimecost.class,
                LiveSwipeJoinChannelTimecost.class);
        StatTaskScheduler.getInstance().install(VideoOptionSampling.class);
        StatTaskScheduler.getInstance().install(
                PersonalProfilePageLoadStat.class,
                TemplateComponentLoadTimecost.class,
                LiveroomMikeSeqListLoadStat.class);
        StatTaskScheduler.getInstance().install(
                LiveroomOnlineViewerLoadStat.class,
                TagPageLoadTimecost.class);

        StatTaskScheduler.getInstance().install(
                StartLiveAuthReqTimecost.class,
                CodecConfigReqTimecost.class,
                EnterChannelTimecost.class,
                EncodeFirstFrameTimecost.class,
                AnchorMikeSeqListLoadTimecost.class,
                OnlineViewerListLoadTimecost.class);
    }
}
