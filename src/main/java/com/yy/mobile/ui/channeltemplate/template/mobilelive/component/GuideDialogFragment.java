/*
 * Shows a full-screen guide dialog whose layout and dismiss target are set through the two
 * setters, which must be called before the view is created.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.R;

/**
 * 自定义布局的引导fragment
 */

public class GuideDialogFragment extends DialogFragment {


    private View view;


    public int clickViewId;
    /**
     * Defaults to the standard live guide layout when setLayoutId is not called.
     */
    private int layoutId = R.layout.layout_live_guide_dialog;

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setClickViewId(int clickViewId) {
        this.clickViewId = clickViewId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the GuideFullscreen style before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.GuideFullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(layoutId, container);
        // clickViewId must name a view inside the inflated layout; tapping that view closes the
        // guide.
        view.findViewById(clickViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
