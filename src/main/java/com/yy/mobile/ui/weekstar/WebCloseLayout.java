/*
 * Declares a popup component that uses a full-screen theme with no title bar. Building the dialog
 * is left to the base class, and the component's view is whatever the contentView field holds.
 */
package com.yy.mobile.ui.weekstar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;

public class WebCloseLayout extends BasePopupComponent {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View contentView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate, before the dialog is built, so that it applies to the
        // dialog's window.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return contentView;
    }

}
