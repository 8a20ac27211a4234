/*
 * Hosts a JavaScript-enabled web page in a WebViewFragment under a CommonTitleFragment title bar,
 * and lets the page drive that bar: its title text and colors, the left back button, and the right
 * buttons with their click callbacks. Calls arrive in two ways: through the IJsSupportWebApi
 * methods, which store the latest JsCallback in a shared field, and as CoreEvent notifications for
 * SharpGirlsInfo, page back mode, sent feedback and a password-change kick-off. Buttons set
 * through setNavigationBar or setTitleWithBackground report taps through that callback as a quoted
 * JSON text such as '{"id":5}'. The hardware back key reports the same way once the page has
 * claimed it. Each new page load resets the back-button state. The title back button first applies
 * a per-URL back rule, then the default back style from the intent, and only then finishes.
 */
package com.yy.mobile.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.duowan.mobile.R;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.ui.shortcutRecharge.RechargeWebCallback;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.ui.widget.CommonTitleFragment;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.pushsvc.util.StringUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreFactory;
import com.garvato.core.live.gson.RightBtnInfo;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.setting.ISettingClient;
import com.garvato.core.setting.ISuggestClient;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsSupportWebAcitivity extends BaseActivity implements IJsSupportWebApi {
    public static final String EXTRA_WEB_URL = "yyweburl";
    public static final String EXTRA_WEB_TITLE = "yywebtitle";
    public static final String EXTRA_USE_PAGE_TITLE = "usepagetitle";
    public static final String EXTRA_WEBVIEW_FEATURE = "webviewFeature";
    public static final String EXTRA_DISABLE_REFRESH = "disableRefresh";
    public static final String EXTRA_PAGE_BACK_STYLE = "web_page_back_style";
    /**
     * Only BACK_STYLE_LAYER, BACK_STYLE_HISTORY and BACK_STYLE_SELF get their own branch in
     * backClickListener; BACK_STYLE_EXIT, like any other registered style, takes the branch that
     * finishes at once.
     */
    public static final String BACK_STYLE_EXIT = "exit";
    public static final String BACK_STYLE_HISTORY = "history";
    public static final String BACK_STYLE_LAYER = "layer";
    public static final String BACK_STYLE_SELF = "self";

    public static final String EXTRA_USE_FEEDBACK = "usefeedback";

    /**
     * 被踢下线时的处理: 值为 autoFinish 时直接 Finish
     */
    public static final String EXTRA_AUTO_FINISH = "autoFinish";
    public static final String EXTRA_RETURN_REFRESH = "return_refresh";
    public static final String EXTRA_RETURN_REFRESH_PART = "return_refresh_part";
    private WebViewFragment webFragment;
    private CommonTitleFragment titleFragment;
    /**
     * Kept across recreation through onSaveInstanceState. Pull-to-refresh is turned off only when
     * this holds exactly the string equal to EXTRA_DISABLE_REFRESH.
     */
    private String disableRefreshValue = "";
    /**
     * When false, titles reported by onReceivedTitle are ignored, so the intent title or one set
     * by script stays shown.
     */
    private boolean usePageTitle = true;

    /**
     * 为 1 时页面一打开就 setResult(RESULT_OK), 关闭后调用方收到它
     */
    private int returnRefresh;
    private int returnRefreshPart;
    private PopupWindow popupWindow;
    private long uid = 0L;

    /**
     * Holds the callback from the most recent setNavigationBar or setTitleWithBackground call.
     * Every id-reporting click listener and the hardware back handler read this field at click
     * time, so a later call also redirects buttons created earlier.
     */
    private IApiModule.JsCallback jsCallback;


    /**
     * 页面回退的处理方式.
     */
    private String pageDefBackStyle;

    /**
     * A back rule registered for one page URL by onSetPageBackMode. backStyle picks the branch in
     * backClickListener, and backUrl is the page loaded for BACK_STYLE_LAYER.
     */
    class PageBackInfo {

        public String url;
        public String backStyle;
        public String backUrl;
    }

    /**
     * Keyed by the URL that was current when the rule was registered. A second rule for the same
     * URL replaces the first, and a rule applies only while webFragment reports that exact URL.
     */
    private Map<String, PageBackInfo> pageBackStyles = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_js_web_act);
        uid = CoreManager.getAuthCore().getUserId();
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_WEB_TITLE);
        if (intent.hasExtra(EXTRA_RETURN_REFRESH)) {
            returnRefresh = intent.getIntExtra(EXTRA_RETURN_REFRESH, 0);
        }
        // Setting the result this early means the caller receives RESULT_OK however the page is
        // later closed, whether by the back key or the title bar.
        if (returnRefresh == 1) {
            setResult(RESULT_OK);
        }
        if (intent.hasExtra(EXTRA_RETURN_REFRESH_PART)) {
            returnRefreshPart = intent.getIntExtra(EXTRA_RETURN_REFRESH_PART, 0);
        }
        titleFragment = (CommonTitleFragment) getSupportFragmentManager().findFragmentByTag("web_title");
        if (titleFragment == null) {
            titleFragment = CommonTitleFragment.getInstance();
        }
        // Set on found and new instances alike, because a fragment re-created by the
        // FragmentManager does not carry this activity's listener.
        titleFragment.setBackListener(backClickListener);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.web_title, titleFragment, "web_title").commitAllowingStateLoss();
        }
        titleFragment.setTitleText(title);
        if (intent.getBooleanExtra(EXTRA_USE_FEEDBACK, false)) {
            useFeedback = true;
            // feedbackButtonTask adds the button after a 200 ms delay. useFeedback also lets
            // onSendFeedback close the page.
            getHandler().postDelayed(feedbackButtonTask, 200);
        }
        usePageTitle = intent.getBooleanExtra(EXTRA_USE_PAGE_TITLE, true);
        String url = intent.getStringExtra(EXTRA_WEB_URL);
        webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_content");
        if (webFragment == null) {
            webFragment = WebViewFragment.newInstance(url, true);
        }
        webFragment.setAppearanceCallback(webViewCallback);
        webFragment.setIJsSupportWebApi(this);
        webFragment.setWebViewFeature(intent.getIntExtra(EXTRA_WEBVIEW_FEATURE, 1));
        // Taken from the saved bundle on recreation, since onSaveInstanceState stores it. For
        // example, an extra of "disableRefresh" turns pull refresh off, while any other value, or
        // none, leaves it on.
        disableRefreshValue = savedInstanceState == null ? intent.getStringExtra(EXTRA_DISABLE_REFRESH) : savedInstanceState.getString(EXTRA_DISABLE_REFRESH);
        if (StringUtils.equal(disableRefreshValue, EXTRA_DISABLE_REFRESH)) {
            webFragment.setEnablePullRefresh(false);
        }
        // defaultText is saved in the same way and later compared in needAutoFinishWhenKickedOff.
        // Only the value "autoFinish" turns auto finish on.
        defaultText = savedInstanceState == null ? intent.getStringExtra(EXTRA_AUTO_FINISH) : savedInstanceState.getString(EXTRA_AUTO_FINISH);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_content, webFragment, "web_content")
                    .commitAllowingStateLoss();
        }
        // An empty or missing saved value falls back to the intent extra.
        if (savedInstanceState != null && !StringUtil.isNullOrEmpty(savedInstanceState.getString(EXTRA_PAGE_BACK_STYLE))) {
            pageDefBackStyle = savedInstanceState.getString(EXTRA_PAGE_BACK_STYLE);
        } else {
            pageDefBackStyle = intent.getStringExtra(EXTRA_PAGE_BACK_STYLE);
        }
    }

    /**
     * Sets up a single privilege-settings button on the right of the title bar. If the title
     * fragment's view does not exist yet when the task runs, it does nothing. On click, an expired
     * noble identity shows a toast; otherwise an entry URL is built from the current top mic,
     * channel ids and user id. That URL is opened in a new JS-supported web view only when it is
     * non-empty.
     */
    private Runnable nobleMoreButtonTask = new Runnable() {
        @Override
        public void run() {
            if (titleFragment != null && titleFragment.getView() != null) {
                titleFragment.clearTitle();
                RightBtnInfo btn = new RightBtnInfo();
                btn.title = "特权设置";
                btn.changeColor = true;
                titleFragment.addRightBtn(btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String noblePrivilegeUrl = "";
                        if (webFragment != null) {
                            if (EntIdentity.isNobleExpired()) {
                                Toast.makeText(getApplicationContext(), "过期贵族无法使用", Toast.LENGTH_SHORT).show();
                            } else {
                                noblePrivilegeUrl = EntIdentity.getWebEntryUrl(EntIdentity.WebEntry.moreItemNobleSet,
                                        CoreManager.getChannelController().getCurrentTopMicId(),
                                        CoreManager.getChannelController().getCurrentChannelInfo().topSid,
                                        CoreManager.getChannelController().getCurrentChannelInfo().subSid,
                                        CoreManager.getAuthCore().getUserId());

                            }
                        }
                        if (!EmptyUtils.empty(noblePrivilegeUrl)) {
                            NavigationUtils.toJSSupportedWebView(JsSupportWebAcitivity.this, noblePrivilegeUrl);
                        }
                    }
                }, 16);
            }
        }
    };

    @Override
    public void showNobleRightButtonMore() {
        // Posted with a 10 ms delay instead of run directly; the task itself checks that the title
        // view exists.
        getHandler().postDelayed(nobleMoreButtonTask, 10);
    }


    @Override
    public void hideNobleRightButtonMore() {
        if (titleFragment != null) {
            titleFragment.clearTitle();
        }
    }

    @Override
    public void setNavigationBarTitle(String title) {
        if (titleFragment != null) {
            titleFragment.setTitleText(title);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the three values that onCreate prefers over the intent when a bundle is present,
        // so recreation keeps the refresh, auto-finish and default back behavior.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(EXTRA_DISABLE_REFRESH, disableRefreshValue);
        savedInstanceState.putString(EXTRA_AUTO_FINISH, defaultText);
        savedInstanceState.putString(EXTRA_PAGE_BACK_STYLE, pageDefBackStyle);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A PopupWindow still showing when its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * setNavigationBar clears this when the page supplies an androidBackBtn with a non-zero id.
     * onPageStarted restores both fields to their defaults for every new page.
     */
    private boolean nativeBackAllowed = true;
    private int androidBackBtnId = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!nativeBackAllowed && jsCallback != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", androidBackBtnId);
                jsCallback.invokeCallback("'" + JsonParser.toJson(map) + "'");
            } else {
                consume = super.onKeyDown(keyCode, event);
            }
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @CoreEvent(clientClass = ISharpTabsClient.class)
    public void onSharpInfos(Object object) {
        // Only a resumed instance reacts, so when several instances are on the stack, only the one
        // in the foreground updates its bar. Objects of any other type are ignored.
        if (!(object instanceof ApiChannel.SharpGirlsInfo) || !isResumed()) {
            return;
        }
        ApiChannel.SharpGirlsInfo data = (ApiChannel.SharpGirlsInfo) object;
        onSharpGirlsInfo(data);
    }

    @Override
    public void hideBackBtn() {
        if (titleFragment != null) {
            titleFragment.SetBackBtnState(View.GONE);
        }
    }

    @Override
    public void showBackBtn() {
        if (titleFragment != null) {
            titleFragment.SetBackBtnState(View.VISIBLE);
        }
    }

    public void onSharpGirlsInfo(ApiChannel.SharpGirlsInfo info) {
        // A null info is logged and dropped before dispatch.
        if (info == null) {
            MLogger.warn(JsSupportWebAcitivity.this, "shobal, data is NULL");
            return;
        }
        MLogger.verbose(JsSupportWebAcitivity.this, "shobal, info = " + info);
        dispatchSharpGirlsInfo(info);
    }

    private void dispatchSharpGirlsInfo(ApiChannel.SharpGirlsInfo info) {
        MLogger.verbose(JsSupportWebAcitivity.this, "shobal, info = " + info);
        // Each type expects a specific shape in info.info: a JSONArray for SET_RIGHT_BTN, a String
        // for SET_TITLE, and a JSONObject for the other three. The handler logs and ignores any
        // mismatch, as it does a null.
        if (info.type == ApiChannel.SharpGirlsInfo.Type.SET_RIGHT_BTN) {
            handleSetRightBtn(info);
        } else if (info.type == ApiChannel.SharpGirlsInfo.Type.SET_TITLE) {
            handleSetTitle(info);
        } else if (info.type == ApiChannel.SharpGirlsInfo.Type.SHARE) {
            handleShare(info);
        } else if (info.type == ApiChannel.SharpGirlsInfo.Type.NAV_TITLE_INFO) {
            handleNavTitleInfo(info);
        } else if (info.type == ApiChannel.SharpGirlsInfo.Type.UPDATE_MSG_STATUS) {
            handleUpdateMsgStatus(info);
        } else {
            MLogger.warn(JsSupportWebAcitivity.this, "shobal, no type match, info = " + info);
        }
    }

    private void handleUpdateMsgStatus(ApiChannel.SharpGirlsInfo info) {
        if (info.info == null) {
            MLogger.error(JsSupportWebAcitivity.this, "shobal, updateMsgStatus info is NULL");
            return;
        }
        if (info.info instanceof JSONObject) {
            // optInt and optString give 0 and an empty string when the keys are absent, and those
            // defaults are passed on unchanged.
            int itemId = ((JSONObject) info.info).optInt("itemId");
            String badge = ((JSONObject) info.info).optString("badge");
            if (titleFragment != null)
                titleFragment.updateMsgStatus(itemId, badge);
        } else {
            MLogger.warn(JsSupportWebAcitivity.this, "shobal, updateMsgStatus info is not JSONObject");
        }
    }

    private void handleNavTitleInfo(ApiChannel.SharpGirlsInfo info) {
        MLogger.verbose(JsSupportWebAcitivity.this, "shobal, SharpGirlsInfo info  = " + info);
        if (info.info == null) {
            MLogger.error(JsSupportWebAcitivity.this, "shobal, setNavTitle info is NULL");
            return;
        }
        if (info.info instanceof JSONObject) {
            int logo = ((JSONObject) info.info).optInt("titleImage");
            JSONArray rightBtnInfos = ((JSONObject) info.info).optJSONArray("rightItems");
            String title = ((JSONObject) info.info).optString("title");
            // A positive titleImage takes precedence over title and always shows the same bundled
            // logo, whatever the number is. With neither, the title is left as it was. The right
            // buttons are rebuilt in every case.
            if (logo > 0) {
                if (titleFragment != null)
                    titleFragment.setTitleImage(R.drawable.title_1931_logo);
            } else if (!EmptyUtils.empty(title)) {
                if (titleFragment != null)
                    titleFragment.setTitleText(title);
            }
            addRightButtons(rightBtnInfos);
        } else {
            MLogger.warn(JsSupportWebAcitivity.this, "shobal, setNavTitle info is not JSONObject");
        }
    }

    private void handleShare(ApiChannel.SharpGirlsInfo info) {
        if (info.info == null) {
            MLogger.error(JsSupportWebAcitivity.this, "shobal, share info is NULL");
            return;
        }
        if (info.info instanceof JSONObject) {
            ((JSONObject) info.info).optString("content");
            String title = ((JSONObject) info.info).optString("title");
            String imageUrl = ((JSONObject) info.info).optString("imageUrl");
            String shareUrl = ((JSONObject) info.info).optString("shareUrl");
            final String musicUrl = ((JSONObject) info.info).optString("musicUrl");
            final String videoUrl = ((JSONObject) info.info).optString("videoUrl");
            ShareRequest request = new ShareRequest();
            request.title = title;
            request.titleUrl = shareUrl;
            // The text is a fixed prefix, the title, a space, the share URL and a fixed suffix.
            // With title "Show" and shareUrl "u", the middle reads "Show u".
            request.text = "// #我在看1931# " + title + " " + shareUrl +  " 来自@手机YY";
            request.imageUrl = imageUrl;
            request.url = shareUrl;
            request.showText = false;
            request.context = this;

            request.notificationIcon = com.ixnofen.R.drawable.ic_launcher_yy;
            // Without an image URL, a bundled logo bitmap is decoded and sent as image data
            // instead.
            if (EmptyUtils.empty(request.imageUrl)) {
                MLogger.info(JsSupportWebAcitivity.this, "no imageurl, use default.");
                request.imageData = BitmapFactory.decodeResource(getResources(), com.ixnofen.R.drawable.yy_bear_logo);
            }
            // Adjusts only the two Wechat platforms; SinaWeibo and others keep the parameters from
            // the request. For Wechat, a music URL sets the music type, and a video URL, checked
            // afterwards, sets the video type. When both are given, the type ends as video while
            // the music URL stays set.
            ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {

                @Override
                public boolean onShare(final cn.sharesdk.framework.Platform platform,
                                       final cn.sharesdk.framework.Platform.ShareParams paramsToShare) {

                    String platformName = platform.getName();
                    MLogger.info(this, "platformName=" + platformName);
                    if (SinaWeibo.NAME.equals(platformName)) {
                        //分享到新浪微博
                    } else if (WechatMoments.NAME.equals(platformName) || Wechat.NAME.equals(platformName)) {
                        //分享到微信朋友圈
                        //分享到微信好友
                        if (!TextUtils.isEmpty(musicUrl)) {
                            paramsToShare.setMusicUrl(musicUrl);
                            paramsToShare.setShareType(Platform.SHARE_MUSIC);
                        }
                        if (!TextUtils.isEmpty(videoUrl)) {
                            paramsToShare.setShareType(Platform.SHARE_VIDEO);
                        }
                    }
                    return false;
                }
            };
            ShareSDKModel.getInstance().share(this, request, callback);
        } else {
            MLogger.warn(JsSupportWebAcitivity.this, "shobal, share info is not JSONObject");
        }
    }

    private void handleSetTitle(ApiChannel.SharpGirlsInfo info) {
        if (info.info == null) {
            MLogger.error(JsSupportWebAcitivity.this, "shobal, setTitleInfo info is NULL");
            return;
        }
        // Only a String is accepted here; JSON titles arrive through NAV_TITLE_INFO instead.
        if (info.info instanceof String) {
            if (titleFragment != null)
                titleFragment.setTitleText((String) info.info);
        } else {
            MLogger.warn(JsSupportWebAcitivity.this, "shobal, setTitleInfo info is not String");
        }
    }

    private void handleSetRightBtn(ApiChannel.SharpGirlsInfo info) {
        MLogger.verbose(JsSupportWebAcitivity.this, "shobal, setRightBtn info = " + info);
        if (info.info == null) {
            MLogger.error(JsSupportWebAcitivity.this, "shobal, setRightBtn info is NULL");
            return;
        }
        if (info.info instanceof JSONArray) {
            JSONArray array = (JSONArray) info.info;
            // An empty array leaves the current right buttons untouched, while a non-empty one
            // runs clearTitle and then rebuilds them.
            if (array != null && array.length() > 0) {
                if (titleFragment != null)
                    titleFragment.clearTitle();
                addRightButtons(array);
            }
        } else {
            MLogger.warn(JsSupportWebAcitivity.this, "shobal, setRightBtn info is not JSONArray");
        }
    }

    /**
     * clearTitle runs before the null check, so a null array, or a parse failure caught below,
     * still leaves the bar in its cleared state. Each parsed RightBtnInfo is added with the shared
     * rightBtnClickListener after the container width is set from the count; three entries give
     * setRightContainerWidth(3).
     */
    private void addRightButtons(JSONArray array) {
        MLogger.verbose(JsSupportWebAcitivity.this, "shobal, addRightBtn array = " + array);
        if (titleFragment != null)
            titleFragment.clearTitle();
        if (array == null) {
            MLogger.warn(JsSupportWebAcitivity.this, "shobal, array is NULL");
            return;
        }
        try {
            List<RightBtnInfo> infos = JsonParser.parseJsonList(array.toString(), RightBtnInfo.class);
            if (infos != null && infos.size() > 0) {
                if (titleFragment != null)
                    titleFragment.setRightContainerWidth(infos.size());
                for (RightBtnInfo info : infos) {
                    if (titleFragment != null)
                        titleFragment.addRightBtn(info, rightBtnClickListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a RightBtnInfo as the tapped view's tag; views without one are ignored. A selectable
     * button has its checked state updated first. The tap then goes to the page through the
     * fragment's api channel, not through jsCallback.
     */
    private View.OnClickListener rightBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            MLogger.verbose(JsSupportWebAcitivity.this, "shobal, tag = " + tag);
            if (tag != null && tag instanceof RightBtnInfo) {
                RightBtnInfo info = (RightBtnInfo) tag;
                if (info.selectable) {
                    if (titleFragment != null)
                        titleFragment.updateBtnCheckedState(v, info);
                }
                webFragment.getApiChanel().notifyRightBtnTapped((RightBtnInfo) v.getTag());
            }
        }
    };

    @Override
    public void setNavigationBar(String message, IApiModule.JsCallback callback) {
        jsCallback = callback;
        JSONObject titleObj = null;
        JSONObject leftObj = null;
        JSONObject rightObj = null;
        JSONObject androidBackBtnObj = null;
        try {
            JSONObject json = new JSONObject(message);
            titleObj = json.optJSONObject("title");
            leftObj = json.optJSONObject("leftItem");
            rightObj = json.optJSONObject("rightItem");
            androidBackBtnObj = json.optJSONObject("androidBackBtn");
            if (androidBackBtnObj != null) {
                androidBackBtnId = androidBackBtnObj.optInt("id");
            }
        } catch (Exception e) {
            MLogger.error(JsSupportWebAcitivity.this, e);
        }
        if (titleFragment != null && titleFragment.isAdded()) {
            if (titleObj != null) {
                titleFragment.setTitleText(titleObj.optString("title"));
            }
            if (leftObj != null) {
                String enabled = leftObj.optString("enabled");
                boolean hide = leftObj.optBoolean("hidden");
                final int id = leftObj.optInt("id");
                // An enabled value of false, as a boolean or as the string "false", disables the
                // back button. Anything else, including a missing key, enables it.
                if (enabled != null && enabled.equals("false")) {
                    titleFragment.setBackBtnEnableState(false);
                } else {
                    titleFragment.setBackBtnEnableState(true);
                }
                // A non-zero id makes the back button report {"id":id} to the page instead of
                // running backClickListener. An id of 0, or a missing id, restores
                // backClickListener.
                if (id != 0) {
                    titleFragment.setBackListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (jsCallback != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("id", id);
                                jsCallback.invokeCallback("'" + JsonParser.toJson(map) + "'");
                            }
                        }
                    });
                } else {
                    titleFragment.setBackListener(backClickListener);
                }
                if (hide) {
                    hideBackBtn();
                } else {
                    showBackBtn();
                }
            }
            // Builds one right button from the item. clearTitle runs before it is added, as on the
            // other right-button paths.
            if (rightObj != null) {
                RightBtnInfo info = new RightBtnInfo();
                String enabled = rightObj.optString("enabled");
                boolean hide = rightObj.optBoolean("hidden");
                final int id = rightObj.optInt("id");
                String title = rightObj.optString("title");
                String img = rightObj.optString("img");
                String style = rightObj.optString("style");
                info.style = style;
                info.title = title;
                info.hidden = hide;
                info.img = img;
                titleFragment.clearTitle();
                if (enabled != null && enabled.equals("false")) {
                    info.enable = false;
                } else {
                    info.enable = true;
                }
                titleFragment.addNewRightBtn(info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (jsCallback != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("id", id);
                            jsCallback.invokeCallback("'" + JsonParser.toJson(map) + "'");
                        }
                    }
                });
            }
            // For example, androidBackBtn {"id":3} claims the hardware back key for the page,
            // while {"id":0} returns it to the activity's default handling.
            if (androidBackBtnObj != null) {
                if (androidBackBtnId != 0) {
                    nativeBackAllowed = false;
                } else {
                    nativeBackAllowed = true;
                }
            }
        }
    }

    @Override
    public void setTitleWithBackground(String message, IApiModule.JsCallback callback) {
        jsCallback = callback;
        JSONObject titleObj = null;
        JSONObject leftObj = null;
        JSONObject rightObj = null;
        try {
            JSONObject json = new JSONObject(message);
            titleObj = json.optJSONObject("title");
            leftObj = json.optJSONObject("leftItem");
            rightObj = json.optJSONObject("rightItem");

        } catch (Exception e) {
            MLogger.error(JsSupportWebAcitivity.this, e);
        }
        if (titleFragment != null && titleFragment.isAdded()) {
            if (titleObj != null) {
                titleFragment.setTitleText(titleObj.optString("title"));
                // Colors are six hex digits without alpha, and the "ff" prefix makes them opaque
                // ARGB. For example, "333333" becomes 0xff333333, which is -13421773 as an int.
                // The value is parsed as a long because 0xff333333 exceeds the int range.
                long fontColor = Long.valueOf("ff" + titleObj.optString("titletextcolor"), 16);
                titleFragment.setTitleTextColor((int) fontColor);

                long backgroundColor = Long.valueOf("ff" + titleObj.optString("titlebackgroundcolor"), 16);
                titleFragment.setMyBackground((int) backgroundColor);
            }
            if (leftObj != null) {
                String enabled = leftObj.optString("enabled");
                boolean hide = leftObj.optBoolean("hidden");
                final int id = leftObj.optInt("id");
                String img = leftObj.optString("url");
                titleFragment.addLeftButtonWithImageUlr(img);
                if (enabled != null && enabled.equals("false")) {
                    titleFragment.setBackBtnEnableState(false);
                } else {
                    titleFragment.setBackBtnEnableState(true);
                }
                if (id != 0) {
                    titleFragment.setBackListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (jsCallback != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("id", id);
                                jsCallback.invokeCallback("'" + JsonParser.toJson(map) + "'");
                            }
                        }
                    });
                } else {
                    titleFragment.setBackListener(backClickListener);
                }
                if (hide) {
                    hideBackBtn();
                } else {
                    showBackBtn();
                }
            }
            if (rightObj != null) {
                RightBtnInfo info = new RightBtnInfo();
                String enabled = rightObj.optString("enabled");
                boolean hide = rightObj.optBoolean("hidden");
                final int id = rightObj.optInt("id");
                info.title = rightObj.optString("title");
                info.hidden = hide;
                titleFragment.clearTitle();
                if (enabled != null && enabled.equals("false")) {
                    info.enable = false;
                } else {
                    info.enable = true;
                }
                String img = rightObj.optString("url");
                // The right item is added twice with listeners reporting the same id: once as a
                // text button and once as an image button from url, so either one reports that id.
                titleFragment.addNewRightBtn(info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (jsCallback != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("id", id);
                            jsCallback.invokeCallback("'" + JsonParser.toJson(map) + "'");
                        }
                    }
                });
                titleFragment.addRightButtonWithImageUlr(img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (jsCallback != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("id", id);
                            jsCallback.invokeCallback("'" + JsonParser.toJson(map) + "'");
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onShortCutPayDialog(String message, IApiModule.JsCallback jsCallback) {
        try {
            MLogger.debug(this, "wwd webInterface onShortCutPayDialog invoke_2");
            JSONObject args = new JSONObject(message);
            int rechargeType = args.getInt("source");
            int data = args.getInt("balance");
            if (rechargeType == 1 || rechargeType == 2) {
                MLogger.debug(this, "wwd webInterface onShortCutPayDialog init");
                RechargeWebCallback rechargeController;
                try {
                    if (CoreFactory.getCore(IMobileLiveView.class) != null) {
                        rechargeController = CoreFactory.getCore(IMobileLiveView.class).getShortcutRechargeUi(true, rechargeType);
                        if (!rechargeController.isAvailable()) {
                            rechargeController.setRechargeEnabled(true);
                            rechargeController.setRechargeAmount(data);
                            if (webFragment != null) {
                                rechargeController.setWebView(webFragment.getWebView());
                            }
                            ((PopupComponent) rechargeController).show(
                                    getSupportFragmentManager()
                                    , RechargeWebCallback.class.toString());

                        }
                    }
                } catch (Throwable throwable) {
                    MLogger.error(this, "show ShortCutRechargeController error");
                }
            }
        } catch (Throwable e) {
        }

    }

    @CoreEvent(clientClass = ISettingClient.class)
    public void onSetPageBackMode(String style, String url) {
        String oldUrl = webFragment.getCurrentUrl();
        PageBackInfo pageBackInfo = new PageBackInfo();
        pageBackInfo.url = oldUrl;
        pageBackInfo.backStyle = style;
        pageBackInfo.backUrl = url;
        pageBackStyles.put(oldUrl, pageBackInfo);
    }


    private WebViewFragment.AppearanceCallback webViewCallback = new WebViewFragment.AppearanceCallback(this) {

        @Override
        protected void handleBackResult(Object object) {
        }

        @Override
        public void changeHeight(int height) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (titleFragment != null) {
                titleFragment.setBackBtnEnableState(true);
                titleFragment.setBackListener(backClickListener);
            }
            showBackBtn();
            nativeBackAllowed = true;
            androidBackBtnId = 0;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (titleFragment != null && usePageTitle) {
                titleFragment.setTitleText(title);
            }
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // finishActivity starts true, and each branch clears it when it handles back itself.
            boolean finishActivity = true;
            String url = webFragment.getCurrentUrl();
            if (url != null && !url.equals("")) {
                // A per-URL rule from onSetPageBackMode is checked first; without one,
                // finishActivity stays true.
                PageBackInfo pageBackInfo = pageBackStyles.get(url);
                if (pageBackInfo != null) {
                    String backStyle = pageBackInfo.backStyle;
                    if (backStyle != null && backStyle.equals(BACK_STYLE_LAYER)) {
                        // The layer style loads backUrl in place when it is a valid URL; otherwise
                        // the activity finishes.
                        if (URLUtil.isValidUrl(pageBackInfo.backUrl)) {
                            webFragment.setUrl(pageBackInfo.backUrl);
                            finishActivity = false;
                        }
                    } else if (backStyle != null && backStyle.equals(BACK_STYLE_HISTORY)) {
                        if (webFragment.getWebView().canGoBack()) {
                            WebBackForwardList backForwardList = webFragment.getWebView().copyBackForwardList();
                            // The history style goes back only when the current index is above 2.
                            // With four entries and the current one at index 3, it goes back; at
                            // index 2 or below, it finishes.
                            if (backForwardList != null && backForwardList.getCurrentIndex() > 2) {
                                webFragment.getWebView().goBack();
                                finishActivity = false;
                            } else {
                                finishActivity = true;
                            }
                        }
                    } else if (backStyle != null && backStyle.equals(BACK_STYLE_SELF)) {
                        // The self style runs pageSelfBack() in the page but leaves finishActivity
                        // true, so the activity still finishes below unless the default history
                        // rule goes back.
                        webFragment.loadJavaScript("pageSelfBack()");
                    } else {
                        // Any other style, exit included, finishes at once and clears the flag so
                        // finish is not called a second time below.
                        finish();
                        finishActivity = false;
                    }
                }
            } else {
                // With no current URL, a toast is shown, and the activity still finishes below
                // unless the default history rule goes back.
                toast("当前页面地址异常");
            }
            MLogger.info(this, "站点默认回退方式  pageDefBackStyle:" + pageDefBackStyle);
            // The default history style applies only when nothing above has handled back, with the
            // same index-above-2 threshold.
            if (pageDefBackStyle != null && pageDefBackStyle.equals(BACK_STYLE_HISTORY) && webFragment.getWebView().canGoBack()) {
                WebBackForwardList backForwardList = webFragment.getWebView().copyBackForwardList();
                if (backForwardList != null && backForwardList.getCurrentIndex() > 2 && finishActivity) {
                    webFragment.getWebView().goBack();
                    finishActivity = false;
                }
            }
            if (finishActivity) {
                finish();
            }
        }
    };

    /**
     * Set in onCreate from EXTRA_USE_FEEDBACK; onSendFeedback closes the page only when it is
     * true.
     */
    private boolean useFeedback = false;
    private Runnable feedbackButtonTask = new Runnable() {
        @Override
        public void run() {
            addFeedbackRightBtn();
        }
    };

    /**
     * Adds a feedback button that opens the suggestion screen with the web fragment's app id, or
     * with an empty id when there is no fragment.
     */
    private void addFeedbackRightBtn() {
        if (titleFragment != null) {
            titleFragment.clearTitle();
            RightBtnInfo info = new RightBtnInfo();
            info.title = "意见反馈";
            titleFragment.addRightBtn(info, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appId = "";
                    if (webFragment != null) {
                        appId = webFragment.getAppId();
                    }
                    NavigationUtils.toSuggest(JsSupportWebAcitivity.this, appId);
                }
            }, 16);
        }
    }

    /**
     * 发送意见反馈后关闭页面
     */
    @CoreEvent(clientClass = ISuggestClient.class)
    public void onSendFeedback() {
        // Only an activity opened in feedback mode closes on this event.
        if (useFeedback && checkActivityValid()) {
            finish();
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onModifyPwdKickOff() {
        finish();
    }

    @Override
    public boolean needAutoFinishWhenKickedOff() {
        return defaultText != null && defaultText.equals(EXTRA_AUTO_FINISH);
    }
}
