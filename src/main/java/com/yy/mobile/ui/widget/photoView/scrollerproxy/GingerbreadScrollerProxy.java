package com.yy.mobile.ui.widget.photoView.scrollerproxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

import com.dodola.rocoo.Hack;

/**
 * Wrapper class for the new {@link OverScroller} class added in
 * Gingerbread(9). Provides the methods as its parent class.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerbreadScrollerProxy extends ScrollerProxy {

	private boolean scrollFinishPending = false;

	protected final OverScroller scroller;

	public GingerbreadScrollerProxy(Context context) {
		scroller = new OverScroller(context);

        if (Boolean.FALSE) System.out.println(Hack.class);
    }

	/**
	 * Runs one extra scroller step first while a scroll finish is pending.
	 */
	@Override
	public boolean computeScrollOffset() {
		if (scrollFinishPending) {
			scroller.computeScrollOffset();
			scrollFinishPending = false;
		}

		// True while the animation is still running. Callers poll this once per frame until it
		// returns false.
		return scroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY) {
		// overX/overY let the fling run past the min/max bounds by that many pixels.
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY, overX, overY);
	}

	@Override
	public void forceFinished(boolean finished) {
		// Stops the animation where it is. getCurrX/Y keep returning the position reached.
		scroller.forceFinished(finished);
	}

	@Override
	public int getCurrX() {
		return scroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return scroller.getCurrY();
	}

	@Override
	public boolean isFinished() {
		return scroller.isFinished();
	}
}
