/*
 * Shows a task web page inside a popup dialog. A static popDialogFragment packs the URL and
 * display flags into the arguments, and onCreate reads them back. onCreateDialog sizes and
 * positions the window, and onCreateView inflates the layout and adds a child web fragment into
 * R.id.web. Callbacks from that web fragment track when the page has loaded, let the page resize
 * the dialog, and push finish data into the page for combo achievements. The fragment registers
 * with CoreManager in onCreate and unregisters in onDestroyView, notifying ICavalierClient
 * listeners on open and close.
 */
package com.yy.mobile.ui.startask;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.help.WebViewEventAdapter;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.cavalier.CavalierTaskManager;
import com.garvato.core.cavalier.ComboTaskFinishInfo;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.webview.IWebViewClient;

public class WeekTaskDialogFragment extends BasePopupComponent {
    /**
     * When true, the window dims the content behind it at 0.55; otherwise dimming is cleared.
     */
    private boolean hasDimBehind = false;
    /**
     * Selects the centred fixed-size achievement layout instead of the bottom-sheet layout, and
     * changes which events are sent on open and close.
     */
    private boolean isAchieveTask = false;
    private String url;
    /**
     * Set once the requested URL finishes loading; onStart refreshes the page only after this.
     */
    private boolean pageLoaded = false;
    private IWebViewFragmentInterface webViewFragment;
    public static final String TAG = "WeekTask_WebDialogFragment";
    /**
     * Read from the showDialogType argument with default 0; value 1 triggers the combo finish data
     * push, and the value is sent with onRewardWebViewIsClose.
     */
    private int dialogType;//不同弹窗

    public WeekTaskDialogFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Passes the URL through unparsed, but onCreate runs HttpsParser.parse on it, so this entry
     * point also ends with a parsed URL; a null activity or URL shows nothing.
     */
    public static void popDialogFragment(FragmentActivity fragmentActivity, String url) {
        if (fragmentActivity == null || url == null) {
            return;
        }

        Bundle arg = new Bundle();
        arg.putString("url", url);
        ViewUtils.showPopupWithArgs(fragmentActivity, fragmentActivity.getSupportFragmentManager(), arg,
                WeekTaskDialogFragment.class, TAG);
    }

    public static void popDialogFragment(FragmentActivity fragmentActivity, String url, boolean hasDimBehind) {
        if (fragmentActivity == null || url == null) {
            return;
        }

        Bundle arg = new Bundle();
        arg.putString("url", HttpsParser.parse(url));
        arg.putBoolean("hasDimBehind", hasDimBehind);

        ViewUtils.showPopupWithArgs(fragmentActivity, fragmentActivity.getSupportFragmentManager(), arg,
                WeekTaskDialogFragment.class, TAG);
    }

    public static void popDialogFragment(FragmentActivity fragmentActivity, String url, boolean hasDimBehind, boolean isAchieveTask, int dialogType) {
        if (fragmentActivity == null || url == null) {
            return;
        }

        Bundle arg = new Bundle();
        arg.putString("url", HttpsParser.parse(url));
        arg.putBoolean("hasDimBehind", hasDimBehind);
        arg.putBoolean("isAchieveTask", isAchieveTask);
        arg.putInt("showDialogType", dialogType);

        ViewUtils.showPopupWithArgs(fragmentActivity, fragmentActivity.getSupportFragmentManager(), arg,
                WeekTaskDialogFragment.class, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager.addClient(this);
        // getArguments() must be non-null here, so the fragment has to be created through
        // popDialogFragment or with the same Bundle keys.
        this.url = getArguments().getString("url");
        this.url = HttpsParser.parse(url);
        this.hasDimBehind = getArguments().getBoolean("hasDimBehind");
        this.isAchieveTask = getArguments().getBoolean("isAchieveTask");
        this.dialogType = getArguments().getInt("showDialogType", 0);
        // A full-screen no-title theme is set here, and onCreateDialog then shrinks and positions
        // the window.
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (!isAchieveTask) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Dimming is cleared up front and added back below only when hasDimBehind is true, so the
        // theme's default dim never applies.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Kept in a field because onCreateView reads it; this relies on the dialog being created
        // before the view.
        configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        if (isAchieveTask) {
            dialog.getWindow().setGravity(Gravity.CENTER);
            // The achievement dialog is a fixed 280 by 285 dp and centred; onCreateView uses the
            // same 285 dp height for the root and web views.
            int width = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 280.0F);
            int height = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 285.0F);
            dialog.getWindow().setLayout(width, height);
        } else {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
            // The landscape bottom sheet is 360 dp wide and the portrait one spans the full width,
            // both with wrap-content height.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int width = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(),
                        360.0F);
                dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        MLogger.debug(this, "wwd hasDimeBehind = " + hasDimBehind);
        if (hasDimBehind) {
            WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
            attr.dimAmount = 0.55f; //设置对话框背景变暗
            dialog.getWindow().setAttributes(attr);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    private Configuration configuration;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.week_reward_webview, container, false);
        ViewGroup.LayoutParams params;
        LinearLayout.LayoutParams webParams;
        if (isAchieveTask) {
            int height = DensityUtils.dip2px(this.getContext(), 285.0F);
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            rootView.setLayoutParams(params);
            webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            rootView.findViewById(R.id.web).setLayoutParams(webParams);
        } else {
            // The portrait bottom sheet gets a fixed 343 dp height; in landscape the inflated
            // layout's own height is kept.
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                int height = DensityUtils.dip2px(this.getContext(), 343.0F);
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                rootView.setLayoutParams(params);
                webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                rootView.findViewById(R.id.web).setLayoutParams(webParams);
            }
        }
        // rootView must be assigned before initView, since initView skips the transaction when
        // rootView is null.
        initView();
        if (!isAchieveTask) {
            // Only the week task variant announces opening; achievement dialogs announce nothing
            // here and report onRewardWebViewIsClose on teardown.
            CoreManager.notifyClients(ICavalierClient.class, "onWeekTaskDialogOpen");
        }
        return rootView;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Every teardown path clears the shared static isShowing flag, so whichever one runs first
        // resets it.
        isShowing = false;
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing = false;
    }

    @Override
    public void onDestroyView() {
        isShowing = false;
        // Unregisters from CoreManager before notifying, so this fragment no longer receives core
        // events such as onCloseTaskWebDialog.
        CoreManager.removeClient(this);
        if (!isAchieveTask) {
            CoreManager.notifyClients(ICavalierClient.class, "onWeekTaskDialogClose");
        } else {
            CoreManager.notifyClients(ICavalierClient.class, "onRewardWebViewIsClose", dialogType);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }

    private void initView() {
        MLogger.debug(this, "wwd check TaskDialogFragment url=" + url);
        BaseLinkFragment mWVFragment = createWebViewFragment(url);
        if (mWVFragment != null) {
            webViewFragment = (IWebViewFragmentInterface) mWVFragment;
            if (!isDetached() && rootView != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                // Reattaches a detached fragment, adds a new one into R.id.web, or does neither if
                // it is already added; commitAllowingStateLoss keeps the commit from throwing
                // after state has been saved.
                if (mWVFragment.isDetached()) {
                    fragmentTransaction.attach(mWVFragment);
                } else if (!mWVFragment.isAdded()) {
                    fragmentTransaction.add(R.id.web, mWVFragment, TAG);
                }
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                MLogger.warn(this, "[initView],Can't not show mWVFragment");
            }
        }
    }

    private BaseLinkFragment createWebViewFragment(String url) {
        WebViewEventAdapter webViewClient = new WebViewEventAdapter() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void changeHeight(int height) {
                // The page reports a new height, which is applied directly as the root view's
                // layout height in pixels.
                if (rootView != null) {
                    ViewGroup.LayoutParams params = rootView.getLayoutParams();
                    params.height = height;
                    rootView.setLayoutParams(params);
                }
            }

            @Override
            public void onReceivedError(WebView view, final int errorCode, final String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                MLogger.info(this, "wwd TaskSystem rewardDialogFragment erroCode=" + errorCode +
                        " description=" + description);
            }

            @Override
            public void onPageFinished(WebView view, String url1) {
                super.onPageFinished(view, url1);
                if (!isAchieveTask) {
                    // Only the exact requested URL, compared ignoring case, marks the page as
                    // loaded, so finished loads of any other URL do not.
                    if (url != null && url1 != null && url.equalsIgnoreCase(url1)) {
                        pageLoaded = true;
                    }
                } else {
                    // Achievement dialogs act only for dialogType 1; for any other type nothing
                    // happens when the page finishes.
                    long uid = CoreManager.getAuthCore().getUserId();
                    // 连击任务完成弹窗：把完成数据传给网页，没有数据则关闭
                    if (dialogType == 1) {
                        // webData is spliced unquoted into the setComboArch call, so it has to be
                        // a valid JavaScript expression such as a JSON object.
                        ComboTaskFinishInfo comboTaskFinishInfo = CavalierTaskManager.getComboTaskFinishInfo(uid);
                        if (comboTaskFinishInfo != null) {
                            MLogger.info(this, "wwd comboTaskFinish webData=" + comboTaskFinishInfo.webData);
                            webViewFragment.loadJavaScript("javascript:setComboArch(" + comboTaskFinishInfo.webData + ")");
                        } else {
                            MLogger.info(this, "wwd ComboTaskFinishInfo is null in WebDialogFragment LoadFinish!");
                            dismissAllowingStateLoss();
                        }
                    }
                }
            }
        };
        // Returns null when no WebViewFragmentApi is registered; initView then adds nothing and
        // webViewFragment stays null.
        return CoreApiManager.getInstance().getApi(WebViewFragmentApi.class) != null ?
                CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).
                        createWebViewFragment(url, true, webViewClient, false) : null;
    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void onCloseTaskWebDialog() {
        isShowing = false;
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the week task page via reshPart() on a later start; pageLoaded is still false
        // on the first start, so nothing happens then.
        if (!isAchieveTask && webViewFragment != null && pageLoaded) {
            webViewFragment.loadJavaScript("javascript:reshPart()");
        }
    }

    /**
     * Static, so every instance shares it; this class only ever sets it to false.
     */
    public static boolean isShowing = false;
}
