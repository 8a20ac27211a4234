/*
 * Measures wall-clock time with a small state machine: reset, running, suspended and stopped.
 * start needs the reset state, stop is allowed from running or suspended, and only reset leaves
 * stopped. startTime, stopTime and lastSplitTime are shared by every method. suspend freezes
 * stopTime, and resume moves startTime forward by the paused span so totals exclude pauses. An
 * optional Printer receives start and stop messages, while split logs through MLogger. Illegal
 * transitions throw IllegalStateException.
 */
package com.yy.mobile.util;

import android.util.Printer;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

/**
 * 
 * 秒表
 */
public class Stopwatch {

	/**
	 * Stopwatch is reset. 秒表复位
	 */
	private static final int STATE_RESET = 0;
	/**
	 * Stopwatch is running. 秒表运行
	 */
	private static final int STATE_RUNNING = 1;

	/**
	 * Stopwatch has been stopped. 秒表停止
	 */
	private static final int STATE_STOPPED = 2;

	/**
	 * Stopwatch has been suspended. 秒表悬挂中
	 */
	private static final int STATE_SUSPENDED = 3;

	private Printer printer;                    //打印器

	private int state = STATE_RESET;            //状态

	private long startTime = -1;                //开始时间

	private long stopTime = -1;                 //停止时间

	/**
	 * Instant of the last split, or of start; each lap is measured from here.
	 */
	private long lastSplitTime = -1;

	private String name;                        //名字
	
	/** 构造函数
	 * @param name 名字
	 */
	public Stopwatch(String name) {
		this.name = name;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * set time printer 设置打印器
	 * */
	public void setPrinter(Printer printer) {
		this.printer = printer;
	}

	/**
	 * 开始
	 */
	public void start() {
		// A stopped watch must be reset before it can start again.
		if (state == STATE_STOPPED) {
			throw new IllegalStateException(
					"Stopwatch must be reset before being restarted. ");
		}
		if (state != STATE_RESET) {
			throw new IllegalStateException("Stopwatch already started. ");
		}
		stopTime = -1;
		startTime = System.currentTimeMillis();
		lastSplitTime = startTime;
		state = STATE_RUNNING;
		if (printer != null) {
			printer.println("start stopwatch [" + name + "]");
		}
	}

	/**
	 * 停止
	 */
	public void stop() {
		if (state != STATE_RUNNING && state != STATE_SUSPENDED) {
			throw new IllegalStateException("Stopwatch is not running. ");
		}
		// When suspended, stopTime already holds the suspend instant, so time after suspending is
		// not counted.
		if (state == STATE_RUNNING) {
			stopTime = System.currentTimeMillis();
		}
		state = STATE_STOPPED;
		if (printer != null) {
			// Prints the last lap and the total, as "lap/total".
			printer.println("stop stopwatch [" + name + "] " + (stopTime - lastSplitTime) + "/" + getElapsedTime());
		}
	}

	/**
	 * 复位
	 */
	public void reset() {
		this.state = STATE_RESET;
		// lastSplitTime and the printer are kept; start sets lastSplitTime again.
		this.startTime = -1;
		this.stopTime = -1;
	}

	/**
	 * 分段计时
	 */
	public void split(String tag) {
		if (state != STATE_RUNNING) {
			throw new IllegalStateException("Stopwatch is not running. ");
		}
		// Overwrites stopTime, so getElapsedTime gives the total at this split. For example, start
		// at 1000, split at 1300 logs 300/300, then split at 1500 logs 200/500.
		stopTime = System.currentTimeMillis();
		MLogger.info("TimeCount", "split [" + name + "][" + tag + "] " + (stopTime - lastSplitTime) + "/" + getElapsedTime());
		lastSplitTime = stopTime;
	}

	/** split under the names some callers use. */
	public void mark(String tag) {
		split(tag);
	}

	public void markPoint(String tag) {
		split(tag);
	}

	/**
	 * 暂停
	 */
	public void suspend() {
		if (state != STATE_RUNNING) {
			throw new IllegalStateException(
					"Stopwatch must be running to suspend. ");
		}
		stopTime = System.currentTimeMillis();
		state = STATE_SUSPENDED;
	}

	/**
	 * 恢复
	 */
	public void resume() {
		if (state != STATE_SUSPENDED) {
			throw new IllegalStateException(
					"Stopwatch must be suspended to resume. ");
		}
		// For example, start at 1000, suspend at 1400, resume at 1900: startTime becomes 1500, so
		// at 2000 getTime returns 500, i.e. 400 before the pause plus 100 after.
		startTime += (System.currentTimeMillis() - stopTime);
		stopTime = -1;
		state = STATE_RUNNING;
	}

	/**
	 * 获取当前秒表的时间
	 */
	public long getTime() {
		// The time is frozen at stopTime while stopped or suspended.
		if (state == STATE_STOPPED || state == STATE_SUSPENDED) {
			return stopTime - startTime;
		} else if (state == STATE_RESET) {
			return 0;
		} else if (state == STATE_RUNNING) {
			return System.currentTimeMillis() - startTime;
		}
		throw new RuntimeException("Illegal running state has occured. ");
	}

	/**
	 * 获得耗时
	 */
	public long getElapsedTime() {
		// No state check; uses whatever stopTime the last stop, suspend or split left.
		return stopTime - startTime;
	}
	
	/**
	 * 获取开始时间
	 */
	public long getStartTime() {
		if (state == STATE_RESET) {
			throw new IllegalStateException("Stopwatch has not been started");
		} else {
			return startTime;
		}
	}

	@Override
	public String toString() {
		// Formats the current time as minutes:seconds:milliseconds.
		return DateFormatUtil.getDateFormat("mm:ss:SSS").format(Long.valueOf(getTime()));
	}
	
	public String getElapsedTimeString() {
		return DateFormatUtil.getDateFormat("mm:ss:SSS").format(Long.valueOf(getElapsedTime()));
	}
}
