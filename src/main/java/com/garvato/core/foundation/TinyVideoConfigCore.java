/*
 * Keeps the base service config current and exposes two of its location flags. The constructor
 * registers with CoreManager and attaches a listener to the BaseServiceConfig, which forwards each
 * change to TinyVideoConfigClient listeners through onTinyVideoConfigUpdate. A login account
 * change schedules another update two seconds later. isLocationReady and isLocationPermitted read
 * the latest cached data.
 */
package com.garvato.core.foundation;

import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.BaseServiceConfig;

public class TinyVideoConfigCore extends AbstractBaseCore implements StatusQuery {
    public TinyVideoConfigCore() {
        CoreManager.addClient(this);
        initConfig();
    }

    /**
     * An existing config gets the listener and an immediate update(); otherwise obtainConfig
     * creates one and only the listener is set, without an explicit update.
     */
    private void initConfig() {
        BaseServiceConfig config = CoreManager.getCore(ConfigService.class).findConfig(BaseServiceConfig.class);
        if (config != null) {
            config.setListener(mConfigListener);
            config.update();
        } else {
            CoreManager.getCore(ConfigService.class).obtainConfig(BaseServiceConfig.class).setListener(mConfigListener);
        }
    }

    private ConfigListener mConfigListener = new ConfigListener() {
        @Override
        public void onConfigChanged(ConfigItem config) {
            // instanceof also rejects null, so any item that is not a BaseServiceConfig is
            // ignored.
            if (config == null || !(config instanceof BaseServiceConfig)) {
                return;
            }
            CoreManager.notifyClients(TinyVideoConfigClient.class, "onTinyVideoConfigUpdate", (BaseServiceConfig) config);
            MLogger.info("TinyVideoConfigImpl","onTinyVideoConfigUpdate config " + ((BaseServiceConfig)config).getData());
        }
    };

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginAccountChanged(long oldUid, long newUid) {
        MLogger.info("TinyVideoConfigImpl","onLoginAccountChanged.....");
        // The update runs 2000 ms later on the executor rather than inside the event callback.
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                CoreManager.getCore(ConfigService.class).findConfig(BaseServiceConfig.class).update();
                MLogger.info("TinyVideoConfigImpl","update.....");
            }
        }, 2000);
    }

    @Override
    public boolean isLocationReady() {
        BaseServiceConfig config = CoreManager.getCore(ConfigService.class).findConfig(BaseServiceConfig.class);
        if (config != null) {
            // Only the value 1 counts as ready; any other value, or a missing config, gives false.
            return config.getData().locationReady == 1;
        }

        return false;
    }

    @Override
    public boolean isLocationPermitted() {
        BaseServiceConfig config = CoreManager.getCore(ConfigService.class).findConfig(BaseServiceConfig.class);
        if (config != null) {
            // As with readiness, only 1 counts as permitted, and a missing config gives false.
            return config.getData().locationPermitted == 1;
        }

        return false;
    }
}
