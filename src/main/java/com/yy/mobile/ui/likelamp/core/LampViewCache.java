/*
 * A process-wide holder, reached through a lazily created synchronized singleton, for a queue of
 * pending RecycleImageView views, a queue of string ids and a pending flag.
 */
package com.yy.mobile.ui.likelamp.core;

import com.yy.mobile.image.RecycleImageView;

import java.util.LinkedList;
import java.util.Queue;

public class LampViewCache {

    public Queue<RecycleImageView> pendingViews = new LinkedList<>();
    public Queue<String> pendingIds = new LinkedList<>();
    public boolean isPending;

    private static LampViewCache sInstance;

    public LampViewCache(){}

    public synchronized static LampViewCache getInstance() {
        if (sInstance == null) {
            sInstance = new LampViewCache();
        }
        return sInstance;
    }

    /**
     * Drops the singleton reference and nulls both queues on this object. The next getInstance
     * builds a new instance with fresh empty queues.
     */
    public void release(){
        if(sInstance != null){
            sInstance = null;
        }

        if(pendingViews != null){
            pendingViews = null;
        }

        if(pendingIds != null){
            pendingIds = null;
        }
    }
}
