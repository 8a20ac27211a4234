/*
 * Shows an arrow image in a container view and bounces it up and down in a loop. The constructor
 * adds the arrow, hidden, anchored bottom-right with portrait margins. show makes it visible and
 * starts the loop once. Each one-second pass posts a message to BounceHandler when it ends, and
 * the handler starts a fresh pass. hide stops the loop, and onOrientationChanges swaps between the
 * cached portrait and landscape params.
 */
package com.yy.mobile.ui.widget.comble;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;

import java.lang.ref.WeakReference;

public class BounceArrowHelper
{
  /**
   * True while passes should keep being rescheduled; it is set and cleared together with
   * animationStarted.
   */
  private boolean animating = false;
  private boolean animationStarted = false;
  private RecycleImageView arrowImage;
  /**
   * Holds only the current pass, since each pass builds a new animator.
   */
  private ObjectAnimator bounceAnimator;
  private BounceHandler handler;
  private RelativeLayout.LayoutParams landscapeLayoutParams;
  private Context mContext;
  private ViewGroup parentView;
  private RelativeLayout.LayoutParams portraitLayoutParams;
  
  public BounceArrowHelper(Context context, ViewGroup viewGroup)
  {
    this.mContext = context;
    this.parentView = viewGroup;
    this.arrowImage = new RecycleImageView(context);
    this.arrowImage.setImageResource(R.drawable.arrow_fcg);
    this.portraitLayoutParams = createPortraitParams();
    this.parentView.addView(this.arrowImage, this.portraitLayoutParams);
    this.arrowImage.setVisibility(4);
    this.handler = new BounceHandler(this);
    if (Boolean.FALSE.booleanValue()) {
      System.out.println(Hack.class);
    }
  }
  
  private RelativeLayout.LayoutParams createLandscapeParams()
  {
    if (this.landscapeLayoutParams == null)
    {
      // -2 is WRAP_CONTENT; rules 12 and 11 are ALIGN_PARENT_BOTTOM and ALIGN_PARENT_RIGHT. The
      // arrow sits 55 dp from the right and 200 dp from the bottom, and the result is cached after
      // the first call.
      this.landscapeLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      this.landscapeLayoutParams.addRule(12);
      this.landscapeLayoutParams.addRule(11);
      this.landscapeLayoutParams.rightMargin = ((int)ScreenUtils.dip2px(55.0F, this.mContext));
      this.landscapeLayoutParams.bottomMargin = ((int)ScreenUtils.dip2px(200.0F, this.mContext));
    }
    return this.landscapeLayoutParams;
  }
  
  private RelativeLayout.LayoutParams createPortraitParams()
  {
    if (this.portraitLayoutParams == null)
    {
      // Same anchoring as landscape, but 161 dp from the bottom. The constructor builds these
      // first.
      this.portraitLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      this.portraitLayoutParams.addRule(12);
      this.portraitLayoutParams.addRule(11);
      this.portraitLayoutParams.rightMargin = ((int)ScreenUtils.dip2px(55.0F, this.mContext));
      this.portraitLayoutParams.bottomMargin = ((int)ScreenUtils.dip2px(161.0F, this.mContext));
    }
    return this.portraitLayoutParams;
  }
  
  private ObjectAnimator createBounceAnimator(View view)
  {
    // Swing amplitude in pixels: 5 dp gives i = 10 on a density-2 screen.
    int i = (int)ScreenUtils.dip2px(5.0F, this.mContext);
    // Keyframes alternate between +i and -i about every 0.16 of the pass. With i = 10 the arrow
    // moves 0, 10, -10, 10, -10, 10, -10 and back to 0, which is three full swings ending at rest.
    PropertyValuesHolder localPropertyValuesHolder1 = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, new Keyframe[] { Keyframe.ofFloat(0.0F, 0.0F), Keyframe.ofFloat(0.1F, i), Keyframe.ofFloat(0.26F, -i), Keyframe.ofFloat(0.42F, i), Keyframe.ofFloat(0.58F, -i), Keyframe.ofFloat(0.74F, i), Keyframe.ofFloat(0.9F, -i), Keyframe.ofFloat(1.0F, 0.0F) });
    return ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[] { localPropertyValuesHolder1 }).setDuration(1000L);
  }
  
  private void startBounceAnimation()
  {
    ObjectAnimator objectAnimator = createBounceAnimator(this.arrowImage);
    // Stored before start so stopAnimation can cancel the pass that is running.
    this.bounceAnimator = objectAnimator;
    objectAnimator.addListener(new Animator.AnimatorListener()
    {
      {
        if (Boolean.FALSE.booleanValue()) {
          System.out.println(Hack.class);
        }
      }
      
      @Override
      public void onAnimationCancel(Animator animator) {}
      
      // Schedules the next bounce while the arrow is still animating.
      @Override
      public void onAnimationEnd(Animator animator)
      {
        if ((BounceArrowHelper.this.animating) && (BounceArrowHelper.this.handler != null)) {
          // The loop runs through the handler instead of a repeat count. stopAnimation clears
          // flags and pending messages and cancels the running pass, which is then not
          // rescheduled.
          BounceArrowHelper.this.handler.sendEmptyMessage(0);
        }
      }
      
      @Override
      public void onAnimationRepeat(Animator animator) {}
      
      @Override
      public void onAnimationStart(Animator animator) {}
    });
    objectAnimator.start();
  }
  
  private void stopAnimation()
  {
    this.animating = false;
    this.animationStarted = false;
    if (this.handler != null) {
      // Drops any pending "start next pass" message, so a pass cannot restart after the stop.
      this.handler.removeCallbacksAndMessages(null);
    }
    if (this.bounceAnimator != null) {
      this.bounceAnimator.cancel();
      this.bounceAnimator = null;
    }
  }
  
  public void hide()
  {
    if (this.arrowImage != null)
    {
      if (this.animating) {
        stopAnimation();
      }
      this.arrowImage.setVisibility(4);
    }
  }
  
  public void onOrientationChanges(boolean isLandscape)
  {
    if (isLandscape)
    {
      this.arrowImage.setLayoutParams(createLandscapeParams());
      return;
    }
    this.arrowImage.setLayoutParams(createPortraitParams());
  }
  
  public void show()
  {
    if (this.arrowImage != null)
    {
      // 4 and 8 are INVISIBLE and GONE; an arrow that is already visible is left as it is.
      if ((this.arrowImage.getVisibility() == 4) || (this.arrowImage.getVisibility() == 8)) {
        this.arrowImage.setVisibility(0);
      }
      // Repeated show calls do not start a second loop while one is running.
      if (!this.animationStarted)
      {
        this.animating = true;
        this.animationStarted = true;
        startBounceAnimation();
      }
    }
  }
  
  static class BounceHandler
    extends SafeHandler
  {
    /**
     * Held weakly so a queued message does not keep the helper alive; if it has been collected,
     * the loop just ends.
     */
    WeakReference<BounceArrowHelper> ownerRef;
    
    public BounceHandler(BounceArrowHelper bounceArrowHelper)
    {
      this.ownerRef = new WeakReference<BounceArrowHelper>(bounceArrowHelper);
      if (Boolean.FALSE.booleanValue()) {
        System.out.println(Hack.class);
      }
    }
    
    @Override
    public void handleMessage(Message message)
    {
      if (this.ownerRef != null) {
        BounceArrowHelper owner = this.ownerRef.get();
        if (owner != null) {
          // Starts a new animator rather than restarting the old one.
          owner.startBounceAnimation();
        }
      }
    }
  }
}
