/*
 * Plays one video full screen with the screen kept on, inside a single VLCVideoSimpleFragment kept
 * under a fixed tag. onCreate reads the URL and source from the intent. If a channel is active, it
 * records that channel's top and sub ids in pendingChannelSids and leaves it. onDestroy rejoins
 * the recorded channel when the source is not "CHANNEL" and no channel is active by then, so the
 * map carries state between the two lifecycle calls.
 */
package com.yy.mobile.ui.sharpgirls;

import android.os.Bundle;
import android.view.WindowManager;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;

import java.util.HashMap;
import java.util.Map;

public class SharpGirlDisplayActivity extends BaseActivity {
    private String videoUrl = "";
    private String videoFrom = "";
    public final static String ONLINE_VIDEO_URL_KEY = "ONLINE_VIDEO_URL";
    public final static String VIDEO_FROM_KEY = "VIDEO_FROM";
    private VLCVideoSimpleFragment videoFragment;
    /**
     * Holds "topSid" and "subSid" from saveAndLeaveChannel; an empty map means there is nothing to
     * rejoin.
     */
    private Map<String, Long> pendingChannelSids = new HashMap<String, Long>();

    public SharpGirlDisplayActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_sharp_girl_display);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoUrl = getIntent().getStringExtra(ONLINE_VIDEO_URL_KEY);
        videoUrl = toHttpUrl(videoUrl);
        videoFrom = getIntent().getStringExtra(VIDEO_FROM_KEY);
        // Channel failures are logged and swallowed so the video still opens.
        try {
            saveAndLeaveChannel();
        } catch (Exception e) {
            MLogger.error(this, "pdavis", "exception is = " + e, e);
        }

        if(videoFragment == null){
            // After a restore, the fragment manager may already hold the player under this tag;
            // reusing it keeps a second player from being stacked in the container.
            videoFragment = (VLCVideoSimpleFragment)getSupportFragmentManager().findFragmentByTag("com.yy.yyent.tag.yyplayVideoFragment");
            if(videoFragment ==null){
                // The flag is true only when the source extra is exactly "CHANNEL"; a null or any
                // other source gives false.
                if(videoFrom!=null && videoFrom.equals("CHANNEL")){
                    videoFragment = VLCVideoSimpleFragment.newInstance(videoUrl, true);
                } else {
                    videoFragment = VLCVideoSimpleFragment.newInstance(videoUrl, false);
                }
                // commitAllowingStateLoss lets the add go through even if the activity state was
                // already saved.
                getSupportFragmentManager().beginTransaction().add(R.id.video_view_container, videoFragment, "com.yy.yyent.tag.yyplayVideoFragment").commitAllowingStateLoss();
            }
        }
    }


    /**
     * Leaves only in the In_Channel state. The ids are saved only when channel info is non-null,
     * so a channel can be left with nothing saved, and onDestroy then rejoins nothing.
     */
    private void saveAndLeaveChannel() {
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
            if (channelInfo != null && pendingChannelSids != null) {
                pendingChannelSids.put("topSid", channelInfo.topSid);
                pendingChannelSids.put("subSid", channelInfo.subSid);
            }
            CoreManager.getChannelController().leaveChannel();
        }
    }

    private void rejoinSavedChannel() {
        // Requiring No_Channel keeps this from joining over a channel entered in the meantime, and
        // both keys must be present. Clearing afterwards keeps a second call from joining again.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.No_Channel && pendingChannelSids != null && !pendingChannelSids.isEmpty()
                && pendingChannelSids.containsKey("topSid")
                && pendingChannelSids.containsKey("subSid")) {
            CoreManager.getChannelController().joinChannel(pendingChannelSids.get("topSid"), pendingChannelSids.get("subSid"), CoreManager.getChannelController().getJoinExtendInfo(), "90003", CoreManager.getChannelController().getExtraParams());
            pendingChannelSids.clear();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // A null or "CHANNEL" source skips the rejoin, even though onCreate may have left a
            // channel for it.
            if (videoFrom != null && !videoFrom.equals("CHANNEL")) {
                rejoinSavedChannel();
            }
        } catch (Exception e) {
            MLogger.error(this, "pdavis", "exception is = " + e, e);
        }

        super.onDestroy();
    }

    private static String toHttpUrl(String url) {
        if (EmptyUtils.empty(url)) {
            return url;
        }

        if (url.startsWith("http:")) {
            return url;
        }

        return url;
    }
}
