/*
 * Extends the duration timer with named event points: while a run is active, addEvent appends an
 * elapsedRealtime timestamp, optionally suffixed, to a per-key list in the subclass's map. begin
 * clears that map and starts the timer with a timeout, end stops a running timer and queues a copy
 * for the reporter, and cancel stops it without queuing.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;
import android.util.LogPrinter;

import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.Stopwatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基于某些点事件的时间间隔统计的基类
 */
public abstract class BaseEventStatisticDataModel extends DurationStatisticDataModel {
	public static final long DEFAULT_DURATION_MS = TimeUtils.DEFAULT_UNIT.toMillis(1);
	/**
	 * Static, so every instance shares one timer and each begin() replaces it.
	 */
	public static Stopwatch eventTimer;
	public BaseEventStatisticDataModel() {
	}

	/**
	 * 使用默认超时时间开始统计
	 */
	public void begin() {

		eventTimer = new Stopwatch("VideoTime");
		eventTimer.setPrinter(new LogPrinter(android.util.Log.DEBUG, "TimeCount"));
		eventTimer.start();

		// Default timeout is one unit of TimeUtils.DEFAULT_UNIT and stops the run when it fires;
		// after that isRunning is false, so end() queues nothing.
		begin(DEFAULT_DURATION_MS, true);
	}


	/**
	 * 重启超时检测
	 * @param durationMS
	 * @param flag 超时后是否结束计时
	 */
	public void begin(long durationMS, boolean flag) {
		if (getEventMap() != null) {
			getEventMap().clear();
		}

		this.onEventBegin(durationMS, flag);
	}



	/**
	 * 正常事件结束发送统计
	 */
	public void end() {
		if (isRunning()) {
			onEventEnd();

			//只需要持有数据，但是真正发送统计的时间是在Flush的时候
			sendToContainer();
		}
	}

	/**
	 * 事件取消
	 */
	public void cancel() {
		onEventEnd();
	}

	/**
	 * 事件点
	 * @param key
	 */
	public void addEvent(String key) {
		addEvent(key, null);
	}

	/**
	 * 事件点添加
	 *
	 * @param key 对应的发送流程
	 * @param string 对应的某流程中的子流程
	 */
	public void addEvent(String key, String string) {
		if (this.getEventMap() != null && isRunning()) {
			String value = getValue(string);

			//首先获取对应流程中的子流程
			List<String> list = getEventMap().get(key);

			if (null == list) {
				list = new ArrayList<String>();
				list.add(value);
				getEventMap().put(key, list);
			} else {
				list.add(value);
			}

		}
	}

	/**
	 * Example: at elapsedRealtime 123456, "decode" gives "123456_decode"; null or empty gives
	 * "123456".
	 */
	public String getValue(String string) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(SystemClock.elapsedRealtime());

		String valueAdd = string;

		if (valueAdd != null && valueAdd.length() > 0) {
			stringBuilder.append("_").append(valueAdd);
		}
		String value = stringBuilder.toString();
		return value;
	}



	public abstract Map<String, List<String>> getEventMap();
}
