/*
 * Draws a copy of the current group's header over the top of an expandable list. After the list
 * draws its rows, dispatchDraw finds the group of the first visible row and asks the wrapper
 * adapter for that group's view, reusing the last one while the group stays the same. It lays that
 * view out at the list's inner width and paints it at the top, shifted up as the next group's
 * header comes near. The wrapper adapter forwards every call to the adapter it holds, so the rows
 * and the floating header come from one source.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose first visible group keeps its header drawn at the top while its
 * children scroll under it. It takes its adapter wrapped in {@link WrapperExpandableListAdapter}.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    /**
     * Set only through the overload below; while it is null, nothing floats.
     */
    private WrapperExpandableListAdapter wrapperAdapter;
    /**
     * The header view last drawn floating. It is handed back to getGroupView as its convertView
     * while the same group floats, so the adapter can rebind it instead of building a new one.
     */
    private View floatingGroupView;
    /**
     * The group that floatingGroupView was built for, or -1 before the first float.
     */
    private int floatingGroupPosition = -1;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this overload records the wrapper. An adapter passed to ExpandableListView's own
     * setAdapter leaves wrapperAdapter null, and dispatchDraw then draws no floating header.
     */
    public void setAdapter(WrapperExpandableListAdapter adapter) {
        wrapperAdapter = adapter;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first so that the floating header paints over them.
        super.dispatchDraw(canvas);
        if (wrapperAdapter == null || getChildCount() == 0) {
            return;
        }
        // Turns the first visible flat position into a packed group/child position. A negative
        // group means the row belongs to no group, and the early return below then stops the
        // float.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        // Only a group scrolled partly or wholly out of view while expanded floats.
        if (group < 0 || !isGroupExpanded(group)
                || (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= 0)) {
            return;
        }
        floatingGroupView = wrapperAdapter.getGroupView(group, true,
                group == floatingGroupPosition ? floatingGroupView : null, this);
        floatingGroupPosition = group;
        // This is the width inside the padding. The header is measured exactly that wide with
        // unlimited height, laid out at the origin, and moved into place by the canvas translation
        // below.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        floatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        floatingGroupView.layout(0, 0, width, floatingGroupView.getMeasuredHeight());
        // The next group's header pushes the floating one up as it arrives.
        int offset = 0;
        // The next group's header is turned into an index among the attached children. It counts
        // only when a next group exists and that header is on screen (0 ≤ nextIndex < childCount).
        int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
        int nextIndex = nextGroupFlat - getFirstVisiblePosition();
        if (group + 1 < wrapperAdapter.getGroupCount() && nextIndex >= 0 && nextIndex < getChildCount()) {
            // Example: with a floating header 40 px tall and the next header's top at 25, offset =
            // min(0, 25 - 40) = -15, so the floating header is drawn 15 px higher. Once the next
            // header's top is at 40 or lower, offset stays 0.
            offset = Math.min(0, getChildAt(nextIndex).getTop() - floatingGroupView.getMeasuredHeight());
        }
        // Saving and restoring keeps the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        floatingGroupView.draw(canvas);
        canvas.restore();
    }

    /** Hands every call on to the list's own adapter. */
    public static class WrapperExpandableListAdapter extends BaseExpandableListAdapter {

        private final BaseExpandableListAdapter wrapped;

        public WrapperExpandableListAdapter(BaseExpandableListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        /**
         * Gives callers the adapter behind the wrapper, typed as they passed it in.
         */
        public ExpandableListAdapter getWrappedAdapter() {
            return wrapped;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register on the wrapped adapter itself, so its change notifications reach
            // the list directly.
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            return wrapped.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return wrapped.getChildrenCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return wrapped.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return wrapped.getChild(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return wrapped.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return wrapped.getChildId(groupPosition, childPosition);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // This same call also builds the floating header, so group views must cope with a
            // convertView that is not attached to the list.
            return wrapped.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            return wrapped.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return wrapped.isChildSelectable(groupPosition, childPosition);
        }

        @Override
        public int getGroupTypeCount() {
            return wrapped.getGroupTypeCount();
        }

        @Override
        public int getGroupType(int groupPosition) {
            return wrapped.getGroupType(groupPosition);
        }

        @Override
        public int getChildTypeCount() {
            return wrapped.getChildTypeCount();
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return wrapped.getChildType(groupPosition, childPosition);
        }
    }
}
