/*
 * Hosts in-channel web pages, called acts and keyed by act name, on top of a live video screen,
 * and keeps their size, position and visibility in step with orientation, video layout and channel
 * changes. Core events (join channel, start or close an act, layout requests from page script,
 * video and keyboard changes) come in through the annotated public methods. Those methods create
 * web fragments in a front or behind container, record each page's root view once it finishes
 * loading, and place it from one of three layout sources: size read from the URL, a dp layout or a
 * pixel layout sent by the page. The four maps share the act name as key. When more than one
 * URL-sized act is active, a switch button flips which one is visible. init must run before any
 * other method, and destory releases the references.
 */
package com.yy.mobile.ui.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.duowan.mobile.utils.StringUtils;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.CacheDirs;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.liveapi.revenue.RevenueApi;
import com.yy.live.module.js.JsChannelModule;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.NoticeMessage;
import com.garvato.core.channel.revenue.ChannelRevenueManager;
import com.garvato.core.channel.revenue.RevenueKeys;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveType;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.webview.IWebViewClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides managing acts, answers PointResolver queries with the on-screen anchor point of an act's
 * view.
 */
public class WebViewControl implements PointResolver {
    /**
     * Layout data per act name. An entry can come from URL query parameters, from a page's layout
     * call or from setActWebSite, and the fromUrl and usePxLayout flags record which one it came
     * from.
     */
    private Map<String, ActWebLayout> actLayouts;
    /**
     * Root view of each act's fragment. It is filled only in the page-finished callbacks, so
     * layout calls made before a page loads find no view and report failure.
     */
    private Map<String, View> actViews;
    private Map<String, BaseLinkFragment> actFragments;
    /**
     * Used as a set of act names (values are always 1). parseSizeFromUrl adds only URL-sized acts,
     * and the switch button, repaint and width reporting look only at these entries.
     */
    private Map<String, Object> activeActs;

    /**
     * Container handed to init. Acts flagged as competitions are added here directly, and every
     * other act goes into behindLayout.
     */
    private RelativeLayout frontLayout;
    /**
     * Full-size child of frontLayout added during init, before the switch button, so the button is
     * drawn above the acts inside it.
     */
    private RelativeLayout behindLayout;
    private ImageView switchButton;
    private Context context;
    private FragmentManager fragmentManager;

    private boolean isPortrait = true;
    private WebViewPopupController actWindowManager;
    /**
     * 1 while a second video stream or a sized video site is present, else 0. onStreamChanged and
     * refreshVideoState each overwrite it, and pages receive it through dealSecondAnc and
     * dealKeyboardEvent.
     */
    private int videoMode = 0;
    private MediaVideoViewSite mediaVideoViewSite;
    /**
     * Shared layout for the dim overlay shown while an act is dragged. init fills in its margins,
     * and each drag start copies the act's width into it.
     */
    private RelativeLayout.LayoutParams dimLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Reused by repositionSwitch for getLocationOnScreen, so no array is allocated on each
     * repaint.
     */
    private int[] locationBuffer = new int[2];
    /**
     * Fallback values only. init replaces them with the decoded button bitmap's pixel size, and
     * the switch placement and drag limits use them.
     */
    private int buttonWidth = 48, buttonHeight = 39;
    private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#7bf0d6"));
    private View dimView;
    private File cacheDir;
    private boolean cacheReady = false;
    /**
     * Pixel size (18dp) of the gift icon drawn inside kick notices.
     */
    private int iconSize = (int) ScreenUtils.dpToPx(18, AppConfig.getInstance().getAppContext());
    /**
     * statusBarHeight is measured in readScreenSize. actTopOffset is set in init and is the gap
     * below the status bar that acts may not be moved into.
     */
    private int statusBarHeight, actTopOffset;
    private float touchStartY;
    /**
     * Pixel gap (52dp) kept free at the bottom of the screen under portrait acts.
     */
    private final int bottomGap = (int) ScreenUtils.dpToPx(52, AppConfig.getInstance().getAppContext());
    /**
     * Bound to the looper of the thread that constructs this object. clearChannelState removes
     * every pending callback, which cancels the delayed first-show runnables posted by
     * refreshVisibility.
     */
    private Handler handler = new Handler();
    private boolean isPluginShowing;
    /**
     * Most recently created view of a startAct fragment. Only its nullness is checked, to decide
     * whether pixel layouts from setActWebSite can be applied yet.
     */
    private View activeWebView;
    private static final String cacheDirName = "yyassist4game" + File.separator + "image";

    /**
     * Static screen metrics shared by every instance. screenWidth is always the shorter side and
     * screenLongSide the longer, whatever the current orientation.
     */
    public static int screenWidth = 0;
    public static int screenLongSide = 0;
    public static float density = 0.0f;


    /**
     * The order of steps matters: the maps and switchButton must exist before resetOnChannelEvent,
     * because clearChannelState iterates the maps and hides the button. actTopOffset must be set
     * before dimLayoutParams uses it.
     */
    public void init(Context context, RelativeLayout component) {
        isDoubleVideo = false;
        MLogger.info(this, "webviewcontrol is init");
        actLayouts = new HashMap<String, ActWebLayout>();
        actViews = new HashMap<String, View>();
        actFragments = new HashMap<String, BaseLinkFragment>();
        activeActs = new HashMap<String, Object>();
        frontLayout = component;
        frontLayout.setId(R.id.webviewcontrol_front);
        this.context = context;
        // The context must be a FragmentActivity, otherwise this cast throws.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        behindLayout = new RelativeLayout(this.context);
        behindLayout.setId(R.id.webviewcontrol_behind);
        // ViewGroup.LayoutParams.MATCH_PARENT is -1, and as an index to addView it means "append
        // at the end".
        frontLayout.addView(behindLayout, ViewGroup.LayoutParams.MATCH_PARENT, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isPortrait = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        switchButton = new ImageView(this.context);
        Bitmap btn = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.webview_active_change_btn);
        // The real button bitmap size replaces the defaults, so the switch placement in
        // repositionSwitch and the drag bounds in moveAct follow the drawable.
        buttonWidth = btn.getWidth();
        buttonHeight = btn.getHeight();
        switchButton.setImageBitmap(btn);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frontLayout.addView(switchButton, lp);
        switchButton.setVisibility(View.INVISIBLE);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSwitchClicked();
            }
        });
        readScreenSize();
        initCacheDir();
        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // If the channel was already joined before this control existed, the join event has been
        // missed, so state is reset, acts are requested and the stream mode is computed right
        // away.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            resetOnChannelEvent();
            onStreamChanged();
        }
        // Runs after onStreamChanged and overwrites videoMode from the current video site size.
        refreshVideoState();
        actWindowManager = new WebViewPopupController();
        actWindowManager.init(context);
        // The top offset is 38dp when a channel template config is present, else 40dp.
        if (TemplateConfigHolder.getInstance().getTemplateConfig() != null){
            actTopOffset = (int) Math.floor(ScreenUtils.dpToPx(38, this.context));
        } else {
            actTopOffset = (int) Math.floor(ScreenUtils.dpToPx(40, this.context));
        }
        RevenueKeys.showCount = 0;
        dimView = new View(this.context);
        dimView.setBackgroundResource(R.color.black);
        dimView.setAlpha(0.5f);
        // The dim overlay starts below the top offset plus the button height, stops bottomGap
        // above the bottom, and is aligned to the right like portrait URL-sized acts.
        dimLayoutParams.topMargin = actTopOffset + buttonHeight;
        dimLayoutParams.bottomMargin = bottomGap;
        dimLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Registers for the CoreEvent-annotated callbacks. destory removes this registration
        // again.
        CoreManager.addClient(this);
        CoreManager.getCore(ChannelRevenueManager.class).attach(this);
    }

    public void onPause(){

    }

    /**
     * Only landscape triggers a relayout here. A portrait resume leaves the layouts as they were.
     */
    public void onResume() {
        if (this.context != null &&
                this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeOrientation(true);
        }
    }

    /**
     * Re-applies each act's layout for the new orientation, chosen by layout source: URL size
     * first, then pixel layout, else dp layout. It then tells the page through
     * changeOrientation(0) for landscape or (1) for portrait. Only visible active acts re-post the
     * repaint and width tasks, which run after the next layout pass so screen positions are
     * current.
     */
    public void changeOrientation(boolean isLandscape) {
        this.isPortrait = !isLandscape;
        if (actViews == null || actLayouts == null || actFragments == null) {
            return;
        }
        for (String key : actViews.keySet()) {
            if (actLayouts.get(key) != null) {
                if (actLayouts.get(key).fromUrl) {
                    actViews.get(key).setLayoutParams(createSizedLayoutParams(key));
                } else if (actLayouts.get(key).usePxLayout) {
                    actViews.get(key).setLayoutParams(createPxLayoutParams(key));
                } else {
                    actViews.get(key).setLayoutParams(createDipLayoutParams(key));
                }
                BaseLinkFragment fragment = actFragments.get(key);
                if (fragment instanceof IWebViewFragmentInterface) {
                    ((IWebViewFragmentInterface) fragment).loadJavaScript("javascript:changeOrientation(" + (isLandscape ? 0 : 1) + ")");
                }
                if (actLayouts.get(key).hidden || !activeActs.containsKey(key)) {
                    continue;
                }
                if (activeActs.size() > 1 && repaintTask != null) {
                    actViews.get(key).post(repaintTask);
                }
                if (videoStateTask != null) {
                    actViews.get(key).post(videoStateTask);
                }
            }
        }
    }

    /**
     * Unregisters from the core, clears all maps and drops the context and containers.
     * actWindowManager is used without a null check, so init must have run first.
     */
    public void destory() {
        MLogger.info(this, "webviewcontrol is destory");
        CoreManager.getCore(ChannelRevenueManager.class).detach();
        CoreManager.getCore(ChannelRevenueManager.class).clearActs();
        CoreManager.removeClient(this);
        if (actLayouts != null) {
            actLayouts.clear();
        }
        if (actViews != null) {
            actViews.clear();
        }
        if (actFragments != null) {
            actFragments.clear();
        }
        if (activeActs != null) {
            activeActs.clear();
        }
        // The call sites check these tasks for null before posting, so nulling them stops any
        // further repaint or width reports.
        repaintTask = null;
        videoStateTask = null;
        context = null;
        frontLayout = null;
        fragmentManager = null;
        RevenueKeys.showCount = 0;
        actWindowManager.onDestroy();
        activeWebView = null;
    }


    /**
     * Moves the switch button onto the first non-hidden active act, in HashMap iteration order. It
     * does nothing when one act or none is active, since the button is then invisible.
     */
    private Runnable repaintTask = new Runnable() {
        @Override
        public void run() {
            MLogger.debug(this, "rapaint start run");
            if (activeActs == null || actLayouts == null || activeActs.size() <= 1) {
                return;
            }
            for (String key : activeActs.keySet()) {
                if (actLayouts.get(key).hidden) {
                    continue;
                }
                repositionSwitch(key);
                MLogger.debug(this, "repaint the key:" + key);
                break;
            }
        }
    };


    /**
     * Reports the width of the first non-hidden active act as "webviewwidth" and stores it in
     * RevenueKeys.showCount. With a second video (videoMode 1), site style 0 reports 0, style 1
     * reports the width, and any other style sends nothing and leaves showCount unchanged.
     */
    private Runnable videoStateTask = new Runnable() {
        @Override
        public void run() {
            if (activeActs == null || actViews == null) {
                return;
            }
            for (String key : activeActs.keySet()) {
                if (actLayouts.get(key).hidden) {
                    continue;
                }
                if (videoMode == 1) {
                    MediaVideoViewSite site = CoreManager.getCore(MediaVideoBasicCore.class).getMediaVideoViewSite();
                    if (site.getStyle() == 0) {
                        CoreManager.notifyClients(IWebViewClient.class, "webviewwidth", 0);
                        RevenueKeys.showCount = 0;
                    } else if (site.getStyle() == 1){
                        CoreManager.notifyClients(IWebViewClient.class, "webviewwidth", actLayouts.get(key) != null ? (int)actLayouts.get(key).widthDp : 0);
                        RevenueKeys.showCount = (int) (actLayouts.get(key) != null ? actLayouts.get(key).widthDp: 0);
                    }
                } else {
                    CoreManager.notifyClients(IWebViewClient.class, "webviewwidth", actLayouts.get(key) != null ? (int)actLayouts.get(key).widthDp: 0);
                    RevenueKeys.showCount = (int) (actLayouts.get(key) != null ? actLayouts.get(key).widthDp: 0);
                }
                break;
            }
        }
    };

    /**
     * Handles a page's dp layout request, shaped as {"actId", "portrait":{x,y,width,height},
     * "landscape":{...}}. It calls back "1" on success and "0" for URL-sized acts, acts whose page
     * view is not loaded yet, or malformed JSON. An existing layout object is updated in place, so
     * flags such as hidden and isWebShow survive the update.
     */
    @CoreEvent(clientClass = IWebViewClient.class)
    public void addNewWebLayout(String jsonStr, IApiModule.JsCallback callback) {
        try {
            MLogger.info(this, "setlayout:" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            String actId = jsonObject.optString("actId");
            if (actLayouts != null && actLayouts.get(actId) != null && actLayouts.get(actId).fromUrl) {
                callbackResult(callback, "0");
                return;
            }
            ActWebLayout layout;
            // Reusing the stored object means that if a later getInt throws, an existing layout
            // keeps whatever fields were already written, even though "0" is reported.
            if (actFragments != null && actLayouts.get(actId) != null) {
                layout = actLayouts.get(actId);
            } else {
                layout = new ActWebLayout();
            }
            layout.actId = actId;
            if (actLayouts == null || actViews == null || actViews.get(layout.actId) == null) {
                callbackResult(callback, "0");
                return;
            }
            // getJSONObject and getInt throw when a block or key is missing, which ends in the
            // catch and a "0" result.
            JSONObject portrait = jsonObject.getJSONObject("portrait");
            layout.usePxLayout = false;
            layout.portraitX = portrait.getInt("x");
            layout.portraitY = portrait.getInt("y");
            layout.portraitWidth = portrait.getInt("width");
            layout.portraitHeight = portrait.getInt("height");
            JSONObject landscape = jsonObject.getJSONObject("landscape");
            layout.landscapeX = landscape.getInt("x");
            layout.landscapeY = landscape.getInt("y");
            layout.landscapeWidth = landscape.getInt("width");
            layout.landscapeHeight = landscape.getInt("height");
            actLayouts.put(layout.actId, layout);
            // Applied at once in the current orientation. changeOrientation later re-applies the
            // same dp layout because usePxLayout is false.
            actViews.get(layout.actId).setLayoutParams(createDipLayoutParams(layout.actId));
            callbackResult(callback, "1");
        } catch (JSONException e) {
            MLogger.error(this, "setlayout json is parse error , json is %s", jsonStr);
            callbackResult(callback, "0");
        }
    }

    private void callbackResult(IApiModule.JsCallback callback, String result) {
        if (callback != null) {
            callback.invokeCallback(result);
        }
    }

    /**
     * Toggles only the page-driven isWebShow flag and the view's visibility. A missing "isShow"
     * reads as false and hides the view. URL-sized acts are refused with "0".
     */
    @CoreEvent(clientClass = IWebViewClient.class)
    public void showOrHideWebByActId(String jsonStr, IApiModule.JsCallback callback) {
        try {
            MLogger.info(this, "showact:" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            String actId = jsonObject.optString("actId");
            boolean isShow = jsonObject.optBoolean("isShow");
            if (actLayouts != null && actLayouts.get(actId) != null && actLayouts.get(actId).fromUrl) {
                callbackResult(callback, "0");
                return;
            }
            if (actViews == null || actLayouts == null || actViews.get(actId) == null
                    || actLayouts.get(actId) == null) {
                callbackResult(callback, "0");
                return;
            }
            if (isShow) {
                actLayouts.get(actId).isWebShow = true;
                actViews.get(actId).setVisibility(View.VISIBLE);
            } else {
                actLayouts.get(actId).isWebShow = false;
                actViews.get(actId).setVisibility(View.INVISIBLE);
            }
            callbackResult(callback, "1");
        } catch (JSONException e) {
            callbackResult(callback, "0");
            return;
        }
    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void setWebViewHeight(String jsonStr, IApiModule.JsCallback callback) {
        MLogger.info(this, "setwebviewheight:" + jsonStr);

        String actId;
        int h;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
             actId = jsonObject.optString("actId");
             h = jsonObject.optInt("h");
        } catch (JSONException e) {
            callbackResult(callback, "0");
            return;
        }

        if (actViews == null || actLayouts == null || actViews.get(actId) == null
                || actLayouts.get(actId) == null || context == null) {
            callbackResult(callback, "0");
            return;
        }
        h = (int) ScreenUtils.dpToPx(h, context);
        ((RelativeLayout.LayoutParams) actViews.get(actId).getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                0);
        if (isPortrait) {
            int[] locations = new int[2];
            actViews.get(actId).getLocationOnScreen(locations);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actViews.get(actId)
                    .getLayoutParams();
            // Pins the act at its current screen y, converted to container coordinates by
            // subtracting the status bar height.
            lp.topMargin = locations[1] - statusBarHeight;
            lp.height = h;
            actLayouts.get(actId).height = lp.height;
            lp.bottomMargin = bottomGap;
            // Example with screenLongSide 1920, status bar 60, actTopOffset 80, bottomGap 104, y
            // 1600 and height 400: 104+400+1600 > 1920, so topMargin becomes 1600-80-60 = 1460.
            // There is room above, so it is lowered by 104 to 1356, and the bottom ends at
            // 1356+60+400 = 1816 = 1920-104.
            if (bottomGap + lp.height + locations[1] > screenLongSide) {
                lp.topMargin = locations[1] - (locations[1] + lp.height - screenLongSide) - statusBarHeight;
                if (lp.topMargin - (statusBarHeight + actTopOffset) - bottomGap > 0) {
                    lp.topMargin -= bottomGap;
                } else {
                    // With too little room above, the bottom gap is given up and the top is only
                    // clamped below the status bar and offset.
                    lp.bottomMargin = 0;
                }
                if (lp.topMargin < statusBarHeight + actTopOffset) {
                    lp.topMargin = statusBarHeight + actTopOffset;
                }
            }
            actViews.get(actId).setLayoutParams(lp);
            if( activeActs != null && activeActs.containsKey( actId ) ) {
                if (repaintTask != null && activeActs.size() > 1) {
                    actViews.get(actId).post(repaintTask);
                }
                if (videoStateTask != null) {
                    actViews.get(actId).post(videoStateTask);
                }
            }
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actViews.get(actId)
                    .getLayoutParams();
            lp.height = h;
            actLayouts.get(actId).height = lp.height;
            actViews.get(actId).setLayoutParams(lp);
        }
        callbackResult(callback, "1");
    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void setWebViewWidth(String jsonStr, IApiModule.JsCallback callback) {
        MLogger.info(this, "setwebviewWidth:" + jsonStr);

        String actId;
        int w;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
             actId = jsonObject.optString("actId");
             w = jsonObject.optInt("w");
        } catch (JSONException e) {
            callbackResult(callback, "0");
            return;
        }

        if (actViews == null || actLayouts == null || actViews.get(actId) == null
                || actLayouts.get(actId) == null || context == null) {
            callbackResult(callback, "0");
            return;
        }

        w = (int) ScreenUtils.dpToPx(w, context);
        if (w > screenWidth) {
            callbackResult(callback, "0");
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actViews.get(actId)
                .getLayoutParams();
        lp.width = w;
        actLayouts.get(actId).width = lp.width;
        actViews.get(actId).setLayoutParams(lp);
        callbackResult(callback, "1");
    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void addTeamCompetNotice(final Map<String, String> map, int widget_type) {
        MLogger.debug(this, "addPkNotice:");
        switch (widget_type) {
            case 0:
                String s_nickname = null;
                try {
                    s_nickname = new String(Base64Utils.decode(map.get("public"), Base64.DEFAULT), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    break;
                }

                NoticeMessage noticeMessage = new NoticeMessage();
                noticeMessage.channel_message_type = ChannelMessage.ChannelMsgType.NOTICE_MESSAGE_TYPE;
                // Zero uid and empty nickname: the message carries no sender.
                noticeMessage.uid = 0L;
                noticeMessage.nickname = "";
                SpannableStringBuilder noticeText = new SpannableStringBuilder(s_nickname);
                noticeText.setSpan(highlightSpan, 0, s_nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                noticeMessage.spannable = noticeText;

                MLogger.debug(this, "publish to screen is " + noticeMessage.spannable);

                CoreManager.getChannelController().appendChannelMessage(noticeMessage);
                return;
            case 1:
                if (!cacheReady) {
                    // A type-1 notice that arrives before the cache directory exists is dropped.
                    // Only the directory creation is retried, so later notices can succeed.
                    initCacheDir();
                    return;
                }

                String nick_name_2 = null;
                try {
                    nick_name_2 = new String(Base64Utils.decode(map.get("nickname"), Base64.DEFAULT), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    break;
                }

                final String url = map.get("giftIcon");
                final String nickname = nick_name_2;

                if (url == null) {
                    return;
                }

                // check icon cache.
                if (new File(getLocalImagePath(url)).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(getLocalImagePath(url));
                    showKickNotice(bitmap, nickname, map.get("giftNum"), map.get("kickNum"));
                } else {
                    // The file is written to the cache path and decoded in the success callback. A
                    // failed download is only logged, so that notice is never shown.
                    HttpManager.getInstance().submitDownloadRequest(url, getLocalImagePath(url), new ResponseListener<String>() {

                        @Override
                        public void onResponse(String response) {
                            MLogger.debug("webviewcontrol", "download success");
                            Bitmap bitmap = BitmapFactory.decodeFile(getLocalImagePath(url));
                            showKickNotice(bitmap, nickname, map.get("giftNum"), map.get("kickNum"));
                        }
                    }, new ErrorListener() {

                        @Override
                        public void onErrorResponse(RequestError error) {
                            MLogger.debug("webviewcontrol", "download error");
                        }

                    }, new ProgressListener() {

                        @Override
                        public void onProgress(ProgressInfo progressInfo) {

                        }
                    });
                }
                return;
            default:
        }
    }

    /**
     * Formats the kick notice string resource with nickname, gift count and kick count, highlights
     * the whole text and draws the icon over the first "gifticon" placeholder. If the formatted
     * text lacks that placeholder, indexOf returns -1 and setSpan rejects the negative start.
     */
    private void showKickNotice(Bitmap bitmap, String nickname, String giftNum, String kickNum) {
        Drawable d = new BitmapDrawable(bitmap);
        d.setBounds(0, 0, iconSize, iconSize);
        NoticeMessage message = new NoticeMessage();
        message.channel_message_type = ChannelMessage.ChannelMsgType.NOTICE_MESSAGE_TYPE;
        String sChannelKickedMessage = AppConfig.getInstance().getAppContext().getResources()
                .getString(R.string.str_text_team_compet_kick_notice, nickname, giftNum, kickNum);
        message.uid = 0L;
        message.nickname = "";
        SpannableStringBuilder kickedText = new SpannableStringBuilder(sChannelKickedMessage);
        kickedText.setSpan(highlightSpan, 0, sChannelKickedMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ImageSpan alignment 0 is ALIGN_BOTTOM, and the icon bounds were fixed to iconSize above.
        kickedText.setSpan(new ImageSpan(d, 0), sChannelKickedMessage.indexOf("gifticon"), sChannelKickedMessage.indexOf("gifticon") + "gifticon".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.spannable = kickedText;
        MLogger.debug(this, "publish to screen is " + message.spannable);
        CoreManager.getChannelController().appendChannelMessage(message);
    }

    /**
     * 从图片url中获取对应本地路径.
     */
    private String getLocalImagePath(String url) {
        MLogger.debug(this, "download image url=" + url);
        // 用'/'后字符串作为文件名.
        int index = url.lastIndexOf(File.separatorChar);
        if (index != -1) {
            url = url.substring(index + 1);
        }
        String localPath = cacheDir + File.separator + url;
        MLogger.debug(this, "the local download image path = " + localPath);
        return localPath;
    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void startWebByActId(String url, String jsonStr, String actName, boolean isCompet, boolean isLive) {
        MLogger.info(this, "new web is:" + url + ",actname:" + actName + ",isCompet:" + isCompet + ",islive:" + isLive + ",jsonstr:" + jsonStr);
        // The revenue API is told about the act before any page work happens.
        if (CoreApiManager.getInstance().getApi(RevenueApi.class) != null) {
            CoreApiManager.getInstance().getApi(RevenueApi.class).updateRevenue(actName, isCompet);
        }
        if (actFragments.get(actName) == null || ((IWebViewFragmentInterface)actFragments.get(actName)).getWebView() == null) {
            // Must come before binding, so the act's layout and active entry exist when the page
            // finishes loading.
            parseSizeFromUrl(url, actName);
            BaseLinkFragment fragment = createWebFragment(url);
            // isLive false hides the view at page finish until refreshVisibility decides whether
            // it may be shown.
            bindWebEvents(fragment, jsonStr, actName, isCompet, false);

            if (actFragments.get(actName) != null) {
                fragmentManager.beginTransaction().remove(actFragments.get(actName)).commitAllowingStateLoss();
            }
            actFragments.put(actName, fragment);
            // Runs before the new fragment has a view, so it only sets the hidden flags that
            // refreshVisibility reads after loading.
            updateActVisibility(actName, isCompet);
            fragmentManager.beginTransaction()
                    .add(isCompet ? frontLayout.getId() : behindLayout.getId(), actFragments.get(actName),
                            actName).commitAllowingStateLoss();
        } else {
            if (url.equals(((IWebViewFragmentInterface) actFragments.get(actName)).getWebView().getUrl())) {
                if (isCompet) {
                    updateCompetRevenueAct(jsonStr, actName);
                } else {
                    exeJs("refreshAct", jsonStr, actName);
                }
            } else {
                parseSizeFromUrl(url, actName);
                // isLive true keeps the already shown view visible when the new URL finishes
                // loading.
                bindWebEvents(actFragments.get(actName), jsonStr, actName, isCompet, true);
                ((IWebViewFragmentInterface)actFragments.get(actName)).setUrl(url, true);
            }
        }
    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void startAct(String url, final String actName) {
        MLogger.info(this, "startAct new web is:" + url + ",actName:" + actName);
        if (actFragments.get(actName) == null || ((IWebViewFragmentInterface)actFragments.get(actName)).getWebView() == null
                || activeWebView == null) {
                parseSizeFromUrl(url, actName);
                BaseLinkFragment fragment = createWebFragment(url);
                if (actFragments.get(actName) != null) {
                    fragmentManager.beginTransaction().remove(actFragments.get(actName)).commitAllowingStateLoss();
                }
                actFragments.put(actName, fragment);
                // commitAllowingStateLoss only schedules the transaction, so the listener set just
                // after it is in place before the fragment view is created.
                fragmentManager.beginTransaction()
                        .add(behindLayout.getId(), actFragments.get(actName),
                                actName).commitAllowingStateLoss();
                ((IWebViewFragmentInterface)fragment).setWebViewEventLister(new IWebViewEventListener() {
                    /** Returns null: the page's own view is used. */
                    @Override
                    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                        return null;
                    }

                    @Override
                    public void shouldOverrideUrlLoading(WebView webView, String s) {

                    }

                    @Override
                    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

                    }

                    @Override
                    public void onPageFinished(WebView webView, String s) {
                        actViews.put(actName, actFragments.get(actName).getView());
                        ActWebLayout layout = actLayouts.get(actName);
                        if (layout != null && activeWebView != null) {
                            actViews.get(layout.actId).setLayoutParams(createPxLayoutParams(layout.actId));
                            if (layout.isWebShow) {
                                actViews.get(layout.actId).setVisibility(View.VISIBLE);
                            } else {
                                actViews.get(layout.actId).setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onReceivedTitle(WebView webView, String s) {

                    }

                    @Override
                    public void onReceivedError(WebView webView, int i, String s, String s1) {

                    }

                    @Override
                    public void handleBackAction() {

                    }

                    @Override
                    public void onActWebData(String s) {

                    }

                    @Override
                    public void onViewCreated(View view) {
                        // Remembers the most recently created view. setActWebSite and
                        // onPageFinished only check that it is set.
                        activeWebView = view;
                    }

                    @Override
                    public void changeHeight(int i) {

                    }

                    @Override
                    public Animation createAnim(int i, boolean b, int i2) {
                        return null;
                    }
                });
        }

    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void setActWebSite(String actName, Map<String, Integer> site) {
        MLogger.info(this, "setActWebSite actName : " + actName + " , site : " + site);
        ActWebLayout layout = new ActWebLayout();
        layout.actId = actName;
        layout.fromUrl = false;
        layout.hidden = true;
        layout.usePxLayout = true;
        layout.portraitX = readIntSite(site, "portraitX", 0);
        layout.portraitY = readIntSite(site, "portraitY", 0);
        layout.portraitWidth = readIntSite(site, "portraitWidth", 0);
        layout.portraitHeight = readIntSite(site, "portraitHeight", 0);
        layout.landscapeX = readIntSite(site, "landscapeX", 0);
        layout.landscapeY = readIntSite(site, "landscapeY", 0);
        layout.landscapeWidth = readIntSite(site, "landscapeWidth", 0);
        layout.landscapeHeight = readIntSite(site, "landscapeHeight", 0);
        layout.isWebShow = readIntSite(site, "isWebShow", 1) == 1;
        actLayouts.put(layout.actId, layout);
        if (actViews != null && actViews.get(layout.actId) != null && activeWebView != null) {
            actViews.get(layout.actId).setLayoutParams(createPxLayoutParams(layout.actId));
            if (layout.isWebShow) {
                actViews.get(layout.actId).setVisibility(View.VISIBLE);
            } else {
                actViews.get(layout.actId).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 从site中获取名为key的Int值，不存在则返回defValue
     */
    private int readIntSite(Map<String, Integer> site, String key, int defValue) {
        if (site == null) {
            return defValue;
        }

        Integer val = site.get(key);
        if (val == null) {
            return defValue;
        } else {
            return val;
        }
    }

    /**
     * Places the switch button just above the act's top-right corner. Example: act at screen
     * (600,900), width 300, button 48x39, status bar 60, portrait: topMargin 900-60-39 = 801,
     * leftMargin 600+300-48 = 852. The button's params are changed in place and take effect on the
     * next layout pass.
     */
    private void repositionSwitch(String key) {
        if (key == null || actViews == null || actViews.get(key) == null) {
            return;
        }
        actViews.get(key).getLocationOnScreen(locationBuffer);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) switchButton.getLayoutParams();
        if (isPortrait) {
            lp.topMargin = locationBuffer[1] - statusBarHeight - buttonHeight;
        }else{
            lp.topMargin = locationBuffer[1] - buttonHeight;
        }
        lp.leftMargin = locationBuffer[0] + actViews.get(key).getWidth() - buttonWidth;
        MLogger.debug(this, "lvchange position is:" + locationBuffer[1] + ",height is:" + buttonHeight);
        actViews.get(key).requestLayout();
    }

    /**
     * Only for acts that are both laid out and active. A competition hides every other active act
     * and shows itself. Any other act starts hidden whenever more than one act is active.
     */
    private void updateActVisibility(String actName, boolean isCompet) {
        if (actLayouts == null || activeActs == null || !actLayouts.containsKey(actName)
                || !activeActs.containsKey(actName)) {
            return;
        }
        if (isCompet) {
            setActiveAct(null);
            actLayouts.get(actName).hidden = false;
        } else {
            actLayouts.get(actName).hidden = activeActs.size() > 1;
        }
    }

    /**
     * Finds the visible active act, the last one in iteration order. setActiveAct then hides it
     * and shows all the others, so with two active acts a click swaps which one is visible.
     */
    private void onSwitchClicked() {
        if (actLayouts == null && activeActs == null) {
            return;
        }
        String key = null;
        for (String s : activeActs.keySet()) {
            if (!actLayouts.get(s).hidden) {
                key = s;
            }
        }
        setActiveAct(key);
    }

    /**
     * With a null key, every active act is marked hidden and nothing is redrawn. With a key, that
     * act is hidden, every other active act is shown, and visibility is refreshed. closeWebByactId
     * uses this so the remaining acts appear.
     */
    private void setActiveAct(String key) {
        if (actLayouts == null && activeActs == null) {
            return;
        }
        for (String s : activeActs.keySet()) {
            if (key == null) {
                actLayouts.get(s).hidden = true;
            } else if (s.equals(key)) {
                actLayouts.get(s).hidden = true;
            } else {
                actLayouts.get(s).hidden = false;
            }
        }
        if (key != null) {
            refreshVisibility();
        }
    }

    /**
     * 设置view的显示状态
     */
    private void refreshVisibility() {
        if (actLayouts == null && actFragments == null && activeActs == null) {
            return;
        }
        String latest = null;
        boolean visible = false;
        // Acts without a loaded view are skipped. They are handled again from their page-finished
        // callback.
        for (final String key : activeActs.keySet()) {
            if (actViews == null || actViews.get(key) == null) {
                continue;
            }
            if (!actLayouts.get(key).hidden) {
                // The first time an act becomes visible, it is shown 300 ms later. The runnable
                // re-checks that the act still exists and is still unhidden, because switching or
                // closing may happen in between.
                if(actLayouts.get(key).firstShow) {
                    actLayouts.get(key).firstShow = false;
                    final String actKey = key;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (actViews == null || actViews.get(actKey) == null || actLayouts.get(actKey).hidden) {
                                return;
                            }
                            actViews.get(actKey).setVisibility(View.VISIBLE);
                        }
                    },300);
                } else {
                    actViews.get(key).setVisibility(View.VISIBLE);
                }
                latest = key;
                visible = true;
            } else {
                actViews.get(key).setVisibility(View.INVISIBLE);
            }
        }
        // The switch button appears only when more than one act is active, positioned over the
        // last visible one, and a width report is queued for that act.
        if (activeActs.size() > 1 && latest != null) {
            repositionSwitch(latest);
            switchButton.setVisibility(View.VISIBLE);
            if (videoStateTask != null && actViews.get(latest) != null) {
                actViews.get(latest).post(videoStateTask);
            }
        } else {
            switchButton.setVisibility(View.INVISIBLE);
        }
        // Tells listeners whether any act ended up visible.
        CoreManager.notifyClients(IWebViewClient.class, "notifyResetVisible", visible);
    }

    /**
     * Reads the "w" and "h" query parameters as dp and stores them converted by
     * DisplayUtils.dip2px. An act with no layout yet gets a new one flagged fromUrl. widthDp
     * receives the same converted value as width. A bad URI or a non-numeric value drops the act's
     * layout and active entry. Any layout flagged fromUrl is then marked active.
     */
    private void parseSizeFromUrl(String url, String actName) {
        try {
            List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
            for (NameValuePair param : params) {
                if (param.getName().equals("w")) {
                    if (actLayouts != null && actLayouts.get(actName) != null) {
                        actLayouts.get(actName).width = DisplayUtils.dip2px(context, Float.parseFloat
                                (param.getValue()));
                        // An existing layout keeps its fromUrl flag, so a dp or pixel layout gets
                        // a new width but is not made active below.
                        actLayouts.get(actName).widthDp = actLayouts.get(actName).width;
                    } else {
                        ActWebLayout layout = new ActWebLayout();
                        layout.fromUrl = true;
                        layout.width = DisplayUtils.dip2px(context, Float.parseFloat(param.getValue()));
                        layout.widthDp = layout.width;
                        if (actLayouts != null) {
                            actLayouts.put(actName, layout);
                        }
                    }
                }
                if (actLayouts != null && param.getName().equals("h")) {
                    if (actLayouts.get(actName) != null) {
                        actLayouts.get(actName).height = DisplayUtils.dip2px(context, Float.parseFloat
                                (param.getValue()));
                    } else {
                        ActWebLayout layout = new ActWebLayout();
                        layout.fromUrl = true;
                        layout.height = DisplayUtils.dip2px(context, Float.parseFloat(param.getValue()));
                        if (actLayouts != null) {
                            actLayouts.put(actName, layout);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MLogger.error(this, "parse url is error, the url is:" + url);
            if (actLayouts != null && actLayouts.get(actName) != null) {
                actLayouts.remove(actName);
                activeActs.remove(actName);
            }
        }
        if (actLayouts != null && actLayouts.get(actName) != null && actLayouts.get(actName).fromUrl) {
            activeActs.put(actName, 1);
        }
    }

    /**
     * Installs the page listener for startWebByActId. On page finish it records the view, hides it
     * unless isLive, makes the page background transparent, sends the act data with actId added,
     * and sends the video state. For URL-sized acts it applies the sized layout and enables
     * dragging. It ends with refreshVisibility.
     */
    private void bindWebEvents(final BaseLinkFragment fragment, final String jsonStr, final String actName, final boolean isCompet,
                               final boolean isLive) {
        ((IWebViewFragmentInterface)fragment).setWebViewEventLister(new IWebViewEventListener() {
                    /** Returns null: the page's own view is used. */
                    @Override
                    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                        return null;
                    }

            @Override
            public void shouldOverrideUrlLoading(WebView webView, String s) {

            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (actFragments != null && actFragments.get(actName) != null && actViews != null &&
                        actFragments.get(actName).getView() != null) {
                    actViews.put(actName, actFragments.get(actName).getView());
                    if (!isLive) {
                        actViews.get(actName).setVisibility(View.INVISIBLE);
                    }
                    view.setBackgroundColor(Color.TRANSPARENT);
                    String json = "";
                    // If jsonStr is not valid JSON, json stays "". refreshAct then receives an
                    // empty string, while updateCompetRevenueAct fails to parse it and sends
                    // nothing.
                    if (jsonStr != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            jsonObject.put("actId", actName);
                            json = jsonObject.toString();
                        } catch (JSONException e) {

                        }
                    }
                    if (isCompet) {
                        updateCompetRevenueAct(json, actName);
                    } else {
                        exeJs("refreshAct", json, actName);
                    }
                    BaseLinkFragment layout = actFragments.get(actName);
                    if (layout != null && layout instanceof IWebViewFragmentInterface) {
                        MLogger.debug(this, "notify web current stream size");
                        ((IWebViewFragmentInterface)layout).loadJavaScript("javascript:dealSecondAnc(" + videoMode + ")");
                        ((IWebViewFragmentInterface)layout).loadJavaScript("javascript:dealCurrentVideoMode(" + buildVideoModeJson() + ")");
                    }
                    if (actLayouts != null && actLayouts.get(actName) != null && actLayouts.get(actName).fromUrl) {
                        actViews.get(actName).setLayoutParams(createSizedLayoutParams(actName));
                        // Repaints only when the switch button is relevant, that is with several
                        // active acts and this one visible.
                        if (activeActs.size() > 1 && !actLayouts.get(actName).hidden) {
                            if (repaintTask != null) {
                                actViews.get(actName).post(repaintTask);
                            }
                        }
                        if (videoStateTask != null) {
                            actViews.get(actName).post(videoStateTask);
                        }
                        if (((IWebViewFragmentInterface)actFragments.get(actName)).getDragView() != null) {
                            ((IWebViewFragmentInterface)actFragments.get(actName)).getDragView().setVisibility(View.VISIBLE);
                            ((IWebViewFragmentInterface)actFragments.get(actName)).getDragView().
                                    setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View view, MotionEvent motionEvent) {
                                            // Dragging works only in portrait. Returning false
                                            // leaves landscape touches unconsumed.
                                            if (!isPortrait) {
                                                return false;
                                            }
                                            // Converts the raw screen y into container
                                            // coordinates, the same conversion setWebViewHeight
                                            // uses.
                                            float newY = motionEvent.getRawY() - statusBarHeight;
                                            MLogger.debug(this, "current y is:" + newY);
                                            if (actViews == null || actViews.get(actName) == null) {
                                                return true;
                                            }
                                            switch (motionEvent.getAction()) {
                                                case MotionEvent.ACTION_DOWN:
                                                    MLogger.debug(this, "action down");
                                                    if (dimView.getParent() != null) {
                                                        ((ViewGroup) dimView.getParent()).removeView(dimView);
                                                    }
                                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actViews.get(actName)
                                                            .getLayoutParams();
                                                    dimLayoutParams.width = lp.width;
                                                    // touchStartY is the touch offset inside the drag
                                                    // handle. Subtracting it keeps the grab point under
                                                    // the finger as the act's top margin follows.
                                                    touchStartY = motionEvent.getY();
                                                    RelativeLayout parent = (RelativeLayout) actViews.get(actName).getParent();
                                                    // Index 0 puts the dim overlay beneath the act in
                                                    // the same parent, and it is removed again on
                                                    // ACTION_UP.
                                                    parent.addView(dimView, 0, dimLayoutParams);
                                                    // Detaches the act from the bottom edge so the top
                                                    // margin set by moveAct decides the position.
                                                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                                                    lp.bottomMargin = bottomGap;
                                                    moveAct(actName, (int) (newY - touchStartY));
                                                    if (switchButton != null) {
                                                        switchButton.setVisibility(View.INVISIBLE);
                                                    }
                                                    break;
                                                case MotionEvent.ACTION_MOVE:
                                                    moveAct(actName, (int) (newY - touchStartY));
                                                    break;
                                                case MotionEvent.ACTION_UP:
                                                    MLogger.debug(this, "action up");
                                                    RelativeLayout rrl = (RelativeLayout) actViews.get(actName).getParent();
                                                    rrl.removeView(dimView);
                                                    // The switch button is hidden during the drag and
                                                    // re-placed on release, because the act's corner has
                                                    // moved.
                                                    if (repaintTask != null) {
                                                        actViews.get(actName).post(repaintTask);
                                                    }
                                                    if (activeActs != null && activeActs.size() > 1) {
                                                        if (switchButton != null) {
                                                            switchButton.setVisibility(View.VISIBLE);
                                                        }
                                                    } else {
                                                        if (switchButton != null) {
                                                            switchButton.setVisibility(View.INVISIBLE);
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            return true;
                                        }
                                    });
                        }
                    }
                    refreshVisibility();
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {

            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                MLogger.error(this, "error code:" + i + ",description:" + s + ",url:" + s1);
            }

            @Override
            public void handleBackAction() {

            }

            @Override
            public void onActWebData(String s) {

            }

            @Override
            public void onViewCreated(View view) {

            }

            @Override
            public void changeHeight(int i) {

            }

            @Override
            public Animation createAnim(int i, boolean b, int i2) {
                return null;
            }
        });
    }

    /**
     * Clamps the dragged act's top margin. Example with screenLongSide 1920, status bar 60,
     * bottomGap 104, height 400, actTopOffset 80, button height 39: y 1500 overflows
     * (400+1500+60+104 > 1920), so the top becomes 1920-60-400-104 = 1356. y 100 is raised to
     * 39+80 = 119. y 800 is kept as given.
     */
    private void moveAct(String actName, int y) {
        if (context == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actViews.get(actName).getLayoutParams();
        if (lp.height + y + statusBarHeight + bottomGap > screenLongSide && y > statusBarHeight + actTopOffset) {
            lp.topMargin = screenLongSide - statusBarHeight - lp.height - bottomGap;
            if (lp.topMargin < statusBarHeight + actTopOffset) {
                lp.topMargin = statusBarHeight + actTopOffset;
            }
        } else if (y < buttonHeight + actTopOffset) {
            lp.topMargin = buttonHeight + actTopOffset;
        } else {
            lp.topMargin = y;
        }
        MLogger.debug(this, "margintop is " + lp.topMargin);
        actViews.get(actName).requestLayout();
    }

    /**
     * Layout for URL-sized acts from their pixel width and height. In portrait the act is pinned
     * bottom-right, bottomGap up. Landscape places it 84dp from the top, right-aligned. Without a
     * context it falls back to wrap_content.
     */
    private RelativeLayout.LayoutParams createSizedLayoutParams(String actName) {
        RelativeLayout.LayoutParams layoutParams;
        if (context == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new RelativeLayout.LayoutParams((int) actLayouts.get(actName).width,
                    (int) actLayouts.get(actName).height);

            if (isPortrait) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.bottomMargin = bottomGap;
                // While a second video shows (videoMode 1 or double video) in site style 0, the
                // act sits above the video by the site's displayIndex. Its top is kept below the
                // status bar and offset. Example: long side 1920, displayIndex 500, height 1400,
                // limit 140: 1920-500-1400 = 20 < 140, so bottomMargin becomes 1920-140-1400 =
                // 380.
                if (videoMode == 1 || isDoubleVideo) {
                    MediaVideoViewSite site = CoreManager.getCore(MediaVideoBasicCore.class).getMediaVideoViewSite();
                    if (site.getStyle() == 0) {
                        if (screenLongSide - site.getDisplayIndex() - actLayouts.get(actName).height < statusBarHeight + actTopOffset) {
                            layoutParams.bottomMargin = (int) (screenLongSide - (statusBarHeight + actTopOffset) - actLayouts.get(actName).height);
                        } else {
                            layoutParams.bottomMargin = site.getDisplayIndex();
                        }
                        MLogger.debug(this, "current second stream view size is:" + site.getDisplayIndex()
                                + ", current webview height is:" + actLayouts.get(actName).height);
                    }
                }
            } else {
                layoutParams.topMargin = (int) ScreenUtils.dpToPx(84, context);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
        return layoutParams;
    }

    private BaseLinkFragment createWebFragment(String url) {
        // Pull-to-refresh is turned off and the channel JS module added only when the fragment
        // implements IWebViewFragmentInterface. The other methods cast to that interface without
        // checking.
        BaseLinkFragment fragment = CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).createWebViewFragment(url,false,true);
        if (fragment instanceof IWebViewFragmentInterface) {
            ((IWebViewFragmentInterface)fragment).setEnablePullRefresh(false);
            ((IWebViewFragmentInterface)fragment).addApiModule(new JsChannelModule());
        }
        return fragment;
    }

    /**
     * Removes an act. setActiveAct runs first so the remaining acts become visible while this one
     * is still in the maps. The fragment is removed only while the activity is alive, and the view
     * is removed from both containers since either may hold it. It then clears the entries,
     * reports width 0 when no active act remains, updates the switch button and asks listeners to
     * close the act window.
     */
    @CoreEvent(clientClass = IWebViewClient.class)
    public void closeWebByactId(String actName) {
        MLogger.info(this, "web is close-----------------" + actName);
        if (CoreApiManager.getInstance().getApi(RevenueApi.class) != null) {
            CoreApiManager.getInstance().getApi(RevenueApi.class).containsRevenue(actName);
        }
        if (actLayouts == null || actFragments == null || actFragments.get(actName) == null) {
            return;
        }
        setActiveAct(actName);
        if (checkActivityValid()) {
            fragmentManager.beginTransaction().remove(actFragments.get(actName)).commitAllowingStateLoss();
        }
        if (actViews.get(actName) != null) {
            frontLayout.removeView(actViews.get(actName));
            behindLayout.removeView(actViews.get(actName));
        }
        actViews.remove(actName);

        actLayouts.remove(actName);

        actFragments.remove(actName);

        if (activeActs.containsKey(actName)) {
            activeActs.remove(actName);
        }

        if (activeActs.size() == 0) {
            CoreManager.notifyClients(IWebViewClient.class, "webviewwidth", 0);
            RevenueKeys.showCount = 0;
        }
        if (activeActs.size() > 1) {
            switchButton.setVisibility(View.VISIBLE);
        } else {
            switchButton.setVisibility(View.INVISIBLE);
        }
        CoreManager.getCore(ClientNotifier.class).notifyClient(IWebViewClient.class, "closeActWindow","");
    }

    /**
     * Sends competition data to the page's updateGiftCompetition with actId added. Null or
     * unparsable JSON is dropped without notice.
     */
    @CoreEvent(clientClass = IWebViewClient.class)
    public void updateCompetRevenueAct(String json, String actName) {
        if (json == null) {
            return;
        }
        try {
            MLogger.debug(this, "updateCompetRevenueAct-----------------" + actName + ",json:" + json);
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("actId", actName);
            exeJs("updateGiftCompetition", jsonObject.toString(), actName);
        } catch (JSONException e) {

        }
    }

    /**
     * Forwards server data for an act to its page's refreshAct function.
     */
    @CoreEvent(clientClass = IWebViewClient.class)
    public void resWebToServer(String json, String actName) {
        exeJs("refreshAct", json, actName);
    }

    /**
     * The parameter is an act name, the key into actLayouts. Stored dp values are converted to
     * pixels for size and top-left margins in the current orientation.
     */
    private RelativeLayout.LayoutParams createDipLayoutParams(String url) {
        RelativeLayout.LayoutParams layoutParams;
        if (actLayouts == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            if (isPortrait) {
                layoutParams = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(actLayouts.get(url).portraitWidth, context),
                        (int) ScreenUtils.dpToPx(actLayouts.get(url).portraitHeight, context));
                layoutParams.topMargin = (int) ScreenUtils.dpToPx(actLayouts.get(url).portraitY, context);
                layoutParams.leftMargin = (int) ScreenUtils.dpToPx(actLayouts.get(url).portraitX, context);
            } else {
                layoutParams = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(actLayouts.get(url).landscapeWidth,
                        context), (int) ScreenUtils.dpToPx(actLayouts.get(url).landscapeHeight, context));
                layoutParams.topMargin = (int) ScreenUtils.dpToPx(actLayouts.get(url).landscapeY, context);
                layoutParams.leftMargin = (int) ScreenUtils.dpToPx(actLayouts.get(url).landscapeX, context);
            }
        }
        return layoutParams;
    }

    /**
     * Calls a named script function on the act's page with the data as one argument. Null or empty
     * data becomes "", so the call is funName(""). For example, {"a":1} becomes
     * javascript:refreshAct("{\"a\":1}"). Unknown acts are ignored.
     */
    @CoreEvent(clientClass = IWebViewClient.class)
    public void exeJs(String funName, String json, String actName) {
        if (actFragments != null) {
            BaseLinkFragment layout = actFragments.get(actName);
            if (layout != null && layout instanceof IWebViewFragmentInterface) {
                if (EmptyUtils.empty(json)) {
                    json = "";
                }
                // quote the argument so the data is passed as a single JS string literal
                ((IWebViewFragmentInterface)layout).loadJavaScript("javascript:" + funName + "(" + JSONObject.quote(json.trim()) + ")");
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.info(this, "join channel");
        // Resets first so the ready notice reaches listeners only after the old acts are gone and
        // new requests are sent.
        resetOnChannelEvent();
        CoreManager.notifyClients(IWebViewClient.class, "hadActWebViewComponentReady", true);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelTuoRenChanged(ChannelInfo info) {
        MLogger.info(this, "tuoren event");
        resetOnChannelEvent();
    }

    /**
     * Clearing must come before requesting, otherwise freshly returned acts could be removed.
     */
    private void resetOnChannelEvent() {
        clearChannelState();
        requestActs();
    }

    /**
     * Cancels delayed shows, resets revenue state, reports width 0, removes every fragment and its
     * view, then empties the maps and closes any act window. Fragments are removed while
     * iterating, before the maps are cleared.
     */
    private void clearChannelState() {
        MLogger.info(this, "do leave channel things");
        handler.removeCallbacksAndMessages(null);
        CoreManager.getCore(ChannelRevenueManager.class).clearActs();
        CoreManager.getCore(ChannelRevenueManager.class).resetActState();
        RevenueKeys.showCount = 0;
        CoreManager.notifyClients(IWebViewClient.class, "webviewwidth", 0);
        switchButton.setVisibility(View.INVISIBLE);
        for (String actName: actFragments.keySet()) {
            fragmentManager.beginTransaction().remove(actFragments.get(actName)).commitAllowingStateLoss();
            if (actViews.get(actName) != null) {
                frontLayout.removeView(actViews.get(actName));
                behindLayout.removeView(actViews.get(actName));
            }
        }
        if (actLayouts != null) {
            actLayouts.clear();
        }
        if (actViews != null) {
            actViews.clear();
        }
        if (actFragments != null) {
            actFragments.clear();
        }
        if (activeActs != null) {
            activeActs.clear();
        }
        if (actWindowManager != null) {
            actWindowManager.closeActWindow("");
        }
    }


    /**
     * Team competition acts are always requested. Without a template config, competition and
     * channel acts follow only when a live type is known. The "entertainment" business requests
     * competition and channel acts, "mobilelive" requests competition and live acts, and any other
     * business id gets team competition acts only.
     */
    private void requestActs() {
        if (actLayouts != null) {
            actLayouts.clear();
        }
        if (actViews != null) {
            actViews.clear();
        }
        if (actFragments != null) {
            actFragments.clear();
        }
        requestTeamCompetAct(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, CoreManager.getAuthCore().isLogined());
        if (TemplateConfigHolder.getInstance().getTemplateConfig() == null) {
            if (CoreManager.getCore(MobileLiveCore.class).getLiveType() != null) {
                requestCompetitionAct(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid);
                requestChannelAct(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid);
            }
        } else {
            if (TemplateConfigHolder.getInstance().getTemplateConfig().businessId.equals("entertainment")) {
                requestCompetitionAct(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid);
                requestChannelAct(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid);
            } else if (TemplateConfigHolder.getInstance().getTemplateConfig().businessId.equals("mobilelive")) {
                requestCompetitionAct(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid);
                requestChannelLiveAct(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid);
            }
        }
    }

    private void requestCompetitionAct(long topSid, long subSid) {
        MLogger.info(this, "reqCompetitionAct");
        CoreManager.getCore(ChannelRevenueManager.class).reqCompetitionAct(topSid, subSid);
    }


    private void requestChannelAct(long topSid, long subSid) {
        MLogger.info(this, "reqChannelAct");
        CoreManager.getCore(ChannelRevenueManager.class).reqChannelAct(topSid, subSid, 0L);
    }

    private void requestChannelLiveAct(long topSid, long subSid) {
        MLogger.info(this, "reqChannelLiveAct");
        CoreManager.getCore(ChannelRevenueManager.class).reqChannelLiveAct(topSid, subSid, 0L);
    }

    private void requestTeamCompetAct(long topSid, long subSid, boolean isLogined) {
        MLogger.info(this, "reqTeamCompetAct");
        CoreManager.getCore(ChannelRevenueManager.class).reqTeamCompetAct(topSid, subSid, isLogined);
    }

    /**
     * Recomputes the stream mode and runs the width report synchronously, not posted to a view.
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoChanged() {
        onStreamChanged();
        videoStateTask.run();
    }

    /**
     * Sets videoMode from the stream list. Outside templates, while mobile live is active, one
     * stream is enough for mode 1. Otherwise two streams and a positive secondary uid are needed,
     * so 2 streams with secUid 0 give mode 0. Pages are told the mode, and an active double video
     * is re-applied.
     */
    private void onStreamChanged() {
        if (CoreManager.getMediaCore() != null) {
            int streamsize = CoreManager.getMediaCore().getStreamListSize() ;
            long secUid = CoreManager.getMediaCore().getSecondaryUid();

            MLogger.info(this, "onVideoChanged streamSize =" + streamsize + "  secUid = " + secUid);
            if (TemplateConfigHolder.getInstance().getTemplateConfig() == null && CoreManager.getCore(MobileLiveCore.class).getLiveType() != null &&
                    CoreManager.getCore(MobileLiveCore.class).getLiveType() != MobileLiveType.NOT_LIVING){
                if (streamsize >= 1) {
                    videoMode = 1;
                } else {
                    videoMode = 0;
                }
                notifySecondStream(videoMode);
            } else {
                if (streamsize >= 2 && secUid > 0) {
                    videoMode = 1;
                } else {
                    videoMode = 0;
                }
                notifySecondStream(videoMode);
            }
            if (isDoubleVideo) {
                onDoubleChange(isDoubleVideo, TemplateConfigHolder.getInstance().getTemplateConfig() == null);
            }
        }
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoModeChange() {
        refreshVideoState();
        if (actViews == null || actLayouts == null || actFragments == null) {
            return;
        }
        String videoJson = buildVideoModeJson();
        for (String key : actViews.keySet()) {
            if (actLayouts.get(key) != null) {
                BaseLinkFragment layout = actFragments.get(key);
                if (layout instanceof IWebViewFragmentInterface) {
                    ((IWebViewFragmentInterface)layout).loadJavaScript("javascript:dealCurrentVideoMode(" + videoJson + ")");
                }
            }
        }
    }

    /**
     * videoMode is 1 unless both the video width and height are 0. For example, width 0 and height
     * 300 still give 1.
     */
    private void refreshVideoState() {
        mediaVideoViewSite = CoreManager.getCore(MediaVideoBasicCore.class).getMediaVideoViewSite();
        if (mediaVideoViewSite.getVideoWidth() == 0 && mediaVideoViewSite.getVideoHeight() == 0) {
            videoMode = 0;
        } else {
            videoMode = 1;
        }
    }

    /**
     * Builds {currentSec, videoMode (site style), x, y, w, h} and returns it quoted, so the script
     * receives one string literal. Without a site it returns "", and the call becomes
     * dealCurrentVideoMode() with no argument.
     */
    private String buildVideoModeJson() {
        if (mediaVideoViewSite == null) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            if (mediaVideoViewSite.getVideoWidth() == 0 && mediaVideoViewSite.getVideoHeight() == 0) {
                object.put("currentSec", 0);
            } else {
                object.put("currentSec", 1);
            }
            object.put("videoMode", mediaVideoViewSite.getStyle());
            object.put("x", mediaVideoViewSite.getViewX());
            object.put("y", mediaVideoViewSite.getViewY());
            object.put("w", mediaVideoViewSite.getVideoWidth());
            object.put("h", mediaVideoViewSite.getVideoHeight());
        } catch (JSONException e) {
            MLogger.debug(this, "mediaVideoViewSite is wrong:" + e);
        }
        MLogger.debug(this, "current video model json is:" + object);
        return JSONObject.quote(object.toString());
    }

    /**
     * Sends the stream mode to every page with a layout. URL-sized acts are re-laid out because
     * their bottom margin depends on the video, and the switch position is refreshed.
     */
    private void notifySecondStream(int videoMode) {
        if (actViews == null || actLayouts == null || actFragments == null || activeActs == null) {
            return;
        }
        for (String key : actViews.keySet()) {
                if (actLayouts.get(key) != null) {
                    BaseLinkFragment fragment = actFragments.get(key);
                    if (fragment instanceof IWebViewFragmentInterface) {
                        ((IWebViewFragmentInterface)fragment).loadJavaScript("javascript:dealSecondAnc(" + videoMode + ")");
                    }
                    if (actLayouts.get(key).fromUrl && actViews.get(key) != null) {
                        actViews.get(key).setLayoutParams(createSizedLayoutParams(key));
                    }
                    if (activeActs.size() > 1 && !actLayouts.get(key).hidden) {
                        if (repaintTask != null) {
                            actViews.get(key).post(repaintTask);
                        }
                    }
                }
        }
    }

    /**
     * Like notifySecondStream but always sends mode 0 to pages, while the sized layouts are still
     * computed from the current videoMode and double-video state.
     */
    private void resetSecondStream() {
        if (actViews == null || actLayouts == null || actFragments == null || activeActs == null) {
            return;
        }
        for (String key : actViews.keySet()) {
            if (actLayouts.get(key) != null) {
                BaseLinkFragment fragment = actFragments.get(key);
                if (fragment instanceof IWebViewFragmentInterface) {
                    ((IWebViewFragmentInterface)fragment).loadJavaScript("javascript:dealSecondAnc(0)");
                }
                if (actLayouts.get(key).fromUrl && actViews.get(key) != null) {
                    actViews.get(key).setLayoutParams(createSizedLayoutParams(key));
                }
                if (activeActs.size() > 1 && !actLayouts.get(key).hidden) {
                    if (repaintTask != null) {
                        actViews.get(key).post(repaintTask);
                    }
                }
            }
        }
    }

    /**
     * Passes keyboard state to pages as dealKeyboardEvent(isInputMode, 0, videoMode) and hides the
     * whole act container while typing. It is ignored while the plugin center is showing, so
     * typing cannot reveal acts hidden by it.
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean isInputMode) {
        if (isPluginShowing || actViews == null || actLayouts == null || actFragments == null) {
            return;
        }
        for (String key : actViews.keySet()) {
            if (actLayouts.get(key) != null) {
                BaseLinkFragment fragment = actFragments.get(key);
                if (fragment instanceof IWebViewFragmentInterface) {
                    ((IWebViewFragmentInterface) fragment).loadJavaScript("javascript:dealKeyboardEvent(" + isInputMode + ",0," + videoMode + ")");
                }
            }
        }
        if (isInputMode && frontLayout != null) {
            frontLayout.setVisibility(View.INVISIBLE);
        } else if (!isInputMode && frontLayout != null) {
            frontLayout.setVisibility(View.VISIBLE);
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatEmotionComponentShow() {
        onChatInputSwitch(true);
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatEmotionComponentDismiss() {
        onChatInputSwitch(false);
    }

    /**
     * Same contract as addNewWebLayout, but values are taken as pixels. usePxLayout makes
     * orientation changes keep using pixel params.
     */
    @CoreEvent(clientClass = IWebViewClient.class)
    public void addNewWebLayoutPX(String jsonStr, IApiModule.JsCallback callback) {
        try {
            MLogger.info(this, "setPXlayout:" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            String actId = jsonObject.optString("actId");
            if (actLayouts != null && actLayouts.get(actId) != null && actLayouts.get(actId).fromUrl) {
                callbackResult(callback, "0");
                return;
            }
            ActWebLayout layout;
            if (actFragments != null && actLayouts.get(actId) != null) {
                layout = actLayouts.get(actId);
            } else {
                layout = new ActWebLayout();
            }
            layout.actId = actId;
            if (actLayouts == null || actViews == null || actViews.get(layout.actId) == null) {
                callbackResult(callback, "0");
                return;
            }
            JSONObject portrait = jsonObject.getJSONObject("portrait");
            layout.usePxLayout = true;
            layout.portraitX = portrait.getInt("x");
            layout.portraitY = portrait.getInt("y");
            layout.portraitWidth = portrait.getInt("width");
            layout.portraitHeight = portrait.getInt("height");
            JSONObject landscape = jsonObject.getJSONObject("landscape");
            layout.landscapeX = landscape.getInt("x");
            layout.landscapeY = landscape.getInt("y");
            layout.landscapeWidth = landscape.getInt("width");
            layout.landscapeHeight = landscape.getInt("height");
            actLayouts.put(layout.actId, layout);
            actViews.get(layout.actId).setLayoutParams(createPxLayoutParams(layout.actId));
            callbackResult(callback, "1");
        } catch (JSONException e) {
            MLogger.error(this, "setlayout json is parse error , json is %s", jsonStr);
            callbackResult(callback, "0");
        }
    }

    /**
     * Uses stored values directly as pixel size and top-left margins in the current orientation.
     */
    private RelativeLayout.LayoutParams createPxLayoutParams(String key) {
        RelativeLayout.LayoutParams layoutParams;
        if (actLayouts == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            if (isPortrait) {
                layoutParams = new RelativeLayout.LayoutParams(actLayouts.get(key).portraitWidth,
                        actLayouts.get(key).portraitHeight);
                layoutParams.topMargin = actLayouts.get(key).portraitY;
                layoutParams.leftMargin = actLayouts.get(key).portraitX;
            } else {
                layoutParams = new RelativeLayout.LayoutParams(actLayouts.get(key).landscapeWidth,
                        actLayouts.get(key).landscapeHeight);
                layoutParams.topMargin = actLayouts.get(key).landscapeY;
                layoutParams.leftMargin = actLayouts.get(key).landscapeX;
            }
        }
        return layoutParams;
    }

    /**
     * Measures the status bar from the visible window frame, falling back to the system dimension
     * when its top is 0. It stores the screen sides by length: a 1920x1080 landscape reading gives
     * screenWidth 1080 and screenLongSide 1920. A context that is not an Activity is only logged
     * and leaves the previous static values.
     */
    private void readScreenSize() {
        if (this.context == null) {
            return;
        }
        try {
            Activity activity = (Activity) this.context;
            DisplayMetrics dm = new DisplayMetrics();
            Window window = activity.getWindow();
            Rect frame = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
            if (statusBarHeight == 0) {
                statusBarHeight = getStatusBarHeight(this.context);
            }
            if (activity.getWindowManager() != null && activity.getWindowManager().getDefaultDisplay() != null) {
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            density = dm.density;
            int dmWidth = ScreenUtils.getScreenWidth(activity);
            int dmHeight = ScreenUtils.getScreenHeight(activity);
            if (dmWidth < dmHeight) {
                screenWidth = dmWidth;
                screenLongSide = dmHeight;
            } else {
                screenWidth = dmHeight;
                screenLongSide = dmWidth;
            }
        } catch (Exception e) {
            MLogger.error(this, "getScreensize error cannot change context to activity:" + e);

        }
    }

    /**
     * cacheReady becomes true only once the directory exists, so a failed mkdirs leaves type-1
     * notices retrying creation.
     */
    private void initCacheDir() {
        cacheDir = CacheDirs.getCacheDir(AppConfig.getInstance().getAppContext(), cacheDirName);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                MLogger.error(this, "Can't create webviewcontrol cache dir " + cacheDir);
                return;
            }
        }
        cacheReady = true;
    }

    /**
     * Looks up the system status_bar_height dimension by reflection and returns 0 if any step
     * fails.
     */
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Returns the act view's left edge and vertical midpoint in screen coordinates. It returns
     * null for an empty name or an act without a loaded view.
     */
    @Override
    public android.graphics.Point resolvePoint(String actName) {
        android.graphics.Point point = null;
        if (!StringUtils.empty(actName)) {
            if (actViews != null && actViews.get(actName) != null) {
                point = new android.graphics.Point();
                int[] location = new int[2];
                View view = actViews.get(actName);
                view.getLocationOnScreen(location);
                point.x = location[0];
                point.y = location[1] + view.getHeight() / 2;
                MLogger.info(this, "get webview actname is:" + actName + ", position is x:" + point.x + ", y:" + point.y);
            }
        }
        return point;
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void pluginCenterViewShow(boolean show) {
        if (frontLayout == null) {
            return;
        }
        isPluginShowing = show;
        if (show) {
            frontLayout.setVisibility(View.INVISIBLE);
        } else {
            frontLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fragment transactions are skipped once the activity is finishing or, from API 17 where
     * isDestroyed exists, destroyed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean checkActivityValid() {
        if (context == null) {
            return false;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        }

        return true;
    }

    /**
     * Double video counts when isLandscape is true, or else only when the video mode info's
     * originalScreen is 1. Style 0 is used for double video and 1 otherwise, then the sized
     * layouts are recomputed.
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onDoubleChange(boolean isDouble, boolean isLandscape) {
        MLogger.info("doubleVideo", "onDoubleChange:" + isDouble);
        if (isDouble) {
            if (isLandscape) {
                isDoubleVideo = true;
            } else {
                isDoubleVideo = CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().originalScreen == 1;
            }
        } else {
            isDoubleVideo = false;
        }
        setWebActionBarPosition(isDoubleVideo ? 0 : 1);
        resetSecondStream();
    }

    /**
     * Builds a video site at the bottom-right of the display and hands it to the video core.
     * Example: display 1080x1920, video 300x400, bottom margin 100 give x 780, y 1420 and
     * displayIndex 500, which createSizedLayoutParams uses as the act's bottom margin. If the
     * display lookup throws, x and y stay 0.
     */
    private void setWebActionBarPosition(int style) {
        int x = 0, y = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            x = wm.getDefaultDisplay().getWidth();
            y = wm.getDefaultDisplay().getHeight();
        } catch (Throwable ex) {
            MLogger.error(this, "setWebActionBarPosition" + ex);
        }
        MediaVideoViewSite createSite = new MediaVideoViewSite();
        createSite.setStyle(style);
        createSite.setVideoHeight((int)context.getResources().getDimension(R.dimen.multi_mic_watch_video_height));
        createSite.setVideoWidth((int)context.getResources().getDimension(R.dimen.multi_mic_watch_video_width));
        createSite.setViewX(x - (int)context.getResources().getDimension(R.dimen.multi_mic_watch_video_width));
        createSite.setViewY(y - (int)context.getResources().getDimension(R.dimen.multi_mic_watch_video_height) - (int)context.getResources().getDimension(R.dimen.multi_mic_watch_video_margin_bottom));
        createSite.setDisplayIndex((int)context.getResources().getDimension(R.dimen.multi_mic_watch_video_height) + (int)context.getResources().getDimension(R.dimen.multi_mic_watch_video_margin_bottom));
        CoreManager.getCore(MediaVideoBasicCore.class).setMediaVideoViewSite(createSite);
    }

    /**
     * Per-act layout state. The eight orientation fields are dp or pixels depending on
     * usePxLayout. width and height hold pixels for URL-sized acts and for setWebViewHeight and
     * setWebViewWidth. hidden drives switching among active acts, isWebShow follows page show and
     * hide requests, and firstShow delays only the first appearance.
     */
    public static class ActWebLayout {
        public int portraitX, portraitY, portraitWidth, portraitHeight;
        public int landscapeX, landscapeY, landscapeWidth, landscapeHeight;
        public boolean usePxLayout = false;
        public String actId;
        public boolean fromUrl = false;
        public boolean hidden = false;
        public float width, height;
        public float widthDp;
        public boolean isWebShow = false;
        public boolean firstShow = true;
    }

    /**
     * Static, so it is shared by all instances. init resets it and onDoubleChange sets it.
     */
    public static boolean isDoubleVideo = false;
}
