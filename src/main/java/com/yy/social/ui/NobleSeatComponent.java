/*
 * Shows the noble seat area. Each new view creates a NobleSeatController initialized with the host
 * activity and the content's fragment manager. The controller is resumed along with the component
 * and disposed when the view is destroyed.
 */
package com.yy.social.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.nobleSeat.NobleSeatController;

/**
 * 贵族席
 */
public class NobleSeatComponent extends Component {
    private View rootView;
    private NobleSeatController nobleSeat;

    public NobleSeatComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static NobleSeatComponent newInstance() {
        return new NobleSeatComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nobleSeat != null) {
            // The controller is null until the first onCreateView, so a resume before any view
            // exists does nothing.
            nobleSeat.onResume();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nobleseat_view, container, false);
        // A new controller is made for each view. The previous one was disposed in onDestroyView.
        nobleSeat = new NobleSeatController();
        // getContext must be an Activity for this cast to succeed.
        nobleSeat.init((Activity) getContext(), getContent().getFragmentManager());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (nobleSeat != null) {
            nobleSeat.dispose();
        }
    }
}
