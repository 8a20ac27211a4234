/*
 * Backs a list of payment options of any RechargeOption type, inflating one row per item and
 * tracking which position is selected. getView picks an icon by pay type. For PayChannelItem rows
 * it also picks a text color and a row background from the enable flag, the selected index and
 * isSelected. Callers change the data, selection and enabled state through the setters, and none
 * of them refreshes the list, so notifyDataSetChanged is needed before the rows redraw.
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
import com.yy.mobile.image.RecycleImageView;
import com.garvato.core.pay.IPayCore;

import java.util.ArrayList;
import java.util.List;

/***
 * 支付方式表单适配器
 */
public class RechargeWayAdapter<T extends RechargeOption> extends BaseAdapter {
    /**
     * The constructor and setData replace it by reference, so the adapter keeps the caller's own
     * list.
     */
    private List<T> items = new ArrayList<T>();
    private Context mContext;
    /**
     * Defaults to 0, so the first row is drawn as selected until set otherwise; the setter does
     * not bounds-check it.
     */
    private int selectedIndex;

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    public RechargeWayAdapter(Context context, List<T> data) {
        mContext = context;
        items = data;
    }

    public void setData(List<T> data) {
        items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the data changes.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        PayChannelItem payChannelItem = (PayChannelItem) this.getItemAt(position);
        // A null item counts as enabled.
        return payChannelItem != null ? payChannelItem.enable : true;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in their tag; new rows are inflated without a
        // parent and get a holder attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_recharge_way_choose, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.way_tv_title);
            holder.newTag = (LinearLayout) convertView.findViewById(R.id.way_new_rl);
            holder.icon = (RecycleImageView) convertView.findViewById(R.id.recharge_way_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = this.getItemAt(position);

        // Only AliaPay, WeiXin and UnionPay set an icon here; other pay types leave the icon
        // background untouched.
        if (item instanceof PayChannelItem) {
            IPayCore.PayType payType = ((PayChannelItem) item).payType;
            if (payType.equals(IPayCore.PayType.AliaPay)) {
                holder.icon.setBackgroundResource(R.drawable.recharge_zhifubao);
            } else if (payType.equals(IPayCore.PayType.WeiXin)) {
                holder.icon.setBackgroundResource(R.drawable.recharge_weixin);
            } else if (payType.equals(IPayCore.PayType.UnionPay)) {
                holder.icon.setBackgroundResource(R.drawable.recharge_uniconpay);
            }
        }
        holder.title.setText(item.getDisplayName());
        if (item instanceof PayChannelItem) {
            IPayCore.PayType payType = ((PayChannelItem) item).payType;

            // Enabled rows get dark text. A selected row uses the custom background when its item
            // reports isSelected (Sms), else the selected background. Disabled rows are always
            // gray with the normal background, and a disabled UnionPay row gets the gray icon.
            if (((PayChannelItem) item).enable) {
                holder.title.setTextColor(0xFF333333);
                // 银联
                if (payType.equals(IPayCore.PayType.UnionPay)) {
                    // Sets the colored UnionPay icon again, because a recycled row may still show
                    // the gray one.
                    holder.icon.setBackgroundResource(R.drawable.recharge_uniconpay);
                }

                if (selectedIndex == position) {
                    if (item.isSelected())
                        holder.newTag.setBackgroundResource(com.ixnofen.R.drawable.bg_recharge_custom);
                    else
                        holder.newTag.setBackgroundResource(R.drawable.bg_recharge_selected);
                } else {
                    holder.newTag.setBackgroundResource(R.drawable.bg_recharge_normal);
                }
            } else {
                holder.title.setTextColor(0xFFBBBBBB);
                holder.newTag.setBackgroundResource(R.drawable.bg_recharge_normal);
                if (payType.equals(IPayCore.PayType.UnionPay)) {
                    holder.icon.setBackgroundResource(R.drawable.recharge_uniconpay_gray);
                }
            }
        }
        return convertView;
    }


    /**
     * Caches a row's three child views so getView avoids repeated findViewById calls.
     */
    public class ViewHolder {
        public LinearLayout newTag;
        public TextView title;
        public RecycleImageView icon;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public T getSelectedItem() {
        // Returns null when the index is negative or past the end, for example index 3 with three
        // items.
        return selectedIndex < this.getCount() && selectedIndex >= 0 ? this.getItemAt(selectedIndex) : null;
    }

    public void setChannelEnabled(IPayCore.PayType payType, boolean enabled) {
        // Only the first item whose payType matches is changed; the loop returns on that hit and
        // does nothing when none match.
        for (int i = 0; i < this.getCount(); ++i) {
            T item = this.getItemAt(i);

            if (item instanceof PayChannelItem) {
                PayChannelItem channelItem = (PayChannelItem)item;

                if (channelItem.payType == payType) {
                    channelItem.enable = enabled;
                    return ;
                }
            }
        }
    }
}
