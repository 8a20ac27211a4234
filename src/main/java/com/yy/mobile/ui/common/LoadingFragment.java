/*
 * The loading status page, built on the shared status page body. It is created with margins only,
 * so icon and text fall back to the defaults below; the spinner replaces the icon, and no tap
 * listener is set.
 */
package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvato.baseapi.R;

/**
 * The loading page: a spinner and "loading" text. Taps do nothing.
 */
public class LoadingFragment extends StatusPageFragment {

    public static LoadingFragment newInstance(int topMargin, int bottomMargin) {
        LoadingFragment fragment = new LoadingFragment();
        fragment.setArguments(arguments(0, null, topMargin, bottomMargin));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base has already applied icon, text and padding; the icon is then hidden, so the
        // default icon is set but never seen.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        root.findViewById(R.id.status_progress).setVisibility(View.VISIBLE);
        root.findViewById(R.id.status_icon).setVisibility(View.GONE);
        return root;
    }

    @Override
    protected int defaultIcon() {
        return R.drawable.icon_status_loading;
    }

    @Override
    protected int defaultText() {
        return R.string.status_loading;
    }

    @Override
    protected boolean retriesOnClick() {
        // False keeps the base from attaching its retry listener at all.
        return false;
    }
}
