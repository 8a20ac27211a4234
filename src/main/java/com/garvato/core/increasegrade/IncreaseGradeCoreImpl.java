/*
 * Drives the team-up feature. The three public methods build request objects from
 * IncreaseGradeProtocols and send them with sendEntRequest. onReceive takes incoming messages of
 * this service, logs non-zero results and posts the responses to EventCenter. It also keeps
 * day-based counters: startTeam advances a match index and resets the count and start time, and
 * each channel-entry response increments the count and reports index, count and elapsed seconds to
 * StatisticApi.
 */
package com.garvato.core.increasegrade;

import com.dodola.rocoo.Hack;
import com.yy.mobile.EventCenter;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.statistic.StatisticApi;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class IncreaseGradeCoreImpl extends AbstractBaseCore implements IncreaseGradeCallback {

    private static final String TAG = "CreaseGradeCoreImpl";
    /**
     * Counts the starts made on the current day, beginning at 1 after the first start of a day; it
     * is 0 until the first start.
     */
    private int matchIndex = 0;
    /**
     * Counts channel-entry responses received since the last startTeam.
     */
    private int matchCount = 0;
    /**
     * Time of the most recent startTeam; onReceive measures elapsed time from it.
     */
    private long matchStartTime = 0L;
    /**
     * Set only on the first start of a new day and left at 0 until the first start; isSameDay
     * compares against it.
     */
    private long lastStartTime = 0L;
    /**
     * One map reused for every report; it is cleared before each refill.
     */
    private Map<String, String> reportData = new HashMap<>();

    /**
     * Registers this instance as a client with CoreManager, where onReceive is declared as an
     * IEntClient CoreEvent handler. It then registers this service's message classes with
     * ProtoRegistry.
     */
    public IncreaseGradeCoreImpl(){
       CoreManager.addClient(this);
        IncreaseGradeProtocols.registerEntities();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void queryTime() {
        MLogger.info(TAG, "send query time");
        // The query body is only an empty extend map; its answer comes back as TeamUpResp in
        // onReceive.
        IncreaseGradeProtocols.TeamUpReq req = new IncreaseGradeProtocols.TeamUpReq();
        sendEntRequest(req);
    }

    @Override
    public void startTeam(CaptainUserInfo info) {

        // Counters are advanced before the request is even built, so they change whatever the
        // server later answers.
        updateMatchIndex();
        IncreaseGradeProtocols.AnchorTeamUpReq req = new IncreaseGradeProtocols.AnchorTeamUpReq();
        // info must be non-null; type and grade are wrapped as Uint32, and the three strings are
        // copied as given.
        req.loginType = new Uint32(info.type);
        req.rank = new Uint32(info.grade);
        req.account = info.account;
        req.nick = info.nickName;
        req.avatar = info.avatar;
        MLogger.info(TAG, "startTeam %s", req.toString());
        sendEntRequest(req);
    }

    @Override
    public void stopTeam(int uid) {
        IncreaseGradeProtocols.CloseTeamUpReq req = new IncreaseGradeProtocols.CloseTeamUpReq();
        // The reply comes back as CloseTeamUpResp; this method does not touch the match counters.
        req.uid = new Uint32(uid);
        MLogger.info(TAG, "stopTeam %d", uid);
        sendEntRequest(req);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase heaher) {

        // Null headers and messages of any other service are dropped. The sub-app id then picks
        // the response type, and the header is cast to that class.
        if (heaher == null || !heaher.getAppId().equals(IncreaseGradeProtocols.EntServiceIds.increaseGradeServiceId)) {
            return;
        }
        Uint32 command = heaher.getSubAppId();
        MLogger.info(TAG, "onReceive %d", command.intValue());
        if (command.equals(IncreaseGradeProtocols.TeamUpCommandIds.teamUpRespCmd)) {
            IncreaseGradeProtocols.TeamUpResp resp = (IncreaseGradeProtocols.TeamUpResp) heaher;
            // A non-zero result is only logged; the response is still posted, so listeners receive
            // the failure code as well.
            if (resp.result.intValue() != 0) {
                MLogger.error(TAG, "query error");
            }
            EventCenter.getDefault().post(resp);
        } else if (command.equals(IncreaseGradeProtocols.TeamUpCommandIds.anchorTeamUpRespCmd)) {
            IncreaseGradeProtocols.AnchorTeamUpResp resp = (IncreaseGradeProtocols.AnchorTeamUpResp) heaher;
            if (resp.result.intValue() != 0) {
                MLogger.error(TAG, "start team error");
            }
            EventCenter.getDefault().post(resp);
        } else if (command.equals(IncreaseGradeProtocols.TeamUpCommandIds.closeTeamUpRespCmd)) {
            IncreaseGradeProtocols.CloseTeamUpResp resp = (IncreaseGradeProtocols.CloseTeamUpResp) heaher;
            if (resp.result.intValue() != 0) {
                MLogger.error(TAG, "stop error");
            }
            EventCenter.getDefault().post(resp);


        } else if (command.equals(IncreaseGradeProtocols.TeamUpCommandIds.ucIntoChannelRespCmd)) {
            // This response has no result check. After posting it, the branch counts a match and
            // reports it.
            IncreaseGradeProtocols.UcIntoChannelResp resp = (IncreaseGradeProtocols.UcIntoChannelResp) heaher;
            EventCenter.getDefault().post(resp);
            reportData.clear();
            // The count is incremented first, so the first entry after a start reports key2 as
            // "1".
            matchCount++;
            // Example: matchStartTime 1000 and arrival at 91500 give a diffTime of 90500, and key3
            // becomes "90" because integer division truncates. If no start has happened,
            // matchStartTime is 0 and key3 is seconds since the epoch.
            long diffTime = System.currentTimeMillis() - matchStartTime;
            reportData.put("key1", String.valueOf(matchIndex));
            reportData.put("key2", String.valueOf(matchCount));
            reportData.put("key3", String.valueOf(diffTime / 1000));
            MLogger.info(TAG, "report key1 = %s, key2 = %s, key3 = %s", reportData.get("key1"), reportData.get("key2"), reportData.get("key3"));

            // Reported under page 0206 and event 0008 for the current auth user id, with key1 as
            // matchIndex.
            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getAuthCore().getUserId(),
                    IncreaseGradeCallback.reportPageId,IncreaseGradeCallback.reportEventCode8,reportData);
        }
    }

    /**
     * Trace: the first call sees lastStartTime 0 and takes the else branch, so lastStartTime
     * becomes now and matchIndex becomes 1. Later calls on the same calendar day give 2, 3 and so
     * on. matchCount and matchStartTime are reset in both branches.
     */
    private void updateMatchIndex(){
        boolean isSameDay = isSameDay();//如果是同一天，活动index+1
        if (isSameDay) {
            matchIndex++;
            matchCount =0;
            matchStartTime = System.currentTimeMillis();
            MLogger.info(TAG, "start not same day matchIndex = %d" , matchIndex);
        } else {
            // lastStartTime is updated only here, so it keeps the day's first start and later
            // starts are compared against it.
            lastStartTime = System.currentTimeMillis();
            matchIndex = 1;
            matchCount = 0;
            matchStartTime = lastStartTime;
            MLogger.info(TAG, "start not same day matchIndex  reset to 1");
        }
    }

    /**
     * Returns false while no start has been recorded. Otherwise it compares the
     * Calendar.DAY_OF_YEAR of lastStartTime and of now, both in the default time zone.
     */
    private boolean isSameDay() {
        boolean isSameDay = false;
        if (lastStartTime!=0L){
            Calendar lastNow = Calendar.getInstance();
            lastNow.setTimeInMillis(lastStartTime);

            int lastDays = lastNow.get(Calendar.DAY_OF_YEAR);

            Calendar currentNow = Calendar.getInstance();
            currentNow.setTimeInMillis(System.currentTimeMillis());
            int currentDays = currentNow.get(Calendar.DAY_OF_YEAR);
            if (currentDays == lastDays){
                isSameDay=true;
            }
        }
        return isSameDay;
    }





}
