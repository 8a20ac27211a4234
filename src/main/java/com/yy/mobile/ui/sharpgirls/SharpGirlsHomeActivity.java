/*
 * Shows one web page in a WebViewFragment and sends back navigation through that page. onCreate
 * takes the page URL from the launch intent, or from the saved state when the activity is
 * recreated. onResume then finds the fragment by its fixed tag and creates, reattaches, re-adds or
 * shows it as needed. The on-screen back view and the system back key both go to handleBack, which
 * either finishes at once, passes the press to the page's own left button, or asks the page
 * whether it used the back action. Core events of the SET_LEFT_BTN and RESHOW_BACK_BUTTON types
 * switch the customBackButton flag that handleBack reads.
 */
package com.yy.mobile.ui.sharpgirls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;

import com.duowan.mobile.R;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.sharpgirl.ISharpTabsClient;

public class SharpGirlsHomeActivity extends BaseActivity {

    /**
     * Key for the page URL, used both as the launch intent extra and in the saved-state bundle.
     */
    public static final String HOME_URL_KEY = "SHARP_HOME_URL";
    /**
     * onResume looks the fragment up by this tag, so a fragment restored by the framework is
     * reused instead of being added a second time.
     */
    public static final String HOME_WEB_TAG = "SHARP_HOME_WEB";

    private String mUrl;
    private WebViewFragment webFragment;

    private View backButton;
    /**
     * True while the page has taken over the left button; only handleInfoType sets it. While it is
     * true, back presses go to the page instead of closing the activity.
     */
    private boolean customBackButton;

    /**
     * Receives the page's answer to handleBackAction. A Boolean false means the page did not
     * handle back, so the activity closes; true leaves it open; any other type is only logged.
     */
    private WebViewFragment.AppearanceCallback backActionCallback = new WebViewFragment.AppearanceCallback(this) {
        @Override
        protected void handleBackResult(final Object data) {
            MLogger.verbose(this, "jdoe, handleBackAction data = " + data);
            if (data instanceof Boolean) {
                final Boolean handled = (Boolean) data;
                if (!handled) {
                    closeActivity();
                }
            } else {
                MLogger.warn(this, "jdoe, handleBackAction data is not boolean");
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void changeHeight(int height) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sharp_girls_home);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // The saved bundle wins over the intent: on recreation it replaces the extra that was read
        // just before.
        mUrl = getIntent().getStringExtra(HOME_URL_KEY);
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString(HOME_URL_KEY);
        }
    }

    /**
     * The checks run in this order. With no fragment the activity finishes. With a custom left
     * button the click goes to the page. After a page load error it finishes. If the script was
     * not injected it closes directly. Otherwise the page decides through backActionCallback,
     * which may close the activity later.
     */
    private void handleBack() {
        MLogger.debug(this, "mBack : onClick");
        if (webFragment == null) {
            finish();
        } else if (customBackButton) {
            webFragment.getApiChanel().notifyLeftBackClicked();
        } else if (webFragment.getRecvError()) {
            finish();
        } else if (!webFragment.getInserJs()) {
            closeActivity();
        } else {
            webFragment.handleBackAction(backActionCallback);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void closeActivity() {
        finish();
    }

    @CoreEvent(clientClass = ISharpTabsClient.class)
    public void onSharpInfos(final Object data) {
        // A payload is acted on only if it is a SharpGirlsInfo and the activity is resumed, so
        // events that arrive in the background leave the back-button mode unchanged.
        if (data instanceof ApiChannel.SharpGirlsInfo && isResumed()) {
            onSharpGirlsInfo((ApiChannel.SharpGirlsInfo) data);
        }
    }

    private void onSharpGirlsInfo(ApiChannel.SharpGirlsInfo data) {
        if (data == null) {
            MLogger.warn(this, "jdoe, data is NULL");
        } else {
            MLogger.verbose(this, "jdoe, info = " + data);
            handleInfoType(data);
        }
    }

    /**
     * Any other type leaves customBackButton as it was and is only logged.
     */
    private void handleInfoType(ApiChannel.SharpGirlsInfo info) {
        MLogger.verbose(this, "jdoe, info = " + info);
        final ApiChannel.SharpGirlsInfo.Type type = info.type;
        if (type == ApiChannel.SharpGirlsInfo.Type.SET_LEFT_BTN) {
            setCustomBackBtn(true);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.RESHOW_BACK_BUTTON) {
            setCustomBackBtn(false);
        } else {
            MLogger.warn(this, "jdoe, no type match, info = " + info);
        }
    }

    private void setCustomBackBtn(boolean customBackBtn) {
        MLogger.debug("ASMITH", "SharpGirlsActivity : setCustomBackBtn : customBackBtn = " + customBackBtn);
        customBackButton = customBackBtn;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FragmentManager fragmentManager;
        FragmentTransaction transaction;
        Fragment fragment;
        // With an empty URL no fragment is set up and webFragment stays null, so handleBack just
        // finishes.
        if (!CollectionUtils.empty(mUrl)) {
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            fragment = fragmentManager.findFragmentByTag(HOME_WEB_TAG);
            if (fragment instanceof WebViewFragment) {
                webFragment = (WebViewFragment) fragment;
            }
            // The branches cover a fragment that is absent (create it with the pink background and
            // add it), detached (reattach), not added (add again) or hidden (show). A fragment
            // that is attached and visible needs nothing. commitAllowingStateLoss lets each commit
            // run even after the state has been saved.
            if (fragment == null) {
                webFragment = WebViewFragment.newInstance(mUrl);
                webFragment.setPinkColorBg(true);
                transaction.add(R.id.web_content, webFragment, HOME_WEB_TAG).commitAllowingStateLoss();
            } else if (fragment.isDetached()) {
                transaction.attach(fragment).commitAllowingStateLoss();
            } else if (!fragment.isAdded()) {
                transaction.add(R.id.web_content, webFragment, HOME_WEB_TAG).commitAllowingStateLoss();
            } else if (fragment.isHidden()) {
                transaction.show(webFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the URL lets onCreate recover it when the activity is recreated.
        outState.putString(HOME_URL_KEY, mUrl);
    }

}
