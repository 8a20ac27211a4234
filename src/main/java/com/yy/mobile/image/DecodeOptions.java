/*
 * Describes how to decode an image: a target size, a bitmap pixel format and an optional
 * transformer. The static getters lazily build shared preset instances under the class lock, and
 * the named aliases map uses such as icons or backgrounds onto those presets. ImageSize holds
 * either fixed pixel dimensions or a fraction of the screen. The screen size is resolved on first
 * access through the image loader's context, and the result is cached.
 */
package com.yy.mobile.image;

import android.graphics.Bitmap;

import com.yy.mobile.http.HttpLog;
import com.yy.mobile.util.ScreenUtils;

public class DecodeOptions {

	private static DecodeOptions DEFAULT_OPTIONS;
	private static DecodeOptions HALF_SIZE_OPTIONS;
	private static DecodeOptions SMALL_OPTIONS;
	private static DecodeOptions FULL_SIZE_RGB565_OPTIONS;
	private static DecodeOptions FULL_SIZE_ARGB_OPTIONS;

	private ImageSize size = ImageSize.THIRD_SCALE;
	private PixelFormat pixelFormat = PixelFormat.RGB_565;
	private BitmapTransformer transformer = null;

    /**
     * Fixed-size options keep the default RGB_565 format and have no transformer.
     */
    public DecodeOptions(int mWidth, int mHeight){
        size = new ImageSize(mWidth, mHeight);
    }

	public DecodeOptions(ImageSize size, PixelFormat pixelFormat) {
		this.size = size;
		this.pixelFormat = pixelFormat;
	}

	public DecodeOptions(ImageSize size, PixelFormat pixelFormat,
			BitmapTransformer transformer) {
		this.size = size;
		this.pixelFormat = pixelFormat;
		this.transformer = transformer;
	}

	public ImageSize getSize() {
		return size;
	}

	public PixelFormat getPixelFormat() {
		return pixelFormat;
	}

	public BitmapTransformer getTransformer() {
		return transformer;
	}

	/**
	 * Presets are shared singletons, so the ImageSize each one holds, and the dimensions it
	 * caches, are shared by every caller.
	 */
	public synchronized static DecodeOptions getDefaultOptions() {
		if (DEFAULT_OPTIONS == null) {
			DEFAULT_OPTIONS = new DecodeOptions(ImageSize.THIRD_SCALE,
					PixelFormat.RGB_565);
		}
		return DEFAULT_OPTIONS;
	}

	public synchronized static DecodeOptions getHalfSizeOptions() {
		if (HALF_SIZE_OPTIONS == null) {
			HALF_SIZE_OPTIONS = new DecodeOptions(ImageSize.HALF_SCALE,
					PixelFormat.RGB_565);
		}
		return HALF_SIZE_OPTIONS;
	}

	public synchronized static DecodeOptions getSmallOptions() {
		if (SMALL_OPTIONS == null) {
			SMALL_OPTIONS = new DecodeOptions(ImageSize.TENTH_SCALE,
					PixelFormat.RGB_565);
		}
		return SMALL_OPTIONS;
	}

	public synchronized static DecodeOptions getFullSizeRgb565Options() {
		if (FULL_SIZE_RGB565_OPTIONS == null) {
			FULL_SIZE_RGB565_OPTIONS = new DecodeOptions(ImageSize.FULL_SCALE,
					PixelFormat.RGB_565);
		}
		return FULL_SIZE_RGB565_OPTIONS;
	}

	public synchronized static DecodeOptions getFullSizeArgbOptions() {
		if (FULL_SIZE_ARGB_OPTIONS == null) {
			FULL_SIZE_ARGB_OPTIONS = new DecodeOptions(ImageSize.FULL_SCALE,
					PixelFormat.ARGB_8888);
		}
		return FULL_SIZE_ARGB_OPTIONS;
	}

	/**
	 * These are aliases: several names return the same cached instance, so comparing by reference
	 * cannot tell icon requests from thumb requests.
	 */
	public static DecodeOptions defaultOptions() {
		return getDefaultOptions();
	}

	public static DecodeOptions getDefault() {
		return getDefaultOptions();
	}

	public static DecodeOptions resourceOptions() {
		return getFullSizeRgb565Options();
	}

	public static DecodeOptions fullOptions() {
		return getFullSizeRgb565Options();
	}

	public static DecodeOptions backgroundOptions() {
		return getHalfSizeOptions();
	}

	public static DecodeOptions iconOptions() {
		return getSmallOptions();
	}

	public static DecodeOptions portraitOptions() {
		return getSmallOptions();
	}

	public static DecodeOptions badgeOptions() {
		return getSmallOptions();
	}

	public static DecodeOptions thumbOptions() {
		return getSmallOptions();
	}

	public static class PixelFormat {

		public static final PixelFormat RGB_565 = new PixelFormat(
				Bitmap.Config.RGB_565);
		public static final PixelFormat ARGB_8888 = new PixelFormat(
				Bitmap.Config.ARGB_8888);

		private Bitmap.Config config;

		public PixelFormat(Bitmap.Config config) {
			this.config = config;
		}

		public Bitmap.Config getConfig() {
			return config;
		}
	}

	public static class ImageSize {

		/**
		 * Scale presets; a width or height of 0 means the value is taken from the screen on first
		 * use.
		 */
		public static final ImageSize FULL_SCALE = new ImageSize(1);
		public static final ImageSize HALF_SCALE = new ImageSize(0.5f);
		public static final ImageSize THIRD_SCALE = new ImageSize(0.3f);
		public static final ImageSize TENTH_SCALE = new ImageSize(0.1f);

		private float scaleFactor;
		private int mWidth = 0;
		private int mHeight = 0;

		public ImageSize(float scaleFactor) {
			this.scaleFactor = scaleFactor;
		}

        public ImageSize(int mWidth, int mHeight){
            this.mWidth = mWidth;
            this.mHeight = mHeight;
        }

		// without a fixed width, a fraction of the screen width is used
		public int getWidth() {
            // A positive value is either the fixed size or one computed earlier, so the screen is
            // queried once per instance; a result of 0 is recomputed on each call.
            if(mWidth > 0){
                return mWidth;
            }
            try {
                mWidth = ScreenUtils.getScreenWidth(ImageLoader.getInstance().getContext());
                // Compound assignment truncates to int: 1080 × 0.3 gives 324.
                mWidth *= scaleFactor;
                HttpLog.info("Screen width %d", mWidth);
            } catch (Exception e) {
                // Any exception falls back to 300 pixels, and because that value is positive it is
                // kept for later calls.
                mWidth = 300;
                HttpLog.error(e,"Screen width error, use default");
            }
			return mWidth;
		}

		public int getHeight() {
            if(mHeight > 0){
                return mHeight;
            }
            try {
                mHeight = ScreenUtils.getScreenHeight(ImageLoader.getInstance().getContext());
                // This is logged before scaling, so the message shows the full screen height,
                // unlike the width message.
                HttpLog.info("Screen height %d", mHeight);
                mHeight *= scaleFactor;
            } catch (Exception e) {
                mHeight = 300;
                HttpLog.error(e,"Screen height error, use default");
            }

			return mHeight;
		}
	}

}
