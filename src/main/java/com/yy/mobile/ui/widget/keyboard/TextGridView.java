/*
 * Grid of text cells with at most one cell marked selected, starting with the first. setTextList
 * creates the adapter and its click handler on first use and after that only replaces the items. A
 * click moves the selected flag to the clicked cell, redraws through notifyDataSetChanged and
 * reports the text and position. Selection is stored on the GridItem objects, and getView picks
 * the normal or selected background from that flag.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字选择网格，默认选中第一项
 */
public class TextGridView extends GridView{

	private TextGridAdapter adapter;
	private OnTextItemClickListener textClickListener;

	public TextGridView(Context context) {
		super(context);
	}

	public TextGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The style setters reach only an existing adapter, so they do nothing before the first
	 * setTextList and do not redraw rows already shown.
	 */
	public void setTextItemHeight(int height) {
		if(adapter != null) {
			adapter.setItemHeight(height);
		}
	}

	public void setTextItemNormalRes(int res) {
		if(adapter != null) {
			adapter.setNormalRes(res);
		}
	}

	public void setTextItemSelectRes(int res) {
		if(adapter != null) {
			adapter.setSelectRes(res);
		}
	}

	public void setTextList(List<String> list) {
		// Created only once. Later calls only swap the item list, which also moves the selection
		// back to the first item.
		if(adapter == null) {
			adapter = new TextGridAdapter(getContext());
			setAdapter(adapter);
			setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					List<TextGridAdapter.GridItem> items = adapter.getItems();
					int c = items.size();
					// The selection moves only when position is inside the list. For example, with
					// 3 items and position 1, items 0 and 2 are cleared and item 1 is set.
					if(c > position) {
						for(int i=0; i<c; i++) {
							TextGridAdapter.GridItem item = items.get(i);
							item.setSelected(i == position);
						}
						adapter.notifyDataSetChanged();
					}
					if(textClickListener != null) {
						textClickListener.onClick(items.get(position).getText(), position);
					}
				}
			});
		}
		List<TextGridAdapter.GridItem> items = buildItems(list);
		adapter.setItems(items);
	}

	private List<TextGridAdapter.GridItem> buildItems(List<String> list) {
		List<TextGridAdapter.GridItem> items = new ArrayList<TextGridAdapter.GridItem>();
		// The list must not be null. An empty list gives an empty grid with nothing selected.
		int listSize = list.size();
		for(int i=0; i<listSize; i++) {
			String str = list.get(i);
			if(i == 0) {
				items.add(new TextGridAdapter.GridItem(str, true));
			} else {
				items.add(new TextGridAdapter.GridItem(str, false));
			}
		}
		return items;
	}

	public static class TextGridAdapter extends BaseAdapter {

		private List<GridItem> items = new ArrayList<GridItem>();

		/**
		 * Passed through DensityUtil.dip2px when a row view is first created.
		 */
		private int itemHeight = 50;
		private int normalRes = R.drawable.btn_input_select_normal;
		private int selectRes = R.drawable.btn_input_select_selected;
		private Context mContext;

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public TextGridAdapter(Context context) {
			this.mContext = context;
		}

		public void setItems(List<GridItem> items) {
			// Keeps the caller's list itself, so getItems returns that same list, and flag changes
			// made through it appear after the next redraw.
			this.items = items;
			this.notifyDataSetChanged();
		}

		public void setItemHeight(int height) {
			itemHeight = height;
		}

		public void setNormalRes(int res) {
			normalRes = res;
		}

		public void setSelectRes(int res) {
			selectRes = res;
		}

		public List<GridItem> getItems() {
			return items;
		}

		@Override
		public int getCount() {
			return items == null? 0 : items.size();
		}

		public GridItem getItemAt(int pos) {
			// Returns null only for a null or empty list. On a non-empty list, an index out of
			// range is passed straight to List.get.
			if(items != null && !items.isEmpty()) {
				return items.get(pos);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change whenever the list is replaced.
			return position;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_grid_select, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.txt_grid);
				// Height is applied only when a row is inflated. A later setItemHeight affects new
				// rows only, not reused ones.
				holder.textView.setHeight(DensityUtil.dip2px(convertView.getContext(), itemHeight));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GridItem item = getItemAt(position);
			// Empty text clears the row, so a reused row does not keep the text it last showed.
			if(!TextUtils.isEmpty(item.getText())) {
				holder.textView.setText(item.getText());
			} else {
				holder.textView.setText("");
			}
			// Both branches set a background because a reused row keeps the one it had before.
			if(item.isSelected()) {
				holder.textView.setBackgroundResource(selectRes);
			} else {
				holder.textView.setBackgroundResource(normalRes);
			}
			return convertView;
		}

		public static class ViewHolder {

			TextView textView;

		}

		/**
		 * Holds one cell's text and its selected flag; the grid's click handler changes the flag
		 * in place.
		 */
		public static class GridItem {
			private String text = "";
			private boolean selected = false;

			public GridItem(String text, boolean selected) {
				this.text = text;
				this.selected = selected;
			}

			public String getText() {
				return text;
			}

			public void setText(String text) {
				this.text = text;
			}

			public boolean isSelected() {
				return selected;
			}

			public void setSelected(boolean selected) {
				this.selected = selected;
			}
		}

	}

	public interface OnTextItemClickListener {

		void onClick(String text, int position);

	}

	public void setTextItemClickListener(OnTextItemClickListener listener) {
		textClickListener = listener;
	}
	
}
