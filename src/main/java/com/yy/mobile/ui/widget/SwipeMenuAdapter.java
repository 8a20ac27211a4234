/*
 * Wraps a list adapter so each row is a SwipeMenuLayout holding the wrapped row view and a swipe
 * menu. getView builds the menu once for each new row, keyed by the row's view type, and reuses it
 * for recycled rows. Every other call goes straight to the wrapped adapter, so counts, ids, view
 * types and change notifications are its own.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list's adapter so that each row is a {@link SwipeMenuLayout}: the adapter's own view with
 * a menu behind it. The menu's buttons come from {@link #onItemChanged(ItemContainer)}.
 */
public class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

    private final Context context;
    private final ListAdapter adapter;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        // A recycled row keeps its menu. That fits because the list recycles rows only within one
        // view type, and getItemViewType here returns the wrapped adapter's type.
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // Closes the menu so that a reused row does not show the previous item's open menu.
            layout.closeMenu();
            // The return value is dropped, so the wrapped adapter must rebind the content view it
            // is handed rather than return a new one.
            adapter.getView(position, layout.getContentView(), parent);
        } else {
            View content = adapter.getView(position, null, parent);
            ItemContainer menu = new ItemContainer(context);
            // The view type is stored on the menu, so onItemChanged can give rows of different
            // types different buttons.
            menu.setIndex(adapter.getItemViewType(position));
            onItemChanged(menu);
            // parent is cast, so this adapter works only inside a SwipeMenuListView.
            SwipeMenuView menuView = new SwipeMenuView(menu, (SwipeMenuListView) parent);
            menuView.setOnSwipeItemClickListener(this);
            layout = new SwipeMenuLayout(content, menuView);
        }
        layout.setPosition(position);
        return layout;
    }

    /** Fills a new row's menu with its buttons. */
    public void onItemChanged(ItemContainer menu) {
    }

    /**
     * Does nothing here; a subclass can override it to act on a menu button tap.
     */
    @Override
    public void onItemClick(SwipeMenuView view, ItemContainer menu, int index) {
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
