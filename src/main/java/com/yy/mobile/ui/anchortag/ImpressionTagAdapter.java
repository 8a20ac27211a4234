/*
 * Backs a list of text tags in which each tag carries a selected flag. updateTexts rebuilds the
 * tags from a list of strings and marks the ones named in a second list as selected. deselectText
 * clears that flag and redraws the list. getView inflates an item view or reuses a recycled one
 * through ViewHolder, then styles it by the tag's flag.
 */
package com.yy.mobile.ui.anchortag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;

import java.util.ArrayList;
import java.util.List;

public class ImpressionTagAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Filled only by updateTexts, in the same order as the input strings; getCount and getItem
     * read from it.
     */
    private List<ImpressionTag> items = new ArrayList<ImpressionTag>();


    ImpressionTagAdapter(Context context) {
        mContext = context;
    }

    /**
     * The tags are replaced only when characteristics is non-empty, so a null or empty list keeps
     * the current tags. Null or empty strings are skipped. Duplicate strings become separate tags,
     * and a selected string marks every tag with equal text. Example: characteristics ["a", "",
     * "b"] with sels ["b"] gives two tags, "a" unselected and "b" selected.
     */
    public void updateTexts(List<String> characteristics, List<String> sels) {
        if (characteristics != null && characteristics.size() > 0) {
            items.clear();
            for (String s : characteristics) {
                if (s != null && !s.isEmpty()) {
                    ImpressionTag tag = new ImpressionTag(s, false);
                    items.add(tag);
                }
            }

            //selected tags
            if (sels != null && sels.size() >0 && items != null && items.size() > 0) {
                for (String one : sels) {
                    if (one != null && !one.isEmpty()) {
                        for (ImpressionTag tags : items) {
                            String tagText = tags.getText();
                            if (tagText != null && !tagText.isEmpty() && one.equals(tagText)) {
                                tags.setSelected(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the flag on every tag whose text equals the argument and then redraws the list. A
     * null or empty argument changes nothing and triggers no redraw.
     */
    public void deselectText(String tag) {

        if (tag != null && !tag.isEmpty() && items != null && items.size() > 0) {
            for (ImpressionTag tags : items) {
                String tagText = tags.getText();
                if (tagText != null && !tagText.isEmpty() && tag.equals(tags.getText())) {
                    tags.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Attached to each item view with setTag, so a recycled view gets its TextView back without
     * calling findViewById again.
     */
    public static class ViewHolder {
        TextView textView;
    }

    /**
     * A non-static inner class, so each tag keeps a reference to its adapter.
     */
    public class ImpressionTag {
        private String text = "";
        private boolean selected = false;

        public ImpressionTag(String text, boolean selected) {
            this.text = text;
            this.selected = selected;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is empty; an out-of-range position on a non-empty list
        // throws from ArrayList.get.
        return (items != null && !items.isEmpty()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_anchor_impression_view, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImpressionTag tag = (ImpressionTag) getItem(position);
        if (tag != null) {
            String text = tag.getText();
            if (text != null && ! text.isEmpty()) {
                holder.textView.setText(text);
            }
            // Both branches set the background and the text color, so a recycled view never keeps
            // the styling of the item it showed before.
            if (tag.isSelected()) {
                holder.textView.setBackgroundResource(R.drawable.btn_selected_anchor_impression_selector);
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.live_common_color_1));
            } else {
                holder.textView.setBackgroundResource(R.drawable.btn_anchor_impression_selector);
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.live_common_color_3));
            }
            // Also sets the view's own selected state, so state-based drawables and colors follow
            // the tag.
            holder.textView.setSelected(tag.isSelected());
        }
        return convertView;
    }
}
