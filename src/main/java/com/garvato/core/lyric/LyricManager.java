/*
 * Singleton that plays a stored music file through one shared AudioFilePlayer and keeps a lyric
 * controller, chosen by type, in step with it. play checks that the track is saved, loads lyrics,
 * stops any current track and then starts audio and lyrics together. It notifies music clients of
 * stop and error events. When the audio reaches its end, the callback is posted to the main
 * thread, which looks up follow-on music info and plays it. destroyPlayer tears down the
 * controller, handler and singleton so that the next getInstance builds a fresh one.
 */
package com.garvato.core.lyric;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.media.AudioFilePlayer;
import com.yy.mobile.util.CommonHandler;
import com.yy.mobile.util.asynctask.AsyncTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.lyric.lrc.LrcLyricPlayer;
import com.garvato.core.mobilelive.IMobileliveMusicClient;
import com.garvato.core.mobilelive.MobileLiveMusicCore;
import com.garvato.core.mobilelive.MobileLiveMusicInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 歌词
 *
 */
public class LyricManager {
    /**
     * Only TYPE_LRC gets a controller in the constructor; the other type ids map to no player, so
     * getPlayer returns null for them.
     */
    public static final int INVALID_ID = -1;
    public static final int TYPE_LRC = 0;
    public static final int TYPE_TWO = 1;
    public static final int TYPE_THREE = 2;
    public static final int TYPE_FOUR = 3;

    public static final int DEFAULT_TYPE = TYPE_LRC;

    private Handler mMainHandler;
    private AudioFilePlayer audioPlayer;
    private static LyricManager instance;

    /*歌词控制器*/
    private Map<Integer, LyricController> players = new HashMap<Integer, LyricController>();

    private String currentMusicId;
    private boolean playing;

    /**
     * Returns null for any type id without a registered controller.
     */
    private LyricController getPlayer(int type){
        return players.get(type);
    }
    private LyricManager(){
        players.put(TYPE_LRC, new LrcLyricPlayer());
        mMainHandler = new CommonHandler(Looper.getMainLooper());
    }

    /**
     * Builds the instance on first use; destroyPlayer resets it to null, so a later call creates a
     * new manager.
     */
    public static LyricManager getInstance(){
        if(instance == null){
            synchronized (LyricManager.class) {
                instance = new LyricManager();
            }
        }
        return instance;
    }

    public void playLyric(String musicId, String musicFilePath, String lyricPath) {
        play(LyricManager.TYPE_LRC, musicId, musicFilePath, lyricPath);
    }

    /**
     * Creates the audio player only once and reuses it for every track until destroyPlayer drops
     * it.
     */
    private void initPlayer() {
        if (audioPlayer == null) {
            audioPlayer = new AudioFilePlayer();
            MLogger.info(this, "AudioFilePlayer = " + audioPlayer);
            audioPlayer.SetPlayerEndHandle(new AudioFilePlayer.PlayerEndNotify() {
                //播放结束完成接口
                @Override
                public void OnPlayerEnd() {
                    MLogger.info(this, "AudioFilePlayer PlayerEndNotify");
                    // The end callback is moved onto the main looper so playNext runs on the same
                    // thread as play and stop.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playNext();
                        }


                    });
                }
            });
        }
    }

    /**
     * Asks the music core for info keyed by the current music id and plays whatever it returns;
     * with no info, the current id is cleared and playback stays stopped.
     */
    private void playNext() {
        MLogger.info(this, "playNext");
        audioPlayer.Stop();
        playing = false;
        // playing is already false here, so the state stays stopped if the lookup finds nothing.
        MobileLiveMusicInfo musicInfo = CoreManager.getCore(MobileLiveMusicCore.class).getMusicInfoByName(currentMusicId);
        if(musicInfo != null) {
            MLogger.info(this, musicInfo.toString());
            playLyric(musicInfo.musicId, musicInfo.musicFilePath, musicInfo.lyricFilePath);
        }else {
            this.currentMusicId = null;
        }
    }

    /**
     * Returns without doing anything when the music core reports the file as not saved locally.
     */
    public void play(int typeId, final String musicId, String musicFilePath, String lyricPath){
        /*本地是否存在*/
        boolean saved = CoreManager.getCore(MobileLiveMusicCore.class).isMusicSaved(musicId, musicFilePath);
        if (!saved) return;

        initPlayer();
        LyricController player = getPlayer(typeId);
        player.setAudioPlayer(audioPlayer);
        // Lyrics load before the previous track is stopped, so stopDefault below only cancels
        // timer messages and does not touch the newly parsed lines.
        player.load(musicFilePath, lyricPath);

        /*停止结束*/
        if (this.currentMusicId != null) {
            // stopPlayer clears currentMusicId and reports onMusicStop for the old id, which is
            // why the new id is assigned only afterwards.
            stopDefault();
        }

        this.currentMusicId = musicId;
        boolean opened = audioPlayer.Open(musicFilePath);
        if (opened) {
            audioPlayer.SetFeedBackToMicMode(2L);
            audioPlayer.Play();
            // The lyric timeline starts right after audio Play so both count from the same zero.
            player.start();
            playing = true;

        } else {
            audioPlayer.Stop();
            playing = false;
            CoreManager.notifyClients(IMobileliveMusicClient.class, "onMusicPlayError", musicId);
            // The track that failed to open is not retried; playback stays stopped.
            this.currentMusicId = null;
        }
    }

    public void setDefaultListener(LyricListener listener) {
        setListener(DEFAULT_TYPE, listener);
    }

    public void setListener(int typeId, LyricListener listener) {
        LyricController player = getPlayer(typeId);
        player.setListener(listener);
    }

    public void stopDefault() {
        stopPlayer(DEFAULT_TYPE);
    }

    /**
     * Stops the audio even when the type has no controller; clients are told which id stopped
     * before the id is cleared.
     */
    public void stopPlayer(int typeId) {
        if (audioPlayer != null) {
            audioPlayer.Stop();
        }
        playing = false;
        LyricController player = getPlayer(typeId);
        if (player != null) {
            player.stop();
        }
        CoreManager.notifyClients(IMobileliveMusicClient.class, "onMusicStop", currentMusicId);
        currentMusicId = null;
    }

    public LyricLine getDefaultNextLine() {
        return getNextLine(DEFAULT_TYPE);
    }

    /**
     * Returns null when the type has no controller or the controller has no next line.
     */
    public LyricLine getNextLine(int typeId){
        LyricController player = getPlayer(typeId);
        LyricLine line = null;
        if(player != null){
            line = player.getNextLine();
        }
        return line;
    }

    public LyricLine getDefaultPreviousLine() {
        return getPreviousLine(DEFAULT_TYPE);
    }

    /**
     * Returns null when the type has no controller or no earlier line exists.
     */
    public LyricLine getPreviousLine(int typeId){
        LyricController player = getPlayer(typeId);
        LyricLine line = null;
        if(player != null){
            line = player.getPreviousLine();
        }
        return line;
    }

    public LyricLine getDefaultCurrentLine() {
        return getCurrentLine(DEFAULT_TYPE);
    }

    /**
     * Returns null when the type has no controller or no line has started yet.
     */
    public LyricLine getCurrentLine(int typeId){
        LyricController player = getPlayer(typeId);
        LyricLine line = null;
        if(player != null){
            line = player.getCurrentLine();
        }
        return line;
    }

    public AudioFilePlayer getAudioPlayer() {
        return audioPlayer;
    }

    public String getCurrentMusicId() {
        return currentMusicId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void destroy() {
        destroyPlayer(DEFAULT_TYPE);
    }

    /**
     * The controller is destroyed first, which drops its listener, so the stopPlayer call below
     * still notifies music clients but not the lyric listener.
     */
    public void destroyPlayer(int typeId) {
        LyricController player = getPlayer(typeId);
        if(player != null)player.destroy();
        if (currentMusicId != null) {
            stopPlayer(typeId);
            currentMusicId = null;
        }
        if (audioPlayer != null) {
            // The audio player reference is released 200 ms later on the async executor instead of
            // at once.
            AsyncTaskExecutor.getInstance().postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    if (audioPlayer != null) {
                        audioPlayer = null;
                    }
                }
            }, 200);
        }

        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        // Clearing the singleton makes the next getInstance build a manager with a fresh handler
        // and controllers.
        instance = null;
    }
}
