/*
 * Shows up to maxCount image thumbnails in a four-column grid and loads each one from a URL or a
 * local path. It can also add an operation view, either after the last thumbnail or stacked over
 * the thumbnail at a chosen index. Thumbnail views are pooled in recycledViews: each setImageList
 * call returns every child to the pool, then takes as many views as it needs, tags each with its
 * index and adds them back. onMeasure works out the item size from the measured width, and a
 * posted pass pushes it into the children's layout params, so sizes settle one layout after a
 * width or margin change. A click on a thumbnail reports its tag as the position.
 */
package com.yy.mobile.ui.gallery;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of image thumbnails with an optional operation button.
 */
public class ImageManageGridLayout extends GridLayout implements View.OnClickListener {

    /**
     * Negative means the operation view is appended after the thumbnails; otherwise it is the
     * child index of the thumbnail it is stacked over inside a FrameLayout.
     */
    private int operationButtonPosition = -1;

    /**
     * Pixel side length of each cell; 62 holds only until the first measure replaces it with one
     * column's share of the width.
     */
    private int itemSize = 62;
    private int measuredItemSize = 62;
    /**
     * Margin on each side of a cell, given in dp and stored here in pixels after scaling by
     * display density.
     */
    private int itemMargin = 1;
    private int mWidth;
    private OnItemClickListener itemClickListener;
    private ImageView emptyView;
    private int emptyResId = -1;
    private int maxCount;
    /**
     * Forces onMeasure to recompute the item size even when the width is unchanged; it is set
     * after margin or max count changes.
     */
    private boolean layoutDirty;
    /**
     * Pool of thumbnail views not currently in the grid; fillItems takes from its front and
     * recycleAllViews returns views to it.
     */
    private ArrayList<RecycleImageView> recycledViews = new ArrayList<RecycleImageView>();
    private View operationButtonView;

    public ImageManageGridLayout(Context context, int count) {
        super(context);

        // Negative counts clamp to zero, so no thumbnails are pooled and setImageList shows none.
        maxCount = count > 0 ? count : 0;
        itemMargin = (int) (itemMargin * getResources().getDisplayMetrics().density);
        setColumnCount(4);
        initRecycleViews(maxCount);
        layoutDirty = true;
        emptyView = createEmptyView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Unlike the count constructor, this one leaves maxCount at zero and the pool empty until
     * setMaxCount is called.
     */
    public ImageManageGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
        itemMargin = (int) (itemMargin * getResources().getDisplayMetrics().density);
        emptyView = createEmptyView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // Recomputing only on a width change or the dirty flag avoids posting a resize pass on
        // every measure.
        if (mWidth != w || layoutDirty) {
            // Each column takes its share of the width left after padding and two margins per
            // column; for example, width 1080, no padding, a 3 px margin and 4 columns give (1080
            // - 24) / 4 = 264 px per cell.
            itemSize = (w - getPaddingLeft() - getPaddingRight() - itemMargin * getColumnCount() * 2) / getColumnCount();
            measuredItemSize = itemSize;
            mWidth = w;
            // Layout params are changed in a posted runnable rather than during this measure, and
            // updateItemSize then requests another layout so the new size takes effect.
            post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    updateItemSize();
                }
            });
            layoutDirty = false;
        }
    }


    private void initRecycleViews(int maxCount) {
        MLogger.debug(this, "initCyleViews ,%d", maxCount);
        // Only tops the pool up; lowering the count never removes pooled views.
        if (maxCount > recycledViews.size()) {
            int lack = maxCount - recycledViews.size();
            for (int i = 0; i < lack; i++) {
                // These params use the current itemSize, which may still be the default before any
                // measure; updateItemSize corrects it later.
                LayoutParams lp = getItemLP();
                RecycleImageView view = createItemView();
                view.setLayoutParams(lp);
                recycledViews.add(view);
            }
        }
    }

    private LayoutParams getItemLP() {
        LayoutParams lp = new LayoutParams();
        lp.width = itemSize;
        lp.height = itemSize;
        lp.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        return lp;
    }


    /**
     * Rebuilds the children from needs pooled thumbnails at indexes 0 to needs-1, then places the
     * operation view. The button is detached first because recycleAllViews drops every child, and
     * without this the button would stay inside a discarded wrapper.
     */
    private void fillItems(int needs) {
        removeOperationButton();

        recycleAllViews();
        MLogger.debug(this, "initItems ,needs: %d, cycle count: %d", needs, recycledViews.size());
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < needs; i++) {
            // setImageList caps needs at maxCount, and the pool has been topped up to maxCount, so
            // there is a view for each index.
            RecycleImageView recycledView = recycledViews.remove(0);
            // This tag is the position that onClick reports.
            recycledView.setTag(i);
            // addViewInLayout skips the layout request on each add; a single requestLayout follows
            // once all children are in.
            addViewInLayout(recycledView, -1, getItemLP());
        }
        placeOperationButton();
        requestLayout();
    }


    /**
     * Returns each thumbnail to the pool, first taking it out of any wrapping FrameLayout, clears
     * its image and tag, and then drops all children, including the empty view and any wrapper.
     */
    private void recycleAllViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            RecycleImageView view = null;
            if (v instanceof RecycleImageView) {
                view = (RecycleImageView)v;
            } else if (v instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) v;
                // The thumbnail is child 0 of a wrapper because placeOperationButton adds it
                // before the button.
                view = (RecycleImageView)layout.getChildAt(0);
                layout.removeViewInLayout(view);
            } else {
                continue;
            }
            view.setImageDrawable(null);
            view.setTag(null);
            recycledViews.add(view);
        }
        MLogger.debug(this, "recyleAllInLayout ,%d", recycledViews.size());
        removeAllViewsInLayout();
    }

    private void removeOperationButton() {
        if (operationButtonView != null && operationButtonView.getParent() != null &&
                operationButtonView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)operationButtonView.getParent();
            parent.removeViewInLayout(operationButtonView);
        }
    }

    /**
     * Applies the itemSize computed in onMeasure to every child and to the empty view, whether or
     * not the empty view is attached.
     */
    private void updateItemSize() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            lp.width = itemSize;
            lp.height = itemSize;
        }
        // empty view
        if (emptyView != null) {
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            lp.width = itemSize;
            lp.height = itemSize;
        }
        requestLayout();
    }

    /**
     * Add operation view to correct position
     */
    private void placeOperationButton() {
        if (operationButtonView != null) {
            if (operationButtonPosition < 0) {//Always at the end ,just append to end
                // The appended button gets a cell only while the thumbnails leave one free; with 9
                // of 9 filled it is not added.
                if (getChildCount() < maxCount) {
                    LayoutParams lp = getItemLP();
                    addViewInLayout(operationButtonView, -1, lp, true);
                }
            } else {
                if (operationButtonPosition == getChildCount() - 1) {//Wrap the last child and the button in one frame, reusing its layout params
                    View last = getChildAt(operationButtonPosition);
                    if (last instanceof FrameLayout) {
                        ((FrameLayout) last).addView(operationButtonView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        // A thumbnail that is already wrapped only gets the button as another
                        // child.
                        return;
                    }
                    // The wrapper takes the thumbnail's grid params, so it fills the same cell
                    // with the same size and margins.
                    ViewGroup.LayoutParams lp = last.getLayoutParams();
                    removeViewInLayout(last);
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    FrameLayout.LayoutParams fLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    frameLayout.addView(last, fLp);
                    frameLayout.addView(operationButtonView, fLp);
                    addViewInLayout(frameLayout, operationButtonPosition, lp, true);
                }
            }
        }
    }

    private RecycleImageView createItemView() {
        PressedRecycleImageView view = new PressedRecycleImageView(getContext());
        view.setImageResource(R.color.gallery_loading);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setVisibility(View.GONE);
        view.setOnClickListener(this);
        return view;
    }

    private ImageView createEmptyView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(getItemLP());
        return imageView;
    }

    /**
     * The argument is in dp. Existing children get the new margins at once, and the dirty flag
     * makes the next measure recompute the item size.
     */
    public void setItemMargin(int itemMargin) {
        this.itemMargin = (int) (itemMargin * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.setMargins(this.itemMargin, this.itemMargin, this.itemMargin, this.itemMargin);
        }
        layoutDirty = true;
        requestLayout();
    }

    /**
     * Detaching and then placing again moves the button to the new position without rebuilding the
     * thumbnails.
     */
    public void setOperationBtnPosition(int position) {
        this.operationButtonPosition = position;
        removeOperationButton();
        placeOperationButton();
        requestLayout();
    }


    public void setOperationButton(View opsBtnView, int position) {
        this.operationButtonView = opsBtnView;
        setOperationBtnPosition(position);
    }


    public void setMaxCount(int count) {
        maxCount = count > 0 ? count : 0;
        initRecycleViews(maxCount);
        layoutDirty = true;
        requestLayout();
    }

    /**
     * A longer list is cut to its first maxCount entries. With a null or empty list and an empty
     * image set, the empty view takes the first cell after the grid is cleared.
     */
    public void setImageList(List<String> list) {
        int needs = list == null ? 0 : list.size();
        if (needs > maxCount) {
            list = list.subList(0, maxCount);
            needs = list.size();
        }
        fillItems(needs);
        if (needs == 0 && emptyResId != -1) {
            ImageView emptyImage = emptyView;
            emptyImage.setImageResource(emptyResId);
            // addView, unlike the in-layout adds, requests a layout by itself.
            addView(emptyImage);
        }
        for (int i = 0; i < needs; i++) {

            View v = getChildAt(i);
            RecycleImageView view = null;
            if (v instanceof RecycleImageView) {
                view = (RecycleImageView)v;
            } else if (v instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) v;
                view = (RecycleImageView)layout.getChildAt(0);
            } else {
                continue;
            }
            String url = list.get(i);
            // Remote URLs go through the loader, and GIFs use a GIF decoder; any other entry is
            // loaded as a local file path, with the loading colour shown meanwhile.
            if (ImageFilter.isUrl(url)) {
                if (!ImageLoader.isGifImage(url)) {
                    ImageLoader.getInstance().loadImage(url, view, DecodeOptions.getDefaultOptions(), R.color.gallery_loading, R.color.gallery_loading);
                } else {
                    ImageLoader.getInstance().loadImageWithDecoder(url, view, DecodeOptions.getDefaultOptions(), R.color.gallery_loading, R.color.gallery_loading, new GifDrawableDecoder(false));
                }
            } else {
                ImageLoader.getInstance().loadLocalImage(url, view, DecodeOptions.getDefaultOptions(), R.color.gallery_loading);
            }
            // Pooled views start out GONE, so each filled thumbnail is made visible here.
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * If the first child is a hidden thumbnail, it shows the new empty image at once; otherwise
     * the resource is used on the next empty setImageList.
     */
    public void setEmptyResId(int resId) {
        this.emptyResId = resId;

        View emptyView = getChildAt(0);
        if (this.emptyResId != -1 && emptyView != null && emptyView.getVisibility() == View.GONE) {
            RecycleImageView view = (RecycleImageView) emptyView;
            view.setImageResource(this.emptyResId);
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns the button's right edge in pixels within its parent, or 0 when it is not visible or
     * not yet measured.
     */
    public int getOperationBtnRightBound() {
        if (operationButtonView.getVisibility() == View.VISIBLE && operationButtonView.getMeasuredWidth() != 0) {
            return operationButtonView.getRight();
        } else {
            return 0;
        }
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only pooled thumbnails have this listener, and each carries its index as a tag while it is
     * in the grid; getChildAt returns the wrapper when the thumbnail is wrapped.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            int position = (Integer) v.getTag();
            itemClickListener.onItemClick(this, getChildAt(position), position);
        }
    }


    public static interface OnItemClickListener {

        void onItemClick(ViewGroup parent, View view, int position);

    }

}
