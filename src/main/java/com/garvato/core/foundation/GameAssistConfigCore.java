/*
 * Reads game assist settings from the model config in ConfigService, returning false or null when
 * the config is absent. The constructor registers as a core client and starts loading. An existing
 * config is told to update; otherwise one is obtained. Each getter looks the config up again on
 * every call rather than caching it.
 */
package com.garvato.core.foundation;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigService;

import java.util.List;

/**
 * Game Assist Config Core
 *
 *
 */
public class GameAssistConfigCore extends AbstractBaseCore implements GameAssistConfig  {

    private static final String TAG = "GameAssistConfigImpl";

    public GameAssistConfigCore() {
        CoreManager.addClient(this);
        requestGameAssistConfig();
    }

    private void requestGameAssistConfig() {
        com.garvato.core.config.model.GameAssistConfig config = CoreManager.getCore(ConfigService.class)
                .findConfig(com.garvato.core.config.model.GameAssistConfig.class);

        if (config != null) {
            config.update();
        } else {
            CoreManager.getCore(ConfigService.class)
                    .obtainConfig(com.garvato.core.config.model.GameAssistConfig.class);
        }
    }

    @Override
    public boolean isGameAssistEnabled() {
        com.garvato.core.config.model.GameAssistConfig config = CoreManager.getCore(ConfigService.class).findConfig(com.garvato.core.config.model.GameAssistConfig.class);
        // Enabled is read from the officialLiveTurnOn field of the config data.
        return config != null ? config.getGameAssistData().officialLiveTurnOn : false;
    }

    @Override
    public boolean isGameAssistSwitchOn() {
        com.garvato.core.config.model.GameAssistConfig config = CoreManager.getCore(ConfigService.class).findConfig(com.garvato.core.config.model.GameAssistConfig.class);
        // The switch state is read from the lowEndDevice field.
        return config != null ? config.getGameAssistData().lowEndDevice : false;
    }

    @Override
    public List<String> getGameAssistList() {
        com.garvato.core.config.model.GameAssistConfig config = CoreManager.getCore(ConfigService.class).findConfig(com.garvato.core.config.model.GameAssistConfig.class);
        // Returns null, not an empty list, when no config is found.
        return config != null ? config.getGameAssistData().rankList : null;
    }

}
