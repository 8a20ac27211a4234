/*
 * Builds the view for a live-replay message: a 4:3 cover snapshot with a centered play icon, a
 * top-right replay badge and a hidden loading layout, stacked in one RelativeLayout. A click on
 * the cover checks the network, reports a statistic and records the message with MomentService. It
 * then uses the fragment stored in the container's tag_moment_fragment tag to register a callback
 * and swap the play icon for the loading view. Finally it either queries the video url by pid with
 * the click timestamp, or navigates by action and restores the play icon at once. If the caller
 * has not set the fragment tag, the fragment steps are skipped.
 */
package com.yy.mobile.ui.moment.msgParser.layoutSparser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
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
import com.yy.mobile.ui.moment.momentList.MomentBodyFragment;
import com.yy.mobile.ui.moment.momentList.MomentListFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentService;
import com.garvato.core.moment.msgParser.msg.LiveMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.statistic.StatisticApi;
import com.ixnofen.R;

import java.util.List;

public class LiveMsgParser extends BaseMsgParser implements MsgLayoutParser<LiveMsg> {

    /**
     * Same sizing as the other parsers: full screen width at a 4:3 ratio by integer division.
     */
    private int width = getScreenWidth(AppConfig.getInstance().getAppContext());
    private int height = width * 3 / 4;
    private static final int DEFAULT_VIEW_ID = 1;

    @Override
    public View parseLayout(final LiveMsg msg, final Context context, List<Msg> msgList) {
        if (msg instanceof LiveMsg) {
            // Final because the click listener reads the fragment and MomentInfo tags from this
            // container at click time, not at build time.
            final RelativeLayout containerLayout = new RelativeLayout(context);
            containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //pic
            final PressedRecycleImageView coverView = new PressedRecycleImageView(context);
            RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(width, height);
            coverParams.setMargins(0, DensityUtils.dip2px(context, 2), 0, 0);
            coverView.setLayoutParams(coverParams);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverView.setId(DEFAULT_VIEW_ID);
            containerLayout.addView(coverView);
            ImageLoader.getInstance().displayImage(msg.snapshot,
                    coverView, DecodeOptions.getDefaultOptions(), R.drawable.icon_default_live);

            // Play icon centered over the cover. It is hidden while a replay lookup is pending,
            // and shown again by the fragment callback or by the action branch.
            final RecycleImageView playDounwView = new RecycleImageView(context);
            RelativeLayout.LayoutParams playDownParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            playDownParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            playDounwView.setLayoutParams(playDownParams);
            playDounwView.setBackgroundResource(R.drawable.moment_play);
            containerLayout.addView(playDounwView);

            final RecycleImageView replayView = new RecycleImageView(context);
            RelativeLayout.LayoutParams replayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            replayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            replayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            replayView.setLayoutParams(replayParams);
            replayView.setBackgroundResource(com.duowan.mobile.R.drawable.moment_replay);
            containerLayout.addView(replayView);

            // Inflated without a parent, so its layout params are set here by hand. It starts
            // INVISIBLE, not GONE, and is toggled opposite the play icon.
            final RelativeLayout loadingRl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_loading, null);
            RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingRl.setLayoutParams(loadingParams);
            loadingRl.setVisibility(View.INVISIBLE);
            containerLayout.addView(loadingRl);

            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLogger.info(this, "Moment_LiveLayout clicked");
                    // With no network, only a toast is shown; no statistic, no lookup and no
                    // navigation.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                    } else {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"50501", "0009");
                        CoreManager.getCore(MomentService.class).addLiveMsg(msg);
                        // The same millisecond value is given to the fragment through setTimeStamp
                        // and, as its decimal string, to queryVideoUrl.
                        final long timestamp = System.currentTimeMillis();

                        //set momentList timestamp
                        if (containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment) instanceof MomentListFragment) {
                            ((MomentListFragment) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment)).setOnGetReplayInfoListener(new MomentListFragment.ReplayInfoListener() {
                                @Override
                                public void onReplayInfoFetched() {
                                    if (playDounwView != null) {
                                        playDounwView.setVisibility(View.VISIBLE);
                                    }
                                    if (loadingRl != null) {
                                        loadingRl.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                            if (playDounwView != null) {
                                playDounwView.setVisibility(View.INVISIBLE);
                            }
                            if (loadingRl != null) {
                                loadingRl.setVisibility(View.VISIBLE);
                            }
                            ((MomentListFragment) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment)).setTimeStamp(timestamp);
                            ((MomentListFragment) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment)).setClickedMomentInfo((MomentInfo) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_momentinfo));
                        } else if (containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment) instanceof MomentBodyFragment) {
                            ((MomentBodyFragment) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment)).setOnGetReplayInfoListener(new MomentBodyFragment.ReplayInfoListener() {
                                @Override
                                public void onReplayInfoReceived() {
                                    if (playDounwView != null) {
                                        playDounwView.setVisibility(View.VISIBLE);
                                    }
                                    if (loadingRl != null) {
                                        loadingRl.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                            if (playDounwView != null) {
                                playDounwView.setVisibility(View.INVISIBLE);
                            }
                            if (loadingRl != null) {
                                loadingRl.setVisibility(View.VISIBLE);
                            }
                            ((MomentBodyFragment) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment)).setTimeStamp(timestamp);
                            ((MomentBodyFragment) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment)).setClickedMomentInfo((MomentInfo) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_momentinfo));
                        }

                        // pid takes priority over action. With a pid, the url is queried and the
                        // loading state stays until the fragment's callback runs. With only an
                        // action, navigation happens right away and the icon and loader are reset
                        // here, since no callback is awaited. With neither, the state set above is
                        // left as is.
                        if (msg.pid != null) {
                            MLogger.info(this, "Moment_LiveLayout clicked , pid : " + msg.pid);
                            CoreManager.getCore(MobileLiveCore.class).queryVideoUrl(msg.pid, Long.toString(timestamp));
                        } else if (msg.action != null) {
                            MLogger.info(this, "Moment_LiveLayout clicked , action : " + msg.action);
                            // Casts the context to Activity, so the action path needs this view to
                            // have been built with an Activity context.
                            NavigationUtils.navTo((Activity) context, msg.action);

                            if (playDounwView != null) {
                                playDounwView.setVisibility(View.VISIBLE);
                            }
                            if (loadingRl != null) {
                                loadingRl.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            });

            return containerLayout;
        }

        return null;
    }
}
