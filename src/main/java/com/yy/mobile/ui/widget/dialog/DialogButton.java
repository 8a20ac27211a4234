/*
 * Describes one dialog row: its text, its style, the layout chosen from that style, and an
 * optional action run on tap.
 */
package com.yy.mobile.ui.widget.dialog;

import com.garvato.baseapi.R;

/**
 * 弹窗按钮属性描述：样式，文案，点击事件
 */
public class DialogButton {
	public static final int STYLE_NORMAL = 0, STYLE_PLAIN = 1, STYLE_WARN = 2;

	public String text;
	public int layoutId;
	public int style;
	public ClickAction clickAction;

	public DialogButton(String text, ClickAction clickAction) {
		this(text, STYLE_NORMAL, clickAction);
	}

	public DialogButton(String text, int style, ClickAction clickAction) {
		this.text = text;
		this.clickAction = clickAction;
		this.style = style;

		// Only STYLE_WARN gets its own layout; STYLE_NORMAL, STYLE_PLAIN and unknown values share
		// the normal button layout.
		if (style == STYLE_WARN) {
			layoutId = R.layout.layout_common_popup_dialog_warn_button;
		} else {
			layoutId = R.layout.layout_common_popup_dialog_button;
		}
	}

	public void setText(String text) {
		this.text = text;
	}

	public interface ClickAction {
		void onClick();
	}
}
