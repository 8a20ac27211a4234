/*
 * Compound view acting like a web drop-down: a header row with info text, detail text and an icon
 * above a list that is shown when expanded and gone when collapsed. A tap on the header toggles
 * expansion, hides the soft keyboard when opening, and forwards the click to an optional listener.
 * A list item click records whether the last item was chosen before forwarding. The text setters
 * post their updates to the info view's message queue.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.duowan.mobile.utils.StringUtils;

public class WebStyleSpinner extends LinearLayout {
	
	private boolean expanded = false;
	private View rootView;
	private View selectInfoView;
	private View.OnClickListener onSelectedItemClickListener = null;
	
	private AdapterView.OnItemClickListener listItemClickListener = null;

	private TextView infoText;
	private TextView detailText;
	private ImageView iconView;
	private ListView mList;

	private boolean lastItemSelected = false;
	
	/**
	 * Toggles before forwarding, so the outer listener sees the new state through isExpanded.
	 */
	private View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			expanded = !expanded;
			setExpanded(expanded);
			if (expanded) {
				InputMethodManager inputmanger = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard only on opening, so it does not cover the list.
				inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			if (onSelectedItemClickListener != null) {
				onSelectedItemClickListener.onClick(v);
			}
		}
	};

	public WebStyleSpinner(Context context) {
		super(context);
		init();
	}

	public WebStyleSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setOnSelectedItemClickListener(
			View.OnClickListener onSelectedItemClickListener) {
		this.onSelectedItemClickListener = onSelectedItemClickListener;
	}

	/**
	 * Both adapter setters install the adapter on the same list; BaseAdapter is itself a
	 * ListAdapter.
	 */
	public void setListAdater(ListAdapter adapter) {
		mList.setAdapter(adapter);
	}

	public void setAdapter(BaseAdapter adapter) {
		mList.setAdapter(adapter);
	}

	public void setListItemOnClickListener(
			AdapterView.OnItemClickListener listener) {
		this.listItemClickListener = listener;
	}

	public void setInfoText(final String text) {
		// Text that StringUtils.empty rejects is ignored, so the previous info text stays.
		if (!StringUtils.empty(text)) {
			infoText.post(new Runnable() {

				@Override
				public void run() {
					infoText.setText(text);
				}
			});
		}
	}
	
	public void setInfoTextWithColor(final String text, final int color) {
		if (!StringUtils.empty(text)) {
			infoText.post(new Runnable() {

				@Override
				public void run() {
					infoText.setText(text);
					infoText.setTextColor(color);
				}
			});
		}
	}

	public void setDetailText(final String text) {
		// Unlike the info setters there is no emptiness check, so this can clear the detail text.
		// It is posted through infoText's queue.
		infoText.post(new Runnable() {

			@Override
			public void run() {
				detailText.setText(text);
			}
		});
	}

	public boolean getIsLastItemSelected() {
		return lastItemSelected;
	}

	private void init() {
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_web_style_spinner, this);
		selectInfoView = rootView.findViewById(R.id.select_info);
		infoText = (TextView) rootView.findViewById(R.id.info);
		detailText = (TextView) rootView.findViewById(R.id.detail);
		iconView = (ImageView) rootView.findViewById(com.ixnofen.R.id.icon);
		mList = (ListView) rootView.findViewById(R.id.list);

		selectInfoView.setOnClickListener(headerClickListener);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: with 5 items, position 4 sets the flag to true and any other position
				// sets it to false.
				lastItemSelected = (position == parent.getCount() - 1);
				if (listItemClickListener != null) {
					listItemClickListener.onItemClick(parent, view, position, id);
				}
			}

		});
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		int visibility = expanded ? View.VISIBLE : View.GONE;
		mList.setVisibility(visibility);
		iconView.setEnabled(!expanded);
	}

	public void setSelection(int position) {
		mList.setSelection(position);
		// Updates the flag as an item click would, but does not call the item listener.
		lastItemSelected = (position == mList.getCount() - 1);
	}
}
