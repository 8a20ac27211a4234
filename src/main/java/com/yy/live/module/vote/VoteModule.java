/*
 * Shows vote panels over the live screen as IVoteClient updates arrive. init registers VoteCore if
 * needed, builds a full-size container inside the module's first view group, then asks the core to
 * prepare the vote. updateVoteInfo creates a click overlay and two hidden panels, one for single
 * votes and one for PK votes, on its first accepted update, then shows the panel that matches
 * vote_type and manages a basic-function vote action. While a panel shows in portrait, the gift
 * icon is hidden. The giftHiddenByVote flag and the static isLandscape flag are shared by the
 * layout, tap and gift-icon paths.
 */
package com.yy.live.module.vote;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.module.vote.core.IVoteClient;
import com.yy.live.module.vote.core.IVoteCore;
import com.yy.live.module.vote.core.Vote;
import com.yy.live.module.vote.core.VoteCore;
import com.yy.live.module.vote.ui.VoteBaseView;
import com.yy.live.module.vote.ui.VoteCloseListener;
import com.yy.live.module.vote.ui.VoteVSView;
import com.yy.live.module.vote.ui.VoteView;
import com.yy.live.publicapi.PublicApiListener;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;

public class VoteModule extends ELBasicModule implements VoteCloseListener, PublicApiListener {

    /**
     * The module context's first view group; voteContainer is added to it with full size.
     */
    ViewGroup contentContainer;
    private VoteView voteView;
    private VoteVSView voteVSView;

    private PopupWindow popupWindow;
    /**
     * Supplies the density that turns the dp sizes below into pixels.
     */
    private  DisplayMetrics displayMetrics;
    private Display display;

    private ViewGroup voteContainer;
    /**
     * A full-size layer added to voteContainer before the panels, so it lies beneath them. A tap
     * that reaches it closes the visible panel.
     */
    private LinearLayout clickOverlay = null;

    /**
     * Static, so every instance shares it. It starts false, which means portrait is assumed until
     * onOrientationChanges first runs. Gift-icon handling reads it.
     */
    public static boolean isLandscape = false;

    /**
     * True only while the gift icon is hidden by this module. Restores check it, so an icon hidden
     * by other code is never shown again from here.
     */
    private boolean giftHiddenByVote = false;


    public VoteModule() {
        super();
    }

    @Override
    public void init(ELModuleContext elModuleContext, String moduleName) {
        super.init(elModuleContext, moduleName);
        // The check keeps a re-created module from registering VoteCore a second time.
        if (!CoreManager.isRegistered(IVoteCore.class)) {
            CoreManager.registerCore(IVoteCore.class, VoteCore.class);
        }

        // Runs before prepareVote so that voteContainer exists. updateVoteInfo drops every update
        // while voteContainer is null.
        initView();
        CoreManager.getCore(IVoteCore.class).prepareVote();
    }

    private void initView() {

        display = activity.getWindowManager().getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The shared closed flag is cleared on each init, so a close from an earlier session does
        // not hide the new panels.
        if (VoteBaseView.isVoteClosed) {
            VoteBaseView.isVoteClosed = false;
        }
        contentContainer = moduleContext.getViewGroup(0);

        voteContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentContainer.addView(voteContainer, lp);

    }



    // 更新投票数据
    @CoreEvent(clientClass = IVoteClient.class)
    public void updateVoteInfo(Vote.VoteInfo vif) {
        // 未登录时不处理投票数据
        if (!CoreManager.getCore(IAuthCore.class).isLogined()) {
            return;
        }
        // vote_type: 0 单人投票, 1 PK 投票
        if (vif != null && (vif.vote_type == 0 || vif.vote_type == 1)) {
            MLogger.info(this, "dev vif.first_broadcast=" + vif.first_broadcast + ",isLandscapeState=" + isLandscape);
            // Every view is attached to voteContainer, so nothing is built until initView has set
            // it.
            if (voteContainer == null) {
                return;
            }
            // Created once. It is added before either panel so that both panels are layered above
            // it.
            if (clickOverlay == null) {
                clickOverlay = new LinearLayout(activity);
                LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                voteContainer.addView(clickOverlay, overlayParams);
            }
            if (voteView == null) {
                voteView = new VoteView(activity);
                voteView.init(activity);
                voteView.setClickInterfaceListener(this);
                View view = voteView.getView();
                if (view != null) {
                    android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // 220 dp converted with the density, for example 660 px at density 3.0. It
                    // uses the same size that setScreenPortrait applies.
                    lp.height = (int) (220 * displayMetrics.density);
                    voteContainer.addView(view, lp);
                }
                // Built hidden; only the vote_type branch below shows it.
                voteView.setVisibility(View.GONE);
            }
            // The PK panel is built the same way and sits in the same spot as the single-vote
            // panel.
            if (voteVSView == null) {
                voteVSView = new VoteVSView(activity);
                voteVSView.init(activity);
                voteVSView.setClickInterfaceListener(this);
                View view = voteVSView.getView();
                if (view != null) {
                    android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.height = (int) (220 * displayMetrics.density);
                    voteContainer.addView(view, lp);
                }
                voteVSView.setVisibility(View.GONE);
            }
            if (vif.first_broadcast == 1 && isLandscape) {

            }
            // status 1: 投票已结束
            if (vif.status != 1) {
                // For an open vote, each update re-binds the overlay and refreshes the panel, but
                // only while that panel's isVoteClosed is false. Once the user closes it, later
                // updates leave it hidden.
                if (vif.vote_type == 0) {
                    if (!voteView.isVoteClosed) {
                        // Passing false hides the gift icon in portrait while the panel is on
                        // screen.
                        setGiftSuppressed(false);
                        clickOverlay.setClickable(true);
                        clickOverlay.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Acts only on a visible panel. It restores the gift icon, marks
                                // the panel closed so updates stop reopening it, hides it, and
                                // stops the overlay taking clicks.
                                if (voteView != null && voteView.getVisibility() == View.VISIBLE) {
                                    setGiftSuppressed(true);
                                    voteView.isVoteClosed = true;
                                    voteView.setVisibility(View.GONE);
                                    clickOverlay.setClickable(false);
                                }
                            }
                        });
                        voteView.setVisibility(View.VISIBLE);
                        voteView.setData(vif);
                        voteView.updateVoteInfo(vif);
                    }
                } else if (vif.vote_type == 1) {
                    // The PK branch mirrors the single-vote branch but uses voteVSView.
                    if (!voteVSView.isVoteClosed) {
                        setGiftSuppressed(false);
                        clickOverlay.setClickable(true);
                        clickOverlay.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (voteVSView != null && voteVSView.getVisibility() == View.VISIBLE) {
                                    setGiftSuppressed(true);
                                    voteVSView.isVoteClosed = true;
                                    voteVSView.setVisibility(View.GONE);
                                    clickOverlay.setClickable(false);
                                }
                            }
                        });
                        voteVSView.setVisibility(View.VISIBLE);
                        voteVSView.setData(vif);
                        voteVSView.updateVoteInfo(vif);

                    }
                }
                // The null check registers the vote action and its callback only once while votes
                // stay open. The ended-vote branch below clears the field, so the next open vote
                // registers again.
                if (basicFunctionListener == null) {
                    basicFunctionListener = new IBasicFunctionCore.VoteActionCallBack() {

                        @Override
                        public void onClick() {
                            // Only the flag is reset here; the panel itself reappears on the next
                            // update that passes the checks above.
                            if (VoteBaseView.isVoteClosed) {
                                VoteBaseView.isVoteClosed = false;
                            }
                        }
                    };
                    CoreManager.getCore(IBasicFunctionCore.class).setVoteActionHidden(false);
                    CoreManager.getCore(IBasicFunctionCore.class).setVoteActionCallBack(basicFunctionListener);

                }

            } else {
                // For an ended vote (status 1), the callback is dropped and the action hidden.
                // Panels already on screen keep their current visibility.
                if (basicFunctionListener != null) {
                    basicFunctionListener = null;
                }
                CoreManager.getCore(IBasicFunctionCore.class).setVoteActionHidden(true);

            }
        }
    }

    /**
     * Non-null exactly while the vote action has been shown and given this callback.
     */
    IBasicFunctionCore.VoteActionCallBack basicFunctionListener;


    @Override
    public void onOrientationChanges(boolean landscape) {
        MLogger.debug("dev", "votemodule isLandscape =" + landscape);
        // Stored before the re-layout, so later gift-icon checks see the new orientation.
        isLandscape = landscape;
        if (landscape) {
            setScreenLandscape();
        } else {
            setScreenPortrait();
        }
    }

    /**
     * Full width and 220 dp high, at the bottom centre. A panel not yet created is skipped; it
     * gets this size when updateVoteInfo builds it.
     */
    private void setScreenPortrait() {
        if (voteView != null && voteView.getView() != null) {
            android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (220 * displayMetrics.density));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            voteView.getView().setLayoutParams(lp);
        }
        if (voteVSView != null && voteVSView.getView() != null) {
            android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (220 * displayMetrics.density));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            voteVSView.getView().setLayoutParams(lp);
        }
    }

    /**
     * A fixed box of 400 by 260 dp at the bottom centre, for example 1200 by 780 px at density
     * 3.0.
     */
    private void setScreenLandscape() {
        if (voteView != null && voteView.getView() != null) {
            android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (400 * displayMetrics.density), (int) (260 * displayMetrics.density));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            voteView.getView().setLayoutParams(lp);
        }
        if (voteVSView != null && voteVSView.getView() != null) {
            android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (400 * displayMetrics.density), (int) (260 * displayMetrics.density));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            voteVSView.getView().setLayoutParams(lp);
        }

    }

    /**
     * super.destroy() runs first, then both panels are de-initialised. The overlay exists only
     * after a first accepted update, so it is removed only if it was created. voteContainer itself
     * stays in contentContainer.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (voteView != null) {
            voteView.deInit();
        }
        if (voteVSView != null) {
            voteVSView.deInit();
        }

        if (clickOverlay != null) {
            voteContainer.removeView(clickOverlay);
        }
    }

    /**
     * Both panels reach this through setClickInterfaceListener. It stops the overlay taking clicks
     * and restores the gift icon, but it leaves the panels' visibility and closed flags unchanged.
     */
    @Override
    public void onVoteDismissed() {
        if (clickOverlay != null) {
            clickOverlay.setClickable(false);
        }
        setGiftSuppressed(true);
    }

    /**
     * Does nothing in landscape, and the flag is not touched there either. With false, it hides a
     * visible icon and sets giftHiddenByVote. With true, it shows the icon again only when the
     * icon is hidden and giftHiddenByVote says this module hid it.
     */
    private void setGiftSuppressed(boolean suppressed) {
        if (!isLandscape) {
            if (!suppressed) {
                if (CoreManager.getCore(GiftIconCoreApi.class).isIconVisible()) {
                    giftHiddenByVote = true;
                    CoreManager.getCore(GiftIconCoreApi.class).hideGiftIcon();
                }
            } else {
                if (!CoreManager.getCore(GiftIconCoreApi.class).isIconVisible() && giftHiddenByVote) {
                    giftHiddenByVote = false;
                    CoreManager.getCore(GiftIconCoreApi.class).showGiftIcon();
                }
            }
        }
    }

    /**
     * Re-applies the rule after other code changes the gift icon. In portrait, while either panel
     * is visible the icon is hidden again and marked as hidden by this module. Otherwise, an icon
     * this module hid is shown again.
     */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftIconChangeNotify() {
        if (!isLandscape) {
            if ((voteView != null && voteView.getVisibility() == View.VISIBLE) || (voteVSView != null && voteVSView.getVisibility() == View.VISIBLE)) {
                giftHiddenByVote = true;
                CoreManager.getCore(GiftIconCoreApi.class).hideGiftIcon();
            } else {
                if (!CoreManager.getCore(GiftIconCoreApi.class).isIconVisible() && giftHiddenByVote) {
                    giftHiddenByVote = false;
                    CoreManager.getCore(GiftIconCoreApi.class).showGiftIcon();
                }
            }
        }
    }

}
