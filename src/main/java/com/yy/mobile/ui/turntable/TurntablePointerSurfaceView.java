/*
 * Runs the pointer-and-label animation through CustomSurfaceView: each onDrawFrame first calls
 * advance() itself, then draws, so no external stepping is needed. startTurn picks a random
 * landing sector and angle. advance accelerates, coasts and decelerates over maxRounds+1 rounds,
 * and stopTurn resets speed and round count for the next spin. The dirty region is handed to the
 * base class once in init. setPageIndex reads times from the static TurnTableManager.entryInfo
 * page list.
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
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.livecore.R;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.listener.TurnTableLoadingListener;
import com.yy.mobile.ui.widget.CustomSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class TurntablePointerSurfaceView extends CustomSurfaceView {
	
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

	// 画笔
	private Paint bitmapPaint = new Paint();

	// 矩阵
	private Matrix matrix = new Matrix();

	/**
	 * 转盘是否正在转
	 */
	private boolean running = false;

	// 旋转参数
	private float rotation = 0.0f;// 转盘旋转角度

	/**
	 * Used both to raise speed in accelerate and to lower it in decelerate.
	 */
	private float accelStep = 0.2f;// 加速度

	/**
	 * stopTurn restores this starting value, so every spin starts from 0.1 degree per frame.
	 */
	private float speed = 0.1f;// 运行速度，初始为0.1

	private int roundCount = 0;// 当前转动圈数

	private int stopIndex = 0;// 停止点

	private int stopRotate = 0;// 停止角度

	/**
	 * Ending in round maxRounds+1 means four turns. Rounds 0–1 accelerate, round 2 coasts, and
	 * round 3 onward decelerates.
	 */
	private int maxRounds = 3; // 最大旋转圈数

	// 显示范围
	private int screenWidth, screenHeight;

	private Rect pointerDirtyRect = new Rect();

	private TurnTableLoadingListener turnListener;

	// 转盘中心点
	private int centerX, centerY;

	// 转盘旋转过程中心点
	private int pivotX, pivotY;

	private Context mContext;
	
	private int pageIndex = 0;
	
	/**
	 * Assigned in setPageIndex, which gives onDrawFrame no branch on it.
	 */
	private int times = 0;
	
	/**
	 * An index at or beyond the page list size is ignored. TurnTableManager.entryInfo must already
	 * be populated.
	 */
	public void setPageIndex(int pageIndex){
		if(pageIndex < TurnTableManager.entryInfo.pageCfgs.size()){
			this.pageIndex = pageIndex;
			this.times = TurnTableManager.entryInfo.pageCfgs.get(this.pageIndex).times;
		}
	}

	public TurntablePointerSurfaceView(Context context) {
		super(context);
		this.mContext = context;
		init();
		// 仅引用 Hack 类，不会执行
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public TurntablePointerSurfaceView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.mContext = context;
		init();
	}

	/**
	 * 初始化各个参数
	 */
	private void init() {
		// Pointer scaled to a 100dp square, matching the 100dp used for centerX and pivotX below.
		pointerBitmap = decodeScaledBitmap(R.drawable.turntable_pointer_3000, (int) dpToPx(100f, getContext()),
				(int) dpToPx(100f, getContext()));
		for (int i = 0; i < 10; i++) {
			digitBitmaps.add(getDigitBitmap(i));
		}
		plusBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.plus);

		screenWidth = getScreenWidth(getContext());
		screenHeight = getScreenHeight(getContext());
		pointerDirtyRect.left = (int) dpToPx(80, mContext);
		pointerDirtyRect.top = (int) dpToPx(60, mContext);
		pointerDirtyRect.right = screenWidth - pointerDirtyRect.left;
		pointerDirtyRect.bottom = (int) dpToPx(230, mContext);
		// Passes the rectangle to the base class once; advance itself requests no repaint.
		setDirtyRect(pointerDirtyRect);
		// 指针位置
		centerX = Math.round((screenWidth - dpToPx(100f, mContext)) * .5f);
		centerY = Math.round(dpToPx(105f, mContext));
		pivotX = Math.round(dpToPx(100f, mContext) * .5f);
		// pivotY uses 99dp rather than 100dp, so the pivot sits half a dp above the bitmap's
		// middle. At densityDpi 480 that gives pivotX 150 and pivotY round(148.5) = 149.
		pivotY = Math.round(dpToPx(99f, mContext) * .5f);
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

	@Override
	protected void onDrawFrame(Canvas canvas) {
		advance();
		if (pointerBitmap != null) {
			canvas.drawBitmap(pointerBitmap, matrix, bitmapPaint);
			
			for (int i = 0; i < rewardPoints.size(); i++) {
				// Every slot shows the same value: 336 after round 1, 673 after round 2 and 1010
				// after round 3. When idle, or in the final round, it shows +0.
				int count = (roundCount > 0 && roundCount <= maxRounds) ?
						 	(int) (1010 * ((float) roundCount / (float) maxRounds)) : 0;
				drawReward(canvas, count, rewardPoints.get(i));
			}
		}


	}

	/**
	 * 推进旋转，改变状态
	 */
	public void advance() {
		if (running) {
			this.rotation += speed;

			// stopTurn here also resets roundCount to 0, so the labels drop back to +0 on the
			// frame that stops.
			if ((roundCount >= (maxRounds + 1)) && rotation >= stopRotate) {
				stopTurn();
				rotation = stopRotate;
				matrix.setRotate(rotation, pivotX, pivotY);
				matrix.postTranslate(centerX, centerY);
				

			} else {
				matrix.setRotate(rotation, pivotX, pivotY);
				matrix.postTranslate(centerX, centerY);

				// The wrap happens after the matrix update; any fraction beyond 360 is discarded.
				if (rotation >= 360.0f) {
					rotation = 0.0f;
					roundCount++;
				}

				if (roundCount >= 0 && roundCount <= 1) {
					accelerate();
				} else if (roundCount >= maxRounds) {
					decelerate();
				}

			}

		}
	}

	// 加速
	private void accelerate() {
		if (speed < 15.0f) {
			speed += accelStep;
		} else {
			speed = 15.0f;
		}
	}

	// 减速
	private void decelerate() {
		// Decrements by accelStep (0.2) down to a floor of 1 degree per frame.
		if (speed > 1.0f) {
			speed -= accelStep;
		} else {
			speed = 1.0f;
		}
	}


	public void startTurn() {
		if (!running) {
			running = true;
			// Math.round(random*7) gives 0..7, where 0 and 7 each cover only half as wide a range
			// of random values as the others.
			stopIndex = (int) Math.round(Math.random() * 7);
			Log.d("stopA", "stopA=" + stopIndex);
			stopRotate = computeStopRotate(stopIndex);

			if (turnListener != null) {
				turnListener.onLoadingChanged(running);
			}
		}

	}
	

	public void stopTurn() {
		running = false;
		speed = .1f;
		// Also zeroed here because startTurn does not reset roundCount.
		roundCount = 0;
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
		// Chooses index 0 to 6 only, since the multiplier is length-1.
		int index = (int) (Math.random() * (boundaryAngles.length - 1));
		return boundaryAngles[index];
	}

	private int computeStopRotate(int index) {
		// The offset is within -15..15 with no index check: index 7 with offset 12 gives 327, and
		// index 0 can give a negative angle.
		int offset = Math.round((Math.random() > .5 ? 1 : -1) * (15 * (float) Math.random()));
		return (index * 45) + offset;
	}

	/**
	 * 判断指针落在哪一个角度范围
	 */
	private int getSegmentIndex(int bearing) {
		int index = 0;
		// An angle exactly on an edge, such as 112, falls through to 0.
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
	 * Digits are laid out left to right after the plus bitmap, each shifted by the previous
	 * digit's width; 673 draws "+", "6", "7", "3".
	 */
	private void drawReward(Canvas canvas, int reward, Point point) {
		canvas.drawBitmap(plusBitmap, point.x, point.y, bitmapPaint);
		char[] c = (reward + "").toCharArray();
		int x = 0;
		for (int i = 0; i < c.length; i++) {
			int temp = Integer.parseInt(c[i] + "");
			Bitmap b = digitBitmaps.get(temp);
			canvas.drawBitmap(b, point.x + plusBitmap.getWidth() + x, point.y, bitmapPaint);
			x += b.getWidth();
		}
	}

	/**
	 * The returned bitmap for digit d ends up at list index d, which drawReward uses for lookup.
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
		// At 480 dpi the factor is 3, so 100dp becomes 300px.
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
	 * On API 13+ getSize fills the point; older versions fall back to width and height read
	 * directly.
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

	public Bitmap decodeScaledBitmap(int drawableRes, int width, int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(mContext.getResources(), drawableRes, options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;

		int widthRatio = (int) Math.ceil(imageWidth / (float) width);
		int heightRatio = (int) Math.ceil(imageHeight / (float) height);

		// The larger ratio becomes inSampleSize only when both exceed 1; the result is then forced
		// to the exact requested size.
		if (widthRatio > 1 && heightRatio > 1) {
			if (widthRatio > heightRatio) {
				options.inSampleSize = widthRatio;
			} else {
				options.inSampleSize = heightRatio;
			}
		}
		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableRes, options);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		stopTurn();
		mContext = null;
		if(pointerBitmap != null){
			pointerBitmap.recycle();
			pointerBitmap = null;
		}
		turnListener = null;
	}
}
