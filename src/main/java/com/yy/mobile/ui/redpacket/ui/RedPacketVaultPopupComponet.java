/*
 * Shows a frameless, full-window popup whose rounded container hosts a web view fragment obtained
 * from WebViewFragmentApi through CoreApiManager. onCreateView builds the fragment, adds it to the
 * content's child fragment manager and wires the close and back buttons. The back button walks the
 * web view's history and dismisses the popup once no page is left. onCreateDialog sets up the
 * transparent, undimmed window, and onOrientationChanged resizes the web container to match the
 * screen.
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
import android.support.v4.app.FragmentTransaction;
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

public class RedPacketVaultPopupComponet extends BasePopupComponent {
    private static final String TAG = "RedPacketVaultPopupComponet";

    private RecycleImageView closeButton;
    private Button backButton;
    private RoundedRelativeLayout webContainer;

    private Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built in onCreateDialog, so it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Light_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root;
        try {
            root = inflater.inflate(R.layout.redpacket_vault_layout, container, false);

        } catch (Throwable e) {
            MLogger.error(this, e.getMessage());
            return null;
        }

        // Kept as a field because onOrientationChanged later resizes it.
        webContainer = (RoundedRelativeLayout) root.findViewById(R.id.vault_web);

        closeButton = (RecycleImageView) root.findViewById(R.id.redpacket_vault_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Null when WebViewFragmentApi is unavailable; the popup still opens, only without web
        // content.
        final BaseLinkFragment fragment = createWebFragment("https://web.example/group_act/redPacket/ku_mobile.html");

        // The transaction uses the child fragment manager of getContent(), not this popup's own,
        // with the web content view as its target.
        FragmentTransaction transaction = getContent().getChildFragmentManager().beginTransaction();
        if (fragment != null) {
            // A detached fragment is reattached and one not yet added is added; an already
            // attached fragment is left alone, and a null one leaves the transaction empty.
            if (fragment.isDetached()) {
                transaction.attach(fragment);
            } else if (!fragment.isAdded()) {
                transaction.add(R.id.redpacket_vault_web_content, fragment);
            }
        }
        // commitAllowingStateLoss lets this commit after the state is saved, at the cost that the
        // change may not be restored.
        transaction.commitAllowingStateLoss();

        backButton = (Button) root.findViewById(R.id.redpacket_vault_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The API is looked up again on every tap; when it or the web view is missing the
                // tap does nothing.
                if (CoreApiManager.getInstance().getApi(WebViewFragmentApi.class) != null) {
                    WebView webView = CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).getWebView(fragment);
                    if (webView != null) {
                        // Steps back through the web history first; the popup closes only when
                        // there is no earlier page.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            dismissAllowingStateLoss();
                        }
                    }
                }
            }
        });

        return root;
    }

    /**
     * Hands the API an EmptyWebViewListener so no callbacks reach this popup; returns null when
     * the API is not registered.
     */
    private BaseLinkFragment createWebFragment(String url) {
        IWebViewEventListener listener = new EmptyWebViewListener();

        final WebViewFragmentApi webViewFragmentApi = CoreApiManager.getInstance().getApi(WebViewFragmentApi.class);
        BaseLinkFragment fragment = null;
        if (webViewFragmentApi != null) {
            fragment = webViewFragmentApi.createWebViewFragment(url, true, listener, false, false);
        }
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the window cancels the popup.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // Dimming is removed and the background is made transparent, so only the rounded
            // container shows over the content behind.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setWindowAnimations(R.style.right_popup_menu_animation);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

            // Fullscreen is added only in landscape; portrait keeps the status bar.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            dialog.getWindow().setGravity(Gravity.CENTER);

            // The soft keyboard starts hidden and the window resizes when it opens, so web inputs
            // stay visible.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Override
    public void onOrientationChanged(boolean landscape) {
        super.onOrientationChanged(landscape);

        // Relies on webContainer set in onCreateView, so it needs the view to exist.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();

        // In landscape the height is the larger of the display height and 368dp. At density 2,
        // 368dp is 736 px: a 720 px display gives 736, a 1080 px display gives 1080.
        if (landscape) {//横屏
            int defaultHeight = (int) ScreenUtils.convertDpToPixel(368, getActivity());
            if (height > defaultHeight) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
                params.height = height;
                webContainer.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
                params.height = defaultHeight;
                webContainer.setLayoutParams(params);
            }
        } else {//竖屏
            // Portrait always uses the fixed 368dp height.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            params.height = (int) ScreenUtils.convertDpToPixel(368, getActivity());
            webContainer.setLayoutParams(params);
        }
        webContainer.requestLayout();
    }

    /**
     * Every callback is a no-op, and the two that return a value return null.
     */
    class EmptyWebViewListener implements IWebViewEventListener {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
            return null;
        }


        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

        }

        @Override
        public void onPageFinished(WebView webView, String s) {

        }

        @Override
        public void changeHeight(int i) {

        }

        @Override
        public Animation createAnim(int i, boolean b, int i1) {
            return null;
        }

        @Override
        public void onViewCreated(View view) {

        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {

        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {

        }

        @Override
        public void handleBackAction() {

        }

        @Override
        public void onActWebData(String s) {

        }

        @Override
        public void shouldOverrideUrlLoading(WebView webView, String url) {

        }
    }
}
