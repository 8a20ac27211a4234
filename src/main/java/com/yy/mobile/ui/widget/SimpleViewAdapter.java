/*
 * Base adapter that leaves the item count and the items to subclasses and reuses row views through
 * a SimpleItemHolder tag. getView calls createView only when no recycled view is passed, and tags
 * the new view with a holder. It then passes that holder to bindView on every call, so subclasses
 * reach child views through the holder's cached findView.
 */
package com.yy.mobile.ui.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dodola.rocoo.Hack;

public abstract class SimpleViewAdapter extends BaseAdapter {

	public class SimpleItemHolder {
		private int viewType;
		private View itemView;
		/**
		 * Filled lazily by findView; an id not found stays null and is searched for again on each
		 * call.
		 */
		private SparseArray<View> viewCache = new SparseArray<View>();

		public View getItemView() {
			return itemView;
		}

		public int getViewType() {
			return viewType;
		}

		public SimpleItemHolder(View itemView, int viewType) {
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
			if (result == null) {
				result = itemView.findViewById(id);
				viewCache.put(id, result);
			}
			return (T) result;
		}
	}

	public SimpleViewAdapter() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public abstract int getCount();

	@Override
	public abstract Object getItem(int position);

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(parent, position);
			// The holder keeps getItemViewType(position), fixed at creation and not updated when the
			// view is rebound.
			convertView.setTag(new SimpleItemHolder(convertView, getItemViewType(position)));
		}
		// Any convertView passed in must carry a SimpleItemHolder tag, which holds for views this
		// method made.
		bindView((SimpleItemHolder) convertView.getTag(), position);
		return convertView;
	}

	public abstract View createView(ViewGroup parent, int position);

	public abstract void bindView(SimpleItemHolder holder, int position);
}
