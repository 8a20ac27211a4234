/*
 * Groups four integer live-state codes, 1 to 4, as public constants; an instance of the class
 * holds no state.
 */
package com.garvato.core.mobilelive;

import com.dodola.rocoo.Hack;

public class LiveStateType {

    public static final int statePending = 1;
    public static final int stateActive = 2;
    public static final int stateMuted = 3;
    public static final int stateBanned = 4;

    public LiveStateType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
