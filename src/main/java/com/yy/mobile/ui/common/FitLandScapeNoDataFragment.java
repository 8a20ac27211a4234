package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The empty page for landscape screens: icon and text side by side, so it fits the low height.
 */
public class FitLandScapeNoDataFragment extends NoDataFragment {

    public static NoDataFragment newInstance(int iconRes, CharSequence text) {
        FitLandScapeNoDataFragment fragment = new FitLandScapeNoDataFragment();
        fragment.setArguments(arguments(iconRes, text, 0, 0));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ((LinearLayout) root).setOrientation(LinearLayout.HORIZONTAL);
        return root;
    }
}
