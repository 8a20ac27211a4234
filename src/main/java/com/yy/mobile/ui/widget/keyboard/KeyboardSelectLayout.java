/*
 * Container that shows a selection bar (a BaseKeyboardView) while the soft keyboard is open and a
 * target input view has focus, and hides it when the keyboard closes. Two watchers feed the shared
 * keyboardVisible flag: the inflated ListenIntoKeyboardShowOrHideRelativeLayout and a
 * SoftKeyboardWatcher on the root view, which also supplies the keyboard height. showKeyboard asks
 * the KeyboardAction to place the bar and then notifies the KeyboardListener. hideKeyboard clears
 * the target's focus, hides the bar and notifies. The bar must be supplied through
 * setKeyboardView, and only the two-argument constructor sets up the watchers.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.utils.SoftKeyboardWatcher;
import com.yy.mobile.ui.widget.listenkeyboard.KeyboardStateListener;
import com.yy.mobile.ui.widget.listenkeyboard.ListenIntoKeyboardShowOrHideRelativeLayout;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.KeyboardUtils;

/**
 * 带选择栏的键盘View，目前有两种选择栏：
 * 1、KeyboardRadioView；
 * 2、KeyboardGridLayout -> TextGridView；
 * @see BaseKeyboardView
 * @see KeyboardRadioView
 * @see KeyboardGridLayout
 * @see TextGridView
 */

public class KeyboardSelectLayout extends RelativeLayout {

	private KeyboardAction keyboardAction;
	private KeyboardListener keyboardListener;
	private SoftKeyboardWatcher keyboardHelper;
	/** 外部输入View */
	private View targetView;
	/**
	 * Written by both watchers and read by the focus listener, which re-shows the bar only while
	 * this flag is true.
	 */
	private boolean keyboardVisible = false;
	private BaseKeyboardView keyboardView;
	/**
	 * Last height reported by SoftKeyboardWatcher. It stays 0 until the first onKeyboardShown and
	 * becomes the bar's bottom margin in landscape.
	 */
	private int keyboardHeight = 0;

	/**
	 * This constructor does not call init, so no layout is inflated and no keyboard or focus
	 * watching is set up.
	 */
	public KeyboardSelectLayout(Context context) {
		super(context);
		keyboardAction = new DefaultKeyboardAction();
	}

	// 外部引用
	public KeyboardSelectLayout(Context context, View targetView) {
		super(context);
		keyboardAction = new DefaultKeyboardAction();
		this.targetView = targetView;
		init();
	}

	private void init() {
		// Inflated with this view as the attached parent, so the findViewById calls below find
		// layout_keyboard as a child.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_select, this);

		ListenIntoKeyboardShowOrHideRelativeLayout keyboardLayout = (ListenIntoKeyboardShowOrHideRelativeLayout) findViewById(R.id.layout_keyboard);
		keyboardLayout.setKeyboardStateListener(new KeyboardStateListener() {
			@Override
			public void onKeyboardVisibilityChanged(final boolean isKeyboardVisiable) {
				MLogger.debug("KeyboardSelectLayout","->stateChange isKeyboardVisiable="+isKeyboardVisiable+",current keyboardVisiable=" + keyboardVisible);
				// Only a change of state is handled, so repeated reports of the same state do
				// nothing; the flag is updated before the posted work runs.
				if(keyboardVisible != isKeyboardVisiable) {
					keyboardVisible = isKeyboardVisiable;
					if(!keyboardVisible) {
						// Casts the Context to Activity, so this path needs the layout to be built
						// with an Activity context.
						KeyboardUtils.hideSoftInput((Activity) getContext());
						// Hiding and showing run in a later message on the view's handler, not
						// inside this callback.
						getHandler().post(new Runnable() {
							@Override
							public void run() {
								hideKeyboard();
							}
						});
					} else {
						getHandler().post(new Runnable() {
							@Override
							public void run() {
								showKeyboard();
							}
						});

					}
				}
			}
		});
		if (targetView != null) {
			targetView.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MLogger.debug("KeyboardSelectLayout","->focus keyboardVisiable="+keyboardVisible);
					if (keyboardListener != null && targetView != null) {
						keyboardListener.onFocusChanged(v, hasFocus);
					}
					// When focus moves while the keyboard is open, showKeyboard runs again so the
					// action can re-check which view holds focus. Losing focus does not hide the
					// bar here.
					if(keyboardVisible) {
						showKeyboard();
					}
				}
			});
		}

		// The second watcher works on the window's root view and is the only source of
		// keyboardHeight.
		keyboardHelper = new SoftKeyboardWatcher(findViewById(R.id.layout_keyboard).getRootView());
		keyboardHelper.addListener(new SoftKeyboardWatcher.SoftKeyboardListener() {
			@Override
			public void onKeyboardShown(int keyboardHeight) {
				MLogger.debug("KeyboardSelectLayout","->open keyboardVisiable="+keyboardVisible);
				// Sets the flag without comparing it to the old value, so every report calls
				// showKeyboard even when the bar is already visible.
				keyboardVisible = true;
				KeyboardSelectLayout.this.keyboardHeight = keyboardHeight;
				showKeyboard();
			}

			@Override
			public void onKeyboardHidden() {
				MLogger.debug("KeyboardSelectLayout","->close keyboardVisiable="+keyboardVisible);
				keyboardVisible = false;
				hideKeyboard();
			}
		});
	}

	/**
	 * 隐藏键盘并清除焦点
	 */
	private void hideKeyboard() {
		// clearFocus triggers the focus listener with hasFocus false. keyboardVisible is already
		// false by then, so that listener does not re-show the bar.
		if(targetView != null) {
			targetView.clearFocus();
		}
		setKeyboardViewVisible(false);
		notifyKeyboardStateChanged(false);
		if(keyboardView != null) {
			keyboardView.onKeyboardHide();
		}
	}

	/**
	 * The view starts GONE and is added with RelativeLayout params, the type DefaultKeyboardAction
	 * casts to when it sets bottomMargin. A null view here throws on setVisibility.
	 */
	public void setKeyboardView(BaseKeyboardView keyboardView) {
		this.keyboardView = keyboardView;
		this.keyboardView.setVisibility(GONE);
		addView(keyboardView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void showKeyboard() {
		if(keyboardAction != null) {
			// The action decides both visibility and position. keyboardHeight can still be 0 if
			// only the first watcher has fired.
			keyboardAction.updateLayout(targetView, keyboardView, keyboardHeight);
		}
		if(keyboardView != null) {
			keyboardView.onAttachTo(this);
		}
		// Listeners hear true only when there is no target or the target holds focus in this
		// window, so a different focused field does not count as showing.
		if(targetView == null || targetView == getRootView().findFocus())
			notifyKeyboardStateChanged(true);
	}

	private boolean isLandScape() {
		Configuration mConfiguration = getResources().getConfiguration();
		int ori = mConfiguration.orientation;
		return ori == Configuration.ORIENTATION_LANDSCAPE;
	}

	public void setKeyboardAction(KeyboardAction action) {
		this.keyboardAction = action;
	}

	/**
	 * Delegates to the action; with a null action the bar is left as it is.
	 */
	private void setKeyboardViewVisible(boolean visible) {
		if(keyboardAction != null) {
			if(visible) {
				keyboardAction.showView(keyboardView);
			} else {
				keyboardAction.hideView(keyboardView);
			}
		}
	}

	private void notifyKeyboardStateChanged(boolean visible) {
		if(keyboardListener != null) {
			keyboardListener.onKeyboardStateChanged(visible);
		}
	}

	public void setOnKeyboardListener(KeyboardListener listener) {
		this.keyboardListener = listener;
	}

	public interface KeyboardListener {

		/**
		 * 键盘显示或隐藏状态回调
		 */
		void onKeyboardStateChanged(boolean isVisible);

		/**
		 * 焦点变化时回调
		 */
		void onFocusChanged(View v, boolean hasFocus);

	}
	
	/**
	 * 控制键盘view的显示与隐藏
	 */
	public interface KeyboardAction {

		void showView(View view);

		void hideView(View view);

		/**
		 * Called on every show with the focus target, the bar and the last known keyboard height;
		 * implementations also decide whether the bar is visible at all.
		 */
		void updateLayout(View targetView, View keyboardView, int keyboardHeight);

	}
	
	private static class DefaultKeyboardAction implements KeyboardAction {
		@Override
		public void showView(View view) {
			if (view != null) {
				view.setVisibility(VISIBLE);
			}
		}

		@Override
		public void hideView(View view) {
			if(view != null) {
				view.setVisibility(GONE);
			}
		}

		@Override
		public void updateLayout(View targetView, View keyboardView, int keyboardHeight) {
			// A target that does not hold focus in the bar's window gets the bar hidden and
			// nothing else changes. For example, if another EditText is focused, the bar goes
			// GONE.
			if (targetView != null && (keyboardView == null || keyboardView.getRootView() == null || targetView != keyboardView.getRootView().findFocus())) {
				if (keyboardView != null) {
					keyboardView.setVisibility(GONE);
				}
				return;
			}
			if (keyboardView != null) {
				keyboardView.setVisibility(VISIBLE);
				// In landscape the bar is lifted by the keyboard height; for example,
				// keyboardHeight 600 gives bottomMargin 600. In portrait the margin is reset to 0,
				// so the bar sits at the bottom of this layout.
				if (keyboardView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
					layoutParams.bottomMargin = keyboardHeight;
					keyboardView.setLayoutParams(layoutParams);
				} else {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
					layoutParams.bottomMargin = 0;
					keyboardView.setLayoutParams(layoutParams);
				}
			}
		}
	}
}
