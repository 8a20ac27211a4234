/*
 * Shows a channel's contribution ranking as a pager page with a pull-to-refresh list. On view
 * creation it builds an adapter over the lists RichTopCore already holds, wires the header, footer
 * and click handlers, then calls requestData, which asks the core for the rank list and, when
 * logged in, the gift list. Results arrive as core events; each is applied only when its top and
 * sub channel ids match the current channel, after which the adapter is updated and the footer
 * re-evaluated. The first rank result of a load cycle also triggers noble and true-love lookups
 * for its uids, and the noble replies collect in a static list shared by every instance until
 * clean() empties it. Tapping a ranked user opens a profile popup, either at once from cached user
 * info or when the profile event arrives.
 */
package com.yy.mobile.ui.richtop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.yy.mobile.ui.richtop.core.RichTopGiftInfo;
import com.yy.mobile.ui.richtop.core.RichTopInfo;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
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

/**
 *  Component层
 */
public class RichTopComponent extends IPagerFragment {

    /**
     * Both requests start at offset 0, so every refresh reloads from the top: at most 10 rank
     * entries and, in requestData, at most 50 gift entries.
     */
    private static final int LIMIT = 10;
    private static final int OFFSET = 0;
    private static final int GIFT_LIMIT = 50;

    public static final String SHOW_GIFT_BROADCAST_KEY = "show_gift_broadcase";

    private RichTopCore richTopManager;

    private ChannelController channelCore;

    private ContributionListAdapter adapter;

    private PullToRefreshListView listView;
    private View headerView;
    private View footerView;
    /**
     * Uid of the tapped rank entry whose profile popup is pending, or 0 for none. Repeated taps on
     * the same uid do nothing until onRequestProfile or a tap on a non-rank row sets it back to 0.
     */
    private long lastClickedUid;

    /**
     * Replaced with a new list on every queryIdentityInfo call.
     */
    private ArrayList<Uint32> uids = new ArrayList<Uint32>();
    private ArrayList<Uint32> giftUids = new ArrayList<Uint32>();

    /**
     * Static, so it is shared by all instances. True means the next matching rank result should
     * query identities. It becomes false after that query and returns to true through clean() or
     * through onDestroyView when no noble info has arrived.
     */
    private static boolean isFirstLoad = true;
    private boolean hasData = false;
    /**
     * Handed to the adapter by reference in onCreateView, so entries appended in
     * onQueryNobleInfoByUids show up after notifyDataSetChanged.
     */
    private static List<Map<String, String>> nobleInfoList = new ArrayList<Map<String, String>>();

    public static RichTopComponent newInstance() {
        return new RichTopComponent();
    }

    /**
     * Resets both static fields, so the next rank result queries identities again with an empty
     * noble list.
     */
    public static void clean() {
        isFirstLoad = true;
        nobleInfoList.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MLogger.verbose("myf", "RichTopFragment onCreate");
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads richTopManager's lists, and before
        // requestData, which uses channelCore.
        richTopManager = CoreManager.getCore(RichTopCore.class);
        channelCore = CoreManager.getChannelController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.verbose("myf", "RichTopFragment onCreateView");

        // 获取要用到的资源
        View ret = inflater.inflate(R.layout.layout_richtop_component, container, false);

        // 初始化一些自定义组件
        listView = (PullToRefreshListView) ret.findViewById(R.id.list_contribution);
        // Seeded with the core's current lists, so rankings already cached there show before the
        // new request returns.
        adapter = new ContributionListAdapter(getActivity(), richTopManager.getRichTopList(), richTopManager.getRichTopGiftList(), false);
        adapter.setNobleInfoList(nobleInfoList);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.getRefreshableView().setDividerHeight((int) ScreenUtils.dip2px(0.0f, getActivity()));
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // A pull calls requestData. The spinner is stopped by onRefreshComplete in the result and
        // error handlers, or straight away when not in a channel.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }

        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the parent's adapter rather than the field. With header and footer views
                // added, the ListView wraps the adapter, so positions count those rows and can map
                // to them.
                Object obj = parent.getAdapter().getItem(position);
                // 点击的是礼物排行数据，且uid有效，触发查看用户资料
                if (obj instanceof RichTopInfo && (((RichTopInfo) obj).uid > 0)) {
                    long uid = ((RichTopInfo) obj).uid;
                    // 解决快速点击触发多次onRequestProfile
                    if (lastClickedUid != uid) {
                        lastClickedUid = uid;
                        // With cached info the popup opens synchronously; onRequestProfile still
                        // passes its uid check because lastClickedUid was just set. Otherwise the
                        // popup waits for the IProfileClient event that answers requestProfile.
                        if (CoreManager.getCore(ProfileCore.class).getUserInfo(uid) != null) {
                            onRequestProfile(CoreManager.getCore(ProfileCore.class).getUserInfo(uid));
                        } else {
                            CoreManager.getCore(ProfileCore.class).requestProfile(uid);
                        }
                    }
                } else {
                    // Any tap that is not on a valid rank entry clears the pending uid, so a late
                    // profile reply is ignored and the same user can be opened again.
                    lastClickedUid = 0l;
                }
            }
        });

        // 设置头部组件，用于提示用户友好的体验
        headerView = inflater.inflate(R.layout.layout_richtop_list_head, null);
        if (headerView != null && headerView instanceof TextView) {
            ((TextView) headerView).setText(R.string.channel_contribution_list_seven);
            // While RichTopCore reports isRequesting the header stays hidden and is never added to
            // the list.
            if (CoreManager.getCore(RichTopCore.class).isRequesting()) {
                headerView.setVisibility(View.GONE);
            } else {
                headerView.setVisibility(View.VISIBLE);
                // The false flag makes the header non-selectable, so taps on it do not reach
                // onItemClick as an item.
                listView.getRefreshableView().addHeaderView(headerView, null, false);
                listView.getRefreshableView().setHeaderDividersEnabled(false);
            }
        }

        // 设置底部组件，用于提示用户登录或者送礼物，以及没有数据的提示
        footerView = inflater.inflate(R.layout.layout_richtop_list_foot, null);
        // 设置送礼物监听点击事件
        footerView.findViewById(R.id.btn_reach_top).setOnClickListener(mReachTopOnClickListener);
        // Added before setAdapter so the ListView wraps the adapter for header and footer rows.
        // updateFooterVisibility then decides whether the footer stays.
        listView.getRefreshableView().addFooterView(footerView);

        // 设置适配器
        listView.setAdapter(adapter);

        // 点击显示贡献榜说明
        ret.findViewById(R.id.iv_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLinkDialogManager().showOkDoubleTextGravityDialog(getString(R.string.channel_contribution_list_guide_title),
                        getString(R.string.channel_contribution_list_guide_content),
                        getString(R.string.channel_contribution_list_guide_ok), true, true, null, null, false, true,
                        false);
            }
        });

        // 更新底部显示状态
        updateFooterVisibility();

        // 请求数据
        requestData();

        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        MLogger.info("myf", "RichTopFragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        MLogger.info("myf", "RichTopFragment onPause");
    }

    @Override
    public void onDestroyView() {
        MLogger.info("myf", "RichTopFragment onDestroyView");

        // If no noble info has arrived before the view is destroyed, the next created view queries
        // identities again. Otherwise the static list is kept for reuse.
        if (nobleInfoList.size() <= 0) {
            isFirstLoad = true;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        MLogger.info("myf", "RichTopComponent onDestroyView");
        super.onDestroy();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        // adapter is null before onCreateView has run. Joining a channel passes null for both
        // lists so the previous channel's rankings are not shown.
        if (adapter != null) {
            adapter.setGiftList(null);
            adapter.setRankList(null);
        }
    }

    @CoreEvent(clientClass = IRichTopClient.class)
    public void onQueryRichTop(long topSid, long subSid, List<RichTopInfo> richTopList) {
        // Results for any other channel are dropped, and so is the refresh completion they would
        // bring.
        if (isCurrentChannel(topSid, subSid)) {
            listView.onRefreshComplete();
            adapter.setRankList(richTopList);
            updateFooterVisibility();
            // Identities are queried only once per cycle. Because noble replies are appended to
            // nobleInfoList without clearing, each refresh would otherwise append the same users
            // again.
            if (isFirstLoad) {
                queryIdentityInfo(richTopList);
                isFirstLoad = false;
            }
        }
    }

    @CoreEvent(clientClass = IRichTopClient.class)
    public void onQueryRichTopGift(long topSid, long subSid, List<RichTopGiftInfo> richTopList) {
        // Same channel filter as the rank result; it ends the pull refresh and updates only the
        // gift list.
        if (isCurrentChannel(topSid, subSid)) {
            listView.onRefreshComplete();
            adapter.setGiftList(richTopList);
            updateFooterVisibility();
        }
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onQueryNobleInfoByUids(long result, int optType, List<Map<String, String>> list) {
        MLogger.debug(this, "result======" + result + "optType=====" + optType + "list.size=====" + list.size());
        // Replies with any other optType are ignored.
        if (optType == 1) {
            nobleInfoList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(clientClass = IRichTopClient.class)
    public void onQueryRichTopError(ProtoHeaderBase error, EntError entError) {
        // Stops the spinner only when an error header is present. Unlike the result handlers, this
        // one does not check the channel.
        if (error != null) {
            if (listView != null) {
                listView.onRefreshComplete();
            }
        }
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        if (getActivity() != null && info != null) {
            // Profile events for any uid other than the one this page is waiting on are ignored,
            // including events from profile requests made elsewhere.
            if (lastClickedUid <= 0 || lastClickedUid != info.uid) {
                return;
            }
            // Cleared before showing so duplicate events for the same uid cannot open a second
            // popup.
            lastClickedUid = 0;
            // An anchor card opens only when the tapped user holds the current top mic and has
            // userType 1. Every other case opens the personal-info popup, and each path first
            // checks that its core is available.
            if (CoreManager.getChannelController().getCurrentTopMicId() == info.uid) {
                if (info.userType == 1) {
                    if (CoreManager.getCore(IAnchorInfoCardCore.class) != null) {
                        AnchorInfoCardPopupComponent.newInstance(info.uid, "", true).show(getFragmentManager(),
                                "ANCHORINFOCARD_COMPENENT");
                    }
                } else {
                    if (CoreManager.getCore(ProfileComponent.class) != null) {
                        ProfilePopupHelper.showPersonalInfoPopupWithFlag(true, info.uid, getFragmentManager());
                    }
                }
            } else {
                if (CoreManager.getCore(ProfileComponent.class) != null) {
                    ProfilePopupHelper.showPersonalInfoPopupWithFlag(true, info.uid, getFragmentManager());
                }
            }
        }
    }

    /**
     * Removes the footer first so it is never added twice, then re-adds it only when both lists
     * are empty and no live broadcast is running. Example: a rank list with 3 entries keeps the
     * footer removed.
     */
    private void updateFooterVisibility() {
        if (listView != null && adapter != null && footerView != null) {
            listView.getRefreshableView().removeFooterView(footerView);
            if (adapter.getRankList().size() == 0 && adapter.getGiftList().size() == 0
                    && !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                listView.getRefreshableView().addFooterView(footerView);
            }
        }
    }

    private void requestData() {
        // Outside a channel nothing is requested; stopping the refresh keeps the pull spinner from
        // hanging.
        if (channelCore.getChannelState() != ChannelState.In_Channel) {
            MLogger.error("myf", "RichTopFragment current not in channel");
            listView.onRefreshComplete();
        } else {
            richTopManager.requestRichTop(OFFSET, LIMIT);
            // The gift ranking is requested only for logged-in users.
            if (isLogined()) {
                richTopManager.requestRichTopGift(OFFSET, GIFT_LIMIT);
            }
        }
    }

    private void queryIdentityInfo(List<RichTopInfo> richTopList) {
        // Holds the uids in rank order. A null or empty list gives an empty uid list, which is
        // still sent to both services.
        uids = new ArrayList<Uint32>();
        if (richTopList != null && richTopList.size() != 0) {
            for (int i = 0; i < richTopList.size(); i++) {
                uids.add(new Uint32(richTopList.get(i).uid));
            }
        }
        MLogger.debug("myf", "uids==" + uids);

        // Both services receive the same uid list built from this result. The noble request
        // carries opType 1, which onQueryNobleInfoByUids filters on.
        CoreManager.getCore(TrueLoveService.class).onUidsReceived(uids, 0);
        CoreManager.getCore(NobleService.class).requestNobleInfos(CoreManager.getAuthCore().getUserId(), uids, 1);

    }

    private boolean isCurrentChannel(long topSid, long subSid) {
        // Both ids must match the current channel info for a result to count.
        return topSid == CoreManager.getChannelController().getCurrentChannelInfo().topSid
                && subSid == CoreManager.getChannelController().getCurrentChannelInfo().subSid;
    }

    /**
     * Footer button. Offline, it shows the network toast. When not logged in, it shows the login
     * dialog. Otherwise it checks the channel mode and either toasts or starts gifting.
     */
    private View.OnClickListener mReachTopOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MLogger.debug(this, "mReachTopOnClickListener onClick()");
            if (isNetworkAvailable()) {
                // 未登录时提示登录
                if (!isLogined()) {
                    if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                    }
                } else {
                    // Free mode and admin mode each show their own error toast instead of opening
                    // gifting.
                    if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
                        // 自由聊天模式
                        toast(R.string.channel_contribution_type_error);
                    } else if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.ADMIN_Mode) {
                        // 管理员模式
                        toast(R.string.channel_contribution_type_error1);
                    } else {
                        // 送礼
                        CoreManager.notifyClients(IRichTopClient.class, "showGift");
                        // Hides the hosting RichTopFragment, which listens for this event, so the
                        // gift panel is not covered.
                        CoreManager.notifyClients(IRichTopClient.class, "onHideRichTopFragment");
                    }
                }
            } else {
                checkNetToast();
            }
        }
    };
}
