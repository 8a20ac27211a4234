package com.yy.mobile.ylink.bridge.coreapi;

/**
 * The title bar fragment that WebViewFragmentApi creates for a web page.
 */
public interface IWebViewTitleFragmentInterface {
    void setTitleText(String title);

    void setBackBtnEnableState(boolean enable);

    void setBackListener(android.view.View.OnClickListener listener);
}
