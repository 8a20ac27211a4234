/*
 * Feeds an expandable friend list in which groupNames fixes the order and number of group rows and
 * friendsByGroup maps each group name to the friends listed under it. setData replaces both
 * collections and the hideDetails flag, while setChildStatusMap supplies per-friend activity keyed
 * by friend id and redraws the list. getGroupView renders a header with an online/total count and
 * an expand arrow. getChildView styles each friend row by online state and activity. Both views
 * reuse inflated rows through holder objects stored in the view tags.
 */
package com.yy.mobile.ui.im;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.im.protocol.base.Messages.ProfileUpdate;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.im.ImFriendInfo;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表界面
 */
public class FriendListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater mInflater = null;
    /**
     * Group positions index this list, and its entries are the keys looked up in friendsByGroup,
     * so the two must stay in step.
     */
    private List<String> groupNames = null;
    private Map<String, List<ImFriendInfo>> friendsByGroup = null;
    /**
     * When true, headers skip the online/total count and rows show only avatar and name in black,
     * whatever the friend's status.
     */
    private boolean hideDetails = false;
    /**
     * Keyed by friend id (info.id), and null until setChildStatusMap is called; an entry's mType
     * picks between the animated icon and the detail line.
     */
    private Map<Long, ProfileUpdate> childStatusMap;
    /**
     * A single drawable instance shared by every row that shows the animated channel icon.
     */
    private AnimationDrawable liveMusicAnimation;

    public FriendListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupNames = new ArrayList<String>();
        friendsByGroup = new HashMap<String, List<ImFriendInfo>>();
        // Loaded once here, so binding rows never reloads the drawable; setOneShot(true) makes
        // each start() play the frames once and stop on the last one instead of looping.
        liveMusicAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.living_music_anim);
        liveMusicAnimation.setOneShot(true);
    }

    /**
     * Keeps the caller's map and list as given and does not call notifyDataSetChanged, so the
     * caller has to refresh the list after this for the new groups to appear.
     */
    public void setData(Map<String, List<ImFriendInfo>> friendsByGroup, List<String> groupNames, boolean hideDetails) {
        this.friendsByGroup = friendsByGroup;
        this.groupNames = groupNames;
        this.hideDetails = hideDetails;
    }

    public Map<Long, ProfileUpdate> getChildStatusMap() {
        return childStatusMap;
    }

    /**
     * Caches the row's subviews so a recycled row skips findViewById; it is stored as the row's
     * tag.
     */
    public class ChildViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView detailView;
        ImageView onlineBackground;
        ImageView channelTypeIcon;
    }

    /**
     * Cached header subviews, filled by initGroupHeader and stored as the header's tag.
     */
    public static class GroupViewHolder {
        TextView groupNameView;
        TextView groupCountView;
        ImageView expandIcon;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group name with no entry in friendsByGroup counts as zero children rather than
        // failing.
        return friendsByGroup.get(groupNames.get(groupPosition)) == null ? 0 : friendsByGroup.get(groupNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupFriends(groupPosition);
    }

    public List<ImFriendInfo> getGroupFriends(int groupPosition) {
        // Only when the whole map is empty does this return a fresh empty list; otherwise it
        // returns the mapped list as stored.
        return friendsByGroup.size() == 0 ? new ArrayList<ImFriendInfo>() : friendsByGroup.get(groupNames.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildFriend(groupPosition, childPosition);
    }

    public ImFriendInfo getChildFriend(int groupPosition, int childPosition) {
        // A group name with no entry yields a blank ImFriendInfo placeholder, while an existing
        // list is indexed directly by childPosition.
        return friendsByGroup.get(groupNames.get(groupPosition)) == null ? new ImFriendInfo() : friendsByGroup.get(groupNames.get(groupPosition)).get(
                childPosition);
    }

    /**
     * Replaces the whole status map and redraws at once, so rows pick up new activity on the next
     * bind.
     */
    public void setChildStatusMap(Map<Long, ProfileUpdate> childStatusMap) {
        this.childStatusMap = childStatusMap;
        notifyDataSetChanged();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; because hasStableIds returns false, the list does not rely on
        // them staying tied to the same item after data changes.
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
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            // A new header is inflated only when there is no row to recycle; otherwise the holder
            // comes back from the tag that initGroupHeader set.
            convertView = initGroupHeader(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.groupNameView.setText(groupNames.get(groupPosition));
        holder.groupNameView.setTextSize(16);
        holder.groupCountView.setTextSize(12);

        // 隐藏二级列表时，不用设置好友人数
        if (!hideDetails) {
            // An empty or missing map shows "(0/0)" instead of looking up the group.
            if (friendsByGroup == null || friendsByGroup.size() == 0) {
                holder.groupCountView.setText("(0/0)");
                holder.groupCountView.setTextColor(Color.parseColor("#999999"));
            } else {
                // Counts friends who are neither ImOffline nor ImHide as online; for example, 5
                // friends with 2 offline and 1 hidden give "(2/5)".
                List<ImFriendInfo> list = friendsByGroup.get(groupNames.get(groupPosition));
                int onlineCount = 0;
                if (list != null) {
                    for (ImFriendInfo info : list) {
                        if (info.onlineStatus != ImFriendInfo.ImOnlineStatus.ImOffline
                                && info.onlineStatus != ImFriendInfo.ImOnlineStatus.ImHide) {
                            onlineCount++;
                        }
                    }
                }
                if (list != null) {
                    holder.groupCountView.setText("(" + onlineCount + "/" + list.size() + ")");
                } else {
                    holder.groupCountView.setText("(0/0)");
                }
                holder.groupCountView.setTextColor(Color.parseColor("#999999"));
            }
        }
        // The arrow is set on every bind because a recycled header may carry the other state.
        if (isExpanded) {
            //expanded
            holder.expandIcon.setBackgroundResource(com.duowan.mobile.R.drawable.friend_group_expand); // 展开状态
        } else
            //not expanded
            holder.expandIcon.setBackgroundResource(com.duowan.mobile.R.drawable.friend_group); // 收起状态

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row is attached by the list itself.
            convertView = mInflater.inflate(com.duowan.mobile.R.layout.im_group_child_item, null);
            holder = new ChildViewHolder();
            holder.avatarView = (CircleImageView) convertView.findViewById(com.duowan.mobile.R.id.img_bg);
            holder.nameView = (TextView) convertView.findViewById(com.duowan.mobile.R.id.item_name);
            holder.detailView = (TextView) convertView.findViewById(com.duowan.mobile.R.id.item_detail);
            holder.onlineBackground = (ImageView) convertView.findViewById(com.duowan.mobile.R.id.online_top_bg);
            convertView.setTag(holder);
            holder.channelTypeIcon = (ImageView) convertView.findViewById(com.duowan.mobile.R.id.channel_type);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // With no children in the group the row is returned without binding, so a recycled row
        // keeps whatever it showed before.
        if (getChildrenCount(groupPosition) == 0) {
            return convertView;
        }

        ImFriendInfo info = getChildFriend(groupPosition, childPosition);

        // Every branch sets the visibility of each optional view because rows are recycled and
        // would otherwise keep the previous friend's state.
        if (hideDetails) {
            holder.onlineBackground.setVisibility(View.GONE);
            holder.nameView.setTextColor(Color.parseColor("#000000"));
            holder.detailView.setVisibility(View.GONE);
            holder.channelTypeIcon.setVisibility(View.GONE);
        } else {
            // Offline and hidden friends get a grey name and the online_top_bg overlay, and never
            // show activity.
            if (info.onlineStatus == ImFriendInfo.ImOnlineStatus.ImOffline || info.onlineStatus == ImFriendInfo.ImOnlineStatus.ImHide) {
                holder.detailView.setVisibility(View.GONE);
                holder.onlineBackground.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(Color.parseColor("#b9b9b9"));
                holder.channelTypeIcon.setVisibility(View.GONE);
            } else {
                holder.detailView.setVisibility(View.GONE);
                holder.onlineBackground.setVisibility(View.GONE);
                holder.nameView.setTextColor(Color.parseColor("#000000"));
                // Online friends without a status entry show neither detail nor icon.
                if (childStatusMap != null && childStatusMap.get(info.id) != null) {
                    // 类型3、4显示动画图标，类型1、2显示频道信息
                    if (childStatusMap.get(info.id).mType == 3
                            || childStatusMap.get(info.id).mType == 4) {
                        holder.channelTypeIcon.setVisibility(View.VISIBLE);
                        holder.channelTypeIcon.setImageDrawable(liveMusicAnimation);
                        // Calling start() on the shared one-shot drawable replays it each time any
                        // such row is bound.
                        liveMusicAnimation.start();
                    } else {
                        holder.channelTypeIcon.setVisibility(View.GONE);
                        // Types other than 1 and 2 leave the detail line hidden, as set above.
                        if (childStatusMap.get(info.id).mType == 1) {
                            holder.detailView.setVisibility(View.VISIBLE);
                            holder.detailView.setText("正在看：" + childStatusMap.get(info.id).mTitle);
                        } else if (childStatusMap.get(info.id).mType == 2) {
                            holder.detailView.setVisibility(View.VISIBLE);
                            holder.detailView
                                    .setText("[" + childStatusMap.get(info.id).groupId + "]" + childStatusMap.get(info.id).mTitle);
                        }
                    }
                } else {
                    holder.channelTypeIcon.setVisibility(View.GONE);
                }

            }
        }
        // The default portrait resource covers friends with no usable head photo.
        IconResourceHelper.loadFace(info.headPhotoUrl, info.headPhotoIndex, FaceHelperFactory.FaceType.FriendFace, holder.avatarView,
                DecodeOptions.getDefaultOptions(), R.drawable.default_portrait_140_140);

        //判断备注名
        if (info.reserve1 != null && !info.reserve1.equals("")) {
            // A non-null, non-empty reserve1 is shown in place of nickName; an empty string falls
            // back to nickName.
            MLogger.verbose(mContext, "zs ---friendAfapter " + info.reserve1);
            holder.nameView.setText(info.reserve1);
        } else {
            MLogger.verbose(mContext, "zs ---friendAfapter " + info.nickName);
            holder.nameView.setText(info.nickName);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;// 控制列表项是否可用
    }

    /**
     * Inflates a header with no parent, caches its three views in the holder and tags the view
     * with it, which getGroupView relies on when recycling.
     */
    public View initGroupHeader(GroupViewHolder holder) {
        View view = mInflater.inflate(com.duowan.mobile.R.layout.im_group_header, null);
        holder.expandIcon = (ImageView) view.findViewById(com.duowan.mobile.R.id.group_id_img);
        holder.groupNameView = (TextView) view.findViewById(com.duowan.mobile.R.id.group_name);
        holder.groupCountView = (TextView) view.findViewById(com.duowan.mobile.R.id.group_count);
        view.setTag(holder);
        return view;
    }
}
