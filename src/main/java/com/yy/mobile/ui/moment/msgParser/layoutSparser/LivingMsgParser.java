/*
 * Builds the view for a message about a live broadcast: a cover snapshot whose height is 0.91 of
 * the screen width, with a go-to-live badge at its top right. When the network is up, a click
 * reports a statistic carrying the moment owner's uid. It then passes a timestamp and the clicked
 * MomentInfo to the hosting fragment found in the container's tag. When the message has an action,
 * it also switches the slip channel and navigates through that fragment's activity. The click
 * needs tag_moment_momentinfo to hold a MomentInfo, and navigation needs tag_moment_fragment to
 * hold a BaseFragment.
 */
package com.yy.mobile.ui.moment.msgParser.layoutSparser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.moment.msgParser.MsgLayoutParser;
import com.yy.mobile.ui.moment.momentList.MomentBodyFragment;
import com.yy.mobile.ui.moment.momentList.MomentListFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.msgParser.msg.LivingMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.statistic.StatisticApi;
import com.ixnofen.R;

import java.util.List;

public class LivingMsgParser extends BaseMsgParser implements MsgLayoutParser<LivingMsg> {

    private int width = getScreenWidth(AppConfig.getInstance().getAppContext());
    /**
     * Height is 0.91 of the width, truncated to int, e.g. 1080 px wide gives 982.8, stored as 982
     * px.
     */
    private int height = (int)(width * 0.91F);
    private static final int DEFAULT_VIEW_ID = 1;

    @Override
    public View parseLayout(final LivingMsg msg, final Context context, List<Msg> msgList) {
        if (msg instanceof LivingMsg) {
            final RelativeLayout containerLayout = new RelativeLayout(context);
            containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final PressedRecycleImageView coverView = new PressedRecycleImageView(context);
            RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(width, height);
            coverView.setLayoutParams(coverParams);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Id lets the badge below align to the cover's right edge through ALIGN_RIGHT.
            coverView.setId(DEFAULT_VIEW_ID);
            ImageLoader.getInstance().displayImage(msg.snapshot,
                    coverView, DecodeOptions.getDefaultOptions(), R.drawable.icon_default_live);
            containerLayout.addView(coverView);

            final RecycleImageView gotoLiveView = new RecycleImageView(context);
            RelativeLayout.LayoutParams gotoLiveParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gotoLiveParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            gotoLiveParams.addRule(RelativeLayout.ALIGN_RIGHT, DEFAULT_VIEW_ID);
            // 12 dp top and right margins, converted to pixels, inset the badge from the cover's
            // corner.
            gotoLiveParams.setMargins(0, DensityUtils.dip2px(context, 12f), DensityUtils.dip2px(context, 12f), 0);
            gotoLiveView.setLayoutParams(gotoLiveParams);
            gotoLiveView.setBackgroundResource(com.duowan.mobile.R.drawable.goto_live);
            containerLayout.addView(gotoLiveView);

            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                    } else {
                        //report
                        Property property = new Property();
                        // The statistic's key1 is the uid of the MomentInfo in
                        // tag_moment_momentinfo, so that tag must be set before any click.
                        property.putString("key1", String.valueOf(((MomentInfo) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_momentinfo)).uid));
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0015", property);

                        final long timestamp = System.currentTimeMillis();

                        // Only MomentListFragment and MomentBodyFragment receive the timestamp and
                        // clicked moment. Unlike the replay parser, no listener or loading state
                        // is involved.
                        if (containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment) instanceof MomentListFragment) {
                            ((MomentListFragment) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment)).setTimeStamp(timestamp);
                            ((MomentListFragment) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment)).setClickedMomentInfo((MomentInfo) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_momentinfo));
                        } else if (containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment) instanceof MomentBodyFragment) {
                            ((MomentBodyFragment) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment)).setTimeStamp(timestamp);
                            ((MomentBodyFragment) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment)).setClickedMomentInfo((MomentInfo) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_momentinfo));
                        }

                        if (msg.action != null) {
                            // switchChannel is called with a new SlipChannelGroup before
                            // navigation, and only when an action is present.
                            CoreManager.getCore(SlipChannelService.class).switchChannel(1,
                                    new SlipChannelGroup());
                            // Navigates from the activity of the tagged fragment rather than from
                            // the passed context, so the tag must hold a BaseFragment that is
                            // attached at click time.
                            NavigationUtils.navTo(((BaseFragment) containerLayout.getTag(com.duowan.mobile.R.id.tag_moment_fragment)).getActivity(), msg.action);
                        }
                    }
                }
            });
            return containerLayout;
        }

        return null;
    }
}
