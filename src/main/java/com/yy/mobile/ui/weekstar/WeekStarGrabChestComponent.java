/*
 * Shows an animated week-star badge: a title that drops in and rises out, a gift icon that slides
 * in, and a level image that pulses over a background picked from a rank or a grade. Core events
 * drive it: onShowWeekStar and onShowSegmentWeekStar get the gift icon from the image cache or
 * load it, then call playLevelChange or applyDanGrade, which build AnimatorSets from the small
 * factory methods. Those two methods share lastRank, gifType, danGrade, levelAnimSet and
 * enterAnimSet, which is built once in onViewCreated after the views are found. A click on the
 * background opens a web page for the current top-mic anchor, and a chest-result event writes its
 * payload to CommonPrefs and swaps in a web fragment.
 */
package com.yy.mobile.ui.weekstar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.weekstar.core.IWeekStarClient;
import com.yy.mobile.ui.weekstar.core.WeekStarProtocol;
import com.yy.mobile.ui.weekstar.core.WeekStarCore;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.CoreManager;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class WeekStarGrabChestComponent extends BaseViewFragment implements View.OnClickListener {
    /**
     * Passed as the fragment tag when onWeekStarLiveChestResultPage replaces the web fragment.
     */
    private static final String TAG = "WeekStarGrabChestComponet";
    private RecycleImageView titleImage; // 动画标题
    private RecycleImageView giftImage; // 背景中的 图片 礼物星图标
    private RecycleImageView levelImage; // 星级
    private RelativeLayout bgLayout; // 最外层的背景
    /**
     * Built once in onViewCreated and then used as the "after" anchor by playLevelChange and
     * applyDanGrade, so each level change that needs a hide runs this same set first.
     */
    AnimatorSet enterAnimSet = new AnimatorSet(); // 礼物滑出并淡出隐藏的一套动画
    AnimatorSet levelAnimSet = new AnimatorSet(); // 更新等级的一套动画
    /**
     * -1 means nothing has been shown yet; playLevelChange reads it as the old rank, and
     * onShowWeekStar overwrites it with the new rank only after that call.
     */
    private int lastRank = -1; //当前礼物星等级
    /**
     * Written at the end of playLevelChange and read by getGiftType; applyDanGrade does not touch
     * it.
     */
    private String gifType = ""; // 礼物同步通知类型
    Bitmap bitmap;
    private WeekStarGrabChestWebComponent grabChestComponent;

    /**
     * 保存上一次任务的主播id
     */
    private long lastTopMicId = 0l;

    /**
     * 开始角度
     */
    private int startAngle = 270;
    /**
     * 总共扫描
     */
    private int sweepAngle = 360;
    /**
     * Last grade string given to applyDanGrade, read through getDanGrade.
     */
    private String danGrade = "";

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView was assigned in onCreateView, which runs before this method, so these
        // lookups find the inflated children.
        this.titleImage = (RecycleImageView) contentView.findViewById(R.id.week_star_title);
        this.giftImage = (RecycleImageView) contentView.findViewById(R.id.week_star_gift);
        this.levelImage = (RecycleImageView) contentView.findViewById(R.id.week_star_lv);
        this.bgLayout = (RelativeLayout) contentView.findViewById(R.id.week_star_bg_new);
        // The background stays hidden until a level animation's start listener makes it visible.
        bgLayout.setVisibility(View.GONE);
        bgLayout.setOnClickListener(this);
        // createHideAnimators reads contentView and giftImage, so it must run after the lookups
        // above; its gift slide-out and fade to alpha 0 run side by side, and the fade's end hides
        // contentView.
        enterAnimSet.playTogether(createHideAnimators());
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root parameters are not applied here; the
        // view is kept in contentView, which every animator and listener in this class uses.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.week_star_layout, null);
        return contentView;
    }


    @Override
    public void onClick(View v) {
        String uri = EntIdentity.getWeekStarUri();
        // The anchor is passed as an "anchoruid" query parameter appended to the week-star URI.
        String url = uri + "?anchoruid=" + CoreManager.getCore(ChannelController.class).getCurrentTopMicId();
        MLogger.debug(this, "uri::" + uri + ",url::" + url);
        // When the navigation API is absent the click does nothing, and no statistic is reported
        // either.
        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), url);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0021");
        }
    }


    /**
     * 是否 播放慢的动画，根据 rank oldRank 来播放
     *
     * @param oldRank 之前的排名
     * @param rank    新的排名
     * @param type    礼物
     */
    public void playLevelChange(int oldRank, int rank, String type) {
        // Chooses an animation from the old and new ranks. Old rank -1 means nothing has been
        // shown yet. Ranks above 50 hide the panel. A new rank in 4–30 or 31–49 hides the panel,
        // then replays it with the new level, from any old rank. A move within the top 3 only pulses
        // the digit. A new rank of exactly 50, or of 0 or less after an earlier rank, matches no
        // inner branch, so only gifType changes.
        MLogger.debug(this, "[changeLv],oldLv::" + oldRank + ",newLv::" + rank + ",type::" + type);
        AnimatorSet animatorSet = new AnimatorSet();
        // levelAnimSet is a shared field. It is cancelled and replaced with an empty set before new
        // animators are added, so an unfinished level animation does not keep running alongside
        // the new one and earlier animators are not replayed.
        levelAnimSet.cancel();
        levelAnimSet = new AnimatorSet();
        // Worked cases. Old -1 and new 12 skip the first two tests (12 ≤ 50, old is -1) and take
        // the full show path. Old 12 and new 2 reach the top-3 branch and play at once with no
        // hide. Old 60 and new 70 fail the first test but pass the second, then match no inner
        // range, so nothing animates. Old -1 and new 60 take the hide path.
        if (rank > 50 && oldRank <= 50) {
            //总隐藏动画
            //gift隐藏，在enterAnimSet中
            animatorSet.playTogether(enterAnimSet);
            animatorSet.start();
        } else if ((oldRank <= 50 && oldRank != -1) || rank > 50) {//如果之前的rank在50以内并且不是第一次弹出
            if (rank > 30 && rank < 50) {
                levelAnimSet.playTogether(buildLevelAnimators(rank));
                // The hide set ends in hideContentView(), which sets contentView to GONE. The level
                // animators must come after it, because their start listener makes the view
                // visible again. Whatever the old rank, the new level runs after the hide set.
                animatorSet.play(levelAnimSet).after(enterAnimSet);
                animatorSet.start();
            } else if (rank > 3 && rank <= 30) {
                levelAnimSet.playTogether(buildLevelAnimators(rank));
                animatorSet.play(levelAnimSet).after(enterAnimSet);
                animatorSet.start();
            } else if (rank <= 3 && rank > 0) {
                if (oldRank > 30 && oldRank < 50) {
                    levelAnimSet.playTogether(buildLevelAnimators(rank));
                } else if (oldRank > 3 && oldRank <= 30) {
                    levelAnimSet.playTogether(buildLevelAnimators(rank));
                } else if (oldRank <= 3 && oldRank > 0) {
                    levelAnimSet.playTogether(buildLowLevelAnimators(rank));
                } else {
                    levelAnimSet.playTogether(buildLevelAnimators(rank));
                }
                // No hide runs before a top-3 level, so the panel stays on screen and only the
                // slide and pulse play.
                animatorSet.play(levelAnimSet);
                animatorSet.start();
            }
        } else {
            //之前rank不在50以内，或者第一次弹出
            AnimatorSet showSet = new AnimatorSet();
            List<Animator> showAnimators = createShowAnimators();
            showSet.playSequentially(showAnimators);
            levelAnimSet.playTogether(buildLevelAnimators(rank));
            animatorSet.playSequentially(showSet, levelAnimSet);
            animatorSet.start();
        }
        gifType = type;
        MLogger.debug(this, "[changeLv],gifType::" + gifType + ",type::" + type);
    }

    private AnimatorSet createTitleSlideDownSet() {
        AnimatorSet titleSet = new AnimatorSet();
        titleSet.play(createTitleDropAnimator());
        titleSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                titleImage.setVisibility(View.VISIBLE);
                levelImage.setVisibility(View.GONE);
                giftImage.setVisibility(View.GONE);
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
        });
        return titleSet;
    }

    private AnimatorSet createTitleSlideUpSet() {
        AnimatorSet titleSet = new AnimatorSet();
        titleSet.play(createTitleRiseAnimator());
        titleSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                titleImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                titleImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return titleSet;
    }

    /**
     * Meant for playSequentially. The alpha animators go from 1 to 1, so they change nothing on
     * screen and only serve as timed steps. The first one makes contentView visible and hides the
     * three images when it starts. The 500 ms one is a hold between the drop and the rise. The
     * rise has no listener, so the title keeps VISIBLE but ends 50 dp above the top, until a level
     * start listener sets it to GONE.
     */
    public List<Animator> createShowAnimators() {
        List<Animator> showAnimators = new ArrayList<>();
        Animator alphaAnimator = createAlphaAnimator(contentView, 1, 1, 200);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                contentView.setVisibility(View.VISIBLE);
                titleImage.setVisibility(View.GONE);
                levelImage.setVisibility(View.GONE);
                giftImage.setVisibility(View.GONE);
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
        });
        showAnimators.add(alphaAnimator);
        Animator titleDropAnim = createTitleDropAnimator();
        titleDropAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                titleImage.setVisibility(View.VISIBLE);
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
        });
        showAnimators.add(titleDropAnim);
        showAnimators.add(createAlphaAnimator(contentView, 1, 1, 500));
        showAnimators.add(createTitleRiseAnimator());
        return showAnimators;
    }

    /**
     * Returned for playTogether: a 300 ms gift slide-in and a 300 ms X and Y scale of the level
     * image from 1 to 1.5. When the X scale ends, a new set scales both axes back to 1 over
     * another 300 ms, so each pulse takes 600 ms. All view setup sits in the X animator's start
     * listener, so it happens when the set actually starts, after any hide set before it.
     */
    private List<Animator> buildLevelAnimators(final int level) {
        List<Animator> levelSet = new ArrayList<>();
        //滑动出来
        ObjectAnimator slideInAnim = createGiftSlideInAnimator();
        levelSet.add(slideInAnim);
        Animator xanim = createScaleXAnimator(levelImage, 1f, 1.5f, 300);
        xanim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                contentView.setVisibility(View.VISIBLE);
                bgLayout.setVisibility(View.VISIBLE);
                titleImage.setVisibility(View.GONE);
                if (level == 0) {
                    giftImage.setVisibility(View.GONE);
                } else {
                    giftImage.setVisibility(View.VISIBLE);
                }
                levelImage.setVisibility(View.VISIBLE);

                contentView.setAlpha(1);
                // Levels 1–3 use the digit images, 0 uses the no-week-star images, and 60–100 are
                // the tiers from danGradeToLevel. Any other level, such as rank 12, matches no
                // branch and keeps the background and level image set by an earlier call.
                if (level == 1) {
                    bgLayout.setBackgroundResource(R.drawable.weekstar_bg2);
                    levelImage.setImageResource(R.drawable.weekstar_n1);
                } else if (level == 2) {
                    bgLayout.setBackgroundResource(R.drawable.weekstar_bg2);
                    levelImage.setImageResource(R.drawable.weekstar_n2);
                } else if (level == 3) {
                    bgLayout.setBackgroundResource(R.drawable.weekstar_bg2);
                    levelImage.setImageResource(R.drawable.weekstar_n3);
                } else if (level == 0) {
                    bgLayout.setBackgroundResource(R.drawable.no_week_star_bg);
                    levelImage.setImageResource(R.drawable.no_week_star_content_bg);
                } else if (level == 60) {
                    bgLayout.setBackgroundResource(R.drawable.bronze__week_star_bg);
                    levelImage.setImageResource(R.drawable.bronze_content_bg);
                } else if (level == 70) {
                    bgLayout.setBackgroundResource(R.drawable.silver_week_star_bg);
                    levelImage.setImageResource(R.drawable.silver_content_bg);
                } else if (level == 80) {
                    bgLayout.setBackgroundResource(R.drawable.gold__week_star_bg);
                    levelImage.setImageResource(R.drawable.gold_content_bg);
                } else if (level == 90) {
                    bgLayout.setBackgroundResource(R.drawable.platinum__week_star_bg);
                    levelImage.setImageResource(R.drawable.platinum_content_bg);
                } else if (level == 100) {
                    bgLayout.setBackgroundResource(R.drawable.diamonds_week_str_bg);
                    levelImage.setImageResource(R.drawable.diamonds_week_str_content_bg);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet xyScale = new AnimatorSet();
                xyScale.playTogether(createScaleXAnimator(levelImage, 1.5f, 1f, 300),
                        createScaleYAnimator(levelImage, 1.5f, 1f, 300));
                xyScale.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        levelSet.add(xanim);
        Animator yanim = createScaleYAnimator(levelImage, 1f, 1.5f, 300);
        levelSet.add(yanim);
        return levelSet;
    }

    /**
     * The same 600 ms pulse as buildLevelAnimators, but with no gift slide-in and no background
     * change. Only levels 1–3 swap the digit image; any other value leaves the current image.
     */
    private List<Animator> buildLowLevelAnimators(final int level) {
        List<Animator> levelSet = new ArrayList<>();
        Animator xanim = createScaleXAnimator(levelImage, 1f, 1.5f, 300);
        xanim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                contentView.setVisibility(View.VISIBLE);
                titleImage.setVisibility(View.GONE);
                giftImage.setVisibility(View.VISIBLE);
                levelImage.setVisibility(View.VISIBLE);
                contentView.setAlpha(1);
                if (level <= 3 && level != -1) {
                    if (level == 1) {
                        levelImage.setImageResource(R.drawable.weekstar_n1);
                    } else if (level == 2) {
                        levelImage.setImageResource(R.drawable.weekstar_n2);
                    } else if (level == 3) {
                        levelImage.setImageResource(R.drawable.weekstar_n3);
                    }
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet xyScale = new AnimatorSet();
                xyScale.playTogether(createScaleXAnimator(levelImage, 1.5f, 1f, 300),
                        createScaleYAnimator(levelImage, 1.5f, 1f, 300));
                xyScale.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        levelSet.add(xanim);
        Animator yanim = createScaleYAnimator(levelImage, 1f, 1.5f, 300);
        levelSet.add(yanim);
        return levelSet;
    }


    /**
     * After this set, contentView is GONE with alpha 0. The start listeners in the show and level
     * animators set alpha back to 1, and without that the panel would come back invisible.
     */
    private List<Animator> createHideAnimators() {
        List<Animator> hideAnimators = new ArrayList<>();
        ObjectAnimator giftSlideOutAnimator = createGiftSlideOutAnimator();
        hideAnimators.add(giftSlideOutAnimator);
        Animator alphaAnimator = createAlphaAnimator(contentView, 1, 0, 300);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideContentView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        hideAnimators.add(alphaAnimator);
        return hideAnimators;
    }

    public void hideContentView() {
        contentView.setVisibility(View.GONE);
    }

    public void showContentView() {
        contentView.setVisibility(View.VISIBLE);
    }


    private ObjectAnimator createTitleDropAnimator() {
        // "Y" is the view's position in its parent, so the title drops from 50 dp above the top to
        // 2 dp below it over 800 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(titleImage, "Y", -DensityUtils.dip2px(getActivity(), 50), DensityUtils.dip2px(getActivity(), 2));
        anim.setDuration(800);
        return anim;
    }

    private ObjectAnimator createTitleRiseAnimator() {
        // The reverse of the drop: from 2 dp back to 50 dp above the top, over 800 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(titleImage, "Y", DensityUtils.dip2px(getActivity(), 2), -DensityUtils.dip2px(getActivity(), 50));
        anim.setDuration(800);
        return anim;
    }

    private ObjectAnimator createGiftSlideInAnimator() {
        giftImage.setVisibility(View.VISIBLE);
        // The gift slides from 50 dp left of its parent's edge to X = 0 in 300 ms; the slide-out
        // below is the exact reverse.
        ObjectAnimator anim = ObjectAnimator.ofFloat(giftImage, "X", -DensityUtils.dip2px(getActivity(), 50), 0);
        anim.setDuration(300);
        return anim;
    }

    private ObjectAnimator createGiftSlideOutAnimator() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(giftImage, "X", 0, -DensityUtils.dip2px(getActivity(), 50));
        anim.setDuration(300);
        return anim;
    }


    /**
     * Generic factories for the views passed in; durations are in milliseconds, and the property
     * names are View's alpha, scaleX and scaleY setters.
     */
    private ObjectAnimator createAlphaAnimator(View view, float start, float end, int duration) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", start, end);
        anim.setDuration(duration);
        return anim;
    }

    private ObjectAnimator createScaleXAnimator(View view, float start, float end, int duration) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        anim.setDuration(duration);
        return anim;
    }

    private ObjectAnimator createScaleYAnimator(View view, float start, float end, int duration) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleY", start, end);
        anim.setDuration(duration);
        return anim;
    }

    /**
     * Used only by onShowWeekStar to let through every other event whose liveType is not
     * "userLive".
     */
    int count = 0;

    @CoreEvent(clientClass = IWeekStarClient.class)
    public void onShowWeekStar(String gifticon, final String rank, final String type, String liveType) {
        MLogger.debug(this, "[onShowWeekStar],giftIcon:" + gifticon + "rank:" + rank + ",type::" + type + ",liveType::" + liveType);
        // For such events, count 0 lets the call through and sets count to 1; the next call sees
        // 1, resets count to 0 and returns. So events one and three are shown and two and four are
        // dropped. "userLive" events (matched ignoring case) always pass and leave count alone.
        if (!liveType.equalsIgnoreCase("userLive")) {
            if (count >= 1) {
                count = 0;
                return;
            }
            count++;
        }
        // The panel is hidden until an animation start listener shows it again. If the icon fails
        // to load, the error listener keeps it hidden and lastRank is not updated.
        contentView.setVisibility(View.GONE);
        // The cache is keyed by the icon string. On a hit, the icon is set and the level change
        // plays at once, with no load.
        BitmapDrawable bitmapDrawable = ImageLoader.getInstance().getCachedDrawable(gifticon);
        if (bitmapDrawable == null) {
            ImageLoader.getInstance().loadResource(R.drawable.weekstar_g1, DecodeOptions.getFullSizeRgb565Options());
            ImageLoader.getInstance().loadImage(gifticon,
                    giftImage, DecodeOptions.getFullSizeRgb565Options(), 0, 0, ImageLoader.getInstance().getImageCache(),
                    new ResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            if ((response instanceof ImageHolder)) {
                                ImageHolder holder = (ImageHolder) response;
                                if (holder.drawable != null) {
                                    // rankNew and rankOld are used only in the log line below.
                                    String rankNew = rankToGroup(StringUtils.safeParseInt(rank));
                                    String rankOld = rankToGroup(lastRank);
                                    MLogger.debug("WeekStarController", "[onResponse],rankNew::" + rankNew + ",rank::" + rank + ",rankOld:" + rankOld + ",gifType::" + gifType);
                                    bitmap = holder.drawable.getBitmap();
                                    // The icon is scaled to 16 dp square and stored under the same
                                    // key, so the next event with this icon takes the cached
                                    // branch.
                                    bitmap = BitmapResizer.resize(bitmap, (int) ScreenUtils.dpToPx(16.0F, AppConfig.getInstance().getAppContext()), (int) ScreenUtils.dpToPx(16.0F, AppConfig.getInstance().getAppContext()));
                                    if (giftImage != null) {

                                        giftImage.setImageBitmap(bitmap);
                                    }
                                    ImageLoader.getInstance().putCachedDrawable(gifticon, new BitmapDrawable(bitmap));
                                    // playLevelChange must get the previous lastRank before the
                                    // new rank is stored; swapping these two lines would make
                                    // every change look like no change.
                                    playLevelChange(lastRank, StringUtils.safeParseInt(rank), type);
                                    lastRank = StringUtils.safeParseInt(rank);
                                }
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            MLogger.debug("WeekStarController", "[onErrorResponse],error::" + error);
                            contentView.setVisibility(View.GONE);
                        }
                    });
        } else {
            MLogger.debug(this, "else::[onShowWeekStar],rankNew::" + rankToGroup(StringUtils.safeParseInt(rank)) + ",rank::" + rank + ",rankOld:" + rankToGroup(lastRank) + ",gifType::" + gifType);
            giftImage.setImageBitmap(bitmapDrawable.getBitmap());
            playLevelChange(lastRank, StringUtils.safeParseInt(rank), type);
            lastRank = StringUtils.safeParseInt(rank);
        }

    }


    @CoreEvent(clientClass = IWeekStarClient.class)
    public void onShowSegmentWeekStar(String giftIcon, String danInfo) {
        MLogger.debug(this, "[onShowSegmentWeekStar],url::" + giftIcon + ",danInfo::" + danInfo);
        // danGradeToLevel gives 0 for "0" and for any string outside "1"–"5". That case plays the
        // no-week-star image at once without loading the icon, and giftImage is hidden for level 0
        // anyway. Grades "1"–"5" load or reuse the icon first.
        if (danGradeToLevel(danInfo) == 0) {
            applyDanGrade(danInfo);
        } else {
            contentView.setVisibility(View.GONE);
            BitmapDrawable bitmapDrawable = ImageLoader.getInstance().getCachedDrawable(giftIcon);
            if (bitmapDrawable == null) {
                ImageLoader.getInstance().loadResource(R.drawable.weekstar_g1, DecodeOptions.getFullSizeRgb565Options());
                ImageLoader.getInstance().loadImage(giftIcon,
                        giftImage, DecodeOptions.getFullSizeRgb565Options(), 0, 0, ImageLoader.getInstance().getImageCache(),
                        new ResponseListener() {
                            @Override
                            public void onResponse(Object response) {
                                if ((response instanceof ImageHolder)) {
                                    ImageHolder holder = (ImageHolder) response;
                                    if (holder.drawable != null) {
                                        MLogger.debug(this, "[onShowSegmentWeekStar],response:::");
                                        bitmap = holder.drawable.getBitmap();
                                        bitmap = BitmapResizer.resize(bitmap, (int) ScreenUtils.dpToPx(16.0F, AppConfig.getInstance().getAppContext()), (int) ScreenUtils.dpToPx(16.0F, AppConfig.getInstance().getAppContext()));
                                        if (giftImage != null) {
                                            giftImage.setImageBitmap(bitmap);
                                        }
                                        ImageLoader.getInstance().putCachedDrawable(giftIcon, new BitmapDrawable(bitmap));
                                        // The grade is applied only after the icon is set; on a
                                        // load error the panel stays hidden and danGrade keeps its
                                        // old value.
                                        applyDanGrade(danInfo);
                                    }
                                }
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                MLogger.debug("onShowSegmentWeekStar", "[onErrorResponse],error::" + error);
                                contentView.setVisibility(View.GONE);
                            }
                        });
            } else {
                MLogger.debug(this, "else--[onShowSegmentWeekStar],:::danInfo" + danInfo);
                giftImage.setImageBitmap(bitmapDrawable.getBitmap());
                applyDanGrade(danInfo);
            }
        }

    }


    public int getLastRank() {
        return lastRank;
    }

    public String getDanGrade() {
        return danGrade;
    }

    /**
     * Returns the value it assigns. Setting -1 makes the next onShowWeekStar with a rank of 50 or
     * less run the full show sequence, as on the first event.
     */
    public int setLastRank(int lastRank) {
        return this.lastRank = lastRank;
    }

    public String getGiftType() {
        return gifType;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * 根据星级最终分类
     *
     * @param rank
     * @return
     */
    private String rankToGroup(int rank) {
        String group = "0";
        if (rank >= 1 && rank <= 3) {
            group = "1";
        } else if (rank >= 4 && rank <= 30) {
            group = "2";
        } else if (rank >= 31 && rank <= 50) {
            group = "3";
        }
        return group;
    }


    /**
     * 礼物面板点击，如果任务主播切换了 刷新榜单
     */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftButtonClick(View giftButton) {
        // A refresh runs only when the anchor changed since the last refresh and the core has no
        // top-gift list. lastTopMicId is updated only when the refresh fires, so a change seen
        // while a list exists is compared again on the next click.
        if (lastTopMicId != CoreManager.getChannelController().getCurrentTopMicId() && CoreManager.getCore(WeekStarCore.class).getTopGiftList() == null) {
            lastTopMicId = CoreManager.getChannelController().getCurrentTopMicId();
            CoreManager.getCore(WeekStarCore.class).refreshRank();
        }
    }

    /**
     * 离开频道，把保存的任务key 清掉
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo lastChannel) {
        // With 0 stored, the next gift-button click after joining a channel sees an anchor
        // different from the saved one.
        lastTopMicId = 0l;
        CoreManager.getCore(WeekStarCore.class).clearTopGifts();

    }

    /**
     * 判断当前礼物id是否是周星礼物
     *
     * @param giftType
     * @return
     */
    public static boolean hasWeekStarGift(int giftType) {
        // A null or empty list gives false. Otherwise each entry's "type_weekstar_gift_id" value
        // is parsed to an int and compared with giftType, and the first match returns true.
        if (CoreManager.getCore(WeekStarCore.class).getTopGiftList() == null || CoreManager.getCore(WeekStarCore.class).getTopGiftList().size() <= 0) {
            return false;
        }
        int top_gift_size = CoreManager.getCore(WeekStarCore.class).getTopGiftList().size();
        for (int i = 0; i < top_gift_size; i++) {
            if (giftType == StringUtils.safeParseInt(CoreManager.getCore(WeekStarCore.class).getTopGiftList().get(i).get("type_weekstar_gift_id"))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Grades "1" to "5" map to 60, 70, 80, 90 and 100, the tier cases in buildLevelAnimators. "0"
     * and any other string map to 0.
     */
    private int danGradeToLevel(String danGrade) {
        int level = 0;
        if (!danGrade.equals("0")) {
            if (danGrade.equals("1")) {
                level = 60;
            } else if (danGrade.equals("2")) {
                level = 70;
            } else if (danGrade.equals("3")) {
                level = 80;
            } else if (danGrade.equals("4")) {
                level = 90;
            } else if (danGrade.equals("5")) {
                level = 100;
            }
        }
        return level;
    }

    /**
     * Level 0 runs the full show sequence, then the no-week-star image. Any tier runs enterAnimSet
     * first, then the tier image, like the ranked hide-and-replay path. The grade is stored after
     * the animation is scheduled, not after it ends.
     */
    private void applyDanGrade(String danGrade) {
        AnimatorSet animatorSet = new AnimatorSet();
        levelAnimSet.cancel();
        int level = danGradeToLevel(danGrade);
        if (level == 0) {
            AnimatorSet showSet = new AnimatorSet();
            List<Animator> showAnimators = createShowAnimators();
            showSet.playSequentially(showAnimators);
            levelAnimSet.playTogether(buildLevelAnimators(level));
            animatorSet.playSequentially(showSet, levelAnimSet);
            animatorSet.start();
        } else {
            levelAnimSet.playTogether(buildLevelAnimators(level));
            animatorSet.play(levelAnimSet).after(enterAnimSet);
            animatorSet.start();
        }
        this.danGrade = danGrade;
    }

    @CoreEvent(clientClass = IWeekStarClient.class)
    public void onWeekStarLiveChestResultPage(String treasureID,
                                              Uint32 band,
                                              Vector<WeekStarProtocol.DanGradeInfo> info_vec,
                                              Map<Uint32, Map<String, String>> treasureInfo,
                                              Map<Uint32, List<Map<String, String>>> grabUserList_vec,
                                              Map<String, String> extraInfo,
                                              String protcolName) {

        MLogger.debug("devuser", "[onWeekStarLiveChestResultPage]," +
                "id::" + treasureID + ",band::" + band + ",info_vec::" + info_vec + ",treasureInfo::" + treasureInfo
                + ",grabUserList::" + grabUserList_vec.toString() + ",extraInfo::" + extraInfo + ",protcolName::" + protcolName);
        // The prefs are cleared first. Each part of the result is then written under its own key,
        // with the vector and maps stored as JSON strings.
        CommonPrefs.getInstance().clear();
        CommonPrefs.getInstance().putString("treasureID", treasureID);
        CommonPrefs.getInstance().putString("band", band.toString());
        MLogger.debug("devuser", "[onWeekStarLiveChestResultPage],JsonParser.toJson(info_vec)::" + JsonParser.toJson(info_vec));
        CommonPrefs.getInstance().put("info_vec", JsonParser.toJson(info_vec));
        CommonPrefs.getInstance().put("treasureInfo", JsonParser.toJson(treasureInfo));
        CommonPrefs.getInstance().put("grabUserList", JsonParser.toJson(grabUserList_vec).toString());
        CommonPrefs.getInstance().put("extraInfo", JsonParser.toJson(extraInfo));
        CommonPrefs.getInstance().put("protcolName", protcolName);
        if (grabChestComponent == null)
            grabChestComponent = new WeekStarGrabChestWebComponent();
        // The bundle carries the page under the "uri" key. replaceFragment is given the fragment
        // class and TAG for the chest container.
        Bundle bundle = new Bundle();
        String uri = "https://web.example/weekStar/box3.html";
        bundle.putString("uri", uri);
        ViewUtils.replaceFragment(getActivity(), R.id.weekstar_grab_chest_container_layout__cengji,
                getSupportFragmentManager(), bundle,
                WeekStarGrabChestWebComponent.class, TAG);
    }
}
