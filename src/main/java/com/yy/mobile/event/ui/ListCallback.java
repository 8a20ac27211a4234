package com.yy.mobile.event.ui;

import com.garvato.core.CoreError;

import java.util.List;

/**
 * Result callback for list loads: onResult gets the items and an error value, and onComplete
 * signals the end.
 */
public interface ListCallback<T>{
	public void onResult(List<T> data, CoreError errorResult);
	public void onComplete();
}
