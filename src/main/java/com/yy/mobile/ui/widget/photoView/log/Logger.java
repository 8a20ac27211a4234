package com.yy.mobile.ui.widget.photoView.log;

/**
 * A simple interface for the library logger. Mirrors a subset of the methods of
 * the Android {@link android.util.Log} class.
 */
public interface Logger {

	/**
	 * Each method mirrors the same-named android.util.Log method, including its int return, so Log
	 * can be wrapped directly.
	 */
	public int d(String tag, String msg);

	public int d(String tag, String msg, Throwable t);

	public int i(String tag, String msg);

	public int i(String tag, String msg, Throwable t);

	public int v(String tag, String msg);

	public int v(String tag, String msg, Throwable t);

	public int w(String tag, String msg);

	public int w(String tag, String msg, Throwable t);

	public int e(String tag, String msg);

	public int e(String tag, String msg, Throwable t);
}
