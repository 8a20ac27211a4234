/*
 * Captures views or the activity window as bitmaps and stacks two captures vertically into one
 * bitmap. Most capture methods enable and read a view's drawing cache; drawToBitmap instead draws
 * the view onto a new canvas. combineBitmaps does the stacking for each combining method. The
 * fields keep the most recent top, bottom and combined bitmaps between calls.
 */
package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ScreenshotHelper {

	private int screenWidth;

	private Bitmap topBitmap;

	private Bitmap bottomBitmap;

	private Bitmap combinedBitmap;

	public Map<String, Bitmap> captureCombined(Activity activity,
			int srcHeight, View bottomView) {
		// The first map entry holds the window capture alone and the second holds the window
		// capture with bottomView appended below it.
		topBitmap = captureActivity(activity, srcHeight);
		bottomBitmap = captureView(bottomView);
		combinedBitmap = combineBitmaps(topBitmap, bottomBitmap);

		Map<String, Bitmap> result = new HashMap<String, Bitmap>();
		result.put("gallery_combine_photo_first", topBitmap);
		result.put("gallery_combine_photo_final", combinedBitmap);
		return result;
	}

	/**
	 * 两个View按顺序截图合并到一张
	 */
	public Bitmap combineViews(View topView, View bottomView) {
		topBitmap = captureView(topView);
		bottomBitmap = captureView(bottomView);
		combinedBitmap = combineBitmaps(topBitmap, bottomBitmap);
		return combinedBitmap;
	}

	/**
	 * Bitmap 转化为 byte[]
	 * 
	 * @param bitmap
	 *            需要转化的位图
	 * @return byte[]类型数据
	 */
	public byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream baops = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baops);
		byte[] result = baops.toByteArray();
		try {
			baops.close();
		} catch (Throwable e) {
			// A failure to close is only logged; the bytes already copied are still returned.
			MLogger.error("zy", "Bitmap2Bytes IO EXCEPTION");
		}
		return result;
	}

	/**
	 * CaptureActivity
	 * 
	 * @param activity
	 * @param srcHeight
	 *            Activity上你所需要截取部分的高度
	 * @return ScreenShot
	 */
	private Bitmap captureActivity(Activity activity, int srcHeight) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();

		/**
		 * 获取StatusBar高度
		 */
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is used as the status bar height.
		int statusBarHeight = frame.top;

		/**
		 * 获取屏幕的宽，单位：像素
		 */
		screenWidth = ScreenUtils.getScreenWidth(activity);
		int screenHeight = srcHeight;

		/**
		 * 从原位图中截取状态栏以下的部分创建新的位图
		 */
		Bitmap resultBmp = Bitmap.createBitmap(bmp, 0, statusBarHeight,
				screenWidth, screenHeight);
		// The source cache is recycled only when a separate bitmap was returned.
		if (!resultBmp.equals(bmp)) {
			bmp.recycle();
		}

		view.destroyDrawingCache();
		return resultBmp;
	}

	/**
	 * 合并两张bitmap为一张
	 * 
	 * @param background
	 * @param foreground
	 * @return Bitmap
	 */
	private Bitmap combineBitmaps(Bitmap background, Bitmap foreground) {

		// A null background yields null; the foreground is read without a null check.
		if (background == null) {
			return null;
		}

		int bgWidth = background.getWidth();
		final int FIRST_HEIGHT = background.getHeight();
		// The output takes the foreground's width, so a wider background is cropped. Example: a
		// 1080x1500 background plus a 1080x300 foreground gives 1080x1800, with the foreground
		// starting at y = 1500.
		int fgWidth = foreground.getWidth();
		int fgHeight = foreground.getHeight();
		// 创建一个宽度与fg相同、高度为两者之和的位图
		Bitmap newbmp = Bitmap.createBitmap(fgWidth, FIRST_HEIGHT + fgHeight,
				Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newbmp);

		// draw bg into
		cv.drawBitmap(background, 0, 0, null);// 在 0，0坐标开始画入bg
		// draw fg into
		cv.drawBitmap(foreground, 0, FIRST_HEIGHT, null);// 在 0，FIRST_HEIGHT
															// 上方开始画入fg
		// save all clip
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 恢复
		return newbmp;
	}

	/**
	 * View转bitmap
	 * 
	 * @param view
	 * @return
	 */
	public Bitmap captureView(View view) {
		// Returns whatever the view's drawing cache holds after building it.
		view.setDrawingCacheEnabled(true);
		// 调用此方法获取cache
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * 两张View按顺序截图到一张
	 * 
	 * @param background
	 * @param foreground
	 * @return
	 */
	public Bitmap combineViewsSaved(View background, View foreground) {
		String path = null;
		// 下面判断SD卡是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().toString()
					+ File.separator + System.currentTimeMillis() + ".png";
		} else {
			path = Environment.getDownloadCacheDirectory().toString()
					+ File.separator + System.currentTimeMillis() + ".png";
		}

		// Returns the stacked capture of both views, as combineViews does, but without touching
		// the fields.
		Bitmap backgroundBitmap = captureView(background);

		Bitmap foregroundBitmap = captureView(foreground);

		Bitmap resultBmp = combineBitmaps(backgroundBitmap, foregroundBitmap);

		return resultBmp;
	}

	/**
	 * 两张Bitmap按顺序合并到一张
	 * 
	 * @param background
	 * @param foreground
	 * @return
	 */
	public Bitmap combineBitmapsSaved(Bitmap background, Bitmap foreground) {
		String path = null;
		// 下面判断SD卡是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().toString()
					+ File.separator + System.currentTimeMillis() + ".png";
		} else {
			path = Environment.getDownloadCacheDirectory().toString()
					+ File.separator + System.currentTimeMillis() + ".png";
		}

		// Stacks the two bitmaps exactly as combineBitmaps does.
		Bitmap resultBmp = combineBitmaps(background, foreground);

		return resultBmp;
	}

	/**
	 * screenshot the view without enabling the drawing cache
	 * 
	 * @param view
	 * @return
	 */
	public Bitmap captureViewNoCache(View view) {
		// Unlike captureView, this leaves the view's drawing-cache setting as it is.
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	public Bitmap drawToBitmap(View view, int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(b);
		// The view draws from its own origin, so anything outside width x height is clipped.
		view.draw(c);

		return b;
	}

}
