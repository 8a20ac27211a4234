package com.yy.mobile.ui.widget.quickreturn;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * 快速反回工具
 * 
 */
public class QuickReturnUtils {

    /** The cached action bar size. */
    private static int cachedActionBarSize;

    /** The reusable TypedValue. */
    private static TypedValue tv = new TypedValue();

    /** The list heights. */
    private static Dictionary<Integer, Integer> listHeights = new Hashtable<Integer, Integer>();

    /** The recycler heights. */
    private static Dictionary<Integer, Integer> recyclerHeights = new Hashtable<Integer, Integer>();

    /**
     * dip转px.
     *
     * @param context
     *            the context
     * @param dip
     *            the dip
     * @return the int
     */
    public static int dipToPx(Context context, int dip) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Adding 0.5 before the int cast rounds non-negative results to the nearest value; 3 dip
        // at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) ((float) dip * metrics.density + 0.5f);
    }

    /**
     * px转dp.
     *
     * @param context
     *            the context
     * @param px
     *            the px
     * @return the int
     */
    public static int pxToDp(Context context, int px) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Same rounding as dipToPx; 5 px at density 2 gives 2.5 + 0.5 = 3 dp.
        return (int) ((float) px / metrics.density + 0.5f);
    }

    /**
     * Get ListView current Y position.
     *
     * @param list
     *            the list
     * @return the list scroll y
     */
    public static int getListScrollY(ListView list) {
        int position = 0;

        View child = list.getChildAt(0);
        if (child != null) {
            // This assumes every row above is as tall as the first visible child. With first
            // position 3, height 100 and top -20, the result is 20 + 300 = 320.
            position = -child.getTop() + list.getFirstVisiblePosition() * child.getHeight();
        }

        return position;
    }

    /**
     * Gets the abs list scroll y.
     *
     * @param listView
     *            the list view
     * @return the abs list scroll y
     */
    public static int getAbsListScrollY(AbsListView listView) {
        int pos = 0;

        View view = listView.getChildAt(0);
        if (view != null) {
            int top = listView.getFirstVisiblePosition();
            int scrollY = -view.getTop();

            // Heights are cached per position in one static table shared by every list, and the
            // value is overwritten on each call.
            listHeights.put(listView.getFirstVisiblePosition(), view.getHeight());

            pos = scrollY;
            if (pos < 0) {
                pos = 0;
            }

            // Positions whose height was never recorded add nothing. With heights {0: 100, 1: 80},
            // first position 2 and top -30, the result is 30 + 180 = 210.
            for (int i = 0; i < top; i++) {
                if (listHeights.get(i) != null) {
                    pos += listHeights.get(i);
                }
            }
        }

        return pos;
    }

    /**
     * Gets the recycler scroll y.
     *
     * @param listView
     *            the list view
     * @param columns
     *            the columns
     * @return the recycler scroll y
     */
    public static int getRecyclerScrollY(RecyclerView listView, int columns) {
        int pos = 0;

        View view = listView.getChildAt(0);
        if (view != null) {

            // The cast requires a LinearLayoutManager or a subclass of it; any other layout
            // manager throws here.
            int top = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            int scrollY = -view.getTop();

            if (columns > 1) {
                // Only the 8 dp spacing is divided by columns. At density 2 with 2 columns this
                // adds 16 / 2 = 8 px to the height.
                recyclerHeights.put(top, view.getHeight() + QuickReturnUtils.dipToPx(listView.getContext(), 8) / columns);
            } else {
                recyclerHeights.put(top, view.getHeight());
            }
            pos = scrollY;
            if (pos < 0) {
                pos = 0;
            }

            for (int i = 0; i < top; i++) {
                if (recyclerHeights.get(i) != null) {
                    pos += recyclerHeights.get(i);
                }
            }
        }
        return pos;
    }

    /**
     * Gets the action bar size.
     *
     * @param context
     *            the context
     * @return the action bar size
     */
    public static int getActionBarSize(Context context) {
        // A result of 0 is never cached, so it is resolved again on the next call.
        if (cachedActionBarSize != 0) {
            return cachedActionBarSize;
        }

        // The shared TypedValue is overwritten by every call.
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int id = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        cachedActionBarSize = id;
        return id;
    }

}
