package com.yy.mobile.ui.widget.banner;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a banner gallery. With more than one banner the gallery runs round endlessly: its
 * positions go on past the end and {@link #getItem(int)} wraps them onto the banners.
 */
public abstract class BannerAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private final List<T> data = new ArrayList<>();

    public BannerAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<T> list) {
        data.clear();
        appendData(list);
    }

    public void appendData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.isEmpty() ? null : data.get(position % data.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
