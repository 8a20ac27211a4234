/*
 * Shows a loading screen. When the view is created it sets a background, shows the logo with an
 * animated progress drawable and the text, and posts a runnable that hides the logo and text after
 * 5000 ms. The same runnable object is posted and removed, so hideLoading and onDestroyView cancel
 * the pending hide by identity.
 */
package com.yy.social.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;

/**
 * Loading组件
 */
public class LoadingComponent extends Component {

    private View rootView;

    public final static String TAG = "LoadingComponent_FRIEND";
    private ImageView logoView;
    private View loadingBgView;
    private TextView loadingText;

    public LoadingComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static LoadingComponent newInstance() {
        return new LoadingComponent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_yy_loading, container, false);
        logoView = (ImageView) rootView.findViewById(R.id.yylogo_loading);
        loadingBgView = rootView.findViewById(R.id.linearlayout_loadingbg);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);
        // This does nothing if checkActivityValid fails, yet the timed hide below is still posted.
        showLinearlayout_videobg();
        // After 5000 ms the runnable calls hideLoading, which stops the animation and hides the
        // logo and text but leaves the background view visible.
        getHandler().postDelayed(hideLoadingRunnable, 5000);
        return rootView;
    }

    /**
     * 展示loading背景
     */
    private void showLinearlayout_videobg() {
        if(checkActivityValid()) {
            loadingBgView.setBackgroundResource(R.drawable.live_room_loading_bg);
            loadingBgView.setVisibility(View.VISIBLE);
            // The drawable set here must be an AnimationDrawable, because the next line casts the
            // logo's drawable to one in order to start it.
            setYYLoading(getResources().getDrawable(R.drawable.mediavideobase_progress_drawable_new));
            ((AnimationDrawable) logoView.getDrawable()).start();
        }
    }

    /**
     * Clears any view animation on the logo before swapping the drawable. Before a view exists,
     * logoView is null and nothing happens.
     */
    public final void setYYLoading(Drawable d) {
        if (logoView != null) {
            logoView.clearAnimation();
            logoView.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            logoView.setImageDrawable(d);
        }
    }

    private void hideLoading() {
        if(getHandler() != null) {
            // Removing its own callback means that if hideLoading is called directly, the timed
            // hide will not fire again later.
            getHandler().removeCallbacks(hideLoadingRunnable);
        }
        ((AnimationDrawable) logoView.getDrawable()).stop();
        logoView.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * 5秒后强制隐藏loading
     */
    private Runnable hideLoadingRunnable =new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            hideLoading();
        }
    };

    @Override
    public void onDestroyView() {
        // Cancels the pending hide before the view goes away, so the runnable does not run against
        // the old views.
        if(getHandler() != null) {
            getHandler().removeCallbacks(hideLoadingRunnable);
        }
        super.onDestroyView();
    }
}
