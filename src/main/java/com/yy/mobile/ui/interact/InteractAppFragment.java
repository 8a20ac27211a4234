/*
 * Shows a list of discovery entries and keeps it current from two sources. Creating the view
 * requests discovery data from DiscoveryCoreApi and shows the loading state; the reply arrives in
 * onGetDiscoveryInfo, which fills the adapter on success or picks an error state on failure.
 * Separately, each PluginItem posted to EventCenter is inserted into the same adapter on the main
 * thread. That subscription is replaced on each onViewCreated and disposed in onDestroy.
 */
package com.yy.mobile.ui.interact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.android.small.Small;
import com.yy.mobile.EventCenter;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.community.DiscoveryAdapter;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.community.IDiscoveryClient;
import com.garvato.core.community.DiscoveryCoreApi;
import com.garvato.core.community.entity.DiscoveryItem;
import com.garvato.core.interact.IInteractService;
import com.garvato.core.plugincenter.PluginItem;
import com.garvato.core.statistic.CommunityPageLoadStat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class InteractAppFragment extends PagerFragment {

    /**
     * Kept so onGetDiscoveryInfo can pass it to Small.startAction as the container.
     */
    private View rootView;
    private ListView appListView;
    private DiscoveryAdapter discoveryAdapter;
    /**
     * A final true, so every branch it guards always runs.
     */
    private final boolean isEnabled = true;
    /**
     * Set by the first successful reply; afterwards a failure keeps the existing list and at most
     * shows a toast instead of a full-page state.
     */
    private boolean hasLoadedData;
    private Disposable subscription;

    public InteractAppFragment() {
    }

    public static InteractAppFragment newInstance() {
        InteractAppFragment fragment = new InteractAppFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) subscription.dispose();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interact_app, container, false);
        appListView = (ListView) rootView.findViewById(R.id.lv_app);
        discoveryAdapter = new DiscoveryAdapter(getActivity());
        appListView.setAdapter(discoveryAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isEnabled) {
            requestDiscoveryData();
            // onViewCreated can run again for the same instance when its view is rebuilt, so the
            // old subscription is dropped first to avoid inserting each PluginItem twice.
            if (subscription != null) subscription.dispose();
            subscription = EventCenter.getDefault()
                    .register(PluginItem.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PluginItem>() {
                        @Override
                        public void accept(@NonNull PluginItem value) {
                            if (discoveryAdapter != null){
                                // Each plugin entry is inserted at the index its PluginItem
                                // carries.
                                discoveryAdapter.addItem(new DiscoveryItem(value), value.getPosition(), false);
                            }
                        }
                    });
        }
    }

    private void requestDiscoveryData() {
        MLogger.info(this, "dexian requestDisvoveryData start");
        CoreManager.getCore(DiscoveryCoreApi.class).requestDiscoveryInfo(true);
        if (isEnabled) {
            showLoading();
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click reissues the request and shows the loading state again.
                requestDiscoveryData();
            }
        };
    }

    @CoreEvent(clientClass = IDiscoveryClient.class)
    public void onGetDiscoveryInfo(int code, List<DiscoveryItem> data, boolean refresh) {
        // The page-load timing is ended on every reply, failed or not.
        StatTaskScheduler.getInstance().get(CommunityPageLoadStat.class).end();
        // Success needs a live activity, code 0 and a non-null list; an empty list still counts,
        // hiding the status and marking data as loaded while adding nothing.
        if (checkActivityValid() && code == 0 && data != null) {
            if (data != null && data.size() > 0 && discoveryAdapter != null) {
                MLogger.info(this, "dexian, onGetDiscoveryInfo code = " + code + " data.size = " + (data != null ? data.size() : "0"));
                discoveryAdapter.refreshData(data, refresh);
                // Added at position 0 after the server items are applied.
                discoveryAdapter.addItem(CoreManager.getCore(IInteractService.class).getRedDotEntry(), 0, false);
                Intent intent = new Intent("COMMUNITY_MENU_ADD");
                Small.startAction(intent, getActivity(), (ViewGroup) rootView);
            }

            if (!hasLoadedData) {
                hasLoadedData = true;
            }
            hideStatus();
        } else {
            // Example: no network on the first load shows the network-error page; a later failure
            // with no network only toasts, and a later failure with the network up shows nothing.
            if (!hasLoadedData) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showNetworkErr();
                } else {
                    showNoData(com.ixnofen.R.drawable.no_message_bg,R.string.str_no_data_mesaage);
                }
            } else {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
