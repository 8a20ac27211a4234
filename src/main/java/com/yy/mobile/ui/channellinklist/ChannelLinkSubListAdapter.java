/*
 * Feeds an ExpandableListView of channels, where each group row is a channel and its children are
 * the entries of that channel's subChannelList. setData replaces the channel list, and
 * updateOnlineCounts merges per-subSid online counts into a shared map and then redraws the list.
 * getGroupView and getChildView bind a logo or lock icon, a title, a current-channel highlight
 * with a looping animation, and a count. Child rows show their own count, while group rows show
 * the channel's count plus all its children's. Child lookups write fresh counts back into the
 * ChannelInfo objects, so later fallbacks reuse them.
 */
package com.yy.mobile.ui.channellinklist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.RoundConerPressedImageView;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 频道链接-子列表的adapter
 */
public class ChannelLinkSubListAdapter extends BaseExpandableListAdapter {

    private final String TAG = "ChannelLinkSubListAdapter";

    /**
     * Owned copy of the last list passed to setData; it starts empty, so every count and lookup
     * method works before any data arrives.
     */
    private List<ChannelInfo> channelList = new ArrayList<ChannelInfo>();
    private Context mContext;
    /**
     * Built once from the left-margin dimension; createChildView copies it into each child's
     * toggle so child rows are indented relative to group rows.
     */
    private ViewGroup.MarginLayoutParams childLayoutParams;
    /**
     * Online counts keyed by subSid and merged across updates; entries are overwritten but never
     * removed, and a missing or zero entry makes getChannelOnlineCount fall back to the
     * ChannelInfo's own onlineCount.
     */
    private TreeMap<Long, Integer> onlineCounts = new TreeMap<Long, Integer>();
    /**
     * Held weakly so the toggle click listeners attached to rows do not keep the list view alive;
     * once the reference is cleared, the toggle does nothing.
     */
    private WeakReference<ExpandableListView> groupListRef;

    public ChannelLinkSubListAdapter(Context context, ExpandableListView groupList) {
        this.mContext = context;
        groupListRef = new WeakReference<ExpandableListView>(groupList);

        childLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childLayoutParams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.sub_channel_child_margin_left), 0, 0, 0);
    }

    /**
     * Copies the given list so later changes to the caller's list don't affect the rows; a null
     * argument keeps the current data. No redraw happens here, so the caller has to call
     * notifyDataSetChanged afterwards.
     */
    public void setData(List<ChannelInfo> infos) {
        if (null != infos) {
            channelList = new ArrayList<ChannelInfo>(infos);
        }
    }

    /**
     * Returns the internal list itself, so edits made through it change what the adapter shows.
     */
    public List<ChannelInfo> getData() {
        return channelList;
    }

    /**
     * 更新在线人数
     */
    public void updateOnlineCounts(TreeMap<Long, Integer> counts) {
        // A null map is ignored. Each entry overwrites the stored count for its subSid, e.g.
        // stored {5:100} merged with {5:120, 7:30} becomes {5:120, 7:30}, and the list is then
        // redrawn; any exception is logged rather than thrown.
        if (null != counts) {
            try {
                boolean needRefresh = false;
                for (Long subSid : counts.keySet()) {
                    if (!needRefresh) {
                        if (onlineCounts.containsKey(subSid) && onlineCounts.get(subSid).longValue() != counts.get(subSid).longValue()) {
                            needRefresh = true;
                        }
                    }

                    onlineCounts.put(subSid, counts.get(subSid));
                }
                notifyDataSetChanged();
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public TreeMap<Long, Integer> getOnlineCounts() {
        return onlineCounts;
    }

    @Override
    public int getGroupCount() {
        return channelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are the entries of the group's subChannelList, or none when that list is null.
        return getGroupInfo(groupPosition).subChannelList == null ? 0 : getGroupInfo(groupPosition).subChannelList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupInfo(groupPosition);
    }

    public ChannelInfo getGroupInfo(int groupPosition) {
        // Bounds-checked lookup: returns null instead of throwing for a negative or too-large
        // position.
        return channelList != null && groupPosition < channelList.size() && groupPosition >= 0 ? channelList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildInfo(groupPosition, childPosition);
    }

    public ChannelInfo getChildInfo(int groupPosition, int childPosition) {
        ChannelInfo info = getGroupInfo(groupPosition);
        // Returns null when the group is missing, when it has no subChannelList, or when
        // childPosition is outside that list.
        return (info != null && info.subChannelList != null && info.subChannelList.size() > childPosition && childPosition >= 0) ? info.subChannelList.get(childPosition)
                : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        View view = null;

        // A new row is inflated with a fresh holder; a recycled row reuses the holder that
        // createGroupView stored in its tag.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            view = createGroupView(viewHolder);
        } else {
            view = convertView;
            viewHolder = (GroupViewHolder) view.getTag();
        }

        ChannelInfo channelInfo = getGroupInfo(groupPosition);

        MLogger.debug(TAG, "getGroupView, groupPosition = " + groupPosition + ", channelInfo = " + channelInfo);

        if (channelInfo != null) {
            // The expand toggle appears only for channels with sub-channels; otherwise it is set
            // INVISIBLE, so it keeps its space and the logo and title stay in place.
            if (getChildrenCount(groupPosition) > 0) {
                if (isExpanded) {
                    viewHolder.toggleView.setImageResource(R.drawable.icon_zhankai);
                } else {
                    viewHolder.toggleView.setImageResource(R.drawable.icon_weizhankai);
                }
                viewHolder.toggleView.setVisibility(View.VISIBLE);
                // The listener captures groupPosition and is replaced on every bind, so a recycled
                // row always toggles the group it currently shows.
                viewHolder.toggleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpandableListView groupList = groupListRef.get();
                        if (null != groupList) {
                            if (groupList.isGroupExpanded(groupPosition)) {
                                groupList.collapseGroup(groupPosition);
                            } else {
                                groupList.expandGroup(groupPosition);
                            }
                        }
                    }
                });
            } else {
                viewHolder.toggleView.setVisibility(View.INVISIBLE);
            }

            // The lock replaces the logo only when the channel has a password and is not its own
            // top channel, i.e. topSid is 0 or differs from subSid; e.g. with topSid 100 and
            // subSid 100 the logo is loaded even with a password.
            if (channelInfo.hasPassWord && (channelInfo.topSid == 0 || channelInfo.topSid != channelInfo.subSid)) {
                viewHolder.logoView.setImageResource(R.drawable.icon_channel_sublist_lock_default);
            } else {
                ImageLoader.getInstance().loadImage(channelInfo.channelLogo, viewHolder.logoView, 
                        DecodeOptions.getSmallOptions() , R.drawable.channel_icon_default, R.drawable.channel_icon_default);
            }

            // Text color, background and icon visibility are set in both branches, so a recycled
            // row does not keep the highlight or animation of the channel it showed before.
            if (isCurrentChannel(channelInfo)) {
                viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.bg_high_light));
                view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_current_sub_channel_two));
                viewHolder.currentIcon.setVisibility(View.VISIBLE);
                viewHolder.currentIcon.setImageResource(R.drawable.living_music_anim);
                // Only an AnimationDrawable can be started; setOneShot(false) makes it loop while
                // the row is the current channel.
                if (viewHolder.currentIcon.getDrawable() != null && viewHolder.currentIcon.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) viewHolder.currentIcon.getDrawable()).setOneShot(false);
                    ((AnimationDrawable) viewHolder.currentIcon.getDrawable()).start();
                }
            } else {
                viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.live_common_color_1));
                view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_current_sub_channel_two));
                viewHolder.currentIcon.setVisibility(View.INVISIBLE);
            }

            viewHolder.titleView.setText(channelInfo.channelName);
            // Group rows show the channel's own count plus its sub-channels' counts; passing false
            // leaves the group's stored onlineCount unchanged.
            viewHolder.onlineCountView.setText(String.valueOf(getGroupOnlineCount(channelInfo, false)));
        }

        return view;
    }

    /**
     * Inflates the shared row layout, stores the looked-up views in the holder and tags the view
     * with it, so getGroupView can reuse the row.
     */
    public View createGroupView(GroupViewHolder viewHolder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sub_channel_list, null);

        viewHolder.toggleView = (RecycleImageView) view.findViewById(R.id.iv_toggle);
        viewHolder.logoView = (RoundConerPressedImageView) view.findViewById(R.id.iv_logo);
        viewHolder.titleView = (TextView) view.findViewById(R.id.tv_channel_title);
        viewHolder.onlineCountView = (TextView) view.findViewById(R.id.tv_online_count);
        viewHolder.currentIcon = (ImageView) view.findViewById(R.id.iv_current_channel);

        view.setTag(viewHolder);
        return view;
    }

    /**
     * Holder for child rows; its toggle is typed as RecycleImageView while the group holder uses a
     * plain ImageView, though both are found by the same id in the same layout.
     */
    public class ChildViewHolder {
        public RecycleImageView toggleView;
        public RoundConerPressedImageView logoView;
        public TextView titleView;
        public TextView onlineCountView;
        public ImageView currentIcon;
    }

    public static class GroupViewHolder {
        public ImageView toggleView;
        public RoundConerPressedImageView logoView;
        public TextView titleView;
        public TextView onlineCountView;
        public ImageView currentIcon;
    }

    /**
     * Uses the same layout as group rows but gives the toggle the indented margin and hides it
     * with INVISIBLE, which keeps its space, so child content sits further right than group
     * content.
     */
    public View createChildView(ChildViewHolder viewHolder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sub_channel_list, null);

        viewHolder.toggleView = (RecycleImageView) view.findViewById(R.id.iv_toggle);
        viewHolder.logoView = (RoundConerPressedImageView) view.findViewById(R.id.iv_logo);
        viewHolder.titleView = (TextView) view.findViewById(R.id.tv_channel_title);
        viewHolder.onlineCountView = (TextView) view.findViewById(R.id.tv_online_count);
        viewHolder.currentIcon = (ImageView) view.findViewById(R.id.iv_current_channel);

        // A new LayoutParams is built for each row from the shared childLayoutParams, so rows
        // never share one params object.
        viewHolder.toggleView.setLayoutParams(new RelativeLayout.LayoutParams(childLayoutParams));
        viewHolder.toggleView.setVisibility(View.INVISIBLE);

        view.setTag(viewHolder);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        View view = null;

        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            view = createChildView(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ChildViewHolder) view.getTag();
        }

        ChannelInfo channelInfo = getChildInfo(groupPosition, childPosition);

        MLogger.debug(TAG, "getChildView, groupPosition = " + groupPosition + ", childPosition = " + childPosition + ", channelInfo = " + channelInfo);

        if (channelInfo != null) {
            // Unlike group rows, a child shows the lock whenever it has a password, without
            // comparing topSid and subSid.
            if (channelInfo.hasPassWord) {
                viewHolder.logoView.setImageResource(R.drawable.icon_channel_sublist_lock_default);
            } else {
                ImageLoader.getInstance().loadImage(channelInfo.channelLogo, viewHolder.logoView, 
                        DecodeOptions.getSmallOptions(), R.drawable.channel_icon_default, R.drawable.channel_icon_default);
            }

            if (isCurrentChannel(channelInfo)) {
                viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.bg_high_light));
                view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_current_sub_channel_two));
                viewHolder.currentIcon.setVisibility(View.VISIBLE);
                viewHolder.currentIcon.setImageResource(R.drawable.living_music_anim);
                if (viewHolder.currentIcon.getDrawable() != null && viewHolder.currentIcon.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) viewHolder.currentIcon.getDrawable()).setOneShot(false);
                    ((AnimationDrawable) viewHolder.currentIcon.getDrawable()).start();
                }
            } else {
                viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.live_common_color_1));
                view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_current_sub_channel_two));
                viewHolder.currentIcon.setVisibility(View.INVISIBLE);
            }

            viewHolder.titleView.setText(channelInfo.channelName);
            // Passing true writes a non-zero count from the map back into the child's onlineCount,
            // so that value becomes the fallback if a later map entry for this subSid is 0.
            viewHolder.onlineCountView.setText(String.valueOf(getChannelOnlineCount(channelInfo, true)));
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be clicked.
        return true;
    }

    /**
     * 获取channel的总统计，包括自身及二级频道
     */
    private int getGroupOnlineCount(ChannelInfo channelInfo, boolean isResetFloat) {
        int result = 0;

        // The channel's own count is read without write-back, and each sub-channel's count with
        // write-back. E.g. own 10 plus sub-channels 20 and 5 gives 35. An exception while summing
        // is logged and the partial sum is kept.
        result = getChannelOnlineCount(channelInfo, false);

        try {
            if (channelInfo.subChannelList != null && channelInfo.subChannelList.size() > 0) {
                for (ChannelInfo info : channelInfo.subChannelList) {
                    result += getChannelOnlineCount(info, true);
                }
            }
        } catch (Throwable e) {
            MLogger.error(TAG, "getGroupOnlineCount error! " + e);
        }

        // When requested, the total is stored into the group's onlineCount; getGroupView passes
        // false, so this is skipped there.
        if (isResetFloat) {
            channelInfo.onlineCount = result;
        }

        return result;
    }

    /**
     * 获取channel的统计
     */
    private int getChannelOnlineCount(ChannelInfo channelInfo, boolean isResetFloat) {

        int result = 0;
        // A missing entry and an entry of 0 are treated alike: both fall back to the ChannelInfo's
        // own onlineCount. E.g. map {5:0} with onlineCount 40 returns 40, while map {5:120}
        // returns 120 and, with isResetFloat, also stores 120 in onlineCount.
        if (onlineCounts.get(channelInfo.subSid) == null) {
            result = 0;
        } else {
            result = onlineCounts.get(channelInfo.subSid);
        }

        if (result == 0) {
            result = channelInfo.onlineCount;
        } else if (isResetFloat) {
            channelInfo.onlineCount = result;
        }

        return result;
    }

    /**
     * Matches when both topSid and subSid equal those of the channel the controller reports as
     * current; a null info is never current.
     */
    public boolean isCurrentChannel(ChannelInfo info) {
        return info != null && info.topSid == CoreManager.getChannelController().getCurrentChannelInfo().topSid && (info.subSid == CoreManager.getChannelController().getCurrentChannelInfo().subSid || info.subSid == CoreManager.getChannelController()
                .getCurrentChannelInfo().subSid);
    }
}
