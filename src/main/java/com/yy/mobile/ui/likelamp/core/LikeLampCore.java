/*
 * Keeps the client-side state for a lamp feature that runs over the ent protocol channel. Request
 * methods build a JSON body, wrap it in a LampProtocols request and send it with sendEntRequest.
 * onReceive routes each response by app id and sub-app id to a parse method, which updates fields
 * and notifies ILikeLampClient listeners. The config response rebuilds the pay lamp list, the
 * default and hot lamps, the robot auto rules and the quick-lamp slots, which also depend on
 * per-user preference keys. setLampValue counts distinct uids per robot rule and fires machine
 * lamps once a rule's threshold is reached.
 */
package com.yy.mobile.ui.likelamp.core;

import android.support.v4.util.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class LikeLampCore extends AbstractBaseCore implements LikeLampClient {
    /**
     * The full config list from the last config response that had a data array. It is null until
     * such a response arrives and is kept when a later response has no data.
     */
    private List<LampConfigInfo> lampConfigs;
    /**
     * Maps config id to imgurl. It is rebuilt only when a config response carries a robot array,
     * and is used to resolve AutoRule.picUrl from imgId.
     */
    private Map<String, String> lampImageUrls;
    /**
     * The first PAY config, in list order, whose isDefault is "1". reset clears it.
     */
    private LampConfigInfo payDefaultInfo;
    /**
     * The first PAY config, in list order, whose isHot is "1". It also sets hasHotLamp, and
     * refreshQuickLamps puts it in quick slot 0.
     */
    private LampConfigInfo hotLampInfo;
    /**
     * The PAY-type subset of lampConfigs. parseLampConfig clears it through reset and then refills
     * it, so entries do not pile up across responses.
     */
    private List<LampConfigInfo> payConfigs = new ArrayList();
    /**
     * Maps quick slot index to lamp, with at most 4 entries. Keys are assigned as the current
     * size, so they run 0, 1, 2, 3 with no gaps.
     */
    private ArrayMap<Integer, LampConfigInfo> quickLamps = new ArrayMap();
    /**
     * The pay lamps that did not get a quick slot, in list order. refreshQuickLamps may replace
     * this list with a new object.
     */
    private List<LampConfigInfo> otherLamps = new ArrayList();
    /**
     * Holds a stored quick id that matched a lamp after all 4 slots were full. refreshQuickLamps
     * moves that lamp to the head of otherLamps.
     */
    private LampConfigInfo quickSelectedInfo;
    private boolean hasHotLamp = false;
    /**
     * Becomes true once any robot rule is parsed. Later configs do not set it back to false.
     */
    private boolean hasAutoRule = false;
    /**
     * Maps rule id to rule. The whole map is replaced when a config response carries a robot
     * array.
     */
    private Map<String, AutoRule> autoRules = new HashMap();
    /**
     * For each key passed to setLampValue, the uids seen since the last trigger. Values are always
     * "", so each inner map works as a set of uids.
     */
    private Map<String, Map<Long, String>> matchCounts = new HashMap();
    private Random random = new Random();
    /**
     * Stored by setLampEnabled and returned by isQuickLampOn. It starts false.
     */
    private boolean autoLampEnabled;
    /**
     * Set from isMonthPay == "1" in the month state response. isPaidLampEnabled returns it.
     */
    private boolean monthPay = false;
    /**
     * Set when a try response has status 2, and by any try-upload response that parses as an
     * object. isLampShowing returns it.
     */
    private boolean tryActive = false;

    /**
     * A robot rule built from one robot item in the config. matchRegex is matchWord wrapped in
     * ".*" on both sides. max is the reachNum threshold of distinct uids, showNum is how many
     * machine lamps to post, and picUrl comes from the image map by imgId.
     */
    public static class AutoRule {
        public int duration;
        public String id = "";
        public int max;
        public String matchRegex = "";
        public String picUrl = "";
        public int showNum;

        public AutoRule() {
        }
    }

    /**
     * Protocol registration is done here so that incoming lamp responses arrive as LampProtocols
     * types, which onReceive casts to.
     */
    public LikeLampCore() {
        CoreManager.addClient(this);
        LampProtocols.registerProtocols();
    }

    /**
     * Only packets whose app id is the lamp service type are handled; the branch is then chosen by
     * sub-app id, and unknown sub ids are ignored. Most branches post parsing to
     * ScheduledTaskExecutor with zero delay. Month state and config are parsed inline within this
     * call.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase data) {
        if (data.getAppId().equals(LampProtocols.LampServiceIds.lampServiceType)) {
            if (data.getSubAppId().equals(LampProtocols.LampMessageIds.lampRspMessageId)) {
                final LampProtocols.LampRsp rsp = (LampProtocols.LampRsp) data;
                // The posted task parses its own captured response.
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LikeLampCore.this.parseLampList(rsp.result);
                    }
                }, 0);
            } else if (data.getSubAppId().equals(LampProtocols.LampMessageIds.lampMonthStateRspMessageId)) {
                LampProtocols.LampMonthStateRsp jsonRes = (LampProtocols.LampMonthStateRsp) data;
                MLogger.debug(this, "[onReceive],LampMonthStateRsp rsp:" + jsonRes);
                parseMonthState(jsonRes.jsonStr);
            } else if (data.getSubAppId().equals(LampProtocols.LampMessageIds.lampConfigRspMessageId)) {
                LampProtocols.LampConfigRsp result = (LampProtocols.LampConfigRsp) data;
                MLogger.debug(this, "[onReceive],LampConfigRsp rsp:" + result.result);
                parseLampConfig(result.result);
                // This must run after parseLampConfig, because it reads payConfigs and hotLampInfo
                // as just rebuilt.
                refreshQuickLamps();
                // Listeners receive the live lampConfigs list, which is still null if no config
                // response has carried data.
                notifyClients(ILikeLampClient.class, "onLampConfig", this.lampConfigs);
            } else if (data.getSubAppId().equals(LampProtocols.LampMessageIds.lampRenewRspMessageId)) {
                final LampProtocols.LampRenewRsp lampRenewRsp = (LampProtocols.LampRenewRsp) data;
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LikeLampCore.this.parseRenew(lampRenewRsp.result);
                    }
                }, 0);
            } else if (data.getSubAppId().equals(LampProtocols.LampMessageIds.lampRenewQueryRspMessageId)) {
                final LampProtocols.LampRenewQueryRsp lampRenewQueryRsp = (LampProtocols.LampRenewQueryRsp) data;
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LikeLampCore.this.parseRenewPrice(lampRenewQueryRsp.result);
                    }
                }, 0);
            } else if (data.getSubAppId().equals(LampProtocols.LampMessageIds.lampActiveRspMessageId)) {
                final LampProtocols.LampActiveRsp lampActiveRsp = (LampProtocols.LampActiveRsp) data;
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LikeLampCore.this.parseLampActive(lampActiveRsp.result);
                    }
                }, 0);
            } else if (data.getSubAppId().equals(LampProtocols.LampMessageIds.lampTryRspMessageId)) {
                final LampProtocols.LampTryRsp lampTryRsp = (LampProtocols.LampTryRsp) data;
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LikeLampCore.this.parseTryRsp(lampTryRsp.result);
                    }
                }, 0);
            } else if (data.getSubAppId().equals(LampProtocols.LampMessageIds.lampTryUploadRspMessageId)) {
                final LampProtocols.LampTryUploadRsp lampTryUploadRsp = (LampProtocols.LampTryUploadRsp) data;
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LikeLampCore.this.parseTryUploadRsp(lampTryUploadRsp.result);
                    }
                }, 0);
            } else if (data.getSubAppId().equals(LampProtocols.LampMessageIds.lampNewUpdateRspMessageId)) {
                final LampProtocols.LampNewUpdateRsp lampNewUpdateRsp = (LampProtocols.LampNewUpdateRsp) data;
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LikeLampCore.this.parseNewUpdate(lampNewUpdateRsp.result);
                    }
                }, 0);
            } else if (data.getSubAppId().equals(LampProtocols.LampMessageIds.lampBuyRsqMessageId)) {
                final LampProtocols.LampBuyRsq lampBuyRsq = (LampProtocols.LampBuyRsq) data;
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LikeLampCore.this.parseRenewAlt(lampBuyRsq.result);
                    }
                }, 0);
            }
        }
    }

    /**
     * Booleans are sent as 1 or 0. If a put throws, the error is logged and the partly filled
     * object is still sent. With org.json, a null String value such as fansNick removes its key,
     * so that key is simply absent from the body.
     */
    @Override
    public void sendLamp(long fansUid, String fansNick, boolean isFirst, int times, String lampConfVer, boolean isMonthPayLamp, String sourceStr, String source, boolean isHighChanceUser, String extInfo) {
        LampProtocols.LampReq req = new LampProtocols.LampReq();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fansUid", fansUid);
            jsonObject.put("fansNick", fansNick);
            jsonObject.put("isFirst", isFirst ? 1 : 0);
            jsonObject.put("sourceStr", sourceStr);
            jsonObject.put("times", times);
            jsonObject.put("lampConfVer", lampConfVer);
            jsonObject.put("isMonthPayLamp", isMonthPayLamp ? 1 : 0);
            jsonObject.put("source", source);
            jsonObject.put("isHighChanceUser", isHighChanceUser ? 1 : 0);
            jsonObject.put("extInfo", extInfo);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.jsonStr = jsonObject.toString();
        sendEntRequest(req);
    }

    /**
     * Reads the list array and notifies onLampRsp with LikeLampInfo items. A response without list
     * sends no notification. Parse errors, including a non-object body, are logged and swallowed.
     */
    private void parseLampList(String result) {
        try {
            JsonObject jelm = new JsonParser().parse(result).getAsJsonObject();
            JsonArray array = jelm.getAsJsonArray("list");
            if (array != null) {
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILikeLampClient.class, "onLampRsp", JsonUtils.parseJsonList(array.toString(), LikeLampInfo.class));
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Each field that is absent stays "". monthPay changes only when isMonthPay is present, so a
     * response without that field keeps the old value. Listeners get onUserLampState first and
     * then onLampMonthState.
     */
    private void parseMonthState(String result) {
        try {
            JsonObject jelm = new JsonParser().parse(result).getAsJsonObject();
            if (jelm != null) {
                String uid = "";
                String isMonthPay = "";
                String remainDays = "";
                String hadMonthPay = "";
                String expireTime = "";
                if (jelm.get("uid") != null) {
                    uid = jelm.get("uid").getAsString();
                }
                if (jelm.get("isMonthPay") != null) {
                    isMonthPay = jelm.get("isMonthPay").getAsString();
                    // For example, "1" gives true, while "0" or "2" gives false.
                    this.monthPay = "1".equals(isMonthPay);
                }
                if (jelm.get("remainDays") != null) {
                    remainDays = jelm.get("remainDays").getAsString();
                }
                if (jelm.get("hadMonthPay") != null) {
                    hadMonthPay = jelm.get("hadMonthPay").getAsString();
                }
                if (jelm.get("expireTime") != null) {
                    expireTime = jelm.get("expireTime").getAsString();
                }
                notifyClients(ILikeLampClient.class, "onUserLampState", uid, isMonthPay, remainDays, hadMonthPay);
                notifyClients(ILikeLampClient.class, "onLampMonthState", expireTime, remainDays);
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * The data array replaces lampConfigs, and the pay list, default and hot lamp are then derived
     * from it. The robot array separately rebuilds the image map and the auto rules. Any exception
     * stops the rest of the parse, is logged, and leaves whatever was already assigned in place.
     */
    private void parseLampConfig(String result) {
        try {
            JsonParser mParser = new JsonParser();
            // The text is parsed twice: once for this null check and once more to obtain the
            // object.
            if (mParser.parse(result) != null) {
                JsonObject json = mParser.parse(result).getAsJsonObject();
                JsonArray dataJson = json.getAsJsonArray("data");
                if (json.get("code") != null) {
                    json.get("code").getAsString();
                }
                if (json.get("lampConfVer") != null) {
                    json.get("lampConfVer").getAsString();
                }
                JsonArray robotArr = json.getAsJsonArray("robot");
                if (dataJson != null) {
                    this.lampConfigs = JsonUtils.parseJsonList(dataJson.toString(), LampConfigInfo.class);
                }
                // If this response had no data but an earlier one did, reset and the rebuild below
                // run again on the earlier list.
                if (this.lampConfigs != null) {
                    // Clearing first keeps payConfigs from gaining duplicate entries when configs
                    // arrive more than once.
                    reset();
                    for (LampConfigInfo info : this.lampConfigs) {
                        if (info.type != null && info.type.equals(LampConfigInfo.LampType.PAY.getType())) {
                            this.payConfigs.add(info);
                        }
                    }
                    // The first match wins. If two pay configs have isDefault "1", the earlier one
                    // in list order becomes the default.
                    Iterator<LampConfigInfo> defaultIterator = this.payConfigs.iterator();
                    while (true) {
                        if (!defaultIterator.hasNext()) {
                            break;
                        }
                        LampConfigInfo config = defaultIterator.next();
                        if ("1".equals(config.isDefault)) {
                            this.payDefaultInfo = config;
                            break;
                        }
                    }
                    // hasHotLamp ends up true only if some pay config has isHot "1", because reset
                    // has already cleared it.
                    Iterator<LampConfigInfo> hotIterator = this.payConfigs.iterator();
                    while (true) {
                        if (!hotIterator.hasNext()) {
                            break;
                        }
                        LampConfigInfo hotConfig = hotIterator.next();
                        if ("1".equals(hotConfig.isHot)) {
                            this.hotLampInfo = hotConfig;
                            this.hasHotLamp = true;
                            break;
                        }
                    }
                }
                // Without a robot array, the previous autoRules and lampImageUrls stay as they
                // were.
                if (robotArr != null) {
                    this.lampImageUrls = new HashMap();
                    if (this.lampConfigs != null && this.lampConfigs.size() > 0) {
                        for (int i = 0; i < this.lampConfigs.size(); i++) {
                            // If two configs share an id, the later one's imgurl overwrites the
                            // earlier one.
                            this.lampImageUrls.put(this.lampConfigs.get(i).id, this.lampConfigs.get(i).imgurl);
                        }
                    }
                    this.autoRules = new HashMap();
                    Iterator<JsonElement> robotIterator = robotArr.iterator();
                    while (robotIterator.hasNext()) {
                        // Each robot item must contain id, duration, matchWord, reachNum, showNum
                        // and imgId. If one is missing, get returns null and the getAsString call
                        // throws. The exception is caught below, and autoRules keeps only the
                        // rules added before that item.
                        JsonObject jmItem = robotIterator.next().getAsJsonObject();
                        AutoRule rule = new AutoRule();
                        rule.id = jmItem.get("id").getAsString();
                        rule.duration = StringUtils.safeParseInt(jmItem.get("duration").getAsString());
                        // matchWord is inserted raw, so any regex characters in it act as regex
                        // syntax. For example, "hi" gives ".*hi.*", which matches "oh hi there".
                        // Without DOTALL, "." does not match a line break, so text containing a
                        // newline fails the match.
                        rule.matchRegex = ".*" + jmItem.get("matchWord").getAsString() + ".*";
                        rule.max = StringUtils.safeParseInt(jmItem.get("reachNum").getAsString());
                        rule.showNum = StringUtils.safeParseInt(jmItem.get("showNum").getAsString());
                        // picUrl is null when imgId is not among the config ids.
                        rule.picUrl = this.lampImageUrls.get(jmItem.get("imgId").getAsString());
                        // A later rule with the same id replaces the earlier one.
                        this.autoRules.put(rule.id, rule);
                    }
                    // An empty robot array leaves hasAutoRule at its previous value.
                    if (this.autoRules.size() > 0) {
                        this.hasAutoRule = true;
                    }
                }
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Clears only the pay-derived state. quickLamps, otherLamps, autoRules, matchCounts and
     * lampConfigs are left as they are.
     */
    private void reset() {
        this.payConfigs.clear();
        this.quickSelectedInfo = null;
        this.payDefaultInfo = null;
        this.hotLampInfo = null;
        this.hasHotLamp = false;
    }

    /**
     * Returns the id of the first rule whose regex matches the whole of s, or null when nothing
     * matches or no rules exist. HashMap iteration order is unspecified, so when several rules
     * match, which id comes back is not fixed.
     */
    @Override
    public String getReportId(String s) {
        if (this.hasAutoRule) {
            for (String id : this.autoRules.keySet()) {
                AutoRule rule = this.autoRules.get(id);
                if (s.matches(rule.matchRegex)) {
                    return rule.id;
                }
            }
        }
        return null;
    }

    /**
     * Records uid under key s; the same uid again does not raise the count. When the count reaches
     * the rule's max, the set is cleared and showNum tasks are posted, each notifying
     * addLampByMachine with the picUrl. Example: max 3 and calls with uids 1, 2, 2, 3 reach size 3
     * on the fourth call; with showNum 2, two notifications follow. Keys that are not rule ids
     * still collect uids. A max of 0 or less triggers on every call.
     */
    @Override
    public void setLampValue(String s, Long uid) {
        if (this.matchCounts.get(s) == null) {
            this.matchCounts.put(s, new HashMap());
        }
        this.matchCounts.get(s).put(uid, "");
        final AutoRule autoRule = this.autoRules.get(s);
        if (autoRule != null && this.matchCounts.get(s) != null && this.matchCounts.get(s).size() >= autoRule.max) {
            // Clearing before posting restarts the count for the next round.
            this.matchCounts.get(s).clear();
            MLogger.debug("LikeLampMachineControl+auto", autoRule.showNum + ":" + autoRule.picUrl);
            int i = 0;
            // Each notification is a separate zero-delay task, so the showNum machine lamps are
            // delivered one by one on the executor.
            while (i < autoRule.showNum) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CoreManager.notifyClients(ILikeLampClient.class, "addLampByMachine", autoRule.picUrl);
                    }
                }, 0);
                i++;
            }
        }
    }

    /**
     * Both values are wrapped as Uint32 for the protocol fields.
     */
    @Override
    public void sendHeart(long anthorUid, long count) {
        LampProtocols.FansSendBallotReq req = new LampProtocols.FansSendBallotReq();
        req.anchorUid = Uint32.toUInt(anthorUid);
        req.count = Uint32.toUInt(count);
        sendEntRequest(req);
    }

    /**
     * Sends the month state query, with uid as a string plus the app source. The reply is handled
     * by parseMonthState.
     */
    @Override
    public void setSelfCount(long uid) {
        LampProtocols.LampMonthState req = new LampProtocols.LampMonthState();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", String.valueOf(uid));
            jsonObject.put("source", AppUtils.getSource(getContext()));
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.jsonStr = jsonObject.toString();
        sendEntRequest(req);
    }

    /**
     * Requests the lamp config with lampConfVer 0 and the given sid. The JSON goes into the
     * request's sid field. The reply is parsed by parseLampConfig, followed by refreshQuickLamps.
     */
    @Override
    public void setOtherCount(long sid) {
        LampProtocols.LampConfig req = new LampProtocols.LampConfig();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lampConfVer", 0);
            jsonObject.put("sid", sid);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.sid = jsonObject.toString();
        sendEntRequest(req);
    }

    /**
     * Returns the live list, which may be null. Callers share it with this core.
     */
    @Override
    public List<LampConfigInfo> getSelfLampConfigs() {
        return this.lampConfigs;
    }

    @Override
    public Map<String, String> getLampExtras() {
        return this.lampImageUrls;
    }

    /**
     * Returns the PAY-type subset, not the full config list.
     */
    @Override
    public List<LampConfigInfo> getOtherLampConfigs() {
        return this.payConfigs;
    }

    @Override
    public LampConfigInfo getDefaultLamp() {
        return this.payDefaultInfo;
    }

    /**
     * Returns the hot lamp, or null when no pay config is marked hot.
     */
    @Override
    public LampConfigInfo getSelectedLamp() {
        return this.hotLampInfo;
    }

    /**
     * Returns hasHotLamp, which is true only while a hot lamp is set.
     */
    @Override
    public boolean isLampEnabled() {
        return this.hasHotLamp;
    }

    @Override
    public ArrayMap<Integer, LampConfigInfo> getQuickLampMap() {
        return this.quickLamps;
    }

    /**
     * refreshQuickLamps may replace otherLamps with a new list, so a reference obtained earlier
     * can go stale.
     */
    @Override
    public List<LampConfigInfo> getPaidLampConfigs() {
        return this.otherLamps;
    }

    /**
     * Fills up to 4 quick slots and places the remaining pay lamps in otherLamps. The hot lamp, if
     * any, takes slot 0. Without a stored quick-id preference, the next pay lamps fill the slots
     * in list order. With one, the stored ids fill them, and unmatched ids are back-filled from
     * otherLamps. Last, a stored selected id that is no longer a pay lamp is replaced.
     */
    private void refreshQuickLamps() {
        String[] items;
        this.quickLamps.clear();
        this.otherLamps.clear();
        List<LampConfigInfo> rawLamps = getOtherLampConfigs();
        LampConfigInfo selected = getSelectedLamp();
        if (selected != null) {
            this.quickLamps.put(this.quickLamps.size(), selected);
        }
        // The preference key is per user id. Null means the user has no saved quick order, so the
        // default list order is used.
        if (CommonPrefs.getInstance().get("QUICK_ID_PREF_KEY" + CoreManager.getAuthCore().getUserId()) == null) {
            for (LampConfigInfo info : rawLamps) {
                // Example: hot lamp H and pay list [A, H, B, C, D] give slots 0:H, 1:A, 2:B, 3:C,
                // and D goes to otherLamps. H is skipped in the loop because it already holds slot
                // 0.
                if (this.quickLamps.size() < 4 && (selected == null || !info.equals(selected))) {
                    this.quickLamps.put(this.quickLamps.size(), info);
                } else if (this.quickLamps.size() >= 4) {
                    break;
                }
            }
            // Whatever did not get a slot is appended, keeping list order.
            this.otherLamps.addAll(excludeQuickLamps(rawLamps));
        } else {
            String quickIds = CommonPrefs.getInstance().get("QUICK_ID_PREF_KEY" + CoreManager.getAuthCore().getUserId());
            // An empty stored string yields no items, so only the hot lamp, if any, is placed and
            // nothing is back-filled.
            if (quickIds == null || "".equals(quickIds)) {
                items = new String[0];
            } else {
                items = quickIds.split(",");
            }
            int nullItemCount = 0;
            for (String item : items) {
                LampConfigInfo quickLamp = findLampById(item, rawLamps);
                if (quickLamp != null) {
                    // A stored id that resolves to the hot lamp is skipped; it already holds slot
                    // 0 and does not count as missing.
                    if (this.quickLamps.size() < 4 && (selected == null || !quickLamp.equals(selected))) {
                        this.quickLamps.put(this.quickLamps.size(), quickLamp);
                    } else if (this.quickLamps.size() >= 4) {
                        // Each extra matched id overwrites this field, so the last one wins.
                        this.quickSelectedInfo = quickLamp;
                    }
                } else {
                    nullItemCount++;
                }
            }
            // This assigns a new list object instead of filling the existing one.
            this.otherLamps = excludeQuickLamps(rawLamps);
            if (nullItemCount > 0) {
                // Example: stored "A,X,B" where X no longer exists and there is no hot lamp. A and
                // B take slots 0 and 1, nullItemCount is 1, and the head of otherLamps moves into
                // slot 2 with selected set to false. Slot 3 stays empty, since only one id was
                // missing.
                for (int x = 0; x < nullItemCount; x++) {
                    if (this.quickLamps.size() < 4 && this.otherLamps.size() > 0) {
                        LampConfigInfo buffer = this.otherLamps.remove(0);
                        buffer.selected = false;
                        this.quickLamps.put(this.quickLamps.size(), buffer);
                    }
                }
            }
            // Moves the overflow lamp to the front of otherLamps.
            if (this.quickSelectedInfo != null) {
                int index = this.otherLamps.indexOf(this.quickSelectedInfo);
                if (index != -1) {
                    this.otherLamps.add(0, this.otherLamps.remove(index));
                }
            }
        }
        // This runs only when a selected id was saved before. If that id is not among the pay
        // configs, slot 0's id is written instead, or else the first other lamp's id, and that
        // lamp is marked selected. With no lamps at all, the old id is written back unchanged.
        if (CommonPrefs.getInstance().get("SELECTED_ID_PREF_KEY" + CoreManager.getAuthCore().getUserId()) != null) {
            String id = CommonPrefs.getInstance().get("SELECTED_ID_PREF_KEY" + CoreManager.getAuthCore().getUserId());
            boolean isNeedToChange = true;
            Iterator<LampConfigInfo> it = getOtherLampConfigs().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (it.next().id.equals(id)) {
                    isNeedToChange = false;
                    break;
                }
            }
            if (isNeedToChange) {
                if (this.quickLamps.size() > 0) {
                    id = this.quickLamps.valueAt(0).id;
                } else if (this.otherLamps.size() > 0) {
                    id = this.otherLamps.get(0).id;
                    this.otherLamps.get(0).selected = true;
                }
                CommonPrefs.getInstance().putString("SELECTED_ID_PREF_KEY" + CoreManager.getAuthCore().getUserId(), id);
            }
        }
    }

    /**
     * A linear search that returns the first lamp with an equal id, or null. Entries with a null
     * id are skipped.
     */
    private LampConfigInfo findLampById(String id, List<LampConfigInfo> rawLamps) {
        for (LampConfigInfo info : rawLamps) {
            if (info.id != null && info.id.equals(id)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Keeps rawLamps order. ArrayMap.containsValue compares with equals, so any lamp equal to a
     * quick lamp is excluded too.
     */
    private List<LampConfigInfo> excludeQuickLamps(List<LampConfigInfo> rawLamps) {
        List<LampConfigInfo> others = new ArrayList<>();
        for (LampConfigInfo info : rawLamps) {
            if (!this.quickLamps.containsValue(info)) {
                others.add(info);
            }
        }
        return others;
    }

    /**
     * Sends a renew request with a fixed number of 1, the price converted by safeParseInt, and
     * device fields read from the app context. isIos is the boolean false here, while the try,
     * upload and update requests send 0. The reply is parsed by parseRenew.
     */
    @Override
    public void sendQuickLamp(long anthorUid, String price) {
        LampProtocols.LampRenewReq req = new LampProtocols.LampRenewReq();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", anthorUid);
            jsonObject.put("renewPrice", StringUtils.safeParseInt(price));
            jsonObject.put("number", 1);
            jsonObject.put("from", 0);
            jsonObject.put("srcType", 2);
            jsonObject.put("mac", NetworkUtils.getMacAddress(AppConfig.getInstance().getAppContext()));
            jsonObject.put("imei", PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext()));
            jsonObject.put("source", AppUtils.getSource(AppConfig.getInstance().getAppContext()));
            jsonObject.put("version", AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
            jsonObject.put("isIos", false);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.jsonStr = jsonObject.toString();
        sendEntRequest(req);
    }

    /**
     * Missing fields become "". Listeners get onLikeLampRenew with the arguments code, result,
     * renewPrice, expireTime, an order that differs from the order the fields are read. A body
     * that is not a JSON object throws, is logged, and sends no notification.
     */
    private void parseRenew(String result) {
        String code;
        String renewPrice;
        String expireTime;
        String renewResult;
        try {
            JsonObject jelm = new JsonParser().parse(result).getAsJsonObject();
            if (jelm != null) {
                if (jelm.get("code") != null) {
                    code = jelm.get("code").getAsString();
                } else {
                    code = "";
                }
                if (jelm.get("renewPrice") != null) {
                    renewPrice = jelm.get("renewPrice").getAsString();
                } else {
                    renewPrice = "";
                }
                if (jelm.get("expireTime") != null) {
                    expireTime = jelm.get("expireTime").getAsString();
                } else {
                    expireTime = "";
                }
                if (jelm.get("result") != null) {
                    renewResult = jelm.get("result").getAsString();
                } else {
                    renewResult = "";
                }
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILikeLampClient.class, "onLikeLampRenew", code, renewResult, renewPrice, expireTime);
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Handles the reply to setPaidCount. Fields that are absent become "", and
     * onLikeLampRenewPrice receives code, curPrice, curRenewPrice.
     */
    private void parseRenewPrice(String result) {
        String code;
        String curPrice;
        String curRenewPrice;
        try {
            JsonObject jelm = new JsonParser().parse(result).getAsJsonObject();
            if (jelm != null) {
                if (jelm.get("code") != null) {
                    code = jelm.get("code").getAsString();
                } else {
                    code = "";
                }
                if (jelm.get("curPrice") != null) {
                    curPrice = jelm.get("curPrice").getAsString();
                } else {
                    curPrice = "";
                }
                if (jelm.get("curRenewPrice") != null) {
                    curRenewPrice = jelm.get("curRenewPrice").getAsString();
                } else {
                    curRenewPrice = "";
                }
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILikeLampClient.class, "onLikeLampRenewPrice", code, curPrice, curRenewPrice);
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Uses org.json, whose getString throws when a key is missing. An absent imgId or duration
     * therefore ends in the catch and a log line, with no onLampActive call. Throwable is caught,
     * so errors do not leave the posted task.
     */
    private void parseLampActive(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String icon = jsonObject.getString("imgId");
            String anim = jsonObject.getString("duration");
            if (icon != null && anim != null) {
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILikeLampClient.class, "onLampActive", icon, anim);
            }
        } catch (Throwable e) {
            MLogger.error(this, "parseLikeLampActive error: " + e);
        }
    }

    /**
     * Sends the renew price query with uid and device fields. The reply arrives under the renew
     * query sub id and goes to parseRenewPrice.
     */
    @Override
    public void setPaidCount(long uid) {
        LampProtocols.LampRenewQueryReq req = new LampProtocols.LampRenewQueryReq();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("mac", NetworkUtils.getMacAddress(AppConfig.getInstance().getAppContext()));
            jsonObject.put("imei", PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext()));
            jsonObject.put("source", AppUtils.getSource(AppConfig.getInstance().getAppContext()));
            jsonObject.put("version", AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
            jsonObject.put("extInfo", new HashMap());
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.jsonStr = jsonObject.toString();
        sendEntRequest(req);
    }

    /**
     * After login, the month state for the new uid is queried, so monthPay is refreshed for that
     * user.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        setSelfCount(uid);
    }

    @Override
    public boolean isPaidLampEnabled() {
        return this.monthPay;
    }

    @Override
    public boolean isLampShowing() {
        return this.tryActive;
    }

    /**
     * Sends the try request. Its reply is parsed by parseTryRsp.
     */
    @Override
    public void setQuickCount(long uid) {
        LampProtocols.LampTryReq req = new LampProtocols.LampTryReq();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("mac", NetworkUtils.getMacAddress(AppConfig.getInstance().getAppContext()));
            jsonObject.put("imei", PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext()));
            jsonObject.put("source", AppUtils.getSource(AppConfig.getInstance().getAppContext()));
            jsonObject.put("version", AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
            jsonObject.put("isIos", 0);
            jsonObject.put("extInfo", new HashMap());
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.jsonStr = jsonObject.toString();
        MLogger.debug(this, " requestLampTry  req.jsonStr " + req.jsonStr);
        sendEntRequest(req);
    }

    /**
     * code starts at -1, so a reply without code sends no notification. tryActive is updated
     * whenever status is present, even when code is not 0. Example: status 2 sets true, and status
     * 1 sets false.
     */
    private void parseTryRsp(String result) {
        int code = -1;
        int status = 0;
        long remainTime = 0;
        int latency = 0;
        try {
            JsonObject jelm = new JsonParser().parse(result).getAsJsonObject();
            if (jelm != null) {
                if (jelm.get("code") != null) {
                    code = jelm.get("code").getAsInt();
                }
                if (jelm.get("status") != null) {
                    status = jelm.get("status").getAsInt();
                    this.tryActive = status == 2;
                }
                if (jelm.get("remainTime") != null) {
                    remainTime = jelm.get("remainTime").getAsLong();
                }
                if (jelm.get("latency") != null) {
                    latency = jelm.get("latency").getAsInt();
                }
                if (code == 0) {
                    CoreManager.getCore(ClientNotifier.class).notifyClients(ILikeLampClient.class, "onLikeLampTryRsp", status, latency, remainTime);
                }
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Sends the try-upload request. Its reply is parsed by parseTryUploadRsp.
     */
    @Override
    public void setRecentCount(long uid) {
        LampProtocols.LampTryUploadReq req = new LampProtocols.LampTryUploadReq();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("mac", NetworkUtils.getMacAddress(AppConfig.getInstance().getAppContext()));
            jsonObject.put("imei", PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext()));
            jsonObject.put("source", AppUtils.getSource(AppConfig.getInstance().getAppContext()));
            jsonObject.put("version", AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
            jsonObject.put("isIos", 0);
            jsonObject.put("extInfo", new HashMap());
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.jsonStr = jsonObject.toString();
        MLogger.debug(this, " requestLampTryUpload  req.jsonStr " + req.jsonStr);
        sendEntRequest(req);
    }

    /**
     * tryActive becomes true for any reply that parses as an object, whatever its code.
     * onLikeLampTryUploadRsp is sent only when code is 0, and remainTime defaults to 0.
     */
    private void parseTryUploadRsp(String result) {
        int code = -1;
        long remainTime = 0;
        try {
            JsonObject jelm = new JsonParser().parse(result).getAsJsonObject();
            if (jelm != null) {
                if (jelm.get("code") != null) {
                    code = jelm.get("code").getAsInt();
                }
                if (jelm.get("remainTime") != null) {
                    remainTime = jelm.get("remainTime").getAsLong();
                }
                this.tryActive = true;
                if (code == 0) {
                    CoreManager.getCore(ClientNotifier.class).notifyClients(ILikeLampClient.class, "onLikeLampTryUploadRsp", remainTime);
                }
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Sends the new-update request. Its reply is parsed by parseNewUpdate.
     */
    @Override
    public void setTotalCount(long uid) {
        LampProtocols.LampNewUpdateReq req = new LampProtocols.LampNewUpdateReq();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("mac", NetworkUtils.getMacAddress(AppConfig.getInstance().getAppContext()));
            jsonObject.put("imei", PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext()));
            jsonObject.put("source", AppUtils.getSource(AppConfig.getInstance().getAppContext()));
            jsonObject.put("version", AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
            jsonObject.put("isIos", 0);
            jsonObject.put("extInfo", new HashMap());
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.jsonStr = jsonObject.toString();
        MLogger.debug(this, " requestLampNewUpdate  req.jsonStr " + req.jsonStr);
        sendEntRequest(req);
    }

    /**
     * Listeners are notified only when code is 0 and informFlag is 1. informId falls back to ""
     * when absent.
     */
    private void parseNewUpdate(String result) {
        int code = -1;
        int informFlag = 0;
        String informId = "";
        try {
            JsonObject jelm = new JsonParser().parse(result).getAsJsonObject();
            if (jelm != null) {
                if (jelm.get("code") != null) {
                    code = jelm.get("code").getAsInt();
                }
                if (jelm.get("informFlag") != null) {
                    informFlag = jelm.get("informFlag").getAsInt();
                }
                if (jelm.get("informId") != null) {
                    informId = jelm.get("informId").getAsString();
                }
                if (code == 0 && informFlag == 1) {
                    CoreManager.getCore(ClientNotifier.class).notifyClients(ILikeLampClient.class, "onLikeLampNewUpdate", informId);
                }
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Sends a buy request carrying a price key, with the same fixed fields as sendQuickLamp plus
     * an empty extInfo. The reply arrives under the buy sub id and goes to parseRenewAlt.
     */
    @Override
    public void sendPaidLamp(long anthorUid, String price) {
        LampProtocols.LampBuyReq req = new LampProtocols.LampBuyReq();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", anthorUid);
            jsonObject.put("price", StringUtils.safeParseInt(price));
            jsonObject.put("number", 1);
            jsonObject.put("from", 0);
            jsonObject.put("srcType", 2);
            jsonObject.put("mac", NetworkUtils.getMacAddress(AppConfig.getInstance().getAppContext()));
            jsonObject.put("imei", PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext()));
            jsonObject.put("source", AppUtils.getSource(AppConfig.getInstance().getAppContext()));
            jsonObject.put("version", AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
            jsonObject.put("isIos", false);
            jsonObject.put("extInfo", new HashMap());
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.jsonStr = jsonObject.toString();
        MLogger.debug(this, " requestLampBuy  req.jsonStr " + req.jsonStr);
        sendEntRequest(req);
    }

    /**
     * Returns the flag stored by setLampEnabled; nothing else in this class reads or changes it.
     */
    @Override
    public boolean isQuickLampOn() {
        return this.autoLampEnabled;
    }

    @Override
    public void setLampEnabled(boolean turnOn) {
        this.autoLampEnabled = turnOn;
    }

    /**
     * Handles the buy reply and reports it through onLikeLampRenew, with the same argument order
     * as parseRenew. Fields that are absent become "", and parse errors are logged without a
     * notification.
     */
    private void parseRenewAlt(String result) {
        String code;
        String renewPrice;
        String expireTime;
        String renewResult;
        try {
            JsonObject jelm = new JsonParser().parse(result).getAsJsonObject();
            if (jelm != null) {
                if (jelm.get("code") != null) {
                    code = jelm.get("code").getAsString();
                } else {
                    code = "";
                }
                if (jelm.get("price") != null) {
                    renewPrice = jelm.get("renewPrice").getAsString();
                } else {
                    renewPrice = "";
                }
                if (jelm.get("expireTime") != null) {
                    expireTime = jelm.get("expireTime").getAsString();
                } else {
                    expireTime = "";
                }
                if (jelm.get("result") != null) {
                    renewResult = jelm.get("result").getAsString();
                } else {
                    renewResult = "";
                }
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILikeLampClient.class, "onLikeLampRenew", code, renewResult, renewPrice, expireTime);
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }
}
