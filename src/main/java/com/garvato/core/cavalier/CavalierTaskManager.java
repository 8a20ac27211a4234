/*
 * Keeps the signed-in user's task progress and rank data in step with a remote service. Requests
 * are built as JSON or field-based messages and sent through sendEntRequest; onReceive dispatches
 * replies by app id and sub-app id into cached state (remaining counts per task, reward count, tip
 * text, per-user info and combo results) and into ICavalierClient notifications. Auth, connection
 * and in-app action events drive the flow: a ready connection triggers the device report and a
 * one-time startup refresh, login chooses between a registration report and a login-task report,
 * and logout or kick-off resets session state. Action events report progress only on a new day or
 * while the cached task list shows a positive remaining count. Finish notices for certain task ids
 * are held in a map and released later by a main-thread post or by a client event.
 */
package com.garvato.core.cavalier;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.duowan.mobile.YYApp;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.guid.GuidPreferences;
import com.yy.mobile.ui.likelamp.core.ILikeLampClient;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.turntable.info.TurnTableLotteryResult;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.pref.UidPref;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.webview.IWebViewClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CavalierTaskManager extends AbstractBaseCore implements ICavalierManager {


    /**
     * Date string of the last TaskListRsp, in TimeUtils' "year-mon-day" pattern; isNewDay compares
     * today's string against it and returns false while it is null.
     */
    private String lastTime; //上一次保存的时间

    /**
     * Sent as the pf value in requests built from this constant; several JSON builders below write
     * the same "2" literally instead.
     */
    private static final int TASK_PF_ID = 2;
    /**
     * Task id reported by reportLoginTask; it has the same value as TASK_PF_ID, and a
     * TaskFinishRsp for this id with hintType 2 sets the flag read by isCavalierShown.
     */
    private static final int TASK_LOGIN_ID = 2;
    /**
     * A finish notice for this id is held in delayedTaskFinishMap until a client asks for it, and
     * getRewardCount raises pendingTask8 when it consumes this id.
     */
    private static final int TASK_ARTIST_SIGN_ID = 8;

    /**
     * These ids key both the progress reports sent by the action event handlers and the remaining
     * counts in taskStateMap.
     */
    private static final int TASK_CHANNEL_MESSAGE_ID = 0x10;
    private static final int TASK_SEND_LAMP_ID = 0x40;
    private static final int TASK_LOTTERY_ID = 0x80;
    private static final int TASK_RETRY_LIMIT = 3;

    /**
     * GuidPreferences flags set when a NickGuidRsp arrives; while a flag is unset, requestTaskList
     * sends a DeviceReq (the debug flag is checked only in dev/test builds).
     */
    private static final String KEY_NEW_NICK_GUID = "NEW_NICK_GUID";
    private static final String KEY_DEBUG_NEW_NICK_GUID = "DEBUG_NEW_NICK_GUID";

    public static final String KEY_CAVALIER_TIP_GUID = "cavalier_tip_guid";
    public static final String KEY_CAVALIER_TIP_NOTICE = "cavalier_tip_notice";

    /**
     * Per-user keys written by saveNextTask and consumed by getRewardCount.
     */
    private static final String KEY_NEXT_TASK_TIME = "TASK_NEWGUID_NEXTTASKTIME";
    private static final String KEY_NEXT_TASK_ID = "TASK_NEWGUID_NEXTTASKID";
    /**
     * Parsed with Color.parseColor in createTaskMessage: the first colors the nickname span, the
     * second colors the appended text.
     */
    private String nickColor = "#ffda81";
    private String giftTxtColor = "#7bf0d6";


    static final int REPORT_INTERVAL_MS = 180 * 1000;

    /**
     * CommonPrefs counter sent as clientType by setTaskMessage; it starts at 1 and grows by one on
     * each call.
     */
    private static final String KEY_NEW_USER_REGISTER_COUNT = "NEW_USER_REGEISTER_COUNT";
    /**
     * Persisted once the device report is acknowledged; in non-debug builds clearTaskCache stops
     * reporting when it is found.
     */
    private static final String KEY_NEW_DEVICES_CRASH = "NEW_DEVICES_CRASH";

    /**
     * Static, so the cache is shared by every instance and readable through
     * getComboTaskFinishInfo; an entry is replaced only by a notice whose curLevel is not lower.
     */
    private static HashMap<Long, ComboTaskFinishInfo> comboTaskInfoMap = new HashMap<Long, ComboTaskFinishInfo>(); //缓存用户的连击任务情况


    /**
     * Process-wide copy of the acknowledgment flag; once true, clearTaskCache sends nothing more
     * in either build type.
     */
    private static boolean newDeviceReported = false;


    /**
     * All five arguments here are int-typed after uid and name, so Java resolves this call to the
     * createTaskMessage overload whose last three parameters are all int, not the one taking long
     * buyTime.
     */
    @Override
    public ChannelMessage buildTaskMessage(long uid, String nickName, int type, int level, int extra) {
        return createTaskMessage(uid, nickName, type, level, extra);
    }

    /**
     * The long buyTime selects the overload that builds the spanned text; type lands in its level
     * parameter and value picks the text variant.
     */
    @Override
    public ChannelMessage buildTaskMessageByTime(long uid, String nickName, int type, long buyTime, int value) {
        return createTaskMessage(uid, nickName, type, buyTime, value);
    }

    /**
     * Task id to remaining count, replaced wholesale by each successful TaskListRsp and updated
     * per task by handleTaskReported; the action handlers report only while a task's count is
     * above zero.
     */
    private HashMap<Integer, Integer> taskStateMap = new HashMap<Integer, Integer>();  // 任务状态表

    /**
     * Set on a new user's first login and consumed by the next onLoginSucceed, which then sends
     * the registration report instead of the login-task report; clear() also resets it.
     */
    private boolean pendingNewUserReport = false;

    /**
     * Static red-dot flag behind setTaskEnabled and isTaskRunning; each TaskFinishRsp and clear()
     * set it back to false.
     */
    private static boolean taskFinishRedDot = false; // 任务完成红点

    /**
     * Wall-clock time of the last non-debug device report attempt; calls within 2 seconds of it
     * return without sending.
     */
    private long lastDeviceReportTime = 0;

    /**
     * Text returned by getTaskUserName; replaced by the dateStr of award responses and of most
     * finish responses.
     */
    private String taskTip = "";

    public CavalierTaskManager() {
        CoreManager.addClient(this);
        CavalierProtocol.registerAll();
        delayedTaskFinishMap = new HashMap<>();
    }

    /**
     * Makes the body of refreshCavalierInfo run at most once per instance even though every ready
     * connection calls it; nothing in this class resets it.
     */
    public boolean appStarted = false;

    /**
     * Logged in: report the login task and request info. Not logged in but an auto-login account
     * exists: do nothing, since onLoginSucceed reports and requests once login completes.
     * Otherwise ask for the device's task list.
     */
    @Override
    public void refreshCavalierInfo() {
        MLogger.info("TaskSystem", "onAppStar");
        if (!appStarted) {
            appStarted = true;
            if (CoreManager.getAuthCore().isLogined()) {
                reportLoginTask();
                requestCavalierInfo(CoreManager.getAuthCore().getUserId());
            } else {
                LastLoginAccountInfo lastAccount = CoreManager.getAuthCore().getLastLoginAccount();
                if (lastAccount != null && lastAccount.autoLogin) {
                    //auto login
                } else {
                    requestTaskList();
                }
            }
        }
    }

    /**
     * Reports device identity with a CavalierExtraReq until the service acknowledges it. The
     * dev/test branch sends on every call while unacknowledged; the other branch sends at most
     * once per 2 seconds and skips when the persisted acknowledgment exists. Example: two
     * non-debug calls 1.5 s apart send one request.
     */
    @Override
    public void clearTaskCache() {
        if (BaseEnv.getInstance().isDevOrTest()) {
            if (!newDeviceReported) {
                CavalierProtocol.CavalierExtraReq req = new CavalierProtocol.CavalierExtraReq();
                req.info.put("userid", String.valueOf(CoreManager.getAuthCore().getUserId()));
                req.info.put("source", "2");
                req.info.put("userAgent", "");
                req.info.put("mac", PhoneInfoUtil.getMac(YYApp.appContext));
                req.info.put("imei", PhoneInfoUtil.getImei(YYApp.appContext));
                req.info.put("yyversion", AppInfo.getInstance(YYApp.appContext).getVersionName());
                req.info.put("IP", "");
                req.info.put("IMSI", "");
                req.info.put("hdid", CoreManager.getCore(StatisticApi.class).getOperatorId());
                MLogger.debug("TaskSystem", "ReportNewDeviceReq hdid=" + req.info.get("hdid"));
                sendEntRequest(req);
            }

        } else {
            if (!newDeviceReported) {
                long currentTime = System.currentTimeMillis();
                long interval = currentTime - lastDeviceReportTime;
                if (interval < 2 * 1000) {
                    return;
                } else {
                    lastDeviceReportTime = currentTime;
                    // An acknowledgment persisted by an earlier run ends reporting for this
                    // process without sending.
                    if (GuidPreferences.getInstance().getBoolean(KEY_NEW_DEVICES_CRASH, false)) {
                        newDeviceReported = true;
                        return;
                    }
                    CavalierProtocol.CavalierExtraReq req = new CavalierProtocol.CavalierExtraReq();
                    req.info.put("userid", String.valueOf(CoreManager.getAuthCore().getUserId()));
                    req.info.put("source", "2");
                    req.info.put("userAgent", "");
                    req.info.put("mac", PhoneInfoUtil.getMac(YYApp.appContext));
                    req.info.put("imei", PhoneInfoUtil.getImei(YYApp.appContext));
                    req.info.put("yyversion", AppInfo.getInstance(YYApp.appContext).getVersionName());
                    req.info.put("IP", "");
                    req.info.put("IMSI", "");
                    req.info.put("hdid", CoreManager.getCore(StatisticApi.class).getOperatorId());
                    MLogger.debug("TaskSystem", "ReportNewDeviceReq hdid=" + req.info.get("hdid"));
                    sendEntRequest(req);
                }
            }
        }
    }

    /**
     * Sends up to two DeviceReq messages: one while KEY_NEW_NICK_GUID is unset and, in dev/test
     * builds, another while the debug key is unset. A NickGuidRsp sets both, so both stop after
     * the first reply. The operator id fills both imei and model.
     */
    @Override
    public void requestTaskList() {
        if (!GuidPreferences.getInstance().getBoolean(KEY_NEW_NICK_GUID, false)) {
            CavalierProtocol.DeviceReq req = new CavalierProtocol.DeviceReq();
            req.channel = PhoneInfoUtil.getMac(YYApp.appContext);
            req.osType = new Uint32(TASK_PF_ID);// pf=2
            req.imei = CoreManager.getCore(StatisticApi.class).getOperatorId();
            req.model = CoreManager.getCore(StatisticApi.class).getOperatorId();
            sendEntRequest(req);
            MLogger.info("TaskSystem", "[queryNickGuid] pf=" + req.osType + ", imei=" + req.imei);
        }

        if (BaseEnv.getInstance().isDevOrTest()) {
            if (!GuidPreferences.getInstance().getBoolean(KEY_DEBUG_NEW_NICK_GUID, false)) {
                CavalierProtocol.DeviceReq req = new CavalierProtocol.DeviceReq();
                req.channel = PhoneInfoUtil.getMac(YYApp.appContext);
                req.osType = new Uint32(TASK_PF_ID);// pf=2
                req.imei = CoreManager.getCore(StatisticApi.class).getOperatorId();
                req.model = CoreManager.getCore(StatisticApi.class).getOperatorId();
                sendEntRequest(req);
                MLogger.info("TaskSystem", "[queryNickGuid] pf=" + req.osType + ", imei=" + req.imei);
            }
        }
    }

    private int taskRewardCount = 0;
    private int nickGuidCount = -1;
    private int nickGuidLastCount = -1;


    /**
     * Reports a progress count for one task id as a JSON object whose values are all strings,
     * carried in req.channel. If building the JSON throws, nothing is sent, but the log line below
     * still runs.
     */
    @Override
    public void updateCavalierValue(long userId, int taskId, int count) {
        CavalierProtocol.CavalierNameReq req = new CavalierProtocol.CavalierNameReq();
        JSONObject jsonObject = new JSONObject();
        String imei = CoreManager.getCore(StatisticApi.class).getOperatorId();
        String mac = PhoneInfoUtil.getMac(YYApp.appContext);
        String version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
        try {
            jsonObject.put("pf", String.valueOf(TASK_PF_ID));
            jsonObject.put("imei", imei);
            jsonObject.put("mac", mac);
            jsonObject.put("version", version);
            jsonObject.put("uid", String.valueOf(userId));
            jsonObject.put("taskId", String.valueOf(taskId));
            jsonObject.put("count", String.valueOf(count));
            req.channel = jsonObject.toString();
            sendEntRequest(req);
        } catch (JSONException e) {
            MLogger.error("TaskSystem", "toString error " + e);
        }
        MLogger.info("TaskSystem", "[reportTask] pf=" + TASK_PF_ID + ", imei=" + imei + ", mac=" + mac + ", version=" +
                version + ", uid=" + userId + ", taskId=" + taskId + ", count=" + count);
    }


    /**
     * Sends pf, version and the current uid in a CavalierDetailReq; onRefreshTaskSystem also
     * triggers it.
     */
    @Override
    public void showTaskDialog() {
        CavalierProtocol.CavalierDetailReq req = new CavalierProtocol.CavalierDetailReq();
        JSONObject jsonObject = new JSONObject();
        long userId = CoreManager.getAuthCore().getUserId();
        String version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
        try {
            jsonObject.put("pf", "2");
            jsonObject.put("version", version);
            jsonObject.put("uid", String.valueOf(userId));
            req.text = jsonObject.toString();
            sendEntRequest(req);
        } catch (JSONException e) {
            MLogger.error(this, "toString error " + e);
        }
        MLogger.info("TaskSystem", "[queryTaskRewardList] pf=" + TASK_PF_ID + " version=" + version + ", uid=" + userId);
    }

    /**
     * Registration report: sends the stored counter as clientType, then stores it plus one, so the
     * first call sends 1 and stores 2 and the next sends 2. The log prints the incremented value.
     * The string uid goes through StringUtils.safeParseLong before being wrapped in Uint32.
     */
    @Override
    public void setTaskMessage(String userId) {
        CommonPrefs prefs = CommonPrefs.getInstance();
        int registerCount = prefs.getInt(KEY_NEW_USER_REGISTER_COUNT, 1);
        CavalierProtocol.DeviceInfoReq req = new CavalierProtocol.DeviceInfoReq();
        req.channel = PhoneInfoUtil.getMac(YYApp.appContext);
        req.uid = new Uint32(StringUtils.safeParseLong(userId));
        req.osType = new Uint32(TASK_PF_ID);// pf=2
        req.imei = CoreManager.getCore(StatisticApi.class).getOperatorId();
        req.model = CoreManager.getCore(StatisticApi.class).getOperatorId();
        req.version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
        req.clientType = new Uint32(registerCount);
        sendEntRequest(req);
        registerCount++;
        prefs.putInt(KEY_NEW_USER_REGISTER_COUNT, registerCount);
        MLogger.info("TaskSystem", "[reportTaskRegister] pf=" + req.osType + ", imei=" + req.imei
                + ", mac=" + req.channel + ", version=" + req.version + ", uid=" + req.uid + ", count" + registerCount);
    }

    /**
     * Sends pf, operator id as imei, mac, version and uid in a CavalierRewardReq; called at
     * startup, after login, and by the action handlers on a new day.
     */
    @Override
    public void requestCavalierInfo(long userId) {
        CavalierProtocol.CavalierRewardReq req = new CavalierProtocol.CavalierRewardReq();
        String imei = CoreManager.getCore(StatisticApi.class).getOperatorId();
        String version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
        String mac = PhoneInfoUtil.getMac(YYApp.appContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pf", "2");
            jsonObject.put("imei", imei);
            jsonObject.put("mac", mac);
            jsonObject.put("version", version);
            jsonObject.put("uid", String.valueOf(userId));
            req.text = jsonObject.toString();
            sendEntRequest(req);
        } catch (JSONException e) {
            MLogger.error(this, "toString error " + e);
        }
        MLogger.info("TaskSystem", "[queryTaskList] pf=" + TASK_PF_ID + ", imei=" + imei +
                ", mac=" + mac + ", version=" + version + ", uid=" + userId);
    }

    /**
     * The matching TaskProgressRsp is forwarded to clients as onTaskProgress with its result and
     * rewards.
     */
    @Override
    public void requestTaskProgress(long userId) {
        CavalierProtocol.TaskProgressReq req = new CavalierProtocol.TaskProgressReq();
        String version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pf", "2");
            jsonObject.put("version", version);
            jsonObject.put("uid", String.valueOf(userId));
            req.text = jsonObject.toString();
            sendEntRequest(req);
        } catch (JSONException e) {
            MLogger.error(this, "toString error " + e);
        }
        MLogger.info("TaskSystem", "[queryTaskProgress] pf=" + TASK_PF_ID + ", version=" + version + ", uid=" + userId);
    }

    /**
     * Unlike the other builders, sending is gated by the success flag rather than placed inside
     * the try; the params log runs either way and prints whatever fields were put.
     */
    @Override
    public void requestWeekTask(long userId) {
        CavalierProtocol.CavalierSourceReq req = new CavalierProtocol.CavalierSourceReq();
        boolean success = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", String.valueOf(userId));
            jsonObject.put("source", "2");
            req.text = jsonObject.toString();
        } catch (Exception e) {
            MLogger.error(this, "toString error " + e);
            success = false;
        }
        if (success) {
            sendEntRequest(req);
        }
        MLogger.info("TaskSystem", "queryCavalierInfo params=" + jsonObject.toString());
    }

    @Override
    public void requestRechargeTask(long userId) {
        CavalierProtocol.CavalierPageReq req = new CavalierProtocol.CavalierPageReq();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", String.valueOf(userId));
            jsonObject.put("source", "2");
            req.text = jsonObject.toString();
            sendEntRequest(req);
        } catch (JSONException e) {
            MLogger.error(this, "toString error " + e);
        }
    }

    /**
     * Returns the entry cached from the last CavalierInfoRsp with a positive uid, or null; combo
     * finish notices update its comboLevel and comboDueTime in place.
     */
    @Override
    public CavalierInfo getCavalierInfo(long userId) {
        return cavalierInfoMap.get(userId);
    }

    @Override
    public int getCurrentTaskLevel() {
        return taskRewardCount;
    }

    /**
     * Count from the last NickGuidRsp with hintType 1, or -1 before any and after
     * dismissTaskDialog.
     */
    @Override
    public int getTaskCount() {
        return nickGuidCount;
    }

    @Override
    public void dismissTaskDialog() {
        nickGuidCount = -1;
    }

    /**
     * Second copy of the same count, reset only by clearRewardState, so it survives the
     * dismissTaskDialog call made on every login.
     */
    @Override
    public int getCavalierLevel() {
        return nickGuidLastCount;
    }

    @Override
    public void clearRewardState() {
        nickGuidLastCount = -1;
    }

    @Override
    public String getTaskUserName() {
        return taskTip;
    }

    /**
     * Dispatches first by app id, then by sub-app id; each branch casts the header to the type
     * matching its command id, so the id check must come before the cast. Ids matching no branch
     * are ignored.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase header) {
        if (header.getAppId().equals(CavalierProtocol.ServiceIds.CAVALIER_SERVICE)) {
            if (header.getSubAppId().equals(CavalierProtocol.NickGuidRsp.commandId)) {
                MLogger.info("TaskSystem", "NickGuidRsp=" + header.toString());
                CavalierProtocol.NickGuidRsp rsp = (CavalierProtocol.NickGuidRsp) header;
                // Only hintType 1 updates the counts, but every NickGuidRsp notifies clients and
                // sets the flags that stop further DeviceReq sends.
                if (rsp.hintType.intValue() == 1) {
                    nickGuidCount = rsp.count.intValue();
                    nickGuidLastCount = nickGuidCount;
                }
                notifyClients(ICavalierClient.class, "onTaskNickGuid", rsp.result.intValue(), rsp.hintType.intValue(), rsp.count.intValue());
                GuidPreferences.getInstance().putBoolean(KEY_NEW_NICK_GUID, true);
                if (BaseEnv.getInstance().isDevOrTest()) {
                    GuidPreferences.getInstance().putBoolean(KEY_DEBUG_NEW_NICK_GUID, true);
                }
            } else if (header.getSubAppId().equals(CavalierProtocol.NewUserRsp.commandId)) {
                MLogger.info("TaskSystem", "NewUserRsp=" + header.toString());
                CavalierProtocol.NewUserRsp rsp = (CavalierProtocol.NewUserRsp) header;
                notifyClients(ICavalierClient.class, "onTaskNewDevices", rsp.result.intValue());
            } else if (header.getSubAppId().equals(CavalierProtocol.TaskSurplusRsp.commandId)) {
                MLogger.info("TaskSystem", "TaskReportedRsp=" + header.toString());
                CavalierProtocol.TaskSurplusRsp rsp = (CavalierProtocol.TaskSurplusRsp) header;
                handleTaskReported(rsp);
            } else if (header.getSubAppId().equals(CavalierProtocol.CavalierAwardRsp.commandId)) {
                MLogger.info("TaskSystem", "TaskRewardRsp=" + header.toString());
                CavalierProtocol.CavalierAwardRsp rsp = (CavalierProtocol.CavalierAwardRsp) header;
                // The cached count is what getCurrentTaskLevel returns; clear() sets it back to 0.
                taskRewardCount = rsp.awardCount;
                notifyClients(ICavalierClient.class, "onTaskReward", taskRewardCount);
                taskTip = rsp.dateStr;
            } else if (header.getSubAppId().equals(CavalierProtocol.TaskListRsp.commandId)) {
                MLogger.info("TaskSystem", "TaskListRsp=" + header.toString());
                CavalierProtocol.TaskListRsp rsp = (CavalierProtocol.TaskListRsp) header;
                // On a failed result the previous map is kept, yet lastTime is still set to today,
                // so isNewDay returns false for the rest of the day.
                if (rsp.result == 0) {
                    taskStateMap.clear();
                    if (!rsp.taskSurplus.isEmpty()) {
                        taskStateMap.putAll(rsp.taskSurplus);
                    }
                }
                lastTime = TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day");
            } else if (header.getSubAppId().equals(CavalierProtocol.TaskProgressRsp.commandId)) {
                MLogger.info("TaskSystem", "TaskProgerssRsp=" + header.toString());
                CavalierProtocol.TaskProgressRsp rsp = (CavalierProtocol.TaskProgressRsp) header;
                notifyClients(ICavalierClient.class, "onTaskProgress", rsp.result, rsp.taskRewards);
            } else if (header.getSubAppId().equals(CavalierProtocol.TaskFinishRsp.commandId)) {
                MLogger.info("TaskSystem", "wwd TaskFinishRsp=" + header.toString());
                // The red-dot notification goes out first, then the flag is set to false.
                CoreManager.notifyClients(ICavalierClient.class, "onTaskFinishRedDotState");
                CavalierProtocol.TaskFinishRsp rsp = (CavalierProtocol.TaskFinishRsp) header;
                setTaskEnabled(false);    // 新任务完成，关闭红点
                if (rsp.currentTaskId == TASK_LOGIN_ID && rsp.hintType == 2) {
                    setTaskVisible(true);
                }
                saveNextTask(rsp.nextTaskId);
                // Responses for ids 256 and 512, and any with a null or empty dateStr, leave
                // taskTip unchanged.
                if (rsp.currentTaskId != 256 && rsp.currentTaskId != 512 && rsp.dateStr != null && rsp.dateStr.length() > 0) {
                    taskTip = rsp.dateStr;
                }

                // Held without a timer until a client raises onShowTaskFinishTips with the key
                // "8".
                if (rsp.currentTaskId == TASK_ARTIST_SIGN_ID) {
                    final String key = String.valueOf(rsp.currentTaskId);
                    delayedTaskFinishMap.put(key, rsp);
                    notifyClients(ICavalierClient.class, "onTaskFinishDelayTips", key);
                } else if (rsp.currentTaskId == 32 || rsp.currentTaskId == 256) {
                    final String key = String.valueOf(rsp.currentTaskId);
                    delayedTaskFinishMap.put(key, rsp);
                    if (mHandler != null) {
                        // Each post gets its own runnable holding its key; tipRunnable is the
                        // shared token so all pending posts can be removed together.
                        TaskTipRunnable keyRunnable = new TaskTipRunnable();
                        keyRunnable.setKey(key);
                        // postAtTime is measured against SystemClock.uptimeMillis, the same clock
                        // Handler uses, so the delay is one second from now.
                        mHandler.postAtTime(keyRunnable, tipRunnable, SystemClock.uptimeMillis() + 1000);
                    }
                    notifyClients(ICavalierClient.class, "onTaskFinishDelayTips", key);
                } else {
                    // Every other task id is delivered to clients immediately.
                    notifyClients(ICavalierClient.class, "onTaskFinish", rsp.hintType, rsp.currentTaskId, rsp.nextTaskId, rsp.currentTaskName, rsp.taskTypeName);
                }

            } else if (header.getSubAppId().equals(CavalierProtocol.CavalierUpGradeNotify.commandId)) {
                CavalierProtocol.CavalierUpGradeNotify rsp = (CavalierProtocol.CavalierUpGradeNotify) header;
                notifyClients(ICavalierClient.class, "onCavalierOtherInfo", rsp.uid, rsp.level, rsp.medalLevel, rsp.comboLevel);
                MLogger.debug("TaskSystem", "onCavalierOtherInfo");
            } else if (header.getSubAppId().equals(CavalierProtocol.CavalierInfoRsp.commandId)) {
                CavalierProtocol.CavalierInfoRsp rsp = (CavalierProtocol.CavalierInfoRsp) header;
                // Only responses with a positive uid are cached, but clients are notified with
                // whatever arrived, including null.
                if (rsp.cavalierInfo != null && rsp.cavalierInfo.uid > 0) {
                    cavalierInfoMap.put(rsp.cavalierInfo.uid, rsp.cavalierInfo);
                }
                MLogger.debug("TaskSystem", "CavalierInfoRsp " + rsp);
                notifyClients(ICavalierClient.class, "onQueryCalavierInfo", rsp.cavalierInfo);
            } else if (header.getSubAppId().equals(CavalierProtocol.ComboBroadcastNotify.commandId)) {
                CavalierProtocol.ComboBroadcastNotify rsp = (CavalierProtocol.ComboBroadcastNotify) header;
                // Broadcasts are forwarded only with a positive uid and are not cached.
                if (rsp.broadcastInfo != null && rsp.broadcastInfo.uid > 0) {
                    notifyClients(ICavalierClient.class, "onComboTaskBroadcast", rsp.broadcastInfo);
                }
            } else if (header.getSubAppId().equals(CavalierProtocol.ComboTaskFinishNotify.commandId)) {
                CavalierProtocol.ComboTaskFinishNotify rsp = (CavalierProtocol.ComboTaskFinishNotify) header;
                if (rsp.comboFinishInfo != null && rsp.comboFinishInfo.uid > 0) {
                    // Accepted when nothing is cached or the new curLevel is at least the cached
                    // one: with cached level 3, a notice at 3 or 5 replaces it, while a notice at
                    // 2 is dropped without notifying.
                    if (comboTaskInfoMap.get(rsp.comboFinishInfo.uid) == null ||
                            comboTaskInfoMap.get(rsp.comboFinishInfo.uid).curLevel <= rsp.comboFinishInfo.curLevel) {
                        rsp.comboFinishInfo.isWebShow = true;
                        comboTaskInfoMap.put(rsp.comboFinishInfo.uid, rsp.comboFinishInfo);
                        // 更新值
                        if (cavalierInfoMap.get(rsp.comboFinishInfo.uid) != null) {
                            cavalierInfoMap.get(rsp.comboFinishInfo.uid).comboLevel = rsp.comboFinishInfo.curLevel;
                            String dueTime = formatDueTime(rsp.comboFinishInfo.tailLight);
                            cavalierInfoMap.get(rsp.comboFinishInfo.uid).comboDueTime = dueTime;
                        }

                        // The notification carries no data; clients read the new entry through
                        // getComboTaskFinishInfo.
                        notifyClients(ICavalierClient.class, "onComboTaskFinish");
                    }

                } else {
                    MLogger.info(this, "wwd rsp.comboTaskFinishInfo is null");
                }
            }
        } else if (header.getAppId().equals(CavalierProtocol.ServiceIds.TASK_SERVICE)) {
            // Acknowledgment of the report sent by clearTaskCache: the persisted flag ends
            // reporting in later runs, the static flag in this one.
            if (header.getSubAppId().equals(CavalierProtocol.CavalierExtraRsp.commandId)) {
                MLogger.debug(this, "ReportNewDeviceRsp");
                GuidPreferences.getInstance().putBoolean(KEY_NEW_DEVICES_CRASH, true);
                newDeviceReported = true;
            }
        }
    }

    /**
     * Adds futureDay calendar days to the current local time and formats it as "yyyy-MM-dd
     * HH:mm:ss": 7 gives the same time of day seven days ahead, 0 gives now, and negative values
     * move into the past.
     */
    public static String formatDueTime(int futureDay) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, futureDay);
        return sdf.format(calendar.getTime());
    }

    /**
     * Session reset run on logout and kick-off; cavalierInfoMap, the combo cache, lastTime,
     * taskTip and nickGuidLastCount keep their values.
     */
    private void clear() {
        taskStateMap.clear();
        taskRewardCount = 0;
        dismissTaskDialog();
        setTaskEnabled(false);
        pendingNewUserReport = false;
    }

    /**
     * In the shown code this instance is never posted itself; it serves as the token tagging each
     * delayed TaskTipRunnable, so all of them can be cancelled together.
     */
    TaskTipRunnable tipRunnable = new TaskTipRunnable();


    /**
     * Carries one key to onShowTaskFinishTips when mHandler runs it.
     */
    class TaskTipRunnable implements Runnable {


        String tipKey = "";

        public void setKey(String key) {
            tipKey = key;
        }

        @Override
        public void run() {
            onShowTaskFinishTips(tipKey);
        }
    }


    /**
     * Removes every pending post tagged with tipRunnable; the held responses stay in
     * delayedTaskFinishMap until a client asks for their key.
     */
    @CoreEvent(clientClass = ICavalierClient.class)
    public void onRemoveSendTaskTipsRunnable() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(tipRunnable);
        }
    }

    /**
     * Removing before notifying means each held response is delivered at most once, whichever of
     * the timer or a client event comes first; an unknown key does nothing.
     */
    @CoreEvent(clientClass = ICavalierClient.class)
    public void onShowTaskFinishTips(String key) {
        if (!CollectionUtils.empty(delayedTaskFinishMap)) {
            if (delayedTaskFinishMap.containsKey(key)) {
                CavalierProtocol.TaskFinishRsp rsp = delayedTaskFinishMap.remove(key);
                if (rsp != null) {
                    MLogger.info(this, "onShowTaskFinishTips key=" + key);
                    notifyClients(ICavalierClient.class, "onTaskFinish", rsp.hintType, rsp.currentTaskId, rsp.nextTaskId, rsp.currentTaskName, rsp.taskTypeName);
                }
            }
        }
    }

    /**
     * On every ready state, retry the device report, which limits itself, and the startup refresh,
     * which runs once per instance.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState state) {
        if (state == IEntClient.SvcConnectState.STATE_READY) {
            MLogger.info("TaskSystem", "onSvcConnectChange");
            clearTaskCache();
            refreshCavalierInfo();
        }
    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void onRefreshTaskSystem(int k) {
        MLogger.info("TaskSystem", "onRefreshTaskSystem type=" + k);
        showTaskDialog();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onNewUserFirstLoginSuccess(String userId) {
        // Only the flag is set here; the report waits for onLoginSucceed, which supplies the
        // numeric uid.
        pendingNewUserReport = true;
    }


    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        clear();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] reason, int code) {
        clear();
    }

    /**
     * A pending new-user flag sends the registration report in place of the login-task report.
     * dismissTaskDialog comes last, so nickGuidCount reads -1 after every login.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long userId) {
        if (pendingNewUserReport) {
            pendingNewUserReport = false;
            setTaskMessage(String.valueOf(userId));
        } else {
            reportLoginTask();
        }
        requestCavalierInfo(userId);
        dismissTaskDialog();
    }

    /**
     * Builds a custom channel message whose spannable is the nickname in nickColor followed by
     * fixed text in giftTxtColor with the level inserted. Only value 1 or 2 picks a text; any
     * other value, or a null or empty name, returns null. Example: name "abc", level 3, value 1
     * colors 0..3 as the nick and 3..end as the text.
     */
    public TaskMessage createTaskMessage(long userId, String userName, int level, long buyTime, int value) {
        TaskMessage taskMessage = null;
        if (userName != null && !"".equals(userName)) {
            TaskMessage newMessage = new TaskMessage();
            newMessage.channel_message_type = ChannelMessage.ChannelMsgType.CUSTOMS_MESSAGE_TYPE;
            newMessage.uid = userId;
            newMessage.nickname = userName;
            if (value == 1) {
                newMessage.text = String.format(" 完成LV%d充值任务, 喜获红包奖励", Integer.valueOf(level));
            } else if (value == 2) {
                newMessage.text = String.format(" 完成LV%d充值任务, 晋升子爵", Integer.valueOf(level));
            }
            if (newMessage.text != null) {
                SpannableStringBuilder sp = new SpannableStringBuilder(userName);
                // start is the nickname length, so the second span begins exactly where the
                // appended text starts.
                int start = sp.length();
                sp.append(newMessage.text);
                sp.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor(nickColor)), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor(giftTxtColor)), start, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                newMessage.spannable = sp;
                taskMessage = newMessage;
            }
        } else {
            MLogger.error("RechargeTaskUpGradeNotify", "userName=" + userName);
        }
        return taskMessage;
    }

    /**
     * Updates only ids already present from the last task list; unknown ids and non-zero results
     * are ignored, so the list must arrive first.
     */
    private void handleTaskReported(CavalierProtocol.TaskSurplusRsp rsp) {
        if (rsp.result == 0 && taskStateMap.containsKey(rsp.taskId)) {
            taskStateMap.put(rsp.taskId, rsp.surplus);
        }
    }

    /**
     * Sends a count of 1 for the login task, and only while logged in.
     */
    private void reportLoginTask() {
        if (CoreManager.getAuthCore().isLogined()) {
            updateCavalierValue(CoreManager.getAuthCore().getUserId(), TASK_LOGIN_ID, 1);
        }
    }

    @Override
    public void setTaskEnabled(boolean finished) {
        taskFinishRedDot = finished;
    }

    @Override
    public boolean isTaskRunning() {
        return taskFinishRedDot;
    }

    /**
     * On a new day this reports retryCount rather than 1 and re-requests info; otherwise it
     * reports 1 only while the cached remaining count is positive. The handlers below follow the
     * same rule with a count of 1.
     */
    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onSendLamp(int retryCount) {
        if (isNewDay()) {
            updateCavalierValue(CoreManager.getAuthCore().getUserId(), TASK_SEND_LAMP_ID, retryCount);
            requestCavalierInfo(CoreManager.getAuthCore().getUserId());
        } else {
            // Checking containsKey first avoids unboxing a null Integer from get.
            if (taskStateMap.containsKey(TASK_SEND_LAMP_ID) && taskStateMap.get(TASK_SEND_LAMP_ID) > 0) {
                updateCavalierValue(CoreManager.getAuthCore().getUserId(), TASK_SEND_LAMP_ID, 1);
            }
        }
    }

    /**
     * Same new-day and remaining-count rule as onSendLamp, for the channel message task.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onSendChannelMessage() {
        if (isNewDay()) {
            updateCavalierValue(CoreManager.getAuthCore().getUserId(), TASK_CHANNEL_MESSAGE_ID, 1);
            requestCavalierInfo(CoreManager.getAuthCore().getUserId());
        } else {
            if (taskStateMap.containsKey(TASK_CHANNEL_MESSAGE_ID) && taskStateMap.get(TASK_CHANNEL_MESSAGE_ID) > 0) {
                updateCavalierValue(CoreManager.getAuthCore().getUserId(), TASK_CHANNEL_MESSAGE_ID, 1);
            }
        }
    }

    /**
     * Same rule, for the artist sign task; the sign details in the parameters are not used.
     */
    @CoreEvent(clientClass = IArtistClient.class)
    public void onArtistSign(int code, int flag, long activityId, long artistUid, int userScore, int totalScore,
                             int totalScoreUser, int totalScoreUserCnt, int signRank, int signRankScore, int signUserCnt) {
        if (isNewDay()) {
            updateCavalierValue(CoreManager.getAuthCore().getUserId(), TASK_ARTIST_SIGN_ID, 1);
            requestCavalierInfo(CoreManager.getAuthCore().getUserId());
        } else {
            if (taskStateMap.containsKey(TASK_ARTIST_SIGN_ID) && taskStateMap.get(TASK_ARTIST_SIGN_ID) > 0) {
                updateCavalierValue(CoreManager.getAuthCore().getUserId(), TASK_ARTIST_SIGN_ID, 1);
            }
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onLottery(TurnTableLotteryResult result) {
        // Only a non-null result with result code 0 counts as a draw to report.
        if (result != null && result.result == 0) {
            if (isNewDay()) {
                updateCavalierValue(CoreManager.getAuthCore().getUserId(), TASK_LOTTERY_ID, 1);
                requestCavalierInfo(CoreManager.getAuthCore().getUserId());
            } else {
                if (taskStateMap.containsKey(TASK_LOTTERY_ID) && taskStateMap.get(TASK_LOTTERY_ID) > 0) {
                    updateCavalierValue(CoreManager.getAuthCore().getUserId(), TASK_LOTTERY_ID, 1);
                }
            }
        }
    }

    /**
     * True only when lastTime exists and today's string differs from it. Before any TaskListRsp
     * this returns false, and the handlers then fall back to taskStateMap, which is still empty,
     * so nothing is reported.
     */
    private boolean isNewDay() {
        String currentTime = TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day");
        if (currentTime != null && lastTime != null) {
            return !currentTime.equals(lastTime);
        }

        return false;
    }

    /**
     * Stores the next task id with today's date under the current uid; ids of zero or less leave
     * the earlier record in place.
     */
    private void saveNextTask(int nextTask) {
        if (nextTask > 0) {
            UidPref pref = UidPref.forUid(CoreManager.getAuthCore().getUserId());
            pref.put(KEY_NEXT_TASK_TIME, TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day"));
            pref.put(KEY_NEXT_TASK_ID, String.valueOf(nextTask));
        }
    }

    /**
     * Returns the stored next-task id only when it was saved today and is positive, otherwise 0.
     * On a hit it overwrites the stored id with an empty string and raises a pending flag for ids
     * 8 and 32. Example: after saveNextTask(32) today, this returns 32 and sets pendingTask32.
     */
    @Override
    public int getRewardCount() {
        int rewardCount = 0;
        UidPref pref = UidPref.forUid(CoreManager.getAuthCore().getUserId());
        String nextTaskTime = pref.getString(KEY_NEXT_TASK_TIME, null);
        String currentTime = TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day");
        int nextTask = pref.getInt(KEY_NEXT_TASK_ID, 0);
        if (nextTaskTime != null && currentTime != null && currentTime.equals(nextTaskTime) && nextTask > 0) {
            rewardCount = nextTask;
            pref.put(KEY_NEXT_TASK_ID, "");
            if (nextTask == TASK_ARTIST_SIGN_ID) {
                pendingTask8 = true;
            } else if (nextTask == 32) {
                pendingTask32 = true;
            }
        }
        return rewardCount;
    }

    // 任务完成的标记
    private boolean taskSpecialFinished = false;

    /**
     * Set true by a login-task finish with hintType 2 and read by isCavalierShown; clear() does
     * not reset it.
     */
    @Override
    public void setTaskVisible(boolean visible) {
        taskSpecialFinished = visible;
    }

    @Override
    public boolean isCavalierShown() {
        return taskSpecialFinished;
    }

    /**
     * Raised by getRewardCount when the consumed next-task id is 8 or 32.
     */
    private boolean pendingTask8 = false;
    private boolean pendingTask32 = false;
    /**
     * Keyed by uid; filled from CavalierInfoRsp and updated in place by combo finish notices.
     */
    LongSparseArray<CavalierInfo> cavalierInfoMap = new LongSparseArray<CavalierInfo>();
    /**
     * Held finish responses keyed by task id as a string; created in the constructor.
     */
    private Map<String, CavalierProtocol.TaskFinishRsp> delayedTaskFinishMap;

    public static ComboTaskFinishInfo getComboTaskFinishInfo(long userId) {
        return comboTaskInfoMap.get(userId);
    }

    //通知连击任务是否已经被webview 显示
    @CoreEvent(clientClass = ICavalierClient.class)
    public void setComboTaskWebViewState(long userId, boolean state) {
        if (comboTaskInfoMap.get(userId) != null) {
            comboTaskInfoMap.get(userId).isWebShow = state;
        }
    }


    /**
     * Bound to the main looper, so delayed tip runnables run on the main thread.
     */
    Handler mHandler = new SafeHandler(Looper.getMainLooper());


    /**
     * Returns null for every input; it is the overload chosen when the fourth argument is an int,
     * as in buildTaskMessage.
     */
    public TaskMessage createTaskMessage(long userId, String userName, int value, int week, int index) {
        return null;
    }

}
