/*
 * Feeds a list view with live-stream cards. updateItems copies the incoming list, numbers each
 * entry from 1, stamps the module id and collects the entries whose type passes
 * NavUrlHelper.isSpecialType into slipInfoList. getView inflates or reuses a row, caches its views
 * in a GoldViewHolder and hands off to bindItem, which picks the text, images and badges from
 * item.type and item.linkMic. A row tap routes by item.type to a channel, a replay screen or a URL
 * path, then reports the click with the navigation context stored by setNavInfo. setNavInfo must
 * run before any channel-type row is tapped, because openChannel reads fields of navParams and
 * navInfo.
 */
package com.yy.mobile.ui.home.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.home.HomeNavUtils;
import com.yy.mobile.ui.home.LivingStatistics;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.TypefaceUtils;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.slipchannel.SlipChannelInfo;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.NavUrlHelper;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;

import java.util.ArrayList;
import java.util.List;

public class LivingGoldSideslipAdapter extends BaseAdapter {

    /**
     * Backing list owned by the adapter; updateItems refills it in place, so later changes to the
     * caller's list don't reach the adapter.
     */
    List<HomeItemInfo> items = new ArrayList<>();
    /**
     * Set only through setNavInfo and handed unchanged to every SlipChannelGroup that openChannel
     * builds.
     */
    private String TAG;
    private Context mContext;
    private LiveNavInfo navInfo;
    private LiveNavSubItem navParams;
    private int moduleId;
    /**
     * Channel descriptors for the special-type entries of items, in list order. updateItems
     * rebuilds the list, and openChannel passes the whole list, not only the tapped entry.
     */
    public List<SlipChannelInfo> slipInfoList = new ArrayList<>();

    public LivingGoldSideslipAdapter(Context context) {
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

    /**
     * 获得Item条目
     * @param position
     * @return
     */
    public HomeItemInfo getLiveItem(int position) {
        // Plain ArrayList access, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return (items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeItemInfo item = getLiveItem(position);
        final GoldViewHolder holder;
        // Only a newly inflated row looks up its child views; the holder is stored in the tag so
        // that a recycled convertView can skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_gold_sideslip, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoldViewHolder) convertView.getTag();
        }

        //绑定条目
        bindItem(holder, item, position);
        // Every branch in bindItem sets views both ways (shown or hidden), because a recycled row
        // would otherwise keep the previous item's state.
        return convertView;
    }

    /**
     * 更新条目
     * @param items
     * @param moduleId
     */
    public void updateItems(List<HomeItemInfo> items, int moduleId) {
        // A null list is ignored: the old rows stay and no refresh fires. An empty list clears
        // everything and refreshes.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            slipInfoList.clear();
            for (int i = 0; i < this.items.size(); i++) {
                HomeItemInfo item = this.items.get(i);
                // pos is 1-based, so the third entry gets pos 3. The click report in bindItem
                // sends this value, not the adapter position.
                item.pos = i + 1;
                item.moduleId = moduleId;
                if (NavUrlHelper.isSpecialType(item.type)) {
                    SlipChannelInfo slipChannelInfo = new SlipChannelInfo(item.uid, item.sid, item.ssid, item.tpl);
                    slipInfoList.add(slipChannelInfo);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Per-row cache of the views that bindItem writes, filled once per inflated row by
     * createViewHolder.
     */
    public static class GoldViewHolder {
        public View container;
        public PressedRecycleImageView thumb;
        public RecycleImageView logo;
        public TextView descView, everSeenView, tagView;
        RecycleImageView linkMicImg, recordImg;
    }

    /**
     * 创建GoldViewHolder
     * @param convertView
     * @return
     */
    private GoldViewHolder createViewHolder(View convertView) {
        GoldViewHolder holder = new GoldViewHolder();

        holder.container = convertView.findViewById(R.id.living_common_container);
        holder.thumb = (PressedRecycleImageView) convertView.findViewById(R.id.living_common_thumb);
        holder.logo = (RecycleImageView) convertView.findViewById(R.id.living_common_logo);
        holder.descView = (TextView) convertView.findViewById(R.id.living_common_livedesc);
        holder.everSeenView = (TextView) convertView.findViewById(R.id.living_common_ever_seen);
        holder.tagView = (TextView) convertView.findViewById(R.id.living_common_tag);
        // findViewById returns null when the layout has no such id; bindItem checks linkMicImg for
        // null before it uses it.
        holder.linkMicImg = (RecycleImageView) convertView.findViewById(R.id.live_common_linkMic_img);
        holder.recordImg = (RecycleImageView) convertView.findViewById(R.id.live_common_record_img);
        return holder;
    }

    /**
     * 绑定条目
     * @param holder
     * @param item
     * @param position
     */
    private void bindItem(GoldViewHolder holder, final HomeItemInfo item, final int position) {
        //显示直播标题
        if (isDescriptionType(item)) {
            // Types 1, 2, 4 and 8 show item.desc as the title; every other type shows item.name.
            holder.descView.setText(item.desc);
        } else {
            holder.descView.setText(item.name);
        }
        //缩略图
        ImageLoader.getInstance().loadImage(item.thumb, holder.thumb, DecodeOptions.getDefaultOptions() , com.ixnofen.R.drawable.default_mob_live_drawable, com.ixnofen.R.drawable.default_mob_live_drawable);
        ImageLoader.getInstance().loadImage(item.logo, holder.logo, DecodeOptions.getDefaultOptions(), 0);

        // The viewer count appears only for the same description types, formatted by
        // HomeNavUtils.formatPlayCount and drawn in the asset font.
        if (isDescriptionType(item)) {
            holder.everSeenView.setVisibility(View.VISIBLE);
            holder.everSeenView.setText(HomeNavUtils.formatPlayCount(item.users));
            applyFont(holder.everSeenView);
        } else {
            holder.everSeenView.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, so it captures this row's item and position
        // and replaces the one left by a recycled row.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(item, position);
                // Reports after routing, with the fixed code 1118, the stored module id and the
                // 1-based item.pos from updateItems.
                LivingStatistics.reportNavClick(navInfo, navParams, 1118, moduleId,
                        item.pid, item.pos, item.sid, item.uid, "0", String.valueOf(item.type));
            }
        });

        // Only type 2, a subset of the description types, shows the record badge.
        if (isReplayType(item)) {
            holder.recordImg.setVisibility(View.VISIBLE);
        } else {
            holder.recordImg.setVisibility(View.GONE);
        }

        if (holder.linkMicImg != null) {
            // Only linkMic 1 shows the badge; 0 and any other value hide it. The icon is set only
            // while the image has no drawable, so a recycled row keeps the one it already has.
            if (item.linkMic == 0) {
                holder.linkMicImg.setVisibility(View.GONE);
            } else if (item.linkMic == 1) {
                holder.linkMicImg.setVisibility(View.VISIBLE);
                if (holder.linkMicImg.getDrawable() == null) {
                    holder.linkMicImg.setImageResource(R.drawable.live_link_mic_icon);
                }
            } else {
                holder.linkMicImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否是描述类型
     * @return
     */
    private boolean isDescriptionType(HomeItemInfo item) {
        return (item.type == 1 || item.type == 2
                || item.type == 4 || item.type == 8);
    }

    /**
     * 是否回放类型
     * @return
     */
    private boolean isReplayType(HomeItemInfo item) {
        return (item.type == 2);
    }

    /**
     * 设置字体TypefaceUtils
     * @param textView
     */
    private void applyFont(TextView textView) {
        // Builds the Typeface from the asset file on each call, which happens on each bind of a
        // description-type row.
        TypefaceUtils.setTypeface(textView, Typeface.createFromAsset(mContext.getAssets(), "fonts/DINMittelschrift_Alternate.otf"));
    }

    /**
     * 处理条目被点击后
     * @param item
     * @param type
     */
    private void handleItemClick(HomeItemInfo item, int type) {
        // Routing reads item.type only. Types 1, 4 and 8 open a channel, 2 opens a replay, and 3
        // and 21 open item.url through RestRouter. Other types do nothing here, though the click
        // is still reported. The URL branches cast mContext to Activity, so those types need an
        // Activity context.
        switch (item.type) {
            case 1:
                openChannel(item);
                break;
            case 2:
                NavigationUtils.toMobileLiveReplayWithTitle(mContext, item.pid, item.uid, item.url, item.thumb, item.desc, MobileLiveConstants.LIVE_TYPE_PRICY);
                break;
            case 3:
                RestRouter.getInstance().openPath((Activity) mContext, item.url);
                break;
            case 4:
            case 8:
                openChannel(item);
                break;
            case 21:
                RestRouter.getInstance().openPath((Activity) mContext, item.url);
                break;
        }
    }

    /**
     * 打开频道
     * @param item
     */
    private void openChannel(HomeItemInfo item) {
        // Does nothing when no IMobileLiveView core is available. Otherwise the slip group goes to
        // SlipChannelService first, with the fixed value 14, and then universalToChannel opens the
        // tapped channel.
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            //切换频道
            CoreManager.getCore(SlipChannelService.class).switchChannel(14,
                    new SlipChannelGroup(slipInfoList, navParams.serv, moduleId, navInfo.biz, navParams.biz, item.recommend, TAG));

            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(mContext, item.sid, item.ssid,
                    item.uid, "living_home_page", String.valueOf(item.tpl), item.thumb, 0, null);
        }
    }

    /**
     * Only stores values that later taps read; rows already shown are not refreshed.
     */
    public void setNavInfo(LiveNavInfo navInfo, LiveNavSubItem navParams, int moduleId, String TAG) {
        this.navInfo = navInfo;
        this.navParams = navParams;
        this.moduleId = moduleId;
        this.TAG = TAG;
    }
}
