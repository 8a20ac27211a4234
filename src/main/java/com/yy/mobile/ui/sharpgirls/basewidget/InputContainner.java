/*
 * Layout that keeps touches from its children while the user is logged out, and asks the hosting
 * activity to show its login dialog instead.
 */
package com.yy.mobile.ui.sharpgirls.basewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.BaseActivity;
import com.garvato.core.CoreManager;

public class InputContainner extends LinearLayout {
	
	private Context mContext;

	public InputContainner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public InputContainner(Context context) {
		super(context);
		mContext = context;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN while logged out it returns true, so this view takes the rest of the
		// gesture. If the context is not a BaseActivity, the failed cast is swallowed and children
		// get the touch as usual.
		if (!CoreManager.getAuthCore().isLogined() && ev != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				try {
					((BaseActivity) mContext).showLoginDialog();
					return true;
				} catch (Exception e) {
					//ignore.
				}
			}
		}
		return false;
	}

}
