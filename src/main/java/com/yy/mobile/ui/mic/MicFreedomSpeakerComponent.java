/*
 * Shows the current free-mode speakers in a grid sized to the screen. onCreate measures the screen
 * once and derives the horizontal and vertical spacings. onViewCreated and each orientation event
 * then apply those numbers to the grid's layout params. The adapter is filled from
 * MediaStreamStore's pending streams when the view is built, and replaced by each speaker list
 * pushed from IMediaClient, in both cases only while the channel is in free mode. onDestroy
 * releases the adapter.
 */
package com.yy.mobile.ui.mic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.widget.FreeMicGridView;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.MediaStreamStore;
import com.garvato.core.media.SpeakerUser;

import java.util.LinkedList;
import java.util.List;

public class MicFreedomSpeakerComponent extends Component {

    private static final String TAG = MicFreedomSpeakerComponent.class.getSimpleName();
    private ChannelController channelClient;
    private MediaCore mediaCore;
    /**
     * Supplies the initial pending streams when the view is first built.
     */
    private MediaStreamStore micQueueCore;
    private SpeakerListAdapter speakerAdapter;
    private View rootView;
    protected boolean isLandscape;
    /**
     * In landscape this holds the display height, so both branches store the short side of the
     * screen.
     */
    private int screenWidth;
    /**
     * Computed once in onCreate and reused for the grid's margins and column spacing.
     */
    private int horizontalSpacing;
    private int portraitVerticalSpacing;
    private int landscapeVerticalSpacing;
    private GridView speakerGrid;

    public MicFreedomSpeakerComponent() {
        // Hotfix class-reference guard; never executes
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MicFreedomSpeakerComponent newInstance() {
        return new MicFreedomSpeakerComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.debug(TAG, "onCreate");
        mediaCore = CoreManager.getMediaCore();
        channelClient = CoreManager.getChannelController();
        micQueueCore = CoreManager.getCore(MediaStreamStore.class);
        IBasicFunctionCore iBasicFunctionCore = CoreManager.getCore(IBasicFunctionCore.class);
        isLandscape = iBasicFunctionCore.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
        // The orientation is read from IBasicFunctionCore rather than from the resource
        // configuration.
        if(isLandscape)
        {
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            // Example with a short side of 1080 px at density 3: 50dp is 150 and 219dp is 657, so
            // (1080 + 150 - 657) / 4 = 573 / 4 = 143 px after integer division.
            horizontalSpacing = (screenWidth + DensityUtils.dip2px(getActivity(),50) - DensityUtils.dip2px(getActivity(),219) ) / 4 ;
        }
        else{
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            // Example with a width of 1080 px at density 3: (1080 - 657) / 4 = 423 / 4 = 105 px.
            horizontalSpacing = (screenWidth - DensityUtils.dip2px(getActivity(),219)) / 4;
        }
        landscapeVerticalSpacing = DensityUtils.dip2px(getActivity(),30);
        portraitVerticalSpacing = DensityUtils.dip2px(getActivity(),50);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLogger.debug(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.layout_channel_video_free_speaker_grid, container, false);
        speakerGrid = (FreeMicGridView) rootView.findViewById(R.id.lv_free_mode_speaker_list);
        speakerAdapter = new SpeakerListAdapter(getActivity());
        // The grid starts empty unless the activity is valid and the mode is free mode. In that
        // case it waits for the speaker-list event.
        if (checkActivityValid() && getChannelMode() == ChannelInfo.ChannelMode.Free_Mode) {
            speakerAdapter.setData(micQueueCore.getPendingStreams());
        }
        speakerGrid.setAdapter(speakerAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(isLandscape)
        {
            // Landscape grid: width is the short side plus 50dp (1230 px in the example), height
            // is 280dp, there is a 143 px margin on each side and a 60dp top margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth + DensityUtils.dip2px(getActivity(),50), DensityUtils.dip2px(getActivity(),280), Gravity.CENTER_HORIZONTAL|Gravity.TOP);
            int topMargin = DensityUtils.dip2px(getActivity(),60);
            params.setMargins(horizontalSpacing, topMargin, horizontalSpacing, 0);
            speakerGrid.setLayoutParams(params);
            speakerGrid.setHorizontalSpacing(horizontalSpacing);
            speakerGrid.setVerticalSpacing(landscapeVerticalSpacing);
        }
        else {
            // Portrait grid: width is the screen width minus two spacings (1080 - 210 = 870 px in
            // the example), with a 150dp top margin and no side margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( screenWidth -horizontalSpacing * 2,   DensityUtils.dip2px(getActivity(),280), Gravity.CENTER_HORIZONTAL|Gravity.TOP);
            params.setMargins(0, DensityUtils.dip2px(getActivity(),150), 0, 0);
            speakerGrid.setLayoutParams(params);
            speakerGrid.setHorizontalSpacing(horizontalSpacing);
            speakerGrid.setVerticalSpacing(portraitVerticalSpacing);
        }
    }

    //GridView  排麦用户显示区
    @CoreEvent(clientClass = IMediaClient.class)
    public void onQueneMicSpeakerList(LinkedList<SpeakerUser> mSpeakerList) {
        // Lists pushed while the activity is invalid or the channel is not in free mode are
        // dropped.
        if (checkActivityValid() && getChannelMode() == ChannelInfo.ChannelMode.Free_Mode) {
            setFreeModeCurMicDate(mSpeakerList);
        }
    }

    /**
     * A null list is ignored, leaving the previous data. If the adapter was released, a new one is
     * created here, but this method does not attach it to the grid.
     */
    public void setFreeModeCurMicDate(List<SpeakerUser> speakerList) {
        if (speakerAdapter == null) {
            speakerAdapter = new SpeakerListAdapter(getActivity());
        }
        if (speakerList != null) {
            speakerAdapter.setData(speakerList);
            MLogger.debug("rroe", "setFreeModeCurMicDate size = " + speakerList.size());
        }
    }

    private ChannelInfo.ChannelMode getChannelMode(){
        return channelClient.getCurrentChannelInfo() != null &&
                channelClient.getCurrentChannelInfo().channelMode != null ?
                channelClient.getCurrentChannelInfo().channelMode : ChannelInfo.ChannelMode.MicQueue_Mode;
    }

    /**
     * Reuses the spacing and width computed in onCreate instead of measuring again, so after a
     * rotation the grid keeps the numbers from the starting orientation.
     */
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onScreenOrientationChanged(int channelType, int newOrientation) {
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            isLandscape = true;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth + DensityUtils.dip2px(getActivity(),50), DensityUtils.dip2px(getActivity(),280), Gravity.CENTER_HORIZONTAL|Gravity.TOP);
            int topMargin = DensityUtils.dip2px(getActivity(),60);
            params.setMargins(horizontalSpacing, topMargin, horizontalSpacing, 0);
            speakerGrid.setLayoutParams(params);
            speakerGrid.setHorizontalSpacing(horizontalSpacing);
            speakerGrid.setVerticalSpacing(landscapeVerticalSpacing);
        } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( screenWidth -horizontalSpacing * 2,   DensityUtils.dip2px(getActivity(),280), Gravity.CENTER_HORIZONTAL|Gravity.TOP);
            params.setMargins(0, DensityUtils.dip2px(getActivity(),150), 0, 0);
            speakerGrid.setLayoutParams(params);
            speakerGrid.setHorizontalSpacing(horizontalSpacing);
            speakerGrid.setVerticalSpacing(portraitVerticalSpacing);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released and cleared.
        if (speakerAdapter != null){
            speakerAdapter.onDestroy();
            speakerAdapter = null;
        }
    }
}
