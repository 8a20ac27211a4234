/*
 * Feeds a ListView with one text row per CodeRateLineInfo, keeping its own copy of the list.
 * setItems replaces that copy and refreshes the view. getView then reads rows through getItemAt,
 * which returns null outside the list, and reuses recycled rows through a holder stored in each
 * row's tag.
 */
package com.yy.mobile.ui.basicfunction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.EmptyUtils;
import com.yy.pushsvc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 清晰度路线弹出框选项适配器
 *
 */
public class CodeRateLineAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Owned copy: callers' lists are copied in, so later changes to them are not seen until
     * setItems is called again.
     */
    private List<CodeRateLineInfo> items = new ArrayList<CodeRateLineInfo>();

    private Context mContext;

    public CodeRateLineAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setItems(List<CodeRateLineInfo> items) {
        // Clearing first means a null or empty argument leaves the adapter empty rather than
        // keeping the old rows.
        this.items.clear();

        if (!EmptyUtils.empty(items))
            this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Bounds-checked lookup: for a list of 3, positions 0 to 2 return items, while -1 or 3 return
     * null.
     */
    public CodeRateLineInfo getItemAt(int position) {
        CodeRateLineInfo result = null;
        if (position >= 0 && position < items.size())
            result = items.get(position);
        return result;
    }

    private class CodeRateLineViewHolder {
        TextView descriptionView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CodeRateLineViewHolder mHolder;

        // A fresh row inflates the layout and caches its TextView in the tag; a recycled row takes
        // the holder from the tag instead of searching its views again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.coderateline_list_item, parent, false);
            mHolder = new CodeRateLineViewHolder();
            mHolder.descriptionView = (TextView) convertView.findViewById(R.id.coderateline_description);

            convertView.setTag(mHolder);
        } else {
            mHolder = (CodeRateLineViewHolder) convertView.getTag();
        }

        CodeRateLineInfo itemInfo = getItemAt(position);

        if (itemInfo != null) {
            if (!StringUtil.isNullOrEmpty(itemInfo.itemText))
                mHolder.descriptionView.setText(itemInfo.itemText);
        }


        return convertView;
    }
}
