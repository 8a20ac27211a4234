/*
 * Keeps the discovery red-dot state and passes server updates to registered listeners. register
 * puts this instance into CoreManager's clients, where showRedDotInfo is marked as a handler for
 * IDiscoveryRedDotClient events; unregister removes it and drops all listeners. Each update keeps
 * the server count in memory and tells listeners whether the count saved in preferences is below
 * it. Listeners are held by weak references, so a listener referenced nowhere else can be
 * collected and is then skipped.
 */
package com.yy.mobile.ui.community;

import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.community.IDiscoveryRedDotClient;
import com.garvato.core.CoreManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryRedDotManager {

    public static final String FIRST_KEY = "discovery_red_dot_first";
    public static final String RED_DOT_TIMES_KEY = "discovery_red_dot_times";
    public static final String APP_RED_DOT_COUNT_KEY = "discovery_app_red_dot_count";
    public static final boolean ENABLED = true;
    public static final boolean DISABLED  = false;
    private static DiscoveryRedDotManager instance;
    private List<WeakReference<RedDotListener>> mListeners;
    /**
     * Last count received in showRedDotInfo; kept only in memory, unlike the counts saved through
     * CommonPrefs.
     */
    public int times;

    /**
     * Creates the shared instance lazily under the class lock, so concurrent first calls build
     * only one.
     */
    public static DiscoveryRedDotManager getInstance() {
        synchronized (DiscoveryRedDotManager.class) {
            if(instance == null) {
                instance = new DiscoveryRedDotManager();
            }
        }
        return instance;
    }

    public DiscoveryRedDotManager() {}

    public void register() {
        CoreManager.addClient(this);
    }

    public void unregister() {
        if(mListeners != null) {
            mListeners.clear();
            mListeners = null;
        }
        CoreManager.removeClient(this);
    }

    /**
     * Duplicates are allowed, so adding a listener twice makes it notified twice.
     */
    public void addListener(RedDotListener listener) {
        if(mListeners == null) {
            mListeners = new ArrayList<WeakReference<RedDotListener>>();
        }
        WeakReference<RedDotListener> weakListener = new WeakReference<RedDotListener>(listener);
        mListeners.add(weakListener);
    }

    /**
     * Removes only the first entry holding this listener and stops right away, since iterating on
     * after remove would throw ConcurrentModificationException. addListener must have run first so
     * that the list exists.
     */
    public void removeListener(RedDotListener listener) {
        for(WeakReference<RedDotListener> weakListener : mListeners) {
            if(weakListener.get() == listener) {
                mListeners.remove(weakListener);
                break;
            }
        }
    }

    @CoreEvent(clientClass = IDiscoveryRedDotClient.class)
    public void showRedDotInfo(int code, int data) {
        // Only code 0 is handled. For example, a saved count of 3 with data 5 sends true, and a
        // saved count of 5 or more sends false.
        if(code == 0) {
            setTimes(data);
            MLogger.info(this, "kai showRedDotInfo data=%d, localData=%d", data, getRedDotTimes());
            if(mListeners == null) {
                return;
            }
            for(WeakReference<RedDotListener> weakListener : mListeners) {
                RedDotListener listener = weakListener.get();
                if (listener != null) {
                    listener.onRedDotChanged(getRedDotTimes() < data);
                }
            }
        }
    }

    public void setRedDotTimes(int times) {
        CommonPrefs.getInstance().putInt(RED_DOT_TIMES_KEY, times);
    }

    public int getRedDotTimes() {
        return CommonPrefs.getInstance().getInt(RED_DOT_TIMES_KEY, 0);
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setAppRedDotCount(int appRedDotCount) {
        CommonPrefs.getInstance().putInt(APP_RED_DOT_COUNT_KEY, appRedDotCount);
    }

    public int getAppRedDotCount() {
        return CommonPrefs.getInstance().getInt(APP_RED_DOT_COUNT_KEY, 0);
    }

    public interface RedDotListener {
        public void onRedDotChanged(boolean shouldShowReddot);
    }
}
