/*
 * Queues noble purchase broadcasts and shows them one at a time as a NobleUpdateView inside the
 * given container. onBuyNobleBc appends to pendingUpdates and restarts a 3 second timer.
 * dispatchRunnable then shows the head of the queue whenever no view is running and checks again
 * every 5 seconds until the queue is empty. All of this runs on the main looper, and destroy
 * clears the queue and the timer and unregisters the event client.
 */
package com.yy.live.module.noble;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.yy.live.helper.ViewIdGenerator;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NobleUpdateController {

	/**
	 * Holds the view currently shown; it is replaced on each dispatch and set to null by destroy.
	 */
	private NobleUpdateView updateView;
	private Activity mActivity;
	RelativeLayout container;
	int top;
	RelativeLayout.LayoutParams updateLayoutParams;

    /**
     * Bound to the main looper, so dispatch and every view change happen on the UI thread.
     */
    private SafeHandler handler = new SafeHandler(Looper.getMainLooper());
    /**
     * Kept in FIFO order; the dispatcher always takes index 0.
     */
    private List<Map<Uint32, String>> pendingUpdates = new ArrayList<Map<Uint32,String>>();

	public NobleUpdateController(Activity activity,
			RelativeLayout container, int top) {
		this.mActivity = activity;
		this.top = top;
		this.container = container;
		// Registers for core events; destroy is the matching removeClient.
		CoreManager.addClient(this);
	}

	/**
	 * Does nothing until a view exists. The new params are stored in updateLayoutParams, which
	 * showNobleUpdateView uses when it adds the view.
	 */
	public void onOrientationChanges(boolean isLandScape) {
		if (updateView == null) {
			return;
		}
		if (isLandScape) {
			updateLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			updateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			updateLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// In landscape the view is bottom-aligned, with a top margin of half the screen
			// height.
			updateLayoutParams.topMargin = (ScreenUtils.getScreenHeight(mActivity) / 2);
			if (updateView.getParent() != null) {
				updateView.setLayoutParams(updateLayoutParams);
			}
		} else {
			updateLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			updateLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// In portrait the view hangs at the caller-supplied top offset.
			updateLayoutParams.topMargin = top;
			if (updateView.getParent() != null) {
				updateView.setLayoutParams(updateLayoutParams);
			}
		}
	}

    // Shows one queued update every 5 seconds unless the current view is still running.
    private Runnable dispatchRunnable = new Runnable() {
		
		@Override
		public void run() {
			// While the current view is still running, the head stays queued and is retried 5
			// seconds later; an empty queue ends the loop.
			if (pendingUpdates.size() > 0) {
				if (updateView == null || 
						(updateView != null && !updateView.isRunning)) {
					showNobleUpdateView(pendingUpdates.remove(0));
				}
				handler.postDelayed(dispatchRunnable, 5 * 1000l);
			} else {
				handler.removeCallbacks(dispatchRunnable);
			}
		}
	};
	
	private void showNobleUpdateView(Map<Uint32, String> nobleInfo) {
		if (mActivity == null) {
			return;
		}
		MLogger.debug("lkq", "NobleUpdateController mActivity");
		// The previous view is removed first, so the container holds at most one update view.
		if (updateView != null) {
			updateView.removeAllViews();
			container.removeView(updateView);
		}
		int level = 0;
		// A missing level defaults to 0; a non-numeric value would throw NumberFormatException.
		if (nobleInfo.get(NobleProtocol.NobleIdentityKeys.KEY_LEVEL) != null) {
			level = Integer.parseInt(nobleInfo.get(NobleProtocol.NobleIdentityKeys.KEY_LEVEL));
		}
		updateView = new NobleUpdateView(mActivity, nobleInfo.get(NobleProtocol.NobleIdentityKeys.KEY_NICK), level);
		// updateView is assigned before this call, so onOrientationChanges passes its null check;
		// the view is not yet attached, so only the params are built here.
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			onOrientationChanges(false);
		} else {
			onOrientationChanges(true);
		}
		updateView.setId(ViewIdGenerator.generateViewId());
		updateView.setBackgroundResource(android.R.color.transparent);
		// The view is added with the params built just above.
		if (updateView.getParent() == null && updateLayoutParams != null) {
			container.addView(updateView, updateLayoutParams);
		}
	}
	
	/**
	 * Must be called when the owner goes away; it stops pending dispatches, drops queued updates
	 * and unregisters from core events.
	 */
	public void destroy() {
		if (updateView != null) {
			updateView.destroy();
			updateView = null;
		}
		handler.removeCallbacks(dispatchRunnable);
		pendingUpdates.clear();
		CoreManager.removeClient(this);
	}

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onBuyNobleBc(Map<Uint32, String> nobleInfo) {
        // Null broadcasts are dropped, and the queue is capped at 10000 entries.
        if (nobleInfo == null || pendingUpdates.size() >= 10000) {
            return;
        }
        pendingUpdates.add(nobleInfo);
        MLogger.debug("lkq", "onBuyNobleBc from mobile nobleInfo=" + nobleInfo.toString());
        // Removing before posting restarts the timer: for a burst of broadcasts, the first is
        // shown 3 seconds after the last one arrives.
        handler.removeCallbacks(dispatchRunnable);
        handler.postDelayed(dispatchRunnable, 3 * 1000l);
    }

}
