/*
 * Fragment box that shows one turntable gift config: its name, the count owned, the tips, and for
 * some gift types a send button and a sponsor bar. The constructor or updateGiftCfg supplies the
 * config, and initView binds it into views found in onViewCreated, so updateGiftCfg needs the view
 * to exist already. Tapping send notifies either the gift component or the rich-top client,
 * depending on the current template's business id. After a 200 ms delay, leaveRunnable then
 * broadcasts that the gift bag should show and the turntable should be left. onDestroy removes
 * that pending runnable and both click listeners.
 */
package com.yy.mobile.ui.turntable.popuptips;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.richtop.core.IRichTopClient;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreManager;

/**
 * The box's width and bottom-right placement are set in code by adjustNoticePosition, not by the
 * inflated layout.
 */
public class GiftNoticeDialog extends BaseViewFragment {
    private TextView nameView;
    private TextView numView;
    private TextView tipsView;
    private TextView gotoSendBtn;
    private TextView closeView;
    private RelativeLayout sponsorBar;
    private TextView sponsorView;
    private TurnTableEntryInfo.GiftCfg giftCfg;

    /**
     * Read only while initView runs, so a change takes effect at the next bind, from onViewCreated
     * or updateGiftCfg.
     */
    private boolean sendDisabled;
    /**
     * Kept in a field rather than inlined so that onDestroy can remove the exact instance it
     * posted.
     */
    private Runnable leaveRunnable = new Runnable() {
        @Override
        public void run() {
            CoreManager.notifyClients(IGiftUIListener.class, "showGiftBag");
            CoreManager.notifyClients(IChannelTurntableClient.class, "onLeaveTurnTable");
        }
    };

    /**
     * Only stores the config; nothing is rendered until onViewCreated calls initView.
     */
    public GiftNoticeDialog(TurnTableEntryInfo.GiftCfg giftCfg) {
        this.giftCfg = giftCfg;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.layout_turntable_notice_box, null);
        // A clickable root consumes touches on the box, so they do not fall through to views
        // underneath it.
        mContentView.setClickable(true);
        return mContentView;
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        nameView = (TextView) view.findViewById(R.id.tv_notice_gift_name);
        numView = (TextView) view.findViewById(R.id.tv_notice_gift_num);
        tipsView = (TextView) view.findViewById(R.id.tv_gift_tips);
        closeView = (TextView) view.findViewById(R.id.tv_close);
        sponsorBar = (RelativeLayout) view.findViewById(R.id.sponor_bar);
        sponsorView = (TextView) view.findViewById(R.id.tv_sponor);
        gotoSendBtn = (TextView) view.findViewById(R.id.tv_goto_send_gift);

        initView();
    }

    public void setSendDisabled(boolean sendDisabled) {
        this.sendDisabled = sendDisabled;
    }

    /**
     * Rebinds every view from the new config; the views must already be bound by onViewCreated.
     */
    public void updateGiftCfg(TurnTableEntryInfo.GiftCfg giftCfg) {
        this.giftCfg = giftCfg;
        initView();
    }

    /**
     * A null config returns without touching any view, so the previous contents stay on screen.
     */
    private void initView() {
        if (giftCfg != null) {
            if (giftCfg.name != null) {
                nameView.setText(giftCfg.name);
            }
            // A negative count leaves the count text as it was; a count of 0 still shows
            // "(拥有:0个)".
            if (giftCfg.num >= 0) {
                numView.setText("(拥有:" + String.valueOf(giftCfg.num) + "个)");
            }
            if (giftCfg.tips != null) {
                tipsView.setText(giftCfg.tips);
            }
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // Only types 1, 3 and 4 get a send button; type 4 shows the button but hides the
            // sponsor bar, and any other type hides both.
            if (giftCfg.type == 1 || giftCfg.type == 3 || giftCfg.type == 4) {
                sponsorBar.setVisibility(giftCfg.type == 4 ? View.GONE : View.VISIBLE);
                gotoSendBtn.setVisibility(View.VISIBLE);
                // The button is enabled only when the user owns at least one gift and sending has
                // not been disabled; for example, num 0 or sendDisabled true gives the white-text
                // disabled look.
                if (giftCfg.num > 0 && !sendDisabled) {
                    gotoSendBtn.setEnabled(true);
                    gotoSendBtn.setTextColor(Color.parseColor("#333333"));
                    gotoSendBtn.setBackgroundResource(R.drawable.bg_turntable_send_gift_btn_selector);
                } else {
                    gotoSendBtn.setEnabled(false);
                    gotoSendBtn.setTextColor(Color.parseColor("#ffffff"));
                    gotoSendBtn.setBackgroundResource(R.drawable.bg_turntable_send_gift_btn_disable);
                }
                // An empty sponsor is replaced by placeholder text, which mutates the caller's
                // config object; a null sponsor is skipped below.
                if ("".equals(giftCfg.sponsor)) {
                    giftCfg.sponsor = "虚位以待";
                }
                if (giftCfg.sponsor != null) {
                    // A MARQUEE ellipsis scrolls only while the TextView has focus, which is why
                    // focus is requested right after the text is set.
                    sponsorView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    sponsorView.setText(giftCfg.sponsor);
                    sponsorView.setFocusableInTouchMode(true);
                    sponsorView.requestFocus();
                }

                gotoSendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The entertainment template loads the gift component through the
                        // turntable client; every other template, including a null config, goes
                        // through the rich-top client.
                        if (TemplateConfigHolder.getInstance().getTemplateConfig() != null && "entertainment".equals(TemplateConfigHolder.getInstance().getTemplateConfig().businessId)) {
                            CoreManager.notifyClients(IChannelTurntableClient.class, "loadGiftComponent");
                        } else {
                            CoreManager.notifyClients(IRichTopClient.class, "showGift");
                        }
                        // The leave broadcast is delayed by 200 ms after the gift UI is requested;
                        // with no handler it is never sent.
                        if (getHandler() != null) {
                            getHandler().postDelayed(leaveRunnable, 200);
                        }
                    }
                });
            } else {
                gotoSendBtn.setVisibility(View.GONE);
                sponsorBar.setVisibility(View.GONE);
            }
            adjustNoticePosition();
        }
    }

    private void adjustNoticePosition() {
        // The override runs only once the content view has a parent, because before attachment new
        // layout params have nothing to apply to.
        if (contentView != null && contentView.getParent() != null) {
            // Pins the box 200 dp wide at the parent's bottom-right, 20 dp from the right edge and
            // 55 dp from the bottom.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(200, getActivity()), RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = (int) ScreenUtils.dpToPx(20, getActivity());
            layoutParams.bottomMargin = (int) ScreenUtils.dpToPx(55, getActivity());
            contentView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the config and both click listeners stops a late click from reaching a
        // destroyed fragment.
        giftCfg = null;
        if (closeView != null) {
            closeView.setOnClickListener(null);
        }
        if (gotoSendBtn != null) {
            gotoSendBtn.setOnClickListener(null);
        }
        if (getHandler() != null) {
            // Removing the pending runnable stops the gift-bag and leave-turntable notifications
            // from firing after the dialog is gone.
            getHandler().removeCallbacks(leaveRunnable);
        }
        clearActivity();
    }
}
