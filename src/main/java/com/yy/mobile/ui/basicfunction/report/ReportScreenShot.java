/*
 * Builds one screen-sized ARGB bitmap for a report by drawing one or two video frames from the
 * media core onto a blank canvas and then painting a capture of the activity's decor view over
 * them. captureScreen is the entry point: it picks the original or scaled branch from the video
 * mode info, then splits on orientation and on whether two or more streams are showing, ending in
 * one of the compose methods. Each compose method fetches frames by view index (0 for the main
 * stream, 1 for the second), captures the activity, reads the display metrics, and draws video
 * first and interface last, so the interface sits on top. A null frame, capture or canvas bitmap
 * is logged and yields null, which each dispatcher passes back unchanged.
 */
package com.yy.mobile.ui.basicfunction.report;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

/**
 * 将视频画面与界面截图合成为一张截图，用于举报
 */
public class ReportScreenShot
{
	private static final String TAG = "ReportScreenShot_XXX";
	/**
	 * Gap in dp above the video box in the portrait layouts; it is converted to pixels with
	 * DensityUtils.dip2px before use.
	 */
	private final static int topMarginDp = 80;

	public ReportScreenShot()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	/**
	 * 是否有两路及以上的视频
	 */
	public static boolean isMultiVideoShowing()
	{
		// Two or more streams select the two-video layouts, and in composeFullOverlay they also
		// enable the corner inset for the second stream.
		return CoreManager.getMediaCore().getStreamListSize() >= 2;
	}

	/**
	 * 创建失败时返回 null
	 */
	public static Bitmap createBitmap(int width, int height, Bitmap.Config config)
	{
		Bitmap bitmap = null;
		// Negative sizes skip the call and return null; a zero size still reaches
		// Bitmap.createBitmap, which throws IllegalArgumentException, and the catch below turns
		// that into null.
		if (width >= 0 && height >= 0)
		{
			try
			{
				bitmap = Bitmap.createBitmap(width, height, config);
			}
			catch (IllegalArgumentException e)
			{
				MLogger.error(TAG, "IllegalArgumentException +", e.toString());
			}
		}
		return bitmap;
	}

	/**
	 * 裁剪 bitmap，超出原图范围的方向改为取原图整个宽或高
	 */
	public static Bitmap cropBitmap(Bitmap src, int x, int y, int width, int height)
	{
		Bitmap bitmap = null;
		if (src != null)
		{
			// 先x轴，然后y轴

			// x轴
			if (x + width > src.getWidth())
			{
				x = 0;
				width = src.getWidth();
			}
			// y轴
			if (y + height > src.getHeight())
			{
				y = 0;
				height = src.getHeight();
			}

			try
			{
				// Negative offsets are not clamped above and make createBitmap throw, which the
				// catch reports as null.
				bitmap = Bitmap.createBitmap(src, x, y, width, height);
			}
			catch (IllegalArgumentException e)
			{
				MLogger.error(TAG, "IllegalArgumentException +", e.toString());
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * 截取 activity 的 decorView，裁剪为屏幕大小
	 */
	public static Bitmap captureActivity(Activity hostActivity)
	{
		Bitmap bitmap = null;
		if (hostActivity != null)
		{
			View v = hostActivity.getWindow().getDecorView();
			v.buildDrawingCache();
			v.setDrawingCacheEnabled(true);
			// getDrawingCache returns the view's own cache bitmap, so it is cropped into the
			// result before destroyDrawingCache releases it.
			Bitmap tmp = v.getDrawingCache();
			if (tmp == null)
			{
				v.destroyDrawingCache();
			}
			else
			{
				// Marking the capture as having alpha lets its transparent window areas show the
				// video drawn underneath once it is layered on.
				tmp.setHasAlpha(true);
				DisplayMetrics dm = new DisplayMetrics();
				hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Cropping to the display metrics trims the decor view to the screen; an axis
				// where the capture is smaller than the display keeps the capture's own extent.
				bitmap = cropBitmap(tmp, 0, 0, dm.widthPixels, dm.heightPixels);
				v.destroyDrawingCache();
			}
		}
		return bitmap;
	}

	public static Bitmap getVideoBitmap(int videoViewIndex)
	{
		// Callers treat a null result as a failed capture for that view index.
		return CoreManager.getMediaCore().getViewScreenshot(videoViewIndex);
	}

	/**
	 * Whether the orientation is landscape
	 */
	private static boolean isLandscape(Activity activity)
	{
		return activity != null
			&& activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static Bitmap captureScreen(Activity activity)
	{
		Bitmap bitmap = null;

		if (activity == null)
		{
			return bitmap;
		}

		// An originalScreen value of 0 chooses the original layouts and any other value the scaled
		// ones; both branches then split on orientation.
		bitmap = CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().originalScreen == 0
			? captureOriginalScreen(activity)
			: captureScaledScreen(activity);

		return bitmap;
	}

	private static Bitmap captureOriginalScreen(Activity activity)
	{
		Bitmap bitmap = null;

		if (activity == null)
		{
			return bitmap;
		}

		if (isLandscape(activity))
		{
			bitmap = captureLandscapeMulti(activity);
		}
		else
		{
			bitmap = captureOriginalPortrait(activity);
		}

		return bitmap;
	}

	private static Bitmap captureScaledScreen(Activity activity)
	{
		Bitmap bitmap = null;

		if (activity == null)
		{
			return bitmap;
		}

		if (isLandscape(activity))
		{
			bitmap = captureScaledMulti(activity);
		}
		else
		{
			bitmap = captureScaledFullSurface(activity);
		}

		return bitmap;
	}

	private static Bitmap captureOriginalPortrait(Activity activity)
	{
		Bitmap bitmap = null;
		if (activity == null)
		{
			return bitmap;
		}

		// Portrait, original mode: one stream goes in a box below the top margin, two streams go
		// side by side in that box.
		bitmap = !isMultiVideoShowing()
				? composePortraitOverlay(activity)
				: composeSideBySide(activity);

		return bitmap;
	}

	private static Bitmap captureScaledFullSurface(Activity activity)
	{
		Bitmap bitmap = null;
		if (activity == null)
		{
			return bitmap;
		}

		// 全屏合成截图
		bitmap = composeFullOverlay(activity);

		return bitmap;
	}

	/**
	 * 单路视频：视频画面画在顶部边距下方，再叠加界面截图
	 */
	private static Bitmap composePortraitOverlay(Activity activity)
	{
		Bitmap bitmap = null;

		if (activity != null)
		{
			Bitmap surfaceViewBitmap = getVideoBitmap(0);
			Bitmap mainActivityBitmap = captureActivity(activity);

			if (surfaceViewBitmap != null && mainActivityBitmap != null)
			{
				mainActivityBitmap.setHasAlpha(true);
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				android.graphics.Rect dst = new Rect();

				// surfaceview的
				dst.right = dm.widthPixels;
				// The video box is full width with a 4:3 height below the margin: on a 1080-wide
				// screen it is 810 px tall, starting dip2px(80) px down.
				dst.top = DensityUtils.dip2px(activity, topMarginDp);
				dst.bottom = dst.top + (int) (dm.widthPixels * 3f / 4f);

				Bitmap composed = createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
				if (composed == null)
				{
					MLogger.error(TAG, "checkCreateBitmap bitmap = " + composed);
				}
				else
				{
					Canvas canvas = new Canvas(composed);
					// A null source rectangle draws the whole frame scaled into dst, so the video
					// is stretched to the box whatever its own aspect.
					canvas.drawBitmap(surfaceViewBitmap, null, dst, null);

					// mainactivity的
					dst.top = 0;
					dst.right = dm.widthPixels;
					dst.bottom = dm.heightPixels;
					canvas.drawBitmap(mainActivityBitmap, null, dst, null);

					bitmap = composed;
				}
			}
			else
			{
				MLogger.error(TAG, "surfaceViewBitmap = " + surfaceViewBitmap + ", mainActivityBitmap = "
						+ mainActivityBitmap);
			}
		}

		return bitmap;
	}

	/**
	 * 视频画面铺满全屏，多路视频时在右下角画小窗，再叠加界面截图
	 */
	private static Bitmap composeFullOverlay(Activity activity)
	{
		Bitmap bitmap = null;

		if (activity != null)
		{
			Bitmap surfaceViewBitmap = getVideoBitmap(0);
			Bitmap mainActivityBitmap = captureActivity(activity);

			if (surfaceViewBitmap != null && mainActivityBitmap != null)
			{
				Bitmap guestSurfaceViewBitmap = null;
				// The second frame is fetched only with two or more streams; if it comes back null
				// the inset is just left out rather than failing the capture.
				if (isMultiVideoShowing())
				{
					guestSurfaceViewBitmap = getVideoBitmap(1);
				}

				mainActivityBitmap.setHasAlpha(true);
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				android.graphics.Rect dst = new Rect();
				dst.right = dm.widthPixels;
				dst.bottom = dm.heightPixels;
				Bitmap composed = createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);

				if (composed == null)
				{
					MLogger.error(TAG, "checkCreateBitmap bitmap = " + composed);
				}
				else
				{
					Canvas canvas = new Canvas(composed);
					// 大频道画图
					canvas.drawBitmap(surfaceViewBitmap, null, dst, null);
					if (guestSurfaceViewBitmap != null)
					{
						// 小频道画图
						Rect rect = new Rect();
						// The inset takes its size from dimension resources and is anchored to the
						// bottom-right corner; e.g. 120x160 on a 1080x1920 screen gives
						// (960,1760)-(1080,1920).
						int width = activity.getResources()
								.getDimensionPixelOffset(R.dimen.basic_media_video_default_width);
						int height = activity.getResources().getDimensionPixelOffset(
								R.dimen.basic_media_video_default_height);
						rect.left = dst.right - width;
						rect.right = dst.right;
						rect.top = dst.bottom - height;
						rect.bottom = dst.bottom;
						canvas.drawBitmap(guestSurfaceViewBitmap, null, rect, null);
					}
					// Using dst as both source and destination copies the screen-sized top-left
					// region of the capture one to one.
					canvas.drawBitmap(mainActivityBitmap, dst, dst, null);
					bitmap = composed;
				}
			}
			else
			{
				MLogger.error(TAG, "surfaceViewBitmap = " + surfaceViewBitmap + ", mainActivityBitmap = "
						+ mainActivityBitmap);
			}
		}

		return bitmap;
	}

	/**
	 * 两路视频在顶部边距下方左右并排，再叠加界面截图
	 */
	private static Bitmap composeSideBySide(Activity activity)
	{
		Bitmap bitmap = null;

		if (activity != null)
		{
			Bitmap surfaceViewBitmap = getVideoBitmap(0);
			Bitmap guestSurfaceViewBitmap = getVideoBitmap(1);
			Bitmap mainActivityBitmap = captureActivity(activity);

			// Unlike composeFullOverlay, both frames are required here; a missing second frame
			// fails the whole screenshot.
			if (surfaceViewBitmap != null && guestSurfaceViewBitmap != null && mainActivityBitmap != null)
			{
				mainActivityBitmap.setHasAlpha(true);
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				android.graphics.Rect dst = new Rect();
				// The main stream takes the left half and the second the right, sharing the margin
				// and 4:3-of-full-width height; on a 1080-wide screen that is 0-540 and 540-1080,
				// each 810 tall.
				dst.right = dm.widthPixels >> 1;
				dst.top = DensityUtils.dip2px(activity, topMarginDp);
				dst.bottom = dst.top + (int) (dm.widthPixels * 3f / 4f);
				// Copying dst keeps its top and bottom, so only the horizontal edges change for
				// the second box.
				Rect guestDst = new Rect(dst);
				guestDst.left = dst.right;
				guestDst.right = dm.widthPixels;

				Bitmap composed = createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);

				if (composed == null)
				{
					MLogger.error(TAG, "checkCreateBitmap bitmap = " + composed);
				}
				else
				{
					Canvas canvas = new Canvas(composed);
					// surfaceview画图
					canvas.drawBitmap(surfaceViewBitmap, null, dst, null);
					canvas.drawBitmap(guestSurfaceViewBitmap, null, guestDst, null);
					// activity画图
					Rect rect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
					canvas.drawBitmap(mainActivityBitmap, rect, rect, null);
					bitmap = composed;
				}
			}
			else
			{
				MLogger.error(TAG, "surfaceViewBitmap = " + surfaceViewBitmap + ", guestSurfaceBitmap = " +
					guestSurfaceViewBitmap + "mainActivityBitmap = " + mainActivityBitmap);
			}
		}

		return bitmap;
	}

	private static Bitmap captureLandscapeMulti(Activity activity)
	{
		Bitmap bitmap = null;

		if (activity == null)
		{
			return bitmap;
		}

		// Landscape, original mode: one stream fills the whole screen, two streams split it into
		// left and right halves.
		bitmap = !isMultiVideoShowing()
				? composeSingleSurface(activity)
				: composeSideBySideWithOverlay(activity);

		return bitmap;
	}

	private static Bitmap captureScaledMulti(Activity activity)
	{
		Bitmap bitmap = null;
		if (activity == null)
		{
			return bitmap;
		}

		// Landscape, scaled mode: one stream is drawn as a centred column, two streams share the
		// half-screen split used by the original mode.
		bitmap = !isMultiVideoShowing()
				? composeCenteredPortrait(activity)
				: composeSideBySideWithOverlay(activity);

		return bitmap;
	}

	private static Bitmap composeSingleSurface(Activity activity)
	{
		Bitmap bitmap = null;
		if (activity != null)
		{
			Bitmap surfaceBitmap = getVideoBitmap(0);
			Bitmap mainActivityBitmap = captureActivity(activity);

			if (surfaceBitmap != null && mainActivityBitmap != null)
			{
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				mainActivityBitmap.setHasAlpha(true);
				android.graphics.Rect rect = new Rect();
				rect.right = dm.widthPixels;
				rect.bottom = dm.heightPixels;
				Bitmap composed = createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);

				if (composed == null)
				{
					MLogger.error(TAG, "checkCreateBitmap bitmap = " + composed);
				}
				else
				{
					Canvas canvas = new Canvas(composed);
					// The frame is stretched over the full screen before the interface capture is
					// drawn on top with the same rectangle.
					canvas.drawBitmap(surfaceBitmap, null, rect, null);
					canvas.drawBitmap(mainActivityBitmap, rect, rect, null);
					bitmap = composed;
				}
			}
			else
			{
				MLogger.error(TAG, "surfaceViewBitmap = " + surfaceBitmap + ", mainActivityBitmap = "
						+ mainActivityBitmap);
			}
		}
		return bitmap;
	}

	private static Bitmap composeCenteredPortrait(Activity activity)
	{
		Bitmap bitmap = null;

		if (activity != null)
		{
			Bitmap surfaceBitmap = getVideoBitmap(0);
			Bitmap mainActivityBitmap = captureActivity(activity);

			if (surfaceBitmap != null && mainActivityBitmap != null)
			{
				mainActivityBitmap.setHasAlpha(true);
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				android.graphics.Rect dst = new Rect();

				// 居中显示
				int width = (int) (dm.heightPixels * 9f / 16f);
				dst.left = (dm.widthPixels >> 1) - (width >> 1);
				dst.right = dst.left + width;
				dst.bottom = dm.heightPixels;

				Bitmap composed = createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
				if (composed == null)
				{
					MLogger.error(TAG, "checkCreateBitmap bitmap = " + composed);
				}
				else
				{
					Canvas canvas = new Canvas(composed);
					canvas.drawBitmap(surfaceBitmap, null, dst, null);
					// mainactivity的
					dst.set(0, 0, dm.widthPixels, dm.heightPixels);
					canvas.drawBitmap(mainActivityBitmap, dst, dst, null);
					bitmap = composed;
				}
			}
			else
			{
				MLogger.error(TAG, "surfaceViewBitmap = " + surfaceBitmap + ", mainActivityBitmap = "
						+ mainActivityBitmap);
			}
		}

		return bitmap;
	}

	/**
	 * 两路视频各占屏幕左右一半，再叠加界面截图
	 */
	private static Bitmap composeSideBySideWithOverlay(Activity activity)
	{
		Bitmap bitmap = null;

		if (activity != null)
		{
			Bitmap surfaceBitmap = getVideoBitmap(0);
			Bitmap guestSurfaceBitmap = getVideoBitmap(1);
			Bitmap mainActivityBitmap = captureActivity(activity);

			// Both frames and the capture must be present, otherwise the failure is logged and
			// null is returned.
			if (surfaceBitmap != null && guestSurfaceBitmap != null && mainActivityBitmap != null)
			{
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				mainActivityBitmap.setHasAlpha(true);
				Bitmap composed = createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
				if (composed == null)
				{
					MLogger.error(TAG, "checkCreateBitmap bitmap = " + composed);
				}
				else
				{
					Canvas canvas = new Canvas(composed);
					// surfaceview
					android.graphics.Rect dst = new Rect();
					// Here each half runs the full screen height with no top margin, unlike
					// composeSideBySide; on 1920x1080 the boxes are 0-960 and 960-1920, each 1080
					// tall.
					dst.right = dm.widthPixels >> 1;
					dst.bottom = dm.heightPixels;
					canvas.drawBitmap(surfaceBitmap, null, dst, null);
					Rect guestDst = new Rect(dst);
					guestDst.left = dst.right;
					guestDst.right = dm.widthPixels;
					canvas.drawBitmap(guestSurfaceBitmap, null, guestDst, null);
					Rect screenRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
					canvas.drawBitmap(mainActivityBitmap, screenRect, screenRect, null);
					bitmap = composed;
				}
			}
			else
			{
				MLogger.error(TAG, "surfaceViewBitmap = " + surfaceBitmap + ", guestSurfaceBitmap = " +
						guestSurfaceBitmap + "mainActivityBitmap = " + mainActivityBitmap);
			}
		}
		return bitmap;
	}
}
