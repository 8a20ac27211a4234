/*
 * Shows one animated gift banner for a single gift item. The banner is an inflated layout inside a
 * caller-supplied RelativeLayout, plus a row of digit images and a star that are added to that
 * container. showGift binds the item, places the digits and star, and posts revealRunnable. Grade
 * 0 items then show at once and track combo hits through the listener's gift cache, using
 * comboRunnable and updateCombo. Higher grades go through startDisplay: a sliding mask driven by
 * fadeAnimator and the phaseRunnable steps. Every delayed step runs on one main-looper handler and
 * shares comboStep, elapsedTime and giftNumber. resetState, cancelAll and deInit take these back
 * to their start values, and setAreaStateArray must be called before showGift.
 */
package com.yy.mobile.ui.streamlight.effectAnimation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.streamlight.BaseStreamLightController;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.streamlight.StreamLightCallback;
import com.yy.mobile.ui.streamlight.core.IStreamLightClient;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftContainer;

import java.util.HashMap;
import java.util.LinkedList;

public class StreamLightView extends View {
    /**
     * loadBackground ignores grades outside 0 to GRADE_LIMIT - 1; showGift already caps grades at
     * 6.
     */
    private static final int GRADE_LIMIT = 7;
    /**
     * Left padding of the nickname in dip; the wider value leaves room for the noble badge drawn
     * over the name's start.
     */
    private static final float NAME_PAD_NO_BADGE = 10.0F;
    private static final float NAME_PAD_WITH_BADGE = 24.0F;
    /**
     * Added to the reference view's screen x to get the digit row's left margin: 300 gives 250 for
     * grade 0 and 310 for other grades.
     */
    private static final int LEFT_OFFSET_GRADE_ZERO = -50;
    private static final int LEFT_OFFSET_OTHER = 10;
    /**
     * Dip added to parentBottom and extraMargin to form the digit row's bottom margin, larger for
     * grade 0 than for the rest.
     */
    private static final int BOTTOM_OFFSET_GRADE_ZERO = 12;
    private static final int BOTTOM_OFFSET_OTHER = 6;
    private static final int ANIMATION_OFFSET_LIMIT = 250;
    /**
     * Dip added to parentBottom and extraMargin for the star's bottom margin, placing it slightly
     * lower than the digits.
     */
    private static final int STAR_BOTTOM_OFFSET = -10;

    /**
     * No-op listener, so anonymous subclasses such as the one in slideInMask override only the
     * callbacks they need.
     */
    static class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    private Canvas canvas;
    private RecycleImageView vipPlusImage;

    private ValueAnimator fadeAnimator;
    private GiftContainer.GiftItem giftItem;
    /**
     * Slot of areaStateArray that showGift marks with index and that resetState and cancelAll set
     * back to 0.
     */
    private int currentAreaIndex;
    /**
     * In dip; used when the bottom margins are computed in showGift and relayoutViews, not when it
     * is set.
     */
    private int parentBottom;
    /**
     * Slot table owned by the caller; showGift writes into it, so it must be set before the first
     * show.
     */
    protected int[] areaStateArray;
    private AnimationSet animationSet;
    private int index;
    /**
     * Largest total that fits the five digit slots in numberImages; each sum is clamped to it
     * before display.
     */
    private final int MAX_GIFT_NUMBER = 99999;
    private int giftNumber = 0;
    /**
     * Counts the combo hits already added to giftNumber, starting at 1 for the hit shown by
     * showGift. A new hit is detected when the cache's comboCount goes beyond it.
     */
    private int comboStep = 1;
    /**
     * Poll delay in ms; showGift sets 200 for grade 0 and 1100 for other grades.
     */
    protected int comboInterval = 1000;
    /**
     * comboRunnable ends the show once elapsedTime reaches this. With a 200 ms interval, elapsed
     * goes 200, 400, 600 and then 800, so three polls without a new hit pass and the fourth hides
     * the light.
     */
    private final int comboLimit = 800;
    private int elapsedTime = 0;
    /**
     * All delayed steps post here, so they run on the main thread and removeCallbacks can cancel
     * them by runnable.
     */
    private Handler handler = null;
    private Runnable comboRunnable = null;
    private HashMap<String, LinkedList<RecycleImageView>> imageCache = new HashMap<>();
    private int addOffset = 0;
    // Step of phaseRunnable: 100 shows the views, 300 shows the number, 500 flashes the star
    private int phase = 100;
    private Runnable phaseRunnable;
    private int smallOffsetPx = 0;
    /**
     * Distance in px that the mask starts off to the left (240 dip); the mask animations bring it
     * back to 0.
     */
    int maskSlidePx = 0;
    int mediumOffsetPx = 0;
    private int lastTranslateX = 0;
    private boolean hasNobleBadge = false;
    /**
     * Last value written to numberText; phase 300 rewrites the text only when giftItem.num
     * differs, and every reset sets it back to 0.
     */
    private int lastDisplayedNumber = 0;
    /**
     * End value of fadeAnimator and divisor of its translation, so the mask moves in fadeScale
     * integer steps.
     */
    float fadeScale = 0.0F;
    private IntEvaluator intEvaluator;
    private int maskOffsetMove = 5;
    private Paint paint;
    private PorterDuffXfermode xfermode;
    /**
     * Digit images for the ones to ten-thousands places, created once when showGift first adds
     * numberLayout to the container.
     */
    private RecycleImageView[] numberImages = new RecycleImageView[5];
    /**
     * Dip added to every bottom margin along with parentBottom.
     */
    private int extraMargin = 0;
    private StreamLightCallback streamLightListener;
    private boolean isAvatmojiStreamLight = false;

    /**
     * Posted 200 ms after showGift. Grade 0 shows text, icon, background and number at once and
     * starts a bounce, whose end begins the combo polling. Other grades hand off to startDisplay.
     */
    private Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            if (giftItem.grade == 0) {
                nickNameView.setVisibility(View.VISIBLE);
                giftNameView.setVisibility(View.VISIBLE);
                giftIcon.setVisibility(View.VISIBLE);
                backgroundImage.setVisibility(View.VISIBLE);
                if (hasNobleBadge) {
                    nobleIcon.setVisibility(View.VISIBLE);
                }

                // Clamps before drawing, so showNumber never gets more than five digits.
                if (getGiftNumber() > MAX_GIFT_NUMBER) {
                    setGiftNumber(MAX_GIFT_NUMBER);
                }
                showNumber(getGiftNumber(), numberLayout, false);
                playNumberBounce();
            } else {
                startDisplay();
            }

            // Clients are told about the gift only when the listener reports a free area and the
            // gift is paid.
            if (streamLightListener != null && streamLightListener.isAreaAvailable() && giftItem.isPaid) {
                GiftConfigItemBase item = GiftConfigParser.getInstance().getGiftItem(giftItem.type);
                int price = 0;
                // A missing or null price counts as 0. A config item of neither paid type also
                // keeps price 0 and is reported.
                if (item instanceof GiftConfigParser.PaidGiftConfigItem) {
                    GiftConfigParser.PaidGiftConfigItem paidGiftConfigItem = (GiftConfigParser.PaidGiftConfigItem) item;
                    price = paidGiftConfigItem.price == null ? 0 : paidGiftConfigItem.price.intValue();
                } else if (item instanceof GiftConfigParser.PrePaidGiftConfigItem) {
                    // Pre-paid gifts are never reported.
                    return;
                }

                // A price above 100 skips the report; 100 itself is still reported.
                if (price > 100) {
                    return;
                }

                CoreManager.notifyClients(IStreamLightClient.class, "playStreamLightInfo", giftItem);
            }
        }
    };
    /**
     * Posted after the mask slide ends, so the sweep vanishes shortly after reaching its end
     * position.
     */
    private Runnable hideMaskRunnable = new Runnable() {
        @Override
        public void run() {
            maskImage.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Posted 400 ms after the star appears. resetState does not remove it, so it may still run
     * after a reset; it only hides the star.
     */
    private Runnable hideStarRunnable = new Runnable() {
        @Override
        public void run() {
            if (starImage != null) {
                starImage.setVisibility(View.INVISIBLE);
            }

        }
    };

    /**
     * Runs updateCombo from the handler; cancelAll removes it together with the other steps.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            StreamLightView.this.updateCombo();
        }
    };

    private Context mContext;
    private RelativeLayout rootContainer;
    private RecycleImageView backgroundImage;
    private ImageView maskImage;
    private View rootView;
    private TextView nickNameView;
    private TextView giftNameView;
    private RecycleImageView giftIcon;
    private RecycleImageView nobleIcon;
    private TextView numberText;
    private RecycleImageView tipText;
    private View referenceView;
    private LinearLayout numberLayout;
    private RecycleImageView starImage;
    private RelativeLayout.LayoutParams numberLayoutParams;
    private RelativeLayout.LayoutParams starLayoutParams;
    private LinearLayout.LayoutParams numberImageParams;

    /**
     * Inflates the banner layout without a parent; the caller attaches it through
     * getStreamLightRootView. The star and the digit row are created here but only added to the
     * container by showGift. The dip sizes are converted to px once here.
     */
    public StreamLightView(Context context, RelativeLayout container, int extraMargin) {
        super(context);
        this.mContext = context;
        this.extraMargin = extraMargin;
        smallOffsetPx = (int) ScreenUtils.dip2px(25.0F, getContext());
        maskSlidePx = (int) ScreenUtils.dip2px(240.0F, getContext());
        mediumOffsetPx = (int) ScreenUtils.dip2px(40.0F, getContext());
        this.rootContainer = container;
        rootView = LayoutInflater.from(context).inflate(R.layout.ent_streamlight_corelink_layout, null);
        backgroundImage = (RecycleImageView) rootView.findViewById(R.id.streamlight_bg);
        maskImage = (ImageView) rootView.findViewById(R.id.mask_area);
        nickNameView = (TextView) rootView.findViewById(R.id.general_nickName_item);
        giftNameView = (TextView) rootView.findViewById(R.id.general_giftName_item);
        giftIcon = (RecycleImageView) rootView.findViewById(R.id.general_gift_icon);
        nobleIcon = (RecycleImageView) rootView.findViewById(R.id.noble_icon);
        numberText = (TextView) rootView.findViewById(R.id.bigStreamLight_number);
        tipText = (RecycleImageView) rootView.findViewById(R.id.bigStreamLight_tip_text);
        referenceView = rootView.findViewById(R.id.v_numberlayout_reference);
        starImage = new RecycleImageView(context);
        starImage.setId(R.id.streamlight_star_view_id);
        // The star's drawable is loaded once; showGift and the phase steps only change its
        // visibility.
        ImageLoader.getInstance().loadResource(R.drawable.streamlight_star_spark, (View) starImage, DecodeOptions.defaultOptions());
        numberLayout = new LinearLayout(context);
        numberLayout.setId(R.id.streamlight_number_layout_id);
        numberLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        numberLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Anchored to the container bottom; showGift and relayoutViews fill in the margins.
        numberLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numberLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        starLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        starLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        numberImageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // Main-looper handler, so steps posted from animator callbacks and views run on the UI
        // thread.
        handler = new SafeHandler(Looper.getMainLooper());
        // Polls the combo cache of a grade 0 gift and bumps the shown number, hides the light once it times out
        comboRunnable = new Runnable() {
            @Override
            public void run() {
                if (giftItem != null && giftItem.grade == 0) {
                    // elapsedTime grows by one interval for each poll and goes back to 0 only when
                    // a new hit arrives. A steady stream of hits therefore keeps the banner up.
                    elapsedTime = elapsedTime + comboInterval;
                    if (elapsedTime < comboLimit) {
                        String key = giftItem.getKey();
                        GiftContainer.GiftItem cacheItem = null;
                        if (streamLightListener != null) {
                            // The boolean picks the current user's own cache entries or everyone
                            // else's. showGift and resetComboRecord use the same test, so the
                            // lookup finds the entry added there.
                            if (giftItem.fromUid == CoreManager.getAuthCore().getUserId()) {
                                cacheItem = streamLightListener.getGiftFromCache(key, true);
                            } else {
                                cacheItem = streamLightListener.getGiftFromCache(key, false);
                            }
                        }
                        if (cacheItem != null) {
                            // No new hit yet: the area is reported free and polling goes on, with
                            // elapsedTime still growing toward comboLimit.
                            if (cacheItem.comboCount <= comboStep) {
                                if (streamLightListener != null) {
                                    streamLightListener.onAreaFreed();
                                }
                                handler.postDelayed(this, comboInterval);
                            } else {
                                // New hit: the timer restarts and the step counts it. The callback
                                // is removed because this runnable reposts itself only when no hit
                                // arrives.
                                elapsedTime = 0;
                                handler.removeCallbacks(this);
                                comboStep++;
                                Integer num = cacheItem.initialNum;
                                if (giftItem.numChanges.size() > 0) {
                                    // Only the first key the keySet iterator yields is checked.
                                    // Example: numChanges {3:10} and initialNum 1 give +1 at step
                                    // 2 and +10 at step 3. The cache's initialNum becomes 10, so
                                    // step 4 also adds 10, and the entry is removed.
                                    Integer localChangeStep = giftItem.numChanges.keySet().iterator().next();
                                    if (localChangeStep.intValue() == comboStep) {
                                        num = giftItem.numChanges.get(comboStep);
                                        if (streamLightListener != null) {
                                            if (giftItem.fromUid == CoreManager.getAuthCore().getUserId()) {
                                                streamLightListener.getGiftFromCache(key, true).initialNum = num;
                                            } else {
                                                streamLightListener.getGiftFromCache(key, false).initialNum = num;
                                            }
                                        }
                                        giftItem.numChanges.remove(localChangeStep);
                                    }
                                }
                                // Example: 99990 + 20 gives 100010, so 99999 is stored instead.
                                int total = getGiftNumber() + num.intValue();
                                if (total > MAX_GIFT_NUMBER) {
                                    setGiftNumber(MAX_GIFT_NUMBER);
                                } else {
                                    setGiftNumber(total);
                                }
                                // The bounce's end calls updateCombo, which either adds the next
                                // hit or schedules this runnable again.
                                playNumberBounce();
                            }
                        } else {
                            // No cache entry yet: keep polling; elapsedTime still grows, so the
                            // show ends after the same number of polls.
                            handler.postDelayed(this, comboInterval);
                        }
                    } else {
                        elapsedTime = 0;
                        stopAndHide();
                        handler.removeCallbacks(this);
                    }
                } else {
                    // Grades above 0 always end here, so for them the first run of this runnable
                    // closes the show.
                    stopAndHide();
                    handler.removeCallbacks(this);
                }
            }
        };
        // Steps 300 ms apart: phase 100 shows the parts, 300 writes numberText and the digits and
        // starts a bounce, 500 shows the star when the level is not 0. The phase then returns to
        // 100 so the next startDisplay starts from the beginning.
        phaseRunnable = new Runnable() {
            @Override
            public void run() {
                if (phase == 100) {
                    setViewsVisible(giftItem.grade, true);
                    phase = 300;
                    handler.postDelayed(this, 300L);
                } else if (phase == 300) {
                    if (giftItem.num != lastDisplayedNumber) {
                        lastDisplayedNumber = giftItem.num;
                        numberText.setText("x" + String.valueOf(giftItem.num));
                        numberText.setVisibility(View.VISIBLE);
                    }
                    if (getGiftNumber() > MAX_GIFT_NUMBER) {
                        setGiftNumber(MAX_GIFT_NUMBER);
                    }
                    showNumber(getGiftNumber(), numberLayout, false);
                    playNumberBounce();
                    phase = 500;
                    handler.postDelayed(this, 300L);
                } else if (phase == 500) {
                    if (AppConfig.getInstance().currentLevel != 0) {
                        starImage.setVisibility(View.VISIBLE);
                        handler.postDelayed(hideStarRunnable, 400L);
                    }
                    phase = 100;
                    handler.removeCallbacks(this);
                }
            }
        };
        intEvaluator = new IntEvaluator();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Stores the caller's array itself; later writes by this view are visible to the caller.
     */
    public void setAreaStateArray(int[] areaStateArray) {
        this.areaStateArray = areaStateArray;
    }

    public View getStreamLightRootView() {
        return rootView;
    }

    /**
     * Binds and shows one gift in the given area slot. The order matters. loadBackground,
     * bindGiftText and the mask check compare against the previous item stored in this.giftItem,
     * so setGiftItem has to come after them. The reveal is posted last, so it sees the new item.
     */
    public void showGift(int areaIndex, GiftContainer.GiftItem giftItem, boolean isAvatmojiStreamLight) {
        this.isAvatmojiStreamLight = isAvatmojiStreamLight;
        rootView.setVisibility(View.VISIBLE);
        rootContainer.setVisibility(View.VISIBLE);
        numberLayout.setVisibility(View.INVISIBLE);
        // Marks the slot as taken by this view's index; resetState and cancelAll write 0 back.
        areaStateArray[areaIndex] = index;
        currentAreaIndex = areaIndex;
        // The capped grade is written back into the item: a grade 9 item is stored and shown as
        // grade 6.
        int grade = Math.min(giftItem.grade, 6);
        giftItem.grade = grade;
        loadBackground(giftItem);
        bindGiftText(giftItem);
        setViewsVisible(grade, false);

        if (giftItem != null) {
            // Adds the key to the self or other cache so comboRunnable and updateCombo can find
            // it; the same test is used on removal.
            if (grade == 0) {
                String key = giftItem.getKey();
                if (streamLightListener != null) {
                    if (giftItem.fromUid == CoreManager.getAuthCore().getUserId()) {
                        streamLightListener.addGiftToCache(key, true, true);
                    } else {
                        streamLightListener.addGiftToCache(key, false, true);
                    }
                }

                comboInterval = 200;
            } else {
                comboInterval = 1100;
            }

            // Grade 0 starts from the gift's num and combo hits add to it; higher grades show the
            // combo count as it is.
            if (grade == 0) {
                setGiftNumber(giftItem.num);
            } else {
                setGiftNumber(giftItem.combo);
            }
        }

        if (numberLayout != null) {
            // First show: builds the plus sign and five digit images, all hidden until showNumber.
            // numberLayout is then added to the container, so this branch runs once per container.
            if (rootContainer.findViewById(numberLayout.getId()) == null) {
                if (grade == 0) {
                    numberLayoutParams.bottomMargin = (int) ScreenUtils.dip2px(parentBottom + BOTTOM_OFFSET_GRADE_ZERO + extraMargin, mContext);
                } else {
                    numberLayoutParams.bottomMargin = (int) ScreenUtils.dip2px(parentBottom + BOTTOM_OFFSET_OTHER + extraMargin, mContext);
                }
                vipPlusImage = new RecycleImageView(mContext);
                ImageLoader.getInstance().loadResource(R.drawable.streamlight_vip_plus, (View) vipPlusImage, DecodeOptions.resourceOptions());

                numberImageParams.gravity = Gravity.BOTTOM;
                numberLayout.addView(vipPlusImage, numberImageParams);
                vipPlusImage.setVisibility(View.INVISIBLE);

                for (int i = 0; i < 5; i++) {
                    numberImages[i] = new RecycleImageView(mContext);
                    ImageLoader.getInstance().loadResource(R.drawable.streamlight_white_0, (View) numberImages[i], DecodeOptions.resourceOptions());
                    numberLayout.addView(numberImages[i], numberImageParams);
                    numberImages[i].setVisibility(View.INVISIBLE);
                }

                final int numberGrade = giftItem != null ? giftItem.grade : 0;
                // Posted so it runs after layout, when the reference view's screen position is
                // known; the left margin follows that position.
                referenceView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        int leftOffset = numberGrade == 0 ? LEFT_OFFSET_GRADE_ZERO : LEFT_OFFSET_OTHER;
                        referenceView.getLocationOnScreen(location);
                        int leftMargin = leftOffset + location[0];
                        numberLayoutParams.leftMargin = leftMargin;
                        numberLayout.setLayoutParams(numberLayoutParams);
                    }
                });

                rootContainer.addView(numberLayout, numberLayoutParams);
            } else {
                numberLayout.setVisibility(View.VISIBLE);
                if ((StreamLightView.this.giftItem == null || giftItem.grade != StreamLightView.this.giftItem.grade)
                        || StreamLightView.this.giftItem == null) {
                    if (grade == 0) {
                        numberLayoutParams.bottomMargin = (int) ScreenUtils.dip2px(parentBottom + BOTTOM_OFFSET_GRADE_ZERO + extraMargin,
                                mContext);
                    } else if (StreamLightView.this.giftItem == null || StreamLightView.this.giftItem.grade == 0) {
                        numberLayoutParams.bottomMargin = (int) ScreenUtils.dip2px(parentBottom + BOTTOM_OFFSET_OTHER + extraMargin,
                                mContext);
                    }
                }

                final int numberGrade = giftItem != null ? giftItem.grade : 0;
                referenceView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        int leftOffset = numberGrade == 0 ? LEFT_OFFSET_GRADE_ZERO : LEFT_OFFSET_OTHER;
                        referenceView.getLocationOnScreen(location);
                        int leftMargin = leftOffset + location[0];
                        numberLayoutParams.leftMargin = leftMargin;
                        numberLayout.setLayoutParams(numberLayoutParams);
                    }
                });
            }
        }

        if (this.starImage != null) {
            // The star is added once, and only for a grade above 0. Its left margin is the
            // reference view's screen x plus 50 px.
            if (this.rootContainer.findViewById(this.starImage.getId()) == null && grade > 0) {
                this.starLayoutParams.bottomMargin = (int) ScreenUtils.dip2px(this.parentBottom + STAR_BOTTOM_OFFSET + this.extraMargin, this.mContext);
                this.referenceView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        StreamLightView.this.referenceView.getLocationOnScreen(location);
                        StreamLightView.this.starLayoutParams.leftMargin = location[0] + 50;
                        StreamLightView.this.starImage.setLayoutParams(StreamLightView.this.starLayoutParams);
                    }
                });
                this.rootContainer.addView(this.starImage, this.starLayoutParams);
            }
            // The star is hidden at the start of every show; only phase 500 shows it again.
            this.starImage.setVisibility(View.INVISIBLE);
        }

        // The mask drawable changes only with the grade. The index is capped at the last drawable,
        // so a grade past the table's end reuses the last one.
        if (this.giftItem == null || this.giftItem.grade != giftItem.grade) {
            int blankIndex = Math.min(giftItem.grade, BaseStreamLightController.effectDrawables.length - 1);
            maskImage.setBackgroundResource(BaseStreamLightController.effectDrawables[blankIndex]);
            maskImage.setVisibility(View.INVISIBLE);
        }

        setGiftItem(giftItem);
        handler.postDelayed(revealRunnable, 200L);
    }

    /**
     * fillAfter keeps the view fully opaque once the fade-in finishes.
     */
    private void startFadeIn(int duration, Animation.AnimationListener animationListener, View targetView) {
        AlphaAnimation mFadeIn = new AlphaAnimation(0.0F, 1.0F);
        mFadeIn.setDuration(duration);
        mFadeIn.setAnimationListener(animationListener);
        mFadeIn.setFillAfter(true);
        targetView.startAnimation(mFadeIn);
    }

    /**
     * Slides the mask from -maskSlidePx to 0 over 300 ms and shows it at the start. At the end,
     * the mask hides after 200 ms and comboRunnable runs after comboInterval + 200 ms.
     */
    private void slideInMask() {
        maskImage.setTranslationX((float) (-maskSlidePx));
        animateTranslationX(maskImage, 300, new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                maskImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (handler != null) {
                    handler.postDelayed(hideMaskRunnable, 200);
                    handler.postDelayed(comboRunnable, comboInterval + 200);
                }
            }
        }, -maskSlidePx, 0);
    }

    /**
     * At level 0 no mask runs, and comboRunnable is scheduled comboInterval + 900 ms later, which
     * with 1100 ms ends a grade above 0 about 2.2 s after showGift. Otherwise the 300 ms mask runs
     * and its end schedules comboRunnable 1300 ms later, about 1.8 s after showGift. A mask that
     * is still running is left alone.
     */
    private void startDisplay() {
        if (AppConfig.getInstance().currentLevel == 0) {
            if (handler != null) {
                handler.postDelayed(comboRunnable, comboInterval + 900);
            }
        } else if (fadeAnimator != null && fadeAnimator.isRunning()) {
            MLogger.debug(StreamLightView.this, "wwd StreamLightFadeIn is two callbacks！");
        } else {
            // Level 1 moves the mask in 10 steps and other levels in 24, because the animator
            // yields integers from 0 to fadeScale.
            if (AppConfig.getInstance().currentLevel == 1) {
                fadeScale = 10.0F;
            } else {
                fadeScale = 24.0F;
            }
            maskImage.setTranslationX((float) (-maskSlidePx));
            if (maskImage != null) {
                maskImage.setVisibility(View.VISIBLE);
            }
            startValueAnimator(300L, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = ((Integer) animation.getAnimatedValue()).intValue();
                    // Example: fadeScale 10 and maskSlidePx 720 px; a value of 5 gives 360, so the
                    // mask sits at -360, and the value 10 brings it to 0.
                    int animatedTranslate = (int) ((float) (value * maskSlidePx) / fadeScale);

                    // Skips setting the same position twice. The value 0 gives 0, which equals the
                    // reset lastTranslateX, so the start position set earlier stays.
                    if (animatedTranslate != lastTranslateX) {
                        lastTranslateX = animatedTranslate;
                        int adjustedX = animatedTranslate + -maskSlidePx;
                        maskImage.setTranslationX((float) adjustedX);
                    }
                }
            }, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (handler != null) {
                        handler.postDelayed(hideMaskRunnable, 100);
                        handler.postDelayed(comboRunnable, comboInterval + 200);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }, 0, (int) fadeScale);
        }
        // Runs even when the running mask was left alone, so the phase steps restart from 100
        // every time.
        phase = 100;
        if (phaseRunnable != null) {
            handler.post(phaseRunnable);
        }
    }

    /**
     * Scales the star from 0 to 1 over 200 ms. It becomes visible at the start and is hidden 400
     * ms after the end.
     */
    private void playStarAnimation() {
        AnimatorSet starAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(starImage, "scaleX", new float[]{0.0F, 1.0F});
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(starImage, "scaleY", new float[]{0.0F, 1.0F});
        starAnimatorSet.playTogether(new Animator[]{scaleXAnim, scaleYAnim});
        starAnimatorSet.setDuration(200L);
        starAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (starImage != null) {
                    starImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(hideStarRunnable, 400);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        starAnimatorSet.start();
    }

    /**
     * Ends the current display. It stops polling and the phase steps, frees the area slot, hides
     * every part, drops the combo cache entry and reports onStreamLightFinished with this view's
     * index. hideStarRunnable is not removed here.
     */
    private void resetState() {
        // lastDisplayedNumber goes back to 0 so the next show writes numberText again.
        lastDisplayedNumber = 0;
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(comboRunnable);
            handler.removeCallbacks(phaseRunnable);
            handler.removeCallbacks(revealRunnable);
            handler.removeCallbacks(hideMaskRunnable);
        }

        setNumberImageVisibility(View.INVISIBLE);
        // currentAreaIndex still names the slot taken by the last showGift.
        areaStateArray[currentAreaIndex] = 0;
        comboStep = 1;
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).clearAnimation();
            }

            rootView.setVisibility(View.INVISIBLE);
        }
        elapsedTime = 0;
        if (numberLayout != null) {
            numberLayout.setVisibility(View.INVISIBLE);
        }
        if (maskImage != null) {
            maskImage.setVisibility(View.INVISIBLE);
        }
        if (starImage != null) {
            starImage.setVisibility(View.INVISIBLE);
        }

        if (rootContainer != null) {
            rootContainer.clearAnimation();
            rootContainer.setVisibility(View.INVISIBLE);
        }

        // Runs while giftItem is still set, because the cache key comes from it; this method never
        // clears giftItem.
        resetComboRecord();
        if (streamLightListener != null) {
            streamLightListener.onStreamLightFinished(index);
        }
    }

    /**
     * Runs at the end of every number bounce. For grade 0 it adds the next hit if the cache shows
     * one, which starts another bounce and so loops back here. If there is no new hit, or no cache
     * entry, comboRunnable takes over after one interval. Unlike comboRunnable it does not advance
     * elapsedTime. Other grades do nothing here.
     */
    public void updateCombo() {
        if (this.giftItem != null) {
            if (this.giftItem.grade == 0) {
                String key = this.giftItem.getKey();
                GiftContainer.GiftItem cacheItem = null;
                if (this.streamLightListener != null) {
                    if (this.giftItem.fromUid == CoreManager.getAuthCore().getUserId()) {
                        cacheItem = this.streamLightListener.getGiftFromCache(key, true);
                    } else {
                        cacheItem = this.streamLightListener.getGiftFromCache(key, false);
                    }
                }

                if (cacheItem != null) {
                    // comboStep >= comboCount is the same no-new-hit test as in comboRunnable.
                    if (this.comboStep >= cacheItem.comboCount) {
                        if (this.handler != null) {
                            this.handler.postDelayed(this.comboRunnable, (long) this.comboInterval);
                        }

                        return;
                    }

                    ++this.comboStep;
                    Integer num = cacheItem.initialNum;
                    if (this.giftItem.numChanges.size() > 0) {
                        // Same override rule as in comboRunnable: only the first key of numChanges
                        // is checked against the new step.
                        Integer localChangeStep = this.giftItem.numChanges.keySet().iterator().next();
                        if (localChangeStep.intValue() == this.comboStep) {
                            num = this.giftItem.numChanges.get(this.comboStep);
                            if (this.streamLightListener != null) {
                                if (this.giftItem.fromUid == CoreManager.getAuthCore().getUserId()) {
                                    this.streamLightListener.getGiftFromCache(key, true).initialNum = num;
                                } else {
                                    this.streamLightListener.getGiftFromCache(key, false).initialNum = num;
                                }
                            }

                            this.giftItem.numChanges.remove(localChangeStep);
                        }
                    }

                    int i = this.getGiftNumber() + num.intValue();
                    if (i > MAX_GIFT_NUMBER) {
                        this.setGiftNumber(MAX_GIFT_NUMBER);
                    } else {
                        this.setGiftNumber(i);
                    }

                    this.playNumberBounce();
                } else if (this.handler != null) {
                    this.handler.postDelayed(this.comboRunnable, (long) this.comboInterval);
                }
            }

        }
    }

    /**
     * Reports the area free, then pops the digit row from 1.4x to 1x over 300 ms. On the first
     * show the caller has already drawn the digits, so onAnimationStart redraws them only once
     * comboStep is past 1. The end, or a cancel, hands control to updateCombo.
     */
    private void playNumberBounce() {
        if (this.streamLightListener != null) {
            this.streamLightListener.onAreaFreed();
        }

        this.numberLayout.clearAnimation();
        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (StreamLightView.this.comboStep > 1) {
                    StreamLightView.this.showNumber(StreamLightView.this.getGiftNumber(), StreamLightView.this.numberLayout, false);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                StreamLightView.this.updateCombo();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                this.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        AnimatorSet bounceAnimatorSet = new AnimatorSet();
        bounceAnimatorSet.addListener(animatorListener);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this.numberLayout, "scaleX", new float[]{1.4F, 1.0F});
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this.numberLayout, "scaleY", new float[]{1.4F, 1.0F});
        bounceAnimatorSet.playTogether(new Animator[]{scaleXAnim, scaleYAnim});
        bounceAnimatorSet.setDuration(300L).start();
    }


    /**
     * Draws number digit by digit from its decimal string. Example: 305 sets slots 0, 1 and 2 to
     * the digits 3, 0 and 5, and slots 3 and 4 are left as they are. Callers clamp to
     * MAX_GIFT_NUMBER, so there are at most five digits. Grade 0 uses the white digit and plus
     * drawables, other grades the VIP ones, and a missing giftItem ends the show.
     */
    protected void showNumber(int number, LinearLayout container, boolean showEffect) {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            if (this.giftItem != null) {
                if (this.giftItem.grade == 0) {
                    ImageLoader.getInstance().loadResource(R.drawable.streamlight_white_plus, (View) this.vipPlusImage, DecodeOptions.resourceOptions());
                } else {
                    ImageLoader.getInstance().loadResource(R.drawable.streamlight_vip_plus, (View) this.vipPlusImage, DecodeOptions.resourceOptions());
                }
                if (this.vipPlusImage != null) {
                    this.vipPlusImage.setVisibility(View.VISIBLE);
                }
                char[] numbers = String.valueOf(number).toCharArray();

                for (int i = 0; i < numbers.length; ++i) {
                    if (this.numberImages[i] != null) {
                        if (this.giftItem.grade == 0) {
                            ImageLoader.getInstance().loadResource(BaseStreamLightController.whiteNumberDrawables[Integer.parseInt("" + numbers[i])], (View) this.numberImages[i], DecodeOptions.resourceOptions());
                        } else {
                            ImageLoader.getInstance().loadResource(BaseStreamLightController.vipNumberDrawables[Integer.parseInt("" + numbers[i])], (View) this.numberImages[i], DecodeOptions.resourceOptions());
                        }

                        this.numberImages[i].setVisibility(View.VISIBLE);
                    }
                }
            } else {
                this.cancelAll();
            }
        }

    }

    /**
     * Sets the plus sign and all five digit slots at once; the resets use it to clear digits left
     * from a longer number.
     */
    private void setNumberImageVisibility(int visibility) {
        if (this.vipPlusImage != null) {
            this.vipPlusImage.setVisibility(visibility);
        }

        for (int i = 0; i < 5; ++i) {
            if (this.numberImages[i] != null) {
                this.numberImages[i].setVisibility(visibility);
            }
        }

    }

    /**
     * Only one fadeAnimator exists at a time; the previous one is cancelled first. lastTranslateX
     * is reset so the first update is compared against 0. The ints are the animated key values.
     */
    private void startValueAnimator(long duration, ValueAnimator.AnimatorUpdateListener animatorUpdateListener, Animator.AnimatorListener animatorListener, int... ints) {
        if (this.fadeAnimator != null) {
            this.fadeAnimator.cancel();
            this.fadeAnimator = null;
        }

        this.fadeAnimator = ValueAnimator.ofInt(ints).setDuration(duration);
        this.fadeAnimator.addUpdateListener(animatorUpdateListener);
        this.fadeAnimator.addListener(animatorListener);
        this.lastTranslateX = 0;
        this.fadeAnimator.start();
    }

    /**
     * Builds a fresh translationX animator on each call with the given listener and duration.
     */
    private void animateTranslationX(View view, int duration, StreamLightView.EmptyAnimatorListener animatorListener, int fromX, int toX) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{(float) fromX, (float) toX});
        animator.addListener(animatorListener);
        if (animator.isRunning()) {
            animator.end();
        }

        animator.setDuration((long) duration).start();
    }

    /**
     * Forwards the listener to the nickname and gift name views, not to this View. Each gets this
     * view as its tag, so the listener can find the banner from the clicked view.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (this.nickNameView != null) {
            this.nickNameView.setOnClickListener(l);
            this.nickNameView.setTag(this);
        }
        if (this.giftNameView != null) {
            this.giftNameView.setOnClickListener(l);
            this.giftNameView.setTag(this);
        }

    }

    public GiftContainer.GiftItem getGiftItem() {
        return this.giftItem;
    }

    public void setGiftItem(GiftContainer.GiftItem item) {
        this.giftItem = item;
    }

    /**
     * Runs resetState, so the listener also receives onStreamLightFinished.
     */
    public void stop() {
        this.stopAndHide();
    }

    /**
     * Stops the scheduled steps, hides the light, frees the area slot and drops the combo cache
     * entry. Unlike resetState, it does not call onStreamLightFinished, and it also removes
     * updateRunnable.
     */
    public void cancelAll() {
        if (this.fadeAnimator != null) {
            this.fadeAnimator.cancel();
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.comboRunnable);
            this.handler.removeCallbacks(this.updateRunnable);
            this.handler.removeCallbacks(this.hideMaskRunnable);
            this.handler.removeCallbacks(this.revealRunnable);
            this.handler.removeCallbacks(this.phaseRunnable);
        }
        setNumberImageVisibility(View.INVISIBLE);

        // Unlike resetState, rootView is hidden only while it has a parent.
        if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).clearAnimation();
            this.rootView.setVisibility(View.INVISIBLE);
        }

        if (this.rootContainer != null) {
            this.rootContainer.clearAnimation();
            this.rootContainer.setVisibility(View.INVISIBLE);
        }

        this.lastDisplayedNumber = 0;
        this.resetComboRecord();
        this.areaStateArray[this.currentAreaIndex] = 0;
        this.comboStep = 1;
        this.elapsedTime = 0;
    }

    public void onLifecycleStart() {
    }

    /**
     * Tears the view down. It removes every pending handler message, clears the listener's gift
     * cache and detaches the listener, and forgets the current item.
     */
    public void deInit() {
        lastDisplayedNumber = 0;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (streamLightListener != null) {
            streamLightListener.clearGiftCache();
            streamLightListener = null;
        }

        giftItem = null;
        setNumberImageVisibility(View.INVISIBLE);
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).clearAnimation();
            rootView.setVisibility(View.INVISIBLE);
        }
        if (animationSet != null) {
            animationSet.cancel();
        }

        if (fadeAnimator != null) {
            // The listeners are removed before the cancel, so the end callback cannot post
            // hideMaskRunnable or comboRunnable again after the handler was cleared.
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
        if (rootContainer != null) {
            rootContainer.clearAnimation();
            rootContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void onLifecycleStop() {
    }

    /**
     * In dip; takes effect at the next showGift or relayoutViews.
     */
    public void setParentBottom(int offset) {
        parentBottom = offset;
    }

    public void bindGiftText(final GiftContainer.GiftItem giftItem) {
        // Recomputes the name and badge only for the first item or when the sender name differs
        // from the previous item's.
        if ((this.giftItem != null && !this.giftItem.fromName.equals(giftItem.fromName)) || (this.giftItem == null)) {
            // One character fewer is allowed when extraFlag is set, leaving room for the badge.
            // The cut is stored back into giftItem.fromName, so later comparisons see the
            // shortened name.
            int nickNameLimit = giftItem.extraFlag > 0 ? 5 : 6;
            if (giftItem.fromName != null && giftItem.fromName.length() > nickNameLimit) {
                giftItem.fromName = giftItem.fromName.substring(0, nickNameLimit);
            }

            this.nobleIcon.setVisibility(View.INVISIBLE);
            this.hasNobleBadge = false;
            if (giftItem.extraFlag > 0) {
                // A positive resource id means the level has a badge: it is set as the background
                // of nobleIcon, and the name is padded to clear it.
                if (NobleIconResolver.getNobleIcon(giftItem.extraFlag) > 0) {
                    this.hasNobleBadge = true;
                    this.nobleIcon.setBackgroundResource(NobleIconResolver.getNobleIcon(giftItem.extraFlag));
                    this.nickNameView.setPadding((int) ScreenUtils.dip2px(NAME_PAD_WITH_BADGE, this.mContext), 0, 0, 0);
                } else {
                    this.hasNobleBadge = false;
                    this.nickNameView.setPadding((int) ScreenUtils.dip2px(NAME_PAD_NO_BADGE, this.mContext), 0, 0, 0);
                }
            } else {
                this.hasNobleBadge = false;
                this.nickNameView.setPadding((int) ScreenUtils.dip2px(NAME_PAD_NO_BADGE, this.mContext), 0, 0, 0);
            }

            this.nickNameView.setText(giftItem.fromName);
        } else if (this.nobleIcon.getVisibility() == View.INVISIBLE) {
            this.nickNameView.setPadding((int) ScreenUtils.dip2px(NAME_PAD_NO_BADGE, this.mContext), 0, 0, 0);
        }

        // Optional sender colour. Color.parseColor throws IllegalArgumentException on a malformed
        // value.
        String fromColor = giftItem.extraParams.get("KEY_FROM_NAME_COLOR");
        if (!EmptyUtils.empty(fromColor)) {
            this.nickNameView.setTextColor(Color.parseColor(fromColor));
        }

        // The gift name is refreshed from the gift config when it changed. A type missing from the
        // config keeps the item's own name.
        if ((this.giftItem != null && !this.giftItem.giftName.equals(giftItem.giftName)) || (this.giftItem == null)) {
            GiftConfigItemBase item = GiftConfigParser.getInstance().getGiftItem(giftItem.type);
            if (item != null) {
                giftItem.giftName = item.name;
            }

            this.giftNameView.setPadding((int) ScreenUtils.dip2px(NAME_PAD_NO_BADGE, this.mContext), 0, 0, 0);
        }

        String prefix = giftItem.extraParams.get("slogan_prefix");
        String suffix = giftItem.extraParams.get("slogan_suffix");
        // The slogan is used only when both parts are non-empty. A suffix longer than 8 characters
        // is cut to 8 and "..." is added, so "abcdefghij" becomes "abcdefgh...".
        if (!EmptyUtils.empty(prefix) && !EmptyUtils.empty(suffix)) {
            if (suffix.length() > 8) {
                suffix = suffix.substring(0, 8) + "...";
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(prefix);
            builder.append(" ");
            builder.append(suffix);
            String toColor = giftItem.extraParams.get("KEY_TO_NAME_COLOR");
            if (!EmptyUtils.empty(toColor)) {
                // The colour span covers the suffix after the one-space gap: prefix "hi" and
                // suffix "there" give start 3 and end 8.
                int start = prefix.length() + " ".length();
                int end = start + suffix.length();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(toColor));
                builder.setSpan(foregroundColorSpan, start, end, 33);
            }

            this.giftNameView.setText(builder);
        } else {
            // Without a full slogan, the gift name follows a fixed prefix.
            this.giftNameView.setText("送 " + giftItem.giftName);
        }

        // ic_default_gift is passed as the fallback image for this load.
        ImageLoader.getInstance().loadImage(GiftConfigParser.getInstance().getGiftIconPath(giftItem.type), this.giftIcon, DecodeOptions.iconOptions(), R.drawable.ic_default_gift);
    }

    /**
     * Hiding leaves nobleIcon as it is. Showing also reveals tipText, which the grade 0 branch of
     * revealRunnable does not show.
     */
    private void setViewsVisible(int grade, boolean visible) {
        if (!visible) {
            numberText.setVisibility(View.INVISIBLE);
            tipText.setVisibility(View.INVISIBLE);
            nickNameView.setVisibility(View.INVISIBLE);
            giftNameView.setVisibility(View.INVISIBLE);
            giftIcon.setVisibility(View.INVISIBLE);
            backgroundImage.setVisibility(View.INVISIBLE);
        } else {
            nickNameView.setVisibility(View.VISIBLE);
            giftNameView.setVisibility(View.VISIBLE);
            giftIcon.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            backgroundImage.setVisibility(View.VISIBLE);
            if (hasNobleBadge) {
                nobleIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(int number) {
        giftNumber = number;
    }

    /**
     * Skips the load when the grade is outside 0 to 6 or matches the previous item's grade, since
     * that background is already in place. Level 0 with a grade above 0 uses the low-phone set.
     * Otherwise free gifts get their own background, and the rest follow the grade, capped at the
     * last drawable.
     */
    void loadBackground(GiftContainer.GiftItem item) {
        final int grade = item.grade;
        if (grade < 0 || grade >= GRADE_LIMIT || (this.giftItem != null && grade == this.giftItem.grade)) {
            return;
        }

        if (AppConfig.getInstance().currentLevel == 0 && grade > 0) {
            int blankIndex = Math.min(grade, BaseStreamLightController.lowPhoneBackgroundDrawables.length - 1);
            ImageLoader.getInstance().loadResource(BaseStreamLightController.lowPhoneBackgroundDrawables[blankIndex], (View) backgroundImage, DecodeOptions.resourceOptions());
        } else if (item.freeGiftFlag == 1) {
            ImageLoader.getInstance().loadResource(R.drawable.special_sl_bg, (View) backgroundImage, DecodeOptions.resourceOptions());
        } else {
            int blankIndex = Math.min(grade, BaseStreamLightController.backgroundDrawables.length - 1);
            ImageLoader.getInstance().loadResource(BaseStreamLightController.backgroundDrawables[blankIndex], (View) backgroundImage, DecodeOptions.resourceOptions());
        }
    }

    /**
     * Drops the grade 0 cache entry under the same key and self flag used when it was added;
     * giftItem must still be set.
     */
    private void resetComboRecord() {
        comboStep = 1;
        if (giftItem != null && giftItem.grade == 0) {
            String key = giftItem.getKey();
            if (streamLightListener != null) {
                if (giftItem.fromUid == CoreManager.getAuthCore().getUserId()) {
                    streamLightListener.removeGiftFromCache(key, true);
                } else {
                    streamLightListener.removeGiftFromCache(key, false);
                }
            }
        }
    }

    private void stopAndHide() {
        resetState();
    }

    public void setStreamLightListener(StreamLightCallback listener) {
        streamLightListener = listener;
    }

    /**
     * Null and already recycled bitmaps are skipped.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void setAddOffsetMove(int offsetx) {
        addOffset = offsetx;
    }

    /**
     * Recomputes the digit and star margins from the current parentBottom and extraMargin. The
     * left margins are read from the reference view after layout. It also fixes the background to
     * 225 by 44 dip.
     */
    public void relayoutViews() {
        if (giftItem != null && numberLayout != null) {
            if (giftItem.grade == 0) {
                numberLayoutParams.bottomMargin = (int) ScreenUtils.dip2px(parentBottom + BOTTOM_OFFSET_GRADE_ZERO + extraMargin, mContext);
            } else {
                numberLayoutParams.bottomMargin = (int) ScreenUtils.dip2px(parentBottom + BOTTOM_OFFSET_OTHER + extraMargin, mContext);
            }

            final int numberGrade = giftItem.grade;
            referenceView.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    int leftOffset = numberGrade == 0 ? LEFT_OFFSET_GRADE_ZERO : LEFT_OFFSET_OTHER;
                    referenceView.getLocationOnScreen(location);
                    int leftMargin = leftOffset + location[0];
                    numberLayoutParams.leftMargin = leftMargin;
                    numberLayout.setLayoutParams(numberLayoutParams);
                }
            });
        }

        if (starImage != null) {
            starLayoutParams.bottomMargin = (int) ScreenUtils.dip2px(parentBottom + STAR_BOTTOM_OFFSET + extraMargin, mContext);
            referenceView.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    referenceView.getLocationOnScreen(location);
                    starLayoutParams.leftMargin = location[0] + 50;
                    starImage.setLayoutParams(starLayoutParams);
                }
            });
        }

        RelativeLayout.LayoutParams bgParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bgParam.width = (int) ScreenUtils.dip2px(225.0F, mContext);
        bgParam.height = (int) ScreenUtils.dip2px(44.0F, mContext);
        if (backgroundImage != null) {
            backgroundImage.setLayoutParams(bgParam);
        }
    }

    public void setMaskOffsetMove(int offset) {
        maskOffsetMove = offset;
    }

    /**
     * Changes visibility only. Pending handler steps keep running and can show parts again;
     * cancelAll or stop also ends those.
     */
    public void hideViews() {
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }

        if (numberLayout != null) {
            numberLayout.setVisibility(View.INVISIBLE);
        }

        if (maskImage != null) {
            maskImage.setVisibility(View.INVISIBLE);
        }
        if (starImage != null) {
            starImage.setVisibility(View.INVISIBLE);
        }

        if (rootContainer != null) {
            rootContainer.setVisibility(View.INVISIBLE);
        }
    }

}
