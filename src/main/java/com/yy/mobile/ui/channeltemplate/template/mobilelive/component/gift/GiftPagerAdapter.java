/*
 * A ViewPager adapter that lays out a gift grid: free gifts come first and paid gifts after them,
 * in pages of columns × rows cells. It keeps one selected cell, shows countdown overlays on
 * free-gift cells, and lets a long press start dragging a popup icon over a DragLayout, reporting
 * a drop when the touch is released above the pager. setFreeGifts and setPaidGifts replace the
 * lists and can arm a forced page rebuild. instantiateItem builds pages through fillRow,
 * createGiftCell and bindGift, and onClick moves the selection. Weak references to free cells are
 * shared by updateCountdown and refreshFreeCounts and pruned in destroyItem. setPreselection
 * should come before the gift lists so that binding can record and select the preselected gift.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget.DragLayout;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.IGiftCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

@SuppressLint("NewApi")
public class GiftPagerAdapter extends PagerAdapter implements View.OnClickListener {
    public interface OnGiftSelectListener {
        void onGiftSelected(GiftConfigItemBase gift);
    }

    public interface OnGiftDropListener {
        void onGiftDropped(GiftConfigItemBase gift);
    }

    /**
     * Shifts the drag popup 50 px above the finger in onDrag, and the same offset is applied to
     * the raw release Y in onDragEnd before it is compared with the pager top.
     */
    private static final int DRAG_Y_OFFSET = -50;

    public final int PORTRAIT_COLUMNS = 5;
    public final int LANDSCAPE_COLUMNS = 6;

    public final int PORTRAIT_ROWS = 2;
    public final int LANDSCAPE_ROWS = 1;

    private LayoutInflater mInflater;
    private Context mContext;

    private int ROW_COUNT = PORTRAIT_ROWS;
    private int columnCount = PORTRAIT_COLUMNS;
    /**
     * Starts at 5 × 2 = 10 cells per page; setLayoutMode recomputes it together with ROW_COUNT and
     * columnCount.
     */
    private int pageSize = columnCount * ROW_COUNT;

    /**
     * One shared params instance with width 0 and weight 1, so every cell and padding cell in a
     * row gets an equal share of the row width.
     */
    private final LinearLayout.LayoutParams itemLayoutParams =
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

    private int initialGiftType;
    private int initialGiftId;
    private View initialGiftView;

    private List<GiftConfigParser.PaidGiftConfigItem> paidGifts = new ArrayList<GiftConfigParser.PaidGiftConfigItem>();
    private List<GiftConfigParser.FreeGiftConfigItem> freeGifts = new ArrayList<GiftConfigParser.FreeGiftConfigItem>();
    /**
     * Weak references to every free-gift cell created by fillRow; pages built again add new
     * entries, and cleared entries are only dropped by pruneFreeViews.
     */
    private List<WeakReference<View>> freeGiftViews = new ArrayList<WeakReference<View>>();

    private boolean fullScreen = false;
    /**
     * How many more getItemPosition calls must answer POSITION_NONE so that the pager throws away
     * and rebuilds its existing pages.
     */
    private int forceRefreshCount = 0;

    private GiftConfigItemBase selectedGift;
    private View selectedView;
    private int gridImageSize;
    private int gifImageSize;


    private ViewGroup mContainer;

    /**
     * 扩展：拖动礼物相关字段
     */
    private boolean dragEnabled = true;
    private DragLayout dragLayout = null;
    private OnGiftDropListener dropListener;
    private View popupView = null;
    private RecycleImageView popupImage = null;
    /**
     * Pages built while in full-screen mode; setFullScreenMode removes them from the last
     * container when the mode flips.
     */
    private List<WeakReference<View>> fullScreenViews = new ArrayList<WeakReference<View>>();

    public void setSelectListener(OnGiftSelectListener listener) {
        selectListener = listener;
    }

    private OnGiftSelectListener selectListener;

    /**
     * The view must be a DragLayout or contain one with id trl_gift_panel, because the drag
     * listener is attached to the result straight away.
     */
    public GiftPagerAdapter(Context context, boolean fullScreen, View view) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        gridImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.channel_gift_grid_image_scale);
        gifImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.channel_gift_grid_gif_image_scale);
        setLayoutMode(fullScreen);
        if (view instanceof DragLayout) {
            dragLayout = (DragLayout) view;
        } else {
            dragLayout = (DragLayout) view.findViewById(R.id.trl_gift_panel);
        }
        dragLayout.setOnDragListener(dragListener);
    }

    public void notifyFreeGiftSelected() {
        if (selectListener != null && selectedGift instanceof GiftConfigParser.FreeGiftConfigItem) {
            selectListener.onGiftSelected(selectedGift);
        }
    }

    public void setDropListener(OnGiftDropListener listener) {
        dropListener = listener;
    }

    private View.OnLongClickListener externalLongClickListener;

    public void setLongClickListener(View.OnLongClickListener listener) {
        externalLongClickListener = listener;
    }

    /**
     * Full screen gives 6 × 1 = 6 cells per page; otherwise 5 × 2 = 10 cells.
     */
    private void setLayoutMode(boolean fullScreen) {
        if (fullScreen) {
            ROW_COUNT = LANDSCAPE_ROWS;
            columnCount = LANDSCAPE_COLUMNS;
        } else {
            ROW_COUNT = PORTRAIT_ROWS;
            columnCount = PORTRAIT_COLUMNS;
        }
        pageSize = columnCount * ROW_COUNT;
        this.fullScreen = fullScreen;
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it removes the full-screen pages,
     * recomputes the grid, and arms a refresh sized with the new page size before notifying. For
     * example, 14 gifts take 2 portrait pages but 3 landscape pages, so three POSITION_NONE
     * answers are armed.
     */
    public void setFullScreenMode(boolean fullScreen) {
        if (this.fullScreen != fullScreen) {
            for (WeakReference<View> view : fullScreenViews) {
                if (view.get() != null && mContainer != null) {
                    mContainer.removeView(view.get());
                }
            }
            setLayoutMode(fullScreen);
            resetPendingRefresh(true);
            notifyDataSetChanged();
        }
    }

    /**
     * With forceRefresh, the counter is set to the page count computed from the lists and page
     * size at call time, so the next notifyDataSetChanged rebuilds that many pages; without it,
     * the pager keeps its pages.
     */
    public void resetPendingRefresh(boolean forceRefresh) {
        //For force refresh
        if (forceRefresh) {
            forceRefreshCount = getCount();
        } else {
            forceRefreshCount = 0;
        }
    }

    public void setPreselection(int giftType, int giftId) {
        initialGiftType = giftType;
        initialGiftId = giftId;
    }

    /**
     * Simulates a click on the cell that bindGift recorded for initialGiftId; if that cell has not
     * been bound yet, nothing happens.
     */
    public void selectInitialGift() {
        if (initialGiftView != null) {
            onClick(initialGiftView);
        }
    }

    /**
     * Acts only while the selection is a free gift: if no gift in the new free list has the same
     * type, the selection falls back to the preselected cell.
     */
    private void autoSelectFreeGift() {
        if (selectedGift instanceof GiftConfigParser.FreeGiftConfigItem) {
            boolean selected = false;
            for (GiftConfigParser.FreeGiftConfigItem item : freeGifts) {
                if (selectedGift.type.equals(item.type)) {
                    selected = true;
                    break;
                }
            }
            if (!selected) {
                selectInitialGift();
            }
        }
    }

    /**
     * A null list is ignored, and the list is kept by reference. If nothing is selected and
     * initialGiftType is positive, each paid item of that type is selected in turn, so the last
     * match wins and the listener fires once per match.
     */
    public void setPaidGifts(List<GiftConfigParser.PaidGiftConfigItem> gifts) {
        if (gifts != null) {
            if (paidGifts.size() != gifts.size()) {
                resetPendingRefresh(true);
            }

            paidGifts = gifts;
            if (selectedGift == null && initialGiftType > 0) {
                for (GiftConfigParser.PaidGiftConfigItem item : paidGifts) {
                    if (item.type == initialGiftType) {
                        selectGift(item);
                    }
                }
            }
        }
    }

    public void setFreeGifts(List<GiftConfigParser.FreeGiftConfigItem> gifts) {
        if (gifts != null) {
            // When channel info is present and the first free gift is a BowknotFreeGiftConfigItem,
            // that item is removed from the caller's own list before it is stored.
            if (CoreManager.getChannelController().getCurrentChannelInfo() != null) {
                if (!EmptyUtils.empty(gifts) && gifts.get(0) instanceof GiftConfigParser.BowknotFreeGiftConfigItem) {
                    gifts.remove(0);
                }
            }
            if (freeGifts.size() != gifts.size()) {
                resetPendingRefresh(true);
            }
            freeGifts = gifts;
            refreshFreeCounts();
            autoSelectFreeGift();
        }
    }

    /**
     * Pushes the shared countdown value to every free cell that is still alive.
     */
    public void updateCountdown(int countdown) {
        for (int i = 0; i < freeGiftViews.size(); i++) {
            View view = freeGiftViews.get(i).get();
            if (view != null) {
                updateCountdownView(view, countdown);
            }
        }
    }

    /**
     * Reads each count from the GiftConfigParser singleton by the cell's gift type, not from
     * freeGifts, so it shows the parser's current num.
     */
    public void refreshFreeCounts() {
        if (EmptyUtils.empty(freeGiftViews) || EmptyUtils.empty(freeGifts))
            return;
        for (int i = 0; i < freeGiftViews.size(); i++) {
            View view = freeGiftViews.get(i).get();
            if (view != null) {
                GiftViewHolder holder = (GiftViewHolder) view.getTag();
                if (holder != null) {
                    GiftConfigParser.FreeGiftConfigItem item = GiftConfigParser.getInstance().getFreeGift(holder.giftItem.type);
                    if (item != null) {
                        holder.countView.setText(String.valueOf(item.num));
                    }
                }
            }
        }
    }

    /**
     * elapsed = maxCountDown − countdown. The cell is free to send once elapsed ≥ item.countDown;
     * otherwise it shows the remaining time and a progress bar. For example, max 300, item 60 and
     * countdown 270 give elapsed 30, remaining 270 − 240 = 30s and progress 100 − 30·100/60 = 50.
     */
    private void updateCountdownView(View view, int countdown) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        // Folwer and Bowknot free gifts never show the countdown overlay.
        if (holder.giftItem instanceof GiftConfigParser.FolwerFreeGiftConfigItem ||
                holder.giftItem instanceof GiftConfigParser.BowknotFreeGiftConfigItem)
            return;

        // The overlay views are looked up once per holder and then reused on later ticks.
        if (holder.unavailableLayout == null) {
            holder.unavailableLayout = view.findViewById(R.id.rl_free_gift_unavailable);
            holder.timeLeftView = (TextView) view.findViewById(R.id.tv_time_left);
            holder.timeProgressBar = (ProgressBar) view.findViewById(R.id.pb_time_left);
        }
        if (countdown > 0) {
            if (holder.giftItem instanceof GiftConfigParser.FreeGiftConfigItem) {
                GiftConfigParser.FreeGiftConfigItem item =
                        (GiftConfigParser.FreeGiftConfigItem) holder.giftItem;
                // A missing gift container counts as available, which also avoids the later
                // arithmetic on it.
                if (CoreManager.getCore(IGiftCore.class).getGiftContainer() == null || CoreManager.getCore(IGiftCore.class).getGiftContainer().getMaxCountDown() - countdown >= item.countDown) {
                    item.isCountDown = true;
                    holder.unavailableLayout.setVisibility(View.GONE);
                    holder.timeProgressBar.setProgress(0);
                    holder.timeLeftView.setText("0s");
                } else {
                    item.isCountDown = false;
                    int itemCountdown = countdown - (CoreManager.getCore(IGiftCore.class).getGiftContainer().getMaxCountDown() - item.countDown);
                    MLogger.debug("qx", "item.text" + "--" + itemCountdown);
                    holder.unavailableLayout.setVisibility(View.VISIBLE);
                    holder.timeProgressBar.setProgress(100 - (CoreManager.getCore(IGiftCore.class).getGiftContainer().getMaxCountDown() - countdown) * 100 / item.countDown);
                    holder.timeLeftView.setText(itemCountdown + "s");
                }
            }
        } else {
            // Zero or a negative countdown hides the overlay whatever the item's own countdown is.
            holder.unavailableLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        int number = freeGifts.size() + paidGifts.size();
        // Ceiling division over the free and paid gifts together: 0 gifts give 0 pages, 10 gifts
        // with pageSize 10 give 9/10+1 = 1, and 11 gifts give 2.
        int count = number > 0 ? ((number - 1) / pageSize + 1) : 0;
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call while the counter is positive uses up one forced rebuild; after that,
        // positions fall back to the default behaviour.
        if (forceRefreshCount > 0) {
            --forceRefreshCount;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MLogger.debug(this, "lumin, init page: %d", position);
        // Keeps the most recent container so that setFullScreenMode can remove full-screen pages
        // from it.
        mContainer = container;
        View page = mInflater.inflate(R.layout.view_gift_page, null);
        LinearLayout rowRoot = (LinearLayout) page.findViewById(R.id.ll_row_root);

        // A single divider per page; it is added after each row except the last, and because
        // ROW_COUNT is 1 or 2 it is added at most once.
        View rowDivider = new View(mContext);
        rowDivider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelSize(R.dimen.channel_gift_grid_divider)));
        rowDivider.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_10));

        LinearLayout.LayoutParams rowLayoutParams;
        // Full-screen rows use the item height. Portrait rows split the grid height minus 1 px in
        // two, so a 201 px grid gives 100 px rows.
        rowLayoutParams = fullScreen ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources()
                .getDimension(R.dimen.channel_gift_grid_item_height)) : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mContext.getResources().getDimension(R.dimen.channel_gift_grid_height) - 1) / 2);
        for (int i = 0; i < ROW_COUNT; i++) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(rowLayoutParams);
            // The first gift index of this row in the combined list: page 1, row 1 in portrait
            // gives 1·10 + 1·5 = 15.
            int startIndex = position * pageSize + i * columnCount;
            fillRow(row, startIndex, i);
            rowRoot.addView(row);
            if (i < ROW_COUNT - 1) {
                rowRoot.addView(rowDivider);
            }
        }

        container.addView(page);

        if (fullScreen) {
            fullScreenViews.add(new WeakReference<View>(page));
        }

        return page;
    }

    /**
     * Indexes a combined list where free gifts hold 0..F−1 and paid gifts follow them. For
     * example, with F=3, four paid gifts, 5 columns and start 5: the free loop is skipped, paid
     * indexes 2 and 3 are bound, and 3 empty cells pad the row.
     */
    private void fillRow(LinearLayout row, int startIndex, int rowIndex) {
        int maxIndex = startIndex + columnCount;

        int maxFree = freeGifts.size();

        while (startIndex < maxFree && startIndex < maxIndex) {
            View view = createGiftCell(true, rowIndex);
            bindGift(view, freeGifts.get(startIndex++));
            freeGiftViews.add(new WeakReference<View>(view));
            row.addView(view);
        }

        while (startIndex < maxFree + paidGifts.size() && startIndex < maxIndex) {
            View view = createGiftCell(false, rowIndex);
            bindGift(view, paidGifts.get(startIndex++ - maxFree));
            row.addView(view);
        }


        // Padding cells keep the last row's cells the same width as full rows.
        while (startIndex < maxIndex) {
            row.addView(createEmptyCell());
            startIndex++;
        }
    }

    private View createEmptyCell() {
        View cell = new View(mContext);
        cell.setLayoutParams(itemLayoutParams);
        return cell;
    }

    /**
     * Caches the cell's subviews in a GiftViewHolder stored as the tag; countView is filled in
     * later by bindGift and only for free gifts.
     */
    private View createGiftCell(boolean free, int rowIndex) {
        View view = mInflater.inflate(R.layout.view_gift_grid_item, null);
        GiftViewHolder holder = new GiftViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.tv_gift_name);
        holder.priceView = (TextView) view.findViewById(R.id.tv_gift_price);
        holder.iconView = (RecycleImageView) view.findViewById(R.id.iv_gift_icon);
        holder.selectedTagView = (ImageView) view.findViewById(R.id.iv_selected_tag);
        holder.freeTagView = (TextView) view.findViewById(R.id.iv_free_tag);
        holder.unavailableView = view.findViewById(R.id.rl_free_gift_unavailable);
        holder.limitedTag = (ImageView) view.findViewById(R.id.jiaobiao_huodong);
        view.setTag(holder);

        view.setLayoutParams(itemLayoutParams);

        view.setOnClickListener(this);

        return view;
    }

    @SuppressLint("NewApi")
    private void bindGift(View view, GiftConfigItemBase item) {
        // The item-specific setup runs only when the holder is not yet bound to this exact item;
        // the selection and preselection checks after it always run.
        if (item == null)
            return;
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        if (holder.giftItem != item) {
            if (item instanceof GiftConfigParser.PaidGiftConfigItem) {
                holder.nameView.setText(item.name);
                GiftConfigParser.PaidGiftConfigItem paidGiftItem = (GiftConfigParser.PaidGiftConfigItem) item;
                // Price is divided by 100f before formatting, so 1250 is shown as 12.5.
                holder.priceView.setText(mContext.getString(R.string.str_gift_price_format,
                        paidGiftItem.price / 100f));


                holder.freeTagView.setVisibility(View.GONE);
                holder.limitedTag.setVisibility(View.GONE);
            } else if (item instanceof GiftConfigParser.FreeGiftConfigItem) {
                GiftConfigParser.FreeGiftConfigItem freeGiftItem =
                        (GiftConfigParser.FreeGiftConfigItem) item;
                // Only free gifts other than Folwer and Bowknot get a countdown. giftItem is set
                // first because updateCountdownView reads it from the holder.
                if (!(item instanceof GiftConfigParser.FolwerFreeGiftConfigItem) &&
                        !(item instanceof GiftConfigParser.BowknotFreeGiftConfigItem)) {
                    holder.limitedTag.setVisibility(View.GONE);
                    holder.giftItem = item;
                    updateCountdownView(view, CoreManager.getCore(IGiftCore.class).getGiftContainer().getCountDown());
                }
                // A free gift without a name gets its name, icon and price copied from the
                // parser's catalog entry of the same type, which changes the item itself.
                if (freeGiftItem.name == null) {
                    GiftConfigItemBase itemBase = GiftConfigParser.getInstance().getGiftItem(freeGiftItem.type);
                    if (itemBase != null) {
                        item.name = itemBase.name;
                        item.iconPath = itemBase.iconPath;
                        if (itemBase instanceof GiftConfigParser.FreeGiftConfigItem) {
                            freeGiftItem.price = ((GiftConfigParser.FreeGiftConfigItem) itemBase).price;
                        }
                    }
                }
                holder.countView = (TextView) view.findViewById(R.id.tv_free_gift_count);
                holder.countView.setVisibility(View.VISIBLE);
                holder.nameView.setText(item.name);
                holder.countView.setText(String.valueOf(freeGiftItem.num));
                MLogger.debug(this, "freeGiftCountView num = " + freeGiftItem.num);
                // The count badge uses one background below 10 and another from 10 up.
                if (freeGiftItem.num < 10) {
                    holder.countView.setBackgroundResource(R.drawable.dian_normal);
                } else {
                    holder.countView.setBackgroundResource(R.drawable.dian1);
                }
                if (freeGiftItem.price != 0) {
                    holder.freeTagView.setText(mContext.getString(R.string.str_gift_price_format,
                            ((GiftConfigParser.FreeGiftConfigItem) item).price / 100f));
                }
                holder.freeTagView.setVisibility(View.VISIBLE);

                holder.priceView.setVisibility(View.GONE);
            }
            //加载礼物图标
            if (item instanceof GiftConfigParser.FolwerFreeGiftConfigItem) {
                ImageLoader.getInstance().loadResource(Integer.valueOf(item.iconPath).intValue(), holder.iconView, DecodeOptions.getSmallOptions());
            } else if (item instanceof GiftConfigParser.BowknotFreeGiftConfigItem) {
                ImageLoader.getInstance().loadResource(Integer.valueOf(item.iconPath).intValue(), holder.iconView, DecodeOptions.getSmallOptions());
            } else {
                ImageLoader.getInstance().loadImage(item.iconPath, holder.iconView, DecodeOptions.getSmallOptions(), R.drawable.ic_default_gift);
            }


            holder.giftItem = item;

            // Because a fresh cell has no gift bound yet, every bound cell ends up with the
            // drag-enabling long-click listener.
            view.setOnLongClickListener(longClickListener);
        }

        // Restores the selected mark when a page is rebuilt, and points selectedView at the new
        // cell for the same gift.
        if (selectedGift != null && holder.giftItem == selectedGift) {
            MLogger.debug(this, "setViewSelected gift: %s", holder.giftItem.name);
            setViewSelected(view);
            selectedView = view;
        }
        // Remembers the last bound cell whose type equals initialGiftId, for selectInitialGift.
        if (initialGiftId == item.type) {
            initialGiftView = view;
        }
    }

    /**
     * Records the gift and notifies the listener; the cell marks are handled by the callers.
     */
    private void selectGift(GiftConfigItemBase gift) {
        MLogger.debug(this, "select gift: %s", gift.name);
        selectedGift = gift;
        if (selectListener != null) {
            selectListener.onGiftSelected(gift);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cells on the removed page drop out of freeGiftViews only once their references are
        // cleared by garbage collection.
        container.removeView((View) object);
        pruneFreeViews();
    }

    private void pruneFreeViews() {
        if (freeGiftViews != null && freeGiftViews.size() > 0) {
            for (Iterator<WeakReference<View>> it = freeGiftViews.iterator(); it.hasNext(); ) {
                WeakReference<View> ref = it.next();
                if (ref.get() == null)
                    it.remove();
            }
        }
    }

    /**
     * selected mirrors the visibility of selectedTagView, so repeated set and clear calls do not
     * touch the view again.
     */
    private static class GiftViewHolder {
        TextView nameView;
        TextView priceView;
        ImageView limitedTag;
        TextView freeTagView;
        boolean selected = false;
        TextView countView;
        ImageView selectedTagView;
        RecycleImageView iconView;
        View unavailableView;
        View unavailableLayout;
        TextView timeLeftView;
        ProgressBar timeProgressBar;
        GiftConfigItemBase giftItem;
    }

    public GiftConfigItemBase getSelectedGift() {
        return selectedGift;
    }

    @Override
    public void onClick(View view) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        // Clicks on cells without a gift or on the already selected cell are ignored; the new cell
        // is marked before the old one is cleared.
        if (holder != null && holder.giftItem != null && selectedView != view) {
            selectGift(holder.giftItem);
            setViewSelected(view);
            if (selectedView != null) {
                clearViewSelected(selectedView);
            }
            selectedView = view;
        }
    }

    private void setViewSelected(View view) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();

        if (holder != null) {
            if (!holder.selected) {
                holder.selectedTagView.setVisibility(View.VISIBLE);
                holder.selected = true;
            }
        }
    }

    private void clearViewSelected(View view) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        if (holder != null) {
            if (holder.selected) {
                holder.selectedTagView.setVisibility(View.GONE);
                holder.selected = false;
            }
        }
    }


    /**
     * 扩展：播放礼物gif
     */
    private void playGif(GiftViewHolder holder) {
        //修改大小
        holder.iconView.getLayoutParams().width = gifImageSize;
        holder.iconView.getLayoutParams().height = gifImageSize;
        // The icon is enlarged to the GIF size first, and the current bitmap is passed in as the
        // placeholder while the GIF loads.
        ImageLoader.getInstance().loadGifImage(holder.giftItem.gifPath, holder.iconView, DecodeOptions.getSmallOptions(),
                (BitmapDrawable) holder.iconView.getDrawable(), (BitmapDrawable) holder.iconView.getDrawable(), new GifDrawableDecoder(true));

        MLogger.info(this, "lumin, playGif url = " + holder.giftItem.gifPath);
    }

    /**
     * 扩展：切换为静态图片
     */
    private void showStaticIcon(GiftViewHolder holder) {
        // A playing GifDrawable is stopped and recycled before the grid size and static icon are
        // restored.
        Drawable drawable = holder.iconView.getDrawable();
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).stop();
            ((GifDrawable) drawable).recycle();
        }
        holder.iconView.getLayoutParams().width = gridImageSize;
        holder.iconView.getLayoutParams().height = gridImageSize;
        ImageLoader.getInstance().loadImage(holder.giftItem.iconPath, holder.iconView, DecodeOptions.getSmallOptions(), R.drawable.ic_default_gift);
    }

    public int pageOfPosition(int position) {
        // For example, combined index 23 with 10 cells per page is on page 2.
        return position / pageSize;
    }

    public int rowOfPosition(int position) {
        // Counts rows across all pages, so index 23 with 5 columns is row 4 overall.
        return position / columnCount;
    }

    /**
     * Searches only the paid list and adds the free count to get the combined index; for example,
     * 3 free gifts and paid index 8 give 11, which is page 1 in portrait. Returns null when
     * nothing matches.
     */
    public Integer findLastSentPosition() {
        if (selectedGift != null) {
            for (int i = 0; i < paidGifts.size(); i++) {
                GiftConfigParser.PaidGiftConfigItem item = paidGifts.get(i);
                if (item.type.equals(selectedGift.type)) {
                    MLogger.debug(this, "last sent gift found, name: " + item.name + ", position: " + (i + freeGifts.size()));
                    return pageOfPosition(i + freeGifts.size());
                }
            }
        }
        return null;
    }

    /**
     * 扩展：拖动礼物相关方法
     */
    private DragLayout.OnDragListener dragListener = new DragLayout.OnDragListener() {

        // Centres the popup horizontally on the touch point with its bottom edge 50 px above it,
        // and calls layout directly so it moves at once. A touch at (200,400) with an 80×60 popup
        // lays it out at left 160, top 290, right 240, bottom 350.
        @Override
        public void onDrag(View view, MotionEvent event) {
            if (dragEnabled || fullScreen) {
                MLogger.debug(this, "onDrag x:" + event.getX() + " y:" + event.getY() + " rawX:" + event.getRawX() + " rawY:" + event.getRawY());
                int curX = (int) event.getX();
                int curY = (int) event.getY() + DRAG_Y_OFFSET;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                lp.leftMargin = curX - view.getWidth() / 2;// 水平方向以触点为中心
                lp.topMargin = curY - view.getHeight();// 底边位于触点上方

                int right = curX + view.getWidth() / 2;
                int bottom = curY;

                view.layout(curX - view.getWidth() / 2, curY - view.getHeight(), right, bottom);
                view.setVisibility(View.VISIBLE);
            }
        }

        // Hides the popup and reports a drop only when the offset release point is above the
        // pager's top on screen and the tag is a gift. For example, a pager top at 900 and a
        // release at raw Y 920 give 870 < 900, so the drop is reported.
        @Override
        public void onDragEnd(View view, MotionEvent event) {
            if (dragEnabled || fullScreen) {
                view.setVisibility(View.GONE);

                View target = dragLayout.findViewById(R.id.vp_gift_views);
                if (target == null)
                    return;

                int[] location = new int[2];
                target.getLocationOnScreen(location);
                MLogger.debug(this, "onDrop event.getRawY() = " + event.getRawY() + ", location[1] = " + location[1]);
                if (event.getRawY() + DRAG_Y_OFFSET < location[1] && dropListener != null) {
                    if (view.getTag() instanceof GiftConfigItemBase) {
                        dropListener.onGiftDropped((GiftConfigItemBase) view.getTag());
                    }
                }
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        // Selects the pressed cell, creates the popup once and adds it to the drag layout, then
        // tags it with the gift; it stays hidden until the first onDrag.
        @Override
        public boolean onLongClick(View view) {
            if (dragEnabled || fullScreen) {
                GiftViewHolder holder = (GiftViewHolder) view.getTag();
                if (holder == null) {
                    return false;
                }
                onClick(view);

                if (popupView == null) {
                    popupView = mInflater.inflate(R.layout.layout_gift_popup, null);
                    popupImage = (RecycleImageView) popupView.findViewById(R.id.iv_popup_gift);
                    dragLayout.addView(popupView);
                }
                popupView.setVisibility(View.GONE);
                popupView.setTag(holder.giftItem);

                // A GIF already shown in the cell is reused. Without a gifPath the static drawable
                // is used, Folwer gifts use the bundled flower_gif and fall back to the static
                // drawable on error, and other gifts load their GIF with the cached static icon as
                // placeholder.
                Drawable drawable = holder.iconView.getDrawable();
                if (drawable != null && drawable instanceof GifDrawable) {
                    popupImage.setImageDrawable(drawable);
                } else {
                    if (EmptyUtils.empty(holder.giftItem.gifPath)) {
                        popupImage.setImageDrawable(drawable);
                    } else {
                        if (holder.giftItem instanceof GiftConfigParser.FolwerFreeGiftConfigItem) {
                            try {
                                GifDrawable gifDrawable = new GifDrawable(mContext.getResources(), R.drawable.flower_gif);
                                popupImage.setImageDrawable(gifDrawable);
                                gifDrawable.start();
                            } catch (Throwable throwable) {
                                popupImage.setImageDrawable(drawable);
                                MLogger.error(this, throwable);
                            }
                        } else {
                            BitmapDrawable thumb = ImageLoader.getInstance().getCachedDrawable(holder.giftItem.iconPath, DecodeOptions.getSmallOptions());
                            ImageLoader.getInstance().loadGifImage(holder.giftItem.gifPath, popupImage, DecodeOptions.getSmallOptions(),
                                    thumb, thumb, new GifDrawableDecoder(true));
                        }
                    }
                }
                // Hands the popup to the drag layout as the view to move, then forwards the press
                // to any external listener and consumes the event.
                dragLayout.setDragging(true);
                dragLayout.setDraggingView(popupView);
                if (externalLongClickListener != null) {
                    externalLongClickListener.onLongClick(view);
                }
                return true;
            }
            return false;
        }
    };

}
