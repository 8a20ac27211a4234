/*
 * Shows the anchor's own songs in a list, one row per MobileLiveMusicInfo, with an accompaniment
 * marker, a "singer · size" line and a play button. setMusicList replaces the rows and addMusic
 * appends one; both call notifyDataSetChanged so the list asks getCount and getView again. Tapping
 * play hands the song's id and file paths to MobileLiveMusicManager.updateMusic, then hides the
 * MobileLiveMusicComponent found through the owning component's template. destory nulls the list,
 * so getCount and getView must not run after it.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.lyric.LyricManager;
import com.garvato.core.mobilelive.MobileLiveMusicInfo;
import com.garvato.core.mobilelive.MobileLiveMusicManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AnchorMusicListAdapter extends BaseAdapter {
    private List<MobileLiveMusicInfo> musicList;
    private MobileLiveAnchorMusicListComponent anchorListComponent;

    /**
     * Keeps exactly one decimal and at least one integer digit, so 5,242,880 bytes prints as
     * "5.0".
     */
    private final DecimalFormat sizeFormat = new DecimalFormat("##0.0");

    @Override
    public Object getItem(int position) {
        return getMusic(position);
    }

    public AnchorMusicListAdapter(MobileLiveAnchorMusicListComponent anchorListComponent) {
        this.anchorListComponent = anchorListComponent;
        musicList = new ArrayList<MobileLiveMusicInfo>();
    }

    /**
     * The caller's elements are copied into this adapter's own list, so later changes to the
     * caller's list do not reach the view; null just empties the list.
     */
    public void setMusicList(List<MobileLiveMusicInfo> list) {
        musicList.clear();
        if (list != null) {
            musicList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addMusic(MobileLiveMusicInfo info){
        musicList.add(info);
        notifyDataSetChanged();
    }

    public void destory(){
        anchorListComponent = null;
        musicList = null;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    public MobileLiveMusicInfo getMusic(int position) {
        // position must lie in 0..getCount()-1, otherwise the list throws
        // IndexOutOfBoundsException.
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row position, so it does not follow a song across setMusicList calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AnchorMusicViewHolder holder;

        // Inflates and looks up the child views once per new row; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            holder = new AnchorMusicViewHolder();
            convertView = LayoutInflater.from(anchorListComponent.getContext()).inflate(R.layout.item_mobile_live_music, parent, false);
            holder.playButton = (ImageView) convertView.findViewById(R.id.bt_add_to_list);
            holder.musicNameView = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.singerNameView = (TextView) convertView.findViewById(R.id.tv_music_siger);
            holder.dividerView = convertView.findViewById(R.id.view_divid);
            convertView.setTag(holder);
        } else {
            holder = (AnchorMusicViewHolder) convertView.getTag();
        }

        final MobileLiveMusicInfo musicInfo = musicList.get(position);
        // Both branches set the drawables, so a recycled row never keeps the previous song's
        // accompaniment marker.
        if (musicInfo.isAccompany()){
            Drawable drawable = anchorListComponent.getContent().getResources().getDrawable(R.drawable.mobilelive_music_banzou);
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable gets its
            // intrinsic minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.musicNameView.setCompoundDrawables(null, null, drawable, null);
        }else{
            holder.musicNameView.setCompoundDrawables(null, null, null, null);
        }
        
        holder.musicNameView.setText(musicInfo.musicName);
        // Bytes are divided twice by 1024, so 3,670,016 bytes shows as "singer · 3.5M".
        holder.singerNameView.setText(musicInfo.singer + " · " + sizeFormat.format((double) musicInfo.size / 1024 / 1024) + "M");
        // The icon and listener are reset on every bind because the row may be recycled; the
        // playing-song check below may override both.
        holder.playButton.setImageResource(R.drawable.selector_anchor_play_music);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(MobileLiveMusicManager.class).updateMusic(musicInfo.musicId, musicInfo.musicFilePath, musicInfo.lyricFilePath);
                // The adapter field is read at click time, so after destory it is null and the
                // hide step is skipped.
                if (anchorListComponent != null && anchorListComponent.getTemplate() != null
                        && anchorListComponent.getTemplate().findComponentByClass(MobileLiveMusicComponent.class) != null) {
                    anchorListComponent.getTemplate().findComponentByClass(MobileLiveMusicComponent.class).hide();
                }
            }
        });
        // 如果选择的当前正在播放的音乐，取消按钮的监听，点击不再响应
        if (LyricManager.getInstance().getCurrentMusicId() != null && LyricManager.getInstance().getCurrentMusicId().equals(musicInfo.getId())) {
            holder.playButton.setImageResource(R.drawable.living_music_banzou);
            holder.playButton.setOnClickListener(null);
        }
        // Only the last row hides its divider; every other row turns it back on, since recycled
        // rows may have hidden it.
        if (position == getCount()-1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Caches the four child views of one inflated row.
     */
    private class AnchorMusicViewHolder {
        public ImageView playButton;
        public TextView musicNameView;
        public TextView singerNameView;
        public View dividerView;
    }
}
