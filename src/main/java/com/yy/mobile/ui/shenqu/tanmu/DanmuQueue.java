/*
 * Buffers barrage messages between producers and the renderer, letting high-priority entries jump
 * ahead and shedding old entries once 30 are waiting. All methods are synchronized, and each one
 * also sets the locked flag around its own work, skipping that work if the flag is already set.
 */
package com.yy.mobile.ui.shenqu.tanmu;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DanmuQueue {
    
    private final static int MAX_SIZE = 30;
    
    private final static int TRIM_COUNT = 20;
    
    private AtomicBoolean locked = new AtomicBoolean(false);
    private Deque<Danmu> queue = null;
    public DanmuQueue() {
        queue = new LinkedList<Danmu>();
    }
    
    public synchronized void enqueue(Danmu Danmu) {
        if (!locked.get()) {
            locked.set(true);
            // Example: with 30 queued and 3 high-priority entries among the first 20, polling 20
            // leaves 10. The 3 entries are pushed back to the front in reverse order, giving 13
            // before the new entry is added.
            if (queue.size() >= MAX_SIZE) {
                List<Danmu> buffer = new ArrayList<Danmu>();
                for (int i = 0; i < TRIM_COUNT; ++i) {
                    Danmu poll = queue.poll();
                    if (Danmu.PRIORITY_HIGH <= poll.priority) {
                        buffer.add(poll);
                    }
                }
                // This holds only if 50 or more entries were queued; then the saved high-priority
                // entries are dropped as well.
                if (queue.size() >= MAX_SIZE) {
                    queue.clear();
                } else {
                    if (buffer.size() > 0) {
                        for (Danmu glPowder : buffer) {
                            queue.offerFirst(glPowder);
                        }
                    }
                }
            }
            if (Danmu.PRIORITY_HIGH <= Danmu.priority) {
                queue.offerFirst(Danmu);
            } else {
                queue.offer(Danmu);
            }
            locked.set(false);
        }
    }
    
    public synchronized Danmu poll() {
        Danmu Danmu = null;
        if (!locked.get()) {
            locked.set(true);
            Danmu = queue.poll();
            locked.set(false);
        }
        return Danmu;
    }
    
    public synchronized void clear() {
        if (!locked.get()) {
            locked.set(true);
            queue.clear();
            locked.set(false);
        }
    }
}
