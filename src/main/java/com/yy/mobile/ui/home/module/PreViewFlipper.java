/*
 * Shows home-page live previews as a flipper with one child per preview, rotated by a
 * handler-driven loop. setPreviews builds each child from a layout and wires the card tap to the
 * preview detail page and the follow button to reservation add or delete calls, with statistics
 * and ad-position reports. setNavigation must run before setPreviews, because building each child
 * reads liveNavInfo.biz. Children are added in list order, so child i always belongs to
 * items.get(i), and updateFollowState and refreshFollowButtons rely on that to find each button. A
 * follow tap stops the flipping; declining the cancel dialog or a matching updateFollowState call
 * starts it again.
 */
package com.yy.mobile.ui.home.module;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.duowan.mobile.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.home.HomeNavUtils;
import com.yy.mobile.ui.home.LivingStatistics;
import com.yy.mobile.ui.subscribeNotify.SubscribedNotify;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreManager;
import com.garvato.core.adposmintor.AdPosMonitorService;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;

import java.util.ArrayList;
import java.util.List;

public class PreViewFlipper extends ViewFlipper {
    /**
     * Delay in milliseconds between automatic flips, used both for the first post and for each
     * repost.
     */
    private static final int FLIP_INTERVAL = 3000;
    /**
     * Overrides whatever durations the in and out animation resources declare, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 500;
    private Context mContext;
    private List<HomeItemInfo> items = new ArrayList<HomeItemInfo>();
    /**
     * Runs flipRunnable; startAutoFlip and stopAutoFlip add and remove its pending posts.
     */
    private Handler mHandler = new SafeHandler();
    /**
     * Guards against posting flipRunnable twice. Two posted loops would each call showNext,
     * doubling the flip rate.
     */
    private boolean flipping = false;

    public PreViewFlipper(Context context) {
        super(context);
        init(context);
    }

    public PreViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        Animation inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pre_loop_view_flip_in);
        inAnimation.setDuration(ANIMATION_DURATION);
        setInAnimation(inAnimation);

        Animation outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pre_loop_view_flip_out);
        outAnimation.setDuration(ANIMATION_DURATION);
        setOutAnimation(outAnimation);
    }

    public void setPreviews(List<HomeItemInfo> previews) {
        // A list EmptyUtils reports as empty, or one equal to the current items under List.equals,
        // leaves the existing children and listeners as they are.
        if (EmptyUtils.empty(previews) || previews.equals(items)) {
            return;
        }
        removeAllViews();
        items.clear();
        items.addAll(previews);
        // Each item gets a freshly inflated child, and the children are added in the same order as
        // items, keeping index i of both in step.
        for (int i = 0; i < items.size(); i++) {
            // Copied to a final local so the click listener can capture it; the reported position
            // is 1-based, so the third preview reports 3.
            final int itemPos = i;
            final ItemHolder holder = new ItemHolder();
            final RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_living_preview_loop, null);
            holder.contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_living_loop_preview);
            holder.timeView = (TextView) itemView.findViewById(R.id.txt_pre_time);
            holder.titleView = (TextView) itemView.findViewById(R.id.txt_pre_title);
            holder.followButton = (TextView) itemView.findViewById(R.id.txt_preview_follow_btn);
            holder.moreImageView = (RecycleImageView) itemView.findViewById(R.id.img_preview_more);

            final HomeItemInfo item = items.get(i);
            holder.contentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.toPreviewDetail((Activity) mContext, item.id);
                    // liveNavInfo, liveNavExtra and moduleId are read when the tap happens, so a
                    // later setNavigation call also changes what existing listeners report.
                    LivingStatistics.reportNavClick(liveNavInfo, liveNavExtra, 1002, moduleId, String.valueOf(item.id), itemPos + 1, item.sid, item.uid, "", "");
                }
            });
            // As written, timeView shows the item title and titleView shows the formatted start
            // time.
            holder.timeView.setText(item.title);
            holder.titleView.setText(HomeNavUtils.formatStartTime(item.timeStart));
            holder.followButton.setOnClickListener(new OnClickListener() {
                HomeItemInfo info = item;

                @Override
                public void onClick(View v) {
                    // Any follow tap pauses the rotation so the tapped preview stays on screen.
                    // The login and own-preview branches never restart it here.
                    stopAutoFlip();
                    if (!CoreManager.getAuthCore().isLogined()) {
                        NavigationUtils.toLogin(mContext, true, false);
                    } else if (CoreManager.getCore(IAuthCore.class).getUserId() == info.uid) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.living_follow_tips), Toast.LENGTH_SHORT).show();
                    } else if (info.isFollow) {
                        SubscribedNotify.getInstance().showCancelSubscribeDialog(mContext, SubscribedNotify.TYPE.Booking, new SubscribedNotify.ResultCallback() {
                            @Override
                            public void onResult(boolean isOK) {
                                if (isOK) {
                                    LivingStatistics.reportNavExpose(liveNavInfo, liveNavExtra, 1002, moduleId, "0006");
                                    Uint32 action = LiveCore.LiveProtocols.ReservationProgramReq.ACTION_DELETE;
                                    CoreManager.getCore(LiveCore.LiveCoreService.class).setLiveCount(info.eventId, action);
                                } else {
                                    startAutoFlip();
                                }
                            }
                        });

                    } else {
                        // A new reservation is sent with no dialog. info.isFollow is not changed
                        // here; the model and the button change when updateFollowState is called
                        // for this eventId.
                        Uint32 action = LiveCore.LiveProtocols.ReservationProgramReq.ACTION_ADD;
                        LivingStatistics.reportNavExpose(liveNavInfo, liveNavExtra, 1002, moduleId, "0003");
                        CoreManager.getCore(LiveCore.LiveCoreService.class).setLiveCount(info.eventId, action);
                    }
                }
            });

            // Sets the button's initial look from item.isFollow.
            bindFollowButton(holder, item);
            // The position key joins biz, module id and item id with underscores, e.g. biz "x",
            // module 5, item 42 give "x_5_42".
            CoreManager.getCore(AdPosMonitorService.class).reportAdPosition("IndexLiveNotice", liveNavInfo.biz + "_" + moduleId + "_" + item.id, true);
            addView(itemView);
        }
    }

    /**
     * Reposts itself after each flip, so one post from startAutoFlip keeps it flipping every 3000
     * ms until stopAutoFlip removes the callback.
     */
    private Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
            mHandler.postDelayed(flipRunnable, FLIP_INTERVAL);
        }
    };

    public void startAutoFlip() {
        // Auto-flip only runs with at least two previews and only if it is not already running.
        if (!flipping && items != null && items.size() > 1) {
            if (mHandler == null) {
                mHandler = new SafeHandler();
            }
            mHandler.postDelayed(flipRunnable, FLIP_INTERVAL);
            flipping = true;
        }
    }

    public void stopAutoFlip() {
        // Removing the pending post ends the self-reposting loop; clearAnimation also stops any
        // running flip animation.
        if (flipping && mHandler != null) {
            mHandler.removeCallbacks(flipRunnable);
            clearAnimation();
            flipping = false;
        }
    }

    /**
     * Followed items get the "previewed" text, color and background; others get the "preview" set.
     * updateFollowState and refreshFollowButtons repeat the same two styles.
     */
    public void bindFollowButton(ItemHolder holder, HomeItemInfo item) {
        if (item.isFollow) {
            holder.followButton.setText(mContext.getResources().getString(R.string.living_previewed));
            holder.followButton.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.social_color_4));
            holder.followButton.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_unsubcribed);
        } else {
            holder.followButton.setText(mContext.getResources().getString(R.string.living_preview));
            holder.followButton.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.social_color_1));
            holder.followButton.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_selector);
        }
    }

    /**
     * Matches on eventId, the same id the follow button sends, and handles only the first match.
     * It writes the new state into the shared HomeItemInfo, restyles child i's button, and resumes
     * flipping paused by the tap. If no item matches, nothing changes and flipping stays stopped.
     */
    public void updateFollowState(int previewId, boolean isFollow) {
        for (int i = 0; i < items.size(); i++) {
            HomeItemInfo info = items.get(i);
            if (info.eventId != previewId) {
                continue;
            }
            info.isFollow = isFollow;
            TextView textView = (TextView) getChildAt(i).findViewById(R.id.txt_preview_follow_btn);
            if (isFollow) {
                textView.setText(mContext.getResources().getString(R.string.living_previewed));
                textView.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.social_color_4));
                textView.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_unsubcribed);
            } else {
                textView.setText(mContext.getResources().getString(R.string.living_preview));
                textView.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.social_color_1));
                textView.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_selector);
            }
            startAutoFlip();
            break;
        }
    }

    /**
     * Restyles every child's button from the current items, assuming child count and item order
     * still match what setPreviews built.
     */
    public void refreshFollowButtons() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) getChildAt(i).findViewById(R.id.txt_preview_follow_btn);
            if (items.get(i).isFollow) {
                textView.setText(mContext.getResources().getString(R.string.living_previewed));
                textView.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.social_color_4));
                textView.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_unsubcribed);
            } else {
                textView.setText(mContext.getResources().getString(R.string.living_preview));
                textView.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.social_color_1));
                textView.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_selector);
            }
        }
    }

    /**
     * Used by the click and expose statistics and by the ad-position key; all are read at call
     * time, not copied into the listeners.
     */
    private LiveNavInfo liveNavInfo;
    private LiveNavSubItem liveNavExtra;
    private int moduleId;

    public void setNavigation(LiveNavInfo navInfo, LiveNavSubItem liveNavExtra, int moduleId) {
        this.liveNavInfo = navInfo;
        this.liveNavExtra = liveNavExtra;
        this.moduleId = moduleId;
    }

    /**
     * Holds one child's views only while setPreviews builds it; holders are not kept, so later
     * updates find the button again by its id.
     */
    class ItemHolder {
        public RelativeLayout contentLayout;
        public TextView timeView;
        public TextView titleView;
        public RecycleImageView moreImageView;
        public TextView followButton;
    }

}
