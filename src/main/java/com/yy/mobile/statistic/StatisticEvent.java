/*
 * Base for queued statistic events; reporters use source and sent to tie each event to the batch
 * it was sent in.
 */
package com.yy.mobile.statistic;

import com.yy.mobile.util.log.MLogger;

/**
 * 统计事件基类
 */
public abstract class StatisticEvent implements Cloneable {
	protected Object source = null;
	protected boolean sent = false;
	
	/**
	 * 重新初始化
	 */
	protected void reset() {
		this.sent = false;
		this.source = null;
	}


	/**
	 * 发送到容器里面，供FLUSH发送使用
	 */
	protected void sendToContainer() {
		try {
			// Queues a shallow copy, so reset() on this object leaves the queued copy's fields
			// unchanged.
			StatisticManager.getInstance().addData(this.clone());
		} catch (CloneNotSupportedException e) {
            MLogger.error(this, e);
		}
	}

	@Override
	protected StatisticEvent clone() throws CloneNotSupportedException {
		return (StatisticEvent) super.clone();
	}

	/**
	 * 获取事件名称
	 */
	protected abstract String getActionName();
}
