/*
 * Times an interval with SystemClock.elapsedRealtime and an optional timeout posted on the shared
 * ScheduledTaskExecutor. onEventBegin resets state, stores the start and schedules the timeout;
 * onTimeout either stops the run or leaves it running; onEventEnd returns the elapsed time and
 * resets. reset removes any pending timeout callback before a new run starts.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;

import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;

/**
 * 基于某些指标的时间间隔统计的基类
 */
public abstract class DurationStatisticDataModel extends StatisticEvent {

	private long startTime;// 开始时间
	private long timeoutMs;// 超时时间
	private boolean running;// 是否正在计时

	private final ScheduledTaskExecutor handler = ScheduledTaskExecutor
			.getInstance();

	/**
	 * When true, a fired timeout clears running, so a later onEventEnd returns 0.
	 */
	private boolean timeoutFinishes;
	
	public DurationStatisticDataModel() {
	}

	// 是否正在计时
	public boolean isRunning() {
		return running;
	}

	// 超时回调
	protected long onTimeout() {
		long curTimDiffMs = 0;
		if (running) {
			// 设置了超时结束时停止计时
			if (timeoutFinishes) {
				this.running = false;
			}
			// The value returned is the configured timeout, not the measured time; the runnable
			// discards it.
			curTimDiffMs = timeoutMs;
		}
		return curTimDiffMs;
	}

	/**
	 * 移除检测
	 */
	protected final void removeTimeout() {
		handler.removeCallbacks(timeoutRunnable);
	}



	/**
	 * 观察者
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			onTimeout();
		}
	};

	protected final long onEventBegin() {
		return onEventBegin(0, false);
	}

	/**
	 * @param durationMS
	 * @param isFinishTimeout 超时后是否结束计时
	 */
	protected final long onEventBegin(long durationMS, boolean isFinishTimeout) {
		reset();

		startTime = getTime();
		running = true; // 设置超时数据
		// A duration of 0 or less, as from onEventBegin(), schedules no timeout and leaves
		// timeoutMs at 0 from reset().
		if (durationMS > 0) {
			timeoutMs = durationMS;
			timeoutFinishes = isFinishTimeout;
			handler.postDelayed(timeoutRunnable, durationMS);
		}

		// 返回时间
		return startTime;
	}

	/**
	 * 事件发送流程
	 * 
	 * @return 返回最终的长度
	 */
	protected final long onEventEnd() {
            MLogger.debug("DurationStatisticDataModel", "%s --> isRunning=%b, start:%d, timeNow:%d",
                    getActionName(), running, startTime, getTime());
		long curTimeDiffMs = 0L;
		if (running) {
			curTimeDiffMs = getTimeSinceBegin();
			reset();
		}

		return curTimeDiffMs;
	}

	/**
	 * 事件发送流程，传入一个已知的时间，如果未开始则返回0
	 * 
	 * @param beginTime 时间
	 * @return 返回最终的长度
	 */
	protected final long onEventEnd(long beginTime) {
		// Measures from the caller's beginTime instead of startTime; e.g. beginTime 1000 and now
		// 1500 return 500, and a stopped run returns 0.
		long curTimeDiffMs = 0L;
		
		MLogger.debug("DurationStatisticDataModel", "%s --> isRunning=%b, start:%d, timeNow:%d"
				, getActionName(), running, startTime, getTime());
		
		if (running) {
			if (running) {  
				curTimeDiffMs = getTime() - beginTime;
			}
			reset();
		}
		
		return curTimeDiffMs;
	}
	
	/**
	 * 发送给容器
	 */
	@Override
	protected void sendToContainer() {
		super.sendToContainer();
	}

	/**
	 * 事件销毁流程
	 */
	@Override
	protected void reset() {
		super.reset();

		removeTimeout();
		this.running = false;
		this.timeoutFinishes = false;
		startTime = 0;
		timeoutMs = 0L;
	}

	@Override
	protected abstract String getActionName();

	/**
	 * 获取当前的时间
	 */
	private long getTime() {
		return SystemClock.elapsedRealtime();
	}

	/**
	 *
	 * @return 返回当前时间与开始时间的差值
	 */
	public long getTimeSinceBegin() {
		return running ? (getTime() - startTime) : 0;
	}
}
