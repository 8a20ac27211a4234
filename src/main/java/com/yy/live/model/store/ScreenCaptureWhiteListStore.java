/*
 * Holds the one shared white-list state. It is seeded when the class loads with an empty uid set,
 * because the no-argument builder starts from no prior state.
 */
package com.yy.live.model.store;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.store.StateHolder;

public class ScreenCaptureWhiteListStore extends StateHolder<ScreenCaptureWhiteListState> {

    public static final ScreenCaptureWhiteListStore INSTANCE = new ScreenCaptureWhiteListStore();
    private ScreenCaptureWhiteListStore() {
        initState(new ScreenCaptureWhiteListState.ScreenCaptureWhiteListStateBuilder().buildState());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
