/*
 * Turns a list of LineData rows into the views of a home-page list, picking a layout for each row
 * from its moduleType and filling it through a shared LivingModuleBinder, nested adapters, or
 * banner and flipper widgets. Rows arrive through updateData, which appends to or replaces the
 * list and also passes it to LiveCoreService under the current TAG; getView then reads each row by
 * position. setTag and setNavInfo feed TAG, liveNav and liveNavExtra into binders, statistics and
 * click handlers, and several ad reports read liveNav.biz directly. The banners and preview
 * flipper bound most recently are kept in fields, so stopAutoScroll, onVisibleRangeChanged and the
 * follow-state methods can act on them later.
 */
package com.yy.mobile.ui.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.ui.home.module.LivingGoldSideslipAdapter;
import com.yy.mobile.ui.home.module.LivingModuleBinder;
import com.yy.mobile.ui.home.module.LivingTopicAdapter;
import com.yy.mobile.ui.home.module.PreListView;
import com.yy.mobile.ui.home.module.PreViewFlipper;
import com.yy.mobile.ui.home.module.PreviewAdapter;
import com.yy.mobile.ui.home.module.SideslipAdapter;
import com.yy.mobile.ui.home.module.TagAdapter;
import com.yy.mobile.ui.home.module.TopBanner;
import com.yy.mobile.ui.home.module.TopBannerGallery;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.ui.widget.horizontallist.HListView;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.adposmintor.AdPosMonitorService;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livedata.LiveCard;
import com.garvato.core.live.livedata.LiveDataQuery;
import com.garvato.core.live.livedata.LiveDataSet;
import com.garvato.core.live.livedata.LocateTipsConfig;
import com.garvato.core.live.livedata.RecommendItem;
import com.garvato.core.live.livedata.LiveTabInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.utils.ClientNotifier;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over LineData rows. The binder, the layout sizes and the pull-to-refresh view are
 * only set up by the three-argument constructor.
 */
public class HomeModuleAdapter extends HomeListAdapter {
    /**
     * Returned by getViewTypeCount. ListView expects every getItemViewType result to lie in
     * 0..count-1, so a row's viewType must stay below 30.
     */
    private int TYPE_COUNT = 30;
    /**
     * Rows in display order. getCount, getItem and getView all index into this list, and only
     * updateData and clearData change it.
     */
    private ArrayList<LineData> items = new ArrayList<>();
    private Context mContext;
    private LivingModuleBinder moduleBinder;
    /**
     * Empty until setTag is called. Used as the LiveCoreService key for locate tips and for the
     * stored row list, and as a prefix of custom-label keys: tag "hot" with row id 7 gives "hot7".
     */
    private String TAG = "";
    /**
     * Read once, when the adapter is created, from LiveCoreService's page count.
     */
    int liveConfigFlag = CoreManager.getCore(LiveCoreService.class).getPageCount();
    /**
     * Navigation context handed to binders, nested adapters, banners and every statistics call;
     * also read for its biz field when ad positions are reported.
     */
    private LiveNavInfo liveNav;
    private LiveNavSubItem liveNavExtra;
    /**
     * The five sizes below are copied from ScreenSizeHelper in initLayoutSizes and then passed to
     * layouts and holders as they are created.
     */
    private int itemHeight;
    private int bannerHeight;
    private int moduleHeight;
    private int gridSpan;
    private int tripleSpan;
    /**
     * The flipper bound most recently, together with its row index in position. Later binds
     * overwrite both, so the control methods act only on the latest flipper.
     */
    private PreViewFlipper preViewFlipper;
    private int position;
    /**
     * moduleType of the last row passed to getView.
     */
    private int itemType;
    /**
     * Given to the binder and to each navigation grid adapter.
     */
    private BaseLivingContentFragment contentFragment;
    /**
     * The last view bound for each of the two banner row types. The matching ids are read by the
     * click listeners when they report statistics.
     */
    private TopBanner topBanner;
    private int topBannerId;
    private TopBanner secondTopBanner;
    private int secondTopBannerId;

    /**
     * Passed into every PreListView that is created.
     */
    public com.handmark.pulltorefresh.library.PullToRefreshBase pullToRefresh;
    private ImageView previewIcon;
    private TextView previewText;
    /**
     * Held weakly so the adapter does not keep the RecyclerView alive; scrollToPosition does
     * nothing once the reference is empty.
     */
    private WeakReference<RecyclerView> recyclerRef;
    /**
     * Finger positions on press and release, recorded by the preview list's touch listener and
     * compared when its scroll stops to tell which way it moved. They are shared by all preview
     * lists.
     */
    float downY;
    float upY;

    private ScreenSizeHelper layoutConfig;

    /**
     * Returns the LineData row, the same object getModule gives.
     */
    @Override
    public Object getItem(int i) {
        return getModule(i);
    }

    public HomeModuleAdapter(Context context) {
        mContext = context;
    }

    /**
     * Builds the binder and gives it the fragment before reading sizes, so the holders created in
     * getView already have the fragment.
     */
    public HomeModuleAdapter(Context Context, com.handmark.pulltorefresh.library.PullToRefreshBase refresh, BaseLivingContentFragment contentFragment) {
        mContext = Context;
        pullToRefresh = refresh;
        moduleBinder = new LivingModuleBinder(mContext);
        moduleBinder.setFragment(contentFragment);
        this.contentFragment = contentFragment;
        initLayoutSizes();
    }

    /**
     * Copies the helper's sizes once. Every row created later uses these values: itemHeight sets
     * the height of topic and brand-title rows, bannerHeight that of both banners, moduleHeight
     * that of double-live containers and tripleSpan the triple holder.
     */
    private void initLayoutSizes() {
        layoutConfig = ScreenSizeHelper.getInstance();
        bannerHeight = layoutConfig.getLargeHeight();
        itemHeight = layoutConfig.getSmallHeight();
        moduleHeight = layoutConfig.getItemWidth();
        gridSpan = layoutConfig.getItemHeight();
        tripleSpan = layoutConfig.getSecondItemWidth();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside items, as ArrayList.get does.
     */
    public LineData getModule(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null row falls back to the parent's type. Otherwise the row's own viewType is used,
        // which decides which recycled views ListView passes back in as convertView.
        LineData data = getModule(position);
        if (data == null) {
            return super.getItemViewType(position);
        }
        return getModule(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The switch goes by moduleType, while recycling goes by viewType. Each viewType therefore
        // has to match a single layout, or the casts of convertView and its tag below fail on
        // reuse.
        itemType = getModule(position).moduleType;
        switch (itemType) {
            case 101:
                LiveTabInfo tabInfo = (LiveTabInfo) getModule(position).data;
                LivingModuleBinder.LivingTitleHolder titleHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_module_title, parent, false);
                    titleHolder = moduleBinder.createLivingTitleHolder(convertView);
                    convertView.setTag(titleHolder);
                } else {
                    titleHolder = (LivingModuleBinder.LivingTitleHolder) convertView.getTag();
                }
                moduleBinder.bindLivingTitle(tabInfo, titleHolder);
                break;

            case 103:
                // Data of any other type becomes null and is passed to bindTopLive as null.
                HomeItemInfo item = getModule(position).data instanceof HomeItemInfo ? (HomeItemInfo) getModule(position).data : null;
                LivingModuleBinder.LiveHolder topHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_single_live_style, parent, false);
                    topHolder = moduleBinder.createTopLiveHolder(convertView);
                    convertView.setTag(topHolder);
                } else {
                    topHolder = (LivingModuleBinder.LiveHolder) convertView.getTag();
                }
                moduleBinder.bindTopLive(topHolder, item);
                break;
            case 105:
                //定位提示
                final LocateTipsConfig locateConfig = CoreManager.getCore(LiveCoreService.class).getLiveDataStateOf(TAG);
                TextView locateTipsView;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_near_locate_tips, parent, false);
                    locateTipsView = (TextView) convertView.findViewById(R.id.txt_locate_tips);
                    convertView.setTag(locateTipsView);
                } else {
                    locateTipsView = (TextView) convertView.getTag();
                }
                // When the config or the view is missing, a recycled view keeps the text and
                // listener from its earlier bind.
                if (locateConfig != null && locateTipsView != null) {
                    locateTipsView.setText(locateConfig.locateTips);
                    // On click: shows the locate toast, notifies ILiveCoreClient listeners with
                    // "showChooseLocateDialog" and TAG, then reports the action with the current
                    // user id.
                    locateTipsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeNavUtils.showNearLocateToast(mContext, locateConfig);
                            CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "showChooseLocateDialog", TAG);
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50013", "0001");
                        }
                    });
                }
                break;
            case 106:
                //标签标题
                LineData labelTitleModule = getModule(position);
                // An error in the cast or the bind is logged, and the row returns whatever
                // convertView holds at that moment.
                try {
                    LiveTabInfo labelTitle = (LiveTabInfo) labelTitleModule.data;
                    LivingModuleBinder.TitleHolder labelTitleHolder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_module_title, parent, false);
                        labelTitleHolder = moduleBinder.createTitleHolder(convertView);
                        convertView.setTag(labelTitleHolder);
                    } else {
                        labelTitleHolder = (LivingModuleBinder.TitleHolder) convertView.getTag();
                    }
                    moduleBinder.bindTitle(labelTitleHolder, labelTitle);
                } catch (Throwable e) {
                    MLogger.error(this, "[zy] label getview error" + e);
                }
                break;
            case 1009:
                final LineData userRankModule = getModule(position);
                final HomeItemInfo userRankItem = (HomeItemInfo) userRankModule.data;
                LivingModuleBinder.UserRankHolder userHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_user_rank, parent, false);
                    userHolder = moduleBinder.createUserRankHolder(convertView);
                    convertView.setTag(userHolder);
                } else {
                    userHolder = (LivingModuleBinder.UserRankHolder) convertView.getTag();
                }
                // The row id is passed along so the binder can tag its statistics with this
                // module.
                moduleBinder.bindUserRank(userRankItem, userHolder, userRankModule.id);

                //关注按钮
                userHolder.followButton.setOnClickListener(new View.OnClickListener() {

                    // Captured per listener. A new listener is set on every bind, so a recycled
                    // button always acts on the row it currently shows.
                    HomeItemInfo clickItem = userRankItem;

                    @Override
                    public void onClick(View v) {
                        // Users who are not logged in are sent to the login page, and nothing is
                        // subscribed.
                        if (!CoreManager.getAuthCore().isLogined()) {
                            NavigationUtils.toLogin(mContext, true, false);
                            return;
                        }

                        long myUid = CoreManager.getCore(IAuthCore.class).getUserId();

                        // Following oneself is refused with a toast before any subscribe call.
                        if (myUid == clickItem.uid) {
                            Toast.makeText(
                                    mContext,
                                    mContext.getResources().getString(R.string.living_attention_self_tips),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only subscribes and reports. The button's look changes only when
                        // bindFollowButton runs on a later getView with an updated isFollow.
                        CoreManager.getCore(IAttentionFriendCore.class).subscribe(clickItem.uid);

                        LivingStatistics.reportNavExpose(liveNav, liveNavExtra, 1009, userRankModule.id, "0005");
                    }
                });
                //总是刷新 订阅
                bindFollowButton(userHolder, userRankItem);
                break;
            case 1010:
                //内容排行榜
                final LineData contentRankModule = getModule(position);
                final HomeItemInfo contentRankItem = (HomeItemInfo) contentRankModule.data;
                LivingModuleBinder.ContentRankHolder contentHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_content_rank, parent, false);
                    contentHolder = moduleBinder.createContentRankHolder(convertView);
                    convertView.setTag(contentHolder);
                } else {
                    contentHolder = (LivingModuleBinder.ContentRankHolder) convertView.getTag();
                }
                // Passes the row id for the module's statistics.
                moduleBinder.bindContentRank(contentRankItem, contentHolder, contentRankModule.id);
                break;
            case 1004:
                // The layout and height are chosen only when the view is inflated. fromType 1004
                // uses the plain column at itemHeight; any other value uses the in-module column
                // at itemHeight plus 8dp. A recycled view keeps its original layout.
                RecommendItem topicItem = (RecommendItem) getModule(position).data;
                LivingModuleBinder.TopicHolder topicHolder;
                if (convertView == null) {
                    if (topicItem.fromType == 1004) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_column, parent, false);
                        convertView.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                    } else {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_column_in_module, parent, false);
                        convertView.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, itemHeight + DisplayUtils.dip2px(mContext, 8)));
                    }
                    topicHolder = moduleBinder.createTopicHolder(convertView);
                    convertView.setTag(topicHolder);
                } else {
                    topicHolder = (LivingModuleBinder.TopicHolder) convertView.getTag();
                }
                moduleBinder.bindTopic(topicItem, topicHolder);
                // Reported on every bind with the key biz_topicId, e.g. biz "idx" and topic 12
                // give "idx_12". liveNav must already be set.
                CoreManager.getCore(AdPosMonitorService.class).reportAdPosition("TopicBanner", liveNav.biz + "_" + topicItem.id, true);
                break;
            // These four module types share one double-live container; getDoubleLiveView rebuilds
            // it when the slot layout changes.
            case 1005:
            case 1007:
            case 1008:
            case 1116:
                convertView = getDoubleLiveView(position, convertView, parent, moduleHeight);
                break;
            case 104:
                // The height is fixed to itemHeight only at inflation; the binder then fills in
                // the title.
                LiveTabInfo brandTitle = (LiveTabInfo) getModule(position).data;
                LivingModuleBinder.BrandTitleHolder brandTitleHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_brand_title, parent, false);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                    brandTitleHolder = moduleBinder.createBrandTitleHolder(convertView);
                    convertView.setTag(brandTitleHolder);
                } else {
                    brandTitleHolder = (LivingModuleBinder.BrandTitleHolder) convertView.getTag();
                }
                moduleBinder.bindBrandTitle(brandTitle, brandTitleHolder);
                break;
            // A spacer row: inflated once, with nothing bound.
            case 108:
                //间隔条
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_module_margin, parent, false);
                }
                break;
            case 1001:
                //顶部广告栏
                List<LiveCard> bannerList = (ArrayList) getModule(position).data;
                topBannerId = getModule(position).id;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_living_top_banner, parent, false);
                    topBanner = (TopBanner) convertView;
                    topBanner.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, bannerHeight));
                } else {
                    topBanner = (TopBanner) convertView;
                }
                topBanner.setNavigation(liveNav, liveNavExtra);
                topBanner.setBannerId(topBannerId);
                // An ad position is reported only when there is exactly one banner, with key
                // biz_bannerId_cardId; lists of two or more are not reported here.
                if (!CollectionUtils.empty(bannerList) && bannerList.size() == 1) {
                    CoreManager.getCore(AdPosMonitorService.class).reportAdPosition("Banner", liveNav.biz + "_" + topBannerId + "_" + bannerList.get(0).id, true);
                }
                topBanner.setBanners(bannerList, 1001);
                topBanner.setOnItemClickListener(bannerClickListener);
                // Auto-scroll restarts on every bind, and stopAutoScroll halts it again.
                topBanner.startAutoScroll();
                break;
            case 1006:
                //顶部第二个广告栏
                List<LiveCard> secondBanners = (ArrayList) getModule(position).data;
                secondTopBannerId = getModule(position).id;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_living_top_banner, parent, false);
                    secondTopBanner = (TopBanner) convertView;
                    secondTopBanner.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, bannerHeight));
                } else {
                    secondTopBanner = (TopBanner) convertView;
                }
                secondTopBanner.setNavigation(liveNav, liveNavExtra);
                secondTopBanner.setBannerId(secondTopBannerId);
                if (!CollectionUtils.empty(secondBanners) && secondBanners.size() == 1) {
                    CoreManager.getCore(AdPosMonitorService.class).reportAdPosition("Banner", liveNav.biz + "_" + secondTopBannerId + "_" + secondBanners.get(0).id, true);
                }
                secondTopBanner.setBanners(secondBanners, 1006);
                secondTopBanner.setOnItemClickListener(secondBannerClickListener);
                secondTopBanner.startAutoScroll();
                break;
            case 1011:
                //三级标签
                List tagList = (List) getModule(position).data;
                if (convertView == null) {
                    RecyclerView rv = new RecyclerView(mContext);
                    rv.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                    rv.setBackgroundColor(0xffffffff);
                    rv.setHasFixedSize(true);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
                    rv.setLayoutManager(gridLayoutManager);
                    // This padding is overwritten below whenever the list is not empty.
                    rv.setPadding(0, DisplayUtils.dip2px(mContext, 10),
                            0, DisplayUtils.dip2px(mContext, 10));
                    TagAdapter tagAdapter = new TagAdapter(mContext);
                    tagAdapter.setNavInfo(liveNav, liveNavExtra, getModule(position).id, getModule(position).fromType);
                    tagAdapter.setData(tagList);
                    rv.setAdapter(tagAdapter);
                    convertView = rv;
                } else {
                    RecyclerView tagRv = (RecyclerView) convertView;
                    TagAdapter oldTagAdapter = (TagAdapter) tagRv.getAdapter();
                    oldTagAdapter.setNavInfo(liveNav, liveNavExtra, getModule(position).id, getModule(position).fromType);
                    oldTagAdapter.setData(tagList);
                }
                // An empty list swaps in a blank View. For fromType 1011 the padding is 4dp on the
                // sides and 7dp top and bottom; any other fromType adds 8dp at the bottom, giving
                // 15dp there.
                if (CollectionUtils.empty(tagList)) {
                    convertView = new View(mContext);
                } else if (getModule(position).fromType == 1011) {
                    int hPadding = DisplayUtils.dip2px(mContext, 4);
                    int vPadding = DisplayUtils.dip2px(mContext, 7);
                    convertView.setPadding(hPadding, vPadding, hPadding, vPadding);
                } else {
                    int hPadding = DisplayUtils.dip2px(mContext, 4);
                    int vPadding = DisplayUtils.dip2px(mContext, 7);
                    int bPadding = DisplayUtils.dip2px(mContext, 8);
                    convertView.setPadding(hPadding, vPadding, hPadding, vPadding + bPadding);
                }
                break;
            case 109:
                //广播历史
                convertView = LayoutInflater.from(mContext).inflate(com.ixnofen.R.layout.item_mobile_broadcast_footer, parent, false);
                break;
            case 1110:
                //三连屏
                LiveDataSet dataSet = (LiveDataSet) getModule(position).data;
                LivingModuleBinder.TripleHolder tripleHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_triple_live_style, parent, false);
                    tripleHolder = moduleBinder.createTripleHolder(convertView, tripleSpan);
                    convertView.setTag(tripleHolder);
                } else {
                    tripleHolder = (LivingModuleBinder.TripleHolder) convertView.getTag();
                }
                moduleBinder.bindTriple(tripleHolder, dataSet);
                break;
            case 1111:
                //导航
                LineData lineData = getModule(position);
                List rawNavList = (List) lineData.data;
                // A new layout, grid manager and NavRecyclerAdapter are built on every bind, and
                // convertView is not reused for this row.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_living_module_nav, parent, false);
                RecyclerView hotBtnRv = (RecyclerView) convertView.findViewById(R.id.living_grid_nav);
                GridLayoutManager navManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
                hotBtnRv.setLayoutManager(navManager);
                NavRecyclerAdapter navAdapter = new NavRecyclerAdapter(mContext, rawNavList, lineData.id);
                navAdapter.setContentFragment(contentFragment);
                hotBtnRv.setAdapter(navAdapter);
                break;
            case 1118:
                LineData goldLineData = getModule(position);
                // The side list's adapter is created once, then on each bind gets the navigation
                // info, TAG, the row id and the new list.
                ArrayList goldList = (ArrayList) goldLineData.data;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_living_side_slip_hlist_view, parent, false);
                    HListView listView = (HListView) convertView;
                    LivingGoldSideslipAdapter goldAdapter = new LivingGoldSideslipAdapter(mContext);
                    goldAdapter.setNavInfo(liveNav, liveNavExtra, goldLineData.id, TAG);
                    goldAdapter.updateItems(goldList, goldLineData.id);
                    listView.setAdapter(goldAdapter);
                } else {
                    HListView listView = (HListView) convertView;
                    LivingGoldSideslipAdapter goldAdapter = (LivingGoldSideslipAdapter) listView.getAdapter();
                    goldAdapter.setNavInfo(liveNav, liveNavExtra, goldLineData.id, TAG);
                    goldAdapter.updateItems(goldList, goldLineData.id);
                }
                break;
            case 1115:
                //自定义标签
                try {
                    LineData label = getModule(position);
                    ArrayList<HomeItemInfo> labelInfoList = CoreManager.getCore(LiveCoreService.class).getLiveDataList(TAG + label.id, false);
                    LivingModuleBinder.LabelHolder labelHolder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_label, parent, false);
                        labelHolder = moduleBinder.createLabelHolder(convertView, mContext, TAG + label.id);
                        convertView.setTag(labelHolder);
                    } else {
                        labelHolder = (LivingModuleBinder.LabelHolder) convertView.getTag();
                    }
                    moduleBinder.bindLabel(labelHolder, labelInfoList);
                } catch (Throwable e) {
                    MLogger.error(this, "[zy] label getview error" + e);
                }

                break;
            case 10021:
                //预约滚动条
                ArrayList<HomeItemInfo> preList = (ArrayList<HomeItemInfo>) getModule(position).data;
                LineData preData = getModule(position);
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_living_pre_list_loop, parent, false);
                    previewIcon = (ImageView) convertView.findViewById(R.id.img_preview_icon);
                    previewIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationUtils.toLivingPreviewPage((Activity) mContext, -1);
                            LivingStatistics.reportNavExpose(liveNav, liveNavExtra, 1002, preData.id, "0002");
                        }
                    });
                    previewText = (TextView) convertView.findViewById(R.id.txt_preview_icon);
                    previewText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationUtils.toLivingPreviewPage((Activity) mContext, -1);
                            LivingStatistics.reportNavExpose(liveNav, liveNavExtra, 1002, preData.id, "0002");
                        }
                    });
                }
                // Looked up on every bind. The field and position are refreshed so the control
                // methods reach the flipper drawn last.
                preViewFlipper = (PreViewFlipper) convertView.findViewById(R.id.pre_view_loop);
                if (preViewFlipper != null) {
                    this.position = position;
                    preViewFlipper.setNavigation(liveNav, liveNavExtra, preData.id);
                    preViewFlipper.setPreviews(preList);
                    preViewFlipper.startFlipping();
                }
                break;
            case 10022:
                // The row data is cast to a raw ArrayList of previews.
                final ArrayList preListInfo = (ArrayList) getModule(position).data;
                final LineData preListData = getModule(position);
                //直播预约列表
                if (convertView == null) {
                    final PreListView preListView = new PreListView(mContext, pullToRefresh);
                    convertView = preListView;
                    // The height is getLevelWidth(size) dp plus one pixel. Dispatch starts on only
                    // when there are more than three previews.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext, HomeNavUtils.getLevelWidth(preListInfo.size())) + 1));
                    if (preListInfo.size() > 3) {
                        preListView.setDispatch(true);
                    } else {
                        preListView.setDispatch(false);
                    }

                    // Records where the finger went down and up, and returns false so the list
                    // still handles the touch itself.
                    preListView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                                setDownY(event.getY());
                            else if (event.getAction() == MotionEvent.ACTION_UP)
                                setUpY(event.getY());
                            return false;
                        }
                    });

                    preListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            // When scrolling stops, a swipe upward (down at y=300, up at y=120, so
                            // downY > upY) turns dispatch off once the last item is visible. A
                            // swipe downward turns it off once the first item is visible;
                            // otherwise it is turned on. Equal values leave it unchanged.
                            if (scrollState == SCROLL_STATE_IDLE) {
                                if (downY > upY) {
                                    if (preListView.getLastVisiblePosition() == preListView.getCount() - 1) {
                                        preListView.setDispatch(false);
                                    } else {
                                        preListView.setDispatch(true);
                                    }
                                } else if (downY < upY) {
                                    if (preListView.getFirstVisiblePosition() == 0) {
                                        preListView.setDispatch(false);
                                    } else {
                                        preListView.setDispatch(true);

                                    }
                                }
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        }
                    });
                    preListView.setDivider(null);
                    PreviewAdapter previewAdapter = new PreviewAdapter(mContext);
                    previewAdapter.setData(preListInfo);
                    previewAdapter.setNavInfo(liveNav, liveNavExtra, preListData.id);
                    preListView.setAdapter(previewAdapter);
                } else {
                    PreListView preListView = (PreListView) convertView;
                    // On reuse, the height and the more-than-three rule are applied again, and the
                    // existing adapter is refilled and notified.
                    int height = DisplayUtils.dip2px(mContext, HomeNavUtils.getLevelWidth(preListInfo.size())) + 1;
                    preListView.getLayoutParams().height = height;
                    if (preListInfo.size() > 3) {
                        preListView.setDispatch(true);
                    } else {
                        preListView.setDispatch(false);
                    }
                    PreviewAdapter previewAdapter = (PreviewAdapter) preListView.getAdapter();
                    previewAdapter.setData(preListInfo);
                    previewAdapter.setNavInfo(liveNav, liveNavExtra, preListData.id);
                    previewAdapter.notifyDataSetChanged();
                }
                break;

            case 1003:
                //横向滚动列表
                LineData datas = getModule(position);
                // First use builds the horizontal list; reuse refills its existing
                // LivingTopicAdapter.
                ArrayList<HomeItemInfo> list = (ArrayList<HomeItemInfo>) datas.data;
                if (convertView == null) {
                    convertView = createSideSlipView(list, datas.id);
                } else {
                    RecyclerView rv = (RecyclerView) convertView;
                    LivingTopicAdapter topicAdapter = (LivingTopicAdapter) rv.getAdapter();
                    topicAdapter.setTopics(list);
                    topicAdapter.setNavInfo(liveNav, liveNavExtra, datas.id);
                    topicAdapter.notifyDataSetChanged();
                    // Old scroll listeners are removed before the new one is added, so repeated
                    // binds do not stack listeners. Like createSideSlipView, the new one refreshes
                    // the adapter each time scrolling stops.
                    rv.clearOnScrollListeners();
                    rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                        }

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getAdapter() != null) {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    });
                }
                break;
            case 1114:
                LineData sideslips = getModule(position);
                // Same create-once, refill-on-reuse flow as the gold list, using a
                // SideslipAdapter.
                ArrayList<HomeItemInfo> sideslipList = (ArrayList<HomeItemInfo>) sideslips.data;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_living_side_slip_hlist_view, parent, false);
                    HListView listView = (HListView) convertView;
                    SideslipAdapter sideslipAdapter = new SideslipAdapter(mContext);
                    sideslipAdapter.setNavInfo(liveNav, liveNavExtra, sideslips.id);
                    sideslipAdapter.setData(sideslipList);
                    listView.setAdapter(sideslipAdapter);
                } else {
                    HListView listView = (HListView) convertView;
                    SideslipAdapter slipAdapter = (SideslipAdapter) listView.getAdapter();
                    slipAdapter.setNavInfo(liveNav, liveNavExtra, sideslips.id);
                    slipAdapter.setData(sideslipList);
                }
                break;
            default:
                // Any moduleType not listed above shows an empty view.
                convertView = new View(mContext);
                break;
        }

        return convertView;

    }

    @NonNull
    private View getDoubleLiveView(int position, View convertView, ViewGroup parent, int moduleHeight) {
        LineData data = getModule(position);
        LiveDataQuery query = (LiveDataQuery) data.data;
        query.fromType = data.moduleType;

        // The view id encodes the slot layout. A recycled container built for a different layout
        // is inflated again rather than rebound, because its holder was shaped for the old query.
        int id = computeViewId(query);

        boolean idChanged = convertView != null && convertView.getId() != id;

        LivingModuleBinder.DoubleLiveHolder holder;
        if (convertView == null || idChanged) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_double_live_container, parent, false);
            holder = moduleBinder.createDoubleLiveHolder(convertView, moduleHeight, query);
            convertView.setTag(holder);
            convertView.setId(id);
        } else {
            holder = (LivingModuleBinder.DoubleLiveHolder) convertView.getTag();
        }
        moduleBinder.bindDoubleLive(holder, query);
        return convertView;
    }

    /**
     * Returns 1 when the query or either item group is missing. Otherwise the result is primary
     * span + secondary span × 10 + 1: primary type 1 (span 1) with secondary type 3 (span 2) gives
     * 1 + 20 + 1 = 22.
     */
    private int computeViewId(LiveDataQuery query) {
        if (query != null && query.primaryItems != null && query.secondaryItems != null) {
            int primary = getSlotSpan(query.primaryItems.type);
            int secondary = getSlotSpan(query.secondaryItems.type);
            return primary + secondary * 10 + 1;
        }
        return 1;
    }

    // 按直播项类型归类，用于区分复用的双栏布局
    private int getSlotSpan(int type) {
        // Types not listed return 0, e.g. type 21 gives 3 and type 5 gives 0.
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 8:
                return 1;
            case 3:
                return 2;
            case 21:
                return 3;
        }
        return 0;
    }

    /**
     * Shared by all first-banner views and always reports topBannerId, the id of the banner bound
     * last. The position is reduced modulo the number of banners plus one, a 1-based slot:
     * position 7 with 3 banners reports 2.
     */
    private AdapterView.OnItemClickListener bannerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long sid) {
            TopBannerGallery bannerGallery = (TopBannerGallery) parent;
            int bannerSize = bannerGallery.getData().size();
            LiveCard bannerCard = bannerGallery.getBannerAt(position);
            if (bannerCard != null) {
                // Type 1 and types 4 or 8 switch the slip channel group and then enter the
                // channel, with the uid and thumb passed only for type 1; the entry is skipped if
                // IMobileLiveView is absent. Other types open nothing but are still reported.
                if (bannerCard.type == 1) {
                    SlipChannelGroup group = new SlipChannelGroup();
                    CoreManager.getCore(SlipChannelService.class).switchChannel(8, group);
                    if (CoreManager.getCore(IMobileLiveView.class) != null) {
                        CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(mContext, bannerCard.sid, bannerCard.ssid,
                                bannerCard.uid, "living_home_page", String.valueOf(bannerCard.tpl), bannerCard.thumb, 0, null);
                    }
                } else if (bannerCard.type == 4 || bannerCard.type == 8) {
                    SlipChannelGroup group = new SlipChannelGroup();
                    CoreManager.getCore(SlipChannelService.class).switchChannel(8, group);
                    if (CoreManager.getCore(IMobileLiveView.class) != null) {
                        CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(mContext, bannerCard.sid, bannerCard.ssid,
                                "living_home_page", String.valueOf(bannerCard.tpl), null);
                    }
                }

                LivingStatistics.reportNavClick(liveNav, liveNavExtra,
                        1001,
                        topBannerId,
                        String.valueOf(bannerCard.id),
                        position % bannerSize + 1,
                        bannerCard.sid,
                        bannerCard.uid, "", "");
            }
        }
    };


    /**
     * Only a card with a non-empty url does anything. It is opened through RestRouter, which needs
     * the context to be an Activity, and then reported with secondTopBannerId.
     */
    private AdapterView.OnItemClickListener secondBannerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long sid) {
            TopBannerGallery bannerGallery = (TopBannerGallery) parent;
            int bannerSize = bannerGallery.getData().size();
            LiveCard bannerCard = bannerGallery.getBannerAt(position);
            if (bannerCard != null && !CollectionUtils.empty(bannerCard.url)) {
                RestRouter.getInstance().openPath((Activity) mContext, bannerCard.url);

                LivingStatistics.reportNavClick(liveNav, liveNavExtra,
                        1006,
                        secondTopBannerId,
                        String.valueOf(bannerCard.id),
                        position % bannerSize + 1,
                        bannerCard.sid,
                        bannerCard.uid, "", "");
            }
        }
    };

    /**
     * A 120dp horizontal RecyclerView with 3dp left and 8dp bottom padding. Each time scrolling
     * stops, the whole adapter is refreshed.
     */
    private View createSideSlipView(ArrayList<HomeItemInfo> list, int navId) {
        RecyclerView rv = new RecyclerView(mContext);
        rv.setBackgroundColor(0xffffffff);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(mContext, 120));
        rv.setPadding(DisplayUtils.dip2px(mContext, 3), 0, 0, DisplayUtils.dip2px(mContext, 8));
        rv.setLayoutParams(layoutParams);
        rv.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(linearLayoutManager);
        LivingTopicAdapter topicAdapter = new LivingTopicAdapter(mContext);
        topicAdapter.setTopics(list);
        topicAdapter.setNavInfo(liveNav, liveNavExtra, navId);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });

        rv.setAdapter(topicAdapter);
        return rv;
    }

    /**
     * Null or empty input is ignored even when isOnRefresh is true, so an empty refresh keeps the
     * old rows.
     */
    public void updateData(List<LineData> datas, boolean isOnRefresh) {

        if (CollectionUtils.empty(datas)) {
            return;
        }

        // Copying before the clear means the incoming rows survive even when datas and items are
        // the same list.
        ArrayList<LineData> copy = new ArrayList<LineData>();
        copy.addAll(datas);
        if (isOnRefresh) {
            items.clear();
        }
        items.addAll(copy);
        notifyDataSetChanged();

        // Passes items itself, the full list after the append, to the service under TAG.
        CoreManager.getCore(LiveCoreService.class).putLiveDataList(TAG, items);
    }

    /**
     * Clears only the adapter's rows; the list stored in LiveCoreService is not touched.
     */
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The tag here is given only to the binder. The TAG field used by getView's service lookups
     * changes only through setTag.
     */
    public void setNavInfo(LiveNavInfo nav, LiveNavSubItem extra, String tag) {
        liveNav = nav;
        liveNavExtra = extra;
        moduleBinder.bindNav(liveNav, liveNavExtra, tag);
    }

    /**
     * Call before rows are drawn: locate tips, label keys and the stored list all read TAG when
     * they are used.
     */
    public void setTag(String tag) {
        TAG = tag;
        moduleBinder.setTag(tag);
    }

    //停止预告联播
    public void stopAutoScroll() {
        // Only the flipper and banners bound most recently are stopped. Each one restarts the next
        // time getView binds it.
        if (preViewFlipper != null) {
            preViewFlipper.stopFlipping();
        }
        if (topBanner != null) {
            topBanner.stopAutoScroll();
        }
        if (secondTopBanner != null) {
            secondTopBanner.stopAutoScroll();
        }
    }

    //预告条移出可见范围时暂停
    public void onVisibleRangeChanged(int firstVisibleItem, int lastVisibleItem) {
        // Compares position + 1 with the range: a flipper at row 2 keeps running while first ≤ 3 ≤
        // last. Outside that range it is stopped, and it only starts again when getView binds it.
        if (preViewFlipper != null) {
            if (position + 1 >= firstVisibleItem && position + 1 <= lastVisibleItem) {
                //在范围内
            } else {
                preViewFlipper.stopFlipping();
            }
        }
    }

    /**
     * Only refreshes the flipper's follow buttons; flipping is not restarted here.
     */
    public void resumeFlipper() {
        if (preViewFlipper != null) {
            preViewFlipper.refreshFollowButtons();
        }
    }

    /**
     * Passes the id and flag to the flipper's updateFollowState, if a flipper has been bound.
     */
    public void setFlipperPaused(int id, boolean isPaused) {
        if (preViewFlipper != null) {
            preViewFlipper.updateFollowState(id, isPaused);
        }
    }

    void bindFollowButton(LivingModuleBinder.UserRankHolder holder, HomeItemInfo item) {
        // A followed user gets the followed text and color, no icon, and a button that cannot be
        // clicked. Otherwise the follow icon is shown and the button is clickable again.
        if (item.isFollow) {
            holder.followText.setText(mContext.getResources().getString(R.string.living_attentioned));
            holder.followText.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.social_color_4));
            holder.followButton.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_unsubcribed);
            holder.followText.setCompoundDrawables(null, null, null, null);
            holder.followButton.setClickable(false);
        } else {
            holder.followText.setText(mContext.getResources().getString(R.string.living_attention));
            holder.followText.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.social_color_1));
            holder.followButton.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_selector);
            Drawable userAdd = mContext.getResources().getDrawable(com.ixnofen.R.drawable.living_icon_follow_new);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size first.
            userAdd.setBounds(0, 0, userAdd.getMinimumWidth(), userAdd.getMinimumHeight());
            holder.followText.setCompoundDrawables(userAdd, null, null, null);
            holder.followText.setCompoundDrawablePadding(8);
            holder.followButton.setClickable(true);
        }
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }

    public void setUpY(float upY) {
        this.upY = upY;
    }

    public void scrollToPosition(int position) {
        // Scrolls only while the referenced RecyclerView is still alive, has an adapter, and the
        // position is within 0 to itemCount-1; any other call is ignored.
        if (recyclerRef != null && recyclerRef.get() != null
                && recyclerRef.get().getAdapter() != null
                && position >= 0
                && position < recyclerRef.get().getAdapter().getItemCount()) {
            recyclerRef.get().smoothScrollToPosition(position);
        }
    }
}
