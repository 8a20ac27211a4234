/*
 * Selection bar that inflates a layout holding a TextGridView and passes the item list and click
 * listener on to that grid; its three keyboard callbacks do nothing.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;

import java.util.List;

/**
 * 选择栏类型：TextGridView
 */
public class KeyboardGridLayout extends BaseKeyboardView {

	private TextGridView gridView;
	
	public KeyboardGridLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Inflated with attachToRoot false so the grid can be looked up inside the root before the
		// root is added to this view.
		RelativeLayout root = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_text_grid_view, this, false);
		gridView = (TextGridView) root.findViewById(R.id.grid_select);
		this.addView(root);
	}
	
	public void setSelectList(List<String> list) {
		// gridView is null when the inflated layout has no grid_select view, and then both setters
		// do nothing.
		if(gridView != null) {
			gridView.setTextList(list);
		}
	}
	
	public void setOnItemClick(TextGridView.OnTextItemClickListener listener) {
		if(gridView != null) {
			gridView.setTextItemClickListener(listener);
		}
	}

	@Override
	public void onKeyboardShow() {
		
	}

	@Override
	public void onKeyboardHide() {
		
	}

	@Override
	public void onAttachTo(View parent) {
		
	}


}
