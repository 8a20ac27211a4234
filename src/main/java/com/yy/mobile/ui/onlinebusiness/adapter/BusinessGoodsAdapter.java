/*
 * Supplies rows of goods items to a list view. It inflates the landscape or portrait row layout,
 * chosen once in the constructor, and hands each new row to a BusinessGoodsViewHolder that fills
 * it. The goods list is held by reference, so changes made by the caller show up after the list
 * view refreshes. getView dereferences the listener reference when it inflates a row, so
 * setListener has to be called before the first row is built.
 */
package com.yy.mobile.ui.onlinebusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.onlinebusiness.OnShopItemClickListener;
import com.garvato.core.business.BusinessGoodsInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class BusinessGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<BusinessGoodsInfo> goodsList;
    private WeakReference<OnShopItemClickListener> listener;
    private boolean landscape = false;

    public BusinessGoodsAdapter(Context context, List<BusinessGoodsInfo> dataList, boolean landscape) {
        this.landscape = landscape;
        this.goodsList = dataList;
        this.context = context;
    }

    /**
     * Only the first call stores a listener; later calls are ignored. The listener is held weakly,
     * so it may be collected if nothing else keeps it alive.
     */
    public void setListener(OnShopItemClickListener listener) {
        if (this.listener == null) {
            this.listener = new WeakReference<OnShopItemClickListener>(listener);
        }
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
        // Always 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusinessGoodsViewHolder holder;
        if (convertView == null) {
            if (landscape) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shelves_liveroom_landspace, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shelves_liveroom_portrait, parent, false);
            }
            // If the weak referent is already gone, the row is built with a null listener and its
            // recommend button does nothing.
            if (listener.get() != null) {
                holder = new BusinessGoodsViewHolder(convertView, listener.get(), landscape);
            } else {
                holder = new BusinessGoodsViewHolder(convertView, null, landscape);
            }
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder and listener it was created with.
            holder = (BusinessGoodsViewHolder) convertView.getTag();
        }
        // The holder receives a 1-based index, so position 0 is shown as "1"; the holder subtracts
        // one again before calling the listener.
        holder.bind(position + 1, goodsList.get(position));
        return convertView;
    }
}
