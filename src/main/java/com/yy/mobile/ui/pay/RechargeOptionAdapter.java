/*
 * Renders recharge options into an adapter view. Each row shows the option's display name and, for
 * every row except the last, an amount in yuan taken from that name. The adapter tracks one
 * selected position itself. Callers set it through setSelectedIndex and read the option back with
 * getSelectedItem, and they must refresh the view for backgrounds to change.
 */
package com.yy.mobile.ui.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeOptionAdapter<T extends RechargeOption> extends BaseAdapter {

        /**
         * The constructor replaces this empty list with the caller's list. setData swaps the list
         * without notifying, so callers must call notifyDataSetChanged themselves.
         */
        private List<T> items = new ArrayList<T>();
        private Context mContext;

        /**
         * Starts at 0, so the first option is highlighted until changed.
         */
        private int selectedIndex;


        public RechargeOptionAdapter(Context context, List<T> items) {
            this.mContext = context;
            this.items = items;
        }

        public void setData(List<T> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public T getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Inflated with a null parent, so the layout root's params come from the adapter
                // view, not from the XML.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_recharge_choose, null);
                viewHolder = new ViewHolder();

                viewHolder.titleView = (TextView) convertView.findViewById(com.ixnofen.R.id.tv_title);
                viewHolder.amountLayout = (LinearLayout) convertView.findViewById(R.id.amount_new_rl);
                viewHolder.amountView = (TextView) convertView.findViewById(R.id.amount_new);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            T item = getItemAt(position);
            viewHolder.titleView.setText(item.getDisplayName());
            // The last option never shows an amount; with 5 options, only the fifth hides it.
            if(position == getCount() - 1){
                viewHolder.amountView.setVisibility(View.GONE);
            }else{
                viewHolder.amountView.setVisibility(View.VISIBLE);
                viewHolder.amountView.setText(formatAmount(item.getDisplayName()));
            }

            // The highlight depends only on selectedIndex; both branches for the selected row pick
            // the same background, whatever isSelected() returns.
            if (selectedIndex == position) {
                if (item.isSelected()) {
                    viewHolder.amountLayout.setBackgroundResource(R.drawable.bg_recharge_selected);
                } else {
                    viewHolder.amountLayout.setBackgroundResource(R.drawable.bg_recharge_selected);
                }
            } else {
                viewHolder.amountLayout.setBackgroundResource(R.drawable.bg_recharge_normal);
            }

            return convertView;
        }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public T getSelectedItem() {
            // A negative or too-large index gives null; for example, index 5 with 5 items returns
            // null.
            return selectedIndex < getCount() && selectedIndex >=0 ? getItemAt(selectedIndex) : null;
    }

    public class ViewHolder {
            public TextView titleView;
            public TextView amountView;
            public LinearLayout amountLayout;//金额背景布局
        }

    private String formatAmount(String content){
        // Takes the text before the first "Y币" and appends 元, so "100Y币" becomes "100元". A name
        // without "Y币" is returned whole with 元 added.
        String yCoin = content.split("Y币")[0];
        return yCoin + "元";
    }
}
