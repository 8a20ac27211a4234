/*
 * Turns task-system events into on-screen task effects, red-dot updates and a week-task reward
 * dialog, depending on which page tag is current. The constructor registers the instance with
 * CoreManager so the @CoreEvent methods receive events, and init must run before any effect can
 * play, because it builds the effect controller. Events that arrive while paused, or on a page
 * where the effect should not show yet, are kept in pending fields. onResume and setMessage later
 * replay them. currentTag is static, so every instance shares it, and deInit leaves it as it is.
 * deInit unregisters the instance and drops the listeners and any delayed callback.
 */
package com.yy.mobile.ui.startask;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;

/**
 * Implements the TaskEffectView lifecycle (init, onPause, onResume, setMessage, deInit) and also
 * receives task and channel events through CoreManager.
 */
public class StartTaskManager implements TaskEffectView {

    /**
     * Same values as the codes in StartTaskConstants. onTaskFinish, onTaskNickGuid, setMessage and
     * showTaskFinished compare incoming types against these.
     */
    public static final int TASK_TYPE_PLAY = 1;//玩法
    public static final int TASK_TYPE_WEAK_EFFECT = 2;//弱特效

    /**
     * Preference keys for the red-dot flag and diamond count. init and onTaskNickGuid set them,
     * and showStartReward resets them to false and 0.
     */
    public static final String RED_DOT_TAG_KEY = "MeFragent_TaskIcon_RedDot_Tag_TaskManager";
    public static final String DIAMOND_COUNT_TAG_KEY = "MeFragment_TaskProgress_DiamondCount_Tag";

    private Context context;

    private TaskEffectController taskEffectView;

    private final int defaultTaskType = TASK_TYPE_WEAK_EFFECT;

    /**
     * Snapshot of one finished task taken by onTaskFinish while paused; a later event overwrites
     * an earlier one, and onResume replays it once.
     */
    private boolean hasPendingTask = false;
    private int pendingState = 0;
    private String pendingExtra = "";
    /**
     * Holds the error argument of onTaskFinish, while pendingExtra holds its name argument.
     */
    private String taskName = "";
    private int pendingTaskType = 0;

    private final int iconSizeDp = 46;
    /**
     * Set when the red dot is switched on away from the me page; the next switch to the me page
     * reports it, turns the dot off and clears this.
     */
    private boolean awardRedDotShown = false;
    /**
     * Set when a play task reaches state 2 away from the me page or while paused; setMessage or
     * onResume consumes it to open the week-task dialog.
     */
    private boolean pendingStartReward = false;

    private boolean isPaused = false;
    private final int STATE_ONE = 1;
    /**
     * State value that makes a finished play task open the start reward.
     */
    private final int STATE_TWO = 2;
    /**
     * Type of the last effect shown; if it was the weak effect, entering the me page sends an
     * extra statistic.
     */
    private int lastTaskType = 0;
    /**
     * Static and initially the living-page tag, so events before the first setMessage are treated
     * as if the living page were shown.
     */
    private static String currentTag = "TAG_LIVING_FRAGMENT";
    /**
     * One tenth of the screen width minus dpToPx(45); if the width is 1080 and dpToPx returns 135,
     * this is 108 - 135 = -27, so it can be negative.
     */
    private int effectWidth = ScreenUtils.getScreenWidth(AppConfig.getInstance().getAppContext()) / 10 - (int) ScreenUtils.dpToPx(45.0F, AppConfig.getInstance().getAppContext());
    private int effectOffsetDp = -(int) ScreenUtils.dpToPx(15.0F, AppConfig.getInstance().getAppContext());
    /**
     * effectWidth and effectOffsetDp passed through pxToDp; these two are the values handed to
     * every animation call.
     */
    private int effectWidthPx = (int) ScreenUtils.pxToDp(effectWidth, AppConfig.getInstance().getAppContext());
    private int effectOffsetPx = (int) ScreenUtils.pxToDp(effectOffsetDp, AppConfig.getInstance().getAppContext());
    /**
     * Diamond effect deferred by init or onTaskNickGuid; setMessage plays it on a later tag
     * switch.
     */
    private boolean pendingDiamondEffect = false;
    private int diamondCount = 0;

    /**
     * True between channel join and leave; while set, onTaskFinish drops events without queuing
     * them.
     */
    private boolean inChannel = false;

    /**
     * Runs checkTagRunnable after a delay; deInit removes the posted callback.
     */
    private SafeHandler taskHandler;

    public StartTaskManager() {
        this.taskHandler = new SafeHandler();
        CoreManager.addClient(this);
        // Only a logged-in user has a user id to request the week task for.
        if (CoreManager.getAuthCore().isLogined()) {
            CoreManager.getCore(ICavalierManager.class).requestWeekTask(CoreManager.getAuthCore().getUserId());
        }
    }

    @Override
    public void init(Context context, RelativeLayout coordinator, View anchor) {
        this.context = context;
        // Built once, so later init calls update context but keep the controller made with the
        // first coordinator and effectListener.
        if (taskEffectView == null) {
            taskEffectView = new TaskEffectController(context, coordinator, false,effectListener);
        }
        // A count of 0 or more is stored for the red dot. The effect itself waits until setMessage
        // switches to a tag other than the me or living page.
        if (CoreManager.getCore(ICavalierManager.class).getTaskCount() > -1) {
            CommonPrefs.getInstance().putBoolean(RED_DOT_TAG_KEY, true);
            diamondCount = CoreManager.getCore(ICavalierManager.class).getTaskCount();
            CommonPrefs.getInstance().putInt(DIAMOND_COUNT_TAG_KEY, diamondCount);
            // The diamond prompt replaces the task dialog, so the dialog is dismissed first.
            CoreManager.getCore(ICavalierManager.class).dismissTaskDialog();
            pendingDiamondEffect = true;
        }
        MLogger.debug(this, "wwd wwd TaskManager weakAppStarStateEffect:" + CoreManager.getCore(ICavalierManager.class).isCavalierShown());
        // When the cavalier is shown, the task entry is hidden and the weak effect plays at once
        // with empty name and extra.
        if (CoreManager.getCore(ICavalierManager.class).isCavalierShown()) {
            MLogger.debug(this, "wwd TaskManager initTaskEffect playWeakEffect!");
            CoreManager.getCore(ICavalierManager.class).setTaskVisible(false);
            showTaskFinished(TASK_TYPE_WEAK_EFFECT, 0, "", "");
            return;
        }
    }

    @Override
    public void onPause() {
        // While set, onTaskFinish queues effects and onTaskNickGuid drops its event.
        isPaused = true;
        if (taskEffectView != null && taskEffectView.isPlaying()) {
            taskEffectView.stopAnimation();
        }
    }

    @Override
    public void onResume() {
        isPaused = false;
        if (CoreManager.getAuthCore().isLogined()) {
            CoreManager.getCore(ICavalierManager.class).showTaskDialog();
        }
        // The reward dialog is delayed by one second and opens only if the me page is still
        // current then; removing first keeps at most one post pending.
        if (currentTag.equals("TAG_ME_FRAGMENT") && pendingStartReward) {
            pendingStartReward = false;
            taskHandler.removeCallbacks(checkTagRunnable);
            taskHandler.postDelayed(checkTagRunnable, 1000L);
        }
        if (hasPendingTask) {
            hasPendingTask = false;
            // Arguments keep their original order: taskName came from error and pendingExtra from
            // name.
            showTaskFinished(pendingTaskType, pendingState, taskName, pendingExtra);
        }
    }

    @Override
    public void deInit() {
        CoreManager.removeClient(this);
        if (taskEffectView != null) {
            taskEffectView.clearListeners();
            if (taskEffectView.isPlaying()) {
                taskEffectView.stopAnimation();
            }
        }
        if(effectListener != null){
            // Nulling the callbacks means animations started after deInit get no start or end
            // listener.
            effectListener = null;
        }
        if(awardCallback != null) {
            awardCallback = null;
        }
        taskHandler.removeCallbacks(checkTagRunnable);
    }

    @Override
    public void setMessage(final String tag) {
        MLogger.info(this, "wwd PluginCurrentTag=" + tag);
        currentTag = tag;
        // On the me page, this branch flushes pending work and stops any running effect, because
        // rewards are handled on this page directly.
        if (tag.equals("TAG_ME_FRAGMENT")) {
            if (!CoreManager.getCore(ICavalierManager.class).isTaskRunning()) {
                CoreManager.getCore(ICavalierManager.class).setTaskEnabled(true);
            }
            if (pendingStartReward) {
                pendingStartReward = false;
                showStartReward();
            }
            if (awardRedDotShown) {
                // Reports the red dot that was shown earlier, then turns it off.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", "0006");
                CoreManager.notifyClients(ICavalierClient.class, "onTaskAwardRedDotState", false);
                CoreManager.notifyClients(ICavalierClient.class, "redDotTaskReward", 1);
                awardRedDotShown = false;
            }
            if (lastTaskType == TASK_TYPE_WEAK_EFFECT) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", "0004");
            }
            if (taskEffectView != null && taskEffectView.isPlaying()) {
                taskEffectView.stopAnimation();
            }
        } else if (pendingDiamondEffect) {
            if(!CoreManager.getAuthCore().isLogined() && !tag.equals("TAG_LIVING_FRAGMENT")) {
                pendingDiamondEffect = false;
                CoreManager.getCore(ICavalierManager.class).dismissTaskDialog();
                if (taskEffectView != null) {
                    // The deferred count goes into the first message line through %d.
                    String drawableInfo = String.format("你有%d碎钻奖励，", diamondCount);
                    taskEffectView.playStrongAnimation(0, iconSizeDp, 0, 0, effectWidthPx, effectOffsetPx, awardCallback);
                    taskEffectView.showMessage(drawableInfo, "快来领取吧！", "去领奖");
                }
            }
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onTaskNickGuid(int result, int resetTime, int count) {
        MLogger.info(this, "wwd onTaskNickGuid result=%d hintType=%d count=%d currentTag=%s", result, resetTime, count, currentTag);
        if (isPaused || resetTime != TASK_TYPE_PLAY) return;
        if (resetTime == TASK_TYPE_PLAY) {
            // Red dot and count are stored before the page check, so the me page can show them
            // even when the effect is deferred.
            CommonPrefs.getInstance().putBoolean(RED_DOT_TAG_KEY, true);
            CommonPrefs.getInstance().putInt(DIAMOND_COUNT_TAG_KEY, count);
            // On the me or living page the count is kept and the effect is deferred to setMessage
            // instead of playing now.
            if (currentTag.equals("TAG_ME_FRAGMENT") || currentTag.equals("TAG_LIVING_FRAGMENT")) {
                if(currentTag.equals("TAG_LIVING_FRAGMENT") || currentTag.equals("TAG_ME_FRAGMENT")) {
                    MLogger.info(this, "wwd onTaskNickGuid in Tag_Living_Fragment");
                    this.diamondCount = count;
                    pendingDiamondEffect = true;
                }

                return;
            }
            CoreManager.getCore(ICavalierManager.class).dismissTaskDialog();
            if (taskEffectView != null) {
                String drawableInfo = String.format("你有%d碎钻奖励，", count);
                taskEffectView.playStrongAnimation(0, iconSizeDp, 0, 0, effectWidthPx, effectOffsetPx, awardCallback);
                taskEffectView.showMessage(drawableInfo, "快来领取吧！", "去领奖");
            }
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onTaskFinishRedDotState() {
        // The dot turns on only away from the me page, while the reward count of 1 is sent on
        // every page.
        if (!currentTag.equals("TAG_ME_FRAGMENT")) {
            CoreManager.notifyClients(ICavalierClient.class, "onTaskAwardRedDotState", true);
        }
        CoreManager.notifyClients(ICavalierClient.class, "redDotTaskReward", 1);
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onTaskFinish(int taskType, int state, int result, String error, String name) {
        MLogger.debug(this, "wwd onTaskFinish!" + taskType + " " + state + " currentTag=" + currentTag);
        if (inChannel) {
            return;
        }
        if (!currentTag.equals("TAG_ME_FRAGMENT")) {
            if (state == STATE_TWO && taskType == TASK_TYPE_PLAY) {
                // Also sets the start reward, so reaching the me page later opens the dialog even
                // after the effect was shown.
                pendingStartReward = true;
            }
            if (!isPaused) {
                showTaskFinished(taskType, state, error, name);
            } else {
                hasPendingTask = true;
                pendingState = state;
                pendingExtra = name;
                taskName = error;
                pendingTaskType = taskType;
            }
        } else if (taskType == TASK_TYPE_PLAY) {
            if (!isPaused) {
                if (state == STATE_TWO) {
                    showStartReward();
                }
            } else {
                if (state == STATE_TWO) {
                    pendingStartReward = true;
                }
            }
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onTaskReward(int size) {
        MLogger.debug(this, "wwd onTaskReward  size=%d", size);
        if (size > 0) {
            if (taskEffectView != null && !taskEffectView.isPlaying()) {
                // The dot stays off on the me page or while a task runs; otherwise it turns on and
                // is remembered for setMessage.
                if(currentTag.equals("TAG_ME_FRAGMENT") || CoreManager.getCore(ICavalierManager.class).isTaskRunning()) {
                    CoreManager.notifyClients(ICavalierClient.class, "onTaskAwardRedDotState", false);
                } else {
                    CoreManager.notifyClients(ICavalierClient.class, "onTaskAwardRedDotState", true);
                    awardRedDotShown = true;
                }
            }
            // If the progress view is not showing, it is flagged to refresh its red dot the next
            // time it shows.
            if(!RechargeTaskProgressView.isShowing) {
                RechargeTaskProgressView.pendingRedDotRefresh = true;
            }
        } else {
            CoreManager.notifyClients(ICavalierClient.class, "onTaskAwardRedDotState", false);
        }
        // The reward count is sent for every size, including zero or negative.
        CoreManager.notifyClients(ICavalierClient.class, "redDotTaskReward", size);
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onExchangeSuccessToast() {
        // Uses the context stored by init.
        Toast.makeText(context, "兑换成功！来发现主播吧！", Toast.LENGTH_LONG).show();
        CoreManager.notifyClients(ICavalierClient.class, "changeTab", 1);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        inChannel = true;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        inChannel = false;
    }

    // Opens the start reward only if the "me" page is still shown after the delay
    private Runnable checkTagRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentTag.equals("TAG_ME_FRAGMENT")) {
                showStartReward();
            }
        }
    };

    private void showStartReward() {
        MLogger.debug(this, "wwd TaskManager getAppStartReward()");
        // Resets the reward count sent to clients and the stored preferences, the opposite of what
        // init and onTaskNickGuid store.
        CoreManager.notifyClients(ICavalierClient.class, "redDotTaskReward", 0);
        CommonPrefs.getInstance().putBoolean(RED_DOT_TAG_KEY, false);
        CommonPrefs.getInstance().putInt(DIAMOND_COUNT_TAG_KEY, 0);
        // The URL carries getTaskUserName as the dateStr query value.
        String tdwStr = EntIdentity.WEEK_TASK_URL + "?dateStr=" + CoreManager.getCore(ICavalierManager.class).getTaskUserName();
        // Casts context, so init must receive a FragmentActivity.
        WeekTaskDialogFragment.popDialogFragment((FragmentActivity) context, tdwStr, true);
    }

    private void showTaskFinished(int taskType, int state, String error, String extra) {
        // Without init there is no controller, and the effect is lost rather than queued.
        if (taskEffectView != null) {
            lastTaskType = taskType;
            if (taskType == TASK_TYPE_PLAY) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", "0001");
                taskEffectView.playStrongAnimation(0, iconSizeDp, 0, 0, effectWidthPx, effectOffsetPx, awardCallback);
                // Concatenates extra before error, so extra "A" and error "B" give "AB" inside the
                // message.
                String msgInfo = String.format("你完成了%s，", (extra + error));
                taskEffectView.showMessage("任务玩法，钜惠来袭", msgInfo, "猛戳领奖");
            } else if (taskType == TASK_TYPE_WEAK_EFFECT) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", "0002");
                taskEffectView.playWeakAnimation(effectWidthPx, effectOffsetPx, awardCallback);
            }
        }
    }

    /**
     * Given to the controller when it is built in init; on effect start it reports and asks
     * clients to switch to tab 2.
     */
    private TaskEffectController.EffectStartListener effectListener = new TaskEffectController.EffectStartListener() {
        @Override
        public void onEffectStart() {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", "0003");
            CoreManager.notifyClients(ICavalierClient.class, "changeTab", 2);
        }
    };

    /**
     * Passed to each animation; when an effect ends it reports, turns the red dot on and sets
     * awardRedDotShown so the next me-page visit clears it.
     */
    private TaskEffectController.EffectEndListener awardCallback = new TaskEffectController.EffectEndListener() {
        @Override
        public void onEffectEnd() {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", "0005");
            CoreManager.notifyClients(ICavalierClient.class, "onTaskAwardRedDotState", true);
            awardRedDotShown = true;
        }
    };

}
