/*
 * Lists hot songs from the server and gives each row one of three states from
 * MobileLiveMusicManager: downloaded (play button, or a playing icon for the current song),
 * downloading (progress ring), or not downloaded (download icon whose tap starts
 * addMusicWithCallback). Each HotMusicHolder made in getView registers itself as a CoreManager
 * client and is kept in holders, so progress, failure and stop events reach its row. A holder
 * finds its row's events by matching the musicId that getView writes on every bind. clearAll
 * unregisters every kept holder and empties both lists.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.widget.RoundProgressbarWithProgress;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.lyric.LyricManager;
import com.garvato.core.mobilelive.MobileLiveMusicInfo;
import com.garvato.core.mobilelive.MobileLiveServerMusicInfo;
import com.garvato.core.mobilelive.MobileLiveMusicManager;
import com.garvato.core.mobilelive.PlaybackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HotMusicAdapter extends BaseAdapter {
    /**
     * Holds every holder this adapter has created, so clearAll can unregister them all; it grows
     * only when new rows are inflated.
     */
    public List<MobileLiveServerMusicInfo> musicList;
    public List<HotMusicHolder> holders;
    public Context mContext;
    private ChannelTemplateSession template;

    public HotMusicAdapter(Context mContext, ChannelTemplateSession template) {
        this.mContext = mContext;
        musicList = new ArrayList<>();
        holders = new ArrayList<>();
        this.template = template;
    }

    /**
     * A null list leaves the current data and view untouched, whereas addData still refreshes on
     * null.
     */
    public void setData(List<MobileLiveServerMusicInfo> musicList) {
        if (musicList != null) {
            this.musicList.clear();
            this.musicList.addAll(musicList);
            notifyDataSetChanged();
        }
    }

    public List<MobileLiveServerMusicInfo> getData() {
        return musicList;
    }

    public void addData(List<MobileLiveServerMusicInfo> musicList) {
        if (musicList != null) {
            this.musicList.addAll(musicList);
        }
        notifyDataSetChanged();
    }

    /**
     * Unregistering here is what stops the holders from receiving core events; without it they
     * stay registered clients.
     */
    public void clearAll() {
        if (musicList != null) {
            musicList.clear();
        }
        if (holders != null) {
            for (HotMusicHolder hotMusicHolder : holders) {
                hotMusicHolder.unregister();
            }
            holders.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotMusicHolder holder;
        if (convertView == null) {
            holder = new HotMusicHolder(template);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_hot_music_item, parent, false);
            holder.songTitleView = (TextView) convertView.findViewById(R.id.song_title);
            holder.singerNameView = (TextView) convertView.findViewById(R.id.singer_name);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.img_download);
            holder.downloadProgressView = (RelativeLayout) convertView.findViewById(R.id.rl_download_progress);
            holder.progressBar = (RoundProgressbarWithProgress) convertView.findViewById(R.id.roundProgressbarWithProgress);
            holder.progressText = (TextView) convertView.findViewById(R.id.down_load_progress);
            convertView.setTag(holder);
        } else {
            holder = (HotMusicHolder) convertView.getTag();
        }
        final MobileLiveServerMusicInfo musicInfo = musicList.get(position);
        // A recycled row returns the same holder, so the linear contains check adds each holder
        // once.
        if (!holders.contains(holder)) {
            MLogger.debug(this, "mHotMusicHolder add currentSize:" + holders.size());
            holders.add(holder);
        }
        final HotMusicHolder clickedHolder = holder;
        // Event handlers in the holder compare against this plain string form of the server id.
        clickedHolder.musicId = musicInfo.id + "";
        // Zero means no accompaniment marker; both branches set the drawables so recycled rows are
        // reset.
        if (musicInfo.isAccompaniable == 0){
            clickedHolder.songTitleView.setCompoundDrawables(null, null, null, null);
        }else{
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.mobilelive_music_banzou);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            clickedHolder.songTitleView.setCompoundDrawables(null, null, drawable, null);
        }
        if (musicInfo != null) {
            // 1048576 is 1024 × 1024. Above 100 MB the precision is zero, so 150.4 shows as
            // "150M"; otherwise two decimals, so 3.5 shows as "3.50M".
            float musicSizeMbFloat = (float) musicInfo.fileSize / 1048576.0f;
            clickedHolder.songTitleView.setText(musicInfo.title);
            clickedHolder.singerNameView.setText(musicInfo.singerName + "·" + String.format(musicSizeMbFloat > 100 ? "%.00fM" : "%.2fM", musicSizeMbFloat));
        }
        // Every bind first resets the row to the not-downloaded look, and the three-way check
        // below then overrides it.
        clickedHolder.downloadIcon.setImageResource(R.drawable.bg_mobile_live_music_download);
        clickedHolder.downloadIcon.setVisibility(View.VISIBLE);
        clickedHolder.downloadProgressView.setVisibility(View.GONE);
        // a recycled row must not keep the click action of the song it showed before
        clickedHolder.downloadIcon.setOnClickListener(null);
        // Downloaded songs are looked up with "server_id_" plus the server id, and the current
        // song from LyricManager is compared with the same key.
        if (CoreManager.getCore(MobileLiveMusicManager.class).hasMusic("server_id_" + String.valueOf(musicInfo.id))) {
            if (LyricManager.getInstance().getCurrentMusicId() != null && LyricManager.getInstance()
                    .getCurrentMusicId().equals("server_id_" + musicInfo.id)) {
                // The currently playing song keeps no click listener, since the listener was
                // cleared above.
                clickedHolder.downloadIcon.setImageResource(R.drawable.living_music_banzou);
            } else {
                clickedHolder.downloadIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_anchor_play_music));
                holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored info is looked up at click time, so a song whose file path is
                        // empty by then shows the "not found" toast instead of playing.
                        MobileLiveMusicInfo info = CoreManager.getCore(MobileLiveMusicManager.class).getMusicInfo("server_id_" + musicInfo.id);
                        if (info == null || TextUtils.isEmpty(info.musicFilePath)) {
                            Toast.makeText(mContext, "抱歉，歌曲不存在", Toast.LENGTH_LONG).show();
                        } else {
                            CoreManager.getCore(MobileLiveMusicManager.class).updateMusic(info.musicId, info.musicFilePath, info.lyricFilePath);
                            // The search panel's keyboard is hidden first; the panel itself is
                            // hidden only if showing, then the music panel the same way.
                            if (template != null
                                    && template.findComponentByClass(MobileLiveSearchMusicComponent.class) != null) {
                                ((MobileLiveSearchMusicComponent) template.findComponentByClass(MobileLiveSearchMusicComponent.class)).HideInputMethod();
                                if (template.findComponentByClass(MobileLiveSearchMusicComponent.class).isShowing()) {
                                    template.findComponentByClass(MobileLiveSearchMusicComponent.class).hide();
                                }
                            }
                            if (template != null
                                    && template.findComponentByClass(MobileLiveMusicComponent.class) != null
                                    && template.findComponentByClass(MobileLiveMusicComponent.class).isShowing()) {
                                template.findComponentByClass(MobileLiveMusicComponent.class).hide();
                            }
                        }
                    }
                });
            }
        } else if (CoreManager.getCore(MobileLiveMusicManager.class).getMusicProgressMap().containsKey(musicInfo.id)) {
            // updateProgress also stamps the holder's last update time, so progress events in the
            // next second are skipped.
            clickedHolder.updateProgress(CoreManager.getCore(MobileLiveMusicManager.class).getMusicProgressMap().get(musicInfo.id));
        } else {
            clickedHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row switches to the progress view at 0% before the download is
                    // requested.
                    clickedHolder.downloadIcon.setVisibility(View.GONE);
                    clickedHolder.downloadProgressView.setVisibility(View.VISIBLE);
                    clickedHolder.progressBar.setProgress(0);
                    clickedHolder.progressText.setText("0%");
                    // The target is dataDir/music/<md5>/<md5>: a directory named by the hash with
                    // a file of the same name inside it.
                    File tmp = new File(AppConfig.getInstance().getDataDir()
                            + File.separator + "music" + File.separator + musicInfo.md5);
                    if (!tmp.exists()) {
                        tmp.mkdirs();
                    }
                    String hotMusicFilePath = tmp.getAbsolutePath() + File.separator + musicInfo.md5;
                    CoreManager.getCore(MobileLiveMusicManager.class).addMusicWithCallback(musicInfo, hotMusicFilePath, new PlaybackListener() {
                        @Override
                        public void onTimeChanged(int millis) {
                            // The callback's int is treated as a status: 100 shows the success
                            // toast, 200 the failure toast, any other value nothing.
                            switch (millis){
                                case 100 :
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.string_download_music_succeed, musicInfo.title), Toast.LENGTH_LONG).show();
                                    break;
                                case 200 :
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.string_download_music_failed, musicInfo.title), Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            });
        }
        return convertView;
    }
}
