/*
 * Feeds a list with recommendation cards. setData copies the given list and refreshes, getView
 * inflates or reuses a row with its views cached in a ViewHolder, and bindItem fills the title,
 * subtitle, tag badge and thumbnail. The subtitle follows item.showTag and the badge follows
 * item.tagStyle. Tapping a row opens a channel through IMobileLiveView only for special types,
 * passing the recommend value and token as extras. Every tap is reported with the context stored
 * by setNavInfo.
 */
package com.yy.mobile.ui.home.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.ui.home.HomeNavUtils;
import com.yy.mobile.ui.home.LivingStatistics;
import com.yy.mobile.util.DisplayUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.NavUrlHelper;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.mobilelive.IMobileLiveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 侧边滑动列表Adapter
 */
public class SideslipAdapter extends BaseAdapter {

    /**
     * Owned copy refilled by setData; a null list leaves it untouched.
     */
    List<HomeItemInfo> items = new ArrayList<>();
    private Context mContext;
    private LiveNavInfo navInfo;
    private LiveNavSubItem navParams;
    private int moduleId;


    public SideslipAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public Object getItem(int position) {
        return getLiveItem(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public HomeItemInfo getLiveItem(int position) {
        return (items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeItemInfo item = getLiveItem(position);
        final ViewHolder holder;
        // Only new rows inflate and look up views; recycled rows reuse the holder stored in their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_sideslip, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(holder, item, position);

        return convertView;
    }

    /**
     * A null list is ignored with no refresh; an empty list clears the rows.
     */
    public void setData(List<HomeItemInfo> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        public View container;
        public TextView titleView, subtitleView, tagView;
        public PressedRecycleImageView thumb;

    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();

        holder.container = convertView.findViewById(R.id.side_slip_view);
        holder.titleView = (TextView) convertView.findViewById(R.id.txt_side_slip);
        holder.subtitleView = (TextView) convertView.findViewById(R.id.txt_sideslip_dis);
        holder.thumb = (PressedRecycleImageView) convertView.findViewById(R.id.img_side_slip);
        holder.tagView = (TextView) convertView.findViewById(R.id.sideslip_living_tag);
        return holder;
    }

    private void bindItem(ViewHolder holder, final HomeItemInfo item, final int position) {
        holder.titleView.setText(item.desc);
        // showTag 1 shows item.site and 3 shows the formatted viewer count, and both force the
        // view visible. 0, 2 and any other value only blank the text and leave visibility as it
        // was.
        switch (item.showTag) {
            case 0:
                holder.subtitleView.setText("");
                break;
            case 1:
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(item.site);
                break;
            case 2:
                holder.subtitleView.setText("");
                break;
            case 3:
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(HomeNavUtils.formatPlayCount(item.users));
                break;
            default:
                holder.subtitleView.setText("");
                break;
        }
        // tagStyle 0 hides the badge; any other value shows item.tag on a gray background.
        if (item.tagStyle == 0) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(item.tag);
            holder.tagView.setBackgroundResource(R.drawable.live_tag_bg_gray);
            // Padding of 5dp on the left and 7dp on the right, converted to pixels for this
            // context.
            holder.tagView.setPadding(DisplayUtils.dip2px(mContext, 5), 0, DisplayUtils.dip2px(mContext, 7), 0);
        }

        //缩略图
        // img
        ImageLoader.getInstance().loadImage(item.thumb2, holder.thumb, DecodeOptions.getDefaultOptions() , com.ixnofen.R.drawable.default_mob_live_drawable, com.ixnofen.R.drawable.default_mob_live_drawable);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only special types navigate. The extras map uses the keys "recommed" and "token"
                // as written, and nothing happens when the IMobileLiveView core is absent.
                if (NavUrlHelper.isSpecialType(item.type)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("recommed", String.valueOf(item.recommend));
                    map.put("token", item.token);
                    if (CoreManager.getCore(IMobileLiveView.class) != null) {
                        CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(mContext, item.sid, item.ssid, item.uid, "living_home_page", String.valueOf(item.tpl), item.thumb2, 0, map);
                    }
                }
                // Sent for every tap, navigating or not, with code 1114 and a 1-based position.
                LivingStatistics.reportNavClick(navInfo, navParams, 1114, moduleId,
                        String.valueOf(item.id), position + 1, item.sid, item.uid, String.valueOf(item.recommend), String.valueOf(item.type));
            }
        });

    }

    /**
     * Only stored; later taps read these values.
     */
    public void setNavInfo(LiveNavInfo navInfo, LiveNavSubItem navParams, int moduleId) {
        this.navInfo = navInfo;
        this.navParams = navParams;
        this.moduleId = moduleId;
    }

}
