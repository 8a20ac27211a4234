/*
 * Draws a pointer bitmap that spins about its centre, plus "+N" reward labels at eight fixed
 * screen positions. The class never calls advance() itself, so a caller must call it repeatedly.
 * startTurn() arms the spin. Each advance() then adds speed to the angle, wraps at 360 to count
 * rounds, speeds up early and slows down late. During round maxRounds+1, once the angle reaches
 * stopRotate, it calls stopTurn() and snaps to that angle. setStopRotate chooses the landing
 * sector, and setRewardCount and setPageCfg supply the numbers onDraw shows. Every repaint is
 * requested only for dirtyRect.
 */
package com.yy.mobile.ui.turntable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.livecore.R;
import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import com.yy.mobile.ui.turntable.listener.TurnTableLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TurntablePointer extends View {

	/**
	 * 转盘各个区域的角度
	 */
	private int[] boundaryAngles = { 22, 67, 112, 157, 202, 247, 292, 337 };

	// 数字图片
	private List<Bitmap> digitBitmaps = new ArrayList<Bitmap>();

	// 加号图片
	private Bitmap plusBitmap;

	// 指针图片
	private Bitmap pointerBitmap;

	/**
	 * 奖励显示位置
	 */
	private List<Point> rewardPoints = new ArrayList<Point>();

	/**
	 * 每一个奖励的数量
	 */
	private int[] rewardCounts = { 0, 0, 0, 0, 0, 0, 0, 0 };

	// 画笔
	private Paint paint = new Paint();

	// 矩阵
	private Matrix matrix = new Matrix();

	/**
	 * 转盘是否正在转
	 */
	private boolean running = false;

	// 旋转参数
	private float rotation = 0.0f;// 转盘旋转角度

	/**
	 * Per-frame speed increase while accelerating; decelerate uses its own fixed 0.2 step instead.
	 */
	private float accelStep = 0.5f;// 加速度

	private float speed = 1.0f;// 运行速度

	private int roundCount = 0;// 当前转动圈数

	private int stopIndex = 0;// 停止点

	/**
	 * Angle in degrees within the final round at which the spin ends. It can be negative for
	 * sector 0 (for example -7), and then the first advance of the final round already satisfies
	 * the stop test.
	 */
	private int stopRotate = 0;// 停止角度

	/**
	 * The spin ends during round maxRounds+1, that is, after three full turns with the value 2.
	 */
	private int maxRounds = 2; // 最大旋转圈数

	// 显示范围
	private int screenWidth, screenHeight;

	/**
	 * Region passed to every invalidate call: 80dp in from each side, from 60dp to 230dp down.
	 */
	private Rect dirtyRect = new Rect();

	private TurnTableLoadingListener turnListener;

	// 转盘中心点
	private int centerX, centerY;

	// 转盘旋转过程中心点
	private int pivotX, pivotY;

	private Context mContext;

	private int pageIndex = 0;

	/**
	 * Copied from the page config; a value above 1 makes onDraw show every slot's count instead of
	 * a single +1.
	 */
	private int times = 0;

	private final int size = 110;

	public TurntablePointer(Context context) {
		super(context);
		this.mContext = context;
		init();
		// 仅引用 Hack 类，不会执行
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public TurntablePointer(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.mContext = context;
		init();
	}

	/**
	 * 初始化各个参数
	 */
	private void init() {
		// Decoded straight to a 110dp square; the same 110dp is used for the centre and pivot
		// below, so rotation happens about the bitmap's middle.
		pointerBitmap = decodeScaledBitmap(R.drawable.turntable_pointer_3000, (int) dpToPx(110f, getContext()),
				(int) dpToPx(110f, getContext()));
		for (int i = 0; i < 10; i++) {
			digitBitmaps.add(getDigitBitmap(i));
		}
		plusBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.plus);

		screenWidth = getScreenWidth(getContext());
		screenHeight = getScreenHeight(getContext());
		dirtyRect.left = (int) dpToPx(80, mContext);
		dirtyRect.top = (int) dpToPx(60, mContext);
		dirtyRect.right = screenWidth - dirtyRect.left;
		dirtyRect.bottom = (int) dpToPx(230, mContext);
		// 指针位置
		centerX = Math.round((screenWidth - dpToPx(110f, mContext)) * .5f);
		centerY = Math.round(dpToPx(100f, mContext));
		pivotX = Math.round(dpToPx(110f, mContext) * .5f);
		pivotY = Math.round(dpToPx(110f, mContext) * .5f);
		// Until the first advance() the matrix is only this translation, so the pointer is drawn
		// unrotated.
		matrix.postTranslate(centerX, centerY);

		// 奖励位置
		int x = Math.round(screenWidth * .5f);
		int y = (int) dpToPx(95f, mContext);

		// 上，右上，右，右下，下，左下，左，左上
		rewardPoints.add(new Point(x - (int) dpToPx(5, mContext), y - (int) dpToPx(30, mContext)));
		rewardPoints.add(new Point(x + (int) dpToPx(40, mContext), y - (int) dpToPx(5, mContext)));
		rewardPoints.add(new Point(x + (int) dpToPx(60, mContext), y + (int) dpToPx(40, mContext)));
		rewardPoints.add(new Point(x + (int) dpToPx(40, mContext), y + (int) dpToPx(105, mContext)));
		rewardPoints.add(new Point(x - (int) dpToPx(5, mContext), y + (int) dpToPx(120, mContext)));
		rewardPoints.add(new Point(x - (int) dpToPx(60, mContext), y + (int) dpToPx(105, mContext)));
		rewardPoints.add(new Point(x - (int) dpToPx(80, mContext), y + (int) dpToPx(40, mContext)));
		rewardPoints.add(new Point(x - (int) dpToPx(60, mContext), y - (int) dpToPx(5, mContext)));

	}

	/**
	 * A null cfg is ignored. Otherwise, clearing counts and roundCount hides all labels on the
	 * next draw, while rotation keeps its last angle.
	 */
	public void setPageCfg(TurnTableEntryInfo.PageCfg cfg) {
		if (cfg != null) {
			this.times = cfg.times;
			rewardCounts = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			this.roundCount = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom);
			} else {
				postInvalidate(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pointerBitmap != null) {
			canvas.drawBitmap(pointerBitmap, matrix, paint);
			if (times > 1) {
				for (int i = 0; i < rewardPoints.size(); i++) {
					if (roundCount > 0 && rewardCounts[i] > 0) {
						// Counts grow with completed rounds: a count of 30 shows +10 after round
						// 1, +20 after round 2 and +30 after round 3. stopTurn leaves roundCount
						// alone, so the final numbers stay visible after the spin.
						int count = (int) ((float) rewardCounts[i]
								* ((float) roundCount / (float) (maxRounds + 1)));
						if (count > 0) {
							drawReward(canvas, count, rewardPoints.get(i));
						}
					}
				}
			} else {
				// Single-draw mode shows +1 at the landing slot only once the spin has stopped
				// exactly on stopRotate in the final round.
				if (roundCount >= maxRounds + 1 && rotation == stopRotate) {
					drawReward(canvas, 1, rewardPoints.get(stopIndex));
				}
			}
		}

	}

	/**
	 * 推进旋转，改变状态
	 */
	public void advance() {
		// Does nothing unless startTurn has set running.
		if (running) {
			this.rotation += speed;

			if (roundCount >= maxRounds + 1 && rotation >= stopRotate) {
				stopTurn();
				// Snapping back to stopRotate removes the overshoot of up to one speed step from
				// the last increment.
				rotation = stopRotate;
				// setRotate replaces the whole matrix, so the translation must be re-applied after
				// it; rotating first keeps the pivot in bitmap coordinates.
				matrix.setRotate(rotation, pivotX, pivotY);
				matrix.postTranslate(centerX, centerY);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					postInvalidateOnAnimation(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom);
				} else {
					postInvalidate(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom);
				}
			} else {
				matrix.setRotate(rotation, pivotX, pivotY);
				matrix.postTranslate(centerX, centerY);
				// The wrap happens after the matrix is built, so an angle such as 361 is drawn
				// once before resetting to 0, and the extra degree is dropped.
				if (rotation >= 360.0f) {
					rotation = 0.0f;
					roundCount++;
				}

				// With maxRounds 2, rounds 0–1 accelerate and rounds 2–3 decelerate, so there is
				// no coasting round.
				if (roundCount >= 0 && roundCount <= 1) {
					accelerate();
				} else if (roundCount >= maxRounds) {
					decelerate();
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					postInvalidateOnAnimation(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom);
				} else {
					postInvalidate(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom);
				}
			}

		}
	}

	// 加速
	private void accelerate() {
		// Starting from 1, speed reaches the 15-degree-per-frame cap after about 28 frames.
		if (speed < 15.0f) {
			speed += accelStep;
		} else {
			speed = 15.0f;
		}
	}

	// 减速
	private void decelerate() {
		// Keeps at least about 1 degree per frame, so the pointer keeps moving until it reaches
		// stopRotate.
		if (speed > 1.0f) {
			speed -= 0.2;
		} else {
			speed = 1.0f;
		}
	}

	// 设置结束位置
	public void setStopRotate(int index) {
		stopIndex = index;
		stopRotate = computeStopRotate(stopIndex);
	}

	/**
	 * Keys are 1-based (key 1 fills slot 0); a missing key sets that slot to 0.
	 */
	public void setRewardCount(Map<Integer, Integer> rewardCountMap) {
		for (int i = 0; i < rewardCounts.length; i++) {
			if (rewardCountMap.get(i + 1) != null) {
				rewardCounts[i] = rewardCountMap.get(i + 1);
			} else {
				rewardCounts[i] = 0;
			}
		}
	}

	/**
	 * Ignored while already spinning. Only roundCount is reset, so a new spin continues from the
	 * current angle.
	 */
	public void startTurn() {
		if (!running) {
			running = true;
			roundCount = 0;

			if (turnListener != null) {
				turnListener.onLoadingChanged(running);
			}
		}

	}

	/**
	 * Resetting speed to 1 makes the next spin start slow; the listener receives false.
	 */
	public void stopTurn() {
		running = false;
		speed = 1.0f;
		if (turnListener != null) {
			turnListener.onLoadingChanged(running);
		}
	}

	public void setTurnListener(TurnTableLoadingListener listener) {
		this.turnListener = listener;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * 计算边界角度
	 */
	private int getBoundaryRotate() {
		// (int)(random*7) picks index 0 to 6 of boundaryAngles.
		int index = (int) (Math.random() * (boundaryAngles.length - 1));
		return boundaryAngles[index];
	}

	private int computeStopRotate(int index) {
		int stop = 0;
		if (index >= 0 && index < 8) {
			// offset is a rounded value in -10..10; for index 3 and offset -4, stop is 131.
			// Indexes outside 0..7 give 0.
			int offset = Math.round(((Math.random() > .5 ? 1 : -1) * (10 * (float) Math.random())));
			stop = index * 45 + offset;
		}
		return stop;
	}

	/**
	 * 判断指针落在哪一个角度范围
	 */
	private int getSegmentIndex(int bearing) {
		int index = 0;
		// Values exactly on an edge, such as 67, match no branch and return 0.
		if ((bearing > 337 && bearing <= 360) || (bearing >= 0 && bearing < 22)) {
			index = 0;
		} else if (bearing > 22 && bearing < 67) {
			index = 1;
		} else if (bearing > 67 && bearing < 112) {
			index = 2;
		} else if (bearing > 112 && bearing < 157) {
			index = 3;
		} else if (bearing > 157 && bearing < 202) {
			index = 4;
		} else if (bearing > 202 && bearing < 247) {
			index = 5;
		} else if (bearing > 247 && bearing < 292) {
			index = 6;
		} else if (bearing > 292 && bearing < 337) {
			index = 7;
		}
		return index;
	}

	/**
	 * Draws the plus sign, then the digits of reward left to right, each placed after the previous
	 * digit's width; 125 draws "+", "1", "2", "5".
	 */
	private void drawReward(Canvas canvas, int reward, Point point) {
		canvas.drawBitmap(plusBitmap, point.x, point.y, paint);
		char[] c = (reward + "").toCharArray();
		int x = 0;
		for (int i = 0; i < c.length; i++) {
			int temp = Integer.parseInt(c[i] + "");
			Bitmap b = digitBitmaps.get(temp);
			canvas.drawBitmap(b, point.x + plusBitmap.getWidth() + x, point.y, paint);
			x += b.getWidth();
		}
	}

	/**
	 * Decoded once per digit in init; the list index then equals the digit, which drawReward
	 * relies on.
	 */
	private Bitmap getDigitBitmap(int digit) {
		Bitmap b = null;
		switch (digit) {
		case 0:
			b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.n_0);
			break;
		case 1:
			b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.n_1);
			break;
		case 2:
			b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.n_2);
			break;
		case 3:
			b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.n_3);
			break;
		case 4:
			b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.n_4);
			break;
		case 5:
			b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.n_5);
			break;
		case 6:
			b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.n_6);
			break;
		case 7:
			b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.n_7);
			break;
		case 8:
			b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.n_8);
			break;
		case 9:
			b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.n_9);
			break;
		default:
			b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.n_0);
			break;

		}
		return b;
	}

	public float dpToPx(float dp, Context context) {
		// densityDpi/160 is the scale factor: at 480 dpi, 110dp becomes 330px.
		float density = (float) context.getResources().getDisplayMetrics().densityDpi / 160;
		return dp * density;
	}

	public float pxToDp(float px, Context context) {
		float density = (float) context.getResources().getDisplayMetrics().densityDpi / 160;
		return px / density;
	}

	public int getScreenWidth(Context context) {
		return getDisplaySize(context, null).x;
	}

	public int getScreenHeight(Context context) {
		return getDisplaySize(context, null).y;
	}

	/**
	 * Fills the given Point, or a new one when it is null. API 13+ uses getSize; older versions
	 * read width and height directly.
	 */
	public Point getDisplaySize(Context context, Point size) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (size == null) {
			size = new Point();
		}
		Display display = windowManager.getDefaultDisplay();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		} else {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size;
	}

	/**
	 * First pass reads only the image bounds.
	 */
	public Bitmap decodeScaledBitmap(int drawableRes, int width, int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(mContext.getResources(), drawableRes, options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;

		int widthRatio = (int) Math.ceil(imageWidth / (float) width);
		int heightRatio = (int) Math.ceil(imageHeight / (float) height);

		// Subsampling is applied only when both ratios exceed 1, and the larger ratio is used. A
		// 600x600 image into 330x330 gives ratios 2 and 2.
		if (widthRatio > 1 && heightRatio > 1) {
			if (widthRatio > heightRatio) {
				options.inSampleSize = widthRatio;
			} else {
				options.inSampleSize = heightRatio;
			}
		}
		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableRes, options);
		// The final scale forces the exact width and height, even if the sampled image was smaller
		// or had another aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Stopping first notifies the listener. After pointerBitmap is recycled and nulled, onDraw
	 * draws nothing.
	 */
	public void onDestroy() {
		stopTurn();
		mContext = null;
		if (pointerBitmap != null) {
			pointerBitmap.recycle();
			pointerBitmap = null;
		}
		turnListener = null;
	}
}
