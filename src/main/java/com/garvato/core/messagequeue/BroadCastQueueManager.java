/*
 * Process-wide queue that shows broadcast items one at a time. enqueue appends an item and posts
 * message 1 to a main-looper handler. When idle, the handler takes the oldest item, notifies every
 * IMessageQueueClient and schedules releaseTask after the item's time in milliseconds. releaseTask
 * clears the busy flag and posts message 1 again so the next item follows, and an idle pass over
 * an empty queue sends a placeholder item instead. clearQueue drops pending items and all
 * scheduled work.
 */
package com.garvato.core.messagequeue;

import android.os.Looper;
import android.os.Message;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.SafeHandler;
import com.garvato.core.CoreManager;

import java.util.LinkedList;

public class BroadCastQueueManager {

    private static BroadCastQueueManager instance = null;

    private final int concurrency = 1;

    private LinkedList<QueueItem> queue;
    /**
     * True from dispatching an item until its releaseTask runs, and it blocks further dispatch
     * even when more message-1 posts arrive.
     */
    private boolean busy;
    private SafeHandler handler;
    private BroadCastQueueManager() {
        queue = new LinkedList<QueueItem>();
        busy = false;
        handler = new SafeHandler(Looper.getMainLooper()) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // While busy, extra message-1 posts do nothing, because the pending
                        // releaseTask starts the next pass.
                        if (!busy && queue.size() > 0) {
                            busy = true;
                            QueueItem item = queue.pollFirst();
                            CoreManager.notifyClients(IMessageQueueClient.class,
                                    "onBroadCastNotify", item);

                            // Removing first keeps only one pending release, so an older release
                            // cannot end the new item's slot early.
                            handler.removeCallbacks(releaseTask);
                            // For example, time 3000 holds the queue for three seconds, while time
                            // 0 releases it almost at once.
                            handler.postDelayed(releaseTask, item.time);
                        } else if (!busy && queue.size() == 0) {
                            // 通知相关view此时可以复原
                            QueueItem item = new QueueItem();
                            item.isPlaceholder = true;
                            CoreManager.notifyClients(IMessageQueueClient.class,
                                    "onBroadCastNotify", item);
                        }
                        break;
                }
            }
        };
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private Runnable releaseTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            busy = false;
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static BroadCastQueueManager getInstance() {
        if (instance == null)
            instance = new BroadCastQueueManager();
        return instance;
    }

    public void enqueue(QueueItem item) {
        queue.addLast(item);
        handler.sendEmptyMessage(1);
    }

    public void clearQueue() {
        if (queue.size() > 0) {
            queue.clear();
        }
        busy = false;
        // Null removes every pending message and callback, including a scheduled releaseTask, so
        // nothing resumes dispatch until the next enqueue.
        handler.removeCallbacksAndMessages(null);
    }

}
