/*
 * Base popup component that shows full-area status placeholders (loading, reload, no data, network
 * error, no-mobile-live) by putting a child fragment tagged STATUS_TAG into the view with id
 * status_layout, and takes it away again in hideStatus. Each method that adds a status fragment or
 * updates the retry row first checks that the host activity is alive and that a view exists, and
 * returns quietly otherwise. Click listeners for those fragments come from overridable getters
 * that return null by default, and onViewStateRestored wires them again after recreation. One
 * Toast is reused across toast calls and cancelled in onPause, and a handler's pending work is
 * dropped in onDestroy. The auth, connectivity and notify callbacks are empty, so subclasses
 * override only the ones they need.
 */
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.ui.LifecycleHost;
import com.yy.mobile.ui.common.ButtonClickListenerSetter;
import com.yy.mobile.ui.common.FitLandScapeNoDataFragment;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.common.NetworkErrorFragment;
import com.yy.mobile.ui.common.NoDataFragment;
import com.yy.mobile.ui.common.NoDataFragmentWithBtn;
import com.yy.mobile.ui.common.NoMobileLiveFragment;
import com.yy.mobile.ui.common.ReloadFragment;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.baseapi.R;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.DynamicAuthPrompt;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.List;

public abstract class BasePopupComponent extends PopupComponent implements LifecycleHost, ShowableComponent,
        INotifyClient, IAuthClient, IConnectivityClient {
    /**
     * Set in onCreate and cleared in onDestroy; getContext returns this field, so it is null
     * before onCreate and after onDestroy, which the toast methods and checkNetToast check for.
     */
    protected Context mContext;
    /**
     * Exposed to subclasses through getHandler; everything posted to it is removed in onDestroy.
     */
    private Handler mHandler = new SafeHandler();

    /**
     * Tag shared by every status fragment added here, so hideStatus and onViewStateRestored can
     * find whichever one is current.
     */
    public static final String STATUS_TAG = "STATUS_TAG";

    public BasePopupComponent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides a toast still on screen when the component pauses; the Toast object is kept and
        // reused by later toast calls.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes all pending callbacks and messages, so nothing posted through
            // getHandler runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }

        // Drops the activity reference; from here on getContext returns null and toast calls show
        // nothing unless a Toast already exists.
        mContext = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only true after recreation: click listeners are not part of saved state, so a restored
        // status fragment has none until they are set again here.
        if (savedInstanceState != null) {
            // no data fragment重建之后，监听事件消失
            Fragment fragment = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
            // Checked before the generic setter branch so this fragment gets
            // getNoMobileLiveDataListener, as in showNoMobileLiveData, rather than
            // getLoadListener.
            if (fragment != null && fragment instanceof NoMobileLiveFragment) {
                ((NoMobileLiveFragment) fragment).setOnButtonClickListener(getNoMobileLiveDataListener());
            } else if (fragment != null && fragment instanceof ButtonClickListenerSetter) {
                MLogger.verbose(this, "statusdev, onViewStateRestored re-set listener");
                ((ButtonClickListenerSetter) fragment).setOnButtonClickListener(getLoadListener());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MLogger.verbose(this, "statusdev, fragment onHiddenChanged hidden = " + hidden);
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

    @Override
    public void showLoading() {
        // Zero top and bottom margins.
        showLoading(0, 0);
    }

    @Override
    public void showLoading(View v) {
        showLoading(v, 0, 0);
    }

    @Override
    public void showReload() {
        showReload(0, 0);
    }

    @Override
    public void showLoading(int topMargin, int bottomMargin) {
        // getView is null before the view is created or after it is destroyed; the overload then
        // returns without showing anything.
        showLoading(getView(), topMargin, bottomMargin);
    }

    @Override
    public void showLoading(View v, int topMargin, int bottomMargin) {
        if (!checkActivityValid()) {
            return;
        }

        if (v == null) {
            return;
        }

        View statusLayout = v.findViewById(R.id.status_layout);
        // A view without an id reports View.NO_ID (-1), so the positive-id test skips layouts that
        // have no usable id.
        if (statusLayout.getId() > 0) {
            LoadingFragment fragment = LoadingFragment.newInstance(topMargin, bottomMargin);
            // replace swaps out whatever fragment occupies the container, so the previous status
            // fragment is replaced; commitAllowingStateLoss avoids an exception when called after
            // state has been saved, at the cost of the change possibly not surviving a restore.
            getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), fragment, STATUS_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showReload(int topMargin, int bottomMargin) {
        showReload(getView(), topMargin, bottomMargin);
    }

    @Override
    public void showReload(View v, int topMargin, int bottomMargin) {
        if (!checkActivityValid()) {
            return;
        }

        if (v == null) {
            MLogger.error(this, "statusdev, showReload view is NULL");
            return;
        }

        View statusLayout = v.findViewById(R.id.status_layout);
        if (statusLayout == null || statusLayout.getId() <= 0) {
            MLogger.error(this, "statusdev, had not set layout id ");
            return;
        }

        ReloadFragment fragment = ReloadFragment.newInstance(topMargin, bottomMargin);
        // The reload button runs the load listener, which is null unless a subclass overrides
        // getLoadListener.
        fragment.setOnButtonClickListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), fragment, STATUS_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void showNoData() {
        showNoData(0, 0);
    }

    @Override
    public void showNoData(int imageRes, int strRes) {
        showNoData(getView(), imageRes, strRes);
    }

    @Override
    public void showNoData(int imageRes, CharSequence str) {
        showNoData(getView(), imageRes, str);
    }

    @Override
    public void showNoData(View v, int imageRes, int strRes) {
        // A non-positive strRes means no text; for example showNoData() passes 0, 0 down to here
        // and ends in showNoData(v, 0, "") without calling getString.
        if (strRes <= 0) {
            showNoData(v, imageRes, "");
        } else {
            showNoData(v, imageRes, getString(strRes));
        }
    }

    @Override
    public void showNoData(View v, int imageRes, CharSequence str) {
        if (!checkActivityValid()) {
            return;
        }

        if (v == null) {
            MLogger.error(this, "statusdev, showNoData view is NULL");
            return;
        }

        View statusLayout = v.findViewById(R.id.status_layout);
        if (statusLayout == null || statusLayout.getId() <= 0) {
            MLogger.error(this, "statusdev, had not set layout id ");
            return;
        }

        NoDataFragment fragment = NoDataFragment.newInstance(imageRes, str);
        fragment.setOnButtonClickListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), fragment, STATUS_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Same checks and listener as showNoData(View, int, CharSequence), but puts a
     * FitLandScapeNoDataFragment into the container; it is not part of the overridden interface.
     */
    public void showNoDataLandScape(View v, int imageRes, CharSequence str) {
        if (!checkActivityValid()) {
            return;
        }

        if (v == null) {
            MLogger.error(this, "statusdev, showNoData view is NULL");
            return;
        }

        View statusLayout = v.findViewById(R.id.status_layout);
        if (statusLayout == null || statusLayout.getId() <= 0) {
            MLogger.error(this, "statusdev, had not set layout id ");
            return;
        }

        // Held through the NoDataFragment type, so it receives the same load listener as the
        // regular no-data fragment.
        NoDataFragment fragment = FitLandScapeNoDataFragment.newInstance(imageRes, str);
        fragment.setOnButtonClickListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), fragment, STATUS_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void showNoDataWithBtn(int resId, String navigateText, String btnText, View.OnClickListener listener) {
        if (!checkActivityValid()) {
            return;
        }

        if (getView() == null) {
            MLogger.error(this, "showNoDataWithBtn view is NULL");
            return;
        }

        View statusLayout = getView().findViewById(R.id.status_layout);
        if (statusLayout == null || statusLayout.getId() <= 0) {
            MLogger.error(this, "had not set layout id ");
            return;
        }

        NoDataFragmentWithBtn fragment = NoDataFragmentWithBtn.newInstance(resId, navigateText);
        fragment.setButtonAction(btnText, listener);
        getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), fragment, STATUS_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void showNetworkErr() {
        if (!checkActivityValid()) {
            return;
        }

        if (getView() == null) {
            MLogger.error(this, "statusdev, showNetworkErr view is NULL");
            return;
        }

        View statusLayout = getView().findViewById(R.id.status_layout);
        if (statusLayout == null || statusLayout.getId() <= 0) {
            MLogger.error(this, "statusdev, had not set layout id ");
            return;
        }

        NetworkErrorFragment fragment = NetworkErrorFragment.newInstance();
        // The retry button shares getLoadListener with the reload and no-data fragments.
        fragment.setOnButtonClickListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), fragment, STATUS_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void hideStatus() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        } else {
            MLogger.verbose(this, "statusdev, status fragment is NULL");
        }
    }

    @Override
    public void showNoMobileLiveData() {
        if (!checkActivityValid()) {
            return;
        }

        if (getView() == null) {
            MLogger.error(this, "statusdev, showNoMobileLiveData view is NULL");
            return;
        }

        View statusLayout = getView().findViewById(R.id.status_layout);
        if (statusLayout == null || statusLayout.getId() <= 0) {
            MLogger.error(this, "statusdev, had not set layout id ");
            return;
        }

        NoMobileLiveFragment fragment = NoMobileLiveFragment.newInstance();
        // Uses its own listener getter, which onViewStateRestored also restores for this fragment
        // type.
        fragment.setOnButtonClickListener(getNoMobileLiveDataListener());
        getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), fragment, STATUS_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void showPageError(int res) {
        showPageError(getView(), res);
    }

    @Override
    public void showPageError(View v, int res) {
        if (!checkActivityValid()) {
            return;
        }

        if (v == null) {
            MLogger.error(this, "statusdev, showReload view is NULL");
            return;
        }

        View more = v.findViewById(R.id.loading_more);

        if (more == null) {
            MLogger.error(this, "statusdev, showReload more is NULL");
            return;
        }

        ((StatusLayout) more.getParent()).showRetry(res, getLoadMoreListener());
    }

    @Override
    public void showPageLoading() {
        if (!checkActivityValid()) {
            return;
        }

        if (getView() == null) {
            MLogger.error(this, "statusdev, showReload view is NULL");
            return;
        }

        View more = getView().findViewById(R.id.loading_more);

        if (more == null) {
            MLogger.error(this, "statusdev, showReload more is NULL");
            return;
        }

        ((StatusLayout) more.getParent()).showLoading();
    }

    /**
     * isDestroyed exists only from API 17, so the SDK_INT test short-circuits first on older
     * devices; returns false when detached, finishing or destroyed, and callers then skip their
     * fragment transactions.
     */
    @TargetApi(17)
    protected boolean checkActivityValid() {
        if (getActivity() == null || getActivity().isFinishing()
                || (Build.VERSION.SDK_INT >= 17 && getActivity().isDestroyed())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Looks up the auth core through CoreManager on every call rather than caching it.
     */
    public IAuthCore.LoginState getLoginState() {
        return CoreManager.getCore(IAuthCore.class).getLoginState();
    }

    public boolean isLogined() {
        IAuthCore coreClient = CoreManager.getCore(IAuthCore.class);
        return coreClient.isLogined();
    }


    /**
     * Empty default auth callbacks from here down; subclasses override the ones they react to.
     */
    @Override
    public void onLoginStateChange(IAuthCore.LoginState state) {

    }

    @Override
    public void onLoginSucceed(long uid) {

    }

    @Override
    public void onLoginSucceedFrom(long uid, String usign) {

    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {

    }

    @Override
    public void onLoginAccountChanged(long orgUid, long accountChangeTo) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onKickOff(byte[] okKey, int welcomeword) {

    }

    @Override
    public void onCheckMobileRegister(boolean result, int imobtoken, String smobtoken) {

    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> result, CoreError requestAccountError) {

    }

    @Override
    public void onVerifySmsCode(boolean result, int imobtoken, String smobtoken) {

    }

    @Override
    public void onDynamicToken(DynamicAuthPrompt mDynamicAuthPrompt) {

    }

    @Override
    public void onDynamicTokenErr(CoreError coreError) {

    }

    @Override
    public void onRefreshPicCode(boolean isOk, String url, int dymStatus, String picType, boolean requiringCodeMsg) {

    }

    @Override
    public void onSmsCodeDown(int countdown, int countdownInFreeRounds, String sErrMsg, @Nullable DynamicAuthPrompt prompt, boolean show) {

    }

    @Override
    public void onSmsUpNotReceived() {

    }

    @Override
    public void onLoginFailSessionEnd(CoreError coreError) {

    }

    @Override
    public void onLoginAccountOnAnonymous(boolean onGuest) {
    }

    /**
     * Passes getContext(), which is null after onDestroy.
     */
    public boolean isNetworkAvailable(){
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    /**
     * Empty default; subclasses override to react to connectivity changes.
     */
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                                     IConnectivityCore.ConnectivityState newState) {

    }

    /**
     * Returns the availability either way and shows a short toast (duration 0 is
     * Toast.LENGTH_SHORT) only when the network is down and a context still exists.
     */
    public boolean checkNetToast() {
        boolean available = isNetworkAvailable();
        if (!available) {
            if (getContext() != null) {
                toast(R.string.str_network_not_capable, 0);
            }
        }

        return available;
    }

    /**
     * Created on the first toast call and reused afterwards; later calls only change the text, so
     * a new message replaces the visible one instead of queueing, and a later call's duration is
     * not applied.
     */
    private Toast mToast;

    public void toast(int resId) {
        toast(resId, 0);
    }

    public void toast(int resId, int duration) {
        // If there is no Toast yet and no context, nothing is shown.
        if (mToast == null) {
            if (getContext() != null) {
                mToast = Toast.makeText(getContext(), resId, duration);
            }
        } else {
            mToast.setText(resId);
        }

        if (mToast != null) {
            mToast.show();
        }
    }

    public void toast(String str) {
        toast(str, 0);
    }

    public void toast(String str, int duration) {
        // Same create-or-reuse logic as the resource overload, with a string.
        if (mToast == null) {
            if (getContext() != null) {
                mToast = Toast.makeText(getContext(), str, duration);
            }
        } else {
            mToast.setText(str);
        }

        if (mToast != null) {
            mToast.show();
        }
    }

    public <T> T findFragmentById(int id, Class<T> clazz) {
        // clazz only fixes T; the cast is unchecked, so a wrong type fails with ClassCastException
        // where the result is assigned, and getActivity() must be non-null here.
        return (T) getActivity().getSupportFragmentManager().findFragmentById(id);
    }

    public <T> T findChildFragmentById(int id, Class<T> clazz) {
        // Searches this component's child fragments, not the activity's; the same unchecked-cast
        // rule applies.
        return (T) getChildFragmentManager().findFragmentById(id);
    }

    public <T> T findFragmentByTag(String tag, Class<T> clazz) {
        // Searches the activity's fragment manager by tag; same unchecked-cast and
        // non-null-activity rules.
        return (T) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 获取Activity，并且强转为clazz类型
     */
    public <T> T getActivity(Class<T> clazz) {
        // clazz is never read, so a mismatch shows up as ClassCastException at the caller's
        // assignment; returns null when detached.
        return (T) getActivity();
    }

    /**
     * Messages posted here are cleared in onDestroy, so work queued through it does not run on a
     * destroyed component.
     */
    protected Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onNotify(NotifyInfo notifyInfo) {

    }
}
