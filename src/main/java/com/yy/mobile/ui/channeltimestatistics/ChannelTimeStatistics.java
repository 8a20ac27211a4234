/*
 * Keeps process-wide wall-clock timers for channel start-up: three independent stages, two phases
 * that share one start, and an overall span from init to stop. Each start method records the
 * current time, and each end method stores the elapsed milliseconds for the getters to read. Phase
 * ends and stop record only once per start, while stage ends overwrite on every call.
 */
package com.yy.mobile.ui.channeltimestatistics;

/**
 * 频道启动的时间统计
 */
public class ChannelTimeStatistics {

    private static ChannelTimeStatistics instance = null;

    private long stage1StartTime = 0;
    private long stage1Duration = 0;

    private long stage2StartTime = 0;
    private long stage2Duration = 0;

    private long stage3StartTime = 0;
    private long stage3Duration = 0;

    private long phaseStartTime = 0;
    private long phaseDuration = 0;
    private boolean phaseEndRecorded;

    private long secondPhaseStartTime = 0;
    private long secondPhaseDuration = 0;
    private boolean secondPhaseEndRecorded;

    private long totalDuration = 0;


    private long initTime = 0;
    private boolean running = false;

    private ChannelTimeStatistics() {
    }

    /**
     * Creates the instance lazily on first call, checking again under the class lock before
     * constructing.
     */
    public static ChannelTimeStatistics getInstance() {
        if (instance == null) {
            synchronized (ChannelTimeStatistics.class) {
                if (instance == null) {
                    instance = new ChannelTimeStatistics();
                }
            }
        }
        return instance;
    }

    public void startStage1() {
        stage1StartTime = System.currentTimeMillis();
    }

    public void endStage1() {
        stage1Duration = System.currentTimeMillis() - stage1StartTime;
    }

    public void startStage2() {
        stage2StartTime = System.currentTimeMillis();
    }

    public void endStage2() {
        stage2Duration = System.currentTimeMillis() - stage2StartTime;
    }

    public void startStage3() {
        stage3StartTime = System.currentTimeMillis();
    }

    public void endStage3() {
        stage3Duration = System.currentTimeMillis() - stage3StartTime;
    }

    /**
     * Both phases start at the same instant, and both end flags are cleared so the next end calls
     * record again.
     */
    public void startPhase() {
        phaseStartTime = System.currentTimeMillis();
        secondPhaseStartTime = phaseStartTime;
        phaseEndRecorded = false;
        secondPhaseEndRecorded = false;
    }

    public void endPhase() {
        // Only the first end after startPhase counts: with a start at 1000 and ends at 1300 and
        // 1500, the duration stays 300.
        if (!phaseEndRecorded) {
            phaseDuration = System.currentTimeMillis() - phaseStartTime;
            phaseEndRecorded = true;
        }
    }

    public void endSecondPhase() {
        if (!secondPhaseEndRecorded) {
            secondPhaseDuration = System.currentTimeMillis() - secondPhaseStartTime;
            secondPhaseEndRecorded = true;
        }
    }

    public void init() {
        initTime = System.currentTimeMillis();
        running = true;
    }

    public void stop() {
        // Records the span only once per init; a stop with no earlier init leaves totalDuration
        // unchanged.
        if (running) {
            totalDuration = System.currentTimeMillis() - initTime;
            running = false;
        }
    }

    public long getStage1Duration() {
        return stage1Duration;
    }

    public long getStage2Duration() {
        return stage2Duration;
    }

    public long getStage3Duration() {
        return stage3Duration;
    }

    public long getPhaseDuration() {
        return phaseDuration;
    }

    public long getSecondPhaseDuration() {
        return secondPhaseDuration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }
}
