/*
 * Shows a local image inside a ClipImageView and produces the cropped bitmap the user framed.
 * bindClipImageView registers this presenter as the view's layout listener. bindOptions, or a
 * later change in width, runs decodeAndShow, which reads the EXIF rotation, decodes a downsampled
 * upright copy and hands it to the view. decodeAndShow stores sampleSize, rotation and the raw
 * file dimensions, and clipBitmap reads them to map the view's crop border back onto the file and
 * re-decode only that region at higher resolution. The view must be bound before bindOptions,
 * because bindOptions calls into it directly.
 */
package com.yy.mobile.ui.mobilelive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.yy.mobile.ui.mobilelive.clipimage.ClipImageCallback;
import com.yy.mobile.ui.mobilelive.clipimage.ClipImageParams;
import com.yy.mobile.ui.mobilelive.clipimage.ClipImageView;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

import java.io.IOException;

/**
 * ClipImagePresenter 设置并包装裁剪的Image
 */
public class ClipImagePresenter implements View.OnLayoutChangeListener, ClipImageCallback {

    public static final String TAG = "clipImagePresent";
    private ClipImageView clipView;
    private String imagePath;
    private String fallbackPath;
    /**
     * Downsampling factor of the bitmap currently shown. It is 0 until a decode runs, and that
     * makes clipBitmap crop the displayed bitmap directly.
     */
    private int sampleSize;
    /**
     * EXIF rotation in degrees (0, 90, 180 or 270) of the current image. It is used both when
     * displaying the image and when mapping the crop back to the file.
     */
    private int rotation;
    /**
     * Dimensions of the file as stored, before rotation; toSourceRect uses them to flip
     * coordinates.
     */
    private int sourceWidth;
    private int sourceHeight;
    /**
     * Last laid-out width of the view. It stays 0 until the first layout, and decodeAndShow does
     * nothing while it is 0.
     */
    private int viewWidth;
    private int screenWidth;//全屏宽


    /**
     * Fluent option holder: each setter returns the same instance so calls can be chained.
     * Instances come only from newOptionsBuilder or fromParams, because the constructor is
     * private.
     */
    public static class ClipImageOptions {
        private int viewWidth;
        private int viewHeight;
        private int maxWidth;
        private String tip;
        private String imagePath;
        private String outputPath;

        private ClipImageOptions() {
        }

        public ClipImageOptions setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
            return this;
        }

        public ClipImageOptions setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
            return this;
        }

        public ClipImageOptions setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public ClipImageOptions setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public ClipImageOptions setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public ClipImageOptions setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public int getViewWidth() {
            return viewWidth;
        }

        public int getViewHeight() {
            return viewHeight;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public String getTip() {
            return tip;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getOutputPath() {
            return outputPath;
        }

        /**
         * Copies the params into a new options object; outputPath is not set and stays null.
         */
        public static ClipImageOptions fromParams(ClipImageParams clipImageParams) {
            return new ClipImageOptions()
                    .setViewWidth(clipImageParams.viewWidth)
                    .setViewHeight(clipImageParams.viewWidth)
                    .setMaxWidth(clipImageParams.maxWidth)
                    .setTip(clipImageParams.tip)
                    .setImagePath(clipImageParams.imagePath);
        }
    }

    @Override
    public void bindClipImageView(ClipImageView clipView) {
        this.clipView = clipView;
        this.clipView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Holds the width taken from the new bounds, right minus left.
        int oldViewWidth = right - left;
        if (viewWidth != oldViewWidth) {
            viewWidth = oldViewWidth;
            // Re-decodes only when the width really changed, there is a path and the view is
            // shown, so repeated layouts at the same width do not decode again. This is also how a
            // bindOptions call made before the first layout gets its image shown.
            if (imagePath != null && imagePath.length() > 0 && v.isShown()) {
                decodeAndShow("onLayoutChange");
            }
        }
        MLogger.info(this, " oldWidth=" + oldViewWidth + " mClipImageViewWidth=" + viewWidth);
    }

    @Override
    public Bitmap getClippedBitmap() {
        return clipBitmap();
    }

    /**
     * 确认之后才实例化相关类和长宽
     * @param clipImageParams
     */
    @Override
    public void bindOptions(ClipImageParams clipImageParams) {
        ClipImageOptions options = ClipImageOptions.fromParams(clipImageParams);
        this.imagePath = options.getImagePath();
        //得到全屏宽
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) CoreManager.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        //传入全屏宽
        clipView.setMaxOutputWidth(screenWidth);
        decodeAndShow("initClipParaInfo");
    }

    /**
     * decode和present一一对应,在layout变化和确认操作时进行
     * @param fromType 变化来源
     */
    private void decodeAndShow(String fromType){
        // Before the first layout there is no width to sample against; onLayoutChange calls this
        // again once the width is known.
        if (viewWidth<=0) {
            return;
        }
        try {
            rotation = readExifRotation(imagePath);
            boolean needRotate = rotation == 90 || rotation == 270;
            //读取长宽
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only pass: decodeFile allocates no pixels here and only fills outWidth and
            // outHeight.
            BitmapFactory.decodeFile(imagePath, options);
            sourceWidth = options.outWidth;
            sourceHeight = options.outHeight;
            //计算缩放尺寸
            int sampleSourceSize = needRotate ? options.outHeight : options.outWidth;
            sampleSize = calcSampleSize(sampleSourceSize, viewWidth);
            // Floors on sampling limit memory for large images whatever the view width: above 2048
            // pixels at least 4, above 1080 at least 2.
            if (sampleSourceSize > 2048 && sampleSize < 4) {
                sampleSize = 4;
            } else if (sampleSourceSize > 1080 && sampleSize < 2) {
                sampleSize = 2;
            }
            //解码并旋转
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // RGB_565 uses half the memory of ARGB_8888 and has no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            MLogger.info(TAG,fromType+" mClipImageViewWidth=" + viewWidth + " SourceWidth=" + sourceWidth + " SourceHeight=" + sourceHeight + " mSampleSize=" + sampleSize);
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap rotatedBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                // createBitmap may return the same instance, so the source is recycled only when a
                // new bitmap was made.
                if (rotatedBmp != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = rotatedBmp;
            }
            clipView.setImageBitmap(bitmap);
            clipView.invalidate();
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }


    @Override
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Returns a power of two: starting from half the width, it doubles the factor while the halved
     * width still exceeds expectWidth. Example: width 4000 with expectWidth 1000 goes 2000 then
     * 1000, giving 2; any width up to twice expectWidth gives 1.
     */
    private static int calcSampleSize(int width, int expectWidth) {
        int size = 1;
        int w = width / 2;
        while (w > expectWidth) {
            size *= 2;
            w /= 2;
        }
        return size;
    }

    /**
     * When the shown bitmap was not downsampled, the view crops it itself; otherwise the crop is
     * redone from the file so the output is not limited to the downsampled copy.
     */
    public Bitmap clipBitmap() {
        Bitmap cropped = null;
        if (sampleSize <= 1) {
            cropped = clipView.clip();
        } else {
            float[] fs = clipView.getClipMatrixValues();
            float scale = fs[Matrix.MSCALE_X];
            float offsetX = fs[Matrix.MTRANS_X];
            float offsetY = fs[Matrix.MTRANS_Y];
            Rect rect = clipView.getClipBorder();

            // Undoes the view matrix (translate, then scale) to get coordinates in the shown
            // bitmap, then multiplies by sampleSize to reach full resolution in the upright frame.
            // Example: offsetX -100, border left 50, scale 0.5 and sampleSize 4 give (100 + 50) /
            // 0.5 * 4 = 1200.
            float x = (-offsetX + rect.left) / scale * sampleSize;
            float y = (-offsetY + rect.top) / scale * sampleSize;
            float width = rect.width() / scale * sampleSize;
            float height = rect.height() / scale * sampleSize;

            RectF sourceRect = new RectF(x, y, x + width, y + height);

            Rect dst = toSourceRect(sourceRect);

            BitmapRegionDecoder decoder = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                // For a region wider than the screen, it decodes with a power-of-two sample and
                // then scales the rest of the way so the result is screenWidth wide. Example:
                // width 3000 on a 1080 screen is sampled by 2 to 1500 and then scaled by 0.72.
                if (screenWidth > 0 && width > screenWidth) {
                    options.inSampleSize = calcSampleSize((int) width, screenWidth);
                    float s = screenWidth / (width / options.inSampleSize);
                    matrix.postScale(s, s);
                }
                decoder = BitmapRegionDecoder.newInstance(imagePath, false);
                Bitmap bitmap = decoder.decodeRegion(dst, options);
                // The matrix turns the region upright again, because decodeRegion reads it in the
                // file's stored orientation.
                cropped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            } catch (Exception e) {
                // Any decode failure falls back to cropping the downsampled bitmap held by the
                // view.
                cropped = clipView.clip();
            } finally {
                // The decoder holds native memory, so it is released on both the success and
                // failure paths.
                if (decoder != null && !decoder.isRecycled()) {
                    decoder.recycle();
                }
            }
        }
        return cropped;
    }

    /**
     * Maps a rectangle in upright, full-resolution coordinates back to the file's stored
     * orientation by inverting the EXIF rotation; fractions are truncated. Example for 90 with
     * sourceHeight 3024: left 100, top 50, right 300, bottom 250 becomes (50, 2724, 250, 2924).
     */
    private Rect toSourceRect(RectF toRect) {
        Rect desRect;
        switch (rotation) {
            case 90: {
                desRect = new Rect((int) toRect.top, (int) (sourceHeight - toRect.right), (int) toRect.bottom, (int) (sourceHeight - toRect.left));
            }
            break;
            case 180: {
                desRect = new Rect((int) (sourceWidth - toRect.right), (int) (sourceHeight - toRect.bottom), (int) (sourceWidth - toRect.left), (int) (sourceHeight - toRect.top));
            }
            break;
            case 270: {
                desRect = new Rect((int) (sourceWidth - toRect.bottom), (int) toRect.left, (int) (sourceWidth - toRect.top), (int) toRect.right);
            }
            break;
            default: {
                desRect = new Rect((int) toRect.left, (int) toRect.top, (int) toRect.right, (int) toRect.bottom);
            }
        }
        return desRect;
    }

    /**
     * Returns 0 when the EXIF data cannot be read, or when the orientation is anything other than
     * the three plain rotations, so flipped orientations are shown unrotated.
     */
    public static int readExifRotation(String imagePath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imagePath);
        } catch (IOException e) {
            MLogger.error(ClipImagePresenter.TAG, e);
            return 0;
        }
        int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotation = 0;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }
        return rotation;
    }

    /**
     * 清掉原有的位图
     */
    private void clearImage() {
        // Posts the reset to the view's message queue so it runs on the UI thread.
        clipView.post(new Runnable() {
            @Override
            public void run() {
                clipView.setImageBitmap(null);
            }
        });
    }

    public static ClipImageOptions newOptionsBuilder() {
        return new ClipImageOptions();
    }
}
