/*
 * Binds mic-queue rows for the multi-mic (lianmai) room, deciding for each row whether the follow,
 * connect-request and more-options controls show and what they do. Each bind reads the user id and
 * the lianmai manager's connected and inviting flags, so rows reflect global state as of that
 * bind. The invitee state event redraws every row through notifyDataSetChanged. Connect-request
 * clicks re-read channel and live config at click time and then show a toast with a reason, open
 * an end-lianmai confirmation, or ask the manager to start a request. More-options opens either
 * the base class's mic operation dialog or the follow/unfollow menu built here.
 */
package com.yy.mobile.ui.lianmai.mobilelive.component;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.liveapi.pk.PkApi;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.mic.MicListAdapter;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.ViewHolderAdapter;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.channel.audience.AudienceInfo;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.LianMaiInfo;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.media.MediaCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class MultiMicAdapter extends MicListAdapter {
    /**
     * Receives every toast from the click handlers below; only the three-argument constructor sets
     * it, so adapters whose connect button can be tapped need that constructor.
     */
    private BasePopupComponent popupComponent;

    public MultiMicAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
    }

    public MultiMicAdapter(FragmentManager fragmentManager, Context context, BasePopupComponent popupComponent) {
        super(fragmentManager, context);
        this.popupComponent = popupComponent;
    }

    @Override
    public void bindViewHolder(final ViewHolderAdapter.ItemHolder holder, final int position) {
        // The base class binds the shared row fields first; this override only adjusts the
        // multi-mic controls on top of that.
        super.bindViewHolder(holder, position);
        AudienceInfo item = getItemAt(position);
        // Rows that are not MicInfo, or holders of another type, keep whatever the base bind
        // produced.
        if (holder instanceof MicItemViewHolder && item instanceof MicInfo) {
            final MicInfo micInfo = (MicInfo) item;
            final MicItemViewHolder itemHolder = (MicItemViewHolder) holder;
            long currentUid = CoreManager.getAuthCore().getUserId();
            final boolean isLianMai = CoreManager.getCore(ILianMaiManager.class).isLianMaiConnected();
            final boolean isInvite = CoreManager.getCore(ILianMaiManager.class).isInviting();
            // Another user's row gets the controls; the user's own row hides all three in the else
            // branch.
            if (currentUid != micInfo.uid) {
                // Follow is hidden while a lianmai is connected or an invite is in progress.
                itemHolder.focusView.setVisibility((isLianMai || isInvite) ? View.GONE : View.VISIBLE);
                // The connect button exists only while connected, which is also the only case that
                // configures it below.
                itemHolder.multiMicLayout.setVisibility(isLianMai ? View.VISIBLE : View.GONE);
                itemHolder.moreOptionView.setVisibility(View.VISIBLE);
                itemHolder.moreOptionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isInvite was captured at bind time, so the click acts on the state of
                        // the last bind, not on the current state.
                        if (isInvite) {
                            showMicOperateDialog(position, micInfo);
                        } else {
                            showActionDialog(position, micInfo);
                        }
                    }
                });
                if (isLianMai) {

                    // Channel ids are read here to pick validity and styling; the click handler
                    // reads them again so it acts on the current channel.
                    final ChannelInfo channelInfo = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo();
                    final long topSid = channelInfo.topSid;
                    final long subSid = channelInfo.subSid;
                    // With a valid invite the button is active; otherwise the else branch gives it
                    // a disabled look with a click that only explains why.
                    if (CoreManager.getCore(ILianMaiManager.class).isInviteValid(micInfo.uid, topSid, subSid)) {
                        itemHolder.multiMicLayout.setClickable(true);
                        itemHolder.multiMicView.setBackgroundResource(R.drawable.bg_lian_mai_apply_text);
                        itemHolder.multiMicLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checked before the live config, so this reason wins when both
                                // would apply.
                                if (LastChosenGame.isThirdFlag()) {
                                    popupComponent.toast(R.string.no_lianmai_auth_reason_11);
                                } else {
                                    if (CoreManager.getCore(MediaCore.class).getLiveConfig().type == LiveConfig.Type.DOUBLE) {
                                        popupComponent.toast(R.string.no_lianmai_auth_reason_12);
                                        return;
                                    }

                                    ChannelInfo channelInfo = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo();
                                    final long topSid = channelInfo.topSid;
                                    final long subSid = channelInfo.subSid;
                                    final long uid = CoreManager.getAuthCore().getUserId();
                                    // When the row's user is already the invitee for this channel,
                                    // the button means "end": a confirmation is shown, and
                                    // confirming calls startLianMai with the current user as the
                                    // first two ids; onOk does not dismiss the dialog itself.
                                    if (CoreManager.getCore(ILianMaiManager.class).isInvitee(micInfo.uid, topSid, subSid)) {
                                        final DialogLinkManager dialogLinkManager = new DialogLinkManager(mContext);
                                        dialogLinkManager.showOkCancelGravityDialogDefault(mContext.getString(R.string.lianmai_cancel_msg), "结束连麦", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                                            @Override
                                            public void onCancel() {
                                                dialogLinkManager.dismissDialog();
                                            }

                                            @Override
                                            public void onOk() {
                                                CoreManager.getCore(ILianMaiManager.class).startLianMai(uid, uid, micInfo.uid, topSid, subSid, 2);
                                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0008");
                                            }
                                        });
                                        // This statistic is sent when the dialog opens, separately
                                        // from the one sent on confirm.
                                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0007");
                                    } else {
                                        LianMaiInfo lianMaiInfo = CoreManager.getCore(ILianMaiManager.class).getLianMaiInfo();
                                        // getApplyNumber serves as the request state. For a row
                                        // other than the recorded lianmai user, 1 and 2 show a
                                        // busy toast and any other value starts a request. For the
                                        // recorded user, only 0 starts one. For example, state 1
                                        // on another user's row shows the connecting toast, and
                                        // state 0 on the recorded user's row calls
                                        // notifyLianMaiStart.
                                        int state = CoreManager.getCore(ILianMaiManager.class).getApplyNumber();
                                        MLogger.debug(this, "wallen state =" + state + " uid =" + lianMaiInfo.uid);
                                        if (micInfo.uid != lianMaiInfo.uid) {
                                            if (state == 1) {
                                                popupComponent.toast(R.string.str_multi_mic_state_connecting);
                                            } else if (state == 2) {
                                                popupComponent.toast(R.string.str_multi_mic_state_connected);
                                            } else {
                                                CoreManager.getCore(ILianMaiManager.class).notifyLianMaiStart(uid, uid, micInfo.uid, topSid, subSid);
                                            }
                                        } else {
                                            if (state == 0) {
                                                CoreManager.getCore(ILianMaiManager.class).notifyLianMaiStart(uid, uid, micInfo.uid, topSid, subSid);
                                            }
                                        }
                                        // Sent on every non-invitee click, including clicks that
                                        // end in a busy toast or do nothing.
                                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0006");
                                    }
                                }
                            }
                        });
                        // Styling is separate from the listener: while a request exists (apply
                        // number not 0) for a different user, the row looks disabled; otherwise
                        // the mic type picks the look.
                        final LianMaiInfo info = CoreManager.getCore(ILianMaiManager.class).getLianMaiInfo();
                        if ((CoreManager.getCore(ILianMaiManager.class).getApplyNumber() != 0) && info.uid != micInfo.uid) {
                            itemHolder.multiMicLayout.setClickable(true);
                            itemHolder.multiMicView.setTextColor(0xffBBBBBB);
                            itemHolder.multiMicView.setBackgroundResource(R.drawable.bg_lian_mai_apply_diable);
                        } else {
                            // Type 2 shows the cancel style, 1 shows the non-clickable "applying"
                            // text with a transparent background, and 0 shows the normal apply
                            // button; any other value leaves the holder's previous text and
                            // colours.
                            switch (CoreManager.getCore(ILianMaiManager.class).getMicType(micInfo.uid, topSid, subSid)) {
                                case 2:
                                    itemHolder.multiMicView.setText(R.string.str_multi_mic_cancel);
                                    itemHolder.multiMicView.setTextColor(0xffffffff);
                                    itemHolder.multiMicView.setBackgroundResource(R.drawable.bg_lian_mai_apply_over);
                                    break;
                                case 1:
                                    itemHolder.multiMicLayout.setClickable(false);
                                    itemHolder.multiMicView.setText("申请连麦中");
                                    itemHolder.multiMicView.setBackgroundColor(Color.TRANSPARENT);
                                    itemHolder.multiMicView.setTextColor(mContext.getResources().getColor(R.color.plugincenter_authority_gray_text));
                                    break;
                                case 0:
                                    itemHolder.multiMicView.setText(R.string.str_multi_mic);
                                    itemHolder.multiMicView.setTextColor(mContext.getResources().getColor(R.color.txt_color_unfollow));
                                    itemHolder.multiMicView.setBackgroundResource(R.drawable.bg_lian_mai_apply_text);
                                    break;
                            }
                        }
                    } else {
                        // Kept clickable even though it looks disabled, so a tap can explain
                        // through a toast why a request is not possible.
                        itemHolder.multiMicLayout.setClickable(true);
                        itemHolder.multiMicLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (LastChosenGame.isThirdFlag()) {
                                    popupComponent.toast(R.string.no_lianmai_auth_reason_11);
                                } else {
                                    LiveConfig.Type config = CoreManager.getCore(MediaCore.class).getLiveConfig().type;
                                    // Both lianmai configs give reason 2, DOUBLE gives reason 12,
                                    // and every other config falls through to reason 6.
                                    if (config == LiveConfig.Type.LIANMAI_1st || config == LiveConfig.Type.LIANMAI_2st) {
                                        popupComponent.toast(R.string.no_lianmai_auth_reason_2);
                                    } else if (config == LiveConfig.Type.DOUBLE) {
                                        popupComponent.toast(R.string.no_lianmai_auth_reason_12);
                                    } else {
                                        popupComponent.toast(R.string.no_lianmai_auth_reason_6);
                                    }
                                }
                            }
                        });
                        itemHolder.multiMicView.setTextColor(0xffBBBBBB);
                        itemHolder.multiMicView.setBackgroundResource(R.drawable.bg_lian_mai_apply_diable);
                    }
                }
            } else {
                itemHolder.focusView.setVisibility(View.GONE);
                itemHolder.multiMicLayout.setVisibility(View.GONE);
                itemHolder.moreOptionView.setVisibility(View.GONE);
            }
            // Runs after both branches, so PK mode hides the connect button on every row,
            // including connected ones.
            if (CoreManager.getCore(PkApi.class).isPkMode()) {
                itemHolder.multiMicLayout.setVisibility(View.GONE);
            }
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteeLianMaiStateChanged(int type, long uid, long topSid, long subSid) {
        MLogger.info(this, "onInviteeLianMaiStateChanged  state =" + type + " uid =" + uid
                + " tcid =" + topSid + " scid =" + subSid);
        // Every row's controls depend on global lianmai state, so the whole list is rebound rather
        // than a single row.
        notifyDataSetChanged();
    }

    @Override
    protected List<DialogButton> buildExtraMenuItems(final int position, MicInfo micInfo) {
        List<DialogButton> list = new ArrayList<>();
        // For the user's own row the list stays empty, which makes showActionDialog show nothing.
        if (CoreManager.getAuthCore().getUserId() != micInfo.uid) {
            String s = micInfo.isSubscribe ? "取消关注" : "关注";
            DialogButton btn1 = new DialogButton(s, new DialogButton.ClickAction() {
                @Override
                public void onClick() {
                    // The item is read again at click time, since its follow state may have
                    // changed after the menu was built; a null item does nothing.
                    if (getItemAt(position) != null && !getItemAt(position).isSubscribe) {
                        mOperateListener.onMicOperateStart(position, "正在加载中", 2);
                        reportFollowClick();
                    } else if (getItemAt(position) != null && getItemAt(position).isSubscribe) {
                        mOperateListener.onMicStatusChange(position, "正在加载中", 3);
                    }
                }
            });
            list.add(btn1);
        }
        return list;
    }

    /**
     * Builds the menu from buildExtraMenuItems and opens the common popup dialog with a cancel
     * button only if at least one item exists.
     */
    protected void showActionDialog(final int position, MicInfo micInfo) {
        List<DialogButton> list = new ArrayList<>();
        List<DialogButton> extraItems = buildExtraMenuItems(position, micInfo);
        list.addAll(extraItems);
        if (list != null && list.size() > 0) {
            DialogLinkManager dialogManager = new DialogLinkManager(mContext);
            dialogManager.showCommonPopupDialog(null, list, "取消", true, true);
        }
    }

}
