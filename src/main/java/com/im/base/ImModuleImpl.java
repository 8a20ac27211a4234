/*
 * Sends requests through a ProtoManager and fans incoming notifications out to a list of watchers.
 * addWatcher and removeWatcher edit the list under the instance lock. notifyWatchers copies the
 * list under that lock and then calls each watcher outside it, so a watcher may add or remove
 * watchers during a callback without affecting the current round. Raw events go to eventListener
 * with the module number dropped.
 */
package com.im.base;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.im.protobase.ProtoNotify;
import com.im.protobase.ProtoRequest;
import com.im.protobase.ProtoWatcher;
import com.im.protomgr.ProtoManager;
import com.im.protobase.ProtoListener;

import java.util.ArrayList;

public class ImModuleImpl implements ImModuleApi
{
    protected ProtoManager manager = null;
    private ArrayList<ProtoWatcher> watchers = new ArrayList<ProtoWatcher>();
    protected ImEventListener eventListener = null;
    
    public ImModuleImpl(ProtoManager manager)
    {
        this.manager = manager;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public void addWatcher(ProtoWatcher watcher)
    {
        // Null watchers and duplicates (by equals) are ignored, so a watcher is notified once per
        // notification.
        if (watcher != null)
        {
            synchronized (this)
            {
                if ((watcher != null) && (!watchers.contains(watcher)))
                {
                    watchers.add(watcher);
                }
            }
        }
    }
    
    @Override
    public void removeWatcher(ProtoWatcher watcher)
    {
        synchronized (this)
        {
            // 如果观察者列表中存在，进入移除过程
            if ((watcher != null) && (watchers.contains(watcher)))
            {
                watchers.remove(watcher);
            }
        }
    }
    
    @Override
    public int sendRequest(ProtoRequest req)
    {
        
        if (null == req)
        {
            Logger.info("ImModuleTestLog", "req=null");
        }
        else
        {
            Logger.info("ImImplBase", "sendRequest  modType=%d, reqType=%d", req.getModType(), req.getReqType());
            manager.sendRequest(req);
        }
        // Returns 0 in both branches, including for a null request, so the value says nothing
        // about what the manager did.
        return 0;
    }
    
    public int send(ProtoRequest req)
    {
        return sendRequest(req);
    }

    /**
     * Listeners are stored as ordinary watchers, so addListener and setEventDispatcher share the
     * duplicate and null rules of addWatcher.
     */
    public void addListener(ProtoListener listener)
    {
        addWatcher(listener);
    }

    /**
     * The dispatcher watches this module and receives each event it decodes.
     */
    public void setEventDispatcher(ProtoListener dispatcher)
    {
        addWatcher(dispatcher);
    }

    /**
     * 通知有应答或NDT到来
     * 
     * @param notify
     */
    public void notifyWatchers(ProtoNotify notify)
    {
        if (notify == null)
        {
            return;
        }
        
        // With no watchers, the notification is logged as an error and dropped.
        if (watchers == null || watchers.isEmpty())
        {
            Logger.error("ImModule", "no watcher");
            return;
        }
        
        // Copying lets callbacks run without holding the lock, so a slow watcher does not block
        // addWatcher or removeWatcher.
        ArrayList<ProtoWatcher> notifyWatchers = new ArrayList<ProtoWatcher>();
        synchronized (this)
        {
            for (ProtoWatcher watcher : watchers)
            {
                notifyWatchers.add(watcher);
            }
        }
        
        for (ProtoWatcher watcher : notifyWatchers)
        {
            // An exception from one watcher propagates out of this loop, and the remaining
            // watchers in the copy are not called.
            watcher.onNotify(notify);
        }
    }
    
    @Override
    public void onEvent(int modelType, int type, byte[] joResult)
    {
        if (eventListener != null)
        {
            // modelType is discarded; when no listener is set, the event is ignored without
            // logging.
            eventListener.onEvent(type, joResult);
        }
    }
}
