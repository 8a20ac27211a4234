/*
 * Holds the app id used by the pay code, starting at DEFAULT_APP_ID, in an AtomicReference so that
 * a value stored by one thread through setAppId is seen by readers on other threads without
 * locking.
 */
package com.garvato.core.pay;

import com.dodola.rocoo.Hack;

import java.util.concurrent.atomic.AtomicReference;

public class PayConfig {
    private static PayConfig instance;

    public PayConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Creates the shared instance on first use; synchronized so that two first callers cannot each
     * build one. Instances made with the public constructor keep their own separate appId.
     */
    public static synchronized PayConfig getInstance() {
        if (instance == null) {
            instance = new PayConfig();
        }
        return instance;
    }

    public static final String DEFAULT_APP_ID = "104";
    public static final String VERSION = "1.0.0";

    public static final String ZHIFUBAO_CHANNEL = "com.yy.iap.universal.wap-zhifubao";
    private AtomicReference<String> appId = new AtomicReference<String>(DEFAULT_APP_ID);

    public void setAppId(String appId) {
        this.appId.set(appId);
    }
    public String getAppId() {
        return this.appId.get();
    }
}
