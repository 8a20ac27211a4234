/*
 * Makes a span of text clickable and routes the click by its URL: a "channel:" prefix opens a
 * channel by numeric id through the navigation API, and an http or https link opens in the
 * browser. Any other URL is ignored.
 */
package com.yy.mobile.ui.utils.dialog;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

import java.lang.ref.WeakReference;

public class UrlClickableSpan extends ClickableSpan {
    /**
     * Held weakly so the span does not keep the context from being collected; once the reference
     * is cleared, clicks do nothing.
     */
    private WeakReference<Context> contextRef;
    private String mUrl;

    public UrlClickableSpan(Context context, String url) {
        mUrl = url;
        contextRef = new WeakReference<>(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onClick(View widget) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        if (mUrl.startsWith("channel:")) {
            String sidStr = mUrl.substring("channel:".length());
            long id = 0;
            try {
                // For "channel:12345" the id is 12345, passed below as both ids; a non-numeric
                // suffix logs the error and ends the click.
                id = Long.valueOf(sidStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toChannel(
                    contextRef.get(), id, id, "90001");
        }
        if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navToBrower(
                    contextRef.get(), mUrl);
        }
    }
}
