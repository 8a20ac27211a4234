/*
 * Drives the gift effects shown over a live video: two stacked gift views in portrait, or one gift
 * view plus a strip of sliding channel-message rows in landscape. A handler ticks once per second
 * after onResume and does two things on each tick. It takes the next gift item from the shared
 * gift container and plays it on a free view from pendingGiftViews. It also slides one queued
 * channel message across a free row. Each gift view runs a chain of listeners (enter, then mask or
 * flash hold, then exit) and ends by going back to the pool. onLandscape and onPortrait rebuild
 * the pool and the rows, and initLandscapeView must run before onPause or onLandscape.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget.MaskImageView;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget.MobileLiveGiftView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftContainer;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.CoreManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 竖屏展示两个礼物的动画视图
 * 横屏展示一个礼物的动画视图和滚动的频道礼物消息
 */
public class GiftOverlayManager {

    /**
     * The `what` code of the repeating one-second tick that MessageHandler re-posts to itself
     * after each handling.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_CLEAR = 2;

    private static final int RESERVED_CODE = 110;
    /**
     * Ids let createBottomParams place the bottom portrait view BELOW the top one, so that moving
     * the top view moves both.
     */
    private static final int ID_TOP_VIEW = 54321231;
    private static final int ID_BOTTOM_VIEW = 54321232;
    private static final int ID_LANDSCAPE_VIEW = 54321235;
    private static final int ID_RESERVED_VIEW = 54321236;

    /**
     * Portrait slot 0. Its index puts it at the head of the pool when it is returned, so the top
     * slot is filled first.
     */
    private MobileLiveGiftView portraitTopView;
    /**
     * Portrait slot 1, returned to the tail of the pool.
     */
    private MobileLiveGiftView portraitBottomView;

    /**
     * Stays null until initLandscapeView runs. onPause and onLandscape use it without a null
     * check, so that call must come first.
     */
    private MobileLiveGiftView landscapeView;

    /**
     * Compared with each view's own isPortrait when an effect ends, so that views from the other
     * orientation are not returned to the pool. It also gates channel messages.
     */
    private boolean isPortrait = true;

    Context context;
    private ViewGroup container;

    /**
     * Free gift views. showNextGift polls the head. GiftEndListener or the recycle runnable puts a
     * view back once its effect ends.
     */
    private LinkedList<MobileLiveGiftView> pendingGiftViews = new LinkedList<MobileLiveGiftView>();

    /**
     * A 28dp-high strip across the top of the container. It is shown while channel messages slide
     * and hidden once the rows are idle.
     */
    private RelativeLayout popupLayout;

    /**
     * Holds every row made by createRow. showPopupMessage treats a row as free when it is
     * INVISIBLE, so rows are never removed from here on use.
     */
    private LinkedList<LinearLayout> idleRows = new LinkedList<LinearLayout>();
    private LinkedList<ValueAnimator> idleAnimators = new LinkedList<ValueAnimator>();

    /**
     * Edge length in pixels for gift icons drawn inside channel-message rows.
     */
    private int imageSize;

    private LinearInterpolator linearInterpolator;
    private AccelerateInterpolator accelerateInterpolator;
    private DecelerateInterpolator decelerateInterpolator;

    /**
     * Resting top margin of the top portrait view, produced by ScreenUtils from DEFAULT_MARGIN_DP.
     * onChangePosition animates between this value and 0.
     */
    int topMarginPx  = 0;
    /**
     * Read by createLandscapeParams, so it has to be set before the landscape view is added.
     * initLandscapeView sets it first for this reason.
     */
    private int bottomMarginPx = 0;

    static final int DEFAULT_MARGIN_DP = 60;

    /**
     * Adds both portrait views and the popup strip to container with RelativeLayout params, so
     * container is expected to lay children out as a RelativeLayout. onChangePosition casts those
     * params back.
     */
    public GiftOverlayManager(Context context, ViewGroup container) {
        this.context = context;
        topMarginPx = (int) ScreenUtils.convertDimenToPix(DEFAULT_MARGIN_DP, context);
        this.container = container;
        portraitTopView = new MobileLiveGiftView(context);
        portraitTopView.setId(ID_TOP_VIEW);
        portraitTopView.setVisibility(View.INVISIBLE);
        portraitTopView.setPortrait(true);
        portraitTopView.setIndex(0);
        container.addView(portraitTopView, createTopParams());

        portraitBottomView = new MobileLiveGiftView(context);
        portraitBottomView.setId(ID_BOTTOM_VIEW);
        portraitBottomView.setVisibility(View.INVISIBLE);
        portraitBottomView.setPortrait(true);
        portraitBottomView.setIndex(1);
        container.addView(portraitBottomView, createBottomParams());

        popupLayout = new RelativeLayout(context);
        popupLayout.setVisibility(View.INVISIBLE);
        popupLayout.setBackgroundResource(R.drawable.gift_pop_up_bg);
        popupLayout.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(popupLayout, createPopupParams());

        // Pool starts as top then bottom, so the first gift goes to the top slot.
        pendingGiftViews.add(portraitTopView);
        pendingGiftViews.add(portraitBottomView);
        idleRows.clear();
        linearInterpolator = new LinearInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.gift_channel_message_image_size_full_screen);
        // Registers for core events such as onChangePosition. onDestroy unregisters.
        CoreManager.addClient(this);
    }

    /**
     * Creates the single landscape gift view, anchored at the bottom with bottomMargin. It is left
     * out of the pool until onLandscape adds it.
     */
    public void initLandscapeView(int bottomMargin) {
    		 this.bottomMarginPx = bottomMargin;
         if (container != null) {
             landscapeView = new MobileLiveGiftView(context);
             landscapeView.setVisibility(View.INVISIBLE);
             landscapeView.setPortrait(false);
             landscapeView.setId(ID_LANDSCAPE_VIEW);
             container.addView(landscapeView, createLandscapeParams(context ) );
         }
    }

    /** Insets the two portrait gift views from the left edge by paddingLeft pixels. */
    public void setPaddingLeft(int paddingLeft) {
        portraitTopView.setPadding(paddingLeft, portraitTopView.getPaddingTop(),
                portraitTopView.getPaddingRight(), portraitTopView.getPaddingBottom());
        portraitBottomView.setPadding(paddingLeft, portraitBottomView.getPaddingTop(),
                portraitBottomView.getPaddingRight(), portraitBottomView.getPaddingBottom());
    }

    /**
     * A field initializer, so it is resolved before the constructor body runs. onLandscape and
     * onPortrait use it to switch channel messages on and off.
     */
    private IGiftCore giftClient = CoreManager.getCore(IGiftCore.class);

    /**
     * Removes any queued tick first, so repeated resumes never start two parallel loops. The first
     * tick fires after 1000 ms.
     */
    public void onResume() {
        cancelPendingMessages();
        Message message = this.handler.obtainMessage();
        message.what = MSG_REFRESH;
        handler.sendMessageDelayed(message, 1000);
    }
    
    /**
     * Stops the tick loop and hides the landscape view. Effects already running on views keep
     * their own timers.
     */
    public void onPause() {
        cancelPendingMessages();
        if (landscapeView.getVisibility() == View.VISIBLE) {
            landscapeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves the top portrait view between margin 0 and topMarginPx over 300 ms. Both branches act
     * only when the margin sits at the opposite resting value, so a call that arrives
     * mid-animation, when the margin lies in between, is ignored.
     */
    @CoreEvent(clientClass = IGiftClient.class)
    public void onChangePosition( boolean isPortrait) {
    		if (portraitTopView == null || portraitBottomView == null) {
    			return ;
    		}
    		if (isPortrait) {
    			if (((RelativeLayout.LayoutParams) portraitTopView.getLayoutParams()).topMargin == 0) {
    				animateTopMargin(0, topMarginPx);
    			}
    		} else {
    			if (((RelativeLayout.LayoutParams) portraitTopView.getLayoutParams()).topMargin == topMarginPx) {
    				animateTopMargin(topMarginPx, 0);
    			}
    		}
    }

    /**
     * Drives the top view's topMargin from `from` to `to` in 300 ms. Only the top view's params
     * change. The bottom view is re-laid out on every frame because its BELOW rule makes it
     * follow.
     */
    private void animateTopMargin(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from , to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                if (portraitTopView == null || portraitBottomView == null) {
                    return ;
                }
                ((RelativeLayout.LayoutParams)portraitTopView.getLayoutParams()).topMargin = val;
                portraitTopView.requestLayout();
                portraitBottomView.requestLayout();
            }
        });
        animator.setDuration(300).start();
    }

    /**
     * Drops every pending tick and unregisters from core events, so no further ticks or gift
     * events reach this object.
     */
    public void onDestroy() {
        this.handler.removeCallbacksAndMessages(null);
        CoreManager.removeClient(this);
    }

    /**
     * Hides both portrait views and makes the landscape view the only pool member. It also
     * rebuilds the four message rows and enables channel messages in the gift container.
     */
    public void onLandscape() {
        this.isPortrait = false;
        hideGiftView(portraitTopView);
        hideGiftView(portraitBottomView);
        pendingGiftViews.clear();
        pendingGiftViews.add(landscapeView);
        MLogger.verbose( this  ,  "onLandscape = " + pendingGiftViews.size());
        // idleRows was just cleared, so the size check always passes and four fresh rows are added
        // on each call. onPortrait removes them again.
        idleRows.clear();
        if (idleRows.size() == 0) {
        		addRowViews();
        }
        giftClient.getGiftContainer().setChannelMessageEnabled( true );
    }

    /**
     * Adds four 28dp rows straight into container, all aligned top-right. They share one params
     * object, so every row overlaps the same spot and only translationX separates them while they
     * slide.
     */
    private void addRowViews() {
        int defaultHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 28, context
                        .getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, defaultHeight);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        container.addView(createRow(), rowParams);
        container.addView(createRow(), rowParams);
        container.addView(createRow(), rowParams);
        container.addView(createRow(), rowParams);
    }

    /**
     * Builds a row as title text, gift icon and sub text, keeps them in a ChannelMessageHolder tag
     * for fillRow, registers the row in idleRows and attaches its slide animator.
     */
    private LinearLayout createRow() {
        LinearLayout view = new LinearLayout(context);
        view.setVisibility(View.INVISIBLE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setOrientation(LinearLayout.HORIZONTAL);
        ChannelMessageHolder holder = new ChannelMessageHolder();
        view.setTag(holder);
        TextView textView = new TextView(context);
        textView.setSingleLine();
        textView.setTextColor(context.getResources().getColor(R.color.common_color_11));
        view.addView(textView);
        holder.titleText = textView;
        ImageView imageView = new ImageView(context);
        view.addView(imageView);
        holder.iconView = imageView;
        textView = new TextView(context);
        textView.setSingleLine();
        textView.setTextColor(context.getResources().getColor(R.color.common_color_11));
        view.addView(textView);
        holder.subText = textView;
        idleRows.add(view);
        // An unspecified measure gives the row a measured size before it is ever laid out.
        view.measure(0,0);
        setupSlideAnimation(view,  holder);
        return view;
    }

    /**
     * Called from a row's end or cancel listener with that row's animator. Returns false if any
     * other row's animator is still running. Otherwise it returns true only when both
     * channel-message queues in the gift container are empty. Example: row A ends while row B
     * runs, which gives false and keeps the popup visible. When B then ends with empty queues, the
     * result is true.
     */
    boolean isIdle(Animator animator) {
        boolean result = false;
        boolean noMessages = ((com.garvato.core.CoreManager.getCore(IGiftCore.class)).getGiftContainer().getOtherChannelMessages().isEmpty())
                && ((com.garvato.core.CoreManager.getCore(IGiftCore.class)).getGiftContainer().getSelfChannelMessages().isEmpty());
        Iterator<LinearLayout> iterator = idleRows.iterator();
        while (iterator.hasNext()) {
            LinearLayout layout = iterator.next();
            Object tag = layout.getTag();
            if ( !(tag instanceof ChannelMessageHolder)) {
                continue;
            }
            ChannelMessageHolder holder = (ChannelMessageHolder) tag;
            // Skips the caller's own animator, which may still report running while its end
            // callback fires, and skips rows that have no animator.
            if (holder.slideAnimator == null || holder.slideAnimator == animator) {
                continue;
            }
            if (!holder.slideAnimator.isRunning()) {
                continue;
            }
            return result;
        }
        result = noMessages;

        return result;
    }

    /**
     * Creates the row's reusable slide animation. It moves translationX from one third of the
     * popup width to minus the full width over 3500 ms at constant speed. Example: width 1080
     * slides from 360 to -1080. The widths are read once, here.
     */
    void setupSlideAnimation( final  View slideView , ChannelMessageHolder holder ) {
        ValueAnimator animator = ObjectAnimator.ofFloat( slideView, "translationX", new float[] { this.popupLayout.getWidth() / 3, -this.popupLayout.getWidth() });
        animator.setDuration(3500L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart( Animator animation) {
                slideView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd( Animator animation) {
                // Puts the row back at its start offset and hides it, which marks it free for
                // showPopupMessage. The popup is hidden only when no other row is moving and
                // nothing is queued.
                slideView.setTranslationX(GiftOverlayManager.this.popupLayout.getWidth() / 3);
                slideView.setVisibility(View.INVISIBLE);
                if (isIdle(animation)) {
                    GiftOverlayManager.this.popupLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel( Animator animation) {
                slideView.setTranslationX(GiftOverlayManager.this.popupLayout.getWidth() / 3);
                slideView.setVisibility(View.INVISIBLE);
                if (isIdle(animation)) {
                    GiftOverlayManager.this.popupLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        holder.slideAnimator = ((ObjectAnimator) animator);
    }


    /**
     * Puts the two portrait views back into the pool, top first. It then stops and removes the
     * landscape rows, and disables and clears channel messages so nothing queues while portrait.
     */
    public void onPortrait() {
        this.isPortrait = true;
        hideGiftView(landscapeView);
        pendingGiftViews.clear();
        pendingGiftViews.add(portraitTopView);
        pendingGiftViews.add(portraitBottomView);
        MLogger.verbose(this, "onPortrait" + pendingGiftViews.size());
        // Cancels before removal, so each cancel listener resets its row while the row is still
        // attached.
        cancelRowAnimations();
        popupLayout.setVisibility(View.INVISIBLE);
        Iterator<LinearLayout> iterator = idleRows.iterator();
        while (iterator.hasNext()) {
            LinearLayout layout = iterator.next();
            if (layout != null) {
                container.removeView(layout);
            }
        }
        idleRows.clear();
        giftClient.getGiftContainer().setChannelMessageEnabled( false );
        giftClient.getGiftContainer().clearChannelMessages();
    }

    /**
     * Cancels every row's slide animator. Each cancel runs that row's listener, which hides the
     * row and may hide the popup.
     */
    private synchronized void cancelRowAnimations() {
        Iterator<LinearLayout> iterator = idleRows.iterator();
        while (iterator.hasNext()) {
            LinearLayout layout = iterator.next();
            Object tag = layout.getTag();
            if ( ! (tag instanceof ChannelMessageHolder) ) {
                continue;
            }
            ChannelMessageHolder holder = (ChannelMessageHolder) tag;
            if ( holder.slideAnimator != null ) {
                holder.slideAnimator.cancel();
            }
        }
    }

    /**
     * Removes only the tick messages. Recycle runnables posted on gift views are cancelled
     * separately by cancelRecycle.
     */
    private void cancelPendingMessages() {
        this.handler.removeMessages(MSG_REFRESH);
        this.handler.removeMessages(MSG_CLEAR);
    }

    /**
     * Stops a gift view at once: it drops its recycle fallback, hides it, and clears the view
     * animations on its gift layout and flash image. It does not return the view to the pool.
     */
    private void hideGiftView(MobileLiveGiftView view) {
        if (view != null) {
            cancelRecycle(view);
            view.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.gift_layout).clearAnimation();
            view.findViewById(R.id.flash_image).clearAnimation();
        }
    }

    /**
     * Created at field initialization, before the constructor runs. The loop only starts once
     * onResume posts the first tick.
     */
    private Handler handler = new MessageHandler(this);

    /**
     * Holds the manager through a WeakReference, so queued ticks do not keep it alive. A tick that
     * arrives after the manager is collected does nothing.
     */
    private static class MessageHandler extends SafeHandler {

        private WeakReference<GiftOverlayManager> outerRef;

        public MessageHandler(GiftOverlayManager outer){
            outerRef = new WeakReference<>(outer);
        }
        @Override
        public void handleMessage(Message message) {
            if (outerRef == null) return;

            GiftOverlayManager outer = outerRef.get();

            if (outer == null || outer.pendingGiftViews == null) {
                return;
            }

            // A refresh tries a gift only when a view is free. It always tries a channel message,
            // then re-posts itself for one second later, so the loop runs until
            // cancelPendingMessages or onDestroy removes it.
            if (message.what == MSG_REFRESH) {
                if (outer.pendingGiftViews.size() > 0) {
                    outer.showNextGift();
                }
                outer.showPopupMessage();
                Message refreshMsg = obtainMessage();
                refreshMsg.what = MSG_REFRESH;
                sendMessageDelayed(refreshMsg, 1000);
            } else if (message.what == MSG_CLEAR) {

            }
        }
    }



    /**
     * Prefers a level-one item, which plays with the mask sweep, and falls back to a limited item,
     * which plays with the flash fade. The chosen flag travels into GiftStartListener to pick that
     * second stage.
     */
    private void showNextGift() {
        GiftContainer.GiftItem giftItem = (com.garvato.core.CoreManager.getCore(IGiftCore.class)).getGiftContainer().pollLevelOneItem();
        boolean flag = true;
        if (giftItem == null) {
            giftItem = (com.garvato.core.CoreManager.getCore(IGiftCore.class)).getGiftContainer().pollLimitedItem();
            flag = false;
        }
        if (giftItem != null) {

            // Takes the head view. In portrait this is the top slot whenever it is free.
            MobileLiveGiftView giftView = pendingGiftViews.poll();
            if (giftView != null) {
                giftView.setVisibility(View.VISIBLE);
                bindGift(giftView, giftItem);
                Animation anim = null;
                // Portrait views enter from one parent width to the right, and the landscape view
                // enters from one width of its own.
                if (giftView.isPortrait()) {
                    anim = createPortraitEnterAnimation();
                } else {
                    anim = createLandscapeEnterAnimation();
                }
                // The enter listener starts the middle stage. That stage's listener then starts
                // the exit, and GiftEndListener returns the view to the pool.
                anim.setAnimationListener(new GiftStartListener(giftView, flag));
                giftView.findViewById(R.id.gift_layout).startAnimation(anim);
                // Fallback after 3 s, in case the listener chain does not finish. Enter (200 ms)
                // plus mask (1900 ms) plus exit (100 ms) normally ends first.
                scheduleRecycle(giftView);
            }
        }
    }

    private void bindGift(MobileLiveGiftView giftView, GiftContainer.GiftItem gift) {
        giftView.bindGift( gift  );
    }

    /**
     * Posts a runnable that, after 3000 ms, hides a view that is still visible. It returns the
     * view to the pool by the same index rule as GiftEndListener, but only if the orientation has
     * not changed since.
     */
    private void scheduleRecycle(MobileLiveGiftView giftView) {
        if (giftView != null) {
            // Removes any earlier fallback for this view, so only the latest one can fire.
            cancelRecycle(giftView);
            Runnable mRecycle = new Runnable() {

                @Override
                public void run() {
                    if (giftView != null) {
                        if (giftView.getVisibility() == View.VISIBLE) {
                            cancelRecycle(giftView);
                            giftView.setVisibility(View.INVISIBLE);
                            // A view from the other orientation is only hidden. onLandscape or
                            // onPortrait has already rebuilt the pool without it.
                            if (isPortrait != giftView.isPortrait()) {
                                return;
                            }
                            if (giftView.getIndex() == 0) {
                                pendingGiftViews.add(0, giftView);
                            } else {
                                pendingGiftViews.add(giftView);
                            }
                        }
                    }
                }
            };
            // The runnable is stored as the view's tag so cancelRecycle can find and remove it.
            giftView.setTag(mRecycle);
            giftView.postDelayed(mRecycle, 3000L);
        }
    }

    /**
     * Relies on the gift view's tag holding only the runnable stored by scheduleRecycle. Both the
     * normal end and hideGiftView call this, so a view is not returned twice.
     */
    private void cancelRecycle(MobileLiveGiftView giftView) {
        if (giftView != null) {
            Runnable command = (Runnable) giftView.getTag();
            if (command != null) {
                giftView.removeCallbacks(command);
            }
        }

    }

    /**
     * Kept as the tag of each message row, so fillRow can reach the row's views and isIdle or
     * cancelRowAnimations can reach its animator.
     */
    static class ChannelMessageHolder {

        TextView titleText;
        TextView subText;
        ImageView iconView;

        ObjectAnimator slideAnimator;

    }

    private LinearLayout buildTextRow(String text) {
        if ( EmptyUtils.empty(text) ) {
            return null;
        }
        final SpannableString s = new SpannableString(text);
        Pattern p = Pattern.compile( "\\{\\d+\\}");
        Matcher m = p.matcher(text);
        LinearLayout rootView = new LinearLayout(context);
        rootView.setVisibility(View.INVISIBLE);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        ChannelMessageHolder holder = new ChannelMessageHolder();
        rootView.setTag(holder);
        while ( m.find() ) {
            int unicode = Integer.valueOf( text.substring(m.start() + 1, m.end() - 1 ) );
            String path = GiftConfigParser.getInstance().getGiftIconPath( unicode );
            if (!EmptyUtils.empty(path)) {
                ImageLoader.getInstance()
                        .loadImage( path , new RecycleImageView(context), DecodeOptions.getSmallOptions(), R.drawable.ic_default_gift);
            }
            BitmapDrawable drawable = ImageLoader.getInstance().getCachedDrawable(path, DecodeOptions.getSmallOptions());
            if (drawable == null) {
                drawable = ImageLoader.getInstance().getDrawableFromResource(imageSize, imageSize, R.drawable.ic_default_gift);
            }
            drawable.setBounds(0 , 0 , imageSize, imageSize);

            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.common_color_11));
            textView.setText(s.subSequence(0, m.start() - 1));
            rootView.addView(textView);
            holder.titleText = textView;
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(drawable);
            rootView.addView(iconView);
            holder.iconView = iconView;
            CharSequence charSequence = s.subSequence(m.end() + 1, s.length() );
            if ( !EmptyUtils.empty(charSequence) ) {
                textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(R.color.common_color_11));
                textView.setText(charSequence);
                rootView.addView(textView);
                holder.subText = textView;
            }
        }
        return rootView;
    }

    /**
     * Splits message text around each {number} token. The text before the token goes into the
     * title view, the number selects the icon, and the text after it goes into the sub view.
     * Example: "Alice{12} x3" gives the title "Alice", icon code 12 and the sub text "x3".
     */
    private void fillRow(ChannelMessageHolder holder, GiftChannelMessage message) {
        String text = message.text;

        MLogger.debug("ly","ly--msg:text="+text);
        if ( EmptyUtils.empty(text) ) {
            return;
        }
        final SpannableString s = new SpannableString(text);
        //{-?\d+}
        Pattern p = Pattern.compile( "\\{"+"-?\\d+"+"\\}" );
        Matcher m = p.matcher(text);
        while ( m.find() ) {

            // The substring drops the braces. In "Alice{12}", start=5 and end=9, which gives "12"
            // and then 12.
            int unicode = Integer.valueOf( text.substring( m.start() + 1, m.end() - 1 ) );
            MLogger.debug("ly", "ly--type=" + unicode);
            //花朵
            BitmapDrawable drawable;
            // Codes -1000 and -1001 use bundled drawables. Any other code looks up an icon path in
            // GiftConfigParser.
            if (unicode == -1000 ) {
                drawable = ImageLoader.getInstance().getDrawableFromResource(imageSize, imageSize, R.drawable.flower_gif);
            }else if (unicode == -1001 ) { //蝴蝶特效
                drawable = ImageLoader.getInstance().getDrawableFromResource(imageSize, imageSize, R.drawable.liwu_hudiejie);
            } else {
                GiftConfigParser parser = GiftConfigParser.getInstance();
                String path = parser.getGiftIconPath( unicode );

                if (!EmptyUtils.empty(path)) {
                    ImageLoader
                            .getInstance()
                            .loadImage( path,
                            new RecycleImageView(context),
                            DecodeOptions.getSmallOptions(), R.drawable.ic_default_gift);
                }

                // The load is started for a throwaway RecycleImageView. The drawable used now is
                // whatever getCachedDrawable already holds, and the default gift icon is used when
                // nothing is cached yet.
                drawable  = ImageLoader.getInstance().getCachedDrawable(path, DecodeOptions.getSmallOptions());

            }

            if (drawable == null) {
                drawable  = ImageLoader.getInstance().getDrawableFromResource(imageSize, imageSize, R.drawable.ic_default_gift);
            }
            drawable.setBounds(0 , 0 , imageSize, imageSize);

            TextView textView = holder.titleText;
            // With a medal, the giver is taken from index 1 up to one before the token. A name
            // longer than 6 characters is cut to 6 and followed by ".." and the 送 suffix. For
            // example, "Jonathan" becomes "Jonath..送". The medal image is drawn to the left of the
            // title.
            if (!StringUtils.isNullOrEmpty(message.medalUrl)){
                MLogger.debug("ly","ly--有勋章："+message.medalUrl);
                String giver = s.subSequence(1, m.start() - 1).toString();
                if (giver.length() > 6){
                    String str = giver.substring(0,6) + "..";
                    str = str+"送";
                    textView.setText(str);
                }else {
                    textView.setText(giver);
                }

                ImageLoader.getInstance().loadImage(
                        message.medalUrl, new RecycleImageView(context), DecodeOptions.getFullSizeRgb565Options(),R.drawable.xunzhang_default_bitmap);
                BitmapDrawable medalDrawable = ImageLoader.getInstance().getCachedDrawable(message.medalUrl, DecodeOptions.getFullSizeRgb565Options());
                if ( medalDrawable == null){
                    medalDrawable = ImageLoader.getInstance().getDrawableFromResource(imageSize, imageSize, R.drawable.xunzhang_default_bitmap);
                }
                // The medal uses its own minimum size rather than imageSize. It is then spaced 14
                // px from the text.
                medalDrawable.setBounds(0, 0, medalDrawable.getMinimumWidth(), medalDrawable.getMinimumHeight());
                textView.setCompoundDrawables(medalDrawable,null,null,null);
                textView.setCompoundDrawablePadding(14);
            }else {

                // Without a medal, the giver is everything before the token, truncated by the same
                // 6-character rule.
                CharSequence giverText =  s.subSequence(0, m.start() );
                MLogger.debug("ly","ly--text1:"+ giverText);
                String giver = s.subSequence(0, m.start() ).toString();
                if (giver.length() > 6){
                    String str = giver.substring(0,6) + "..";
                    str = str+"送";
                    textView.setText(str);
                }else {
                    textView.setText(giver);
                }
            }
            //礼物图片
            holder.iconView.setImageDrawable(drawable);
            CharSequence charSequence;
            // Starts one character past the closing brace, so a single separator after the token
            // is skipped.
            charSequence = s.subSequence( m.end() + 1, s.length() );
            if ( !EmptyUtils.empty(charSequence) ) {

                TextView subText = holder.subText;
                subText.setTextColor(context.getResources().getColor(R.color.common_color_11));
                subText.setText(charSequence);
            }
        }
    }

    /**
     * Polls one message from each queue. A self message takes priority, and the other message is
     * then pushed back to the front of its queue. The chosen message is placed in the first free
     * row, or re-queued first when all four rows are busy.
     */
    private void showPopupMessage() {
        GiftChannelMessage selfChannelMessage = (com.garvato.core.CoreManager.getCore(IGiftCore.class)).getGiftContainer().pollOtherChannelMessage();
        GiftChannelMessage otherMessage = (com.garvato.core.CoreManager.getCore(IGiftCore.class)).getGiftContainer().pollSelfChannelMessage();
        // Nothing is shown in portrait, or when both polls come back empty.
        if ((otherMessage != null || selfChannelMessage != null) && !isPortrait) {
            if (otherMessage != null) {
                (com.garvato.core.CoreManager.getCore(IGiftCore.class)).getGiftContainer().getOtherChannelMessages().addFirst(selfChannelMessage);
            }else {
                otherMessage =  selfChannelMessage ;
            }
            popupLayout.setVisibility(View.VISIBLE);
            LinearLayout idleView = null;
            Iterator<LinearLayout> iterator = idleRows.iterator();
            while (iterator.hasNext()) {
                LinearLayout layout = iterator.next();
                // An INVISIBLE row counts as free, because the slide listener hides a row when it
                // ends or is cancelled.
                if (layout.getVisibility() == View.INVISIBLE) {
                    idleView = layout;
                    break;
                }
            }

            // All rows are sliding, so the message goes back to the head of the queue and is
            // retried on the next tick.
            if (idleView == null) {
                (com.garvato.core.CoreManager.getCore(IGiftCore.class)).getGiftContainer().insertChannelMessageFirst(otherMessage);
                return;
            }
            Object tag = idleView.getTag();
            if (tag instanceof ChannelMessageHolder ) {
                ChannelMessageHolder holder = (ChannelMessageHolder) tag;
                // fillRow rewrites the row's views in place, and the prebuilt slide animator is
                // restarted on the same row.
                fillRow(holder, otherMessage );
                holder.slideAnimator.start();
            }
            return;
        }

    }

    private void showNextChannelMessage() {
        GiftChannelMessage message = (com.garvato.core.CoreManager.getCore(IGiftCore.class)).getGiftContainer().pollOtherChannelMessage();
        if (message != null && !isPortrait) {
            popupLayout.setVisibility(View.VISIBLE);
            LinearLayout rowView = idleRows.poll();
            if (rowView == null) {
                rowView = buildTextRow(message .text );
            } else {
            	Object tag = rowView.getTag();
                if ( tag instanceof ChannelMessageHolder ) {
                    ChannelMessageHolder holder = (ChannelMessageHolder) tag;
                    fillRow(holder, message);
                }
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            popupLayout.addView(rowView, rowParams);
            ValueAnimator animator = idleAnimators.poll();
            if ( animator == null || animator.isRunning() ) {
                animator = ObjectAnimator.ofFloat(rowView, "translationX",
                        new float[] { popupLayout.getWidth(), -rowView.getWidth() });
                animator.setDuration(2500);
                animator.setInterpolator(new LinearInterpolator());
                final LinearLayout row = rowView;
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart( Animator animation) {
                        row.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        row.clearAnimation();
                        popupLayout.removeView(row);
                        idleRows.add(row);
                        idleAnimators.add((ObjectAnimator) animation);
                        if(popupLayout.getChildCount() == 0) {
                        		popupLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel( Animator animator) {
                        row.clearAnimation();
                        popupLayout.removeView(row);
                        idleRows.add(row);
                        idleAnimators.add((ObjectAnimator) animator);
                        if(popupLayout.getChildCount() == 0) {
                        		popupLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            } else {
                animator.setTarget(rowView);
                ((ObjectAnimator)animator).setPropertyName("translationX");
                animator.setFloatValues(new float[]{ popupLayout.getWidth(), -rowView.getWidth() });
            }

            animator.start();
        }
    }

    /**
     * The top portrait view spans the full width. Its top margin is animated by onChangePosition.
     */
    private RelativeLayout.LayoutParams createTopParams() {
        return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }


    /**
     * The bottom portrait view sits directly below the top one, so it moves whenever the top
     * margin changes.
     */
    private RelativeLayout.LayoutParams createBottomParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
        lp.addRule(RelativeLayout.BELOW, ID_TOP_VIEW);
        return lp;
    }

    /**
     * The landscape view is anchored at the bottom with bottomMarginPx and a 5 px left margin.
     * CENTER_IN_PARENT also centres it horizontally.
     */
    private RelativeLayout.LayoutParams createLandscapeParams(Context context) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = bottomMarginPx;
        lp.leftMargin = 5;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE );
        return lp;
    }

    private RelativeLayout.LayoutParams createBottomLeftParams(Context context) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5 , context.getResources().getDisplayMetrics());
        lp.bottomMargin = paddingTop ;
        lp.leftMargin = 5;
        lp.addRule(RelativeLayout.ABOVE, ID_LANDSCAPE_VIEW);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        return lp;
    }

    /**
     * The popup strip spans the full width, 28dp high, at the top of the container. For example,
     * 28dp at density 2 is 56 px.
     */
    private RelativeLayout.LayoutParams createPopupParams() {
        int defaultHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 28, context
                        .getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, defaultHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        return lp;
    }

    /**
     * Landscape entry slides in from one own width to the right and fades in, both over 200 ms.
     * fillAfter keeps the final position.
     */
    private Animation createLandscapeEnterAnimation() {
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        translate.setDuration(200);
        translate.setFillAfter( true );
        translate.setInterpolator( accelerateInterpolator );
        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(200);
        alpha.setFillAfter(true);
        alpha.setInterpolator(linearInterpolator);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        return set;
    }

    /**
     * Portrait entry slides in from one parent width to the right in 200 ms while fading in over
     * the first 50 ms.
     */
    private Animation createPortraitEnterAnimation() {
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0F , Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        translate.setDuration(200);
        translate.setFillAfter( true );
        translate.setInterpolator(accelerateInterpolator);
        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(50);
        alpha.setFillAfter( true );
        alpha.setInterpolator(linearInterpolator);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        return set;
    }

    /**
     * Landscape exit slides one own width to the left and fades out in 100 ms.
     */
    private Animation createLandscapeExitAnimation() {
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF ,
                -1.0F , Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        translate.setDuration(100);
        translate.setFillAfter( true );
        translate.setInterpolator(decelerateInterpolator);
        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
        alpha.setDuration(100);
        alpha.setFillAfter( true );
        alpha.setInterpolator( linearInterpolator );
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        return set;
    }

    /**
     * Portrait exit slides one parent width to the left and fades out in 100 ms.
     */
    private Animation createPortraitExitAnimation() {
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT,
                -1.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        translate.setDuration(100);
        translate.setFillAfter( true );
        translate.setInterpolator(decelerateInterpolator);
        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
        alpha.setDuration(100);
        alpha.setFillAfter( true );
        alpha.setInterpolator( linearInterpolator );
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        return set;
    }
    
    /**
     * Alpha stays at 0 throughout, so this acts as a one-second pause on the flash view before
     * FlashEndListener starts the exit.
     */
    private Animation createFadeAnimation() {
        Animation alpha = new AlphaAnimation(0.0F, 0.0F);
        alpha.setDuration(1000);
        alpha.setInterpolator( linearInterpolator );
        return alpha;
    }

    /**
     * Ends the flash-hold stage for non-level-one gifts by starting the orientation's exit
     * animation on the gift layout.
     */
    private class FlashEndListener implements Animation.AnimationListener {

        private MobileLiveGiftView gifView;

        public FlashEndListener(View flash,  MobileLiveGiftView gifView) {
            this.gifView = gifView;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Animation anim = null;
            if (gifView.isPortrait()) {
                anim = createPortraitExitAnimation();
            } else {
                anim = createLandscapeExitAnimation();
            }
            anim.setAnimationListener(new GiftEndListener(gifView));
            gifView.findViewById(R.id.gift_layout).startAnimation(anim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Ends the mask-sweep stage for level-one gifts, started by GiftStartListener, by starting the
     * exit animation.
     */
    private class MaskFinishListener implements MaskImageView.OnFinishListener {

        private MobileLiveGiftView gifView;

        public MaskFinishListener(MobileLiveGiftView gifView) {
            this.gifView = gifView;
        }

        @Override
        public void onFinish() {
            Animation anim = null;
            if (gifView.isPortrait()) {
                anim = createPortraitExitAnimation();
            } else {
                anim = createLandscapeExitAnimation();
            }
            anim.setAnimationListener(new GiftEndListener(gifView));
            gifView.findViewById(R.id.gift_layout).startAnimation(anim);
        }

    }

    /**
     * After the entry finishes, it picks the middle stage. A true showMask runs a 1900 ms mask
     * sweep on the background. Otherwise a one-second hold runs on the flash image.
     */
    private class GiftStartListener implements Animation.AnimationListener {

        private boolean showMask;

        private MobileLiveGiftView gifView;

        public GiftStartListener(MobileLiveGiftView gifView,
                                 boolean showMask) {
            this.gifView = gifView;
            this.showMask = showMask;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            gifView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (showMask) {
                MaskImageView layoutBg = (MaskImageView) gifView.findViewById(R.id.layout_bg);
                layoutBg.setOnFinishListener( new MaskFinishListener( gifView ));
                layoutBg.startMask( 1900L );
            } else {
                View flashView = gifView.findViewById(R.id.flash_image);
                FlashEndListener listener = new FlashEndListener(flashView ,  gifView );
                Animation anim = createFadeAnimation();
                anim.setAnimationListener(listener);
                flashView.startAnimation(anim);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Final stage of the chain. It drops the recycle fallback, hides the view and returns it to
     * the pool, then resets the mask so the next gift starts clean.
     */
    private class GiftEndListener implements Animation.AnimationListener {

        private MobileLiveGiftView gifView;

        public GiftEndListener(MobileLiveGiftView gifView) {
            this.gifView = gifView;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            cancelRecycle(gifView);
            gifView.setVisibility(View.INVISIBLE);
            // Only views matching the current orientation go back into the pool. Index 0 goes to
            // the head so the top slot is reused first.
            if (isPortrait == gifView.isPortrait()) {
                if (gifView.getIndex() == 0) {
                    pendingGiftViews.add(0, gifView);
                } else {
                    pendingGiftViews.add(gifView);
                }
            }
            MaskImageView layoutBg = (MaskImageView) gifView.findViewById(R.id.layout_bg);
            layoutBg.reset();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


}
