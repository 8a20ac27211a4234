/*
 * Base adapter whose rows are described by ItemHolder subclasses. createViewHolder builds a holder
 * around a new view, and that holder is kept as the view's tag. bindViewHolder then fills the
 * holder for its position on every getView call. Subclasses supply the count, items, ids and both
 * hooks.
 */
package com.yy.mobile.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

/**
 * 基于ItemHolder的适配器，创建或绑定出错时只记录日志
 */
@Deprecated
public abstract class ViewHolderAdapter<T extends ViewHolderAdapter.ItemHolder> extends BaseAdapter {

	public ViewHolderAdapter() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public abstract int getCount();

	@Override
	public abstract Object getItem(int position);

	@Override
	public abstract long getItemId(int position);

	/**
	 * New views get their holder from createViewHolder. Any Throwable is logged, and convertView
	 * is returned as it stands, or an empty view if creation failed.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				ViewHolderAdapter.ItemHolder holder = createViewHolder(parent, position);
				convertView = holder.itemView;
				convertView.setTag(holder);
			}
			// Unchecked cast: any recycled view's tag must be a T made by createViewHolder.
			bindViewHolder((T) convertView.getTag(), position);
		} catch (Throwable e) {
			MLogger.error(this, e);
			if (convertView == null) {
				// An empty View built from the parent's context gives the list something to show
				// when creation failed.
				convertView = new View(parent.getContext());
			}
		}

		return convertView;
	}

	public abstract T createViewHolder(ViewGroup parent, int position);

	public abstract void bindViewHolder(T holder, int position);

	public class ItemHolder {
		public View itemView;

		public ItemHolder(View itemView) {
			this.itemView = itemView;
			// The holder sets itself as its view's tag at construction, and getView sets the same
			// tag again.
			this.itemView.setTag(this);
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
