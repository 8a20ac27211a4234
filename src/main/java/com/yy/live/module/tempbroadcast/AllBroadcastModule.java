/*
 * Turns IChannelRevenueClient broadcast events into BroadCastMessage items on the shared
 * BroadCastQueueManager, and displays each item that reaches onBroadCastNotify in a web view
 * fragment kept under TOP_WEBVIEW_TAG. A page is loaded while hidden. Its script later calls
 * ys_showTopWebView or ys_closeTopWebView to reveal or hide itself, and ys_channelChange to ask
 * the user to move to another channel. topWebViewFragment and topWebViewLoaded are shared by these
 * paths. The flag becomes true only once the page has shown itself, which lets later messages for
 * the same URL go straight into the loaded page instead of reloading it. Disposal clears the
 * queue.
 */
package com.yy.live.module.tempbroadcast;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.helper.ConfirmDialog;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.help.WebViewEventAdapter;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.revenue.IChannelRevenueClient;
import com.garvato.core.jscallmethod.IJscallMethodClient;
import com.garvato.core.messagequeue.BroadCastMessage;
import com.garvato.core.messagequeue.BroadCastQueueManager;
import com.garvato.core.messagequeue.IMessageQueueClient;
import com.garvato.core.messagequeue.QueueItem;
import com.garvato.core.songchoose.ISongChooseClient;
import com.garvato.core.songchoose.SongChooseCore;

import org.json.JSONException;
import org.json.JSONObject;

public class AllBroadcastModule extends ELBasicModule {

    private Activity mActivity;

    private ELModuleContext liveContext;
    private static final int DEFAULT_FLAG = 1;

    /**
     * This is set to true only by showTopWebView and reset to false whenever a fragment is
     * created, removed or pointed at a new URL. It therefore means the current page has loaded and
     * revealed itself.
     */
    boolean topWebViewLoaded = false;
    /**
     * This holds the last fragment created or found by tag. It is null until the first broadcast,
     * so the show and close paths do nothing before then.
     */
    BaseLinkFragment topWebViewFragment;

    private static final String TOP_WEBVIEW_TAG = "top_webview";

    @Override
    public void init(ELModuleContext elModuleContext, String s) {
        super.init(elModuleContext, s);
        this.liveContext = elModuleContext;
        this.mActivity = elModuleContext.getComponent().getActivity();
        initView();
    }

    private void initView() {
        ViewGroup allLayerViewGroup = moduleContext.getViewGroup(0);

        // Inflating with a null root ignores the layout's own root params, so the params built
        // below decide the size: full width, with the height taken from the all_channel_bc_height
        // dimension.
        view = LayoutInflater.from(mActivity).inflate(R.layout.allserverbroadcast_layout, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mActivity.getResources().getDimensionPixelOffset(R.dimen.all_channel_bc_height));
        params.topMargin = (int) ScreenUtils.dip2px(40.0F, hostActivity);
        allLayerViewGroup.addView(view, params);
    }

    private View view;
    /**
     * This is written by parseShowTime and read immediately afterwards in onQuanfuBroadcast, so
     * the parse must come before the message is built.
     */
    private int showTime;

    @Override
    public void onOrientationChanges(boolean isLandscape) {
        if (isLandscape) {
            setScreenLandscape();
        } else {
            setScreenPortrait();
        }
    }

    /**
     * Portrait and landscape both reset the same 40dp top margin. requestLayout makes the changed
     * params take effect.
     */
    private void setScreenPortrait() {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) ScreenUtils.dip2px(40.0F, hostActivity);
        view.requestLayout();
    }

    private void setScreenLandscape() {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) ScreenUtils.dip2px(40.0F, hostActivity);
        view.requestLayout();
    }

    /**
     * The text is expected to be JSON. It supplies both the show time and the data later passed to
     * the page, and the message is queued rather than shown at once.
     */
    @CoreEvent(clientClass = IChannelRevenueClient.class)
    public void onQuanfuBroadcast(String senderNick, String text) {
        parseShowTime(text);
        BroadCastMessage message = new BroadCastMessage();
        message.text = text;
        message.senderNick = senderNick;
        message.time = showTime;
        BroadCastQueueManager.getInstance().enqueue(message);
    }

    @CoreEvent(clientClass = IMessageQueueClient.class)
    public void onBroadCastNotify(QueueItem queueItem) {
        // Items of other QueueItem types, and null, are ignored. The message's senderNick value is
        // passed on as the page URL, and its text as the JSON payload.
        if (queueItem != null && queueItem instanceof BroadCastMessage) {
            BroadCastMessage message = (BroadCastMessage) queueItem;
            createOrShowTopWebView(message.senderNick, message.text);
        }
    }

    /**
     * If the payload is valid JSON, it is re-serialised through JSONObject so the page gets a
     * compact form. If not, the raw text is sent unchanged after the error is logged.
     */
    private void createOrShowTopWebView(final String url, String json) {
        if (null == hostActivity) return;
        String parsedJson;
        try {
            parsedJson = new JSONObject(json).toString();
            MLogger.debug(this, "url==" + url + ",json==" + parsedJson);
        } catch (JSONException e) {
            parsedJson = json;
            MLogger.errorWithStack(this, "createOrShowTopWebView json error", e);
        }
        // 转义反斜杠和单引号，避免破坏 js 单引号字符串
        final String jsonText = parsedJson.replace("\\", "\\\\").replace("'", "\\'");
        // jsonText is escaped above with backslashes first, so the backslashes added for quotes
        // are not doubled again; for example it's becomes it\'s. On every finished page load, this
        // adapter makes the web view transparent and passes jsonText to the page's ys_sendData
        // function.
        WebViewEventAdapter webViewEventAdapter = new WebViewEventAdapter() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.loadUrl("javascript:" + "ys_sendData('" + jsonText + "')");
            }
        };
        FragmentManager fm = this.moduleContext.getComponent().getChildFragmentManager();
        Fragment topWebViewFragmentContainer = fm.findFragmentByTag(TOP_WEBVIEW_TAG);

        // With no fragment under the tag, a new one is created for the URL. The container is made
        // invisible so the page stays hidden until its script calls ys_showTopWebView.
        if (topWebViewFragmentContainer == null) {
            MLogger.debug(this, "[createOrShowTopWebView] create");
            topWebViewLoaded = false;
            topWebViewFragment = createWebViewFragment(url);
            ((IWebViewFragmentInterface) topWebViewFragment).setWebViewEventLister(webViewEventAdapter);
            hostActivity.findViewById(R.id.topWebviewFragment_container).setVisibility(View.INVISIBLE);
            // The fragment is added with TOP_WEBVIEW_TAG so the next broadcast finds and reuses
            // it. commitAllowingStateLoss avoids an exception if the state is already saved, at
            // the cost of losing the transaction on restore.
            fm.beginTransaction().replace(R.id.topWebviewFragment_container, topWebViewFragment, TOP_WEBVIEW_TAG).commitAllowingStateLoss();
        } else {
            MLogger.debug(this, "[createOrShowTopWebView] show");
            topWebViewFragment = (BaseLinkFragment) topWebViewFragmentContainer;
            // A fragment whose web view is gone is removed and this message is dropped. The next
            // broadcast then takes the create branch.
            if (((IWebViewFragmentInterface) topWebViewFragment).getWebView() == null) {
                topWebViewLoaded = false;
                fm.beginTransaction().remove(topWebViewFragment).commitAllowingStateLoss();
                return;
            } else {
                ((IWebViewFragmentInterface) topWebViewFragment).setEnablePullRefresh(false);
                // Data goes straight into the page only when the same URL is loaded and has
                // already shown itself. Otherwise the URL is reloaded with the new adapter, which
                // sends the data on finish, and the fragment is hidden until the page shows itself
                // again.
                if (((IWebViewFragmentInterface) topWebViewFragment).getWebView().getUrl().equals(url) && topWebViewLoaded) {
                    MLogger.debug(this, "webview is not null");
                    ((IWebViewFragmentInterface) topWebViewFragment).getWebView().loadUrl("javascript:" + "ys_sendData('" + jsonText + "')");
                } else {
                    topWebViewLoaded = false;
                    ((IWebViewFragmentInterface) topWebViewFragment).setWebViewEventLister(webViewEventAdapter);
                    ((IWebViewFragmentInterface) topWebViewFragment).setUrl(url, true);
                    fm.beginTransaction().hide(topWebViewFragment).commitAllowingStateLoss();
                }
            }

        }

    }

    private boolean isActivityValid() {
        return null != moduleContext && null != moduleContext.getComponent() && ((LiveComponent) moduleContext.getComponent()).checkActivityValid();
    }

    /**
     * Pull-to-refresh is switched off on every fragment this module creates, and also on reuse in
     * the show branch above.
     */
    private BaseLinkFragment createWebViewFragment(String url) {
        BaseLinkFragment mWebViewFragment = CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).createWebViewFragment(url);
        ((IWebViewFragmentInterface) mWebViewFragment).setEnablePullRefresh(false);
        return mWebViewFragment;
    }

    /**
     * These handlers receive calls that the page's script makes through IJscallMethodClient
     * events, and delegate to the public methods below.
     */
    @CoreEvent(clientClass = IJscallMethodClient.class)
    public void ys_showTopWebView() {
        showTopWebView();
    }

    @CoreEvent(clientClass = IJscallMethodClient.class)
    public void ys_closeTopWebView() {
        closeTopWebView();
    }

    @CoreEvent(clientClass = IJscallMethodClient.class)
    public void ys_channelChange(long topid, long subsid) {
        channelChange(topid, subsid);
    }

    /**
     * Marking the page as loaded here is what lets later messages for the same URL skip the
     * reload. Both the container view and the fragment are made visible, because creation hid the
     * container and a reload hides the fragment.
     */
    public void showTopWebView() {
        MLogger.debug(this, "showTopWebView");
        if (null == hostActivity || mActivity == null || topWebViewFragment == null)
            return;
        topWebViewLoaded = true;
        hostActivity.findViewById(R.id.topWebviewFragment_container).setVisibility(View.VISIBLE);
        FragmentManager fm = this.moduleContext.getComponent().getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.show(topWebViewFragment);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Only the fragment is hidden. The container view keeps its visibility, and topWebViewLoaded
     * is left as it is.
     */
    public void closeTopWebView() {
        MLogger.debug(this, "closeTopWebView");
        if (null == hostActivity || topWebViewFragment == null)
            return;
        FragmentManager fm = this.moduleContext.getComponent().getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(topWebViewFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns early without a host activity, without a NavigationUtilApi, or when the current
     * channel's subSid already equals subId. No dialog is shown in these cases.
     */
    public void channelChange(long topId, long subId) {
        MLogger.debug(this, "channelChange topcid=%d,subcid=%d", topId, subId);
        if (null == hostActivity) return;
        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) == null) return;

        if (CoreManager.getChannelController().getCurrentChannelInfo() != null && CoreManager.getChannelController().getCurrentChannelInfo().subSid == subId) {
            return;
        }

        // 点歌主播在麦上时先确认是否离开
        if (CoreManager.getCore(SongChooseCore.class) != null && CoreManager.getCore(SongChooseCore.class).isSongChooseEnabled()
                && CoreManager.getChannelController().getCurrentTopMicId() == CoreManager.getCore(SongChooseCore.class).getSongChooseInfo().anchorId) {
            // In this dialog the OK button keeps the user in the channel and does nothing. Cancel
            // hides the web view, switches channel and notifies song-choose clients; unlike the
            // other branch, it leaves the broadcast queue as it is.
            new DialogLinkManager(hostActivity).showClickableOkCancelDialog(
                    "真的要离开吗？",
                    "大大，点歌主播正在为你服务，恳请继续留在直播间欣赏哦~",
                    "留在主播间",
                    "残忍离去",
                    false, false,
                    new DialogLinkManager.OkCancelDialogListener() {

                        @Override
                        public void onOk() {

                        }

                        @Override
                        public void onCancel() {
                            closeTopWebView();

                            TemplateSelector.getInstance().universalToChannel(hostActivity, String.valueOf(topId), String.valueOf(subId), "", null);
                            //取消点歌
                            CoreManager.notifyClients(ISongChooseClient.class,"onSongChooseUserForceExitLive");
                        }
                    });
        } else {
            // The title formats only topId into its %d placeholder. For example, topId 123 gives a
            // question naming channel 123.
            new ConfirmDialog(hostActivity).show(
                    String.format("是否切换至%d频道?", topId),
                    "确定",
                    "取消",
                    false,
                    new ConfirmDialog.ConfirmDialogListener() {

                        @Override
                        public void onOk() {
                            closeTopWebView();

                            // Pending broadcasts are dropped before leaving, so they are not shown
                            // after the switch.
                            BroadCastQueueManager.getInstance().clearQueue();
                            TemplateSelector.getInstance().universalToChannel(hostActivity, String.valueOf(topId), String.valueOf(subId), "", null);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }

    }

    @Override
    public void onDispose() {
        super.onDispose();

        // The queue is shared through getInstance, so clearing it here stops broadcasts queued for
        // this module from being delivered after disposal.
        BroadCastQueueManager.getInstance().clearQueue();

    }

    /**
     * showtime is read from the JSON, and a missing or 0 value, or text that is not JSON, becomes
     * 10000. Example: {"showtime":5000} gives 5000, while {} gives 10000. Negative values are kept
     * as they are.
     */
    private void parseShowTime(String msg) {
        try {
            JSONObject param = new JSONObject(msg);
            showTime = param.optInt("showtime");

            // 默认10秒
            if (showTime == 0) {
                showTime = 10 * 1000;
            }
        } catch (Exception e) {
            MLogger.debug(this, "dev onQuanfuBroadcast=" + e.toString());
            showTime = 10 * 1000;
        }
    }

}
