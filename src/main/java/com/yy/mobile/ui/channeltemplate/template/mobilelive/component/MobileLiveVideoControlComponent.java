/*
 * Debug panel for live-stream video encoding: it shows resolution, encoder and bitrate stats and
 * lets the user either set the bitrate by hand or follow the network-suggested value. On view
 * creation and on each preview start, initBitrateControls reads the current display info and
 * registers this object as encoder listener through the template's
 * MobileLiveVideoComponentBehavior. In manual mode it also starts a 3-second loop on the component
 * handler that pushes the seek bar value as the bitrate. Preview stop clears the stat text,
 * unregisters and stops the loop. The checkbox decides who drives the bitrate: the SDK's dynamic
 * notifications or the seek bar.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mediaframework.IEncoderListener;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveVideoComponentBehavior;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.media.ILiveClient;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.media.MediaControl;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.VideoDisplayInfo;

public class MobileLiveVideoControlComponent extends Component implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, IEncoderListener {

    private View rootView;
    private SeekBar bitrateSeekBar;
    private TextView bitrateText;
    private CheckBox sdkBitrateControlCheckBox;
    private TextView sdkSuggestBitrateText;
    private TextView sdkUplinkStatText;
    private TextView encodeStatText;
    //CHECKSTYLE:OFF
    private String resolutionText = "";
    private String encoderInfo = "";
    //CHECKSTYLE:ON

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mobile_live_video_control, container, false);
        bitrateSeekBar = (SeekBar) rootView.findViewById(R.id.sb_bitrate_adjust);
        bitrateText = (TextView) rootView.findViewById(R.id.tv_bitrate);
        encodeStatText = (TextView) rootView.findViewById(R.id.tv_encode_stat);
        sdkBitrateControlCheckBox = (CheckBox) rootView.findViewById(R.id.cb_enable_sdk_bitrate_control);
        sdkSuggestBitrateText = (TextView) rootView.findViewById(R.id.tv_sdk_suggest_bitrate);
        sdkUplinkStatText = (TextView) rootView.findViewById(R.id.tv_sdk_uplink_stat);
        initBitrateControls();
        bitrateSeekBar.setOnSeekBarChangeListener(this);
        sdkBitrateControlCheckBox.setOnCheckedChangeListener(this);
        return rootView;
    }

    /**
     * Runs from onCreateView and again on every preview start, so it must tolerate repeats;
     * startBitratePolling removes any pending run first.
     */
    private void initBitrateControls() {
        VideoDisplayInfo displayInfo = CoreManager.getMediaCore().getVideoDisplayInfo();
        resolutionText = displayInfo.getVideoWidth() + "x" + displayInfo.getVideoHeight();
        int videoBitrate = displayInfo.getVideoBitrate();
        // The seek bar spans 0 to the current bitrate plus 500 K. For example, a 1200 K stream
        // gives a range of 0..1700 with the thumb at 1200.
        bitrateSeekBar.setMax(videoBitrate + 500);//extra some adjustable bitrate
        bitrateSeekBar.setProgress(videoBitrate);
        bitrateText.setText(videoBitrate + "K");
        setEncoderListener(this);
        updateEncoderInfo();
        // With the new encoder the stat line is left untouched here until the first onEncodeStat
        // fills it.
        if (!CoreManager.getCore(MediaCore.class).isNewEncoderEnabled()) {
            encodeStatText.setText(encoderInfo);
        }
        // Polling runs only in manual mode; in SDK mode the bitrate follows onDynamicBitrateNotify
        // instead.
        if (!sdkBitrateControlCheckBox.isChecked()) {
            startBitratePolling();
        }
    }

    /**
     * Reverses initBitrateControls. The null check covers a preview that stops before the view
     * exists.
     */
    private void resetEncoderState() {
        if (encodeStatText != null) {
            encodeStatText.setText("");
        }
        setEncoderListener(null);
        stopBitratePolling();
    }

    @CoreEvent(clientClass = ILiveClient.class)
    public void onPreviewStartSuccess() {
        // Posted through the component handler, so view work runs on that handler's thread rather
        // than inside the event callback.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                initBitrateControls();
            }
        });
    }

    @CoreEvent(clientClass = ILiveClient.class)
    public void onPreviewStopped() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                resetEncoderState();
            }
        });
    }

    /**
     * 动态码率通知
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onDynamicBitrateNotify(int suggestedBps) {
        // suggestedBps is in bits per second and is shown in K, so 800000 becomes "800K". The null
        // checks cover events that arrive before onCreateView.
        if (sdkSuggestBitrateText != null) {
            sdkSuggestBitrateText.setText(suggestedBps / 1000 + "K");
        }
        if (sdkBitrateControlCheckBox == null) {
            return;
        }
        // SDK mode forwards the suggestion directly; manual mode restarts polling, so the seek bar
        // value keeps being pushed.
        if (sdkBitrateControlCheckBox.isChecked()) {
            stopBitratePolling();
            setNetworkSuggestBitrate(suggestedBps);
        } else {
            startBitratePolling();
        }
    }

    /**
     * 质量日志
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoQualityNotify(int uploadLossRate, int uploadBandWidth, int lastRTT) {
        sdkUplinkStatText.setText("丢包" + uploadLossRate + "%, rtt:" + uploadBandWidth);
    }

    @Override
    public void onEncodeStat(final int bitrate, final int frameRate) {
        if (encodeStatText != null) {
            // The text update is posted to the view's queue rather than done inline. Bitrate
            // arrives in bps, so 1500000 shows as 1500K.
            encodeStatText.post(new Runnable() {
                @Override
                public void run() {
                    encodeStatText.setText(resolutionText + " 帧率:" + frameRate + ", 码率:" + bitrate / 1000 + "K\n" + encoderInfo);
                }
            });
        }
    }

    @Override
    public void onEncodeResolution(int width, int height) {
        // Only the cached strings change; the visible text updates on the next onEncodeStat.
        resolutionText = width + "x" + height;
        updateEncoderInfo();
    }

    @Override
    public void onEncodeFirstFrame() {

    }

    @Override
    public void onEncodeFrameData(byte[] data, int dataSize, long pts, long dts, int isKeyFrame, VideoEncoderType encoderType) {

    }

    @Override
    public void onEncodeEncParam(String s) {
        // Forwards the encoder parameter string to MediaControl; the cast requires the MediaCore
        // instance to be a MediaControl.
        MLogger.info(this, "onEncodeEncParam:" + s);
        ((MediaControl) CoreManager.getCore(MediaCore.class)).updateStreamFlag(s, false);
    }

    @Override
    public void onEncoderSwitch() {

    }

    private void updateEncoderInfo() {
        // Assumes the display info object is a LiveConfig; a null result leaves the encoder info
        // empty.
        LiveConfig liveConfig = (LiveConfig) CoreManager.getCore(MediaCore.class).getVideoDisplayInfo();
        if (liveConfig != null) {
            if (CoreManager.getCore(MediaCore.class).isNewEncoderEnabled()) {
                encoderInfo = liveConfig.videoEncoderType.name() + "\n" + liveConfig.encoderParams + "\n" + liveConfig.beautyParam;
            } else {
                encoderInfo = "旧软编";
            }
        } else {
            encoderInfo = "";
        }
    }

    /**
     * bitrate is in bps. The call does nothing when there is no template or no behavior.
     */
    private void setNetworkSuggestBitrate(int bitrate) {
        if (getTemplate() != null) {
            MobileLiveVideoComponentBehavior templateBehavior = getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class);
            if (templateBehavior != null) {
                templateBehavior.setNetworkSuggestBitrate(bitrate);
            }
        }
    }

    private void setEncoderListener(IEncoderListener l) {
        if (getTemplate() != null) {
            MobileLiveVideoComponentBehavior templateBehavior = getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class);
            if (templateBehavior != null) {
                templateBehavior.setEncoderListener(l);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking hands control to the SDK by disabling the seek bar and stopping polling;
        // unchecking re-enables the bar and restarts polling immediately.
        if (isChecked) {
            bitrateSeekBar.setEnabled(false);
            stopBitratePolling();
        } else {
            bitrateSeekBar.setEnabled(true);
            startBitratePolling();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates only the label; the value reaches the stream on touch release or through
        // polling.
        bitrateText.setText(seekBar.getProgress() + "K");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // In manual mode, releasing the thumb sends progress times 1000, so 900 sends 900000.
        if (!sdkBitrateControlCheckBox.isChecked()) {
            setNetworkSuggestBitrate(seekBar.getProgress() * 1000);
        }
    }

    /**
     * Reschedules itself every 3000 ms while the seek bar exists, and the loop ends once it is
     * null. Removing its own callbacks first keeps at most one pending copy.
     */
    private Runnable bitratePollingRunnable = new Runnable() {
        @Override
        public void run() {
            getHandler().removeCallbacks(this);
            if (bitrateSeekBar != null) {
                setNetworkSuggestBitrate(bitrateSeekBar.getProgress() * 1000);
                getHandler().postDelayed(this, 3000);
            }
        }
    };

    private void startBitratePolling() {
        // Removing before posting keeps repeated starts from creating parallel loops.
        getHandler().removeCallbacks(bitratePollingRunnable);
        getHandler().post(bitratePollingRunnable);
    }

    private void stopBitratePolling() {
        getHandler().removeCallbacks(bitratePollingRunnable);
    }
}
