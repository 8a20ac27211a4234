/*
 * Base adapter over a list of items of type T. getView reuses the recycled row when one is passed
 * in, otherwise it asks the subclass to build one with createView, and in both cases it calls
 * bindView to fill the row.
 */
package com.yy.mobile.ui.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChannelBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> items = new ArrayList<T>();

	public ChannelBaseAdapter(Context ctx) {
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the given list itself rather than a copy, then refreshes the view. A null list is
	 * allowed and makes getCount report 0.
	 */
	public void setData(List<T> data) {
		items = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		// Returns null for an empty or null list; on a non-empty list an out-of-range position
		// throws from List.get.
		return items == null || items.isEmpty() ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			view = createView(parent);
		}
		
		bindView(position, view, parent);
		return view;
	}

	public abstract View createView(ViewGroup parent);

	public abstract void bindView(int position, View view, ViewGroup parent);
}
