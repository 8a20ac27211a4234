/*
 * Self-running noble upgrade animation overlay: the constructor inflates a king or other layout by
 * level, fills in the name, icon and title image, and starts a 300 ms icon pop-in. When the icon
 * set ends, the name, congratulations and title sets start with delays of 0, 100 and 200 ms; when
 * the title set ends, levels 1 and 2 also get an endlessly spinning light, and a dismiss task is
 * posted on a main-looper handler after a level-based delay. The dismiss task, or a call to
 * destroy, stops the animations and detaches the view from its parent. isRunning turns true in
 * setupView and false only when the dismiss task runs.
 */
package com.yy.live.module.noble;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;

/**
 * 贵宾升级动画View
 **/
public class NobleUpdateView extends RelativeLayout{

	// 贵族信息
	private int nobleLevel = 0;

	// 贵族是国王/公爵
	private boolean isKing = false;

	// 动画层布局
	private View animationLayout;
	// 恭喜动画
	private ImageView congratsImage;
	// 贵族词图片
	private ImageView nobleWordImage;
	// 光芒
	private ImageView lightImage;
	// 贵族图标
	private ImageView nobleIcon;
	// 用户名
	private TextView nameText;

	// 图标动画集合
	private AnimatorSet iconAnimSet;
	// 名字动画集合
	private AnimatorSet nameAnimSet;
	// 恭喜动画集合
	private AnimatorSet congratsAnimSet;
	// 贵族词动画集合
	private AnimatorSet wordAnimSet;
	// 光芒动画集合
	private AnimatorSet lightAnimSet;

	/**
	 * Set in setupView and used as the inflation context.
	 */
	private Activity mActivity;

	/**
	 * Bound to the main looper, so the dismiss task runs on the UI thread whichever thread created
	 * the view.
	 */
	private SafeHandler handler = new SafeHandler(Looper.getMainLooper());

	/**
	 * Public flag, true from setupView until the dismiss task runs; destroy does not clear it.
	 */
	public boolean isRunning = false;

	public NobleUpdateView(Activity activity,
			String userName, int level) {
		super(activity);

		// The title set's end listener reads this copy to pick the dismiss delay.
		nobleLevel = level;

		setupView(activity, userName, level);

		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private void setupView(Activity activity, String userName, int level) {

		mActivity = activity;

		// Levels 1 and 2 count as king: king layout, vertical slide-ins and the spinning light.
		if (level == 1 || level == 2) {
			isKing = true;
		}

		if (isKing) {
			LayoutInflater.from(mActivity).inflate(R.layout.noble_layout_king, this, true);
		} else {
			LayoutInflater.from(mActivity).inflate(R.layout.noble_layout_other, this, true);
		}

		setFocusable(false);

		MLogger.debug("hsj", "NobleAnimationView init");

		// 动画层布局
		animationLayout = findViewById(R.id.animation_layout);
		// 光芒
		lightImage = (ImageView) findViewById(R.id.light);
		// Both layouts must provide these ids; the setText and setImageResource calls below would
		// throw on a missing name or icon view.
		nobleIcon = (ImageView) findViewById(R.id.noble_icon);
		nameText = (TextView) findViewById(R.id.name_txt);
		congratsImage = (ImageView) findViewById(R.id.gongxi);
		// 贵族词图片
		nobleWordImage = (ImageView) findViewById(R.id.noble_word);

		// A null name leaves the text the layout defines.
		if (userName != null) {
			nameText.setText(userName);
		}

		nobleIcon.setImageResource(NobleIconHelper.getNobleIcon(level,120));

		// 根据不同贵族类型显示不同图片
		switch (level) {
		// Levels 1 to 7 each get their own title image; any other level, including 0 or a
		// negative, falls back to the level-7 image.
		case 1:
			nobleWordImage.setImageResource(R.drawable.test_guowang);
			break;
		case 2:
			nobleWordImage.setImageResource(R.drawable.test_gongjue);
			break;
		case 3:
			nobleWordImage.setImageResource(R.drawable.test_houjue);
			break;
		case 4:
			nobleWordImage.setImageResource(R.drawable.test_bojue);
			break;
		case 5:
			nobleWordImage.setImageResource(R.drawable.test_zijue);
			break;
		case 6:
			nobleWordImage.setImageResource(R.drawable.test_nanjue);
			break;
		case 7:
			nobleWordImage.setImageResource(R.drawable.test_xunjue);
			break;
		default:
			nobleWordImage.setImageResource(R.drawable.test_xunjue);
			break;

		}

		// Set before the chain starts; from here the animations and the dismiss run without
		// further calls.
		isRunning = true;
		MLogger.debug("hsj", "isRunning=true");
		playIconAnimation();
	}

	/**
	 *  图标动画播放
	 */
	private void playIconAnimation() {

		// Fade-in plus scale from 0 to 1 on both axes, all running together for 300 ms, so the
		// icon pops out from its pivot.
		ObjectAnimator firstA = ObjectAnimator.ofFloat(nobleIcon, "alpha", 0.0f, 1.0f);
		firstA.setDuration(300);

		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		
		// 初始图标放大
		ObjectAnimator secondA = ObjectAnimator.ofFloat(nobleIcon, "scaleX", 0f, 1f);
		secondA.setInterpolator(interpolator);
		secondA.setStartDelay(0);
		secondA.setDuration(300);

		// 初始图标放大
		ObjectAnimator thirdA = ObjectAnimator.ofFloat(nobleIcon, "scaleY", 0f, 1f);
		thirdA.setInterpolator(interpolator);
		thirdA.setStartDelay(0);
		thirdA.setDuration(300);

		iconAnimSet = new AnimatorSet();
		iconAnimSet.playTogether(firstA, secondA, thirdA);
		iconAnimSet.start();
		// Added after start(), which is fine because the set is still running and ends after 300
		// ms.
		iconAnimSet.addListener(new Animator.AnimatorListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // All three follow-up sets start here at once; their own start delays of 0, 100
                // and 200 ms stagger the entry.
                playNameAnimation();

                playCongratsAnimation();

                playWordAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
	}

	/**
	 *  名字动画
	 */
	private void playNameAnimation() {

		// A 300 ms fade with a slide: kings drop from 20 px above, others come from 50 px to the
		// left, with the accelerate interpolator speeding the slide toward its end.
		ObjectAnimator firstA = ObjectAnimator.ofFloat(nameText, "alpha", 0.0f, 1.0f);
		firstA.setDuration(300);

		AccelerateInterpolator interpolator = new AccelerateInterpolator();

		ObjectAnimator secondA;
		if (isKing) {
			secondA = ObjectAnimator.ofFloat(nameText, "translationY", -20f, 0f);
			secondA.setInterpolator(interpolator);
			secondA.setStartDelay(0);
			secondA.setDuration(300);

		} else {
			secondA = ObjectAnimator.ofFloat(nameText, "translationX", -50f, 0f);
			secondA.setInterpolator(interpolator);
			secondA.setStartDelay(0);
			secondA.setDuration(300);
		}

		nameAnimSet = new AnimatorSet();
		nameAnimSet.playTogether(firstA, secondA);
		nameAnimSet.start();
	}

	/**
	 *  恭喜动画
	 */
	private void playCongratsAnimation() {
		// Same fade and slide as the name, but delayed by 100 ms through the set's start delay.
		ObjectAnimator firstA = ObjectAnimator.ofFloat(congratsImage, "alpha", 0.0f, 1.0f);
		firstA.setDuration(300);

		AccelerateInterpolator interpolator = new AccelerateInterpolator();

		ObjectAnimator secondA;
		if (isKing) {
			secondA = ObjectAnimator.ofFloat(congratsImage, "translationY", -20f, 0f);
			secondA.setInterpolator(interpolator);
			secondA.setStartDelay(0);
			secondA.setDuration(300);

		} else {
			secondA = ObjectAnimator.ofFloat(congratsImage, "translationX", -50f, 0f);
			secondA.setInterpolator(interpolator);
			secondA.setStartDelay(0);
			secondA.setDuration(300);

		}

		congratsAnimSet = new AnimatorSet();
		congratsAnimSet.playTogether(firstA, secondA);
		congratsAnimSet.setStartDelay(100);
		congratsAnimSet.start();
	}

	/**
	 *  贵族词动画
	 */
	private void playWordAnimation() {
		// Same fade and slide, delayed 200 ms; it finishes last, about 800 ms after construction
		// (300 icon + 200 delay + 300), after the name at 600 and the congratulations at 700, so
		// its end listener drives the light and the dismiss.
		ObjectAnimator firstA = ObjectAnimator.ofFloat(nobleWordImage, "alpha", 0.0f, 1.0f);
		firstA.setDuration(300);

		AccelerateInterpolator interpolator = new AccelerateInterpolator();
      
		ObjectAnimator secondA;
		if (isKing) {
			secondA= ObjectAnimator.ofFloat(nobleWordImage, "translationY", -20f, 0f);
			secondA.setInterpolator(interpolator);
			secondA.setStartDelay(0);
			secondA.setDuration(300);
		} else {
			secondA = ObjectAnimator.ofFloat(nobleWordImage, "translationX", -50f, 0f);
			secondA.setInterpolator(interpolator);
			secondA.setStartDelay(0);
			secondA.setDuration(300);
		}
		
		wordAnimSet = new AnimatorSet();
		wordAnimSet.playTogether(firstA, secondA);
		wordAnimSet.setStartDelay(200);
		wordAnimSet.start();
		wordAnimSet.addListener(new Animator.AnimatorListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

				if (isKing) {
					playLightAnimation();
				}

				// Clears any pending dismiss first, so this listener leaves at most one queued.
				handler.removeCallbacks(dismissTask);
				// Delay after the title lands: 4 s for levels 5 and 6, 7 s for 3 and 4, 9 s for 2,
				// 14 s for 1, and 3 s for anything else, such as 7 or 0. For level 1 the view
				// disappears about 14.8 s after construction.
				if (nobleLevel == 6 || nobleLevel == 5) {
					handler.postDelayed(dismissTask, 4000);
				} else if (nobleLevel == 4 || nobleLevel == 3) {
					handler.postDelayed(dismissTask, 7000);
				} else if (nobleLevel == 2) {
					handler.postDelayed(dismissTask, 9000);
				} else if (nobleLevel == 1) {
					handler.postDelayed(dismissTask, 14000);
				}
				else {
					handler.postDelayed(dismissTask, 3000);
				}


			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 *  光芒动画
	 */
	private void playLightAnimation() {
		// Fades the light in over 500 ms while it turns a full circle every 5 s at constant speed;
		// a repeat count of -1 repeats forever, so this set never ends by itself and only the
		// dismiss task's cancel or destroy stops it.
		ObjectAnimator firstA = ObjectAnimator.ofFloat(lightImage, "alpha", 0.0f, 1.0f);
		firstA.setDuration(500);
		
		ObjectAnimator secondA = ObjectAnimator.ofFloat(lightImage, "rotation", 0f, 360f);
		secondA.setRepeatCount(-1);  
		secondA.setDuration(5000);   
		secondA.setInterpolator(new LinearInterpolator());
		
		lightAnimSet = new AnimatorSet();
		lightAnimSet.playTogether(firstA, secondA);
		lightAnimSet.start();
	}

	/** 移除动画定时任务 */
	private Runnable dismissTask = new Runnable() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		// Runs once the level delay has passed, when every set but the light has already finished,
		// so only the light set needs cancelling before the view is detached.
		public void run() {
		    isRunning = false;

			// Drops any other queued copy of this task.
			handler.removeCallbacks(this);

			if (lightAnimSet != null) {
				lightAnimSet.cancel();
			}

			// 移除View
			removeAll();
			MLogger.debug("hsj", "isRunning=false");
		}
	};

	/**
	 * Does nothing while the parent is not a ViewGroup; otherwise it clears the children, then
	 * removes this view, so a second call finds no parent and is harmless.
	 */
	private void removeAll() {
		ViewParent parent = getParent();
		if (parent instanceof ViewGroup) {
			removeAllViews();

			((ViewGroup) parent).removeView(NobleUpdateView.this);
		}
	}


	/** 结束动画集合并移除View */
	public void destroy() {

		// Ends each set rather than cancelling, which jumps it to its final values. Ending a set
		// that is still running fires its end listener: during the icon animation this starts the
		// follow-up sets, which the next lines end in turn, and ending the title set posts the
		// dismiss task again. That later run clears isRunning and finds no parent.
		handler.removeCallbacks(dismissTask);

		if (iconAnimSet != null) {
			iconAnimSet.end();
		}
		if (nameAnimSet != null) {
			nameAnimSet.end();
		}
		if (congratsAnimSet != null) {
			congratsAnimSet.end();
		}

		if (wordAnimSet != null) {
			wordAnimSet.end();
		}

		if (lightAnimSet != null) {
			lightAnimSet.end();
		}
		removeAll();
	}

}
