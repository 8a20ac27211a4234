/*
 * Presenter that hides the view's root on create, drops its view references on destroy, and
 * reports a statistics event when a profile is shown; the other callbacks have empty bodies. The
 * root view is read once in the constructor, so a later change to the view's root is not picked
 * up.
 */
package com.yy.mobile.ui.programinfo.mvp;

import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

public class ProgramInfoPresenterImpl implements ProgramInfoPresenter {

    private IProgramInfoView<Component> view;
    private View rootView;

    /**
     * Calls view.getRootView at once, so a null view throws here.
     */
    public ProgramInfoPresenterImpl(IProgramInfoView view) {
        this.view  = view;
        this.rootView = view.getRootView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate() {
        // rootView is null if getRootView returned null or onDestroy has already run, hence the
        // guard.
        if (rootView != null) rootView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // After this both references are null; onCreate checks rootView, and onShowProfile does
        // not use either.
        view = null;
        rootView = null;

    }

    @Override
    public void onLoadAnchorInfo(long anchorUid) { }

    @Override
    public void onFollowStateChanged(long anchorUid) { }

    @Override
    public void onProfileClicked() { }

    @Override
    public void onAnchorChanged(long anchorUid) { }

    @Override
    public void onShowProfile(long anchorUid) {
        // Reports through StatisticApi with the current user id from IAuthCore and two fixed code
        // strings; the anchorUid argument is not sent.
        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0002");
    }

    @Override
    public void onHideProfile(long anchorUid) { }
}
