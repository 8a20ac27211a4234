/*
 * Mic-order page for the first tab: it keeps the list behavior of AbstractMicOrderComponent, adds
 * no header view, does nothing on refresh, and backs the list with a MicListAdapter. As an
 * IMicBehavior, its getComponent returns this fragment, which lets the pager adapter reuse an
 * instance the channel template already holds.
 */
package com.yy.mobile.ui.mic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.mic.uicore.IMicBehavior;

public class MicOrderComponent extends AbstractMicOrderComponent implements IMicBehavior {

    public MicOrderComponent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MicOrderComponent newInstance() {
        MicOrderComponent onLineComponent = new MicOrderComponent();
        return onLineComponent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View getHeaderView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onRefreshListener() {

    }

    @Override
    public MicListAdapter getAdapter() {
        // Builds a new adapter on every call from the child fragment manager and the host
        // activity, so the fragment must be attached.
        return new MicListAdapter(getChildFragmentManager(), getActivity());
    }

    @Override
    public Fragment getComponent() {
        return this;
    }
}
