/*
 * Feeds list rows for hot words: one text row per word, always followed by two icon rows, KOU2
 * then KOU1. getItemCode maps a row back to its word, or to "2" or "1" for the icon rows. getView
 * reuses row views through a ViewHolder and switches between text and icon by row type.
 */
package com.yy.mobile.ui.chatemotion;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class HotWordsAdapter extends BaseAdapter {


    /**
     * The values getItemCode returns for icon rows. CODE_TEXT comes back only for a type matching
     * none of the three, which setItems never creates.
     */
    private static final String CODE_TEXT = "0";
    private static final String CODE_KOU1 = "1";
    private static final String CODE_KOU2 = "2";

    /**
     * Row type ids, returned from getItemViewType and stored in Item.type.
     */
    public static final int ITEM_TYPE_TEXT = 0;
    private static final int ITEM_TYPE_KOU1 = 1;
    private static final int ITEM_TYPE_KOU2 = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Item> items = new ArrayList<Item>();
    private int TYPE_COUNT = 3;

    public HotWordsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces all rows. For ["a","b"] the rows are a, b, KOU2, KOU1. Null or empty input leaves
     * just the two icon rows.
     */
    public void setItems(List<String> words) {
        items.clear();
        if (!EmptyUtils.empty(words)) {
            for (int i = 0; i < words.size(); i++) {
                Item item = new Item();
                item.text = words.get(i);
                item.type = ITEM_TYPE_TEXT;
                items.add(item);
            }
        }
        Item item = new Item();
        item.type = ITEM_TYPE_KOU2;
        items.add(item);
        item = new Item();
        item.type = ITEM_TYPE_KOU1;
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * The position must be in range. Otherwise getItemAt returns null and reading item.type throws
     * NullPointerException. With the four rows above, position 2 gives "2" and position 3 gives
     * "1".
     */
    public String getItemCode(int position) {
        Item item = getItemAt(position);
        return item.type == ITEM_TYPE_TEXT ? item.text :
                (item.type == ITEM_TYPE_KOU1 ? CODE_KOU1 :
                        (item.type == ITEM_TYPE_KOU2 ? CODE_KOU2 : CODE_TEXT));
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).type;

    }

    /**
     * Returns null instead of throwing when the position is out of range.
     */
    public Item getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        // Inflates a row and caches its two child views in the tag; recycled rows reuse the cached
        // holder.
        if (view == null) {
            view = mInflater.inflate(R.layout.hot_words_list_item, parent, false);
            holder = new ViewHolder();
            holder.descriptionView = (TextView) view.findViewById(R.id.tv_hotwords_description);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_hotwords_description);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (getItemViewType(position) == ITEM_TYPE_TEXT) {
            Item item = getItemAt(position);//得到该位置的数据
            // A text row with empty text is left unchanged, so it keeps whatever the recycled view
            // last showed.
            if (!TextUtils.isEmpty(item.text)) {
                holder.descriptionView.setText(item.text);
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == ITEM_TYPE_KOU1) {
            // Icon rows set the drawable as the ImageView background and hide the text view.
            holder.iconView.setBackgroundResource(R.drawable.item_kou1_normal);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.descriptionView.setVisibility(View.GONE);
        } else if (getItemViewType(position) == ITEM_TYPE_KOU2) {
            holder.iconView.setBackgroundResource(R.drawable.item_kou2_normal);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.descriptionView.setVisibility(View.GONE);
        }


        return view;
    }

    private static class ViewHolder {
        TextView descriptionView;
        ImageView iconView;
    }

    private static class Item {
        String text;
        int type = ITEM_TYPE_TEXT;
    }
}
