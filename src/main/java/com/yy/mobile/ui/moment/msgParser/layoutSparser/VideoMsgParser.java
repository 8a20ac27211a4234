/*
 * Builds the view for a video message: a 4:3 center-cropped snapshot with a centered play icon and
 * a top-right video badge. On click it scans the sibling messages for action messages and pulls a
 * numeric resource id out of their URI path. When the network is up, it hands the video url, that
 * id and the snapshot to playVideo. playVideo opens the short-video screen through NavigationUtils
 * when MusicFileUtil reports type 2 for the id. Otherwise it starts MomentVideoPlayActivity with
 * the url and id as extras.
 */
package com.yy.mobile.ui.moment.msgParser.layoutSparser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.moment.msgParser.MsgLayoutParser;
import com.yy.mobile.ui.moment.momentList.MomentVideoPlayActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.moment.msgParser.msg.ActionMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.VideoMsg;
import com.garvato.core.shenqu.MusicFileUtil;
import com.ixnofen.R;

import java.util.HashMap;
import java.util.List;

public class VideoMsgParser extends BaseMsgParser implements MsgLayoutParser<VideoMsg> {

    private int width = getScreenWidth(AppConfig.getInstance().getAppContext());
    private int height = width * 3 / 4;

    /**
     * Intent extra keys under which playVideo passes the url and resource id to
     * MomentVideoPlayActivity.
     */
    public static final String VIDEO_URL_EXTRA = "moment_video_url";
    public static final String VIDEO_RESID_EXTRA = "moment_video_resid";

    @Override
    public View parseLayout(final VideoMsg msg, final Context context, final List<Msg> msgList) {
        if (msg instanceof VideoMsg) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            PressedRecycleImageView pressedRecycleImageView = new PressedRecycleImageView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.setMargins(0, DensityUtils.dip2px(context, 2), 0, 0);
            pressedRecycleImageView.setLayoutParams(layoutParams);
            pressedRecycleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(msg.snapshot,
                    pressedRecycleImageView, DecodeOptions.getDefaultOptions(), R.drawable.icon_default_live);
            relativeLayout.addView(pressedRecycleImageView);

            RecycleImageView recycleImagePlay = new RecycleImageView(context);
            RelativeLayout.LayoutParams layoutParamsPlay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsPlay.addRule(RelativeLayout.CENTER_IN_PARENT);
            recycleImagePlay.setLayoutParams(layoutParamsPlay);
            recycleImagePlay.setBackgroundResource(R.drawable.moment_play);
            relativeLayout.addView(recycleImagePlay);

            RecycleImageView recycleImageViewVideo = new RecycleImageView(context);
            RelativeLayout.LayoutParams layoutParamsVideo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsVideo.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParamsVideo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            recycleImageViewVideo.setLayoutParams(layoutParamsVideo);
            recycleImageViewVideo.setBackgroundResource(com.duowan.mobile.R.drawable.moment_video);
            relativeLayout.addView(recycleImageViewVideo);

            pressedRecycleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // resid stays 0 when msgList is null, holds no action message, or no action
                    // path matches the rules below.
                    long resid = 0;
                    String action = null;
                    if (msgList != null) {
                        // Every message of type "action" is cast to ActionMsg and examined. A
                        // later match overwrites an earlier one, so the last matching action
                        // decides resid.
                        for (Msg tmp : msgList) {
                            if ("action".equals(tmp.getType())) {
                                action = ((ActionMsg) tmp).action;
                                if (action != null) {
                                    // Path rules: a path /Detail/123 gives segments [Detail, 123]
                                    // and resid 123. Any other path with at least three segments
                                    // uses the third, e.g. /a/b/456 gives 456. Shorter paths leave
                                    // resid unchanged.
                                    List<String> segments = Uri.parse(action.trim()).getPathSegments();
                                    if(segments.size() >= 2 && "Detail".equals(segments.get(0))){
                                        resid = StringUtils.toLong(segments.get(1));
                                    } else if (segments.size() >= 3) {
                                        resid = StringUtils.toLong(segments.get(2));
                                    }
                                }
                            }
                        }
                    }
                    MLogger.info(this, "Moment_VideoLayout clicked , videoUrl is : " + msg.videoUrl + " resid=" + resid);
                    // Without network, only a toast is shown and nothing is played.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        playVideo(msg.videoUrl, resid,context, msg.snapshot);
                    } else {
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return relativeLayout;
        }

        return null;
    }

    /**
     * snapShort is used only on the short-video branch, where it travels in the extras map.
     */
    private void playVideo(String url, long resid, Context context, String snapShort){
        // Type 2 for the resource id selects the short-video screen, with the snapshot url under
        // extra_key_play_snapshort_url. Every other type falls back to the moment player.
        if(MusicFileUtil.getVideoType(resid) == 2){
            HashMap<String, Object> sendBox = new HashMap<>();
            sendBox.put("extra_key_play_snapshort_url", snapShort);
            NavigationUtils.toShortVideoDisplay(context, resid, url, 0, sendBox);
        }else{
            // Fallback player: an explicit intent carrying the url and resid under the public
            // extra keys.
            Intent intent = new Intent();
            intent.setClass(context, MomentVideoPlayActivity.class);
            intent.putExtra(VIDEO_URL_EXTRA, url);
            intent.putExtra(VIDEO_RESID_EXTRA, resid);
            context.startActivity(intent);
        }
    }
}
