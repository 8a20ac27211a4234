/*
 * Shows a web page inside a popup dialog anchored to the bottom of the screen. onCreate reads the
 * "url" and "from" arguments and converts the url to https. onCreateDialog shapes the window by
 * orientation and by where the popup was opened from. onCreateView inflates a container, and
 * initView sizes it and adds or attaches a web fragment from WebViewFragmentApi into it. The page
 * can later set the container's height through the changeHeight callback.
 */
package com.yy.mobile.ui.truelove;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.livecore.R;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.help.WebViewEventAdapter;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;

/**
 * com for 宝物主页入口
 */
public class TreasureNewMainEntrance extends BasePopupComponent implements ITrueloveEntrance {

    public static final String TAG = "TreasureNewMainEntrance";

    private IWebViewFragmentInterface webFragment;
    private View webContainer;
    private View rootView;

    private String uri = "";
    private String from = "";

    public TreasureNewMainEntrance() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set by the caller, because they are read here without a null
        // check.
        uri = getArguments().getString("url");
        uri = HttpsParser.toHttpsUrl(uri);
        from = getArguments().getString("from");
        // The full-screen, no-title theme is applied first; onCreateDialog then reshapes the
        // window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Dimming is cleared for every case, so only the personpage branch below turns it back on.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        if(getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
            // In landscape the window wraps its content in both directions; the web container's
            // fixed width then decides the popup's size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            // When opened from the person page, the screen behind is dimmed to 0.6.
            if(StringUtils.equal(from, PERSON_PAGE_FROM)){
                WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
                params.dimAmount = 0.6f;
                dialog.getWindow().setAttributes(params);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        return dialog;
    }
    /**
     * The "from" value that turns on dimming in portrait.
     */
    public static final String PERSON_PAGE_FROM = "personpage";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false; the fragment framework adds the returned view itself.
        rootView = inflater.inflate(R.layout.webview_container, container, false);
        initView(); // 初始化view
        return rootView;
    }

    private void initView() {
        webContainer = rootView.findViewById(R.id.web);
        // In landscape the container is 375 dp wide, which is 750 px at density 2.
        if(getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
            ViewGroup.LayoutParams webparames = webContainer.getLayoutParams();
            webparames.width= (int) ScreenUtils.dip2px(375,getContext());
            webContainer.setLayoutParams(webparames);
        }

        // Null when WebViewFragmentApi is not registered; then nothing is shown and webFragment
        // keeps its earlier value.
        BaseLinkFragment fragment = createWebViewFragment(uri);

        if (fragment != null) {
            webFragment = (IWebViewFragmentInterface) fragment;
            // The transaction is skipped if this popup is detached or the container was not found.
            if (!isDetached() && webContainer != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                // A detached fragment is re-attached, and a fresh one is added under TAG. One
                // already added and attached leaves the transaction empty.
                if (fragment.isDetached()) {
                    fragmentTransaction.attach(fragment);
                } else if (!fragment.isAdded()) {
                    fragmentTransaction.add(R.id.web, fragment, TreasureNewMainEntrance.TAG);
                }

                // commitAllowingStateLoss commits even after state has been saved, at the cost of
                // losing this change if state is restored.
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                MLogger.warn(this, "[initView],Can't not show mWVFragment");
            }
        }
    }

    /**
     * 创建WebFragment
     *
     * @return
     */
    private BaseLinkFragment createWebViewFragment(String uri) {
        // changeHeight sets the container height to the given value, in pixels.
        WebViewEventAdapter eventListener = new WebViewEventAdapter() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void changeHeight(int height) {

                if (webContainer != null) {
                    ViewGroup.LayoutParams layoutParams = webContainer.getLayoutParams();
                    layoutParams.height = height;
                    webContainer.setLayoutParams(layoutParams);
                }
            }
        };
        // The API is looked up again on the next line to create the fragment, and the same
        // listener is passed in.
        if (CoreApiManager.getInstance().getApi(WebViewFragmentApi.class) != null) {
            return CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).createWebViewFragment(uri, true, eventListener, false);
        } else {
            return null;
        }
    }

}
