/*
 * Boots the app's core layer in one static init(Context) pass. It stores the context and sets up
 * the logging, file, media-cache and downloader helpers. It then binds each core interface to its
 * implementation in the CoreManager registry, starts SdkAdapter, puts the live bridge APIs into
 * CoreApiManager, and finally fetches a set of cores. All the registrations come before the
 * getCore calls at the end of init. onTerminate, onForceUpdate and shutdown each call
 * SdkAdapter.deInit, and onTerminate also stops uploads, HTTP, databases, SmartDns and log
 * buffering.
 */
package com.garvato.core;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.privonix.smartdns.SmartDns;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.file.FileManagerImpl;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.rapidboot.RapidBootLoggers;
import com.yy.mobile.richtext.media.MediaCacheManager;
import com.yy.mobile.ui.dialog.DialogLinkManagerCore;
import com.yy.mobile.ui.dialog.DialogLinkManagerProvider;
import com.yy.mobile.ui.utils.rest.base.IRouteManager;
import com.yy.mobile.ui.utils.rest.base.RouteManagerCore;
import com.yy.mobile.ui.webview.purewebview.PureWebviewCore;
import com.yy.mobile.ui.webview.purewebview.PureWebviewFactory;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.yyapi.YYServiceApi;
import com.yy.mobile.yyapi.YYServiceApiImpl;
import com.garvato.core.adposmintor.AdPosMonitorService;
import com.garvato.core.adposmonitor.AdPosMonitorImpl;
import com.garvato.core.alertmonitor.AlertMonitor;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthCoreImpl;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthService;
import com.garvato.core.anchortag.AnchorTagImpl;
import com.garvato.core.anchortag.IAnchorTag;
import com.garvato.core.artistname.ArtistNameCore;
import com.garvato.core.artistname.IArtistNameCore;
import com.garvato.core.auth.AccountStore;
import com.garvato.core.auth.AccountDbManager;
import com.garvato.core.auth.AuthCoreImpl;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.bind.BindCore;
import com.garvato.core.auth.bind.BindService;
import com.garvato.core.auth.verify.AuthVerifyCore;
import com.garvato.core.auth.verify.AuthVerifyService;
import com.garvato.core.basicgunview.DanmuConfigCoreImpl;
import com.garvato.core.basicgunview.DanmuConfigService;
import com.garvato.core.broadcast.GroupAllocCoreImpl;
import com.garvato.core.broadcast.IGroupAllocCore;
import com.garvato.core.broadcast.broadcase.BroadcastCaseCoreImpl;
import com.garvato.core.broadcast.broadcase.IBroadcastCaseCore;
import com.garvato.core.bundle.BundleCoreImpl;
import com.garvato.core.bundle.IBundleCore;
import com.garvato.core.camera.IVideoUploadClient;
import com.garvato.core.channel.channelartist.ChannelArtistCoreImpl;
import com.garvato.core.channel.channelartist.IChannelArtistCore;
import com.garvato.core.channel.channelout.ChannelOutCoreImpl;
import com.garvato.core.channel.channelout.IChannelOutCore;
import com.garvato.core.channel.devicelottery.DeviceLotteryCoreImpl;
import com.garvato.core.channel.devicelottery.IDeviceLotteryCore;
import com.garvato.core.channel.truthbrave.ITruthBraveCore;
import com.garvato.core.channel.truthbrave.TruthBraveCore;
import com.garvato.core.commonsubscribe.CommonSubscribeApi;
import com.garvato.core.commonsubscribe.CommonSubscribeImpl;
import com.garvato.core.community.DiscoveryCore;
import com.garvato.core.community.DiscoveryCoreApi;
import com.garvato.core.config.ConfigCore;
import com.garvato.core.config.ConfigService;
import com.garvato.core.db.DbManager;
import com.garvato.core.db.MobileLiveMusicCore;
import com.garvato.core.discovery.IDiscoveryCore;
import com.garvato.core.discoveryidol.DiscoveryIdolCore;
import com.garvato.core.discoveryidol.IDiscoveryIdolCore;
import com.garvato.core.dispensechannel.DispenseChannelCore;
import com.garvato.core.dispensechannel.IDispenseChannelCore;
import com.garvato.core.download.DownLoadCore;
import com.garvato.core.download.IDownLoadCore;
import com.garvato.core.dynamicload.datacollecter.DataCollecterManager;
import com.garvato.core.dynamicload.datacollecter.DownloaderSwitchReporter;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.EntServiceImpl;
import com.garvato.core.ent.v2.EntChannelCore;
import com.garvato.core.ent.v2.EntConfig;
import com.garvato.core.ent.v2.EntCoreManagerV2;
import com.garvato.core.ent.v2.ServiceCoreFactory;
import com.garvato.core.forebackground.ForeBackgroundCore;
import com.garvato.core.forebackground.ForeBackgroundApi;
import com.garvato.core.forebackground.SdkBackgroundApi;
import com.garvato.core.forebackground.SdkBackgroundCore;
import com.garvato.core.foundation.HttpDnsConfigCore;
import com.garvato.core.foundation.AppBasicsConfigCore;
import com.garvato.core.foundation.CommonConfigCore;
import com.garvato.core.foundation.CommonConcernCore;
import com.garvato.core.foundation.DirectSeedingRoomStatusCore;
import com.garvato.core.foundation.GameAssistConfig;
import com.garvato.core.foundation.GameAssistConfigCore;
import com.garvato.core.foundation.HttpDnsConfig;
import com.garvato.core.foundation.AppBasicsConfig;
import com.garvato.core.foundation.CommonConfig;
import com.garvato.core.foundation.CommonConcern;
import com.garvato.core.foundation.DirectSeedingRoomStatus;
import com.garvato.core.foundation.LocationService;
import com.garvato.core.foundation.ImLocationCoreImpl;
import com.garvato.core.foundation.StatusQuery;
import com.garvato.core.foundation.TinyVideoConfigCore;
import com.garvato.core.gallery.GalleryCoreImpl;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.httphostconfig.HttpHostConfigImpl;
import com.garvato.core.httphostconfig.IHttpHostConfigCore;
import com.garvato.core.im.ImBlackListCoreImpl;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.Im1v1MsgCore;
import com.garvato.core.im.Im1v1CoreImpl;
import com.garvato.core.im.ImDbManager;
import com.garvato.core.im.ImFriendCoreImpl;
import com.garvato.core.im.ImGroupCoreImpl;
import com.garvato.core.im.ImGroupMsgCore;
import com.garvato.core.im.ImGroupMsgCoreImpl;
import com.garvato.core.im.ImLoginCoreImpl;
import com.garvato.core.im.ImMsgCore;
import com.garvato.core.im.ImVoicePlayCoreImpl;
import com.garvato.core.im.MineMessageCore;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.live.LiveCore;
import com.garvato.core.live.LiveCoreImpl;
import com.garvato.core.live.LiveInfoCore;
import com.garvato.core.livemusic.MobileLiveMusicDbCore;
import com.garvato.core.livepush.LivePushCore;
import com.garvato.core.livepush.LivePushCoreImpl;
import com.garvato.core.logincheck.CurrentUidRequester;
import com.garvato.core.logincheck.UidRequestCore;
import com.garvato.core.logincheck.LoginDayRequester;
import com.garvato.core.logincheck.LoginDayCore;
import com.garvato.core.logupload.LogUploadCore;
import com.garvato.core.logupload.LogUploadCoreImpl;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterCore;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterDb;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterCore;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterDb;
import com.garvato.core.mobilelive.MobileLiveMusicList;
import com.garvato.core.mobilelive.IMobileLiveMusicCore;
import com.garvato.core.moment.MomentService;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.override.LegacyAccountUpdater;
import com.garvato.core.override.LegacyAccountUpdaterImpl;
import com.garvato.core.pcu.ITerminalAPPReportCore;
import com.garvato.core.pcu.TerminalAPPReportImpl;
import com.garvato.core.performancemonitor.FpsMonitorCore;
import com.garvato.core.performancemonitor.LooperMonitor;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.profile.ProfileCoreImpl;
import com.garvato.core.push.PushCore;
import com.garvato.core.push.PushCoreImpl;
import com.garvato.core.report.ReportCore;
import com.garvato.core.report.config.ReportConfigApi;
import com.garvato.core.report.config.ReportConfigCore;
import com.garvato.core.sdkadapt.SdkAdapter;
import com.garvato.core.search.SearchCore;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.sensitivewords.SensitiveWordsCoreImpl;
import com.garvato.core.setting.DontDisturbImpl;
import com.garvato.core.setting.SettingUserClient;
import com.garvato.core.setting.SettingClient;
import com.garvato.core.setting.SettingPlayerExtClient;
import com.garvato.core.setting.SettingCoreImpl;
import com.garvato.core.setting.SuggestImpl;
import com.garvato.core.share.ShareInfoCore;
import com.garvato.core.share.ShareInfoCoreImpl;
import com.garvato.core.share.ShareTargetCore;
import com.garvato.core.share.ShareTimestampListener;
import com.garvato.core.sharpgirl.ISharpGirlCore;
import com.garvato.core.sharpgirl.SharpGirlCore;
import com.garvato.core.sharpgirl.protocol.IRenQiRankCore;
import com.garvato.core.sharpgirl.protocol.Suite1931CoreImpl;
import com.garvato.core.shenqu.alertmonitor.AlertEventManager;
import com.garvato.core.social.SocialService;
import com.garvato.core.social.NearbyCore;
import com.garvato.core.splash.SplashCore;
import com.garvato.core.splash.SplashCoreImpl;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.HiidoStatisticCore;
import com.garvato.core.subscribe.SubscribeCore;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.tieba.ITieBaCore;
import com.garvato.core.tieba.TieBaCoreImpl;
import com.garvato.core.update.UpdateCoreImpl;
import com.garvato.core.updateversion.UpdateCheckCore;
import com.garvato.core.updateversion.UpdateCheckCoreImpl;
import com.garvato.core.uriprovider.UriProvider;
import com.garvato.core.uriprovider.UriProviderImpl;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserCoreImpl;
import com.garvato.core.user.UserDbCore;
import com.garvato.core.user.UserDbImpl;
import com.garvato.core.user.UserStateCore;
import com.garvato.core.user.UserInfoCore;
import com.garvato.core.userproduct.IUserProductCore;
import com.garvato.core.userproduct.UserProductCore;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.ClientNotifierImpl;
import com.garvato.core.utils.ConnectivityCoreImpl;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.verification.VerificationCore;
import com.garvato.core.yyhandler.SdkHandlerManager;

import downloader.DownloadManager;

/**
 * Sets up the app-wide cores. init() must run before any getCore() for the interfaces it
 * registers, and it must run before onTerminate(), whose calls expect those cores to exist.
 * The registry itself is CoreManager. This class's getImCore hides CoreManager.getImCore: this one
 * caches the core, that one asks the registry on each call.
 */
public class CoreLifecycle extends CoreManager {
	/**
	 * Cache for getLoginCheckCore. It is null until the first call, and it stays null if getCore
	 * returned null, so the next call asks again.
	 */
	private static com.garvato.core.logincheck.CurrentUidRequester loginCheckCore = null;
	/**
	 * Cache for getConnectivityCore, filled the same lazy way without locking. Two racing first
	 * calls may each call getCore, and the later write wins.
	 */
	private static IConnectivityCore connectivityCore = null;
	/**
	 * Cache for getImCore. Unlike the other two, it is only read and written while holding the
	 * CoreManager.class lock.
	 */
	private static com.garvato.core.im.ImLoginCore imCore = null;

	/** The cache folders of the rich-text media: filtered images and downloaded media. */
	private static final String IMAGE_FILTER_CACHE_DIR = "garvato" + java.io.File.separator + "imageFilter";
	/**
	 * With a "/" separator, as on Android, this is "garvato/media" and the one above is
	 * "garvato/imageFilter". Neither path starts with a separator, and both go to
	 * MediaCacheManager.init in init.
	 */
	private static final String MEDIA_CACHE_DIR = "garvato" + java.io.File.separator + "media";

	/**
	 * Holds no state. The branch never runs, because Boolean.FALSE unboxes to false, so it only
	 * leaves a reference to Hack in the class.
	 */
	public CoreLifecycle() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/** 自动登录 */
	public static void autoLogin() {
		((AuthCoreImpl) CoreManager.getCore(IAuthCore.class)).doAutoLogin();
	}

	/**
	 * Expects a Context before any core below is requested. Because every registration is guarded,
	 * a second call keeps the bindings of the first but still reruns the helper setup,
	 * SdkAdapter.init and the bridge puts.
	 */
	public static void init(final Context context) {
		// Stored first, because FileManagerImpl.init below reads CoreManager.context rather than
		// the parameter.
		CoreManager.context = context;
		// Each call to init sets a new AlertEventManager as the alert listener.
		AlertMonitor.setListener(new AlertEventManager());

		// The handler manager gets the context now. Its SDK handler is only set later, once
		// SdkAdapter.init has run.
		SdkHandlerManager.getInstance().setAppContext(context);

		MediaCacheManager.getInstance().init(IMAGE_FILTER_CACHE_DIR, MEDIA_CACHE_DIR);

		FileManagerImpl.getInstance().init(CoreManager.context);

		// Written after the file and media helpers are ready, just before the GUID factory and the
		// registrations start.
		MLogger.info("CoreManager", "--------------------------------CoreManager init--------------------------------");
		// The GUID factory is initialised before any core is registered or fetched.
		GuidFactory.getInstance().init();
		// The instance is dropped; the call is made only for what getInstance does on first use.
		DataCollecterManager.getInstance();
		// The reporter is the downloader's config (switch, uid, dev build); each init sets a new one.
		DownloadManager.getInstance().setListener(new DownloaderSwitchReporter());

		// Every guarded registration below follows this rule: it is made only when the interface
		// has no binding yet, so a binding set earlier, by another caller or by an earlier init,
		// is kept and never replaced.
		if (!CoreManager.isRegistered(ClientNotifier.class))
			CoreManager.registerCore(ClientNotifier.class, ClientNotifierImpl.class);

		// autoLogin needs this binding to be AuthCoreImpl. It casts the core, which would throw
		// ClassCastException if another class had been bound here first.
		if (!CoreManager.isRegistered(IAuthCore.class))
			CoreManager.registerCore(IAuthCore.class, AuthCoreImpl.class);
		// Read back lazily by getConnectivityCore, which caches the instance.
		if (!CoreManager.isRegistered(IConnectivityCore.class))
			CoreManager.registerCore(IConnectivityCore.class, ConnectivityCoreImpl.class);
		if (!CoreManager.isRegistered(CommonSubscribeApi.class))
			CoreManager.registerCore(CommonSubscribeApi.class, CommonSubscribeImpl.class);
		// The room's profile card core, which the out-of-build EntLiveCoreManager used to bind.
		if (!CoreManager.isRegistered(com.yy.mobile.ui.profile.uicore.ProfileComponent.class))
			CoreManager.registerCore(com.yy.mobile.ui.profile.uicore.ProfileComponent.class, com.yy.mobile.ui.profile.uicore.ProfileComponentImpl.class);
		// The room's private-chat core (unread count, current message), likewise bound there before.
		if (!CoreManager.isRegistered(com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore.class))
			CoreManager.registerCore(com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore.class, com.yy.mobile.ui.privatechat.uicore.PrivateChatCore.class);
		if (!CoreManager.isRegistered(LivePushCore.class))
			CoreManager.registerCore(LivePushCore.class, LivePushCoreImpl.class);
		if (!CoreManager.isRegistered(UserCore.class))
			CoreManager.registerCore(UserCore.class, UserCoreImpl.class);
		if (!CoreManager.isRegistered(ProfileCore.class))
			CoreManager.registerCore(ProfileCore.class, ProfileCoreImpl.class);
		if (!CoreManager.isRegistered(EntService.class))
			CoreManager.registerCore(EntService.class, EntServiceImpl.class);
		if (!CoreManager.isRegistered(EntConfig.class))
			CoreManager.registerCore(EntConfig.class, EntChannelCore.class);

		// LiveCoreImpl is bound to two interfaces, each with its own guard. Either one may keep an
		// earlier binding while the other takes LiveCoreImpl.
		if (!CoreManager.isRegistered(LiveCore.LiveService.class))
			CoreManager.registerCore(LiveCore.LiveService.class, LiveCoreImpl.class);
		if (!CoreManager.isRegistered(LiveInfoCore.class))
			CoreManager.registerCore(LiveInfoCore.class, LiveCoreImpl.class);
		if (!CoreManager.isRegistered(IAttentionFriendCore.class))
			CoreManager.registerCore(IAttentionFriendCore.class, SubscribeCore.class);
		if (!CoreManager.isRegistered(PureWebviewFactory.class))
			CoreManager.registerCore(PureWebviewFactory.class, PureWebviewCore.class);
		if (!CoreManager.isRegistered(UpdateCheckCore.class))
			CoreManager.registerCore(UpdateCheckCore.class, UpdateCheckCoreImpl.class);
		// This core is fetched twice in this class: eagerly near the end of init, and lazily by
		// getLoginCheckCore.
		if (!CoreManager.isRegistered(CurrentUidRequester.class))
			CoreManager.registerCore(CurrentUidRequester.class, UidRequestCore.class);

		if (!CoreManager.isRegistered(com.garvato.core.search.SearchView.class))
			CoreManager.registerCore(com.garvato.core.search.SearchView.class, SearchCore.class);

		if (!CoreManager.isRegistered(ISharpGirlCore.class))
			CoreManager.registerCore(ISharpGirlCore.class, SharpGirlCore.class);

		if (!CoreManager.isRegistered(SettingPlayerExtClient.class))
			CoreManager.registerCore(SettingPlayerExtClient.class, SuggestImpl.class);

		// queryUpdate is called on this core near the end of init, so every init starts an update
		// query.
		if (!CoreManager.isRegistered(com.garvato.core.update.IUpdateCore.class))
			CoreManager.registerCore(com.garvato.core.update.IUpdateCore.class, UpdateCoreImpl.class);
		if (!CoreManager.isRegistered(SettingClient.class))
			CoreManager.registerCore(SettingClient.class, SettingCoreImpl.class);

		// init calls init(context) on this core. The IMEI and MAC providers set up by init read
		// the device id and MAC through it on every query.
		if (!CoreManager.isRegistered(StatisticApi.class))
			CoreManager.registerCore(StatisticApi.class, HiidoStatisticCore.class);

		if (!CoreManager.isRegistered(SettingUserClient.class))
			CoreManager.registerCore(SettingUserClient.class, DontDisturbImpl.class);
		if (!CoreManager.isRegistered(PushCore.class))
			CoreManager.registerCore(PushCore.class, PushCoreImpl.class);

		// IM模块
		if (!CoreManager.isRegistered(IImFriendCore.class))
			CoreManager.registerCore(IImFriendCore.class, ImFriendCoreImpl.class);
		// ImChannelCore is served by ImFriendCoreDelegate, not ImFriendCoreImpl, so the two
		// friend-related interfaces have separate bindings.
		if (!CoreManager.isRegistered(com.garvato.core.im.ImChannelCore.class))
			CoreManager.registerCore(com.garvato.core.im.ImChannelCore.class, com.garvato.core.im.ImFriendCoreDelegate.class);
		if (!CoreManager.isRegistered(IImGroupCore.class))
			CoreManager.registerCore(IImGroupCore.class, ImGroupCoreImpl.class);
		if (!CoreManager.isRegistered(MineMsgCore.class))
			CoreManager.registerCore(MineMsgCore.class, MineMessageCore.class);
		// getImCore fetches and caches this core under the CoreManager.class lock.
		if (!CoreManager.isRegistered(com.garvato.core.im.ImLoginCore.class))
			CoreManager.registerCore(com.garvato.core.im.ImLoginCore.class, ImLoginCoreImpl.class);

		if (!CoreManager.isRegistered(Im1v1MsgCore.class))
			CoreManager.registerCore(Im1v1MsgCore.class, Im1v1CoreImpl.class);

		// Unlike the guarded lines around it, this binding goes through registerDefault with no
		// isRegistered check. The same holds for the route, dialog-link, revenue, channel and
		// media bindings further down.
		CoreManager.registerDefault(com.garvato.core.im.ImVoicePlayCore.class, ImVoicePlayCoreImpl.class);

		if (!CoreManager.isRegistered(ImGroupMsgCore.class))
			CoreManager.registerCore(ImGroupMsgCore.class, ImGroupMsgCoreImpl.class);

		if (!CoreManager.isRegistered(LoginDayRequester.class))
			CoreManager.registerCore(LoginDayRequester.class, LoginDayCore.class);

		if (!CoreManager.isRegistered(LegacyAccountUpdater.class))
			CoreManager.registerCore(LegacyAccountUpdater.class, LegacyAccountUpdaterImpl.class);

		// onTerminate calls cancelChecks on this core.
		if (!CoreManager.isRegistered(IBundleCore.class))
			CoreManager.registerCore(IBundleCore.class, BundleCoreImpl.class);
		// startAppStatistic is called on this core at the end of init, and endAppStatistic in
		// onTerminate.
		if (!CoreManager.isRegistered(ITerminalAPPReportCore.class))
			CoreManager.registerCore(ITerminalAPPReportCore.class, TerminalAPPReportImpl.class);

		if (!CoreManager.isRegistered(IRenQiRankCore.class))
			CoreManager.registerCore(IRenQiRankCore.class, Suite1931CoreImpl.class);
		if (!CoreManager.isRegistered(IAnchorTag.class))
			CoreManager.registerCore(IAnchorTag.class, AnchorTagImpl.class);

		// LogUploadCore is the first core fetched after the SDK bridges are set, and onTerminate
		// calls cancelUpload on it.
		if (!CoreManager.isRegistered(LogUploadCore.class))
			CoreManager.registerCore(LogUploadCore.class, LogUploadCoreImpl.class);

		if (!CoreManager.isRegistered(IMessageNotifyCenterCore.class))
			CoreManager.registerCore(IMessageNotifyCenterCore.class, MessageNotifyCenterCore.class);

		if (!CoreManager.isRegistered(ISensitiveWordsCore.class))
			CoreManager.registerCore(ISensitiveWordsCore.class, SensitiveWordsCoreImpl.class);

		if (!CoreManager.isRegistered(IDeviceLotteryCore.class))
			CoreManager.registerCore(IDeviceLotteryCore.class, DeviceLotteryCoreImpl.class);

		if (!CoreManager.isRegistered(IGalleryCore.class))
			CoreManager.registerCore(IGalleryCore.class, GalleryCoreImpl.class);
		if (!CoreManager.isRegistered(com.garvato.core.gallery.IPhotoWatchCore.class))
			CoreManager.registerCore(com.garvato.core.gallery.IPhotoWatchCore.class, com.garvato.core.gallery.PhotoWatchCountCore.class);

		if (!CoreManager.isRegistered(SplashCore.class))
			CoreManager.registerCore(SplashCore.class, SplashCoreImpl.class);

		if (!CoreManager.isRegistered(IDownLoadCore.class))
			CoreManager.registerCore(IDownLoadCore.class, DownLoadCore.class);

		if (!CoreManager.isRegistered(com.garvato.core.verification.IVerificationCore.class))
			CoreManager.registerCore(com.garvato.core.verification.IVerificationCore.class, VerificationCore.class);

		if (!CoreManager.isRegistered(IArtistNameCore.class))
			CoreManager.registerCore(IArtistNameCore.class, ArtistNameCore.class);

		if (!CoreManager.isRegistered(AccountStore.class))
			CoreManager.registerCore(AccountStore.class, AccountDbManager.class);

		if(!CoreManager.isRegistered(ImMsgCore.class)){
			CoreManager.registerCore(ImMsgCore.class, ImDbManager.class);
		}

		if(!CoreManager.isRegistered(IMessageNotifyCenterDb.class)){
			CoreManager.registerCore(IMessageNotifyCenterDb.class, MessageNotifyCenterDb.class);
		}
		if(!CoreManager.isRegistered(UserDbCore.class)){
			CoreManager.registerCore(UserDbCore.class, UserDbImpl.class);
		}
		// DiscoveryCore serves both DiscoveryCoreApi and IDiscoveryCore. Each interface is
		// checked on its own.
		if(!CoreManager.isRegistered(DiscoveryCoreApi.class)) {
			CoreManager.registerCore(DiscoveryCoreApi.class, DiscoveryCore.class);
		}

		if(!CoreManager.isRegistered(IDiscoveryCore.class)){
			CoreManager.registerCore(IDiscoveryCore.class, DiscoveryCore.class);
		}

		if(!CoreManager.isRegistered(ITieBaCore.class)){
			CoreManager.registerCore(ITieBaCore.class, TieBaCoreImpl.class);
		}
		if(!CoreManager.isRegistered(UserStateCore.class)){
			CoreManager.registerCore(UserStateCore.class, UserInfoCore.class);
		}
		if(!CoreManager.isRegistered(IDiscoveryIdolCore.class)){
			CoreManager.registerCore(IDiscoveryIdolCore.class, DiscoveryIdolCore.class);
		}
		if(!CoreManager.isRegistered(IChannelArtistCore.class)){
			CoreManager.registerCore(IChannelArtistCore.class, ChannelArtistCoreImpl.class);
		}
		if(!CoreManager.isRegistered(com.garvato.core.report.ReportApi.class)){
			CoreManager.registerCore(com.garvato.core.report.ReportApi.class, ReportCore.class);
		}
		if (!CoreManager.isRegistered(IDispenseChannelCore.class))
			CoreManager.registerCore(IDispenseChannelCore.class, DispenseChannelCore.class);
		if (!CoreManager.isRegistered(AuthVerifyService.class))
			CoreManager.registerCore(AuthVerifyService.class, AuthVerifyCore.class);
		if (!CoreManager.isRegistered(ITruthBraveCore.class))
			CoreManager.registerCore(ITruthBraveCore.class, TruthBraveCore.class);
		if (!CoreManager.isRegistered(IGroupAllocCore.class))
			CoreManager.registerCore(IGroupAllocCore.class, GroupAllocCoreImpl.class);

		if(!CoreManager.isRegistered(IBroadcastCaseCore.class)) {
			CoreManager.registerCore(IBroadcastCaseCore.class, BroadcastCaseCoreImpl.class);
		}
		if (!CoreManager.isRegistered(UriProvider.class)) {
			CoreManager.registerCore(UriProvider.class, UriProviderImpl.class);
		}
		if (!CoreManager.isRegistered(MomentService.class)) {
			CoreManager.registerCore(MomentService.class, MomentCore.class);
		}
		if (!CoreManager.isRegistered(LocationService.class)) {
			CoreManager.registerCore(LocationService.class, ImLocationCoreImpl.class);
		}
		if (!CoreManager.isRegistered(SocialService.class)) {
			CoreManager.registerCore(SocialService.class, NearbyCore.class);
		}
		if (!CoreManager.isRegistered(ShareTimestampListener.class)) {
			CoreManager.registerCore(ShareTimestampListener.class, ShareTargetCore.class);
		}
		if (!CoreManager.isRegistered(BindService.class)) {
			CoreManager.registerCore(BindService.class, BindCore.class);
		}
		if (!CoreManager.isRegistered(ShareInfoCore.class)) {
			CoreManager.registerCore(ShareInfoCore.class, ShareInfoCoreImpl.class);
		}
		// AdPosMonitorService, like IGroupAllocCore, ShareInfoCore, AnchorLunMaiAuthService and
		// SdkBackgroundApi, is also fetched at the end of init with its result dropped.
		if (!CoreManager.isRegistered(AdPosMonitorService.class)) {
			CoreManager.registerCore(AdPosMonitorService.class, AdPosMonitorImpl.class);
		}
		if (!CoreManager.isRegistered(AnchorLunMaiAuthService.class)) {
			CoreManager.registerCore(AnchorLunMaiAuthService.class, AnchorLunMaiAuthCoreImpl.class);
		}
		if (!CoreManager.isRegistered(ForeBackgroundApi.class)) {
			CoreManager.registerCore(ForeBackgroundApi.class, ForeBackgroundCore.class);
		}
		if (!CoreManager.isRegistered(SdkBackgroundApi.class)) {
			CoreManager.registerCore(SdkBackgroundApi.class, SdkBackgroundCore.class);
		}
		if (!CoreManager.isRegistered(DanmuConfigService.class)) {
			CoreManager.registerCore(DanmuConfigService.class, DanmuConfigCoreImpl.class);
		}
		// MobileLiveMusicList is backed by MobileLiveMusicDbCore. IMobileLiveMusicCore further
		// down is backed by MobileLiveMusicCore from the db package, in a separate binding.
		if (!CoreManager.isRegistered(MobileLiveMusicList.class)) {
			CoreManager.registerCore(MobileLiveMusicList.class, MobileLiveMusicDbCore.class);
		}
		if (!CoreManager.isRegistered(com.garvato.core.BlackList.BlackListService.class)) {
			CoreManager.registerCore(com.garvato.core.BlackList.BlackListService.class, ImBlackListCoreImpl.class);
		}
		if (!CoreManager.isRegistered(AppBasicsConfig.class)) {
			CoreManager.registerCore(AppBasicsConfig.class, AppBasicsConfigCore.class);
		}
		if (!CoreManager.isRegistered(DirectSeedingRoomStatus.class)) {
			CoreManager.registerCore(DirectSeedingRoomStatus.class, DirectSeedingRoomStatusCore.class);
		}
		if (!CoreManager.isRegistered(HttpDnsConfig.class)) {
			CoreManager.registerCore(HttpDnsConfig.class, HttpDnsConfigCore.class);
		}

		if (!CoreManager.isRegistered(ConfigService.class)) {
			CoreManager.registerCore(ConfigService.class, ConfigCore.class);
		}
		if (!CoreManager.isRegistered(IUserProductCore.class)) {
			CoreManager.registerCore(IUserProductCore.class, UserProductCore.class);
		}
		if (!CoreManager.isRegistered(IMobileLiveMusicCore.class)) {
			CoreManager.registerCore(IMobileLiveMusicCore.class, MobileLiveMusicCore.class);
		}
		// The route and dialog-link managers use registerDefault. DialogLinkManagerProvider is
		// among the cores fetched at the end of init.
		CoreManager.registerDefault(IRouteManager.class, RouteManagerCore.class);
		CoreManager.registerDefault(DialogLinkManagerProvider.class, DialogLinkManagerCore.class);
		if (!CoreManager.isRegistered(CommonConfig.class)) {
			CoreManager.registerCore(CommonConfig.class, CommonConfigCore.class);
		}
		if (!CoreManager.isRegistered(CommonConcern.class)) {
			CoreManager.registerCore(CommonConcern.class, CommonConcernCore.class);
		}
		// StatusQuery is served by TinyVideoConfigCore and is fetched eagerly at the end of init.
		if (!CoreManager.isRegistered(StatusQuery.class)) {
			CoreManager.registerCore(StatusQuery.class, TinyVideoConfigCore.class);
		}
		if (!CoreManager.isRegistered(GameAssistConfig.class)) {
			CoreManager.registerCore(GameAssistConfig.class, GameAssistConfigCore.class);
		}
		if (!CoreManager.isRegistered(com.garvato.core.fpsstat.IFpsStatCore.class)) {
			CoreManager.registerCore(com.garvato.core.fpsstat.IFpsStatCore.class, FpsMonitorCore.class);
		}
		if (!CoreManager.isRegistered(IHttpHostConfigCore.class)) {
			CoreManager.registerCore(IHttpHostConfigCore.class, HttpHostConfigImpl.class);
		}
		if (!CoreManager.isRegistered(IChannelOutCore.class)) {
			CoreManager.registerCore(IChannelOutCore.class, ChannelOutCoreImpl.class);
		}
		if (!CoreManager.isRegistered(ReportConfigApi.class)) {
			CoreManager.registerCore(ReportConfigApi.class, ReportConfigCore.class);
		}
		if (!CoreManager.isRegistered(com.garvato.core.interact.IInteractService.class)) {
			CoreManager.registerCore(com.garvato.core.interact.IInteractService.class, com.garvato.core.interact.InteractService.class);
		}
		if (!CoreManager.isRegistered(com.garvato.core.opensdklogin.IOpenSdkLogin.class)) {
			CoreManager.registerCore(com.garvato.core.opensdklogin.IOpenSdkLogin.class, com.garvato.core.opensdklogin.OpenSdkLoginCore.class);
		}
		if (!CoreManager.isRegistered(com.garvato.core.turnchair.ITurnChairCore.class)) {
			CoreManager.registerCore(com.garvato.core.turnchair.ITurnChairCore.class, com.garvato.core.turnchair.TurnChairCore.class);
		}
		// The revenue cores (gift, noble, flower, true love, pay, red packet, rank and task cores),
		// whose first registration, EntLiveCoreManager, stays out of the build.
		CoreManager.registerDefault(com.garvato.core.gift.IGiftCore.class, com.garvato.core.gift.GiftCoreImpl.class);
		CoreManager.registerDefault(com.garvato.core.noble.NobleService.class, com.garvato.core.noble.NobleCore.class);
		// HanhuaCore is bound to itself: the same class is both the lookup key and the
		// implementation.
		CoreManager.registerDefault(com.garvato.core.noble.HanhuaCore.class, com.garvato.core.noble.HanhuaCore.class);
		CoreManager.registerDefault(com.garvato.core.flower.FlowerService.class, com.garvato.core.flower.FlowerCore.class);
		CoreManager.registerDefault(com.garvato.core.truelove.TrueLoveService.class, com.garvato.core.truelove.TrueLoveImpl.class);
		CoreManager.registerDefault(com.garvato.core.pay.IPayCore.class, com.garvato.core.pay.PayCoreImpl.class);
		CoreManager.registerDefault(com.garvato.core.redpacket.RedPacketCore.class, com.garvato.core.redpacket.RedPacketCoreImpl.class);
		CoreManager.registerDefault(com.garvato.core.cavalier.ICavalierManager.class, com.garvato.core.cavalier.CavalierTaskManager.class);
		CoreManager.registerDefault(com.garvato.core.cavalier.IComboTaskManager.class, com.garvato.core.cavalier.ComsumeTaskCore.class);
		CoreManager.registerDefault(com.garvato.core.signin.SignInCore.class, com.garvato.core.signin.SignInCoreImpl.class);
		CoreManager.registerDefault(com.garvato.core.business.BusinessService.class, com.garvato.core.business.BusinessCore.class);
		CoreManager.registerDefault(com.yy.mobile.ui.weekstar.core.WeekStarCore.class, com.yy.mobile.ui.weekstar.core.WeekStarCoreImpl.class);
		CoreManager.registerDefault(com.yy.mobile.ui.likelamp.core.LikeLampClient.class, com.yy.mobile.ui.likelamp.core.LikeLampCore.class);
		CoreManager.registerDefault(com.yy.mobile.ui.actmedal.core.ActMedalCore.class, com.yy.mobile.ui.actmedal.core.ActMedalCoreImpl.class);
		CoreManager.registerDefault(com.yy.mobile.ui.richtop.core.RichTopCore.class, com.yy.mobile.ui.richtop.core.RichTopCoreImpl.class);
		CoreManager.registerDefault(com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardCore.class, com.yy.mobile.ui.anchorInfoCard.uicore.AnchorInfoCardCore.class);
		CoreManager.registerDefault(com.yy.mobile.ui.firstrecharge.core.IFirstRechargeCore.class, com.yy.mobile.ui.firstrecharge.core.FirstRechargeCore.class);
		CoreManager.registerDefault(com.yy.mobile.ui.gift.core.GiftIconCoreApi.class, com.yy.mobile.ui.gift.core.GiftIconCore.class);
		CoreManager.registerDefault(com.garvato.core.advertisement.IAdvertisement.class, com.garvato.core.advertisement.AdvertisementCore.class);
		// The channel core and the room cores that EntLiveCoreManager binds, as it binds them,
		// while that class stays out of the build.
		CoreManager.registerDefault(com.garvato.core.basechannel.ChannelController.class, com.garvato.core.basechannel.ChannelLinkCore.class);
		CoreManager.registerDefault(com.garvato.core.artist.IArtistCore.class, com.garvato.core.artist.ArtistCore.class);
		CoreManager.registerDefault(com.garvato.core.channel.revenue.ChannelRevenueManager.class, com.garvato.core.channel.revenue.ChannelRevenueCore.class);
		CoreManager.registerDefault(com.garvato.core.ent.EntGiftService.class, com.garvato.core.ent.EntGiftServiceImpl.class);
		// The media core: MediaCoreImpl answers both the media core and the media
		// control, as one instance.
		CoreManager.registerDefault(com.garvato.core.media.MediaCore.class, com.garvato.core.media.MediaCoreImpl.class);
		CoreManager.registerDefault(com.garvato.core.media.MediaControl.class, com.garvato.core.media.MediaCoreImpl.class);
		// The channel video report that the media core fills from the stream events.
		CoreManager.registerDefault(com.garvato.core.pcu.ITerminalChannelReportCore.class, com.garvato.core.pcu.TerminalChannelReportImpl.class);
		// Marks the end of all bindings in the boot-step log. Every binding above is in place
		// before any getCore call from here on.
		RapidBootLoggers.bootStepLogger.mark("CoreFactory.registerCoreClass");

		// The timer brackets only SdkAdapter.init, so its cost is logged apart from the
		// registrations.
		RapidBootLoggers.timeCostLogger.begin("SdkAdapter initSdk");
		SdkAdapter.init(context);
		RapidBootLoggers.timeCostLogger.end("SdkAdapter initSdk");

		// Each init puts a new bridge object for every API. The YYServiceApi bridge goes in before
		// the eleven live bridges below.
		CoreApiManager.getInstance().putApi(YYServiceApi.class, new YYServiceApiImpl());
		// The live plug-in's bridges: each API the live code asks CoreApiManager for, served by the app.
		CoreApiManager.getInstance().putApi(com.yy.mobile.liveapi.LiveChannelApi.class, new com.yy.mobile.yyapi.ChannelLinkApiImpl());
		CoreApiManager.getInstance().putApi(com.yy.mobile.liveapi.LiveComponentApi.class, new com.yy.mobile.yyapi.ComponentLinkApiImpl());
		CoreApiManager.getInstance().putApi(com.yy.mobile.liveapi.gift.IGiftServiceApi.class, new com.yy.mobile.yyapi.GiftLinkApiImpl());
		CoreApiManager.getInstance().putApi(com.yy.mobile.liveapi.http.LiveHttpApi.class, new com.yy.mobile.yyapi.HttpLinkApiImpl());
		CoreApiManager.getInstance().putApi(com.yy.mobile.liveapi.BasicComponentApi.class, new com.yy.mobile.yyapi.LiveTemplateConfigApiImpl());
		CoreApiManager.getInstance().putApi(com.yy.mobile.liveapi.LiveSessionApi.class, new com.yy.mobile.yyapi.MediaLinkApiImpl());
		CoreApiManager.getInstance().putApi(com.yy.mobile.liveapi.mic.MicApi.class, new com.yy.mobile.yyapi.MicLinkApiImpl());
		CoreApiManager.getInstance().putApi(com.yy.mobile.liveapi.activity.RechargeActivityApi.class, new com.yy.mobile.yyapi.NavigationLinkApiImpl());
		CoreApiManager.getInstance().putApi(com.yy.mobile.liveapi.noble.NobleApi.class, new com.yy.mobile.yyapi.NobleLinkApiImpl());
		CoreApiManager.getInstance().putApi(com.yy.mobile.liveapi.user.UserDialogApi.class, new com.yy.mobile.yyapi.PersonalInfoLinkApiImpl());
		CoreApiManager.getInstance().putApi(com.yy.mobile.liveapi.revenue.RevenueApi.class, new com.yy.mobile.yyapi.RevenueLinkApiImpl());

		// Reads SdkAdapter's listener only now, after SdkAdapter.init, and hands it to the handler
		// manager that got the context at the start.
		SdkHandlerManager.getInstance().setSdkHandler(SdkAdapter.getListener());

		// These fetches drop their results; they matter only for what getCore does on a first
		// request, and they run after every binding is in place. The unqualified getCore is the
		// one inherited from CoreManager.
		getCore(LogUploadCore.class);
		CoreManager.getCore(UpdateCheckCore.class);
		CoreManager.getCore(CurrentUidRequester.class);
		CoreManager.getCore(UriProvider.class);

		// Hands EntCoreManagerV2 a class, not an instance, as its factory.
		EntCoreManagerV2.getInstance().setFactory(ServiceCoreFactory.class);

		// initEnv reaches the Env instance once on its own; only then is init called on it in the
		// next step.
		initEnv();

		Env.getEnvInstance().init();

		// 初始化统计
		CoreManager.getCore(StatisticApi.class).init(context);

		// The providers set here and just below only answer through StatisticApi when queried, and
		// that core's init has already run above.
		initImeiProvider(context);

		initMacProvider(context);

		// Starts an update query on each init, once SdkAdapter, Env and statistics are set up.
		getCore(com.garvato.core.update.IUpdateCore.class).queryUpdate();
		// As with the earlier fetches, the results are dropped; only the calls themselves matter.
		CoreManager.getCore(AdPosMonitorService.class);
		CoreManager.getCore(IGroupAllocCore.class);
		CoreManager.getCore(ShareInfoCore.class);
		CoreManager.getCore(AnchorLunMaiAuthService.class);
		CoreManager.getCore(SdkBackgroundApi.class);
		// The only eager fetch here whose core gets a call. App statistics start now and end in
		// onTerminate.
		CoreManager.getCore(ITerminalAPPReportCore.class).startAppStatistic();
		CoreManager.getCore(DialogLinkManagerProvider.class);
		CoreManager.getCore(StatusQuery.class);
		// IChannelOutCore and GameAssistConfig, both bound with guards, are the last cores fetched
		// eagerly.
		CoreManager.getCore(IChannelOutCore.class);
		CoreManager.getCore(GameAssistConfig.class);

	}

	/**
	 * Makes the app's Env the instance that BaseEnv.getInstance() hands out, before it is used.
	 */
	private static void initEnv() {
		// The returned Env is dropped; only this first reach for it matters here.
		Env.getEnvInstance();
	}

	/**
	 * 设置IMEI的获取方式
	 * @param appContext
	 */
	public static void initImeiProvider(final Context appContext) {
		// The anonymous provider ignores the context it is passed and always uses the captured
		// appContext. It looks up StatisticApi again on every query.
		PhoneInfoUtil.setTelephonyApi(new PhoneInfoUtil.ImeiProvider() {
			{
				// Never runs, because Boolean.FALSE unboxes to false. This instance initialiser
				// only refers to Hack.
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public String getImei(Context context) {
				// Returns whatever StatisticApi.getDeviceId gives for appContext, null included;
				// nothing is cached.
				return CoreManager
						.getCore(StatisticApi.class)
						.getDeviceId(appContext);
			}
		});
	}

	/**
	 * Same shape as initImeiProvider: the MAC provider answers through StatisticApi with the
	 * captured appContext and ignores its own argument.
	 */
	public static void initMacProvider(final Context appContext) {
		NetworkUtils.setMacProvider(new NetworkUtils.MacProvider() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public String getMac(Context context) {
				return CoreManager.getCore(StatisticApi.class).getMac(appContext);
			}
		});
	}

	/**
	 * Runs after init, since the cores it calls are bound there. All steps share one try, so the
	 * first exception skips every later step and is only logged at debug level.
	 */
	public static void onTerminate() {
		try {
			// SdkAdapter is stopped first, before the uploads and bundle checks are cancelled.
			SdkAdapter.deInit();
			getCore(LogUploadCore.class).cancelUpload();
			getCore(IBundleCore.class).cancelChecks();

			// init binds no core for IVideoUploadClient, so this lookup may return null and is
			// checked. The other fetches are not checked, and a null there would throw and end the
			// try.
			IVideoUploadClient videoUploadClient = getCore(IVideoUploadClient.class);
			if (videoUploadClient != null) {
				videoUploadClient.cancelUploads();
			}
			// Ends the statistic started at the end of init.
			getCore(ITerminalAPPReportCore.class).endAppStatistic();

			//应用退出时停止监听外部存储变化
			AppConfig.getInstance().stopWatchingExternalStorage();

			// HTTP is shut down before the databases are closed and the log is flushed.
			HttpManager.getInstance().deInit();

			DbManager.closeAllDbs();
			MLogger.debug("zs", "zs---IProtoMgr.instance().deInit()--onTerminate()");
			// Flushed after the debug line above, so that line reaches the log before SmartDns and
			// the looper monitor stop.
			MLogger.flush();

			SmartDns.release();
			LooperMonitor.stop();
			// The last step: CommonPrefs is left with a null listener.
			CommonPrefs.getInstance().setListener(null);
		} catch (Exception e) {
			MLogger.debug("zs", "onTerminate()", e);
		}
	}

	/**
	 * Lighter than onTerminate: it only logs and stops SdkAdapter, leaving uploads, HTTP,
	 * databases and the log buffer as they are.
	 */
	public static void onForceUpdate() {
		MLogger.info("CoreManager", "OnForceUpdate");
		SdkAdapter.deInit();
	}

	/**
	 * Stops the Logger before SdkAdapter, the reverse of onTerminate, where the adapter stops
	 * first and the log is only flushed. The debug line it writes has the same text as
	 * onTerminate's.
	 */
	public static void shutdown() {
		MLogger.debug("zs", "zs---IProtoMgr.instance().deInit()--onTerminate()");
		Logger.onTerminate();
		SdkAdapter.deInit();
	}

	/**
	 * Fetches CurrentUidRequester from CoreManager on the first call, and answers from the cache
	 * after that.
	 */
	public static CurrentUidRequester getLoginCheckCore() {
		if (loginCheckCore == null) {
			loginCheckCore = CoreManager.getCore(CurrentUidRequester.class);
		}
		return loginCheckCore;
	}

	/**
	 * The same lazy cache as getLoginCheckCore, here for the IConnectivityCore bound in init.
	 */
	public static IConnectivityCore getConnectivityCore() {
		if (connectivityCore == null) {
			connectivityCore = CoreManager.getCore(IConnectivityCore.class);
		}
		return connectivityCore;
	}

	/**
	 * Unlike the other two getters, this one is synchronized. Concurrent first calls therefore
	 * fetch the ImLoginCore only once. It holds the registry's own lock (the one getCore takes), so
	 * a core created under that lock may call it without the two waiting on each other.
	 */
	public static com.garvato.core.im.ImLoginCore getImCore() {
		synchronized (CoreManager.class) {
			// A null result leaves the field null, so the next call asks the registry again.
			if (imCore == null)
				imCore = CoreManager.getCore(com.garvato.core.im.ImLoginCore.class);

			return imCore;
		}
	}

}
