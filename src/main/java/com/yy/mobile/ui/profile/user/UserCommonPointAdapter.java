/*
 * Binds a list of users to rows showing nickname, portrait, a live indicator, a fan count label
 * and an authentication badge. setData and appendData set or extend the user list. Three public
 * maps filled by callers supply the live flag, the fan count and the auth level, and getView reads
 * them afresh on every bind. Rows are recycled through a view holder kept in the row's tag, so
 * every element is reset on each bind.
 */
package com.yy.mobile.ui.profile.user;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

public class UserCommonPointAdapter extends BaseAdapter {

    private List<UserInfo> dataList = new ArrayList<UserInfo>();

    private Activity activity;

    /**
     * Keyed by Uint32 rather than long. getView looks entries up with Uint32.toUInt(userId), so
     * entries must be put with keys built the same way.
     */
    public Map<Uint32, Uint32> fansCountMap = new HashMap<Uint32, Uint32>();
    /**
     * Auth level by userId, read on each bind to choose or hide the badge.
     */
    public Map<Long, Uint32> authLevelMap = new HashMap<Long, Uint32>();
    /**
     * Keyed by userId. Only a value of 1 shows the live icon; other values, or no entry, hide it.
     */
    public Map<Long, Integer> onLiveMap = new HashMap<Long, Integer>();

    public UserCommonPointAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends without clearing. A refresh happens even for null or empty input.
     */
    public void appendData(List<UserInfo> datas) {
        if (datas != null && datas.size() > 0) {
            dataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list. Null or empty input leaves the adapter empty.
     */
    public void setData(List<UserInfo> datas) {
        dataList.clear();
        if (datas != null && datas.size() > 0) {
            dataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, not a copy, so edits through it skip notifyDataSetChanged.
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
        // The row position is used as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonPointViewHolder holder;
        // On first use of a row, the layout is inflated and its child views are stored in a holder
        // set as the tag. Later binds reuse that holder from the tag.
        if (convertView == null) {
            holder = new CommonPointViewHolder();
            convertView = LayoutInflater.from(activity).inflate(com.duowan.mobile.R.layout.layout_user_commonpoint_item, parent, false);
            holder.headIcon = (CircleImageView) convertView.findViewById(com.duowan.mobile.R.id.iv_portrait_headIcon);
            holder.authVIcon = (CircleImageView) convertView.findViewById(com.duowan.mobile.R.id.iv_portrait_authVIcon);
            holder.nameText = (TextView) convertView.findViewById(com.duowan.mobile.R.id.tv_name);
            holder.fansNumText = (TextView) convertView.findViewById(com.duowan.mobile.R.id.fans_num_txt);
            holder.onLiveIcon = (ImageView) convertView.findViewById(com.duowan.mobile.R.id.iv_on_live);
            convertView.setTag(holder);
        } else {
            holder = (CommonPointViewHolder) convertView.getTag();
        }

        UserInfo mInfo = getUserInfo(position);
        // A null entry leaves the recycled row showing its previous content.
        if (mInfo != null) {
            // A null or empty nickname clears the text instead of leaving the recycled row's old
            // name.
            if (!StringUtils.isNullOrEmpty(mInfo.nickName)) {
                holder.nameText.setText(mInfo.nickName);
            } else {
                holder.nameText.setText("");
            }

            IconResourceHelper.loadFace(mInfo.iconUrl, mInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, holder.headIcon,
                    DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);

            if (onLiveMap.get(mInfo.userId) != null && onLiveMap.get(mInfo.userId) == 1) {
                holder.onLiveIcon.setVisibility(View.VISIBLE);
            } else {
                holder.onLiveIcon.setVisibility(View.GONE);
            }

            Uint32 mFansCount = fansCountMap.get(Uint32.toUInt(mInfo.userId));
            // With a count, the text is a fixed label followed by the Uint32's string form.
            // Without an entry, the text is cleared, whereas FansListAdapter shows zero.
            if (mFansCount != null) {
                holder.fansNumText.setText("粉丝数：" + mFansCount);
            } else {
                holder.fansNumText.setText("");
            }

            Uint32 authLevel = authLevelMap.get(mInfo.userId);
            if (authLevel != null) {
                // Only levels 1 and 2 show the badge, with different drawables. Any other level
                // or no entry hides it.
                if (authLevel.intValue() == 0) {
                    holder.authVIcon.setVisibility(View.GONE);
                } else if (authLevel.intValue() == 1) {
                    holder.authVIcon.setBackgroundResource(com.ixnofen.R.drawable.common_portrait_auth_v_1);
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
     * Caches the row's child views, so lookups by id happen once per inflated row.
     */
    class CommonPointViewHolder {
        CircleImageView headIcon;
        CircleImageView authVIcon;
        TextView nameText;
        TextView fansNumText;
        ImageView onLiveIcon;
    }

}
