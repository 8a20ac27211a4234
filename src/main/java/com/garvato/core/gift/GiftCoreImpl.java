/*
 * Runs the client side of live-channel gifting. It builds paid, prepaid, free and union gift
 * requests stamped with the sender's identity, noble, medal and device fields, and sends them
 * through sendEntRequest. Every incoming gift protocol goes through onReceive to a per-command
 * handler that updates the shared GiftContainer, appends chat messages and notifies IGiftClient
 * listeners. Channel and login events set the startup order: joining a channel resets parser and
 * container state, queries the gift config, then, for a logged-in user, the free-gift list and the
 * guide counters; leaving resets everything. Two main-thread Runnables repeat the config and
 * free-gift queries until a reply arrives or the retry count runs out, and the pending* fields let
 * refreshGiftContainer replay the last send. Charges that need the user's consent end in a
 * PMoneyConfirmRsp, either directly or after MoneyConfirmHandler's encrypted HTTP exchange.
 */
package com.garvato.core.gift;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.duowan.mobile.YYApp;
import com.duowan.mobile.livecore.R;
import com.google.gson.JsonObject;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.liveapi.gift.GiftAvailability;
import com.yy.mobile.richtext.TeamNameRegistry;
import com.yy.mobile.ui.actmedal.core.ActMedalCore;
import com.yy.mobile.ui.actmedal.core.ActMedalInfo;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.publicchat.SongChooseTailHolder;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.util.AesCrypto;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.CavalierInfo;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.revenue.ChannelRevenueManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.truelove.TrueLoveService;
import com.garvato.core.user.UserCore;
import com.garvato.core.webview.IWebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state here is plain fields written from event callbacks and main-looper Runnables; only the
 * send mode accessors are synchronized.
 */
public class GiftCoreImpl extends AbstractBaseCore implements IGiftCore {
    /**
     * Key under which the config reply's mInfo map carries the gift config text that
     * handleGiftConfigRsp hands to GiftConfigParser.checkGiftConfig.
     */
    private static final String GIFT_CONFIG_KEY = "CT33554521";
    /**
     * Key and value stamped into every config request's extendInfo by hideGiftPanel.
     */
    private static final String CLIENT_TEMPID_KEY = "CLIENT_TEMPID";
    private static final String CLIENT_TEMPID_VALUE = "33554521";
    /**
     * Wait before each retry Runnable fires; a reply removes the queued retry before it runs.
     */
    private static final long RETRY_DELAY_MS = 5 * 1000;

    private static final String VALUE_TRUE = "1";
    private static final String VALUE_FALSE = "0";
    private static final String CONFIRM_CRYPT_KEY = "YOUR_CONFIRM_CRYPT_KEY";
    /**
     * Retries allowed after the first query. The check is count++ < 2, so counts 0 and 1 resend
     * and count 2 stops, giving at most three queries until reset zeroes the counter.
     */
    private static final int MAX_RETRY_COUNT = 2;

    /**
     * Under the Dev service setting, PAY_HOST is swapped for this host in confirm URLs and
     * callback addresses by a plain substring replace.
     */
    private static final String TEST_PAY_HOST = "testmobile.pay.example";
    private static final String PAY_HOST = "inf.pay.example";
    /**
     * Appended to both the confirm URL and the vote callback URL.
     */
    private static final String TYPE_SUFFIX = "&t=7";

    /**
     * Field names of the vote string built by encryptConfirmData.
     */
    private static final String CONFIRM_PARAM = "confirm";
    private static final String URL_TYPE_PARAM = "urlType";
    private static final String DEDUCT_SETTINGS_PARAM = "deductSettings";
    private static final String URL_KEY_PARAM = "urlKey";
    private static final String VER_PARAM = "ver";
    private static final String CALLBACK_ADDR_PARAM = "callbackAddr";
    private static final String DATA_PARAM = "data";
    /**
     * JSON keys read from the decrypted confirm details by ConfirmUrlResponse and from the vote
     * reply by onConfirmChoiceResult.
     */
    private static final String KEY_SUCCESS = "success";
    private static final String CODE_PARAM = "code";
    private static final String INFO_PARAM = "info";
    private static final String DISPLAY_MESSAGE_PARAM = "displayMessage";
    private static final String DUOWANB_PARAM = "duowanb";
    private static final String COMMISSION_PARAM = "commission";

    public static final String YB_CACHE = "yb_cache";

    private Resources mResources;
    private long lastQueryTime = 0L;
    private String lastGiftTag = null;
    private int sendCounter = 0;
    /**
     * Per-sender caches keyed by uid. Paid-gift chat fills them, and combo notices add noble data,
     * so a later combo-break notice, which carries fewer fields, can still show the sender's
     * noble, medal, CBA flag and true-love level.
     */
    private Map<Uint32, Integer> nobleLevelByUid = new HashMap<Uint32, Integer>();
    private Map<Uint32, Integer> actNobleTypeByUid = new HashMap<Uint32, Integer>();
    private Map<Uint32, String> trueloveMedalByUid = new HashMap<Uint32, String>();
    private Map<Uint32, Boolean> trueloveIsCbaByUid = new HashMap<Uint32, Boolean>();
    private Map<Uint32, Integer> trueLoveLevelByUid = new HashMap<Uint32, Integer>();
    private int sendMode = 1;
    private Map<String, Integer> extraIntParams = new HashMap<String, Integer>();
    /**
     * All retries and delayed config checks post here, so they run on the main looper's thread and
     * reset can cancel them together.
     */
    private Handler mHandler = new SafeHandler(Looper.getMainLooper());
    private long lastSyncTime = 0;

    /**
     * Counters for the two retry loops; they only rise inside the Runnables and return to zero in
     * reset.
     */
    private int giftConfigRetryCount = 0;
    private int freeGiftRetryCount = 0;

    /**
     * Re-sends the config query through hideGiftPanel, which posts this task again. The chain ends
     * when the count check fails or handleGiftConfigRsp removes the callback.
     */
    private Runnable giftConfigRetryTask = new Runnable() {
        @Override
        public void run() {
            MLogger.info(this, "lina, mQueryGiftConfigRetryTask run(), count = " + giftConfigRetryCount);
            // Removes any other queued copy before deciding, so at most one instance stays queued.
            mHandler.removeCallbacks(giftConfigRetryTask);
            if (giftConfigRetryCount++ < MAX_RETRY_COUNT) {
                hideGiftPanel();
            }
        }
    };

    /**
     * Same loop for the free-gift query through showGiftPanel. That method only re-posts for a
     * logged-in user, so a logout also ends the chain.
     */
    private Runnable freeGiftRetryTask = new Runnable() {
        @Override
        public void run() {
            MLogger.info(this, "lina, mQueryFreeGiftRetryTask run(), count = " + freeGiftRetryCount);
            mHandler.removeCallbacks(freeGiftRetryTask);
            if (freeGiftRetryCount++ < MAX_RETRY_COUNT) {
                showGiftPanel();
            }
        }
    };

    /**
     * Shared store of gift items, free-gift props and chat messages that the handlers below fill.
     */
    protected GiftContainer giftContainer = new GiftContainer();

    /**
     * Last send, kept for refreshGiftContainer to replay. A gift type of -1 or a zero target or
     * count means nothing is pending; pendingType holds the combo value for paid sends and 1 for
     * prepaid ones.
     */
    private int pendingGiftType = -1;
    private long pendingToId;
    private int pendingNum;
    private int pendingType;
    private boolean pendingPrePaid = false;
    /**
     * Latest union status reply from requestGiftList; null until one arrives and again after
     * reset.
     */
    private GiftProtocol.UnionEffectsStatusMobRsp unionEffectStatus;
    protected MoneyConfirmHandler moneyConfirmHandler = new MoneyConfirmHandler();

    private UnreadGiftTracker unreadGiftTracker = new UnreadGiftTracker();
    /**
     * Set true by a show broadcast and false only by the emotion panel dismiss event; a show=false
     * broadcast leaves it unchanged.
     */
    private boolean chatInputShowing = false;
    private GiftAvailability giftPanelListener = null;
    /**
     * Guide counters from the last GiftResultNotice; set to null on each login.
     */
    private GiftGuildInfo guildInfo;

    public GiftCoreImpl() {
        CoreManager.addClient(this);
        GiftProtocol.registerProtocols();
        lastSyncTime = 0;
        GiftConfigParser.getInstance().loadLocalGiftConfig();
    }

    /**
     * Synchronized accessors for the send mode, which starts at 1.
     */
    public synchronized int getSendMode() {
        return sendMode;
    }

    public synchronized void setSendMode(int mode) {
        sendMode = mode;
    }

    /**
     * Looks up the application Resources on first use and keeps them.
     */
    private Resources getResources() {
        if (mResources == null) {
            mResources = AppConfig.getInstance().getAppContext().getResources();
        }
        return mResources;
    }

    /**
     * True only once a union status reply is held and it lists at least one current union id.
     */
    public boolean hasUnionGifts() {
        return unionEffectStatus != null && unionEffectStatus.currentUnionIds.size() > 0;
    }

    /**
     * True once a status is held whose unionStatus map has at least one entry.
     */
    public boolean hasUnionCombos() {
        return unionEffectStatus != null && unionEffectStatus.unionStatus.size() > 0;
    }

    /**
     * Returns a new Integer copy of the current union ids, or null when no status has arrived.
     */
    public List<Integer> getUnionGiftIds() {
        return unionEffectStatus == null ? null : toIntegerList(unionEffectStatus.currentUnionIds);
    }

    private Uint32 defaultUnionId;

    /**
     * Picks, in order: defaultUnionId if it is a key of unionStatus, else the first key in the
     * map's iteration order, else the first current union id, else 0. It also returns 0 when no
     * status is held.
     */
    public int getDefaultUnionId() {
        if (unionEffectStatus != null) {
            if (unionEffectStatus.unionStatus.containsKey(defaultUnionId)) {
                return defaultUnionId.intValue();
            }

            Iterator<Map.Entry<Uint32, Map<Uint32, Uint32>>> it = unionEffectStatus.unionStatus.entrySet().iterator();
            if (it.hasNext()) {
                return it.next().getKey().intValue();
            }

            if (unionEffectStatus.currentUnionIds.size() > 0) {
                return unionEffectStatus.currentUnionIds.get(0).intValue();
            }

            return 0;
        }

        return 0;
    }

    /**
     * Returns the combo map for the given union id, falling back to the first entry of unionStatus
     * when that id is absent. Returns null when no status is held or the map is empty.
     */
    public Map<Integer, Integer> getUnionComboMap(int unionId) {
        Uint32 giftId = new Uint32(unionId);
        if (unionEffectStatus != null && unionEffectStatus.unionStatus.containsKey(giftId)) {
            return toIntegerMap(unionEffectStatus.unionStatus.get(giftId));
        }

        if (unionEffectStatus != null) {
            Iterator<Map.Entry<Uint32, Map<Uint32, Uint32>>> it = unionEffectStatus.unionStatus.entrySet().iterator();
            if (it.hasNext()) {
                return toIntegerMap(it.next().getValue());
            }
        }

        return null;
    }

    public GiftConfigParser.ComboGiftConfigItem getComboGiftConfig(int id) {
        return GiftConfigParser.getInstance().getComboGift(id);
    }

    /**
     * Sends the gift config query, tagged with the client template pair, and arms
     * giftConfigRetryTask; handleGiftConfigRsp cancels that retry when the reply arrives.
     */
    @Override
    public void hideGiftPanel() {
        GiftProtocol.PGiftConfigReq req = new GiftProtocol.PGiftConfigReq();
        req.extendInfo.put(CLIENT_TEMPID_KEY, CLIENT_TEMPID_VALUE);
        sendEntRequest(req);
        MLogger.info(this, "lina queryGiftConfig:" + req);
        // Removing before posting leaves exactly one retry queued and restarts its five-second
        // wait on every call.
        mHandler.removeCallbacks(giftConfigRetryTask);
        mHandler.postDelayed(giftConfigRetryTask, RETRY_DELAY_MS);
    }

    /**
     * Queries the free-gift list for a logged-in user and arms the retry. When not logged in,
     * nothing is sent and no retry is queued.
     */
    @Override
    public void showGiftPanel() {

        IAuthCore authCore = CoreManager.getCore(IAuthCore.class);
        if (authCore.isLogined()) {

            GiftProtocol.MobFreePropsReq freeGiftReq = new GiftProtocol.MobFreePropsReq();
            // The extData asks for points data and carries the request version and the app version
            // name.
            freeGiftReq.extData.put("req_jifen", String.valueOf(1));
            freeGiftReq.extData.put("version", String.valueOf(1));
            String yyVersion = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
            freeGiftReq.extData.put("yyversion", yyVersion);

            sendEntRequest(freeGiftReq);
            MLogger.info(this, "lina queryFreeGift:" + freeGiftReq);

            mHandler.removeCallbacks(freeGiftRetryTask);
            mHandler.postDelayed(freeGiftRetryTask, RETRY_DELAY_MS);
        }
    }

    /**
     * Sends a free gift from the logged-in user to sendTo. The reply comes back as
     * PSendFreeGiftRsp and is handled in handleSendFreeGiftRsp.
     */
    @Override
    public void onGiftSent(int giftId, long sendTo, int num) {
        GiftProtocol.PSendFreeGiftReq req = new GiftProtocol.PSendFreeGiftReq();
        long curUid = CoreManager.getCore(IAuthCore.class).getUserId();
        req.type = new Uint32(giftId);
        req.num = new Uint32(num);
        req.fromId = new Uint32(curUid);
        req.toId = new Uint32(sendTo);
        // Uses the sub channel id and falls back to the top channel id when it is 0; for example,
        // subSid 0 and topSid 123 send 123.
        long channelId = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
        req.channelId = new Uint32((channelId == 0 ? CoreManager.getChannelController().getCurrentChannelInfo().topSid : channelId));

        String headUrl;
        // Without a loaded profile, the account name is used as the sender name and the head URL
        // stays empty.
        if (CoreManager.getCore(UserCore.class).getLoginUserInfo() == null) {
            req.fromName = CoreManager.getCore(IAuthCore.class).getAccountName();
            headUrl = "";
        } else {
            req.fromName = CoreManager.getCore(UserCore.class).getLoginUserInfo().nickName;
            headUrl = getHeadUrl(CoreManager.getCore(UserCore.class).getLoginUserInfo().iconUrl_100_100,
                    CoreManager.getCore(UserCore.class).getLoginUserInfo().iconIndex);
        }

        // The receiver name is a fixed literal, not the target's nickname.
        req.toName = "首麦主播";
        // Marks the request as coming from the mobile Android client.
        req.extend.put("2", "mobile");
        req.extend.put("giftSource", "android");

        req.extend.put("headUrl", headUrl);

        // Revenue extend info is merged after the fixed keys, so a key of the same name replaces
        // them; keys put later replace it in turn.
        req.extend.putAll(CoreManager.getCore(ChannelRevenueManager.class).getRevenueExtendInfo());

        String appVersion = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
        req.extend.put("yyversion", appVersion);

        // Sends the noble level only when it is positive and not disabled; otherwise sends a
        // positive activity noble type instead. The two are never sent together.
        if (EntIdentity.nobleInfo.level > 0 && !EntIdentity.isNobleDisabled()) {
            req.extend.put("noble", "" + EntIdentity.nobleInfo.level);
        } else if (EntIdentity.nobleInfo.actNobleType > 0) {
            req.extend.put("actNobleType", "" + EntIdentity.nobleInfo.actNobleType);
        }

        addTrueLoveInfo(req.extend);
        addCavalierInfo(req.extend);

        // Prepaid gifts are marked multi-combo with their price and device fields, and are
        // remembered as pending with pendingPrePaid, so a replay goes back through this method.
        GiftConfigParser.FreeGiftConfigItem config = GiftConfigParser.getInstance().getFreeGift(giftId);
        if (config instanceof GiftConfigParser.PrePaidGiftConfigItem) {
            req.extend.put(GiftProtocol.multiCombosKey, "1");
            req.extend.put("Y_Price", "" + config.price);
            // Image and sex are added only with a positive noble level and a non-empty image URI;
            // the disabled check used above is not applied here.
            if (EntIdentity.nobleInfo.level > 0 && !TextUtils.isEmpty(EntIdentity.nobleImageUri)) {
                req.extend.put("imageUri", EntIdentity.nobleImageUri);
                req.extend.put("sex", EntIdentity.userInfo.sex);
            }

            // In this method, device MAC, IMEI and channel source are sent only with prepaid
            // gifts.
            String mac = PhoneInfoUtil.getMac(YYApp.context);
            String imei = PhoneInfoUtil.getImei(YYApp.context);
            String channelSource = AppUtils.getChannelSource(YYApp.context);
            req.extend.put("mac", mac);
            req.extend.put("imei", imei);
            req.extend.put("channelSource", channelSource);

            addActMedalInfo(req.extend);

            pendingGiftType = giftId;
            pendingToId = sendTo;
            pendingNum = num;
            pendingType = 1;
            pendingPrePaid = true;
        }
        // A null config gives a null business. First-charge gifts are remembered as pending the
        // same way, even when they are not prepaid.
        GiftConfigParser.FreeGiftConfigItem.Business business = config == null ? null : config.business;
        if (business == GiftConfigParser.FreeGiftConfigItem.Business.first_charge) {
            pendingGiftType = giftId;
            pendingToId = sendTo;
            pendingNum = num;
            pendingType = 1;
            pendingPrePaid = true;
        }
        // Sent for every gift. Only prepaid and first-charge gifts update the pending fields.
        sendEntRequest(req);
        MLogger.info(this, "lina, sendFreeGift req:" + req);
    }

    @Override
    public void requestGiftList(long topId) {
        MLogger.debug(this, "lina, queryUnionStatus : %d", topId);
        if (topId > 0) {
            GiftProtocol.UnionEffectsStatusMobReq req = new GiftProtocol.UnionEffectsStatusMobReq();
            req.uid = new Uint32(topId);
            sendEntRequest(req);
            MLogger.info(this, "lina, queryUnionStatus req:" + req);
        }
    }

    /**
     * Sends a union gift request. Both ids must be non-zero, otherwise only an error is logged;
     * the target nick is built as "uid" followed by the id.
     */
    @Override
    public void sendGiftToUser(long fromUid, long toUid, int unionId) {
        if (fromUid != 0 && toUid != 0) {
            GiftProtocol.GiftUnionEffectsMobReq req = new GiftProtocol.GiftUnionEffectsMobReq();

            // Top and sub channel are sent separately here, with no fallback between them.
            req.topChannel = new Uint32(CoreManager.getChannelController().getCurrentChannelInfo().topSid);
            req.subChannel = new Uint32(CoreManager.getChannelController().getCurrentChannelInfo().subSid);

            req.uid = new Uint32(fromUid);
            req.toId = new Uint32(toUid);
            req.unionId = new Uint32(unionId);
            if (CoreManager.getCore(UserCore.class).getLoginUserInfo() == null) {
                req.fromNick = CoreManager.getCore(IAuthCore.class).getAccountName();
            } else {
                req.fromNick = CoreManager.getCore(UserCore.class).getLoginUserInfo().nickName;
            }
            req.toNick = "uid" + toUid;

            addCavalierInfo(req.extend);
            addActMedalInfo(req.extend);
            sendEntRequest(req);
            MLogger.info(this, "lina, sendUnionGift req:" + req);
        } else {
            MLogger.error(this, "sendUnionGift uid or toId can not be 0, uid=%d , toId=%d", fromUid, toUid);
        }
    }

    /**
     * Sends a confirm reply built by the confirm classes below; a null order id drops it with an
     * error log.
     */
    public void confirmPay(GiftProtocol.PMoneyConfirmRsp rsp) {
        if (rsp.orderId == null) {
            MLogger.error(this, "lina, illegal orderId : null");
            return;
        }

        sendEntRequest(rsp);
        MLogger.info(this, "lina, confirmPay rsp:" + rsp);
    }

    @Override
    public GiftContainer getGiftContainer() {
        return giftContainer;
    }

    /**
     * Sends a paid gift with the caller's combo amount and extra map. The reply is PSendGiftRsp,
     * and the send is recorded as a non-prepaid pending gift for refreshGiftContainer.
     */
    @Override
    public void onGiftSentWithExtra(int giftId, long sendTo, int num, int amount, Map<String, String> map) {
        try {
            GiftConfigItemBase giftConfig = GiftConfigParser.getInstance().getGiftItem(giftId);
            GiftProtocol.PSendGiftReq req = new GiftProtocol.PSendGiftReq();

            // Price and the big-gift flag come only from paid configs; any other or missing config
            // sends Y_Price 0 and no big-gift flag.
            int givingPromoteScore = 0;
            boolean isBigGift = false;
            if (giftConfig instanceof GiftConfigParser.PaidGiftConfigItem) {
                givingPromoteScore = ((GiftConfigParser.PaidGiftConfigItem) giftConfig).price;
                isBigGift = ((GiftConfigParser.PaidGiftConfigItem) giftConfig).isBig;
            }

            req.type = new Uint32(giftId);
            req.num = new Uint32(num);
            req.fromId = new Uint32(CoreManager.getCore(IAuthCore.class).getUserId());
            req.toId = new Uint32(sendTo);
            long channelId = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            req.channelId = new Uint32((channelId == 0 ? CoreManager.getChannelController().getCurrentChannelInfo().topSid : channelId));

            String headUrl;
            if (CoreManager.getCore(UserCore.class).getLoginUserInfo() == null) {
                req.fromName = CoreManager.getCore(IAuthCore.class).getAccountName();
                headUrl = "";
            } else {
                req.fromName = CoreManager.getCore(UserCore.class).getLoginUserInfo().nickName;
                headUrl = getHeadUrl(CoreManager.getCore(UserCore.class).getLoginUserInfo().iconUrl_100_100,
                        CoreManager.getCore(UserCore.class).getLoginUserInfo().iconIndex);
            }

            req.toName = "首麦主播";
            req.extend.put("2", "mobile");
            req.extend.put("giftSource", "android");

            req.extend.put("headUrl", headUrl);

            req.extend.putAll(CoreManager.getCore(ChannelRevenueManager.class).getRevenueExtendInfo());
            // The caller's amount is the multi-combo value and is also kept as pendingType for a
            // replay.
            req.extend.put(GiftProtocol.multiCombosKey, "" + amount);
            req.extend.put("Y_Price", "" + givingPromoteScore);
            if (EntIdentity.nobleInfo.level > 0 && !EntIdentity.isNobleDisabled()) {
                req.extend.put("noble", "" + EntIdentity.nobleInfo.level);
                if (!TextUtils.isEmpty(EntIdentity.nobleImageUri)) {
                    req.extend.put("imageUri", EntIdentity.nobleImageUri);
                    req.extend.put("sex", EntIdentity.userInfo.sex);
                }
            } else if (EntIdentity.nobleInfo.actNobleType > 0) {
                req.extend.put("actNobleType", "" + EntIdentity.nobleInfo.actNobleType);
                if (!TextUtils.isEmpty(EntIdentity.nobleImageUri)) {
                    req.extend.put("imageUri", EntIdentity.nobleImageUri);
                    req.extend.put("sex", EntIdentity.userInfo.sex);
                }
            }

            String mac = PhoneInfoUtil.getMac(YYApp.context);
            String imei = PhoneInfoUtil.getImei(YYApp.context);
            String channelSource = AppUtils.getChannelSource(YYApp.context);
            String appVersion = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
            req.extend.put("mac", mac);
            req.extend.put("imei", imei);
            req.extend.put("channelSource", channelSource);
            req.extend.put("yyversion", appVersion);
            // The caller's map goes in after the device fields, so it can replace those and
            // earlier keys. The true-love, cavalier and medal keys added next replace any same key
            // it set.
            if (map != null) {
                req.extend.putAll(map);
            }

            addTrueLoveInfo(req.extend);
            addCavalierInfo(req.extend);
            addActMedalInfo(req.extend);

            if (isBigGift) {
                req.extend.put("isbiggift", "1");
            }
            sendEntRequest(req);
            MLogger.info(this, "lina, sendGift:" + req);
            MLogger.info(this, "mk, sendGift:subSid== " + channelId);

            // Pending fields are set only after the request is sent; an exception before that
            // point skips them and is only logged.
            pendingGiftType = giftId;
            pendingToId = sendTo;
            pendingNum = num;
            pendingType = amount;
            pendingPrePaid = false;
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Adds the current group medal fields when a medal is held. superStarLevelV2 comes from the
     * helper while true love is active, otherwise from the medal's own bgLevel if non-empty,
     * otherwise it is left out.
     */
    public static void addTrueLoveInfo(Map<String, String> ext) {
        TrueLoveData.GroupMedalInfo group = TreasureMedalHelper.getCurrentMedalInfo();
        if (group != null) {
            ext.put("treasureGroupMedalName", group.actualMedal);
            ext.put("treasureGroupRoomId", "" + CoreManager.getChannelController().getCurrentChannelInfo().topSid);
            ext.put("treasureFansLevel", group.actualFansLevel);
            ext.put("treasureGroupMedalType", group.isCBA ? "1" : "0");
            MLogger.debug("GiftCoreImpl", "[addTrueLoveIfNeed]," +
                    ",update;" + CoreManager.getCore(TrueLoveService.class).isTrueLoveActive() +
                    ",update;bgLevel:" + TreasureMedalHelper.getInstance().getBgLevel() +
                    ",bgLevel:" + group.bgLevel);
            if (CoreManager.getCore(TrueLoveService.class).isTrueLoveActive()) {
                ext.put("superStarLevelV2", TreasureMedalHelper.getInstance().getBgLevel());
            } else if (!TextUtils.isEmpty(group.bgLevel)) {
                ext.put("superStarLevelV2", group.bgLevel);
            }
        }
    }

    /**
     * Adds knight fields only when cavalier info exists for the logged-in user; the song-choose
     * tail also depends on that info.
     */
    public static void addCavalierInfo(Map<String, String> ext) {
        CavalierInfo cavalierInfo = CoreManager.getCore(ICavalierManager.class)
                .getCavalierInfo(CoreManager.getAuthCore().getUserId());
        if (cavalierInfo != null) {
            // A knight whose dueTime is now or past is sent as level 0 rather than left out.
            if (DateFormatter.compareTime(DateFormatter.currentTime(), cavalierInfo.dueTime) >= 0) {
                ext.put("knightLevel", "0");
            } else {
                ext.put("knightLevel", String.valueOf(cavalierInfo.medalLevel));
            }
            // The combo task level is sent only while comboDueTime is still ahead; after that the
            // key is absent.
            if (DateFormatter.compareTime(DateFormatter.currentTime(), cavalierInfo.comboDueTime) < 0) {
                ext.put("comboTaskLevel", String.valueOf(cavalierInfo.comboLevel));
            }
            if (SongChooseTailHolder.getInstance().isCurrentSongChooseTail()) {
                ext.put("songchooseTail", "true");
            }
        }
    }

    /**
     * Merges the activity medal's extend info when the medal core returns any.
     */
    public static void addActMedalInfo(Map<String, String> ext) {
        Map<String, String> actMedalInfoMap = CoreManager.getCore(ActMedalCore.class).getExtendInfo();
        if (actMedalInfoMap != null) {
            ext.putAll(actMedalInfoMap);
        }
    }

    /**
     * Only notifies clients that the combo finished; the container itself is not touched here.
     */
    @Override
    public void clearGiftContainer() {
        notifyClients(IGiftClient.class, "onComboFinished");
    }

    public void setGiftContainerEnabled(boolean enabled) {
        giftContainer.setFreeGiftEnabled(enabled);
    }

    /**
     * Replays the pending send when no availability listener is set or it reports the gift
     * unavailable, a gift is pending with non-zero target and count, and the pending target is
     * still the top mic user. Prepaid sends go back through onGiftSent; others go through
     * onGiftBroadcast with the stored combo value.
     */
    @Override
    public void refreshGiftContainer() {
        if ((giftPanelListener == null || !giftPanelListener.isGiftAvailable())
                && pendingToId != 0 && pendingGiftType != -1
                && pendingNum != 0 && CoreManager.getChannelController().getCurrentTopMicId() == pendingToId) {
            if (pendingPrePaid) {
                onGiftSent(pendingGiftType, pendingToId, pendingNum);
            } else {
                onGiftBroadcast(pendingGiftType, pendingToId, pendingNum, pendingType);
            }
        }
    }

    /**
     * Index 999 or any index at or below 0 keeps the default URL; otherwise the index is formatted
     * into the resource URL pattern, so index 5 yields the pattern filled with 5.
     */
    private String getHeadUrl(String defaultUrl, int headIndex) {
        return (headIndex == 999 || headIndex <= 0) ? defaultUrl :
                getResources().getString(R.string.str_friend_head_index_url_format, headIndex);
    }

    /**
     * Builds the same paid-gift request as onGiftSentWithExtra, but uses comboType as the
     * multi-combo value and takes no caller map. It also records the send as non-prepaid pending.
     */
    @Override
    public void onGiftBroadcast(int giftId, long sendTo, int num, int comboType) {
        try {
            GiftConfigItemBase giftConfig = GiftConfigParser.getInstance().getGiftItem(giftId);
            int givingPromoteScore = 0;
            boolean isBigGift = false;
            if (giftConfig instanceof GiftConfigParser.PaidGiftConfigItem) {
                givingPromoteScore = ((GiftConfigParser.PaidGiftConfigItem) giftConfig).price;
                isBigGift = ((GiftConfigParser.PaidGiftConfigItem) giftConfig).isBig;
            }

            GiftProtocol.PSendGiftReq req = new GiftProtocol.PSendGiftReq();
            req.type = new Uint32(giftId);
            req.num = new Uint32(num);
            req.fromId = new Uint32(CoreManager.getCore(IAuthCore.class).getUserId());
            req.toId = new Uint32(sendTo);
            long channelId = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            req.channelId = new Uint32((channelId == 0 ? CoreManager.getChannelController().getCurrentChannelInfo().topSid : channelId));

            String headUrl;
            if (CoreManager.getCore(UserCore.class).getLoginUserInfo() == null) {
                req.fromName = CoreManager.getCore(IAuthCore.class).getAccountName();
                headUrl = "";
            } else {
                req.fromName = CoreManager.getCore(UserCore.class).getLoginUserInfo().nickName;
                headUrl = getHeadUrl(CoreManager.getCore(UserCore.class).getLoginUserInfo().iconUrl_100_100,
                        CoreManager.getCore(UserCore.class).getLoginUserInfo().iconIndex);
            }

            req.toName = "首麦主播";
            req.extend.put("2", "mobile");
            req.extend.put("giftSource", "android");

            req.extend.put("headUrl", headUrl);

            req.extend.putAll(CoreManager.getCore(ChannelRevenueManager.class).getRevenueExtendInfo());
            req.extend.put(GiftProtocol.multiCombosKey, "" + comboType);
            req.extend.put("Y_Price", "" + givingPromoteScore);
            if (EntIdentity.nobleInfo.level > 0 && !EntIdentity.isNobleDisabled()) {
                req.extend.put("noble", "" + EntIdentity.nobleInfo.level);
                if (!TextUtils.isEmpty(EntIdentity.nobleImageUri)) {
                    req.extend.put("imageUri", EntIdentity.nobleImageUri);
                    req.extend.put("sex", EntIdentity.userInfo.sex);
                }
            } else if (EntIdentity.nobleInfo.actNobleType > 0) {
                req.extend.put("actNobleType", "" + EntIdentity.nobleInfo.actNobleType);
                if (!TextUtils.isEmpty(EntIdentity.nobleImageUri)) {
                    req.extend.put("imageUri", EntIdentity.nobleImageUri);
                    req.extend.put("sex", EntIdentity.userInfo.sex);
                }
            }

            String mac = PhoneInfoUtil.getMac(YYApp.context);
            String imei = PhoneInfoUtil.getImei(YYApp.context);
            String channelSource = AppUtils.getChannelSource(YYApp.context);
            String appVersion = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
            req.extend.put("mac", mac);
            req.extend.put("imei", imei);
            req.extend.put("channelSource", channelSource);
            req.extend.put("yyversion", appVersion);

            addTrueLoveInfo(req.extend);
            addCavalierInfo(req.extend);
            addActMedalInfo(req.extend);

            if (isBigGift) {
                req.extend.put("isbiggift", "1");
            }
            sendEntRequest(req);
            MLogger.info(this, "lina, sendGift:" + req);
            MLogger.info(this, "mk, sendGift:subSid== " + channelId);

            pendingGiftType = giftId;
            pendingToId = sendTo;
            pendingNum = num;
            pendingType = comboType;
            pendingPrePaid = false;
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Dispatches by service app id, then by sub app id; any other pair is ignored.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase protocol) {
        if (protocol.getAppId().equals(GiftProtocol.GiftServiceIds.giftServiceId)) {
            Uint32 subApp = protocol.getSubAppId();
            if (subApp.equals(GiftProtocol.PGiftConfigRsp.commandId)) {
                handleGiftConfigRsp(protocol);
            } else if (subApp.equals(GiftProtocol.PSendGiftRsp.commandId)) {
                handleGiftDwbProps(protocol);
            } else if (subApp.equals(GiftProtocol.PMoneyConfirmReq.commandId)) {
                handleMoneyConfirmReq(protocol);
            } else if (subApp.equals(GiftProtocol.PPaidGiftBroadcastMerge.commandId)) {
                handlePaidGiftBroadcast(protocol);
            } else if (subApp.equals(GiftProtocol.ComboFloatEffectsMobBC.commandId)) {
                handleComboGiftBroadcast(protocol);
            } else if (subApp.equals(GiftProtocol.ComboAllChannelNotifyMobBC.commandId)) {
                addChannelNotify(protocol);
            } else if (subApp.equals(GiftProtocol.GiftUnionEffectMobBC.commandId)) {
                handleGiftUnionEffect(protocol);
            } else if (subApp.equals(GiftProtocol.UnionEffectsStatusMobRsp.commandId)) {
                handleUnionEffectStatus(protocol);
            } else if (subApp.equals(GiftProtocol.GiftUnionEffectsMobResp.commandId)) {
                handleUnionGiftResp(protocol);
            } else if (subApp.equals(GiftProtocol.MobFreePropsRsp.commandId)) {
                handleFreeGiftProps(protocol);
            } else if (subApp.equals(GiftProtocol.PSendFreeGiftRsp.commandId)) {
                handleSendFreeGiftRsp(protocol);
            } else if (subApp.equals(GiftProtocol.FreePropsBroadcastMerge.commandId)) {
                handleFreeGiftBroadcast(protocol);
            }
        }
        else if (protocol.getAppId().equals(GiftProtocol.GiftServiceIds.noticeServiceId)) {
            Uint32 subApp = protocol.getSubAppId();
            if (subApp.equals(GiftProtocol.GiftResultNotice.commandId)) {
                handleGiftGuildConfigRsp(protocol);
            }
        }
        else if (protocol.getAppId().equals(GiftProtocol.GiftServiceIds.comboServiceId)) {
            Uint32 subApp = protocol.getSubAppId();
            if (subApp.equals(GiftProtocol.FcComboFloatEffectsBroadcast.commandId)) {
                handleNewComboGiftBroadcast(protocol);
            }
        }
        else if (protocol.getAppId().equals(GiftProtocol.GiftServiceIds.pkServiceId)) {
            Uint32 subApp = protocol.getSubAppId();
            if (subApp.equals(GiftProtocol.PkFreeGiftNotice.commandId)) {
                handleTeamPkFreeGiftNotice(protocol);
            }
        }
    }

    /**
     * A gift id missing from the parsed config counts as unknown, and most handlers drop such
     * replies and broadcasts.
     */
    private boolean isGiftUnknown(int giftId) {
        return GiftConfigParser.getInstance().getGiftItem(giftId) == null;
    }

    /**
     * Handles the paid gift send reply. It refreshes the red diamond balance and reports result,
     * type and count to clients twice, the second time with the sender and the extend map.
     */
    private void handleGiftDwbProps(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.PSendGiftRsp) {
            GiftProtocol.PSendGiftRsp rsp = (GiftProtocol.PSendGiftRsp) protocol;
            MLogger.info(this, "lina, RspGiftDWBProps = " + rsp);

            // Replies for gifts the config does not know are dropped without notifying clients.
            if (isGiftUnknown(rsp.type.intValue())) {
                return;
            }

            // the real result code may be carried in the extend map
            if (rsp.result.equals(GiftProtocol.PSendGiftRsp.RESULT_FAILED)) {
                // A failed result is replaced by the extend "2" value when that parses to
                // non-zero. For example, "7" gives result 7, while missing or non-numeric text
                // gives 0 and keeps the failed code.
                int reason = parseIntSafe(rsp.extend.get("2"));
                if (reason != 0) {
                    rsp.result = new Uint16(reason);
                }
            }
            CoreManager.getCore(IPayCore.class).updateRedDiamond(CoreManager.getCore(IAuthCore.class).getUserId());
            notifyClients(IGiftClient.class, "onSendPaidGift", rsp.result.intValue(), rsp.type.intValue(), rsp.num.intValue());
            notifyClients(IGiftClient.class, "onSendPaidGiftExtend", rsp.result.intValue(), rsp.fromId.longValue(), rsp.type.intValue(), rsp.num.intValue(), rsp.extend);
        }
    }

    /**
     * Cancels the config retry and passes the text stored under GIFT_CONFIG_KEY to the parser to
     * check.
     */
    private void handleGiftConfigRsp(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.PGiftConfigRsp) {
            GiftProtocol.PGiftConfigRsp rsp = (GiftProtocol.PGiftConfigRsp) protocol;
            mHandler.removeCallbacks(giftConfigRetryTask);
            MLogger.info(this, "lina, onGiftConfigRspReceive: " + rsp);
            String data = rsp.mInfo.get(GIFT_CONFIG_KEY);
            GiftConfigParser.getInstance().checkGiftConfig(data);
        }
    }

    /**
     * Runs checkGiftConfig after randomBroadcastDelay seconds. The base value is the live online
     * count while broadcasting, else the user's seat index in the current sub channel, else 0.
     */
    private void scheduleGiftConfigBroadcast(final String data) {
        long liveTime;
        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            liveTime = CoreManager.getCore(MobileLiveCore.class).getLiveOnlineCount();
        } else if (CoreManager.getChannelController() != null) {
            long channelId = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            liveTime = CoreManager.getChannelController().getUserSeatIndex(channelId);
        } else {
            liveTime = 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MLogger.info(this, "giftconfigBroadcast checkGiftConfig");
                GiftConfigParser.getInstance().checkGiftConfig(data);
            }
        }, randomBroadcastDelay(liveTime) * 1000);
    }

    /**
     * The delay in seconds is the user id modulo (liveTime / 10000 + 1). For example, liveTime
     * 25000 gives divisor 3, and uid 1000007 then gives 2; any liveTime below 10000 gives divisor
     * 1 and so a delay of 0.
     */
    private long randomBroadcastDelay(long liveTime) {
        return CoreManager.getAuthCore().getUserId() % (liveTime / 10000 + 1);
    }

    /**
     * A consent request without a confirm URL goes straight to clients as PendingMoneyConfirm.
     * With a URL, the handler first fetches and decrypts the details, then raises the same client
     * event with a ConfirmUrlResponse.
     */
    private void handleMoneyConfirmReq(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.PMoneyConfirmReq) {
            GiftProtocol.PMoneyConfirmReq req = (GiftProtocol.PMoneyConfirmReq) protocol;
            MLogger.info(this, "lina, MoneyConfirmReq = " + req);

            if (EmptyUtils.empty(req.confirmUrl)) {
                notifyClients(IGiftClient.class, "onMoneyMinConfirm", new PendingMoneyConfirm(req));
            } else {
                moneyConfirmHandler.handleConfirmUrl(req.orderId, req.moneyType.intValue(), req.money.intValue(), req.notifyText, req.confirmUrl, req);
            }
        }
    }

    /**
     * Walks each merged paid broadcast and, per kept entry, updates the container, medal cache,
     * chat and unread tracker. The two aggregate notifications go out once after the loop, even
     * when every entry was skipped.
     */
    private void handlePaidGiftBroadcast(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.PPaidGiftBroadcastMerge) {
            GiftProtocol.PPaidGiftBroadcastMerge req = (GiftProtocol.PPaidGiftBroadcastMerge) protocol;
            for (GiftProtocol.PPaidGiftBroadcastSingle broadcast : req.broadcastArray) {
                // Entries without fromId or with an unknown gift are skipped before any side
                // effect.
                if (broadcast.fromId == null || isGiftUnknown(broadcast.type.intValue())) {
                    continue;
                }

                String giftName = "";
                GiftConfigItemBase giftConfig = GiftConfigParser.getInstance().getGiftItem(broadcast.type.intValue());
                if (giftConfig != null) {
                    giftName = giftConfig.name;
                }

                String isPrepaid = broadcast.extend.get("isprepaid");
                String actId = broadcast.extend.get("actId");
                String headUrl = broadcast.extend.get("headUrl");
                String medalUrl = broadcast.extend.get("medalUrl");
                String medalId = broadcast.extend.get("medalId");
                // Absent noble, image and sex fields default to "0", empty and empty.
                String nobleLevelStr = broadcast.extend.get("noble") == null ? "0" : broadcast.extend.get("noble");
                String imageUri = broadcast.extend.get("imageUri") == null ? "" : broadcast.extend.get("imageUri");
                String sex = broadcast.extend.get("sex") == null ? "" : broadcast.extend.get("sex");

                // Only non-empty slogan and colour fields are forwarded to the container.
                Map<String, String> extraMap = new HashMap<String, String>();
                String giftslogan_prefix = broadcast.extend.get("slogan_prefix");
                if (!EmptyUtils.empty(giftslogan_prefix)) {
                    extraMap.put("slogan_prefix", giftslogan_prefix);
                }
                String giftslogan_suffix = broadcast.extend.get("slogan_suffix");
                if (!EmptyUtils.empty(giftslogan_suffix)) {
                    extraMap.put("slogan_suffix", giftslogan_suffix);
                }
                String fromNameColor = broadcast.extend.get("KEY_FROM_NAME_COLOR");
                if (!EmptyUtils.empty(fromNameColor)) {
                    extraMap.put("KEY_FROM_NAME_COLOR", fromNameColor);
                }
                String toNameColor = broadcast.extend.get("KEY_TO_NAME_COLOR");
                if (!EmptyUtils.empty(toNameColor)) {
                    extraMap.put("KEY_TO_NAME_COLOR", toNameColor);
                }
                String giftMsgColor = broadcast.extend.get("KEY_SEND_GIFTMSG");
                if (!EmptyUtils.empty(giftMsgColor)) {
                    extraMap.put("KEY_SEND_GIFTMSG", giftMsgColor);
                }

                int actNobleType = StringUtils.safeParseInt(broadcast.extend.get("actNobleType"));
                // Guild-sent gifts are flagged so that the self-notification below can be
                // suppressed.
                boolean send_gift_from_guid = "1".equals(broadcast.extend.get("send_gift_from_guid"));

                // A gift counts as big when the config lists it among big gifts or the sender
                // flagged it isbiggift=1.
                boolean isbiggift = ((GiftConfigParser.getInstance().getBigGifts().containsKey(broadcast.type.intValue())) ||
                        (broadcast.extend.containsKey("isbiggift") && "1".equals(broadcast.extend.get("isbiggift"))));
                // Big gifts are not added at level 2. Otherwise non-big gifts go in as free-style
                // items and big ones as gift items with combo 1 and effect level 6; the local
                // user's own non-guild big gift also raises onSendComboGift.
                if (!isbiggift || AppConfig.getInstance().currentLevel != 2) {
                    if (!isbiggift) {
                        giftContainer.addFreeGiftItem(
                                medalUrl, broadcast.fromId.longValue(), broadcast.fromName,
                                broadcast.toId.longValue(), broadcast.toName, broadcast.num.intValue(),
                                broadcast.type.intValue(), giftName, headUrl,
                                send_gift_from_guid, StringUtils.safeParseInt(nobleLevelStr), true, extraMap);
                    } else {
                        if (AppConfig.getInstance().currentLevel != 2) {
                            giftContainer.addGiftItem(medalUrl, broadcast.fromId.longValue(),
                                    headUrl, broadcast.fromName, broadcast.toId.longValue(), broadcast.toName,
                                    broadcast.num.intValue(), broadcast.type.intValue(), "",
                                    1, parseIntSafe(nobleLevelStr), actNobleType, 6,
                                    imageUri, sex, true, extraMap);

                            long uid = CoreManager.getAuthCore().getUserId();
                            if (broadcast.fromId.longValue() == uid && !send_gift_from_guid) {
                                notifyClients(IGiftClient.class, "onSendComboGift",
                                        1, broadcast.type.intValue(), broadcast.num.intValue(), 1, 1, 0, 0, 0);
                            }
                        }
                    }
                }

                // Missing tail fields default to 0 or false.
                String comboTaskLevelStr = broadcast.extend.get("comboTaskLevel");
                int comboTaskLevel = comboTaskLevelStr == null ? 0 : StringUtils.safeParseInt(comboTaskLevelStr);
                boolean songchooseTail = StringUtils.safeParseBoolean(broadcast.extend.get("songchooseTail"));
                String knightLevelStr = broadcast.extend.get("knightLevel");
                int knightLevel = knightLevelStr == null ? 0 : StringUtils.safeParseInt(knightLevelStr);
                int treasureFansLevel = 0;
                if (broadcast.extend != null) {
                    treasureFansLevel = StringUtils.safeParseInt(broadcast.extend.get("treasureFansLevel"));
                }

                // A medal parsed from the extend map also refreshes the sender's cached medal,
                // which addChannelNotify reads later.
                ActMedalInfo actMedalInfo = CoreManager.getCore(ActMedalCore.class).parseMedal(broadcast.extend);
                if (actMedalInfo != null) {
                    CoreManager.getCore(ActMedalCore.class).updateMedal(broadcast.fromId.longValue(), actMedalInfo);
                }

                // Chat text is shown only while in a channel. When both slogan parts are present,
                // the text is prefix plus suffix, the count, a fixed measure word and the gift
                // name, with the gift id in braces appended when currentLevel is 2 or more.
                // Otherwise the slogan stays empty and showPaidGiftMessage uses its resource text.
                if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                    String slogan = "";
                    if (!EmptyUtils.empty(giftslogan_prefix) && !EmptyUtils.empty(giftslogan_suffix)) {
                        slogan = AppConfig.getInstance().currentLevel < 2 ? String.format(Locale.getDefault(), "%s%d个%s", giftslogan_prefix + giftslogan_suffix,
                                broadcast.num.intValue(), giftName) : String.format(Locale.getDefault(), "%s%d个%s{%d}", giftslogan_prefix + giftslogan_suffix,
                                broadcast.num.intValue(), giftName, broadcast.type.intValue());
                    }
                    String giftMsg = broadcast.extend.get("KEY_SEND_GIFTMSG");
                    // The chat line is shown when KEY_SEND_GIFTMSG is absent or exactly "true";
                    // any other value suppresses it.
                    if (giftMsg == null || (!EmptyUtils.empty(giftMsg) && giftMsg.equals("true"))) {
                        showPaidGiftMessage(
                                medalUrl, broadcast.fromName, broadcast.fromId.longValue(),
                                slogan, broadcast.type.intValue(), broadcast.num.intValue(),
                                StringUtils.safeParseInt(nobleLevelStr), actNobleType, broadcast.extend.get("treasureGroupMedalName"),
                                knightLevel, comboTaskLevel, songchooseTail, treasureFansLevel, actMedalInfo, broadcast.extend.get("treasureGroupMedalType"));
                    }
                }
                // The gift is recorded as unread only when its receiver matches the tracker's
                // target uid.
                unreadGiftTracker.addPaidGiftRecord(broadcast);
                notifyClients(IGiftClient.class, "onHostAccentGift", broadcast, null);
                notifyClients(IGiftClient.class, "onPaidGiftSendBroadcast", broadcast);
            }
            notifyClients(IGiftClient.class, "onSendPaidGiftAllServer", req.broadcastArray);
            notifyClients(IGiftClient.class, "onMobileLiveSendPaidGiftNotify", req);
        }
    }

    /**
     * Handles the combo float broadcast. The local sender gets onSendComboGift with the combo
     * counters, unless the gift was sent from a guild, plus a balance refresh; then every sender's
     * item is added to the container unless it is a big gift at level 2.
     */
    private void handleComboGiftBroadcast(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.ComboFloatEffectsMobBC) {
            GiftProtocol.ComboFloatEffectsMobBC req = (GiftProtocol.ComboFloatEffectsMobBC) protocol;

            if (isGiftUnknown(req.type.intValue())) {
                return;
            }

            long uid = CoreManager.getCore(IAuthCore.class).getUserId();
            if (req.fromId.longValue() == uid) {
                // Missing or unparseable counter fields become 0 through parseIntSafe.
                int combo = parseIntSafe(req.extend.get(GiftProtocol.currentCountKey));
                int isMulti = parseIntSafe(req.extend.get(GiftProtocol.multiCombosKey));
                int deadline = parseIntSafe(req.extend.get("BCBAR"));
                int bcType = parseIntSafe(req.extend.get("BCTYPE"));
                boolean sendGiftFromGuild = "1".equals(req.extend.get("send_gift_from_guid"));
                if (!sendGiftFromGuild) {
                    notifyClients(IGiftClient.class, "onSendComboGift",
                            req.nowCombo.intValue(), req.type.intValue(), req.num.intValue(), combo, isMulti, req.nextCombo.intValue(), bcType, deadline);
                }
                // The balance refresh happens for the local sender even when the notification is
                // suppressed for guild sends.
                CoreManager.getCore(IPayCore.class).updateRedDiamond(CoreManager.getCore(IAuthCore.class).getUserId());
            }

            int nobleLevel = parseIntSafe(req.extend.get("noble"));
            int actNobleType = StringUtils.safeParseInt(req.extend.get("actNobleType"));
            String actId = req.extend.get("actId");
            String headUrl = req.extend.get("headUrl");
            String medalUrl = req.extend.get("medalUrl");
            String medalId = req.extend.get("medalId");
            String imageUri = req.extend.get("imageUri") == null ? "" : req.extend.get("imageUri");
            String sex = req.extend.get("sex") == null ? "" : req.extend.get("sex");

            Map<String, String> extraMap = new HashMap<String, String>();
            String giftslogan_prefix = req.extend.get("slogan_prefix");
            if (!EmptyUtils.empty(giftslogan_prefix)) {
                extraMap.put("slogan_prefix", giftslogan_prefix);
            }
            String giftslogan_suffix = req.extend.get("slogan_suffix");
            if (!EmptyUtils.empty(giftslogan_suffix)) {
                extraMap.put("slogan_suffix", giftslogan_suffix);
            }
            String fromNameColor = req.extend.get("KEY_FROM_NAME_COLOR");
            if (!EmptyUtils.empty(fromNameColor)) {
                extraMap.put("KEY_FROM_NAME_COLOR", fromNameColor);
            }
            String toNameColor = req.extend.get("KEY_TO_NAME_COLOR");
            if (!EmptyUtils.empty(toNameColor)) {
                extraMap.put("KEY_TO_NAME_COLOR", toNameColor);
            }

            boolean isbiggift = ((req.extend.containsKey("isbiggift") && "1".equals(req.extend.get("isbiggift"))) ||
                    GiftConfigParser.getInstance().getBigGifts().containsKey(req.type.intValue()));
            if (!isbiggift || AppConfig.getInstance().currentLevel != 2) {
                // The last flag passed is true when the broadcast lacks the isprepaid key.
                giftContainer.addGiftItem(medalUrl, req.fromId.longValue(), headUrl,
                        req.fromNick, req.toId.longValue(), req.toNick, req.num.intValue(),
                        req.type.intValue(), "", req.nowCombo.intValue(),
                        nobleLevel, actNobleType, req.effectLevel.intValue(), imageUri, sex, !req.extend.containsKey("isprepaid"), extraMap);
            }
        }
    }

    /**
     * Handles the newer combo broadcast. The self-notification matches the one above but passes
     * deadline before bcType and does no balance refresh; the item is always added as a free-style
     * entry named "fcg" with no extras.
     */
    private void handleNewComboGiftBroadcast(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.FcComboFloatEffectsBroadcast) {
            GiftProtocol.FcComboFloatEffectsBroadcast req = (GiftProtocol.FcComboFloatEffectsBroadcast) protocol;
            if (isGiftUnknown(req.type.intValue())) {
                return;
            }

            long uid = CoreManager.getCore(IAuthCore.class).getUserId();
            if (req.fromId.longValue() == uid) {
                int combo = parseIntSafe(req.extend.get(GiftProtocol.currentCountKey));
                int isMulti = parseIntSafe(req.extend.get(GiftProtocol.multiCombosKey));
                int deadline = parseIntSafe(req.extend.get("BCBAR"));
                int bcType = parseIntSafe(req.extend.get("BCTYPE"));
                boolean sendGiftFromGuild = "1".equals(req.extend.get("send_gift_from_guid"));
                if (!sendGiftFromGuild) {
                    notifyClients(IGiftClient.class, "onSendNewComboGift",
                            req.nowCombo.intValue(), req.type.intValue(), req.num.intValue(), combo, isMulti, req.nextCombo.intValue(), deadline, bcType);
                }
            }

            int nobleLevel = parseIntSafe(req.extend.get("noble"));
            int actNobleType = StringUtils.safeParseInt(req.extend.get("actNobleType"));
            String actId = req.extend.get("actId");
            String headUrl = req.extend.get("headUrl");
            String medalUrl = req.extend.get("medalUrl");
            String medalId = req.extend.get("medalId");

            giftContainer.addFreeGiftItem(medalUrl, req.fromId.longValue(), req.fromNick,
                    req.toId.longValue(), req.toNick, req.num.intValue(),
                    req.type.intValue(), "fcg", headUrl,
                    false, nobleLevel, false, null);

        }
    }

    /**
     * Handles the combo-all-channel notice, which is kept when the gift is known or a picture URL
     * is supplied. Noble data is cached per sender, then the combo-break part and the
     * channel-notify part are handled independently, so one notice can trigger both.
     */
    private void addChannelNotify(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.ComboAllChannelNotifyMobBC) {
            GiftProtocol.ComboAllChannelNotifyMobBC req = (GiftProtocol.ComboAllChannelNotifyMobBC) protocol;

            String giftPicUrl = req.extend.containsKey("GIFT_PICURL") ? req.extend.get("GIFT_PICURL") : "";
            if (isGiftUnknown(req.type.intValue()) && TextUtils.isEmpty(giftPicUrl)) {
                return;
            }

            // Only positive values overwrite the caches; a zero leaves any earlier entry in place.
            int nobleLevel = parseIntSafe(req.extend.get("noble"));
            if (nobleLevel > 0) {
                nobleLevelByUid.put(req.fromId, nobleLevel);
            }

            if (req.extend.containsKey("isprepaid")) {
            }

            int actNobleType = StringUtils.safeParseInt(req.extend.get("actNobleType"));
            if (actNobleType > 0) {
                actNobleTypeByUid.put(req.fromId, actNobleType);
            }

            if (req.extend.containsKey("IS_BREAKCOMBO")) {
                // Combo-break text needs fields the notice may lack. Noble data, true-love medal,
                // CBA flag and level therefore come from the caches filled by showPaidGiftMessage
                // and earlier notices, and default to 0, empty or false.
                if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                    int nobleOfSender = nobleLevelByUid.get(req.fromId) == null ? 0 : nobleLevelByUid.get(req.fromId);
                    int actNobleTypeOfSender = actNobleTypeByUid.get(req.fromId) == null ? 0 : actNobleTypeByUid.get(req.fromId);
                    String comboTaskLevelStr = req.extend.get("comboTaskLevel");
                    int comboTaskLevel = comboTaskLevelStr == null ? 0 : StringUtils.safeParseInt(comboTaskLevelStr);
                    boolean songchooseTail = StringUtils.safeParseBoolean(req.extend.get("songchooseTail"));
                    String knightLevelStr = req.extend.get("knightLevel");
                    int knightLevel = knightLevelStr == null ? 0 : StringUtils.safeParseInt(knightLevelStr);
                    String trueloveMedal = trueloveMedalByUid.get(req.fromId);
                    boolean isCba = trueloveIsCbaByUid.get(req.fromId) == null ? false : trueloveIsCbaByUid.get(req.fromId);
                    if (trueloveMedal == null) {
                        trueloveMedal = "";
                    }
                    int trueLoveLevel = 0;
                    if (req.extend != null) {
                        if (trueLoveLevelByUid.get(req.fromId) != null) {
                            trueLoveLevel = trueLoveLevelByUid.get(req.fromId);
                        }
                    }
                    // The medal comes from ActMedalCore's cache rather than from this notice.
                    ActMedalInfo actMedalInfo = CoreManager.getCore(ActMedalCore.class).getMedal(req.fromId.longValue());
                    showComboGiftMessage(req.fromNick, req.fromId.longValue(),
                            req.type.intValue(), req.num.intValue(), req.comboNum.intValue(),
                            nobleOfSender, actNobleTypeOfSender, trueloveMedal, knightLevel, comboTaskLevel, songchooseTail, trueLoveLevel, actMedalInfo, isCba);
                    notifyClients(IGiftClient.class, "onComboGiftSendBroadcast",
                            req.fromNick, req.fromId.longValue(),
                            req.type.intValue(), req.num.intValue(),
                            req.comboNum.intValue(), nobleOfSender, actNobleTypeOfSender, trueloveMedal, knightLevel, comboTaskLevel, songchooseTail, actMedalInfo, isCba);
                }
            }

            if (req.extend.containsKey("IS_CHANNELNOTIFY")) {
                // bcType is 1 when BCTYPE is absent; a present value is parsed with
                // Integer.parseInt.
                int bcType = 1;
                if (req.extend.containsKey("BCTYPE")) {
                    bcType = Integer.parseInt(req.extend.get("BCTYPE"));
                }
                giftContainer.addSimpleGift(req.fromNick, req.type.intValue(), req.num.intValue(),
                        req.comboNum.intValue(), bcType, req.channelNotifyLevel.intValue());
                notifyClients(IGiftClient.class, "onComboAllChannelNotify", req.fromNick, req.type.intValue(),
                        req.num.intValue(), req.comboNum.intValue(), bcType, req.channelNotifyLevel.intValue(), 0,
                        req.toNick, req.toId.longValue(), req.extend);
            }
        }
    }

    /**
     * Handles the union effect broadcast. It shows chat text while in a channel and adds the
     * effect to the container only for other senders; the local user's own effect is added in
     * handleUnionGiftResp after a success reply.
     */
    private void handleGiftUnionEffect(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.GiftUnionEffectMobBC) {
            GiftProtocol.GiftUnionEffectMobBC req = (GiftProtocol.GiftUnionEffectMobBC) protocol;
            MLogger.info(this, "lina, onGiftUnionEffectMobBCReceive = " + req);

            if (isGiftUnknown(req.unionId.intValue())) {
                return;
            }

            // Inside a channel, any medal in the extend map also refreshes the sender's cached
            // medal.
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                int nobleLevel = parseIntSafe(req.extend.get("noble"));
                int actNobleType = StringUtils.safeParseInt(req.extend.get("actNobleType"));
                String comboTaskLevelStr = req.extend.get("comboTaskLevel");
                int comboTaskLevel = comboTaskLevelStr == null ? 0 : StringUtils.safeParseInt(comboTaskLevelStr);
                boolean songchooseTail = StringUtils.safeParseBoolean(req.extend.get("songchooseTail"));
                String knightLevelStr = req.extend.get("knightLevel");
                ActMedalInfo actMedalInfo = CoreManager.getCore(ActMedalCore.class).parseMedal(req.extend);
                if (actMedalInfo != null) {
                    CoreManager.getCore(ActMedalCore.class).updateMedal(req.fromId.longValue(), actMedalInfo);
                }
                int knightLevel = knightLevelStr == null ? 0 : StringUtils.safeParseInt(knightLevelStr);
                showUnionGiftMessage(req.fromNick, req.fromId.longValue(), req.toNick, req.unionId.intValue(),
                        nobleLevel, actNobleType, req.extend.get("treasureGroupMedalName"), knightLevel, comboTaskLevel, songchooseTail, actMedalInfo, req.extend.get("treasureGroupMedalType"));
            }

            if (req.fromId.longValue() != CoreManager.getCore(IAuthCore.class).getUserId()) {
                giftContainer.addUnionGift(req.unionId.intValue(),
                        req.fromId.longValue(), req.toId.longValue(), "", "");
            }
        }
    }

    /**
     * Stores the reply as the current union status, replacing any earlier one, then notifies
     * clients with result and uid.
     */
    private void handleUnionEffectStatus(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.UnionEffectsStatusMobRsp) {
            GiftProtocol.UnionEffectsStatusMobRsp rsp = (GiftProtocol.UnionEffectsStatusMobRsp) protocol;
            MLogger.info(this, "lina, onUnionEffectStatusRespReceive = " + rsp);
            unionEffectStatus = rsp;
            notifyClients(IGiftClient.class, "", rsp.result.intValue(), rsp.uid.longValue());
        }
    }

    private void handleUnionGiftResp(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.GiftUnionEffectsMobResp) {
            GiftProtocol.GiftUnionEffectsMobResp rsp = (GiftProtocol.GiftUnionEffectsMobResp) protocol;
            MLogger.info(this, "lina, onGiftUnionEffectRespReceive = " + rsp);

            if (isGiftUnknown(rsp.unionId.intValue())) {
                return;
            }

            // On success for the local sender, the union id is removed from the current ids, so
            // getUnionGiftIds and hasUnionGifts stop offering it until a new status reply arrives.
            if (rsp.result.intValue() == 0) {
                if (unionEffectStatus != null && rsp.fromId.longValue() == CoreManager.getCore(IAuthCore.class).getUserId()) {
                    unionEffectStatus.currentUnionIds.remove(rsp.unionId);
                    giftContainer.addUnionGift(rsp.unionId.intValue(),
                            rsp.fromId.longValue(), rsp.toId.longValue(), "", "");
                }
            }
            // Clients are notified for every known union id, whatever the result.
            notifyClients(IGiftClient.class, "onSendUnionGift", rsp.result.intValue(), rsp.unionId.intValue(),
                    rsp.fromId.longValue(), rsp.toId.longValue());
        }
    }

    /**
     * Handles the free-gift list reply. It cancels the free-gift retry, replaces props and
     * countdowns, then reports the new total count.
     */
    private void handleFreeGiftProps(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.MobFreePropsRsp) {
            mHandler.removeCallbacks(freeGiftRetryTask);
            GiftProtocol.MobFreePropsRsp rsp = (GiftProtocol.MobFreePropsRsp) protocol;
            MLogger.info(this, "lina, onMobFreePropsRspReceive = " + rsp);
            giftContainer.setFreeGiftProps(rsp.propsInfoArray);
            giftContainer.setFreeGiftCountDown(rsp.countDownArray, rsp.extData);
            notifyClients(IGiftClient.class, "onFreeGiftGet");
            notifyClients(IGiftClient.class, "onFreeGiftCountChange", giftContainer.getFreeGiftTotalCount());
        }
    }

    /**
     * Handles the free-gift send reply. On success the props and countdowns are taken from the
     * reply; the balance refresh and both onSendFreeGift notifications go out for any result.
     */
    private void handleSendFreeGiftRsp(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.PSendFreeGiftRsp) {
            GiftProtocol.PSendFreeGiftRsp rsp = (GiftProtocol.PSendFreeGiftRsp) protocol;
            MLogger.info(this, "lina, onSendFreeGiftRspReceive = " + rsp);

            if (isGiftUnknown(rsp.type.intValue())) {
                return;
            }

            if (rsp.result.equals(GiftProtocol.PSendFreeGiftRsp.RESULT_SUCCESS)) {
                giftContainer.setFreeGiftProps(rsp.propsInfoArray);
                // On success the countdowns come from the reply's extend map rather than from a
                // dedicated field.
                giftContainer.setFreeGiftAvailable(rsp.extend.get("countDownArray"), rsp.extend);
                notifyClients(IGiftClient.class, "onFreeGiftGet");
                notifyClients(IGiftClient.class, "onFreeGiftCountChange", giftContainer.getFreeGiftTotalCount());
            }

            CoreManager.getCore(IPayCore.class).updateRedDiamond(CoreManager.getCore(IAuthCore.class).getUserId());
            notifyClients(IGiftClient.class, "onSendFreeGift", rsp.result.intValue(), rsp.type.intValue(), rsp.num.intValue());
            notifyClients(IGiftClient.class, "onSendFreeGift", rsp.result.intValue(), rsp.type.intValue(), rsp.num.intValue(), rsp.extend.get("errmsg"));
        }
    }

    /**
     * For each kept entry of the merged free broadcast, updates the medal cache, adds chat text
     * when in a channel, records it as unread and raises three notifications. Unlike the paid
     * path, the merged notification is raised inside the loop, once per kept entry.
     */
    private void handleFreeGiftBroadcast(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.FreePropsBroadcastMerge) {
            GiftProtocol.FreePropsBroadcastMerge req = (GiftProtocol.FreePropsBroadcastMerge) protocol;
            if (AppConfig.getInstance().isDebuggable()) {
                MLogger.debug("tomas", "onMobFreePropsBCMergeReceive===protocol" + req);
            }

            CoreManager.getCore(IAuthCore.class).getUserId();
            for (GiftProtocol.FreePropsBroadcastSingle broadcast : req.broadcastArray) {
                if (broadcast.fromId == null || isGiftUnknown(broadcast.type.intValue())) {
                    continue;
                }
                String actId = broadcast.extend.get("actId");
                String headUrl = broadcast.extend.get("headUrl");
                String medalUrl = broadcast.extend.get("medalUrl");
                String medalId = broadcast.extend.get("medalId");
                // The noble text defaults to "0", so the later Integer.parseInt gets a number when
                // the key is absent.
                String nobleLevelStr = broadcast.extend.get("noble") == null ? "0" : broadcast.extend.get("noble");
                int actNobleType = StringUtils.safeParseInt(broadcast.extend.get("actNobleType"));
                String comboTaskLevelStr = broadcast.extend.get("comboTaskLevel");
                int comboTaskLevel = comboTaskLevelStr == null ? 0 : StringUtils.safeParseInt(comboTaskLevelStr);
                boolean songchooseTail = StringUtils.safeParseBoolean(broadcast.extend.get("songchooseTail"));
                String knightLevelStr = broadcast.extend.get("knightLevel");
                int knightLevel = knightLevelStr == null ? 0 : StringUtils.safeParseInt(knightLevelStr);
                int treasureFansLevel = 0;
                if (broadcast.extend != null) {
                    treasureFansLevel = StringUtils.safeParseInt(broadcast.extend.get("treasureFansLevel"));
                }
                ActMedalInfo actMedalInfo = CoreManager.getCore(ActMedalCore.class).parseMedal(broadcast.extend);
                if (actMedalInfo != null) {
                    CoreManager.getCore(ActMedalCore.class).updateMedal(broadcast.fromId.longValue(), actMedalInfo);
                }
                if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                    showFreeGiftMessage(medalUrl, broadcast.fromName, broadcast.fromId.longValue(),
                            broadcast.type.intValue(), broadcast.num.intValue(), Integer.parseInt(nobleLevelStr), actNobleType, broadcast.extend.get("treasureGroupMedalName"), knightLevel, comboTaskLevel, songchooseTail, treasureFansLevel, actMedalInfo, broadcast.extend.get("treasureGroupMedalType"));
                }
                unreadGiftTracker.addFreeGiftRecord(broadcast);
                notifyClients(IGiftClient.class, "onHostAccentGift", null, broadcast);
                notifyClients(IGiftClient.class, "onFreeGiftSendBroadcast", broadcast);
                notifyClients(IGiftClient.class, "onMobileLiveSendFreeGiftNotify", req);
            }
        }
    }

    /**
     * Handles the team PK notice, which is ignored unless its top and sub channel ids both match
     * the current channel. A first notice with an activity name also runs the web view's freeGift
     * script with {"isFirst":1}.
     */
    private void handleTeamPkFreeGiftNotice(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.PkFreeGiftNotice) {
            GiftProtocol.PkFreeGiftNotice pkFreeGiftNotice = (GiftProtocol.PkFreeGiftNotice) protocol;
            MLogger.info(this, "onTeamPkFreeGiftNoticeReceive protocol=" + pkFreeGiftNotice);
            TeamPkFreeGiftNotice notice = new TeamPkFreeGiftNotice(pkFreeGiftNotice);
            // Without a current channel, handling ends without notifying anyone.
            ChannelInfo info = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo();
            if (null == info) {
                return;
            } else if (info.topSid != notice.topCid || info.subSid != notice.subcid) {
                return;
            }
            notifyClients(IGiftClient.class, "onTeamPkFreeGiftNotice", notice);
            if (notice.isFirst && notice.actName != null) {
                JsonObject json = new JsonObject();
                json.addProperty("isFirst", 1);
                notifyClients(IWebViewClient.class, "exeJs", "freeGift", json.toString(), notice.actName);
            }
        }
    }

    /**
     * Runs on leaving a channel or joining top channel 0. It clears the container, the pending
     * send and the union status, cancels every queued Runnable and message on the handler, and
     * zeroes the retry counters so the next join can retry again.
     */
    protected void reset() {
        MLogger.info(this, "lina, reset");
        giftContainer.reset();

        pendingToId = 0;
        pendingNum = 0;
        pendingGiftType = -1;
        pendingPrePaid = false;

        unionEffectStatus = null;
        mHandler.removeCallbacks(freeGiftRetryTask);
        mHandler.removeCallbacks(giftConfigRetryTask);
        // This also drops delayed config checks from scheduleGiftConfigBroadcast, which the two
        // removeCallbacks calls above do not cover.
        mHandler.removeCallbacksAndMessages(null);
        giftConfigRetryCount = 0;
        freeGiftRetryCount = 0;
    }

    /**
     * Builds a free-gift chat message and adds the same object to both the channel controller and
     * the container. Below level 2 the text omits the gift id, and a noble level that is not
     * positive falls back to actNobleType.
     */
    public void showFreeGiftMessage(String nobleUrl, String nickname, long uid, int giftId, int num, int nobleLevel, int actNobleType, String trueloveMedal, int knightLevel, int comboTaskLevel, boolean songchooseTail, int trueLoveLevel, ActMedalInfo actMedalInfo, String cba) {
        GiftConfigItemBase giftConfig = GiftConfigParser.getInstance().getGiftItem(giftId);
        String giftName = "";
        if (giftConfig != null) {
            giftName = giftConfig.name;
        }

        String text = AppConfig.getInstance().currentLevel < 2 ?
                getResources().getString(R.string.new_str_send_gift_text_format_low, num, giftName) :
                getResources().getString(R.string.new_str_send_gift_text_format,
                        num, giftName, giftId);
        GiftChannelMessage message = new GiftChannelMessage(GiftChannelMessage.GiftType.FreeGift, nobleUrl);
        message.giftTypeId = giftId;
        message.giftName = giftName;
        message.nickname = nickname;
        message.uid = uid;
        message.text = text;
        message.nobleLevel = nobleLevel > 0 ? nobleLevel : actNobleType;
        if (comboTaskLevel > 0) {
            message.tailMap.put("comboTaskLevel", String.valueOf(comboTaskLevel));
        }
        if (songchooseTail) {
            message.tailMap.put("songchooseTail", String.valueOf(songchooseTail));
        }
        message.knightLevel = knightLevel;
        message.trueloveMedal = trueloveMedal == null ? "" : trueloveMedal;
        message.trueLoveLevel = trueLoveLevel;
        message.actMedalInfo = actMedalInfo;

        // Without an explicit flag, CBA is inferred from whether the medal text is a registered
        // team name; with one, only "1" means true.
        if (cba == null) {
            message.isCBA = TeamNameRegistry.isTeamName(trueloveMedal);
        } else {
            message.isCBA = "1".equals(cba);
        }

        CoreManager.getChannelController().appendChannelMessage(message);
        giftContainer.addChannelMessage(message);
    }

    /**
     * Builds paid-gift chat. A full message with tails, medal and true-love data goes to the
     * channel controller, while a lighter copy without them goes to the container. A non-empty
     * slogan replaces the resource text, and the method also fills the per-uid caches read by
     * addChannelNotify.
     */
    public void showPaidGiftMessage(String nobleUrl, String nickname, long uid, String slogan, int giftId, int num, int nobleLevel, int actNobleType, String trueloveMedal, int knightLevel, int comboTaskLevel, boolean songchooseTail, int trueLoveLevel, ActMedalInfo actMedalInfo, String cba) {
        GiftConfigItemBase giftConfig = GiftConfigParser.getInstance().getGiftItem(giftId);
        String giftName = "";
        if (giftConfig != null) {
            giftName = giftConfig.name;
        }
        String text = slogan;
        if (EmptyUtils.empty(slogan)) {
            text = AppConfig.getInstance().currentLevel < 2 ?
                    getResources().getString(R.string.new_str_send_gift_text_format_low, num, giftName) :
                    getResources().getString(R.string.new_str_send_gift_text_format,
                            num, giftName, giftId);
        }

        GiftChannelMessage message = new GiftChannelMessage(GiftChannelMessage.GiftType.PaidGift, nobleUrl);
        message.giftTypeId = giftId;
        message.giftName = giftName;
        message.nickname = nickname;
        message.uid = uid;
        message.text = text;
        message.nobleLevel = nobleLevel > 0 ? nobleLevel : actNobleType;
        if (cba == null) {
            message.isCBA = TeamNameRegistry.isTeamName(trueloveMedal);
        } else {
            message.isCBA = "1".equals(cba);
        }

        GiftChannelMessage channelMessage = new GiftChannelMessage(GiftChannelMessage.GiftType.PaidGift, nobleUrl);
        channelMessage.giftTypeId = giftId;
        channelMessage.giftName = giftName;
        channelMessage.nickname = nickname;
        channelMessage.uid = uid;
        channelMessage.text = text;
        channelMessage.nobleLevel = nobleLevel > 0 ? nobleLevel : actNobleType;
        String momentMessage;
        if (nobleLevel > 0) {
            // Each cache is cleared wholesale once it holds more than 100 entries, so it never
            // holds more than 101.
            if (nobleLevelByUid.size() > 100) {
                nobleLevelByUid.clear();
            }
            nobleLevelByUid.put(new Uint32(uid), nobleLevel);
            // The honour increase is price times count, shown as a whole number when it divides by
            // 100. For example, 50 × 4 = 200 gives 2, and 50 × 3 = 150 gives 1.5.
            int totalPrice = GiftConfigParser.getInstance().getGiftPrice(giftId) * num;
            if (totalPrice % 100 == 0) {
                momentMessage = "，送礼 涨荣耀值" + totalPrice / 100;
            } else {
                momentMessage = "，送礼 涨荣耀值" + totalPrice / 100.0;
            }
        }
        if (actNobleType > 0) {
            if (actNobleTypeByUid.size() > 100) {
                actNobleTypeByUid.clear();
            }
            actNobleTypeByUid.put(new Uint32(uid), actNobleType);
        }
        if (comboTaskLevel > 0) {
            message.tailMap.put("comboTaskLevel", String.valueOf(comboTaskLevel));
        }
        if (songchooseTail) {
            message.tailMap.put("songchooseTail", String.valueOf(songchooseTail));
        }
        message.knightLevel = knightLevel;
        message.trueloveMedal = trueloveMedal == null ? "" : trueloveMedal;
        message.trueLoveLevel = trueLoveLevel;
        if (!EmptyUtils.empty(message.trueloveMedal)) {
            // The medal and CBA caches are cleared together so that their keys stay in step.
            if (trueloveMedalByUid.size() > 100) {
                trueloveMedalByUid.clear();
                trueloveIsCbaByUid.clear();
            }
            trueloveMedalByUid.put(new Uint32(uid), message.trueloveMedal);
            // The CBA cache stores the flag computed above from cba or from the medal name.
            trueloveIsCbaByUid.put(new Uint32(uid), message.isCBA);
        }
        if (message.trueLoveLevel > 0) {
            if (trueLoveLevelByUid.size() > 100) {
                trueLoveLevelByUid.clear();
            }
            trueLoveLevelByUid.put(new Uint32(uid), message.trueLoveLevel);
        }
        message.actMedalInfo = actMedalInfo;

        CoreManager.getChannelController().appendChannelMessage(message);
        giftContainer.addChannelMessage(channelMessage);
    }

    /**
     * Builds combo chat from the combo resource with an empty slogan, the gift id, the count and
     * the combo count. The channel controller gets the full message; the container gets a copy
     * that carries only the medal info.
     */
    public void showComboGiftMessage(String nickname, long uid, int giftId, int num, int comboCount, int nobleLevel, int actNobleType, String trueloveMedal, int knightLevel, int comboTaskLevel, boolean songchooseTail, int trueLoveLevel, ActMedalInfo actMedalInfo, boolean isCBA) {
        String slogan = "";
        GiftConfigItemBase giftConfig = GiftConfigParser.getInstance().getGiftItem(giftId);
        String giftName = "";
        if (giftConfig != null) {
            giftName = giftConfig.name;
        }

        String text = getResources().getString(R.string.str_text_combo_gift, slogan, giftId, num, comboCount);
        GiftChannelMessage message = new GiftChannelMessage(GiftChannelMessage.GiftType.ComboGift);
        message.giftTypeId = giftId;
        message.giftName = giftName;
        message.nickname = nickname;
        message.uid = uid;
        message.text = text;
        message.nobleLevel = nobleLevel > 0 ? nobleLevel : actNobleType;

        GiftChannelMessage channelMessage = new GiftChannelMessage(GiftChannelMessage.GiftType.ComboGift);
        channelMessage.giftTypeId = giftId;
        channelMessage.giftName = giftName;
        channelMessage.nickname = nickname;
        channelMessage.uid = uid;
        channelMessage.text = text;
        channelMessage.nobleLevel = nobleLevel > 0 ? nobleLevel : actNobleType;
        channelMessage.actMedalInfo = actMedalInfo;
        String momentMessage;
        if (nobleLevel > 0) {
            // The total is price × count × combo count; for example, 10 × 5 × 3 = 150 gives 1.5.
            int totalPrice = GiftConfigParser.getInstance().getGiftPrice(giftId) * num * comboCount;
            if (totalPrice % 100 == 0) {
                momentMessage = "涨荣耀值合计" + totalPrice / 100;
            } else {
                momentMessage = "涨荣耀值合计" + totalPrice / 100.0;
            }
        }

        message.trueloveMedal = trueloveMedal == null ? "" : trueloveMedal;
        if (comboTaskLevel > 0) {
            message.tailMap.put("comboTaskLevel", String.valueOf(comboTaskLevel));
        }
        if (songchooseTail) {
            message.tailMap.put("songchooseTail", "true");
        }
        message.knightLevel = knightLevel;
        message.trueLoveLevel = trueLoveLevel;
        message.isCBA = isCBA;
        message.actMedalInfo = actMedalInfo;

        CoreManager.getChannelController().appendChannelMessage(message);
        giftContainer.addChannelMessage(channelMessage);
    }

    /**
     * Builds union chat with the name taken from the combo gift config, and adds the same message
     * object to both the channel controller and the container.
     */
    public void showUnionGiftMessage(String nickname, long uid, String toNick, int giftId, int nobleLevel, int actNobleType, String trueloveMedal, int knightLevel, int comboTaskLevel, boolean songchooseTail, ActMedalInfo actMedalInfo, String cba) {
        String slogan = "";
        GiftConfigParser.ComboGiftConfigItem giftConfig = GiftConfigParser.getInstance().getComboGift(giftId);
        String giftName = "";
        if (giftConfig != null) {
            giftName = giftConfig.name;
        }
        String text = getResources().getString(R.string.str_text_union_gift, slogan, toNick, giftName);
        GiftChannelMessage message = new GiftChannelMessage(GiftChannelMessage.GiftType.UnionGift);
        message.giftTypeId = giftId;
        message.giftName = giftName;
        message.nickname = nickname;
        message.uid = uid;
        message.text = text;
        message.nobleLevel = nobleLevel > 0 ? nobleLevel : actNobleType;
        if (comboTaskLevel > 0) {
            message.tailMap.put("comboTaskLevel", String.valueOf(comboTaskLevel));
        }
        if (songchooseTail) {
            message.tailMap.put("songchooseTail", String.valueOf(songchooseTail));
        }
        message.knightLevel = knightLevel;
        message.actMedalInfo = actMedalInfo;
        message.trueloveMedal = trueloveMedal == null ? "" : trueloveMedal;

        if (cba == null) {
            message.isCBA = TeamNameRegistry.isTeamName(trueloveMedal);
        } else {
            message.isCBA = "1".equals(cba);
        }

        CoreManager.getChannelController().appendChannelMessage(message);
        giftContainer.addChannelMessage(message);
    }

    /**
     * Returns a new map of int values; a null input gives null.
     */
    private Map<Integer, Integer> toIntegerMap(Map<Uint32, Uint32> map) {
        if (map == null) {
            return null;
        }

        Map<Integer, Integer> ret = new HashMap<>();
        for (Map.Entry<Uint32, Uint32> entry : map.entrySet()) {
            ret.put(entry.getKey().intValue(), entry.getValue().intValue());
        }
        return ret;
    }

    private List<Integer> toIntegerList(List<Uint32> list) {
        if (list == null) {
            return null;
        }

        List<Integer> ret = new ArrayList<Integer>();
        for (Uint32 o : list) {
            ret.add(o.intValue());
        }
        return ret;
    }

    /**
     * Null or empty text gives 0, and text that Integer.valueOf rejects is logged and also gives
     * 0. For example, "12" gives 12 and "x" gives 0.
     */
    private int parseIntSafe(String numberStr) {
        int number = 0;
        if (numberStr != null && numberStr.length() != 0) {
            try {
                number = Integer.valueOf(numberStr);
            } catch (Exception e) {
                MLogger.debug(this, "safeParseInt " + numberStr);
            }
        }
        return number;
    }

    public int getGiftPrice(int typeId) {
        return GiftConfigParser.getInstance().getGiftPrice(typeId);
    }

    /**
     * Returns the parser's icon path for the gift type.
     */
    public String getGiftName(int typeId) {
        return GiftConfigParser.getInstance().getGiftIconPath(typeId);
    }

    /**
     * Top channel 0 is treated like leaving and resets all state. Otherwise container state and
     * the parser are reset and the config is queried again; for a logged-in user, the free-gift
     * list and the guide counters (result code 0) are also requested.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        if (info.topSid == 0) {
            reset();
        } else {
            MLogger.info("lina", "onChannelChanged ChannelInfo " + info);
            giftContainer.resetState();
            GiftConfigParser.getInstance().reset();
            hideGiftPanel();
            if (CoreManager.getAuthCore().isLogined()) {
                showGiftPanel();
                updateGiftCount(0, 0, 0);
            }
        }
    }

    /**
     * A login while in a channel fetches free gifts. The guide info is dropped and requested again
     * with code 0.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            showGiftPanel();
        }
        guildInfo = null;
        updateGiftCount(0, 0, 0);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo info) {
        reset();
    }

    /**
     * Returns a copy of the unread list, newest first.
     */
    @Override
    public List<GiftContainer.GiftItem> getGiftItems() {
        return new ArrayList<GiftContainer.GiftItem>(unreadGiftTracker.unreadGifts);
    }

    /**
     * Zeroes the unread counter; the taken count is discarded.
     */
    @Override
    public void startComboGift() {
        unreadGiftTracker.takeUnreadCount();
    }

    /**
     * Sets the user whose received gifts count as unread.
     */
    @Override
    public void requestGiftHistory(long uid) {
        unreadGiftTracker.setTargetUid(uid);
    }

    @Override
    public void stopComboGift() {
        // Clears target, list and counter, so a broadcast is recorded only if it is addressed to
        // uid 0, until a new target is set.
        unreadGiftTracker.reset();
    }

    /**
     * True while any free gift remains in the container.
     */
    @Override
    public boolean isComboRunning() {
        return giftContainer.getFreeGiftTotalCount() > 0;
    }

    @Override
    public void onGiftChannelMessage(ChannelMessage message) {
        // Only forwards the message to clients as onAddChannelChatMessage.
        notifyClients(IGiftClient.class, "onAddChannelChatMessage", message);
    }

    /**
     * Sends the guide-result report; only code 1 carries the day's guide count and the guide days.
     * The server's GiftResultNotice reply is handled in handleGiftGuildConfigRsp.
     */
    @Override
    public void updateGiftCount(int resultCode, int currentdayGuides, int guideDays) {
        GiftProtocol.GiftResultReq rsp = new GiftProtocol.GiftResultReq();
        rsp.resultCode = Uint32.toUInt(resultCode);
        if (resultCode == 1) {
            rsp.extendInfo.put("curDayGuides", String.valueOf(currentdayGuides));
            rsp.extendInfo.put("guideDays", String.valueOf(guideDays));
        }
        sendEntRequest(rsp);
        MLogger.debug(this, "requestGiftGuildConfig mType=" + resultCode);
    }

    /**
     * Parses the notice into the existing guide info when there is one, otherwise into a new
     * object. A null extend map makes parseGuildInfo return null, which clears guildInfo.
     */
    private void handleGiftGuildConfigRsp(ProtoHeaderBase protocol) {
        if (protocol instanceof GiftProtocol.GiftResultNotice) {
            GiftProtocol.GiftResultNotice rsp = (GiftProtocol.GiftResultNotice) protocol;
            GiftGuildInfo info = GiftGuildInfo.parseGuildInfo(rsp.extendInfo, guildInfo == null ? new GiftGuildInfo() : guildInfo);
            guildInfo = info;
            MLogger.info(this, "onGiftGuildConfigRsp GiftGuildInfo " + info);

            CoreManager.notifyClients(IGiftClient.class, "onGiftGuildConfigGet", rsp.result.intValue(), rsp.resultCode.intValue(), info);
        }
    }

    @Override
    public GiftGuildInfo getComboState() {
        return guildInfo;
    }

    /**
     * Counts one more guide shown. guideDays goes from 0 to 1 but no higher here, curDayGuides
     * always rises, and the result is reported with code 1; for example, 0 days and 2 guides send
     * 1 and 3. Nothing happens before the first notice arrives.
     */
    @Override
    public void resetComboState() {
        if (guildInfo != null) {
            if (guildInfo.guideDays == 0) {
                guildInfo.guideDays++;
            }
            guildInfo.curDayGuides++;
            updateGiftCount(1, guildInfo.curDayGuides, guildInfo.guideDays);
        }
    }

    /**
     * Returns the time last stored by requestGiftRank, which is 0 until set.
     */
    @Override
    public long getComboTimeout() {
        return lastSyncTime;
    }

    @Override
    public void requestGiftRank(long time) {
        // Stores the given time for getComboTimeout; no request is sent.
        lastSyncTime = time;
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatEmotionComponentDismiss() {
        MLogger.debug(this, "[onChatEmotionComponentDismiss]");
        chatInputShowing = false;
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onShowChatInputBroadcast(boolean show) {
        MLogger.debug(this, "[onShowChatInputBroadcast]");
        if (show) {
            chatInputShowing = true;
        }
    }

    /**
     * Reports whether the chat input was last shown and not dismissed since.
     */
    @Override
    public boolean isComboEnabled() {
        return chatInputShowing;
    }

    /**
     * Stores the availability check that refreshGiftContainer consults.
     */
    @Override
    public void onGiftReceived(GiftAvailability listener) {
        this.giftPanelListener = listener;
    }

    /**
     * Holds guide settings and counters parsed from a notice's extend map.
     */
    public static class GiftGuildInfo {
        public int effectNum;
        public int intervalT;
        public int maxDailyGuides;
        public int maxGuideDays;
        public int curDayGuides;
        public int guideDays;
        public int businessSwitch;

        /**
         * Overwrites every field of target from the map and returns it, or returns null when
         * either argument is null. businessSwitch is read from the "switch" key.
         */
        public static GiftGuildInfo parseGuildInfo(Map<String, String> map, GiftGuildInfo target) {
            if (null == map || target == null) {
                return null;
            }
            target.effectNum = StringUtils.safeParseInt(map.get("effectNum"));
            target.intervalT = StringUtils.safeParseInt(map.get("intervalT"));
            target.maxDailyGuides = StringUtils.safeParseInt(map.get("maxDailyGuides"));
            target.maxGuideDays = StringUtils.safeParseInt(map.get("maxGuideDays"));
            target.curDayGuides = StringUtils.safeParseInt(map.get("curDayGuides"));
            target.guideDays = StringUtils.safeParseInt(map.get("guideDays"));
            target.businessSwitch = StringUtils.safeParseInt(map.get("switch"));
            return target;
        }

        @Override
        public String toString() {
            return "GiftGuildInfo{" +
                    "effectNum=" + effectNum +
                    ", intervalT=" + intervalT +
                    ", maxDailyGuides=" + maxDailyGuides +
                    ", maxGuideDays=" + maxGuideDays +
                    ", curDayGuides=" + curDayGuides +
                    ", guideDays=" + guideDays +
                    ", businessSwitch=" + businessSwitch +
                    '}';
        }
    }

    /**
     * Keeps up to the 50 most recent gifts sent to targetUid, newest first, and an unread counter
     * that clients are told about on each addition.
     */
    private class UnreadGiftTracker {
        private int unreadCount;
        private long targetUid;
        private int maxUnreadSize = 50;
        /**
         * Vector gives synchronized list operations. 50 is only the initial capacity;
         * addGiftToFront keeps the bound.
         */
        private List<GiftContainer.GiftItem> unreadGifts = new Vector<GiftContainer.GiftItem>(maxUnreadSize);

        public void setTargetUid(long uid) {
            targetUid = uid;
        }

        public void reset() {
            targetUid = 0;
            unreadGifts.clear();
            unreadCount = 0;
        }

        public void addPaidGiftRecord(GiftProtocol.PPaidGiftBroadcastSingle broadcast) {
            // Only broadcasts addressed to targetUid are recorded; after reset the target is 0, so
            // only gifts to uid 0 would match.
            if (broadcast == null || targetUid != broadcast.toId.longValue()) {
                return;
            }
            GiftContainer.GiftItem item = new GiftContainer.GiftItem();
            item.fromName = broadcast.fromName;
            item.num = broadcast.num.intValue();
            item.type = broadcast.type.intValue();
            addGiftToFront(item);
            notifyUnreadChanged();
        }

        public void addFreeGiftRecord(GiftProtocol.FreePropsBroadcastSingle broadcast) {
            if (broadcast == null || targetUid != broadcast.toId.longValue()) {
                return;
            }
            GiftContainer.GiftItem item = new GiftContainer.GiftItem();
            item.fromName = broadcast.fromName;
            item.num = broadcast.num.intValue();
            item.type = broadcast.type.intValue();
            addGiftToFront(item);
            notifyUnreadChanged();
        }

        /**
         * Each recorded gift raises the counter by one and sends the new total.
         */
        private void notifyUnreadChanged() {
            unreadCount++;
            notifyClients(IGiftClient.class, "onUnreadGiftCountChange", unreadCount);
        }

        /**
         * Returns the counter and zeroes it in the same call.
         */
        public int takeUnreadCount() {
            int count = unreadCount;
            unreadCount = 0;
            return count;
        }

        /**
         * Trims from the tail while the list is at or above capacity, then inserts at the front,
         * so a full list of 50 drops its oldest item and stays at 50.
         */
        private void addGiftToFront(GiftContainer.GiftItem item) {
            while (unreadGifts.size() >= maxUnreadSize) {
                unreadGifts.remove(maxUnreadSize - 1);
            }

            unreadGifts.add(0, item);
        }
    }

    /**
     * Holds the code and info parsed from the vote callback reply.
     */
    public class ConfirmChoiceResult {
        public int code;
        public String message;
    }

    /**
     * Holds the user's decision on a URL-based confirm: whether they confirmed and whether they
     * enabled automatic deduction.
     */
    public class ConfirmVote {
        public boolean confirmed;
        public boolean deductSettings;
    }

    /**
     * Holds confirm details decrypted from the confirm URL reply. decryptConfirmData sets
     * moneyConfirmRequest after construction, and submitConfirm reads it.
     */
    public class ConfirmUrlResponse extends ConfirmResultBase {
        protected ConfirmVote confirmVote = new ConfirmVote();
        public boolean success;
        public int code, duowanb, commission;
        public String callbackAddr, urlKey, urlType;

        /**
         * Records the vote and posts it to the callback address. The protocol reply is sent only
         * when the user declines; a confirmed choice is reported through the callback alone.
         */
        @Override
        public void submitConfirm(boolean confirmed, boolean autoEnable) {
            confirmVote.confirmed = confirmed;
            confirmVote.deductSettings = autoEnable;
            moneyConfirmHandler.submitConfirmVote(this);

            GiftProtocol.PMoneyConfirmRsp req = new GiftProtocol.PMoneyConfirmRsp();
            // Confirming picks the automatic choice when auto deduction is enabled; declining
            // always sends cancel.
            if (confirmed) {
                req.userChoice = autoEnable ? GiftProtocol.PMoneyConfirmRsp.CHOICE_CONFIRM_AUTO : GiftProtocol.PMoneyConfirmRsp.CHOICE_CONFIRM;
            } else {
                req.userChoice = GiftProtocol.PMoneyConfirmRsp.CHOICE_CANCEL;
            }
            // These assignments share the request's own extend map, so the isYB mark below is
            // written into moneyConfirmRequest's map as well.
            req.extendInfo = moneyConfirmRequest.extendInfo;
            req.appData = moneyConfirmRequest.appData;
            req.orderId = moneyConfirmRequest.orderId;
            req.uid = moneyConfirmRequest.uid;
            // Marks the reply as coming from the URL-based flow.
            req.extendInfo.put("isYB", VALUE_TRUE);

            if (!confirmed) {
                confirmPay(req);
            }
        }

        /**
         * Missing JSON fields fall back to the opt* defaults. Code 1 takes the display message as
         * error text and any other code takes the info text; an exception leaves a fixed
         * parse-error text.
         */
        public ConfirmUrlResponse(JSONObject data) {
            try {
                success = data.optBoolean(KEY_SUCCESS);
                code = data.optInt(CODE_PARAM);
                callbackAddr = data.optString(CALLBACK_ADDR_PARAM);
                duowanb = data.optInt(DUOWANB_PARAM);
                commission = data.optInt(COMMISSION_PARAM);
                urlKey = data.optString(URL_KEY_PARAM);
                urlType = data.optString(URL_TYPE_PARAM);

                if (code == 1) {
                    errorMessage = data.optString(DISPLAY_MESSAGE_PARAM);
                } else {
                    errorMessage = data.optString(INFO_PARAM);
                }

            } catch (Exception e) {
                errorMessage = "数据解析错误";
                MLogger.error(this, e);
            }
        }

        public ConfirmVote getConfirmVote() {
            return confirmVote;
        }
    }

    /**
     * Confirm built directly from the request when it carries no confirm URL; its submitConfirm
     * always answers over the protocol.
     */
    public class PendingMoneyConfirm extends ConfirmResultBase {
        public Map<String, String> extendInfo = new HashMap<String, String>();
        public String orderId;
        public Uint32 uid;
        public byte[] encryptedData;
        public String confirmUrl;

        public PendingMoneyConfirm(GiftProtocol.PMoneyConfirmReq req) {
            // A null request leaves every field at its default.
            if (req == null) {
                return;
            }

            orderId = req.orderId;
            uid = req.uid;
            encryptedData = req.appData;
            confirmUrl = req.confirmUrl;
            // An empty notify text is replaced with a fixed parse-error text.
            errorMessage = EmptyUtils.empty(req.notifyText) ? "数据解析错误" : req.notifyText;
            extendInfo = req.extendInfo;
            moneyConfirmRequest = req;
        }

        @Override
        public void submitConfirm(boolean accepted, boolean auto) {
            GiftProtocol.PMoneyConfirmRsp rsp = new GiftProtocol.PMoneyConfirmRsp();
            rsp.orderId = orderId;
            rsp.appData = encryptedData;
            rsp.uid = uid;

            if (accepted) {
                rsp.userChoice = auto ? GiftProtocol.PMoneyConfirmRsp.CHOICE_CONFIRM_AUTO : GiftProtocol.PMoneyConfirmRsp.CHOICE_CONFIRM;
            } else {
                rsp.userChoice = GiftProtocol.PMoneyConfirmRsp.CHOICE_CANCEL;
            }

            rsp.extendInfo = extendInfo;
            // Sent for both accept and decline; confirmPay drops it if the order id is null.
            confirmPay(rsp);
        }
    }

    /**
     * Shared base, so clients can answer either confirm flow through one submitConfirm call.
     */
    public abstract class ConfirmResultBase {
        public String errorMessage;
        public GiftProtocol.PMoneyConfirmReq moneyConfirmRequest;

        public abstract void submitConfirm(boolean accepted, boolean auto);
    }

    /**
     * Runs the HTTP side of URL-based consent: it fetches and decrypts the confirm details, then
     * posts the user's encrypted vote back to the callback address.
     */
    public class MoneyConfirmHandler {
        /**
         * Decrypts the fetched body with the fixed confirm key, parses it as JSON into a
         * ConfirmUrlResponse tied to the request, and notifies clients. Any failure is only
         * logged, so clients then hear nothing.
         */
        private void decryptConfirmData(String data, GiftProtocol.PMoneyConfirmReq req) {
            try {
                MLogger.info(this, "lina, onConfirmUrlResult undecode data = " + data);
                String plainData = AesCrypto.decrypt(data, CONFIRM_CRYPT_KEY);
                MLogger.info(this, "lina, onConfirmUrlResult data decrypted");
                JSONObject jo = new JSONObject(plainData);
                ConfirmUrlResponse response = new ConfirmUrlResponse(jo);
                response.moneyConfirmRequest = req;
                notifyClients(IGiftClient.class, "onMoneyMinConfirm", response);
            } catch (Exception e) {
                MLogger.error(this, e);
            }
        }

        /**
         * Passes only the URL and the request on to requestMoneyConfirm.
         */
        private void handleConfirmUrl(String orderId, final int moneyType, final int money, final String notifyText, String confirmUrl, GiftProtocol.PMoneyConfirmReq req) {
            requestMoneyConfirm(confirmUrl, req);
        }

        /**
         * Appends the type suffix, points Dev builds at the test host and fetches the confirm
         * details; errors are only logged.
         */
        private void requestMoneyConfirm(String confirmUrl, final GiftProtocol.PMoneyConfirmReq req) {
            if (EmptyUtils.empty(confirmUrl)) {
                return;
            }

            // The suffix append and the host swap change only this method's local copy of the URL.
            confirmUrl += TYPE_SUFFIX;
            if (BaseEnv.getInstance().getSvcSetting() == BaseEnv.SvcSetting.Dev) {
                confirmUrl = confirmUrl.replace(PAY_HOST, TEST_PAY_HOST);
            }

            MLogger.info(this, "lina, onMoneyConfirm = " + confirmUrl);
            HttpManager.getInstance().submitStringRequest(confirmUrl, null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String data) {
                            decryptConfirmData(data, req);
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError e) {
                            MLogger.error(this, "onMoneyConfirm error! " + e);
                        }
                    });
        }

        /**
         * Builds confirm=<1|0>&urlType=<type>&deductSettings=<1|0>&urlKey=<key>, encrypts it and
         * URI-encodes the result. For example, true, "a", false and "k" give
         * confirm=1&urlType=a&deductSettings=0&urlKey=k before encryption; returns null if
         * encryption throws.
         */
        private String encryptConfirmData(boolean confirmed, String pkType, boolean autoEnable, String votekey) {
            String data = String.format("%s=%s&%s=%s&%s=%s&%s=%s",
                    CONFIRM_PARAM, (confirmed ? VALUE_TRUE : VALUE_FALSE),
                    URL_TYPE_PARAM, pkType, DEDUCT_SETTINGS_PARAM, (autoEnable ? VALUE_TRUE : VALUE_FALSE),
                    URL_KEY_PARAM, votekey);

            MLogger.info(this, "encryptConfirmData confirmed = " + confirmed + ", deductSettings = " + autoEnable);
            String encryptedData = null;
            try {
                // Uri.encode percent-escapes the cipher text so it fits in the query string.
                encryptedData = AesCrypto.encrypt(data, CONFIRM_CRYPT_KEY);
                encryptedData = Uri.encode(encryptedData);
            } catch (Exception e) {
                MLogger.error(this, e);
            }

            return encryptedData;
        }

        /**
         * Parses code and info from the callback reply and logs the JSON; malformed JSON is logged
         * as an error.
         */
        private void onConfirmChoiceResult(String data) {
            try {
                JSONObject jo = new JSONObject(data);
                MLogger.info(this, "onConfirmChoseResult = " + jo);

                ConfirmChoiceResult result = new ConfirmChoiceResult();
                result.code = jo.optInt(CODE_PARAM);
                result.message = jo.optString(INFO_PARAM);
            } catch (JSONException e) {
                MLogger.error(this, e);
            }
        }

        /**
         * Needs both a callback address and a url key, otherwise nothing is sent. The final URL is
         * callbackAddr?data=<encrypted>&ver=1.2&t=7.
         */
        private void submitConfirmVote(ConfirmUrlResponse response) {
            if (EmptyUtils.empty(response.callbackAddr)
                    || EmptyUtils.empty(response.urlKey)) {
                return;
            }
            ConfirmVote vote = response.getConfirmVote();
            // A missing vote falls back to a new default vote, which means not confirmed and no
            // automatic deduction.
            if (vote == null) {
                MLogger.error(this, "lina, Money Confirm Vote is null");
                vote = new ConfirmVote();
            }

            String data = this.encryptConfirmData(vote.confirmed, response.urlType, vote.deductSettings, response.urlKey);
            // The Dev swap rewrites callbackAddr on the response object itself, not on a copy.
            if (BaseEnv.getInstance().getSvcSetting() == BaseEnv.SvcSetting.Dev) {
                response.callbackAddr = response.callbackAddr.replace(PAY_HOST, TEST_PAY_HOST);
            }
            // The version 1.2 and the type suffix follow the data parameter.
            String url = new StringBuilder(response.callbackAddr)
                    .append("?")
                    .append(DATA_PARAM)
                    .append("=")
                    .append(data)
                    .append("&")
                    .append(VER_PARAM)
                    .append("=")
                    .append("1.2")
                    .append(TYPE_SUFFIX).toString();

            HttpManager.getInstance().submitStringRequest(url, null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String data) {
                            onConfirmChoiceResult(data);
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError e) {
                            MLogger.error(this, "onMoneyConfirm error! " + e);
                        }
                    });
        }
    }
}
