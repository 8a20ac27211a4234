/*
 * Owns one NobleSeatController and forwards lifecycle calls to it: the controller is created and
 * initialized in onModuleInit, receives orientation, resume and pause events, and is disposed and
 * cleared in onDispose. The null checks make any call that arrives before init or after dispose do
 * nothing.
 */
package com.yy.live.module.nobleSeat;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.nobleSeat.NobleSeatController;

public class NobleSeatModule extends ELBasicModule {
    private NobleSeatController seatWindow;

    @Override
    public void onModuleInit(ELModuleContext magicContext, String lifeCycleName) {
        super.onModuleInit(magicContext, lifeCycleName);
        seatWindow = new NobleSeatController();
        // Needs the activity and fragment manager that super.onModuleInit makes available, so it
        // runs after that call.
        seatWindow.init(mActivityContext, mMagicContext.getFragmentManager());
    }

    @Override
    public void onOrientationChanges(boolean allowCameraRotation) {
        if (seatWindow != null) {
            seatWindow.onOrientationChanges(allowCameraRotation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (seatWindow != null) {
            seatWindow.onResume();
        }
    }

    @Override
    public void onDispose() {
        super.onDispose();
        if (seatWindow != null) {
            seatWindow.dispose();
            // Cleared so later resume, pause or orientation calls skip the disposed controller.
            seatWindow = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (seatWindow != null) {
            seatWindow.onPause();
        }
    }


}
