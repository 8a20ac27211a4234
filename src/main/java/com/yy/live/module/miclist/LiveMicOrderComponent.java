/*
 * Supplies the live-room mic queue screen as a fragment built on AbstractMicOrderComponent. It
 * adds no header and has an empty refresh hook. Each adapter request gets a new MicListAdapter
 * built from the child fragment manager and the host activity.
 */
package com.yy.live.module.miclist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.ui.mic.AbstractMicOrderComponent;
import com.yy.mobile.ui.mic.uicore.IMicBehavior;

public class LiveMicOrderComponent extends AbstractMicOrderComponent implements IMicBehavior {

    public final static String TAG = LiveMicOrderComponent.class.getSimpleName();

    /**
     * override method beginning
     */
    public static LiveMicOrderComponent newInstance() {
        // Built with the no-argument constructor, so no arguments Bundle is attached to the
        // fragment.
        LiveMicOrderComponent orderComponent = new LiveMicOrderComponent();
        return orderComponent;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View getHeaderView(LayoutInflater inflater) {
        // Returning null means no header view is supplied.
        return null;
    }

    @Override
    public void onRefreshListener() {
    }

    @Override
    public com.yy.mobile.ui.mic.MicListAdapter getAdapter() {
        // The unqualified MicListAdapter resolves to this package's class and is returned as the
        // base ui.mic type. A new adapter is built on each call.
        MicListAdapter micListAdapter = new MicListAdapter( getChildFragmentManager(),getActivity());
        return micListAdapter;
    }

    /**
     * override method end
     */

    public Fragment getComponent() {
        // Returns this fragment itself, so callers can attach it as a Fragment.
        return this;
    }

    public void onDestroy() {
        super.onDestroy();
    }

}
