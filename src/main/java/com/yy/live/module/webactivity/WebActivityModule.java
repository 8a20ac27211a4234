package com.yy.live.module.webactivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.liveapi.LiveComponentApi;
import com.yy.mobile.ylink.bridge.CoreApiManager;

/**
 * Shows the room's activity web view: the act web view component of the link API is added to the
 * room's top layout, where its WebViewControl lays out the acts and hands their points to the
 * revenue core.
 */
public class WebActivityModule extends ELBasicModule {
    private static final String ACT_WEB_VIEW_TAG = "TAG_ACT_WEB_VIEW_COMPONENT";

    @Override
    public void init(ELModuleContext context, String moduleKey) {
        super.init(context, moduleKey);
        ViewGroup container = context.getViewGroup(0);
        FragmentManager fragmentManager = component.getChildFragmentManager();
        // A room whose view is made again keeps the component it already added.
        if (fragmentManager.findFragmentByTag(ACT_WEB_VIEW_TAG) == null) {
            Fragment actWebView = CoreApiManager.getInstance().getApi(LiveComponentApi.class).getActWebViewComponent();
            fragmentManager.beginTransaction().add(container.getId(), actWebView, ACT_WEB_VIEW_TAG).commitAllowingStateLoss();
        }
    }
}
