/*
 * Adapts the mic queue list for a live channel: createViewHolder inflates either a head row or a
 * mic row, and bindViewHolder hands head rows to the parent class and fills mic rows from the
 * MicInfo at that position. Row content draws on state inherited from the parent adapter, such as
 * the cached user info map, the admin map, the head info, the manager flag, the countdown interval
 * and the operate listener. Because rows are recycled, every per-row view is set explicitly to
 * visible or gone on each bind. Taps go to the parent's item click, follow and operate callbacks,
 * each using the row position captured at bind time.
 */
package com.yy.live.module.miclist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.widget.ViewHolderAdapter;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.audience.AudienceInfo;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.role.RoleUtils;
import com.garvato.core.user.UserInfo;

public class MicListAdapter extends com.yy.mobile.ui.mic.MicListAdapter {
    @Override
    public ViewHolderAdapter.ItemHolder createViewHolder(ViewGroup parent, int viewType) {
        ViewHolderAdapter.ItemHolder itemHolder = null;
        // getItemViewType is given viewType here; a result of 1 inflates the head layout, 0
        // inflates the mic row layout, and any other result returns null.
        switch (getItemViewType(viewType)) {
            case 1: {
                itemHolder = new HeadViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.mic_info_online_head_item, parent, false));
            }
            break;
            case 0: {
                itemHolder = new MicItemViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.live_mic_info_online_item, parent, false));
            }
            break;
        }

        return itemHolder;
    }

    public MicListAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void bindViewHolder(ViewHolderAdapter.ItemHolder holder, final int position) {
        // Fetched before the holder check, but used only in the mic row branch, which also
        // requires it to be a MicInfo.
        final AudienceInfo itemInfo = getItemAt(position);

        if (holder instanceof HeadViewHolder) {
            // Head rows are bound entirely by the parent adapter.
            super.bindViewHolder(holder, position);
        } else if (holder instanceof MicItemViewHolder) {
            MicItemViewHolder vHolder = (MicItemViewHolder) holder;
            if (itemInfo instanceof MicInfo) {
                final MicInfo onlineInfo = (MicInfo) itemInfo;

                // Reset to visible first because a recycled row may have hidden them; the mic
                // icon, follow button and clock are each set again further down.
                vHolder.titleMarkText.setVisibility(View.VISIBLE);
                vHolder.micStateIcon.setVisibility(View.VISIBLE);
                vHolder.focusButton.setVisibility(View.VISIBLE);
                vHolder.clockText.setVisibility(View.VISIBLE);

                // A level of 0 hides the badge; any other level is mapped to its icon by
                // NobleIconResolver.
                if (onlineInfo.nobleLevel != 0) {
                    vHolder.nobleBadge.setVisibility(View.VISIBLE);
                    vHolder.nobleBadge.setImageResource(NobleIconResolver.getNobleIcon(onlineInfo.nobleLevel));
                } else {
                    vHolder.nobleBadge.setVisibility(View.GONE);
                }

                // Shows the raw adapter position as the row number, not a count among mic rows
                // only.
                vHolder.titleMarkText.setText(String.valueOf(position));

                // The avatar source falls through three tiers: the cached user's 100x100 url, then
                // its plain url or a preset icon index above 0, then the portrait url carried on
                // the MicInfo itself with small decode options, with default_portrait as the
                // placeholder throughout.
                UserInfo micUser = getMicUserInfoMap().get(onlineInfo.uid);
                if (micUser != null && !TextUtils.isEmpty(micUser.iconUrl_100_100)) {

                    FaceColorHelper.loadFace(micUser.iconUrl_100_100, micUser.iconIndex, FaceHelperFactory.FaceType.FriendFace, vHolder.portraitImage, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);

                } else if (micUser != null && (!TextUtils.isEmpty(micUser.iconUrl) || micUser.iconIndex > 0)) {

                    FaceColorHelper.loadFace(micUser.iconUrl, micUser.iconIndex, FaceHelperFactory.FaceType.FriendFace, vHolder.portraitImage, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);

                } else {
                    ImageLoader.getInstance().loadImage(onlineInfo.portraitUrl, vHolder.portraitImage, DecodeOptions.getSmallOptions(), R.drawable.default_portrait, R.drawable.default_portrait);
                }

                // On-mic rows show the "ing" icon unless the head info marks the mic as
                // controlled, in which case only a channel manager sees "ing" and everyone else
                // sees "wait"; rows not on the mic always show "wait".
                if (onlineInfo.isOnMic) {
                    vHolder.micStateIcon.setVisibility(View.VISIBLE);
                    if (mHeadInfo != null && mHeadInfo.isControlMic) {
                        if (isMobileChannelManager()) {// 当前用户为主持
                            vHolder.micStateIcon.setImageResource(R.drawable.icon_mic_queue_ing);
                        } else {// 当前用户为观众
                            vHolder.micStateIcon.setImageResource(R.drawable.icon_mic_queue_wait);
                        }
                    } else {
                        vHolder.micStateIcon.setImageResource(R.drawable.icon_mic_queue_ing);
                    }
                } else {
                    vHolder.micStateIcon.setVisibility(View.VISIBLE);
                    vHolder.micStateIcon.setImageResource(R.drawable.icon_mic_queue_wait);
                }

                vHolder.nickNameText.setText(onlineInfo.name);

                // The signed-in user's own row hides the follow button with INVISIBLE, which keeps
                // its layout space so the row does not shift.
                if (CoreManager.getCore(IAuthCore.class).getUserId() == onlineInfo.uid) {
                    vHolder.focusButton.setVisibility(View.INVISIBLE);
                } else {
                    vHolder.focusButton.setVisibility(View.VISIBLE);
                }
                // Both branches set text, background, colour, gravity and compound drawable, so a
                // recycled button never keeps part of the other state.
                if (onlineInfo.isSubscribe) {
                    vHolder.focusButton.setText("已关注");
                    vHolder.focusButton.setBackgroundResource(R.drawable.bg_lian_mai_apply_diable);
                    vHolder.focusButton.setTextColor(mContext.getResources().getColor(R.color.txt_color_follow));
                    vHolder.focusButton.setGravity(Gravity.CENTER);
                    vHolder.focusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                } else {
                    Drawable followDrawable = mContext.getResources().getDrawable(R.drawable.living_icon_follow_new);
                    // setCompoundDrawables uses the drawable's existing bounds, so they are set to
                    // its minimum size first; the followed branch instead clears all compound
                    // drawables.
                    followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());
                    vHolder.focusButton.setCompoundDrawables(followDrawable, null, null, null);
                    vHolder.focusButton.setBackgroundResource(R.drawable.bg_lian_mai_apply_text);
                    vHolder.focusButton.setTextColor(mContext.getResources().getColor(R.color.txt_color_unfollow));
                    vHolder.focusButton.setText("关注");
                    vHolder.focusButton.setGravity(Gravity.CENTER_VERTICAL);
                }

                //只允许显示第一个麦上人的时间
                if (position == 1) {
                    // The countdown shows only when interval is positive and the current channel
                    // is not under mic control; for example, interval 30 gives "剩余：30秒". This
                    // check reads the channel controller, whereas the mic icon reads mHeadInfo.
                    if (interval > 0) {
                        if (CoreManager.getChannelController().getCurrentChannelInfo().isControlMic) {
                            vHolder.clockText.setVisibility(View.GONE);
                        } else {
                            vHolder.clockText.setVisibility(View.VISIBLE);
                            vHolder.clockText.setText("剩余：" + String.valueOf(interval) + "秒");

                        }

                    } else {
                        vHolder.clockText.setVisibility(View.GONE);
                    }
                } else {
                    // Every row other than position 1 hides the clock.
                    vHolder.clockText.setVisibility(View.GONE);
                }

                // The admin icon shows only when the uid is in the admin map and RoleUtils returns
                // a drawable for it; otherwise the view is gone.
                if (mAdminInfoMap.containsKey(onlineInfo.uid)) {
                    final Drawable drawable = RoleUtils.getAdminIcon(onlineInfo.uid);
                    if (drawable != null) {
                        vHolder.roleIcon.setVisibility(View.VISIBLE);
                        vHolder.roleIcon.setImageDrawable(drawable);
                    } else {
                        vHolder.roleIcon.setVisibility(View.GONE);
                    }
                } else {
                    vHolder.roleIcon.setVisibility(View.GONE);
                }


                // The operate menu button appears only for managers; its click notifies the
                // operate listener and then opens the operate dialog, and it does neither when no
                // listener is set.
                if (mIsManager) {
                    vHolder.moreButton.setVisibility(View.VISIBLE);
                    vHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View view) {
                            if (mOperateListener != null) {
                                mOperateListener.onMicItemAction(position, onlineInfo);
                                showMicOperateDialog(position, onlineInfo);
                            }
                        }
                    });
                } else {
                    vHolder.moreButton.setVisibility(View.GONE);
                }

                bindAddVIcon(onlineInfo.uid, position, vHolder.addVIcon);
            }
            // Row and follow click listeners are attached whenever the holder is a mic row, even
            // if the item is not a MicInfo; both use the position captured in this bind.
            vHolder.itemView.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    onItemClick(position);
                }
            });

            vHolder.focusButton.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // Re-reads the item at click time rather than using the bound onlineInfo, so
                    // the current follow state decides the action: unfollowed items report loading
                    // with code 2 and then log the follow click even without a listener, followed
                    // items report a status change with code 3, and a null item does nothing.
                    if (getItemAt(position) != null && !getItemAt(position).isSubscribe) {
                        if (mOperateListener != null) {
                            mOperateListener.onMicOperateStart(position, "正在加载中", 2);
                        }
                        reportFollowClick();
                    } else if (getItemAt(position) != null && getItemAt(position).isSubscribe) {
                        if (mOperateListener != null) {
                            mOperateListener.onMicStatusChange(position, "正在加载中", 3);
                        }
                    }

                }
            });


        }

    }

    /**
     * Caches the mic row's child views once, when the row is inflated, so each bind reuses them
     * without repeated lookups.
     */
    public class MicItemViewHolder extends ViewHolderAdapter.ItemHolder {
        public View itemNormalView;
        public TextView titleMarkText;
        public CircleImageView portraitImage;
        public ImageView nobleIcon;
        public ImageView addVIcon;
        public ImageView guardianIcon;
        public TextView nickNameText;
        public TextView clockText;
        public ImageView micStateIcon;
        public TextView focusButton;
        public ImageView roleIcon;
        public View titleCountDivider;
        public ImageView nobleBadge;
        public ImageView moreButton;
        public int position;


        public MicItemViewHolder(View itemView) {
            super(itemView);

            itemNormalView = itemView.findViewById(R.id.list_item_normal);
            titleMarkText = (TextView) itemView.findViewById(R.id.tv_title_mark);
            portraitImage = (CircleImageView) itemView.findViewById(R.id.iv_portrait);
            nobleIcon = (ImageView) itemView.findViewById(R.id.iv_noble);
            addVIcon = (ImageView) itemView.findViewById(R.id.iv_icon_add_v);
            guardianIcon = (ImageView) itemView.findViewById(R.id.iv_guardian);
            nickNameText = (TextView) itemView.findViewById(R.id.tv_nick_name);
            clockText = (TextView) itemView.findViewById(R.id.tv_clock);
            micStateIcon = (ImageView) itemView.findViewById(R.id.iv_icon_mic);
            focusButton = (TextView) itemView.findViewById(R.id.focus);
            roleIcon = (ImageView) itemView.findViewById(R.id.role);
            titleCountDivider = itemView.findViewById(R.id.tv_title_count_divier);
            // nobleBadge, not nobleIcon, is the view bindViewHolder updates from the noble level.
            nobleBadge = (ImageView) itemView.findViewById(R.id.iv_icon_nobel);
            moreButton = (ImageView) itemView.findViewById(R.id.more);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
