/*
 * Binds a list of users to the rows of a fans list. Each row shows the user's nickname, portrait,
 * an anchor tag, a fan count and an authentication badge. setData and appendData replace or extend
 * the user list. The anchor flag, fan count and auth level maps are public and are filled by
 * callers, and setFansNumbers merges counts into one of them. getView reads all three maps by
 * userId on every bind, so a map change only appears after notifyDataSetChanged. Rows are recycled
 * through a view holder kept in each row's tag.
 */
package com.yy.mobile.ui.profile.user;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansListAdapter extends BaseAdapter {

    /**
     * Backing list for getCount and getView; positions index straight into it.
     */
    private List<UserInfo> dataList = new ArrayList<UserInfo>();
    private Activity activity;

    /**
     * Keyed by userId. Only a stored value of exactly 1 shows the anchor tag; any other value, or
     * no entry, hides it.
     */
    public Map<Long, Integer> anchorFlagMap = new HashMap<Long, Integer>();

    /**
     * Fan counts by userId. getView shows a missing entry as 0.
     */
    public LongSparseArray<Uint32> fansNumMap = new LongSparseArray<Uint32>();

    /**
     * Auth level by userId. Levels 1 and 2 pick different badge drawables; every other level, or
     * no entry, hides the badge.
     */
    public Map<Long, Uint32> authLevelMap = new HashMap<Long, Uint32>();

    public FansListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adds to the end without clearing. Null or empty input still triggers a refresh.
     */
    public void appendData(List<UserInfo> datas) {
        if (datas != null && datas.size() > 0) {
            dataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears first, so null or an empty list leaves the adapter empty.
     */
    public void setData(List<UserInfo> datas) {
        dataList.clear();
        if (datas != null && datas.size() > 0) {
            dataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Same test that getView uses for the anchor tag: the stored value must be exactly 1.
     */
    public boolean isAnchor(long uid) {
        return anchorFlagMap.get(uid) != null && anchorFlagMap.get(uid) == 1;
    }

    /**
     * Returns the backing list itself, so changes made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<UserInfo> getData() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserInfo(position);
    }

    public UserInfo getUserInfo(int index) {
        return dataList.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes whenever setData or appendData shifts the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansListViewHolder holder;
        // A null convertView means a fresh row, so the layout is inflated and its child views are
        // cached in a holder stored as the tag. Otherwise the holder is taken back from the tag.
        if (convertView == null) {
            holder = new FansListViewHolder();
            convertView = LayoutInflater.from(activity).inflate(com.duowan.mobile.R.layout.layout_user_fanslist_item, parent, false);
            holder.headIcon = (CircleImageView) convertView.findViewById(com.duowan.mobile.R.id.iv_portrait_headIcon);
            holder.authVIcon = (CircleImageView) convertView.findViewById(com.duowan.mobile.R.id.iv_portrait_authVIcon);
            holder.nameText = (TextView) convertView.findViewById(com.duowan.mobile.R.id.tv_name);
            holder.fansNumText = (TextView) convertView.findViewById(com.duowan.mobile.R.id.fans_num_txt);
            holder.anchorFlagText = (TextView) convertView.findViewById(com.duowan.mobile.R.id.anchor_flag);
            convertView.setTag(holder);
        } else {
            holder = (FansListViewHolder) convertView.getTag();
        }

        UserInfo mInfo = getUserInfo(position);
        // Every element is set in each branch, because a recycled row still shows the previous
        // user's values until they are overwritten. A null entry leaves the row as it was.
        if (mInfo != null) {
            if (!StringUtils.isNullOrEmpty(mInfo.nickName)) {
                holder.nameText.setText(mInfo.nickName);
            } else {
                holder.nameText.setText("");
            }

            IconResourceHelper.loadFace(mInfo.iconUrl, mInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, holder.headIcon,
                    DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);

            if (anchorFlagMap.get(mInfo.userId) != null && anchorFlagMap.get(mInfo.userId) == 1) {
                holder.anchorFlagText.setVisibility(View.VISIBLE);
            } else {
                holder.anchorFlagText.setVisibility(View.GONE);
            }

            Uint32 fansNum = fansNumMap.get(mInfo.userId);
            // Example: with no entry for the user, myFansNum is 0 and the formatted text shows
            // zero fans. With an entry, the value comes from longValue.
            long myFansNum = fansNum != null ? fansNum.longValue() : 0L;
            Context ctx = holder.fansNumText.getContext();
            String fanString = ctx.getString(R.string.user_fans_list_fans_num_format, myFansNum);
            holder.fansNumText.setText(fanString);

            Uint32 authLevel = authLevelMap.get(mInfo.userId);
            // Level 1 sets the vip drawable and level 2 sets the auth v drawable, both as the
            // background. Level 0, any other level, or no entry hides the badge.
            if (authLevel != null) {
                if (authLevel.intValue() == 0) {
                    holder.authVIcon.setVisibility(View.GONE);
                } else if (authLevel.intValue() == 1) {
                    holder.authVIcon.setBackgroundResource(R.drawable.me_icon_vip);
                    holder.authVIcon.setVisibility(View.VISIBLE);
                } else if (authLevel.intValue() == 2) {
                    holder.authVIcon.setBackgroundResource(com.ixnofen.R.drawable.common_portrait_auth_v_10);
                    holder.authVIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.authVIcon.setVisibility(View.GONE);
                }
            } else {
                holder.authVIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Merges into fansNumMap, converting each Uint32 key to a long uid. Entries for other users
     * stay, and a user already present is overwritten. Null or empty input returns without a
     * refresh.
     */
    public void setFansNumbers(Map<Uint32, Uint32> fansNumbers) {
        if (fansNumbers != null && !fansNumbers.isEmpty()) {
            for (Map.Entry<Uint32, Uint32> entry : fansNumbers.entrySet()) {
                long uid = entry.getKey().longValue();
                Uint32 fansNum = entry.getValue();
                fansNumMap.put(uid, fansNum);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class FansListViewHolder {
        CircleImageView headIcon;
        CircleImageView authVIcon;
        TextView anchorFlagText;
        TextView nameText;
        TextView fansNumText;
    }

}
