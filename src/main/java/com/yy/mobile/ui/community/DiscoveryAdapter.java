/*
 * Feeds a list view with discovery entries, choosing a full row or an empty placeholder row for
 * each entry from the entry's type. refreshData and addItem change the shared entries list and
 * call notifyDataSetChanged, after which getView binds rows through bindItemView or bindEmptyView.
 * Badge state lives in DiscoveryPrefs. A row shows a badge while the count stored for its id is
 * below the entry's own count, and clicking the row stores the entry's counts so the badge goes
 * away. While the first-use preference is unset or true, the first refresh seeds those stored
 * counts so no badges appear at the start.
 */
package com.yy.mobile.ui.community;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.gamecenter.PluginLauncher;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.community.entity.DiscoveryItem;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoveryAdapter extends BaseAdapter {
    /**
     * Values of DiscoveryItem.getType that getItemViewType maps one to one onto the two view
     * types.
     */
    public static final int HAS_NO_DATA = 0;
    public static final int HAS_DATA = 1;

    /**
     * 发现数据列表
     */
    protected List<DiscoveryItem> entries = new ArrayList<DiscoveryItem>();
    protected LayoutInflater mInflater;
    /**
     * Used for the inflater, plugin start and navigation; the click handler casts it to Activity,
     * so the adapter must be built with an Activity context.
     */
    private Context mContext;
    /**
     * Copied from the first-use preference at construction and cleared after the first refreshData
     * call, so seeding runs at most once per adapter and not at all once the preference has been
     * written false.
     */
    private boolean isFirstLoad;

    public DiscoveryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        isFirstLoad = CommonPrefs.getInstance().getBoolean(DiscoveryFragment.FIRST_USE_KEY, true);
    }

    /**
     * 更新发现列表
     *
     * @param list 数据列表
     */
    public void refreshData(List<DiscoveryItem> list, boolean isClean) {
        if (entries != null) {
            // With isClean the new list replaces the old entries; otherwise it is appended after
            // them.
            if (isClean) {
                entries.clear();
            }
            // The first load stores every entry's current new and dot counts as already seen, so
            // the badge checks in bindItemView compare equal values and show nothing. For example,
            // redNew 2 stores 2, and 2 < 2 is false. list must be non-null here and in addAll.
            if (isFirstLoad) {
                CommonPrefs.getInstance().putBoolean(DiscoveryFragment.FIRST_USE_KEY, false);
                for (int i = 0; i < list.size(); i++) {
                    DiscoveryPrefs.putTimes(DiscoveryPrefs.NEW_TIMES_KEY, list.get(i).getId(), list.get(i).getRedNew());
                    DiscoveryPrefs.putTimes(DiscoveryPrefs.DOT_TIMES_KEY, list.get(i).getId(), list.get(i).getRedStar());
                }
                isFirstLoad = false;
            }

            entries.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * A null item is ignored. With isClean the list becomes just this item and position is not
     * used; otherwise the item is inserted at position, which must lie between 0 and the current
     * count or List.add throws IndexOutOfBoundsException.
     */
    public void addItem(DiscoveryItem item, int position, boolean isClean) {
        if (item != null) {
            if (isClean) {
                entries.clear();
                entries.add(item);
            } else {
                entries.add(position, item);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return entries != null ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entries != null ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getViewTypeCount reports two types, so the list hands back a convertView only from rows
        // of the same type, which keeps the ViewHolder tag matching the inflated layout.
        switch (getItemViewType(position)) {
            case HAS_DATA: {
                convertView = bindItemView(convertView, position);
                break;
            }
            case HAS_NO_DATA: {
                convertView = bindEmptyView(convertView, position);
            }
        }
        return convertView;
    }

    private View bindItemView(View convertView, int position) {
        final ViewHolder holder;
        // Child views are looked up once per inflated row and kept in the tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.discovery_item_layout, null);
            holder.itemContainer = convertView.findViewById(R.id.discovery_item);
            holder.icon = (RecycleImageView) convertView.findViewById(R.id.discovery_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.discovery_item_title);
            holder.dot = (ImageView) convertView.findViewById(R.id.discovery_item_dot);
            holder.desc = (TextView) convertView.findViewById(R.id.discovery_desc);
            holder.halfLine = convertView.findViewById(R.id.disconvery_half_line);
            holder.line = convertView.findViewById(R.id.disconvery_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DiscoveryItem item = (DiscoveryItem) getItem(position);

        final ViewHolder clickHolder = holder;
        // The listener is replaced on every bind because a recycled row may have shown another
        // entry; the closure captures this position's item.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry id 9 starts a plugin; every other entry opens its action URL.
                if (item.getId() == 9) {
                    PluginLauncher.startPlugin(mContext);
                } else {
                    NavigationUtils.navTo((Activity) mContext, item.getActionUrl());
                }

                // Storing the entry's counts as seen makes the badge check false on the next bind;
                // the dot is hidden at once so the row updates without waiting for a rebind.
                DiscoveryPrefs.putTimes(DiscoveryPrefs.NEW_TIMES_KEY, item.getId(), (item.getRedNew()));
                DiscoveryPrefs.putTimes(DiscoveryPrefs.DOT_TIMES_KEY, item.getId(), (item.getRedStar()));
                clickHolder.dot.setVisibility(View.GONE);
                reportItemClick(item);
            }
        });

        // Without a thumbnail URL the default icon is set directly, which also replaces any image
        // left from a recycled row.
        if (!TextUtils.isEmpty(item.getThumb())) {
            ImageLoader.getInstance().loadImage(item.getThumb(), holder.icon,
                    DecodeOptions.getSmallOptions(), R.drawable.disconvery_default);
        } else {
            holder.icon.setImageResource(R.drawable.disconvery_default);
        }

        // An empty name still sets text, so a recycled row does not keep the previous title.
        if (!EmptyUtils.empty(item.getName())) {
            holder.title.setText(item.getName());
        } else {
            holder.title.setText("");
        }

        if (!EmptyUtils.empty(item.getSubTitle())) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(item.getSubTitle());
        } else {
            holder.desc.setVisibility(View.GONE);
        }

        // Only 16, 17 and 18 change the dividers; any other value leaves both dividers as the
        // recycled row had them.
        switch (item.getLineType()) {
            case 16: {
                holder.line.setVisibility(View.GONE);
                holder.halfLine.setVisibility(View.VISIBLE);
                break;
            }
            case 17: {
                holder.line.setVisibility(View.VISIBLE);
                holder.halfLine.setVisibility(View.GONE);
                break;
            }
            case 18: {
                holder.line.setVisibility(View.GONE);
                holder.halfLine.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }

        // The new icon takes precedence over the red dot. For example, a stored new count of 1
        // with getRedNew 3 shows the new icon whatever the dot counts are. After a click stores 3,
        // the dot check decides, and once both stored counts reach the item's counts the badge is
        // hidden.
        if (DiscoveryPrefs.getTimes(DiscoveryPrefs.NEW_TIMES_KEY, item.getId()) < item.getRedNew()) {
                holder.dot.setVisibility(View.VISIBLE);
                holder.dot.setImageResource(com.ixnofen.R.drawable.discovery_new_icon);
        } else if (DiscoveryPrefs.getTimes(DiscoveryPrefs.DOT_TIMES_KEY, item.getId()) < item.getRedStar()) {
            holder.dot.setVisibility(View.VISIBLE);
            holder.dot.setImageResource(com.ixnofen.R.drawable.discovery_red_dot);
        } else {
            holder.dot.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Inflates the placeholder layout and keeps a holder with only itemContainer set; nothing from
     * the entry is shown.
     */
    private View bindEmptyView(View convertView, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.discovery_empty_item_layout, null);
            holder.itemContainer = convertView.findViewById(R.id.discovery_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }


    /**
     * Numbers 10 and 16 keep the starting gamevoice icon, each other listed number gets its own
     * drawable, and any unlisted number gets the default discovery icon.
     */
    private int getIconRes(int position) {
        int iconRes = R.drawable.new_discovery_gamevoice;
        switch (position) {
            case 1: {
                iconRes = R.drawable.discovery_1931_icon;
                break;
            }
            case 2: {
                iconRes = R.drawable.discovery_oxzc_icon;
                break;
            }
            case 3: {
                iconRes = R.drawable.discovery_yltt_icon;
                break;
            }
            case 4: {
                iconRes = R.drawable.discovery_bzgc_icon;
                break;
            }
            case 6: {
                iconRes = R.drawable.discovery_yytj_icon;
                break;
            }
            case 9: {
                iconRes = R.drawable.discovery_yxgc_icon;
                break;
            }
            case 11: {
                iconRes = R.drawable.new_discovery_yuanyuan;
                break;
            }
            case 7: {
                iconRes = R.drawable.new_discovery_qushen;
                break;
            }
            case 12: {
                iconRes = R.drawable.new_discovery_wanchanghui;
                break;
            }
            case 14: {
                iconRes = R.drawable.new_discovery_duanpaiguangchang;
                break;
            }
            case 15: {
                iconRes = R.drawable.new_discovery_y_yue_icon;
                break;
            }
            case 10:
            case 16: {
                break;
            }
            default: {
                iconRes = R.drawable.disconvery_default;
                break;
            }
        }
        return iconRes;
    }

    /**
     * Sends one click statistic with the current user id and the entry id under key1, using fixed
     * event codes.
     */
    public void reportItemClick(DiscoveryItem item) {
        HashMap<String, String> espars = new HashMap<String, String>();
        espars.put("key1", String.valueOf(item.getId()));
        CoreManager.getCore(StatisticApi.class).reportMapStat(
                CoreManager.getCore(IAuthCore.class).getUserId(),
                "52902",
                "0001",
                espars);
    }
    @Override
    public int getItemViewType(int position) {
        DiscoveryItem item = (DiscoveryItem) getItem(position);
        // Any entry type other than 0 or 1 leaves -1, which matches no case in getView.
        int type = -1;
        switch (item.getType()) {
            case HAS_NO_DATA: {
                type = HAS_NO_DATA;
                break;
            }
            case HAS_DATA: {
                type = HAS_DATA;
                break;
            }
            default:
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Child views of one inflated row, stored in that row's tag.
     */
    private static class ViewHolder {
        public RecycleImageView icon;
        public TextView title;
        public ImageView dot;
        public TextView desc;
        public View itemContainer;
        public View line;
        public View halfLine;
    }
}
