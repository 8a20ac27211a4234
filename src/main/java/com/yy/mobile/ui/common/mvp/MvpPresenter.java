package com.yy.mobile.ui.common.mvp;

/**
 * A presenter that follows its view's whole lifecycle: the view calls each of these from its own
 * callback of the same name.
 */
public interface MvpPresenter extends MvpLifecycle {

    void onStart();

    void onResume();

    void onPause();

    void onStop();
}
