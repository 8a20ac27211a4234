package com.yy.mobile.event;

import android.os.Handler;

/**
 * Holds a single public, mutable Handler reference that callers set and read directly.
 */
public class HandlerHolder {
	public Handler handler;

	public HandlerHolder() {
	}
}
