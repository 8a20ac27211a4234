/*
 * Splits a list into pages for a pager. The page count is the list size divided by pageItemCount,
 * rounded up. instantiateItem builds the grid for one page from a sub-list of the items. Each grid
 * has its own inner adapter over that page's items, and its click listener passes the tapped item
 * straight to the OnItemClickListener.
 */
package com.yy.mobile.ui.widget.emoticons.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.richtext.EmoticonHandler;

import java.util.List;

/**
 * Emoticons in pages of pageItemCount items, each page a grid of columns columns; a tap hands the
 * item to the listener. getCount is the number of pages.
 */
public class EmoticonGridAdapter<T> extends BaseEmoticonAdapter<T> {
    private final Context context;
    private final List<T> items;
    private final OnItemClickListener<T> listener;
    private final int pageItemCount;
    private final int columns;

    public EmoticonGridAdapter(Context context, List<T> items, OnItemClickListener<T> listener, int pageItemCount, int columns) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.pageItemCount = pageItemCount;
        this.columns = columns;
    }

    public int getCount() {
        // Ceiling division, so pageItemCount must be above 0. Example: 45 items at 20 per page
        // give (45 + 19) / 20 = 3 pages, the last holding items 40 to 44.
        return (items.size() + pageItemCount - 1) / pageItemCount;
    }

    /** Adds the grid of the given page to the container and returns it. */
    public Object instantiateItem(ViewGroup container, int page) {
        // subList is a view of items, so items must not be structurally changed while this page's
        // grid is in use.
        final List<T> pageItems = items.subList(page * pageItemCount, Math.min(items.size(), (page + 1) * pageItemCount));
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pageItems.size();
            }

            @Override
            public T getItem(int position) {
                return pageItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                T item = getItem(position);
                // An emoticon item shows its image resource; any other item shows its
                // String.valueOf text, which is "null" for a null item.
                if (item instanceof EmoticonHandler.EmoticonItem) {
                    ImageView image = new ImageView(context);
                    image.setImageResource(((EmoticonHandler.EmoticonItem) item).getResId());
                    return image;
                }
                TextView text = new TextView(context);
                text.setText(String.valueOf(item));
                return text;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position indexes this page's sub-list, not the whole list.
                    listener.onItemClick(pageItems.get(position));
                }
            }
        });
        container.addView(grid);
        return grid;
    }
}
