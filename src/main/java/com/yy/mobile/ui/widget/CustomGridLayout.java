/*
 * A ViewGroup that places its children row by row in a fixed number of equal-size columns, reading
 * the column count and margin from XML attributes with 2 as the default for each. onMeasure sizes
 * the grid from the largest natural child size and stores the child count in count, which onLayout
 * then reuses. onLayout divides the actual bounds evenly and remeasures each child exactly to its
 * cell size. setGridAdapter adds the adapter's views, and setOnItemClickListener must come after
 * it.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.framework.R;

public class CustomGridLayout extends ViewGroup {

	private final String TAG = "MyGridLayout";

	GridAdapter adapter;

	int margin = 2;
	int columns = 2;
	private int maxChildWidth = 0;
	private int maxChildHeight = 0;

	/**
	 * This is set in onMeasure and read by onLayout, so layout relies on a preceding measure pass.
	 */
	int count = 0;

	public CustomGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomGridLayout(Context context) {
		this(context, null);
	}

	public CustomGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomGridLayout);
			columns = a.getInteger(R.styleable.CustomGridLayout_gridColumns, 2);
			margin = (int) a.getDimension(R.styleable.CustomGridLayout_gridMargin, 2);
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		maxChildWidth = 0;
		maxChildHeight = 0;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
		}

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Children are measured without limits to find the largest natural size. The whole grid's
		// size is then resolved against the parent's specs.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);

		count = getChildCount();

		if (count == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			child.measure(childWidthSpec, childHeightSpec);

			maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}

		// The row count rounds up. For example, 5 children in 2 columns give 3 rows, and GONE
		// children still count toward it.
		int rows = (count + columns - 1) / columns;
		// For example, with 2 columns, a widest child of 100 and a margin of 2, the desired width
		// is 2*100 + 1*2 = 202; resolveSize then fits this to the parent's spec.
		setMeasuredDimension(resolveSize(columns * maxChildWidth + (columns - 1) * margin, widthMeasureSpec),
				resolveSize(rows * (maxChildHeight + margin), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int height = b - t;
		final int width = r - l;

		int rows = count % columns == 0 ? count / columns : count / columns + 1;
		if (count == 0) {
			return;
		}
		// Cells share the real width. For example, a width of 202 with margin 2 and 2 columns
		// gives cells of (202 - 2) / 2 = 100.
		int childWidth = (width - (columns - 1) * margin) / columns;
		int childHeight = (height - rows * margin) / rows;

		// Layout starts one margin down, and each row is followed by another margin, matching the
		// rows * margin subtracted above.
		int y = margin;
		for (int i = 0; i < rows; i++) {
			int x;
			for (int j = 0; j < columns; j++) {
				View child = getChildAt(i * columns + j);
				// A partial last row runs out of children, which ends the layout.
				if(child == null){
					return;
				}
				x = j * childWidth + j * margin;

				if (childWidth != child.getMeasuredWidth() || childHeight != child.getMeasuredHeight()) {
					// Children are remeasured only when their size differs from the cell size.
					child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
				}

				child.layout(x, y, x + childWidth, y + childHeight);
			
			}
			y = margin + childHeight + y;
		}

	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	public void setGridAdapter(GridAdapter adapter) {
		// Views are appended to any existing children, so calling this again adds duplicates.
		this.adapter = adapter;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			addView(adapter.getView(i));
		}
	}

	/**
	 * 接口回调实现点击事件
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (adapter != null) {
			// Adapter index i is matched to child i, which assumes the children are exactly the
			// adapter's views in order.
			for (int i = 0; i < adapter.getCount(); i++) {
				final int index = i;
				this.getChildAt(i).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onItemClick(v, index);
					}
				});
			}
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int index);
	}

	/**
	 * 适配器接口
	 * 
	 */
	public interface GridAdapter {

		public int getCount();

		public View getView(int index);

	}
}
