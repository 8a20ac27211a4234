/*
 * Shows the discovery list on a community tab and fills it from the discovery service. When the
 * view is created, the list adapter is bound, discovery info is requested with a loading state,
 * and a main-thread subscription begins inserting plugin items from the event bus.
 * onGetDiscoveryInfo receives the result and ends the page-load statistic begun in onCreate. On
 * failure it shows a network error, an empty view or a toast; on success it fills the adapter and
 * starts a plugin action. hasLoadedData decides whether a failure replaces the screen or only
 * shows a toast. onDestroyView disposes the subscription.
 */
package com.yy.mobile.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.android.small.Small;
import com.yy.mobile.EventCenter;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.refreshutil.IRefreshClient;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.community.DiscoveryCoreApi;
import com.garvato.core.community.IDiscoveryClient;
import com.garvato.core.community.entity.DiscoveryItem;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterCore;
import com.garvato.core.plugincenter.PluginItem;
import com.garvato.core.statistic.CommunityPageLoadStat;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class DiscoveryFragment extends BaseFragment {

    private static final String TAG = DiscoveryFragment.class.getSimpleName();
    public static String FIRST_USE_KEY = "discovery_first_use";

    private ListView discoveryList;
    private DiscoveryAdapter discoveryAdapter;
    /**
     * Set true after the first response that passes the failure check and never reset, so later
     * failures keep the loaded list.
     */
    private boolean hasLoadedData;
    private View view;
    /**
     * Held only so onDestroyView can dispose the subscription before the view goes away.
     */
    private Disposable pluginItemDisposable;
    public final boolean alwaysTrue = true;
    public final boolean alwaysFalse = false;

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ended in onGetDiscoveryInfo on every response, failures included.
        StatTaskScheduler.getInstance().get(CommunityPageLoadStat.class).begin();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_discovery, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Must run first, because both the plugin subscription and onGetDiscoveryInfo write to
        // discoveryAdapter.
        injectView();
        requestDiscoveryData();

        // Observed on the main thread because addItem changes the list adapter. The Consumer is
        // raw, so accept receives Object and casts it.
        pluginItemDisposable = EventCenter.getInstance().getObservable(PluginItem.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {

                    @Override
                    public void accept(@NonNull Object o) {
                        handlePluginItem((PluginItem) o);
                    }

                    public void handlePluginItem(@NonNull PluginItem item) {
                        addItem(item);

                    }
                });
    }

    public void injectView() {
        discoveryList = (ListView) view.findViewById(R.id.list_discovery);
        discoveryAdapter = new DiscoveryAdapter(getActivity());
        discoveryList.setAdapter(discoveryAdapter);
    }

    /**
     * Shows the loading state right after sending the request; only the success path in
     * onGetDiscoveryInfo calls hideStatus.
     */
    private void requestDiscoveryData() {
        MLogger.info(this, "zhangsan requestDisvoveryData start");
        CoreManager.getCore(DiscoveryCoreApi.class).requestDiscoveryInfo(true);
        showLoading();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDiscoveryData();
            }
        };
    }


    @CoreEvent(clientClass = IRefreshClient.class)
    public void refreshToHead(int tabId, int currentRefreshId, boolean isLogin) {
        if (tabId == 3 && currentRefreshId == 0) {
            MLogger.debug(TAG, "tabId = " + tabId + " currentRefreshId =  " + currentRefreshId + " hasRefresh = " + isLogin);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The outer test also passes when the session is disconnected but was logged in and the
     * network is down. The inner isLogined test blocks that case, so requests go out only when
     * logged in. Example: disconnected and offline gives outer true, inner false, and nothing is
     * sent.
     */
    public void requestRedDotOrIMMessage() {
        if ((CoreManager.getAuthCore().isLogined() || (CoreManager.getAuthCore().isDisconnectButHaveLogined() && !isNetworkAvailable()))) {// 登陆IM成功条件在登陆成功之后请求未读消息数
             if (CoreManager.getAuthCore().isLogined()) {
                CoreManager.getCore(IMessageNotifyCenterCore.class).requestUnreadCount(CoreManager.getAuthCore().getUserId());
                CoreManager.getCore(IMessageNotifyCenterCore.class).requestUnreadMessages();
                CoreManager.getCore(MineMsgCore.class).resumeSync();
            }
        }
    }

    @CoreEvent(clientClass = IDiscoveryClient.class)
    public void onGetDiscoveryInfo(int code, List<DiscoveryItem> data, boolean isRefresh) {
        StatTaskScheduler.getInstance().get(CommunityPageLoadStat.class).end();
        // Failure means an invalid activity, a non-zero code or null data. Example: on first load
        // with no network, the network error view shows; with the network up and code 1, the empty
        // view shows. Once data has loaded, an offline failure only shows a toast.
        if (!checkActivityValid() || code != 0 || data == null) {
            if (!hasLoadedData) {
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    showNetworkErr();
                } else {
                    showNoData(com.ixnofen.R.drawable.no_message_bg, R.string.str_no_data_mesaage);
                }
            } else {
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }
        // An empty list with code 0 skips the adapter, yet still sets hasLoadedData and hides the
        // status view.
        if (data != null && data.size() > 0 && discoveryAdapter != null) {
            MLogger.info(this, "zhangsan, onGetDiscoveryInfo code = " + code + " data.size = " + (data != null ? data.size() : "0"));
            discoveryAdapter.refreshData(data, isRefresh);
            // Runs after every non-empty result, passing the root view as the container for the
            // COMMUNITY_MENU_ADD action.
            Small.startAction(new Intent("COMMUNITY_MENU_ADD"), getActivity(), (ViewGroup) view);
        }
        if (!hasLoadedData) {
            hasLoadedData = true;
        }
        hideStatus();
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState state) {
        super.onLoginStateChange(state);
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void onDestroyView() {
        // Disposed before super so no plugin event reaches the adapter after the view is torn
        // down.
        if (pluginItemDisposable != null) {
            pluginItemDisposable.dispose();
            pluginItemDisposable = null;
        }
        super.onDestroyView();
    }

    public void addItem(PluginItem pluginItem) {
        // Wraps the plugin item as a DiscoveryItem and inserts it at the position the plugin item
        // carries.
        discoveryAdapter.addItem(new DiscoveryItem(pluginItem),pluginItem.getPosition(),false);
    }
}
