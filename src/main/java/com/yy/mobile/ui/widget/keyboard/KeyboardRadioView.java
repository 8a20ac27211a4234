/*
 * Selection bar showing a horizontally scrolling row of radio buttons, one per string, pinned to
 * the bottom of this layout. init builds the view tree once: a HorizontalScrollView holds a
 * LinearLayout, which holds the RadioGroup. setSelectList rebuilds the buttons inside that group.
 * Each button's click reports its index and text to the listener given to setOnItemClick.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.utils.DensityUtil;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 选择栏类型：RadioButton
 */
public class KeyboardRadioView extends BaseKeyboardView {

	private HorizontalScrollView scrollView;
	private RadioGroup radioGroup;
	/**
	 * Read when a button is clicked, not when it is built, so it may be set before or after
	 * setSelectList; while it is null, clicks are ignored.
	 */
	private ItemClickListener itemClickListener;

	public KeyboardRadioView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The bar's height is 44 passed through DensityUtil.dip2px, and it is aligned to the
		// bottom of this RelativeLayout.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 44));
		params.addRule(ALIGN_PARENT_BOTTOM);
		scrollView = new HorizontalScrollView(getContext());
		scrollView.setBackgroundColor(getResources().getColor(R.color.color_keyboard_select));
		scrollView.setHorizontalScrollBarEnabled(false);
		addView(scrollView, params);

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);

		radioGroup = new RadioGroup(getContext());
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		radioGroup.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Leaves a 12 gap after the last button to match the 12 left margin each button gets in
		// setSelectList.
		layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 12);
		linearLayout.addView(radioGroup, layoutParams);

		scrollView.addView(linearLayout);
		// This view itself spans the full width and wraps its height around the bar.
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}


	public void setSelectList(List<String> list) {
		// A null or empty list returns early and keeps the buttons already shown instead of
		// clearing them.
		if (list == null || list.isEmpty()) {
			return;
		}
		radioGroup.removeAllViews();
		for (int i = 0, size = list.size(); i < size; i++) {
			final String text = list.get(i);
			// Final copies for the anonymous listener. For example, the third string is reported
			// as index 2 with that string.
			final int index = i;
			RadioButton radioBtn = new RadioButton(getContext());
			radioBtn.setBackgroundResource(R.drawable.btn_input_select_selector);
			radioBtn.setButtonDrawable(null);
			if (Build.VERSION.SDK_INT <= 19) {
				//低版本通过反射清除按钮图标
				try {
					Field field = radioBtn.getClass().getSuperclass().getDeclaredField("mButtonDrawable");
					field.setAccessible(true);
					field.set(radioBtn, null);
				} catch (Exception e) {
					// Any reflection failure, such as the field not being found, is only printed,
					// and the button is still added.
					e.printStackTrace();
				}
			}
			radioBtn.setPadding(DensityUtil.dip2px(getContext(), 16), 0, DensityUtil.dip2px(getContext(), 16), 0);
			radioBtn.setTextSize(14);
			radioBtn.setGravity(Gravity.CENTER_VERTICAL);
			radioBtn.setText(text);
			// A plain click listener rather than the group's check listener, so clicking a button
			// that is already checked still reports it again.
			radioBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemClickListener != null) {
						itemClickListener.onClick(index, text);
					}
				}
			});
			// Each button is 32 high inside the 44 bar and is centred by the group's vertical
			// gravity.
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,DensityUtil.dip2px(getContext(),32));
			layoutParams.setMargins(DensityUtil.dip2px(getContext(), 12), 0, 0, 0);
			radioGroup.addView(radioBtn, layoutParams);
		}
	}

	public void setOnItemClick(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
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

	public interface ItemClickListener {
		void onClick(int index, String text);
	}

}
