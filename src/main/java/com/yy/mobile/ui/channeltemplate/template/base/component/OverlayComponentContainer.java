/*
 * Provides a full-size FrameLayout fragment and signals through needCustomArrangeComponent that it
 * places components itself. customArrangeComponent then adds every component's content fragment in
 * one transaction.
 */
package com.yy.mobile.ui.channeltemplate.template.base.component;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;

public class OverlayComponentContainer extends ComponentContainer {
    public OverlayComponentContainer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container supplies the Context, so this needs a non-null parent ViewGroup.
        FrameLayout root = new FrameLayout(container.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public boolean needCustomArrangeComponent() {
        return true;
    }

    @Override
    public void customArrangeComponent(FragmentManager manager, SparseArray<ChannelComponent> components) {
        int size = components.size();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < size; i++) {
            transaction.add(components.valueAt(i).getContent(), String.valueOf(i));
        }
        transaction.commitAllowingStateLoss();
    }
}
