/*
 * Opens and closes the activity web popup in response to IWebViewClient events. init registers it
 * with CoreManager and takes the support fragment manager from the context. openActWindow parses
 * the event string as JSON and builds a popup, and the popup's onDestroy calls resetOpenState to
 * allow the next one. closeActWindow dismisses the current popup and mutes MediaCore when it is
 * available.
 */
package com.yy.mobile.ui.webview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.media.MediaCore;
import com.garvato.core.webview.IWebViewClient;

import org.json.JSONObject;

/**
 * Allows at most one popup at a time. It receives IWebViewClient events through CoreManager
 * between init and onDestroy.
 */
public class WebViewPopupController {

    private static final String TAG = "WebViewPopupController";
    private FragmentManager fragmentManager;
    private Context mContext;
    //是否打开活动窗口
    private boolean isOpen = false;
    //活动窗口组件
    private WebViewPopupComponent popupComponent;


    public void init(Context context) {

        CoreManager.addClient(this);
        // The context must be a FragmentActivity, or this cast throws.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        mContext = context;
    }

    public void onDestroy() {
        CoreManager.removeClient(this);
        fragmentManager = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onOrientationChanged(boolean landscape) {
    }

    /**
     * 打开活动Web窗口
     */
    @CoreEvent(clientClass = IWebViewClient.class)
    public void openActWindow(String param) {
        MLogger.info(TAG, " openActWindow -> " + param);

        JSONObject json;
        try {
            // Malformed input is dropped, leaving only the log line above.
            json = new JSONObject(param);
        } catch (Exception e) {
            return;
        }

        if (!isOpen) {
            popupComponent = WebViewPopupComponent.createFromJson(json);
            popupComponent.setController(WebViewPopupController.this);
            // The popup receives this controller before it is shown, so its onDestroy can always
            // clear isOpen.
            popupComponent.show(fragmentManager, WebViewPopupComponent.TAG);
            isOpen = true;
        }
    }

    public void resetOpenState() {
        isOpen = false;
    }

    /**
     * 关闭活动Web窗口
     */
    @CoreEvent(clientClass = IWebViewClient.class)
    public void closeActWindow(String param) {
        MLogger.info(TAG, " closeActWindow -> " + param);
        if (popupComponent != null) {
            popupComponent.dismiss();
        }
        // Muting runs on every close request, whether or not a popup was ever opened.
        if (CoreManager.getCore(MediaCore.class) != null) {
            CoreManager.getCore(MediaCore.class).setMuted(true);
        }
    }
}
