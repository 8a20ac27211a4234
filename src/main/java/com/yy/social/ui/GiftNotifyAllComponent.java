/*
 * A template component that inflates the gift broadcast layout and hands its root view to a
 * BroadcastBannerController. It forwards pause and destroy to that controller.
 */
package com.yy.social.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.fullservicebroadcast.BroadcastBannerController;

public class GiftNotifyAllComponent extends Component {

    private View rootView;
    BroadcastBannerController notifyAllHelper;

    public GiftNotifyAllComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static GiftNotifyAllComponent newInstance() {
        return new GiftNotifyAllComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gift_notify_all_view, container, false);
        // The controller is built for each new view. A controller bound to an earlier view is released first.
        if(notifyAllHelper != null) {
            notifyAllHelper.release();
        }
        // The inflated root is cast to ViewGroup, so the layout's root must be a ViewGroup or the
        // cast throws ClassCastException.
        notifyAllHelper = new BroadcastBannerController(getActivity(), (ViewGroup)rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(notifyAllHelper != null) {
            // The controller is null before the first view is created, so a pause at that point is
            // skipped.
            notifyAllHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(notifyAllHelper != null) {
            // Release happens on destroy, not on destroy-view. The controller therefore outlives
            // each view until the component is destroyed, unless a new onCreateView replaces it
            // first.
            notifyAllHelper.release();
        }
    }
}
