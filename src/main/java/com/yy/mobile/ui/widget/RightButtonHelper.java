/*
 * Builds numeric "right buttons" from RightBtnInfo data and appends them to a container.
 * addRightButton creates a RelativeLayout holding a centred TextView and sets its visibility and
 * enabled look. It loads an optional 16dp icon to the left of the text through loadIconInto, then
 * adds the layout to the group. The group's tag keeps the last title, so the next call can compare
 * the old and new numbers. Unless the style is the default task style, that call runs
 * animateCount, which counts up in steps during a pulsing scale animation. loadIconInto uses a
 * cached image when there is one and otherwise loads the image asynchronously.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.live.gson.RightBtnInfo;

public class RightButtonHelper {

    public RightButtonHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    // 右边按钮动画
    public static void animateCount(final TextView view, final int currentCount, final int expectCount) {
        // Nothing to animate when the counts are equal. A decrease jumps straight to the new
        // value.
        if(currentCount == expectCount) {
            return;
        }
        
        if(currentCount > expectCount) {
            view.setText(String.valueOf(expectCount));
            return;
        }
        
        final int stepA, stepB;
        int repeat = 0;
        // The increase is spread over a fixed number of animation passes: repeat is the total
        // number of passes, where growing and shrinking back count as two. The count rises only on
        // odd passes.
        int diff = expectCount - currentCount;
        // Each pass lasts 100 ms, so a count-up takes 200, 400 or 600 ms.
        final int duration = 100;
        
        if(diff <= 0) {
            stepA = 0;
            stepB = 0;
            repeat = 0;
            
        } else if(diff == 1) {
            stepA = 1;
            stepB = 0;
            repeat = 2;
            
        } else if(diff == 2) {
            stepA = 1;
            stepB = 0;
            repeat = 4;
            
        } else {
            // The count rises by stepA three times, with the remainder stepB added on the first
            // rise. For diff 7: stepA 2 and stepB 1 give +3, +2, +2.
            stepA = (int) Math.floor(diff / 3);
            stepB = diff % 3;
            repeat = 6;
            
        }
        
        float fromScale = 1.0f;
        float toScale = 1.2f;
        
        // Scales to 1.2x around the view's centre. With REVERSE repeats, the passes alternate
        // between growing and shrinking back.
        Animation a = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        
        a.setInterpolator(new AccelerateInterpolator());
        a.setDuration(duration);
        
        a.setAnimationListener(new Animation.AnimationListener() {
            int shownCount = currentCount;
            int flipCount = 0;

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onAnimationStart(Animation animation) {
                // The parent gets the highlight background while the animation runs and the gray
                // one when it ends.
                ViewParent parentView = view.getParent();
                if (parentView != null && parentView instanceof ViewGroup) {
                    ((ViewGroup) parentView).setBackgroundResource(R.drawable.bg_corner_highlight);
                }
                
                // The first pass adds stepA+stepB. flipCount counts the passes started so far.
                shownCount += stepA + stepB;
                view.setText(String.valueOf(shownCount));
                flipCount++;
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                flipCount++;
                // Passes 3 and 5 (each a new grow) add stepA; even passes are shrinks and change
                // nothing. For diff 2, passes 1 and 3 each add 1.
                if(flipCount % 2 == 1) {
                    shownCount += stepA;
                    view.setText(String.valueOf(shownCount));
                }
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                ViewParent parentView = view.getParent();
                if (parentView != null && parentView instanceof ViewGroup) {
                    ((ViewGroup) parentView).setBackgroundResource(R.drawable.bg_corner_gray);
                }
            }
        });
        // repeatCount counts extra runs, so repeat-1 gives repeat passes in total.
        a.setRepeatCount(repeat - 1);
        a.setRepeatMode(Animation.REVERSE);
        
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(a);
        
        view.startAnimation(animationSet);
    }
    
    /**
     * Sets url's image, scaled to 16dp square, as the left compound drawable of view. Returns
     * without doing anything when context or view is null or url is empty. A cached drawable is
     * applied at once. Otherwise the image is loaded through a new RecycleImageView made only for
     * the request and applied in the response callback; load errors are only logged.
     */
    public static void loadIconInto(final Context context, final String url, final TextView view) {
        if (context == null || view == null || StringUtils.isNullOrEmpty(url)) {
            return;
        }
        
        final int size = DensityUtils.dip2px(context, 16);
        final BitmapDrawable drawable = ImageLoader.getInstance().getCachedDrawable(url, DecodeOptions.getDefaultOptions());
        
        if (drawable != null) {
            // If resizing yields null, the view is left without an icon.
            Bitmap bitmap = BitmapResizer.resize(drawable.getBitmap(), size, size);
            if (bitmap != null) {
                BitmapDrawable resizedDrawable = new BitmapDrawable(context.getResources(), bitmap);
                // setCompoundDrawables draws nothing without explicit bounds, so the bounds are
                // set to the 16dp size.
                resizedDrawable.setBounds(0, 0, size, size);
                
                view.setCompoundDrawables(resizedDrawable, null, null, null);
            }
            
        } else {
            ImageLoader.getInstance().loadImage(url, new RecycleImageView(context),
                    DecodeOptions.getDefaultOptions(), size, size, ImageLoader.getInstance().getDefaultImageConfig(),
                    new ResponseListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onResponse(Object response) {
                            // Only ImageHolder responses are applied; any other response is
                            // ignored.
                            if (response instanceof ImageHolder) {
                               final int size = DensityUtils.dip2px(context, 16);
                               Bitmap bitmap = BitmapResizer.resize(((ImageHolder) response).drawable.getBitmap(), size, size);
                                if (bitmap != null) {
                                    BitmapDrawable resizedDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                    resizedDrawable.setBounds(0, 0, size, size);
                                    
                                    view.setCompoundDrawables(resizedDrawable, null, null, null);
                                }
                            }
                        }
                    },
                    new ErrorListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onErrorResponse(RequestError error) {
                            MLogger.error("webview rightitem", "load img error");
                        }
                    });
        }
    }

    /**
     * Appends one button for btnInfo to rightButtonGroup, and does nothing when context, btnInfo
     * or the group is null. The click listener goes on the layout, which is disabled, with gray
     * text, when btnInfo.enable is false.
     */
    public static void addRightButton(Context context, RightBtnInfo btnInfo, final ViewGroup rightButtonGroup, View.OnClickListener kOnClickListener) {
        if(context == null || btnInfo == null || rightButtonGroup == null) {
            return;
        }
        
        RelativeLayout rightButtonLayout = new RelativeLayout(context);
        rightButtonLayout.setOnClickListener(kOnClickListener);
        
        // Hidden buttons are still added, only as GONE.
        if(btnInfo.hidden) {
            rightButtonLayout.setVisibility(View.GONE);
        } else {
            rightButtonLayout.setVisibility(View.VISIBLE);
        }
        
        TextView textView = new TextView(context);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setText(String.valueOf(btnInfo.title));
        
        if (btnInfo.enable) {
            textView.setTextColor(Color.parseColor("#333333"));
            rightButtonLayout.setEnabled(true);
        } else {
            textView.setTextColor(Color.parseColor("#cccccc"));
            rightButtonLayout.setEnabled(false);
        }
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // An 8dp margin on both sides of the text inside the button.
        int leftMargin = DisplayUtils.dip2px(context, 8);
        lp.setMargins(leftMargin, 0, leftMargin, 0);
        
        // The icon goes to the left of the title and may arrive later, after an asynchronous load.
        loadIconInto(context, btnInfo.img, textView);
        
        rightButtonLayout.addView(textView, lp);
        rightButtonLayout.setBackgroundResource(R.drawable.bg_corner_gray);
        rightButtonLayout.setGravity(Gravity.CENTER);
       
        rightButtonGroup.addView(rightButtonLayout);
       
        // The group's tag carries the previous title between calls. It is read here before being
        // overwritten below.
        Object curTag = rightButtonGroup.getTag();

        // 比较数字
        int old = 0;
        int now = 0;
        // A title that is not an integer makes parsing throw; old then falls back to 0. For
        // example, tag "5" with title "8" gives old 5 and now 8.
        try {
            now = Integer.valueOf(btnInfo.title);
            if (curTag != null) {
                old = Integer.valueOf(curTag.toString());
            }
        } catch (Throwable e) {
            old = 0;
        }
        // The raw title is stored, so the next call parses it as its old count.
        rightButtonGroup.setTag(btnInfo.title);
        
        // 设置style（非默认任务样式时播放动画）
        if (curTag == null || btnInfo.style.equalsIgnoreCase(RightBtnInfo.STYLE_TASK_DEFAULT)) {
            // The first button in a group (no tag yet) and default-style buttons show the title
            // directly.
            textView.setText(btnInfo.title);
        } else {
            // Other styles count from old up to now. For example, old 5 and now 8 give diff 3,
            // stepA 1 and six passes that show 6, 7, 8.
            animateCount(textView, old, now);
        }
    }

}
