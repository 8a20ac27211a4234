package com.yy.mobile.ui.screencapture;

import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;

/**
 * Set up when the preview offers screen capture: asks for the "liveconfig" capture parameters and,
 * once the server's values arrive, uses their bit rate and frame rate for the capture encoder.
 */
public class ScreenCaptureHelper {

    public static void init() {
        CaptureParameterConfig config = CoreManager.getCore(ConfigService.class).obtainConfig(CaptureParameterConfig.class);
        if (config == null) {
            return;
        }
        config.setListener(new ConfigListener() {
            @Override
            public void onConfigChanged(ConfigItem configItem) {
                CaptureParameterConfig.CaptureParameterData data = ((CaptureParameterConfig) configItem).getData();
                CaptureConstant.bitRate = data.bitRate;
                CaptureConstant.frameRate = data.frameRate;
            }
        });
    }
}
