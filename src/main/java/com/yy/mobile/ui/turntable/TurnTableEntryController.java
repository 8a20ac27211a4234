/*
 * Shows a lucky-turntable entry to viewers, or opens the turntable directly when the host activity
 * is a TurnTableAttachedActivity, and reacts to core events once attach has registered it as a
 * client. attach and onJoinChannelSuccess start a front-version query. Its result arrives in
 * onQueryTurnTableEntry, which either opens the turntable or builds the entry item and adds it to
 * the slide function panel. Panel state changes drive a once-per-day first-recharge popup and a
 * lottery red dot, both keyed by user id and today's date in UidPref. Every step reads and updates
 * the static TurnTableManager.entryInfo. Server announcements are turned into danmu or combo
 * notices, and users who are broadcasting live get nothing.
 */
package com.yy.mobile.ui.turntable;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicfunction.FunctionAction;
import com.yy.mobile.ui.basicfunction.data.ContentViewProvider;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.firstrecharge.FirstRechargePopup;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.turntable.core.IChannelTurntableCore;
import com.yy.mobile.ui.turntable.core.IChannelTurntableCoreImpl;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import com.yy.mobile.ui.turntable.info.TurnTableTurMessage;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.UidPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.ClientNotifier;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 频道幸运转盘入口控制器
 * </p>
 */
public class TurnTableEntryController {
    /** 宿主 Activity */
    private FragmentActivity activity;
    /** 滑动功能项里的入口 view */
    private View entryView;
    /** 转盘更新器 */
    private TurnTableUpdater turnTableComponent;

    /** 转盘入口 key */
    private String entryKey = "turn_table_entry";
    /** 功能项 */
    private FunctionAction basicFunctionItem;

    /** 图标 */
    private RecycleImageView iconView;

    /** 宿主界面标识 */
    private int fromPage = 0;
    /** 请求来源页面 */
    private int pageSource = 0;

    /**
     * Handler() binds to the looper of the thread that builds this controller. Both delayed tasks
     * post through it, and onDestroy sets it to null after removing them.
     */
    private Handler handler = new Handler();

    /** 延时刷新入口图标任务 */
    private Runnable iconRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // When this runs it has already left the queue, so this removes only further queued
            // copies and leaves one icon load per burst.
            handler.removeCallbacks(iconRefreshRunnable);
            // The icon URL comes from the shared entry info, and the bundled wheel drawable serves
            // as both the placeholder and the error image.
            ImageLoader.getInstance().loadImage(TurnTableManager.entryInfo.icon_src,
                    iconView, DecodeOptions.getDefaultOptions(),
                    R.drawable.img_slide_menu_biz_wheel,
                    R.drawable.img_slide_menu_biz_wheel);
        }
    };

    /** 滑动功能窗是否已显示 */
    private boolean slideFunctionShown;
    /** 首充提示窗显示 */
    private boolean firstRechargeTipShown;
    /** 首充提示窗 */
    private FirstRechargePopup firstRechargeWindow;
    /** 首充提示任务 */
    private Runnable firstRechargeTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                // Checked because onDestroy sets handler to null.
                handler.removeCallbacks(firstRechargeTipRunnable);
            }
            showFirstRechargeTip();
        }
    };

    /** 首抽红点 */
    private ImageView firstLotteryDot;

    /** 抽奖红点是否已显示 */
    private boolean moreRedDotShown;

    /** 上次展示时间 */
    private long lastShowTime = 0L;

    /**
     * fromPage stays fixed as the host identifier. pageSource starts equal to it, is set to 1 by
     * onInLiveComponentStartTurnTable, and goes back to fromPage after each popup in
     * onShowTurnTable.
     */
    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
        pageSource = fromPage;
    }

    /**
     * Registers the turntable core implementation only if no implementation is registered yet,
     * then fetches it once. For a live broadcaster it returns before creating turnTableComponent
     * or querying. Every later checkTurnTableConfig call depends on that object, so those paths
     * need attach to have passed this check.
     */
    public void attach(FragmentActivity activity) {
        CoreManager.addClient(this);
        if (!CoreManager.isRegistered(IChannelTurntableCore.class)) {
            CoreManager.registerCore(IChannelTurntableCore.class, IChannelTurntableCoreImpl.class);
            CoreManager.getCore(IChannelTurntableCore.class);
        }
        this.activity = activity;
        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            return;
        }
        turnTableComponent = new TurnTableUpdater();
        // The answer arrives asynchronously through onQueryTurnTableEntry.
        CoreManager.getCore(IChannelTurntableCore.class).queryFrontVersion();
    }


    /**
     * Pending tasks are removed before handler is cleared, so neither runs after teardown. The
     * entry is removed from the panel only in the same case where onQueryTurnTableEntry adds it: a
     * host that is not TurnTableAttachedActivity.
     */
    public void onDestroy() {
        CoreManager.removeClient(this);
        handler.removeCallbacks(iconRefreshRunnable);
        handler.removeCallbacks(firstRechargeTipRunnable);
        iconRefreshRunnable = null;
        firstRechargeTipRunnable = null;
        handler = null;
        basicFunctionItem = null;
        if (!(activity instanceof TurnTableAttachedActivity)) {
            CoreManager.getCore(IBasicFunctionCore.class).removeActionInfo(entryKey);
        }
        if (firstRechargeWindow != null) {
            firstRechargeWindow.onDestroy();
        }
        activity = null;
    }

    /**
     * 显示首充提示窗，每个用户一天只弹一次
     */
    private void showFirstRechargeTip() {
        // Shows only when the panel is visible, the entry view exists, the tip has not been shown
        // during this controller's life, and the shared entry info has first recharge set.
        if (!slideFunctionShown || entryView == null || firstRechargeTipShown
                || !TurnTableManager.entryInfo.hasFirstRecharge) {
            return;
        }

        final String cacheKey = "TURNTABLE_FIRSTRECHARGE_TIPS";
        // The stored value is the formatted date of the last showing, compared with today's string
        // for equality. A match returns early; anything else, including no stored value, writes
        // today's date before the popup shows. This limits the tip to once per user per day, even
        // if showPopup later fails.
        UidPref uidPref = UidPref.forUid(CoreManager.getAuthCore().getUserId());
        String lastShowDate = uidPref.getString(cacheKey, null);
        String nowDate = TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day");
        if (lastShowDate == null || !lastShowDate.equals(nowDate)) {
            uidPref.putString(cacheKey, nowDate);
        } else {
            return;
        }
        // 滑菜单展示首充提示窗
        firstRechargeTipShown = true;
        // Created lazily and reused. onDestroy and onKickOff act on it only once it exists.
        if (firstRechargeWindow == null) {
            firstRechargeWindow = new FirstRechargePopup();
            firstRechargeWindow.setActivity(activity);
        }
        firstRechargeWindow.showPopup(entryView);
    }

    /**
     * 抽奖入口红点显示
     */
    private void showLotteryRedDot() {
        // Uses the same per-user date scheme under a different key, but does not write the date.
        // The dot therefore reappears on every query until hideLotteryRedDot records today.
        if (TurnTableManager.entryInfo != null
                && TurnTableManager.entryInfo.hasFirstRecharge) {
            final String cacheKey = "TURNTABLE_MORE_REDDOT";
            UidPref uidPref = UidPref.forUid(CoreManager.getAuthCore().getUserId());
            String lastShowDate = uidPref.getString(cacheKey, null);
            String nowDate = TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day");
            if (lastShowDate == null || !lastShowDate.equals(nowDate)) {
                moreRedDotShown = true;
                CoreManager.getCore(IBasicFunctionCore.class).addSlideRedDotTag("TURNTABLE_LOTTERY_REDDOT");
            }
        }
    }

    /**
     * 隐藏点击后抽奖入口红点
     */
    private void hideLotteryRedDot() {
        // Acts only if this controller added the dot. Writing today's date keeps showLotteryRedDot
        // silent for the rest of the day.
        if (moreRedDotShown) {
            final String cacheKey = "TURNTABLE_MORE_REDDOT";
            UidPref uidPref = UidPref.forUid(CoreManager.getAuthCore().getUserId());
            String nowDate = TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day");
            uidPref.put(cacheKey, nowDate);
            CoreManager.getCore(IBasicFunctionCore.class).
                    removeSlideRedDotTag("TURNTABLE_LOTTERY_REDDOT");
        }
    }


    /**
     * 转盘入口查询结果
     */
    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onQueryTurnTableEntry(int result, TurnTableEntryInfo turnTableEntryInfo) {
        // A live broadcaster never gets the entry or the direct open.
        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            MLogger.info(this, "isLoginUserMobileLive");
            return;
        }
        MLogger.debug(this, "onQueryTurnTableState result" + result + "turnTableEntryInfo="
                + turnTableEntryInfo);
        // In the attached activity a status of 1 opens the turntable at once. Any other status, or
        // null info, shows a toast and finishes the activity.
        if (activity instanceof TurnTableAttachedActivity) {
            if (turnTableEntryInfo != null
                    && turnTableEntryInfo.status == 1) {
                TurnTableLoading.popuComponent(activity);
                turnTableComponent.checkTurnTableConfig();
            } else {
                Toast.makeText(activity, "转盘服务暂时关闭", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } else if (turnTableEntryInfo != null
                && turnTableEntryInfo.status == 1) {

            showLotteryRedDot();

            // Built only once. Later query results reuse the same item and view and only refresh
            // the dot and re-add the item.
            if (basicFunctionItem == null) {
                basicFunctionItem = new FunctionAction();
                basicFunctionItem.position = 1;
                basicFunctionItem.index = 2;
                basicFunctionItem.actionTag = entryKey;
                basicFunctionItem.data = new ContentViewProvider() {
                    @Override
                    public View getContentView() {
                        // Each request from the panel pushes the icon reload back to 500 ms from
                        // now, so repeated requests end in a single load.
                        handler.removeCallbacks(iconRefreshRunnable);
                        handler.postDelayed(iconRefreshRunnable, 500);
                        return entryView;
                    }
                };
                entryView = LayoutInflater.from(activity).inflate(R.layout.turntable_entry_layout,
                        null);
                entryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // If logged in, shows the loading popup and checks the config. If
                            // LoginApi exists but the user is not logged in, a login dialog
                            // appears. Without LoginApi nothing opens. Exceptions are only logged,
                            // and the panel is hidden and the click counted in every case.
                            if (CoreApiManager.getInstance().getApi(LoginApi.class)!=null && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
                                TurnTableLoading.popuComponent(activity);
                                turnTableComponent.checkTurnTableConfig();
                            } else if (CoreApiManager.getInstance().getApi(LoginApi.class)!=null) {
                                CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(activity, "请先登录");
                            }
                        } catch (Throwable e) {
                            MLogger.debug(this, e.getMessage());
                        }
                        CoreManager.getCore(IBasicFunctionCore.class).hideSlideFunctions();
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0023");//统计转盘入口点击次数
                    }
                });
                iconView = (RecycleImageView) entryView
                        .findViewById(R.id.img_option_item_icon2);
                // 首抽红点
                firstLotteryDot = (ImageView) entryView.findViewById(R.id.img_option_item_discovery);
            }

            // A value of 1 shows the first-lottery dot, and any other value hides it.
            if(turnTableEntryInfo.first_lottery == 1){
                firstLotteryDot.setVisibility(View.VISIBLE);
            }else{
                firstLotteryDot.setVisibility(View.GONE);
            }

            CoreManager.getCore(IBasicFunctionCore.class).addActionInfo(basicFunctionItem);

            // Reads the current panel visibility so the tip check works even if no state-change
            // event has arrived since the entry was built.
            slideFunctionShown = CoreManager.getCore(IBasicFunctionCore.class).isScreenElementsHidden();
            // Checks the shared TurnTableManager.entryInfo rather than the argument. The tip runs
            // 1000 ms later, and showFirstRechargeTip repeats all its checks at that point.
            if (TurnTableManager.entryInfo.hasFirstRecharge) {
                handler.postDelayed(firstRechargeTipRunnable, 1000);
            }
        }
    }

    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onSlideFunctionComponentStateChanged(boolean shown) {
        // Opening the panel reschedules the tip 500 ms later. hideLotteryRedDot runs on both
        // opening and closing.
        slideFunctionShown = shown;
        if (slideFunctionShown && entryView != null && !firstRechargeTipShown
                && TurnTableManager.entryInfo.hasFirstRecharge && handler != null) {
            handler.postDelayed(firstRechargeTipRunnable, 500);
        }
        hideLotteryRedDot();
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onInLiveComponentStartTurnTable() {
        if (entryView != null) {
            // Marks the request as coming from the in-live component and reuses the entry's click
            // path. Nothing happens before the entry view has been inflated.
            pageSource = 1;
            entryView.performClick();
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void requestOpenTurnTable() {
        MLogger.info(this, "requestOpenTurnTable");
        // Follows the same login branching as the entry click, but without the loading popup,
        // panel hiding or click statistics.
        if (TurnTableManager.entryInfo != null && TurnTableManager.entryInfo.status == 1) {
            try {
                if (CoreApiManager.getInstance().getApi(LoginApi.class)!=null && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
                    turnTableComponent.checkTurnTableConfig();
                } else if (CoreApiManager.getInstance().getApi(LoginApi.class)!=null) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(activity, "请先登录");
                }
            } catch (Throwable e1) {
                MLogger.debug(this, e1.getMessage());
            }
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onFirstLottery() {
        if (firstLotteryDot != null) {
            firstLotteryDot.setVisibility(View.GONE);
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onShowTurnTable(String ss) {
        // 两秒内的重复回调不再弹窗
        long current = System.currentTimeMillis();
        // Example: callbacks at 0, 1500, 3000 and 5100 ms. Only 0 and 5100 open the popup, because
        // lastShowTime moves forward even on suppressed callbacks, so each gap is measured from
        // the previous callback.
        if (current - lastShowTime > 2000) {
            TurnTableComponent.popuComponent(activity, ss, fromPage, pageSource);
            pageSource = fromPage;
        }
        lastShowTime = current;
    }


    /**
     * 全站转盘送礼跑道通知
     */
    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onQueryTrunTableFullServiceAnnouncement(long retcode,
                                                        Map<String, String> data,
                                                        List<Map<String, String>> range) {
        MLogger.debug(this, "[onQueryTrunTableFullServiceAnnouncement] @@@");

        if (retcode == 0 && data != null) {
            // Changes the caller's map: id "3" and a random only_key between 0 and 2999999, so
            // separate announcements can be told apart.
            data.put("id", "3");
            //保证唯一
            data.put("only_key", (int) (Math.random() * 3000000) + "");

            TurnTableTurMessage giftDanMuShow = new TurnTableTurMessage();
            giftDanMuShow.map = data;
            giftDanMuShow.channel_message_type = ChannelMessage.ChannelMsgType.TURNTABLE_MESSAGE_TYPE;

            MLogger.debug(this, "onQueryTrunTableFullServiceAnnouncement type= " + data.get("type"));
            // Fills nickname and text on the message and ignores the returned Spannable. Type "0"
            // goes to gift danmu and the channel message list, type "1" becomes an all-channel
            // combo notice with ch_id parsed, and any other type is dropped.
            buildMessageText(giftDanMuShow);
            if ("0".equals(data.get("type"))) {
                CoreManager.notifyClients(IGiftClient.class, "appendGiftDanMu", giftDanMuShow);
                CoreManager.getChannelController().appendChannelMessage(giftDanMuShow);
            } else if ("1".equals(data.get("type"))) {
                CoreManager.getCore(ClientNotifier.class).notifyClients(IGiftClient.class, "onComboAllChannelNotify",
                        data.get("name"),
                        -1,
                        -1,
                        -1,
                        -1,
                        StringUtils.safeParseInt(data.get("ch_id")),
                        1,
                        "",
                        0L,
                        data);
            }
        }
    }


    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            MLogger.info(this, "isLoginUserMobileLive");
            return;
        }
        MLogger.debug(this, "[onJoinChannelSuccess],channelInfo.channelType==" + channelInfo.channelType);
        // Every successful channel join repeats the query, so the entry follows the current
        // channel's turntable status.
        CoreManager.getCore(IChannelTurntableCore.class).queryFrontVersion();
    }

    /**
     * 更新首充券信息并通知刷新抽奖
     */
    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onRechargeTurnTableEffect(long retcode, Map<String, String> data,
                                          List<Map<String, String>> range) {
        // Applies only when all three fc_ keys are present. It marks first recharge as available,
        // copies the parsed coupon counts into the shared entry info, and then tells listeners to
        // refresh through onUpdateLottery.
        if (data != null && TurnTableManager.entryInfo != null
                && data.containsKey("fc_got_coupon") && data.containsKey("fc_coupon_can_get")
                && data.containsKey("fc_tomorrow_coupon")) {
            // 更新
            TurnTableManager.entryInfo.hasFirstRecharge = true;
            TurnTableManager.entryInfo.coupon_qty = StringUtils.safeParseInt(data.get("coupon_qty"));
            TurnTableManager.entryInfo.fc_got_coupon = StringUtils.safeParseInt(data
                    .get("fc_got_coupon"));
            TurnTableManager.entryInfo.fc_coupon_can_get = StringUtils.safeParseInt(data
                    .get("fc_coupon_can_get"));
            TurnTableManager.entryInfo.fc_tomorrow_coupon = StringUtils.safeParseInt(data
                    .get("fc_tomorrow_coupon"));
            TurnTableManager.entryInfo.fc_lastday = StringUtils.safeParseInt(data.get(
                    "fc_lastday"));

            CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelTurntableClient.class, "onUpdateLottery");
        }
    }


    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] cid, int rescode) {
        // A kicked-off session hides any first-recharge popup that is showing.
        if (firstRechargeWindow != null) {
            firstRechargeWindow.hideWindow();
        }
    }

    /**
     * Missing values default to "" for name and channel and "0" for counts. An empty or missing
     * desc returns null and leaves nickname and text unset. [name] is removed because the name
     * goes into nickname. Example: desc "[name] won [num] in [short_chId]", red_num "5", ch_id
     * "88" gives " won 5 in 88".
     */
    private Spannable buildMessageText(TurnTableTurMessage pMessage) {
        Spannable messageText = null;
        Map<String, String> data = pMessage.map;
        String name = data.get("name") == null ? "" : data.get("name");
        String red_num = data.get("red_num") == null ? "0" : data.get("red_num");
        String left = data.get("left") == null ? "0" : data.get("left");
        String content = data.get("desc");
        String channel_id = data.get("ch_id") == null ? "" : data.get("ch_id");
        if (content == null || content.length() == 0) {
            return messageText;
        }
        pMessage.nickname = name;
        pMessage.text = content.replace("[name]", "")
                .replace("[num]", red_num)
                .replace("[short_chId]", channel_id)
                .replace("[left]", left);
        messageText = new SpannableString(pMessage.text);
        return messageText;

    }
}
