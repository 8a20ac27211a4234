/*
 * Shows a paged, pull-to-refreshable list of upcoming live broadcasts, with reserve, unreserve and
 * share actions. Requests go to LiveCoreService through requestPreviews, which also arms a
 * 10-second timeout, and the results come back asynchronously through the @CoreEvent callbacks.
 * onPreviewInfo cancels that timeout, fills PreviewAdapter and gathers event ids into
 * reservedEventIds. When the user is logged in, those ids are sent back to the live core, whose
 * reply (onReservationProgramReq) marks which rows are reserved. The row whose position equals the
 * live core's getLiveCount() is drawn expanded, with thumbnail, description, share and optional
 * video play; every other row is collapsed.
 */
package com.yy.mobile.ui.home.navto;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.home.HomeNavUtils;
import com.yy.mobile.ui.home.Refreshable;
import com.yy.mobile.ui.mobilelive.LiveStateConstants;
import com.yy.mobile.ui.subscribeNotify.SubscribedNotify;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.LiveCore.LiveProtocols;
import com.garvato.core.live.livedata.LiveInfo;
import com.garvato.core.share.ShareInfoCore;
import com.garvato.core.statistic.StatisticApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预告
 *
 */
public class PreviewFragment extends PagerFragment implements Refreshable {
    /**
     * Bundle key for the expand id that newInstance stores and onCreate reads back, falling back
     * to -1 when it is absent.
     */
    public static final String EXPAND_ID_KEY = "key_expand_id";

    public static String shareDefaultText = "这个Demo直播有点意思！千万别点错！";
    /**
     * Default share text, used when ShareInfoCore returns no template; share() fills the three
     * ${...} placeholders by plain string replacement.
     */
    private static String shareTemplate = "《${objectTitle}》将在${startTime}准时开播！${shareWord}";
    private PullToRefreshListView listView;
    private PreviewAdapter adapter;
    /**
     * Triggers loadNextPage when the list nears its end; onLoadComplete must be called after every
     * request or failure so it can fire again.
     */
    private EndlessListScrollListener scrollListener;
    //用于加载下一页
    private int pageIndex = 1;
    private final int initialPage = 1;
    /**
     * Event ids of all preview rows loaded since the last first-page result; the live core uses
     * them to look up reservation state and to filter reservation results.
     */
    private List<Integer> reservedEventIds = new ArrayList<Integer>();
    /**
     * Set from the hasNext flag of the latest result; also decides whether the adapter appends a
     * footer row.
     */
    private boolean hasMore = false;
    /**
     * True until the first non-empty result arrives, which is reported to the live core with
     * expandId instead of 0.
     */
    private boolean firstLoad;
    private int expandId = -1;
    /**
     * Placeholder height in pixels, replaced in onCreateView by a 16:9 height from the screen
     * width; 405 matches a 720-pixel-wide screen.
     */
    private int thumbHeight = 405;//默认16：9
    private SimpleDateFormat dateFormat = DateFormatUtil.getDateFormat("MM月dd日 H:mm");
    private boolean showAll = false;
    /**
     * Tracks onPause/onResume so the reservation-success dialog is not shown while the fragment is
     * paused.
     */
    private boolean paused = false;
    /**
     * Factory that passes expandId through the arguments bundle, so the value is read again in
     * onCreate when the system recreates the fragment.
     */
    public static PreviewFragment newInstance(int expandId) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXPAND_ID_KEY, expandId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the expand id and marks the next result as the first load; with no arguments, expandId
     * stays -1 and showAll stays false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            expandId = arguments.getInt(EXPAND_ID_KEY,-1);
            // -100 requests the full list instead of a single page
            showAll = expandId == -100;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list, wires pull-to-refresh and endless scrolling, then shows the loading
        // state and requests the first page straight away.
        View view = inflater.inflate(R.layout.fragment_living_preview, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.living_pre_list_view);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });

        // Must run before the adapter is created, because createViewHolder sizes every thumbnail
        // from thumbHeight.
        computeThumbHeight();

        adapter = new PreviewAdapter(getActivity());

        listView.setAdapter(adapter);

        listView.getRefreshableView().setSelector(com.ixnofen.R.drawable.transparent);
        // A threshold of 3 lets the next page load start shortly before the last row comes into
        // view.
        scrollListener = new EndlessListScrollListener((StatusLayout)view.findViewById(R.id.living_pre_container));
        scrollListener.setThreshold(3);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // Loading is gated by the network check and by the hasMore flag that onPreviewInfo
                // sets.
                return checkNetToast() && !hasMore;
            }

            @Override
            public void onLoadData() {
                if (checkNetToast()) {
                    loadNextPage();
                } else {
                    // Without network, both indicators are completed at once so neither keeps
                    // spinning while no request is in flight.
                    scrollListener.onLoadComplete();
                    listView.onRefreshComplete();
                }
            }
        });
        listView.setOnScrollListener(scrollListener);

        showLoading(view);
        refresh();

        return view;
    }



    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageScrollComplete(int page) {
        super.onPageScrollComplete(page);
        // Re-requests when this page scrolls into view with an empty list and a network
        // connection, for example after an earlier failed load.
        if (adapter != null && adapter.getCount() == 0 && isNetworkAvailable()) {
            refresh();
        }
    }

    private void requestPreviews() {
        // Every request arms timeoutTask; onPreviewInfo removes all pending posts of it, so only a
        // request with no reply reaches the timeout.
        getHandler().postDelayed(timeoutTask, 10000);
        // In showAll mode the live core's full refresh is used and pageIndex is ignored; otherwise
        // the page number is passed through setTabIndex.
        if(showAll){
            CoreManager.getCore(LiveCoreService.class).refreshLiveList();
        } else {
            CoreManager.getCore(LiveCoreService.class).setTabIndex(pageIndex);
        }
    }

    private void refresh() {
        // Resets paging to the first page; the result will come back with listSize 1, which clears
        // the existing rows.
        pageIndex = initialPage;
        requestPreviews();
    }

    private void loadNextPage() {
        // Advances the page before requesting, so pages go 1, 2, 3 as the user keeps scrolling.
        pageIndex++;
        requestPreviews();
    }

    /**
     * Runs 10 seconds after a request with no reply: it stops both spinners, then shows the
     * network error view if nothing is listed, or only the network check if rows are already
     * shown.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            finishLoading();
            if (adapter == null || adapter.getCount() <= 0) {
                showNetworkErr();
            } else {
                checkNetToast();
            }
        }
    };

    private void finishLoading() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (scrollListener != null) {
            scrollListener.onLoadComplete();
        }
    }

    /**
     * 分享预告
     */
    public void share(LiveInfo liveInfo) {
        // Share link built from the preview id, with the broadcaster uid as the query parameter.
        final String url = UrlConfig.PreviewShareUrl + liveInfo.id + ".html?u=" + liveInfo.uid;

        ShareRequest shareRequest = new ShareRequest();
        String objectTitle = liveInfo == null ? "" : liveInfo.title;

        // The title template comes from ShareInfoCore; when it is empty, the template becomes the
        // raw title, so the title is shared unchanged.
        String shareTitleTemplate = CoreManager.getCore(ShareInfoCore.class).getShareText(3, 1, 2);
        if (EmptyUtils.empty(shareTitleTemplate)) {
            shareTitleTemplate = "${objectTitle}";
        }
        // A preview with an empty title gets a fixed fallback title and, further down,
        // shareDefaultText as its body.
        shareRequest.title = EmptyUtils.empty(objectTitle) ? "Demo直播" : shareTitleTemplate.replace("${objectTitle}", objectTitle);
        String shareTextTemplate = CoreManager.getCore(ShareInfoCore.class).getShareText(3, 1, 4);
        if(EmptyUtils.empty(shareTextTemplate)){
            shareTextTemplate = shareTemplate;
        }
        final String shareText;
        if (EmptyUtils.empty(objectTitle)) {
            shareText = shareDefaultText;
        } else {
            String shareWord = CoreManager.getCore(ShareInfoCore.class).getShareText(3, 1, 0);
            if(EmptyUtils.empty(shareWord)){
                shareWord ="明明有才华，偏要靠颜值！";
            }
            String startTime = "";
            // Formatting failures are caught and logged, leaving startTime empty, so the
            // placeholder becomes an empty string instead of aborting the share.
            try {
                startTime = liveInfo == null ? "" : dateFormat.format(liveInfo.timeStart);
            } catch (Throwable e) {
                MLogger.error(this,"convert to date error e="+e);
            }
            // With the default template, title A and share word W, the text becomes
            // 《A》将在<time>准时开播！W, where <time> is timeStart in the MM月dd日 H:mm pattern.
            shareText = shareTextTemplate
                    .replace("${objectTitle}", objectTitle)
                    .replace("${shareWord}",shareWord)
                    .replace("${startTime}",  startTime);
        }
        shareRequest.text = shareText;
        shareRequest.context = getContext();
        shareRequest.showText = true;
        shareRequest.imageUrl = liveInfo.thumb;
        shareRequest.notificationIcon = com.ixnofen.R.drawable.ic_launcher_yy;
        shareRequest.url = url;
        shareRequest.titleUrl = url;
        // With no thumbnail URL, a bundled drawable is decoded and attached as image data instead.
        if(EmptyUtils.empty(shareRequest.imageUrl)) {
            MLogger.info(this,"no imageurl, use default.");
            shareRequest.imageData = BitmapFactory.decodeResource(getResources(), com.ixnofen.R.drawable.yy_bear_logo);
        }
        // The copy action copies the share URL rather than the text and records its own share type
        // before reporting it.
        shareRequest.copyClickListener = new ShareSDKModel.CopyClickListener(shareRequest){
            @Override
            public void onClick(View view) {
                super.onClick(view);
                shareType = "06";
                LiveStateConstants.shareTypeStatic(shareType, 11);
            }

            @Override
            public String getText() {
                return url;
            }
        };

        // 自定义分享面板项的点击效果
        ShareContentCustomizeCallback shareContentCustomizeCallback = new ShareContentCustomizeCallback() {
            // Called before a platform is shared to: it sets the fragment-wide shareType for the
            // chosen platform and reports it. A platform not listed here keeps the previous
            // shareType value.
            public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String name = platform.getName();
                MLogger.info(this,"platformName="+name);
                if (SinaWeibo.NAME.equals(name)) {
                    String text = CoreManager.getCore(ShareInfoCore.class).getShareText(3, 1, 1);
                    if(EmptyUtils.empty(text)){
                        text="#Demo直播#";
                    }
                    // For SinaWeibo, the message combines a configured or default prefix, the
                    // share text and the URL in one text field.
                    paramsToShare.setText(text + shareText + url + " @DemoOfficial");
                    shareType="00";
                } else if (WechatMoments.NAME.equals(name)) {
                    paramsToShare.setTitle(shareText);
                    shareType = "02";
                } else if ("QZone".equals(name)) {
                    shareType = "05";
                } else if ("QQ".equals(name)) {
                    shareType = "04";
                } else if (Wechat.NAME.equals(name)) {
                    shareType = "01";
                }
                LiveStateConstants.shareTypeStatic(shareType, 11);
                return false;
            }
        };

        // The completion listener reports success using the shareType last set by onShare or the
        // copy listener; errors and cancels report nothing.
        ShareSDKModel.getInstance().share(getContext(), shareRequest, shareContentCustomizeCallback,new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int actionType, HashMap<String, Object> hashMap) {
                LiveStateConstants.shareSuccessStatic(shareType, 11);
            }

            @Override
            public void onError(Platform platform, int actionType, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int actionType) {
            }
        });


    }

    /**
     * Shared by the load-failure and no-data status views: a tap shows loading again and reloads
     * from the first page.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoading();
            refresh();
        }
    };

    @Override
    public View.OnClickListener getLoadListener() {
        return retryListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryListener;
    }

    /**
     * 预告回调
     * Transfer preview list to adapter
     */
    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onPreviewInfo(int resultCode,ArrayList<LiveInfo> list, int listSize, int hasNext) {
        // Any reply, success or failure, first cancels the timeout and stops every loading
        // indicator, so the UI never stays in a loading state.
        getHandler().removeCallbacks(timeoutTask);
        scrollListener.onLoadComplete();
        listView.onRefreshComplete();
        hideStatus();

        // A null list or result code -1 counts as failure: the error view appears only when there
        // is nothing to show, otherwise the rows stay visible.
        if (list == null || resultCode == -1) {
            if (adapter == null || adapter.getCount() <= 0) {
                showNetworkErr();
            } else {
                checkNetToast();
            }
        } else {
            hasMore = hasNext == 1;
            if (list.size() != 0) {
                // A listSize of 1 is treated as the first page, so the adapter replaces its rows
                // instead of appending to them.
                adapter.addPreviews(list, listSize == 1, hasMore);
                // The first successful load reports expandId to the live core; later loads report
                // position 0 with false.
                if (firstLoad) {
                    CoreManager.getCore(LiveCoreService.class).setPageLoaded(expandId, true);
                    firstLoad = false;
                } else {
                    CoreManager.getCore(LiveCoreService.class).setPageLoaded(0, false);
                }

                //补上预约标示列表
                if (listSize == 1) {
                    // A first-page result starts the id list over, so ids from an earlier refresh
                    // are not sent again.
                    reservedEventIds.clear();
                }
                // Only ids from the received list are added; the footer placeholder that
                // addPreviews appends is not in this list.
                for (LiveInfo previewInfo : list) {
                    reservedEventIds.add(previewInfo.eventId);
                }
                // When logged in, the ids are sent to fetch reservation state, and
                // onReservationProgramReq later redraws and scrolls; otherwise the list scrolls
                // here directly.
                if (CoreManager.getAuthCore().isLogined() && !EmptyUtils.empty(reservedEventIds)) {
                    CoreManager.getCore(LiveCoreService.class).setPageableIds(reservedEventIds);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                    // Scrolls to the row after the position that getLiveCount() reports, the same
                    // offset used in onReservationProgramReq.
                    listView.getRefreshableView().setSelection(CoreManager.getCore(LiveCoreService.class).getLiveCount() + 1);
                }

            } else {
                // An empty result matters only on the first page: it clears the rows and shows the
                // no-data view. An empty later page leaves the list as it is.
                if (listSize == 1) {
                    adapter.clear();
                    showNoData(com.ixnofen.R.drawable.mobile_live_personal_replay_no_data, "暂无预告，请稍后再来");
                }
            }
        }
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onReservationProgramReq(Map<Integer, Boolean> eventRelations) {
        // Applies the reservation map for the loaded ids, then scrolls to the row after the
        // position getLiveCount() reports.
        adapter.updateReservations(eventRelations);
        listView.getRefreshableView().setSelection(CoreManager.getCore(LiveCoreService.class).getLiveCount() + 1);
    }

    /**
     * 登录成功后获取预约关系列表
     */
    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long userId) {
        // After login, requests reservation state for the rows already loaded, so their buttons
        // match the new account.
        if (!EmptyUtils.empty(reservedEventIds)) {
            CoreManager.getCore(LiveCoreService.class).setPageableIds(reservedEventIds);
        }
    }

    /**
     * 登出清除预约
     */
    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        // Reservation state belongs to the account, so every row is reset to unreserved on logout.
        adapter.clearFollowState();
    }

    /**
     * 被踢后清楚预约
     */
    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] data, int uri) {
        // A kick-off clears reservation state the same way a logout does.
        adapter.clearFollowState();
    }
    /**
     * 预约结果回调
     */
    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onReservationProgramResult(boolean dealResult, int eventId, Uint32 action) {
        // Results are applied only when they succeeded and belong to an event listed here.
        // ACTION_ADD means reserved; any other action is treated as a cancellation.
        if (dealResult && !EmptyUtils.empty(reservedEventIds) && reservedEventIds.contains(eventId)) {
            boolean isFollow = action == LiveProtocols.ReservationProgramReq.ACTION_ADD;
            adapter.setFollow(eventId, isFollow);
            // A new reservation shows a confirmation dialog, unless paused, and reports a
            // statistic; a cancellation reports a different statistic code.
            if (isFollow) {
                //预约成功弹窗
                if (!paused) {
                    SubscribedNotify.getInstance().showSubscribeNotifyDialog(getContext(), SubscribedNotify.TYPE.Booking);
                }
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(),"1913","0001");
            } else {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(),"50012","0001");
            }
        }
    }

    /**
     * No-op before the view exists; otherwise jumps to the top and reloads the first page.
     */
    @Override
    public void refreshData() {
        if (listView != null) {
            // The scroll to the top is posted 10 ms later, not applied immediately.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.getRefreshableView().setSelection(0);
                }
            }, 10);
            refresh();
        }
    }

    /**
     * Written by the share callbacks and read by the share success listener, so it always holds
     * the last platform chosen.
     */
    String shareType = "00";
    /**
     * Holds the rows and draws them. viewType 0 is a preview row and 1 is the load-more footer;
     * follow state and fan counts are updated in place on the LiveInfo objects.
     */
    private class PreviewAdapter extends BaseAdapter {
        /**
         * Follow button disabled while a reservation request is pending; setFollow re-enables it
         * when the result arrives.
         */
        private TextView lastFollowButton;
        private List<LiveInfo> items = new ArrayList<LiveInfo>();

        private Context mContext;

        public Object getItem(int paramInt) {
            return getPreview(paramInt);
        }
        public PreviewAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public LiveInfo getPreview(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // ListView recycles views per type, so each row's viewType must be below
            // getViewTypeCount().
            return getPreview(position).viewType;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Styles the button text, color and background from the item's isFollow flag only.
         */
        void bindFollowButton(PreviewViewHolder holder, LiveInfo item) {
            if (item.isFollow) {
                holder.followButton.setText(getResources().getString(R.string.living_previewed));
                holder.followButton.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_four));
                holder.followButton.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_unsubcribed);
            } else {
                holder.followButton.setText(getResources().getString(R.string.living_preview));
                holder.followButton.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_two));
                holder.followButton.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_selector);
            }
        }

        /**
         * Preview rows reuse recycled views through a PreviewViewHolder stored in the view's tag;
         * the footer row is inflated fresh on every call.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LiveInfo info = getPreview(position);
            // Only the row whose position equals the live core's getLiveCount() is expanded, so at
            // most one row is open at a time.
            final boolean expanded = CoreManager.getCore(LiveCoreService.class).getLiveCount() == position;
            PreviewViewHolder holder = null;
            switch (info.viewType) {
                case 0:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(com.ixnofen.R.layout.item_mobile_live_preview_detail, parent, false);
                        holder = createViewHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (PreviewViewHolder) convertView.getTag();
                    }
                    bindItem(holder, expanded, info);
                    final boolean isExpand = expanded;
                    // Tapping a collapsed row passes its position to setPageLoaded, redraws so
                    // getLiveCount() can mark the new expanded row, reports a statistic and nudges
                    // the list so the row stays in view. Tapping the expanded row does nothing.
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!isExpand) {
                                CoreManager.getCore(LiveCoreService.class).setPageLoaded(position, false);
                                PreviewAdapter.this.notifyDataSetChanged();
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(),"1913","0003");
                                centerItem(position + 1);
                            }
                        }
                    });
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(com.ixnofen.R.layout.item_mobile_broadcast_footer, parent, false);
                    break;
                default:
                    break;
            }
            return convertView;
        }

        /**
         * A null list is ignored. isfirst clears all rows before appending, and hasmore appends an
         * empty LiveInfo with viewType 1 that draws as the footer.
         */
        public void addPreviews(List<LiveInfo> newViews, boolean isfirst, boolean hasmore) {
            if (newViews != null) {
                if(isfirst) {
                    clear();
                }
                items.addAll(newViews);
                if (hasmore) {
                    LiveInfo liveInfo = new LiveInfo();
                    liveInfo.viewType = 1;
                    items.add(liveInfo);
                }
            }
        }

        /**
         * Resets every row to unreserved and redraws; an empty list skips the redraw.
         */
        public void clearFollowState() {
            if (!EmptyUtils.empty(items)) {
                for (LiveInfo item : items) {
                    item.isFollow = false;
                }
                notifyDataSetChanged();
            }
        }

        public void clear(){
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Updates the first row with a matching eventId and adjusts its fan count, then re-enables
         * the pending follow button and redraws.
         */
        public void setFollow(int eventId, boolean isFollowed) {
            if (!EmptyUtils.empty(items)) {
                for (LiveInfo item : items) {
                    if (item.eventId == eventId) {
                        item.isFollow = isFollowed;
                        if (isFollowed) {
                            item.fans++;
                        } else {
                            // The fan count never goes below zero; cancelling at 0 fans leaves it
                            // at 0.
                            if (item.fans > 0) item.fans--;
                        }
                        break;
                    }
                }
                if (lastFollowButton != null) {
                    lastFollowButton.setEnabled(true);
                }
                notifyDataSetChanged();

            }
        }

        /**
         * Rows whose id is not in the map keep their current state. The redraw happens whenever
         * rows exist, even when the map is empty.
         */
        public void updateReservations(Map<Integer, Boolean> eventRelations) {
            if (!EmptyUtils.empty(items)) {
                if (!EmptyUtils.empty(eventRelations)) {
                    for (LiveInfo item : items) {
                        if (eventRelations.containsKey(item.eventId)) {
                            item.isFollow = eventRelations.get(item.eventId);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }
        /**
         * Caches a preview row's child views, so recycled rows skip the findViewById lookups.
         */
        private class PreviewViewHolder {
            View container;
            RelativeLayout topLayout;
            TextView followButton;

            TextView infoText;
            TextView titleText;
            TextView titleTagText;

            RelativeLayout thumbLayout;
            RecycleImageView thumbImage;
            RecycleImageView playIcon;
            TextView descText;
            RelativeLayout shareLayout;
            RecycleImageView shareIcon;
            TextView cycleTipsText;
        }
        PreviewViewHolder createViewHolder(View rootView) {
            PreviewViewHolder holder = new PreviewViewHolder();
            holder.container = rootView.findViewById(com.ixnofen.R.id.pre_container_d);
            holder.topLayout = (RelativeLayout) rootView.findViewById(com.ixnofen.R.id.rl_pre_top);
            holder.followButton = (TextView) rootView.findViewById(com.ixnofen.R.id.pre_follow_btn_d);
            holder.infoText = (TextView) rootView.findViewById(com.ixnofen.R.id.pre_info_d);
            holder.titleText = (TextView) rootView.findViewById(com.ixnofen.R.id.pre_title_d);
            holder.titleTagText = (TextView)rootView.findViewById(com.ixnofen.R.id.pre_title_tag_d);
            holder.thumbLayout = (RelativeLayout) rootView.findViewById(com.ixnofen.R.id.rl_pre_thumnb_d);
            holder.thumbImage = (RecycleImageView) rootView.findViewById(com.ixnofen.R.id.pre_thumb_d);
            // The thumbnail fills the row width (-1 is MATCH_PARENT) with the 16:9 height computed
            // in onCreateView.
            holder.thumbImage.setLayoutParams(new RelativeLayout.LayoutParams(-1, thumbHeight));
            holder.playIcon = (RecycleImageView)rootView.findViewById(com.ixnofen.R.id.pre_play_d);
            holder.descText = (TextView) rootView.findViewById(com.ixnofen.R.id.pre_desc_d);
            holder.cycleTipsText = (TextView) rootView.findViewById(com.ixnofen.R.id.pre_cycle_tips_d);
            holder.shareLayout = (RelativeLayout)rootView.findViewById(com.ixnofen.R.id.rl_pre_share_d);
            holder.shareIcon = (RecycleImageView)rootView.findViewById(com.ixnofen.R.id.pre_share_d);
            return holder;
        }

        /**
         * Binds one preview row. Both the expanded and collapsed branches set every optional
         * view's visibility, so a recycled row never keeps another row's layout.
         */
        void bindItem(PreviewViewHolder holder, boolean expanded, final LiveInfo previewInfo) {

            // The start time and fan count share one text line, for example a row with 12 fans
            // ends with 12人预订.
            holder.infoText.setText(HomeNavUtils.formatStartTime(previewInfo.timeStart) + "      " + String.valueOf(previewInfo.fans) + "人预订");
            holder.titleText.setText(previewInfo.title);
            String bizName = HomeNavUtils.getBizName(previewInfo.biz);
            holder.titleTagText.setText(bizName);
            // The listener keeps this row's LiveInfo, so a tap acts on the item bound at that
            // moment even if the view is recycled later.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                LiveInfo liveInfo = previewInfo;
                @Override
                public void onClick(View v) {
                    if(!CoreManager.getAuthCore().isLogined()){
                        NavigationUtils.toLogin(getActivity(),true, false);
                    } else {
                        // Reserving one's own broadcast is refused with a toast and sends no
                        // request.
                        if (CoreManager.getCore(IAuthCore.class).getUserId() == liveInfo.uid) {
                            Toast.makeText(getContext(),mContext.getResources().getString(com.ixnofen.R.string.xianchang_follow_tips), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Cancelling a reservation needs confirmation in a dialog; only a
                        // confirmed cancel disables the button and sends ACTION_DELETE.
                        if (liveInfo.isFollow){
                            SubscribedNotify.getInstance().showCancelSubscribeDialog(mContext, SubscribedNotify.TYPE.Booking, new SubscribedNotify.ResultCallback() {
                                @Override
                                public void onResult(boolean isOk) {
                                    if (isOk) {
                                        holder.followButton.setEnabled(false);
                                        lastFollowButton = holder.followButton;
                                        CoreManager.getCore(LiveCoreService.class).setLiveCount(liveInfo.eventId, LiveProtocols.ReservationProgramReq.ACTION_DELETE);
                                    }
                                }
                            });
                        } else {
                            // Reserving sends ACTION_ADD at once; the button stays disabled until
                            // onReservationProgramResult calls setFollow.
                            Uint32 reservationAction = LiveProtocols.ReservationProgramReq.ACTION_ADD;
                            holder.followButton.setEnabled(false);
                            lastFollowButton = holder.followButton;
                            CoreManager.getCore(LiveCoreService.class).setLiveCount(liveInfo.eventId, reservationAction);
                        }
                    }
                }
            });
            bindFollowButton(holder, previewInfo);
            if (expanded) {
                holder.topLayout.setBackgroundColor(getResources().getColor(com.ixnofen.R.color.bg_preview_expand));
                holder.thumbLayout.setVisibility(View.VISIBLE);
                holder.descText.setVisibility(View.VISIBLE);
                holder.shareLayout.setVisibility(View.VISIBLE);
                if(EmptyUtils.empty(previewInfo.cycleTips)) {
                    holder.cycleTipsText.setVisibility(View.GONE);
                } else {
                    holder.cycleTipsText.setVisibility(View.VISIBLE);
                    holder.cycleTipsText.setText(previewInfo.cycleTips);
                }

                if (EmptyUtils.empty(previewInfo.desc)) {
                    holder.descText.setVisibility(View.GONE);
                } else {
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText(previewInfo.desc);
                }

                holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(previewInfo);
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(),"1906","0013");
                    }
                });

                // A default background is shown until the thumbnail loads, or when it cannot be
                // loaded.
                ImageLoader.getInstance().loadImage(previewInfo.thumb, holder.thumbImage, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.mobile_live_default_background);

                // A previewType of 1 shows the play icon, which opens the preview video; the icon
                // is hidden for any other type.
                if (previewInfo.previewType == 1) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                    holder.playIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NavigationUtils.toPlayPreviewVideo((Activity)mContext, previewInfo.video);
                        }
                    });
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }

            } else {
                // A collapsed row hides the thumbnail, description, cycle tips and share area.
                holder.topLayout.setBackgroundColor(getResources().getColor(R.color.bg_preview_shrink));
                holder.thumbLayout.setVisibility(View.GONE);
                holder.descText.setVisibility(View.GONE);
                holder.cycleTipsText.setVisibility(View.GONE);
                holder.shareLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives a 16:9 thumbnail height from the screen width using integer division: 1080 px wide
     * gives 1080 * 9 / 16 = 607.
     */
    private void computeThumbHeight(){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        thumbHeight = dm.widthPixels * 9 / 16;
    }

    /**
     * Scrolls one item when the given position lies within two rows of the visible edge nearer to
     * it. It does nothing when the position is equally far from both edges or when the list view
     * is missing.
     */
    private void centerItem(int position) {
        if (listView == null || listView.getRefreshableView()==null) {
            return;
        }
        int firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
        int lastVisiblePosition = listView.getRefreshableView().getLastVisiblePosition();

        int offsetHead = position - firstVisiblePosition;
        int offsetTail = lastVisiblePosition - position;

        // Example: with rows 3 to 9 visible and position 4, the head offset is 1 and the tail
        // offset is 5, so the list scrolls up by one item.
        if (offsetHead < offsetTail) {
            int advance = 2;
            if (offsetHead < advance) {
                listView.getRefreshableView().smoothScrollByOffset(-1);
            }
        } else if (offsetHead > offsetTail) {
            int advance = 2;
            if (offsetTail < advance) {
                listView.getRefreshableView().smoothScrollByOffset(1);
            }
        }
    }
}
