/*
 * Serial dispatcher that hands queued QueueMessage items one at a time to every registered
 * IQueueClient, through CoreManager.notifyClients with onExecute on the main looper, waiting each
 * item's delay before the next. Adding an item calls start, which posts dispatchTask only while no
 * dispatch cycle is running. Each run polls one message, notifies, and reposts itself after that
 * message's delay until the list is empty, then clears the dispatching flag. List and flag access
 * is synchronized on the queue instance.
 */
package com.garvato.core.channel.userinterfaceQueue;

import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;

import java.util.LinkedList;

/**
 * android 消息队列
 * 相同类型的动画 排队展示
 */
public class UiMessageQueue {

	static UiMessageQueue instance;
	Handler handler = new SafeHandler(Looper.getMainLooper());
	public UiMessageQueue() {
		CoreManager.addClient(this);
		dispatching = false;
	}

	public static UiMessageQueue getInstance(){
		if(instance==null)instance = new UiMessageQueue();
		return instance;
	}
	LinkedList<QueueMessage> messages = new LinkedList<QueueMessage>();

	public LinkedList<QueueMessage> getMessages(){
		return messages;
	}
	boolean dispatching ;//是否正在派发
	public synchronized void enqueue(QueueMessage message) {
		if (messages != null) {
			messages.add(message);
			start();
		}
	}

	public synchronized void insert(int position, QueueMessage message) {
		if (position>=0 && position<=messages.size() && messages != null) {
			messages.add(position,message);
			start();
		}
	}

	public synchronized void enqueueFirst(QueueMessage message) {
		if (messages != null) {
			messages.addFirst(message);
			start();
		}
	}

	public synchronized int size() {
		if (messages != null) return messages.size();
		return 0;
	}

	/**
	 * Example: on an idle queue, enqueue of A with delay 2000 posts dispatchTask; the task
	 * delivers A, sets dispatching and reposts itself in 2000 ms. An enqueue of B during that wait
	 * skips posting, and the delayed run delivers B.
	 */
	public synchronized void start() {
		if(!dispatching){
			handler.removeCallbacks(dispatchTask);
			handler.post(dispatchTask);
		}
	}

 public synchronized void clear() {
	 if (messages != null) {
		 handler.removeCallbacks(dispatchTask);
		 messages.clear();
		 dispatching = false;
	 }
 }

 /**
  * Returns the dispatching flag, which is true while a dispatch cycle is active.
  */
 public boolean isStop(){
	 return dispatching;
 }

 private Runnable dispatchTask = new Runnable() {
	 @Override
	 public void run() {
		 MLogger.debug(this,"task run");
		 synchronized (UiMessageQueue.this) {
		 if (messages == null || messages.isEmpty()) { //完成
			 dispatching = false;
			 handler.removeCallbacks(dispatchTask);
		 } else {//持续
			 dispatching = true;
			 QueueMessage data = messages.poll();
			 MLogger.debug(this,"task onExecute delay="+data.delay);
			 CoreManager.notifyClients(IQueueClient.class ,"onExecute", data);
			 handler.postDelayed(dispatchTask, data.delay);
		 }
		 }
	 }
 };

	public synchronized void setDispatching(boolean dispatching) {
		this.dispatching = dispatching;
	}

	public void destory() {
		clear();
		CoreManager.removeClient(this);
		instance = null;
	}

	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void leaveCurrentChannel(ChannelInfo info){
		// Pending items are dropped only if the channel state is No_Channel at the moment this
		// event arrives.
		if (CoreManager.getChannelController().getChannelState() == ChannelState.No_Channel) {
			clear();
		}
	}

}
