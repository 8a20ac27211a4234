/*
 * Feeds a ViewPager with pages of gift cells: free gifts come first, then paid gifts, with an
 * optional red packet entry cell placed into the paid run at a configured flat index.
 * instantiateItem inflates each page empty, and the page is filled later on the supplied Handler
 * when onPageSelected or forceUpdatePage schedules it, so no cell appears until setHandler has
 * been called. The adapter tracks one selected gift and its cell, marks that cell with a tag icon,
 * and reports selection changes to OnGiftSelectedListener. Free gift cells are held as weak
 * references so flower counts and progress can be updated in place without refilling pages.
 */
package com.yy.mobile.ui.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.gift.widget.BagLayout;
import com.yy.mobile.ui.redpacket.RedPacketEntryView;
import com.yy.mobile.ui.redpacket.RedPacketProperty;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.ui.weekstar.WeekStarGrabChestComponent;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.flower.FlowerInfo;
import com.garvato.core.flower.FlowerService;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftConfigParser.BowknotFreeGiftConfigItem;
import com.garvato.core.gift.GiftConfigParser.FolwerFreeGiftConfigItem;
import com.garvato.core.gift.GiftConfigParser.FreeGiftConfigItem;
import com.garvato.core.gift.GiftConfigParser.PaidGiftConfigItem;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveType;
import com.garvato.core.redpacket.RedPacketCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Also serves as the click listener of every gift cell it creates; a click moves the selection to
 * that cell.
 */
public class GiftPagerAdapter extends PagerAdapter implements OnClickListener {

    private LayoutInflater mInflater;

    private Context mContext;

    private OnGiftSelectedListener giftSelectedListener;

    private OnGiftClickListener giftClickListener;

    private OnLongClickListener onItemLongClickListener;

    /**
     * Gift last selected through selectGift or findLastSentGiftPosition; a bound cell whose item
     * matches it on both getType() and type shows the selected tag.
     */
    private GiftConfigItemBase selectedGift;
    /** 整个礼物橱窗中被选中的view */
    private View selectedView;

    /**
     * Gift type to select when paid gifts arrive; setPaidGiftList overwrites it with the first
     * paid gift's type when no paid gift matches.
     */
    private int selectedType;

    /**
     * Type of the last sent gift; bindGiftItem stores the most recently bound cell of this type in
     * lastSentView.
     */
    private int lastSentType;

    /**
     * Cell that selectLastSentGift clicks; it stays null until a cell of lastSentType has been
     * bound.
     */
    private View lastSentView;

    /**
     * Icon edge lengths in pixels, read from dimension resources: the static icon size and the
     * enlarged size used while a GIF plays.
     */
    private int gifImageSize, gifAnimationSize;

    private ViewGroup mContainer;

    public final int NORMAL_COLUMNS = 5;
    public final int FULLSCREEN_COLUMNS = 7;
    public final int NORMAL_ROWS = 2;
    public final int FULLSCREEN_ROWS = 1;

    /**
     * Current grid shape, changed only by applyLayoutMode; pageSize must stay columnCount *
     * ROW_COUNT because page fills, page counts and page lookups all divide flat indexes by it.
     */
    private int ROW_COUNT = NORMAL_ROWS;
    private int columnCount = NORMAL_COLUMNS;

    private int pageSize = columnCount * ROW_COUNT;

    private final LayoutParams itemLayoutParams = new LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            1);

    /**
     * Replaced wholesale by setPaidGiftList, which keeps a reference to the caller's list instead
     * of copying it.
     */
    private List<PaidGiftConfigItem> paidGifts = new ArrayList<>();

    /**
     * Replaced by setFreeGiftList; addFlowerGift edits it in place at index 0.
     */
    private List<FreeGiftConfigItem> freeGifts = new ArrayList<>();

    /** 红包入口项 */
    private List redPacketItems = new ArrayList();
    /** 红包入口在列表中的起始位置 */
    int redPacketPosition = 5;

    /**
     * Weak references to the free gift cells created by fillPage; paid cells are never added.
     * Every refill appends new references, and destroyItem only prunes references whose views have
     * been collected, so the list can hold cells from several fills of the same page.
     */
    private List<WeakReference<View>> gridItemViews = new ArrayList<WeakReference<View>>();

    /**
     * 当前是否全屏模式
     */
    private boolean fullScreen = false;

    /**
     * Number of further getItemPosition calls that will return POSITION_NONE and so make the pager
     * discard and recreate pages; set by markPagesForRefresh.
     */
    private int pendingRefreshCount = 0;

    /**
     * 全屏模式下创建的页面
     */
    private List<WeakReference<View>> fullScreenItemViews = new ArrayList<WeakReference<View>>();

    /**
     * 每一页的页面view(BagLayout),key是页码
     */
    private Map<Integer, WeakReference<View>> pageViews = new HashMap<Integer, WeakReference<View>>();

    /**
     * 已安排填充的页面,key是页码(page num)
     */
    Map<Integer, Boolean> filledPages = new HashMap<Integer, Boolean>();

    /**
     * Runs deferred page fills; while it is null, schedulePageFill does nothing and pages stay
     * empty.
     */
    Handler mHandler;

    /**
     * Owns the single red packet entry view; fillPage moves it into whichever page contains the
     * entry slot.
     */
    RedPacketEntryView redPacketHelper;

    /**
     * Sets the grid shape from isFullScreen and adds one red packet entry unless RedPacketCore
     * reports it closed. rootView is not read here.
     */
    public GiftPagerAdapter(Context context, boolean isFullScreen, View rootView) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        gifImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.channel_gift_grid_image_scale);
        gifAnimationSize = mContext.getResources().getDimensionPixelSize(
                R.dimen.channel_gift_grid_gif_image_scale);

        applyLayoutMode(isFullScreen);

        boolean temp = CoreManager.getCore(RedPacketCore.class).isClosed();
        //是否显示红包入口
        if (!temp) {
            redPacketItems.add(new RedPacketProperty());
        }
        if (TemplateConfigHolder.getInstance().getTemplateConfig() == null) {
            // With no template config, a live type of MOBILE_LIVE_TYPE_LIAN_MAI removes the entry
            // again.
            if (CoreManager.getCore(MobileLiveCore.class).getLiveType()!=null
                    && CoreManager.getCore(MobileLiveCore.class).getLiveType() == MobileLiveType.MOBILE_LIVE_TYPE_LIAN_MAI) {//直播模式为连麦
                redPacketItems.clear();//连麦模式清除红包
            }
        }
        // The entry slot follows the first row of the normal five-column layout, even when the
        // adapter starts in full screen mode.
        redPacketPosition = NORMAL_COLUMNS;

        redPacketHelper = new RedPacketEntryView(context);
    }

    /**
     * Must be set before any page can be filled; see schedulePageFill.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public interface OnGiftSelectedListener {
        public void onGiftSelected(GiftConfigItemBase item);
    }

    public interface OnGiftClickListener {
        public void onGiftClicked(GiftConfigItemBase item);
    }

    public void setOnGiftSelectedListener(OnGiftSelectedListener listener) {
        this.giftSelectedListener = listener;
    }

    /**
     * Re-sends the current selection to the listener only when it is a free gift; a paid
     * selection, no selection or no listener does nothing.
     */
    public void notifySelectedFreeGift() {
        if (giftSelectedListener != null && (selectedGift instanceof FreeGiftConfigItem)) {
            giftSelectedListener.onGiftSelected(selectedGift);
        }
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.giftClickListener = listener;
    }

    public void setOnItemLongClickListener(OnLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * Normal mode gives 2 rows of 5, so pageSize 10; full screen gives 1 row of 7, so pageSize 7.
     * Pages already created keep the BagLayout shape set in instantiateItem until they are
     * recreated.
     */
    private void applyLayoutMode(boolean isFullScreen) {
        if (isFullScreen) {
            ROW_COUNT = FULLSCREEN_ROWS;
            columnCount = FULLSCREEN_COLUMNS;
        } else {
            ROW_COUNT = NORMAL_ROWS;
            columnCount = NORMAL_COLUMNS;
        }
        pageSize = columnCount * ROW_COUNT;
        fullScreen = isFullScreen;
    }

    /**
     * filledPages is cleared first so every page is filled again with the new pageSize when it is
     * next selected. This method does not notify the pager itself.
     */
    public void setFullScreenMode(boolean fullScreen) {
        clearFilledPages();

        applyLayoutMode(fullScreen);
    }

    /**
     * With true, the next getCount() calls to getItemPosition return POSITION_NONE, one per page
     * at the current count, so the pager rebuilds each page on its next data set change; false
     * cancels any pending rebuild.
     */
    public void markPagesForRefresh(boolean forceRefreshView) {
        if (forceRefreshView) {
            pendingRefreshCount = getCount();
        } else {
            pendingRefreshCount = 0;
        }
    }

    /**
     * Only stores the types; they take effect in the next setPaidGiftList, addFlowerGift or
     * bindGiftItem call.
     */
    public void setSelectedType(int type, int lastSentType) {
        selectedType = type;
        this.lastSentType = lastSentType;
    }

    /**
     * Replays a click on the remembered last sent cell, so the selection, tag and listener update
     * as they would for a user tap; onClick ignores it when that cell is already selected.
     */
    public void selectLastSentGift() {
        if (lastSentView != null) {
            onClick(lastSentView);
        }
    }

    /**
     * Keeps a free gift selection while a gift of the same type is still in freeGifts, and
     * otherwise falls back to the last sent cell. Paid or null selections are left alone.
     */
    private void restoreFreeGiftSelection() {
        if (selectedGift instanceof FreeGiftConfigItem) {
            for (FreeGiftConfigItem gift : freeGifts) {
                if (selectedGift.type.equals(gift.type)) {
                    return;
                }
            }
            selectLastSentGift();
        }
    }

    /**
     * 设置付费礼物列表
     */
    public void setPaidGiftList(List<PaidGiftConfigItem> paidGifts) {
        // A null list is ignored. The first gift whose type equals selectedType is selected. An
        // empty list replaces the old one and selects nothing. No pager notification is made here.
        if (paidGifts != null) {
            this.paidGifts = paidGifts;
            boolean selected = false;
            for (PaidGiftConfigItem item : this.paidGifts) {
                if (item.type != null && item.type.intValue() == selectedType) {
                    selectGift(item);
                    selected = true;
                    break;
                }
            }
            // Fallback example: selectedType 0 with gifts of types 20 and 30 selects type 20 and
            // sets both selectedType and lastSentType to 20.
            if (!selected && this.paidGifts.size() >= 1) {
                PaidGiftConfigItem item = this.paidGifts.get(0);
                selectedType = item.type;
                lastSentType = selectedType;
                selectGift(item);
            }
        }
    }

    /**
     * 获取付费礼物列表
     *
     * @return paidGifts
     */
    public List<PaidGiftConfigItem> getPaidGiftList() {
        return paidGifts;
    }

    /**
     * 获取免费礼物列表
     *
     * @return freeGifts
     */
    public List<FreeGiftConfigItem> getFreeGiftList() {
        return freeGifts;
    }

    /**
     * 设置免费礼物列表
     */
    public void setFreeGiftList(List<FreeGiftConfigItem> newList, boolean isRed) {
        // Only non-null lists are taken. For the entertainment business, when flower info is
        // available, a flower item is inserted at index 0 of the caller's own list unless the list
        // already starts with one, so the list passed in is modified.
        if (newList != null) {
            if (TemplateConfigHolder.getInstance().getTemplateConfig() != null
                    && "entertainment".equals(TemplateConfigHolder.getInstance().getTemplateConfig().businessId)) {
                FlowerInfo info = CoreManager.getCore(FlowerService.class).getInfo();
                if (info != null && (newList.size() == 0 || !(newList.get(0) instanceof FolwerFreeGiftConfigItem))) {
                    FolwerFreeGiftConfigItem item = new FolwerFreeGiftConfigItem();
                    item.name = "鲜花";
                    item.num = CoreManager.getCore(FlowerService.class).getInfo().getFlowerOwnedNums();
                    // The icon is stored as a drawable resource id in string form; bindGiftItem
                    // parses it back with Integer.valueOf, so it must remain numeric.
                    item.iconPath = String.valueOf(R.drawable.icon_hua);
                    if (isRed) {
                        item.iconPath = String.valueOf(R.drawable.icon_hua_rose);
                    }
                    newList.add(0, item);
                }
            }
            this.freeGifts = newList;
            // Cells already shown get their counts updated first, then the free gift selection is
            // checked against the new list.
            refreshFlowerCounts();

            restoreFreeGiftSelection();
        }
    }

    private boolean hasFlowerItemAt(boolean isEnableInteractingGif, List<FreeGiftConfigItem> freeGifts) {
        return freeGifts.size() == 0 || (isEnableInteractingGif
                ? freeGifts.get(1) == null || !(freeGifts.get(1) instanceof FolwerFreeGiftConfigItem)
                : freeGifts.get(0) instanceof FolwerFreeGiftConfigItem);
    }

    /**
     * Keeps at most one flower item at index 0 by replacing an existing one instead of adding a
     * second, then makes the pager refresh. The new item is selected when its type equals
     * selectedType.
     */
    public void addFlowerGift(FolwerFreeGiftConfigItem item) {
        if (freeGifts.size() > 0 && freeGifts.get(0) instanceof FolwerFreeGiftConfigItem) {
            freeGifts.remove(0);
            freeGifts.add(0, item);
        } else {
            freeGifts.add(0, item);
        }
        if (item.type == selectedType) {
            selectGift(item);
        }
        MLogger.debug(this, "lanfeng, addFolwerFreeGiftItemList ");
        notifyDataSetChanged();
    }

    /**
     * 设置是否隐藏红包入口
     */
    public void setRedPacketHidden(boolean hidden) {
        // true removes every entry; false appends one more entry on each call. Page contents
        // change only after the pager refreshes.
        if (hidden) {
            redPacketItems.clear();

        } else {

            redPacketItems.add(new RedPacketProperty());
        }
    }

    /**
     * Brings the entry list in line with RedPacketCore: it adds one entry when the core is open
     * and none exists, and clears all entries when the core is closed. Returns true only when the
     * list changed, so the caller can decide whether pages need rebuilding.
     */
    boolean syncRedPacketItem() {
        boolean changed = false;
        if (redPacketItems.isEmpty() && !CoreManager.getCore(RedPacketCore.class).isClosed()) {
            redPacketItems.add(new RedPacketProperty());
            changed = true;
        } else if (!redPacketItems.isEmpty() && CoreManager.getCore(RedPacketCore.class).isClosed()) {
            redPacketItems.clear();
            changed = true;
        }
        return changed;
    }

    /**
     * 刷新已显示的免费礼物数量
     */
    public void refreshFlowerCounts() {
        // Returns early when no free cell exists yet or freeGifts is empty. Each remaining live
        // cell shows the count of the parser's current free gift of the same type, and a cell
        // whose type the parser does not return keeps its text.
        if (EmptyUtils.empty(gridItemViews) || EmptyUtils.empty(freeGifts)) {
            return;
        }

        for (int i = 0; i < gridItemViews.size(); i++) {
            View convertView = gridItemViews.get(i).get();
            if (convertView == null) continue;

            GiftViewHolder holder = (GiftViewHolder) convertView.getTag();
            if (holder == null) continue;

            FreeGiftConfigItem giftItem = GiftConfigParser.getInstance().getFreeGift(holder.giftItem.type);
            if (giftItem != null) {
                holder.countView.setText(String.valueOf(giftItem.num));
            }
        }
    }

    /**
     * Applies the flower timer values to every live free cell; bindFlowerProgress changes only the
     * cell bound to the flower item.
     */
    public void updateFlowerProgress(int flowerRemainedSecs, int flowerOwnedNums, int flowerIncInterval, boolean has2000Nums) {
        for (int i = 0; i < gridItemViews.size(); i++) {
            View convertView = gridItemViews.get(i).get();
            if (convertView == null) continue;

            bindFlowerProgress(convertView, flowerRemainedSecs, flowerOwnedNums, flowerIncInterval, has2000Nums);
        }
    }

    /**
     * On the flower cell, this hides the unavailable overlay, shows the owned count and sets the
     * bar to the elapsed share of the increment interval.
     */
    private void bindFlowerProgress(View convertView, int flowerRemainedSecs, int flowerOwnedNums,
                                    int flowerIncInterval, boolean has2000Nums) {
        GiftViewHolder holder = (GiftViewHolder) convertView.getTag();
        if (holder.giftItem instanceof FolwerFreeGiftConfigItem) {

            // The three views are looked up once and then cached in the holder.
            if (holder.unavailableOverlay == null) {
                holder.unavailableOverlay = convertView.findViewById(R.id.rl_free_gift_unavailable);
                holder.countView = (TextView) convertView.findViewById(R.id.tv_free_gift_count);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_flower_time_left);
            }

            holder.unavailableOverlay.setVisibility(View.GONE);

            holder.countView.setText(String.valueOf(flowerOwnedNums));

            // Example: 30 seconds left of a 120 second interval gives 100 - 3000 / 120 = 100 - 25
            // = 75. Integer division rounds the subtracted part down.
            int percentRemained = 100 - flowerRemainedSecs * 100 / flowerIncInterval;

            MLogger.debug("lanfeng", "flower progress " + percentRemained);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(percentRemained);
            // At the cap the bar ends hidden even though it was just made visible.
            if (has2000Nums) {
                holder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the count text of the flower cell only; other free cells keep their counts.
     */
    public void updateFlowerNum(int num) {
        for (int i = 0; i < gridItemViews.size(); i++) {
            View convertView = gridItemViews.get(i).get();
            if (convertView == null) continue;

            GiftViewHolder holder = (GiftViewHolder) convertView.getTag();
            if (holder.giftItem instanceof FolwerFreeGiftConfigItem) {

                if (holder.countView == null) {
                    holder.countView = (TextView) convertView.findViewById(R.id.tv_free_gift_count);
                }
                holder.countView.setText(String.valueOf(num));
                MLogger.debug("lanfeng", "updateFolwerFreePropsItemNum  num = " + num);
            }
        }
    }

    @Override
    public int getCount() {
        // Rounded-up division. Example: 3 free, 10 paid and 1 entry make 14 items, and with
        // pageSize 10 that is (14 - 1) / 10 + 1 = 2 pages. No items gives 0 pages.
        int giftItemCount = freeGifts.size() + paidGifts.size() + redPacketItems.size();
        int pageCount = 0;
        if (giftItemCount > 0) {
            pageCount = (giftItemCount - 1) / pageSize + 1;
        }
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // While the counter is positive, each call uses up one step and reports the page as gone
        // so that the pager recreates it; after that, the default position is returned.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Creates only an empty BagLayout in the current grid shape; cells are added later by
        // schedulePageFill. The page is remembered by position so onPageSelected and
        // forceUpdatePage can find it.
        MLogger.info(this, "lanfeng, init page: %d", position);

        this.mContainer = container;
        // 每一个view都是一个页面
        View convertView = mInflater.inflate(R.layout.gift_link_item_page, null);
        BagLayout layout = (BagLayout) convertView;

        layout.setRow(ROW_COUNT);
        layout.setColumns(columnCount);
        layout.setDivider(0);

        // A later instantiation at the same position replaces the stored reference.
        pageViews.put(position, new WeakReference<View>(convertView));

        container.addView(convertView);

        if (fullScreen) {
            fullScreenItemViews.add(new WeakReference<View>(convertView));
        }

        return convertView;
    }

    /**
     * Schedules a fill when the page has not been scheduled since the last clearFilledPages, or
     * when it was scheduled but has no children, as happens after the pager recreated it.
     * Positions with no stored page or a collected view are skipped.
     */
    public void onPageSelected(final int position) {
        MLogger.info(this, "onPageSelected pos=" + position);
        if (filledPages.get(position) == null && pageViews.get(position) != null) {

            final View pageView = pageViews.get(position).get();
            if (pageView != null) {
                MLogger.info(this, "onPageSelected selectedPages==null");
                schedulePageFill(position, pageView);
            }
        } else if (pageViews.get(position) != null) {

            final View pageView = pageViews.get(position).get();
            if (pageView != null && ((ViewGroup) pageView).getChildCount() == 0) {
                MLogger.info(this, "onPageSelected selectedPages childCount==0");
                schedulePageFill(position, pageView);
            }
        }
    }

    /**
     * Refills the page without consulting filledPages, for use when gift data changed while the
     * page was already filled.
     */
    public void forceUpdatePage(int pos) {
        if (pageViews.get(pos) != null) {
            final View pageView = pageViews.get(pos).get();
            if (pageView != null) {
                MLogger.info(this, "forceUpdateCurrentPage");
                schedulePageFill(pos, pageView);
            }
        }
    }

    private void schedulePageFill(final int position, final View pageView) {
        if (mHandler != null) {
            // The page is marked as filled when the fill is posted, not when it runs, and pageSize
            // is read when the runnable runs. Example: position 2 with pageSize 10 fills flat
            // indexes 20 to 29.
            filledPages.put(position, true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fillPage((BagLayout) pageView, pageSize * position, 1);
                }
            }, 1);
        }
    }

    /**
     * 用从startIndex开始的一页礼物项填充页面
     */
    private void fillPage(BagLayout bagLayout, int startIndex, int pageCount) {
        // Flat indexes from startIndex up to, but not including, endIndex belong to this page.
        int endIndex = startIndex + pageSize;

        MLogger.info(this, "fillPage startIndex=%d,endIndex=%d", startIndex, endIndex);

        // Clearing first keeps a repeated fill from stacking a second set of cells.
        bagLayout.removeAllViews();

        int i = startIndex;

        // 填充免费礼物项
        int freeGiftItemCount = freeGifts.size();
        // Free gifts occupy flat indexes 0 to freeGifts.size() - 1, so this loop runs only on
        // pages that start inside them.
        while (i < freeGiftItemCount && i < endIndex) {
            View view = createGridItemView(true);
            bagLayout.addView(view);

            GiftConfigItemBase giftItem = freeGifts.get(i);
            bindGiftItem(view, giftItem);
            // Only free cells are tracked, for the in-place count and progress updates.
            gridItemViews.add(new WeakReference<View>(view));
            i++;
        }

        //红包
        int size = redPacketItems.size();
        //保护
        int entryPosition = redPacketEntryPosition();
        // 填充付费礼物项
        int paidGiftItemCount = paidGifts.size();
        // The flat index i runs over free gifts, then paid gifts with the red packet entry spliced
        // in at entryPosition. With 3 free, 10 paid, 1 entry and redPacketPosition 5: i=3,4
        // map to paid 0,1 (i - free count); i=5 is the entry; i=6 maps to paid 6-3-1 = 2. Slots
        // past the last paid gift are not created.
        while (i < (freeGiftItemCount + size + paidGiftItemCount) && i < endIndex) {
            //插入红包入口到礼物位置
            if (i < entryPosition || i >= (entryPosition + size)) {
                // A paid gift slot: the free count, plus the entry count for slots after the
                // entry, is subtracted to get the paid index.
                View view = createGridItemView(false);
                bagLayout.addView(view);
                int itemIndex = 0;
                if (i >= entryPosition) {
                    if (i >= (entryPosition + size))  //红包入口后面
                        itemIndex = i - freeGiftItemCount - size;
                } else    //红包入口之前
                    itemIndex = i - freeGiftItemCount;
                // A paid index past the end leaves the cell created but unbound.
                if (itemIndex < paidGiftItemCount && itemIndex < paidGifts.size()) {
                    PaidGiftConfigItem giftItem = paidGifts.get(itemIndex);
                    bindGiftItem(view, giftItem);
                }

            } else {
                // The one entry view is taken off the page that held it before being added here,
                // because a view can have only one parent.
                View view = redPacketHelper.getView();
                redPacketHelper.detachFromParent();
                bagLayout.addView(view);
            }
            i++;
        }
    }

    /**
     * Inflates one cell, caches its child views in a GiftViewHolder stored as the view tag, and
     * makes this adapter its click listener. countView is not looked up here; free gift binding
     * does it.
     */
    private View createGridItemView(boolean isFree) {
        View convertView = mInflater.inflate(R.layout.gift_link_grid_item, null);
        GiftViewHolder holder = new GiftViewHolder();
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_gift_name);
        holder.priceView = (TextView) convertView.findViewById(R.id.tv_gift_price);
        holder.iconView = (RecycleImageView) convertView.findViewById(R.id.iv_gift_icon);
        holder.selectedTagView = (ImageView) convertView.findViewById(R.id.iv_selected_tag);
        holder.freeTagView = (TextView) convertView.findViewById(R.id.iv_free_tag);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_flower_time_left);
        holder.unavailableView = convertView.findViewById(R.id.rl_free_gift_unavailable);
        holder.limitedTagView = (ImageView) convertView.findViewById(R.id.jiaobiao_huodong);
        holder.bigGifTagView = (ImageView) convertView.findViewById(R.id.jiaobiao_bigGif);
        holder.weekStarTagView = (ImageView) convertView.findViewById(R.id.week_star_new_jiaobiao);
        convertView.setTag(holder);
        convertView.setOnClickListener(this);
        return convertView;
    }

    /**
     * 为每个item填充数据
     */
    @SuppressLint("NewApi")
    private void bindGiftItem(View convertView, GiftConfigItemBase giftItem) {
        // A null item leaves the cell as it is.
        if (giftItem == null) {
            return;
        }
        GiftViewHolder holder = (GiftViewHolder) convertView.getTag();
        // Content is rebound only when the cell holds a different item object; the selection and
        // last sent checks below run on every call.
        if (holder.giftItem != giftItem) {
            if (giftItem instanceof PaidGiftConfigItem) {
                boolean isBig = ((PaidGiftConfigItem) giftItem).isBig;
                // 大型礼物
                if (isBig) {
                    holder.bigGifTagView.setVisibility(View.VISIBLE);
                } else {
                    holder.bigGifTagView.setVisibility(View.GONE);
                }
                holder.nameView.setText(giftItem.name);
                // Prices are stored in hundredths; 1250 is passed to str_gift_price_format as
                // 12.5.
                holder.priceView.setText(mContext.getString(R.string.str_gift_price_format,
                        ((float) ((PaidGiftConfigItem) giftItem).price) / 100));
                holder.freeTagView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.limitedTagView.setVisibility(View.GONE);
            } else if (giftItem instanceof FreeGiftConfigItem) {
                FreeGiftConfigItem item = (FreeGiftConfigItem) giftItem;
                if (giftItem instanceof FolwerFreeGiftConfigItem) {
                    holder.unavailableView.setVisibility(View.GONE);
                    holder.limitedTagView.setVisibility(View.GONE);
                    // The progress bar shows only while the owned count is below the maximum and
                    // getHasIncreasedSecs() is not -1.
                    FlowerInfo info = CoreManager.getCore(FlowerService.class).getInfo();
                    info.calculate();
                    if (!info.hasMaxOwnerNums() && info.getHasIncreasedSecs() != -1) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        bindFlowerProgress(convertView, info.getFlowerRemainedSecs(),
                                info.getFlowerOwnedNums(), info.getFlowerIncInterval(), info.hasMaxOwnerNums());
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.limitedTagView.setVisibility(View.GONE);
                }

                // An item without a name is completed from the parser's config for the same type:
                // name, icon path and, for free configs, price are copied into this item object.
                if (item.name == null) {
                    GiftConfigItemBase configItem = GiftConfigParser.getInstance().getGiftItem(item.type);
                    if (configItem != null) {
                        giftItem.name = configItem.name;
                        giftItem.iconPath = configItem.iconPath;

                        if (configItem instanceof FreeGiftConfigItem) {
                            item.price = ((FreeGiftConfigItem) configItem).price;
                        }
                    }
                }

                // Looked up here because createGridItemView leaves countView unset.
                holder.countView = (TextView) convertView.findViewById(R.id.tv_free_gift_count);
                holder.countView.setVisibility(View.VISIBLE);
                holder.nameView.setText(giftItem.name);
                holder.countView.setText(String.valueOf(item.num));
                MLogger.debug(this, "freeGiftCountView num = " + item.num);

                // Counts below 10 get the normal badge background, and 10 or more get the other
                // one.
                if (item.num < 10) {
                    holder.countView.setBackgroundResource(R.drawable.dian_normal);
                } else {
                    holder.countView.setBackgroundResource(R.drawable.dian1);
                }

                // A zero price leaves the free tag's text as inflated; the tag is shown either way
                // and the price view is made invisible.
                if (item.price != 0) {
                    holder.freeTagView.setText(mContext.getString(R.string.str_gift_price_format,
                            ((float) ((FreeGiftConfigItem) giftItem).price) / 100));
                }
                holder.freeTagView.setVisibility(View.VISIBLE);
                holder.priceView.setVisibility(View.INVISIBLE);
            }

            // 显示礼物角标
            if (giftItem instanceof FolwerFreeGiftConfigItem) {
                if (WeekStarGrabChestComponent.hasWeekStarGift(giftItem.type)) {
                    holder.weekStarTagView.setVisibility(View.VISIBLE);
                } else {
                    holder.weekStarTagView.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().loadResource(Integer.valueOf(giftItem.iconPath).intValue(), holder.iconView, DecodeOptions.getSmallOptions());
            } else if (giftItem instanceof BowknotFreeGiftConfigItem) {
                if (WeekStarGrabChestComponent.hasWeekStarGift(giftItem.type)) {
                    holder.weekStarTagView.setVisibility(View.VISIBLE);
                } else {
                    holder.weekStarTagView.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().loadResource(Integer.valueOf(giftItem.iconPath).intValue(), holder.iconView, DecodeOptions.getSmallOptions());
            } else {
                if (WeekStarGrabChestComponent.hasWeekStarGift(giftItem.type)) {
                    holder.weekStarTagView.setVisibility(View.VISIBLE);
                } else {
                    holder.weekStarTagView.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().loadImage(giftItem.iconPath, holder.iconView, DecodeOptions.getSmallOptions(), R.drawable.ic_default_gift);
            }
            // Stored last, so the identity check above skips this work the next time the same item
            // is bound.
            holder.giftItem = giftItem;
        }

        // Both getType() and type must match. The matching cell becomes selectedView; a previously
        // tagged cell is not cleared here.
        if (selectedGift != null && holder.giftItem.getType() == selectedGift.getType() &&
                holder.giftItem.type.equals(selectedGift.type)) {
            MLogger.debug(this, "setViewSelected gift: %s", holder.giftItem.name);
            showSelectedTag(convertView);
            selectedView = convertView;
        }

        // The last bound cell of lastSentType wins, and that is the cell selectLastSentGift will
        // click.
        if (lastSentType == giftItem.type) {
            this.lastSentView = convertView;
        }

    }

    /**
     * Stores the selection and notifies the listener; it does not move the selected tag, which
     * onClick and bindGiftItem handle.
     */
    private void selectGift(GiftConfigItemBase gift) {
        MLogger.debug(this, "select gift: %s", gift.name);

        if (!fullScreen) {
        }

        selectedGift = gift;
        if (giftSelectedListener != null) {
            giftSelectedListener.onGiftSelected(gift);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        MLogger.info(this, "lanfeng, destroyItem position = " + position);
        // Removes the page view and prunes collected weak references to free cells; the pageViews
        // and filledPages entries for this position are kept.
        container.removeView((View) object);

        removeDeadViewRefs();
    }

    private void removeDeadViewRefs() {
        if (gridItemViews != null && gridItemViews.size() > 0) {
            Iterator<WeakReference<View>> iterator = gridItemViews.iterator();

            while (iterator.hasNext()) {
                if (iterator.next().get() == null) {
                    iterator.remove();
                }
            }
        }
    }

    public void clearFilledPages() {
        filledPages.clear();
    }

    /**
     * Per-cell cache of child views plus the item bound to the cell, kept as the cell's view tag.
     */
    private static class GiftViewHolder {

        GiftConfigItemBase giftItem;

        RecycleImageView iconView;
        ImageView selectedTagView;
        TextView freeTagView;
        TextView countView;
        TextView nameView;
        TextView priceView;
        ProgressBar progressBar;
        View unavailableView;
        /**
         * unavailableView and unavailableOverlay are looked up from the same layout id, by
         * createGridItemView and by bindFlowerProgress respectively.
         */
        View unavailableOverlay;

        ImageView limitedTagView;
        ImageView bigGifTagView;
        ImageView weekStarTagView;

        /**
         * Tracks whether selectedTagView is visible, so showing or hiding twice has no extra
         * effect.
         */
        boolean isSelected;

        private GiftViewHolder() {
            isSelected = false;
        }
    }

    /**
     * findLastSentGiftPosition can also set this value, without a listener callback.
     */
    public GiftConfigItemBase getSelectedGift() {
        return selectedGift;
    }

    @Override
    public void onClick(View view) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        // Ignores views without a bound gift, such as a paid slot left unbound, and taps on the
        // cell that is already selected. The new cell is tagged before the previous one is
        // untagged.
        if (holder != null && holder.giftItem != null && selectedView != view) {
            selectGift(holder.giftItem);

            showSelectedTag(view);
            if (selectedView != null) {
                hideSelectedTag(selectedView);
            }
            selectedView = view;
        }
    }

    /**
     * Changes visibility only when isSelected is false, then records the change.
     */
    private void showSelectedTag(View view) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        if (holder != null) {
            if (!holder.isSelected) {
                holder.selectedTagView.setVisibility(View.VISIBLE);
                holder.isSelected = true;
            }
        }
    }

    /**
     * Counterpart of showSelectedTag; it acts only when isSelected is true.
     */
    private void hideSelectedTag(View view) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        if (holder != null) {
            if (holder.isSelected) {
                holder.selectedTagView.setVisibility(View.GONE);
                holder.isSelected = false;
            }
        }
    }

    /**
     * Enlarges the icon to gifAnimationSize and loads gifPath as a GIF, passing the icon's current
     * drawable as both of the bitmap drawable arguments.
     */
    private void playGifAnimation(GiftViewHolder holder) {
        holder.iconView.getLayoutParams().width = gifAnimationSize;
        holder.iconView.getLayoutParams().height = gifAnimationSize;
        ImageLoader.getInstance().loadGifImage(holder.giftItem.gifPath, holder.iconView, DecodeOptions.getSmallOptions(),
                (BitmapDrawable) holder.iconView.getDrawable(), (BitmapDrawable) holder.iconView.getDrawable(), new GifDrawableDecoder(true));
        MLogger.info(this, "lanfeng, playGif url = " + holder.giftItem.gifPath);
    }

    /**
     * A playing GifDrawable is stopped and recycled before the icon is shrunk back to gifImageSize
     * and the static icon is reloaded.
     */
    private void showStaticIcon(GiftViewHolder holder) {
        Drawable drawable = holder.iconView.getDrawable();
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).stop();
            ((GifDrawable) drawable).recycle();
        }
        holder.iconView.getLayoutParams().width = gifImageSize;
        holder.iconView.getLayoutParams().height = gifImageSize;
        ImageLoader.getInstance().loadImage(holder.giftItem.iconPath, holder.iconView, DecodeOptions.getSmallOptions(), R.drawable.ic_default_gift);
    }

    /**
     * Example: flat index 23 with pageSize 10 is on page 2.
     */
    public int getPageIndex(int position) {
        return position / pageSize;
    }

    /**
     * Row in the whole flat grid, not within a page: index 23 with 5 columns is row 4.
     */
    public int getRowIndex(int position) {
        return position / columnCount;
    }

    /**
     * The entry's flat index: redPacketPosition, but not before the free gifts. If there are fewer
     * gifts than the configured slot, the entry moves to just after the last gift. The reduced
     * value is not stored, so the configured slot is kept.
     */
    private int redPacketEntryPosition() {
        int freeCount = freeGifts.size();
        // Example: with 7 free, 2 paid and a configured slot of 5, max gives 7 and min with 9
        // keeps 7; with 2 free gifts and no paid gifts the entry lands at 2.
        return Math.min(Math.max(redPacketPosition, freeCount), freeCount + paidGifts.size());
    }

    private int paidFlatIndex(int paidIndex) {
        int freeCount = freeGifts.size();
        int entryPosition = redPacketEntryPosition();
        int flatIndex = freeCount + paidIndex;
        // Matches the order fillPage uses: with 3 free gifts and one entry at 5, paid index 1 is
        // flat 4 and paid index 2 is flat 6.
        return flatIndex >= entryPosition ? flatIndex + redPacketItems.size() : flatIndex;
    }

    public Integer findLastSentGiftPosition() {
        // Searches paid gifts only and returns a page index, or null when nothing matches. With a
        // selection, both type fields must match; without one, lastSentType is matched and that
        // gift is also stored as selectedGift, with no listener call.
        if (selectedGift != null) {
            for (int i = 0; i < paidGifts.size(); i++) {
                PaidGiftConfigItem item = paidGifts.get(i);
                // Paid gift i sits at flat index freeGifts.size() + i, shifted past the red packet
                // entry when at or after its slot. With 3 free gifts, i = 8, one entry at slot 5
                // and pageSize 10, the result is page 12/10 = 1.
                if (item.type.equals(selectedGift.type) && item.getType() == selectedGift.getType()) {
                    // The logged position does not include the shift for the entry.
                    MLogger.debug(this, "last sent gift found, name: " + item.name + ", position: "
                            + (freeGifts.size() + i));
                    return getPageIndex(paidFlatIndex(i));
                }
            }
        } else {
            for (int i = 0; i < paidGifts.size(); i++) {
                PaidGiftConfigItem item = paidGifts.get(i);
                if (item.type.equals(lastSentType)) {
                    MLogger.debug(this, "last sent gift found, name: " + item.name + ", position: "
                            + (freeGifts.size() + i));
                    selectedGift = item;
                    return getPageIndex(paidFlatIndex(i));
                }
            }
        }
        return null;
    }
}
