/*
 * Adapter that lists gift recipients by name and highlights the one whose name equals the stored
 * selected name. Callers pass a list to setItems and choose a row with setSelectedName. getView
 * reads both of these every time it binds a row, and swaps the background and text colors for the
 * match. Neither setter refreshes the list, so the caller must call notifyDataSetChanged after
 * changing either one.
 */
package com.yy.mobile.ui.sharpgirls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

public class SendToAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Starts empty, so getCount returns 0 before setItems is called; after setItems this field
     * holds the caller's own list object.
     */
    private List<Recipient> items = new ArrayList<Recipient>();

    private String selectedName;


    public SendToAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Replaces the list reference without notifying; passing null makes the later getCount and
     * getView calls throw.
     */
    public void setItems(List<Recipient> items) {
        MLogger.debug("zhaolin","the 1931 is reload.................");
        this.items = items;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecipient(position);
    }

    public Recipient getRecipient(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a recipient, and changes
        // meaning after setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SendToViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_gift_send_to_list_item, parent, false);

            holder = new SendToViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_send_to_name);

            convertView.setTag(holder);
        } else {
            holder = (SendToViewHolder) convertView.getTag();
        }

        Recipient info = getRecipient(position);
        holder.nameView.setText(info.name);

        // Selection is matched by name, so recipients sharing a name are all highlighted, and a
        // null name throws here. The match gets a common_color_1 background with common_color_11
        // text, and every other row gets the reverse; both branches set both values because rows
        // are recycled.
        if (info.name.equals(selectedName)) {
            convertView.setBackgroundResource(com.ixnofen.R.color.common_color_1);
            holder.nameView.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.common_color_11));
        } else {
            convertView.setBackgroundResource(com.ixnofen.R.color.common_color_11);
            holder.nameView.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.common_color_1));
        }

        return convertView;
    }

    /**
     * Stored in each row's tag so recycled rows skip findViewById.
     */
    private static class SendToViewHolder {
        TextView nameView;

        private SendToViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Fields are package-private and read directly by getView; this adapter never reads the id.
     */
    public static class Recipient {
        long id;
        String name;

        public Recipient() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Recipient(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
