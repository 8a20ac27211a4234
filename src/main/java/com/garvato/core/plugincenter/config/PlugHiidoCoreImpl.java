/*
 * Holds the PlugHiidoConfig found through the config service and serves it, and its HiidoData, to
 * callers. If the service already has the config, initConfig asks for it to be requested again.
 * Otherwise it registers a listener that stores the config once one is delivered. Each getter
 * reruns this lookup while the field is still null.
 */
package com.garvato.core.plugincenter.config;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;

public class PlugHiidoCoreImpl extends AbstractBaseCore implements HiidoConfigProvider{

    PlugHiidoConfig hiidoConfig;

    public PlugHiidoCoreImpl() {
        initConfig();
    }

    private void initConfig(){
        ConfigService configService = CoreManager.getCore(ConfigService.class);
        hiidoConfig = configService.findConfig(PlugHiidoConfig.class);
        if(hiidoConfig != null){
            configService.requestConfig(hiidoConfig);
        }else{
            // Until this listener receives a PlugHiidoConfig, hiidoConfig stays null, so
            // getHiidoData returns null.
            configService.obtainConfig(PlugHiidoConfig.class).setListener(new ConfigListener(){

                @Override
                public void onConfigChanged(ConfigItem configItem) {
                    if(configItem != null && configItem instanceof PlugHiidoConfig){
                        hiidoConfig = (PlugHiidoConfig) configItem;
                        MLogger.info("PlugHiidoCoreImp", "onUpdate: " + hiidoConfig);
                    }
                }
            });
        }
    }

    @Override
    public PlugHiidoConfig getConfig() {
        if(hiidoConfig == null){
            initConfig();
        }
        return hiidoConfig;
    }

    @Override
    public PlugHiidoConfig.HiidoData getHiidoData() {
        if(hiidoConfig == null){
            initConfig();
        }
        return hiidoConfig == null ? null : hiidoConfig.getHiidoData();
    }
}
