/*
 * Fills a three-TextView row with a nearby user's name, distance and description. createView
 * inflates the row, createViewHolder caches its text views, and bindViewHolder fills them. The
 * fields keep only the latest bound holder and user, so bindUserInfo reaches only the row this
 * instance bound most recently.
 */
package com.yy.mobile.ui.social.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.social.data.NearbyUser;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.ui.common.baselist.ItemTypeData;
import com.yy.mobile.ui.common.baselist.ListTypeView;
import com.yy.mobile.ui.common.baselist.ListViewHolder;

/**
 * A nearby user's row (module 211): name, distance and line; a newer user info of the same uid
 * renames the row.
 */
public class NearbyFriendBinder implements ListTypeView {

    /**
     * Both fields are overwritten on every bind and read by bindUserInfo.
     */
    private Holder boundHolder;
    private NearbyUser boundUser;

    @Override
    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_nearby_user, parent, false);
    }

    @Override
    public ListViewHolder createViewHolder(Context context, View itemView, Object... data) {
        Holder holder = new Holder();
        holder.name = (TextView) itemView.findViewById(R.id.tv_nearby_user_name);
        holder.distance = (TextView) itemView.findViewById(R.id.tv_nearby_user_distance);
        holder.desc = (TextView) itemView.findViewById(R.id.tv_nearby_user_desc);
        return holder;
    }

    @Override
    public void bindViewHolder(Context context, ListViewHolder itemViewBind, ItemTypeData itemData, Object... data) {
        Holder holder = (Holder) itemViewBind;
        boundHolder = holder;
        // Any data that is not a NearbyUser, null included, yields null; the row is then blanked
        // so a reused view keeps no earlier user's text.
        boundUser = itemData.data instanceof NearbyUser ? (NearbyUser) itemData.data : null;
        if (boundUser == null) {
            holder.name.setText("");
            holder.distance.setText("");
            holder.desc.setText("");
            return;
        }
        holder.name.setText(boundUser.name);
        holder.distance.setText(boundUser.distance);
        holder.desc.setText(boundUser.desc);
    }

    /** Shows the newer nickname when the info is of the user this row shows. */
    public void bindUserInfo(UserInfo userInfo) {
        // A null argument, no bind yet, or a different user id leaves the row unchanged.
        if (userInfo == null || boundUser == null || boundHolder == null || userInfo.userId != boundUser.uid) {
            return;
        }
        // Writing the name into boundUser too means a later bind of the same object shows the
        // newer name.
        boundUser.name = userInfo.nickName;
        boundHolder.name.setText(userInfo.nickName);
    }

    private static class Holder implements ListViewHolder {
        TextView name;
        TextView distance;
        TextView desc;
    }
}
