/*
 * Forwards fps-statistics requests to the IFpsStatCore that CoreManager returns: one call binds a
 * view under a name and the other unbinds by name. Both skip the call when no core is available.
 */
package com.yy.mobile.ui.utils.FpsStatUtil;

import android.view.View;

import com.dodola.rocoo.Hack;
import com.garvato.core.CoreManager;
import com.garvato.core.fpsstat.IFpsStatCore;

public class FpsStatHelper {
    public FpsStatHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Binds view under viewName for fps statistics. Does nothing when CoreManager has no
     * IFpsStatCore.
     */
    public static void reportViewEvent(String viewName, View view) {
        // The core is looked up again on every call rather than cached, so a core that is
        // registered later is picked up by later calls.
        IFpsStatCore fpsStatCore = CoreManager.getCore(IFpsStatCore.class);
        if (fpsStatCore != null) {
            fpsStatCore.bindFpsView(viewName, view);
        }
    }

    /**
     * Despite its name, this unbinds whatever view was bound under eventName. It does nothing when
     * there is no core.
     */
    public static void reportEvent(String eventName) {
        IFpsStatCore fpsStatCore = CoreManager.getCore(IFpsStatCore.class);
        if (fpsStatCore != null) {
            fpsStatCore.unbindFpsView(eventName);
        }
    }
}
