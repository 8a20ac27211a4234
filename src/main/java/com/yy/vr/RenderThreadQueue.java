/*
 * Defers work posted on the main thread until the render thread calls runPending, which
 * ShaderProgram.draw does at the start of every frame. Posts from the main thread go into
 * mainQueue under queueLock. runPending moves them to pendingQueue under the lock and runs them
 * outside it. After markAsDestroy, post drops every task until markAsInitialize is called.
 */
package com.yy.vr;

import android.os.Looper;

import com.duowan.mobile.utils.Logger;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * OpenGL线程队列，主要处理队列线程
 */
public class RenderThreadQueue {
    /**
     * 主线程提交的队列
     */
    private Queue<Runnable> mainQueue;
    /**
     * 待处理队列
     */
    private Queue<Runnable> pendingQueue;
    /**
     * 队列同步锁
     */
    private final Object queueLock = new Object();
    /**
     * 目前是否被释放
     */
    private boolean destroyed;
    /**
     * 单例
     */
    private volatile static RenderThreadQueue sInstance = null;

    public RenderThreadQueue() {
        mainQueue = new LinkedBlockingQueue<Runnable>();
        pendingQueue = new LinkedBlockingQueue<Runnable>();
    }

    /**
     * 获取RenderThreadQueue实例
     *
     * @return 若之前已经存在，则返回原来实例
     */
    public synchronized static RenderThreadQueue getInstance() {
        if (sInstance == null) {
            synchronized (VRDirector.class) {
                if (sInstance == null) {
                    sInstance = new RenderThreadQueue();
                }
            }
        }

        return sInstance;
    }

    /**
     * 提交到OpenGL线程；主线程提交的任务入队，其它线程直接执行
     */
    public void post(Runnable r) {
        if (destroyed || r == null) {
            return;
        }
        // Only main-looper posts are queued. A post from any other thread runs synchronously on
        // the caller.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            synchronized (queueLock) {
                // Removing first means one Runnable instance posted twice runs once, at its later
                // place in line. Separate anonymous Runnables are distinct, so each of them runs.
                mainQueue.remove(r);
                mainQueue.offer(r);
            }
        } else {
            r.run();
        }
    }

    /**
     * 执行相关操作
     */
    public void runPending() {
        synchronized (queueLock) {
            pendingQueue.addAll(mainQueue);
            mainQueue.clear();
        }

        while (pendingQueue.size() > 0) {
            pendingQueue.poll().run();
        }
    }

    /**
     * 标记为destroy状态
     */
    public void markAsDestroy() {
        Logger.info(this, "[Render][VR]--markAsDestroy");
        destroyed = true;
    }

    /**
     * 标记为initialize状态
     */
    public void markAsInitialize() {
        Logger.info(this, "[Render][VR]--markAsInitialize");
        destroyed = false;
    }
}
