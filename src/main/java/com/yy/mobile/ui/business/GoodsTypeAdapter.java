/*
 * Shows a list of category labels, one TextView row per GoodsType, and highlights selected entries
 * with a different background and the view's selected state. setData swaps in the caller's list
 * and refreshes. Callers change selection through GoodsType.setSelected and must then refresh the
 * adapter themselves for the change to show.
 */
package com.yy.mobile.ui.business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {

    private List<GoodsType> types = new ArrayList<GoodsType>();
    private Context mContext;

    public GoodsTypeAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<GoodsType> goodsTypes) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list
        // appear on the next refresh. A null list is allowed, since getCount treats it as empty.
        types = goodsTypes;
        notifyDataSetChanged();
    }

    public List<GoodsType> getData() {
        return types;
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null only for a null or empty list; an out-of-range position still throws.
        return types == null || types.isEmpty() ? null : types.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        TypeHolder holder;
        if (null == view) {
            // Rows are reused through the tag-held TypeHolder, so both branches below must set the
            // text and background every time.
            view = View.inflate(mContext, R.layout.item_goods_type, null);
            holder = new TypeHolder();
            holder.text = (TextView) view.findViewById(R.id.txt_type);
            view.setTag(holder);
        } else {
            holder = (TypeHolder) view.getTag();
        }
        GoodsType type = (GoodsType) getItem(position);
        if (type != null) {
            String name = type.getText();
            // A null label is shown as an empty string rather than the text "null".
            holder.text.setText(name == null ? "" : name);
            if (type.isSelected()) {
                //选中状态
                holder.text.setBackgroundResource(R.drawable.bg_living_pop_up_item_pressed);
            } else {
                holder.text.setBackgroundResource(R.drawable.bg_preview_nav_pop_title);
            }
            // Keeps the view's selected state in step with the background chosen above.
            holder.text.setSelected(type.isSelected());
        }
        return view;
    }

    public static class TypeHolder {
        TextView text; // 文本

        public TypeHolder() {
        }
    }

    /**
     * Pairs a display label with a cid and a mutable selected flag. The cid can only be set in the
     * constructor.
     */
    public static class GoodsType {

        private String text = "";
        private long cid;
        private boolean selected = false;

        public GoodsType(String text, long cid, boolean selected) {
            this.text = text;
            this.cid = cid;
            this.selected = selected;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getCid() {
            return cid;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

}
