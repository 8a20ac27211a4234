/*
 * Adapts the online audience list: createViewHolder maps view type 0 to a head row and 1 to an
 * audience row, leaves other types to MicOnlineAdapter, and bindViewHolder follows the same split.
 * Audience rows are filled from the AudienceInfo at the position, enriched by the parent's cached
 * user info map and admin map, and each visibility is set both ways because rows are recycled.
 * Tapping an audience row opens the user card for its bound position.
 */
package com.yy.live.module.miclist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.home.FaceColorHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.mic.MicOnlineAdapter;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.widget.ViewHolderAdapter;
import com.garvato.core.channel.audience.AudienceInfo;
import com.garvato.core.role.RoleUtils;
import com.garvato.core.user.UserInfo;

public class OnlineListAdapter extends MicOnlineAdapter {

    @Override
    public ViewHolderAdapter.ItemHolder createViewHolder(ViewGroup parent, int viewType) {
        ViewHolderAdapter.ItemHolder itemHolder;
        // View types here are the reverse of the mic list: 0 is the head and 1 the item; unknown
        // types fall back to the parent so its other rows still inflate.
        switch (getItemViewType(viewType)) {
            case 0: {
                itemHolder = new MicOnlineAdapter.HeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.online_info_online_head_item, parent, false));
                break;
            }
            case 1: {
                itemHolder = new OnlineItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.live_online_item, parent, false));
                break;
            }
            default: {
                itemHolder = super.createViewHolder(parent, viewType);
                break;
            }
        }

        return itemHolder;
    }

    public OnlineListAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void bindViewHolder(ViewHolderAdapter.ItemHolder holder, final int position) {
        // Head rows and any holder type not created here are bound by the parent; only
        // OnlineItemViewHolder is filled locally.
        if (holder instanceof MicOnlineAdapter.HeadViewHolder) {
            super.bindViewHolder(holder, position);
        } else if (holder instanceof OnlineItemViewHolder) {
            OnlineItemViewHolder vHolder = (OnlineItemViewHolder) holder;
            Object item = getItem(position);
            // Items that are not AudienceInfo leave the row's views as they were, but the click
            // listener is still attached.
            if (item instanceof AudienceInfo) {
                AudienceInfo onlineInfo = (AudienceInfo) item;

                if (onlineInfo.nobleLevel != 0) {
                    vHolder.nobleBadge.setVisibility(View.VISIBLE);
                    vHolder.nobleBadge.setImageResource(NobleIconResolver.getNobleIcon(onlineInfo.nobleLevel));
                } else {
                    vHolder.nobleBadge.setVisibility(View.GONE);
                }

                // The AudienceInfo name is set first as a fallback and is replaced below when the
                // cached user has a nick name.
                vHolder.nickNameText.setText(onlineInfo.name);

                // Same three-tier avatar choice as the mic list: the cached 100x100 url, then the
                // plain url or an icon index above 0, then the audience portrait url with small
                // decode options, with default_portrait as the placeholder.
                UserInfo onlineUser = getUserInfoMap().get(onlineInfo.uid);
                if (onlineUser != null && !TextUtils.isEmpty(onlineUser.iconUrl_100_100)) {
                    FaceColorHelper.loadFace(onlineUser.iconUrl_100_100, onlineUser.iconIndex, FaceHelperFactory.FaceType.FriendFace, vHolder.portraitImage, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
                } else if (onlineUser != null && (!TextUtils.isEmpty(onlineUser.iconUrl) || onlineUser.iconIndex > 0)) {
                    FaceColorHelper.loadFace(onlineUser.iconUrl, onlineUser.iconIndex, FaceHelperFactory.FaceType.FriendFace, vHolder.portraitImage, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
                } else {
                    ImageLoader.getInstance().loadImage(onlineInfo.portraitUrl, vHolder.portraitImage, DecodeOptions.getSmallOptions(), R.drawable.default_portrait, R.drawable.default_portrait);
                }

                // prefer the nick name from the user info when present
                if (onlineUser != null && !TextUtils.isEmpty(onlineUser.nickName)) {
                    vHolder.nickNameText.setText(onlineUser.nickName);
                }

                // The admin icon shows only when the uid is in adminMap and RoleUtils returns a
                // drawable; otherwise the view is gone.
                if (adminMap.containsKey(onlineInfo.uid)) {
                    Drawable drawable = RoleUtils.getAdminIcon(onlineInfo.uid);
                    if (drawable != null) {
                        vHolder.roleIcon.setVisibility(View.VISIBLE);
                        vHolder.roleIcon.setImageDrawable(drawable);
                    } else {
                        vHolder.roleIcon.setVisibility(View.GONE);
                    }
                } else {
                    vHolder.roleIcon.setVisibility(View.GONE);
                }

                loadUserAvatar(onlineInfo.uid, position, vHolder.addVIcon);
            }
            vHolder.itemView.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time, not the item's current position.
                    showUserCard(position);
                }
            });
        } else {
            super.bindViewHolder(holder, position);
        }
    }

    /**
     * Holds the audience row's child views, looked up once when the row is inflated; unlike the
     * mic row it has no mic state, clock, follow or menu views.
     */
    public class OnlineItemViewHolder extends ViewHolderAdapter.ItemHolder {
        public int position;
        public View itemNormalView;
        public CircleImageView portraitImage;
        public ImageView nobleIcon;
        public ImageView addVIcon;
        public ImageView guardianIcon;
        public TextView nickNameText;
        public ImageView roleIcon;
        public View titleCountDivider;
        public ImageView nobleBadge;


        public OnlineItemViewHolder(View itemView) {
            super(itemView);
            itemNormalView = itemView.findViewById(R.id.list_item_normal);
            portraitImage = (CircleImageView) itemView.findViewById(R.id.iv_portrait);
            nobleIcon = (ImageView) itemView.findViewById(R.id.iv_noble);
            addVIcon = (ImageView) itemView.findViewById(R.id.iv_icon_add_v);
            guardianIcon = (ImageView) itemView.findViewById(R.id.iv_guardian);
            nickNameText = (TextView) itemView.findViewById(R.id.tv_nick_name);
            roleIcon = (ImageView) itemView.findViewById(R.id.role);
            titleCountDivider = itemView.findViewById(R.id.tv_title_count_divier);
            nobleBadge = (ImageView) itemView.findViewById(R.id.iv_icon_nobel);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
