/*
 * Moves config items through two background threads: a request worker that takes queued items and
 * sends their requests through EntService, and a handler thread that reads and writes cache
 * entries. One AtomicBoolean serves as both the running flag and the lock the worker waits on.
 * pause clears the flag so the worker blocks before sending, and resume sets it and wakes the
 * worker. start must run before restoreFromCache or saveToCache, because it creates the handler
 * those methods post to.
 */
package com.garvato.core.config;

import android.os.Handler;
import android.os.HandlerThread;

import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.config.cache.CacheStrategy;
import com.garvato.core.config.cache.ConfigCache;
import com.garvato.core.config.protocol.ConfigProtocol.ConfigResponse;
import com.garvato.core.ent.EntService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 处理队列中的Item
 */
public class ConfigProcessor {

    private RequestWorker requestThread;
    private HandlerThread handlerThread;

    /**
     * The queue is unbounded and keeps duplicates, so an item enqueued twice is sent twice.
     */
    protected final BlockingQueue<ConfigItem> queue = new LinkedBlockingQueue<ConfigItem>();

    private final AtomicBoolean mRunning = new AtomicBoolean(false);

    private Handler handler;


    public ConfigProcessor(String name) {
        requestThread = new RequestWorker(name, this, queue);
        handlerThread= new HandlerThread(name+"Cache");
    }

    public void start() {
        mRunning.set(true);
        requestThread.start();
        handlerThread.start();
        // The looper exists only once the thread has started, so the handler is created after
        // handlerThread.start().
        handler = new SafeHandler(handlerThread.getLooper());
    }

    /**
     * 停止工作
     */
    public void stop() {
        mRunning.set(false);
        // The interrupt makes the worker return from either take or wait.
        requestThread.interrupt();
        handlerThread.quit();
    }

    /**
     * 恢复处理，动作发出后并不意味着立即请求
     */
    public void resume() {
        // wait and notifyAll need the flag's lock. Without notifyAll, a worker blocked on a paused
        // flag would never wake up.
        synchronized (mRunning) {
            mRunning.set(true);
            mRunning.notifyAll();
        }
    }

    /**
     * 暂停处理，不终止
     */
    public void pause() {
        // The worker checks the flag only after taking an item, so a request that has already
        // passed that check is still sent.
        mRunning.set(false);
    }


    public AtomicBoolean getRunningFlag() {
        return mRunning;
    }

    /**
     * 入队列
     *
     * @param item 待处理元素
     */
    public void enqueue(ConfigItem item) {
        queue.add(item);
    }

    public void restoreFromCache(final ConfigItem item){
        if(item.getStrategy()!=null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final CacheStrategy strategy = item.getStrategy();
                    if (strategy != null) {
                        // Reads by getKey. A missing or expired entry skips the merge and leaves
                        // the data to the server reply.
                        ConfigCache.CacheEntry entry = item.getCache().get(item.getKey());
                        if (entry == null || entry.isExpired()) {
                            return;
                        }
                        // The strategy sees the entry before its data is merged into the item.
                        strategy.onLoad(item, entry);
                        item.mergeData(entry.configs,entry.extend);
                        item.putEntry(entry);
                        MLogger.verbose(this, "Config init, get cache "+item);
                    }
                }
            });
        }
    }

    public void saveToCache(final ConfigResponse response, final ConfigItem item){
        if(item.getStrategy()!=null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final CacheStrategy strategy = item.getStrategy();
                    if (strategy != null) {
                        ConfigCache.CacheEntry entry = new ConfigCache.CacheEntry();
                        entry.bssCode = response.bssCode;
                        entry.bssVersion = response.configVersion.longValue();
                        entry.configs = response.configs;
                        entry.extend = response.extendInfo;
                        // The entry's time to live comes from the item's strategy.
                        entry.setTtl(strategy.getExpiryMillis());

                        // The strategy sees the new entry before it is stored on the item and
                        // written to the cache.
                        strategy.onWrite(item,entry);
                        item.putEntry(entry);
                        item.getCache().put(item.getKey(), entry);
                    }
                }
            });
        }
    }

    /**
     * 请求发送工作线程
     */
    private class RequestWorker extends Thread {
        private BlockingQueue<ConfigItem> requestQueue;

        private ConfigProcessor owner;

        public RequestWorker(String name, ConfigProcessor owner, BlockingQueue<ConfigItem> itemQueue) {
            super(name+"Request");
            this.owner = owner;
            this.requestQueue = itemQueue;
        }

        @Override
        public void run() {
            ConfigItem item = null;
            while (true) {
                try {
                    // Blocks until an item is available.
                    item = requestQueue.take();
                } catch (InterruptedException e) {
                    MLogger.error(this, "take from queue error! " + e);
                    return;
                }
                if(item==null){
                    continue;
                }
                synchronized (owner.getRunningFlag()) {
                    // The loop rechecks the flag after each wake-up, so a wake-up while the flag
                    // is still false keeps the worker waiting.
                    while (!owner.getRunningFlag().get()) {
                        try {
                            //等待恢复
                            owner.getRunningFlag().wait();
                        } catch (InterruptedException e) {
                            MLogger.error(this, "processor wait error! " + e);
                            return;
                        }
                    }
                }
                // An item taken while paused is held here and sent once processing resumes.
                CoreManager.getCore(EntService.class).send(item.getRequest(), item.getEntOptions());
                MLogger.debug(this, "ConfigProcessor send "+item.getRequest());
            }
        }
    }

}
