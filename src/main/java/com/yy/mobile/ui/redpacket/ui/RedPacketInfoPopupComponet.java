/*
 * Shows a full-window dialog that hosts a web page inside a rounded container, with a back button
 * and a close button that both just dismiss it. onCreateView inflates the layout and wires the
 * buttons. It then gets a web fragment from the WebViewFragmentApi registered with CoreApiManager
 * and commits that fragment into the layout's web content area through the child fragment manager
 * of getContent(). onCreateDialog styles the window before it appears, and show adds the dialog
 * only when its tag is free. onOrientationChanged resizes the web container to suit the new screen
 * height.
 */
package com.yy.mobile.ui.redpacket.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.widget.RoundedRelativeLayout;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;

public class RedPacketInfoPopupComponet extends BasePopupComponent {
    private static final String TAG = "RedPacketInfoPopupComponet";

    private RecycleImageView closeButton;
    private Button backButton;
    private RoundedRelativeLayout webContainer;

    private boolean dismissed = false;
    private Bundle pendingBundle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a black theme without a title bar; onCreateDialog then makes the window background
        // transparent, so only the layout's own views are visible.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = null;
        try {
            view = inflater.inflate(R.layout.redpacket_info_layout, null);
        } catch (Throwable e) {
            MLogger.error(this, e.getMessage());
            // When inflation throws, the error is logged and null is returned, so no button is
            // wired and no web fragment is added.
            return view;
        }

        webContainer = (RoundedRelativeLayout)view.findViewById(R.id.red_packet_info_web);
        backButton = (Button)view.findViewById(R.id.redpacket_vault_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton = (RecycleImageView)view.findViewById(R.id.redpacket_vault_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The listener handed to the web fragment has empty callbacks, so page titles, load errors
        // and back actions are not acted on by this dialog.
        BaseLinkFragment fragment = createWebFragment("https://web.example/group_act/redPacket/userFaq_mobile.html");

        FragmentManager fragmentManager = getContent().getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A detached fragment is reattached and one not yet added is placed into the web content
        // container; an already attached fragment is left alone, and the transaction commits with
        // nothing in it.
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(R.id.redpacket_vault_web_content, fragment);
        }
        // Allowing state loss lets the commit go through even after the host has saved its state,
        // at the cost of the change not being restored later.
        transaction.commitAllowingStateLoss();

        return view;
    }

    private BaseLinkFragment createWebFragment(String url) {
        WebViewEventAdapter adapter = new WebViewEventAdapter();
        WebViewFragmentApi api = CoreApiManager.getInstance().getApi(WebViewFragmentApi.class);
        return api.createWebViewFragment(url, true, adapter, false);
    }

    /**
     * Every callback here is empty, and the two that must return a value return null.
     */
    class WebViewEventAdapter implements IWebViewEventListener {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
            return null;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {

        }

        @Override
        public void handleBackAction() {

        }

        @Override
        public Animation createAnim(int enter, boolean transit, int duration) {
            return null;
        }

        @Override
        public void shouldOverrideUrlLoading(WebView webView, String url) {

        }

        @Override
        public void onActWebData(String s) {

        }

        @Override
        public void onViewCreated(View view) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void changeHeight(int height) {

        }

    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Touching outside cancels the dialog. The window is centred, stays transparent, resizes
        // for the keyboard with the keyboard hidden at first, and fills the screen. Full-screen
        // flags are added only if the device is in landscape when the dialog is built.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.right_popup_menu_animation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the dialog only when the manager holds no fragment under this tag, so repeated
        // calls while it is showing do nothing. A failed commit is logged and the dialog is simply
        // not shown.
        if (manager.findFragmentByTag(tag) == null) {
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                MLogger.error(this, "checkFragmentManager IllegalStateException " + e);
            } catch (Exception e) {
                MLogger.error(this, "checkFragmentManager Exception " + e);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onOrientationChanged(boolean newOrientationIsLandscape) {
        super.onOrientationChanged(newOrientationIsLandscape);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenHeight = display.getHeight();
        RelativeLayout.LayoutParams layoutParams = null;
        // In landscape the container takes the full display height but never less than 300dp; in
        // portrait it is always 300dp. For example, where 300dp is 900px, a 1080px-high landscape
        // display gives 1080 and a 720px one gives 900.
        if (newOrientationIsLandscape) {
            if (screenHeight > (int) ScreenUtils.dpToPx(300, getActivity())) {
                layoutParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
                layoutParams.height =  screenHeight;
                webContainer.setLayoutParams(layoutParams);
            }else {
                layoutParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
                layoutParams.height =  (int)ScreenUtils.dpToPx(300, getActivity());
                webContainer.setLayoutParams(layoutParams);
            }

        } else {
            layoutParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            layoutParams.height =  (int)ScreenUtils.dpToPx(300, getActivity());
            webContainer.setLayoutParams(layoutParams);
        }
        webContainer.requestLayout();
    }

}
