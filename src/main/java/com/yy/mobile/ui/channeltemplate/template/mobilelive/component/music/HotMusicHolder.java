/*
 * Holds one hot-music row's views and listens for music core events for that row. The constructor
 * registers the holder with CoreManager, each @CoreEvent handler acts only when the event's id
 * equals musicId, and unregister removes the client again. musicId must be set before any event
 * arrives, since every handler calls equals on it.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.widget.RoundProgressbarWithProgress;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileliveMusicClient;

public class HotMusicHolder {
    String musicId;
    ChannelTemplateSession template;
    RoundProgressbarWithProgress progressBar;
    ImageView downloadIcon;
    RelativeLayout downloadProgressView;
    TextView songTitleView;
    TextView singerNameView;
    TextView progressText;
    RelativeLayout itemLayout;
    /**
     * Time of the last progress redraw, used to throttle redraws to one per second.
     */
    private long lastUpdateTime;

    public HotMusicHolder(ChannelTemplateSession template) {
        CoreManager.addClient(this);
        this.template = template;
    }

    @CoreEvent(clientClass = IMobileliveMusicClient.class)
    public void onDownloadMusicProgress(String musicId, int progress) {
        // With lastUpdateTime starting at zero, the first event always draws; events at 0, 400 and
        // 1200 ms draw at 0 and 1200 only.
        if (this.musicId.equals(musicId)) {
            // refresh the progress at most once per second
            if (System.currentTimeMillis() - lastUpdateTime >= 1000) {
                updateProgress(progress);
            }
        }
    }

    /**
     * Public so the adapter can show a stored progress at bind time; it also restarts the
     * one-second throttle window.
     */
    public void updateProgress(int progress){
        lastUpdateTime = System.currentTimeMillis();
        downloadIcon.setVisibility(View.GONE);
        downloadProgressView.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    @CoreEvent(clientClass = IMobileliveMusicClient.class)
    public void onDownloadMusicFailed(String musicId) {
        // A failed download restores the download icon and hides the progress view.
        if (this.musicId.equals(musicId)) {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadProgressView.setVisibility(View.GONE);
        }
    }

    @CoreEvent(clientClass = IMobileliveMusicClient.class)
    public void onMusicStop(String musicId) {
        MLogger.debug(this, "onMusicStop called");
        // On stop the icon returns to the play selector; the click listener is left as it was.
        if (this.musicId.equals(musicId)) {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.drawable.selector_anchor_play_music);
        }
    }

    public void unregister() {
        CoreManager.removeClient(this);
    }
}
