/*
 * Ties the activity medal controller to the module lifecycle: init creates a new
 * ActMedalController and initializes it with the context, and onDestroy has it unregister its
 * events after the base teardown.
 */
package com.yy.live.module.actMedal;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.actmedal.ActMedalController;

/**
 * @Doc 主活动勋章
 */
public class ActMedalModule extends ELBasicModule {

    /**
     * Null until init runs, which is why onDestroy checks it first.
     */
    private ActMedalController actMedalComponent;

    @Override
    public void init(ELModuleContext moduleContext, String configType) {
        super.init(moduleContext, configType);

        actMedalComponent = new ActMedalController();
        actMedalComponent.init(context);

        //其实这里也可以接入先有的组件，另外如果有横竖屏切换，也要重写 onOrientationChanges 这个函数
        //最后如果还有额外的，也可以在 init() 和 onDestroy() 做一些处理
    }

    @Override
    public void onOrientationChanges(boolean isLandscape) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actMedalComponent != null) {
            actMedalComponent.unregisterEvents();
        }
    }
}
