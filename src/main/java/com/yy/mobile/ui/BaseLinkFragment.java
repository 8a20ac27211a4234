/*
 * Base fragment that links each page to the core event registry from onCreate to onDestroy and
 * gives it shared helpers: a handler cleared on destroy, one reused toast, network and login
 * checks, and the status pages. The full-page status overloads end in showStatus, which finds the
 * container through statusLayout and swaps a child fragment into it under STATUS_TAG, so a new
 * page replaces the previous one and hideStatus removes whichever is there. showPageError and
 * showPageLoading instead drive the StatusLayout around the loading_more footer. The listener
 * getters and the empty auth, connectivity and notify callbacks are defaults for subclasses to
 * override.
 */
package com.yy.mobile.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.garvato.baseapi.R;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.DynamicAuthPrompt;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.yy.mobile.ui.common.FitLandScapeNoDataFragment;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.common.NetworkErrorFragment;
import com.yy.mobile.ui.common.NoDataFragment;
import com.yy.mobile.ui.common.NoDataFragmentWithBtn;
import com.yy.mobile.ui.common.NoMobileLiveFragment;
import com.yy.mobile.ui.common.ReloadFragment;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;

import java.util.List;

/**
 * The fragment every page of the app stands on. It registers itself with the core registry while
 * it lives, so its {@code @CoreEvent} methods get the cores' callbacks, and it shows the status
 * pages (loading, reload, no data, network error, no mobile live) in the R.id.status_layout
 * container of its view, one at a time under {@link #STATUS_TAG}.
 */
public class BaseLinkFragment extends Fragment implements LifecycleHost, INotifyClient, IAuthClient,
        IConnectivityClient {

    /**
     * Tag of the single status child fragment; showStatus sets it and hideStatus looks it up by
     * it.
     */
    public static final String STATUS_TAG = "STATUS_TAG";

    /**
     * Posted work is tied to this fragment's life, because onDestroy empties this handler's queue.
     */
    private final Handler mHandler = new SafeHandler();
    /**
     * Created by the first toast call that has a context and kept afterwards; later calls only
     * change its text.
     */
    private Toast mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so core callbacks reach the fragment from
        // creation until destruction, including while its view is torn down.
        CoreManager.addClient(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CoreManager.removeClient(this);
        // A null token removes every pending callback and message, so nothing posted through
        // getHandler runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Callbacks posted here are dropped when the fragment is destroyed. */
    public Handler getHandler() {
        return mHandler;
    }

    /** The dialog manager of the hosting screen, or a new one when the host has none. */
    public DialogLinkManager getLinkDialogManager() {
        // A host activity implementing KickOffAwareHost shares its own manager; otherwise each
        // call builds a new one, so dialogs from separate calls are not managed together.
        if (getActivity() instanceof KickOffAwareHost) {
            return ((KickOffAwareHost) getActivity()).getDialogLinkManager();
        }
        return new DialogLinkManager(getContext());
    }

    @TargetApi(17)
    public boolean checkActivityValid() {
        // isDestroyed exists only from API 17; the version test comes first, so older devices
        // check only isFinishing.
        return getActivity() != null && !getActivity().isFinishing()
                && !(Build.VERSION.SDK_INT >= 17 && getActivity().isDestroyed());
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    /** Returns whether the network is up; when it is down, says so in a toast. */
    public boolean checkNetToast() {
        boolean available = isNetworkAvailable();
        // The context test keeps a detached fragment from showing anything; the network state is
        // returned either way.
        if (!available && getContext() != null) {
            toast(R.string.str_network_not_capable);
        }
        return available;
    }

    public IAuthCore.LoginState getLoginState() {
        return CoreManager.getCore(IAuthCore.class).getLoginState();
    }

    public boolean isLogined() {
        return CoreManager.getCore(IAuthCore.class).isLogined();
    }

    /** One toast is reused, so quick messages replace each other instead of queueing. */
    public void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public void toast(int resId, int duration) {
        // Resolving the string needs a context, so a detached fragment shows nothing.
        if (getContext() == null) {
            return;
        }
        toast(getContext().getString(resId), duration);
    }

    public void toast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public void toast(String text, int duration) {
        // With no context and no earlier toast the call is dropped. Once mToast exists, the
        // duration argument is not applied and the toast keeps the duration it was made with.
        if (mToast == null) {
            if (getContext() == null) {
                return;
            }
            mToast = Toast.makeText(getContext(), text, duration);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return null;
    }

    @Override
    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    /** The status container in this fragment's view, or null (logged) when the layout has none. */
    private View statusLayout(View root) {
        // Returns null, after logging for the last two cases, when the activity is gone or
        // finishing, when the root is null, or when the layout has no status_layout with a
        // positive id, which replace needs as its container.
        if (!checkActivityValid()) {
            return null;
        }
        if (root == null) {
            MLogger.error(this, "status view is NULL");
            return null;
        }
        View statusLayout = root.findViewById(R.id.status_layout);
        if (statusLayout == null || statusLayout.getId() <= 0) {
            MLogger.error(this, "had not set layout id");
            return null;
        }
        return statusLayout;
    }

    private void showStatus(View root, Fragment status) {
        View statusLayout = statusLayout(root);
        if (statusLayout != null) {
            // replace rather than add keeps at most one status page in the container;
            // commitAllowingStateLoss lets this run after the state is saved, at the cost that
            // such a change may not survive a restore.
            getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), status, STATUS_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showLoading() {
        showLoading(0, 0);
    }

    @Override
    public void showLoading(View view) {
        showLoading(view, 0, 0);
    }

    @Override
    public void showLoading(int topMargin, int bottomMargin) {
        // Uses the fragment's own view; before onCreateView or after onDestroyView that is null,
        // and statusLayout only logs.
        showLoading(getView(), topMargin, bottomMargin);
    }

    @Override
    public void showLoading(View view, int topMargin, int bottomMargin) {
        showStatus(view, LoadingFragment.newInstance(topMargin, bottomMargin));
    }

    @Override
    public void showReload() {
        showReload(0, 0);
    }

    @Override
    public void showReload(int topMargin, int bottomMargin) {
        showReload(getView(), topMargin, bottomMargin);
    }

    @Override
    public void showReload(View view, int topMargin, int bottomMargin) {
        ReloadFragment fragment = ReloadFragment.newInstance(topMargin, bottomMargin);
        // getLoadListener is read once, when the page is built.
        fragment.setOnButtonClickListener(getLoadListener());
        showStatus(view, fragment);
    }

    @Override
    public void showNoData() {
        showNoData(0, 0);
    }

    @Override
    public void showNoData(int iconRes, int textRes) {
        showNoData(getView(), iconRes, textRes);
    }

    @Override
    public void showNoData(int iconRes, CharSequence text) {
        showNoData(getView(), iconRes, text);
    }

    @Override
    public void showNoData(View view, int iconRes, int textRes) {
        // A textRes of 0 or less means no text: showNoData() becomes showNoData(0, 0) and reaches
        // the page with icon 0 and text "".
        showNoData(view, iconRes, textRes <= 0 ? "" : getString(textRes));
    }

    @Override
    public void showNoData(View view, int iconRes, CharSequence text) {
        NoDataFragment fragment = NoDataFragment.newInstance(iconRes, text);
        fragment.setOnButtonClickListener(getLoadListener());
        showStatus(view, fragment);
    }

    public void showNoDataLandScape(View view, int iconRes, CharSequence text) {
        // Landscape form of the same page, wired to the same load listener.
        NoDataFragment fragment = FitLandScapeNoDataFragment.newInstance(iconRes, text);
        fragment.setOnButtonClickListener(getLoadListener());
        showStatus(view, fragment);
    }

    @Override
    public void showNoDataWithBtn(int iconRes, String text, String buttonText, View.OnClickListener listener) {
        NoDataFragmentWithBtn fragment = NoDataFragmentWithBtn.newInstance(iconRes, text);
        // The button uses the caller's text and listener rather than getLoadListener.
        fragment.setButtonAction(buttonText, listener);
        showStatus(getView(), fragment);
    }

    @Override
    public void showNetworkErr() {
        NetworkErrorFragment fragment = NetworkErrorFragment.newInstance();
        fragment.setOnButtonClickListener(getLoadListener());
        showStatus(getView(), fragment);
    }

    @Override
    public void showNoMobileLiveData() {
        NoMobileLiveFragment fragment = NoMobileLiveFragment.newInstance();
        // Wired to the no-mobile-live listener, not the load listener.
        fragment.setOnButtonClickListener(getNoMobileLiveDataListener());
        showStatus(getView(), fragment);
    }

    @Override
    public void hideStatus() {
        // getChildFragmentManager needs the fragment attached, so an unattached fragment returns
        // early; with no status page shown, nothing happens.
        if (!isAdded()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void showPageError(int textRes) {
        showPageError(getView(), textRes);
    }

    /** Shows the retry line in the R.id.loading_more footer, whose parent is a StatusLayout. */
    @Override
    public void showPageError(View view, int textRes) {
        // The footer's parent must be a StatusLayout for the cast below; its retry tap calls
        // getLoadMoreListener.
        if (!checkActivityValid() || view == null || view.findViewById(R.id.loading_more) == null) {
            MLogger.error(this, "showPageError: no loading_more view");
            return;
        }
        ((StatusLayout) view.findViewById(R.id.loading_more).getParent()).showRetry(textRes, getLoadMoreListener());
    }

    @Override
    public void showPageLoading() {
        View view = getView();
        // Same checks as showPageError, but always on getView(); the footer then shows its loading
        // state.
        if (!checkActivityValid() || view == null || view.findViewById(R.id.loading_more) == null) {
            MLogger.error(this, "showPageLoading: no loading_more view");
            return;
        }
        ((StatusLayout) view.findViewById(R.id.loading_more).getParent()).showLoading();
    }

    /**
     * Empty defaults let the fragment register for these events; subclasses override only the
     * callbacks they react to.
     */
    @Override
    public void onNotify(NotifyInfo info) {
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                                     IConnectivityCore.ConnectivityState newState) {
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState state) {
    }

    @Override
    public void onLoginSucceed(long uid) {
    }

    @Override
    public void onLoginSucceedFrom(long uid, String from) {
    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {
    }

    @Override
    public void onLoginAccountChanged(long oldUid, long newUid) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onKickOff(byte[] content, int kickType) {
    }

    @Override
    public void onCheckMobileRegister(boolean isSuccess, int errorCode, String mobile) {
    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> list, CoreError error) {
    }

    @Override
    public void onVerifySmsCode(boolean isSuccess, int errorCode, String mobile) {
    }

    @Override
    public void onDynamicToken(DynamicAuthPrompt prompt) {
    }

    @Override
    public void onDynamicTokenErr(CoreError error) {
    }

    @Override
    public void onRefreshPicCode(boolean result, String base64Img, int code, String message, boolean isFirstShow) {
    }

    @Override
    public void onSmsCodeDown(int seqId, int errorCode, String data, @Nullable DynamicAuthPrompt prompt,
                              boolean tokenCorrect) {
    }

    @Override
    public void onSmsUpNotReceived() {
    }

    @Override
    public void onLoginFailSessionEnd(CoreError error) {
    }

    @Override
    public void onLoginAccountOnAnonymous(boolean isAnonymous) {
    }
}
