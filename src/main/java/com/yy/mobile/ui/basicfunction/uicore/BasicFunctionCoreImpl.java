/*
 * Holds live-room UI state (screen orientation, function-menu options, brightness, hide flags,
 * business click callbacks, activity entries and slide-menu red-dot tags) and forwards changes to
 * IBasicFunctionClient listeners as notifyClients calls. Plain flags only store a value, while
 * business callbacks, activity entries and red-dot tags also fire a client notification. Joining a
 * channel through onJoinChannelSuccess records timing and the top sid and registers a headset-plug
 * receiver. Leaving through leaveCurrentChannel runs leaveChannelCleanup, which resets most state,
 * unregisters that receiver and reports a timing statistic built from the values recorded on join.
 */
package com.yy.mobile.ui.basicfunction.uicore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.dodola.rocoo.Hack;
import com.yy.mobile.liveapi.basicfunction.BasicFunctionComparator;
import com.yy.mobile.ui.basicfunction.ChannelBrightnessInfo;
import com.yy.mobile.ui.basicfunction.FunctionAction;
import com.yy.mobile.ui.basicfunction.HeadSetPlugListenner;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.report.ReportApi;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BasicFunctionCoreImpl extends AbstractBaseCore implements IBasicFunctionCore {

    /**
     * 屏幕方向
     */
    private int screenOrientation = 1;
    /**
     * 全局菜单可见
     */
    private boolean functionMenuShown = false;
    /**
     * 功能按钮列表
     */
    private List<FunctionMenuOption> functionMenuOptions;
     /**
     * 菜单的动作回调接口
     */
    private IBasicFunctionCore.ActionCallBack functionMenuCallBack;
    /**
     * Only has an effect through notifyScreenHide, which calls onScreenHide on it when it is
     * non-null.
     */
    private ScreenHideCallBack screenHideCallBack;
    /**
     * Tracks whether screenHideCallBack is non-null; only setScreenHideCallBack and
     * leaveChannelCleanup change it.
     */
    private boolean screenHidden = false;
    private ChannelBrightnessInfo brightnessInfo; //屏幕亮度配置
    private ClickCallBack clickCallBack;
    private LuckyWheelCallBack luckyWheelCallBack;
    private LoveHeartCallBack loveHeartCallBack;
    private VoteActionCallBack voteActionCallBack;
    /**
     * Starts at -1 and leaveChannelCleanup leaves it alone, so a value set in one room is still
     * returned in the next.
     */
    private int liveRoomBrightness = -1; //直播间内屏幕亮度
    private boolean screenElementsHidden = false;
    private boolean voteActionHidden = false;
    private AmbientLightCallBack ambientLightCallBack;
    private boolean ambientLightHidden = false;
    /**
     * leaveChannelCleanup does not reset this flag, so it keeps its last value across channels.
     */
    private boolean exitButtonHidden = false;//默认需要显示退出按钮
    /**
     * Like exitButtonHidden, this flag is not reset by leaveChannelCleanup.
     */
    private boolean liveRomMaxHidden = true;//默认需要隐藏直播最大化按钮
    /**
     * Set from the current channel on join, sent in the leave statistic, then zeroed.
     */
    private long topSid; // for metrics report
    /**
     * Set on join, used as the statistic start on leave, then zeroed; setStartTime can overwrite
     * it between the two.
     */
    private long startTime; // for metrics report
    /**
     * Set on join together with startTime but never cleared, so it keeps the last join time after
     * leaving.
     */
    private long joinTime; //记录进入直播间时间

    // 头戴广播
    private BroadcastReceiver headSetReceiver;
    /**
     * Guards against registering or unregistering the receiver twice, since the Context calls fail
     * on a wrong pairing.
     */
    private boolean headSetReceiverRegistered = false;

    public BasicFunctionCoreImpl() {
        // Registers this core with CoreManager before seeding the default menu options.
        CoreManager.addClient(this);
        resetFunctionMenuOptions();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Clears and refills the list in place when it exists, so the list object last passed to
     * setFunctionMenuOptions is itself reset to the three defaults, in this order.
     */
    private void resetFunctionMenuOptions() {
        if (functionMenuOptions == null) {
            functionMenuOptions = new ArrayList<FunctionMenuOption>();
        }
        functionMenuOptions.clear();
        functionMenuOptions.add(FunctionMenuOption.LISTENSHOW);
        functionMenuOptions.add(FunctionMenuOption.PRIVATECHAT);
        functionMenuOptions.add(FunctionMenuOption.SUB_CHANNEL);
    }

    @Override
    public void notifyScreenOrientationChanged(int screenOrientation, int reason) {
        // Only broadcasts the change; the stored screenOrientation field is changed separately
        // through setScreenOrientation.
        notifyClients(IBasicFunctionClient.class, "onScreenOrientationChanged", screenOrientation,reason);
    }

    /**
     * Live Room Hang Up
     */
    @Override
    public void hangUpLiveRoom() {
        notifyClients(IBasicFunctionClient.class, "onLiveRoomHangUp");
    }

    /**
     * Live Room Show Functions
     */
    @Override
    public void setFunctionMenuOptions(List<FunctionMenuOption> functionMenuOptions) {
        // Keeps the caller's list reference as is; a null here is replaced by a new default list
        // on the next reset.
        this.functionMenuOptions = functionMenuOptions;
        notifyClients(IBasicFunctionClient.class, "onSetFunctionMenuOptionList", functionMenuOptions);
    }

    @Override
    public List<FunctionMenuOption> getFunctionMenuOptions() {
        // An empty list is reported as null, so callers must check for null rather than for
        // emptiness.
        if (functionMenuOptions == null || functionMenuOptions.size() <= 0) {
            return null;
        }
        return functionMenuOptions;
    }

    @Override
    public void setFunctionMenuCallBack(IBasicFunctionCore.ActionCallBack callBack)
    {
        this.functionMenuCallBack = callBack;
    }

    @Override
    public  IBasicFunctionCore.ActionCallBack getFunctionMenuCallBack(){
        return  this.functionMenuCallBack;
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    @Override
    public int getScreenOrientation() {
        return screenOrientation;
    }

    @Override
    public void setFunctionMenuShown(boolean shown) {
        this.functionMenuShown = shown;
    }

    @Override
    public boolean isFunctionMenuShown() {
        return functionMenuShown;
    }


    @Override
    public void setScreenHideCallBack(ScreenHideCallBack callBack) {
        this.screenHideCallBack = callBack;
        // The hidden flag follows the callback: passing null un-hides, any non-null callback
        // hides.
        if (callBack != null)
            screenHidden = true;
        else
            screenHidden = false;
    }

    @Override
    public boolean isScreenHidden() {
        return screenHidden;
    }

    @Override
    public void notifyScreenHide() {
        // Does nothing when no callback is set.
        if (this.screenHideCallBack != null)
            screenHideCallBack.onScreenHide();
    }

    @Override
    public void reportStatistic(int revc, long salesId, int option, long sid,
            String reportKey, String ext, String yyuid, Map<String, String> map) {
        // Passes every argument through to ReportApi unchanged.
        CoreManager.getCore(ReportApi.class).sendReport(revc, salesId, option, sid,  reportKey, ext, yyuid, map);
    }

    @Override
    public void setLiveRoomBrightness(int value) {
        MLogger.debug(this, "[lmartin] setLiveRoomBrightnessCache value = "+value);
        // Only caches the value; no client notification is sent.
        this.liveRoomBrightness = value;
    }

    @Override
    public int getLiveRoomBrightness() {
        return this.liveRoomBrightness;
    }

    @Override
    public void setBrightnessInfo(ChannelBrightnessInfo brightnessInfo) {
        this.brightnessInfo = brightnessInfo;
    }

    @Override
    public ChannelBrightnessInfo getBrightnessInfo() {
        return brightnessInfo;
    }

    @Override
    public void showSlideFunctions() {
        notifyClients(IBasicFunctionClient.class, "onShowSlideFunctionsComponent");
    }

    @Override
    public void hideSlideFunctions() {
        notifyClients(IBasicFunctionClient.class, "onHideSlideFunctionsComponent");
    }

    @Override
    public void setLuckyWheelCallBack(LuckyWheelCallBack luckyWheelCallBack) {
        MLogger.debug(this, "[lmartin] setLuckyWheelCallBack");
        this.luckyWheelCallBack = luckyWheelCallBack;
        // Lucky wheel, love heart, vote, ambient light and activity entries all share this one
        // update event, so clients must re-read every getter when it fires.
        notifyClients(IBasicFunctionClient.class, "onBizFunctionCallBackUpdate");
    }

    @Override
    public LuckyWheelCallBack getLuckyWheelCallBack() {
        return this.luckyWheelCallBack;
    }

    @Override
    public void setLoveHeartCallBack(LoveHeartCallBack loveHeartCallBack) {
        MLogger.debug(this, "[lmartin] setLoveHeartCallBack");
        this.loveHeartCallBack = loveHeartCallBack;
        notifyClients(IBasicFunctionClient.class, "onBizFunctionCallBackUpdate");
    }

    @Override
    public LoveHeartCallBack getLoveHeartCallBack() {
        return this.loveHeartCallBack;
    }

    @Override
    public void setVoteActionCallBack(VoteActionCallBack voteActionCallBack) {
        MLogger.debug(this, "[lmartin] setVoteActionCallBack");
        this.voteActionCallBack = voteActionCallBack;
        notifyClients(IBasicFunctionClient.class, "onBizFunctionCallBackUpdate");
    }

    @Override
    public VoteActionCallBack getVoteActionCallBack() {
        return this.voteActionCallBack;
    }

    @Override
    public void setVoteActionHidden(boolean visible) {
        MLogger.debug(this, "[lmartin] setVoteActionHidden "+visible);
        // The argument is stored as given, so true means hidden despite the parameter name.
        this.voteActionHidden = visible;
        notifyClients(IBasicFunctionClient.class, "onBizFunctionCallBackUpdate");
    }

    @Override
    public boolean isVoteActionHidden() {
        return this.voteActionHidden;
    }

    @Override
    public void setAmbientLightCallBack(AmbientLightCallBack ambientLightCallBack) {
        MLogger.debug(this, "[lmartin] setAmbientLightCallBack");
        this.ambientLightCallBack = ambientLightCallBack;
        notifyClients(IBasicFunctionClient.class, "onBizFunctionCallBackUpdate");
    }

    @Override
    public AmbientLightCallBack getAmbientLightCallBack() {
        return this.ambientLightCallBack;
    }

    @Override
    public void setAmbientLightHidden(boolean visible) {
        MLogger.debug(this, "[lmartin] setAmbientLightHidden "+visible);
        this.ambientLightHidden = visible;
        notifyClients(IBasicFunctionClient.class, "onBizFunctionCallBackUpdate");
    }

    @Override
    public boolean isAmbientLightHidden() {
        return this.ambientLightHidden;
    }

    @Override
    public void setScreenElementsHidden(boolean visible) {
        // Unlike the vote and ambient-light flags, this setter sends no notification.
        this.screenElementsHidden = visible;
    }

    @Override
    public boolean isScreenElementsHidden() {
        return screenElementsHidden;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(long sta) {
        this.startTime = sta;
    }

    /**
     * Returns 1 when AudioManager reports a wired headset on and 0 otherwise; it is read at leave
     * time for the statistic.
     */
    private int getHeadsetState(){
        AudioManager audoManage = (AudioManager)getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        int headsetState = 0;
        boolean plugout = audoManage.isWiredHeadsetOn();
        if (plugout) {
            headsetState = 1;
        }
        return headsetState;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }
    /**
     * 注册耳机广播
     */
    private void registerHeadSetReceiver() {
        // The receiver instance is created once and reused for every later registration.
        if (headSetReceiver == null) {
            headSetReceiver = new HeadSetPlugListenner();
        }
        IntentFilter headsetIntent = new IntentFilter();
        headsetIntent.addAction(Intent.ACTION_HEADSET_PLUG);

        // On failure the flag stays false, so the next join tries to register again.
        if (headSetReceiver != null && !headSetReceiverRegistered) {
            try {
                getContext().registerReceiver(headSetReceiver,
                        headsetIntent);
                headSetReceiverRegistered = true;
            } catch (Throwable e) {
                MLogger.debug(this,
                        "[lmartin] register audio receiver error!" + e);
            }
        }
    }

    private void unregisterHeadSetReceiver() {
        // Skipped when registration never succeeded; a failure here leaves the flag true, so the
        // next leave retries the unregister.
        if (headSetReceiver != null && headSetReceiverRegistered) {
            try {
                getContext().unregisterReceiver(headSetReceiver);
                headSetReceiverRegistered = false;
            } catch (Throwable e) {
                MLogger.debug(this,
                        "[lmartin] unregister audio receiver error!" + e);
            }
        }
    }

    @Override
    public void showScreenElements() {
        // Uses the static CoreManager.notifyClients, whereas the other events here go through the
        // inherited notifyClients.
        CoreManager.notifyClients(IBasicFunctionClient.class, "onShowScreenElementsView");
    }

    @Override
    public void hideScreenElements() {
        CoreManager.notifyClients(IBasicFunctionClient.class, "onHideScreenElementsView");
    }

    /**
     * Kept sorted by BasicFunctionComparator; set to null on leave and recreated by the next
     * addActionInfo.
     */
    private List<FunctionAction> actionInfos = new ArrayList<FunctionAction>();

    @Override
    public boolean addActionInfo(FunctionAction actionInfo) {
        // Returns false, with no notification, for null, a taken (position, index) pair or a taken
        // actionTag.
        if (actionInfo == null) {
            return false;
        }
        if (actionInfos != null) {
            for (FunctionAction actionModel : actionInfos) {
                // Both fields must match to clash: with an entry at position 1, index 0, a new
                // entry at position 1, index 1 is accepted, while position 1, index 0 is rejected.
                if (actionModel.position == actionInfo.position
                        && actionModel.index == actionInfo.index) {
                    MLogger.info(this,
                            "[lmartin] the ation position has been used");
                    return false;
                }
                // Tags must be unique across entries, so tag-based remove, enable and disable
                // address a single entry.
                if (StringUtils.equal(actionModel.actionTag,
                        actionInfo.actionTag)) {
                    MLogger.info(this,
                            "[lmartin] the action tag has been used");
                    return false;
                }
            }
            actionInfos.add(actionInfo);
        } else {
            // After leaveChannelCleanup the list is null, so the first add after rejoining starts
            // a new list without running the duplicate checks.
            actionInfos = new ArrayList<FunctionAction>();
            actionInfos.add(actionInfo);
        }
        //经过add排序
        if (actionInfos.size() >= 2) {
            // Sorting happens on every successful add, so list order reflects the comparator and
            // not insertion order.
            Collections.sort(actionInfos,new BasicFunctionComparator());
        }
        notifyClients(IBasicFunctionClient.class, "onBizFunctionCallBackUpdate");
        MLogger.debug(this, "setActionInfo isSuccess = " + true);
        return true;
    }

    @Override
    public void removeActionInfo(String actionTag) {
        if (actionInfos != null) {
            Iterator<FunctionAction> it = actionInfos.iterator();
            while (it.hasNext()) {
                FunctionAction actionModel = it.next();
                if (StringUtils.equal(actionModel.actionTag, actionTag)) {
                    // Removing through the iterator lets the loop continue without a
                    // ConcurrentModificationException.
                    it.remove();
                    notifyClients(IBasicFunctionClient.class,
                            "onBizFunctionCallBackUpdate");
                }
            }
        }
    }

    @Override
    public void disableActionInfo(String actionTag) {
        if (actionInfos != null) {
            for (FunctionAction actionModel : actionInfos) {
                if (StringUtils.equal(actionModel.actionTag, actionTag)) {
                    // State 0 hides the entry from getActiveActionInfos but keeps its position and
                    // tag reserved.
                    actionModel.state = 0;
                    notifyClients(IBasicFunctionClient.class,
                            "onBizFunctionCallBackUpdate");
                }
            }
        }

    }

    @Override
    public void enableActionInfo(String actionTag) {
        if (actionInfos != null) {
            for (FunctionAction actionModel : actionInfos) {
                if (StringUtils.equal(actionModel.actionTag, actionTag)) {
                    // State 1 makes the entry appear again in getActiveActionInfos.
                    actionModel.state = 1;
                    notifyClients(IBasicFunctionClient.class,
                            "onBizFunctionCallBackUpdate");
                }
            }
        }
    }

    @Override
    public List<FunctionAction> getActiveActionInfos() {
        // Returns an empty list rather than null after a leave, so callers can iterate the result
        // directly.
        if (actionInfos == null) {
            return new ArrayList<FunctionAction>();
        }
        return filterActiveActionInfos();
    }

    private List<FunctionAction> filterActiveActionInfos() {
        List<FunctionAction> list = new ArrayList<FunctionAction>();
        for (FunctionAction actionModel : actionInfos) {
            // Only state 1 counts as active; the result is a new list, but its elements are the
            // stored objects.
            if (actionModel.state == 1) {
                list.add(actionModel);
            }
        }
        return list;
    }

    /**
     * Duplicate tags are allowed, and removeSlideRedDotTag deletes every copy of a tag.
     */
    private List<String> slideRedDotTags;

    @Override
    public void addSlideRedDotTag(String actionTag) {
        if (slideRedDotTags == null) {
            slideRedDotTags = new ArrayList<String>();
        }
        // Null or empty tags are not stored, yet the notification below still fires when earlier
        // tags remain.
        if (!StringUtils.isNullOrEmpty(actionTag)) {
            slideRedDotTags.add(actionTag);
        }
        // Sends true whenever at least one tag is held, so repeated adds send the event
        // repeatedly.
        if (slideRedDotTags != null && slideRedDotTags.size() > 0) {
            MLogger.info(this, "[addSlideMenuRedDtot] actionTag="
                    + actionTag);
            notifyClients(IBasicFunctionClient.class,
                    "onSwitchSlideRedDot", true);
        }
    }

    @Override
    public void removeSlideRedDotTag(String actionTag) {
        if (slideRedDotTags != null) {
            Iterator<String> it = slideRedDotTags.iterator();
            while (it.hasNext()) {
                String str = it.next();
                // Removes every copy of the tag; for tags [a, b], removing a leaves [b] and sends
                // nothing.
                if (StringUtils.equal(str, actionTag)) {
                    it.remove();
                }
            }
        }
        // Sends false when no tag is left, including when the list was already null after a leave.
        if (slideRedDotTags == null || slideRedDotTags.size() <= 0) {
            MLogger.info(this, "[removeSlideMenuRedDot] actionTag="
                    + actionTag);
            notifyClients(IBasicFunctionClient.class,
                    "onSwitchSlideRedDot", false);
        }
    }

    @Override
    public List<String> getSlideRedDotTags() {
        // Returns the internal list itself, or null before the first add or after a leave.
        return slideRedDotTags;
    }


    /**
     * 频道内指定链接加入
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.info(this, "onJoinChannelSuccess channelInfo = "+channelInfo);
        // Both startTime and joinTime come from the clock on join; only startTime is cleared on
        // leave.
        startTime = System.currentTimeMillis();
        // for metrics report
        ChannelInfo curChannelinfo = CoreManager.getChannelController().getCurrentChannelInfo();
        // When there is no current channel, topSid keeps its previous value, which is 0 after a
        // completed leave.
        if (curChannelinfo != null) {
            topSid = curChannelinfo.topSid;
        }

        joinTime = System.currentTimeMillis();
        // 注册头戴广播
        registerHeadSetReceiver();

    }

    @Override
    public void leaveChannelCleanup(){
        // 清除亮度数据
        if (brightnessInfo != null) {
            MLogger.debug(this, "leave hangup channel,clean brightness data");
            // The ChannelBrightnessInfo object is kept but neutralised: sid and subSid become 0 and it is
            // disabled.
            brightnessInfo.sid = 0;
            brightnessInfo.subSid = 0;
            brightnessInfo.enabled = false;
        }

        // Restores the default menu options in the list object currently held.
        resetFunctionMenuOptions();
        // Clears callbacks and hide flags, but leaves liveRoomBrightness, exitButtonHidden,
        // liveRomMaxHidden, joinTime and the brightnessInfo object in place.
        functionMenuCallBack = null;
        screenOrientation = 1;
        functionMenuShown = false;
        screenHideCallBack = null;
        screenHidden = false;
        clickCallBack = null;
        luckyWheelCallBack = null;
        loveHeartCallBack = null;
        voteActionCallBack = null;
        screenElementsHidden = false;
        voteActionHidden = false;
        ambientLightCallBack = null;
        ambientLightHidden = false;

        // Nulling both lists makes the getters return an empty list or null until something is
        // added again.
        if (actionInfos != null) {
            actionInfos.clear();
            actionInfos = null;
        }
        if (slideRedDotTags != null) {
            slideRedDotTags.clear();
            slideRedDotTags = null;
        }

        // The receiver is unregistered before the statistic; getHeadsetState does not depend on it
        // because it queries AudioManager directly.
        unregisterHeadSetReceiver();
        MLogger.debug(this, "[lmartin] headset leaveCurrentChannel");
        long endTime = System.currentTimeMillis();
        if (endTime > 0) {
            // Sends the user id, the top sid, the current headset state, and the span from
            // startTime to now; this must run before the two fields below are zeroed.
            CoreManager.getCore(StatisticApi.class).reportDetailStat(
                    CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51001",
                    "0052",
                    topSid,
                    getHeadsetState(),
                    startTime, endTime);
        }

        // Zeroing prevents a later leave without a join from reporting the old start time and top
        // sid.
        startTime = 0;
        topSid = 0;
    }


    /**
     * 频道内指定链接离开后，清理状态
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        // channelInfo is dereferenced for the log, so this handler requires a non-null argument.
        MLogger.info(this,
                "BasicFunctionCoreImpl leaveChannel[sid=" + channelInfo.topSid
                        + " subSid=" + channelInfo.subSid + "]");
        leaveChannelCleanup();
    }
    @Override
    public void setExitButtonHidden(boolean visible) {
        // Stored as given, so true hides the exit button despite the parameter name.
        this.exitButtonHidden = visible;
    }

    @Override
    public boolean isExitButtonHidden() {
        return exitButtonHidden;
    }

    @Override
    public void setLiveRomMaxHidden(boolean visible) {
        // Stored as given; the field starts true, so the maximize button is hidden until set
        // otherwise.
        liveRomMaxHidden = visible;
    }

    @Override
    public boolean isLiveRomMaxHidden() {
        return liveRomMaxHidden;
    }

}
