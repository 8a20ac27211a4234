/*
 * Shows the anchor's chosen songs from MobileLiveMusicManager and lets the anchor delete one by
 * long press. Deletion is refused when the song is the one LyricManager reports as current. The
 * list is read once in onCreateView. After that, every list change arrives through
 * IMobileliveMusicClient core events, which replace the adapter's data and switch between the list
 * and the empty placeholder. Stop and error events refresh the rows or show a toast. onDestroy
 * releases the adapter.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.lyric.LyricManager;
import com.garvato.core.mobilelive.IMobileliveMusicClient;
import com.garvato.core.mobilelive.IMobileLiveMusicCore;
import com.garvato.core.mobilelive.MobileLiveMusicInfo;
import com.garvato.core.mobilelive.MobileLiveMusicManager;

import java.util.ArrayList;
import java.util.List;

public class MobileLiveAnchorMusicListComponent extends BasePopupComponent {

    private View rootView;
    private ListView listView;
    private AnchorMusicListAdapter musicAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.component_anchor_music_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_anchor_music_list);
        musicAdapter = new AnchorMusicListAdapter(this);
        listView.setAdapter(musicAdapter);
        // The adapter gets the manager's list before clearMusic is called on the music core, so
        // the rows show the list as it stood when the view was built.
        musicAdapter.setMusicList(CoreManager.getCore(MobileLiveMusicManager.class).getMusicList());
        CoreManager.getCore(IMobileLiveMusicCore.class).clearMusic();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // getMusic can yield null for a position. In that case nothing happens, but the
                // press is still consumed.
                final MobileLiveMusicInfo musicInfo = musicAdapter.getMusic(i);
                if (musicInfo != null) {
                    // If LyricManager has no current id, no song counts as playing and any row can
                    // go to the confirm dialog.
                    if (LyricManager.getInstance().getCurrentMusicId() != null && LyricManager.getInstance().getCurrentMusicId().equals(musicInfo.getId())) {
                        //正在唱的歌曲是不能删除的
                        toast(getResources().getString(R.string.string_music_playing_can_not_delete, musicInfo.getMusicName()));
                    } else {
                        //弹出一个对话框告诉主播是否要删除。
                        DialogLinkManager dialogLinkManager = new DialogLinkManager(getContext());
                        DialogButton button = new DialogButton("删除",
                                new DialogButton.ClickAction() {
                                    @Override
                                    public void onClick() {
                                        // The check is repeated at confirm time because the
                                        // current song can change while the dialog is open. A song
                                        // that started in the meantime is still protected.
                                        if (LyricManager.getInstance().getCurrentMusicId() != null && LyricManager.getInstance().getCurrentMusicId().equals(musicInfo.getId())) {
                                            //正在唱的歌曲是不能删除的
                                            toast(getResources().getString(R.string.string_music_playing_can_not_delete, musicInfo.getMusicName()));
                                        } else {
                                            // The adapter is not touched here. The view only
                                            // changes when a list-change event reaches
                                            // onAnchorMusicListChangeNotify.
                                            CoreManager.getCore(MobileLiveMusicManager.class).removeMusic(musicInfo);
                                        }
                                    }
                                });

                        List<DialogButton> buttonList = new ArrayList<DialogButton>();
                        buttonList.add(button);
                        // The dialog carries the single delete button plus a cancel label, and its
                        // prompt quotes the song name of the pressed row.
                        dialogLinkManager.showCommonPopupDialog("是否要删除歌曲“" + musicAdapter.getMusic(i).getMusicName() + "”", buttonList, "取消", true, true);
                    }
                }
                // Returning true marks the long press as consumed, so the list does not also
                // deliver a normal item click.
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null list and a zero-length list both count as empty. The check runs here because the
        // view the placeholder is drawn on exists only now.
        if (CoreManager.getCore(MobileLiveMusicManager.class).getMusicList() == null || CoreManager.getCore(MobileLiveMusicManager.class).getMusicList().size() == 0) {
            showNoDataLandScape(getView(), R.drawable.icon_neirongkong, getString(R.string.string_empty_music_list));
        }
    }

    @CoreEvent(value = IMobileliveMusicClient.class)
    public void onAnchorMusicListChangeNotify(List<MobileLiveMusicInfo> musicList) {
        // The whole list is swapped first. A null or empty list then shows the placeholder, while
        // any other list calls hideStatus to clear a placeholder shown earlier.
        musicAdapter.setMusicList(musicList);
        if (musicList == null || musicList.size() == 0) {
            showNoDataLandScape(getView(), R.drawable.icon_neirongkong, getString(R.string.string_empty_music_list));
        } else {
            hideStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets a second destroy pass harmlessly. After it, musicAdapter stays null.
        if (musicAdapter != null) {
            musicAdapter.destory();
            musicAdapter = null;
        }
    }

    @CoreEvent(value = IMobileliveMusicClient.class)
    public void onMusicStop(String musicId) {
        MLogger.info(this, "onMusicStop id:" + musicId);
        // On stop the adapter is invalidated, so the list rebuilds its rows.
        musicAdapter.notifyDataSetInvalidated();
    }

    @CoreEvent(value = IMobileliveMusicClient.class)
    public void onMusicPlayErrorByFileIsNotExist(String musicId) {
        MLogger.info(this, "onMusicPlayErrorByFileIsNotExist id:" + musicId);
        // A missing file gets a long toast and a row refresh. onMusicPlayError below only shows
        // the toast.
        Toast.makeText(getActivity(), R.string.string_play_music_error, Toast.LENGTH_LONG).show();
        musicAdapter.notifyDataSetChanged();
    }

    @CoreEvent(value = IMobileliveMusicClient.class)
    public void onMusicPlayError(String musicId) {
        MLogger.info(this, "onMusicPlayError id:" + musicId);
        Toast.makeText(getActivity(), R.string.string_play_music_error, Toast.LENGTH_LONG).show();
    }
}
