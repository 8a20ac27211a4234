/*
 * Drives a two-row task summary strip: it keeps a list of task rows built from task-progress
 * events, shows the first two after sorting, and every 4.5 seconds slides both rows up and rebinds
 * them to the next pair. Progress events fill the per-type info fields, and the update methods
 * turn each into a TaskItem that is created once and then updated in place. showTasks reveals the
 * rows and starts the flip cycle through scheduleFlip and flipRunnable, while the visibility,
 * pause and playing callbacks gate that cycle through isUserVisible. Login, logout and kick-off
 * events switch between the task rows and a logged-out hint with an award red dot, and clicks open
 * the diamond shop, the task web page or the login screen while reporting a statistic action.
 * onPanelShow tears the object down, after which scheduling and clicks do nothing.
 */
package com.yy.mobile.ui.startask;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.TextProgressBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.cavalier.TaskProgressInfo;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 任务中心打开时候，上部推荐逻辑，控制显示任务的位置
 */
public class RechargeTaskProgressView implements TaskPanelListener {

    /**
     * Declared but not read anywhere in this class.
     */
    private static final int MAX_CHILD_COUNT = 2;
    /**
     * 星任务ID
     */
    private static final int FLAG_STAR_TASK = 256;
    /**
     * 累充任务ID
     */
    private static final int FLAG_RECHARGE_TASK = 512;
    /**
     * 新手任务
     */
    private static final int FLAG_NEW_USER_TASK = 1;

    /**
     * 飞机任务
     */
    private static final int FLAG_COMBO_TASK = 1024;

    /**
     * 月度任务
     */
    private static final int FLAG_MONTHLY_TASK = 2048;

    /**
     * Shared across instances: when set while logged in, the next initView clears it and shows the
     * award red dot once.
     */
    public static boolean pendingRedDotRefresh = false;

    /**
     * Set true by the constructor and back to false by onPanelShow, so it tracks whether a live
     * instance exists between those two calls.
     */
    public static boolean isShowing = false;

    /**
     * The TAG_ values are stored as view tags on the two row layouts by the bind methods, and
     * TaskClickListener compares them to pick the URL suffix and the statistic code.
     */
    private static final String TAG_COMBO_TASK = "toComboTaskCenter";
    private static final String TAG_STAR_TASK = "toStarTaskCenter";
    private static final String TAG_RECHARGE_TASK = "toRechargeTaskCenter";
    private static final String TAG_WEEK_TASK = "toWeekTaskCenter";
    private static final String TAG_NEW_USER_TASK = "toNewUserTaskCenter";
    /**
     * Tag of the monthly task row; it gets the ver=2 suffix on click but sends no per-row
     * statistic.
     */
    private static final String TAG_CONSUME_TASK = "toComsumeTaskCenter";

    private Activity activity;

    private View rootView;

    private Handler handler;

    /**
     * True from the moment scheduleFlip posts flipRunnable until stopFlip runs; it stays true
     * while the runnable keeps reposting itself, which stops scheduleFlip from posting a second
     * copy.
     */
    private boolean isFlipScheduled = false;

    private AnimatorSet iconAnimator;

    private TranslateAnimation slideAnimation;

    /**
     * Rows in display order; sorted only once, by the first showTasks, so rows created later are
     * appended after the sorted ones.
     */
    private ArrayList<TaskItem> taskItems = new ArrayList<>();

    /**
     * Gates scheduleFlip only; the panel callbacks set it from their inverted flags.
     */
    private boolean isUserVisible = true; //当前界面可见

    private boolean isTasksShown = false; //任务条目是否已显示

    /**
     * Set by showTasks and cleared by logout; scheduleFlip will not start the cycle while it is
     * false.
     */
    private boolean isTaskListReady; // 显示出 '两条任务信息将轮播条目'

    /**
     * Incremented at the start of each flip; the top row shows item flipCount % size and the
     * bottom row the item after it.
     */
    private int flipCount;


    /**
     * Marks a running shake loop so onPanelReset only cancels and resets rotation when a shake was
     * started.
     */
    private boolean isIconShaking = false;

    /**
     * Latest progress record for each task type, replaced by onTaskProgress and read by the
     * matching update method.
     */
    private TaskProgressInfo newUserTaskInfo;
    private TaskProgressInfo dailyTaskInfo;
    private TaskProgressInfo rechargeTaskInfo;
    private TaskProgressInfo starTaskInfo;
    private TaskProgressInfo comboTaskInfo;
    private TaskProgressInfo monthlyTaskInfo;

    private View taskIconClicked;       //任务图标-点击区域
    private RecycleImageView rechargeTaskIcon;   //任务图标 左侧图标
    private View taskProgressClicked;   // 任务进度 - 点击区域

    private View starTaskLayout;        //星任务 - 内容区域
    private TextView starTaskTitle;     //星任务 - 标题
    private TextProgressBar starTaskProgress;  //星任务进度条
    private RecycleImageView starRewardIcon;     //星任务icon Or 奖品
    private TextView starRewardText;    //星任务奖品数量
    private RecycleImageView starTaskDoneIcon;   //星任务完成icon

    private View rechargeTaskLayout;    //累充任务
    private TextView rechargeTaskTitle; // 累充任务 标题
    private TextProgressBar rechargeTaskProgress; // 累充任务进度
    private RecycleImageView rechargeRewardIcon;   //  累充任务icon Or 奖品
    private TextView rechargeRewardText;  //累充任务奖品数量
    private RecycleImageView rechargeTaskDoneIcon; // 累充任务完成icon

    private View logoutTextInfo; //未登录状态下的推荐信息

    private View acceptAwardRedDot;   //领取奖励按钮角标

    private View taskShopIcon; //钻石商店 入口

    /**
     * Registers for core events before inflating, then builds the views; inflating with
     * attachToRoot true returns rootContainer itself, so rootView is the container that now holds
     * the layout.
     */
    public RechargeTaskProgressView(Activity rootActivity, RelativeLayout rootContainer) {
        CoreManager.addClient(this);
        activity = rootActivity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_recharge_task_progress, rootContainer, true);
        isUserVisible = true;
        isShowing = true;
        initView(rootView);
    }

    /**
     * The flag is inverted: false means the strip is visible again, so the flip cycle is
     * restarted, while true only marks it as not visible.
     */
    @Override
    public void onPanelVisibilityChanged(boolean visible) {
        //可见性发生变化
        isUserVisible = !visible;
        if (!visible) { // 当visible为 false 则可见，visible 为true 则不可见,开始滚动动画
            scheduleFlip();
        }
    }

    /**
     * Stops the flip cycle and blocks restarts until a visibility or playing callback sets
     * isUserVisible again.
     */
    @Override
    public void onPause() {
        isUserVisible = false;
        stopFlip();
    }

    /**
     * While something is playing the cycle is stopped; when it ends the cycle is rescheduled,
     * subject to the other scheduleFlip conditions.
     */
    @Override
    public void onPanelPlayingChanged(boolean show) {
        isUserVisible = !show;
        if (show) {
            stopFlip();
        } else {
            scheduleFlip();
        }
    }

    /**
     * Full teardown: listeners are removed before cancelling the shake animator so its end
     * callback cannot restart shakeIcon; with handler and activity set to null, scheduleFlip and
     * clicks become no-ops afterwards.
     */
    @Override
    public void onPanelShow() {
        CoreManager.removeClient(this);
        if (iconAnimator != null) {
            iconAnimator.removeAllListeners();
            if(iconAnimator.isStarted()) {
                iconAnimator.cancel();
            }
        }
        isIconShaking = false;
        taskItems.clear();
        stopFlip();
        if (handler != null) {
            handler.removeCallbacks(flipRunnable);
        }
        handler = null;
        activity = null;
        isShowing = false;
    }

    /**
     * Asks the cavalier manager to refresh week-task and task-progress data for the current user
     * id.
     */
    @Override
    public void onPanelHide() {
        CoreManager.getCore(ICavalierManager.class).requestWeekTask(CoreManager.getAuthCore().getUserId());
        CoreManager.getCore(ICavalierManager.class).requestTaskProgress(CoreManager.getAuthCore().getUserId());
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        logout();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] reason, int length) {
       logout();
    }

    /**
     * Returns to the logged-out hint: hides both rows and the red dot, stops shaking and flipping,
     * and resets the shown flags so the next progress event runs the first-show path in showTasks
     * again.
     */
    private void logout() {
        isTaskListReady = false;
        logoutTextInfo.setVisibility(View.VISIBLE);
        ((TextView)logoutTextInfo).setText("做任务赢碎钻，换丰厚奖品！");
        // GONE rather than INVISIBLE, so the INVISIBLE check in initView does not match after a
        // logout.
        acceptAwardRedDot.setVisibility(View.GONE);
        starTaskLayout.setVisibility(View.INVISIBLE);
        rechargeTaskLayout.setVisibility(View.INVISIBLE);
        taskItems.clear();
        onPanelReset();
        // Stops the cycle before resetting flipCount so a pending flip cannot run with the old
        // list.
        stopFlip();
        flipCount = 0;
        isTasksShown = false;
        // Only these three infos are cleared; newUserTaskInfo, comboTaskInfo and monthlyTaskInfo
        // keep their values.
        starTaskInfo = null;
        rechargeTaskInfo = null;
        dailyTaskInfo = null;
    }

    private void initView(View view) {
        taskIconClicked = view.findViewById(R.id.task_icon_clicked);
        rechargeTaskIcon = view.findViewById(R.id.rechargeTask_icon);
        taskProgressClicked = view.findViewById(R.id.task_progress_clicked);
        starTaskLayout = view.findViewById(R.id.star_task_layout);
        starTaskTitle = view.findViewById(R.id.star_task_title_tv);
        starTaskProgress = view.findViewById(R.id.star_task_progress);
        starRewardIcon = view.findViewById(R.id.star_reward_icon);
        starRewardText = view.findViewById(R.id.star_reward_tv);
        starTaskDoneIcon = view.findViewById(R.id.star_task_done_icon);
        rechargeTaskLayout = view.findViewById(R.id.recharge_task_layout);
        rechargeTaskTitle = view.findViewById(R.id.recharge_task_title_tv);
        rechargeTaskProgress = view.findViewById(R.id.recharge_task_progress);
        rechargeRewardIcon = view.findViewById(R.id.recharge_reward_icon);
        rechargeRewardText = view.findViewById(R.id.recharge_reward_tv);
        rechargeTaskDoneIcon = view.findViewById(R.id.recharge_task_done_icon);
        logoutTextInfo = view.findViewById(R.id.logout_txt_info);
        acceptAwardRedDot = view.findViewById(R.id.tv_accept_award_red_dot);
        taskShopIcon = view.findViewById(R.id.task_shop_icon);

        TaskClickListener clickListener = new TaskClickListener();
        // Click handlers are attached only when all five views exist; if any is missing, none of
        // them respond to clicks.
        if (taskIconClicked != null
                && taskProgressClicked != null
                && starTaskLayout != null
                && rechargeTaskLayout != null
                && taskShopIcon != null) {
            taskIconClicked.setOnClickListener(clickListener);
            taskProgressClicked.setOnClickListener(clickListener);
            starTaskLayout.setOnClickListener(clickListener);
            rechargeTaskLayout.setOnClickListener(clickListener);
            taskShopIcon.setOnClickListener(clickListener);
        }
        handler = new Handler();
        // Moves a view from its own position up by its full height on the Y axis; both rows share
        // this instance, so they slide together in 500 ms.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1);
        slideAnimation.setDuration(500);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            // clearAnimation snaps each row back to its original place, and the rows are rebound
            // right away so the next pair appears where the old one was. Example with 3 items and
            // flipCount 2: top shows item 2, bottom shows item (2+1)%3 = 0.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (starTaskLayout != null && rechargeTaskLayout != null) {
                    starTaskLayout.clearAnimation();
                    rechargeTaskLayout.clearAnimation();
                }
                if (taskItems.size() > 1) {
                    bindStarItem(taskItems.get(flipCount % taskItems.size()));
                    bindRechargeItem(taskItems.get((flipCount + 1) % taskItems.size()));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // A red-dot flag persisted while logged out brings the dot back on this screen; it is
        // cleared on login or on a logged-out click.
        if (!CoreManager.getAuthCore().isLogined() && CommonPrefs.getInstance().getBoolean("MeFragent_TaskIcon_RedDot_Tag_TaskManager", false)) {
            showRedDot();
        }
        if (!CoreManager.getAuthCore().isLogined()) { // 未登录
            // A stored diamond count is shown once and reset to 0, so the count message appears
            // only on the first view after it was saved.
            if (CommonPrefs.getInstance().getInt("MeFragment_TaskProgress_DiamondCount_Tag", 0) != 0) {
                int count = CommonPrefs.getInstance().getInt("MeFragment_TaskProgress_DiamondCount_Tag", 0);
                CommonPrefs.getInstance().putInt("MeFragment_TaskProgress_DiamondCount_Tag", 0);
                String msg = String.format("您有%d碎钻领取，登录领取", count);
                ((TextView)logoutTextInfo).setText(msg);
            } else {
                ((TextView)logoutTextInfo).setText("做任务赢碎钻，换丰厚奖品！");
            }
        }
        if (CoreManager.getAuthCore().isLogined() && pendingRedDotRefresh) {
            pendingRedDotRefresh = false;
            showRedDot();
        }
        // Only an INVISIBLE red dot matches, not GONE; when it matches for a logged-in user the
        // task dialog is requested.
        if (acceptAwardRedDot.getVisibility() == View.INVISIBLE && CoreManager.getAuthCore().isLogined()) {
            CoreManager.getCore(ICavalierManager.class).showTaskDialog();
        }

    }

    /**
     * Creates the monthly row on first data, then refreshes it in place from monthlyTaskInfo.
     */
    private void updateMonthlyTask() {
        if (monthlyTaskInfo != null) {
            TaskItem item = findItemById(FLAG_MONTHLY_TASK);
            if (item == null) {
                item = new TaskItem();
                item.id = FLAG_MONTHLY_TASK;
                item.taskLevel = 2;
                item.clickTag = TAG_CONSUME_TASK;
                item.finishIconRes = R.drawable.me_task_done_icon;
                taskItems.add(item);
            }
            item.title = String.format("月度壕友成就(%d/%d)", monthlyTaskInfo.completeCount, monthlyTaskInfo.taskCount);
            item.finish = monthlyTaskInfo.taskCount == monthlyTaskInfo.completeCount ? 1 : 0;
            // Share of the current level reached, truncated to int: value 30 with upgradeValue 70
            // gives 30 / 100 * 100 = 30. When both are 0 the division gives NaN, and the int cast
            // turns NaN into 0.
            item.progressPercent = (int) ((float) monthlyTaskInfo.value / ((float) (monthlyTaskInfo.upgradeValue + monthlyTaskInfo.value)) * 100);
            item.rewardText = "";
            // Picks the medal for the level being worked on: with taskCount 5, completeCount 2
            // gives index 3, while 5 of 5 gives index 5. The icon array must hold more than
            // taskCount entries for the full index to be valid.
            int completeCount = monthlyTaskInfo.completeCount;
            if (completeCount == 0 || monthlyTaskInfo.taskCount != monthlyTaskInfo.completeCount) {
                completeCount += 1;
            } else {
                completeCount = monthlyTaskInfo.taskCount;
            }
            item.medalIconRes = TaskEffectRes.CONSUME_TASK_ICONS[completeCount];
        }
    }

    /**
     * Same flow as the monthly task with a fixed title and the flight icon array; taskLevel 3
     * places it after the monthly task among rows with equal finish state.
     */
    private void updateComboTask() {
        if (comboTaskInfo != null) {
            TaskItem item = findItemById(FLAG_COMBO_TASK);
            if (item == null) {
                item = new TaskItem();
                item.id = FLAG_COMBO_TASK;
                item.taskLevel = 3;
                item.title = "刷飞机才是土豪";
                item.clickTag = TAG_COMBO_TASK;
                item.finishIconRes = R.drawable.me_task_done_icon;
                taskItems.add(item);
            }
            item.finish = comboTaskInfo.taskCount == comboTaskInfo.completeCount ? 1 : 0;
            // Same truncated ratio as the monthly task; for example, value 1 and upgradeValue 3
            // give 25.
            item.progressPercent = (int) ((float) comboTaskInfo.value / ((float) (comboTaskInfo.upgradeValue + comboTaskInfo.value)) * 100);
            item.rewardText = "";
            int completeCount = comboTaskInfo.completeCount;
            if (completeCount == 0 || comboTaskInfo.taskCount != comboTaskInfo.completeCount) {
                completeCount += 1;
            } else {
                completeCount = comboTaskInfo.taskCount;
            }
            item.medalIconRes = TaskEffectRes.FLIGHT_ICONS_ME[completeCount];
        }
    }

    /**
     * Star task row with taskLevel 4; its reward text always comes from the last awardCount entry,
     * so awardCount must not be empty when that branch runs.
     */
    private void updateStarTask() {
        if (starTaskInfo != null) {
            TaskItem item = findItemById(FLAG_STAR_TASK);
            if (item == null) {
                item = new TaskItem();
                item.id = FLAG_STAR_TASK;
                item.taskLevel = 4;
                item.title = "打赏任务";
                item.clickTag = TAG_STAR_TASK;
                item.finishIconRes = R.drawable.me_task_done_icon;
                taskItems.add(item);
            }
            item.finish = starTaskInfo.taskCount == starTaskInfo.completeCount ? 1 : 0;
            item.progressPercent = (int) ((float) starTaskInfo.value / ((float) (starTaskInfo.upgradeValue + starTaskInfo.value)) * 100);
            // From 8 completed steps, a record with ispromote 3 still shows the reward and count,
            // while any other value shows the noble icon with no text.
            if (starTaskInfo.completeCount >= 8) {
                if (starTaskInfo.ispromote == 3) {
                    item.medalIconRes = R.drawable.me_week_task_reward_icon;
                    item.rewardText = "x"+String.valueOf(starTaskInfo.awardCount[starTaskInfo.awardCount.length - 1]);
                } else {
                    item.rewardText = "";
                    item.medalIconRes = R.drawable.icon_noble_lord_25;
                }
            } else {
                item.medalIconRes = R.drawable.me_week_task_reward_icon;
                item.rewardText = "x"+String.valueOf(starTaskInfo.awardCount[starTaskInfo.awardCount.length - 1]);
            }
        }
    }

    /**
     * Recharge task row with taskLevel 5, the last in sort order among rows with equal finish
     * state.
     */
    private void updateRechargeTask() {
        if (rechargeTaskInfo != null) {
            TaskItem item = findItemById(FLAG_RECHARGE_TASK);
            if (item == null) {
                item = new TaskItem();
                item.id = FLAG_RECHARGE_TASK;
                item.taskLevel = 5;
                item.title = "累充任务";
                item.clickTag = TAG_RECHARGE_TASK;
                item.finishIconRes = R.drawable.me_task_done_icon;
                taskItems.add(item);
            }
            item.finish = rechargeTaskInfo.taskCount == rechargeTaskInfo.completeCount ? 1 : 0;
            item.progressPercent = (int) ((float) rechargeTaskInfo.value / ((float) (rechargeTaskInfo.upgradeValue + rechargeTaskInfo.value)) * 100);
            // Below 3 completed steps, and above it when ispromote is 3, the last award count is
            // shown; otherwise the viscount icon is shown with no text.
            if (rechargeTaskInfo.completeCount < 3) { //3 means Viscount('子爵').
                item.medalIconRes = R.drawable.me_week_task_reward_icon; //子爵之前
                item.rewardText = "x"+String.valueOf(rechargeTaskInfo.awardCount[rechargeTaskInfo.awardCount.length - 1]);
            } else {
                if (rechargeTaskInfo.ispromote == 3) { //领取爵位
                    item.medalIconRes = R.drawable.me_week_task_reward_icon;
                    item.rewardText = "x"+String.valueOf(rechargeTaskInfo.awardCount[rechargeTaskInfo.awardCount.length - 1]);
                } else { //完成
                    item.rewardText = "";
                    item.medalIconRes = R.drawable.icon_noble_viscount_25;
                }
            }
        }
    }

    /**
     * Daily row, keyed by the literal id 2 that matches taskType 2 in onTaskProgress; its icons
     * and tag are fixed when it is first created.
     */
    private void updateDailyTask() {
        if (dailyTaskInfo != null) {
            TaskItem item = findItemById(2);
            if (item == null) {
                item = new TaskItem();
                item.id = 2;
                item.taskLevel = 1;
                item.title = "日常任务";
                item.finishIconRes = R.drawable.me_week_task_done;
                item.medalIconRes = R.drawable.me_week_task_reward_icon;
                item.clickTag = TAG_WEEK_TASK;
                taskItems.add(item);
            }
            item.finish = dailyTaskInfo.taskCount == dailyTaskInfo.completeCount ? 1 : 0;
            // Progress is the share of finished subtasks, for example 3 of 4 gives 75; the
            // completeCount > 0 guard returns 0 without dividing.
            item.progressPercent = (int) (dailyTaskInfo.completeCount > 0 ? ((float) dailyTaskInfo.completeCount / ((float) dailyTaskInfo.taskCount) * 100f) : 0f);
            item.rewardText = "x"+String.valueOf(dailyTaskInfo.awardCount[dailyTaskInfo.awardCount.length - 1]);
        }
    }

    /**
     * New-user row with taskLevel 0, so it sorts first among rows with equal finish state; its
     * progress uses the same subtask share as the daily row.
     */
    private void updateNewUserTask() {
        if (newUserTaskInfo != null) {
            TaskItem item = findItemById(FLAG_NEW_USER_TASK);
            if (item == null) {
                item = new TaskItem();
                item.id = FLAG_NEW_USER_TASK;
                item.taskLevel = 0;
                item.title = "新手任务";
                item.finishIconRes = R.drawable.me_week_task_done;
                item.medalIconRes = R.drawable.me_week_task_reward_icon;
                item.clickTag = TAG_NEW_USER_TASK;
                taskItems.add(item);
            }
            item.finish = newUserTaskInfo.taskCount == newUserTaskInfo.completeCount ? 1 : 0;
            item.progressPercent = (int) (newUserTaskInfo.completeCount > 0 ? ((float)newUserTaskInfo.completeCount / (float)newUserTaskInfo.taskCount * 100f) : 0f);
            item.rewardText = "x"+String.valueOf(newUserTaskInfo.awardCount[newUserTaskInfo.awardCount.length - 1]);
        }
    }

    /**
     * The first call after creation or logout swaps the hint for the two rows, sorts the list and
     * binds the first pair; later calls only reschedule, and updated items reach the screen on the
     * next flip's rebind.
     */
    private void showTasks() {
        if (!isTasksShown) {
            isTaskListReady = true;
            logoutTextInfo.setVisibility(View.INVISIBLE);
            starTaskLayout.setVisibility(View.VISIBLE);
            rechargeTaskLayout.setVisibility(View.VISIBLE);
            isTasksShown = true;
            sortItems();
            // With a single item nothing is bound, and scheduleFlip also refuses to start, so the
            // rows keep their layout defaults.
            if (taskItems.size() > 1) { // 已有首屏信息
                bindStarItem(taskItems.get(0));
                bindRechargeItem(taskItems.get(1));
            }
        }
        scheduleFlip(); //自动滚动
    }

    /**
     * Fills the top row from any TaskItem, despite the star naming; the tag it sets is what the
     * click listener reads for this row.
     */
    private void bindStarItem(TaskItem item) {
        if (starTaskTitle != null && starTaskProgress != null && starRewardIcon != null
                && starTaskLayout != null && starRewardText != null && starTaskDoneIcon != null) {
            starTaskTitle.setText(item.title);
            starTaskProgress.setProgress(item.progressPercent);
            starRewardIcon.setBackgroundResource(item.medalIconRes);
            starTaskLayout.setTag(item.clickTag);
            if (!StringUtils.isNullOrEmpty(item.rewardText)) {
                starRewardText.setVisibility(View.VISIBLE);
                starRewardText.setText(item.rewardText);
            } else {
                starRewardText.setVisibility(View.INVISIBLE);
            }
            // Runs after the reward-text branch so a finished row always hides the text and shows
            // the done icon over a dimmed reward icon at 0.3 alpha.
            if (item.finish == 1) {
                starRewardIcon.setAlpha(0.3f);
                starTaskDoneIcon.setVisibility(View.VISIBLE);
                starTaskDoneIcon.setBackgroundResource(item.finishIconRes);
                starRewardText.setVisibility(View.INVISIBLE);
            } else {
                starRewardIcon.setAlpha(1f);
                starTaskDoneIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Bottom-row twin of bindStarItem; the same override order applies to finished items.
     */
    private void bindRechargeItem(TaskItem item) {
        if (rechargeTaskTitle != null && rechargeTaskProgress != null && rechargeRewardIcon != null
                && rechargeTaskLayout != null && rechargeRewardText != null && rechargeTaskDoneIcon != null) {
            rechargeTaskTitle.setText(item.title);
            rechargeTaskProgress.setProgress(item.progressPercent);
            rechargeRewardIcon.setBackgroundResource(item.medalIconRes);
            rechargeTaskLayout.setTag(item.clickTag);
            if (!StringUtils.isNullOrEmpty(item.rewardText)) {
                rechargeRewardText.setVisibility(View.VISIBLE);
                rechargeRewardText.setText(item.rewardText);
            } else {
                rechargeRewardText.setVisibility(View.INVISIBLE);
            }
            if (item.finish == 1) {
                rechargeRewardIcon.setAlpha(0.3f);
                rechargeTaskDoneIcon.setVisibility(View.VISIBLE);
                rechargeTaskDoneIcon.setBackgroundResource(item.finishIconRes);
                rechargeRewardText.setVisibility(View.INVISIBLE);
            } else {
                rechargeRewardIcon.setAlpha(1f);
                rechargeTaskDoneIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Restarts an endless shake: each run waits 3000 ms, rotates through 0, -10, 0, -5, 0 over 800
     * ms, and on end calls itself again, so it repeats about every 3.8 s until listeners are
     * removed.
     */
    public void shakeIcon() {
        if (rechargeTaskIcon == null) {
            return;
        }
        isIconShaking = true;
        // Listeners come off before cancel because cancelling an AnimatorSet fires onAnimationEnd,
        // which would otherwise call shakeIcon again.
        if (iconAnimator != null) {
            iconAnimator.removeAllListeners();
            if (iconAnimator.isStarted()) {
                iconAnimator.cancel();
            }
        }
        iconAnimator = new AnimatorSet();
        rechargeTaskIcon.setRotation(0);
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(rechargeTaskIcon, "rotation", 0, -10, 0, -5, 0);
        rotateAnim.setDuration(800);
        iconAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                shakeIcon();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        iconAnimator.setStartDelay(3000);
        iconAnimator.play(rotateAnim);
        iconAnimator.start();
    }

    /**
     * Stops a running shake loop the same way as teardown and puts the icon back at rotation 0.
     */
    @Override
    public void onPanelReset() {
        if (isIconShaking) {
            isIconShaking = false;
            if (iconAnimator != null) {
                iconAnimator.removeAllListeners();
                if(iconAnimator.isStarted()) {
                    iconAnimator.cancel();
                }
            }
            if (rechargeTaskIcon != null) {
                rechargeTaskIcon.setRotation(0);
            }
        }
    }

    /**
     * Each call reports a statistic action, even when the dot is already visible.
     */
    private void showRedDot() {
        if (acceptAwardRedDot != null) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", "0007");
            acceptAwardRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void hideRedDot() {
        if (acceptAwardRedDot != null) {
            acceptAwardRedDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts the first flip after 4500 ms only when a handler exists, there are at least two items,
     * nothing is already scheduled, the strip counts as visible and the rows are shown.
     */
    private void scheduleFlip() {
        if (handler != null && taskItems.size() > 1 && !isFlipScheduled && isUserVisible && isTaskListReady) {
            isFlipScheduled = true;
            handler.removeCallbacks(flipRunnable);
            handler.postDelayed(flipRunnable, 4500);
        }
    }

    /**
     * Clears the scheduled flag so scheduleFlip can start again, and stops any slide in progress,
     * which skips its end-of-animation rebind in effect of the snap back.
     */
    private void stopFlip() {
        isFlipScheduled = false;
        starTaskLayout.clearAnimation();
        rechargeTaskLayout.clearAnimation();
        if (handler != null) {
            handler.removeCallbacks(flipRunnable);
        }
    }

    /**
     * One flip: flipCount is raised before the slide starts so the end callback binds the next
     * pair, then the next flip is posted 4500 ms later; the old post is removed first so only one
     * copy stays queued.
     */
    Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            flipCount ++;
            handler.removeCallbacks(flipRunnable);
            starTaskLayout.startAnimation(slideAnimation);
            rechargeTaskLayout.startAnimation(slideAnimation);
            handler.postDelayed(flipRunnable, 4500);
        }
    };

    /**
     * Shared by the five clickable views; every action needs the navigation API and a non-null
     * activity, so nothing happens after teardown.
     */
    class TaskClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            NavigationUtilApi navigationApi = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
            if (navigationApi != null && activity != null) {
                if (view == taskShopIcon) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", "0014");
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(activity, EntIdentity.DIAMOND_SHOP_URL, "钻石商店");
                } else {
                    boolean isIconClick = false;
                    // The report reads the red dot before the logged-in branch hides it, sending
                    // 0008 when the dot was visible and 0013 otherwise.
                    if (view == taskIconClicked) {
                        isIconClick = true;
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", acceptAwardRedDot.getVisibility() == View.VISIBLE ? "0008" : "0013");
                    }
                    if (CoreManager.getAuthCore().isLogined()) {
                        hideRedDot();
                        // Builds the task-list URL from the current top mic id, channel ids and
                        // user id, then appends dateStr from the cavalier manager.
                        String scoreCardUrl = EntIdentity.buildWebUrl(EntIdentity.WebEntry.task_list_web, CoreManager.getChannelController().getCurrentTopMicId(),
                                CoreManager.getChannelController().getCurrentChannelInfo().topSid,
                                CoreManager.getChannelController().getCurrentChannelInfo().subSid,
                                CoreManager.getAuthCore().getUserId());
                        scoreCardUrl += "&dateStr=" + CoreManager.getCore(ICavalierManager.class).getTaskUserName();
                        if (starTaskLayout != null && rechargeTaskLayout != null && !isIconClick) {
                            // Any clicked view other than the top row, including the progress
                            // area, reads the bottom row's tag here.
                            Object object = view == starTaskLayout ? starTaskLayout.getTag() : rechargeTaskLayout.getTag();
                            if (TAG_STAR_TASK.equals(object) || TAG_RECHARGE_TASK.equals(object) || TAG_COMBO_TASK.equals(object) || TAG_CONSUME_TASK.equals(object)) {
                                scoreCardUrl += "&ver=2";
                            }
                        }
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(activity, scoreCardUrl, "任务");
                    }
                    else {
                        // Logged-out clicks consume the persisted red-dot flag before opening
                        // login.
                        if (CommonPrefs.getInstance().getBoolean("MeFragent_TaskIcon_RedDot_Tag_TaskManager", false)) {
                            CommonPrefs.getInstance().putBoolean("MeFragent_TaskIcon_RedDot_Tag_TaskManager", false);
                            hideRedDot();
                        }
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLogin(activity, true, false);
                    }
                    // Row clicks send a per-tag statistic code; the combo and monthly tags have no
                    // code and send nothing here.
                    if (view == starTaskLayout || view == rechargeTaskLayout) {
                        Object object = view == starTaskLayout ? starTaskLayout.getTag() : rechargeTaskLayout.getTag();
                        if (TAG_STAR_TASK.equals(object)) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", "0011");
                        } else if (TAG_RECHARGE_TASK.equals(object)) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", "0012");
                        } else if (TAG_WEEK_TASK.equals(object)) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", "0009");
                        } else if (TAG_NEW_USER_TASK.equals(object)) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50208", "0010");
                        }
                    }
                }

            }
        }
    }

    /**
     * Linear search by id that skips null entries; returns null when no row has this id, which the
     * update methods use to create the row.
     */
    private TaskItem findItemById(int id) {
        TaskItem item = null;
        for (TaskItem candidate : taskItems) {
            if (candidate != null && candidate.id == id) {
                item = candidate;
                break;
            }
        }
        return item;
    }

    /**
     * Unfinished rows (finish 0) come before finished ones (finish 1), and ties are ordered by
     * lower taskLevel. Example: finished new-user (1, level 0) against unfinished daily (0, level
     * 1) gives 1 - 0 > 0, so daily goes first.
     */
    private void sortItems() {
        if (taskItems.size() > 1) {
            Collections.sort(taskItems, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareItems((TaskItem)o1, (TaskItem) o2);
                }
                public int compareItems(TaskItem o1, TaskItem o2) {
                    return o1.finish == o2.finish ? (o1.taskLevel < o2.taskLevel ? -1 : 1) : (o1.finish - o2.finish);
                }
            });}
    }


    /**
     * One displayable row; id matches a task type, and finish, taskLevel and the icons drive both
     * sorting and binding.
     */
    class TaskItem {

        public int id;
        public String title; //标题
        public int progressPercent; //进度 百分比
        public int medalIconRes; // 左边图片
        public int finish; //是否完成 1:完成 0：未完成
        public int finishIconRes; //若完成 则显示的图标
        public int taskLevel; // 排序优先级，越小越靠前
        public String rewardText;
        public String clickTag;

        @Override
        public String toString() {
            return "TranslateData{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", progerss=" + progressPercent +
                ", medalIcon=" + medalIconRes +
                ", finish=" + finish +
                ", finishIcon=" + finishIconRes +
                ", taskLevel=" + taskLevel +
                ", rewardtv='" + rewardText + '\'' +
                ", clickTag='" + clickTag + '\'' +
                '}';
        }
    }


    /**
     * Routes each record by taskType to its info field and update method; later records of the
     * same type overwrite earlier ones, unknown types are ignored, and a null or empty list
     * changes nothing, including not calling showTasks.
     */
    @CoreEvent(clientClass = ICavalierClient.class)
    public void onTaskProgress(int resultCode, List<TaskProgressInfo> taskList) {
        if (taskList != null && taskList.size() > 0) {
            MLogger.debug(this, "wwd taskList progress has data!");
            for (TaskProgressInfo info : taskList) {
                if (info.taskType == 2) {
                    dailyTaskInfo = info;
                    updateDailyTask();
                } else if (info.taskType == 512) {
                    rechargeTaskInfo = info;
                    updateRechargeTask();
                } else if (info.taskType == 256) {
                    starTaskInfo = info;
                    updateStarTask();
                } else if (info.taskType == 1) {
                    newUserTaskInfo = info;
                    updateNewUserTask();
                } else if (info.taskType == 1024) {
                    comboTaskInfo = info;
                    updateComboTask();
                } else if (info.taskType == 2048) {
                    monthlyTaskInfo = info;
                    updateMonthlyTask();
                }
            }

            showTasks();
        }
    }

    /**
     * Shows the award red dot when the reported count is positive and hides it for zero or
     * negative counts.
     */
    @CoreEvent(clientClass = ICavalierClient.class)
    public void redDotTaskReward(final int awardCount) {
        MLogger.debug(this, "wwd redDotTaskReward awardCount = " + awardCount);
        if (awardCount > 0) {
            showRedDot();
        } else {
            hideRedDot();
        }
    }
    /**
     * After login the persisted logged-out red-dot flag is cleared and the dot hidden, so it will
     * not come back from preferences in initView.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        if (CommonPrefs.getInstance().getBoolean("MeFragent_TaskIcon_RedDot_Tag_TaskManager", false)) {
            CommonPrefs.getInstance().putBoolean("MeFragent_TaskIcon_RedDot_Tag_TaskManager", false);
            hideRedDot();
        }
    }
}
