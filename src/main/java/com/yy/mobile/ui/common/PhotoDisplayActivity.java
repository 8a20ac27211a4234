/*
 * Shows one image full screen from a URL passed in the intent, with zoom, a back button and a
 * download button. onCreate picks the loader by URL type: GIFs go through GifDrawableDecoder at
 * half size, other images load at full size in RGB565, both through the media cache request queue.
 * The download button posts savePhotoTask, which reads the cached bytes for the same URL from that
 * queue and writes them to a timestamped file under the app data directory. A save therefore only
 * works once the image has been fetched.
 */
package com.yy.mobile.ui.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.Cache;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.media.MediaCacheManager;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.photoView.PhotoView;
import com.yy.mobile.ui.widget.photoView.PhotoViewEvents;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片查看和下载的显示页面
 * 
 */
public class PhotoDisplayActivity extends BaseActivity {

    public final static String LOG_TAG = "PhotoDisplayActivity";
    private PhotoView photoView;
    private SimpleTitleBar titleBar;
    private FrameLayout displayContainer;

    private boolean imageLoaded;
    public static final String PHOTO_URL_KEY = "photoUrl";
    private String mPhotoUrl;
    /**
     * Public path of a yyimage folder under the shared DCIM directory, ending in a slash; the save
     * task below writes under the app data directory instead.
     */
    public static final String IMAGE_DIR = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()).append("/").append("yyimage").toString() + "/";
    private Bitmap mBitmap;

    public PhotoDisplayActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_photo_display);
        photoView = (PhotoView) findViewById(R.id.photo_container);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        displayContainer = (FrameLayout) findViewById(R.id.photo_display);
        imageLoaded = false;

        // The URL comes only from the PHOTO_URL_KEY extra, so the caller must supply it.
        mPhotoUrl = getIntent().getStringExtra(PHOTO_URL_KEY);
        titleBar.setBottomLineVisibility(false);

        if (!ImageLoader.isGifUrl(mPhotoUrl)) {
            loadImage();
        } else {
            ImageLoader.getInstance().loadImageWithDecoder(mPhotoUrl, photoView, DecodeOptions.getHalfSizeOptions(), com.ixnofen.R.drawable.icon_default_live, com.ixnofen.R.drawable.icon_default_live, new GifDrawableDecoder(true), MediaCacheManager.getInstance().getRequestQueue());
        }
        initListener();
    }

    /**
     * Small images are shown unscaled and given more zoom room. Example: on a 1080x1920 screen a
     * 500x900 image is under both halves (540 and 960), so it is centred and the maximum and
     * medium scales each rise by 2.0. A 600-wide image keeps the default scale type and zoom. The
     * size is read from mBitmap, which must be set first.
     */
    public void initView() {
        int screenWidth = ScreenUtils.getScreenWidth(PhotoDisplayActivity.this);
        int screenHeight = ScreenUtils.getScreenHeight(PhotoDisplayActivity.this);

        int imageWidth = mBitmap.getWidth();
        int imageHeight = mBitmap.getHeight();

        if (imageWidth < screenWidth / 2 && imageHeight < screenHeight / 2) {
            photoView.setScaleType(ImageView.ScaleType.CENTER);

            float temp = 2.0f;
            photoView.setMaximumScale(photoView.getMaximumScale() + temp);
            photoView.setMediumScale(photoView.getMediumScale() + temp);
        }
    }

    public void loadImage() {

        // Uses the same request queue as the GIF branch, so the save task finds either kind in the
        // cache by URL.
        ImageLoader.getInstance().loadImage(mPhotoUrl, photoView, DecodeOptions.getFullSizeRgb565Options(), com.ixnofen.R.drawable.icon_default_live, 0, MediaCacheManager.getInstance().getRequestQueue(), null, null);
    }

    public void initListener() {

        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.shortvideo_back_normal_selector, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightBtnWithListener(R.drawable.xiazaitupian_icon, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Posting with zero delay hands the file write to ScheduledTaskExecutor instead of
                // doing it inside the click handler.
                ScheduledTaskExecutor.getInstance().postDelayed(savePhotoTask, 0L);
            }
        });
        photoView.setOnPhotoTapListener(new PhotoViewEvents.OnPhotoTapListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Only a tap at scale 1.0 closes the page, so tapping while zoomed keeps the view
                // open.
                if (photoView.getScale() == 1.0f) {
                    finish();
                }
            }
        });
    }

    private Runnable savePhotoTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Target is the saved folder under the app data directory; if it is missing and mkdirs
            // fails, nothing is saved and no message is shown.
            File filePath = new File(AppConfig.getInstance().getDataDir().getAbsolutePath() + "/saved/");
            if (!filePath.exists()) {
                if (filePath.mkdirs()) {
                    this.saveFile(filePath);
                }
            } else {
                this.saveFile(filePath);
            }
        }

        private void saveFile(File filePath) {

            try {
                // A null entry means the image is not in the cache yet; the method then writes no
                // file and shows no message.
                Cache.Entry entry = MediaCacheManager.getInstance().getRequestQueue().get(mPhotoUrl);
                // The suffix comes from the URL, not the bytes: a GIF URL gives .gif, a JPG URL
                // .jpg, anything else .png.
                String suffix = ".png";
                if (ImageLoader.isGifUrl(mPhotoUrl)) {
                    suffix = ".gif";
                } else if (ImageLoader.isJpgUrl(mPhotoUrl)) {
                    suffix = ".jpg";
                }
                // The file name is the current time in milliseconds plus the suffix; an existing
                // file of that name is deleted and replaced.
                File destFile = new File(filePath, System.currentTimeMillis() + suffix);
                if (entry != null) {
                    if (destFile.exists())
                        destFile.delete();
                    destFile.createNewFile();
                    FileOutputStream out = new FileOutputStream(destFile);
                    byte[] buffer = entry.data;

                    // The stream is closed even if write throws, and the exception still reaches
                    // the catch below.
                    try {
                        out.write(buffer);
                    } finally {
                        out.close();
                    }
                    MLogger.info(this, "DownloadPicTask cacheFile = " + entry + ",destFile=" + destFile.getAbsolutePath());

                    // The toast names the folder, not the file.
                    Toast.makeText(PhotoDisplayActivity.this, "图片保存至" + filePath.getPath(), Toast.LENGTH_LONG).show();

                }

            } catch (Exception e) {

                // Any exception, including a failed create or write, ends here with a short toast
                // and a logged message.
                Toast.makeText(PhotoDisplayActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                MLogger.error(LOG_TAG, "save pic error:" + e.getMessage());
            }

        }
    };
}
