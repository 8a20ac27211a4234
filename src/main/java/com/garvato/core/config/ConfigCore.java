/*
 * Runs the client side of the server configuration service. Items are created and registered on
 * demand, their requests are queued on a ConfigProcessor, and replies from the connection are
 * merged into every item registered under the reply's key. The processor is paused while the
 * connection is not ready and resumed when it is, so queued requests wait instead of being sent.
 * Server broadcasts trigger a fresh request, optionally after a random delay. Cached data is
 * restored on first creation, and each successful reply is written back to the cache.
 */
package com.garvato.core.config;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.config.cache.ConfigCache;
import com.garvato.core.config.cache.DiskConfigCache;
import com.garvato.core.config.protocol.ConfigProtocol;
import com.garvato.core.config.protocol.ConfigProtocol.ConfigBroadcast;
import com.garvato.core.config.protocol.ConfigProtocol.ConfigCommand;
import com.garvato.core.config.protocol.ConfigProtocol.ConfigResponse;
import com.garvato.core.config.protocol.ConfigProtocol.ConfigUri;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntNoConnectionError;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 服务端配置。
 */
public class ConfigCore extends AbstractBaseCore implements ConfigService {
    private static final String TAG = "ConfigCore";
    private ConfigProcessor processor;

    private ConfigCache configCache;

    //此处通过BssCode + configName即可区分不同的配置，
    //两个Map里存放的是同一批数据
    private Map<String, List<ConfigItem>> configsByKey = new ConcurrentHashMap<>();
    /**
     * Holds exactly one instance per item class.
     */
    private Map<Class<? extends ConfigItem>, ConfigItem> configsByClass = new ConcurrentHashMap<>();

    private Random random = new Random();

    public ConfigCore() {
        MLogger.info(TAG, "ConfigImpl constructor");
        // Adding this object as a client is what routes the @CoreEvent methods below to it.
        CoreManager.addClient(this);
        ConfigProtocol.register();
        init();
    }

    public void init() {
        configCache = new DiskConfigCache(AppConfig.getInstance().getConfigDir());
        configCache.initialize();
        processor = new ConfigProcessor("ConfigProcessor");
        processor.start();

        //服务未就绪时暂停队列的处理
        if (CoreManager.getCore(EntService.class).getConnectState() != IEntClient.SvcConnectState.STATE_READY) {
            // Without this pause, the worker would send queued requests before the connection is
            // ready.
            processor.pause();
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase protoHead) {
        // Only messages for the config service are handled; replies and broadcasts are then told
        // apart by sub id.
        if (protoHead != null && protoHead.getAppId().equals(ConfigUri.SERVICE_URI)) {
            MLogger.debug(TAG, "onReceive: " + protoHead);
            if (protoHead.getSubAppId().equals(ConfigCommand.RESPONSE)) {
                handleResponse((ConfigResponse) protoHead);
            } else if (protoHead.getSubAppId().equals(ConfigCommand.BROADCAST)) {
                handleBroadcast((ConfigBroadcast) protoHead);
            }
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase protoHead, EntError error) {
        if (protoHead.getAppId().equals(ConfigUri.SERVICE_URI)) {
            MLogger.debug(TAG, "onError: " + protoHead);
            if (protoHead.getSubAppId().equals(ConfigCommand.REQUEST)) {
                if (!(error instanceof EntNoConnectionError)) {
                    //请求失败暂不处理
                }
            }
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onSvcConnectChange(final IEntClient.SvcConnectState state) {
        MLogger.info(TAG, "onSvcConnectChange: " + state);
        if (state == IEntClient.SvcConnectState.STATE_READY) {
            //连通后把队列开启
            processor.resume();
        } else {
            //断掉后停止队列处理
            processor.pause();
        }
    }


    /**
     * 处理配置返回
     *
     * @param cr 待处理数据
     *
     */
    private void handleResponse(final ConfigResponse cr) {
        // A nonzero result code is ignored, and items keep their previous data.
        if (cr.resultCode.intValue() == 0) {
            //处理成功返回的数据

            List<ConfigItem> items = configsByKey.get(cr.bssCode);
            for (ConfigItem item : items) {
                if (item != null) {
                    // Data is merged before the listener is called, so the listener sees the new
                    // values; the cache write is then queued on the cache thread.
                    item.mergeData(cr.configs,cr.extendInfo);
                    if (item.getListener() != null) {
                        item.getListener().onConfigChanged(item);
                    }
                    processor.saveToCache(cr, item);
                }
            }

        }
    }

    private void handleBroadcast(final ConfigBroadcast cb) {
        List<ConfigItem> items = configsByKey.get(cb.bssCode);
        if (items != null && items.size() > 0) {
            // Only the first item is requested, because one request per key returns data for every
            // item under that key.
            final ConfigItem item = items.get(0);
            //收到配置广播时需要延迟请求的时长
            int maxDelay = cb.maxDelay.intValue();
            if (maxDelay > 0) {
                //生成[0~maxDelay)的随机数
                int delay = random.nextInt(maxDelay);
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        requestConfig(item);
                    }
                }, delay * 1000);
                MLogger.debug(TAG, "onReceiveConfigBc bssCode:" + cb.bssCode + ", request delay:" + delay);
            } else {
                requestConfig(item);
            }

        }
    }

    /**
     * 获取某个业务配置的处理类
     * 如果处理类还未创建，则先创建
     * 最后会通知服务端更新配置信息。
     */
    @Override
    public <T extends ConfigItem> T obtainConfig(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }

        //先取一次，不用synchronized
        T config = (T) configsByClass.get(clazz);
        if (config == null) {

            // The lock on the class object serialises creation for all config types; the map is
            // checked again inside it, so only one instance per class is made.
            synchronized (ConfigCore.class) {

                try {
                    config = (T) configsByClass.get(clazz);
                    if (config == null) {
                        // This needs an accessible no-argument constructor. If instantiation
                        // throws, the error is logged and null is returned.
                        config = clazz.newInstance();
                        configsByClass.put(clazz, config);

                        //code+configName是一个配置项的唯一标识
                        List<ConfigItem> items = configsByKey.get(config.getConfigKey());
                        if (items == null) {
                            // A copy-on-write list lets handleResponse iterate the list while
                            // another thread adds to it.
                            items = new CopyOnWriteArrayList<ConfigItem>();
                            configsByKey.put(config.getConfigKey(), items);
                        }
                        items.add(config);

                        //初次获取会从这个入口开始，尝试从本地缓存中获取原有配置信息
                        config.setCache(configCache);
                        //首次创建时请求最新配置信息
                        requestConfig(config);
                        processor.restoreFromCache(config);
                    }
                } catch (Throwable e) {
                    MLogger.error(TAG, e);
                }
            }
        }

        return config;
    }

    @Override
    public <T extends ConfigItem> T findConfig(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }

        // Looks up only: this creates no instance and sends no request.
        return (T) configsByClass.get(clazz);
    }

    @Override
    public void requestConfig(ConfigItem item) {
        if (item != null) {
            processor.enqueue(item);
            MLogger.debug(TAG, "requestConfig: " + item);
        }
    }
}
