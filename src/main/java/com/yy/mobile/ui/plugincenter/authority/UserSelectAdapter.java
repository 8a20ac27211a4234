/*
 * Adapter for the ListView of authority users: it holds only uids and looks up each row's details
 * in PluginCenterCore's authority info map. Selection state lives on each map entry's select
 * field, which takes one of three values. setSelectState sets it on every row, getSelectedUids
 * collects the rows marked SELECTED, and row clicks toggle a single row between UNSELECTED and
 * SELECTED. Because the state is kept in the shared map rather than in the adapter,
 * AuthorityFragment reads the choices straight back from it.
 */
package com.yy.mobile.ui.plugincenter.authority;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.home.FaceColorHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.plugincenter.AuthorityHelper;
import com.garvato.core.plugincenter.PluginCenterCore;
import com.garvato.core.plugincenter.PluginInfo;
import com.garvato.core.role.RoleUtils;

import java.util.ArrayList;
import java.util.List;

public class UserSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * setSelectState and getSelectedUids use each uid's map entry without a null check, so every
     * uid here needs an entry in the authority map.
     */
    public List<Long> uids;

    public UserSelectAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        uids = new ArrayList<>();
    }

    public void setData(List<Long> uids) {
        // Keeps the caller's list itself, not a copy, then redraws.
        this.uids = uids;
        notifyDataSetChanged();
    }

    public List<Long> getData() {
        return uids;
    }


    public void setSelectState(int selectState) {
        // Applies one state to every row; for example UNSELECTED shows an unchecked checkbox on
        // each row, which is how AuthorityFragment enters selection mode.
        for (int i = 0; i < uids.size(); i++) {
            CoreManager.getCore(PluginCenterCore.class).getAuthorityInfoMap().get(uids.get(i)).select = selectState;
        }
        notifyDataSetChanged();
    }

    public List<Long> getSelectedUids() {
        List<Long> selected = new ArrayList<>();
        // The result follows the order of uids.
        for (int i = 0; i < uids.size(); i++) {
            if (CoreManager.getCore(PluginCenterCore.class).getAuthorityInfoMap().get(uids.get(i)).select == SELECTED) {
                selected.add(uids.get(i));
            }
        }
        return selected;
    }

    /**
     * getView shows UNSELECTABLE (-1) as a hidden checkbox, UNSELECTED (0) as unchecked and any
     * other value as checked.
     */
    public static final int SELECTED = 1;
    public static final int UNSELECTED = 0;
    public static final int UNSELECTABLE = -1;

    @Override
    public int getCount() {
        return uids.size();
    }

    @Override
    public Object getItem(int position) {
        return uids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows reuse the ViewHolder stored in the view's tag, so the views are found only
        // once per row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.plugincenter_user_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_portrait);
            holder.roleIcon = (ImageView) convertView.findViewById(R.id.role);
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
            holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.cb_select) ;
            holder.itemView = convertView.findViewById(R.id.item_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PluginInfo.AuthorityInfo authorityInfo = CoreManager.getCore(PluginCenterCore.class).getAuthorityInfoMap().get(uids.get(position));
        // A row is bound only when its uid has an entry in the authority map.
        if (authorityInfo != null) {
            // The 100x100 icon URL is used first; with neither a URL nor a positive icon index,
            // ImageLoader shows the default portrait; otherwise loadFace uses the plain URL and
            // the index.
            if (!TextUtils.isEmpty(authorityInfo.iconUrl_100_100)) {
                FaceColorHelper.loadFace(authorityInfo.iconUrl_100_100, authorityInfo.iconIndex, FaceHelperFactory.FaceType
                                .FriendFace, holder.avatar,
                        DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
            }else if (TextUtils.isEmpty(authorityInfo.iconUrl) && authorityInfo.iconIndex <= 0) {
                ImageLoader.getInstance().displayImage(authorityInfo.iconUrl, holder.avatar,
                        DecodeOptions.getSmallOptions(), R.drawable.default_portrait, R.drawable.default_portrait);
            } else {
                FaceColorHelper.loadFace(authorityInfo.iconUrl, authorityInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                        holder.avatar,
                        DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
            }

            //first act with administrators
            Drawable adminIcon = RoleUtils.getAdminIcon(uids.get(position));
            if (adminIcon != null) {
                holder.roleIcon.setVisibility(View.VISIBLE);
                holder.roleIcon.setImageDrawable(adminIcon);
            } else {
                // Without an admin icon the role icon comes from the user's role and gender; when
                // there is none the view is set to GONE, so a recycled row does not keep an old
                // icon.
                Drawable roleAuthIcon = AuthorityHelper.getRoleDrawable(authorityInfo.role, authorityInfo.isMan());
                if (roleAuthIcon != null) {
                    holder.roleIcon.setVisibility(View.VISIBLE);
                    holder.roleIcon.setImageDrawable(roleAuthIcon);
                } else {
                    holder.roleIcon.setVisibility(View.GONE);
                }

            }

            holder.nickName.setText(authorityInfo.nick);

            if (authorityInfo.select == UNSELECTABLE) {
                holder.selectCheckBox.setVisibility(View.INVISIBLE);
            } else if (authorityInfo.select == UNSELECTED) {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                holder.selectCheckBox.setChecked(false);
            } else {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                holder.selectCheckBox.setChecked(true);
            }

            // The anonymous listener below needs a final reference to this row's holder.
            final ViewHolder finalHolder = holder;
            // The listener is replaced on every bind so it refers to the current row's info. It
            // changes select on the shared map entry, which getSelectedUids reads, and updates the
            // checkbox directly without a full redraw.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (authorityInfo.select != UNSELECTABLE) {
                        if (authorityInfo.select == UNSELECTED) {
                            authorityInfo.select = SELECTED;
                            finalHolder.selectCheckBox.setChecked(true);
                            finalHolder.selectCheckBox.setVisibility(View.VISIBLE);
                        } else if (authorityInfo.select == SELECTED) {
                            authorityInfo.select = UNSELECTED;
                            finalHolder.selectCheckBox.setChecked(false);
                            finalHolder.selectCheckBox.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag so that getView does not look them up again on
     * reuse.
     */
    static class ViewHolder {
        public CircleImageView avatar;
        public TextView nickName;
        public CheckBox selectCheckBox;
        public ImageView roleIcon;
        public View itemView;
    }
}
