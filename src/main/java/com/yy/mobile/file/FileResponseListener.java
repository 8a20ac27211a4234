package com.yy.mobile.file;

/**
 * A response callback that hands the saved result to onSaveResult.
 */
public abstract class FileResponseListener<T> implements Callback<T> {

	public abstract void onSaveResult(T result);

	@Override
	public void onResponse(T result) {
		onSaveResult(result);
	}
}
