/*
 * Drives a live-room weekly-task feature: it adds a task entry to the slide-out function panel,
 * shows a red dot and an award label on it, opens reward and task-list web dialogs, and posts task
 * announcements to chat, the danmu and a marquee. Once start has registered the controller with
 * CoreManager, @CoreEvent methods receive task, combo, login and channel events. Those events
 * update the shared flags taskFinished, awardShown and pendingRewardCount, which the entry view
 * and red dot follow. Dialogs that cannot open yet are held in pendingTaskFinish or
 * pendingDialogType/hasPendingDialog and replayed from onResume, onComboFinish or
 * onGiftComboTypeState.
 */
package com.yy.mobile.ui.startask;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.FunctionAction;
import com.yy.mobile.ui.basicfunction.data.ContentViewProvider;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.marquee.MarqueeController;
import com.yy.mobile.ui.publicchat.PublicChatRevenueController;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.ui.streamlight.SmallComboController;
import com.yy.mobile.ui.swivelChair.TurnChairMessage;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.ui.widget.comble.ComboGiftView;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.CavalierTaskManager;
import com.garvato.core.cavalier.ComboBroadcastInfo;
import com.garvato.core.cavalier.ComboTaskFinishInfo;
import com.garvato.core.cavalier.ComsumeTaskFinishInfo;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.cavalier.IComboTaskManager;
import com.garvato.core.cavalier.TaskMessage;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.gift.GiftComboType;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftComboClient;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.turnchair.ITurnChairClient;
import com.garvato.core.webview.IWebViewClient;

public class WeekTaskController {
    private FragmentActivity activity;
    private StartTaskTipView taskPanel;
    private View entryView;
    private TextView awardText;

    private FunctionAction entryItem;
    /**
     * Whether the award label on the entry should be visible; onJoinChannelSuccess reapplies it
     * after a channel switch, because the entry item is added again there.
     */
    private boolean awardShown;
    /**
     * Drives the red dot: set when a task completes with a reward, cleared when the slide panel is
     * expanded, on logout and on kick-off.
     */
    private boolean taskFinished;
    /**
     * Read by the entry click handler: above zero it opens the reward dialog, otherwise the task
     * list page. onTaskFinish sets it to 1 and onTaskReward overwrites it with the server count.
     */
    private int pendingRewardCount;

    private static final String weekTaskMoreRedDocKey = "WEEKTASK_MORE_REDDOC";

    /**
     * True between onPause and onResume; reward and upgrade dialogs are deferred while it is set.
     */
    public boolean paused;
    /**
     * Set when a type 1, id STATE_TWO task finishes while paused, so that onResume opens the
     * reward dialog once.
     */
    public boolean pendingTaskFinish;
    /**
     * Which upgrade dialog, TYPE_COMBO or TYPE_CONSUME, is waiting while hasPendingDialog is true.
     * Only one can wait, and the first one queued is kept.
     */
    private int pendingDialogType = -1;

    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;

    public final static int TYPE_COMBO = 1;
    public final static int TYPE_CONSUME = 2;
    MarqueeController marqueeController;
    private String nickColor = "#ffda81";
    private String giftTxtColor = "#7bf0d6";
    private boolean hasPendingDialog = false;

    public void start(Component component, RelativeLayout gComponentRelativeLayout) {
        this.activity = component.getActivity();
        CoreManager.addClient(this);
        initView();
        marqueeController = new MarqueeController(activity, gComponentRelativeLayout, MarqueeController.LiveRoomType.OTHERLIVE);
        taskPanel = new StartTaskTipView();
        taskPanel.attach(component, gComponentRelativeLayout);

        loadTaskData();

        // For a guest, a task count other than -1 shows the diamond-reward tip right away, and the
        // manager's task dialog is dismissed so the two do not both appear.
        if (!CoreManager.getAuthCore().isLogined() && CoreManager.getCore(ICavalierManager.class).getTaskCount() != -1) {
            taskPanel.showDiamondReward(CoreManager.getCore(ICavalierManager.class).getTaskCount());
            CoreManager.getCore(ICavalierManager.class).dismissTaskDialog();
        }
    }

    public void onOrientationChanges(boolean isPortrait) {
        if (taskPanel != null) {
            taskPanel.onOrientationChanges(isPortrait);
        }
        if (marqueeController != null) {
            marqueeController.onOrientationChanges(isPortrait);
        }
    }

    /**
     * pendingTaskFinish is checked first, then a queued upgrade dialog. popDialog skips its dialog
     * when WeekTaskDialogFragment.isShowing is still true, but the queue flag is cleared anyway.
     */
    public void onResume() {
        paused = false;

        if (pendingTaskFinish) {
            pendingTaskFinish = false;
            MLogger.info("TaskSystem", "onResume onTaskFinish");
            showRewardDialog();
        }
        if (hasPendingDialog) {
            popDialog(pendingDialogType);
            hasPendingDialog = false;
        }

        if (marqueeController != null) {
            marqueeController.onResume();
        }
    }

    public void onPause() {
        paused = true;
        // Clears the static showing flag so that a later popDialog call is not blocked by a dialog
        // left over from before the pause.
        WeekTaskDialogFragment.isShowing = false;

        if (marqueeController != null) {
            marqueeController.onPause();
        }
    }

    public void onDestroy() {
        CoreManager.removeClient(this);

        if (taskPanel != null) {
            taskPanel.onDestroy();
        }

        // entryItem is only non-null once initView has run, so the panel action is removed only
        // when it was added.
        if (entryItem != null) {
            CoreManager.getCore(IBasicFunctionCore.class).removeActionInfo("week_task_entry");
        }

        if (marqueeController != null) {
            marqueeController.onDestroy();
        }
    }

    /**
     * The entry item and its view are built only once. addActionInfo runs on every call, and
     * onJoinChannelSuccess adds the same item again after a channel change.
     */
    private void initView() {
        if (entryItem == null) {
            entryItem = new FunctionAction();
            entryItem.position = 1;
            entryItem.index = 1;
            entryItem.actionTag = "week_task_entry";

            entryView = LayoutInflater.from(activity).inflate(R.layout.weektask_entry_layout, null);
            entryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Logged in with a reward pending: the reward dialog opens. Logged in with
                        // none pending: a JS-enabled web view opens the task list, with a URL
                        // built from the current top mic, channel sids and user id, followed by
                        // "&dateStr=" and the task user name.
                        if (CoreApiManager.getInstance().getApi(LoginApi.class) != null && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
                            if (pendingRewardCount > 0) {
                                showRewardDialog();
                            } else {
                                if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                                    String url = EntIdentity.getWebEntryUrl(EntIdentity.WebEntry.task_list_web, CoreManager.getChannelController().getCurrentTopMicId(),
                                            CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId())
                                            + "&dateStr="
                                            + CoreManager.getCore(ICavalierManager.class).getTaskUserName();
                                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(activity, url, "任务");
                                }
                            }
                        } else {
                            if (CoreApiManager.getInstance().getApi(LoginApi.class) != null) {
                                CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(activity, "请先登录");
                            }
                        }
                        // The statistic is reported whether or not the user is logged in, with one
                        // action code when a reward is pending and another otherwise.
                        if (pendingRewardCount > 0) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                                    "51028", "0008");
                        } else {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                                    "51028", "0009");
                        }
                    } catch (Throwable error) {
                        MLogger.debug(this, error.getMessage());
                    }

                    // Runs after the try block, so the slide panel is hidden even when the click
                    // handling failed.
                    CoreManager.getCore(IBasicFunctionCore.class).hideSlideFunctions();
                }
            });
            awardText = (TextView) entryView.findViewById(R.id.week_task_award);

            // The function panel gets the entry view through this provider, so it always receives
            // the single view inflated above.
            entryItem.data = new ContentViewProvider() {
                @Override
                public View getContentView() {
                    return entryView;
                }
            };
        }

        CoreManager.getCore(IBasicFunctionCore.class).addActionInfo(entryItem);
    }

    /**
     * Does nothing for a guest. A logged-in user triggers requests for cavalier info and the
     * weekly task, shows the manager's task dialog and sends the combo-task-finish request for the
     * current top and sub channel.
     */
    private void loadTaskData() {
        if (CoreManager.getAuthCore().isLogined()) {
            CoreManager.getCore(ICavalierManager.class).requestCavalierInfo(CoreManager.getAuthCore().getUserId());
            CoreManager.getCore(ICavalierManager.class).requestWeekTask(CoreManager.getAuthCore().getUserId());
            CoreManager.getCore(ICavalierManager.class).showTaskDialog();
            CoreManager.getCore(IComboTaskManager.class).sendComboTaskFinish(CoreManager.getAuthCore().getUserId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid,
                    CoreManager.getChannelController().getCurrentChannelInfo().subSid);
        }
    }

    /**
     * The red dot is a tag on the slide panel under a fixed key; hideRedDot removes the same key,
     * so the two calls cancel each other.
     */
    private void showRedDot() {
        CoreManager.getCore(IBasicFunctionCore.class).addSlideRedDotTag(weekTaskMoreRedDocKey);
    }

    private void hideRedDot() {
        CoreManager.getCore(IBasicFunctionCore.class).removeSlideRedDotTag(weekTaskMoreRedDocKey);
    }

    /**
     * Each time the label is shown, an exposure statistic is reported.
     */
    private void showAward() {
        if (awardText != null) {
            awardText.setVisibility(View.VISIBLE);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51028", "0007");
        }
    }

    private void hideAward() {
        if (awardText != null) {
            awardText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the reward page URL the same way as the task-list URL in the click handler, passes it
     * through HttpsParser.parse and opens the resulting content in the dialog fragment. This
     * overload does not consult WeekTaskDialogFragment.isShowing.
     */
    private void showRewardDialog() {
        String url = EntIdentity.getWebEntryUrl(EntIdentity.WebEntry.week_task_reward_web, CoreManager.getChannelController().getCurrentTopMicId(),
                CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, CoreManager.getAuthCore()
                        .getUserId())
                + "&dateStr="
                + CoreManager.getCore(ICavalierManager.class).getTaskUserName();
        String content = HttpsParser.parse(url);
        WeekTaskDialogFragment.popDialogFragment(activity, content);
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onTaskNickGuid(int type, int count, int sum) {
        // Only count == 1 for a guest shows the diamond tip, using sum as the amount; logged-in
        // users and other counts are ignored.
        if (count == 1) {
            if (!CoreManager.getAuthCore().isLogined()) {
                if (taskPanel != null) {
                    taskPanel.showDiamondReward(sum);
                }
                CoreManager.getCore(ICavalierManager.class).dismissTaskDialog();
            }
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onTaskFinish(int type, int id, int count, String text, String desc) {
        // The reward state is recorded and the award label shown for every finish event, before
        // the early return, so the entry reflects the reward even if no dialog or tip follows.
        taskFinished = true;
        pendingRewardCount = 1;
        awardShown = true;

        showAward();

        // While the tip panel is still animating, the dialog, panel update and statistic for this
        // event are skipped entirely.
        if (taskPanel != null && taskPanel.isTipPlaying()) {
            return;
        }

        if (type == 1) {
            // Type 1 with id STATE_TWO opens the reward dialog, or defers it to onResume while
            // paused. Any other id shows the reward on the tip panel.
            if (id == STATE_TWO) {
                if (paused) {
                    pendingTaskFinish = true;
                } else {
                    MLogger.info("TaskSystem", "onTaskFinish");
                    showRewardDialog();
                }
            } else {
                if (taskPanel != null) {
                    taskPanel.showTaskReward(id, text, desc);
                }
            }
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51028", "0001");
        } else if (type == 2) {
            if (taskPanel != null) {
                taskPanel.playHintAnimation();
            }
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51028", "0002");
        } else if (type == 3) {
            showRedDot();
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51028", "0005");
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onTaskReward(int rewardCount) {
        this.pendingRewardCount = rewardCount;
        if (rewardCount > 0) {
            if (!CoreManager.getCore(ICavalierManager.class).isTaskRunning()) {
                taskFinished = true;
                showRedDot();
            }
            awardShown = true;
            showAward();
        } else {
            taskFinished = false;
            awardShown = false;
            hideRedDot();
            hideAward();
        }
    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void onRefreshTaskSystem(int type) {
        // type -1 is only logged. For any other type, the week tip appears only when the manager
        // reports a reward count above zero.
        if (type == -1) {
            MLogger.info("TaskSystem", "onRefreshTaskSystem type=" + type);
            return;
        }
        int rewardCount = CoreManager.getCore(ICavalierManager.class).getRewardCount();
        if (rewardCount > 0) {
            if (taskPanel != null) {
                taskPanel.showWeekTip(rewardCount);
            }
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onTaskRewardAnimationEnd() {
        // The red dot is delayed until the reward animation ends, and only for a logged-in user
        // whose task is marked finished.
        if (CoreManager.getAuthCore().isLogined() && taskFinished) {
            showRedDot();
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51028", "0005");
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo lastChannelInfo) {
        WeekTaskDialogFragment.isShowing = false;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo currentChannelInfo) {
        if (entryItem != null) {
            CoreManager.getCore(IBasicFunctionCore.class).addActionInfo(entryItem);
        }
        if (taskFinished) {
            showRedDot();
        } else {
            hideRedDot();
        }

        if (awardShown) {
            showAward();
        } else {
            hideAward();
        }

        StartTaskTipView.pendingFollowTip = false;
        StartTaskTipView.pendingGiftShow = false;
    }

    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onSlideFunctionComponentStateChanged(boolean expand) {
        if (expand) {
            if (taskFinished) {
                taskFinished = false;
                hideRedDot();
                CoreManager.getCore(ICavalierManager.class).setTaskEnabled(true);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "51028", "0006");
            }
            if (taskPanel != null) {
                taskPanel.stopTaskTip();
            }
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        resetState();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] userName, int reason) {
        resetState();
    }

    /**
     * Shared by logout and kick-off: it clears the flags, label, red dot and static tip flags.
     */
    private void resetState() {
        awardShown = false;
        taskFinished = false;
        hideAward();
        hideRedDot();

        StartTaskTipView.pendingFollowTip = false;
        StartTaskTipView.pendingGiftShow = false;
    }

    @CoreEvent(clientClass = ITurnChairClient.class)
    public void onTurnChairBroadcast(String uninfo) {
        // Empty or null text is ignored. Otherwise the same message object goes to the gift danmu
        // clients and to the channel message list.
        if(uninfo != null && uninfo.length() != 0){
            TurnChairMessage message = new TurnChairMessage();
            message.channel_message_type = ChannelMessage.ChannelMsgType.TURNCHAIR_MESSAGE_TYPE;
            message.text = uninfo;
            CoreManager.notifyClients(IGiftClient.class, "appendGiftDanMu", message);
            CoreManager.getChannelController().appendChannelMessage(message);
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onComboTaskFinish() {
        MLogger.debug(this, "dev taskManager onComboTaskFinish");

        // While a combo animation is active, the dialog is queued for onComboFinish or
        // onGiftComboTypeState. If a dialog is already queued, this one is dropped, not queued.
        if (!ComboGiftView.comboActive) {
            popDialog(TYPE_COMBO);
        } else if (!hasPendingDialog) {
            pendingDialogType = TYPE_COMBO;
            hasPendingDialog = true;
        }
    }

    @CoreEvent(clientClass = IGiftComboClient.class)
    public void onComboFinish() {
        // A queued dialog is released only when not paused; while paused, onResume releases it
        // instead.
        if (!paused) {
            if (hasPendingDialog) {
                MLogger.debug(this, "dev taskManager onComboFinish!");
                popDialog(pendingDialogType);
                hasPendingDialog = false;
            }
        }
    }

    @CoreEvent(clientClass = IGiftComboClient.class)
    public void onGiftComboTypeState(boolean isShowing, GiftComboType type) {
        MLogger.debug(this, "onGiftComboTypeState: " + isShowing + ", " + type);
        // The combo display hiding (isShowing false) releases a queued dialog the same way
        // onComboFinish does; type is only logged.
        if (!isShowing) {
            if (!paused) {
                if (hasPendingDialog) {
                    MLogger.debug(this, "dev taskManager onGiftComboTypeState!");
                    popDialog(pendingDialogType);
                    hasPendingDialog = false;
                }
            }
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onComboTaskBroadcast(ComboBroadcastInfo info) {
        // Formats a text from the broadcast's name, fly flag, fly count and level, then sends it
        // to the public chat revenue area at COMBOTASK priority.
        if (info != null) {
            TaskChannelMessage message = new TaskChannelMessage();

            message.uid = info.uid;
            message.level = info.level;
            message.text = String.format("恭喜【%s】累计起飞【%s】%d架达成‘刷飞机才是土豪’第【%d级】成就", info.name, info.flyFlag,
                    info.flyNum, info.level);
            CoreManager.notifyClients(IPublicChatBroadcastClient.class, "appendRevenueMessage", message, PublicChatRevenueController.Priority.COMBOTASK);
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onComsueTaskMarquee(long uid, int level, String nickName) {
        if (marqueeController != null) {
            String str = "欢迎\u0020" + nickName + "\u0020进入直播间";
            SpannableString span = new SpannableString(str);
            int length = nickName.length();
            span.setSpan(new StyleSpan(Typeface.NORMAL), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With a 3-character nickname, str is 2 + 1 + 3 + 1 + 5 = 12 chars. The spans are
            // normal 0–2, bold 3–6 and normal 6–12. nickName must not be null, since its length is
            // read before any check.
            span.setSpan(new StyleSpan(Typeface.BOLD), 3, length + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.NORMAL), length + 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The marquee style is chosen by level before the view is shown.
            marqueeController.updateStyle(level, span);
            marqueeController.showView();
        }
    }



    @CoreEvent(clientClass = IPublicChatBroadcastClient.class)
    public void onShowRevenueMarque(boolean isShow) {
        MLogger.debug(this, "dev2 onShowRevenueMarque isShow=" + isShow);
        if (marqueeController != null) {
            // Only a false value acts, by hiding the marquee; true leaves it as it is.
            if (!isShow) {
                marqueeController.hideView();
            }
        }

    }



    @CoreEvent(clientClass = ICavalierClient.class)
    public void onComsumeTaskEnterChannel(long uid, String nickName, int index) {
        // Announces entry of other users only: a zero uid, the current user's own uid or an index
        // of 0 or less is ignored.
        if (uid != 0 && uid != CoreManager.getAuthCore().getUserId() && index > 0) {
            sendComsumeMessage(uid, nickName, index);
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onComsumeTaskFinish(ComsumeTaskFinishInfo info) {
        if (info != null) {
            MLogger.debug(this, "dev onComsumeTaskFinish");
            // The consume dialog also waits while the small combo view is visible, which the
            // combo-task path does not check. The rule that the first queued dialog wins applies
            // here too.
            if (!ComboGiftView.comboActive && !SmallComboController.getInstance(activity).isVisible()) {
                popDialog(TYPE_CONSUME);
            } else if (!hasPendingDialog) {
                pendingDialogType = TYPE_CONSUME;
                hasPendingDialog = true;
            }
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onComsumeTaskJoinChannelSuccess(int times, long uid, String nickName, int index) {
        // Announces only the current user's own join, and only when index is above zero.
        if (uid == CoreManager.getAuthCore().getUserId()) {
            if (index > 0) {
                sendComsumeMessage(uid, nickName, index);
            }
        }
    }

    /**
     * Builds a revenue message with the user's uid, nickname, index as level and a fixed time of
     * 4000, then sends it at COMSUME_TASK priority.
     */
    private void sendComsumeMessage(long uid, String nickName, int index) {
        TaskChannelMessage message = new TaskChannelMessage();
        message.uid = uid;
        message.nickname = nickName;
        message.time = 4000;
        message.level = index;
        CoreManager.notifyClients(IPublicChatBroadcastClient.class, "appendRevenueMessage", message, PublicChatRevenueController.Priority.COMSUME_TASK);
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onRewardWebViewIsClose(int type) {
        long uid = CoreManager.getAuthCore().getUserId();
        MLogger.debug(this, "dev onRewardWebViewIsClose type=" + type);
        if (type == TYPE_COMBO) {
            ComsumeTaskFinishInfo info = CoreManager.getCore(IComboTaskManager.class).getComsumeTaskFinishInfo(uid);
            if (info != null) {
                if (info.isWebShow) {
                    showDialogOrQueue(TYPE_CONSUME);
                }
            }
        } else if (type == TYPE_CONSUME) {
            ComboTaskFinishInfo info = CavalierTaskManager.getComboTaskFinishInfo(uid);
            if (info != null) {
                if (info.isWebShow) {
                    showDialogOrQueue(TYPE_COMBO);
                }
            }
        }

    }

    // While paused, the dialog is remembered and shown again in onResume.
    private void showDialogOrQueue(int type) {
        if (!paused) {
            popDialog(type);
        } else {
            pendingDialogType = type;
            hasPendingDialog = true;
        }
    }

    /**
     * The static isShowing flag allows only one upgrade dialog at a time, and it is set before the
     * fragment opens so that repeated events in the meantime are only logged. Opening the combo
     * dialog clears that user's combo web-view state, and opening the consume dialog sends a false
     * flag to the combo task manager. type is passed on to the fragment.
     */
    private void popDialog(int type) {
        if (!WeekTaskDialogFragment.isShowing) {
            WeekTaskDialogFragment.isShowing = true;
            String url = "";
            long uid = CoreManager.getAuthCore().getUserId();
            if (type == TYPE_COMBO) {
                CoreManager.getCore(IComboTaskManager.class).setComboTaskWebViewState(uid, false);
                url = "https://web.tasksite.example/tasksystem/comboUpgrade.html";
            } else if (type == TYPE_CONSUME) {
                CoreManager.getCore(IComboTaskManager.class).sendComboTaskFlag(uid, false);
                url = "https://web.tasksite.example/tasksystem/consumeUpgrade.html";
            }
            WeekTaskDialogFragment.popDialogFragment(activity, url, true, true, type);
        } else {
            MLogger.debug(this, "dev WeekTaskDialogFragment.WeekTaskDialogFragmentIsShow is true");
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onToBeNobleByKnight(String msg, String uid1) {
        // msg is parsed as a long and used as the uid, and uid1 becomes the nickname. index 9 with
        // noble level 3 and STATE_THREE selects the promotion text and a medal icon. The message
        // goes to the channel list and to the gift clients' normal messages.
        TaskMessage message = buildNobleMessage(StringUtils.safeParseLong(msg), uid1, 9, 3, STATE_THREE);
        CoreManager.getChannelController().appendChannelMessage(message);
        CoreManager.notifyClients(IGiftClient.class, "addNormalMessage", message);
    }

    /**
     * Each text format starts with two characters before the nickname, and the spans depend on
     * that. For a 3-character nickname, 0–2 gets giftTxtColor and 2–5 nickColor. If a medal
     * applies, the image covers 5–6 and giftTxtColor covers 6 to the end; otherwise giftTxtColor
     * covers 5 to the end.
     */
    private TaskMessage buildNobleMessage(final long uid, final String nickName, final int index, final int nobleLevel, final int state) {
        TaskMessage message = new TaskMessage();
        message.channel_message_type = ChannelMessage.ChannelMsgType.CUSTOMS_MESSAGE_TYPE;
        message.uid = uid;
        message.nickname = nickName;
        // STATE_TWO and STATE_THREE each use a fixed text; any other state uses the level text
        // with index.
        if (state == STATE_TWO) {
            message.text = String.format("恭喜%s 通过悬赏任务,点亮任务尾灯", nickName);
        } else if (state == STATE_THREE) {
            message.text = String.format("恭喜%s 通过悬赏任务,免费晋升勋爵", nickName);
        } else {
            message.text = String.format("恭喜%s 完成第%d级悬赏任务", nickName, index);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(message.text);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(giftTxtColor)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(nickColor)), 2, 2 + message.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CenteredImageSpan spannable = null;
        // A medal is drawn only when index is at least 2 and nobleLevel is positive. nobleLevel
        // indexes MEDAL_ICONS directly, so it must be inside that array's range.
        if ((index - 1 > 0) && nobleLevel > 0) {
            Drawable medal = ImageLoader.getInstance().loadDrawable(TaskEffectRes.MEDAL_ICONS[nobleLevel], DecodeOptions.getDefaultOptions());
            // The drawable gets bounds from its intrinsic size so the image span can measure it.
            medal.setBounds(0, 0, medal.getIntrinsicWidth(), medal.getIntrinsicHeight());
            spannable = new CenteredImageSpan(medal, 2.0F);
        }
        if (spannable != null) {
            // The medal span takes the place of the one character right after the nickname.
            builder.setSpan(spannable, 2 + message.nickname.length(), 2 + message.nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(giftTxtColor)), 2 + message.nickname.length() + 1, message.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(giftTxtColor)), 2 + message.nickname.length(), message.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        message.spannable = builder;
        return message;
    }
}
