/*
 * Supplies list rows for a goods list. Each row view is inflated once and reused through a
 * GoodsViewHolder stored in the view's tag. The row is then bound to the GoodsItem at its
 * position, with a 1-based index and the adapter's current edit-mode flag. The setters only store
 * the new list or flag; rows already on screen keep their old binding until the list view asks for
 * them again.
 */
package com.yy.mobile.ui.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.duowan.mobile.entlive.R;

import java.util.List;

/**
 * Goods list adapter
 */
public class GoodsAdapter extends BaseAdapter {

    public GoodsAdapter(Context context, List<GoodsItem> goodsList) {
        this.goodsList = goodsList;
        this.context = context;
    }

    /**
     * Must be non-null, since getCount, getItem and getView all index into it directly.
     */
    private List<GoodsItem> goodsList;
    private Context context;
    /**
     * Read at bind time: true shows each row's check icon in place of its index.
     */
    private boolean editMode = false;

    public void setGoodsList(List<GoodsItem> goodsList) {
        this.goodsList = goodsList;
    }


    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
    }


    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;

        if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params and leaves adding it to the list view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shelves_olbusiness, parent, false);
            holder = new GoodsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder)convertView.getTag();
        }

        // Only the last row hides its divider, e.g. with 3 items only position 2. The else branch
        // is needed because a recycled view may have been the last row before. INVISIBLE keeps the
        // divider's space, so row heights stay equal.
        if (position == goodsList.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Position 0 is shown as index 1.
        holder.bind(goodsList.get(position), position + 1, editMode);

        return convertView;
    }
}
