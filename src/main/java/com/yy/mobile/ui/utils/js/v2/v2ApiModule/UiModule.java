/*
 * Bridges calls from a web page's JavaScript into native UI actions under the module name "ui".
 * invoke receives a method name, a JSON parameter string and an optional callback, and routes by
 * exact string match to one of many IApiMethod fields. Each handler parses its parameter with
 * org.json, then acts on the Activity held through a weak reference, forwards to the web delegate
 * or IJsSupportWebApi, or broadcasts to core clients through CoreManager, CoreFacade or
 * ClientNotifier. Most handlers reply twice with the same ResultData JSON: once to the callback,
 * wrapped in single quotes, and once as the plain return value. The constructor registers the
 * instance with CoreManager and release unregisters it and clears the references, after which
 * handlers that need the Activity report code -1 or do nothing. shareChannel and
 * pendingGiftPkCallback carry state across calls, and the second links closeGiftPk to the later
 * onCallStopGiftPkRsp event.
 */
package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hjbsdk.api.HJBSdk;
import com.yy.hjbsdk.api.callback.IDailyCommCallback;
import com.yy.hjbsdk.api.req.BaseReq;
import com.yy.hjbsdk.api.req.DailyCommReq;
import com.yy.hjbsdk.api.req.QueryDailyCommReq;
import com.yy.live.basic.BasicConfig;
import com.yy.mobile.common.ReportDialogHelper;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.common.IJsSupportWebApi;
import com.yy.mobile.ui.common.JsSupportWebAcitivity;
import com.yy.mobile.ui.common.MultiPhotoDisplayActivity;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.likelamp.core.ILikeLampClient;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.mobilelive.LiveStateConstants;
import com.yy.mobile.ui.sharpgirls.SharpGirlDisplayActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsFirstFragment;
import com.yy.mobile.ui.sharpgirls.SharpGirlsMainActivity;
import com.yy.mobile.ui.sharpgirls.SharpTabFragment;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.ui.shortcutRecharge.RechargeWebCallback;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.PhotoPickerHelper;
import com.yy.mobile.ui.utils.js.delegate.JsDelegateCallback;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.ui.webview.purewebview.IWebviewCommonMethod;
import com.yy.mobile.ui.webview.webviewclient.ClientParams;
import com.yy.mobile.ui.widget.WebViewDialogFragment;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.ClipboardUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.javascript.ResultData;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFacade;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.bench.IBenchClient;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.download.DownloadFileInfo;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.jscallmethod.IJscallMethodClient;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.plugincenter.PluginApi;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.setting.SettingClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.webview.IWebViewClient;
import com.ixnofen.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler creates its own ResultData, so a result code set by one call never carries into
 * another; the state that outlives a single call is held in the fields declared just below.
 */
public class UiModule implements IApiModule {
    /**
     * Returned by moduleName(); it is the name under which the handlers of this class are exposed
     * to JavaScript.
     */
    public static final String MODULE_NAME = "ui";
    /**
     * Holds the callback of the most recent closeGiftPk call until onCallStopGiftPkRsp answers it
     * and sets it back to null. Only one request can be outstanding: a second closeGiftPk
     * overwrites the field, so the earlier caller never receives the asynchronous answer.
     */
    private IApiModule.JsCallback pendingGiftPkCallback;
    /**
     * Weak, so a page that outlives its screen does not keep the Activity alive. It stays null
     * when the constructor receives a null Activity, and release clears it, after which get()
     * returns null and the handlers that check it reply with code -1.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Set from the explicit constructor argument, or else from the Activity itself when it
     * implements IJsSupportWebApi; read only through isJsSupportWebAvailable and
     * getJsSupportWebApi.
     */
    private WeakReference<IJsSupportWebApi> jsSupportWebApiRef = null;
    /**
     * Held strongly, unlike the other collaborators, and set to null by release; most handlers
     * that forward events to it check for null first and then report success without doing
     * anything.
     */
    private JsDelegateCallback webDelegate = null;
    /**
     * Assigned only when the constructor receives a non-null webview method; addClientFilter and
     * setWebviewUA treat a null field or a collected referent as "no web view" and skip their
     * work.
     */
    private WeakReference<IWebviewCommonMethod> webviewMethodRef;
    /**
     * Created only when the constructor gets a non-null Activity; checkOpenLive refuses to run
     * without it.
     */
    private DialogHelper dialogHelper;
    /**
     * Share channel code of the last platform the user picked, read by the statistics calls in
     * share. It persists across share calls and starts at "00", so onComplete reports whichever
     * channel the customize callback or copy button wrote most recently.
     */
    String shareChannel = "00";

    /**
     * Starts a live plugin from a page: pluginid_android (a numeric string) and from are required,
     * business_id is optional. The actual load is a loadPluginByTaskId notification to
     * IPluginCenterClient posted on the UI thread; the reply only reflects whether the parameters
     * parsed, not whether the plugin loaded.
     */
    private IApiModule.IApiMethod launchLivePluginMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, final IApiModule.JsCallback jsCallback) {
            final ResultData resultData = new ResultData();
            MLogger.info("uimodule", "launchLivePlugin");
            try {
                JSONObject paramJson = new JSONObject(param);
                String pluginIdAndroid = paramJson.getString("pluginid_android");
                // Long.valueOf throws NumberFormatException for text such as "abc"; the outer
                // catch of Throwable turns that into code -1 and msg "error". A value such as
                // "1024" becomes 1024L.
                final long pluginId = Long.valueOf(pluginIdAndroid);
                final String from = paramJson.getString("from");
                String busineessId = "";
                // Nested try so that a missing business_id only logs and leaves the empty string,
                // instead of failing the whole call as a missing from or plugin id does.
                try {
                    busineessId = paramJson.getString("business_id");
                } catch (JSONException e) {
                    MLogger.error("uimodule", "parse business id error");

                }
                // The bundle carries from and business_id alongside the plugin id; it is final so
                // the Runnable below can capture it.
                final Bundle bundle = new Bundle();
                bundle.putString("from", from);
                bundle.putString("business_id", busineessId);
                MLogger.info("uimodule", "launchLivePlugin pluginid=" + pluginIdAndroid + ",businessId=" + busineessId + ",from=" + from);
                // When the Activity is gone the notification is skipped silently and the reply
                // still carries the success result.
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CoreManager.notifyClients(IPluginCenterClient.class, "loadPluginByTaskId", pluginId, bundle, true);
                        }
                    });
                }
            } catch (Throwable throwable) {
                MLogger.error("ui", "parse json error" + throwable);
                resultData.code = -1;
                resultData.msg = "error";
            }
            // The callback gets the JSON wrapped in single quotes, making it a JavaScript string
            // literal, while the return value is the bare JSON; most handlers below follow the
            // same convention.
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Tells the page the client handles asynchronous web views by answering the JSON number 1 to
     * both the callback and the return value, without quotes and without a ResultData.
     */
    private IApiModule.IApiMethod isClientSupportAsynWebViewMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            MLogger.info("uimodule", "isClientSupportAsynWebView");
            if (jsCallback != null) {
                jsCallback.invokeCallback(JsonParser.toJson(1));
            }
            return JsonParser.toJson(1);
        }
    };

    /**
     * Asks the web delegate to close its dialog and then replies with an untouched ResultData; it
     * relies on a delegate having been passed to the constructor and release not having run.
     */
    private IApiModule.IApiMethod closeWebDialogMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            MLogger.info("uimodule", "closeWebDialog");
            webDelegate.onClose();
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Receives the page's phone binding outcome: "code" and "uid" are both required strings. The
     * outcome is broadcast to IProfileClient listeners, and on code "0" while the mobile live
     * guide is showing it also disables guide interaction and reports a live action for the
     * current user.
     */
    private IApiModule.IApiMethod onBindPhoneResultMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            try {
                Class controllerType = IProfileClient.class;
                JSONObject jsonObject = new JSONObject(param);
                String code = jsonObject.getString("code");
                // Broadcast before the code is checked, so listeners hear failures as well as
                // successes; uid is read here, so a missing uid fails the call even when code is
                // "0".
                CoreFacade.notifyClients(controllerType, "onJsCallBackPhoneBindState", code, jsonObject.getString("uid"));
                if (code.equals("0")) {
                    MLogger.info("UIModule", "onBindPhoneResult success!");
                    // The guide step only runs on success; a code such as "1" ends after the
                    // broadcast.
                    if (CoreManager.getCore(IMobileLiveView.class).isShowingGuide()) {
                        CoreManager.getCore(IMobileLiveView.class).setInteractive(false);
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51025", "0003");
                    }
                }
            } catch (JSONException e) {
                // Bad JSON or a missing key replies code -1 with the exception message and returns
                // early, so the success reply at the end is not also sent.
                resultData.code = -1;
                resultData.msg = (e != null) ? e.getMessage() : "null";
                MLogger.error("UIModule", "onBindPhoneResult error=" + e);
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                }
                return JsonParser.toJson(resultData);
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Receives the result of a password change page; on code "0" it finishes the hosting Activity,
     * and any other code only produces the default reply.
     */
    private IApiModule.IApiMethod onModifyPasswordResultMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            try {
                JSONObject jsonObject = new JSONObject(param);
                String code = jsonObject.getString("code");
                if (code.equals("0")) {
                    MLogger.info("UIModule", "onModifyPasswordResult success!");
                    // Dereferences activityRef directly, so this handler relies on the module
                    // having been built with a non-null Activity.
                    Activity currentContext = activityRef.get();
                    if (currentContext != null) {
                        currentContext.finish();
                        MLogger.info("UIModule", "onModifyPasswordResult success : Activity finished");
                    } else {
                        MLogger.error("UIModule", "onModifyPasswordResult success : Activity is null");
                    }
                }
            } catch (JSONException e) {
                // A missing "code" key or malformed JSON ends here with code -1 and an early
                // return.
                resultData.code = -1;
                resultData.msg = (e != null) ? e.getMessage() : "null";
                MLogger.error("UIModule", "onModifyPasswordResult error=" + e);
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                }
                return JsonParser.toJson(resultData);
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Same flow as onModifyPasswordResult, but on code "0" it first notifies IAuthClient listeners
     * with onGetBackPwdSuccess and then finishes the Activity.
     */
    private IApiModule.IApiMethod onGetBackPasswordResultMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            try {
                JSONObject jsonObject = new JSONObject(param);
                String code = jsonObject.getString("code");
                if (code.equals("0")) {
                    MLogger.info("UIModule", "onGetBackPasswordResult success!");
                    // Sent before the Activity lookup, so listeners are told about the recovered
                    // password even when the Activity has already been collected.
                    CoreFacade.notifyClients(IAuthClient.class, "onGetBackPwdSuccess");

                    Activity currentContext = activityRef.get();
                    if (currentContext != null) {
                        currentContext.finish();
                        MLogger.info("UIModule", "onGetBackPasswordResult success : Activity finished");
                    } else {
                        MLogger.error("UIModule", "onGetBackPasswordResult success : Activity is null");
                    }
                }
            } catch (JSONException e) {
                resultData.code = -1;
                resultData.msg = (e != null) ? e.getMessage() : "null";
                MLogger.error("UIModule", "onGetBackPasswordResult error=" + e);
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                }
                return JsonParser.toJson(resultData);
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Only logs the fgtpwdAccount value sent by the password pages; a missing key yields code -1
     * and no log of the account.
     */
    private IApiModule.IApiMethod onOutputPageLogMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            try {
                JSONObject jsonObject = new JSONObject(param);
                String account = jsonObject.getString("fgtpwdAccount");
                MLogger.info("UIModule", "onOutputPageLog(): Modify or GetBack Password Called, User Account:" + account);
            } catch (JSONException e) {
                resultData.code = -1;
                resultData.msg = (e != null) ? e.getMessage() : "null";
                MLogger.error("UIModule", "onOutputPageLog error=" + e);
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                }
                return JsonParser.toJson(resultData);
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Hands a web view client filter list to the web view wrapper. The reply code is 0 when there
     * is no wrapper or the JSON does not map to ClientParams, 1 when at least one filter id was
     * forwarded, and stays as constructed when the list is null or empty.
     */
    private IApiModule.IApiMethod addClientFilterMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            IWebviewCommonMethod webMethod = webviewMethodRef != null ? webviewMethodRef.get() : null;
            if (webMethod != null) {
                // JsonParser maps the whole parameter onto ClientParams; a null result is treated
                // as unusable input and answered with code 0.
                ClientParams clientParams = JsonParser.fromJson(param, ClientParams.class);
                if (clientParams == null) {
                    resultData.code = 0;
                } else {
                    // Forwarding only happens for a non-empty array, e.g. two ids give code 1 and
                    // one call to addWebViweClientFilterList, while an empty array forwards
                    // nothing.
                    if (clientParams.filterIdList != null && clientParams.filterIdList.length > 0) {
                        resultData.code = 1;
                        webMethod.addWebViweClientFilterList(clientParams);
                    }
                }
            } else {
                resultData.code = 0;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Opens the report dialog from a JSON description. An empty parameter does nothing and replies
     * success; a missing Activity replies -1 at once; any throwable while parsing or showing the
     * dialog also becomes code -1.
     */
    private IApiModule.IApiMethod showReportViewMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String reportViewJson, IApiModule.JsCallback jsCallback) {
            MLogger.info(this, "kestrel showReportView");
            ResultData resultData = new ResultData();
            try {
                if (!EmptyUtils.empty(reportViewJson)) {
                    Activity currentContext = activityRef.get();
                    if (currentContext == null) {
                        MLogger.error(this, "stop invoke showReportView,contextHolder is null.");
                        resultData.code = -1;
                        if (jsCallback != null) {
                            jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                        }
                        return JsonParser.toJson(resultData);
                    }

                    JSONObject jsonObject = new JSONObject(reportViewJson);
                    // extendInfo is optional; when present every key is copied into a string map,
                    // and optString turns non-string values into their text, e.g. {"a":1} becomes
                    // a -> "1".
                    JSONObject extProductParams = jsonObject.optJSONObject("extendInfo");
                    Map<String, String> eParams = new HashMap<String, String>();
                    if (extProductParams != null) {
                        Iterator<String> paramsKey = extProductParams.keys();
                        while (paramsKey.hasNext()) {
                            String nextKey = paramsKey.next();
                            eParams.put(nextKey, extProductParams.optString(nextKey));
                        }
                    }

                    // The opt getters return 0 for absent numbers and "" for absent strings, so
                    // missing fields reach the dialog as zeros or empty text instead of failing
                    // the call.
                    ReportDialogHelper.showReportDialog(currentContext, jsonObject.optInt("type"),
                            jsonObject.optLong("chid"), jsonObject.optLong("suid"),
                            jsonObject.optString("content"), jsonObject.optString("extParUrlEncoder"),
                            jsonObject.optString("extProductParam"), eParams,
                            null, null);
                }
            } catch (Throwable e) {
                MLogger.error(this, "stop invoke showReportView,invalid context.error=" + e);
                resultData.code = -1;
            }


            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };
    /**
     * Lets the page switch pull-to-refresh through the web delegate. optBoolean yields false when
     * isRefresh is absent, so a bare {} disables refresh; an empty parameter skips the call
     * entirely.
     */
    private IApiModule.IApiMethod setPullRefreshEnableMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String reportViewJson, IApiModule.JsCallback jsCallback) {
            MLogger.info(this, "kestrel setPullRefreshEnable");
            ResultData resultData = new ResultData();
            try {
                if (!EmptyUtils.empty(reportViewJson)) {
                    JSONObject jsonObject = new JSONObject(reportViewJson);
                    if (null != webDelegate) {
                        webDelegate.onResult(jsonObject.optBoolean("isRefresh"));
                    }
                }
            } catch (Throwable e) {
                MLogger.error(this, "stop invoke setPullRefreshEnable,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Opens the photo viewer screen; the JSON is not parsed here but passed through unchanged
     * under the extra "img_json_str", so a malformed payload still yields success.
     */
    private IApiModule.IApiMethod previewPhotoMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String previewPhotoJson, IApiModule.JsCallback jsCallback) {
            MLogger.verbose(this, "kestrel previewPhoto");
            ResultData resultData = new ResultData();

            try {
                Activity currentContext = activityRef.get();
                if (currentContext == null) {
                    MLogger.error(this, "stop invoke previewPhoto previewPhoto,contextHolder is null.");
                    resultData.code = -1;
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                    }
                    return JsonParser.toJson(resultData);
                }
                Intent intent = new Intent(currentContext, MultiPhotoDisplayActivity.class);
                intent.putExtra("img_json_str", previewPhotoJson);
                currentContext.startActivity(intent);
            } catch (Throwable e) {
                MLogger.error(this, "stop invoke previewPhoto,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Starts photo capture for type 1, 2 or 3 through PhotoPickerHelper.takePhoto with a request
     * code and arguments fixed per type. Any other type, including a missing one, replies -1 with
     * an explanatory text in data; invalid JSON is caught and replies -1 as well.
     */
    private IApiModule.IApiMethod openCameraOrAlbumCommonMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String strParams, IApiModule.JsCallback jsCallback) {
            MLogger.verbose(this, "kestrel openCameraOrAlbumCommon");
            ResultData resultData = new ResultData();

            try {
                JSONObject jsonParam = new JSONObject(strParams);
                Activity currentContext = activityRef.get();
                if (currentContext == null) {
                    MLogger.error(this, "stop invoke openCameraOrAlbumCommon ,contextHolder is null.");
                    resultData.code = -1;
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                    }
                    return JsonParser.toJson(resultData);
                }

                // optInt returns 0 when type is missing or not numeric, which falls through to the
                // default branch.
                switch (jsonParam.optInt("type")) {
                    case 1:
                        PhotoPickerHelper.takePhoto(currentContext, 6101, 1, 2);
                        break;
                    case 2:
                        PhotoPickerHelper.takePhoto(currentContext, 6102, 2, 2);
                        break;
                    case 3:
                        PhotoPickerHelper.takePhoto(currentContext, 6103, 3, 2);
                        break;
                    default:
                        MLogger.error(this, "stop invoke openCameraOrAlbumCommon,type not found.");
                        resultData.code = -1;
                        resultData.data = "stop invoke openCameraOrAlbumCommon,type not found.";
                        if (jsCallback != null) {
                            jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                        }
                        return JsonParser.toJson(resultData);
                }

            } catch (Throwable e) {
                MLogger.error(this, "stop invoke openCameraOrAlbumCommon,invalid error=" + e);
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Variant of the camera or album entry with a different type table: 2 and 3 open the picker, 4
     * and 5 take a photo, each with its own fixed request code and arguments. Types 0, 1 and
     * anything else reply -1 with a message in data.
     */
    private IApiModule.IApiMethod openCameraOrAlbumMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String strParams, IApiModule.JsCallback jsCallback) {
            MLogger.verbose(this, "kestrel openCameraOrAlbum");
            ResultData resultData = new ResultData();

            try {
                JSONObject jsonParam = new JSONObject(strParams);
                Activity currentContext = activityRef.get();
                if (currentContext == null) {
                    MLogger.error(this, "stop invoke openCameraOrAlbum ,contextHolder is null.");
                    resultData.code = -1;
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                    }
                    return JsonParser.toJson(resultData);
                }

                // Unlike openCameraOrAlbumCommon, type 1 is not accepted here and falls to the
                // default branch.
                switch (jsonParam.optInt("type")) {
                    case 2:
                        PhotoPickerHelper.launchPicker(currentContext, null, 2011, 1, 2, null);
                        break;
                    case 3:
                        PhotoPickerHelper.launchPicker(currentContext, null, 2010, 3, 2, null);
                        break;
                    case 4:
                        PhotoPickerHelper.takePhoto(currentContext, 3010, 2, 4);
                        break;
                    case 5:
                        PhotoPickerHelper.takePhoto(currentContext, 3011, 1, 4);
                        break;
                    default:
                        MLogger.error(this, "stop invoke openCameraOrAlbum,type not found.");
                        resultData.code = -1;
                        resultData.data = "stop invoke openCameraOrAlbum,type not found.";
                        if (jsCallback != null) {
                            jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                        }
                        return JsonParser.toJson(resultData);
                }

            } catch (Throwable e) {
                MLogger.error(this, "stop invoke openCameraOrAlbum,invalid error=" + e);
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Reports which apps are installed: the keys of the parameter object are package names and
     * their values are ignored. The reply is that same object with each value replaced by 1 or 0,
     * not a ResultData, e.g. {"p.a":"","p.b":""} with only p.a installed answers
     * {"p.a":1,"p.b":0}.
     */
    private IApiModule.IApiMethod checkIsInstallMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            MLogger.verbose(this, "kestrel checkIsInstall");
            ResultData resultData = new ResultData();

            final Activity currentContext = activityRef.get();
            if (currentContext == null) {
                MLogger.error(this, "stop invoke checkIsInstall checkIsInstall,contextHolder is null.");
                resultData.code = -1;
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                }
                return JsonParser.toJson(resultData);
            }
            JSONObject resPacksJsonObj;
            try {
                // Parsed before the package query so a malformed parameter fails fast with code -1
                // and the exception text.
                resPacksJsonObj = new JSONObject(param);
            } catch (JSONException e) {
                resultData.code = -1;
                resultData.msg = (e != null) ? e.getMessage() : "null";
                MLogger.error(this, "checkIsInstall error=" + e);
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                }
                return JsonParser.toJson(resultData);
            }

            // The iterator is taken before values are rewritten; only existing keys are written
            // below, so the key set does not change while it is iterated.
            Iterator<String> iterator = resPacksJsonObj.keys();
            List<PackageInfo> packageInfoList = null;
            try {
                if (currentContext.getPackageManager() != null) {
                    // Flags 0 requests the basic PackageInfo entries, which carry packageName, the
                    // only field compared below.
                    packageInfoList = currentContext.getPackageManager().getInstalledPackages(0);
                }
            } catch (Throwable e) {
                resultData.code = -1;
                resultData.msg = (e != null) ? e.getMessage() : "null";
                MLogger.error(this, "checkIsInstall error=" + e);
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                }
                return JsonParser.toJson(resultData);
            }
            // An empty parameter object still passes this check and answers {}; an empty or
            // missing installed list is reported as code -1 instead.
            if (iterator != null && !EmptyUtils.empty(packageInfoList)) {
                try {
                    while (iterator.hasNext()) {
                        String pkgName = iterator.next();
                        // Preset to 0 so a package with no match in the loop ends as not
                        // installed; the inner loop stops at the first match, making the cost the
                        // number of keys times the number of installed packages.
                        resPacksJsonObj.put(pkgName, 0);
                        for (int i = 0; i < packageInfoList.size(); i++) {
                            if (packageInfoList.get(i).packageName.equals(pkgName)) {
                                resPacksJsonObj.put(pkgName, 1);
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    resultData.code = -1;
                    resultData.msg = (e != null) ? e.getMessage() : "null";
                    MLogger.error(this, "checkIsInstall error=" + e);
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                    }
                    return JsonParser.toJson(resultData);
                }
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + (resPacksJsonObj == null ? "{}" : resPacksJsonObj.toString()) + "'");
                }
                return (resPacksJsonObj == null ? "{}" : resPacksJsonObj.toString());
            } else {
                resultData.code = -1;
                MLogger.error(this, "packageInfoList or it is null");
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                }
                return JsonParser.toJson(resultData);
            }
        }
    };

    /**
     * Opens an app if it is installed and otherwise hands a download to the web delegate.
     * downLoadUrl is required; packageName, iconUrl, fileName, fileDescription and fileType are
     * optional. Codes: -1 for no Activity or an empty URL, -2 for a missing URL key or bad JSON,
     * and the untouched result for a started app or queued download.
     */
    private IApiModule.IApiMethod downLoadAndOpenMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String strParams, IApiModule.JsCallback jsCallback) {
            MLogger.verbose(this, "kestrel downLoadOrOpenApp");
            ResultData resultData = new ResultData();

            final Activity currentContext = activityRef.get();
            if (currentContext == null) {
                MLogger.error(this, "stop invoke uimodule downLoadAndOpen,contextHolder is null.");
                resultData.code = -1;
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                }
                return JsonParser.toJson(resultData);
            }

            try {
                JSONObject jsonObject = new JSONObject(strParams);
                String downLoadUrl = jsonObject.getString("downLoadUrl");
                // isNull is true for both an absent key and an explicit JSON null, so either
                // becomes the empty string.
                String packageName = jsonObject.isNull("packageName") ? "" : jsonObject.getString("packageName");
                String iconUrl = jsonObject.isNull("iconUrl") ? "" : jsonObject.getString("iconUrl");
                String fileName = jsonObject.isNull("fileName") ? "" : jsonObject.getString("fileName");
                String fileDescription = jsonObject.isNull("fileDescription") ? "" : jsonObject.getString("fileDescription");
                String contentType = jsonObject.isNull("fileType") ? "" : jsonObject.getString("fileType");

                try {
                    // An empty packageName skips straight to the download path.
                    if (!EmptyUtils.empty(packageName)) {
                        // throws if the package is not installed
                        currentContext.getPackageManager().getPackageInfo(packageName, 0);
                        Intent intent = currentContext.getPackageManager().getLaunchIntentForPackage(packageName);
                        // Any throwable in this block, including one from starting the launch
                        // intent, is caught below and treated as not installed, so the call falls
                        // through to the download.
                        currentContext.startActivity(intent);
                        resultData.msg = "start app!";
                        if (jsCallback != null) {
                            jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                        }
                        return JsonParser.toJson(resultData);
                    }
                } catch (Throwable e) {
                    MLogger.info(this, "not install pn=" + packageName);
                }

                if (EmptyUtils.empty(downLoadUrl)) {
                    resultData.code = -1;
                    resultData.msg = " url is null!";
                    MLogger.info(this, "[downLoadOrOpenApp].[error url is null]");
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                    }
                    return JsonParser.toJson(resultData);
                }
                int index = downLoadUrl.lastIndexOf(File.separatorChar);
                String saveImagePath = System.currentTimeMillis() + "";
                String fName = index != -1 ? downLoadUrl.substring(index + 1) : saveImagePath;

                MLogger.info(this, "downLoadUrl =" + downLoadUrl + ",packageName=" + packageName + ",storageName=" + fName + ",fileName=" + fileName);

                if (webDelegate != null) {
                    // Without a delegate nothing is downloaded, yet the reply still reports
                    // success. An empty fileType is replaced by the Android package archive MIME
                    // type.
                    webDelegate.onDownloadTask(new DownloadFileInfo(fileDescription, fileName, downLoadUrl, iconUrl, fileName, EmptyUtils.empty(contentType) ? "application/vnd.android.package-archive" : contentType));
                }
            } catch (JSONException e) {
                // getString on the required URL throws here when the key is absent, giving code -2
                // rather than the -1 used for an empty URL.
                resultData.msg = e.getMessage();
                resultData.code = -2;
                MLogger.info(this, "[downLoadOrOpenApp].[error] " + e.getMessage());
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Opens a group chat by alias id with codes -1 for an id of zero or less, -2 when not logged
     * in, and -3 for any exception such as a missing key. A known group the user belongs to opens
     * the chat; otherwise the group detail page is opened with only the alias id filled in.
     */
    private IApiModule.IApiMethod showGroupChatMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {

            ResultData resultData = new ResultData();

            try {
                JSONObject jsonObject = new JSONObject(param);
                long aliasid = jsonObject.getLong("aliasid");
                if (aliasid <= 0) {
                    resultData.code = -1;
                    resultData.msg = "aliasid <= 0";

                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                    }
                    return JsonParser.toJson(resultData);
                }
                if (!CoreFacade.getAuthCore().isLogined()) {
                    resultData.code = -2;
                    resultData.msg = "Not logged in!";
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                    }
                    return JsonParser.toJson(resultData);
                }

                final ImGroupInfo imGroupInfo = CoreManager.getCore(IImGroupCore.class).getGroupByAliasId(aliasid);
                // Membership is checked with both group id and folder id from the cached group; a
                // null lookup result also leads to the detail page.
                if (imGroupInfo != null && CoreManager.getCore(IImGroupCore.class).isGroupMember(imGroupInfo.groupId, imGroupInfo.folderId)) {
                    NavigationUtils.toGroupChat(activityRef.get(), imGroupInfo.groupId, imGroupInfo.folderId, 1);
                } else {
                    NavigationUtils.toGroupDetailInfo(activityRef.get(), 0L, 0L, aliasid, 0L, 0, 0, null, 0);
                }

            } catch (Exception e) {
                MLogger.error("kestrel", "[WebInterface].[UiModule].[showGroupChat] error=" + (e == null ? "null" : e.getMessage()));
                resultData.code = -3;
                resultData.msg = "error = " + (e == null ? "null" : e.getMessage());
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Opens a private chat by uid with the same codes as showGroupChat: -1 for uid 0 or less, -2
     * when not logged in, -3 on any exception.
     */
    private IApiModule.IApiMethod showPersonChatMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {

            ResultData resultData = new ResultData();

            try {
                JSONObject jsonObject = new JSONObject(param);
                long uid = jsonObject.getLong("uid");
                if (uid <= 0) {
                    resultData.code = -1;
                    resultData.msg = "uid <= 0";

                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                    }
                    return JsonParser.toJson(resultData);
                }
                if (!CoreFacade.getAuthCore().isLogined()) {
                    resultData.code = -2;
                    resultData.msg = "Not logged in!";
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                    }
                    return JsonParser.toJson(resultData);
                }

                final ImFriendInfo friendInfo = CoreManager.getCore(IImFriendCore.class).getFriend(uid);
                // A chat opens only when the friend is both cached and still marked as a friend;
                // otherwise the user's profile page opens.
                if (friendInfo != null && CoreManager.getCore(IImFriendCore.class).isFriend(uid)) {
                    NavigationUtils.toPersonalChat(activityRef.get(), uid);
                } else {
                    List<ImFriendInfo> list = new ArrayList<ImFriendInfo>();
                    ImFriendInfo imFriendInfo = new ImFriendInfo();
                    imFriendInfo.id = uid;
                    list.add(imFriendInfo);
                    NavigationUtils.toProfileDefault(activityRef.get(), uid);
                }

            } catch (Exception e) {
                MLogger.error("kestrel", "[WebInterface].[UiModule].[showPersonChat] error=" + (e == null ? "null" : e.getMessage()));
                resultData.code = -3;
                resultData.msg = "error = " + (e == null ? "null" : e.getMessage());
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Parses the parameter as a JSON object and passes it to the web delegate's onFifthEvent. With
     * no delegate the parameter is not parsed at all and success is returned; with a delegate,
     * invalid JSON gives code -1.
     */
    private IApiModule.IApiMethod playAnimationMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose(this, "kestrel playAnimation");
            ResultData resultData = new ResultData();

            try {
                if (webDelegate != null) {
                    final JSONObject paramsJsonObj = new JSONObject(json);
                    webDelegate.onFifthEvent(paramsJsonObj);
                }
            } catch (Exception e) {
                MLogger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Opens the share panel for the page. The immediate return only says whether the request was
     * built; the outcome reaches the callback later from the platform listener as a quoted JSON
     * object with index 0 on success or 1 plus the message on error, and nothing on cancel.
     */
    private IApiModule.IApiMethod shareMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();

            final Activity currentContext = activityRef.get();
            if (currentContext == null) {
                MLogger.error(this, "stop invoke uimodule share,contextHolder is null.");
                resultData.code = -1;
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                }
                return JsonParser.toJson(resultData);
            }

            try {
                JSONObject paramsJsonObj = new JSONObject(json);
                final String weiboContent;
                final String wechatMusicUrl;
                final String wechatVideoUrl;
                // Each optional field becomes "" when absent or JSON null; get().toString() turns
                // numbers into text, e.g. "title":12 becomes "12".
                String content = paramsJsonObj.isNull("content") ? "" : paramsJsonObj.get("content").toString();
                String title = paramsJsonObj.isNull("title") ? "" : paramsJsonObj.get("title").toString();
                String imageUrl = paramsJsonObj.isNull("imageUrl") ? "" : paramsJsonObj.get("imageUrl").toString();
                String shareUrl = paramsJsonObj.isNull("shareUrl") ? "" : paramsJsonObj.get("shareUrl").toString();
                String musicUrl = paramsJsonObj.isNull("musicUrl") ? "" : paramsJsonObj.get("musicUrl").toString();
                String videoUrl = paramsJsonObj.isNull("videoUrl") ? "" : paramsJsonObj.get("videoUrl").toString();
                final String pasteboard = paramsJsonObj.isNull("pasteboard") ? "" : paramsJsonObj.get("pasteboard").toString();
                weiboContent = paramsJsonObj.isNull("weiboContent") ? "" : paramsJsonObj.get("weiboContent").toString();

                // Only componentType "ztyh5" selects 10; absent or any other value gives 0, and
                // only 10 triggers the LiveStateConstants statistics calls below.
                final int shareLiveRoomType = paramsJsonObj.isNull("componentType") ? 0 : ("ztyh5".equals(paramsJsonObj.get("componentType").toString())) ? 10 : 0;
                wechatMusicUrl = musicUrl;
                wechatVideoUrl = videoUrl;
                // shareUrl fills both titleUrl and url, and text carries the general content;
                // platform-specific overrides are applied per platform in the customize callback.
                ShareRequest shareRequest = new ShareRequest();
                shareRequest.title = title;
                shareRequest.titleUrl = shareUrl;
                shareRequest.text = content;
                shareRequest.imageUrl = imageUrl;
                shareRequest.url = shareUrl;
                shareRequest.showText = true;
                shareRequest.context = currentContext;
                shareRequest.notificationIcon = R.drawable.ic_launcher_yy;

                // The copy button is only configured when the page supplied pasteboard text; a
                // click copies that text through the base listener and records channel "06".
                if (!EmptyUtils.empty(pasteboard)) {
                    final String pasteText = pasteboard;
                    shareRequest.copyClickListener = new ShareSDKModel.CopyClickListener(shareRequest) {
                        @Override
                        public String getText() {
                            return pasteText;
                        }

                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            shareChannel = "06";
                            if (shareLiveRoomType == 10) {
                                LiveStateConstants.shareTypeStatic(shareChannel, shareLiveRoomType);
                            }
                        }
                    };
                }

                // Without an image URL a bundled bitmap is decoded and attached as imageData so
                // the share still has a picture.
                if (EmptyUtils.empty(shareRequest.imageUrl)) {
                    MLogger.info(this, "no imageurl, use default.");
                    shareRequest.imageData = BitmapFactory.decodeResource(currentContext.getResources(), R.drawable.yy_bear_logo);
                }

                // The share panel is opened on the UI thread; the fields it uses were captured as
                // finals above so the Runnable can read them.
                currentContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Called per chosen platform before sending; it rewrites parameters for
                        // that platform and records the matching shareChannel code so later
                        // statistics name the right target.
                        ShareContentCustomizeCallback customizeCallback = new ShareContentCustomizeCallback() {

                            @Override
                            public boolean onShare(Platform platform, Platform.ShareParams params) {
                                String platformName = platform.getName();
                                MLogger.info(this, "platformName=" + platformName);
                                if (SinaWeibo.NAME.equals(platformName)) {
                                    // The Weibo share uses weiboContent in place of the general
                                    // text only when the page provided one.
                                    if (!TextUtils.isEmpty(weiboContent)) {
                                        params.setText(weiboContent);
                                    }
                                    shareChannel = "00";
                                } else if (WechatMoments.NAME.equals(platformName) || Wechat.NAME.equals(platformName)) {
                                    // A music URL sets share type 5; a video URL then sets 6, so
                                    // with both present the type ends as 6 while the music URL
                                    // stays set.
                                    if (!TextUtils.isEmpty(wechatMusicUrl)) {
                                        params.setMusicUrl(wechatMusicUrl);
                                        params.setShareType(5);
                                    }
                                    if (!TextUtils.isEmpty(wechatVideoUrl)) {
                                        params.setShareType(6);
                                    }
                                    // Wechat maps to "01" and WechatMoments to "02"; QQ and QZone
                                    // below map to "04" and "05", and Weibo to "00".
                                    shareChannel = Wechat.NAME.equals(platformName) ? "01" : "02";
                                } else if ("QZone".equals(platformName)) {
                                    shareChannel = "05";
                                } else if ("QQ".equals(platformName)) {
                                    shareChannel = "04";
                                } else if (Wechat.NAME.equals(platformName)) {
                                    shareChannel = "01";
                                }

                                if (shareLiveRoomType == 10) {
                                    LiveStateConstants.shareTypeStatic(shareChannel, shareLiveRoomType);
                                }

                                return false;
                            }

                        };

                        ShareSDKModel.getInstance().share(currentContext, shareRequest, customizeCallback, new PlatformActionListener() {

                            @Override
                            public void onError(Platform arg0, int arg1, Throwable arg2) {
                                // error
                                MLogger.errorWithStack(this, "uimodule share error=%s", arg2);
                                try {
                                    final JSONObject paramJsonObj = new JSONObject();
                                    paramJsonObj.put("index", 1);
                                    paramJsonObj.put("error", arg2.getMessage());
                                    if (jsCallback != null) {
                                        // JSONObject.quote turns the object text into an escaped
                                        // JavaScript string literal, so an error message
                                        // containing quotes still reaches the page intact, unlike
                                        // the plain single-quote wrapping used elsewhere.
                                        jsCallback.invokeCallback(JSONObject.quote(paramJsonObj.toString()));
                                    }
                                } catch (Exception e) {
                                    MLogger.error(this, e);
                                    ResultData resultData = new ResultData();
                                    resultData.code = -1;
                                    if (jsCallback != null) {
                                        jsCallback.invokeCallback(JsonParser.toJson(resultData));
                                    }
                                }
                            }

                            @Override
                            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                                MLogger.info(this, "uimodule share ok,.");
                                // Success statistics are reported only for shareLiveRoomType 10,
                                // with whatever channel was recorded last.
                                if (shareLiveRoomType == 10) {
                                    LiveStateConstants.shareSuccessStatic(shareChannel, shareLiveRoomType);
                                }
                                try {
                                    final JSONObject paramJsonObj = new JSONObject();
                                    paramJsonObj.put("index", 0);
                                    paramJsonObj.put("error", "");
                                    if (jsCallback != null) {
                                        jsCallback.invokeCallback(JSONObject.quote(paramJsonObj.toString()));
                                    }
                                } catch (Exception e) {
                                    MLogger.error(this, e);
                                    ResultData resultData = new ResultData();
                                    resultData.code = -1;
                                    if (jsCallback != null) {
                                        jsCallback.invokeCallback(JsonParser.toJson(resultData));
                                    }
                                }
                            }

                            @Override
                            public void onCancel(Platform arg0, int arg1) {
                                // cancel
                                MLogger.debug(this, "uimodule share cancel ");
                            }
                        });
                    }

                });
            } catch (Exception e) {
                MLogger.error(this, "stop invoke uimodule share,invalid context.");
                resultData.code = -1;
            }

            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Same shape as playAnimation but forwards the parsed object to the delegate's onFourthEvent;
     * with no delegate nothing is parsed and success is returned.
     */
    private IApiModule.IApiMethod webHeightPxMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose(this, "kestrel webHeightPx");
            ResultData resultData = new ResultData();

            try {
                if (webDelegate != null) {
                    final JSONObject paramsJsonObj = new JSONObject(json);
                    webDelegate.onFourthEvent(paramsJsonObj);
                }
            } catch (Exception e) {
                MLogger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Closes web windows depending on the host: on MainActivity it clears the first page, on any
     * other Activity it navigates to the camera preview from main. No Activity replies -1.
     */
    private IApiModule.IApiMethod closeAllWindowMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("kestrel", "invoke closeAllWindow");
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext != null) {
                if (currentContext instanceof MainActivity) {
                    ((MainActivity) currentContext).clearFirstPage();
                } else {
                    NavigationUtils.toCameraPreviewFromMain(currentContext);
                }
            } else {
                MLogger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Starts the online video screen, passing the raw parameter string unparsed as the
     * ONLINE_VIDEO_URL extra.
     */
    private IApiModule.IApiMethod startDisplayMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("kestrel", "invoke startplayonlinevideo");
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext != null) {
                Intent intent = new Intent(currentContext, SharpGirlDisplayActivity.class);
                intent.putExtra("ONLINE_VIDEO_URL", json);
                currentContext.startActivity(intent);
            } else {
                MLogger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };
    /**
     * Opens a URL via NavigationUtils.toUriView; a missing url key passes "". Malformed JSON is
     * only logged and still replies success, so only a missing Activity gives -1.
     */
    private IApiModule.IApiMethod gotoBrowserMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("kestrel", "invoke gotoBrowser");
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String url = jsonObject.optString("url", "");
                    NavigationUtils.toUriView(currentContext, url);
                } catch (JSONException e) {
                    MLogger.error(this, "gotoBrowser error:" + e.getMessage());
                }
            } else {
                MLogger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }

			if (jsCallback != null) {
				jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
			}
            return JsonParser.toJson(resultData);
        }
    };
    /**
     * Shows a back button on whichever host is active, checked in order: SharpGirlsActivity, then
     * the SharpGirlsFirstFragment found by tag inside MainActivity, then the IJsSupportWebApi. The
     * reply is sent before the Runnable runs on the UI thread, so success only means the request
     * was queued.
     */
    private IApiModule.IApiMethod showBackBtnMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("kestrel", "invoke showBackBtn");
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext != null) {
                currentContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (currentContext instanceof SharpGirlsActivity) {
                            ((SharpGirlsActivity) currentContext).showBackBtn();
                        } else if (currentContext instanceof MainActivity) {
                            ((SharpGirlsFirstFragment) ((MainActivity) currentContext).getSupportFragmentManager().findFragmentByTag("TAB_FIRST_SHARP_GIRLS_FRAMENT")).showBackBtn();
                        } else if (isJsSupportWebAvailable()) {
                            getJsSupportWebApi().showBackBtn();
                        }
                    }

                });
            } else {
                MLogger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };
    /**
     * Mirror of showBackBtn that hides the button, with the same host order and the same reply
     * sent before the UI thread work runs.
     */
    private IApiModule.IApiMethod hideBackBtnMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("kestrel", "invoke hideBackBtn");
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext != null) {
                currentContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (currentContext instanceof SharpGirlsActivity) {
                            ((SharpGirlsActivity) currentContext).hideBackBtn();
                        } else if (currentContext instanceof MainActivity) {
                            ((SharpGirlsFirstFragment) ((MainActivity) currentContext).getSupportFragmentManager().findFragmentByTag("TAB_FIRST_SHARP_GIRLS_FRAMENT")).hideBackBtn();
                        } else if (isJsSupportWebAvailable()) {
                            getJsSupportWebApi().hideBackBtn();
                        }
                    }

                });
            } else {
                MLogger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Finishes the hosting Activity, closing the page's screen; only a missing Activity reports
     * -1.
     */
    private IApiModule.IApiMethod popViewControllerMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext != null) {
                currentContext.finish();
            } else {
                MLogger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Answers whether a live broadcast can be opened; the answer is sent to the callback as the
     * quoted object {"result":0}.
     */
    private IApiModule.IApiMethod checkOpenLiveMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            // Unlike most handlers, this early exit does not call the callback, so the page only
            // learns of the failure from the return value.
            if (currentContext == null || dialogHelper == null) {
                MLogger.error(this, "checkOpenLive, invalid context.");
                resultData.code = -1;
                return JsonParser.toJson(resultData);
            }

            if (CoreFacade.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                try {
                    final JSONObject paramJsonObj = new JSONObject();
                    paramJsonObj.put("result", 0);
                    if (jsCallback != null) {
                        jsCallback.invokeCallback(JSONObject.quote(paramJsonObj.toString()));
                    }
                } catch (Exception e) {
                    MLogger.error(this, e);
                }
            } else {
                try {
                    final JSONObject paramJsonObj = new JSONObject();
                    paramJsonObj.put("result", 0);
                    if (jsCallback != null) {
                        jsCallback.invokeCallback(JSONObject.quote(paramJsonObj.toString()));
                    }
                } catch (Exception e) {
                    MLogger.error(this, e);
                    resultData.code = -1;
                    if (jsCallback != null) {
                        jsCallback.invokeCallback(JsonParser.toJson(resultData));
                    }
                }
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Delegates to showAlertDialogWithButtons; the helper fills resultData synchronously, and
     * button clicks arrive later through the callback.
     */
    private IApiModule.IApiMethod showAlertDialogMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            showAlertDialogWithButtons(json, resultData, jsCallback);
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Delegates to showMoreButtonDialog, whose layout wires button callbacks only when exactly
     * three labels are given.
     */
    private IApiModule.IApiMethod showThreeButtonDialogMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            showMoreButtonDialog(json, resultData, jsCallback);
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Forwards the parsed parameter to the delegate's onSecondEvent; invalid JSON with a delegate
     * present gives -1, and no delegate means success with nothing done.
     */
    private IApiModule.IApiMethod showLoginDialogMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            try {
                if (webDelegate != null) {
                    final JSONObject paramsJsonObj = new JSONObject(json);
                    webDelegate.onSecondEvent(paramsJsonObj);
                }
            } catch (Exception e) {
                MLogger.error(this, e);
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Ignores the parameter and broadcasts showNewLoginDialog to IBenchClient listeners, replying
     * success regardless of whether anyone handles it.
     */
    private IApiModule.IApiMethod showNewLoginDialogMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IBenchClient.class, "showNewLoginDialog");
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Routes an in-app URI from the "uri" key through RestRouter; a missing key routes "", while
     * bad JSON or a missing Activity gives -1.
     */
    private IApiModule.IApiMethod gotoMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            try {
                JSONObject params = new JSONObject(json);
                String url = params.optString("uri", "");

                MLogger.verbose(this, "goto uri:" + json);

                final Activity currentContext = activityRef.get();
                if (currentContext != null) {
                    RestRouter.getInstance().route(currentContext, url);
                } else {
                    MLogger.warn(this, "stop goto uri, invalid context.");
                    resultData.code = -1;
                }
            } catch (Exception e) {
                MLogger.error(this, e);
                resultData.code = -1;
            }

            // Serialized once so the callback and the return value carry the identical string.
            String resJsonStr = JsonParser.toJson(resultData);
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + resJsonStr + "'");
            }
            return resJsonStr;
        }
    };

    /**
     * Shows a native toast with msg and duration. duration 1, which is also the default, maps to
     * Toast.LENGTH_LONG and any other value to Toast.LENGTH_SHORT, e.g. {"msg":"hi","duration":0}
     * shows a short toast.
     */
    private IApiModule.IApiMethod toastMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            // When the module was built without an Activity the whole block is skipped and success
            // is still reported.
            if (activityRef != null) {
                final Activity currentContext = activityRef.get();
                try {
                    JSONObject paramsJsonObj = new JSONObject(json);
                    String message = paramsJsonObj.optString("msg", "");
                    int duration = paramsJsonObj.optInt("duration", 1);
                    duration = duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                    if (currentContext != null) {
                        Toast.makeText(currentContext, message, duration).show();
                    }
                } catch (Exception e) {
                    MLogger.error(this, e);
                    resultData.code = -1;
                }
            }

            String resJsonStr = JsonParser.toJson(resultData);
            if (jsCallback != null) {
                // Unlike most handlers, this reply is passed to the callback without the
                // surrounding single quotes.
                jsCallback.invokeCallback(resJsonStr);
            }
            return resJsonStr;
        }
    };

    /**
     * Tells the sharp girls tab fragment that web content started moving; only a
     * SharpGirlsMainActivity host reacts, any other Activity ignores it, and the reply is sent
     * before the UI thread work.
     */
    private IApiModule.IApiMethod moveStartMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("finch", "invoke onMoveStart");
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext != null) {
                currentContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (currentContext instanceof SharpGirlsMainActivity) {
                            try {
                                // The fragment is looked up by tag each time; a missing fragment
                                // is skipped and a failed cast is caught and logged.
                                SharpTabFragment sharpTabFragment = ((SharpTabFragment) ((SharpGirlsMainActivity) currentContext).getSupportFragmentManager().findFragmentByTag("MAIN_TAB_SHARP_GIRLS_FRAMENT"));
                                if (null != sharpTabFragment) {
                                    sharpTabFragment.onWebViewContentMoveStart();
                                }
                            } catch (Exception e) {
                                MLogger.errorWithStack(this, "error fragment is null", e);
                            }
                        }
                    }

                });
            } else {
                MLogger.error(this, "stop invoke onMoveStart,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Forwards the navigation bar JSON and the callback to IJsSupportWebApi on the UI thread; no
     * reply is sent here, so any callback answer comes from that implementation.
     */
    private IApiModule.IApiMethod setNavigationBarMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(final String json, final IApiModule.JsCallback jsCallback) {
            MLogger.verbose("wren", "invoke setNavigationBar");
            final ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext != null) {
                currentContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isJsSupportWebAvailable()) {
                            getJsSupportWebApi().setNavigationBar(json, jsCallback);
                        }
                    }
                });
            } else {
                MLogger.error(this, "invalid context.");
                resultData.code = -1;
            }

            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Asks IJsSupportWebApi to show its noble "more" button; runs on the calling thread, not
     * posted to the UI thread, and failures are only logged.
     */
    private IApiModule.IApiMethod showNobleRightButtonMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("heron", "invoke onShowNobleRightButton");
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext != null) {
                try {
                    if (isJsSupportWebAvailable()) {
                        getJsSupportWebApi().showNobleRightButtonMore();
                    }
                } catch (Exception e) {
                    MLogger.errorWithStack(this, "error jsSupportWebAcitivity is null", e);
                }
            } else {
                MLogger.error(this, "stop invoke onShowNobleRightButton,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Counterpart of showNobleRightButton that hides the button, with the same thread and error
     * handling.
     */
    private IApiModule.IApiMethod hideNobleRightButtonMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("heron", "invoke onHideNobleRightButton");
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext != null) {
                try {
                    if (isJsSupportWebAvailable()) {
                        getJsSupportWebApi().hideNobleRightButtonMore();
                    }
                } catch (Exception e) {
                    MLogger.errorWithStack(this, "error jsSupportWebAcitivity is null", e);
                }
            } else {
                MLogger.error(this, "stop invoke onHideNobleRightButton,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Sets the page title through IJsSupportWebApi; a missing title key throws from getString and
     * is only logged, so the reply is still success.
     */
    private IApiModule.IApiMethod setNavigationBarTitleMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.info("heron", "invoke onSetNavigationBarTitle");
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext != null) {
                try {
                    final JSONObject obj = new JSONObject(json);
                    String title = obj.getString("title");
                    if (title != null && isJsSupportWebAvailable()) {
                        getJsSupportWebApi().setNavigationBarTitle(obj.getString("title"));
                    }
                } catch (Exception e) {
                    MLogger.errorWithStack(this, "error jsSupportWebAcitivity is null", e);
                }
            } else {
                MLogger.error(this, "stop invoke onSetNavigationBarTitle,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Broadcasts ys_showTopWebView to IJscallMethodClient listeners without reading the parameter.
     */
    private IApiModule.IApiMethod ysShowTopWebViewMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("heron", "invoke onYs_showTopWebView");
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IJscallMethodClient.class, "ys_showTopWebView");
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Broadcasts ys_closeTopWebView to IJscallMethodClient listeners without reading the
     * parameter.
     */
    private IApiModule.IApiMethod ysCloseTopWebViewMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("heron", "invoke onYs_closeTopWebView");
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IJscallMethodClient.class, "ys_closeTopWebView");
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Broadcasts a channel change with topcid and subcid read as strings and converted by
     * StringUtils.parseNumber; missing keys pass "" to that conversion, and errors are only
     * logged.
     */
    private IApiModule.IApiMethod ysChannelChangeMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("heron", "invoke onYs_channelChange");
            ResultData resultData = new ResultData();
            try {
                JSONObject jsonObject = new JSONObject(json);
                CoreFacade.getCore(ClientNotifier.class).notifyClients(IJscallMethodClient.class, "ys_channelChange", StringUtils.parseNumber(jsonObject.optString("topcid")), StringUtils.parseNumber(jsonObject.optString("subcid")));
            } catch (Exception e) {
                MLogger.errorWithStack(this, "onYs_channelChange error ", e);
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Stores backMode and lastLayerUrl in SettingClient, each "" when absent. It always answers
     * the callback with '[]' and returns "", even when parsing fails.
     */
    private IApiModule.IApiMethod setPageBackModeMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(final String json, final IApiModule.JsCallback jsCallback) {
            try {
                MLogger.debug(this, "setpageBackMode param: " + json);
                JSONObject paramJsonObj = new JSONObject(json);
                String backMode = paramJsonObj.optString("backMode", "");
                String lastLayerUrl = paramJsonObj.optString("lastLayerUrl", "");
                CoreManager.getCore(SettingClient.class).setPageBackMode(backMode, lastLayerUrl);
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + "[]" + "'");
            }
            return "";
        }
    };

    /**
     * Broadcasts onJsCallCloseWeb to IChannelTurntableClient listeners; the page gets success
     * whether or not any listener acts.
     */
    private IApiModule.IApiMethod closeWebPageMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("plover", "invoke closeWebPage");
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IChannelTurntableClient.class, "onJsCallCloseWeb");
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Broadcasts onJsCallHideWeb to IChannelTurntableClient listeners.
     */
    private IApiModule.IApiMethod hideWebPageMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("plover", "invoke hideWebPage");
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IChannelTurntableClient.class, "onJsCallHideWeb");
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Broadcasts onShowExchangeRedDiamondPage to IChannelTurntableClient listeners.
     */
    private IApiModule.IApiMethod showExchangeRedDiamondPageMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("plover", "invoke showExchangeRedDiamondPage");
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IChannelTurntableClient.class, "onShowExchangeRedDiamondPage");
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Passes the raw layout JSON and the callback to IWebViewClient listeners as addNewWebLayout;
     * no callback reply is sent here, so the listener owns the answer to the page.
     */
    private IApiModule.IApiMethod setLayoutMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("wren", "invoke setLayout");
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IWebViewClient.class, "addNewWebLayout", params, jsCallback);
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Passes the JSON and the callback to IWebViewClient listeners as showOrHideWebByActId; like
     * setLayout, the listener owns the callback reply.
     */
    private IApiModule.IApiMethod showActMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("wren", "invoke showAct");
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IWebViewClient.class, "showOrHideWebByActId", params, jsCallback);
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Broadcasts openActWindow with the raw parameter; unlike setLayout it answers the callback
     * itself and does not pass the callback on.
     */
    private IApiModule.IApiMethod openActWindowMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("wren", "invoke openActWindow");
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IWebViewClient.class, "openActWindow", params);
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Broadcasts closeActWindow with the raw parameter and answers the callback itself.
     */
    private IApiModule.IApiMethod closeActWindowMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("wren", "invoke closeActWindow");
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IWebViewClient.class, "closeActWindow", params);
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Reports orientation as {"isLandscape":1} or {"isLandscape":0}; a missing Activity also
     * answers 0. The callback gets the quoted object and the return value is that quoted text
     * JSON-encoded once more.
     */
    private IApiModule.IApiMethod getOrientationMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            JSONObject object = new JSONObject();

            try {
                Activity currentContext = activityRef.get();
                if (currentContext != null) {
                    int ori = currentContext.getResources().getConfiguration().orientation;
                    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                        object.put("isLandscape", 1);
                    } else {
                        object.put("isLandscape", 0);
                    }
                } else {
                    object.put("isLandscape", 0);
                }
                if (jsCallback != null) {
                    jsCallback.invokeCallback(JSONObject.quote(object.toString()));
                }
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            return JsonParser.toJson(JSONObject.quote(object.toString()));
        }
    };

    /**
     * Reports the usable web area in pixels as w and h, subtracting the status bar height taken
     * from the top of the window's visible frame. When the mobile live view supplies both ballot
     * values they are used; otherwise the screen size is used with w as the shorter side.
     */
    private IApiModule.IApiMethod getScreenSizePxMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            JSONObject object = new JSONObject();
            Rect frame = new Rect();
            Activity currentContext = activityRef.get();
            if (currentContext == null) {
                // No Activity answers "{}" encoded as JSON without calling the callback.
                return JsonParser.toJson(object.toString());
            }
            currentContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            int topheight = statusBarHeight;
            MLogger.debug(this, "webviewcontrol:topheight" + topheight);
            try {
                int minBallot = CoreManager.getCore(IMobileLiveView.class).getMinBallot();
                int maxBallot = CoreManager.getCore(IMobileLiveView.class).getMaxBallot();
                // Either ballot value being 0 selects the screen fallback, e.g. 1080x1920 with a
                // 72 px status bar gives w 1080 and h 1848, and the same screen in landscape
                // 1920x1080 gives the same values.
                if (minBallot == 0 || maxBallot == 0) {
                    if (currentContext != null) {
						int width = ScreenUtils.getScreenWidth(currentContext);
						int height = ScreenUtils.getScreenHeight(currentContext);
                        if (width < height) {
                            object.put("w", width);
                            object.put("h", height - topheight);
                        } else {
                            object.put("w", height);
                            object.put("h", width - topheight);
                        }
                    }
                } else {
                    // Ballot values are used as given, e.g. min 720 and max 1280 with a 72 px bar
                    // give w 720 and h 1208.
                    object.put("w", minBallot);
                    object.put("h", maxBallot - topheight);
                }
                if (jsCallback != null) {
                    jsCallback.invokeCallback(JSONObject.quote(object.toString()));
                }
                MLogger.debug(this, "webviewcontrol:screentsize" + object.toString());
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            return JsonParser.toJson(object.toString());
        }
    };

    /**
     * Sends a commission request to HJBSdk for the logged-in user with a null callback, so the
     * page only learns that the request was made; errors are logged and still reply success.
     */
    private IApiModule.IApiMethod hjbCallSuccessMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            try {
                JSONObject paramObj = new JSONObject(param);
                String identify = paramObj.optString("appId", "");
                String appVersion = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
                BaseReq req = new BaseReq();
                req.setYyUid("" + CoreManager.getAuthCore().getUserId());
                req.setYyPassport(CoreManager.getAuthCore().getPassport());
                req.setTicket(AuthSDK.aHl());
                // A blank or missing appId falls back to "JBMUSIC".
                req.setAppId(StringUtils.isBlank(identify) ? "JBMUSIC" : identify);
                req.setAppVersion(appVersion);
                Activity context = activityRef.get();
                if (context != null) {
                    HJBSdk.instance.commission( context, req, null);
                }
            } catch (Exception e) {
                MLogger.error(this, "invoke hjbCallSuccess error:" + e.getMessage());
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };
    /**
     * Forwards the title JSON and the callback to IJsSupportWebApi on the UI thread and then
     * answers the callback from there. The return value is built before the Runnable runs, so a
     * failure inside it reaches the page only through the callback.
     */
    private IApiModule.IApiMethod setTitleWithBackgroundMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(final String params, final IApiModule.JsCallback jsCallback) {
            final ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext != null) {
                currentContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isJsSupportWebAvailable()) {
                                getJsSupportWebApi().setTitleWithBackground(params, jsCallback);
                            }
                        } catch (Throwable e) {
                            MLogger.error(this, "setTitleWithBackground error:" + e);
                            resultData.code = -1;
                        }
                        if (jsCallback != null) {
                            jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                        }
                    }
                });
            } else {
                MLogger.error(this, "invalid context.");
                resultData.code = -1;
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
                }
            }
            return JsonParser.toJson(resultData);
        }
    };
    /**
     * Broadcasts lampOpen to IWebViewClient listeners with uid and success read as strings, each
     * "" when absent; invalid JSON is only logged.
     */
    private IApiModule.IApiMethod buyAtmosphereLampSuccessMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            try {
                JSONObject paramObj = new JSONObject(params);
                String uid = paramObj.optString("uid", "");
                String success = paramObj.optString("success", "");
                CoreFacade.getCore(ClientNotifier.class).notifyClients(IWebViewClient.class, "lampOpen", uid, success);
            } catch (JSONException e) {
                MLogger.error(this, "getLampMonthState error:" + e.getMessage());
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };
    /**
     * Only writes the parameter to the log and replies success.
     */
    private IApiModule.IApiMethod startMonitorMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            MLogger.info(this, params);
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Shows the true love dialog fragment. type 1 takes text and medal straight from des; type 2
     * splits des.text at an index read from the second colorArray entry's range. Only a click on
     * OK calls back, with '{"id":1}'; the return value is sent at once and failures are only
     * logged.
     */
    private IApiModule.IApiMethod showTrueLoveAlertDialogMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();

            Activity activity = activityRef.get();
            // A missing Activity returns success without calling the callback.
            if (activity == null) {
                return JsonParser.toJson(resultData);
            }

            try {
                JSONObject paramObj = new JSONObject(params);
                int type = paramObj.optInt("type", 0);
                String title = paramObj.optString("title", "");
                JSONObject desObj = paramObj.getJSONObject("des");
                JSONArray buttonArray = paramObj.optJSONArray("buttons");
                String desTxt = "";
                String desDetailTxt = "";
                // optString gives "" for a missing second label, so a single-button array still
                // works.
                String button1Name = buttonArray.optString(0);
                String button2Name = buttonArray.optString(1);
                if (type == 1) {
                    // The dialog type is recomputed from the button count, e.g. two buttons give 1
                    // and one button gives 0.
                    type = buttonArray.length() - 1;
                    desTxt = desObj.optString("text");
                    desDetailTxt = desObj.optString("medal");
                } else if (type == 2) {
                    JSONArray colorArray = desObj.getJSONArray("colorArray");
                    JSONObject obj = colorArray.optJSONObject(1);
                    String range = obj.optString("range", "");
                    String[] rangeArray = range.split(",");
                    // The range text is split on commas and its first character dropped, e.g.
                    // "[5,10]" gives "[5", then "5", then index 5; a non-numeric value throws and
                    // the dialog is not shown.
                    int index = Integer.parseInt(rangeArray[0].substring(1));
                    String fullTxt = desObj.optString("text");
                    // With index 5 a text of "abcdefghij" yields "abcde" for the main text and
                    // "fghij" for the detail text.
                    desTxt = fullTxt.substring(0, index);
                    desDetailTxt = fullTxt.substring(index);
                }
                DialogFragment fragment = (DialogFragment)
                        activity.getFragmentManager()
                                .findFragmentByTag("WebViewDialogTrueLove");
                // Reused by tag so repeated calls never stack two dialogs; when one already exists
                // its earlier texts and listener are kept and this call's values are not applied.
                if (null == fragment) {
                    fragment = WebViewDialogFragment.newInstance(type, title, desTxt, desDetailTxt, button1Name, button2Name,
                            new WebViewDialogFragment.OkClickListener() {
                                @Override
                                public void onClick() {
                                    if (jsCallback != null) {
                                        Map<String, Object> resultMap = new HashMap<>();
                                        resultMap.put("id", 1);
                                        jsCallback.invokeCallback("'" + JsonParser.toJson(resultMap) + "'");
                                    }
                                }
                            });
                }

                // The fragment is shown only if it is not already added, so a visible dialog is
                // left as it is.
                if (!fragment.isAdded()) {
                    fragment.show(activity.getFragmentManager(), "WebViewDialogTrueLove");
                }
            } catch (Exception e) {
                MLogger.error(this, "showTrueLoveAlertDialog:" + e.getMessage());
            }

            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Opens a URL in the JS-supported web view on the UI thread; a missing url key passes "". Bad
     * JSON or no Activity gives -1.
     */
    public IApiModule.IApiMethod toJsSupportedWebViewMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();

            final Activity activity = activityRef.get();
            try {
                JSONObject paramObj = new JSONObject(params);
                final String url = paramObj.optString("url");
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NavigationUtils.toJSSupportedWebView(activity, url);
                        }
                    });
                } else {
                    MLogger.error(this, "invalid context.");
                    resultData.code = -1;
                }
            } catch (JSONException e) {
                MLogger.error(this, "get url error:" + e.getMessage());
                resultData.code = -1;
                JsonParser.toJson(resultData);
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Reports the video view frame as x, y, w and h from MediaVideoViewSite plus the screen
     * density as scale, e.g. 3.0 on a 480 dpi device and 1.0 when there is no Activity. The
     * callback gets the quoted object and the return value is that object's text JSON-encoded.
     */
    public IApiModule.IApiMethod getAuxiliaryVideoViewFrameMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            JSONObject object = new JSONObject();
            MediaVideoViewSite mediaVideoViewSite = CoreManager.getCore(MediaVideoBasicCore.class).getMediaVideoViewSite();
            try {
                Activity currentContext = activityRef.get();
                object.put("x", mediaVideoViewSite.getViewX());
                object.put("y", mediaVideoViewSite.getViewY());
                object.put("w", mediaVideoViewSite.getVideoWidth());
                object.put("h", mediaVideoViewSite.getVideoHeight());
                double scale = currentContext == null ? 1.0 : currentContext.getResources().getDisplayMetrics().density;
                object.put("scale", scale);
                if (jsCallback != null) {
                    jsCallback.invokeCallback(JSONObject.quote(object.toString()));
                }
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            return JsonParser.toJson(object.toString());
        }
    };

    /**
     * Broadcasts onCloseTaskWebDialog to IWebViewClient listeners and replies success.
     */
    private IApiModule.IApiMethod onCloseTaskWebDialogMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IWebViewClient.class, "onCloseTaskWebDialog");
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Broadcasts onRefreshTaskSystem with the integer type, 0 when absent; parse errors are
     * swallowed and success is still reported.
     */
    private IApiModule.IApiMethod onRefreshTaskSystemMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            try {
                JSONObject object = new JSONObject(param);
                int type = object.optInt("type");
                CoreFacade.getCore(ClientNotifier.class).notifyClients(IWebViewClient.class, "onRefreshTaskSystem", type);
            } catch (Exception e) {

            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Broadcasts onExchangeSuccessToast to ICavalierClient listeners; any exception from the
     * broadcast is swallowed.
     */
    private IApiModule.IApiMethod onExchangeSuccessToastMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            try {
                CoreFacade.getCore(ClientNotifier.class).notifyClients(ICavalierClient.class, "onExchangeSuccessToast");
            } catch (Exception e) {

            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Opens the shortcut recharge dialog. When an IJsSupportWebApi is present the JSON and
     * callback go to it; otherwise the integers source and balance are parsed and the recharge UI
     * from IMobileLiveView is configured and shown. All work happens on the UI thread after this
     * method has returned.
     */
    private IApiModule.IApiMethod onShortCutPayDialogMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(final String payJson, final IApiModule.JsCallback jsCallback) {
            MLogger.debug(this, "swift webInterface onShortCutPayDialog invoke_1");
            final ResultData resultData = new ResultData();
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isJsSupportWebAvailable()) {
                                getJsSupportWebApi().onShortCutPayDialog(payJson, jsCallback);
                            } else {
                                try {
                                    MLogger.debug(this, "swift webInterface onShortCutPayDialog invoke_2");
                                    JSONObject paramsJson = new JSONObject(payJson);
                                    // Both keys are required; a missing one throws JSONException,
                                    // which is only printed, and no dialog is shown.
                                    final int source = paramsJson.getInt("source");
                                    final int balance = paramsJson.getInt("balance");
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                WebViewFragment webViewFragment = null;
                                                // Only a JsSupportWebAcitivity host with source 1
                                                // supplies its "web_content" WebViewFragment, so the
                                                // recharge UI can be bound to that page's web view.
                                                if (activity instanceof JsSupportWebAcitivity && source == 1) {
                                                    webViewFragment = (WebViewFragment) ((JsSupportWebAcitivity) activity).getSupportFragmentManager().findFragmentByTag("web_content");
                                                }
                                                MLogger.debug(this, "swift webInterface onShortCutPayDialog init");
                                                try {
                                                    if (CoreManager.getCore(IMobileLiveView.class) != null) {
                                                        RechargeWebCallback rechargeCallback =
                                                                CoreManager.getCore(IMobileLiveView.class)
                                                                        .getShortcutRechargeUi(true, source);
                                                        // The recharge UI is configured and shown only when
                                                        // isAvailable() reports false; otherwise the
                                                        // existing one is left untouched.
                                                        if (!rechargeCallback.isAvailable()) {
                                                            rechargeCallback.setRechargeEnabled(true);
                                                            rechargeCallback.setRechargeAmount(balance);
                                                            if (webViewFragment != null) {
                                                                rechargeCallback.setWebView(webViewFragment.getWebView());
                                                            }
                                                            ((PopupComponent) rechargeCallback).show((
                                                                            (FragmentActivity) activity).getSupportFragmentManager(),
                                                                    RechargeWebCallback.class.toString());
                                                        }
                                                    }
                                                } catch (Throwable throwable) {
                                                    MLogger.error(this, "show ShortCutRechargeController error");
                                                }

                                            }
                                        });
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Throwable e) {
                        }
                    }
                });
            }
            resultData.code = -1;
            return JsonParser.toJson(resultData.toString());
        }
    };

    /**
     * Like getScreenSizePX but converts to density-independent units: screen pixels are divided by
     * the display density, and ballot values by the live view ratio, e.g. 1080x1920 px at density
     * 3 with a 72 px bar gives w 360 and h 616.
     */
    private IApiModule.IApiMethod getScreenSizeMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            JSONObject object = new JSONObject();
            Rect frame = new Rect();
            try {
                Activity currentContext = activityRef.get();
                // A null Activity makes this dereference throw, which the catch below logs, so the
                // page then receives "{}".
                currentContext.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                int topheight = statusBarHeight;
                MLogger.debug(this, "webviewcontrol:topheight" + topheight);
                int minBallot = CoreManager.getCore(IMobileLiveView.class).getMinBallot();
                int maxBallot = CoreManager.getCore(IMobileLiveView.class).getMaxBallot();
                float ratio = CoreManager.getCore(IMobileLiveView.class).getRatio();
                if (minBallot == 0 || maxBallot == 0) {
                    // A fresh DisplayMetrics has density 0 until getMetrics fills it, so when no
                    // display is available scale stays 0 and the raw pixel branch is used,
                    // avoiding an infinite result.
                    DisplayMetrics metrics = new DisplayMetrics();
                    if (currentContext != null) {
                        if (currentContext.getWindowManager() != null && currentContext.getWindowManager().getDefaultDisplay() != null) {
                            currentContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        }
                        float scale = metrics.density;
                        MLogger.info(this, "webviewcontrol:" + scale);
                        int width = ScreenUtils.getScreenWidth(currentContext);
                        int height = ScreenUtils.getScreenHeight(currentContext);
                        // w is always the shorter side, so portrait and landscape report the same
                        // pair; the status bar height is subtracted before dividing by scale.
                        if (width < height) {
                            if (scale != 0) {
                                object.put("w", width / scale);
                                object.put("h", (height - topheight) / scale);
                            } else {
                                object.put("w", width);
                                object.put("h", height - topheight);
                            }
                        } else {
                            if (scale != 0) {
                                object.put("w", height / scale);
                                object.put("h", (width - topheight) / scale);
                            } else {
                                object.put("w", height);
                                object.put("h", width - topheight);
                            }
                        }
                    }
                } else {
                    // Unlike the screen branch, the ballot branch does not subtract the status
                    // bar, e.g. min 720 and max 1280 with ratio 2 give w 360 and h 640; a ratio of
                    // 0 returns the raw values.
                    if (ratio != 0) {
                        object.put("w", minBallot / ratio);
                        object.put("h", maxBallot / ratio);
                    } else {
                        object.put("w", minBallot);
                        object.put("h", maxBallot);
                    }
                }
                if (jsCallback != null) {
                    jsCallback.invokeCallback(JSONObject.quote(object.toString()));
                }
                MLogger.debug(this, "webviewcontrol:screentsize" + object.toString());
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            return JsonParser.toJson(object.toString());
        }
    };

    /**
     * Pixel variant of setLayout: passes the raw JSON and the callback to IWebViewClient listeners
     * as addNewWebLayoutPX, leaving the callback reply to them.
     */
    private IApiModule.IApiMethod setLayoutPxMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            MLogger.verbose("wren", "invoke setLayout");
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IWebViewClient.class, "addNewWebLayoutPX", params, jsCallback);
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Broadcasts openLampLikeEditFragment to ILikeLampClient listeners and replies success.
     */
    private IApiModule.IApiMethod openLampLikeEditMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            CoreManager.getCore(ClientNotifier.class).notifyClients(ILikeLampClient.class, "openLampLikeEditFragment");
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Reports the current video mode. With no MediaVideoViewSite it returns "" and skips the
     * callback; otherwise currentSec is 0 when width and height are both 0 and 1 otherwise,
     * followed by the style and the x, y, w, h frame, with the callback and return value both
     * carrying the quoted object.
     */
    private IApiModule.IApiMethod getCurrentVideoModeMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            MediaVideoViewSite mediaVideoViewSite = CoreManager.getCore(MediaVideoBasicCore.class).getMediaVideoViewSite();
            if (mediaVideoViewSite == null) {
                return "";
            }
            JSONObject json = new JSONObject();
            try {
                if (mediaVideoViewSite.getVideoWidth() == 0 && mediaVideoViewSite.getVideoHeight() == 0) {
                    int currentSec = 0;
                    json.put("currentSec", currentSec);
                } else {
                    int currentSec = 1;
                    json.put("currentSec", currentSec);
                }
                json.put("videoMode", mediaVideoViewSite.getStyle());
                json.put("x", mediaVideoViewSite.getViewX());
                json.put("y", mediaVideoViewSite.getViewY());
                json.put("w", mediaVideoViewSite.getVideoWidth());
                json.put("h", mediaVideoViewSite.getVideoHeight());
                if (jsCallback != null) {
                    jsCallback.invokeCallback(JSONObject.quote(json.toString()));
                }
            } catch (JSONException e) {
                MLogger.debug(this, "mediaVideoViewSite is wrong:" + e);
            }
            MLogger.debug(this, "current video model json is:" + json);
            return JSONObject.quote(json.toString());
        }
    };
    /**
     * Submits a daily commission to HJBSdk. accountType, appId, moneyAmount, orderId and nowTime
     * are all required strings; moneyAmount is parsed as a double, e.g. "12.5", and nowTime as
     * epoch milliseconds for the reconciliation time. Parse errors are logged and the reply is
     * still success.
     */
    public IApiModule.IApiMethod commitDailyCommissionMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            // No Activity returns success without calling the callback.
            if (currentContext == null) {
                return JsonParser.toJson(resultData);
            }
            try {
                JSONObject jsonObj = new JSONObject(param);
                String accountType = jsonObj.getString("accountType");
                String appId = jsonObj.getString("appId");
                String moneyAmount = jsonObj.getString("moneyAmount");
                String orderId = jsonObj.getString("orderId");
                String nowTime = jsonObj.getString("nowTime");
                DailyCommReq dailyCommReq = new DailyCommReq();
                dailyCommReq.setTicket(AuthSDK.aHl());
                dailyCommReq.setYyPassport(CoreManager.getAuthCore().getPassport());//传入用户的yypassport
                dailyCommReq.setYyUid("" + CoreManager.getAuthCore().getUserId());//传入用户的yyuid
                dailyCommReq.setAccountType(accountType);
                dailyCommReq.setAppId(appId);
                dailyCommReq.setCutPoint(Double.parseDouble(moneyAmount));
                dailyCommReq.setOrderId(orderId);
                Date date = new Date();
                // Long.parseLong throws on text such as "abc", which the catch below only logs,
                // and nothing is submitted.
                date.setTime(Long.parseLong(nowTime));
                dailyCommReq.setReconciliationTime(date);//对账时间
                dailyCommReq.setAppVersion(AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());

                HJBSdk.instance.dailyCommission(currentContext, dailyCommReq, new IDailyCommCallback() {
                    @Override
                    public void onResult(int resultCode, Map data) {

                    }

                    @Override
                    public void wxAuth(IWxAuthCallback wxAuthCallback, Map data) {
                        String ticket = AuthSDK.aHl();
                        WxAuthInfo wxAuthInfo = new WxAuthInfo();
                        wxAuthInfo.ticket = ticket;
                        wxAuthInfo.yyPassport = CoreManager.getAuthCore().getPassport();
                        wxAuthInfo.yyUid = "" + CoreManager.getAuthCore().getUserId();
                    }
                });

            } catch (Exception e) {
                MLogger.error(this, e.toString());
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Queries a daily commission order in HJBSdk using the required orderId and appId plus the
     * current user's passport and id; the SDK call gets a null callback and the page receives only
     * the immediate reply.
     */
    public IApiModule.IApiMethod queryDailyCommissionMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext == null) {
                return JsonParser.toJson(resultData);
            }
            try {
                JSONObject jsonObj = new JSONObject(param);
                String orderId = jsonObj.getString("orderId");
                String appId = jsonObj.getString("appId");
                String ticket = AuthSDK.aHl();
                QueryDailyCommReq queryDailyCommReq = new QueryDailyCommReq();
                queryDailyCommReq.setTicket(ticket);
                queryDailyCommReq.setYyPassport(CoreManager.getAuthCore().getPassport());//传入用户的yypassport
                queryDailyCommReq.setYyUid("" + CoreManager.getAuthCore().getUserId());//传入用户的yyuid
                queryDailyCommReq.setOrderId(orderId);
                queryDailyCommReq.setAppId(appId);
                queryDailyCommReq.setAppVersion(AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
                HJBSdk.instance.queryDailyCommission(currentContext, queryDailyCommReq, null);
            } catch (Exception e) {
                MLogger.error(this, e.toString());
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Builds a BaseReq for the current user and calls HJBSdk.queryCommissionHistory with it, appId
     * defaulting to "JBMUSIC" when blank; the page receives only the immediate reply.
     */
    public IApiModule.IApiMethod commitCommissionRecordingMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext == null) {
                return JsonParser.toJson(resultData);
            }
            try {
                JSONObject paramObj = new JSONObject(param);
                String appId = paramObj.optString("appId", "");
                String ticket = AuthSDK.aHl();
                BaseReq queryCommissionHistoryReq = new BaseReq();
                queryCommissionHistoryReq.setTicket(ticket);
                queryCommissionHistoryReq.setYyPassport(CoreManager.getAuthCore().getPassport());//传入用户的yypassport
                queryCommissionHistoryReq.setYyUid("" + CoreManager.getAuthCore().getUserId());//传入用户的yyuid
                queryCommissionHistoryReq.setAppVersion(AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
                queryCommissionHistoryReq.setAppId(StringUtils.isBlank(appId) ? "JBMUSIC" : appId);
                HJBSdk.instance.queryCommissionHistory(currentContext, queryCommissionHistoryReq, null);
            } catch (Exception e) {
                MLogger.error(this, e.toString());
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Returns, JSON-encoded, the string produced by the HiidoSDK call chain for the application
     * context, sending it to the callback in single quotes as well.
     */
    private IApiModule.IApiMethod hdidMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            String hdid = HiidoSDK.BL().cx(AppConfig.getInstance().getAppContext());
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(hdid) + "'");
            }
            return JsonParser.toJson(hdid);
        }
    };

    /**
     * Starts certification: certifyUrl holds a nested JSON string that Gson maps onto
     * CreditUserInfo, whose app_id, sign and params go to NavigationUtils.toCertify with the user
     * id; the hosting Activity is then finished. The callback always receives an empty string.
     */
    private IApiModule.IApiMethod zmCerticateMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    JSONObject paramsJsonObj = new JSONObject(param);
                    String credit_user_Info = paramsJsonObj.getString("certifyUrl");
                    Gson gson = new Gson();
                    CreditUserInfo cert = gson.fromJson(credit_user_Info, CreditUserInfo.class);
                    NavigationUtils.toCertify(activity, cert.app_id, cert.sign, cert.params, CoreFacade.getAuthCore().getUserId(), AuthSDK.of("5060"));
                    activity.finish();
                } catch (Exception e) {
                    MLogger.error(this, "zmCerticate error:" + e.getMessage());
                }
            } else {
                MLogger.error(this, "stop invoke zmCerticate,invalid context.");
                resultData.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Queries the history in HJBSdk for the required appId and current user; unlike the sibling
     * HJBSdk handlers it never calls the callback, so the page only gets the return value.
     */
    public IApiModule.IApiMethod queryYbHistoryMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            final Activity currentContext = activityRef.get();
            if (currentContext == null) {
                return JsonParser.toJson(resultData);
            }

            try {
                JSONObject jsonObj = new JSONObject(param);
                String appId = jsonObj.getString("appId");
                BaseReq queryYbHistoryReq = new BaseReq();
                queryYbHistoryReq.setTicket(AuthSDK.aHl());
                queryYbHistoryReq.setYyPassport(CoreManager.getAuthCore().getPassport());//传入用户的yypassport
                queryYbHistoryReq.setYyUid("" + CoreManager.getAuthCore().getUserId());//传入用户的yyuid
                queryYbHistoryReq.setAppId(appId);
                queryYbHistoryReq.setAppVersion(AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
                HJBSdk.instance.queryYbHistory(currentContext, queryYbHistoryReq, null);
            } catch (Exception e) {
                MLogger.error(this, e.toString());
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Passes the height JSON and the callback to IWebViewClient listeners as setWebViewHeight,
     * leaving the callback reply to them.
     */
    public IApiModule.IApiMethod setWebViewHeightMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IWebViewClient.class, "setWebViewHeight", params, jsCallback);
            return JsonParser.toJson(resultData);
        }
    };
    /**
     * Passes the width JSON and the callback to IWebViewClient listeners as setWebViewWidth,
     * leaving the callback reply to them.
     */
    public IApiModule.IApiMethod setWebViewWidthMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IWebViewClient.class, "setWebViewWidth", params, jsCallback);
            return JsonParser.toJson(resultData);
        }
    };
    /**
     * Reports whether the live view counts as minimized: true only when BasicConfig.enabled is
     * false and the channel state is In_Channel. The callback gets the quoted {"isMinLive":"1"} or
     * "0" as a string, while the return value is the ResultData.
     */
    public IApiModule.IApiMethod isMinLiveMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            JSONObject paramJsonObj = new JSONObject();
            try {
                Activity currentContext = activityRef.get();
                if (currentContext == null) {
                    MLogger.error(this, "invoke isMinLive: contextHolder is null.");
                    resultData.code = -1;
                    return JsonParser.toJson(resultData);
                }
                boolean isMinLive = !BasicConfig.enabled && CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel;
                paramJsonObj.put("isMinLive", String.valueOf(isMinLive?1:0));
                if (jsCallback != null) {
                    jsCallback.invokeCallback(JSONObject.quote(paramJsonObj.toString()));
                }
            } catch (Exception e) {
                MLogger.error(this, e);
                resultData.code = -1;
                return JsonParser.toJson(resultData);
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Ignores its parameter and logs the new ResultData at error level before replying success.
     */
    private IApiModule.IApiMethod webViewLogMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            MLogger.error(this,"Bench webViewLog resultData = "+resultData);
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Appends the page's ua text to the web view's current user agent with no separator, e.g. base
     * "X" and ua " Y" give "X Y". The callback gets "1" on success and "0" on bad JSON or a
     * missing WebView; with no web view wrapper at all no callback is made.
     */
    public IApiModule.IApiMethod setWebviewUaMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String param, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            IWebviewCommonMethod webMethod = webviewMethodRef != null ? webviewMethodRef.get() : null;
            if (webMethod != null) {
                WebView webView = webMethod.getWebView();
                MLogger.info(this, "setWebViewUA:" + param);
                String ua = "";
                try {
                    JSONObject paramObj = new JSONObject(param);
                    ua = paramObj.optString("ua");
                } catch (JSONException e) {
                    if (jsCallback != null) {
                        // Bad JSON returns the text "0" rather than a ResultData.
                        jsCallback.invokeCallback("0");
                    }
                    return "0";
                }
                if (webView != null) {
                    webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + ua);
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("1");
                    }
                } else if (jsCallback != null) {
                    jsCallback.invokeCallback("0");
                }
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Copies the required text key to the clipboard and answers "1" or "0" through the callback;
     * every path calls the callback directly, so callers must supply one.
     */
    public IApiModule.IApiMethod copyTextMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    JSONObject paramObj = new JSONObject(params);
                    String text = paramObj.getString("text");
                    ClipboardUtil.copyText(activity, text);
                    jsCallback.invokeCallback("1");
                } catch (Exception e) {
                    jsCallback.invokeCallback("0");
                    MLogger.error(this, "copyText error:" + e.getMessage());
                }
            } else {
                jsCallback.invokeCallback("0");
                MLogger.error(this, "stop invoke copyText,invalid context.");
            }
            return JsonParser.toJson(resultData);
        }
    };

    /**
     * Gson target for the certifyUrl payload of zmCerticate; each field defaults to "" so a key
     * absent from the payload reaches toCertify as empty text.
     */
    @DontProguardClass
    private class CreditUserInfo {
        public String app_id = "";
        public String params = "";
        public String sign = "";
    }

    /**
     * Requests that a gift PK be stopped. The request is broadcast only when pking is 1, its
     * default, and a PluginApi reports available; the answer then arrives later through
     * onCallStopGiftPkRsp using the stored callback. Otherwise the callback gets "-1" at once; the
     * return value is always "-1".
     */
    private IApiModule.IApiMethod closeGiftPkMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            try {
                // Stored before any check so the asynchronous response can reach this caller.
                pendingGiftPkCallback = jsCallback;
                JSONObject paramObj = new JSONObject(params);
                int pking = paramObj.optInt("pking", 1);
                MLogger.info("UiModule", "->closeGiftPk param=" + params);
                int pluginStatus = -1;
                if (CoreApiManager.getInstance().getApi(PluginApi.class) != null) {
                    pluginStatus = CoreApiManager.getInstance().getApi(PluginApi.class).isAvailable() ? 0 : -1;
                }
                if (pking == 1 && pluginStatus == 0) {
                    CoreManager.notifyClients(IAuthClient.class, "onStopGiftPk", pking);
                } else {
                    if (jsCallback != null) {
                        jsCallback.invokeCallback(JsonParser.toJson("-1"));
                    }
                }
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            return JsonParser.toJson("-1");
        }
    };

    /**
     * Tells the page whether the PK close function is supported: the callback gets "0" when a
     * PluginApi exists and reports available, "-1" otherwise. The return value is always "-1", so
     * pages must read the callback.
     */
    private IApiModule.IApiMethod pkCloseRightMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String params, IApiModule.JsCallback jsCallback) {
            try {
                MLogger.info("UiModule", "->pkCloseRight param=" + params);
                String pkCloseSupport = "-1";

                if (CoreApiManager.getInstance().getApi(PluginApi.class) != null) {
                    pkCloseSupport = CoreApiManager.getInstance().getApi(PluginApi.class).isAvailable() ? "0" : "-1";
                }
                if (jsCallback != null) {
                    jsCallback.invokeCallback(JsonParser.toJson(pkCloseSupport));
                }
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            return JsonParser.toJson("-1");
        }
    };

    /**
     * Broadcasts WeekStarWebClose with the tag "weekstarclose" to IWebViewClient listeners and
     * replies success.
     */
    private IApiModule.IApiMethod closeWeekStarWebMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String json, IApiModule.JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            CoreFacade.getCore(ClientNotifier.class).notifyClients(IWebViewClient.class, "WeekStarWebClose", "weekstarclose");
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }
            return JsonParser.toJson(resultData);
        }
    };

    public UiModule(Activity context, IJsSupportWebApi jsSupportWebApi, JsDelegateCallback webDelegate, IWebviewCommonMethod webviewMethod) {
        if (context != null) {
            activityRef = new WeakReference<Activity>(context);
            // The dialog helper is created from the just-wrapped Activity; without an Activity it
            // stays null and checkOpenLive fails.
            dialogHelper = new DialogHelper(activityRef.get());
        }
        if (webviewMethod != null) {
            webviewMethodRef = new WeakReference<>(webviewMethod);
        }
        this.webDelegate = webDelegate;
        if (jsSupportWebApi != null) {
            jsSupportWebApiRef = new WeakReference<IJsSupportWebApi>(jsSupportWebApi);
        } else if (context instanceof IJsSupportWebApi) {
            jsSupportWebApiRef = new WeakReference<IJsSupportWebApi>((IJsSupportWebApi) context);
        }
        CoreManager.addClient(this);
    }

    /**
     * Convenience form for a WebViewFragment host: the fragment serves as the web view wrapper and
     * no explicit web API is passed, so the Activity is used as the web API when it implements
     * IJsSupportWebApi.
     */
    public UiModule(Activity activity, JsDelegateCallback webDelegate, WebViewFragment fragment) {
        this(activity, null, webDelegate, (IWebviewCommonMethod) fragment);
    }

    @Override
    public String moduleName() {
        return MODULE_NAME;
    }

    /**
     * Clears the Activity and web view references, drops the delegate and unregisters from
     * CoreManager; the instance is not meant to be used afterwards, since handlers that need the
     * Activity then fail or do nothing.
     */
    @Override
    public void release() {
        if (activityRef != null) {
            activityRef.clear();
        }
        if (webviewMethodRef != null) {
            webviewMethodRef.clear();
        }
        webDelegate = null;
        CoreManager.removeClient(this);
    }

    /**
     * Routes by exact, case-sensitive name, e.g. "getScreenSize" and "getScreenSizePX" reach
     * different handlers. An unknown name returns "" without calling the callback, and each
     * handler decides on its own whether and how it answers the callback.
     */
    @Override
    public String invoke(String methodName, String param, IApiModule.JsCallback jsCallback) {
        String resultStr = "";

        if ("closeWebPage".equals(methodName)) {
            resultStr = closeWebPageMethod.invoke(param, jsCallback);
        } else if ("hideWebPage".equals(methodName)) {
            resultStr = hideWebPageMethod.invoke(param, jsCallback);
        } else if ("showExchangeRedDiamondPage".equals(methodName)) {
            resultStr = showExchangeRedDiamondPageMethod.invoke(param, jsCallback);
        } else if ("ys_channelChange".equals(methodName)) {
            resultStr = ysChannelChangeMethod.invoke(param, jsCallback);
        } else if ("ys_closeTopWebView".equals(methodName)) {
            resultStr = ysCloseTopWebViewMethod.invoke(param, jsCallback);
        } else if ("ys_showTopWebView".equals(methodName)) {
            resultStr = ysShowTopWebViewMethod.invoke(param, jsCallback);
        } else if ("setNavigationBarTitle".equals(methodName)) {
            resultStr = setNavigationBarTitleMethod.invoke(param, jsCallback);
        } else if ("showNobleRightButton".equals(methodName)) {
            resultStr = showNobleRightButtonMethod.invoke(param, jsCallback);
        } else if ("hideNobleRightButton".equals(methodName)) {
            resultStr = hideNobleRightButtonMethod.invoke(param, jsCallback);
        } else if ("moveStart".equals(methodName)) {
            resultStr = moveStartMethod.invoke(param, jsCallback);
        } else if ("toast".equals(methodName)) {
            resultStr = toastMethod.invoke(param, jsCallback);
        } else if ("showAlertDialog".equals(methodName)) {
            resultStr = showAlertDialogMethod.invoke(param, jsCallback);
        } else if ("showThreeButtonDialog".equals(methodName)) {
            resultStr = showThreeButtonDialogMethod.invoke(param, jsCallback);
        } else if ("showLoginDialog".equals(methodName)) {
            resultStr = showLoginDialogMethod.invoke(param, jsCallback);
        } else if ("showNewLoginDialog".equals(methodName)) {
            resultStr = showNewLoginDialogMethod.invoke(param, jsCallback);
        } else if ("goto".equals(methodName)) {
            resultStr = gotoMethod.invoke(param, jsCallback);
        } else if ("popViewController".equals(methodName)) {
            resultStr = popViewControllerMethod.invoke(param, jsCallback);
        } else if ("closeAllWindow".equals(methodName)) {
            resultStr = closeAllWindowMethod.invoke(param, jsCallback);
        } else if ("gotoBrowser".equals(methodName)) {
            resultStr = gotoBrowserMethod.invoke(param, jsCallback);
        } else if ("showBackBtn".equals(methodName)) {
            resultStr = showBackBtnMethod.invoke(param, jsCallback);
        } else if ("hideBackBtn".equals(methodName)) {
            resultStr = hideBackBtnMethod.invoke(param, jsCallback);
        } else if ("webHeightPx".equals(methodName)) {
            resultStr = webHeightPxMethod.invoke(param, jsCallback);
        } else if ("startDisplay".equals(methodName)) {
            resultStr = startDisplayMethod.invoke(param, jsCallback);
        } else if ("share".equals(methodName)) {
            resultStr = shareMethod.invoke(param, jsCallback);
        } else if ("playAnimation".equals(methodName)) {
            resultStr = playAnimationMethod.invoke(param, jsCallback);
        } else if ("showGroupChat".equals(methodName)) {
            resultStr = showGroupChatMethod.invoke(param, jsCallback);
        } else if ("showPersonChat".equals(methodName)) {
            resultStr = showPersonChatMethod.invoke(param, jsCallback);
        } else if ("downLoadAndOpen".equals(methodName)) {
            resultStr = downLoadAndOpenMethod.invoke(param, jsCallback);
        } else if ("checkIsInstall".equals(methodName)) {
            resultStr = checkIsInstallMethod.invoke(param, jsCallback);
        } else if ("openCameraOrAlbum".equals(methodName)) {
            resultStr = openCameraOrAlbumMethod.invoke(param, jsCallback);
        } else if ("openCameraOrAlbumCommon".equals(methodName)) {
            resultStr = openCameraOrAlbumCommonMethod.invoke(param, jsCallback);
        } else if ("previewPhoto".equals(methodName)) {
            resultStr = previewPhotoMethod.invoke(param, jsCallback);
        } else if ("setNavigationBar".equals(methodName)) {
            resultStr = setNavigationBarMethod.invoke(param, jsCallback);
        } else if ("setPullRefreshEnable".equals(methodName)) {
            resultStr = setPullRefreshEnableMethod.invoke(param, jsCallback);
        } else if ("checkOpenLive".equals(methodName)) {
            resultStr = checkOpenLiveMethod.invoke(param, jsCallback);
        } else if ("showReportView".equals(methodName)) {
            resultStr = showReportViewMethod.invoke(param, jsCallback);
        } else if ("setPageBackMode".equals(methodName)) {
            resultStr = setPageBackModeMethod.invoke(param, jsCallback);
        } else if ("setLayout".equals(methodName)) {
            resultStr = setLayoutMethod.invoke(param, jsCallback);
        } else if ("showAct".equals(methodName)) {
            resultStr = showActMethod.invoke(param, jsCallback);
        } else if ("openActWindow".equals(methodName)) {
            resultStr = openActWindowMethod.invoke(param, jsCallback);
        } else if ("closeActWindow".equals(methodName)) {
            resultStr = closeActWindowMethod.invoke(param, jsCallback);
        } else if ("getOrientation".equals(methodName)) {
            resultStr = getOrientationMethod.invoke(param, jsCallback);
        } else if ("getScreenSize".equals(methodName)) {
            resultStr = getScreenSizeMethod.invoke(param, jsCallback);
        } else if ("buyAtmosphereLampSuccess".equals(methodName)) {
            resultStr = buyAtmosphereLampSuccessMethod.invoke(param, jsCallback);
        } else if ("startMonitor".equals(methodName)) {
            resultStr = startMonitorMethod.invoke(param, jsCallback);
        } else if ("setTitleWithBackground".equals(methodName)) {
            resultStr = setTitleWithBackgroundMethod.invoke(param, jsCallback);
        } else if ("hjbCallSuccess".equals(methodName)) {
            resultStr = hjbCallSuccessMethod.invoke(param, jsCallback);
        } else if ("showTrueLoveAlertDialog".equals(methodName)) {
            resultStr = showTrueLoveAlertDialogMethod.invoke(param, jsCallback);
        } else if ("toJSSupportedWebView".equals(methodName)) {
            resultStr = toJsSupportedWebViewMethod.invoke(param, jsCallback);
        } else if ("getAuxiliaryVideoViewFrame".equals(methodName)) {
            resultStr = getAuxiliaryVideoViewFrameMethod.invoke(param, jsCallback);
        } else if ("getScreenSizePX".equals(methodName)) {
            resultStr = getScreenSizePxMethod.invoke(param, jsCallback);
        } else if ("onShortCutPayDialog".equals(methodName)) {
            resultStr = onShortCutPayDialogMethod.invoke(param, jsCallback);
        } else if ("onExchangeSuccessToast".equals(methodName)) {
            resultStr = onExchangeSuccessToastMethod.invoke(param, jsCallback);
        } else if ("onCloseTaskWebDialog".equals(methodName)) {
            resultStr = onCloseTaskWebDialogMethod.invoke(param, jsCallback);
        } else if ("onRefreshTaskSystem".equals(methodName)) {
            resultStr = onRefreshTaskSystemMethod.invoke(param, jsCallback);
        } else if ("setLayoutPX".equals(methodName)) {
            resultStr = setLayoutPxMethod.invoke(param, jsCallback);
        } else if ("getCurrentVideoMode".equals(methodName)) {
            resultStr = getCurrentVideoModeMethod.invoke(param, jsCallback);
        } else if ("queryDailyCommission".equals(methodName)) {
            resultStr = queryDailyCommissionMethod.invoke(param, jsCallback);
        } else if ("commitDailyCommission".equals(methodName)) {
            resultStr = commitDailyCommissionMethod.invoke(param, jsCallback);
        } else if ("commitCommissionRecording".equals(methodName)) {
            resultStr = commitCommissionRecordingMethod.invoke(param, jsCallback);
        } else if ("openLampLikeEdit".equals(methodName)) {
            resultStr = openLampLikeEditMethod.invoke(param, jsCallback);
        } else if ("zmCerticate".equals(methodName)) {
            resultStr = zmCerticateMethod.invoke(param, jsCallback);
        } else if ("setWebViewHeight".equals(methodName)) {
            resultStr = setWebViewHeightMethod.invoke(param, jsCallback);
        } else if ("setWebViewWidth".equals(methodName)) {
            resultStr = setWebViewWidthMethod.invoke(param, jsCallback);
        } else if ("queryYbHistory".equals(methodName)) {
            resultStr = queryYbHistoryMethod.invoke(param, jsCallback);
        } else if ("webViewLog".equals(methodName)) {
            resultStr = webViewLogMethod.invoke(param, jsCallback);
        } else if ("setWebviewUA".equals(methodName)) {
            resultStr = setWebviewUaMethod.invoke(param, jsCallback);
        } else if ("addClientFilter".equals(methodName)) {
            resultStr = addClientFilterMethod.invoke(param, jsCallback);
        } else if ("isMinLive".equals(methodName)) {
            resultStr = isMinLiveMethod.invoke(param, jsCallback);
        } else if ("copyText".equals(methodName)) {
            resultStr = copyTextMethod.invoke(param, jsCallback);
        } else if ("onBindPhoneResult".equals(methodName)) {
            resultStr = onBindPhoneResultMethod.invoke(param, jsCallback);
        } else if ("onModifyPasswordResult".equals(methodName)) {
            resultStr = onModifyPasswordResultMethod.invoke(param, jsCallback);
        } else if ("onGetBackPasswordResult".equals(methodName)) {
            resultStr = onGetBackPasswordResultMethod.invoke(param, jsCallback);
        } else if ("onOutputPageLog".equals(methodName)) {
            resultStr = onOutputPageLogMethod.invoke(param, jsCallback);
        } else if ("closeWebDialog".equals(methodName)) {
            resultStr = closeWebDialogMethod.invoke(param, jsCallback);
        } else if ("isClientSupportAsynWebView".equals(methodName)) {
            resultStr = isClientSupportAsynWebViewMethod.invoke(param, jsCallback);
        } else if ("closeGiftPk".equals(methodName)) {
            resultStr = closeGiftPkMethod.invoke(param, jsCallback);
        } else if ("launchLivePlugin".equals(methodName)) {
            resultStr = launchLivePluginMethod.invoke(param, jsCallback);
        } else if ("pkCloseRight".equals(methodName)) {
            resultStr = pkCloseRightMethod.invoke(param, jsCallback);
        } else if ("closeWeekStarWeb".equals(methodName)) {
            resultStr = closeWeekStarWebMethod.invoke(param, jsCallback);
        } else if ("hdid".equals(methodName)) {
            resultStr = hdidMethod.invoke(param, jsCallback);
        }

        return resultStr;
    }

    /**
     * Returns true when the current user id is above 0. Otherwise it shows a login prompt built on
     * the application context and returns false at once, before the user answers; choosing login
     * opens the login screen only if the Activity is still alive.
     */
    private boolean checkLoggedIn() {
        final boolean loggedIn = CoreFacade.getAuthCore().getUserId() > 0;
        if (!loggedIn) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(AppConfig.getInstance().getAppContext());
            dialog.setPositiveButton(com.duowan.mobile.R.string.str_login, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        NavigationUtils.toLogin(activity, true, false);
                    }
                    dialog.dismiss();
                }
            });

            dialog.setNegativeButton(com.prinoto.R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setTitle(com.duowan.mobile.R.string.info_title);
            dialog.setMessage(com.duowan.mobile.R.string.str_login_dlg_title);
            dialog.show();
        }
        return loggedIn;
    }

    /**
     * Builds a native alert from title, message and up to two button labels. A non-empty message
     * is required; without one the callback gets code -1 with data {"index":-1,...}. Clicks answer
     * later with the quoted {"index":0} or {"index":1}, and their changes to resultData are not
     * visible to the caller, which has already returned.
     */
    private void showAlertDialogWithButtons(String params, final ResultData resultData, final IApiModule.JsCallback jsCallback) {
        final Activity currentContext = activityRef.get();
        if (currentContext != null) {
            try {
                final JSONObject paramsJsonObj = new JSONObject(params);
                String title = paramsJsonObj.optString("title", "");
                String message = paramsJsonObj.optString("message", "");
                JSONArray btnArray = paramsJsonObj.optJSONArray("buttons");
                if (message.length() > 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(currentContext);
                    dialog.setTitle(title);
                    dialog.setMessage(message);
                    if (btnArray != null) {
                        int btnLen = btnArray.length();
                        // Labels beyond the second are ignored, e.g. ["No","Yes","Later"] shows No
                        // and Yes only.
                        btnLen = (btnLen > 2) ? 2 : btnLen;
                        for (int i = 0; i < btnLen; i++) {
                            // The first label becomes the negative button answering index 0 and
                            // the second the positive button answering index 1, so the index
                            // follows the label order in the array.
                            if (i == 0) {
                                dialog.setNegativeButton(btnArray.optString(i), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            final JSONObject paramJsonObj = new JSONObject();
                                            paramJsonObj.put("index", 0);
                                            paramJsonObj.put("error", "");
                                            if (jsCallback != null) {
                                                jsCallback.invokeCallback(JSONObject.quote(paramJsonObj.toString()));
                                            }
                                        } catch (Exception e) {
                                            MLogger.error(this, e);
                                            resultData.code = -1;
                                            if (jsCallback != null) {
                                                jsCallback.invokeCallback(JsonParser.toJson(resultData));
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                dialog.setPositiveButton(btnArray.optString(i), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            final JSONObject paramJsonObj = new JSONObject();
                                            paramJsonObj.put("index", 1);
                                            paramJsonObj.put("error", "");
                                            if (jsCallback != null) {
                                                jsCallback.invokeCallback(JSONObject.quote(paramJsonObj.toString()));
                                            }
                                        } catch (Exception e) {
                                            MLogger.error(this, e);
                                            resultData.code = -1;
                                            if (jsCallback != null) {
                                                jsCallback.invokeCallback(JsonParser.toJson(resultData));
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                    // Shown even when buttons is missing, in which case the dialog has no buttons
                    // and no click ever reaches the callback.
                    dialog.create().show();
                } else {
                    if (jsCallback != null) {
                        final JSONObject paramJsonObj = new JSONObject();
                        paramJsonObj.put("index", -1);
                        paramJsonObj.put("error", "Error: message and buttons is required.");
                        resultData.code = -1;
                        resultData.data = paramJsonObj;
                        jsCallback.invokeCallback(JsonParser.toJson(resultData));
                    }
                }
            } catch (Exception e) {
                MLogger.error(this, e);
                resultData.code = -1;
            }
        } else {
            MLogger.error(this, "stop show alert dialog, invalid context.");
            resultData.code = -1;
        }
    }

    /**
     * Builds a custom three-button dialog from the inflated layout. Click listeners and labels are
     * applied only when buttons has exactly three entries, answering the quoted {"index":0},
     * {"index":1} or {"index":2} and dismissing; any other count shows the layout without wired
     * buttons. An empty message replies code -1 as in the two-button version.
     */
    private void showMoreButtonDialog(String params, final ResultData resultData, final IApiModule.JsCallback jsCallback) {
        final Activity currentContext = activityRef.get();
        if (currentContext != null) {
            try {
                final JSONObject paramsJsonObj = new JSONObject(params);
                String title = paramsJsonObj.optString("title", "");
                String message = paramsJsonObj.optString("message", "");
                JSONArray btnArray = paramsJsonObj.optJSONArray("buttons");
                if (message.length() > 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(currentContext);
                    View view = LayoutInflater.from(currentContext).inflate(com.duowan.mobile.R.layout.layout_uimodule_morebutton_dialog, null);
                    dialog.setView(view);
                    // Created before the buttons are wired so each listener can dismiss this exact
                    // dialog instance.
                    final AlertDialog dialogShow = dialog.create();
                    TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                    tvTitle.setText(title);
                    TextView tvMsg = (TextView) view.findViewById(com.duowan.mobile.R.id.tv_msg);
                    tvMsg.setText(message);
                    if (btnArray != null) {
                        int btnLen = btnArray.length();
                        if (btnLen == 3) {
                            TextView btnLeft = (TextView) view.findViewById(com.duowan.mobile.R.id.btn_0);
                            TextView btnMid = (TextView) view.findViewById(com.duowan.mobile.R.id.btn_1);
                            TextView btnRight = (TextView) view.findViewById(com.duowan.mobile.R.id.btn_2);

                            btnLeft.setText(btnArray.optString(0));
                            btnMid.setText(btnArray.optString(1));
                            btnRight.setText(btnArray.optString(2));
                            btnLeft.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        final JSONObject paramJsonObj = new JSONObject();
                                        paramJsonObj.put("index", 0);
                                        paramJsonObj.put("error", "");
                                        if (jsCallback != null) {
                                            jsCallback.invokeCallback(JSONObject.quote(paramJsonObj.toString()));
                                        }
                                    } catch (Exception e) {
                                        MLogger.error(this, e);
                                        resultData.code = -1;
                                        if (jsCallback != null) {
                                            jsCallback.invokeCallback(JsonParser.toJson(resultData));
                                        }
                                    }
                                    dialogShow.dismiss();
                                }
                            });
                            btnMid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        final JSONObject paramJsonObj = new JSONObject();
                                        paramJsonObj.put("index", 1);
                                        paramJsonObj.put("error", "");
                                        if (jsCallback != null) {
                                            jsCallback.invokeCallback(JSONObject.quote(paramJsonObj.toString()));
                                        }
                                    } catch (Exception e) {
                                        MLogger.error(this, e);
                                        resultData.code = -1;
                                        if (jsCallback != null) {
                                            jsCallback.invokeCallback(JsonParser.toJson(resultData));
                                        }
                                    }
                                    dialogShow.dismiss();
                                }
                            });
                            btnRight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        final JSONObject paramJsonObj = new JSONObject();
                                        paramJsonObj.put("index", 2);
                                        paramJsonObj.put("error", "");
                                        if (jsCallback != null) {
                                            jsCallback.invokeCallback(JSONObject.quote(paramJsonObj.toString()));
                                        }
                                    } catch (Exception e) {
                                        MLogger.error(this, e);
                                        resultData.code = -1;
                                        if (jsCallback != null) {
                                            jsCallback.invokeCallback(JsonParser.toJson(resultData));
                                        }
                                    }
                                    dialogShow.dismiss();
                                }
                            });

                        }
                    }
                    dialogShow.show();
                } else {
                    if (jsCallback != null) {
                        final JSONObject paramJsonObj = new JSONObject();
                        paramJsonObj.put("index", -1);
                        paramJsonObj.put("error", "Error: message and buttons is required.");
                        resultData.code = -1;
                        resultData.data = paramJsonObj;
                        jsCallback.invokeCallback(JsonParser.toJson(resultData));
                    }
                }
            } catch (Exception e) {
                MLogger.error(this, e);
                resultData.code = -1;
            }
        } else {
            MLogger.error(this, "stop show alert dialog, invalid context.");
            resultData.code = -1;
        }

    }

    /**
     * True only while a web API was registered and its referent has not been collected.
     */
    private boolean isJsSupportWebAvailable() {
        return jsSupportWebApiRef != null && jsSupportWebApiRef.get() != null && jsSupportWebApiRef.get() instanceof IJsSupportWebApi;
    }

    /**
     * Never returns null: when no web API is available it returns a fresh instance whose methods
     * all do nothing, so callers may call straight through it.
     */
    private IJsSupportWebApi getJsSupportWebApi() {
        return isJsSupportWebAvailable() ? jsSupportWebApiRef.get() : new IJsSupportWebApi() {

            @Override
            public void hideBackBtn() {

            }

            @Override
            public void showBackBtn() {

            }

            @Override
            public void setNavigationBar(String params, IApiModule.JsCallback jsCallback) {

            }
            @Override
            public void showNobleRightButtonMore() {

            }

            @Override
            public void hideNobleRightButtonMore() {

            }
            @Override
            public void setNavigationBarTitle(String title) {

            }

            @Override
            public void setTitleWithBackground(String message, IApiModule.JsCallback jsCallback) {

            }

            @Override
            public void onShortCutPayDialog(String payJson, IApiModule.JsCallback jsCallback) {

            }
        };
    }

    /**
     * Answers the pending closeGiftPk request with "0" when code is 0, the closed case, and "-1"
     * for any other code, then clears the pending callback so each request is answered at most
     * once; with no pending callback the event is dropped.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onCallStopGiftPkRsp(int code) {
        if (code == 0) {//已关闭
            if (pendingGiftPkCallback != null) {
                pendingGiftPkCallback.invokeCallback(JsonParser.toJson("0"));
            }
        } else {//关闭失败
            if (pendingGiftPkCallback != null) {
                pendingGiftPkCallback.invokeCallback(JsonParser.toJson("-1"));
            }
        }
        pendingGiftPkCallback = null;
    }
}
