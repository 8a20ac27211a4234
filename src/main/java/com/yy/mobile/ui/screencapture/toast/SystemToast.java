/*
 * Wraps one platform Toast, created in the constructor with empty text and the short duration,
 * behind the ToastBuilder interface. Each setter forwards to that Toast and returns this so calls
 * can be chained, and makeToast chains text and duration in one call.
 */
package com.yy.mobile.ui.screencapture.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 封装{@code Toast}
 * <p/>
 * @see ToastProxy
 */
public class SystemToast implements ToastBuilder {
	private Context mContext;
	private Toast mToast;

	public static ToastBuilder makeToast(Context context, String msg, long duration){
		return new SystemToast(context).setText(msg).setDuration(duration);
	}

	public SystemToast(Context context) {
		mContext = context;
		mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
	}

	@Override
	public ToastBuilder setGravity(int gravity, int xOffset, int yOffset) {
		mToast.setGravity(gravity, xOffset, yOffset);
		return this;
	}

	@Override
	public ToastBuilder setDuration(long duration) {
		// The long is cast to int, so the value reaches Toast unchanged only within the int range.
		mToast.setDuration((int) duration);
		return this;
	}

	@Override
	public ToastBuilder setView(View view) {
		mToast.setView(view);
		return this;
	}

	@Override
	public ToastBuilder setMargin(float horizontalMargin, float verticalMargin) {
		mToast.setMargin(horizontalMargin, verticalMargin);
		return this;
	}

	@Override
	public ToastBuilder setText(String text) {
		mToast.setText(text);
		return this;
	}

	@Override
	public void show() {
		if (mToast != null) {
			mToast.show();
		}
	}

	@Override
	public void cancel() {
		if (mToast != null)
			mToast.cancel();
	}
}
