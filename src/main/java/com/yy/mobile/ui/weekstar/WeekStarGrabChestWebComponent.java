/*
 * Shows a web page inside a child web-view fragment and takes over the back key while the page is
 * visible. onCreate sets the page address. onCreateView inflates the layout and adds the web
 * fragment into webview_layout. onActivityCreated binds the channel template for the current live
 * id, then registers for back presses. Showing the component again reloads the page and registers
 * again; hiding it, by back press or by a "weekstarclose" web event, cancels the registration
 * through the stored token. The page can resize its container through changeHeight.
 */
package com.yy.mobile.ui.weekstar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.help.WebViewEventAdapter;
import com.yy.mobile.liveapi.common.LiveCommonApi;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSessionManager;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.StringUtils;
import com.garvato.core.webview.IWebViewClient;

public class WeekStarGrabChestWebComponent extends Component implements BackPressedListener {
    public static final String TAG = "WeekStarGrabChestWebComponent";
    private String uri = "";
    private IWebViewFragmentInterface webFragment;
    private View rootView;
    private RelativeLayout webviewLayout;

    /**
     * Token from the template's back-press manager; 0 means not registered, so registration is not
     * made twice and a cancel without a registration does nothing.
     */
    private int backPressToken;

    public WeekStarGrabChestWebComponent(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView runs, because initView reads uri when it creates the web
        // fragment.
        uri = "https://web.example/weekStar/box2.html";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.weekstar_grab_result,
                container, false);
        initView();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long liveId = CoreManager.getCore(LiveCommonApi.class).getLiveId();
        // Must come before careBackPress, which skips registration while getTemplate() returns
        // null.
        setTemplate(ChannelTemplateSessionManager.getInstance().getSession(liveId));
        careBackPress();
    }

    @Override
    public boolean persist() {
        return true;
    }
    private void initView() {
        webviewLayout = (RelativeLayout)rootView.findViewById(R.id.webview_layout);
        MLogger.debug("devtag002","[initView]::"+uri);
        // Null when the web-view API is not registered with CoreApiManager; then nothing is shown
        // and webFragment stays null, so onHiddenChanged skips the reload.
        BaseLinkFragment mWVFragment = createWebFragment(uri);
        if (mWVFragment != null) {
            webFragment = (IWebViewFragmentInterface) mWVFragment;
            if (!isDetached() && webviewLayout != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                // A detached fragment is reattached, a new one is added into webview_layout under
                // TAG, and an already added one is left alone; commitAllowingStateLoss lets the
                // commit go through even after state was saved.
                if (mWVFragment.isDetached()) {
                    fragmentTransaction.attach(mWVFragment);
                } else {
                    if (!mWVFragment.isAdded()) {
                        fragmentTransaction.add(R.id.webview_layout, mWVFragment, TAG);
                    }
                }
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                MLogger.warn(this, "Can't not show mWVFragment" );
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the component becomes visible, the page is reloaded and back-press
        // registration is restored, since hideSelf cancelled it.
        if(hidden == false){
            MLogger.debug("devtag002","refresh webview uri="+uri);
            if(!StringUtils.isEmpty(uri) && webFragment != null)
                webFragment.setUrl(uri,true);
            careBackPress();
        }
    }

    private BaseLinkFragment createWebFragment(String url) {
        WebViewEventAdapter listener = new WebViewEventAdapter() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void changeHeight(final int height) {
                MLogger.info(this,"weekstar grabchest changeHeight="+height);
                if(webviewLayout != null){
                    ViewGroup.LayoutParams lp = webviewLayout.getLayoutParams();
                    lp.height = height;
                    webviewLayout.requestLayout();
                }
            }
        };
        return CoreApiManager.getInstance().getApi(WebViewFragmentApi.class)!=null?CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).createWebViewFragment(url, true, listener ,false):null;
    }

    @Override
    public void hideSelf() {
        super.hideSelf();
        // Cancels the registration so the back key no longer reaches this hidden component.
        cancleCareBackPress();
    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void WeekStarWebClose(String type) {
        MLogger.debug("devtag002","[WeekStarWebClose],come on@@");
        // Only the type "weekstarclose" closes the component; other close events from the web-view
        // client are ignored.
        if (type.equals("weekstarclose")){
            hideSelf();
        }
    }

    public void careBackPress() {
        if (getTemplate()!=null && getTemplate().getBackPressedManager()!=null) {
            if (backPressToken == 0) {
                backPressToken = getTemplate().getBackPressedManager().careBackPressed(this);
            }
        }
    }

    public void cancleCareBackPress() {
        if (getTemplate()!=null && getTemplate().getBackPressedManager()!=null) {
            if (backPressToken != 0) {
                getTemplate().getBackPressedManager().cancel(backPressToken);
                backPressToken = 0;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        hideSelf();
        // Reports the press as handled after hiding.
        return true;
    }

}
