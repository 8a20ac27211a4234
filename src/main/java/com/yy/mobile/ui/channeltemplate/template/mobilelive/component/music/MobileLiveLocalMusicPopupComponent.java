/*
 * Collects device audio from MediaStore that the anchor may add, keeping only files that pass
 * every filter. The query runs in a task posted to ScheduledTaskExecutor. Results are handed to
 * MusicAddListAdapter on the UI thread, which also switches between the list and the empty
 * placeholder. The dialog fills the screen without dimming, and its style is chosen by
 * orientation. A refresh button clears the list and queries again.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveMusicInfo;
import com.garvato.core.mobilelive.MobileLiveMusicManager;
import com.garvato.core.shenqu.MusicFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MobileLiveLocalMusicPopupComponent extends BasePopupComponent {
    private View rootView;
    private SimpleTitleBar titleBar;
    private StatusLayout statusLayout;
    private ListView listView;
    private MusicAddListAdapter musicAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is fixed once at creation: landscape gets the fullscreen style, and any other
        // orientation gets the translucent one.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setStyle(STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.translucent_micgragment);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        // Clearing FLAG_DIM_BEHIND keeps the screen behind undimmed. Together with the transparent
        // background and match-parent size, the layout alone defines what is visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.popup_component_local_music, container, false);
        initTitleBar();
        listView = (ListView) rootView.findViewById(R.id.lv_local_music);
        musicAdapter = new MusicAddListAdapter(getContext());
        listView.setAdapter(musicAdapter);
        queryLocalMusic();
        rootView.findViewById(R.id.bt_reget_music_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is emptied and loading is shown before the new query. The old rows
                // vanish at once, and the callback later replaces the loading state.
                musicAdapter.setMusicList(null);
                showLoading();
                queryLocalMusic();
            }
        });
        return rootView;
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.stb_local_music);
        titleBar.setTitlte(getString(R.string.str_mobilelive_local_music));
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void queryLocalMusic() {

        // The query is posted with zero delay. All adapter and status changes are sent back
        // through runOnUiThread.
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {

                final List<MobileLiveMusicInfo> localMusicList = new ArrayList<MobileLiveMusicInfo>();
                Cursor cursor = getContext().getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title asc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        MobileLiveMusicInfo info = new MobileLiveMusicInfo();

                        long id = cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Audio.Media._ID)); // 音乐id
                        String title = cursor.getString((cursor
                                .getColumnIndex(MediaStore.Audio.Media.TITLE))); // 音乐标题
                        String artist = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Audio.Media.ARTIST)); // 艺术家
                        String url = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Audio.Media.DATA)); // 文件路径
                        long duration = cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Audio.Media.DURATION));
                        int isMusic = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)); // 是否为音乐

                        // The MediaStore id gets a prefix, for example 42 becomes "local_id_42".
                        // isMatchedMusic then compares this prefixed id.
                        info.setId("local_id_" + id);
                        info.setMusicName(title);
                        info.setSinger(artist);
                        info.setMusicFilePath(url);
                        // Duration is narrowed from long to int.
                        info.setMusicLength((int) duration);

                        // A row is kept only if it is flagged as music, is a valid file, has a
                        // supported extension, is not already matched in the manager, exists as a
                        // regular file and is at least 2 MiB.
                        if (isMusic != 0) { // 只把音乐添加到集合当中
                            if (!MusicFileUtil.isValidFile(url)) {
                                continue;
                            }
                            if (!isSupportedMusicFile(url)) {
                                //文件后缀不支持
                                continue;
                            }
                            // Songs the manager already matches by id and path are left out, so
                            // the list only offers songs not already added.
                            if (CoreManager.getCore(MobileLiveMusicManager.class).isMusicMatched(info.getId(), url)) {
                                continue;
                            }
                            File file = new File(url);
                            if (file.exists() && file.isFile()) {
                                // The limit is 2 * 1024 * 1024 = 2,097,152 bytes. A 1.5 MB file
                                // (1,572,864 bytes) is skipped, and a file of exactly 2,097,152
                                // bytes is kept.
                                if (file.length() < 2 * 1024 * 1024) {
                                    //跳过小于2M的文件
                                    continue;
                                }
                                info.setSize(file.length());
                                localMusicList.add(info);
                            }
                        }

                    }
                    cursor.close();
                }
                Activity activity = getActivity();
                // If the fragment is detached before the query ends, the result is dropped rather
                // than posted.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        musicAdapter.setMusicList(localMusicList);
                        // An empty result shows the empty placeholder. A non-empty one clears any
                        // loading or empty status.
                        if (localMusicList == null || localMusicList.size() == 0) {
                            showNoData(R.drawable.icon_neirongkong, R.string.string_local_music_empty);
                        } else {
                            hideStatus();
                        }
                    }
                });
            }
        }, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the asynchronous query has not filled the adapter yet, the empty state appears here.
        // The UI-thread callback hides it once results exist.
        if (musicAdapter == null || musicAdapter.getCount() == 0) {
            showNoData(R.drawable.icon_neirongkong, R.string.string_local_music_empty);
        }
    }

    private boolean isSupportedMusicFile(String musicFilePath) {
        if (musicFilePath != null && musicFilePath.length() > 0) {
            // Matching ignores case, so "SONG.MP3" passes. Null or empty paths return false, and
            // only .mp3 and .aac endings are accepted.
            musicFilePath = musicFilePath.toLowerCase();
            if (musicFilePath.endsWith(".mp3") || musicFilePath.endsWith(".aac")) {
                return true;
            }
        }
        return false;
    }
}
