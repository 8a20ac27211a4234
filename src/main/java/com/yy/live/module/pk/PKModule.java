/*
 * Creates a PkViewController of type 0 (PkConstants.TYPE_LEFT) on first init. It attaches the
 * controller to the activity and to the module's second view group with the context bundle, then
 * forwards orientation changes and destroy to it.
 */
package com.yy.live.module.pk;

import android.view.ViewGroup;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;

public class PKModule extends ELBasicModule{
    private PkViewController pkView ;


    @Override
    public void onModuleInit(ELModuleContext context, String moduleName) {
        super.onModuleInit(context, moduleName);
        ViewGroup inoutView = context.getViewGroup(1);
        // The null guard keeps a repeated init from creating a second controller.
        if (pkView == null) {
            pkView = new PkViewController(0);
            pkView.attach(activity);
            pkView.attachView(context.getBundle(), inoutView);
        }
    }

    @Override
    public void onOrientationChanges(boolean portrait) {
        if(pkView!=null){
            pkView.notifyOrientationChanged(portrait);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(pkView!=null){
            pkView.destroy();
        }
    }


}
