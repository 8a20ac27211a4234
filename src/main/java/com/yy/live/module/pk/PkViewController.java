/*
 * Drives a PK view reached through the Small action PK_VIEW_LIVE. It inflates pk_layout as the
 * host, and on an IPKClient onPKStart event it starts the action into that host with the saved
 * state and its type code. Orientation changes and destroy are sent as further actions carrying a
 * function-name key and a params bundle with the type. pkContainer and savedState come from
 * onCreateView or setupPkView, so one of them must run before onPKStart.
 */
package com.yy.live.module.pk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.android.small.Small;
import com.yy.mobile.liveapi.pk.IPKClient;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;

public class PkViewController extends BaseViewFragment {

    private ViewGroup pkContainer;
    private int mType = PkConstants.TYPE_LEFT;
    Bundle savedState;

    /**
     * Sets the host container and saved state directly; the activity argument is not stored.
     */
    public void setupPkView(Activity activity,ViewGroup inputOutView,Bundle bundle){
        pkContainer = inputOutView;
        savedState = bundle;
    }

    public PkViewController(int type){
        this.mType = type;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // With a non-null container, inflate attaches pk_layout and returns the container itself,
        // so the container must be a RelativeLayout for this cast.
        pkContainer = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout
                .pk_layout, container);
        savedState = savedInstanceState;
        return pkContainer;
    }

    @CoreEvent(clientClass = IPKClient.class)
    public void onPKStart() {
        MLogger.debug(this, "[onPKStart] lx onPKStart");
        startPkActivity(PkConstants.VIEW_ACTION, getActivity(),
                savedState, pkContainer,mType);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void notifyOrientationChanged(boolean portrait) {
        super.onOrientationChanged(portrait);
        sendOrientationAction(PkConstants.VIEW_ACTION, portrait,mType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destroy to the PK view after the base cleanup.
        sendDestroyAction(PkConstants.VIEW_ACTION,mType);
    }


    //===================通知pk 模块方法======================

    private void startPkActivity(String action, Activity activity, Bundle savedInstanceState,
                                 ViewGroup contentView,int type) {
        // No action starts without an activity; the saved state is attached only when present, and
        // the type always travels in the params bundle.
        if (activity != null) {
            Intent intent = new Intent(action);
            if (savedInstanceState != null) {
                intent.putExtra(PkConstants.SAVED_STATE_KEY, savedInstanceState);
            }
            Bundle bundle = new Bundle();
            bundle.putInt(PkConstants.LIVE_TYPE_KEY, type);
            intent.putExtra(PkConstants.PARAMS_KEY, bundle);
            Small.startAction(intent, activity, contentView);
        }
    }

    private void sendDestroyAction(String action,int type) {
        Intent intent = new Intent(action);
        intent.putExtra(PkConstants.FUNCTION_NAME_KEY, "onDestroy");
        Bundle bundle = new Bundle();
        bundle.putInt(PkConstants.LIVE_TYPE_KEY, type);
        intent.putExtra(PkConstants.PARAMS_KEY, bundle);
        // Sent without a host view; the function name onDestroy and the type in the params bundle
        // identify the call.
        Small.startAction(intent, null);
    }

    private void sendOrientationAction(String action, boolean portrait,int type) {
        Intent intent = new Intent(action);
        intent.putExtra(PkConstants.FUNCTION_NAME_KEY, "onOrientationChanged");
        Bundle bundle = new Bundle();
        // Carries the portrait flag and the type alongside the onOrientationChanged function name.
        bundle.putBoolean(PkConstants.ORIENTATION_PARAM_KEY, portrait);
        bundle.putInt(PkConstants.LIVE_TYPE_KEY, type);
        intent.putExtra(PkConstants.PARAMS_KEY, bundle);
        Small.startAction(intent, null);
    }
}
