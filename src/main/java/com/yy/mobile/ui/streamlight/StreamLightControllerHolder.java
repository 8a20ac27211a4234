/*
 * Keeps at most one stream-light controller for each type: TYPE_WHITE maps to
 * StreamLightLiveController and TYPE_VIP to StreamLightReplayController.
 */
package com.yy.mobile.ui.streamlight;

import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;

/**
 * 流光Controller Holder，按类型缓存Controller
 *
 */
public class StreamLightControllerHolder {
    static SparseArrayCompat<BaseStreamLightController> controllers = new SparseArrayCompat<>(2);

    public final static int TYPE_WHITE = 0;
    public final static int TYPE_VIP = 1;

    private int currentType;

    public static BaseStreamLightController getOrCreateController(int type, FragmentManager fm) {
        // Returns a cached controller when present; any other type returns null.
        if (controllers.get(type) != null) {
            return controllers.get(type);
        }
        if (type == TYPE_WHITE) {
            controllers.put(type, new StreamLightLiveController(fm));
        } else if (type == TYPE_VIP) {
            controllers.put(type, new StreamLightReplayController(fm));
        }
        return controllers.get(type);
    }

    public static void removeController(BaseStreamLightController controller) {
        // indexOfValue matches the controller by reference.
        int index = controllers.indexOfValue(controller);
        if (index > -1)
            controllers.removeAt(index);
    }
}
