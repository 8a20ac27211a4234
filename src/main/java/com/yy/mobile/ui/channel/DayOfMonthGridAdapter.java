/*
 * Fills the cells of a month grid of sign-ins, where each cell is either a blank filler or a day
 * label. createView inflates a cell and stores its views in a holder set as the view tag, and
 * bindView reads that holder back when the cell is reused. createEmptyInfo makes the blank fillers
 * used for padding.
 */
package com.yy.mobile.ui.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;

import java.io.Serializable;

public class DayOfMonthGridAdapter extends ChannelBaseAdapter<DayOfMonthGridAdapter.SignDayInfo> {
	public static final int TYPE_EMPTY = 0;
	public static final int TYPE_DAY = 1;

	public DayOfMonthGridAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View createView(ViewGroup parent) {
		DayViewHolder holder = new DayViewHolder();
		View view = mInflater.inflate(R.layout.item_sign_day_of_month, parent, false);
		holder.dayText = (TextView) view.findViewById(R.id.text_day_of_month);
		holder.signImage = (ImageView) view.findViewById(R.id.img_sign);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(int position, View view, ViewGroup parent) {
		SignDayInfo info = items.get(position);
		DayViewHolder holder = (DayViewHolder) view.getTag();
		// A displayType other than the two constants leaves the text from the cell's previous use.
		switch (info.displayType) {
		case TYPE_EMPTY:
			holder.dayText.setText("");
			break;
		case TYPE_DAY:
			holder.dayText.setText(info.dayOfMonth);
			break;
		}
		// Both branches set the icon visibility and the text color, so a recycled cell does not
		// keep the marks of a day it showed before.
		if (info.isSign) {
			holder.signImage.setVisibility(View.VISIBLE);
			holder.dayText.setTextColor(mContext.getResources()
					.getColor(R.color.sign_day_text_color));
		} else {
			holder.signImage.setVisibility(View.GONE);
			holder.dayText.setTextColor(mContext.getResources()
					.getColor(R.color.unsign_day_text_color));
		}
	}

	public SignDayInfo createEmptyInfo() {
		SignDayInfo info = new SignDayInfo();
		info.displayType = TYPE_EMPTY;
		info.isSign = false;
		return info;
	}

	static class SignDayInfo implements Serializable {
		public int displayType;
		public String dayOfMonth;
		public boolean isSign;
	}

	static class DayViewHolder {
		TextView dayText;
		ImageView signImage;
	}
}
