/*
 * Shows text tags in a RecyclerView, each colored by fontStyle, labeled with its name, and able to
 * show a marker for new content. The marker state lives in CommonPrefs under a key built from
 * navInfo.biz and the item id. The marker shows when item.hotSpot is positive and above the stored
 * value. A tap stores the current hotSpot if the marker was showing, rebinds the row so the marker
 * hides, navigates to item.url and reports the click. setNavInfo must run before binding, because
 * building the key reads navInfo.biz.
 */
package com.yy.mobile.ui.home.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.home.LivingStatistics;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.live.livedata.TextBannerInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签区Adapter
 */

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {


    private List<TextBannerInfo> items = new ArrayList<>();
    private Context mContext;
    private LiveNavInfo navInfo;
    private LiveNavSubItem navParams;
    private int moduleId;
    private int fromType;

    public TagAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }


    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_living_tag, null);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        bindTagViewHolder(holder, position);
    }

    public void bindTagViewHolder(final TagViewHolder holder, final int position) {
        // Positions at or past the end bind nothing and leave the holder as it was.
        if (position < items.size()) {
            final TextBannerInfo item = items.get(position);

            if (item.fontStyle == 1) {
                holder.titleView.setTextColor(Color.parseColor("#FF4F4F"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#333333"));
            }

            holder.tipsIcon.setVisibility(View.GONE);
            // For item id 5 the key is "hotspot_" plus the biz value plus "_5".
            final String hotSpotKey = "hotspot_" + navInfo.biz + "_" + item.id;
            // For example, hotSpot 3 with a stored 2 shows the marker, while a stored 3, or a
            // hotSpot of 0, keeps it hidden.
            if (item.hotSpot > 0) {
                int hotSpot = CommonPrefs.getInstance().getInt(hotSpotKey, 0);
                if (item.hotSpot > hotSpot) {
                    holder.tipsIcon.setVisibility(View.VISIBLE);
                }
            }

            holder.tagWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the value only when the marker was visible, so rebinding now finds
                    // hotSpot equal to the stored value and hides it.
                    if (holder.tipsIcon.getVisibility() == View.VISIBLE) {
                        CommonPrefs.getInstance().putInt(hotSpotKey, item.hotSpot);
                    }
                    // Uses the position captured at bind time to redraw this row.
                    notifyItemChanged(position);
                    NavigationUtils.navTo((Activity) mContext, item.url);
                    // Both branches report the Uri-encoded name, zeros for position and ids, and
                    // item.type. The code sent equals fromType in either case.
                    if (fromType == 1011) {
                        //上报Item点击事件
                        LivingStatistics.reportNavClick(navInfo, navParams, 1011, moduleId, Uri.encode(item.name), 0, 0, 0, "", String.valueOf(item.type));
                    } else {
                        LivingStatistics.reportNavClick(navInfo, navParams, fromType, moduleId, Uri.encode(item.name), 0, 0, 0, "", String.valueOf(item.type));
                    }
                }
            });
            holder.titleView.setText(item.name);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Replaces all tags and refreshes. A null list throws from addAll after items has already been
     * cleared.
     */
    public void setData(List<TextBannerInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public View tagWrap;
        public TextView titleView;
        public ImageView tipsIcon;

        /**
         * Looks up the three child views once per holder.
         */
        public TagViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.txt_title);
            tipsIcon = (ImageView) view.findViewById(R.id.img_tips);
            tagWrap = view.findViewById(R.id.tag_Wrap_layout);
        }
    }

    /**
     * fromType is the click code sent with each report, and navInfo provides the biz part of the
     * marker key.
     */
    public void setNavInfo(LiveNavInfo navInfo, LiveNavSubItem navParams, int moduleId, int fromType) {
        this.navInfo = navInfo;
        this.navParams = navParams;
        this.moduleId = moduleId;
        this.fromType = fromType;
    }

}
