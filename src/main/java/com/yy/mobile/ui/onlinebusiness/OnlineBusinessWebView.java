/*
 * Shows an embedded goods web page next to a given layout by adding a full-screen tap mask and a
 * web container as siblings of that layout inside its parent. show picks one of three sizes
 * (portrait panel, shorter landscape panel, or a 1x1 hidden view), builds the web view once and
 * reuses it, and either reloads the page URL or, for hidden shows, calls a page script to open a
 * goods item. Opening goods sets a pending flag that blocks URL refreshes and recommend updates
 * until the next show, and starts an eight-second timer that hides the views. hide only changes
 * visibility, while onDestroy detaches the views and releases the web view.
 */
package com.yy.mobile.ui.onlinebusiness;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicgunview.uicore.IDanmuViewBasicClient;
import com.yy.mobile.ui.help.WebViewEventAdapter;
import com.yy.mobile.ui.webview.purewebview.IPureWebview;
import com.yy.mobile.ui.webview.purewebview.PureWebviewKit;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.noble.EntIdentity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OnlineBusinessWebView {

    private RelativeLayout parentLayout;
    private Context context;
    private RelativeLayout.LayoutParams portraitLayoutParams;
    private RelativeLayout.LayoutParams shortLayoutParams;
    private RelativeLayout.LayoutParams hiddenLayoutParams;
    private RelativeLayout.LayoutParams fullScreenLayoutParams;
    private final String webViewTag = "tag_webview";
    private RelativeLayout webContainer;
    private RelativeLayout clickMask;
    private IPureWebview webView;
    /**
     * True from loadGoods until the next show; while set, refreshUrl and updateRecommend do
     * nothing, so a reload cannot replace the opened goods page.
     */
    private boolean goodsPending = false;
    /**
     * Delay after loadGoods before timeoutRunnable hides the views: 8 * 1000 = 8000 ms.
     */
    private int timeoutMillis = 8 * 1000;
    private SafeHandler handler = new SafeHandler();
    /**
     * Set only by onOrientationChanges and read only by the mask click; show uses its own
     * parameter of the same name instead.
     */
    private boolean landscape = false;

    /**
     * Only hides the views; the web view and its page stay loaded for later shows.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public OnlineBusinessWebView(Context context, RelativeLayout parentLayout) {
        this.parentLayout = parentLayout;
        this.context = context;
        init();
    }

    /**
     * The mask and container are created here but attached only by show, once the parent layout
     * itself has a parent.
     */
    private void init() {
        webContainer = new RelativeLayout(context);
        webContainer.setId(R.id.business_weblayout_tag);
        webContainer.setVisibility(View.GONE);
        clickMask = new RelativeLayout(context);
        clickMask.setClickable(true);
        // A tap anywhere outside the web container lands on the mask, which closes the panel.
        clickMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the danmu hiding that show requests for the landscape panel.
                if (landscape) {
                    CoreManager.notifyClients(IDanmuViewBasicClient.class,
                            "switchShowDanmuStatus", true);
                }
                hide();
            }
        });
    }

    /**
     * 展示 到 点击  跳转，仅8秒。
     */
    public void show(boolean hidden, final String itemId, final String pid, final boolean landscape) {
        // A new show clears any earlier goods request, so its timeout is cancelled and URL
        // refreshes are allowed again.
        goodsPending = false;
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        // The mask is added before the container, so the container is drawn above it and still
        // gets touches.
        if (parentLayout != null && parentLayout.getParent() != null && clickMask.getParent() == null) {
            ((ViewGroup) parentLayout.getParent()).addView(clickMask, getFullScreenLayoutParams());
        }
        if (parentLayout != null && parentLayout.getParent() != null && webContainer.getParent() == null) {
            ((ViewGroup) parentLayout.getParent()).addView(webContainer);
        }
        // Clears the previous visibility state before it is set again below; the web view itself
        // is kept.
        if (webView != null) {
            hide();
        }
        if (!hidden) {
            if (landscape) {
                CoreManager.notifyClients(IDanmuViewBasicClient.class,
                        "switchShowDanmuStatus", false);
                webContainer.setLayoutParams(getShortLayoutParams());
                webContainer.requestLayout();
            } else {
                webContainer.setLayoutParams(getPortraitLayoutParams());
                webContainer.requestLayout();
            }
            clickMask.setVisibility(View.VISIBLE);

        } else {
            // Hidden mode keeps a 1x1 view so the page can load and run script without taking
            // screen space; the mask stays gone.
            webContainer.setLayoutParams(getHiddenLayoutParams());
            webContainer.requestLayout();
        }
        webContainer.setVisibility(View.VISIBLE);
        if (webView == null) {
            // Built once and reused on later shows until release sets it back to null.
            webView = new PureWebviewKit.Builder(context).setJsEnabled(true).build();
            webView.setUrl(buildUrl("", "", landscape, hidden));
            webContainer.addView(webView.getRootView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // An existing page can run openGoods at once; a new page must wait for onPageFinished
            // below.
            if (hidden && !StringUtils.isNullOrEmpty(itemId)) {
                loadGoods(itemId, pid);
            }
        }
        if (hidden) {
            // The listener stays in place, so each later page load in this web view opens the same
            // item again until a non-hidden show replaces it.
            webView.setWebViewEventLister(new WebViewEventAdapter() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    loadGoods(itemId, pid);
                }

            });
        } else {
            // goodsPending was cleared at the top, so this always reloads the URL with the current
            // orientation.
            refreshUrl();
            // A plain adapter drops the goods listener left by an earlier hidden show.
            webView.setWebViewEventLister(new WebViewEventAdapter());
        }

    }

    /**
     * Marks goods as pending, restarts the eight-second hide timer and calls the page's openGoods
     * with both values escaped.
     */
    private void loadGoods(String itemId, String pid) {
        goodsPending = true;
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
        webView.loadJavaScript("javascript:openGoods(\"" + toJsStringContent(itemId) + "\",\"" + toJsStringContent(pid) + "\")");
    }

    public static String toJsStringContent(String value) {
        // A null value becomes the text "null" instead of throwing.
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.') {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.toString();
    }



    /**
     * The reload takes its orientation from the current configuration rather than from the flag
     * stored here.
     */
    public void onOrientationChanges(boolean landscape) {

        this.landscape = landscape;

        refreshUrl();
    }

    public void onDestroy() {

        release();
    }

    /**
     * Views are removed only while the parent chain exists; afterwards show can attach them again
     * and build a new web view.
     */
    private void release(){
        if (parentLayout != null && clickMask != null && !isParentDetached()) {
            ((ViewGroup) parentLayout.getParent()).removeView(clickMask);
        }
        if (parentLayout != null && webContainer != null && !isParentDetached()) {
            ((ViewGroup) parentLayout.getParent()).removeView(webContainer);
        }
        if (webView != null) {
            webView.release();
        }
        webView = null;
    }

    public void hide() {
        clickMask.setVisibility(View.GONE);
        webContainer.setVisibility(View.GONE);
    }


    /**
     * Bottom-aligned full-width panel 324 dp tall, used for portrait shows; each size below is
     * created once and then shared by later calls.
     */
    private RelativeLayout.LayoutParams getPortraitLayoutParams() {
        if (portraitLayoutParams == null) {
            portraitLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) com.yy.mobile.util.ScreenUtils.dpToPx(324.0F, AppConfig.getInstance().getAppContext()));
            portraitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        return portraitLayoutParams;
    }

    /**
     * Shorter 155 dp bottom panel for landscape, so less of the video is covered.
     */
    private RelativeLayout.LayoutParams getShortLayoutParams() {
        if (shortLayoutParams == null) {
            shortLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) com.yy.mobile.util.ScreenUtils.dpToPx(155.0F, AppConfig.getInstance().getAppContext()));
            shortLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        return shortLayoutParams;
    }

    /**
     * One pixel square at the top, for hidden shows.
     */
    private RelativeLayout.LayoutParams getHiddenLayoutParams() {
        if (hiddenLayoutParams == null) {
            hiddenLayoutParams = new RelativeLayout.LayoutParams(1, 1);
            hiddenLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        return hiddenLayoutParams;
    }

    /**
     * Covers the whole parent so the mask can catch taps outside the panel.
     */
    private RelativeLayout.LayoutParams getFullScreenLayoutParams() {
        if (fullScreenLayoutParams == null) {
            fullScreenLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fullScreenLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        return fullScreenLayoutParams;
    }


    /**
     * Builds the page URL with channel, anchor, user id and URL-encoded nickname query parameters.
     */
    private String buildUrl(String items, String pid, boolean landscape, boolean hiddden) {
        StringBuffer stringBuffer;
        // The landscape page is used only for a visible landscape show; hidden shows always load
        // the portrait page.
        if (!landscape || hiddden) {
            stringBuffer = new StringBuffer(EntIdentity.onlineBusinessUrl);
        } else {
            stringBuffer = new StringBuffer(EntIdentity.onlineBusinessLandscapeUrl);
        }
        stringBuffer.append("?");
        stringBuffer.append("topchid=" + CoreManager.getChannelController().getCurrentChannelInfo().topSid);
        stringBuffer.append("&subchid=" + CoreManager.getChannelController().getCurrentChannelInfo().subSid);
        stringBuffer.append("&anchorUid=" + CoreManager.getChannelController().getCurrentTopMicId());
        stringBuffer.append("&myUid=" + CoreManager.getAuthCore().getUserId());
        String name = "";
        try {
            // With no cached login info, or if encoding fails, the nick parameter is sent empty.
            if (CoreManager.getUserCore().getCacheLoginUserInfo() != null) {
                name = URLEncoder.encode(CoreManager.getUserCore().getCacheLoginUserInfo().nickName, "UTF-8");
            } else {
                MLogger.info(this, "abc olbussiness ICoreManagerBase.getUserCore().getCacheLoginUserInfo() is null!");
            }
        } catch (UnsupportedEncodingException e) {
        }
        stringBuffer.append("&nick=" + name);
        // items and pid must not be null, since equals is called on them; empty values leave out
        // their parameter.
        if (!items.equals("")) {
            stringBuffer.append("&itemId=" + items);
        }
        if (!pid.equals("")) {
            stringBuffer.append("&pid=" + pid);
        }
        MLogger.info(this, "abc url=" + stringBuffer.toString());
        return stringBuffer.toString();
    }


    private boolean isParentDetached() {
        return parentLayout == null || parentLayout.getParent() == null;
    }

    /**
     * False before the first show and after release, even if the container is still marked
     * visible.
     */
    public boolean isShowing() {
        return webView != null && webContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * With hidden false, a landscape configuration selects the landscape page and portrait selects
     * the portrait page.
     */
    public void refreshUrl() {
        if (goodsPending == false && null != webView) {
            webView.setUrl(buildUrl("", "", isLandscape(), false),false);

        }
    }

    public void updateRecommend(int itemType, String itemId, int show) {
        if (goodsPending == false && null != webView) {
            // Calls showOrHideRecommend(show, "itemId", itemType) on the page, passing only itemId
            // through the escaping.
            webView.loadJavaScript("javascript:showOrHideRecommend(" + show + ",\"" + toJsStringContent(itemId) + "\"," + itemType + ")");
        }

    }

    /**
     * Read from the current resources, so the result follows the real configuration even if
     * onOrientationChanges has not been called.
     */
    private boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
