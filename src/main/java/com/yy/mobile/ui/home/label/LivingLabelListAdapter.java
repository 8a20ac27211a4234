/*
 * Feeds a ListView of live-stream rows, where each LineData picks a layout by its moduleType: a
 * three-column grid, a two-column grid, a footer, or an empty view for anything else. Grid cell
 * widths are worked out once from the Activity's screen width in the constructor and passed to
 * LivingModuleBinder, which creates and binds the holders. The adapter itself only inflates views,
 * caches holders in view tags and manages the row list.
 */
package com.yy.mobile.ui.home.label;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.ui.home.HomeListAdapter;
import com.yy.mobile.ui.home.module.LivingModuleBinder;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.live.livedata.LiveDataQuery;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livedata.LiveDataSet;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.List;

public class LivingLabelListAdapter extends HomeListAdapter {
    /**
     * Returned from getViewTypeCount, so every LineData.viewType must be between 0 and 29 for
     * ListView recycling to work.
     */
    private int TYPE_COUNT = 30;
    /**
     * Scratch field holding the moduleType of the row last drawn by getView; it is not the
     * ListView view type.
     */
    private int viewType;
    private List<LineData> items = new ArrayList<>();
    private Context mContext;
    private LivingModuleBinder moduleAdapter;
    private int doubleItemWidth;
    private int tripleItemWidth;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public LivingLabelListAdapter(Context context) {
        mContext = context;
        moduleAdapter = new LivingModuleBinder(mContext);
        initItemSizes();
    }

    void initItemSizes() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Takes half the screen less 2dp, then scales it to ten elevenths. Example: with 1080px
        // and dip2px(2) at 6px, (1074 / 2) * 10 / 11 = 537 * 10 / 11 = 488px, with integer
        // division truncating at each step.
        doubleItemWidth = (dm.widthPixels - DisplayUtils.dip2px(mContext, 2.0F)) / 2 * 10 / 11;
        // Applies the same scaling to a third: (1080 - 6 - 6) / 3 = 356, then 356 * 10 / 11 =
        // 323px.
        tripleItemWidth = (dm.widthPixels - DisplayUtils.dip2px(mContext, 2.0F) - DisplayUtils.dip2px(mContext, 2.0F)) / 3 * 10 / 11;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public LineData getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /* 返回View类型 */
    @Override
    public int getItemViewType(int position) {
        // Recycling keys on viewType while getView switches on moduleType, so rows sharing a
        // viewType must share a moduleType case, or the holder cast from the view tag fails.
        return getItemAt(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        viewType = getItemAt(position).moduleType;
        switch (viewType) {
            // 三列直播
            case 1110: {
                LiveDataSet liveDataSet = (LiveDataSet) getItemAt(position).data;
                LivingModuleBinder.TripleHolder holder;
                // A new view gets its holder stored in its tag, and a recycled view hands that
                // holder back.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(com.duowan.mobile.R.layout.item_living_triple_live_style, parent, false);
                    holder = moduleAdapter.createTripleHolder(convertView, tripleItemWidth);
                    convertView.setTag(holder);
                } else {
                    holder = (LivingModuleBinder.TripleHolder) convertView.getTag();
                }
                moduleAdapter.bindTriple(holder, liveDataSet);
            }
            break;
            // 两列直播
            case 1005:
            case 1007:
            case 1008: {
                LiveDataQuery data = (LiveDataQuery) getItemAt(position).data;
                LivingModuleBinder.DoubleLiveHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(com.duowan.mobile.R.layout.item_living_double_live_style, parent, false);
                    holder = moduleAdapter.createDoubleLiveHolder(convertView, doubleItemWidth, data);
                    convertView.setTag(holder);
                } else {
                    holder = (LivingModuleBinder.DoubleLiveHolder) convertView.getTag();
                }
                moduleAdapter.bindDoubleLive(holder, data);
            }
            break;
            // 列表底部
            case 109:
                // Footer and default rows are built fresh on every call and never reuse
                // convertView.
                convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_mobile_broadcast_footer, parent, false);
                break;
            default:
                convertView = new View(mContext);
                break;
        }
        return convertView;
    }

    public void addItems(List<LineData> dataSet, boolean isFirstPage) {
        // A null or empty batch changes nothing, even on a first page, so the old rows stay on
        // screen. Otherwise a first page replaces the list and a later page appends to it.
        if (!EmptyUtils.empty(dataSet)) {
            if (isFirstPage) {
                items.clear();
            }
            items.addAll(dataSet);
            notifyDataSetChanged();
        }
    }

    public void setTag(String tag) {
        moduleAdapter.setTag(tag);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setNavInfo(com.garvato.core.live.livenav.LiveNavInfo navInfo, LiveNavSubItem subNavInfo) {
        moduleAdapter.bindNav(navInfo, subNavInfo, "LivingLabelPageFragment");
    }
}
