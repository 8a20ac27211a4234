/*
 * Plays a rank-specific chest animation from a bundled asset and, once it stops, opens the
 * grab-chest fragment. The constructor adds a centered Y2APlayer to the given container.
 * setChestInfo must come before play, because play picks the file by danGrade and the stop
 * callback needs chestId. loadAnimation unzips the asset into the gift animation directory and
 * loads it; onLoaded starts playback. onStopped, when a chest id is set, posts START to a
 * main-looper handler, which hides the player and adds WeekStarGrabChestComponet with the chest
 * data. onDestroy releases the player.
 */
package com.yy.mobile.ui.weekstar;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.IoUtils;
import com.yy.mobile.util.SafeHandler;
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

/**
 * 宝箱领取资格播放svga
 */

public class WeekStarSvgaPlayer {
    private static final String TAG = "WeekStarSvgaPlay";
    private static final int START = 1;
    private int playCount = 0;
    private int level = 0;
    private Y2APlayer player;
    /**
     * Set false when playback starts and true when it stops.
     */
    private boolean stopped = true;
    private FragmentActivity activity;
    private ViewGroup container;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Indexed by danGrade minus 1, so grade 3 plays "gold.y2a".
     */
    private String[] resFiles = {"bronze.y2a","silver.y2a","gold.y2a","platinum.y2a","diamonds.y2a"};
    private int danGrade = 0;
    // 主播nick
    private String anchorNick = "";
    private long anchorId;
    private String chestId;
    private  SafeHandler mHandler = new SafeHandler(Looper.getMainLooper()) {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler runs on the main looper, so the view and fragment changes happen on the
            // main thread.
            if(msg.what == START){
                player.setVisibility(View.INVISIBLE);
                showGrabChest();
            }
        }
    };

    private Y2APlayer.PlayerListener playerListener = new Y2APlayer.PlayerListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onLoaded(int code) {
            MLogger.debug("devtag","[y2APlayerListener],onLoaded,errorCode:::"+code);
            // Playback starts right after loading; the code value is only logged, not checked.
            player.play(0.0F,1.0F,1);
        }
        @Override
        public void onPlayed(int code) {
            MLogger.debug("devtag","[y2APlayerListener],onPlayed,errorCode:::"+code);
            stopped = false;
        }

        @Override
        public void onStopped() {
            MLogger.debug("devtag","[y2APlayerListener],onStopped:");
            stopped = true;
            MLogger.debug("devtag","after,[y2APlayerListener],chestId:"+chestId+",danGrade::"+danGrade);
            // Without a chest id the animation just ends; with one, the player is stopped and the
            // fragment is shown.
            if(!TextUtils.isEmpty(chestId)) {
                stopped = false;
                if (player != null) {
                    player.stop();
                }
                // Hands the fragment work to mHandler instead of doing it inside the player
                // callback.
                mHandler.sendEmptyMessage(START);
            }
        }

        @Override
        public void onReleased() {
            MLogger.debug("devtag","[y2APlayerListener],onDestroyed:");
        }
    };

    public WeekStarSvgaPlayer(FragmentActivity activity,ViewGroup container){
        this.activity = activity;
        this.container = container;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initView() {
        if(activity != null){
            if(player == null){
                player = new Y2APlayer(activity);
            }
            player.setListener(playerListener);
            if(layoutParams == null){
                // A 400 by 400 pixel box centered in the parent.
                layoutParams = new RelativeLayout.LayoutParams(400,400);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                player.setLayoutParams(layoutParams);
                player.requestLayout();
            }
            // The player is added to the container each time initView runs; the constructor is its
            // only caller.
            container.addView(player);
        }
    }

    public void play(){
        if(player == null){
            return;
        }
        MLogger.debug("devtag002","[play],"+player.getParent());
        player.setVisibility(View.VISIBLE);
        // Grades 1 to 5 map to resFiles entries; any other danGrade makes the player visible but
        // loads nothing.
        if(player != null && resFiles.length >= 5){
            if(danGrade == 1){
                loadAnimation(resFiles[0]);
            }else if(danGrade == 2){
                loadAnimation(resFiles[1]);
            }else if(danGrade == 3){
                loadAnimation(resFiles[2]);
            }else if(danGrade == 4){
                loadAnimation(resFiles[3]);
            }else if (danGrade == 5){
                loadAnimation(resFiles[4]);
            }
        }
    }

    /**
     * Counts calls to addGrabChestFragment since the last setChestInfo; only the first one adds a
     * fragment.
     */
    private int count = 0;
    // Extracts the zipped y2a asset into the svga cache directory, then loads its .a2m file.
    public void loadAnimation(String id) {
        if(StringUtils.isEmpty(id)){
            return;
        }
        String dir = AppConfig.getInstance().getGiftAnimationDir()+ File.separator+"svga";
        // For id "gold.y2a", file is <giftDir>/svga/gold and y2aFile is
        // <giftDir>/svga/gold/gold.a2m.
        String file = AppConfig.getInstance().getGiftAnimationDir() + File.separator+"svga" + File.separator + id.replace(".y2a","");
        String y2aFile = file + File.separator + id.replace(".y2a",".a2m");
        try {
            MLogger.info(this,"playSvgaAnimation " + file);
            File fdir = new File(dir);
            boolean dirReady = true;
            // mkdir creates only the last level, so the gift animation directory itself must
            // already exist.
            if(fdir.exists() == false){
                dirReady = fdir.mkdir();
            }
            if(dirReady){
                // Reads the zipped asset from svga/<id> in the app assets.
                BufferedInputStream inputStream = new BufferedInputStream(activity.getAssets().open("svga" + File.separator + id));
                File fname = new File(file);
                boolean createFile = false;
                if(fname.exists() == false){
                    createFile = fname.mkdir();
                }else{
                    createFile = true;
                }
                MLogger.info(this,inputStream + " resFile path " + fname + File.separator);
                if(createFile){
                    // The result of unzip is ignored; if extraction fails, the folder is removed
                    // and player.load still runs.
                    unzip(inputStream,fname + File.separator);
                }
                inputStream.close();
            }
            MLogger.info(this,"y2aFile path " + y2aFile);
            // Also reached when dirReady is false, so any file extracted earlier is loaded.
            player.load(y2aFile);
        }catch (Exception e) {
            // Errors such as a missing asset are only logged, and no playback starts.
            MLogger.error(this,e.getMessage());
        }
    }

    // Files whose size already matches the zip entry are not rewritten.
    private boolean unzip(BufferedInputStream inputStream, String path) {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int count;
            ZipEntry entry = zipInputStream.getNextEntry();
            while (entry != null) {
                String entryName = entry.getName();
                if (entry.isDirectory()) {
                    new File(path + entryName).mkdirs();
                } else {
                    int fileSize = 0;
                    File file = new File(path + entryName);
                    if (file.exists()) {
                        FileInputStream fileStream = new FileInputStream(file);
                        // fileSize stays 0 for a missing file, so any non-empty entry is written;
                        // an entry whose size is unknown reports -1 and is always rewritten.
                        fileSize = fileStream.available();
                        fileStream.close();
                    }
                    MLogger.info(this,"file size=" + fileSize + " file=" + entryName + " zesize=" + entry.getSize());
                    if (fileSize != entry.getSize()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(path + entryName);
                        try {
                            while (true) {
                                count = zipInputStream.read(buffer);
                                if (count == -1) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, count);
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                    }
                    // Skips whatever is left of the entry, which matters when the write was
                    // skipped.
                    zipInputStream.closeEntry();
                }
                entry = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
        }catch (IOException e) {
            MLogger.error(this,e.getMessage());
            // The whole target folder is deleted on an I/O error, so the next call extracts from
            // scratch.
            ZipUtils.removeDir(path);
            return false;
        } finally {
            IoUtils.close(zipInputStream);
        }
        return true;
    }


    private void showGrabChest() {
        MLogger.debug(this,"[grabChestComponent],anchordid:"+anchorId+",anchoridNick::"+anchorNick+",danGrade::"+danGrade+",chestId::"+chestId);
        Bundle bundle = new Bundle();
        // The chest data travels as fragment arguments under these keys.
        bundle.putLong("anchorid_tag",anchorId);
        bundle.putString("anchorNick_tag",anchorNick);
        bundle.putInt("danGrade_tag",danGrade);
        bundle.putString("chestId_tag",chestId);

        addGrabChestFragment(bundle);
    }

    private void addGrabChestFragment(Bundle bundle) {
        if (count == 0) {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            // Fragment.instantiate returns a fresh instance, so it is neither detached nor added,
            // and the add branch puts it into the container under its tag.
            Fragment grabChestContent = Fragment.instantiate(activity,WeekStarGrabChestComponet.class.getCanonicalName(), bundle);
            if(grabChestContent.isDetached()){
                fragmentTransaction.attach(grabChestContent);
            } else if(!grabChestContent.isAdded()) {
                fragmentTransaction.add(container.getId(),grabChestContent,"WeekStarGrabChestComponet");
            }else {
                fragmentTransaction.show(grabChestContent);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
        count++;
    }

    public void setChestInfo(int danGrade,String anchorNick,long anchorId,String chestId){
        this.danGrade = danGrade;
        this.anchorNick = anchorNick;
        this.anchorId = anchorId;
        this.chestId = chestId;
        // Resets the guard so the next stopped animation can open one new fragment.
        count = 0;
    }

    public void onDestroy() {
        if(player != null){
            player.stop();
            player.close();
            // Once it is null, play returns early, so the object cannot play again.
            player = null;
        }
    }
}
