/*
 * Holds the app's endpoint and config addresses as public static String fields that callers read
 * directly, and switches them between environments. Each non-final field starts with a default
 * value. init(env) then runs one of initDevUri, initProductUri or initTestUri, and each of these
 * overwrites only the fields it lists, leaving every other field as it was. initTestUri first runs
 * initDevUri and then overrides part of that result, so the test set is the dev set plus its own
 * changes. After the environment step, init copies AppIdConfigUrl and SwitchInfoUrl into the two
 * channel-config fields, which would otherwise keep the values they copied at class load.
 */
package com.garvato.core;

import com.dodola.rocoo.Hack;

/**
 * All members are static, so the fields act as one process-wide table shared by every reader.
 * Nothing here synchronizes the writes or marks the fields volatile. Another thread is therefore
 * only guaranteed to see init's values if something else orders the two, such as running init
 * before that thread starts.
 */
public class UrlConfig {
    /**
     * These five final constants are the only fields that no init method can reassign, so they
     * keep the same value in every environment. MyIncomeMoneyUrl ends with an empty uid=
     * parameter, so a caller finishes it by appending the id text directly.
     */
    public static final String MobileLotteryUrl = "http://m.app.example/act/lottery/mobileLottery2.html";
    public static final String MyIncomeMoneyUrl = "http://m.app.example/earn/myIncome/money.html?uid=";
    public static final String StatBGifUrl = "http://dataaq.app.example/b.gif";
    public static final String StatCGifUrl = "http://dataaq.app.example/c.gif";
    public static final String StatFGifUrl = "http://dataaq.app.example/f.gif";
    /**
     * From here on the fields are mutable. Their initializers are the values seen before init
     * runs, and also the values kept when init gets an environment it does not match. Most of
     * these defaults equal what initProductUri assigns, but not all; YouLikeUrl and LogReportUrl
     * differ, for example.
     */
    public static String EntLiveListUrl = "http://data.3g.app.example/recommend/entLiveList";
    /**
     * All three environment methods reassign this field. In the test path the dev value is written
     * first and then replaced by initTestUri's own value.
     */
    public static String IndexInfoListUrl = "http://d.3g.app.example/index/v4/infoList";
    public static String BannerListUrl = "http://data.3g.app.example/index/bannerList";
    public static String ModuleListUrl = "http://data.3g.app.example/index/moduleList";
    public static String NavInfoListUrl = "http://data.3g.app.example/nav/v3/infoList";
    public static String LiveListUrl = "http://data.3g.app.example/data/liveList";
    public static String MobLiveListUrl = "http://data.3g.app.example/moblive/data/liveList";
    public static String HypertextListUrl = "http://data.3g.app.example/index/hypertextList";
    public static String NavTabsUrl = "http://data.3g.app.example/nav/tabs";
    public static String LiveNoticeUrl = "http://data.3g.app.example/user/v4/liveNotice";
    public static String LiveAnchorUrl = "http://data.3g.app.example/channel/liveAnchor";
    /**
     * Dev points this at a numeric host with a port, and initTestUri does not override it. The
     * test environment therefore uses the dev update address; only initProductUri puts back the
     * default.
     */
    public static String UpdateUrl = "http://updateplf.app.example";
    public static String DeclareNoticeUrl = "http://3g.app.example/notice/declare.html";
    public static String HdLogoUrl = "https://uphdlogos.app.example/hdlogo";
    public static String ClientReportUrl = "http://clientreport.app.example/v1";
    /**
     * The {1} and {2} tokens are literal braces, not String.format specifiers, so a caller must
     * replace them by text substitution. Only initDevUri reassigns this field, and the test path
     * inherits it through initDevUri. initProductUri does not touch it, so after a dev or test
     * call the field keeps the dev value.
     */
    public static String ShareUserGroupUrl = "http://clips.3g.app.example/share/u/{1}/g/{2}";
    public static String ShareDetailUrl = "http://www.app.example/share/d/{1}";
    /**
     * Uses the same single {1} token style as the field two lines above. It likewise has a single
     * reassignment, in initDevUri, and none in initProductUri.
     */
    public static String UgcTopicUrl = "http://clips.3g.app.example/ugc/topic/{1}";
    public static String PhoneClientReportUrl = "http://report.m.app.example/entPhoneClientReport.action";
    /**
     * Only initTestUri reassigns this. Dev keeps this default, and initProductUri does not reset
     * it after a test call.
     */
    public static String DataCollectUrl = "http://q.m.app.example/datasource_web/collect.action";
    public static String MobileLiveUserUrl = "http://m.app.example/live/u";
    public static String MoodIndexUrl = "http://m.vip.app.example/mood/index";
    public static String DreamMessageOperateUrl = "http://www.show.example/dream/web/messageOperate.action";
    public static String FlowpackStatusUrl = "http://plugin.3g.app.example/flowpackV2/getIndividualStatus";
    public static String FlowpackUnicomUrl = "http://plugin.3g.app.example/flowpackV2/unicom/index";
    /**
     * The two %s specifiers are String.format placeholders, filled in order by the first and
     * second arguments. With too few arguments, String.format throws
     * MissingFormatArgumentException. No init method reassigns this field.
     */
    public static String IapListUrl = "http://iap.proxy.app.example/iap_list.php?app_id=%s&v=%s";
    public static String BbsMobileUrl = "http://bbs.show.app.example/mobile_m.php";
    public static String DreamMessageNumUrl = "http://show.app.example/dream/mobile/messageNum.action";
    public static String DreamVideosByIdUrl = "http://www.show.example/dream/web/getVideosById.action";
    public static String DreamBatchLovesUrl = "http://www.show.example/dream/web/batchLoves.action";
    public static String DreamLoveIncUrl = "http://www.show.example/dream/web/loveIncV2.action";
    public static String DreamGetLoveUrl = "http://www.show.example/dream/web/getLoveV2.action";
    public static String NobleIndexUrl = "http://m.app.example/ents/noble/nobleIndex.action";
    public static String NobleChannelUrl = "http://m.app.example/ents/noble/channelNobel.action";
    public static String NobleReIndexUrl = "http://m.app.example/ents/noble/renobleIndex.action";
    /**
     * CHANNEL_NAME_CONFIG copies this value once at class load and again at the end of init.
     * Assigning this field anywhere else does not change that copy.
     */
    public static String AppIdConfigUrl = "https://res.3g.static.example/config/m/android/appid.json";
    public static String GuessConfigUrl = "http://res0.3g.static.example/config/m/android/act/guess_201412.json";
    public static String HomeUrl = "http://3g.app.example";
    public static String SwitchOtherInfoUrl = "http://data.3g.app.example/switch/info?typeKey=other";
    /**
     * CHANNEL_LOGO_CONFIG copies this in the same way. SwitchOtherInfoUrl and MobliveSwitchInfoUrl
     * are separate fields with their own query strings, so moving this one to another host leaves
     * them unchanged. Each init method sets them separately: SwitchOtherInfoUrl in dev and
     * product, MobliveSwitchInfoUrl only in test.
     */
    public static String SwitchInfoUrl = "http://data.3g.app.example/switch/info";
    public static String BundleInfoUrl = "http://data.3g.app.example/bundle/info";
    public static String SplashInfoUrl = "http://data.3g.app.example/splash/info";
    public static String SearchHotUrl = "http://data.3g.app.example/search/hot";
    public static String SearchTabUrl = "http://data.3g.app.example/search/tab";
    public static String SearchRecommendUrl = "http://data.3g.app.example/search/recommend";
    public static String SearchRecommendV2Url = "http://data.3g.app.example/search/v2/recommend";
    /**
     * The trailing question mark stays in every environment's value, so callers append parameters
     * without adding a separator of their own.
     */
    public static String SearchRecommendV3Url = "http://data.3g.app.example/search/v3/recommend?";
    /**
     * initDevUri is the only method that reassigns this, and test inherits that value.
     * initProductUri does not restore the default, so after a dev or test call the field keeps the
     * dev value.
     */
    public static String FeedbackUrl = "http://dm.app.example/feedback?app=4&type=1";
    public static String AppBoxUrl = "http://ws.3g.app.example/app/appBoxV3.html";
    public static String IdolHomeUrl = "http://idol.app.example/";
    public static String DreamEnterTxtUrl = "http://www.show.example/dream/mobile/getShowEnterTxt.action";
    public static String SignInRecordsUrl = "http://ws.3g.app.example/signIn/records.html";
    public static String SignInAnchorRecordsUrl = "http://ws.3g.app.example/signIn/records4anchor.html";
    public static String SignInRankingsUrl = "http://ws.3g.app.example/signIn/rankings.html";
    public static String SignInAnchorRankingsUrl = "http://ws.3g.app.example/signIn/rankings4anchor.html";
    /**
     * Ends with a question mark like SearchRecommendV3Url, so the query string is appended
     * straight after it. Dev swaps only the host and keeps that suffix.
     */
    public static String GuildStaticReportUrl = "http://m.app.example/ents/guildStaticDataReport.action?";
    public static String LiveSearchRecommendUrl = "http://data.3g.app.example/live/search/recommend?from=android";
    /**
     * The query already carries an empty callbackurl parameter. Dev and product both assign this
     * exact value again, so it is the same in every environment.
     */
    public static String XTokenLoginUrl = "https://thirdlogin.app.example/open/xtokenlogin.do?callbackurl=&ticket_flag=1";
    public static String KfPostUrl = "http://3g.kf.app.example/post";
    public static String UserFeedbackUrl = "http://reportplf.app.example/userFeedback";
    public static String FeedbackConfigUrl = "http://res.3g.app.example/feedback/m/android/feedback.json";
    public static String WarClogUrl = "http://war.stats.example/sj.clog";
    public static String ThirdLoginBindUrl = "https://thirdlogin.app.example/open/thirdloginBind.do?oauth_url=&display=mobile";
    public static String MobileAnchorTabDataUrl = "http://star.m.static.example/star/mobile/interf/mobileAnchorTabJsonData";
    public static String GameConfigUrl = "https://res.3g.app.example/game/m/android/game.json";
    public static String BaikeShowUrl = "http://artist.app.example/star/api/getBaikeShowByUid.action";
    public static String ArtistWikiUrl = "http://artist.app.example/wiki/";
    public static String SplashV2InfoUrl = "http://data.3g.app.example/splash/v2/info";
    public static String SplashV3InfoUrl = "http://data.3g.app.example/splash/v3/info";
    public static String BowknotIndexUrl = "http://show.portal.example/bowknot/mobile/index.html";
    public static String MessageTypeConfigUrl = "http://res.3g.app.example/message/m/android/messageTypeV5.json";
    public static String MessageQueryUrl = "http://data.3g.app.example/message/v2/query";
    /**
     * The path here differs from the one that initDevUri and initProductUri both assign. This
     * default is therefore only seen before init runs, or when init is given an environment it
     * does not match.
     */
    public static String YouLikeUrl = "http://data.3g.app.example/index/youLike";
    public static String FindAlbumsUrl = "http://artist.app.example/star/api/findAlbums.action";
    public static String FindAlbumPhotosUrl = "http://artist.app.example/star/api/findAlbumPhotos.action";
    public static String DeletePhotosUrl = "http://artist.app.example/star/api/deletePhotos.action";
    public static String AddAlbumUrl = "http://artist.app.example/star/api/addAlbum.action";
    public static String UpdateAlbumInfoUrl = "http://artist.app.example/star/api/updateAlbumInfo.action";
    public static String DeleteAlbumUrl = "http://artist.app.example/star/api/deleteAlbum.action";
    public static String FindAlbumAuthsUrl = "http://artist.app.example/star/api/findAlbumAuths.action";
    public static String AddPhotoUrl = "http://artist.app.example/star/api/addPhoto.action";
    public static String FindPhotoInfoUrl = "http://artist.app.example/star/api/findPhotoInfo.action";
    public static String UploadVideoUrl = "http://upload.clips.app.example/3g/uploadVideo";
    /**
     * No init method reassigns this field, so every environment uses the same value, numeric path
     * segment included.
     */
    public static String UploadTokenUrl = "http://upload.clips.app.example/common/token/1396849654";
    public static String RecordUploadUrl = "http://api.record.app.example/perform/upload";
    public static String UploadAuthorityUrl = "http://upload.clips.app.example/3g/uploadAuthority";
    public static String UploadVideoMsgUrl = "http://upload.clips.app.example/3g/uploadVideoMsg";
    public static String VodIdUrl = "http://rest.vod.cloud.example/cvodid";
    public static String InChannelCherishUrl = "http://m.app.example/ents/cherish/InChannelIndex.action";
    public static String CherishMyTabUrl = "http://m.app.example/ents/cherish/myTabIndex.action";
    public static String PhotoInfoWithCommentUrl = "http://artist.app.example/star/api/findPhotoInfoWithComment.action";
    public static String UpdatePhotoInfoUrl = "http://artist.app.example/star/api/updatePhotoInfo.action";
    public static String FindHotPhotosUrl = "http://artist.app.example/star/api/findHotPhotos.action";
    public static String FindRecentPhotosUrl = "http://artist.app.example/star/api/findRecentPhotos.action";
    public static String AddPhotoPraiseUrl = "http://artist.app.example/star/api/addPhotoPraise.action";
    public static String FindShareContentUrl = "http://artist.app.example/star/api/findShareContent.action";
    public static String AddPhotoCommentUrl = "http://artist.app.example/star/api/addPhotoComment.action";
    public static String AddCommentPraiseUrl = "http://artist.app.example/star/api/addCommentPraise.action";
    public static String FindMyCommentPraisesUrl = "http://artist.app.example/star/api/findMyCommentPraises.action";
    public static String ReportShareResultUrl = "http://artist.app.example/star/api/reportShareResult.action";
    public static String DecodeSwitchConfigUrl = "http://res.3g.static.example/config/m/android/decodeSwitchV2.json";
    /**
     * The default carries an explicit port. initProductUri assigns the same host without one, so
     * the product value and the pre-init value are not identical. Dev and test use another host,
     * also with a port.
     */
    public static String LogReportUrl = "http://logreport.clips.app.example:8088/report";
    public static String MobileNobleTabUrl = "http://m.app.example/earn/mNoble/v3/myTabIndex.html";
    public static String OpenNobleShowUrl = "http://m.app.example/earn/mNoble/v3/openNobleShow.html";
    public static String RenewalsNobleUrl = "http://m.app.example/earn/mNoble/v3/new_renewals_noble.html";
    public static String CherishPageUrl = "http://m.app.example/earn/cherish/v1/mobile/cherish.html";
    /**
     * This holds the same value as CherishPageUrl but is a separate field, so changing one does
     * not change the other. No init method reassigns either of them.
     */
    public static String CherishMobilePageUrl = "http://m.app.example/earn/cherish/v1/mobile/cherish.html";
    public static String NobleInfoUrl = "http://m.app.example/earn/mNoble/v3/info.html";
    public static String NobleSetUrl = "http://m.app.example/earn/mNoble/v3/mNobleSet_v3.html";
    public static String NobleAccountUrl = "http://m.app.example/earn/mNoble/v3/noble_account.html";
    public static String OpenNobleUrl = "http://m.app.example/earn/mNoble/v3/new_open_noble.html";
    public static String CherishInfoUrl = "http://m.app.example/earn/cherish/v1/mobile/info.html";
    public static String NobleGrowUrl = "http://m.app.example/earn/mNoble/v3/noble_grow.html";
    public static String MyNobleUrl = "http://m.app.example/earn/mNoble/v3/new_my_noble.html";
    public static String AlbumQrCodeUrl = "http://artist.app.example/star/api/getAlbumQRCode.action";
    public static String AddComposePhotoUrl = "http://artist.app.example/star/api/addComposePhoto.action";
    public static String FindHotPhotoCoversUrl = "http://artist.app.example/star/api/findHotPhotoCovers.action";
    public static String FindLatestPhotosUrl = "http://artist.app.example/star/api/findLastestPhotos.action";
    public static String MySlicePhotoUrl = "http://act.app.example/act/mySlicePhoto.html";
    /**
     * Unlike the others, these two hold only a domain suffix with a leading dot, not a full URL.
     * Bs2DownloadDomain is never reassigned. Bs2UploadDomain is reassigned only by initProductUri,
     * with its default value.
     */
    public static String Bs2UploadDomain = ".bs2ul.app.example";
    public static String Bs2DownloadDomain = ".bs2dl.app.example";
    public static String TiebaPublishPostsUrl = "http://tieba.artist.app.example/tieba/showPublishPosts.action";
    public static String TiebaCanForbidFansUrl = "http://tieba.artist.app.example/tieba/intrf/canForbidFans.action";
    public static String TiebaUserManagerUrl = "http://tieba.artist.app.example/tieba/showUserManagerPage.action";
    public static String TiebaHasUrl = "http://tieba.artist.app.example/tieba/hasTieba.action";
    public static String TiebaHallThreadUrl = "http://tieba.artist.app.example/hall/hallThread.html";
    public static String DomainCheckUrl = "http://domainsafety.game.app.example/url/checkUrl.do";
    public static String DiscoverInfoUrl = "http://data.3g.app.example/discover/info";
    public static String DiscoverV2InfoUrl = "http://data.3g.app.example/discover/v2/info";
    public static String DiscoverRedStarUrl = "http://data.3g.app.example/discover/v2/redStar";
    public static String DiscoveryConfigUrl = "http://tieba.artist.app.example/tieba/mobile/html/discovery/discovery.json";
    /**
     * Ends with an empty ticket= parameter, so the ticket text is appended directly. initDevUri
     * and initTestUri assign the same numeric-host value. initProductUri leaves it alone, so after
     * a dev or test call it stays on that value.
     */
    public static String TabPushInfoListUrl = "http://www.show.example/dream/mobile/loadTabPushInfoList.action?ticket=";
    public static String FindZcTabUrl = "http://idol.app.example/findZcTab.action";
    public static String IdolRootUrl = "http://idol.app.example";
    public static String ChannelArtistUrl = "http://data.3g.app.example/channel/artist";
    public static String ScheduleOffchUrl = "http://data.3g.app.example/schedule/offch";
    public static String ScheduleListUrl = "http://data.3g.app.example/schedule/list";
    public static String MobPreviewV2Url = "http://data.3g.app.example/mob/preview/v2/";
    public static String ShareHtmlUrl = "http://w.3g.app.example/s/share/share.html?";
    public static String ShareXUrl = "https://www.app.example/share/x/";
    public static String MobPreviewInfoListUrl = "http://data.3g.app.example/mob/preview/infoList";
    public static String MobTopicDataUrl = "http://data.3g.app.example/mob/v2/topic/data";
    public static String MobTopicPageUrl = "http://w.3g.app.example/s/topic/";
    public static String MobTopicInfoListUrl = "http://data.3g.app.example/mob/topic/infoList";
    public static String MobNavInfoListUrl = "http://data.3g.app.example/mob/nav/infoList";
    public static String MobTabNavUrl = "http://data.3g.app.example/mob/tab/nav/";
    public static String MobIndexInfoListUrl = "http://data.3g.app.example/mob/index/infoList";
    /**
     * No init method reassigns this field, so every environment, product included, reads this same
     * host.
     */
    public static String MobileLiveSwitchConfigUrl = "http://restest.3g.app.example/config/m/android/mobileLiveSwitch.json";
    public static String PreviewShareUrl = "http://w.3g.app.example/s/preview/share_";
    /**
     * Takes two %d specifiers, so String.format needs two integer arguments in order. Worked
     * example: formatting with 3 and 42 gives a page named xf3.html whose fragment ends in
     * /wid/42. Passing a non-integer argument makes String.format throw
     * IllegalFormatConversionException.
     */
    public static String IdolWorkFormatUrl = "http://idol.app.example/xf%d.html#/wid/%d";
    public static String PublicityWorkUrl = "http://idol.app.example/idol/getPublicityWork.action";
    public static String UpdateOriginalSupportUrl = "http://idol.app.example/idol/updateOrginalSupport.action";
    public static String UploadPhotoBucketUrl = "http://order.app.example/order/uploadPhotoWithBucket.action";
    public static String TiebaAnchorUrl = "http://tieba.artist.app.example/tieba/anchor/";
    public static String SensitiveWordsConfigUrl = "http://res.3g.static.example/config/m/android/sensitiveWords.json";
    public static String PayGateUrl = "https://payplf-gate.app.example";
    public static String CanSignTodayUrl = "http://interfaces.app.example/canSignToday.json";
    /**
     * Only initProductUri reassigns this, and it assigns the same value, so dev and test also keep
     * this default.
     */
    public static String IllegalUrl = "https://illegal.app.example";
    public static String RealNameMixUrl = "https://aq.app.example/p/realnameMix/m/index.do";
    public static String RealNameResultUrl = "https://aq.app.example/p/realnameResult/m/index.do";
    public static String SdSettingGetUrl = "http://d.3g.app.example/sd/setting/get";
    public static String NavV4InfoListUrl = "http://d.3g.app.example/nav/v4/infoList";
    public static String IndexV5InfoListUrl = "http://d.3g.app.example/index/v5/infoList";
    public static String SdIndexInfoListUrl = "http://d.3g.app.example/sd/index/infoList";
    public static String SdCategoryUrl = "http://d.3g.app.example/sd/category/get";
    public static String SdCombosUrl = "http://d.3g.app.example/s/sd/combos.json";
    public static String LiveNoticeV5Url = "http://d.3g.app.example/user/v5/liveNotice";
    public static String SdFocusUrl = "http://d.3g.app.example/sd/focus/get";
    public static String HouYuanListUrl = "http://tieba.artist.app.example/tieba/theme/html/houYuanList.html";
    public static String SdRankUrl = "http://d.3g.app.example/s/sd/rank";
    public static String WeekCardUrl = "http://m.app.example/earn/weekcard/mobile/index.html";
    public static String EarnSwitchTxtUrl = "http://earn.static.example/earn/file/mobile/switch.txt";
    public static String AuthApplyUrl = "http://order.app.example/order/mobile/html/auth/apply.html";
    public static String ChannelTipsConfigUrl = "http://res.3g.app.example/config/m/android/channelTips.json";
    public static String VideoCutConfigUrl = "http://res.3g.app.example/config/m/android/videoCutConfig.json";
    public static String ConfigGetUrl = "https://ys.m.app.example/getConfig";
    public static String HiidoJGifUrl = "https://ylog.stats.example/j.gif";
    public static String LianMaiBootUrl = "http://order.app.example/order/mobile/html/lianMai/boot.html#!/index";
    public static String ZonePushUrl = "http://m.app.example/zone/getPushUrl.action";
    public static String CancelLiveRoomUrl = "http://order.app.example/order/mobile/html/liveroom/cancelLiveRoom.html";
    public static String Share2ConfigUrl = "https://res.3g.app.example/config/m/android/share2.json";
    public static String ZoneH5IndexUrl = "http://m.app.example/zone/h5/index.html";
    public static String HeapPreferenceConfigUrl = "https://res.3g.app.example/config/m/android/heapPreference.json";
    public static String ReviewRuleUrl = "http://artist.app.example/star/notice/reviewRule.html";
    public static String SoundEffectConfigUrl = "http://res.3g.static.example/config/m/android/soundEffect.json";
    public static String ZoneRpInfoUrl = "http://m.app.example/zone/h5/rpinfo.html";
    public static String AppealConfigUrl = "http://co.app.example/html/appeal/config.txt";
    public static String RechargeHelpUrl = "http://act.app.example/act/rechargeHelp/index.html";
    /**
     * Only initTestUri reassigns this. Dev and product keep this default, and a later product call
     * does not undo a test call.
     */
    public static String MobliveSwitchInfoUrl = "http://data.3g.app.example/switch/info?typeKey=moblive";
    /**
     * Sticker and background-music fields are reassigned only in initTestUri. Like the field
     * above, they stay on test values if initProductUri runs after a test call.
     */
    public static String StickerListUrl = "http://data.3g.app.example/sticker/list/1,2";
    public static String BgMusicRecommendUrl = "http://data.3g.app.example/bgMusic/recommend";
    public static String BgMusicSearchUrl = "http://data.3g.app.example/bgMusic/search";
    public static String MobIndexV2Url = "https://aq.app.example/p/mb/mob/mnew/indexv2.do";
    /**
     * The default and the dev and test values all use the same host. initProductUri is the only
     * method that moves this field to a different host.
     */
    public static String GroupEmbedDescUrl = "https://webtest.app.example/group_embed/officalDesc/index.html";
    /**
     * Reassigned by all three environment methods. Test and dev share the same value, and product
     * restores this default.
     */
    public static String PluginAllUrl = "http://data.3g.app.example/plugin/all";
    /**
     * The two config URLs that a channel-config broadcast has refetched: the app ids (through the
     * channel-name listener) and the chat switches (through the channel-logo listener). init keeps
     * them on AppIdConfigUrl and SwitchInfoUrl.
     */
    public static String CHANNEL_NAME_CONFIG = AppIdConfigUrl;
    /**
     * Static initializers run top to bottom, so both fields copy the default values of the fields
     * declared above them. Being Strings, they hold the referenced value and do not follow later
     * assignments. Calling initDevUri, initProductUri or initTestUri directly, without init,
     * therefore leaves both fields on their earlier values.
     */
    public static String CHANNEL_LOGO_CONFIG = SwitchInfoUrl;

    /**
     * Every field and method is static, so an instance carries no state of its own.
     */
    public UrlConfig() {
        // Never runs; only keeps a reference to Hack for the hotfix library.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Picks one environment method and then refreshes the two channel fields. Calling it twice
     * with the same environment gives the same result. Switching environments, though, only
     * rewrites the fields the new method lists, so fields set by an earlier call and not listed
     * again keep that earlier value.
     */
    public static void init(EnvUriSetting env) {
        // Enum constants are compared by identity. A null env or any other constant matches none
        // of the three branches, so nothing is overwritten and no exception is thrown. Only the
        // channel fields below are recopied, which leaves them on their existing sources.
        if (env == EnvUriSetting.Dev) {
            initDevUri();
        } else if (env == EnvUriSetting.Product) {
            initProductUri();
        } else if (env == EnvUriSetting.Test) {
            initTestUri();
        }
        // Must come after the branch above so the copies see the environment's values. Worked
        // example: init(Dev) first sets AppIdConfigUrl to the dev config address, and this line
        // then copies that address. If the two steps were swapped, the channel fields would keep
        // the previous environment's values.
        CHANNEL_NAME_CONFIG = AppIdConfigUrl;
        CHANNEL_LOGO_CONFIG = SwitchInfoUrl;
    }

    /**
     * Writes the dev value for each listed field and leaves every other field as it was. Running
     * it after initProductUri therefore leaves product-only fields such as ArtistWikiUrl and
     * IllegalUrl untouched. Because it is public, a direct call skips init's channel-field
     * refresh.
     */
    public static void initDevUri() {
        IndexInfoListUrl = "http://ddev.3g.app.example/index/v4/infoList";
        ClientReportUrl = "http://preclientreport.app.example/v1/";
        ShareUserGroupUrl = "http://test.clips.3g.app.example/share/u/{1}/g/{2}";
        UgcTopicUrl = "http://test.clips.3g.app.example/ugc/topic/{1}";
        // A numeric host with an explicit port. initTestUri does not override this, so the test
        // environment shares it.
        UpdateUrl = "http://203.0.113.1:8098";
        NavTabsUrl = "http://datatest.3g.app.example/nav/tabs";
        MobileLiveUserUrl = "http://test.m.app.example/live/u";
        NavInfoListUrl = "http://datadev.3g.app.example/nav/v3/infoList";
        LiveListUrl = "http://datadev.3g.app.example/data/liveList";
        MobLiveListUrl = "http://datadev.3g.app.example/moblive/data/liveList";
        EntLiveListUrl = "http://datatest.3g.app.example/recommend/entLiveList";
        NobleIndexUrl = "http://test.m.app.example/ents/noble/nobleIndex.action";
        NobleChannelUrl = "http://test.m.app.example/ents/noble/channelNobel.action";
        NobleReIndexUrl = "http://test.m.app.example/ents/noble/renobleIndex.action";
        // Only reaches CHANNEL_NAME_CONFIG when this method runs through init, which copies it
        // afterwards.
        AppIdConfigUrl = "https://restest.3g.app.example/config/m/android/appid.json";
        GuessConfigUrl = "http://restest.3g.app.example/config/m/android/act/guess_201412.json";
        SwitchOtherInfoUrl = "http://datatest.3g.app.example/switch/info?typeKey=other";
        SwitchInfoUrl = "http://datatest.3g.app.example/switch/info";
        BundleInfoUrl = "http://datatest.3g.app.example/bundle/info";
        SplashInfoUrl = "http://datatest.3g.app.example/splash/info";
        SearchHotUrl = "http://datatest.3g.app.example/search/hot";
        SearchTabUrl = "http://datatest.3g.app.example/search/tab";
        SearchRecommendUrl = "http://datatest.3g.app.example/search/recommend";
        AppBoxUrl = "http://acttest.3g.app.example/app/appBoxV3.html";
        // This and the other numeric-host fields below carry explicit ports, unlike the named
        // hosts around them.
        DreamEnterTxtUrl = "http://203.0.113.2:8082/dream/mobile/getShowEnterTxt.action";
        SignInRecordsUrl = "http://wstest.3g.app.example/signIn/records.html";
        SignInAnchorRecordsUrl = "http://wstest.3g.app.example/signIn/records4anchor.html";
        SignInRankingsUrl = "http://wstest.3g.app.example/signIn/rankings.html";
        SignInAnchorRankingsUrl = "http://wstest.3g.app.example/signIn/rankings4anchor.html";
        FlowpackStatusUrl = "http://plugintest.3g.app.example/flowpackV2/getIndividualStatus";
        FlowpackUnicomUrl = "http://plugintest.3g.app.example/flowpackV2/unicom/index";
        // Assigns exactly the default value, so this line and the next login line change nothing
        // when run after class load. Their effect is only to restore the value if something
        // changed it earlier.
        XTokenLoginUrl = "https://thirdlogin.app.example/open/xtokenlogin.do?callbackurl=&ticket_flag=1";
        FeedbackConfigUrl = "http://restest.3g.app.example/feedback/m/android/feedback.json";
        ThirdLoginBindUrl = "https://thirdlogin.app.example/open/thirdloginBind.do?oauth_url=&display=mobile";
        MobileAnchorTabDataUrl = "http://test.star.m.static.example/star/mobile/interf/mobileAnchorTabJsonData";
        GuildStaticReportUrl = "http://test.m.app.example/ents/guildStaticDataReport.action?";
        GameConfigUrl = "https://restest.3g.app.example/game/m/android/game.json";
        BaikeShowUrl = "http://test.artist.app.example/star/api/getBaikeShowByUid.action";
        MessageTypeConfigUrl = "http://restest.3g.app.example/message/m/android/messageTypeV5.json";
        MessageQueryUrl = "http://datadev.3g.app.example/message/v2/query";
        // The path differs from the field's default, not just the host. Product assigns the same
        // path on its own host.
        YouLikeUrl = "http://datatest.3g.app.example/user/guessYouLike";
        FindAlbumsUrl = "http://test.artist.app.example/star/api/findAlbums.action";
        FindAlbumPhotosUrl = "http://test.artist.app.example/star/api/findAlbumPhotos.action";
        DeletePhotosUrl = "http://test.artist.app.example/star/api/deletePhotos.action";
        AddAlbumUrl = "http://test.artist.app.example/star/api/addAlbum.action";
        UpdateAlbumInfoUrl = "http://test.artist.app.example/star/api/updateAlbumInfo.action";
        DeleteAlbumUrl = "http://test.artist.app.example/star/api/deleteAlbum.action";
        FindAlbumAuthsUrl = "http://test.artist.app.example/star/api/findAlbumAuths.action";
        AddPhotoUrl = "http://test.artist.app.example/star/api/addPhoto.action";
        FindPhotoInfoUrl = "http://test.artist.app.example/star/api/findPhotoInfo.action";
        // The three upload fields share one host and port. initTestUri later replaces all three
        // with another host, so dev and test differ here even though test starts from this method.
        UploadVideoUrl = "http://203.0.113.3:8090/3g/uploadVideo";
        UploadAuthorityUrl = "http://203.0.113.3:8090/3g/uploadAuthority";
        UploadVideoMsgUrl = "http://203.0.113.3:8090/3g/uploadVideoMsg";
        VodIdUrl = "http://rest.vod.cloud.example/cvodid";
        InChannelCherishUrl = "http://test.m.app.example/ents/cherish/InChannelIndex.action";
        CherishMyTabUrl = "http://test.m.app.example/ents/cherish/myTabIndex.action";
        LiveNoticeUrl = "http://datadev.3g.app.example/user/v4/liveNotice";
        SplashV2InfoUrl = "http://datatest.3g.app.example/splash/v2/info";
        SplashV3InfoUrl = "http://datatest.3g.app.example/splash/v3/info";
        PhotoInfoWithCommentUrl = "http://test.artist.app.example/star/api/findPhotoInfoWithComment.action";
        UpdatePhotoInfoUrl = "http://test.artist.app.example/star/api/updatePhotoInfo.action";
        FindHotPhotosUrl = "http://test.artist.app.example/star/api/findHotPhotos.action";
        FindRecentPhotosUrl = "http://test.artist.app.example/star/api/findRecentPhotos.action";
        AddPhotoPraiseUrl = "http://test.artist.app.example/star/api/addPhotoPraise.action";
        FindShareContentUrl = "http://test.artist.app.example/star/api/findShareContent.action";
        AddPhotoCommentUrl = "http://test.artist.app.example/star/api/addPhotoComment.action";
        AddCommentPraiseUrl = "http://test.artist.app.example/star/api/addCommentPraise.action";
        FindMyCommentPraisesUrl = "http://test.artist.app.example/star/api/findMyCommentPraises.action";
        ReportShareResultUrl = "http://test.artist.app.example/star/api/reportShareResult.action";
        DecodeSwitchConfigUrl = "http://restest.3g.app.example/config/m/android/decodeSwitchV2.json";
        // Keeps an explicit port on a test host. Product's value drops the port.
        LogReportUrl = "http://test.logreport.clips.app.example:8088/report";
        AlbumQrCodeUrl = "http://test.artist.app.example/star/api/getAlbumQRCode.action";
        AddComposePhotoUrl = "http://test.artist.app.example/star/api/addComposePhoto.action";
        FindHotPhotoCoversUrl = "http://test.artist.app.example/star/api/findHotPhotoCovers.action";
        FindLatestPhotosUrl = "http://test.artist.app.example/star/api/findLastestPhotos.action";
        MySlicePhotoUrl = "http://test.act.app.example/act/mySlicePhoto.html";
        DomainCheckUrl = "http://domainsafety.game.app.example/url/checkUrl.do";
        DiscoverInfoUrl = "http://datatest.3g.app.example/discover/info";
        // These two discover fields use a different host family from DiscoverInfoUrl two lines
        // above. initTestUri replaces these two but not DiscoverInfoUrl, so test keeps the
        // DiscoverInfoUrl value set here.
        DiscoverV2InfoUrl = "http://datadev.3g.app.example/discover/v2/info";
        DiscoverRedStarUrl = "http://datadev.3g.app.example/discover/v2/redStar";
        DiscoveryConfigUrl = "http://tieba.artist.app.example/tieba/mobile/html/discovery/discovery.json";
        ShareHtmlUrl = "http://wdev.3g.app.example/s/share/share.html?";
        // Uses plain http, while the default, the test value and the product value all use https.
        ShareXUrl = "http://www.app.example/share/x/";
        MobTopicDataUrl = "http://datadev.3g.app.example/mob/v2/topic/data";
        MobTopicPageUrl = "http://wdev.3g.app.example/s/topic/";
        MobTopicInfoListUrl = "http://datadev.3g.app.example/mob/topic/infoList";
        MobNavInfoListUrl = "http://datadev.3g.app.example/mob/nav/infoList";
        MobTabNavUrl = "http://datadev.3g.app.example/mob/tab/nav/";
        // Set only here. initTestUri inherits it, and initProductUri never resets it.
        MobIndexInfoListUrl = "http://datatest.3g.app.example/mob/index/infoList";
        PreviewShareUrl = "http://wdev.3g.app.example/s/preview/share_";
        ChannelArtistUrl = "http://datadev.3g.app.example/channel/artist";
        // initTestUri assigns these two fields the same values again, so dev and test agree on
        // them.
        FindZcTabUrl = "http://203.0.113.2:8087/idol/findZcTab.action";
        TabPushInfoListUrl = "http://203.0.113.2:8082/dream/mobile/loadTabPushInfoList.action?ticket=";
        LiveAnchorUrl = "http://datadev.3g.app.example/channel/liveAnchor";
        SensitiveWordsConfigUrl = "http://restest.3g.app.example/config/m/android/sensitiveWords.json";
        PayGateUrl = "https://payplf-gate-test.app.example";
        SearchRecommendV2Url = "http://datatest.3g.app.example/search/v2/recommend";
        SearchRecommendV3Url = "http://datatest.3g.app.example/search/v3/recommend?";
        // FeedbackUrl is set only here. Its query parameters are kept as they are in the default,
        // and only the host and port change.
        FeedbackUrl = "http://203.0.113.4:8088/feedback?app=4&type=1";
        SdSettingGetUrl = "http://ddev.3g.app.example/sd/setting/get";
        NavV4InfoListUrl = "http://ddev.3g.app.example/nav/v4/infoList";
        IndexV5InfoListUrl = "http://ddev.3g.app.example/index/v5/infoList";
        SdIndexInfoListUrl = "http://ddev.3g.app.example/sd/index/infoList";
        SdCategoryUrl = "http://ddev.3g.app.example/sd/category/get";
        SdCombosUrl = "http://ddev.3g.app.example/s/sd/combos.json";
        LiveNoticeV5Url = "http://ddev.3g.app.example/user/v5/liveNotice";
        SdFocusUrl = "http://ddev.3g.app.example/sd/focus/get";
        SdRankUrl = "http://ddev.3g.app.example/s/sd/rank";
        ChannelTipsConfigUrl = "http://resdev.3g.app.example/config/m/android/channelTips.json";
        VideoCutConfigUrl = "http://restest.3g.app.example/config/m/android/videoCutConfig.json";
        // An https address with an explicit port. Test uses the same port over http, and product
        // uses https with no port.
        ConfigGetUrl = "https://ys.m.app.example:9520/getConfig";
        Share2ConfigUrl = "http://restest.3g.app.example/config/m/android/share2.json";
        HeapPreferenceConfigUrl = "https://restest.3g.app.example/config/m/android/heapPreference.json";
        ZoneH5IndexUrl = "http://test.m.app.example/zone/h5/index.html";
        ScheduleOffchUrl = "http://datadev.3g.app.example/schedule/offch";
        ScheduleListUrl = "http://datadev.3g.app.example/schedule/list";
        MobPreviewV2Url = "http://datadev.3g.app.example/mob/preview/v2/";
        SoundEffectConfigUrl = "http://resdev.3g.app.example/config/m/android/soundEffect.json";
        GroupEmbedDescUrl = "https://webtest.app.example/group_embed/officalDesc/index.html";
        PluginAllUrl = "http://datatest.3g.app.example/plugin/all";
        // Dev gets its own zone-push host here. initTestUri replaces it with a test host, since
        // this line runs first in the test path.
        ZonePushUrl = "http://dev.m.app.example/zone/getPushUrl.action";
    }

    /**
     * Mostly writes back the class-load defaults, but skips fields that only dev or test change.
     * Among them are ShareUserGroupUrl, UgcTopicUrl, FeedbackUrl, MobIndexInfoListUrl,
     * DataCollectUrl, StickerListUrl and the two bgMusic fields. After an earlier dev or test
     * call, those fields keep that environment's values. It also sets a few fields that the other
     * methods never touch.
     */
    public static void initProductUri() {
        IndexInfoListUrl = "http://d.3g.app.example/index/v4/infoList";
        ClientReportUrl = "http://clientreport.app.example/v1";
        UpdateUrl = "http://updateplf.app.example";
        NavTabsUrl = "http://data.3g.app.example/nav/tabs";
        MobileLiveUserUrl = "http://m.app.example/live/u";
        NavInfoListUrl = "http://data.3g.app.example/nav/v3/infoList";
        LiveListUrl = "http://data.3g.app.example/data/liveList";
        MobLiveListUrl = "http://data.3g.app.example/moblive/data/liveList";
        EntLiveListUrl = "http://data.3g.app.example/recommend/entLiveList";
        NobleIndexUrl = "http://m.app.example/ents/noble/nobleIndex.action";
        NobleChannelUrl = "http://m.app.example/ents/noble/channelNobel.action";
        NobleReIndexUrl = "http://m.app.example/ents/noble/renobleIndex.action";
        AppIdConfigUrl = "https://res.3g.static.example/config/m/android/appid.json";
        GuessConfigUrl = "http://res.3g.static.example/config/m/android/act/guess_201412.json";
        SwitchOtherInfoUrl = "http://data.3g.app.example/switch/info?typeKey=other";
        SwitchInfoUrl = "http://data.3g.app.example/switch/info";
        BundleInfoUrl = "http://data.3g.app.example/bundle/info";
        SplashInfoUrl = "http://data.3g.app.example/splash/info";
        SearchHotUrl = "http://data.3g.app.example/search/hot";
        SearchTabUrl = "http://data.3g.app.example/search/tab";
        SearchRecommendUrl = "http://data.3g.app.example/search/recommend";
        AppBoxUrl = "http://ws.3g.app.example/app/appBoxV3.html";
        DreamEnterTxtUrl = "http://www.show.example/dream/mobile/getShowEnterTxt.action";
        SignInRecordsUrl = "http://ws.3g.app.example/signIn/records.html";
        SignInAnchorRecordsUrl = "http://ws.3g.app.example/signIn/records4anchor.html";
        SignInRankingsUrl = "http://ws.3g.app.example/signIn/rankings.html";
        SignInAnchorRankingsUrl = "http://ws.3g.app.example/signIn/rankings4anchor.html";
        FlowpackStatusUrl = "http://plugin.3g.app.example/flowpackV2/getIndividualStatus";
        FlowpackUnicomUrl = "http://plugin.3g.app.example/flowpackV2/unicom/index";
        XTokenLoginUrl = "https://thirdlogin.app.example/open/xtokenlogin.do?callbackurl=&ticket_flag=1";
        FeedbackConfigUrl = "http://res.3g.app.example/feedback/m/android/feedback.json";
        ThirdLoginBindUrl = "https://thirdlogin.app.example/open/thirdloginBind.do?oauth_url=&display=mobile";
        MobileAnchorTabDataUrl = "http://star.m.static.example/star/mobile/interf/mobileAnchorTabJsonData";
        GuildStaticReportUrl = "http://m.app.example/ents/guildStaticDataReport.action?";
        GameConfigUrl = "https://res.3g.app.example/game/m/android/game.json";
        BaikeShowUrl = "http://artist.app.example/star/api/getBaikeShowByUid.action";
        // Product is the only environment method that assigns this field, and it uses the default
        // value.
        ArtistWikiUrl = "http://artist.app.example/wiki/";
        MessageTypeConfigUrl = "http://res.3g.app.example/message/m/android/messageTypeV5.json";
        MessageQueryUrl = "http://data.3g.app.example/message/v2/query";
        // Same path as the dev value, so this differs from the field's initializer.
        YouLikeUrl = "http://data.3g.app.example/user/guessYouLike";
        FindAlbumsUrl = "http://artist.app.example/star/api/findAlbums.action";
        FindAlbumPhotosUrl = "http://artist.app.example/star/api/findAlbumPhotos.action";
        DeletePhotosUrl = "http://artist.app.example/star/api/deletePhotos.action";
        AddAlbumUrl = "http://artist.app.example/star/api/addAlbum.action";
        UpdateAlbumInfoUrl = "http://artist.app.example/star/api/updateAlbumInfo.action";
        DeleteAlbumUrl = "http://artist.app.example/star/api/deleteAlbum.action";
        FindAlbumAuthsUrl = "http://artist.app.example/star/api/findAlbumAuths.action";
        AddPhotoUrl = "http://artist.app.example/star/api/addPhoto.action";
        FindPhotoInfoUrl = "http://artist.app.example/star/api/findPhotoInfo.action";
        UploadVideoUrl = "http://upload.clips.app.example/3g/uploadVideo";
        UploadAuthorityUrl = "http://upload.clips.app.example/3g/uploadAuthority";
        UploadVideoMsgUrl = "http://upload.clips.app.example/3g/uploadVideoMsg";
        VodIdUrl = "http://rest.vod.cloud.example/cvodid";
        InChannelCherishUrl = "http://m.app.example/ents/cherish/InChannelIndex.action";
        CherishMyTabUrl = "http://m.app.example/ents/cherish/myTabIndex.action";
        LiveNoticeUrl = "http://data.3g.app.example/user/v4/liveNotice";
        SplashV2InfoUrl = "http://data.3g.app.example/splash/v2/info";
        SplashV3InfoUrl = "http://data.3g.app.example/splash/v3/info";
        PhotoInfoWithCommentUrl = "http://artist.app.example/star/api/findPhotoInfoWithComment.action";
        UpdatePhotoInfoUrl = "http://artist.app.example/star/api/updatePhotoInfo.action";
        FindHotPhotosUrl = "http://artist.app.example/star/api/findHotPhotos.action";
        FindRecentPhotosUrl = "http://artist.app.example/star/api/findRecentPhotos.action";
        AddPhotoPraiseUrl = "http://artist.app.example/star/api/addPhotoPraise.action";
        FindShareContentUrl = "http://artist.app.example/star/api/findShareContent.action";
        AddPhotoCommentUrl = "http://artist.app.example/star/api/addPhotoComment.action";
        AddCommentPraiseUrl = "http://artist.app.example/star/api/addCommentPraise.action";
        FindMyCommentPraisesUrl = "http://artist.app.example/star/api/findMyCommentPraises.action";
        ReportShareResultUrl = "http://artist.app.example/star/api/reportShareResult.action";
        DecodeSwitchConfigUrl = "http://res.3g.static.example/config/m/android/decodeSwitchV2.json";
        // No port here, unlike the field's initializer, so the product value differs from the
        // pre-init value.
        LogReportUrl = "http://logreport.clips.app.example/report";
        AlbumQrCodeUrl = "http://artist.app.example/star/api/getAlbumQRCode.action";
        FindHotPhotoCoversUrl = "http://artist.app.example/star/api/findHotPhotoCovers.action";
        FindLatestPhotosUrl = "http://artist.app.example/star/api/findLastestPhotos.action";
        AddComposePhotoUrl = "http://artist.app.example/star/api/addComposePhoto.action";
        MySlicePhotoUrl = "http://act.app.example/act/mySlicePhoto.html";
        // The only reassignment of either domain-suffix field, and it repeats the default.
        Bs2UploadDomain = ".bs2ul.app.example";
        DomainCheckUrl = "http://domainsafety.game.app.example/url/checkUrl.do";
        ChannelArtistUrl = "http://data.3g.app.example/channel/artist";
        DiscoverInfoUrl = "http://data.3g.app.example/discover/info";
        DiscoverV2InfoUrl = "http://data.3g.app.example/discover/v2/info";
        DiscoverRedStarUrl = "http://data.3g.app.example/discover/v2/redStar";
        DiscoveryConfigUrl = "http://tieba.artist.app.example/tieba/mobile/html/discovery/discovery.json";
        ShareHtmlUrl = "http://w.3g.app.example/s/share/share.html?";
        ShareXUrl = "https://www.app.example/share/x/";
        // initDevUri does not set this; initTestUri does. A dev-only run therefore keeps the
        // default here.
        MobPreviewInfoListUrl = "http://data.3g.app.example/mob/preview/infoList";
        MobTopicDataUrl = "http://data.3g.app.example/mob/v2/topic/data";
        MobTopicPageUrl = "http://w.3g.app.example/s/topic/";
        MobTopicInfoListUrl = "http://data.3g.app.example/mob/topic/infoList";
        MobNavInfoListUrl = "http://data.3g.app.example/mob/nav/infoList";
        MobTabNavUrl = "http://data.3g.app.example/mob/tab/nav/";
        LiveAnchorUrl = "http://data.3g.app.example/channel/liveAnchor";
        PreviewShareUrl = "http://w.3g.app.example/s/preview/share_";
        SensitiveWordsConfigUrl = "http://res.3g.static.example/config/m/android/sensitiveWords.json";
        PayGateUrl = "https://payplf-gate.app.example";
        // IllegalUrl is assigned only here, with its default value.
        IllegalUrl = "https://illegal.app.example";
        SearchRecommendV2Url = "http://data.3g.app.example/search/v2/recommend";
        SearchRecommendV3Url = "http://data.3g.app.example/search/v3/recommend?";
        SdSettingGetUrl = "http://d.3g.app.example/sd/setting/get";
        NavV4InfoListUrl = "http://d.3g.app.example/nav/v4/infoList";
        IndexV5InfoListUrl = "http://d.3g.app.example/index/v5/infoList";
        SdCombosUrl = "http://d.3g.app.example/s/sd/combos.json";
        SdIndexInfoListUrl = "http://d.3g.app.example/sd/index/infoList";
        SdCategoryUrl = "http://d.3g.app.example/sd/category/get";
        LiveNoticeV5Url = "http://d.3g.app.example/user/v5/liveNotice";
        SdFocusUrl = "http://d.3g.app.example/sd/focus/get";
        SdRankUrl = "http://d.3g.app.example/s/sd/rank";
        ChannelTipsConfigUrl = "http://res.3g.app.example/config/m/android/channelTips.json";
        VideoCutConfigUrl = "http://res.3g.app.example/config/m/android/videoCutConfig.json";
        ConfigGetUrl = "https://ys.m.app.example/getConfig";
        Share2ConfigUrl = "https://res.3g.app.example/config/m/android/share2.json";
        HeapPreferenceConfigUrl = "https://res.3g.app.example/config/m/android/heapPreference.json";
        ZoneH5IndexUrl = "http://m.app.example/zone/h5/index.html";
        SoundEffectConfigUrl = "http://res.3g.static.example/config/m/android/soundEffect.json";
        ScheduleOffchUrl = "http://data.3g.app.example/schedule/offch";
        ScheduleListUrl = "http://data.3g.app.example/schedule/list";
        MobPreviewV2Url = "http://data.3g.app.example/mob/preview/v2/";
        ZoneRpInfoUrl = "http://m.app.example/zone/h5/rpinfo.html";
        // The only place this field leaves the host shared by its default, dev and test values.
        GroupEmbedDescUrl = "https://web.app.example/group_embed/officalDesc/index.html";
        PluginAllUrl = "http://data.3g.app.example/plugin/all";
        ZonePushUrl = "http://m.app.example/zone/getPushUrl.action";
    }

    /**
     * Runs initDevUri first and then overwrites part of its result. The order matters: running dev
     * afterwards would put dev values back into the overridden fields. Every field not listed
     * below keeps the dev value, for example UpdateUrl, FeedbackUrl and DiscoverInfoUrl. Like
     * initDevUri, a direct call does not refresh the channel fields.
     */
    public static void initTestUri() {
        initDevUri();
        // Replaces all three dev upload addresses, which were just written by initDevUri, with
        // another host and port.
        UploadVideoUrl = "http://203.0.113.5:8097/3g/uploadVideo";
        UploadAuthorityUrl = "http://203.0.113.5:8097/3g/uploadAuthority";
        UploadVideoMsgUrl = "http://203.0.113.5:8097/3g/uploadVideoMsg";
        // The same value as the default, dev and product, so test, dev, product and the pre-init
        // value all match here.
        VodIdUrl = "http://rest.vod.cloud.example/cvodid";
        // Moves this field from the dev host family to the test one.
        ChannelArtistUrl = "http://datatest.3g.app.example/channel/artist";
        // These two assign exactly what initDevUri just wrote, so they leave both fields unchanged
        // in this path.
        FindZcTabUrl = "http://203.0.113.2:8087/idol/findZcTab.action";
        TabPushInfoListUrl = "http://203.0.113.2:8082/dream/mobile/loadTabPushInfoList.action?ticket=";
        ShareHtmlUrl = "http://wtest.3g.app.example/s/share/share.html?";
        ShareXUrl = "https://www.app.example/share/x/";
        MobPreviewInfoListUrl = "http://datatest.3g.app.example/mob/preview/infoList";
        MobTopicDataUrl = "http://datatest.3g.app.example/mob/v2/topic/data";
        MobTopicPageUrl = "http://wtest.3g.app.example/s/topic/";
        MobTopicInfoListUrl = "http://datatest.3g.app.example/mob/topic/infoList";
        MobNavInfoListUrl = "http://datatest.3g.app.example/mob/nav/infoList";
        MobTabNavUrl = "http://datatest.3g.app.example/mob/tab/nav/";
        PreviewShareUrl = "http://wtest.3g.app.example/s/preview/share_";
        // This and the d-prefixed fields below move from the dev hosts that initDevUri set to
        // their test counterparts.
        IndexInfoListUrl = "http://dtest.3g.app.example/index/v4/infoList";
        NavInfoListUrl = "http://datatest.3g.app.example/nav/v3/infoList";
        LiveListUrl = "http://datatest.3g.app.example/data/liveList";
        LiveAnchorUrl = "http://datatest.3g.app.example/channel/liveAnchor";
        MobLiveListUrl = "http://datatest.3g.app.example/moblive/data/liveList";
        DiscoverRedStarUrl = "http://datatest.3g.app.example/discover/v2/redStar";
        DiscoverV2InfoUrl = "http://datatest.3g.app.example/discover/v2/info";
        // Replaces nothing in effect, because initDevUri already wrote this same test gateway.
        PayGateUrl = "https://payplf-gate-test.app.example";
        MessageQueryUrl = "http://datatest.3g.app.example/message/v2/query";
        SdSettingGetUrl = "http://dtest.3g.app.example/sd/setting/get";
        NavV4InfoListUrl = "http://dtest.3g.app.example/nav/v4/infoList";
        IndexV5InfoListUrl = "http://dtest.3g.app.example/index/v5/infoList";
        SdIndexInfoListUrl = "http://dtest.3g.app.example/sd/index/infoList";
        SdCategoryUrl = "http://dtest.3g.app.example/sd/category/get";
        SdCombosUrl = "http://dtest.3g.app.example/s/sd/combos.json";
        LiveNoticeV5Url = "http://dtest.3g.app.example/user/v5/liveNotice";
        SdFocusUrl = "http://dtest.3g.app.example/sd/focus/get";
        SdRankUrl = "http://dtest.3g.app.example/s/sd/rank";
        // The only reassignment of DataCollectUrl anywhere. It uses a numeric host with a port.
        DataCollectUrl = "http://203.0.113.6:8080/datasource_web/collect.action";
        ChannelTipsConfigUrl = "http://restest.3g.app.example/config/m/android/channelTips.json";
        VideoCutConfigUrl = "http://restest.3g.app.example/config/m/android/videoCutConfig.json";
        // Keeps the dev port but switches the scheme to http, so test and dev differ only in
        // scheme.
        ConfigGetUrl = "http://ys.m.app.example:9520/getConfig";
        Share2ConfigUrl = "https://restest.3g.app.example/config/m/android/share2.json";
        HeapPreferenceConfigUrl = "https://restest.3g.app.example/config/m/android/heapPreference.json";
        ZoneH5IndexUrl = "http://test.m.app.example/zone/h5/index.html";
        SoundEffectConfigUrl = "http://restest.3g.app.example/config/m/android/soundEffect.json";
        ScheduleOffchUrl = "http://datatest.3g.app.example/schedule/offch";
        ScheduleListUrl = "http://datatest.3g.app.example/schedule/list";
        MobPreviewV2Url = "http://datatest.3g.app.example/mob/preview/v2/";
        ZoneRpInfoUrl = "http://test.m.app.example/zone/h5/rpinfo.html";
        // These four fields are set only in this method. initDevUri and initProductUri never
        // assign them, so they keep test values even after a later product call.
        MobliveSwitchInfoUrl = "http://datatest.3g.app.example/switch/info?typeKey=moblive";
        StickerListUrl = "http://datatest.3g.app.example/sticker/list/1,2";
        BgMusicRecommendUrl = "http://datatest.3g.app.example/bgMusic/recommend";
        BgMusicSearchUrl = "http://datatest.3g.app.example/bgMusic/search";
        // Repeats the value that initDevUri already assigned, so this line leaves the field
        // unchanged in this path.
        GroupEmbedDescUrl = "https://webtest.app.example/group_embed/officalDesc/index.html";
        PluginAllUrl = "http://datatest.3g.app.example/plugin/all";
        // Overrides the dev zone-push host. This is the last write in the test path before init
        // copies the channel fields.
        ZonePushUrl = "http://test.m.app.example/zone/getPushUrl.action";
    }
}
