/*
 * Scrolling list of year labels from the controller's min year to its max year, with the selected
 * year marked by a circular indicator. It registers with the controller, so every date change
 * refreshes the labels and scrolls the selected year to the middle. A tap moves the indicator to
 * the tapped label and passes that label's year to the controller. The adapter updates
 * selectedView as it binds rows, which keeps taps and redraws agreeing on the marked label.
 */
package com.yy.mobile.ui.widget.datetimepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.mobile.framework.R;

import java.util.ArrayList;
import java.util.List;

public class YearPickerView extends ListView
		implements AdapterView.OnItemClickListener, DatePickerDialog.OnDateChangedListener {
	private YearAdapter yearAdapter;
	private final DatePickerController controller;
	private int viewAnimatorHeight;
	private int yearLabelHeight;
	private TextViewWithCircularIndicator selectedView;

	public YearPickerView(Context context, DatePickerController controller) {
		super(context);

		this.controller = controller;
		// After this, onDateChanged runs whenever the controller reports a date change.
		this.controller.registerOnDateChangedListener(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		Resources res = context.getResources();
		viewAnimatorHeight = res.getDimensionPixelOffset(R.dimen.date_picker_view_animator_height);
		yearLabelHeight = res.getDimensionPixelOffset(R.dimen.year_label_height);

		setVerticalFadingEdgeEnabled(true);
		// The top and bottom fade span a third of one label's height.
		setFadingEdgeLength(yearLabelHeight / 3);
		init(context);
		setOnItemClickListener(this);
		setSelector(new StateListDrawable());
		setDividerHeight(0);
		// Scrolls to the controller's current year once the adapter is in place.
		onDateChanged();
	}

	private static int parseYearText(TextView tv) {
		// Reads the year back from the label text written by init, so labels must stay plain
		// integers.
		return Integer.valueOf(tv.getText().toString());
	}

	private void init(Context context) {
		ArrayList<String> years = new ArrayList<String>();
		for (int year = controller.getMinYear(); year <= controller.getMaxYear(); year++) {
			years.add(String.format("%d", year));
		}
		yearAdapter = new YearAdapter(context, R.layout.year_label_text_view, years);
		setAdapter(yearAdapter);
	}

	public int getFirstPositionOffset() {
		View firstChild = getChildAt(0);
		if (firstChild != null) {
			return firstChild.getTop();
		}
		return 0;
	}

	@Override
	public void onDateChanged() {
		yearAdapter.notifyDataSetChanged();
		// The row index is the year offset from the min year; with a min year of 1900, 2015 is row
		// 115.
		scrollToYear(controller.getSelectedDay().year - controller.getMinYear());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		controller.onUserInteraction();
		TextViewWithCircularIndicator clickedView = (TextViewWithCircularIndicator) view;
		if (clickedView != null) {
			// Tapping the label that is already marked skips the swap but still reports the year.
			if (clickedView != selectedView) {
				if (selectedView != null) {
					selectedView.setIndicatorShown(false);
					selectedView.requestLayout();
				}
				clickedView.setIndicatorShown(true);
				clickedView.requestLayout();
				selectedView = clickedView;
			}
			controller.onYearSelected(parseYearText(clickedView));
			// Rebinding makes the adapter recompute indicators from the controller's updated year.
			yearAdapter.notifyDataSetChanged();
		}
	}

	public void scrollToYear(int position) {
		// This offset centres the row: the label's top sits half the animator height minus half a
		// label from the top.
		postSetSelectionFromTop(position, viewAnimatorHeight / 2 - yearLabelHeight / 2);
	}

	public void postSetSelectionFromTop(final int position, final int offset) {
		// Posted so the selection is applied after the list has laid out its rows.
		post(new Runnable() {
			@Override
			public void run() {
				setSelectionFromTop(position, offset);
				requestLayout();
			}
		});
	}

	private class YearAdapter extends ArrayAdapter<String> {
		public YearAdapter(Context context, int resource, List<String> years) {
			super(context, resource, years);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			TextViewWithCircularIndicator tv = (TextViewWithCircularIndicator) v;
			tv.requestLayout();
			int year = parseYearText(tv);
			// The indicator follows the controller's year and not the tap, so recycled rows stay
			// correct.
			boolean selected = controller.getSelectedDay().year == year;
			tv.setIndicatorShown(selected);
			if (selected) {
				selectedView = tv;
			}
			return tv;
		}
	}
}
