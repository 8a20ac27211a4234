/*
 * Shows a turntable web page in a fragment placed in a given container. setFragmentManager must be
 * called before loadUrl, which swaps any fragment tagged TURNTABLEWEBVIEW for a new one from
 * WebViewFragmentApi and shows the container. onJsCallCloseWeb removes that fragment and hides the
 * container, and refreshUrl reloads the last URL given to loadUrl. The requesting flag ties these
 * calls together, and release drops the container and manager so that later onJsCallCloseWeb calls
 * do nothing.
 */
package com.yy.mobile.ui.turntable;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;

public class TurnTableWebHolder {
    private static final String TAG = "TURNTABLEWEBVIEW";

    private FragmentManager fragmentManager;

    private Context mContext;

    private ViewGroup container;

    /**
     * True while a created page is open.
     */
    private boolean requesting;

    /**
     * Last URL passed to loadUrl, stored even when the load is refused, and reused by refreshUrl.
     */
    private String url;

    private BaseLinkFragment webFragment;

    public TurnTableWebHolder(Context context, ViewGroup viewGroup) {
        this.mContext = context;
        this.container = viewGroup;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void loadUrl(String url) {
        this.url = url;

        // requesting is cleared by onJsCallCloseWeb, or at once when no page could be created, so
        // every load is refused with the toast until the page closes itself.
        if (requesting) {
            Toast.makeText(mContext, "您操作太频繁了", Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing manager or container only logs, leaving requesting false.
        if (fragmentManager == null || container == null) {
            MLogger.error(this, "fragmentManager or viewGroup is null");
            return;
        }
        requesting = true;

        // Removing the old page and adding the new one happen in a single transaction.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BaseLinkFragment webViewFragment =
                (BaseLinkFragment) fragmentManager.findFragmentByTag(TAG);

        if (webViewFragment != null)
            fragmentTransaction.remove(webViewFragment);

        webFragment = null;
        // Without a registered WebViewFragmentApi no page is created, and the commit only removes
        // the old one.
        if (CoreApiManager.getInstance().getApi(WebViewFragmentApi.class) != null) {
            webFragment = CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).createWebViewFragment(url,
                    true, null, false);
            fragmentTransaction.add(container.getId(), webFragment, TAG);
        }

        // commitAllowingStateLoss permits committing after the activity's state is saved, at the
        // cost that the change may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        requesting = webFragment != null;
        // The container is hidden when no page was created.
        container.setVisibility(webFragment != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Once fragmentManager is cleared, later onJsCallCloseWeb calls return early.
     */
    public void release() {
        if (container != null){
            container.removeAllViews();
            container = null;
        }
        webFragment = null;
        fragmentManager = null;
    }

    public void onJsCallCloseWeb() {
        if (fragmentManager == null) {//已经释放
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BaseLinkFragment webViewFragment =
                (BaseLinkFragment) fragmentManager.findFragmentByTag(TAG);

        if (webViewFragment != null)
            fragmentTransaction.remove(webViewFragment);
        fragmentTransaction.commitAllowingStateLoss();

        requesting = false;
        container.setVisibility(View.GONE);
    }

    /**
     * Does nothing until a page has been created; otherwise reloads the stored url in the current
     * page.
     */
    public void refreshUrl() {
        if (webFragment != null)
            CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).getWebViewFragmentMethod(webFragment)
                    .setUrl(url, true);
    }
}
