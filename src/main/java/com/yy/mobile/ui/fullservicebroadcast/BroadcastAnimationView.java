/*
 * Shows a broadcast banner (BroadcastLinearLayout) with a Y2A animation over it, where a broadcast
 * type picks the animation, delay and banner artwork and a separate level picks the vertical
 * offsets. showBanner stores type and level and styles the banner; play then expands a zipped
 * asset into the gift animation directory and loads it into Y2APlayer. The player listener carries
 * the sequence on: a load starts playback and the played callback posts scaleRunnable to fit the
 * player to screen width and place the banner. A delayed resetRunnable starts the banner's
 * animation, and onDestroy cancels pending work and releases both children.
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

public class BroadcastAnimationView extends RelativeLayout {

    private BroadcastLinearLayout banner;
    private Y2APlayer player;

    /**
     * Indexed by type in play: type 1 uses index 0, 2 index 1, 3 index 2, 4 index 3. Each name is
     * an asset under svga/ and, with .y2a removed, the folder it is extracted into.
     */
    private String[] animFileNames = new String[] {"goldbonus.y2a","diamondbonus.y2a","goldballoon.y2a","diamondballoon.y2a"};

    /**
     * Shorter display side, taken once in initView and used as the width of both the player and
     * the banner.
     */
    private int screenWidth = 0;
    /**
     * Chooses the animation, banner delay and artwork; values outside 1 to 4 leave the banner
     * styling unchanged and make play do nothing.
     */
    private int type = 0;
    /**
     * Only changes margins in scaleRunnable: levels 2 and 3 share one offset, level 5 has its own,
     * and every other value falls to the default.
     */
    private int level = 0;
    /**
     * True until the played callback and again after onStopped; visibilityRunnable maps it to GONE
     * or VISIBLE.
     */
    private boolean stopped = true;
    private Context mContext;

    /**
     * Posted by play after 500 or 800 ms so the banner's animation begins once the Y2A animation
     * has been requested.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (banner != null) {
                banner.startAnim();
            }
        }
    };

    /**
     * Links loading, playback and layout; the integer codes passed in are only logged, and
     * onLoaded starts playback whatever code arrives.
     */
    private Y2APlayer.PlayerListener playerListener = new Y2APlayer.PlayerListener() {
        @Override
        public void onLoaded(int i) {
            MLogger.info(this, "onLoaded errorCode="+i);
            player.play(0.0f,1.0f,1);
        }

        @Override
        public void onPlayed(int i) {
            MLogger.info(this, "onPlayed errorCode="+i);
            stopped = false;

            // Posting moves the resize onto the UI thread through the view's queue rather than
            // doing it inside the player callback.
            post(scaleRunnable);
        }

        @Override
        public void onStopped() {
            MLogger.info(this, "wwd Player onStopped!");
            stopped = true;
            player.stop();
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
                Point point = player.getY2ASizer();
                MLogger.info(this, "screenW="+screenWidth+" x="+point.x+" y="+point.y);
                // A zero x skips the player resize to avoid dividing by zero; the banner is still
                // positioned below.
                if (point.x > 0) {

                    float screenW = screenWidth;

                    // Scales the animation to full screen width at its own aspect ratio: a 600×400
                    // size on a 720-pixel screen gives round(0.6667 × 720) = 480.
                    int playerHeight = Math.round(((float) point.y / point.x) * screenW);

                    //让y2a显示宽度等于屏幕宽度
                    LayoutParams lp = new LayoutParams(screenWidth, playerHeight);
                    // The negative top margin pulls the animation upward: 18dp for levels 2 and 3,
                    // 75dp for level 5, 43dp for every other level.
                    if (level == 2 || level == 3) {
                        lp.topMargin = -(int) ScreenUtils.dipToPx(18, AppConfig.getInstance().getAppContext());
                    } else if(level == 5){
                        lp.topMargin = -(int) ScreenUtils.dipToPx(75, AppConfig.getInstance().getAppContext());
                    } else {
                        lp.topMargin = -(int) ScreenUtils.dipToPx(43, AppConfig.getInstance().getAppContext());
                    }
                    MLogger.debug(this, "[scaleRunnable]," + "topMargin:::" + lp.topMargin);
                    player.setLayoutParams(lp);
                    player.requestLayout();
                }

                LayoutParams params = new LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Levels 2, 3 and 5 put the banner's bottom 17dp below the 80dp line, as 80dp
                // minus the banner's measured height plus 17dp; with dipToPx giving 240 and 51 and
                // a height of 150, the margin is 141. Other levels put its top at 80dp.
                if (level == 2 || level == 3 || level == 5) {
                    params.topMargin = (int) ScreenUtils.dipToPx(80, AppConfig.getInstance().getAppContext())
                            - banner.getMeasuredHeight() + (int) ScreenUtils.dipToPx(17, AppConfig.getInstance().getAppContext());
                } else {
                    params.topMargin = (int) ScreenUtils.dipToPx(80, AppConfig.getInstance().getAppContext());
                }
                banner.setLayoutParams(params);
            }
        }
    };



    public BroadcastAnimationView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public BroadcastAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Does nothing without a context. The player is added after the banner, so it is the later
     * child and draws over it; the null check keeps one player per view.
     */
    private void initView() {
        if (mContext != null) {
            screenWidth = getScreenWidth();
            banner = new BroadcastLinearLayout(mContext);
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
     * @param sid      广播要显示的主播房间号
     * @param spanInfo 背景文案
     */
    public void showBanner(long sid, SpannableString spanInfo, int type, int level) {
        // Both values are read later by play and scaleRunnable, so this must run before play.
        this.level = level;
        this.type = type;
        if (banner != null) {
            if (spanInfo != null) {
                banner.setTxtInfo(spanInfo);
            }
            banner.setSid(sid);

            // Types 1 and 2 share the red-packet sid background and text type 0; types 3 and 4
            // share the hotball sid background and text type 1. Other types keep the banner's
            // current artwork.
            if (type == 1) {
                banner.setHengFuBg(R.drawable.red_packet_gold_bg);
                banner.setSidBg(R.drawable.red_packet_sid_bg);
                banner.setTextType(0);
            } else if (type == 2) {
                banner.setHengFuBg(R.drawable.red_packet_diamond_bg);
                banner.setSidBg(R.drawable.red_packet_sid_bg);
                banner.setTextType(0);
            } else if (type == 3) {
                banner.setHengFuBg(R.drawable.hotball_gold_new_bg);
                banner.setSidBg(R.drawable.hotball_sid_new_bg);
                banner.setTextType(1);
            } else if (type == 4) {
                banner.setHengFuBg(R.drawable.hotball_diamond_bg);
                banner.setSidBg(R.drawable.hotball_sid_new_bg);
                banner.setTextType(1);
            }
        }
    }

    public void play() {
        // Does nothing once player is null or for types outside 1 to 4; types 1 and 3 start the
        // banner after 500 ms, types 2 and 4 after 800 ms.
        if (player != null && animFileNames.length >= 4) {
            if (type == 1) {
                playSvga(animFileNames[0]);
                postDelayed(resetRunnable, 500);
            } else if (type == 2) {
                playSvga(animFileNames[1]);
                postDelayed(resetRunnable, 800);
            } else if (type == 3) {
                playSvga(animFileNames[2]);
                postDelayed(resetRunnable, 500);
            } else if (type == 4) {
                playSvga(animFileNames[3]);
                postDelayed(resetRunnable, 800);
            }
        }
    }

    //根据文件名播放动画
    private void playSvga(String fileName) {
        // Expands assets/svga/<name>, a zip, into <giftAnimationDir>/svga/<base>/ and loads
        // <base>.a2m. For example, goldbonus.y2a becomes .../svga/goldbonus/goldbonus.a2m.
        // Failures are only logged.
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
                // exist; if creation fails, extraction is skipped but load is still called.
                if (!svgaFile.exists()) {
                    modou = svgaFile.mkdir();
                }
                if (modou) {
                    // Opens the zip from the assets root; an IOException here, such as for a
                    // missing asset, goes to the catch and skips load.
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(mContext.getAssets().open(("svga" + File.separator + fileName)));
                    resFile = new File(resFolderPath);
                    if (!resFile.exists()) {
                        modou = resFile.mkdir();
                    }
                    MLogger.info(this, bufferedInputStream + " resFile path " + resFile + File.separator);
                    if (modou) {
                        // Its boolean result is not checked, so load runs whatever unzip returns.
                        // Existing files of matching size are kept, so repeat plays reuse earlier
                        // output.
                        unzip(bufferedInputStream, resFile + File.separator);
                    }
                    bufferedInputStream.close();
                }
                MLogger.info(this, "y2aFile path " + y2aFilePath);
                // Playback itself starts later, from playerListener.onLoaded.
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
        // Becomes true only after every entry has been handled without an IOException.
        boolean flag = false;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(bufferedInputStream);
            byte[] bytes = new byte[1024];

            ZipEntry zipEntry;
            // Each entry name is appended directly to targetFolderPath, which must therefore end
            // with a separator; playSvga adds one.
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
                        // For a local file available() returns the remaining bytes, here its full
                        // length; a file that does not exist keeps size 0.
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
                            // ZipInputStream.read returns -1 at the end of the current entry, so
                            // only this entry's bytes are copied.
                            while ((len = zipInputStream.read(bytes)) != -1) {
                                fileOutputStream.write(bytes, 0, len);
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                    }

                    // Skips any unread bytes, including those of an entry not rewritten, so the
                    // next getNextEntry reads a fresh header.
                    zipInputStream.closeEntry();
                }
            }

            zipInputStream.close();
            flag = true;
        } catch (IOException e) {
            MLogger.error(this, e.getMessage());
            // Logs the error, hands the target folder to ZipUtils.removeDir and leaves flag false.
            ZipUtils.removeDir(targetFolderPath);
        } finally {
            // Handles the exception path; on success the stream was already closed above.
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
        // Returns the smaller side, so a 2560×1440 display gives 1440 in either orientation.
        return displaySize.x < displaySize.y ? displaySize.x : displaySize.y;
    }

    /**
     * Reuses outSize when given, otherwise allocates a Point; before HONEYCOMB_MR2 it reads
     * getWidth and getHeight instead of getSize.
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

        // Pending runnables are removed before the children are released so none of them runs
        // against a stopped player or destroyed banner.
        removeCallbacks(resetRunnable);
        removeCallbacks(scaleRunnable);
        removeCallbacks(visibilityRunnable);

        if (player != null) {
            player.stop();
            player.close();
            // With player null, later play calls and scaleRunnable runs do nothing.
            player = null;
        }

        if (banner != null) {
            banner.onDestroy();
            banner = null;
        }
    }

}
