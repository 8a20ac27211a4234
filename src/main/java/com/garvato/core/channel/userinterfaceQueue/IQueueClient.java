package com.garvato.core.channel.userinterfaceQueue;

import com.garvato.core.ICoreClient;

/**
 * Called through CoreManager once for each message as it leaves a queue.
 */
public interface IQueueClient extends ICoreClient {
	/**运行到队列
	 * @param data*/
	public void onExecute(QueueMessage data);
}
