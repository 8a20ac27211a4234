/*
 * Builds paged grids of free bag gifts inside a ScrollLayout, one inflated item view per gift, and
 * tracks which gift is selected. A new list goes through setFreeGiftItemsAndRefresh, which clears
 * old state, works out the page count from the rows-by-columns page size, inflates and fills each
 * page, applies live counts and availability, and then restores the gift last selected by the
 * current user. Item views are reached only through weak references, and each carries a
 * GiftViewHolder tag that the click, refresh and countdown paths all read. Each selection is saved
 * to per-uid preferences and broadcast to IPackageClient listeners. setScrollLayout must be called
 * before a list is set, because page creation adds views to the ScrollLayout without a null check.
 */
package com.yy.mobile.ui.gift.packages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.gift.widget.BagLayout;
import com.yy.mobile.ui.gift.widget.CircleProgressBar;
import com.yy.mobile.ui.gift.widget.ScrollLayout;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.UidPref;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.IGiftCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BagGiftAdapter implements View.OnClickListener {

    /**
     * Preference key holding the type of the last selected gift for each user id; selectGift
     * writes it and restoreSelection reads it.
     */
    private static final String BAG_GIFT_ID_KEY = "BAG_GIFT_ID";
    private Context mContext;
    private LayoutInflater mInflater;
    private ScrollLayout scrollLayout;
    /**
     * pageSize is always rowCount * columnCount, recomputed in applyLayoutMode: 2 x 5 = 10 in
     * normal mode and 1 x 7 = 7 in full screen.
     */
    private int rowCount, columnCount, pageSize;
    private int pageCount = 0;//页码数量
    private boolean fullScreenMode = false;
    public final int normalColumns = 5, fullScreenColumns = 7;
    public final int normalRows = 2, fullScreenRows = 1;
    /**
     * The ScrollLayout owns the page views; this map only holds weak references to them, keyed by
     * page index.
     */
    private Map<Integer, WeakReference<View>> pageViews = new HashMap<Integer, WeakReference<View>>();//存储所有的页码
    /**
     * Values are only ever set to true, for page 0 in createPages and for a created page in
     * onPageSelected, and are emptied by clearAll.
     */
    Map<Integer, Boolean> pageSelectedFlags = new HashMap<Integer, Boolean>();//存储page是否被选中
    /**
     * Every item view across all pages, in creation order, so entry i was bound to gift i of the
     * list at build time.
     */
    private List<WeakReference<View>> gridViews = new ArrayList<WeakReference<View>>();

    /** 已选中的礼物 */
    private GiftConfigItemBase selectedGift;
    /**
     * The item view whose selected tag is showing; onClick compares against it to ignore repeat
     * clicks and to hide the old tag.
     */
    private View selectedView;

    private List<GiftConfigParser.FreeGiftConfigItem> freeGiftItems = new ArrayList<>();


    /**
     * Normal dimensions are set first, then applyLayoutMode replaces them when fullScreen is true.
     */
    public BagGiftAdapter(Context context, boolean fullScreen) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        columnCount = normalColumns;
        rowCount = normalRows;
        pageSize = columnCount * rowCount;
        applyLayoutMode(fullScreen);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setScrollLayout(ScrollLayout scrollLayout) {
        this.scrollLayout = scrollLayout;
    }

    public int getCount() {
        return pageCount;
    }

    private void applyLayoutMode(boolean fullMode) {
        if (fullMode) {
            rowCount = fullScreenRows;
            columnCount = fullScreenColumns;
        } else {
            rowCount = normalRows;
            columnCount = normalColumns;
        }
        pageSize = columnCount * rowCount;
        fullScreenMode = fullMode;
    }

    /**
     * Only the dimensions change here; pages already built keep their old grid until
     * setFreeGiftItemsAndRefresh rebuilds them.
     */
    public void setFullScreenMode(boolean fullMode) {
        applyLayoutMode(fullMode);
    }

    public List<GiftConfigParser.FreeGiftConfigItem> getFreeGiftItems() {
        return freeGiftItems;
    }


    /**
     * 更改礼物状态之后更新界面
     * @param giftItemList
     */
    public void setFreeGiftItemsAndRefresh(List<GiftConfigParser.FreeGiftConfigItem> giftItemList){
        // A null list is ignored and the current pages stay; an empty list clears everything and
        // leaves zero pages.
        if(giftItemList != null){
            clearAll();
            freeGiftItems = giftItemList;
            pageCount = 0;
            if (freeGiftItems.size() > 0) {
                //根据礼物数量得到页数
                pageCount = freeGiftItems.size() / pageSize;
                if (pageSize * pageCount < freeGiftItems.size()) {
                    pageCount++;
                }
            }
            // Pages must exist before refreshItemStates and restoreSelection walk gridViews, so
            // this order is required.
            createPages(pageCount);
            refreshItemStates();
            restoreSelection();
        }
    }

    /**
     * Takes the saved gift type for the current user, falls back to the first gift's type when the
     * list does not contain it, then marks the matching item view and selects its gift without a
     * toast.
     */
    private void restoreSelection() {
        if(freeGiftItems == null || freeGiftItems.size() == 0) {
            return;
        }
        int selectedGiftId = UidPref.forUid(CoreManager.getAuthCore().getUserId()).getInt(BAG_GIFT_ID_KEY);
        boolean hasDefend = false;
        for(GiftConfigParser.FreeGiftConfigItem item : freeGiftItems) {
            // type is a boxed Integer compared through intValue, so a null type throws here.
            if(item.type.intValue() == selectedGiftId) {
                hasDefend = true;
                break;
            }
        }
        if(!hasDefend) {
            selectedGiftId = freeGiftItems.get(0).type;
        }
        // The loop stops at the first match, so when types repeat only the earliest view is
        // selected.
        for(int i = 0; i < gridViews.size(); ++i) {
            WeakReference<View> viewRef = gridViews.get(i);
            if(viewRef != null) {
                View children = viewRef.get();
                if(children != null) {
                    GiftViewHolder holder = (GiftViewHolder) children.getTag();
                    if(holder != null && holder.gift != null && holder.gift.type.intValue() == selectedGiftId) {
                        showSelectedTag(children);
                        this.selectGift(holder.gift, false);
                        selectedView = children;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Resets the list and all view bookkeeping and removes every page from the ScrollLayout.
     */
    private void clearAll() {
        freeGiftItems = new ArrayList<>();
        gridViews.clear();
        pageViews.clear();
        pageSelectedFlags.clear();
        if(scrollLayout != null) {
            scrollLayout.removeAllViews();
        }
        selectedGift = null;
    }


    /**
     * 替换礼物列表并刷新礼物状态
     * @param freeGiftItems
     */
    public void refreshFreeGiftItems(List<GiftConfigParser.FreeGiftConfigItem> freeGiftItems) {
        // The list is swapped without rebuilding pages, so existing views keep the gifts they were
        // bound to; only their counts and fading are refreshed.
        this.freeGiftItems = freeGiftItems;
        refreshItemStates();
    }


    /**
     * 根据礼物配置数据实时获取礼物数量
     */
    public void refreshItemStates() {
        // Nothing to do before pages exist or when the list is empty.
        if (EmptyUtils.empty(gridViews) || EmptyUtils.empty(freeGiftItems)) {
            return;
        }
        for (int i = 0; i < gridViews.size(); i++) {
            WeakReference<View> weakReference = gridViews.get(i);
            View itemView = weakReference.get();
            if (itemView == null) {
                continue;
            }
            GiftViewHolder holder = (GiftViewHolder) itemView.getTag();
            if (holder == null) {
                continue;
            }
            // State is read from the parser's current record for the holder's gift type, not from
            // freeGiftItems; a view whose type the parser does not return is left unchanged.
            GiftConfigParser.FreeGiftConfigItem freeGift = GiftConfigParser.getInstance().getFreeGift(holder.gift.type);
            if( freeGift == null){
                continue;
            }
            if (!freeGift.isAvaliable) {
                // Unavailable gifts are faded to 20% opacity with an animation; available ones
                // animate back to full opacity.
                holder.itemRoot.animate().alpha(0.2f);
            } else {
                holder.itemRoot.animate().alpha(1);
            }
            // Counts below 10 get one badge background and 10 or more another; zero or negative
            // counts keep the old text and are only logged.
            if (freeGift.num > 0) {
                holder.freeCountView.setText(freeGift.num + "");
                if (freeGift.num < 10) {
                    holder.freeCountView.setBackgroundResource(R.drawable.dian_normal);
                } else {
                    holder.freeCountView.setBackgroundResource(R.drawable.dian1);
                }
            }else{
                MLogger.debug(this,"[updateFreePropsItemNum] error freeGiftCountView num = "+freeGift.num);
            }
        }
    }

    /**
     * 更新所有礼物的倒计时显示
     * @param countDown
     */
    public void updateCountdown(int countDown) {
        // Pushes the shared countdown value into every live item view, skipping views whose
        // references have been cleared.
        for (int i = 0; i < gridViews.size(); i++) {
            WeakReference<View> weakReference = gridViews.get(i);
            View itemView = weakReference.get();
            if (itemView == null) {
                continue;
            }
            updateCountdownView(itemView, countDown);
        }
    }


    /**
     * Listeners are told about every position, but a page is flagged selected only when it was
     * created.
     */
    public void onPageSelected(int pos) {
        MLogger.debug(this, "onPageSelected pos=" + pos);
        CoreManager.notifyClients(IPackageClient.class, "onPageSelected", pos);
        if (pageViews != null && pageViews.get(pos) != null) {
            pageSelectedFlags.put(pos, true);
        }
    }

    /**
     * Each page is a BagLayout sized to the current grid, added to the ScrollLayout and then
     * filled from gift pageSize * index, e.g. page 2 with pageSize 10 starts at gift 20.
     */
    private void createPages(int pageCount) {
        for (int index = 0; index < pageCount; index++) {
            View layout = mInflater.inflate(R.layout.gift_link_item_page, null);
            BagLayout bagLayout = (BagLayout) layout;
            bagLayout.setRow(rowCount);
            bagLayout.setColumns(columnCount);
            bagLayout.setDivider(0);
            pageViews.put(index, new WeakReference<View>(layout));
            scrollLayout.addView(layout);
            fillPage((BagLayout) pageViews.get(index).get(), pageSize * index, 1);
        }
        // Page 0 is flagged even when pageCount is 0.
        pageSelectedFlags.put(0, true);
    }

    //填充页
    private void fillPage(BagLayout layout, int startIndex, int itemType) {
        // end is exclusive, and the loop also stops at the list end, so the last page may hold
        // fewer than pageSize items.
        int end = startIndex + pageSize;
        MLogger.debug(this, "fillPage startIndex=%d,endIndex=%d", startIndex, end);
        layout.removeAllViews();
        int idx, length = freeGiftItems.size();
        for (idx = startIndex; idx < length && idx < end; ++idx) {
            View childView = createItemView(true);
            if (idx == 0) {
                decorateView(childView, freeGiftItems.get(idx), true);
            }else{
                decorateView(childView, freeGiftItems.get(idx), false);
            }


            // Views are registered in gift order, which the index-based walks over gridViews rely
            // on.
            gridViews.add(new WeakReference<View>(childView));
            layout.addView(childView);
        }
    }


    /**
     * 重新选中当前已选中的礼物
     */
    public void reselectGift() {
        // A null or non-free selection fails the instanceof check, so nothing happens; otherwise
        // the gift is saved and broadcast again without a toast.
        if(selectedGift instanceof GiftConfigParser.FreeGiftConfigItem) {
            selectGift(selectedGift, false);
        }
    }


    /**
     * Saves the gift type for the user, stores the gift, notifies listeners and then toasts when
     * needTip is set; the gift is cast to FreeGiftConfigItem without a check, so callers must pass
     * that type.
     */
    private void selectGift(GiftConfigItemBase gift, boolean needTip) {
        MLogger.debug(this, "select gift: %s", gift.name);
        UidPref.forUid(CoreManager.getAuthCore().getUserId()).putInt(BAG_GIFT_ID_KEY, gift.type);
        if (!fullScreenMode) {
        }
        this.selectedGift = gift;
        CoreManager.notifyClients(IPackageClient.class, "onPackageGiftSelect", gift);

        GiftConfigParser.FreeGiftConfigItem freeGiftConfigItem = (GiftConfigParser.FreeGiftConfigItem) gift;
        // First-charge gifts show a fixed tip only while available; other gifts show their
        // freezeMsg only while unavailable and only when that message is non-empty.
        if (GiftConfigParser.FreeGiftConfigItem.Business.first_charge == freeGiftConfigItem.business) {
            if (freeGiftConfigItem.isAvaliable && needTip) {
                Toast.makeText(mContext, mContext.getString(R.string.free_gift_fc_tip), Toast.LENGTH_LONG).show();
            }
        } else {
            if (needTip && !freeGiftConfigItem.isAvaliable && !StringUtils.isNullOrEmpty(freeGiftConfigItem.freezeMsg)) {
                Toast.makeText(mContext, freeGiftConfigItem.freezeMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The holder's selected flag makes showing and hiding the tag idempotent.
     */
    private void showSelectedTag(View view) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        if (holder != null && !holder.selected) {
            holder.selectedTagView.setVisibility(View.VISIBLE);
            holder.selected = true;
        }
    }

    private void hideSelectedTag(View view) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        if (holder != null && holder.selected) {
            holder.selectedTagView.setVisibility(View.INVISIBLE);
            holder.selected = false;
        }
    }

    public GiftConfigItemBase getSelectedGift() {
        return selectedGift;
    }

    /**
     * Every click is broadcast, but the selection changes only when a different view is clicked;
     * the new tag is shown before the old one is hidden.
     */
    @Override
    public void onClick(View view) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        if (holder != null && holder.gift != null) {
            CoreManager.notifyClients(IPackageClient.class, "onPackageGiftClick", holder.gift);
            if (selectedView != view) {
                selectGift(holder.gift, true);
                showSelectedTag(view);
                if (selectedView != null) {
                    hideSelectedTag(selectedView);
                }
                selectedView = view;
            }
        }
    }

    @SuppressLint("NewApi")
    private void decorateView(View view, GiftConfigItemBase gift, boolean isSelect) {
        if (gift != null) {
            GiftViewHolder holder = (GiftViewHolder) view.getTag();
            if (holder.gift != gift) {
                if (gift instanceof GiftConfigParser.FreeGiftConfigItem) {
                    GiftConfigParser.FreeGiftConfigItem freeGift = (GiftConfigParser.FreeGiftConfigItem) gift;
                    // Free gifts other than the flower kind hide the flower progress and activity
                    // tag and get the countdown overlay; holder.gift is set first because
                    // updateCountdownView reads it.
                    if (!(gift instanceof GiftConfigParser.FolwerFreeGiftConfigItem)) {
                        holder.flowerTimeProgress.setVisibility(View.GONE);
                        holder.activityTagView.setVisibility(View.GONE);

                        //更新倒计时
                        holder.gift = gift;
                        updateCountdownView(view, CoreManager.getCore(IGiftCore.class).getGiftContainer().getCountDown());
                    }
                    // Name, icon and price from the parser's main config entry are copied into
                    // this gift object itself, so later bindings and selections see the merged
                    // values.
                    GiftConfigItemBase giftItem = GiftConfigParser.getInstance().getGiftItem(freeGift.type);
                    if (giftItem != null) {
                        gift.name = giftItem.name;
                        gift.iconPath = giftItem.iconPath;
                        if (giftItem instanceof GiftConfigParser.FreeGiftConfigItem) {
                            freeGift.price = ((GiftConfigParser.FreeGiftConfigItem) giftItem).price;
                        }
                    }
                    // The count view is looked up here rather than in createItemView, so only
                    // views bound to a free gift have it set.
                    holder.freeCountView = (TextView) view.findViewById(R.id.tv_free_gift_count);
                    holder.freeCountView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(gift.name);
                    holder.freeCountView.setText(freeGift.num + "");
                    if (freeGift.num > 0) {
                        holder.freeCountView.setText(freeGift.num + "");
                        if (freeGift.num < 10) {
                            holder.freeCountView.setBackgroundResource(R.drawable.dian_normal);
                        } else {
                            holder.freeCountView.setBackgroundResource(R.drawable.dian1);
                        }
                    }else{
                        MLogger.debug(this,"[decorateView]error freeGiftCountView num = "+freeGift.num);
                    }
                    if (GiftConfigParser.FreeGiftConfigItem.Business.first_charge == freeGift.business) {
                        holder.freeTagView.setText(mContext.getString(R.string.free_gift_fc_tag));
                    } else if (freeGift.price != 0) {
                        // The price is divided by 100 before formatting, e.g. 250 becomes 2.5; a
                        // zero price on a non-first-charge gift leaves the tag text as inflated.
                        holder.freeTagView.setText(mContext.getString(R.string.str_gift_price_format, ((GiftConfigParser.FreeGiftConfigItem) gift).price / 100.f));
                    }
                    holder.freeTagView.setVisibility(View.VISIBLE);
                    holder.priceView.setVisibility(View.INVISIBLE);
                }
                // Bowknot icons are converted with toImageUri and have no fallback image; all
                // others load the path directly with the default gift drawable as fallback.
                if (gift instanceof GiftConfigParser.BowknotFreeGiftConfigItem) {
                    ImageLoader.getInstance().loadImage(StringUtils.toImageUri(gift.iconPath), holder.iconView, DecodeOptions.getSmallOptions());
                } else {
                    ImageLoader.getInstance().loadImage(gift.iconPath, holder.iconView,
                            DecodeOptions.getSmallOptions(), R.drawable.ic_default_gift);
                }
                holder.gift = gift;
            }
            //页面持久化
                if (selectedGift != null && holder.gift.getType() == selectedGift.getType() && holder.gift.type.equals(selectedGift.type)) {
                    MLogger.debug(this, "setViewSelected gift: %s", holder.gift.name);
                    showSelectedTag(view);
                    selectedView = view;
                }
        }
    }


    /**
     * 更新倒计时
     * @param view
     * @param giftCountdown
     */
    private void updateCountdownView(View view, int giftCountdown){
        // Flower and bowknot gifts have no countdown overlay.
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        if((holder.gift instanceof GiftConfigParser.FolwerFreeGiftConfigItem) || (holder.gift instanceof GiftConfigParser.BowknotFreeGiftConfigItem)){
            return;
        }
        //若holder.unavailableLayout为空，说明没绑定过holder，需要初始化显示的控件
        if(holder.unavailableLayout == null){
            holder.unavailableLayout = view.findViewById(R.id.rl_free_gift_unavailable);
            holder.countdownProgress = (CircleProgressBar) view.findViewById(R.id.pb_time_left);
            holder.timeLeftView = (TextView) view.findViewById(R.id.tv_time_left);
        }
        if(giftCountdown > 0){
            if(holder.gift instanceof GiftConfigParser.FreeGiftConfigItem && CoreManager.getCore(IGiftCore.class).getGiftContainer() != null){
                GiftConfigParser.FreeGiftConfigItem propsItem = (GiftConfigParser.FreeGiftConfigItem) holder.gift;
                // Elapsed time is the container's maximum minus giftCountdown; with maximum 60,
                // giftCountdown 45 and countDown 30, 15 < 30 so the gift stays locked with 45 -
                // (60 - 30) = 15s left and progress 100 - 15 * 100 / 30 = 50.
                if(CoreManager.getCore(IGiftCore.class).getGiftContainer().getMaxCountDown() - giftCountdown >= propsItem.countDown){
                    propsItem.isCountDown = true;
                    // With countDown set to 0, any later elapsed value satisfies the check, so the
                    // gift stays unlocked.
                    propsItem.countDown = 0;
                    holder.unavailableLayout.setVisibility(View.INVISIBLE);
                    holder.countdownProgress.setProgress(0);
                    holder.timeLeftView.setText("0s");
                }else {
                    propsItem.isCountDown = false;
                    int endTimeLeft = giftCountdown - (CoreManager.getCore(IGiftCore.class).getGiftContainer().getMaxCountDown() - propsItem.countDown);
                    holder.unavailableLayout.setVisibility(View.VISIBLE);
                    // The guard keeps the progress formula from dividing by zero.
                    if(propsItem.countDown > 0){
                        holder.countdownProgress.setProgress(100 - (CoreManager.getCore(IGiftCore.class).getGiftContainer().getMaxCountDown() - giftCountdown)*100/propsItem.countDown);
                    }
                    holder.timeLeftView.setText(endTimeLeft + "s");
                }
            }
        } else {
            // A zero or negative countdown only hides the overlay and leaves isCountDown
            // untouched.
            holder.unavailableLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates one grid cell, caches its subviews in a holder stored as the view's tag and makes
     * the adapter its click listener; countdown views and the count view are filled in later while
     * binding.
     */
    private View createItemView(boolean subscribeClick) {
        View view = mInflater.inflate(R.layout.gift_link_grid_item, null);
        GiftViewHolder holder = new GiftViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.tv_gift_name);
        holder.priceView = (TextView) view.findViewById(R.id.tv_gift_price);
        holder.iconView = (RecycleImageView) view.findViewById(R.id.iv_gift_icon);
        holder.selectedTagView = (ImageView) view.findViewById(R.id.iv_selected_tag);
        holder.freeTagView = (TextView) view.findViewById(R.id.iv_free_tag);

        //活动和进度条
        holder.flowerTimeProgress = (ProgressBar) view.findViewById(R.id.pb_flower_time_left);
        holder.activityTagView = (ImageView)view.findViewById(R.id.jiaobiao_huodong);

        //大礼物角标
        holder.bigGifTagView = (ImageView)view.findViewById(R.id.jiaobiao_bigGif);

        holder.itemRoot = view;

        view.setTag(holder);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * One holder per item view, reached through getTag; gift is the config item currently bound,
     * and selected mirrors whether selectedTagView is visible.
     */
    private static class GiftViewHolder {
        boolean selected = false;
        View itemRoot;
        GiftConfigItemBase gift;


        //倒计时布局，包括解锁状态，进度条和剩余时间文字view
        View unavailableLayout;
        CircleProgressBar countdownProgress;
        TextView timeLeftView;

        ImageView selectedTagView;
        TextView freeTagView;
        RecycleImageView iconView;
        TextView nameView;
        TextView priceView;
        TextView freeCountView;

        //大礼物角标
        ImageView bigGifTagView;

        ProgressBar flowerTimeProgress;
        ImageView activityTagView;

        private GiftViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
