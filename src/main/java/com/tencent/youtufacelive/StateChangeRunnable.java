/*
 * Posted by ColorCycleTimer.onFinish after a 400 ms delay, it reports state 2 to the mask's state
 * listener, following state 1.
 */
package com.tencent.youtufacelive;

import com.dodola.rocoo.Hack;

class StateChangeRunnable implements Runnable {
    final ColorCycleTimer timer;

    StateChangeRunnable(ColorCycleTimer timer) {
        this.timer = timer;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        timer.mask.stateListener.onStateChanged(2);
    }
};
