/*
 * Implements the FPS stat core by forwarding to FpsStatHelper: binding starts frame counting under
 * the activity name, and unbinding stops it and reports the result.
 */
package com.garvato.core.performancemonitor;

import android.view.View;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.fpsstat.IFpsStatCore;

public class FpsMonitorCore extends AbstractBaseCore implements IFpsStatCore {

    @Override
    public void bindFpsView(String activityName, View contentView) {
        FpsStatHelper.recordViewFps(activityName, contentView);
    }

    @Override
    public void unbindFpsView(String activityName) {
        FpsStatHelper.reportFps(activityName);
    }
}
