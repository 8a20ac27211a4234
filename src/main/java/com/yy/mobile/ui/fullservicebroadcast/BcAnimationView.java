/*
 * Shows a full-service broadcast: a scrolling banner (AirplaneBCLinearLayout) with a Y2A animation
 * played over it, both chosen by a broadcast level. Callers set the level and text with
 * showBanner, then call play, which expands a zipped asset into the gift animation directory and
 * asks Y2APlayer to load it. The player listener drives the rest: a load starts playback, and the
 * played callback posts scaleRunnable, which stretches the player to screen width and positions
 * the banner. resetRunnable starts the banner's own animation a fixed delay after play. onDestroy
 * cancels pending runnables and releases both children.
 */
package com.yy.mobile.ui.fullservicebroadcast;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.IoUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.y2aplayerandroid.Y2APlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BcAnimationView extends RelativeLayout {

    /**
     * Set to null by onDestroy; resetRunnable and the public setters check for null before
     * touching it, and getBanner may then return null.
     */
    private AirplaneBCLinearLayout banner;
    private Y2APlayer player;

    /**
     * Indexed by level in play: level 2 uses index 2, level 3 index 1, level 4 index 0. Each name
     * is both an asset under svga/ and, with .y2a removed, the folder it is extracted into.
     */
    private String[] animFileNames = new String[] {"plane.y2a", "plane_gold.y2a", "plane_silver.y2a"};

    /**
     * Shorter side of the display, taken once in initView, used as the width of both children so
     * the layout follows the portrait width whatever the orientation at creation.
     */
    private int screenWidth = 0;
    /**
     * Written by showBanner and read by play and scaleRunnable; any value other than 2, 3 or 4
     * makes play do nothing.
     */
    private int level = 0;
    /**
     * True until the player's played callback fires and again after onStopped; visibilityRunnable
     * turns it into GONE or VISIBLE.
     */
    private boolean stopped = true;
    private Context mContext;

    /**
     * Posted by play after a 500 or 800 ms delay, so the banner animation starts after the Y2A
     * animation has been requested.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (banner != null) {
                banner.startAnimation();
            }
        }
    };

    /**
     * Chains the player's steps: onLoaded starts playback and onPlayed schedules the resize. The
     * integer codes are only logged, so onLoaded calls play whatever code it receives.
     */
    private Y2APlayer.PlayerListener playerListener = new Y2APlayer.PlayerListener() {
        @Override
        public void onLoaded(int i) {
            MLogger.info(this, "onLoaded errorCode="+i);
            if(player!=null) {
                player.play(0.0f, 1.0f, 1);
            }
        }

        @Override
        public void onPlayed(int i) {
            MLogger.info(this, "onPlayed errorCode="+i);
            stopped = false;

            // Posting runs the layout changes on the UI thread through the view's queue instead of
            // inside the player callback.
            post(scaleRunnable);
        }

        @Override
        public void onStopped() {
            MLogger.info(this, "wwd Player onStopped!");
            stopped = true;
            if(player!=null) {
                player.stop();
            }
        };

        @Override
        public void onReleased() {

        };
    };



    private Runnable visibilityRunnable = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        }
    };

    private Runnable scaleRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                // A zero x skips the player resize, avoiding a division by zero, while the banner
                // below is still positioned.
                Point point = player.getY2ASizer();
                MLogger.info(this, "screenW="+screenWidth+" x="+point.x+" y="+point.y);
                if (point.x > 0) {

                    float screenW = screenWidth;
                    // Keeps the animation's aspect ratio at full screen width: a 750×300 size on a
                    // 1080-pixel screen gives round(0.4 × 1080) = 432.
                    int playerHeight = Math.round(((float) point.y / point.x) * screenW);
                    //让y2a显示宽度等于屏幕宽度
                    LayoutParams lp = new LayoutParams(screenWidth, playerHeight);
                    // The negative top margin pulls the animation up over the banner area: 18dp
                    // for levels 2 and 3, 43dp for every other level.
                    if (level == 2 || level == 3) {
                        lp.topMargin = -(int) ScreenUtils.dipToPx(18, AppConfig.getInstance().getAppContext());
                    } else {
                        lp.topMargin = -(int) ScreenUtils.dipToPx(43, AppConfig.getInstance().getAppContext());
                    }

                    player.setLayoutParams(lp);
                    player.requestLayout();
                }

                LayoutParams params = new LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (level == 2 || level == 3) {
                    // Places the banner's bottom 17dp below the 80dp line: with dipToPx giving 240
                    // for 80 and 51 for 17 and a measured banner height of 150, the margin is 240
                    // - 150 + 51 = 141. Other levels put the banner's top at 80dp.
                    params.topMargin = (int) ScreenUtils.dipToPx(80, AppConfig.getInstance().getAppContext())
                            - banner.getMeasuredHeight() + (int) ScreenUtils.dipToPx(17, AppConfig.getInstance().getAppContext());
                } else {
                    params.topMargin = (int) ScreenUtils.dipToPx(80, AppConfig.getInstance().getAppContext());
                }
                banner.setLayoutParams(params);
            }
        }
    };



    public BcAnimationView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public BcAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Does nothing without a context. The banner is added before the player, so the player is the
     * later child and draws over it; the null check keeps a single player per view.
     */
    private void initView() {
        if (mContext != null) {
            screenWidth = getScreenWidth();
            banner = new AirplaneBCLinearLayout(mContext);
            this.addView(banner);
            if (player == null) {
                player = new Y2APlayer(mContext);
                player.setListener(playerListener);
                this.addView(player);
            }
        }
    }

    public View getBanner() {
        return banner;
    }

    /**
     * 显示广播
     *
     * @param level    广播等级
     * @param sid      广播要显示的主播房间号
     * @param spanInfo 背景文案
     */
    public void showBanner(int level, long sid, SpannableString spanInfo) {
        // Stored for play and scaleRunnable, so this must run before play to get the right
        // animation and margins. Levels without a branch below keep the banner's current
        // backgrounds.
        this.level = level;
        if (banner != null) {
            // A null spanInfo keeps the banner's current text while the sid and backgrounds are
            // still updated.
            if (spanInfo != null) {
                banner.setTxtInfo(spanInfo);
            }
            banner.setSid(sid);
            if (level == 2) {
                banner.setHengFuBg(R.drawable.silver_hengfu);
                banner.setSidBg(R.drawable.pingdaopiao3);
            } else if (level == 3) {
                banner.setHengFuBg(R.drawable.gold_hengfu);
                banner.setSidBg(R.drawable.pingdaopiao2);
            } else if (level == 4) {
                banner.setHengFuBg(R.drawable.hengfu_bg);
                banner.setSidBg(R.drawable.pingdaopiao);
            }
        }
    }

    /**
     * 设置广播滚动文字
     *
     * @param spanInfo 背景文案
     */
    public void setBannerText(SpannableString spanInfo) {
        if (banner != null && spanInfo != null) {
            banner.setTxtInfo(spanInfo);
        }
    }

    public void play() {
        // Does nothing after onDestroy, when player is null, or for levels other than 2, 3 and 4;
        // level 2 starts the banner after 500 ms, levels 3 and 4 after 800 ms.
        if (player != null && animFileNames.length >= 3) {
            if (level == 2) {
                playSvga(animFileNames[2]);
                postDelayed(resetRunnable, 500);
            } else if (level == 3) {
                playSvga(animFileNames[1]);
                postDelayed(resetRunnable, 800);
            } else if(level == 4){
                playSvga(animFileNames[0]);
                postDelayed(resetRunnable, 800);
            }
        }
    }

    //根据文件名播放动画
    public void playSvga(String fileName){
        // Expands assets/svga/<name>, a zip, into <giftAnimationDir>/svga/<base>/ and loads
        // <base>.a2m from there. For example, plane.y2a becomes .../svga/plane/plane.a2m. Failures
        // are only logged.
        if (!StringUtils.isEmpty(fileName)) {
            String y2aFolderPath = AppConfig.getInstance().getGiftAnimationDir() + File.separator + "svga";
            String resFolderPath = AppConfig.getInstance().getGiftAnimationDir() + File.separator + "svga" + File.separator + fileName.replace(".y2a", "");
            String y2aFilePath = resFolderPath + File.separator + fileName.replace(".y2a", ".a2m");
            try {
                MLogger.info(this, "playSvgaAnimation " + resFolderPath);
                File resFile;
                boolean modou = true;
                File svgaFile = new File(y2aFolderPath);
                // mkdir creates only the last folder, so the gift animation directory must already
                // exist; if creation fails, extraction is skipped but load is still called on the
                // path.
                if (!svgaFile.exists()) {
                    modou = svgaFile.mkdir();
                }
                if (modou) {
                    // The asset path is relative to the assets root; an IOException here, such as
                    // for a missing asset, goes to the catch and skips load.
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(mContext.getAssets().open(("svga" + File.separator + fileName)));
                    resFile = new File(resFolderPath);
                    if (!resFile.exists()) {
                        modou = resFile.mkdir();
                    }
                    MLogger.info(this, bufferedInputStream + " resFile path " + resFile + File.separator);
                    if (modou) {
                        // The boolean from unzip is not checked, so load below runs whether or not
                        // every entry was written. Files already present with a matching size are
                        // left in place, so later plays reuse the earlier extraction.
                        unzip(bufferedInputStream, resFile + File.separator);
                    }
                    bufferedInputStream.close();
                }
                MLogger.info(this, "y2aFile path " + y2aFilePath);
                // playerListener.onLoaded is where playback is then started.
                player.load(y2aFilePath);
            } catch (Exception e) {
                MLogger.error(this, e.getMessage());
            }
        }
    }

    /**
     * 解zip包到指定文件夹
     *
     * @param targetFolderPath 解压的路径
     * @return 是否成功
     */
    private boolean unzip(BufferedInputStream bufferedInputStream, String targetFolderPath) {
        // Returns true only when every entry has been handled without an IOException.
        boolean flag = false;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(bufferedInputStream);
            byte[] bytes = new byte[1024];

            ZipEntry zipEntry;
            // Entry names are appended to targetFolderPath as they stand, so the path must end
            // with a separator, as playSvga supplies.
            String szName = "";
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    File f = new File(targetFolderPath + szName);
                    f.mkdirs();
                } else {
                    int size = 0;
                    File file = new File(targetFolderPath + szName);
                    if (file.exists()) {
                        FileInputStream inputStream = new FileInputStream(file);
                        // For a local file available() gives the bytes left to read, here the
                        // whole length; 0 stays for a file that does not exist.
                        size = inputStream.available();
                        inputStream.close();
                    }

                    MLogger.info(this, "file size=" + size + " file=" + szName + " zesize=" + zipEntry.getSize());
                    //已存在且大小相同的文件不再重复写入
                    if (size != zipEntry.getSize()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(targetFolderPath + szName);
                        try {
                            //获取文件并写到本地
                            int len;
                            // read on a ZipInputStream stops at the end of the current entry, so
                            // this loop copies exactly one file.
                            while ((len = zipInputStream.read(bytes)) != -1) {
                                fileOutputStream.write(bytes, 0, len);
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                    }

                    // Skips any unread data, including the bytes of a file left unwritten, so
                    // getNextEntry starts at the next header.
                    zipInputStream.closeEntry();
                }
            }

            zipInputStream.close();
            flag = true;
        } catch (IOException e) {
            MLogger.error(this, e.getMessage());
            // The error is logged, the target folder is handed to ZipUtils.removeDir, and false is
            // returned.
            ZipUtils.removeDir(targetFolderPath);
        } finally {
            // Covers the exception path; on the normal path the stream was already closed above.
            IoUtils.close(zipInputStream);
        }
        return flag;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    private int getScreenWidth() {
        Point displaySize = getDisplaySize(mContext, null);
        // Takes the smaller side: a 1920×1080 display in either orientation gives 1080.
        return displaySize.x < displaySize.y ? displaySize.x : displaySize.y;
    }

    /**
     * Fills outSize when the caller passes one, otherwise a new Point; API levels below
     * HONEYCOMB_MR2 fall back to getWidth and getHeight.
     */
    public Point getDisplaySize(Context context, Point outSize) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (outSize == null) {
            outSize = new Point();
        }

        Display defaultDisplay = systemService.getDefaultDisplay();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            defaultDisplay.getSize(outSize);
        } else {
            outSize.x = defaultDisplay.getWidth();
            outSize.y = defaultDisplay.getHeight();
        }
        return outSize;
    }

    public void onDestroy() {

        // Pending callbacks are removed first so a queued scaleRunnable, resetRunnable or
        // visibilityRunnable does not run against the children released below.
        removeCallbacks(resetRunnable);
        removeCallbacks(scaleRunnable);
        removeCallbacks(visibilityRunnable);

        if (player != null) {
            player.stop();
            player.close();
            // With player null, later play calls and any scaleRunnable run do nothing.
            player = null;
        }

        if (banner != null) {
            banner.onDestroy();
            banner = null;
        }
    }
}
