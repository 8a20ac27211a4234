/*
 * Lists songs the anchor can add, one row per MobileLiveMusicInfo, reusing the anchor list's row
 * layout. Each row shows an accompaniment marker, the name, a "singer · size" line and an add
 * button. On every bind, MobileLiveMusicManager.hasMusic decides the button: a known song gets the
 * "added" icon and no listener. Any other song gets a listener that passes the info to
 * IMobileLiveMusicCore.setMusicInfo and switches the icon at once.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveMusicCore;
import com.garvato.core.mobilelive.MobileLiveMusicInfo;
import com.garvato.core.mobilelive.MobileLiveMusicManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Title: MusicAddListAdapter
 */
public class MusicAddListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MobileLiveMusicInfo> musicList;

    /**
     * One decimal place, so 2,097,152 bytes prints as "2.0".
     */
    private final DecimalFormat sizeFormat = new DecimalFormat("##0.0");

    @Override
    public Object getItem(int position) {
        return getMusic(position);
    }

    public MusicAddListAdapter(Context context) {
        this.mContext = context;
        musicList = new ArrayList<MobileLiveMusicInfo>();
    }

    /**
     * Null and empty input both leave the list empty, and the view is refreshed in every case.
     */
    public void setMusicList(List<MobileLiveMusicInfo> list) {
        musicList.clear();
        if (list != null && list.size() > 0) {
            musicList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    /**
     * position must be within 0..getCount()-1.
     */
    public MobileLiveMusicInfo getMusic(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MusicAddViewHolder holder;

        if (convertView == null) {
            holder = new MusicAddViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mobile_live_music, parent, false);
            holder.addButton = (ImageView) convertView.findViewById(R.id.bt_add_to_list);
            holder.musicNameView = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.singerNameView = (TextView) convertView.findViewById(R.id.tv_music_siger);
            holder.dividerView = convertView.findViewById(R.id.view_divid);
            convertView.setTag(holder);
        } else {
            holder = (MusicAddViewHolder) convertView.getTag();
        }
        
        final MobileLiveMusicInfo musicInfo = musicList.get(position);
        // Both branches set the drawables, so recycled rows lose a stale marker.
        if (musicInfo.isAccompany()){
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.mobilelive_music_banzou);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.musicNameView.setCompoundDrawables(null, null, drawable, null);
        }else{
            holder.musicNameView.setCompoundDrawables(null, null, null, null);
        }
        
        holder.musicNameView.setText(musicInfo.musicName);
        // Size is bytes / 1024 / 1024, so 1,572,864 bytes shows as "singer · 1.5M".
        holder.singerNameView.setText(musicInfo.singer + " · " + sizeFormat.format((double) musicInfo.size / 1024 / 1024) + "M");
        // Checked on every bind, so a recycled row reflects the current song and the previous
        // song's listener is dropped.
        if (CoreManager.getCore(MobileLiveMusicManager.class).hasMusic(musicInfo.getId())) {
            holder.addButton.setImageResource(R.drawable.ic_music_has_added);
            holder.addButton.setOnClickListener(null);
        } else {
            holder.addButton.setImageResource(R.drawable.selector_add_to_anchor_music_list);
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the icon changes here; the listener stays until the next bind, when
                    // hasMusic decides again.
                    CoreManager.getCore(IMobileLiveMusicCore.class).setMusicInfo(musicInfo);
                    ((ImageView) v).setImageResource(R.drawable.ic_music_has_added);
                }
            });
        }
        // The last row hides its divider and the others show it, undoing any state left on a
        // recycled row.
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
    private class MusicAddViewHolder {
        public ImageView addButton;
        public TextView musicNameView;
        public TextView singerNameView;
        public View dividerView;
    }
}
