/*
 * Queue entry pairing a payload object with the delay in milliseconds that the dispatcher waits
 * after delivering it.
 */
package com.garvato.core.channel.userinterfaceQueue;

/**
 * android 消息队列
 * 相同类型的动画 排队展示
 * object 要重写hashcode 的obj
 */
public class QueueMessage {
	/**时长，重写hashcode的对象*/
	public long delay;
	public Object object;

	public QueueMessage() {
	}

	public QueueMessage(long delay, Object message) {
		this.delay = delay;
		this.object = message;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		QueueMessage that = (QueueMessage) o;
		// Equality and hashCode look only at object, never at delay, so two entries with the same
		// payload but different delays compare equal; two null payloads are equal as well.
		return (object != null ? !object.equals(that.object) : that.object != null) ? false : true;
	}

	@Override
	public int hashCode() {
		return object != null ? object.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "QueueMessage{" +
				"delay=" + delay +
				", object=" + object +
				'}';
	}
}
