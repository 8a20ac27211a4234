/*
 * Plays floating like animations over a replay from two sources: ballot counts reported by the
 * replay, and a random ticker. When updateReplayCurrentBallotInfo sees the ballot count rise,
 * BallotHolder spreads the increase over time slots. ShowBallotTask then plays those slots on the
 * component's handler and reports the running count to MobileLiveCore. Separately, likeTicker runs
 * on ScheduledTaskExecutor from onResume until onPause and shows single bursts. Their chance is
 * set by view count, message count and the tape's dirty flag, and bursts happen only while
 * isReplayPlaying is 1. Play, pause and clean events stop, resume or drop the ballot task.
 */
package com.yy.mobile.ui.mobilelive;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.widget.FavorLayout;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveReplayClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.TapeDataInfo;

import java.util.LinkedList;
import java.util.Random;

public class MobileLiveReplayLikeFragment extends Component {

    private View rootView;

    private long lastBallotTime;
    private long lastBallotNum;

    /**
     * Kept as an int rather than a boolean so likeTicker can multiply its random 0 or 1 by it: 1
     * while the replay plays, 0 when paused.
     */
    volatile private int isReplayPlaying = 0;

    private double baseLikeRatio;
    /**
     * Probability compared against Math.random() on each tick; values of 1 or more make every tick
     * a burst.
     */
    volatile private double likeShowControlRatio = 0;
    /**
     * True when the tape reports isDirty 0; while true, each tick forces the ratio to 0.3.
     */
    volatile private boolean isDirty = false;

    private ShowBallotTask ballotTask;


    private FavorLayout favorLayout;

    public static MobileLiveReplayLikeFragment newInstance() {
        MobileLiveReplayLikeFragment fragment = new MobileLiveReplayLikeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MobileLiveReplayLikeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mobile_live_like, container, false);
        favorLayout = (FavorLayout) rootView.findViewById(R.id.layout_root);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        favorLayout.onPause();
        // Removing the ticker here keeps it from reposting itself while the component is paused.
        ScheduledTaskExecutor.getInstance().removeCallbacks(likeTicker);
    }

    @Override
    public void onResume() {
        super.onResume();
        favorLayout.onResume();
        // First tick after one second; each tick then schedules the next one itself.
        ScheduledTaskExecutor.getInstance().postDelayed(likeTicker, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        favorLayout.onStop();

    }

    public void show() {
        favorLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        favorLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Counts of zero or less are skipped, which includes empty BallotHolder slots; passes false to
     * addLikes, where showLikeBurst passes true.
     */
    private void showAnimation(long times, boolean hasSend) {
        if (times > 0) {
            favorLayout.addLikes(times, false);
        }
    }


    /**
     * Used for the local user's own like and for ticker bursts.
     */
    private void showLikeBurst(long times, boolean hasSend) {
        if (times > 0) {
            favorLayout.addLikes(times, true);
        }
    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onAddLocalLike() {
        MLogger.debug(this, "qingbo -- onAddLocalLike");
        showLikeBurst(1, true);
    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void updateReplayCurrentBallotInfo(final long currentPlayTime, final long currentPlayBallotNum, final int dataPackageDuration) {
        MLogger.debug(this, "[kaede][mobilelivereplay][like]updateReplayCurrentBallotInfo lastGetBallotTime=" + lastBallotTime + ",lastPlayBallotNum=" + lastBallotNum + "; currentPlayTime=" + currentPlayTime + ",currentPlayBallotNum=" + currentPlayBallotNum);
        MLogger.debug(this, "[kaede][mobilelivereplay][like]updateReplayCurrentBallotInfo currentPlayTime=" + currentPlayTime + ",currentPlayBallotNum=" + currentPlayBallotNum + ", dataPackageDuration=" + dataPackageDuration);
        // Normal playback moves time and count forward, so the new ballots are animated. Example:
        // last (10s, 40), now (15s, 55) gives 15 ballots spread over the package duration. Any
        // step back in either value, such as now (5s, 20), takes the else branch instead.
        if (lastBallotTime <= currentPlayTime && lastBallotNum <= currentPlayBallotNum) {
            //更新数据
            if (lastBallotNum < currentPlayBallotNum) {
                long ballotNum = currentPlayBallotNum - lastBallotNum;
                if (ballotNum > 0) {
                    MLogger.debug(this, "[kaede][mobilelivereplay][like]updateReplayCurrentBallotInfo showAnimation ballotNum=" + ballotNum);
                    showBallots(ballotNum, dataPackageDuration, currentPlayBallotNum);
                }
            }
            // The baseline advances even when the count is unchanged, so the next difference is
            // measured from here.
            lastBallotTime = currentPlayTime;
            lastBallotNum = currentPlayBallotNum;
        } else {
            //清除中间的逻辑
            lastBallotTime = currentPlayTime;
            lastBallotNum = currentPlayBallotNum;
            // After a jump no animation plays the count out, so the new total is reported directly
            // and the pending batch is dropped.
            CoreManager.getCore(MobileLiveCore.class).notifyBallotCount(currentPlayBallotNum);
            if (ballotTask != null) {
                ballotTask.stop();
                ballotTask = null;
            }
        }
    }


    /**
     * @param ballotNum           票数
     * @param dataPackageDuration 数据包的持续时间
     */
    private void showBallots(final long ballotNum, final int dataPackageDuration, final long totalBallots) {
        // Converts the package duration from seconds to the milliseconds BallotHolder expects.
        startBallotTask(ballotNum, dataPackageDuration * 1000, totalBallots);
    }

    /**
     * 按当前的数据启动task用以分批显示点赞的动画
     *
     * @param current_ballotNum  当前票数
     * @param current_internal   当前窗口时间
     * @param current_curentMini 当前播放票数
     */
    private void startBallotTask(final long current_ballotNum, long current_internal, long current_curentMini) {
        MLogger.debug(this, "[kaede][mobilelivereplay][like]showBallot current_internal=" + current_internal);
        // Only one batch runs at a time; slots the old batch had not yet shown are discarded.
        if (ballotTask != null) {
            ballotTask.stop();
        }

        BallotHolder ballotHolder = new BallotHolder(current_ballotNum, current_internal, current_curentMini);
        ballotTask = new ShowBallotTask(ballotHolder, getHandler());
        ballotTask.start();
    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onGetShowControlBar(boolean isShowControl) {
        MLogger.debug(this, "[kaede][mobilelivereplay][like]onGetShowControlBar isShowControl=" + isShowControl);
        if (isShowControl) {
            show();
        } else {
            hide();
        }

    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onReplayPlayOrPause(boolean isPlay) {
        MLogger.debug(this, "[kaede][mobilelivereplay][like]onReplayPlayOrPause isPlaying=" + isPlay);
        if (ballotTask != null) {
            // Resumes only when the batch still has slots left, with a one-second delay before the
            // next slot.
            if (isPlay && !ballotTask.isRunning() && !ballotTask.ballots.isFinished()) {
                ballotTask.resume();
            }
            if (!isPlay && ballotTask.isRunning()) {
                ballotTask.stop();
            }
        }
    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onUpateBallotNum(long newBallotNum) {
        MLogger.debug(this, "[kaede][mobilelivereplay][like]onUpateBallotNum ballotNum=" + newBallotNum);
    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onCleanAllReplayInfo() {
        MLogger.debug(this, "[kaede][mobilelivereplay][like]onCleanAllReplayInfo");
        if (ballotTask != null) {
            ballotTask.stop();
            ballotTask = null;
        }

    }


    /**
     * Each run takes the next slot, animates it, reports the played count, and reschedules itself
     * after a random delay until every slot is used.
     */
    class ShowBallotTask implements Runnable {

        BallotHolder ballots;
        Handler handler;
        Random random;

        Boolean running;

        public ShowBallotTask(BallotHolder ballots, Handler handler) {
            this.ballots = ballots;
            this.handler = handler;
            random = new Random();
        }

        public void start() {
            // The first slot runs as soon as the handler gets to it, with no delay.
            handler.post(this);
            running = true;
        }

        public void resume() {
            handler.postDelayed(this, 1000);
            running = true;
        }

        public void stop() {
            handler.removeCallbacks(this);
            running = false;
        }

        public Boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            MLogger.debug(this, "[kaede][mobilelivereplay][like]TaskShowBallot run");
            showAnimation(ballots.takeBallot(), true);
            CoreManager.getCore(MobileLiveCore.class).notifyBallotCount(ballots.getPlayedCount());
            // When the last slot has been taken, the task stops scheduling itself.
            if (!ballots.isFinished()) {
                long internal = nextInterval();
                handler.postDelayed(this, internal);
            }
        }


        public long nextInterval() {

            // Rate falls in [0.2, 1.5). With the fixed 3000 ms interval the delay is 600 to 4500
            // ms, averaging about 2550 ms.
            float rate = random.nextFloat() * 1.3f + 0.2f;
            MLogger.debug(this, "[kaede][mobilelivereplay][like]TaskShowBallot getInternal rate =" + rate);
            long internal = (long) (rate * ballots.getInterval());
            return internal;
        }
    }

    /**
     * Delay in ms until the next ticker run: 50 to 850 for the wide case, 50 to 550 otherwise.
     */
    long getRandomTime(boolean isWideScreen) {
        if (isWideScreen) {
            return (long) (50 + Math.random() * 800);
        } else {
            return (long) (50 + Math.random() * 500);
        }
    }

    /**
     * Splits a ballot increase into 3-second slots with random amounts. It tracks how many remain
     * so the played total can be reported.
     */
    class BallotHolder {
        int index;
        long interval;
        long remainingBallots;
        long totalBallots;
        LinkedList<Long> ballots;

        public BallotHolder(long total, long internal, long totalBallots) {
            remainingBallots = total;
            this.totalBallots = totalBallots;
            index = 0;
            // One slot per full 3 seconds plus one. For example, 10000 ms gives 10000/3000 + 1 = 4
            // slots, so there is always at least one.
            int size = (int) (internal / 3000 + 1);
            interval = 3000;
            ballots = new LinkedList<>();
            for (int i = 0; i < size; ++i) {
                ballots.add(0L);
            }
            fillBallots(total);
        }

        private void fillBallots(long total) {

            Random r = new Random();
            // Adds ballots in steps of 1 + total/100, so there are about a hundred random
            // placements at most. For total 250 the step is 3 and the loop runs 84 times, placing
            // 252.
            long randomStep = 1 + total / 100;
            for (int i = 0; i < total; i += randomStep) {
                int ir = r.nextInt(ballots.size());
                ballots.set(ir, ballots.get(ir) + randomStep);
            }
            MLogger.debug(this, "[kaede][mobilelivereplay][like] BallotHolder.toString = " + toString());
        }

        public long getInterval() {
            return interval;
        }

        public long takeBallot() {
            // Callers must check isFinished first; ShowBallotTask only schedules a run while slots
            // remain.
            long ballot = ballots.get(index++);
            remainingBallots -= ballot;
            return ballot;
        }

        public long getPlayedCount() {
            // Starts at the previous count and rises as slots are taken. With last 40 and total
            // 55, 15 are queued, so it reports 40 first and then climbs.
            return totalBallots - remainingBallots;
        }

        public Boolean isFinished() {
            return index >= ballots.size();
        }

        @Override
        public String toString() {
            return "internal = " + getInterval() + ", Ballots  = " + ballots.toString();
        }
    }

    private Runnable likeTicker = new Runnable() {
        @Override
        public void run() {

            // The dirty flag overrides whatever ratio the count notifications set, on every tick.
            if (isDirty == true) {
                likeShowControlRatio = 0.3;
            }

            // The result is 1 only when the random draw is under the ratio and the replay is
            // playing.
            final int burst = ((Math.random() < likeShowControlRatio) ? 1 : 0) * isReplayPlaying;
            if (burst == 1) {
                // The ticker runs on ScheduledTaskExecutor, so the view change is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLikeBurst(burst, true);
                    }
                });
            }

            // currentLevel other than 2 selects the wider delay range.
            long delay = getRandomTime(AppConfig.getInstance().currentLevel != 2);
            ScheduledTaskExecutor.getInstance().postDelayed(this, delay);
        }
    };

    /**
     * 获取回放信息，更新相关的状态参数
     */
    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onGetTape(TapeDataInfo tape) {
        if (tape != null) {
            // isDirty 1 clears the flag, 0 sets it, and any other value leaves it unchanged.
            if (tape.isDirty == 1) {
                isDirty = false;
            } else if (tape.isDirty == 0) {
                MLogger.info(this, "replay is_dirty=0");
                isDirty = true;
            }
        }
    }

    @CoreEvent(coreClientClass = IMobileLiveReplayClient.class)
    public void onReplayPlaying(int second) {
        isReplayPlaying = 1;
    }

    @CoreEvent(coreClientClass = IMobileLiveReplayClient.class)
    public void onReplayPause() {
        isReplayPlaying = 0;
    }

    @CoreEvent(coreClientClass = IMobileLiveReplayClient.class)
    public void notifyReplayViewCount(long viewCount) {
        // Example: 5000 views falls in the middle band, giving 0.3.
        if (viewCount < 2000) {
            baseLikeRatio = 0;
        } else if (viewCount < 10000) {
            baseLikeRatio = 0.3;
        } else {
            baseLikeRatio = 0.5;
        }
        // Resets the live ratio to the base, dropping any message-count share until the next
        // message count arrives.
        likeShowControlRatio = baseLikeRatio;
    }

    /**
     * Adds msgCount/15 to the base. For example, 6 messages on a 0.3 base gives 0.7, and 15 or
     * more messages make every tick a burst.
     */
    @CoreEvent(coreClientClass = IMobileLiveReplayClient.class)
    public void notifyReplayMessageCount(int msgCount) {
        //默认为15条一秒
        likeShowControlRatio = msgCount / 15.0 + baseLikeRatio;
        MLogger.debug(this, "notifyReplayMessageCount=" + msgCount + "likeShowControlRatio=" + likeShowControlRatio);
    }


}
