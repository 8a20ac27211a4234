/*
 * Hosts a web view panel as a channel-template component. It inflates a relative layout and hands
 * it to a WebViewControl, which does the page work. It then forwards resume, pause, orientation
 * and destroy callbacks to that control. Right after the control is set up, it notifies every
 * registered IWebViewClient through CoreManager that the component is ready.
 */
package com.yy.mobile.ui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.garvato.core.CoreManager;
import com.garvato.core.webview.IWebViewClient;

public class ActWebViewComponent extends Component {
    private RelativeLayout rootLayout;
    /**
     * Created in onCreateView, so the lifecycle forwards below are skipped while it is still null,
     * before the view exists.
     */
    private WebViewControl presenter;

    public static ActWebViewComponent newInstance() {
        return new ActWebViewComponent();
    }

    public ActWebViewComponent() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.layout_act_webiew_component, null);
        initPresenter();
        // Sent after initPresenter, so listeners are told only once the control has been
        // constructed. It is sent even when init was skipped.
        CoreManager.notifyClients(IWebViewClient.class, "hadActWebViewComponentReady", true);
        return rootLayout;
    }

    private void initPresenter() {
        presenter = new WebViewControl();
        // Without a context or a valid activity, init is skipped. The control still exists and
        // still receives the lifecycle calls below.
        if (getContext() != null && checkActivityValid()) {
            presenter.init(getContext(), rootLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onOrientationChanged(boolean landscape) {
        super.onOrientationChanged(landscape);
        if (presenter != null) {
            presenter.changeOrientation(landscape);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destory();
        }
    }
}
