/*
 * Bottom-anchored dialog that lists option rows inside a container, with an optional message
 * header and a separate cancel row. The constructor inflates the layout, sets up the window, then
 * adds rows and dividers from the given buttons. Tapping any row runs that button's action and
 * then dismisses the dialog. Subclasses can add more rows later through addItem and addDivider.
 */
package com.yy.mobile.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvato.baseapi.R;

import java.util.List;

public class CommonPopupDialog extends Dialog implements View.OnClickListener {
	private int mId;
	private ViewGroup rootView;
	protected ViewGroup moreContainer;
	private TextView messageView;
	private TextView cancelButton;
	/**
	 * Row ids are this base plus the container's child count when the row is added.
	 */
	private static final int BUTTON_ID_BASE = 135798642;
	private View placeholderView;

	public CommonPopupDialog(Context context, String title, List<DialogButton> buttons, String cancelBtnText) {
		// The cancel text is wrapped in a button with no action, so tapping cancel only dismisses.
		this(0, context, title, buttons, new DialogButton(cancelBtnText, null));
	}

	public CommonPopupDialog(Context context, String title, List<DialogButton> buttons, DialogButton cancelAction) {
		this(0, context, title, buttons, cancelAction);
	}

	/**
	 * 
	 * @param id
	 *            若有多个本实例CommonPopupDialog，可传参作为区分id
	 * @param context
	 * @param title
	 *            顶部title，为null或""时不显示
	 * @param buttons
	 *            弹窗按钮
	 * @param cancelAction
	 */
	public CommonPopupDialog(int id, Context context, String title, List<DialogButton> buttons, final DialogButton cancelAction) {
		super(context, R.style.Dialog_Fullscreen);

		// Returned by getId so callers can tell several instances apart; the shorter constructors
		// pass 0.
		mId = id;
		rootView = (ViewGroup) View.inflate(getContext(), R.layout.layout_common_popup_dialog, null);
		moreContainer = (ViewGroup) rootView.findViewById(R.id.ll_more);
		messageView = (TextView) rootView.findViewById(R.id.tv_message);
		cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel action runs before the dismiss, and a null action or null clickAction
				// just dismisses.
				if(cancelAction != null && cancelAction.clickAction != null){
					cancelAction.clickAction.onClick();
				}
				dismiss();
			}
		});
		setContentView(rootView);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full width from the style, content height, pinned to the bottom of the screen.
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.DialogAnimation);

		// The title shows only when there is at least one button; with none, only the cancel row
		// can appear.
		if (buttons != null && buttons.size() > 0) {
			if (title != null && !title.isEmpty()) {
				setMessage(title);
			}
			moreContainer.setVisibility(View.VISIBLE);
			for (int i = 0; i < buttons.size(); i++) {
				// Example with a title and three buttons: divider, row, divider, row, divider,
				// row. Without a title the leading divider is dropped, so dividers sit only
				// between rows.
				if (i == 0) {
					// 若第一个选项之前有消息头则添加一条分隔线
					if (title != null && !title.isEmpty()) {
						addDivider();
					}
				} else {
					addDivider();
				}
				addItem(buttons.get(i));
			}
		}

		// The cancel row is shown only when its text is non-empty; otherwise it keeps the layout's
		// visibility.
		if(cancelAction != null && cancelAction.text != null && !cancelAction.text.isEmpty()){
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(cancelAction.text);
		}
	}

	public void setMessage(String msg) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(msg);
	}

	public TextView getmMessageTv(){
		return messageView;
	}

	@Override
	public void onClick(View v) {

	}

	public void addItem(final DialogButton button) {
		// A null button adds nothing, not even an id slot.
		if (button == null) {
			return;
		}

		// The row layout comes from the button, so warn-style buttons use their own layout.
		TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(button.layoutId, moreContainer, false);
		tv.setText(button.text);

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(button.clickAction != null){
					button.clickAction.onClick();
				}
				dismiss();
			}
		});
		// Dividers count as children too, so ids are not consecutive across rows.
		tv.setId(BUTTON_ID_BASE + moreContainer.getChildCount());
		moreContainer.addView(tv, moreContainer.getChildCount());
	}

	public void addDivider() {
		View divider = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_popup_dialog_divider, moreContainer, false);
		divider.setVisibility(View.VISIBLE);
		moreContainer.addView(divider, moreContainer.getChildCount());
	}

	public int getId() {
		return mId;
	}

}
