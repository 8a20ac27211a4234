/*
 * Hosts an OnlineBusinessAccess view inside the module's first view group and passes lifecycle
 * calls to it. The view is made once in onModuleInit. Destroy, pause, resume and orientation calls
 * reach it only after it exists. Each is forwarded after the base module's own handling, except
 * orientation, which does not call the base.
 */
package com.yy.live.module.onlinebusiness;

import android.widget.RelativeLayout;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.onlinebusiness.OnlineBusinessAccess;

public class OLBusinessModule extends ELBasicModule{
    private OnlineBusinessAccess businessView;

    @Override
    public void onModuleInit(ELModuleContext context, String moduleName) {
        super.onModuleInit(context, moduleName);
        // The null guard keeps a repeated init from building a second view.
        if (businessView == null) {
            // getViewGroup(0) must return a RelativeLayout, or this cast throws.
            RelativeLayout contentLayout = (RelativeLayout) context.getViewGroup(0);
            businessView = new OnlineBusinessAccess(activity, contentLayout, true, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(businessView!=null){
            businessView.onDestroy();
        }
    }

    @Override
    public void onOrientationChanges(boolean portrait) {
        if (businessView != null) {
            businessView.onOrientationChanges(portrait);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(businessView!=null){
            businessView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(businessView!=null){
            businessView.onResume();
        }
    }
}
