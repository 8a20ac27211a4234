package com.duowan.mobile.service;

/**
 * Callback definition for event dispatching.
 */
public interface EventCallback {
	/**
	 * Callback handle specific event with eventId and args.
	 *
	 * @param eventId eventId
	 * @param args    optional args
	 */
	public void dispatch(int eventId, Object... args);
}
