/*
 * Contract for a finish action that collects FinishInterrupter callbacks, each returning a boolean
 * from onFinish.
 */
package com.yy.mobile.ui.basicchanneltemplate;

public interface FinishHandler {
    void addFinishInterrupter(FinishInterrupter interrupter);

    void handleFinish();

    public interface FinishInterrupter {
        boolean onFinish();
    }
}
