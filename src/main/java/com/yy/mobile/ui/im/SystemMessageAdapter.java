/*
 * Backs a list view of system messages. setData copies the given messages into the adapter's own
 * list, and getView fills a recycled row from that list, with getMessageAt as the bounds-checked
 * lookup behind getItem.
 */
package com.yy.mobile.ui.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.im.SysMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The system messages list: sender, text, time and whether the request was answered.
 */
public class SystemMessageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount is zero before any setData.
     */
    private List<SysMessageInfo> data = new ArrayList<SysMessageInfo>();

    public SystemMessageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SysMessageInfo> messages) {
        // Copies the list, so later changes to the caller's list don't reach the rows; null gives
        // an empty list. It does not notify the list view, so the caller refreshes it afterwards.
        data = messages != null ? new ArrayList<SysMessageInfo>(messages) : new ArrayList<SysMessageInfo>();
    }

    public List<SysMessageInfo> getData() {
        // This is the adapter's own copy, not the list passed to setData; changing it changes the
        // rows.
        return data;
    }

    /** Null for a position outside the list. */
    public SysMessageInfo getMessageAt(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessageAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so an id is not tied to a message across setData
        // calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row inflates the layout once and keeps its four text views in a Holder tag; a
        // recycled row reuses them without findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_message, parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_sys_msg_name);
            holder.text = (TextView) convertView.findViewById(R.id.tv_sys_msg_text);
            holder.time = (TextView) convertView.findViewById(R.id.tv_sys_msg_time);
            holder.status = (TextView) convertView.findViewById(R.id.tv_sys_msg_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Unlike getMessageAt this has no bounds check; the list view asks only for positions
        // below getCount.
        SysMessageInfo message = data.get(position);
        holder.name.setText(message.senderName);
        holder.text.setText(message.msgText);
        holder.time.setText(message.getSenderTimeFormatString());
        // Only PASSED shows the passed text; every other status, null included, shows the unpassed
        // one.
        holder.status.setText(message.status == SysMessageInfo.SysMsgStatus.PASSED
                ? R.string.str_sys_msg_passed : R.string.str_sys_msg_unpassed);
        return convertView;
    }

    private static class Holder {
        TextView name;
        TextView text;
        TextView time;
        TextView status;
    }
}
