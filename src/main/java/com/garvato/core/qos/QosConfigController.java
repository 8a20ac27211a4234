/*
 * Lazily created singleton that decides whether this user's QoS data is reported. The constructor
 * asks ConfigService for QosConfig and registers a listener. On the first change notification, the
 * listener draws a random sample against the configured percentage, marks the config ready and
 * calls QosManager.updateRegistration. Before that point shouldReport is true and isUserSampled is
 * false; afterwards both follow the sample. When there is no ConfigService, the controller settles
 * at once as not sampled.
 */
package com.garvato.core.qos;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreFactory;
import com.garvato.core.Env;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;

import java.util.Random;

class QosConfigController {
    private static final String TAG = QosConfigController.class.getSimpleName();
    /**
     * The field is volatile so that the double-checked locking in getInstance hands out a fully
     * constructed instance.
     */
    private static volatile QosConfigController instance;
    private String reportUrl;
    private boolean configReady = false;
    private boolean userSampled = false;

    private QosConfigController() {
        MLogger.info(TAG, "QOS ConfigController");
        // configReady is always false at this point in the constructor, so loadConfig runs on
        // every construction.
        if (!this.configReady) {
            this.loadConfig();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void loadConfig() {
        ConfigService configService = CoreFactory.getCore(ConfigService.class);
        if (configService != null) {
            configService.obtainConfig(QosConfig.class).setListener(new ConfigListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onConfigChanged(ConfigItem configItem) {
                    // The readiness check means the sample is drawn only once. Later config
                    // changes are ignored even if they change the percentage.
                    if (configItem instanceof QosConfig && !QosConfigController.this.configReady) {
                        QosConfig dataHandler = (QosConfig)configItem;
                        int percentage = dataHandler.getConfigData().percentage;
                        MLogger.info(QosConfigController.TAG, "QOS Config onUpdate, switch=%s ", new Object[]{configItem.getDataHandler().toString()});
                        // Samples this user into reporting with the configured percentage
                        Random random = new Random();
                        // nextInt(100) returns 0 to 99, so a percentage of 30 selects about 30% of
                        // users. A percentage of 0 or less selects no one, and 100 or more selects
                        // everyone.
                        QosConfigController.this.userSampled = random.nextInt(100) < percentage;
                        MLogger.info(QosConfigController.TAG, "is user shot=%b", new Object[]{Boolean.valueOf(QosConfigController.this.userSampled)});
                        QosConfigController.this.configReady = true;
                        QosManager.getInstance().updateRegistration();
                    }

                }
            });
        } else {
            MLogger.error(TAG, "IllegalState, QOS got IConfigCore is null");
            this.userSampled = false;
            // Becoming ready without being sampled leaves shouldReport false. Reporting is
            // therefore off rather than stuck in the pre-config state, where shouldReport is true.
            this.configReady = true;
            QosManager.getInstance().updateRegistration();
        }

    }

    static QosConfigController getInstance() {
        if (instance == null) {
            synchronized(QosConfigController.class) {
                if (instance == null) {
                    instance = new QosConfigController();
                }
            }
        }

        return instance;
    }

    /**
     * This check is stricter than shouldReport. Before the config is ready, isUserSampled is false
     * while shouldReport is true.
     */
    boolean isUserSampled() {
        return this.configReady && this.userSampled;
    }

    public boolean shouldReport() {
        return !this.configReady || this.userSampled;
    }

    /**
     * Chooses the collector endpoint once, on the first call, based on whether the environment
     * setting is Product. Because the result is cached, a later change of environment is not
     * reflected.
     */
    String getReportUrl() {
        if (this.reportUrl == null) {
            if (Env.getInstance().getUriSetting() == EnvUriSetting.Product) {
                this.reportUrl = "http://collector.example/datasource_web/collect.action";
            } else {
                this.reportUrl = "http://test.collector.example/datasource_web/collect.action";
            }
        }

        return this.reportUrl;
    }
}
