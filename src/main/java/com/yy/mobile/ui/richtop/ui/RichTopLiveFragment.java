/*
 * Shows the live rich-top ranking of the current channel in a pull-to-refresh list, with a footer
 * button that leads to sending gifts. requestData asks RichTopCore for the rank, and
 * onQueryRichTopLive puts the result into the adapter and refreshes the footer. On the first load,
 * tracked by a static flag, it also asks TrueLoveService and NobleService about the listed uids.
 * Noble results are appended to a static list given to each adapter, so that list and the flag
 * outlive any single fragment until clean() resets them. Row clicks open profile popups through
 * the same lastClickedUid handshake with onRequestProfile.
 */
package com.yy.mobile.ui.richtop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.yy.mobile.ui.richtop.core.RichTopInfo;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleService;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.truelove.TrueLoveService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RichTopLiveFragment extends IPagerFragment {
    public static final String SHOW_GIFT_BROADCAST_KEY = "show_gift_broadcase";
    protected static final int PAGE_SIZE = 50;
    protected static final int LIMIT = 10;
    protected static final int DEFAULT_OFFSET = 0;
    /**
     * Static and shared by all instances: it turns false after the first rank response and becomes
     * true again through clean(), or through onDestroyView when no noble info was collected.
     */
    protected static boolean isFirstLoad = true;
    /**
     * Static list handed to every new adapter; onQueryNobleInfoByUids appends to it and only
     * clean() empties it.
     */
    protected static List<Map<String, String>> nobleInfoList = new ArrayList<>();
    /**
     * Uid of the row last clicked; onRequestProfile acts only on a profile matching it and then
     * resets it to 0.
     */
    private long lastClickedUid;
    protected PullToRefreshListView listView;
    protected RichTopCore richTopCore;
    protected ContributionListAdapter adapter;
    protected ChannelController channelCore;
    /**
     * fetchRelationInfo appends uids here and nothing shown removes them, so each call sends every
     * uid gathered so far.
     */
    private ArrayList<Uint32> pendingUids = new ArrayList<Uint32>();
    /**
     * Checks in order network, login and channel mode: Free_Mode and ADMIN_Mode each toast their
     * own message, and any other mode notifies clients to show the gift panel and then hide this
     * fragment.
     */
    private View.OnClickListener reachTopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MLogger.debug(this, "mReachTopOnClickListener onClick()");
            if (isNetworkAvailable()) {
                if (!isLogined()) {
                    // The login dialog is shown only when the bridge API is present; otherwise the
                    // click has no effect.
                    if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "\u8bf7\u5148\u767b\u5f55");
                    }
                } else {
                    if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
                        toast(R.string.channel_contribution_type_error);
                    } else if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.ADMIN_Mode) {
                        toast(R.string.channel_contribution_type_error1);
                    } else {
                        CoreManager.notifyClients(IRichTopClient.class, "showGift");
                        CoreManager.notifyClients(IRichTopClient.class, "onHideRichTopFragment");
                    }
                }
            } else {
                checkNetToast();
            }

        }
    };
    private View footerView;
    private View unusedView;

    public RichTopLiveFragment() {
    }

    /**
     * Resets the static state so the next fragment fetches relation info again and starts with no
     * noble info.
     */
    public static void clean() {
        isFirstLoad = true;
        nobleInfoList.clear();
    }

    public static RichTopLiveFragment newInstance() {
        RichTopLiveFragment fragment = new RichTopLiveFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MLogger.verbose("myf", "RichTopLiveFragment onCreate");
        super.onCreate(savedInstanceState);
        // Cached here because onCreateView and requestData use both without null checks, so
        // onCreate must have run first.
        richTopCore = CoreManager.getCore(RichTopCore.class);
        channelCore = CoreManager.getChannelController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.verbose("myf", "RichTopLiveFragment onCreateView");
        View view = inflater.inflate(R.layout.layout_richtop_component, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_contribution);

        // Starts from the core's cached rank list so rows appear before the first response.
        adapter = new ContributionListAdapter(getActivity(), richTopCore.getLiveRichTopList(), null, false);
        adapter.setNobleInfoList(nobleInfoList);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.getRefreshableView().setDividerHeight((int) ScreenUtils.dipToPx(0.5f, getActivity()));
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
                // Any row that is not a RichTopInfo with a positive uid clears lastClickedUid, so
                // the next click on any user goes ahead.
                if (item instanceof RichTopInfo && ((RichTopInfo) item).uid > 0) {
                    long uid = ((RichTopInfo) item).uid;
                    // The field is set before the lookup, so clicking the same uid again is
                    // ignored until onRequestProfile clears it after showing the popup.
                    if (lastClickedUid != uid) {
                        lastClickedUid = uid;
                        if (CoreManager.getCore(ProfileCore.class).getUserInfo(uid) != null) {
                            onRequestProfile(CoreManager.getCore(ProfileCore.class).getUserInfo(uid));
                        } else {
                            CoreManager.getCore(ProfileCore.class).requestProfile(uid);
                        }
                    }
                } else {
                    lastClickedUid = 0L;
                }
            }
        });
        // Inflated without a parent and added before setAdapter, which older Android ListView
        // versions require for footers; updateFooterVisibility then decides whether it stays.
        footerView = inflater.inflate(R.layout.layout_richtop_list_foot, null);
        footerView.findViewById(R.id.btn_reach_top).setOnClickListener(reachTopClickListener);
        listView.getRefreshableView().addFooterView(footerView);
        listView.setAdapter(adapter);
        view.findViewById(R.id.iv_notice).setVisibility(View.GONE);
        updateFooterVisibility();
        // Requests at once on every view creation, whatever the cache holds.
        requestData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MLogger.info("myf", "RichTopLiveFragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        MLogger.info("myf", "RichTopLiveFragment onPause");
    }

    @Override
    public void onDestroyView() {
        MLogger.info("myf", "RichTopLiveFragment onDestroyView");
        // The flag is restored only when no noble info was gathered, so a later fragment retries
        // the relation fetch; otherwise the static noble info is reused.
        if (nobleInfoList.size() <= 0) {
            isFirstLoad = true;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        MLogger.info("myf", "RichTopLiveFragment onDestroyView");
        super.onDestroy();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // A new listener object is created on each call.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                requestData();
            }
        };
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (adapter != null) {
            adapter.setGiftList(null);
            adapter.setRankList(null);
        }
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onQueryNobleInfoByUids(long result, int optType, List<Map<String, String>> list) {
        MLogger.debug(this, "result======" + result + "optType=====" + optType + "list.size=====" + list.size());
        if (optType == 1) {
            nobleInfoList.addAll(list);
            adapter.notifyDataSetChanged();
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

    /**
     * The footer shows only when both the rank and gift lists are empty and the user is not live
     * broadcasting. It is removed first so that it is never added twice.
     */
    protected void updateFooterVisibility() {
        if (listView == null || adapter == null || footerView == null) {
            return;
        }
        listView.getRefreshableView().removeFooterView(footerView);
        if (adapter.getRankList().size() == 0 && adapter.getGiftList().size() == 0 && !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            listView.getRefreshableView().addFooterView(footerView);
        }
    }

    /**
     * Sends the pending uids to TrueLoveService and to NobleService with type 1; this runs even
     * for a null or empty list, in which case only earlier uids are sent.
     */
    protected void fetchRelationInfo(List<RichTopInfo> richTopInfoList) {
        if (richTopInfoList != null && richTopInfoList.size() != 0) {
            for (int i = 0; i < richTopInfoList.size(); ++i) {
                pendingUids.add(new Uint32(richTopInfoList.get(i).uid));
            }
        }
        MLogger.debug("myf", "uids==" + pendingUids);
        CoreManager.getCore(TrueLoveService.class).onUidsReceived(pendingUids, 0);
        CoreManager.getCore(NobleService.class).requestNobleInfos(CoreManager.getAuthCore().getUserId(), pendingUids, 1);
    }

    /**
     * Both the top and sub channel ids must equal those of the current channel.
     */
    protected boolean isCurrentChannel(long topSid, long subSid) {
        return topSid == CoreManager.getChannelController().getCurrentChannelInfo().topSid
                && subSid == CoreManager.getChannelController().getCurrentChannelInfo().subSid;
    }

    @CoreEvent(clientClass = IRichTopClient.class)
    public void onQueryRichTopLive(long topSid, long subSid, List<RichTopInfo> infos) {
        if (isCurrentChannel(topSid, subSid)) {
            listView.onRefreshComplete();
            adapter.setRankList(infos);
            adapter.setGiftList(null);
            updateFooterVisibility();
            if (isFirstLoad) {
                fetchRelationInfo(infos);
                isFirstLoad = false;
            }
        }
    }

    /**
     * Requests only when the user is in a channel and RichTopCore reports isRequesting();
     * otherwise it just logs, so a pull-to-refresh started here is not ended by this method.
     */
    protected void requestData() {
        if (channelCore.getChannelState() == ChannelState.In_Channel && CoreManager.getCore(RichTopCore.class).isRequesting()) {
            ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
            IAuthCore iLoginCore = CoreManager.getAuthCore();
            richTopCore.requestLiveRank(channelInfo.topSid, channelInfo.subSid, iLoginCore.getUserId());
        } else {
            MLogger.error("myf", "RichTopLiveFragment current not in channel or current channel has not live rich top");
        }
    }
}
