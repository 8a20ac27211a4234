/*
 * Tracks elapsed time between ticks; timestamp starts at 0, so the first tick returns the whole
 * timestamp passed in.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.utils;

public class FrameClock {
	public long timestamp;
	private long delta;

	public FrameClock() {}

	public long tick(long currentTimestamp) {
		delta = currentTimestamp - timestamp;
		timestamp = currentTimestamp;
		return delta;
	}

	public long advance(long timeIncrement) {
		return tick(timestamp + timeIncrement);
	}

	public long getDelta() {
		return delta;
	}
}
