/*
 * Base for popups anchored to a view. The subclass's view (getView()) becomes the content of a
 * PopupWindow that the first show call builds. Each show method creates the window if needed,
 * records the anchor, sets the showing flag, and then places the window below, above, at the top
 * of, or centred over the anchor. The showing flag is cleared both by dismiss and by the window's
 * dismiss listener, so it also follows closes that do not go through dismiss(). getContentHeight
 * gives the height used to place the popup above its anchor, and it measures the view when the
 * view has not been laid out yet.
 */
package com.yy.mobile.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dodola.rocoo.Hack;

/**
 * 所有需要以View为锚进行弹窗的父类
 * 
 */
public abstract class AnchoredPopup extends UiComponent {

	/**
	 * Created by the first show call and reused by every later show.
	 */
	protected PopupWindow popupWindow;
	
	protected View anchorView;
	/**
	 * Read by isPopupShowing. Each show method sets it, and both dismiss() and the window's
	 * dismiss listener reset it.
	 */
	protected boolean showing = false;
	
	public AnchoredPopup(Activity activity) {
		super(activity);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	protected void createPopupWindow() {
		this.popupWindow = new PopupWindow(getContext());
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The component's view fills the window's width, and the window's height wraps the view.
		popupWindow.setContentView(getView());
		// INPUT_METHOD_NOT_NEEDED keeps the popup from interacting with the soft keyboard.
		// Focusable and outside-touchable let the popup take focus and receive touches outside its
		// bounds.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Keeps the flag in step when the window closes by any path, not only through
				// dismiss().
				showing = false;
			}
		});
		// Animation style 0 turns window animations off until setPopupAnimationStyle sets another
		// style.
		popupWindow.setAnimationStyle(0);		
	}	
	
	/**
	 * 默认即显示在anchorView正下方
	 */
	public void showBelow(View anchor) {
		showAsDropDown(anchor, 0, 0);
	}
	
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (popupWindow == null) {
			createPopupWindow();
		}
		anchorView = anchor;
		showing = true;
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}
	
	public void showAbove(View anchor) {
		if (popupWindow == null) {
			createPopupWindow();
		}
		anchorView = anchor;
		
		showing = true;
		int[] pos = new int[2];		
		anchor.getLocationInWindow(pos);
		
		// Uses window coordinates, with y moved up by the content height so the popup's bottom
		// edge meets the anchor's top. For example, an anchor at y=600 with content 200 tall puts
		// the popup's top at 400.
		popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, pos[0],
				pos[1] - getContentHeight());		
	}
	
	public void showAtTop(View parent) {
		if (popupWindow == null) {
			createPopupWindow();
		}
		anchorView = parent;

		
		showing = true;
		
		int pos[] = new int[2];
		parent.getLocationOnScreen(pos);
		
		// Uses screen coordinates: the popup is centred horizontally, and its top is level with
		// the top of the parent.
		popupWindow.showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, pos[1]);
	}
	
	public void showCentered(View parent) {
		if (popupWindow == null) {
			createPopupWindow();
		}
		anchorView = parent;
		
		showing = true;
		int[] pos = new int[2];		
		parent.getLocationInWindow(pos);
		
		// The popup is centred in the window whatever the parent's position; the parent only
		// identifies the window to show in.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public void dismiss() {
		if (popupWindow != null) {
			showing = false;
			popupWindow.dismiss();
		}
	}
	
	public void setPopupAnimationStyle(int animationStyle) {
		popupWindow.setAnimationStyle(animationStyle);
	}
	
	public boolean isPopupShowing() {
		return showing;
	}
	
	public View getAnchorView() {
		return anchorView;
	}
	
	/**
	 * Returns the laid-out height. If the view has not been laid out (height 0), it measures the
	 * view at exactly the display width, with the display height as an upper limit. For example,
	 * on a 1080x1920 display the specs are EXACTLY 1080 and AT_MOST 1920.
	 */
	protected int getContentHeight() {
		int height = getView().getHeight();
		if (height == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) getView().getContext().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			getView().measure(
					View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
			height = getView().getMeasuredHeight();		
		}
		return height;
	}
	
}
