/*
 * Chooses one ToastBuilder at construction by device manufacturer and forwards every later call to
 * it. On Xiaomi devices it builds a WindowToast at the bottom with a 64 dp upward offset, and
 * elsewhere a SystemToast. Each setter returns whatever the delegate returns, so further chained
 * calls go straight to the delegate rather than through the proxy.
 */
package com.yy.mobile.ui.screencapture.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.yy.mobile.ui.utils.DensityUtil;

/**
 * {@code ToastBuilder}代理，通过{@code XiaomiChecker.isXiaomi()}判断小米用户，
 * 选择{@code WindowToast}或者{@code SystemToast}。
 */
public class ToastProxy implements ToastBuilder{
	private ToastBuilder delegate;

	ToastProxy(Context context, String msg, int duration){
		if(XiaomiChecker.isXiaomi()){
			delegate = new WindowToast(context).setText(msg).setDuration(duration).setGravity(Gravity.BOTTOM, 0, DensityUtil.toPixels(context, 64.0f));
		} else {
			delegate = new SystemToast(context).setText(msg).setDuration(duration);
		}
	}
	
	public ToastProxy(Context context) {
		// Duration -1 reaches the delegate, and a WindowToast turns it into a zero display time
		// until setDuration is called again.
		this(context, null, -1);
	}
	
	public static ToastBuilder create(Context context, String msg, int duration){
		return new ToastProxy(context, msg, duration);
	}

	@Override
	public ToastBuilder setGravity(int gravity, int xOffset, int yOffset) {
		return delegate.setGravity(gravity, xOffset, yOffset);
	}


	@Override
	public ToastBuilder setDuration(long duration) {
		return delegate.setDuration(duration);
	}

	@Override
	public ToastBuilder setView(View view) {
		return delegate.setView(view);
	}

	@Override
	public ToastBuilder setMargin(float horizontalMargin, float verticalMargin) {
		return delegate.setMargin(horizontalMargin, verticalMargin);
	}

	@Override
	public ToastBuilder setText(String text) {
		return delegate.setText(text);
	}
	
	@Override
	public void show() {
		delegate.show();
	}

	@Override
	public void cancel() {
		delegate.cancel();
	}
}
