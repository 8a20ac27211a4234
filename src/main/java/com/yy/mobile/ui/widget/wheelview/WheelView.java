/*
 * Shows a vertical list of strings in a ScrollView with one row in a marked middle band, and snaps
 * to whole rows after a touch ends. setItems pads the list with offset blank rows at each end,
 * builds one TextView per entry, and sizes the view to offset*2+1 rows using the first row's
 * measured height. Scrolling recolors rows through onScrollChanged. Releasing a touch starts a
 * polling task that waits for the scroll to stop, rounds to the nearest row, scrolls there and
 * reports it to the listener. currentIndex is shared by the snap task, setSeletion and the
 * getters, and counts padded rows.
 */
package com.yy.mobile.ui.widget.wheelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {
    public static final String TAG = WheelView.class.getSimpleName();

    public static final int STATE_ACTIVE = 0x0001;
    private static final int STATE_IDLE = 0x0000;

    private static final int STATE_SCROLLING = 0x0001;


    /**
     * Number of blank rows added before and after the items, and so the number of rows shown above
     * and below the middle band; set it before setItems, since padding, view height and divider
     * positions are all computed from it.
     */
    private int offset = 1;

    /**
     * Milliseconds between two scroll-position samples in the stop check.
     */
    private int scrollDelay = 50;

    private int lastScrollY;

    /**
     * Height in pixels of one row, measured once from the first row created and then used for
     * every row; zero until setItems has built a row.
     */
    private int itemHeight = 0;

    private int viewWidth;

    /**
     * Index into the padded items list, so the first real item sits at offset, not zero.
     */
    private int currentIndex = 1;

    private int scrollDirection = -1;

    private Paint linePaint;

    private int[] dividerLines;

    private Runnable scrollCheckTask;

    /**
     * Caller's strings plus the blank padding rows; container holds one TextView per entry, in the
     * same order.
     */
    private List<String> items;

    private LinearLayout container;

    private int visibleItemCount;

    private Context context;
    private OnWheelViewListener onWheelViewListener;

    public OnWheelViewListener getOnWheelViewListener() {
        return onWheelViewListener;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }


    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private List<String> getItems() {
        return items;
    }

    /**
     * For list [A, B, C] and offset 1 the stored list becomes ["", A, B, C, ""], so every real
     * item can reach the middle band. Old entries and row views are cleared first, so repeated
     * calls replace rather than append.
     */
    public void setItems(List<String> list) {
        if (null == items) {
            items = new ArrayList<String>();
        }
        clearItems();
        items.addAll(list);

        // 前面和后面补全
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }

        initData();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private void init(Context context) {
        this.context = context;
        setVerticalScrollBarEnabled(false);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);



        scrollCheckTask = new Runnable() {

            @Override
            public void run() {
                // Compare with the sample taken scrollDelay ms earlier; equal values mean the
                // scroll has settled.
                final int newY = getScrollY();
                if (lastScrollY - newY == 0) { // stopped
                    // Rounds to the nearest row. With itemHeight 60 and offset 1, a stop at 130
                    // gives remainder 10 and divided 2, so it scrolls back to 120 and selects
                    // index 3; a stop at 160 gives remainder 40, above half of 60, so it scrolls
                    // on to 180 and selects index 4.
                    final int remainder = lastScrollY % itemHeight;
                    final int divided = lastScrollY / itemHeight;

                    if (remainder == 0) {
                        currentIndex = divided + offset;
                        notifySelected();
                    } else {
                        if (remainder > itemHeight / 2) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder + itemHeight);
                                    currentIndex = divided + offset + 1;
                                    notifySelected();

                                }
                            });
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder);
                                    currentIndex = divided + offset;
                                    notifySelected();
                                }
                            });
                        }
                    }
                } else {
                    // Still moving: record this sample and check again after scrollDelay, so the
                    // task repeats until two samples match.
                    lastScrollY = getScrollY();
                    postDelayed(scrollCheckTask, scrollDelay);
                }
            }
        };
    }

    /**
     * Called on touch release; needs itemHeight above zero, since the stop check divides by it.
     */
    public void startScrollCheck() {
        lastScrollY = getScrollY();
        postDelayed(scrollCheckTask, scrollDelay);
    }

    private void initData() {
        // For example, offset 1 gives three visible rows.
        visibleItemCount = offset * 2 + 1;
        for (String item : items) {
        	container.addView(createItemView(item));
        }

        // Colors for scroll position zero, where the row at index offset is centered.
        updateTextColors(0);
    }

    private TextView createItemView(String item) {
    	TextView itemTV = new TextView(context);
    	itemTV.setLayoutParams(new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.MATCH_PARENT,
        		FrameLayout.LayoutParams.WRAP_CONTENT));
    	itemTV.setSingleLine(true);
    	itemTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    	itemTV.setText(item);
    	itemTV.setGravity(Gravity.CENTER);
        int padding = dp2px(5);
        itemTV.setPadding(padding, padding, padding, padding);
        // Only the first row sets the height, so the container and the wheel itself are sized to
        // exactly visibleItemCount rows of that height. The wheel must already carry
        // LinearLayout.LayoutParams here, since they are cast to keep the width.
        if (0 == itemHeight) {
            itemHeight = measureViewHeight(itemTV);
            container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    itemHeight * visibleItemCount));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this
                    .getLayoutParams();
            this.setLayoutParams(new LinearLayout.LayoutParams(
                    lp.width, itemHeight * visibleItemCount));
        }
        return itemTV;
    }

    private void clearItems() {
        if (null != items) {
            items.clear();
        }

        if (null != container) {
            container.removeAllViews();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A zero change counts as direction 0.
        if( t > oldt) {
            scrollDirection = 1;
        } else {
            scrollDirection = 0;
        }

        updateTextColors(t);
    }

    private void updateTextColors(int t) {
        // Uses the same round-to-nearest rule as the stop check, so the row colored as selected
        // during a drag is the one the wheel will snap to. For example, t 100 with height 60 and
        // offset 1 gives remainder 40, so index 3 is colored.
        int currentItem = t / itemHeight + offset;
        int remainder = t % itemHeight;
        int divided = t / itemHeight;

        if(0 == remainder ) {
            currentItem = divided + offset;
        } else{
            if(remainder > itemHeight / 2 ) {
                currentItem = divided + offset + 1;
            }
        }

        int childSize = container.getChildCount();
        for (int i = 0; i < childSize; i++) {
        	TextView itemTV = (TextView) container.getChildAt(i);
        	if (null == itemTV) {
        		return;
        	}
        	// The row nearest the middle band gets the first color and every other row the second.
        	if (currentItem == i) {
        		itemTV.setTextColor(Color.parseColor("#333333"));
            } else {
            	itemTV.setTextColor(Color.parseColor("#bbbbbb"));
            }
        }
    }

    private int[] getDividerLines() {
        // Computed once, on first use; with itemHeight 60 and offset 1 the lines sit at y 60 and
        // 120, bounding the middle row. Later changes to itemHeight or offset don't move them.
        if (dividerLines == null) {
            dividerLines = new int[2];
            dividerLines[0] = itemHeight * offset ;
            dividerLines[1] = itemHeight * (offset + 1);
        }
        return dividerLines;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void setBackgroundDrawable(Drawable background) {
        // The passed drawable is ignored: the wheel gets a background that draws only the two
        // divider lines across viewWidth. viewWidth falls back to the display width until
        // onSizeChanged supplies the real one, and that fallback needs the context to be an
        // Activity.
        if(viewWidth == 0 ) {
            viewWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
        }

        if(linePaint ==  null) {
            linePaint = new Paint();
            linePaint.setColor(Color.parseColor("#999999"));
            linePaint.setStrokeWidth(dp2px(1));
        }

        Drawable newBackground = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                canvas.drawLine(0, getDividerLines()[0], viewWidth, getDividerLines()[0], linePaint );
                canvas.drawLine(0, getDividerLines()[1], viewWidth, getDividerLines()[1], linePaint );
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };

        super.setBackgroundDrawable(newBackground);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Store the real width first, then rebuild the background so the lines span it.
        viewWidth = w;
        setBackgroundDrawable(null);
    }

    /**
     * Reports the padded index, so it differs from getSeletedIndex by offset.
     */
    private void notifySelected() {
        if (null != onWheelViewListener) {
            onWheelViewListener.onItemSelected(currentIndex, items.get(currentIndex));
        }
    }

    /**
     * position counts real items only. The scroll is posted so it runs after pending layout.
     * Scrolling to position times itemHeight centers padded index offset+position; for example,
     * position 2 with height 60 scrolls to 120. The listener is not called on this path.
     */
    public void setSeletion(final int position) {
        currentIndex = offset + position;

        this.post(new Runnable() {
            @Override
            public void run() {
                WheelView.this.smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    public void setSeletion(String item) {
    	// Null or empty strings are ignored, so padding rows can't be chosen this way. Every
    	// matching entry calls setSeletion, so with duplicates the last match ends up selected.
    	if (null == item ||item.isEmpty()) {
    		return;
    	}
        if (null != items && items.size() > 0) {
        	for (int i=0;i<items.size();i++) {
        		if (items.get(i).equals(item)) {
        			setSeletion(i - offset);
        		}
        	}
        }
    }

    public String getSeletedItem() {
        return items.get(currentIndex);
    }

    public int getSeletedIndex() {
        return currentIndex - offset;
    }

    @Override
    public void fling(int velocityY) {
        // Cuts fling velocity to a third, so flings travel a shorter distance before the stop
        // check snaps them.
        super.fling(velocityY/3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the release starts the stop check; a fling that follows keeps the samples differing
        // until it ends.
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollCheck();
        }

        return super.onTouchEvent(ev);
    }

    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half up: 5 dp at density 1.5 is 7.5, and adding 0.5 truncates to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    private int measureViewHeight(View view) {
      	// Width has no limit and height is capped only by the largest size a MeasureSpec can hold,
      	// so the single-line text reports its natural height.
      	view.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED),
    			MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    public interface  OnWheelViewListener {
        void onItemSelected(int index, String item);
    }
}
