/*
 * Floats a tappable lamp icon across its parent ViewGroup and opens LampWebFragment when it is
 * tapped. The constructor registers with CoreManager and builds the hidden layout through
 * setupLamp. show() then runs a four-second cubic Bezier translation, making the layout visible
 * when it starts and hiding it five seconds after it ends unless the user taps first. The static
 * lampShown and statProperty are shared by all instances: the first tracks whether a lamp is on
 * screen, and the second carries the channel id sent with each statistic. release() undoes the
 * registration, the animation, the pending hide and the view.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.Random;

public class LampView  {
    private ValueAnimator animator;
    private LinearLayout lampLayout;
    private ViewGroup parent;
    private Context context;
    /**
     * Runs the delayed hide on the main thread; release empties its queue so a hide cannot fire
     * after the view is removed.
     */
    private Handler mHandler = new SafeHandler(Looper.getMainLooper());
    private RecycleImageView lampImage;
    private Bitmap[] lampBitmaps;
    private String imageUrl;
    private boolean showGuide;

    private static final String TAG_FRAGMENT = "lamp_tag";
    /**
     * key1 holds the current top channel id, written by each constructor and by
     * onJoinChannelSuccess, so the last writer wins across instances.
     */
    public static final Property statProperty = new Property();
    FragmentManager fragmentManager;
    /**
     * 掌灯动画是否正在显示
     */
    public static boolean lampShown = false;
    /**
     * Downloaded icon after resizing, written from the image-load callback.
     */
    Bitmap bitmap;

    public LampView(ViewGroup parent, Context context, FragmentManager fragmentManager, String imageUrl, boolean showGuide) {
        this.context = context;
        this.parent = parent;
        this.fragmentManager = fragmentManager;
        this.imageUrl = imageUrl;
        this.showGuide = showGuide;
        // Registration lets the CoreEvent method onJoinChannelSuccess receive channel joins;
        // release removes it.
        CoreManager.addClient(this);

        statProperty.putString("key1",String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        this.setupLamp(parent, context);
    }

    private void setupLamp(ViewGroup parent, Context context) {
        if (context != null) {
            if(lampBitmaps==null){
                // Four bundled drawables, decoded once per instance and used only as a random icon
                // when no imageUrl is given.
                lampBitmaps =new Bitmap[]{
                        BitmapFactory.decodeResource(this.context.getResources(), R.drawable.bottle),
                        BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ice_lolly),
                        BitmapFactory.decodeResource(this.context.getResources(), R.drawable.sugar),
                        BitmapFactory.decodeResource(this.context.getResources(), R.drawable.umbrella_handle)
                };
            }


            // Inflated without a parent; it is attached to the caller's ViewGroup at the end of
            // setupLamp.
            lampLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_lamp, null);

            lampImage = (RecycleImageView) lampLayout.findViewById(R.id.iv_lamp_new);
            // With a URL, a cached drawable is shown at once; otherwise the ice_lolly resource is
            // shown as a placeholder while the image downloads.
            if (imageUrl != null && !imageUrl.equals("")) {
                BitmapDrawable bitmapDrawable = ImageLoader.getInstance().getCachedDrawable(imageUrl);
                if (bitmapDrawable == null) {
                    bitmapDrawable = ImageLoader.getInstance()
                            .loadResourceDrawable(R.drawable.ice_lolly,
                                    DecodeOptions.defaultOptions());
                    ImageLoader.getInstance().loadImage(imageUrl, lampImage, DecodeOptions.defaultOptions(),0,0
                            , ImageLoader.getInstance().getImageConfig(),new ResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            if (response instanceof ImageHolder) {
                                ImageHolder holder = (ImageHolder) response;

                                if (holder.drawable != null) {
                                    bitmap = holder.drawable.getBitmap();
                                    // Scales the download to a 32 dp square, e.g. 96 px when one
                                    // dp is 3 px, before it is shown and cached.
                                    bitmap = BitmapResizer.resize(bitmap, (int) ScreenUtils.dpToPx(32f, AppConfig.getInstance().getAppContext()), (int) ScreenUtils.dpToPx(32f, AppConfig.getInstance().getAppContext()));

                                    // lampImage is null after release, so a late response only
                                    // fills the cache.
                                    if (lampImage != null) {
                                        lampImage.setImageBitmap(bitmap);

                                    }
                                    //缓存
                                    ImageLoader.getInstance().putCachedDrawable(imageUrl, new BitmapDrawable(bitmap));

                                }
                            }


                        }
                    }, null);
                }
                lampImage.setImageBitmap(bitmapDrawable.getBitmap());



            } else {

               // Picks an index from 0 to 3, one for each bundled drawable.
               int flag= new Random().nextInt(lampBitmaps.length);

                lampImage.setImageBitmap(lampBitmaps[flag]);

            }


            // Added but GONE, so it takes no space until the animation's start listener shows it.
            parent.addView(lampLayout);
            lampLayout.setVisibility(View.GONE);
        }
    }

    public void show() {
        // Does nothing after release, because release nulls context.
        if (lampLayout != null && context != null) {
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0017", statProperty);
            animator = createAnimator(lampLayout, animatorListener);
            animator.start();
            lampLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0018", statProperty);
                    lampLayout.setVisibility(View.GONE);
                    // The key includes the user id, so the clicked flag is stored per account.
                    CommonPrefs.instance().putBoolean("GUIDE_CLICKED_PERF" + CoreManager.getAuthCore().getUserId(), true);

                    showWebFragment();
					lampShown = false;

                }
            });
        }
    }

    /**
     * 动画更新监听器（动画过程中一直调用），在这里设置View当前位置
     */
    private class TranslationUpdater implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public TranslationUpdater(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Each frame's Bezier point becomes a translation, an offset from the layout's
            // laid-out position rather than an absolute coordinate.
            PointF pointF = (PointF) valueAnimator.getAnimatedValue();
            target.setTranslationX(pointF.x);
            target.setTranslationY(pointF.y);
        }
    }

    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animator) {
            // The hide waits 5000 ms after the 4000 ms flight, so the lamp rests at its end point
            // for five seconds.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lampLayout.setVisibility(View.GONE);
					lampShown = false;
                }
            }, 5000);
        }

        @Override
        public void onAnimationStart(Animator animator) {
            // Visibility and lampShown follow the animation actually starting rather than the
            // show() call.
            lampLayout.setVisibility(View.VISIBLE);
			lampShown = true;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Start and end points come from the animator, and the two control points are fixed at
     * construction.
     */
    public class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF controlPoint1; // 控制点1
        private PointF controlPoint2; // 控制点2

        public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        @Override
        public PointF evaluate(float v, PointF pointF1, PointF pointF2) {
            float t = v;
            float oneMinusT = 1 - t;
            PointF point = new PointF();

            // This is B(t) = (1-t)^3·P0 + 3(1-t)^2·t·C1 + 3(1-t)·t^2·C2 + t^3·P3: t=0 gives the
            // start, t=1 the end, and t=0.5 weights the points 0.125, 0.375, 0.375 and 0.125.
            point.x = oneMinusT * oneMinusT * oneMinusT * pointF1.x +
                    3 * oneMinusT * oneMinusT * t * controlPoint1.x +
                    3 * oneMinusT * t * t * controlPoint2.x +
                    t * t * t * pointF2.x;

            point.y = oneMinusT * oneMinusT * oneMinusT * pointF1.y +
                    3 * oneMinusT * oneMinusT * t * controlPoint1.y +
                    3 * oneMinusT * t * t * controlPoint2.y +
                    t * t * t * pointF2.y;


            return point;
        }
    }

    private ValueAnimator createAnimator(View target, Animator.AnimatorListener listener) {
        // The control points are fixed translation offsets of (-20, 240) dp and (70, 140) dp,
        // whatever the parent's size.
        BezierEvaluator bezierEvaluator = new BezierEvaluator(new PointF(ScreenUtils.dpToPx(-20f, AppConfig.getInstance().getAppContext()), ScreenUtils.dpToPx(240, AppConfig.getInstance().getAppContext())),
                new PointF(ScreenUtils.dpToPx(70f, AppConfig.getInstance().getAppContext()), ScreenUtils.dpToPx(140, AppConfig.getInstance().getAppContext())));
        // Uses the parent's measured size, so the parent must have been measured before show().
        float w = parent.getMeasuredWidth();
        float h = parent.getMeasuredHeight();
        // Starts offset by the parent's full width and height and ends at 38% of its width with no
        // vertical offset; a 1080×1920 parent goes from (1080, 1920) to (410.4, 0).
        ValueAnimator valueAnimator = ValueAnimator.ofObject(bezierEvaluator, new PointF(w, h), new PointF(w * 0.38f, 0));
        valueAnimator.addUpdateListener(new TranslationUpdater(target));
        valueAnimator.addListener(listener);
        valueAnimator.setTarget(target);
        valueAnimator.setDuration(4000);
        return valueAnimator;
    }

    private void showWebFragment() {
        // Casts context to Activity; nothing is shown once that Activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            if(fragmentManager!=null) {
                LampWebFragment dialogFragment = (LampWebFragment) fragmentManager.findFragmentByTag(TAG_FRAGMENT);
                if (dialogFragment == null) {
                    dialogFragment = new LampWebFragment();
                }
                // Reuses the fragment found by its tag and shows it only if it is not already
                // added, so repeated taps do not add it twice.
                if (!dialogFragment.isAdded()) {
                    dialogFragment.show(fragmentManager, TAG_FRAGMENT);
                }
            }
        }
    }


    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.debug(this,"[onJoinChannelSuccess]");
        // Keeps the shared statistic property current when the user joins another channel.
        statProperty.putString("key1",String.valueOf(channelInfo.topSid));
    }


    public void release(){
        CoreManager.removeClient(this);

        // Cancelling a running animator still calls onAnimationEnd, which posts the delayed hide;
        // clearing the handler afterwards discards that post.
        if (animator != null&&animator.isRunning()){
            animator.cancel();
        }

        mHandler.removeCallbacksAndMessages(null);
        if (lampLayout != null) {
            // Clears the shared flag only if this instance's lamp is the one on screen.
            if (lampLayout.getVisibility() == View.VISIBLE) {
                lampShown = false;
            }
            lampLayout.setOnClickListener(null);
            parent.removeView(lampLayout);
        }
        if (animatorListener != null)animatorListener=null;

        // With context null, show() does nothing from now on.
        context=null;
        lampImage =null;
    }


}
