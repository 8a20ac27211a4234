/*
 * Builds the menu strip shown behind a swiped row: one clickable vertical LinearLayout per menu
 * item, in item order, each with an optional icon above an optional title. A click is forwarded to
 * the listener with the item's index only while the owning SwipeMenuLayout reports open; setLayout
 * must be called before any click, since onClick reads that layout.
 */
package com.yy.mobile.ui.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private SwipeMenuListView listView;
    private ItemContainer menu;
    private OnSwipeItemClickListener onItemClickListener;
    private SwipeMenuLayout parentLayout;
    /**
     * Adapter position of the row this menu belongs to; set from outside and read by the list's
     * menu-click callback.
     */
    private int position;


    public int getPosition() {
        return position;
    }


    public void setPosition(int position) {
        this.position = position;
    }


    public SwipeMenuView(ItemContainer menu, SwipeMenuListView listView) {
        super(menu.getContext());
        this.listView = listView;
        this.menu = menu;
        int index = 0;
        for (SwipeMenuItem item : menu.getItems()) {
            createItem(item, index);
            index++;
        }

        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void createItem(SwipeMenuItem item, int index) {
        // Each cell takes its width from the item and fills the strip's height.
        LinearLayout.LayoutParams params = new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        // The cell's id is its index in the menu, which onClick passes on as the clicked item
        // index.
        parent.setId(index);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(VERTICAL);
        parent.setLayoutParams(params);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);

        //显示icon
        if (item.getIcon() != null) {
            parent.addView(createIcon(item));
        }
        //显示文字
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTitle(item));
        }

    }

    private ImageView createIcon(SwipeMenuItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    private TextView createTitle(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(item.getTitleSize());
        tv.setTextColor(item.getTitleColor());
        return tv;
    }

    @Override
    public void onClick(View v) {

        // Clicks are dropped when no listener is set or the parent layout is not open.
        if (onItemClickListener != null && parentLayout.isOpen()) {
            onItemClickListener.onItemClick(this, menu, v.getId());
        }
    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return onItemClickListener;
    }

    public void setOnSwipeItemClickListener(
            OnSwipeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, ItemContainer menu,
                         int index);
    }


    public void setLayout(SwipeMenuLayout mLayout) {
        this.parentLayout = mLayout;
    }
}
