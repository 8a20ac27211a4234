/*
 * Tracks the plugin items for one FragmentActivity, reacting to channel, auth and plugin-center
 * events that arrive once init has registered it with CoreManager. Channel, role and login changes
 * call requestPlugins, which asks PluginCenterCore for rights on the current channel. Plugin
 * lists, live-state pushes and explicit load requests then pick items from the core's cached
 * PluginInfo. If pluginsReady is false an item is queued in pendingPlugins, deduplicated by id;
 * otherwise it goes to logPlugin at once or after a delay through delayedLoadTask. Close requests
 * send a close intent through Small, directly or via the main-looper handler, and remove the item
 * from activePlugins, which startPlugin fills.
 */
package com.yy.mobile.ui.plugincenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.android.small.Small;
import com.yy.mobile.ui.turntable.TurnTableLoading;
import com.yy.mobile.ui.werewolf.WereWolfAccess;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.plugincenter.PluginCenterCore;
import com.garvato.core.plugincenter.PluginInfo;
import com.garvato.core.plugincenter.PluginInfo.PlugItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PluginCenterAccess {

    /**
     * Message codes read in the handler's dispatchMessage; obj carries the PlugItem for start and
     * close.
     */
    private static final int MSG_PLUGIN_START = 0x1;
    private static final int MSG_PLUGIN_CLOSE = 0x2;
    private static final int MSG_PENDING_FLUSH = 0x3;

    /**
     * onGetPlugsError re-requests while the count stays below this: errors one and two trigger a
     * new request, the third does not.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private static final String PLUGIN_START_ACTION = "PLUGINCNETER_PLUGIN_START";
    /**
     * Both actions go to Small.startAction as the Intent action; the close action is public.
     */
    public static final String PLUGIN_CLOSE_ACTION = "PLUGINCENTER_PLUGIN_CLOSE";

    private static final String TAG = "PluginCenterAccess";

    private FragmentActivity activity;
    private WereWolfAccess pluginHost;
    private RelativeLayout pluginContainer;

    /**
     * Chooses between handing an item to logPlugin immediately and holding it in pendingPlugins;
     * onJoinChannelSuccess sets it back to false.
     */
    private boolean pluginsReady;
    /**
     * Lets onGetPlugs act on a single response; it is cleared on that response and set again only
     * by onJoinChannelSuccess.
     */
    private boolean awaitingPlugs = true;
    /**
     * Items launched by startPlugin; looked up by id in findActivePlugin and matched by md5 or id
     * in the close methods.
     */
    private ArrayList<PlugItem> activePlugins = new ArrayList();
    /**
     * Kept unique by id through queuePendingPlugin; the flush message logs and empties it.
     */
    private ArrayList<PlugItem> pendingPlugins = new ArrayList();
    private int pluginRetryCount = 0;
    private int pluginLoadCount = 0;

    /**
     * 延迟加载
     */
    private PlugItem delayedPlugin;

    /**
     * Bound to the main looper, so start, close and flush work runs on the UI thread whichever
     * thread posts it.
     */
    private Handler handler = new SafeHandler(Looper.getMainLooper()) {

        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (null == msg) {
                return;
            }

            MLogger.info(TAG, "dispatchMessage msg=" + msg.toString());
            switch (msg.what) {
            case MSG_PLUGIN_START:
                if (msg.obj instanceof PlugItem) {
                    PlugItem plugin = (PlugItem) msg.obj;
                    startPlugin(plugin);
                }
                break;
            case MSG_PLUGIN_CLOSE:
                if (msg.obj instanceof PlugItem) {
                    PlugItem plugin = (PlugItem) msg.obj;
                    closePlugin(plugin);
                }
                break;
            case MSG_PENDING_FLUSH:
                if (!pendingPlugins.isEmpty()) {
                    //list迭代过程中，不能使用 pendingPlugins.remove(plugin)
                    //iterator.remove是ok的
                    for (PlugItem plugin : pendingPlugins) {
                        logPlugin(plugin);
                    }

                    pendingPlugins.clear();
                }
                break;
            }
        }
    };

    /**
     * A single slot: if a later push sets delayedPlugin again before this runs, only the newest
     * item is logged.
     */
    private Runnable delayedLoadTask = new Runnable() {

        @Override
        public void run() {
            // Drops any other queued copy of this runnable so one delay produces a single log.
            handler.removeCallbacks(this);
            if (delayedPlugin != null) {
                logPlugin(delayedPlugin);
                delayedPlugin = null;
            }
        }
    };

    /**
     * Hides the TurnTableLoading popup that loadPlugin shows when showToast is true, only while
     * the activity is still usable.
     */
    private Runnable hideLoadingTask = new Runnable() {

        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (checkActivityValid()) {
                TurnTableLoading.removeComponent(activity);
            }
        }
    };

    public PluginCenterAccess() {

    }

    /**
     * Stores the activity and container that checkActivityValid and every Small.startAction call
     * depend on, then registers for events.
     */
    public void init(FragmentActivity activity, RelativeLayout pluginContainer) {
        this.activity = activity;
        this.pluginContainer = pluginContainer;

        CoreManager.addClient(this);

        requestPlugins();
        loadConfig();

        MLogger.info(TAG, "init");

        pluginHost = new WereWolfAccess();
        pluginHost.init(activity, null);
    }

    public void onResume() {
        if (null != pluginHost) {
            pluginHost.onResume();
        }
    }

    public void onPause() {
        if (null != pluginHost) {
            pluginHost.onPause();
        }
    }

    /**
     * Queued messages and delayed tasks are removed first so none of them run after activity
     * becomes null.
     */
    public void destory() {
        handler.removeCallbacksAndMessages(null);
        delayedPlugin = null;
        CoreManager.removeClient(this);

        if (null != pluginHost) {
            pluginHost.release();
        }

        CoreManager.getCore(PluginCenterCore.class).resetPluginInfo();

        // Runs before activity is nulled, because closePlugin sends nothing unless
        // checkActivityValid passes.
        if (!activePlugins.isEmpty()) {
            closeAllPlugins();
        }

        pendingPlugins.clear();
        activePlugins.clear();

        activity = null;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelRolesChange(long uid, AdminInfo admin, boolean isadmin) {
        // Only a role change for the logged-in user triggers a new request.
        if (uid == CoreManager.getAuthCore().getUserId()) {
            requestPlugins();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelCurrentLoginRolers(ChannelInfo channelInfo, ChannelLoginUserPowerInfo channelRole,
                                            boolean isForce) {
        requestPlugins();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] byteres, int type) {

        // The cached plugin info is reset first, so the new request starts from an empty cache.
        CoreManager.getCore(PluginCenterCore.class).resetPluginInfo();
        requestPlugins();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {

        CoreManager.getCore(PluginCenterCore.class).resetPluginInfo();
        requestPlugins();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo curChannelInfo) {
        MLogger.info(TAG, "onJoinChannelSuccess");

        // Returns the object to the same state as a fresh init, so the next onGetPlugs is
        // processed for the new channel.
        handler.removeCallbacksAndMessages(null);
        delayedPlugin = null;
        CoreManager.getCore(PluginCenterCore.class).resetPluginInfo();
        if (!activePlugins.isEmpty()) {
            closeAllPlugins();
        }
        pendingPlugins.clear();

        pluginsReady = false;
        awaitingPlugs = true;
        pluginRetryCount = 0;
        pluginLoadCount = 0;

        requestPlugins();
        loadConfig();
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onOwRightChange(long topSid, long subSid, long uid, boolean isowner) {
        requestPlugins();
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onGetPlugs(PluginInfo pluginInfo) {
        // awaitingPlugs is cleared even when pluginInfo is null, so a later list is ignored until
        // the next channel join.
        if (awaitingPlugs) {
            awaitingPlugs = false;

            if (pluginInfo == null) {
                MLogger.info(TAG, "onGetPlugs  info is null");
                return;
            }

            // Only items flagged forceUpdate are taken from the list.
            for (PlugItem plugin : pluginInfo.plugs) {
                if (plugin != null && plugin.forceUpdate) {
                    if (pluginsReady) {
                        logPlugin(plugin);
                    } else {
                        queuePendingPlugin(plugin);
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onGetPlugsError(Exception e) {
        // The count resets to 0 only on channel join, so the three-attempt limit covers a whole
        // channel session.
        pluginRetryCount++;
        MLogger.info(TAG, "onGetPlugsError" + " pluginRetryCount=" + pluginRetryCount);

        if (pluginRetryCount < MAX_RETRY_COUNT) {
            requestPlugins();
        }
    }


    /**
     * Applies a push of live states: each entry needs "pluginId" and "living" keys; live plugins
     * not yet active are loaded in the background, non-live active ones are closed.
     */
    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onPluginLiving(long topSid, long subSid, long delaySec, List<HashMap<String, String>> pluginAL) {
        // A null or empty list means nothing is live, so everything is closed and queued items are
        // dropped.
        if (pluginAL == null || pluginAL.isEmpty()) {
            closeAllPlugins();
            pendingPlugins.clear();
            return;
        }

        // Cancels a delayed load left from an earlier push before this push is applied.
        handler.removeCallbacks(delayedLoadTask);
        delayedPlugin = null;

        for (HashMap<String, String> params : pluginAL) {

            if (params == null || !params.containsKey("pluginId") || !params.containsKey("living")) {
                continue;
            }

            boolean living = Boolean.parseBoolean(params.get("living"));
            // The id is parsed with safeParseLong rather than Long.parseLong.
            long id = StringUtils.safeParseLong(params.get("pluginId"));

            PlugItem plugin = findActivePlugin(id);

            if (living) {
                //不在显示列表，加载插件
                if (plugin == null) {
                    PluginInfo info = CoreManager.getCore(PluginCenterCore.class).getPluginInfo();
                    if (info == null) {
                        continue;
                    }

                    for (PlugItem item : info.plugs) {
                        if (item == null || item.id != id) {
                            continue;
                        }

                        // The optional "payload" becomes the item's url, later sent as the
                        // "payload" intent extra.
                        if (params.containsKey("payload")) {
                            item.url = params.get("payload");
                        }

                        // Pushed loads are marked not visible and carry no extras, unlike
                        // user-started loads in loadPlugin.
                        item.visible = false;
                        item.extras = null;

                        if (pluginsReady) {
                            if (delaySec > 0L) {
                                MLogger.info(TAG, "loadPlugin delay=" + delaySec);
                                delayedPlugin = item;
                                // Delay is in seconds, so delaySec 3 posts the task 3000 ms ahead.
                                handler.postDelayed(delayedLoadTask, delaySec * 1000);
                            } else {
                                logPlugin(item);
                            }
                        } else {
                            queuePendingPlugin(item);
                        }

                        break;
                    }
                }
            } else {
                //在显示列表，关闭插件
                if (plugin != null) {
                    closePlugin(plugin);
                    // closePlugin leaves the list alone, so the item is removed here.
                    activePlugins.remove(plugin);
                }
            }
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void loadPlugin(PlugItem plugin, Bundle extras, boolean showToast) {
        if (plugin == null) {
            MLogger.info(TAG, "onLoadPlugin plug is null");
            return;
        }

        // An already active plugin only gets a "已启动" toast, and only when the activity is valid;
        // otherwise the load continues.
        if ((null != findActivePlugin(plugin.id)) && checkActivityValid()) {
            Toast.makeText(activity, plugin.name + "已启动", Toast.LENGTH_SHORT).show();
            return;
        }

        MLogger.info(TAG, "onLoadPlugin plugid=" + plugin.id);

        if (showToast) {
            TurnTableLoading.popuComponent(activity);
        }

        // visible and extras are one-shot values that startPlugin turns into intent extras and
        // then clears.
        plugin.visible = true;
        plugin.extras = extras;

        if (pluginsReady) {
            logPlugin(plugin);
        } else {
            queuePendingPlugin(plugin);
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void loadPluginByTaskId(long taskid, Bundle bundle, boolean showToast) {
        PluginInfo info = CoreManager.getCore(PluginCenterCore.class).getPluginInfo();

        if (info != null) {
            for (PlugItem plug : info.plugs) {
                if (plug != null && plug.id == taskid) {
                    loadPlugin(plug, bundle, showToast);
                    break;
                }
            }
        } else {
            Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }


    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void closePluginByAndroidId(String androidId) {
        MLogger.info(TAG, "closePluginByAndroidId");
        if (!checkActivityValid() || androidId == null || activePlugins.isEmpty()) {
            MLogger.info(TAG, "removePluginView androidId is null or activity unvalid pluginList isEmpty");
            return;
        }

        for (PlugItem item : activePlugins) {
            if (item == null || !androidId.equals(item.md5)) {
                continue;
            }

            // The loop breaks right after this removal, so the for-each iterator is not advanced
            // over the changed list.
            activePlugins.remove(item);

            Message msg = new Message();
            msg.what = MSG_PLUGIN_CLOSE;
            msg.obj = item;

            handler.sendMessage(msg);
            break;
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void closePluginByPluginId(long pluginId) {
        MLogger.info(TAG, "closePluginByPluginId");

        if (!checkActivityValid() || activePlugins.isEmpty()) {
            MLogger.info(TAG, "activity unvalid or pluginList isEmpty");
            return;
        }

        for (PlugItem item : activePlugins) {
            if (item == null || item.id != pluginId) {
                continue;
            }

            activePlugins.remove(item);

            Message msg = new Message();
            msg.what = MSG_PLUGIN_CLOSE;
            msg.obj = item;

            handler.sendMessage(msg);
            break;
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void loadPluginFinish() {
        handler.removeCallbacks(hideLoadingTask);
        handler.postDelayed(hideLoadingTask, 500);
    }

    private void requestPlugins() {
        // Nothing is requested without a current channel (topSid of 0 or less); the request passes
        // the user id, topSid and subSid.
        if (CoreManager.getChannelController().getCurrentChannelInfo().topSid > 0L) {
            CoreManager.getCore(PluginCenterCore.class).requestOwRights(CoreManager.getAuthCore().getUserId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid);
        } else {
            MLogger.info(TAG, "getPlugs error topSid=0");
        }
    }

    private PlugItem findActivePlugin(long pluginId) {
        for (PlugItem item : activePlugins) {
            if (item != null && item.id == pluginId) {
                return item;
            }
        }

        return null;
    }

    private void loadConfig() {
        MLogger.info(TAG, "loadConfig");
    }

    private void logPlugin(PlugItem plug) {
        MLogger.info(TAG, "loadPlugin plug=" + plug);
    }

    /**
     * Adds the item to activePlugins before launching it into pluginContainer. It then clears url,
     * visible and extras, because the same PlugItem objects from the cached PluginInfo are reused
     * by later loads.
     */
    private void startPlugin(PlugItem plug) {
        if (checkActivityValid()) {
            activePlugins.add(plug);

            Intent intent = new Intent(PLUGIN_START_ACTION);
            intent.putExtra("taskid", plug.id);
            intent.putExtra("pluginid", plug.md5);
            intent.putExtra("payload", plug.url);
            intent.putExtra("positive", plug.visible);
            intent.putExtra("extend", plug.extras);

            Small.startAction(intent, activity, pluginContainer);
            plug.url = null;
            plug.visible = false;
            plug.extras = null;
        }
    }

    /**
     * closePlugin never changes activePlugins, so iterating and clearing afterwards is the order
     * that works.
     */
    private void closeAllPlugins() {
        if (!activePlugins.isEmpty()) {
            Iterator iterator = this.activePlugins.iterator();

            while (iterator.hasNext()) {
                PlugItem plug = (PlugItem) iterator.next();
                closePlugin(plug);
            }

            this.activePlugins.clear();
        }
    }

    /**
     * Sends only taskid and the md5 as "pluginid"; it does not touch activePlugins, so callers
     * remove the item themselves.
     */
    private void closePlugin(PlugItem plug) {
        if (plug != null && checkActivityValid()) {
            MLogger.info(TAG, "closePlugin pluginid=" + plug.id);

            Intent intent = new Intent(PLUGIN_CLOSE_ACTION);
            intent.putExtra("taskid", plug.id);
            intent.putExtra("pluginid", plug.md5);

            Small.startAction(intent, activity);
        } else {
            MLogger.info(TAG, "closePlugin error plug is null or activity unvalid");

        }
    }

    /**
     * The first queued entry for an id wins: queuing id 5 from loadPlugin and then id 5 from a
     * live push keeps only the first, with its visible flag and extras.
     */
    private void queuePendingPlugin(PlugItem plug) {
        if (plug != null) {
            boolean add = true;

            for (PlugItem item : pendingPlugins) {
                if (plug.id == item.id) {
                    add = false;
                    break;
                }
            }

            if (add) {
                pendingPlugins.add(plug);
            }
        }
    }

    /**
     * isDestroyed exists from API 17, so older devices are checked only with isFinishing.
     */
    protected boolean checkActivityValid() {
        return activity != null && !activity.isFinishing() &&
                (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
    }
}
