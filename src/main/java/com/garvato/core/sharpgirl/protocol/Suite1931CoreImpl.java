/*
 * Handles gift sending, the popularity rank list and paid-gift confirmations for one type of
 * entertainment channel, on top of the shared protocol and HTTP layers. Outgoing requests go
 * through sendEntRequest, and replies come back through onReceive, which dispatches on app id and
 * sub-app id to the matching handler. Those handlers pass results to registered clients with
 * notifyClients. Joining a channel of this type starts a gift-config request with a timed retry
 * chain and a rank request, and leaving one (top sid 0) stops the retries. A payment confirmation
 * is answered either with a protocol message or through encrypted HTTP calls made by
 * ConfirmHelper.
 */
package com.garvato.core.sharpgirl.protocol;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.AesCrypto;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.renqirank.ChannelRenQiInfo;
import com.garvato.core.channel.revenue.ChannelRevenueManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntGiftService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.GiftConfigParser;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Suite1931CoreImpl extends AbstractBaseCore implements IRenQiRankCore {
	public Suite1931CoreImpl() {
		MLogger.info(this, "qinbo, Suite1931CoreImpl construct!");
		CoreManager.addClient(this);
		Suite1931Protocol.registerProtocols();
	}

	/**
	 * Keys that parseRenQiRankList reads from each rank item's extendInfo map.
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_TEAM_ID = "teamId";
	public static final String KEY_PHOTO_URL = "photoUrl";
	public static final String KEY_HOME_PAGE = "homePage";
	public static final String KEY_YY_ID = "yyId";

    public static final String CACHE_NAME = "yb_cache";
	public static String LOG_TAG = "Suite1931CoreImpl";
	/**
	 * Replaced only by handleRenQiRankRsp; broadcast pushes are passed to clients without being
	 * stored here.
	 */
	private List<ChannelRenQiInfo> renQiRankList = new ArrayList<ChannelRenQiInfo>();
	/**
	 * -1 together with a zero count or target means no gift has been sent yet, which makes
	 * requestRenQiRank do nothing.
	 */
	private long pendingType = -1;
	private long pendingNum;
	private long sendToId;
	/**
	 * Bound to the main looper, so the gift-config retry task always runs on the main thread.
	 */
	private Handler mHandler = new SafeHandler(Looper.getMainLooper());
	/**
	 * Counts retries already started. Only reset() sets it back to zero, so the limit applies
	 * across channel joins until the channel is left.
	 */
	private int retryCount = 0;
	private static final long queryRetryDelay = 5000;
	private final static int maxRetryCount = 2;

    @Override
	public void requestGiftConfig() {
		Suite1931Protocol.GiftConfigRequest req = new Suite1931Protocol.GiftConfigRequest();
		sendEntRequest(req);
		MLogger.debug(LOG_TAG, "req1931GetGiftConfig----");
		// Removing first keeps at most one retry task queued, however often this is called.
		mHandler.removeCallbacks(queryGiftConfigTask);
		mHandler.postDelayed(queryGiftConfigTask, queryRetryDelay);
	}

    @Override
    public void sendGift(long type, long num, long sendToId) {
        Suite1931Protocol.SendGiftRequest req = new Suite1931Protocol.SendGiftRequest();
        req.type = new Uint32(type);
        req.num = new Uint32(num);
        req.fromId = new Uint32(CoreManager.getAuthCore().getUserId());
        req.toId = new Uint32(sendToId);
        long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
        // A sub-channel id of 0 means the user is in the top channel, so the top sid is used
        // instead; for example subSid 0 and topSid 123 give channelId 123.
        req.channelId = new Uint32(subSid == 0 ? CoreManager.getChannelController().getCurrentChannelInfo().topSid : subSid);
        // Without cached login info the account name is used as the sender name instead of the
        // nickname.
        if (CoreManager.getUserCore().getCacheLoginUserInfo() == null) {
            req.fromName = CoreManager.getAuthCore().getAccountName();
        } else {
            req.fromName = CoreManager.getUserCore().getCacheLoginUserInfo().nickName;
        }
        req.toName = "首麦主播";
        req.extendInfo.put("2", "mobile");
        req.extendInfo.put("giftSource", "android");

        ChannelRevenueManager channelRevenueManager = CoreManager.getCore(ChannelRevenueManager.class);
        // Added after the fixed entries, so any key the revenue manager also supplies replaces the
        // value set above.
        req.extendInfo.putAll(channelRevenueManager.getExtendInfo());

        int noble = CoreManager.getCore(EntGiftService.class).getEntLevel();
        // The noble entry is sent only for a level above zero.
        if (noble > 0) {
            req.extendInfo.put("noble", "" + noble);
        }

        sendEntRequest(req);
        pendingType = type;
        pendingNum = num;
		this.sendToId = sendToId;
		MLogger.debug(LOG_TAG, "req1931SendGift,req=" + req.toString());
	}

    @Override
    public void requestRenQiRank() {
        if (pendingType == -1 || pendingNum == 0 || sendToId == 0) {
            return;
        }
        sendGift(pendingType, pendingNum, sendToId);
    }

    @Override
    public void zanUser(long togglePopularity) {
        Suite1931Protocol.FansLoveSumBroadcast bc = new Suite1931Protocol.FansLoveSumBroadcast();
        bc.fansLoveSum = new Uint64(togglePopularity);
        sendEntRequest(bc);
        MLogger.debug(LOG_TAG, "send over bc1931SuiteEpFansLoveSum fansLoveSum == " + togglePopularity);
    }

    @Override
    public void requestSendGift(int num) {
        Suite1931Protocol.ZanRequest req = new Suite1931Protocol.ZanRequest();
        req.num = new Uint32(num);
        sendEntRequest(req);
        MLogger.debug(LOG_TAG, "send over zan1931 num == " + num);
    }

    private void updateGiftConfig(String version, String url) {
        GiftConfigParser.getInstance().checkGiftConfig(url);
    }

    private void notifySuiteClient(String event, Object... args) {
		notifyClients(ISuite1931Client.class, event, args);
	}
	private void notifyGiftClient(String event, Object... args) {
		notifyClients(IGift1931Client.class, event, args);
	}

	/**
	 * Formats the gift text from a string resource using the sender name, gift type and count,
	 * then passes it to EntGiftService.
	 */
	public void sendPaidGiftText(String medalUrl, String fromName, long fromId, int compressedType, int number) {
		String shaingContent = AppConfig.getInstance().getAppContext().getResources().getString(R.string.str_send_gift_text_format, fromName, compressedType, number);
		if (!StringUtils.isNullOrEmpty(medalUrl)) {
			// A non-empty medal URL adds an "s" prefix to the text.
			shaingContent = "s" + shaingContent;
			MLogger.info(this, "sendPaidGiftText, medalUrl=" + medalUrl);
		}
		CoreManager.getCore(EntGiftService.class).sendGiftMessage(medalUrl, compressedType, fromName, fromId, shaingContent);
	}

	/**
	 * Ignores any other message type. For each gift in the list it raises a gift event and a gift
	 * text, both through EntGiftService.
	 */
	private void handleGiftBroadcast(ProtoHeaderBase entProtocol) {
		if (!(entProtocol instanceof Suite1931Protocol.GiftListResponse)) {
			return;
		}
		Suite1931Protocol.GiftListResponse rsp = (Suite1931Protocol.GiftListResponse) entProtocol;
		MLogger.info(this, "qinbo, onBc1931GiftMessageReceive = " + rsp.toString());
		for (Suite1931Protocol.PBroadCastGiftMessage giftMessage : rsp.giftList) {
			// Entries without a sender id are skipped entirely.
			if (giftMessage.fromId != null) {
				String giftName = giftMessage.giftName;
				String headUrl = giftMessage.extendInfo.get("headUrl");
                String medalUrl = giftMessage.extendInfo.get("medalUrl");
                // A missing noble entry becomes "0", and safeParseInt turns the string into the
                // level.
                String noble = giftMessage.extendInfo.get("noble") == null ? "0" : giftMessage.extendInfo.get("noble");
				CoreManager.getCore(EntGiftService.class).sendGift(medalUrl, giftMessage.fromId.longValue(), giftMessage.fromName, giftMessage.toId.longValue(), giftMessage.toName, giftMessage.num.intValue(), giftMessage.type.intValue(), giftName, headUrl, false,StringUtils.safeParseInt(noble),true);
				sendPaidGiftText(medalUrl, giftMessage.fromName, giftMessage.fromId.longValue(), giftMessage.type.intValue(), giftMessage.num.intValue());
			}
		}
	}

	// Retries the gift config request a limited number of times
	private Runnable queryGiftConfigTask = new Runnable() {
		@Override
		public void run() {
			MLogger.info(this, "qinbo, mQueryGiftConfigRetryTask run(), count = "+ retryCount);
			mHandler.removeCallbacks(queryGiftConfigTask);
			// The post-increment compares the old count, so retries run while the count is 0 or 1.
			// Once the limit is reached the chain stops because requestGiftConfig, which re-arms
			// the task, is no longer called.
			if (retryCount++ < maxRetryCount) {
				requestGiftConfig();
			}
		}
	};

    /**
     * Called when the channel's top sid is 0; it cancels any queued retry and zeroes the counter
     * so the next join starts a fresh chain.
     */
    protected void reset() {
        mHandler.removeCallbacks(queryGiftConfigTask);
        retryCount = 0;
    }

    /**
     * Runs the HTTP form of a money confirmation. sendConfirmUrl fetches an encrypted request,
     * onConfirmUrlResult decrypts it and notifies clients, and a client vote calls
     * submitMoneyConfirm, which sends the encrypted choice back.
     */
    public class ConfirmHelper {

        private final static String encryptKey = "CONFIRM_ENCRYPT_KEY_PLACEHOLDER";

        /**
         * Builds a query-style string and encrypts it. For example, true, "a", false, "k" gives
         * "confirm=1&urlType=a&deductSettings=0&urlKey=k" before encryption. The values are not
         * escaped before being joined.
         */
        private String encryptConfirmData(boolean bConfirm, String urlType, boolean bDeductSettings, String urlKey) {
            String data = String.format("%s=%s&%s=%s&%s=%s&%s=%s",
                    "confirm", bConfirm ? "1" : "0",
                    "urlType", urlType,
                    "deductSettings", bDeductSettings ? "1" : "0",
                    "urlKey", urlKey
            );
            MLogger.info(this, "encryptConfirmData = "+data);
            // Stays null when encryption or encoding throws; the exception is only logged.
            String result = null;
            try {
                //加密
                result = AesCrypto.encrypt(data, encryptKey);
                // Percent-encoding lets the ciphertext be placed directly as a query parameter
                // value.
                result = Uri.encode(result);
            }catch (Exception e) {
                MLogger.error(this, e);
            }
            return result;
        }

        /**
         * Reads code and info from the server's reply into a ConfirmChoseResult; a reply that is
         * not valid JSON is logged and dropped.
         */
        private void onConfirmChoseResult(String data) {
            try {
                JSONObject json = new JSONObject(data);
                MLogger.info(this, "onConfirmChoseResult = "+json);
                ConfirmChoseResult result = new ConfirmChoseResult();
                result.code = json.optInt("code");
                result.message = json.optString("info");
            } catch (JSONException e) {
                MLogger.error(this, e);
            }
        }

        /**
         * Returns silently when the callback address or urlKey is empty, because neither the URL
         * nor the payload could be built without them.
         */
        private void submitMoneyConfirm(final MoneyConfirmResponse response) {
            if (EmptyUtils.empty(response.callbackAddr) || EmptyUtils.empty(response.urlKey)) {
                return;
            }
            VoteOptions vote = response.getVote();
            // A missing vote falls back to a new VoteOptions with both flags false, which encodes
            // as confirm=0 and deductSettings=0.
            if (vote == null) {
                MLogger.error(this, "qinbo, Money Confirm Vote is null");
                vote = new VoteOptions();
            }
            String data = encryptConfirmData(vote.confirmed, response.urlType, vote.deductSettings, response.urlKey);
            // In the Dev service setting the production host is swapped for the test host, and the
            // response's callbackAddr is changed in place.
            if (Env.getEnvInstance().getSvcSetting() == BaseEnv.SvcSetting.Dev) {
                response.callbackAddr = response.callbackAddr.replace(Suite1931CoreImpl.prodHost, Suite1931CoreImpl.testHost);
            }
            // The result has the form callbackAddr?data=<encrypted>&ver=1.2&t=7.
            String address = new StringBuilder(response.callbackAddr).append("?").append(dataParam).append("=").append(data).append("&").append(verParam).append("=").append("1.2").append(tagSuffix).toString();
            HttpManager.getInstance().submitStringRequest(address, null, new ResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    onConfirmChoseResult(result);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    MLogger.error(this, "onMoneyConfirm error! " + error.toString());
                }
            });
        }

        /**
         * Decrypts the reply with the same key used for submission and wraps the JSON in a
         * MoneyConfirmResponse. Any exception in decrypting or parsing is logged and no client is
         * notified.
         */
        private void onConfirmUrlResult(String data) {
            try {
                MLogger.info(this, "qinbo, onConfirmUrlResult undecode data = "+data);
                String dataDecode = AesCrypto.decrypt(data, encryptKey);
                MLogger.info(this, "qinbo, onConfirmUrlResult data = "+dataDecode);
                JSONObject json = new JSONObject(dataDecode);
                MoneyConfirmResponse response = new MoneyConfirmResponse(json);
                // This uses the same event name as the direct protocol path in
                // handleMoneyConfirmReq, so clients receive either confirmation type through one
                // callback and answer with onVote.
                Suite1931CoreImpl.this.notifyClients(IGift1931Client.class, "on1931MoneyConfirmReqReceive", response);
            } catch (Exception e) {
                MLogger.error(this, e);
            }
        }

        /**
         * Ignores an empty URL. Otherwise it fetches the address and passes the reply body to
         * onConfirmUrlResult; a failed request is only logged.
         */
        private void sendConfirmUrl(String url) {
            if (EmptyUtils.empty(url)) {
                return;
            }
            // The suffix begins with "&" rather than "?", so it is added to the URL's existing
            // query string.
            String address = url + Suite1931CoreImpl.tagSuffix;
            if (Env.getEnvInstance().getSvcSetting() == BaseEnv.SvcSetting.Dev) {
                address = address.replace(Suite1931CoreImpl.prodHost, Suite1931CoreImpl.testHost);
            }
            MLogger.info(this, "qinbo, onMoneyConfirm = "+address);
            HttpManager.getInstance().submitStringRequest(address, null, new ResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    onConfirmUrlResult(result);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    MLogger.error(this, "onMoneyConfirm error! " + error.toString());
                }
            });
        }

        /**
         * Of its arguments, only the URL is passed on.
         */
        private void confirmMoney(String orderId, int type, int total, String desc, String url) {
            sendConfirmUrl(url);
        }
    }

	/**
	 * Pushed rank lists are forwarded to clients but do not replace renQiRankList. An empty list
	 * is ignored.
	 */
	private void handleRenQiRankPush(ProtoHeaderBase entProtocol) {
		if (!(entProtocol instanceof Suite1931Protocol.RenQiRankBroadcast)) {
			return;
		}
		Suite1931Protocol.RenQiRankBroadcast push = (Suite1931Protocol.RenQiRankBroadcast) entProtocol;
		if (!EmptyUtils.empty(push.sortedList)) {
			notifyRenQiRank(parseRenQiRankList(push.sortedList));
		}
	}

	/**
	 * Unlike the push, a reply with a non-empty list also replaces the stored list that
	 * getRenQiRankList returns.
	 */
	private void handleRenQiRankRsp(ProtoHeaderBase entProtocol) {
		if (!(entProtocol instanceof Suite1931Protocol.RenQiRankResponse)) {
			return;
		}
		Suite1931Protocol.RenQiRankResponse rsp = (Suite1931Protocol.RenQiRankResponse) entProtocol;
		if (!EmptyUtils.empty(rsp.sortedList)) {
			renQiRankList = parseRenQiRankList(rsp.sortedList);
			notifyRenQiRank(renQiRankList);
		}
	}

	/**
	 * Converts each item, copying name, team id, photo, home page and id from extendInfo only when
	 * the entry is non-empty. A null or empty input gives an empty list.
	 */
	private List<ChannelRenQiInfo> parseRenQiRankList(List<Suite1931Protocol.RenQiRankItem> rankList) {
		List<ChannelRenQiInfo> list = new ArrayList<ChannelRenQiInfo>();
		if (!EmptyUtils.empty(rankList)) {
			for (Suite1931Protocol.RenQiRankItem i : rankList) {
				ChannelRenQiInfo info = new ChannelRenQiInfo();
				info.uid = i.uid.intValue();
				info.value = i.renqi.intValue();
                if(!StringUtils.isNullOrEmpty(i.extendInfo.get(KEY_NAME))) {
                    info.name = i.extendInfo.get(KEY_NAME);
                }
                if(!StringUtils.isNullOrEmpty(i.extendInfo.get(KEY_TEAM_ID))) {
                    // A non-numeric team id or id throws NumberFormatException out of this method,
                    // and the rest of the list is lost.
                    info.teamId = Integer.parseInt(i.extendInfo.get(KEY_TEAM_ID));
                }
                if(!StringUtils.isNullOrEmpty(i.extendInfo.get(KEY_PHOTO_URL))) {
                     info.mmAvatarUrl=i.extendInfo.get(KEY_PHOTO_URL);
                }
                if(!StringUtils.isNullOrEmpty(i.extendInfo.get(KEY_HOME_PAGE))) {
                    info.mmInfoUrl = i.extendInfo.get(KEY_HOME_PAGE);
               }
                if(!StringUtils.isNullOrEmpty(i.extendInfo.get(KEY_YY_ID))) {
                   info.yyNum = Integer.parseInt(i.extendInfo.get(KEY_YY_ID));
                }
				list.add(info);
			}
		}
		MLogger.debug(LOG_TAG, "zhangji parseRenQiRankList = " + list);
		return list;
	}

	/**
	 * Clients are notified only for a non-empty list.
	 */
	private void notifyRenQiRank(List<ChannelRenQiInfo> list) {
		if (!EmptyUtils.empty(list)) {
			notifyClients(IRenQiRank1931Client.class, "onUpdateRenQiRank", list);
		}
	}

	@CoreEvent(clientClass = IEntClient.class)
	public void onReceive(ProtoHeaderBase entProtocol) {
		if (entProtocol.getAppId().equals(Suite1931Protocol.MainCommands.MAIN_GIFT)) {
			MLogger.debug(LOG_TAG, "qinbo onReceive entProtocol.getMinType() == " + entProtocol.getSubAppId());
			// The version field is read but only the URL is acted on, through GiftConfigParser.
			if (entProtocol.getSubAppId().equals(Suite1931Protocol.GiftConfigResponse.subType)) {
				Suite1931Protocol.GiftConfigResponse rsp = (Suite1931Protocol.GiftConfigResponse) entProtocol;
				String giftUrl = rsp.configUrl;
				String version = rsp.version;
				updateGiftConfig(version, giftUrl);
			} else if (entProtocol.getSubAppId().equals(Suite1931Protocol.MoneyConfirmRequest.subType)) {
				handleMoneyConfirmReq((Suite1931Protocol.MoneyConfirmRequest) entProtocol);
			} else if (entProtocol.getSubAppId().equals(Suite1931Protocol.SendGiftResponse.subType)) {
				Suite1931Protocol.SendGiftResponse rsp = (Suite1931Protocol.SendGiftResponse) entProtocol;
				// A missing or non-numeric gift_num makes Integer.valueOf throw; the exception is
				// caught and the count stays 0 in the notification.
				int num = 0;
				try {
					num = Integer.valueOf(rsp.extendInfo.get("gift_num")); 
				}catch(Exception e) {
					MLogger.debug(LOG_TAG, "qinbo onReceive Rsp1931SendGift num format e: ", e);
				}
				notifyGiftClient("on1931SendGiftRspReceive", rsp.result.intValue(), num, rsp.freeLeft.longValue(),rsp.type.longValue());
			} else if (entProtocol.getSubAppId().equals(Suite1931Protocol.GiftListResponse.subType)) {
				handleGiftBroadcast(entProtocol);
			}
		} else if (entProtocol.getAppId().equals(Suite1931Protocol.MainCommands.MAIN_RANK)) {
			if (entProtocol.getSubAppId().equals(Suite1931Protocol.RenQiRankBroadcast.subType)) {
				handleRenQiRankPush(entProtocol);
			} else if (entProtocol.getSubAppId().equals(Suite1931Protocol.RenQiRankResponse.subType)) {
				handleRenQiRankRsp(entProtocol);
			}
		}
	}

	@CoreEvent(clientClass = IEntClient.class)
	public void onError(ProtoHeaderBase entProtocol, EntError entError) {
		if (entProtocol.getAppId().equals(Suite1931Protocol.MainCommands.MAIN_RANK)) {
			MLogger.debug(LOG_TAG, "onError entProtocol.getMinType() == " + entProtocol.getSubAppId());
		}
	}
	
	@CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo info) {
        if (info.topSid == 0) {
            reset();
        } else {
            if (CoreManager.getChannelController().getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Ent_1931_Type) {
                requestGiftConfig();
                requestFansLoveSum();
            }
        }
    }

	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void onJoinChannelSuccess(final ChannelInfo info) {
		if (info.topSid == 0) {
			reset();
		} else {
			MLogger.info("qinbo","onChannelChanged ChannelInfo "+info.toString());
			if (CoreManager.getChannelController().getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Ent_1931_Type) {
				requestGiftConfig();
				requestFansLoveSum();
			}
		}
	}

    @Override
	public void requestFansLoveSum() {
		Suite1931Protocol.RenQiRankRequest req = new Suite1931Protocol.RenQiRankRequest();
		sendEntRequest(req);
		MLogger.debug(LOG_TAG, "zhangji reqRenQiRankList----");
	}

    @Override
	public List<ChannelRenQiInfo> getRenQiRankList() {
		return renQiRankList;
	}

	private static final String FLAG_ON = "1";
	private static final String FLAG_OFF = "0";

	/**
	 * Appended to both the confirm-URL fetch and the submission URL.
	 */
	private static final String tagSuffix = "&t=7";
	private static final String confirmParam = "confirm";
	private static final String urlTypeParam = "urlType";
	private static final String deductSettingsParam = "deductSettings";
	private static final String urlKeyParam = "urlKey";
	private static final String verParam = "ver";
	private static final String callbackAddrKey = "callbackAddr";
	private static final String dataParam = "data";

    private static final String codeKey = "code";
    private static final String infoKey = "info";
    private static final String displayMessageKey = "displayMessage";
    private static final String beansKey = "duowanb";
    private static final String commissionKey = "commission";
    private static final String KEY_SUCCESS = "success";

	/**
	 * In the Dev service setting, prodHost in callback URLs is replaced with testHost.
	 */
	private static final String testHost = "testmobile.pay.example";
	private static final String prodHost = "inf.pay.example";

    /**
     * Base type handed to clients: message holds the text to show, and onVote carries the user's
     * answer back through the matching channel.
     */
    public abstract class ConfirmCallback {
        public String message;
        public abstract void onVote(boolean confirm, boolean will);
    }

	public class ConfirmChoseResult {
		public int code;
		public String message;
	}

    /**
     * Both flags start false, and that is what is submitted when no vote was recorded.
     */
    public class VoteOptions {
        public boolean confirmed;
        public boolean deductSettings;
    }

	/**
	 * Confirmation received over HTTP; answering it sends the choice back to callbackAddr through
	 * ConfirmHelper.
	 */
	public class MoneyConfirmResponse extends ConfirmCallback {
        public boolean success;
        public int code;
        public String callbackAddr;
        public int beans;
        public int commission;
        public String urlKey;
        public String urlType;

        protected VoteOptions vote = new VoteOptions();

        @Override
        public void onVote(boolean confirmed, boolean deductSettings) {
            vote.confirmed = confirmed;
            vote.deductSettings = deductSettings;
            confirmHelper.submitMoneyConfirm(this);
        }

        public VoteOptions getVote() {
            return vote;
        }

		/**
		 * The opt getters return defaults for missing keys; if anything throws, the message
		 * becomes the parse-error string resource.
		 */
		public MoneyConfirmResponse(JSONObject response) {
            try {
                success = response.optBoolean(KEY_SUCCESS);
                code = response.optInt(codeKey);
                callbackAddr = response.optString(callbackAddrKey);
                beans = response.optInt(beansKey);
                commission = response.optInt(commissionKey);
                urlKey = response.optString(urlKeyParam);
                urlType = response.optString(urlTypeParam);
                // Code 1 takes the displayMessage text; any other code takes the info text.
                if (code == 1) {
                    message = response.optString(displayMessageKey);
                } else {
                    message = response.optString(infoKey);
                }
            } catch (Exception e) {
                message = AppConfig.getInstance().getAppContext().getString(R.string.data_parse_error);
                MLogger.error(this, e);
            }
		}
	}

    /**
     * 送礼确认请求
     */
	public class MoneyConfirmRequest extends ConfirmCallback {
        public String orderId;
        public Uint32 uid;
        public byte[] payload;
        public String token;

        /**
         * Answers the confirmation over the protocol: it builds a MoneyConfirmResponse that echoes
         * the order id, payload and uid, and sends it.
         */
        @Override
        public void onVote(boolean confirmed, boolean deductSettings) {
            Suite1931Protocol.MoneyConfirmResponse confirmRsp = new Suite1931Protocol.MoneyConfirmResponse();
            confirmRsp.orderId = orderId;
            confirmRsp.appData = payload;
            confirmRsp.uid = uid;
            // Confirm with deduct gives CHOICE_2, confirm alone gives CHOICE_1, and decline gives
            // CHOICE_3 whatever the deduct flag is.
            if (confirmed) {
                confirmRsp.userChoice = deductSettings ? Suite1931Protocol.MoneyConfirmResponse.CHOICE_2 : Suite1931Protocol.MoneyConfirmResponse.CHOICE_1;
            } else {
                confirmRsp.userChoice = Suite1931Protocol.MoneyConfirmResponse.CHOICE_3;
            }
            confirmRsp.srcIp = "";
            sendMoneyConfirm(confirmRsp);
        }

		/**
		 * A null request leaves every field unset, including orderId, so sendMoneyConfirm later
		 * drops the answer. An empty notify text is replaced by the parse-error string.
		 */
		public MoneyConfirmRequest(Suite1931Protocol.MoneyConfirmRequest reqConfirm) {
            if (reqConfirm != null) {
                orderId = reqConfirm.orderId;
                uid = reqConfirm.uid;
                payload = reqConfirm.appData;
                token = reqConfirm.confirmUrl;
                message = EmptyUtils.empty(reqConfirm.notifyText) ? AppConfig.getInstance().getAppContext().getString(R.string.data_parse_error) : reqConfirm.notifyText;
            }
		}
	}

	/**
	 * A response without an order id is logged and never sent.
	 */
	public void sendMoneyConfirm(Suite1931Protocol.MoneyConfirmResponse confirmRsp) {
        if (confirmRsp.orderId == null) {
            MLogger.error(Suite1931CoreImpl.this, "qinbo, illegal orderId : null");
            return;
        }
		sendEntRequest(confirmRsp);
		MLogger.debug(LOG_TAG, "rsp1931MoneyConfirm,req=" + confirmRsp.toString());
	}

    /**
     * With no confirm URL, clients get a MoneyConfirmRequest and answer over the protocol. With a
     * URL, ConfirmHelper fetches the encrypted request over HTTP.
     */
    private void handleMoneyConfirmReq(ProtoHeaderBase header) {
        if (!(header instanceof Suite1931Protocol.MoneyConfirmRequest)) {
            return;
        }
        Suite1931Protocol.MoneyConfirmRequest reqConfirm = (Suite1931Protocol.MoneyConfirmRequest) header;
        MLogger.info(this, "qinbo, MoneyConfirmReq = "+reqConfirm);
        if (EmptyUtils.empty(reqConfirm.confirmUrl)) {
            notifyClients(IGift1931Client.class, "on1931MoneyConfirmReqReceive", new MoneyConfirmRequest(reqConfirm));
        } else {
            confirmHelper.confirmMoney(reqConfirm.orderId, reqConfirm.moneyType.intValue(), reqConfirm.money.intValue(), reqConfirm.notifyText, reqConfirm.confirmUrl);
        }
    }

    /**
     * Created with each instance; both MoneyConfirmResponse.onVote and handleMoneyConfirmReq
     * depend on it.
     */
    protected ConfirmHelper confirmHelper = new ConfirmHelper();
}
