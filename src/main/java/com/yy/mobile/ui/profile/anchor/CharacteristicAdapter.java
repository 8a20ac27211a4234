/*
 * Binds a list of string maps to rows that show a text label and a tick icon, reusing row views
 * through a holder stored as the view's tag. Each map gives its label under ITEM_TEXT_NAME and its
 * selection flag under ITEM_SELECT, and the adapter reads and appends to the same list it was
 * given.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CharacteristicAdapter extends BaseAdapter {
    public static final String ITEM_TEXT_NAME = "itemTextName";
    public static final String ITEM_SELECT = "itemSelect";
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    private Context mContext;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }
    /**
     * Keeps the caller's list itself, not a copy, so addItems and changes made through getData
     * alter that same list.
     */
    public CharacteristicAdapter(Context mContext,List<Map<String, String>> data) {
        this.mContext = mContext;
        this.data = data;
    }
    public List<Map<String, String>> getData() {
        return data;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    public Map<String, String> getItemAt(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, String> item = getItemAt(position);
        // A missing or empty label is shown as an empty string.
        String textName = item.get(ITEM_TEXT_NAME);
        if (StringUtils.isEmpty(textName)) {
            textName = "";
        }
        // The holder is built only when a new row view is inflated; a recycled view brings its
        // holder back through its tag.
        CharacteristicHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_anchor_characteristic_item, parent,
                false);
            holder = new CharacteristicHolder();
            holder.itemText = (TextView) convertView.findViewById(R.id.itemText);
            holder.tickIcon = (ImageView) convertView.findViewById(R.id.tickIcon);
            convertView.setTag(holder);
        } else {
            holder = (CharacteristicHolder) convertView.getTag();
        }
        holder.itemText.setText(textName);
        // String.valueOf turns a missing flag into "null", so only the exact value "1" shows the
        // tick; any other value, or none, hides it with GONE.
        final String select = String.valueOf(item.get(ITEM_SELECT));
        if (select.equals("1")) {
            holder.tickIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tickIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Null or empty input is ignored. The list changes without notifyDataSetChanged, so callers
     * must notify for the rows to redraw.
     */
    public void addItems(List<Map<String, String>> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        data.addAll(items);
    }

    static class CharacteristicHolder {
        ImageView tickIcon;
        TextView itemText;
    }

}
