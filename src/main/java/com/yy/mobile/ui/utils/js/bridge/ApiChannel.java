/*
 * Exposes native app functions to a web page's JavaScript through a JSBridgeClient, and pushes
 * native events back to that page. The constructor registers one BridgeHandler per inbound name;
 * each reads the JS payload, acts on the host Activity or a core service, and may answer through
 * its BridgeCallback. Outbound traffic goes through clientRef: dispatchEvent sends typed events to
 * one page handler, and the notify and send methods call other named page handlers. Navigation-bar
 * requests are wrapped in SharpGirlsInfo and posted on the main looper to ISharpTabsClient
 * listeners. The expected lifecycle is to construct with a non-null Activity and client, call
 * registerCoreEvents, and finally call release.
 */
package com.yy.mobile.ui.utils.js.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlUploadActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsFirstFragment;
import com.yy.mobile.ui.sharpgirls.SharpGirlsMainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.js.delegate.JsDelegateCallback;
import com.yy.mobile.ui.utils.js.exception.RestAPINotSupportException;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.photopicker.AlbumPickActivity;
import com.yy.mobile.ui.widget.photopicker.PhotoPickerParams;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.live.gson.RightBtnInfo;
import com.garvato.core.sharpgirl.ISharpGirlCore;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.user.UserInfo;
import com.ixnofen.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 为 web 调用封装的接口
 */
public class ApiChannel extends AbstractBaseCore {

    /**
     * Key of the target address inside the gotoBrowser payload, for example {"url": "..."}.
     */
    private static final String PARAM_URL = "url";

    /**
     * The value the page receives when it calls getAPILevel.
     */
    public static final int apiLevel = 2; // 支持的版本

    /**
     * Name of the page-side handler that dispatchEvent calls for every native event (login,
     * logout, follow, unfollow, unsupported API). It must match exactly the name the page
     * registers.
     */
    public static final String bridgeEventHandlerName = "brdigeEventHandler";
    /**
     * Page-side handler names that native code calls outward: handlePopAction,
     * notifyRightBtnTapped and notifyLeftBackClicked use these. apiUnSupportedEventName is instead
     * sent as the "type" field of an event payload.
     */
    public static final String askForHandlePopActionName = "askForHandlePopAction";
    public static final String apiUnSupportedEventName = "ApiUnSupportedEvent";
    public static final String navBarItemTappedName = "1931NavigationBarButtonItemTapped";
    public static final String leftButtonClickName = "1931LeftButtonClick";

    private static final int requestCode = 0x00001001;
    /**
     * Key of the route string inside the yyuigoto payload.
     */
    private static final String uriKey = "uri";

    /**
     * Names under which the page calls into native code; the constructor registers its handlers
     * under these strings.
     */
    private static final String getApiLevelName = "getAPILevel";
    private static final String yyuiGotoName = "yyuigoto";
    private static final String yyuiPopName = "yyuipop";
    private static final String getAppInfoName = "getAppInfo";
    private static final String isLoggedInName = "isLoggedInWithUserPassword";
    private static final String requestWebTokenName = "requestWebToken";
    private static final String setPhoneNumberName = "setPhoneNumber";
    private static final String showAlertMessageName = "showAlertMessage";
    private static final String setStorageValueName = "setCommonStorageValueForKey";
    private static final String getStorageValueName = "getCommonStorageValueForKey";
    private static final String showProgressWindowName = "showProgressWindow";
    private static final String hideProgressWindowName = "hideProgressWindow";
    private static final String postNotificationName = "postNotification";
    private static final String deleteSharedCookieName = "deleteSharedCookie";
    private static final String followUserName = "followUser";
    private static final String unFollowUserName = "unFollowUser";
    private static final String closeAllWindowName = "closeAllWindow";
    private static final String gotoBrowserName = "gotoBrowser";
    private static final String showBackBtnName = "showBackBtn";
    private static final String hideBackBtnName = "hideBackBtn";
    private static final String setNavRightItemsName = "setNavigationRightItems";
    private static final String setNavTitleName = "setNavigationTitle";
    private static final String shareName = "share";
    private static final String updateNavBarBadgeName = "updateNavigationBarItemBadge";
    private static final String fileSelectorName = "fileSelector";
    private static final String voteTicketName = "voteTicket";
    private static final String setNavLeftItemsName = "setNavigationLeftItems";
    private static final String reshowBackButtonName = "reshowBackButton";

    // core event
    private static final String loginEventName = "LoginEvent";
    private static final String logoutEventName = "LogoutEvent";
    private static final String followEventName = "FollowEvent";
    private static final String unFollowEventName = "UnFollowEvent";

    /**
     * More inbound handler names, registered first in the constructor.
     */
    public static final String onJS1931ReplyName = "onJS1931Reply";
    public static final String onJS1931CommendName = "onJS1931Commend";
    public static final String onJS1931ChoiceName = "onJS1931Choice";
    public static final String onJS1931RecommendShortCutName = "onJS1931RecommendShortCut";
    public static final String quitChannelName = "quitChannel";

    /**
     * Held weakly so this object does not keep the bridge alive. It stays null when the
     * constructor gets a null activity or client, and it is set back to null by release.
     */
    private WeakReference<JSBridgeClient> clientRef;
    /**
     * Receives the show and hide progress payloads. It is stored even when the constructor returns
     * early, and release clears it.
     */
    private JsDelegateCallback progressDelegate = null;

    /**
     * Static, so the key/value pairs written by setCommonStorageValueForKey are shared by every
     * ApiChannel instance and page. They last for the life of the process and survive release.
     */
    private static Map<String, String> storageMap = new HashMap<String, String>();

    /**
     * Bound to the main looper, so notifyClients calls posted here always run on the main thread,
     * after the current message finishes.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The delegate is assigned before the null-activity check, so it is kept even when no handlers
     * get registered. Each handler below captures the activity strongly for as long as the client
     * keeps the handler.
     */
    public ApiChannel(final Activity activity, JSBridgeClient client, JsDelegateCallback pDelegate) {
        progressDelegate = pDelegate;
        if (activity == null) {
            return;
        }
        if (client != null) {
            clientRef = new WeakReference<JSBridgeClient>(client);
            // Acts only when the host is SharpGirlsMainActivity. The work first hops to the UI
            // thread and then posts again through mHandler, so listeners get onIsRecommendShortCut
            // in a later main-loop message. The JS payload is passed through unchanged.
            client.registerHandler(onJS1931RecommendShortCutName, new BridgeHandler() {

                @Override
                public void handle(final Object data, BridgeCallback callback) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity instanceof SharpGirlsMainActivity) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyClients(ISharpTabsClient.class, "onIsRecommendShortCut", data);
                                    }
                                });
                            }
                        }
                    });
                }
            });
            // Ignores the payload. It casts the host to BaseActivity and shows the upload dialog,
            // which offers a photo, video or audio path.
            client.registerHandler(onJS1931ChoiceName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseActivity baseActivity = (BaseActivity)activity;
                            baseActivity.getDialogManager().show1931UploadDialog(activity, new DialogHelper.PhotoPickCallback() {
                                @Override
                                public void onPickPhoto() {
                                    // 刷新图片
                                    CoreManager.getCore(ISharpGirlCore.class).refreshPhotos();

                                    // Configures the picker for at most 9 pictures with the title
                                    // colour theme. Request code 2006 lets the host's
                                    // onActivityResult tell photo results apart from video
                                    // results, which use 2007.
                                    PhotoPickerParams photoPickerParams = new PhotoPickerParams();
                                    photoPickerParams.setPictureAmount(9);
                                    photoPickerParams.setThemeColorResId(R.color.title_1931);
                                    photoPickerParams.setItemCheckboxStyle(com.duowan.mobile.R.drawable.selector_photo_pick_sharp_girls_selected);
                                    photoPickerParams.setHideTitleRight(true);
                                    photoPickerParams.setCompleteButtonBackgroundResId(0);
                                    photoPickerParams.setCompleteButtonTextResId(com.duowan.mobile.R.color.color333333);
                                    photoPickerParams.setTitleImage(com.duowan.mobile.R.drawable.title_1931_logo);
                                    photoPickerParams.setTouchSort(true);
                                    AlbumPickActivity.pick(activity, 2006, photoPickerParams.getBundle());
                                }

                                @Override
                                public void onPickVideo() {
                                    Intent intent = new Intent();
                                    intent.setType("video/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    try {
                                        activity.startActivityForResult(intent, 2007);
                                    } catch (Exception e) {
                                        MLogger.errorWithStack(this, "selectVideo fail, %s", e);
                                    }
                                }

                                @Override
                                public void onPickAudio() {
                                    // The audio choice opens SharpGirlUploadActivity directly, not
                                    // for a result. It passes the theme colour, a null "data" list
                                    // and a limit of 9.
                                    Intent intent = new Intent(activity, SharpGirlUploadActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("params_theme_color_res_id", R.color.title_1931);
                                    bundle.putParcelableArrayList("data", null);
                                    bundle.putInt("params_picture_amount", 9);
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                }
                            });
                        }
                    });


                }
            });
            // The payload must be a JSONObject and is handed to showCommendView. Hosts other than
            // SharpGirlsActivity ignore the call.
            client.registerHandler(onJS1931CommendName, new BridgeHandler() {
                @Override
                public void handle(final Object data, BridgeCallback callback) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity instanceof SharpGirlsActivity) {
                                SharpGirlsActivity sharpGirlsActivity = (SharpGirlsActivity)activity;
                                sharpGirlsActivity.showCommendView((JSONObject) data);
                            }
                        }
                    });
                }
            });

            // Same pattern as the commend handler, but the payload goes to showReplyView.
            client.registerHandler(onJS1931ReplyName, new BridgeHandler() {
                @Override
                public void handle(final Object data, BridgeCallback callback) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity instanceof SharpGirlsActivity) {
                                SharpGirlsActivity sharpGirlsActivity = (SharpGirlsActivity)activity;
                                sharpGirlsActivity.showReplyView((JSONObject) data);
                            }
                        }
                    });
                }
            });

            // leaveChannel is called only when the channel controller reports In_Channel, so a
            // call while outside a channel does nothing.
            client.registerHandler(quitChannelName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                                CoreManager.getChannelController().leaveChannel();
                            }
                        }
                    });
                }
            });

            // SharpGirlsActivity hides its own button. In MainActivity the button belongs to the
            // fragment found by the tag "TAB_FIRST_SHARP_GIRLS_FRAMENT", cast to
            // SharpGirlsFirstFragment. Other hosts ignore the call.
            client.registerHandler(hideBackBtnName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity instanceof SharpGirlsActivity) {
                                ((SharpGirlsActivity)activity).hideBackBtn();
                            } else if (activity instanceof MainActivity) {
                                SharpGirlsFirstFragment fragment = (SharpGirlsFirstFragment)((MainActivity)activity).getSupportFragmentManager().findFragmentByTag("TAB_FIRST_SHARP_GIRLS_FRAMENT");
                                fragment.hideBackBtn();
                            }
                        }
                    });
                }
            });

            // Mirror of hideBackBtn, using the same host and fragment lookup.
            client.registerHandler(showBackBtnName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity instanceof SharpGirlsActivity) {
                                SharpGirlsActivity sharpGirlsActivity = (SharpGirlsActivity)activity;
                                sharpGirlsActivity.showBackBtn();
                            } else if (activity instanceof MainActivity) {
                                SharpGirlsFirstFragment fragment = (SharpGirlsFirstFragment)((MainActivity)activity).getSupportFragmentManager().findFragmentByTag("TAB_FIRST_SHARP_GIRLS_FRAMENT");
                                fragment.showBackBtn();
                            }
                        }
                    });
                }
            });


            // Expects {"url": ...}. A missing key or a non-object payload throws and is only
            // logged, and no reply is sent. Unlike the handlers above, this one runs on the
            // bridge's calling thread.
            client.registerHandler(gotoBrowserName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    try {
                        JSONObject json = (JSONObject) data;
                        String url = json.getString(PARAM_URL);
                        NavigationUtils.toUriView(activity, url);
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                }
            });
            // A MainActivity host clears its first page. Any other host navigates to the camera
            // preview from the main screen.
            client.registerHandler(closeAllWindowName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).clearFirstPage();
                    } else {
                        NavigationUtils.toCameraPreviewFromMain(activity);
                    }

                }
            });

            // Expects {"uri": ...} and routes it through openUri. A RestAPINotSupportException is
            // turned into an ApiUnSupportedEvent carrying the failing uri, so the page learns the
            // route was rejected. Other failures are only logged.
            client.registerHandler(yyuiGotoName,
                    new BridgeHandler() { // 封装 restapi uri
                        public void handle(Object data, BridgeCallback callback) {
                            try {
                                JSONObject json = (JSONObject) data;
                                String uri = json.getString(uriKey);
                                if (uri != null) {
                                    ApiChannel.this.openUri(activity, uri);
                                } else {
                                    MLogger.error(this, "Error! null uri string.");
                                }
                            } catch (RestAPINotSupportException e) {
                                MLogger.error(this, e);
                                notifyUnsupportedApi(e.getUriString());
                            } catch (Exception e) {
                                MLogger.error(this, e);
                            }
                        }
                    });

            // Closes the web view differently per host. MainActivity clears its first page,
            // SharpGirlsMainActivity clears it and returns to the tab page, and any other Activity
            // is finished.
            client.registerHandler(yyuiPopName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).clearFirstPage();
                    } else if (activity instanceof SharpGirlsMainActivity) {
                        ((SharpGirlsMainActivity) activity).clearFirstPage();
                        ((SharpGirlsMainActivity) activity).gotoSharpTabPage();
                    } else {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            });

            // Replies with the auth core's login flag as a bare boolean.
            client.registerHandler(isLoggedInName,
                    new BridgeHandler() { // 鉴权
                        public void handle(Object data, BridgeCallback callback) {
                            callback.callback(CoreManager.getAuthCore().isLogined());
                        }
                    });
            // A web token is fetched only when the user id is positive, so a logged-out user gets
            // a null reply. The log prints "***" in place of the ticket, so the token never
            // reaches the log.
            client.registerHandler(requestWebTokenName,
                    new BridgeHandler() { // 本地鉴权
                        public void handle(Object data, BridgeCallback callback) {
                            long uid = CoreManager.getAuthCore().getUserId();
                            String ticket = null;
                            if (uid > 0) {
                                ticket = AuthSDK.getWebToken();
                            }
                            MLogger.info(this, "devuser, client ticket = " + (ticket != null ? "***" : null) + ", uid = " + uid);
                            callback.callback(ticket);
                        }
                    });
            // A logged-out user is sent to login and nothing is followed. The payload must be a
            // numeric String: "12345" follows uid 12345, while "0" follows the last logged-in
            // account's own id. A non-numeric string throws NumberFormatException and is logged.
            // No direct reply is sent; the outcome comes back later through onSubscribeResult as a
            // FollowEvent.
            client.registerHandler(followUserName,
                    new BridgeHandler() { // client关注
                        public void handle(Object data, BridgeCallback callback) {
                            try {
                                if (!CoreManager.getAuthCore().isLogined()) {
                                    NavigationUtils.toLogin(activity, true, false);
                                    return;
                                }
                                long uid = Long.valueOf((String) data);
                                if (uid == 0) {
                                    uid = CoreManager.getAuthCore().getLastLoginAccount().userId;
                                }
                                CoreManager.getCore(IAttentionFriendCore.class).subscribe(uid);
                            } catch (Exception e) {
                                MLogger.error(this, e);
                            }
                        }
                    });

            // Same login check and parsing as followUser, including "0" mapping to the last
            // logged-in account. The outcome arrives through onUnSubscribeResult as an
            // UnFollowEvent.
            client.registerHandler(unFollowUserName,
                    new BridgeHandler() { // client取消关注
                        public void handle(Object data, BridgeCallback callback) {
                            try {
                                if (!CoreManager.getAuthCore().isLogined()) {
                                    NavigationUtils.toLogin(activity, true, false);
                                    return;
                                }
                                long uid = Long.valueOf((String) data);
                                if (uid == 0) {
                                    uid = CoreManager.getAuthCore().getLastLoginAccount().userId;
                                }
                                CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(uid);
                            } catch (Exception e) {
                                MLogger.error(this, e);
                            }
                        }
                    });

            // Builds the reply only when a callback exists. imid falls back to 0 when the user
            // core has no UserInfo for the current uid, for example uid 0 when logged out.
            client.registerHandler(getAppInfoName, new BridgeHandler() { // 设备信息
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    try {
                        if (callback != null) {
                            JSONObject json = new JSONObject();
                            long uid = CoreManager.getAuthCore().getUserId();
                            UserInfo userInfo = CoreManager.getUserCore().getUserInfo(uid);
                            long imid = userInfo != null ? userInfo.yyId : 0;
                            json.put("uid", uid);
                            json.put("imid", imid);
                            json.put("system", "Android");
                            json.put("systemVersion", Build.VERSION.RELEASE);
                            AppInfo appInfo = AppInfo.getInstance(AppConfig.getInstance().getAppContext());
                            json.put("appVersion", appInfo.getVersionName());
                            json.put("imei", PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext()));
                            json.put("imsi", PhoneInfoUtil.getImsi(AppConfig.getInstance().getAppContext()));
                            MLogger.info(this, "web get app info:" + json);
                            callback.callback(json);
                        } else {
                            MLogger.warn(this, "on js call getAppInfo. callback is null.");
                        }
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                }
            });

            // Needs a non-empty "message"; otherwise no dialog is shown and the reply is {"index":
            // -1, "error": ...}. The title is optional. Only the first two button labels are used,
            // the first as positive and the second as negative. With ["OK","Cancel","More"] the
            // count of 3 is clamped to 2, and tapping Cancel replies {"index": 1}.
            client.registerHandler(showAlertMessageName, new BridgeHandler() {
                public void handle(Object data, BridgeCallback callback) {
                    try {
                        final JSONObject json = (JSONObject) data;
                        String title = json.optString("title", "");
                        String message = json.optString("message", "");
                        JSONArray buttons = json.optJSONArray("buttons");
                        if (message.length() > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(title);
                            builder.setMessage(message);

                            // 实际上界面只处理两个 button
                            if (buttons != null) {
                                int count = buttons.length();
                                count = count > 2 ? 2 : count;
                                for (int idx = 0; idx < count; ++idx) {
                                    // Copied into a final local so each click listener captures
                                    // its own index.
                                    final int index = idx;
                                    if (index == 0) {
                                        builder.setPositiveButton(buttons.optString(index), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    JSONObject json = new JSONObject();
                                                    json.put("index", index - 0);
                                                    // org.json's put with a null value removes the key,
                                                    // so a button reply carries only "index".
                                                    json.put("error", null);
                                                    callback.callback(json);
                                                } catch (Exception e) {
                                                    MLogger.error(this, e);
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        builder.setNegativeButton(buttons.optString(index), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    JSONObject json = new JSONObject();
                                                    json.put("index", index - 0);
                                                    json.put("error", null);
                                                    callback.callback(json);
                                                } catch (Exception e) {
                                                    MLogger.error(this, e);
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                    }

                                }
                            }
                            // A dialog whose payload had no "buttons" array is shown without
                            // buttons, and it never sends a reply.
                            builder.create().show();
                        } else {
                            if (callback != null) {
                                JSONObject result = new JSONObject();
                                result.put("index", -1);
                                result.put("error", "Error: message and buttons is required.");
                                callback.callback(result);
                            }
                        }
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                }
            });

            // Adds show=true to the incoming payload object itself before handing it to the
            // delegate. A non-object payload throws and is logged. Nothing happens when no
            // delegate is set.
            client.registerHandler(showProgressWindowName, new BridgeHandler() {
                public void handle(Object data, BridgeCallback callback) {
                    try {
                        if (progressDelegate != null) {
                            JSONObject json = (JSONObject) data;
                            json.put("show", true);
                            progressDelegate.onFirstEvent(json);
                        }
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                }
            });

            // Always sends a fresh {"show": false}, whatever the payload was.
            client.registerHandler(hideProgressWindowName, new BridgeHandler() {
                public void handle(Object data, BridgeCallback callback) {
                    try {
                        if (progressDelegate != null) {
                            JSONObject json = new JSONObject();
                            json.put("show", false);
                            progressDelegate.onFirstEvent(json);
                        }
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                }
            });

            // Expects {"key": ..., "value": ...}. isNull is true both for JSON null and for a
            // missing "value", so either case deletes the key instead of storing it. The page gets
            // a null reply after a store or a delete, but not after an exception such as a missing
            // "key".
            client.registerHandler(setStorageValueName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    try {
                        JSONObject json = (JSONObject) data;
                        String key = json.getString("key");
                        String value = json.isNull("value") ? null : json.getString("value");
                        if (value != null) {
                            storageMap.put(key, value);
                            MLogger.info(this,
                                    "JS set common storage value for key " + key + ",value:" + value);
                        } else if (storageMap.containsKey(key)) {
                            MLogger.info(this,
                                    "JS remove common storage value for key "
                                            + key);
                            storageMap.remove(key);
                        }
                        if (callback != null) {
                            callback.callback(null);
                        }
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                }
            });

            // The payload is the key itself as a String, not an object. For an unknown key, get
            // returns null and put drops "value", so the reply is an empty object. A non-String
            // payload throws ClassCastException and gets no reply.
            client.registerHandler(getStorageValueName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    try {
                        if (data != null) {
                            String key = (String) data;
                            JSONObject json = new JSONObject();
                            MLogger.info(this,
                                    "JS get common storage value for key "
                                            + key + ",value:"
                                            + storageMap.get(key));
                            json.put("value", storageMap.get(key));
                            json.put("error", null);
                            if (callback != null) {
                                callback.callback(json);
                            }
                        } else {
                            // Because put with null removes the key, this reply holds only
                            // "error".
                            JSONObject json = new JSONObject();
                            json.put("value", null);
                            json.put("error", "Error: key不能为空且必须为string类型");
                            if (callback != null) {
                                callback.callback(json);
                            }
                        }
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                }
            });

            // Only checks that "notificationID" is an int and "userInfo" is an object, and then
            // discards both. Success replies {"result": true}; any missing or mistyped field, or a
            // non-object payload, replies {"result": false}.
            client.registerHandler(postNotificationName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    try {
                        JSONObject json = (JSONObject) data;
                        json.getInt("notificationID");
                        json.getJSONObject("userInfo");

                        if (callback != null) {
                            JSONObject ret = new JSONObject();
                            ret.put("result", true);
                            callback.callback(ret);
                        }
                    } catch (Exception e) {
                        MLogger.error(this, e);
                        if (callback != null) {
                            try {
                                JSONObject ret = new JSONObject();
                                ret.put("result", false);
                                callback.callback(ret);
                            } catch (Exception err) {
                                MLogger.error(this, err);
                            }
                        }
                    }
                }
            });

            // The payload is the page address as a String. Each cookie is overwritten with value 0
            // rather than removed: "a=1; b=2" splits on ";" into names "a" and "b", which are
            // reset to "a=0;" and "b=0;". sync then flushes the change. The reply count is always
            // 0.
            client.registerHandler(deleteSharedCookieName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    try {
                        String webUrl = (String) data;
                        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(AppConfig.getInstance().getAppContext());
                        CookieManager cookieManager = CookieManager.getInstance();

                        cookieManager.setAcceptCookie(true);
                        String cookies = cookieManager.getCookie(webUrl);

                        if (cookies != null && cookies.length() > 0) {
                            String[] cookieNames = cookies.split(";");
                            for (int i = 0; i < cookieNames.length; i++) {
                                String cookieName = cookieNames[i].split("=")[0].trim();
                                cookieManager.setCookie(webUrl, cookieName + "=0;");
                            }
                        }
                        MLogger.info(this, "web delete shared cookie, now is " + cookieManager.getCookie(webUrl));
                        cookieSyncManager.sync();
                        // 回调
                        if (callback != null) {
                            JSONObject json = new JSONObject();
                            json.put("count", 0);
                            callback.callback(json);
                        }
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                }
            });

            // Does nothing when no callback is given, and that includes skipping setInserJs. When
            // the client is a WVJSBridgeClient it calls setInserJs(true) before replying with
            // apiLevel.
            client.registerHandler(getApiLevelName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    if (callback != null) {
                        if (clientRef != null && clientRef.get() instanceof WVJSBridgeClient) {
                            WVJSBridgeClient bridgeClient = (WVJSBridgeClient) clientRef.get();
                            if (bridgeClient != null) {
                                bridgeClient.setInserJs(true);
                            }
                        }
                        callback.callback(apiLevel);
                    }
                }
            });


            // 导航栏设置
            client.registerHandler(setNavRightItemsName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    MLogger.verbose(this, "devuser, API_SET_NAV_RIGHT_ITEMS data = " + data);
                    postSharpGirlsInfo(SharpGirlsInfo.Type.SET_RIGHT_BTN, data, callback);
                }
            });

            client.registerHandler(setNavTitleName, new BridgeHandler() { // 头部title
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    MLogger.verbose(this, "devuser, API_SET_NAV_TITLE data = " + data);
                    postSharpGirlsInfo(SharpGirlsInfo.Type.SET_TITLE, data, callback);
                }
            });

            client.registerHandler(shareName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    MLogger.verbose(this, "devuser, API_GIRLS_SHARE data = " + data);
                    postSharpGirlsInfo(SharpGirlsInfo.Type.SHARE, data, callback);
                }
            });

            client.registerHandler(updateNavBarBadgeName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    MLogger.verbose(this, "devuser, API_UPDATE_MSG_STATUS data = " + data);
                    postSharpGirlsInfo(SharpGirlsInfo.Type.UPDATE_MSG_STATUS, data, callback);
                }
            });

            client.registerHandler(fileSelectorName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    MLogger.verbose(this, "devuser, API_UPDATE_MSG_STATUS data = " + data);
                    postSharpGirlsInfo(SharpGirlsInfo.Type.FILE_SELECTOR, data, callback);
                }
            });

            client.registerHandler(voteTicketName, new BridgeHandler() {

                @Override
                public void handle(Object data, BridgeCallback callback) {
                    try {
                        JSONObject json = (JSONObject) data;
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                }
            });

            client.registerHandler(setNavLeftItemsName, new BridgeHandler() { // 导航栏左侧更新
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    MLogger.verbose(this, "devuser, API_SET_NAV_LEFT_ITEMS data = " + data);
                    postSharpGirlsInfo(SharpGirlsInfo.Type.SET_LEFT_BTN, data, callback);
                }
            });

            client.registerHandler(reshowBackButtonName, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    MLogger.verbose(this, "devuser, API_RESHOW_BACK_BUTTON data = " + data);
                    postSharpGirlsInfo(SharpGirlsInfo.Type.RESHOW_BACK_BUTTON, data, callback);
                }
            });
        } else {
            // Without a client no handlers exist and clientRef stays null.
            MLogger.error(this, "null bridge client.");
        }

    }

    /**
     * 打开 restapi uri
     */
    public void openUri(Activity activity, String uri) throws RestAPINotSupportException {
        // Delegates to RestRouter. An unsupported route surfaces as RestAPINotSupportException,
        // which the yyuigoto handler reports back to the page.
        RestRouter.getInstance().openPathWithData(activity, uri, Boolean.TRUE);
    }

    /**
     * Message handed to ISharpTabsClient.onSharpInfos. info is the raw JS payload, type says which
     * request it is, and callback is the page's reply channel, which is null for NAV_TITLE_INFO.
     */
    public static class SharpGirlsInfo {
        public enum Type {
            SET_RIGHT_BTN,
            SHARE,
            SET_TITLE,
            UPDATE_MSG_STATUS,
            /**
             * Produced only by onWebPageFinished, never by an inbound handler.
             */
            NAV_TITLE_INFO,
            FILE_SELECTOR,
            SET_LEFT_BTN,
            RESHOW_BACK_BUTTON,
            ;
        }
        public Object info;
        public Type type;
        public BridgeCallback callback;

        @Override
        public String toString() {
            return "[ info = " + String.valueOf(info) + ", type = " + String.valueOf(type.name()) +
                    ", callback = " + String.valueOf(callback) + "]";
        }
    }

    /**
     * Bundles the request and posts the notifyClients call to the main looper. Listeners therefore
     * run on the main thread, whichever thread the bridge handler ran on.
     */
    public void postSharpGirlsInfo(final SharpGirlsInfo.Type type, Object data, BridgeCallback callback) {
        final SharpGirlsInfo sharpGirlsInfo = new SharpGirlsInfo();
        sharpGirlsInfo.type = type;
        sharpGirlsInfo.info = data;
        sharpGirlsInfo.callback = callback;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MLogger.verbose(this, "devuser, postSharpGirlsInfo info = " + String.valueOf(sharpGirlsInfo));
                notifyClients(ISharpTabsClient.class, "onSharpInfos", sharpGirlsInfo);
            }
        });
    }

    /**
     * Sends {"type": "ApiUnSupportedEvent", "apiUri": uri} through dispatchEvent.
     */
    private void notifyUnsupportedApi(String apiUri) {
        try {
            JSONObject result = new JSONObject();
            result.put("type", apiUnSupportedEventName);
            result.put("apiUri", apiUri);
            this.dispatchEvent(result);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Handler for IAuthClient login success. It sends {"type": "LoginEvent", "isSuccess": true,
     * "uid": uid} to the page.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        try {
            MLogger.info(this, "devuser, client dispatch event onLoginSuccess");
            JSONObject result = new JSONObject();
            result.put("type", loginEventName);
            result.put("isSuccess", true);
            result.put("uid", uid);
            this.dispatchEvent(result);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Handler for IAuthClient logout. It sends {"type": "LogoutEvent"} with no other fields.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        try {
            MLogger.info(this, "devuser, client dispatch event onLogout");
            JSONObject result = new JSONObject();
            result.put("type", logoutEventName);
            this.dispatchEvent(result);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Sends {"identifier", "selected"} from the tapped right button to the page's button handler
     * and expects no reply. Does nothing once the client has been collected.
     */
    public void notifyRightBtnTapped(final RightBtnInfo info) {
        MLogger.verbose(this, "devuser, RightBtnInfo = " + info + ", this = " + this);
        try {
            JSBridgeClient webClient = clientRef.get();
            if (webClient != null) {
                JSONObject data = new JSONObject();
                data.put("identifier", info.identifier);
                data.put("selected", info.selected);
                webClient.callHandler(navBarItemTappedName, data, null);
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Tells the page the left button was clicked; the call carries neither data nor a callback.
     */
    public void notifyLeftBackClicked() {
        MLogger.verbose(this, "onLeftBackClicked, this = " + this);
        try {
            JSBridgeClient webClient = clientRef.get();
            if (webClient != null) {
                webClient.callHandler(leftButtonClickName);

            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Skips "about:blank". For real pages it asks the page for its navigation-bar information and
     * posts the reply to the main thread. A null reply or an empty JSONObject is dropped.
     * Non-empty objects such as {"title": "x"}, or non-object values such as "abc", are forwarded
     * as NAV_TITLE_INFO. Pages without that handler hit the empty onJsHandlerNotFound, so nothing
     * is forwarded.
     */
    public void onWebPageFinished(String url) {
        try {
            if (!"about:blank".equals(url)) {
                MLogger.verbose(this, "devuser, SHARP_GIRLS_REQ_ON_PAGE_FINISHED onPageFinished url = " + url);
                JSBridgeClient webClient = clientRef.get();
                if (webClient != null) {
                    webClient.callHandler("get1931NavigationBarInformation", null, new BridgeCallback() {
                        @Override
                        public void callback(final Object data) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MLogger.verbose(this, "devuser, SHARP_GIRLS_REQ_ON_PAGE_FINISHED data = " + String.valueOf(data));
                                    if (data != null && ((data instanceof JSONObject && ((JSONObject)data).length() != 0)
                                            || !(data instanceof JSONObject))) {
                                        SharpGirlsInfo sharpGirlsInfo = new SharpGirlsInfo();
                                        sharpGirlsInfo.type = SharpGirlsInfo.Type.NAV_TITLE_INFO;
                                        sharpGirlsInfo.info = data;
                                        notifyClients(ISharpTabsClient.class, "onSharpInfos", sharpGirlsInfo);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onJsHandlerNotFound(String s, String s1) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Every native event goes through this one page handler, and the caller distinguishes events
     * only by the payload's "type". The call passes no callback. When the client is gone the event
     * is logged as failed and dropped.
     */
    private void dispatchEvent(final JSONObject data) {
        JSBridgeClient bridgeClient = clientRef.get();
        if (bridgeClient != null) {
            MLogger.info(this, "client dispatch event:" + data.toString());
            bridgeClient.callHandler(bridgeEventHandlerName, data);
        } else {
            MLogger.error(this, "fail dispatch bridge event, client is null.");
        }
    }

    /**
     * web页面是否处理返回
     */
    public void handlePopAction(JSONObject data, BridgeCallback callback) {
        JSBridgeClient webClient = clientRef.get();
        if (webClient != null) {
            webClient.callHandler(askForHandlePopActionName, data, callback);
        }
    }


    public void registerCoreEvents() {
        CoreManager.addClient(this);
    }

    public void unregisterCoreEvents() {
        CoreManager.removeClient(this);
    }


    /**
     * Unregisters from core events first, so later login or follow results do not try to reach a
     * destroyed client. It then drops the delegate, destroys the client, and nulls clientRef. A
     * second call finds clientRef null and only repeats the unregister.
     */
    public void release() {
        try {
            unregisterCoreEvents();
            progressDelegate = null;
            if (clientRef != null) {
                JSBridgeClient client = clientRef.get();
                if (client != null) {
                    client.destory();
                }
                clientRef.clear();
                clientRef = null;
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    private String[] toStringArray(JSONArray array) {
        String[] buttons = new String[0];
        if (array != null) {
            try {
                int length = array.length();
                if (length > 0) {
                    buttons = new String[length];
                    for (int i = 0; i < length; ++i) {
                        buttons[i] = array.getString(i);
                    }
                }
            } catch (Exception e) {
                MLogger.error(this, e);
                buttons = new String[0];
            }
        }
        return buttons;
    }

    /**
     * Wraps the string as {"data": ...} and calls the page's "fileResult" handler without a
     * callback.
     */
    public void sendSubmitFormData(String data) {
        MLogger.verbose(this, "devuser, sendSubmitFormData data = " + data + ", this = " + this);
        try {
            JSBridgeClient webClient = clientRef.get();
            if (webClient != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", data);
                webClient.callHandler("fileResult", jsonObject, null);
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * client关注
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long uid, boolean ret, String reason) {
        try {
            JSONObject result = new JSONObject();
            result.put("type", followEventName);
            result.put("isSuccess", ret);
            result.put("uid", uid);
            this.dispatchEvent(result);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * client取消关注
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long uid, boolean ret) {
        try {
            JSONObject result = new JSONObject();
            result.put("type", unFollowEventName);
            result.put("isSuccess", ret);
            result.put("uid", uid);
            this.dispatchEvent(result);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

}
