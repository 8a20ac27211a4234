/*
 * Shows a pull-to-refresh list of live gift records, with noble sale-commission entries placed
 * ahead of them. The list starts with a placeholder row plus whatever gift list RichTopCore has
 * cached, and it requests fresh data when nothing is cached. A handler runnable then re-requests
 * every minute until the view is destroyed. Gift responses rebuild dataList, while commission
 * warnings and responses prepend entries that are also kept in nobleCommissionList, so the next
 * gift rebuild can put them back in front. Both response flags must be set before the no-data
 * layout is updated, and row clicks open a profile popup through the lastClickedUid handshake with
 * onRequestProfile.
 */
package com.yy.mobile.ui.richtop.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardCore;
import com.yy.mobile.ui.profile.ProfilePopupHelper;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.ui.richtop.core.IRichTopClient;
import com.yy.mobile.ui.richtop.core.RichTopCore;
import com.yy.mobile.ui.richtop.core.RichTopLiveGiftInfo;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleService;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Component for gift record.
 */
public class RichTopGiftRecordComponent extends IPagerFragment {
    /**
     * Delay of 60 seconds both before the first automatic reload and between later reloads done by
     * refreshRunnable.
     */
    private static final long REFRESH_INTERVAL_MS = 60000L;
    RichTopRecordAdapter adapter;
    private PullToRefreshListView listView;
    private RelativeLayout noDataView;
    private boolean pendingFlag = false;
    /**
     * Mixed raw list of SaleCommissionInfo, PlaceholderItem and RichTopLiveGiftInfo, ordered
     * commissions first, then the single placeholder, then gifts; the adapter is built on it, so
     * it is changed in place and followed by notifyDataSetChanged.
     */
    private List dataList = new ArrayList<>();
    /**
     * Commission entries currently shown; kept apart from dataList so a gift rebuild can
     * re-prepend them and a commission response can remove the old ones from dataList by equality.
     */
    private List<EntIdentity.SaleCommissionInfo> nobleCommissionList = new ArrayList<>();
    /**
     * Uid of the row last clicked; onRequestProfile shows a popup only for a profile matching it,
     * then resets it to 0.
     */
    private long lastClickedUid;
    /**
     * Retry listener returned by getLoadListener; shows the loading state before requesting.
     */
    private View.OnClickListener loadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoading();
            requestData();
        }
    };
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing itself first keeps a single pending copy; re-posting afterwards makes it
            // repeat until onDestroyView removes it.
            getHandler().removeCallbacks(this);
            requestData();
            getHandler().postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    // Track which of the gift and noble commission responses have arrived.
    private boolean giftRespReceived;
    private boolean nobleRespReceived;

    public RichTopGiftRecordComponent() {
    }

    public static RichTopGiftRecordComponent instance() {
        return new RichTopGiftRecordComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_richtop_gift_record_component, container, false);

        listView = (PullToRefreshListView) view.findViewById(R.id.list_contribution);
        noDataView = (RelativeLayout) view.findViewById(R.id.richtop_now_no_data);

        // The placeholder always comes before the gifts, so a size of 1 means neither gifts nor
        // commissions are present.
        dataList.add(new PlaceholderItem());
        dataList.addAll(CoreManager.getCore(RichTopCore.class).getLiveGiftList());
        adapter = new RichTopRecordAdapter(dataList, getActivity());
        listView.setAdapter(adapter);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);

                // Stays 0 for the placeholder or any other row type, which skips the profile
                // lookup below.
                long uid = 0L;
                if (item instanceof RichTopLiveGiftInfo) {
                    uid = ((RichTopLiveGiftInfo) item).uid;
                } else if (item instanceof EntIdentity.SaleCommissionInfo) {
                    uid = ((EntIdentity.SaleCommissionInfo) item).buyerUid;
                }

                // A second click on the same uid does nothing until lastClickedUid is cleared.
                // Example: uid 42 cached, so the popup shows, onRequestProfile resets the field to
                // 0 and the return skips the assignment below; uid 42 not cached, so the profile
                // is requested, the field becomes 42, and the later profile event matches it.
                if (lastClickedUid != uid && uid > 0) {
                    if (CoreManager.getCore(ProfileCore.class).getUserInfo(uid) != null) {
                        lastClickedUid = uid;
                        onRequestProfile(CoreManager.getCore(ProfileCore.class).getUserInfo(uid));
                        return;
                    } else {
                        CoreManager.getCore(ProfileCore.class).requestProfile(uid);
                    }
                }
                lastClickedUid = uid;
            }
        });

        // Requests at once only when the cache was empty; otherwise the cached gifts stay until a
        // pull or the timer refreshes them.
        if (dataList.size() == 1) {
            if (dataList.get(0) instanceof PlaceholderItem) {
                showLoading();
                requestData();
            }
        }
        getHandler().postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);

        // Queried once per view creation with the logged-in user's id.
        CoreManager.getCore(NobleService.class).queryNobleExtend(CoreManager.getAuthCore().getUserId());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the repeating refresh before the views go away; clearing both lists lets the next
        // onCreateView start from a fresh placeholder.
        getHandler().removeCallbacks(refreshRunnable);
        nobleCommissionList.clear();
        dataList.clear();
        super.onDestroyView();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return loadListener;
    }

    /**
     * Fires the request and returns at once with fixed arguments 0 and 50; nothing here waits for
     * the result.
     */
    private void requestData() {
        CoreManager.getCore(RichTopCore.class).requestRichTopLive(0, 50);
    }

    @CoreEvent(clientClass = IRichTopClient.class)
    public void onQueryRichTopLiveGift(long topSid, long subSid, List<RichTopLiveGiftInfo> infos) {
        // Status is hidden and the flag set even for a response from another channel, which is
        // otherwise ignored.
        hideStatus();
        giftRespReceived = true;
        if (isCurrentChannel(topSid, subSid)) {
            listView.onRefreshComplete();
            // Rebuilt as placeholder plus gifts, then commissions inserted at index 0. Example: 2
            // commissions and 3 gifts give 6 rows with the placeholder at index 2.
            dataList.clear();
            dataList.add(new PlaceholderItem());
            if (infos != null && !infos.isEmpty()) {
                dataList.addAll(infos);
            }
            if (!nobleCommissionList.isEmpty()) {
                dataList.addAll(0, nobleCommissionList);
            }
            if (adapter != null && checkActivityValid()) {
                adapter.notifyDataSetChanged();
            }
            // Only after both responses have arrived; a size of 1 means the placeholder alone, so
            // the no-data view is shown over the list.
            if (giftRespReceived && nobleRespReceived) {
                if (dataList.isEmpty()) {
                    showNoData();  // If data list is empty, show no content layout.
                } else if (dataList.size() == 1) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            }
        }
    }

    @CoreEvent(clientClass = IRichTopClient.class)
    public void onQueryRichTopError(ProtoHeaderBase headerBase, EntError entError) {
        if (headerBase != null && listView != null) {
            listView.onRefreshComplete();
        }
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo userInfo) {
        if (getActivity() == null || userInfo == null) {
            return;
        }
        if (lastClickedUid > 0 && lastClickedUid == userInfo.uid) {
            lastClickedUid = 0;
            if (CoreManager.getChannelController().getCurrentTopMicId() == userInfo.uid) {
                if (userInfo.userType == 1) {
                    if (CoreManager.getCore(IAnchorInfoCardCore.class) != null) {
                        AnchorInfoCardPopupComponent.newInstance(userInfo.uid, "", true).show(getFragmentManager(), "ANCHORINFOCARD_COMPENENT");
                    }
                } else {
                    if (CoreManager.getCore(ProfileComponent.class) != null) {
                        ProfilePopupHelper.showPersonalInfoPopupWithFlag(true, userInfo.uid, getFragmentManager());
                    }
                }
            } else {
                if (CoreManager.getCore(ProfileComponent.class) != null) {
                    ProfilePopupHelper.showPersonalInfoPopupWithFlag(true, userInfo.uid, getFragmentManager());
                }
            }
        }
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onSaleNobelCommissionWarn(EntIdentity.SaleCommissionInfo nobleCommission) {
        if (nobleCommission != null) {
            nobleCommissionList.add(0, nobleCommission);
            dataList.add(0, nobleCommission);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onSaleNobelCommissionResp(long uid, ArrayList<EntIdentity.SaleCommissionInfo> noblesCommissionBroadcasts) {
        nobleRespReceived = true;
        if (noblesCommissionBroadcasts != null && !noblesCommissionBroadcasts.isEmpty()) {
            hideStatus();
            dataList.removeAll(nobleCommissionList);
            nobleCommissionList.clear();
            nobleCommissionList.addAll(noblesCommissionBroadcasts);
            dataList.addAll(0, nobleCommissionList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (nobleRespReceived) {
            // showNoData needs the gift response as well; otherwise a size of 1 means only the
            // placeholder is left.
            if (giftRespReceived && dataList.isEmpty()) {
                showNoData();  // If data list is empty, show no content layout.
            } else if (dataList.size() == 1) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both the top and sub channel ids must equal those of the current channel.
     */
    private boolean isCurrentChannel(long topSid, long subSid) {
        return topSid == CoreManager.getChannelController().getCurrentChannelInfo().topSid
                && subSid == CoreManager.getChannelController().getCurrentChannelInfo().subSid;
    }

    /**
     * A placeholder item to mark placement.
     */
    public static class PlaceholderItem {

    }
}
