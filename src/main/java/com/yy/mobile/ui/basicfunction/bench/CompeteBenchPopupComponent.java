/*
 * A fixed-size, centered dialog fragment that hosts a web view fragment loading
 * UriConfig.BENCH_GAME_URL inside rl_webview_layout, and swaps in a reload panel when loading
 * fails. onCreateView gets the web fragment and its method interface from CoreApiManager. It wires
 * page-finished and error callbacks that toggle between the web layout and the reload layout, then
 * attaches or adds the child fragment. The pageLoaded flag is shared by those callbacks and the
 * reload click handler. Separately, show and onDismiss share the canShow flag, so the popup is
 * added once per dismissal and the BenchPopupListener hears of each dismissal.
 */
package com.yy.mobile.ui.basicfunction.bench;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.help.WebViewEventAdapter;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;
import com.garvato.core.UriConfig;

/**
 * 板凳首页
 *
 */
public class CompeteBenchPopupComponent extends DialogFragment implements ICompeteBenchBehavior {

    public static final String TAG = "Compete_Bench_Popup_Component";

    /**
     * Notified from onDismiss; when null, dismissal raises no callback.
     */
    private BenchPopupListener benchListener;

    /**
     * Guard for show: cleared after a committed add and set back in onDismiss, so show calls
     * between those two points do nothing.
     */
    private boolean canShow = true;

    private View webViewLayout;

    private BaseLinkFragment webViewFragment;

    private IWebViewFragmentInterface webViewApi;

    /**
     * Set true by onPageFinished and false on view creation and on onReceivedError; while it is
     * false, a tap on the reload layout requests the URL again.
     */
    private boolean pageLoaded = false;

    private View reloadLayout;


    public static CompeteBenchPopupComponent newInstance() {
        return new CompeteBenchPopupComponent();
    }

    @Override
    public void showBenchPopupComponent(FragmentManager fm, String tag) {
        // Goes through the overridden show below, so the canShow guard applies here too.
        this.show(fm, tag);
    }

    @Override
    public void hideBenchPopupComponent() {
        // Unlike a plain dismiss, this does not throw after the host's state has been saved;
        // onDismiss still runs and re-arms canShow.
        dismissAllowingStateLoss();
    }

    @Override
    public void setListener(BenchPopupListener benchListener) {
        this.benchListener = benchListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen, no-title theme is the base; onCreateDialog then makes the window
        // transparent and shrinks it to a fixed size.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside the small window cancels the dialog, which ends in onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setWindowAnimations(R.style.slide_shake_animation);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window size is given in dp (324 by 321) and converted to pixels for the current
        // activity, so it keeps the same physical size across screen densities.
        dialog.getWindow().setLayout((int) ScreenUtils.dpToPx(324f, getActivity()), (int) ScreenUtils.dpToPx(321f, getActivity()));
        // Removes the dimming so the screen behind the popup stays at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Inflation errors and out-of-memory are logged and a null view is returned, so no web
        // fragment is created for this dialog.
        try {
            view = inflater.inflate(R.layout.fragment_bench_popup_component, null);
        } catch (InflateException e) {
            MLogger.errorWithStack(this, "onCreateView ", e);
            return view;
        } catch (OutOfMemoryError error) {
            MLogger.errorWithStack(this, "onCreateView ", error);
            return view;
        }

        if (view != null) {

            webViewLayout = view.findViewById(R.id.rl_webview_layout);
            reloadLayout = view.findViewById(R.id.ll_bench_reload_layout);
            // A tap retries only while the last load has not finished and the web API exists;
            // after a successful load it does nothing.
            reloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!pageLoaded && webViewApi != null) {
                        webViewApi.setUrl(UriConfig.BENCH_GAME_URL);
                    }
                }
            });

            view.findViewById(R.id.tv_bench_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompeteBenchPopupComponent.this.dismissAllowingStateLoss();
                }
            });

            // Reset for every new view, so the reload tap stays active until this view's load
            // finishes.
            pageLoaded = false;
            // If the factory returns null, no callbacks are set and the web container stays empty.
            webViewFragment = CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).createWebViewFragment(UriConfig.BENCH_GAME_URL, true);
            if(webViewFragment != null) {
                webViewApi = CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).getWebViewFragmentMethod(webViewFragment);
                if (webViewApi != null) {
                    webViewApi.setEnablePullRefresh(false);

                    webViewApi.setWebViewEventLister(new WebViewEventAdapter() {
                        @Override
                        public void onViewCreated(View view) {
                            // The scrollbars can only be turned off once the fragment's own view,
                            // and so its WebView, exists.
                            if (webViewApi != null) {
                                WebView webView = webViewApi.getWebView();
                                if (webView != null) {
                                    webView.setHorizontalScrollBarEnabled(false);
                                    webView.setVerticalScrollBarEnabled(false);
                                }
                            }
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Success shows the web layout and hides the reload panel; the null
                            // check covers callbacks that arrive without the views in place.
                            pageLoaded = true;
                            if (reloadLayout != null && webViewLayout != null) {
                                webViewLayout.setVisibility(View.VISIBLE);
                                reloadLayout.setVisibility(View.GONE);
                            }
                        }


                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            // Any load error switches to the reload panel, and pageLoaded false
                            // lets the next reload tap retry.
                            pageLoaded = false;
                            if (reloadLayout != null && webViewLayout != null) {
                                webViewLayout.setVisibility(View.GONE);
                                reloadLayout.setVisibility(View.VISIBLE);
                            }
                            MLogger.error(this, "onReceivedError errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
                        }
                    });
                }
            }
            // A detached fragment is re-attached, and one never added is added into
            // rl_webview_layout; one that is already added and attached is left alone. Committing
            // with state loss avoids a throw after the state has been saved.
            if (webViewFragment != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                if (webViewFragment.isDetached()) {
                    transaction.attach(webViewFragment);
                    transaction.commitAllowingStateLoss();
                } else if (!webViewFragment.isAdded()) {
                    transaction.add(R.id.rl_webview_layout, webViewFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Re-arms show before telling the listener, so the listener may show the popup again right
        // away.
        canShow = true;
        if(benchListener!=null)
            benchListener.onDismissed();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment by its own transaction instead of the base show, so a show after state
        // save does not throw. canShow is cleared only after the commit is reached; an exception
        // is logged and swallowed, leaving canShow true so a later call can retry.
        if(canShow){
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this,tag);
                ft.commitAllowingStateLoss();
                canShow =false;
            } catch (IllegalStateException e) {
                MLogger.error(CompeteBenchPopupComponent.this,"checkFragmentManager IllegalStateException "+e);
            }catch (Exception e) {
                MLogger.error(CompeteBenchPopupComponent.this,"checkFragmentManager Exception "+e);
            }
        }
    }
}
