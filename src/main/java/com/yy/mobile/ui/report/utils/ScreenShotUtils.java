/*
 * Captures the current activity's window for a report. captureScreen reads the decor view's
 * drawing cache and crops it to the display size. saveBitmap then resizes the bitmap, writes it as
 * a JPEG at quality 80 into a reported folder under the app data directory, and returns the path.
 * Each failure these methods detect returns null instead of a path.
 */
package com.yy.mobile.ui.report.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

import java.io.File;

/**
 * 拍照工具类，用户举报拍照截屏
 *
 */
public class ScreenShotUtils {

    private static final String TAG = "ImReportScreenShot_XXX";

    private static final float TARGET_WIDTH = 720f;
    /**
     * 图片最大大小（单位：1M）
     */
    private static final int MAX_FILE_SIZE = 1024 * 1024;

    /**
     * 获取文件名
     *
     * @param activity 挂载
     * @return 文件名
     */
    private static String buildFileName(Activity activity) {
        // uid stays 0 when there is no user core or no current user, so the name can still be
        // built.
        long uid = 0;
        if (CoreManager.getUserCore() != null && CoreManager.getUserCore().getCurrentUserInfo() != null) {
            uid = CoreManager.getUserCore().getCurrentUserInfo().userId;
        }
        // The name has the form yy_report_imei_millis_uid_android_mobileyy.jpg, so captures taken
        // in different milliseconds get different names.
        return "yy_report_" + DateFormatUtil.getImei(activity) + "_"
                + System.currentTimeMillis() + "_" + uid + "_" + "android_mobileyy" + ".jpg";
    }

    /**
     * 存储并返回保存成功的文件名
     *
     * @param screenshot 截屏图片
     * @param activity 挂载
     * @return 保存成功的文件路径，失败返回null
     */
    private static String saveBitmap(Bitmap screenshot, Activity activity) {
        File dir = new File(AppConfig.getInstance().getDataDir().getAbsolutePath() + "/" + "reported");
        // mkdirs is only tried when the folder is missing. If it cannot be created, nothing is
        // written.
        if (!dir.exists() && !dir.mkdirs()) {
            MLogger.error(TAG, "filePath is not exists");
            return null;
        }
        String filePath = dir.getAbsolutePath() + "/" + buildFileName(activity);
        try {
            //压缩比例为0.5
            Bitmap resizeBitmap = BitmapResizer.resize(screenshot, 0.5f);
            // When the resize returns null nothing is written, and the existence check below turns
            // that into a null result.
            if (resizeBitmap != null) {
                FileUtils.saveBitmapToFile(resizeBitmap, filePath, Bitmap.CompressFormat.JPEG, 80);
            } else {
                MLogger.info(TAG, "compress faild resizeBitmap = " + resizeBitmap);
            }
        } catch (Exception e) {
            MLogger.error(TAG, "Exception is " + e);
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            MLogger.error(TAG, "filePath is not exists");
            return null;
        }
        return filePath;
    }

    /**
     * 截取当前屏幕
     *
     * @param activity 挂载
     * @return 截屏文件名（用于上报业务参数）
     */
    public static String captureScreen(Activity activity) {
        if (activity == null) {
            MLogger.error(TAG, "activity is null");
            return null;
        }
        View cv = activity.getWindow().getDecorView();
        cv.buildDrawingCache();

        cv.setDrawingCacheEnabled(true);
        if (cv.getDrawingCache() != null) {
            cv.getDrawingCache().setHasAlpha(true);
        }
        //通过View Cache获取截屏流
        Bitmap bmp = cv.getDrawingCache();
        // Without a cache there is nothing to save, and the cache is released before returning.
        if (bmp == null) {
            cv.destroyDrawingCache();
            return null;
        }
        //----------处理底部导航虚拟键区域---------------
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        //避免底部出现虚拟按键
        bmp = cropBitmap(bmp, 0, 0, screenWidth, screenHeight);
        //释放
        cv.destroyDrawingCache();
        //返回文件名（用于业务上报）
        return saveBitmap(bmp, activity);
    }

    /**
     * 剪裁map
     *
     * @param bm 待裁减的bitmap
     * @param x  剪裁开始的x坐标
     * @param y  剪裁开始的y坐标
     * @param w  剪裁的宽度
     * @param h  剪裁的高度
     * @return 新的bitmap
     */
    public static Bitmap cropBitmap(Bitmap bm, int x, int y, int w, int h) {
        if (bm != null) {
            int dstWidth = 0;
            int dstHeight = 0;
            // An oversized request falls back to the full extent from 0 on that axis instead of
            // failing, e.g. w 1200 with x 0 on a 1080-wide bitmap keeps all 1080 columns.
            if ((w + x) > bm.getWidth()) {
                dstWidth = bm.getWidth();
                x = 0;
            } else {
                dstWidth = w;
            }
            if ((h + y) > bm.getHeight()) {
                dstHeight = bm.getHeight();
                y = 0;
            } else {
                dstHeight = h;
            }
            try {
                return Bitmap.createBitmap(bm, x, y, dstWidth, dstHeight);
            } catch (IllegalArgumentException e) {
                MLogger.error(TAG, "IllegalArgumentException +", e.toString());
                return null;
            }
        }
        return null;
    }

}
