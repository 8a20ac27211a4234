/*
 * Shows a web page inside a popup dialog that also has a close icon. Callers chain the setters to
 * store url, size, gravity, dim and touch settings, and those setters must run before the dialog
 * is shown, because onCreateDialog and onCreateView only read the fields at creation time.
 * onCreateDialog turns the fields into window settings, treating zero as unset. onCreateView
 * inflates the layout, wires the close icon to dismiss, and adds a web-view fragment for url
 * through the child fragment manager of getContent().
 */
package com.yy.mobile.ui.weekstar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.help.WebViewEventAdapter;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;

public class WeekStarCloseLayout extends PopupComponent {

    private String url;
    private int width;
    private int height;
    private float dimAmount = 0.5f;
    private int gravity;

    /**
     * Dimming is off by default, so dimAmount has no effect until setDimBackground(true) is
     * called.
     */
    private boolean dimBackground = false;
    private boolean cancelOnTouchOutside = true;
    private boolean transparentBackground = false;

    /**
     * This stays null unless it is set; createWebFragment then fills it with a
     * WebViewEventAdapter.
     */
    private IWebViewEventListener webViewEventListener;

    public WeekStarCloseLayout() {
    }

    public WeekStarCloseLayout setUrl(String url) {
        this.url = url;
        return this;
    }

    public WeekStarCloseLayout setWidth(int width) {
        this.width = width;
        return this;
    }

    public WeekStarCloseLayout setHeight(int height) {
        this.height = height;
        return this;
    }

    public WeekStarCloseLayout setDialogGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public WeekStarCloseLayout setWebViewEventListener(IWebViewEventListener webViewEventListener) {
        this.webViewEventListener = webViewEventListener;
        return this;
    }

    public WeekStarCloseLayout setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public WeekStarCloseLayout setTransparentBackground(boolean transparent) {
        this.transparentBackground = transparent;
        return this;
    }

    public WeekStarCloseLayout setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
        return this;
    }

    public WeekStarCloseLayout setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This is overridden a few lines below by the cancelOnTouchOutside field, so the field
        // decides the final behaviour (true by default).
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Zero is Gravity.NO_GRAVITY and is read as unset, so the dialog sits at the bottom,
        // horizontally centred, unless a gravity was given.
        dialog.getWindow().setGravity(gravity == 0 ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : gravity);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Zero width means MATCH_PARENT and zero height means WRAP_CONTENT. The resolved values
        // are written back into the fields, so if the dialog is built again the same values are
        // reused.
        width = width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        dialog.getWindow().setLayout(width, height);
        // FLAG_DIM_BEHIND is what makes dimAmount take effect. The window behind is dimmed by the
        // configured dimAmount, half strength (0.5) unless set.
        if (dimBackground) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = dimAmount;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen theme is set before the dialog exists, and onCreateDialog then adjusts
        // that window's layout and gravity.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weekstar_close_layout, container, false);
        RecycleImageView closeIcon = (RecycleImageView) view.findViewById(R.id.grab_chest_close_other);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing while allowing state loss avoids an exception when the close icon is
                // tapped after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });
        if (transparentBackground) {
            // The close icon's background is cleared only when setTransparentBackground(true) was
            // called.
            closeIcon.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        // The fragment is attached if it comes back detached. Otherwise it is added to
        // R.id.webview_layout1 only if it is not already added, so it is never placed into the
        // container twice.
        BaseLinkFragment webViewFragment = createWebFragment(url);
        FragmentManager fragmentManager = getContent().getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (webViewFragment.isDetached()) {
            ft.attach(webViewFragment);
            // Committing while allowing state loss lets the transaction go through even if the
            // host's state has already been saved.
            ft.commitAllowingStateLoss();
        } else {
            if (!webViewFragment.isAdded()) {
                ft.add(R.id.webview_layout1, webViewFragment);
                ft.commitAllowingStateLoss();
            }
        }
        return view;
    }

    public BaseLinkFragment createWebFragment(String url) {
        if (webViewEventListener == null) {
            webViewEventListener = new WebViewEventAdapter();
        }
        // The listener set by the null check above is passed on, so the web fragment always
        // receives a non-null event listener.
        return CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).createWebViewFragment(url, true, webViewEventListener, false);
    }
}
