/*
 * Base adapter that holds a mutable item list and, for each position that currently has a bound
 * view, the holder of that view. getView calls the subclass's createView only when no recycled
 * view is passed, and tags the new view with a GenericItemHolder. It then re-files the holder
 * under its new position in holderMap and calls bindViewHolder. The list mutators call
 * notifyDataSetChanged after they change the list. getHolder reads holderMap so callers can reach
 * the row now bound to a position.
 */
package com.yy.mobile.ui.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dodola.rocoo.Hack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 持有数据列表并按位置记录ItemHolder的适配器
 */
public abstract class GenericViewAdapter<T> extends BaseAdapter {

	/**
	 * Fixes the view type when it is created, and caches findView results per id so each id is
	 * searched for in the row's tree only once.
	 */
	public class GenericItemHolder {
		private int viewType;
		private View itemView;
		private SparseArray<View> viewCache = new SparseArray<View>();

		public View getItemView() {
			return itemView;
		}

		public int getViewType() {
			return viewType;
		}

		public GenericItemHolder(View itemView, int viewType) {
			this.itemView = itemView;
			this.viewType = viewType;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@SuppressWarnings("unchecked")
		public <T extends View> T findView(int id) {
			if (viewCache == null) {
				viewCache = new SparseArray<View>();
			}
			View result = viewCache.get(id);
			// An id missing from the tree yields null, which the cache cannot tell apart from an
			// absent entry, so that id is searched again on every call.
			if (result == null) {
				result = itemView.findViewById(id);
				viewCache.put(id, result);
			}
			return (T) result;
		}
	}

	/**
	 * Stored by reference: setData keeps the caller's list, and add, addAll and removeItem change
	 * that same list.
	 */
	List<T> data;
	/**
	 * Maps a position to the holder last bound to it; getView keeps each holder under at most one
	 * key.
	 */
	Map<Integer, GenericItemHolder> holderMap = new HashMap<Integer, GenericItemHolder>();

	public GenericViewAdapter(List<T> data) {
		this.data = data;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void addAll(List<T> data) {
		// When no list is set, add and addAll do nothing and send no change notice.
		if (null != this.data) {
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

    public void add(T item) {
        if (null != this.data) {
            this.data.add(item);
            notifyDataSetChanged();
        }
    }

	public void removeItem(T item) {
		// The contains check keeps a missing item from sending a change notice; remove drops only
		// the first equal element.
		if (null != this.data && data.contains(item)) {
			data.remove(item);
			notifyDataSetChanged();
		}
	}

	public GenericViewAdapter<T>.GenericItemHolder getHolder(int position) {
		if (null != holderMap && holderMap.containsKey(position)) {
			return holderMap.get(position);
		}
		// Null means no view from this adapter is currently bound to that position.
		return null;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// A position at or past the list size gives null instead of throwing.
		return this.data != null && this.data.size() > position ? this.data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(parent, position);
			convertView.setTag(new GenericItemHolder(convertView, getItemViewType(position)));
		}

		GenericItemHolder holder = (GenericItemHolder) convertView.getTag();
		// Each pass checks one entry. A recycled holder's entry under its previous position is
		// removed, so getHolder for that old position does not return a view now bound to another
		// row.
		for (Iterator<GenericItemHolder> it = holderMap.values().iterator(); it.hasNext();) {
			if (it.next() == holder) {
				it.remove();
			}

		}
		// Example: holder A was bound to position 3 and is recycled for position 9. The loop drops
		// key 3, and this line files A under 9, replacing whatever holder was there.
		holderMap.put(new Integer(position), holder);
		bindViewHolder(holder, position);
		return convertView;
	}

	public abstract View createView(ViewGroup parent, int position);

	public abstract void bindViewHolder(GenericItemHolder holder, int position);
}
