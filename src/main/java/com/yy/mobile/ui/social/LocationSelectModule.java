/*
 * Supplies one list item type. createView inflates the location-select layout without attaching
 * it, and createViewHolder stores the divider and container views in a private holder.
 * bindViewHolder does nothing, so every item shows the layout exactly as inflated, whatever its
 * data.
 */
package com.yy.mobile.ui.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.yy.mobile.ui.common.baselist.ItemTypeData;
import com.yy.mobile.ui.common.baselist.ListTypeView;
import com.yy.mobile.ui.common.baselist.ListViewHolder;

/**
 * 列表中的位置选择模块
 */
public class LocationSelectModule implements ListTypeView {

    @Override
    public View createView(Context context, ViewGroup parent) {
        // attachToRoot is false because the list adds the returned view to the parent itself.
        return LayoutInflater.from(context).inflate(R.layout.layout_location_select_module, parent, false);
    }

    @Override
    public ListViewHolder createViewHolder(Context context, View view, Object... params) {
        LocationSelectHolder holder = new LocationSelectHolder();
        holder.spaceLine = view.findViewById(R.id.v_space_line);
        holder.locationSelectContainer = view.findViewById(R.id.ll_location_select);
        return holder;
    }

    /**
     * Leaves the views unchanged, so a recycled view keeps whatever state it already had.
     */
    @Override
    public void bindViewHolder(Context context, ListViewHolder holder, ItemTypeData item, Object... params) {

    }

    private static class LocationSelectHolder implements ListViewHolder {

        View spaceLine;
        View locationSelectContainer;

    }
}
