/*
 * Shows a web page inside a dialog fragment that can be configured through chained setters. The
 * setters only store values, so they must be called before the dialog is created. onCreateDialog
 * turns those values into the window's gravity, size, dimming and touch-outside behaviour, and
 * onCreateView inflates the container and places the web fragment into it. The web fragment comes
 * from the WebViewFragmentApi registered in CoreApiManager.
 */
package com.yy.mobile.ui.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.help.WebViewEventAdapter;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;

public class CommonWebPopupComponent extends PopupComponent {

    private IWebViewEventListener webViewListener;
    private String  url;
    /**
     * Only applied when dimBackground is true.
     */
    private float dimAmount = 0.5f;
    private boolean dimBackground = false;//遮罩主题色是否为黑色
    private boolean cancelOnTouchOutside = true;
    /**
     * A width or height of 0, which is also the default, is replaced in onCreateDialog: the width
     * becomes MATCH_PARENT and the height becomes WRAP_CONTENT.
     */
    private int width;
    private int height;
    /**
     * A gravity of 0 means bottom, centred horizontally.
     */
    private int gravity;
    private boolean transparentBackground = false;

    public CommonWebPopupComponent setUrl(String url) {
        this.url = url;
        return this;
    }

    public CommonWebPopupComponent setWidth(int mWidth) {
        this.width = mWidth;
        return this;
    }

    public CommonWebPopupComponent setHeight(int mHeight) {
        this.height = mHeight;
        return this;
    }

    public CommonWebPopupComponent setGravity(int mGravity) {
        this.gravity = mGravity;
        return this;
    }

    public CommonWebPopupComponent setWebViewEventListener(IWebViewEventListener webViewEventListener){
        this.webViewListener = webViewEventListener;
        return this;
    }

    public CommonWebPopupComponent setDimAmount(float dimAmount){
        this.dimAmount = dimAmount;
        return this;
    }

    public CommonWebPopupComponent setTransparentBackground(boolean transparentBackground) {
        this.transparentBackground = transparentBackground;
        return this;
    }

    public CommonWebPopupComponent setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
        return this;
    }

    public CommonWebPopupComponent setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Applies a full-screen, no-title theme to the dialog that onCreateDialog then adjusts.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This value is overwritten a few lines below by cancelOnTouchOutside, which is the
        // setting that takes effect.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(gravity==0?Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM:gravity);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        if(width == 0){
            // The defaults are written back into the fields, so later dialogs from this instance
            // reuse the resolved values.
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if(height == 0){
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setLayout(width, height);
        // Without FLAG_DIM_BEHIND the dim amount set here would have no visible effect.
        if (dimBackground){
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Dim amount (default 0.5) when dimBackground is set; FLAG_DIM_BEHIND below makes it take
            // effect.
            lp.dimAmount = dimAmount;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.common_web_popup_component, container, false);
        RelativeLayout webviewLayout = (RelativeLayout) view.findViewById(R.id.webview_layout);
        if (transparentBackground){
            // Clears the layout's own background so that the page and the dimmed window show
            // through.
            webviewLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        BaseLinkFragment linkFragment = createWebFragment(url);

        /* 初始化视图 */
        FragmentTransaction fragmentTransaction = getContent().getChildFragmentManager().beginTransaction();
        // The transaction runs on the child fragment manager taken from getContent(), and the web
        // fragment is placed into webview_layout of the view inflated above.
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, at the
        // cost of that transaction possibly not being restored.
        if (linkFragment.isDetached()) {
            fragmentTransaction.attach(linkFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            if (!linkFragment.isAdded()) {
                fragmentTransaction.add(R.id.webview_layout,  linkFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }

        return view;
    }

    public BaseLinkFragment createWebFragment(String url){
        if (webViewListener == null){
            // The default adapter is stored in the field, so later calls reuse it.
            webViewListener = new WebViewEventAdapter();
        }

        WebViewFragmentApi api = CoreApiManager.getInstance().getApi(WebViewFragmentApi.class);
        BaseLinkFragment linkFragment = api.createWebViewFragment(url, true, webViewListener, false);
        return linkFragment;
    }
}
