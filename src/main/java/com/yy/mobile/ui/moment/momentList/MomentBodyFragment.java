/*
 * Shows one moment's body on a detail screen by reusing the list item renderer with the list-only
 * parts switched off. onCreate reads the MomentInfo from the arguments and builds a
 * MomentItemRenderer with this fragment as its click callback. onCreateView renders the item, and
 * updateViews hides the live header, divider and function bar, disables item clicks and sets
 * bottom margins. When a mid tag argument is present, updateViews asks MomentService for the
 * moment, and onQueryMomentRsp rebinds the same view with the returned copy. The renderer reports
 * clicks through setTimeStamp and setClickedMomentInfo, which onGetReplayInfos then uses to open a
 * live room or a replay.
 */
package com.yy.mobile.ui.moment.momentList;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.moment.msgParser.ClickedMomentCallback;
import com.yy.mobile.ui.moment.msgParser.MomentItemRenderer;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentService;

import java.util.List;

/**
 * 显示单条动态的正文部分。
 * <p/>
 */
public class MomentBodyFragment extends BaseFragment implements ClickedMomentCallback {

    /**
     * Optional argument key; newInstance does not set it, so a caller must add it to the arguments
     * to trigger a query.
     */
    public static final String MID_TAG_ARG = "mid_tag";
    private static final String ARGS_MOMENT_INFO = "bundle_data_moment_info";
    /**
     * Moment on screen; it is replaced by the queried copy when onQueryMomentRsp finds a matching
     * mid.
     */
    protected MomentInfo momentInfo;
    /**
     * Set through setClickedMomentInfo; onGetReplayInfos reads its fields and expects it to be
     * non-null.
     */
    protected MomentInfo clickedMomentInfo;
    protected MomentItemRenderer momentParser;
    protected View rootView;
    /**
     * Stamp of the last click reported through setTimeStamp; onGetReplayInfos ignores responses
     * that carry any other stamp.
     */
    protected long timeStamp;
    private ReplayInfoListener replayInfoListener;

    public MomentBodyFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MomentBodyFragment newInstance(MomentInfo rootMoment) {
        MomentBodyFragment fragment = new MomentBodyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGS_MOMENT_INFO, rootMoment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment needs arguments such as the
        // ones newInstance sets.
        momentInfo = (MomentInfo) getArguments().getSerializable(ARGS_MOMENT_INFO);
        momentParser = new MomentItemRenderer(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by createMomentView carries a MomentItemHolder as its tag, which updateViews
        // relies on.
        rootView = momentParser.createMomentView(momentInfo);
        rootView.findViewById(R.id.internal_line).setVisibility(View.GONE);
        updateViews();
        return rootView;
    }

    private void updateViews() {
        ((MomentItemRenderer.MomentItemHolder) rootView.getTag()).livingHead.setVisibility(View.GONE);
        ((MomentItemRenderer.MomentItemHolder) rootView.getTag()).livingHeadNone1.setVisibility(View.GONE);
        ((MomentItemRenderer.MomentItemHolder) rootView.getTag()).livingHeadNone2.setVisibility(View.GONE);
        ((MomentItemRenderer.MomentItemHolder) rootView.getTag()).internalLine.setVisibility(View.GONE);
        ((MomentItemRenderer.MomentItemHolder) rootView.getTag()).itemLayout.setEnabled(false);
        ((MomentItemRenderer.MomentItemHolder) rootView.getTag()).functionLayout.setVisibility(View.GONE);
        ((MomentItemRenderer.MomentItemHolder) rootView.getTag()).itemLayout.setOnClickListener(null);
        // With no referenced messages, the refer bubble is disabled.
        if (momentInfo.referMsgList == null || momentInfo.referMsgList.size() <= 0) {
            ((MomentItemRenderer.MomentItemHolder) rootView.getTag()).referBubble.setEnabled(false);
        }
        RelativeLayout.LayoutParams referLayoutParams = (RelativeLayout.LayoutParams)
                ((MomentItemRenderer.MomentItemHolder) rootView.getTag()).referBubble.getLayoutParams();
        referLayoutParams.bottomMargin = DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(),12);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                ((MomentItemRenderer.MomentItemHolder) rootView.getTag()).contentView.getLayoutParams();
        // The content gets a 12 dp bottom gap only when referenced messages exist; otherwise the
        // gap is 0.
        if (momentInfo.referMsgList != null && momentInfo.referMsgList.size() > 0) {
            layoutParams.bottomMargin = DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(),12);
        } else {
            layoutParams.bottomMargin = DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(),0);
        }
        // This runs on every updateViews call, including the call after a query response, so each
        // call with a non-blank tag sends another query.
        String midTag = getArguments().getString(MID_TAG_ARG);
        if (!ValidUtils.isBlank(midTag)) {
            requestMomentReplay(midTag);
        }
    }

    private void requestMomentReplay(String tag) {
        // Only sends the request; the result comes back through onQueryMomentRsp.
        MomentService momentService = CoreManager.getCore(MomentService.class);
        momentService.queryMoment(tag);
    }

    @CoreEvent(aIv = IMomentClient.class)
    public void onQueryMomentRsp(int resu, List<MomentInfo> momentInfoList) {
        MLogger.debug(this, "onQueryMomentRsp result = "+resu);
        // Only result 0 with a non-empty list for this moment updates the view, and only the first
        // moment in the list is bound, into the view already shown.
        if (resu == 0 && !ValidUtils.isNull(momentParser)) {
            if (!ValidUtils.isNullOrEmpty(momentInfoList) && momentInfo.mid.equals(momentInfoList.get(0).mid)) {
                momentInfo = momentInfoList.get(0);
                momentParser.bindMomentItem((MomentItemRenderer.MomentItemHolder) rootView.getTag(), momentInfo);
                updateViews();
            }
        }
    }

    @CoreEvent(aIv = IMobileLiveClient.class)
    public void onGetReplayInfos(int result, String videoUrl, String videoThumbnails, int isLive, long timeStamp) {
        // Responses are matched to the last click by stamp. The listener is told before the hidden
        // check, so it hears about matched responses even while the fragment is hidden.
        if (timeStamp == this.timeStamp) {
            if (replayInfoListener != null)
                replayInfoListener.onReplayInfoReceived();
            MLogger.info(this, "onGetReplayInfos result=" + result + " playUrl=" + videoUrl + " imgUrl=" + videoThumbnails + " isLiving=" + isLive + " timeStamp" + timeStamp + "mTimestamp" + this.timeStamp);
            if (isHidden())
                return;
            // An isLive of 1 opens the live action held by MomentService, 0 opens a replay, and
            // any other value does nothing.
            if (isLive == 1) {// if living , do jump.
                NavigationUtils.navTo((Activity) getContext(), CoreManager.getCore(MomentService.class).getLiveMsg().action);
            } else if (isLive == 0) {// not living, play the replay.
                // When referIsDelete is 0 and referMsgList is non-empty, the replay opens for
                // referUid; otherwise it opens for the moment's own uid.
                if (clickedMomentInfo.referIsDelete == 0 && !ValidUtils.isNullOrEmpty(clickedMomentInfo.referMsgList) && clickedMomentInfo.referMsgList.size() > 0) {
                    // Navigation happens only when an IMobileLiveView core is registered.
                    if (CoreManager.getCore(IMobileLiveView.class) != null) {
                        NavigationUtils.toMobileLiveReplayWithTitle(getContext(), CoreManager.getCore(MomentService.class).getLiveMsg().pid, clickedMomentInfo.referUid, videoUrl, videoThumbnails, "", MobileLiveConstants.LIVE_TYPE_CHAIR);
                    }
                } else {
                    if (CoreManager.getCore(IMobileLiveView.class) != null) {
                        NavigationUtils.toMobileLiveReplayWithTitle(getContext(), CoreManager.getCore(MomentService.class).getLiveMsg().pid, clickedMomentInfo.uid, videoUrl, videoThumbnails, "", MobileLiveConstants.LIVE_TYPE_CHAIR);
                    }

                }
            }
        }
    }

    @Override
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public void setClickedMomentInfo(MomentInfo info) {
        this.clickedMomentInfo = info;
    }


    public void setOnGetReplayInfoListener(ReplayInfoListener replayInfoListener) {
        this.replayInfoListener = replayInfoListener;
    }

    /**
     * Lets the host react each time a replay response with this fragment's stamp arrives.
     */
    public interface ReplayInfoListener {
        void onReplayInfoReceived();
    }
}
