/*
 * A debug settings screen that loads the app's current server environment choices and media and
 * upload tuning values into its widgets, lets the user change them, and writes them back when the
 * screen pauses. onCreate inflates the layout and calls initView, which fills the widgets from the
 * Env singleton, CommonPrefs and several cores and attaches listeners. Radio-group listeners keep
 * the pending choices in fields such as uriSetting, svcSetting and encodePreset. onPause then runs
 * saveSettings to push those fields and the parsed text inputs into Env and CommonPrefs, and
 * reportEnvSettings to post the chosen server environments on EventCenter. Other controls send
 * local test push broadcasts, open a typed URL, set a statistics test host, drop the IM database
 * or crash the app on purpose.
 */
package com.yy.mobile.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.duowan.mobile.YYApp;
import com.duowan.mobile.media.H264DecRender;
import com.duowan.mobile.mediaproxy.H264SurfaceEncoder;
import com.duowan.mobile.mediaproxy.glutils.tools.GLVersionUtils;
import com.norletix.video.HwCodecConfig;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mobile.EventCenter;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.notify.PushSetup;
import com.yy.mobile.ui.setting.uishow.YYUIShowActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.fps.FpsView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.EnvSettingModel;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.MobileServiceConfig;
import com.garvato.core.im.ImDbCleaner;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.statistic.hiido.HiidoReporter;
import com.garvato.core.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own View.OnClickListener and CompoundButton.OnCheckedChangeListener. onClick
 * and onCheckedChanged each dispatch on the view id, so a widget registered with `this` does
 * something only if its id has a case there.
 */
public class EnvSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = EnvSettingActivity.class.getSimpleName();

    private static final String entModuleTag = "ent_module_tag";

    private SimpleTitleBar titleBar;
    private EditText videoUploadRetryIntervalInput;
    private EditText videoUploadRetryCountsInput;
    private EditText cameraRecordWidthInput;
    private EditText cameraRecordHeightInput;
    private EditText cameraLongitudeInput;
    private EditText cameraLatitudeInput;
    private EditText cameraCaptureFrameRateInput;
    private CheckBox fastPlayHighQualityBox;
    private CheckBox testWrongVideoViewBox;
    private CheckBox testVerifyErrorBox;
    private CheckBox mobileLiveProductChannelBox;
    private CheckBox hardwareDecodeCrashBox;
    private CheckBox forceHardwareEncodeBox;
    private EditText hardwareDecodeNoFrameInput;
    private Button dropImDbButton;

    private RadioGroup imSettingGroup;
    private RadioButton imDevRadio;
    private RadioButton imProductRadio;
    private RadioButton imTestRadio;

    private RadioGroup smallSettingGroup;
    private EditText svcTypeInput;
    /**
     * uriSetting, svcSetting, turnTableSetting and webSetting (with svcBroadcastSetting below)
     * hold the pending selection. They are seeded from Env in initView and changed by the
     * listeners, but they reach Env only in saveSettings during onPause.
     */
    private EnvUriSetting uriSetting;
    private BaseEnv.SvcSetting svcSetting;
    private BaseEnv.TurnTableSetting turnTableSetting;
    private Env.WebSetting webSetting;
    private RadioGroup uriSettingGroup;
    private RadioGroup svcSettingGroup;
    private RadioGroup turnTableSettingGroup;
    private CheckBox webSettingBox;
    private EditText mobileLiveBitRateMinInput;
    private EditText mobileLiveBitRateMaxInput;
    private EditText mobileLiveBitRateInput;
    private EditText mobileLiveWidthInput;
    private EditText mobileLiveHeightInput;
    private EditText mobileLiveFrameRateInput;
    private EditText liveBeautyFilterFpsInput;
    private EditText cameraRecordBitRateInput;
    private EditText cameraRecordFrameRateInput;
    private EditText cameraCaptureMaxTimeInput;
    private EditText cameraUploadMaxTimeInput;
    private EditText cameraCrfInput;
    private CheckBox cameraCrfModeBox;
    private CheckBox cameraCustomResolutionBox;
    private CheckBox videoUploadDnsBox;
    private CheckBox videoUploadRetryBox;
    private RadioGroup svcBroadcastSettingGroup;
    private Env.SvcBroadCastSetting svcBroadcastSetting;
    private EditText svcBroadcastTypeInput;
    private CheckBox leakCanaryBox;
    private CheckBox mobileLiveVideoControlBox;
    private CheckBox forbidServerEncoderTypeBox;
    private RadioGroup encoderTypeGroup;
    private CheckBox descantEntranceBox;
    private CheckBox recordRtmpStreamBox;
    private Spinner devEnvSpinner;
    /**
     * devEnvLabels and devEnvSvcTypes are parallel. Spinner position i shows devEnvLabels.get(i)
     * and stands for service type devEnvSvcTypes[i], because initDevSpinner fills both in the same
     * order.
     */
    private List<String> devEnvLabels;
    private ArrayAdapter<String> devEnvAdapter;
    private int[] devEnvSvcTypes;
    private TextView staticHiidoHostInput;
    private Button staticHiidoArrowButton;
    private Button clearStaticHiidoButton;
    private TextView activePluginText;

    /**
     * Holds the encoder preset index 0..7 in the order used by encodePresetListener. initView
     * overwrites it with the stored Env value, the listener changes it, and saveSettings writes it
     * with setVideoEncodePreset.
     */
    private int encodePreset = 0;

    /**
     * Saves the FPS overlay flag, then hides the overlay. When checked, it shows the overlay again
     * with 0 and three values converted from dp to pixels for this screen: 50, 100 and 50 dp.
     */
    private CompoundButton.OnCheckedChangeListener fpsSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            CommonPrefs.getInstance().putBoolean("PRE_SETTING_JUMP_TO_FPS", isChecked);
            // The overlay is dismissed on both branches. Unchecking leaves it hidden, and checking
            // always re-shows it from a dismissed state instead of stacking a second show.
            FpsView.getInstance(EnvSettingActivity.this.getApplicationContext(), "com.duowan.mobile").dismiss();
            if (isChecked) {
                FpsView.getInstance(EnvSettingActivity.this.getApplicationContext(), "com.duowan.mobile").show(0, (int) ScreenUtils.dipToPx(50.0f, EnvSettingActivity.this),
                            (int) ScreenUtils.dipToPx(100.0f, EnvSettingActivity.this), (int) ScreenUtils.dipToPx(50.0f, EnvSettingActivity.this));
            }
        }
    };

    /**
     * Saves the channel-view flag and resets the IMobileLiveView core's state on every toggle.
     * Only a change to checked also asks that core to show its guide.
     */
    private CompoundButton.OnCheckedChangeListener channelViewListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            CommonPrefs.getInstance().putBoolean("PRE_SETTING_JUMP_TO_CHANNELVIEW", isChecked);
            CoreManager.getCore(IMobileLiveView.class).resetState();
            if (isChecked) {
                CoreManager.getCore(IMobileLiveView.class).showGuide();
            }
        }
    };

    /**
     * Applies the slip flag straight to SlipChannelService; nothing is written to CommonPrefs
     * here. initView reads the checkbox state back from the same service.
     */
    private CompoundButton.OnCheckedChangeListener slipChannelListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CoreManager.getCore(SlipChannelService.class).setSlipEnabled(isChecked);
        }
    };

    /**
     * Writes the chosen encoder type to Env as soon as the radio changes, not at onPause. An id
     * outside the three encoder buttons, for example the -1 a cleared group reports, matches no
     * case and is ignored.
     */
    private RadioGroup.OnCheckedChangeListener encoderTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            switch (checkedId) {
                case R.id.rb_encoder_hw_h264:
                    Env.getEnvInstance().setVideoEncoderType(VideoEncoderType.HARD_ENCODER_H264);
                    break;
                case R.id.rb_encoder_hw_h265:
                    Env.getEnvInstance().setVideoEncoderType(VideoEncoderType.HARD_ENCODER_H265);
                    break;
                case R.id.rb_encoder_sw_x264:
                    Env.getEnvInstance().setVideoEncoderType(VideoEncoderType.SOFT_ENCODER_X264);
                    break;
            }
        }
    };

    /**
     * One listener serves all four environment groups: uri, svc, svc broadcast and turntable. A
     * single switch works because every radio id is distinct. Each change ends in
     * refreshServerFields, so the service-type text boxes follow the new choice.
     */
    private RadioGroup.OnCheckedChangeListener uriSettingListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            switch (id) {
                case R.id.rb_uri_setting_dev:
                    uriSetting = EnvUriSetting.Dev;
                    break;
                case R.id.rb_uri_setting_product:
                    uriSetting = EnvUriSetting.Product;
                    break;
                case R.id.rb_uri_setting_test:
                    uriSetting = EnvUriSetting.Test;
                    break;
                // Dev service shows the dev spinner and hides the free-text service type. Product
                // and Test do the reverse. devEnvSpinner must already exist when this runs, which
                // is why initView calls initDevSpinner first.
                case R.id.rb_svc_setting_dev:
                    svcSetting = BaseEnv.SvcSetting.Dev;
                    devEnvSpinner.setVisibility(View.VISIBLE);
                    svcTypeInput.setVisibility(View.GONE);
                    break;
                case R.id.rb_svc_setting_product:
                    svcSetting = BaseEnv.SvcSetting.Product;
                    devEnvSpinner.setVisibility(View.GONE);
                    svcTypeInput.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_svc_setting_test:
                    svcSetting = BaseEnv.SvcSetting.Test;
                    devEnvSpinner.setVisibility(View.GONE);
                    svcTypeInput.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_svc_broadcast_setting_dev:
                    svcBroadcastSetting = Env.SvcBroadCastSetting.Dev;
                    break;
                case R.id.rb_svc_broadcast_setting_product:
                    svcBroadcastSetting = Env.SvcBroadCastSetting.Product;
                    break;
                case R.id.rb_svc_broadcast_setting_test:
                    svcBroadcastSetting = Env.SvcBroadCastSetting.Test;
                    break;
                case R.id.rb_turntable_setting_test:
                    turnTableSetting = BaseEnv.TurnTableSetting.Test;
                    break;
                case R.id.rb_turntable_setting_product:
                    turnTableSetting = BaseEnv.TurnTableSetting.Product;
                    break;
            }
            // This also runs during initView's programmatic setChecked calls, while some setting
            // fields are still null. refreshServerFields then matches no branch for those fields
            // and leaves their text as it was.
            refreshServerFields();
        }
    };

    /**
     * Maps each preset radio to an index: default 0, ultrafast 1, superfast 2, veryfast 3, faster
     * 4, fast 5, medium 6, slow 7. initView's switch must keep the same order so a stored value
     * checks the matching button.
     */
    private RadioGroup.OnCheckedChangeListener encodePresetListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup rg, int checkedId) {
            switch (checkedId) {
                case R.id.input_mobile_live_video_encode_preset_radio_default:
                    encodePreset = 0;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_ultrafast:
                    encodePreset = 1;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_superfast:
                    encodePreset = 2;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_veryfast:
                    encodePreset = 3;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_faster:
                    encodePreset = 4;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_fast:
                    encodePreset = 5;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_medium:
                    encodePreset = 6;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_slow:
                    encodePreset = 7;
                    break;
            }
        }
    };

    /**
     * setContentView must come before initView, since every findViewById in initView looks up
     * views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env_setting);
        initView();
    }

    /**
     * Builds the whole screen in one pass. The dev spinner comes first, then the environment
     * groups are seeded from Env. Then the upload, camera and live inputs are pre-filled, the
     * pref-backed checkboxes are restored, and the IM, push and statistics-host controls are
     * wired. Listeners that write at once are mostly attached after the widget's initial state is
     * set.
     */
    private void initView() {
        initDevSpinner();

        // Opens the UI showcase activity. Leaving this screen for it triggers onPause, so the
        // current settings are saved first.
        findViewById(R.id.yyui_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnvSettingActivity.this, YYUIShowActivity.class);
                startActivity(intent);
            }
        });

        // Each group gets the shared listener before its radio is checked below. The programmatic
        // setChecked calls therefore run the listener too, which applies the spinner or text-field
        // visibility for the stored service setting.
        uriSettingGroup = (RadioGroup) this.findViewById(R.id.rg_uri_setting);
        uriSettingGroup.setOnCheckedChangeListener(uriSettingListener);
        RadioButton uriDevRadio = (RadioButton) this.findViewById(R.id.rb_uri_setting_dev);
        RadioButton uriProductRadio = (RadioButton) this.findViewById(R.id.rb_uri_setting_product);
        RadioButton uriTestRadio = (RadioButton) this.findViewById(R.id.rb_uri_setting_test);
        svcSettingGroup = (RadioGroup) this.findViewById(R.id.rg_svc_setting);
        svcSettingGroup.setOnCheckedChangeListener(uriSettingListener);
        RadioButton svcDevRadio = (RadioButton) this.findViewById(R.id.rb_svc_setting_dev);
        RadioButton svcProductRadio = (RadioButton) this.findViewById(R.id.rb_svc_setting_product);
        RadioButton svcTestRadio = (RadioButton) this.findViewById(R.id.rb_svc_setting_test);
        svcBroadcastSettingGroup = (RadioGroup) this.findViewById(R.id.rg_svc_broadcast_setting);
        svcBroadcastSettingGroup.setOnCheckedChangeListener(uriSettingListener);
        RadioButton broadcastDevRadio = (RadioButton) this.findViewById(R.id.rb_svc_broadcast_setting_dev);
        RadioButton broadcastProductRadio = (RadioButton) this.findViewById(R.id.rb_svc_broadcast_setting_product);
        RadioButton broadcastTestRadio = (RadioButton) this.findViewById(R.id.rb_svc_broadcast_setting_test);
        turnTableSettingGroup = (RadioGroup) this.findViewById(R.id.rg_turntable_setting);
        turnTableSettingGroup.setOnCheckedChangeListener(uriSettingListener);
        RadioButton turnTableTestRadio = (RadioButton) this.findViewById(R.id.rb_turntable_setting_test);
        RadioButton turnTableProductRadio = (RadioButton) this.findViewById(R.id.rb_turntable_setting_product);
        webSettingBox = (CheckBox) this.findViewById(R.id.rg_web_setting);
        // Checked means Env.WebSetting.Debug and unchecked means Normal. The listener is attached
        // before the initial setChecked, but CompoundButton reports only real changes. Restoring
        // an unchecked box that is already unchecked fires nothing, which is harmless because
        // webSetting is assigned directly from Env at the line that reads it.
        webSettingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    webSetting = Env.WebSetting.Debug;
                } else {
                    webSetting = Env.WebSetting.Normal;
                }
            }
        });

        // Both inputs must be found before the setChecked calls that follow. Those calls fire
        // uriSettingListener, which toggles svcTypeInput's visibility and calls
        // refreshServerFields on both fields.
        svcTypeInput = (EditText) this.findViewById(R.id.et_svc_type);
        svcBroadcastTypeInput = (EditText) this.findViewById(R.id.et_svc_broadcast_type);

        // Each stored Env value checks its radio. A value that matches no branch leaves the group
        // with nothing checked, and the field keeps that value until the user picks one.
        uriSetting = Env.getEnvInstance().getUriSetting();
        if (uriSetting == EnvUriSetting.Dev) {
            uriDevRadio.setChecked(true);
        } else if (uriSetting == EnvUriSetting.Product) {
            uriProductRadio.setChecked(true);
        } else if (uriSetting == EnvUriSetting.Test) {
            uriTestRadio.setChecked(true);
        }
        svcSetting = Env.getEnvInstance().getSvcSetting();
        if (svcSetting == BaseEnv.SvcSetting.Dev) {
            svcDevRadio.setChecked(true);
        } else if (svcSetting == BaseEnv.SvcSetting.Product) {
            svcProductRadio.setChecked(true);
        } else if (svcSetting == BaseEnv.SvcSetting.Test) {
            svcTestRadio.setChecked(true);
        }
        svcBroadcastSetting = Env.getEnvInstance().getSvcBroadCastSetting();
        if (svcBroadcastSetting == Env.SvcBroadCastSetting.Dev) {
            broadcastDevRadio.setChecked(true);
        } else if (svcBroadcastSetting == Env.SvcBroadCastSetting.Product) {
            broadcastProductRadio.setChecked(true);
        } else if (svcBroadcastSetting == Env.SvcBroadCastSetting.Test) {
            broadcastTestRadio.setChecked(true);
        }
        turnTableSetting = Env.getEnvInstance().getTurnTableSetting();
        if (turnTableSetting == BaseEnv.TurnTableSetting.Test) {
            turnTableTestRadio.setChecked(true);
        } else if (turnTableSetting == BaseEnv.TurnTableSetting.Product) {
            turnTableProductRadio.setChecked(true);
        }

        smallSettingGroup = (RadioGroup) this.findViewById(R.id.rg_small_setting);
        RadioButton smallTestRadio = (RadioButton) this.findViewById(R.id.rb_small_test);
        RadioButton smallProductRadio = (RadioButton) this.findViewById(R.id.rb_small_product);
        smallSettingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
            }
        });

        // The probe runs inside catch Throwable, so any failure while querying the decoder,
        // renderer or GL support, including errors, is only logged and the status label keeps its
        // layout text.
        try {
            // Non-zero means OpenGL rendering of live video is off
            int enabled = HwCodecConfig.isH264DecoderEnabled() && H264DecRender.IsAvailable() || !GLVersionUtils.isGLES20Supported() ? 1 : 0;
            // && binds tighter than ||, so the value is (hardware decoder enabled AND renderer
            // available) OR no GLES 2.0. Hardware decode plus an available renderer gives 1, as
            // does a device without GLES 2.0. With GLES 2.0 and no usable hardware path the value
            // is 0, and the label reports OpenGL rendering as on.
            MLogger.debug(this, "get OpenGL setting: HwCodecConfig.isHw264DecodeEnabled():" + HwCodecConfig.isH264DecoderEnabled()
                    + ", H264DecRender.IsAvailable():" + H264DecRender.IsAvailable()
                    + ", GLVersionUtils.isGLES20Supported():" + GLVersionUtils.isGLES20Supported());
            TextView tv_opengl_setting = (TextView) findViewById(R.id.tv_opengl_state);
            tv_opengl_setting.setText("直播视频OpenGL渲染是否开启：" +((enabled != 0) ? "否" : "是"));
        } catch (Throwable e) {
            MLogger.error(this, "get opengl state error! " + e);
        }


        // webSetting is assigned here rather than only through the checkbox listener. This keeps
        // the field correct even when setChecked does not change the box and so fires nothing.
        webSetting = Env.getEnvInstance().getWebSetting();
        if (webSetting == Env.WebSetting.Debug) {
            webSettingBox.setChecked(true);
        } else if (webSetting == Env.WebSetting.Normal) {
            webSettingBox.setChecked(false);
        }
        // Run again once every setting field has been seeded. The calls made from listeners during
        // the setChecked sequence above may have seen some fields still null.
        refreshServerFields();
        // The URL arrow is wired only in debuggable builds. In other builds tapping it does
        // nothing, while the two push arrows below are always wired.
        if (AppConfig.getInstance().isDebuggable()) findViewById(R.id.iv_arrow).setOnClickListener(this);
        findViewById(R.id.iv_push_channel_arrow).setOnClickListener(this);
        findViewById(R.id.iv_push_mobile_live_arrow).setOnClickListener(this);

        // From here down, each input is filled from its Env getter and read back in saveSettings.
        // A value changed here therefore takes effect only when the screen pauses.
        videoUploadRetryBox = (CheckBox)this.findViewById(R.id.video_upload_video_retry_switcher);
        boolean videoUploadRetry = Env.getEnvInstance().getUploadVideoRetry();
        videoUploadRetryBox.setChecked(videoUploadRetry);
        videoUploadRetryIntervalInput = (EditText)this.findViewById(R.id.video_upload_video_retry_time_interval);
        int videoUploadRetryInterval = Env.getEnvInstance().getVideoUploadRetryInterval();
        videoUploadRetryIntervalInput.setText(String.valueOf(videoUploadRetryInterval));
        videoUploadRetryCountsInput = (EditText)this.findViewById(R.id.video_upload_video_retry_counts);
        int videoUploadRetryCounts = Env.getEnvInstance().getVideoUploadRetryCounts();
        videoUploadRetryCountsInput.setText(String.valueOf(videoUploadRetryCounts));
        videoUploadDnsBox = (CheckBox)this.findViewById(R.id.video_upload_video_dns);
        boolean videoUploadDNS = Env.getEnvInstance().getUploadVideoDNS();
        videoUploadDnsBox.setChecked(videoUploadDNS);

        cameraCustomResolutionBox = (CheckBox)this.findViewById(R.id.record_open_custom_resolution);
        boolean cameraRecordResolution = Env.getEnvInstance().getCameraRecordResolution();
        cameraCustomResolutionBox.setChecked(cameraRecordResolution);

        cameraRecordWidthInput = (EditText)this.findViewById(R.id.input_camera_record_resolution_width);
        int cameraRecordResolutionWidth = Env.getEnvInstance().getCameraRecordResolutionWidth();
        cameraRecordWidthInput.setText(String.valueOf(cameraRecordResolutionWidth));

        cameraRecordHeightInput = (EditText)this.findViewById(R.id.input_camera_record_resolution_height);
        int cameraRecordResolutionHeight = Env.getEnvInstance().getCameraRecordResolutionHeight();
        cameraRecordHeightInput.setText(String.valueOf(cameraRecordResolutionHeight));

        cameraLongitudeInput = (EditText)this.findViewById(R.id.video_upload_video_longitude);
        double cameraVideoLongitude = Env.getEnvInstance().getCameraVideoLongitude();
        cameraLongitudeInput.setText(String.valueOf(cameraVideoLongitude));

        cameraLatitudeInput = (EditText)this.findViewById(R.id.video_upload_video_latitude);
        double cameraVideoLatitude = Env.getEnvInstance().getCameraVideoLatitude();
        cameraLatitudeInput.setText(String.valueOf(cameraVideoLatitude));

        cameraCrfInput = (EditText)this.findViewById(R.id.input_camera_record_crf);
        int cameraCrf = Env.getEnvInstance().getCameraCrf();
        cameraCrfInput.setText(String.valueOf(cameraCrf));

        cameraCrfModeBox = (CheckBox)this.findViewById(R.id.record_open_crf_mode);
        boolean cameraCrfCB = Env.getEnvInstance().getCameraCrfCB();
        cameraCrfModeBox.setChecked(cameraCrfCB);

        cameraRecordBitRateInput = (EditText)this.findViewById(R.id.input_camera_record_bit_rate);
        int cameraRecordBitRate = Env.getEnvInstance().getCameraRecordBitRate();
        // The stored camera bit rate is shown divided by 1000 with integer division, so 1500000
        // appears as 1500 and 1500999 also appears as 1500.
        cameraRecordBitRateInput.setText(String.valueOf(cameraRecordBitRate / 1000));

        cameraRecordFrameRateInput = (EditText)this.findViewById(R.id.input_camera_record_frame_rate);
        int cameraRecordFrameRate = Env.getEnvInstance().getCameraRecordFrameRate();
        cameraRecordFrameRateInput.setText(String.valueOf(cameraRecordFrameRate));

        cameraCaptureFrameRateInput = (EditText)this.findViewById(R.id.input_camera_capture_frame_rate);
        int cameraCaptureFrameRate = Env.getEnvInstance().getCameraCaptureFrameRate();
        cameraCaptureFrameRateInput.setText(String.valueOf(cameraCaptureFrameRate));

        cameraCaptureMaxTimeInput = (EditText)this.findViewById(R.id.input_camera_capture_max_time);
        int cameraCaptureMaxTime = Env.getEnvInstance().getCameraCaptureMaxTime();
        cameraCaptureMaxTimeInput.setText(String.valueOf(cameraCaptureMaxTime));

        cameraUploadMaxTimeInput = (EditText)this.findViewById(R.id.input_camera_upload_max_time);
        int cameraUploadMaxTime = Env.getEnvInstance().getCameraUploadMaxTime();
        cameraUploadMaxTimeInput.setText(String.valueOf(cameraUploadMaxTime));

        mobileLiveBitRateMinInput = (EditText) this.findViewById(R.id.input_mobile_live_bit_rate_min);
        int liveBitRateMin = Env.getEnvInstance().getLiveBitRateMin();
        mobileLiveBitRateMinInput.setText(String.valueOf(liveBitRateMin));

        mobileLiveBitRateMaxInput = (EditText) this.findViewById(R.id.input_mobile_live_bit_rate_max);
        int liveBitRateMax = Env.getEnvInstance().getLiveBitRateMax();
        mobileLiveBitRateMaxInput.setText(String.valueOf(liveBitRateMax));

        mobileLiveBitRateInput = (EditText) this.findViewById(R.id.input_mobile_live_bit_rate);
        int liveBitRate = Env.getEnvInstance().getLiveBitRate();
        mobileLiveBitRateInput.setText(String.valueOf(liveBitRate));

        mobileLiveWidthInput = (EditText) this.findViewById(R.id.input_mobile_live_revolution_width);
        int liveWidth = Env.getEnvInstance().getLiveRevolutionWidth();
        mobileLiveWidthInput.setText(String.valueOf(liveWidth));

        mobileLiveHeightInput = (EditText) this.findViewById(R.id.input_mobile_live_revolution_height);
        int liveHeight = Env.getEnvInstance().getLiveRevolutionHeight();
        mobileLiveHeightInput.setText(String.valueOf(liveHeight));

        mobileLiveFrameRateInput = (EditText) this.findViewById(R.id.input_mobile_live_frame_rate);
        int liveFrameRate = Env.getEnvInstance().getLiveFrameRate();
        mobileLiveFrameRateInput.setText(String.valueOf(liveFrameRate));

        liveBeautyFilterFpsInput = (EditText) this.findViewById(R.id.input_live_beauty_filter_fps_tips);
        int beautyFilterFps = Env.getEnvInstance().getLiveBeautyFilterTipsFrameRate();
        liveBeautyFilterFpsInput.setText(String.valueOf(beautyFilterFps));

        // The preset radio is chosen from getVideoEncodePreset(). Values 0..7 use the same order as
        // encodePresetListener. Any other value checks no button, but encodePreset still takes it
        // at 500.
        RadioGroup group = (RadioGroup) this.findViewById(R.id.input_mobile_live_video_encode_preset_radio_group);
        int presetValue = Env.getEnvInstance().getVideoEncodePreset();
        switch (presetValue) {
            case 0:
                RadioButton button = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_default);
                button.setChecked(true);
                break;
            case 1:
                RadioButton ultrafast = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_ultrafast);
                ultrafast.setChecked(true);
                break;
            case 2:
                RadioButton superfast = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_superfast);
                superfast.setChecked(true);
                break;
            case 3:
                RadioButton veryfast = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_veryfast);
                veryfast.setChecked(true);
                break;
            case 4:
                RadioButton faster = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_faster);
                faster.setChecked(true);
                break;
            case 5:
                RadioButton fast = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_fast);
                fast.setChecked(true);
                break;
            case 6:
                RadioButton medium = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_medium);
                medium.setChecked(true);
                break;
            case 7:
                RadioButton slow = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_slow);
                slow.setChecked(true);
                break;
        }
        encodePreset = presetValue;
        // The listener is attached only after the initial radio has been checked, so restoring the
        // stored preset does not run it. encodePreset was already set directly on the line above.
        group.setOnCheckedChangeListener(encodePresetListener);

        // These checkboxes have no listener. Their state is read from CommonPrefs (default false)
        // and written back only by saveSettings during onPause.
        fastPlayHighQualityBox = (CheckBox) findViewById(R.id.cb_enable_fast_play_high_quality_mode);
        fastPlayHighQualityBox.setChecked(CommonPrefs.getInstance().getBoolean("PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE", false));
        testWrongVideoViewBox = (CheckBox) findViewById(R.id.cb_test_wrong_video_view);
        testWrongVideoViewBox.setChecked(CommonPrefs.getInstance().getBoolean("PREF_TEST_WRONG_VIDEO_VIEW", false));
        testVerifyErrorBox = (CheckBox) findViewById(R.id.cb_test_verify_error);
        testVerifyErrorBox.setChecked(CommonPrefs.getInstance().getBoolean("PREF_TEST_VERIFY_ERROR", false));
        mobileLiveProductChannelBox = (CheckBox) findViewById(R.id.cb_mobile_live_product_channel);
        mobileLiveProductChannelBox.setChecked(CommonPrefs.getInstance().getBoolean("PREF_MOBILE_LIVE_PRODUCT_CHANNEL", false));
        hardwareDecodeCrashBox = (CheckBox) findViewById(R.id.cb_hardware_decode_crash);
        hardwareDecodeCrashBox.setChecked(CommonPrefs.getInstance().getBoolean("PREF_HARDWARE_DECODE_CRASH_TEST", false));
        forceHardwareEncodeBox = (CheckBox) findViewById(R.id.cb_force_hardware_encode);
        boolean force = CommonPrefs.getInstance().getBoolean("PREF_FORCE_HARDWARE_ENCODE", false);
        forceHardwareEncodeBox.setChecked(force);
        // When forcing is stored as on but the encoder reports unavailable, the codec list is
        // refreshed without the white list before the label below reads getCodecName.
        if (force) {
            if(!H264SurfaceEncoder.IsAvailable()){
                H264SurfaceEncoder.upDateCodecIgnoreCodecWhiteList();
            }
        }
        // The label appends getCodecName(). Java string concatenation turns a null name into the
        // text "null".
        forceHardwareEncodeBox.setText("强开硬编码(需重启)"+H264SurfaceEncoder.getCodecName());
        // The listener is attached after the stored state is applied, so restoring a checked box
        // does not rerun the availability check in onCheckedChanged.
        forceHardwareEncodeBox.setOnCheckedChangeListener(this);
        hardwareDecodeNoFrameInput = (EditText) findViewById(R.id.et_hardware_decode_no_frame);
        hardwareDecodeNoFrameInput.setText(String.valueOf(CommonPrefs.getInstance().getInt("PREF_HARDWARE_DECODE_NO_FRAME_COUNT", 0)));

        // The FPS and channel-view boxes are restored before their listeners are attached. Opening
        // the screen therefore does not show the overlay or guide again or rewrite the prefs.
        CheckBox creamFpsView= (CheckBox) findViewById(R.id.cb_env_setting_fps);
        creamFpsView.setChecked(CommonPrefs.getInstance().getBoolean("PRE_SETTING_JUMP_TO_FPS", false));
        creamFpsView.setOnCheckedChangeListener(fpsSwitchListener);
        CheckBox creamChannelView = (CheckBox) findViewById(R.id.cb_env_setting_channel);
        creamChannelView.setChecked(CommonPrefs.getInstance().getBoolean("PRE_SETTING_JUMP_TO_CHANNELVIEW", false));
        creamChannelView.setOnCheckedChangeListener(channelViewListener);

        // The slip state is read from SlipChannelService itself, the same object
        // slipChannelListener writes to, so no CommonPrefs key is involved.
        CheckBox slipChannelView = (CheckBox) findViewById(R.id.cb_env_setting_slipchannel);
        slipChannelView.setChecked(CoreManager.getCore(SlipChannelService.class).isSlipEnabled());
        slipChannelView.setOnCheckedChangeListener(slipChannelListener);

        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("环境设置");
        // The back icon uses this activity as its listener. onClick handles its id,
        // simple_title_left, by calling finish(), and that in turn runs onPause and saves.
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, this);

        findViewById(R.id.btn_entlie_module).setOnClickListener(this);

        leakCanaryBox = (CheckBox) findViewById(R.id.leakcanary_choose_check);
        // leakCanaryBox must be assigned before initLeakCanaryCheck, which attaches the listener
        // and sets the box state on this field.
        initLeakCanaryCheck();

        // These three boxes share onCheckedChanged, which writes each pref the moment it is
        // toggled, unlike the earlier checkboxes that wait for saveSettings.
        mobileLiveVideoControlBox =(CheckBox)findViewById(R.id.cb_enable_mobile_live_video_control);
        mobileLiveVideoControlBox.setChecked(CommonPrefs.getInstance().getBoolean("PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL",false));
        mobileLiveVideoControlBox.setOnCheckedChangeListener(this);

        descantEntranceBox =(CheckBox)findViewById(R.id.cb_descant_entrance_force_on);
        descantEntranceBox.setChecked(CommonPrefs.getInstance().getBoolean("PREF_DESCANT_LIVE_ENTRANCE_FORCE_ON",false));
        descantEntranceBox.setOnCheckedChangeListener(this);

        recordRtmpStreamBox =(CheckBox)findViewById(R.id.cb_record_rtmp_stream);
        recordRtmpStreamBox.setChecked(CommonPrefs.getInstance().getBoolean("PREF_ENABLE_RECORD_RTMP_STREAM",false));
        recordRtmpStreamBox.setOnCheckedChangeListener(this);

        initImSettings();

        activePluginText = (TextView) findViewById(R.id.tv_show_active_plugin);
        activePluginText.setText(getActivePluginText());

        // The crash button's click reaches onClick, whose case for it throws.
        findViewById(R.id.btn_crash_test).setOnClickListener(this);

        initStaticHiidoViews();
    }

    /**
     * Sets up the server-encoder-type override, the encoder type radios, the IM environment radios
     * and the drop-IM-database button. The IM environment is stored only in CommonPrefs under
     * IM_ENV_SETTINGS_PREF_KEY, not in Env.
     */
    private void initImSettings() {
        forbidServerEncoderTypeBox = (CheckBox) findViewById(R.id.cb_forbid_server_encoder_type);
        forbidServerEncoderTypeBox.setChecked(CommonPrefs.getInstance().getBoolean("PREF_FORBID_SERVER_ENCODER_TYPE", false));
        // Its state is written to CommonPrefs immediately through this activity's
        // onCheckedChanged.
        forbidServerEncoderTypeBox.setOnCheckedChangeListener(this);

        encoderTypeGroup = (RadioGroup) this.findViewById(R.id.rg_encoder_type);
        // The listener is attached before check() is called below. RadioGroup.check fires it, so
        // restoring the stored type also writes that same type back to Env once.
        encoderTypeGroup.setOnCheckedChangeListener(encoderTypeListener);
        // When the encoder type is not configurable (no hardware encoder: the media core, which
        // holds the live config, forces x264), the group is disabled and no button is pre-checked.
        if (!CoreManager.getMediaCore().isHardwareEncoderAvailable()) {
            encoderTypeGroup.setEnabled(false);
        } else {
            // Only the three listed encoder types check a button. Any other value leaves the group
            // enabled with nothing checked.
            switch (Env.getEnvInstance().getVideoEncoderType()) {
                case HARD_ENCODER_H264:
                    encoderTypeGroup.check(R.id.rb_encoder_hw_h264);
                    break;
                case HARD_ENCODER_H265:
                    encoderTypeGroup.check(R.id.rb_encoder_hw_h265);
                    break;
                case SOFT_ENCODER_X264:
                    encoderTypeGroup.check(R.id.rb_encoder_sw_x264);
                    break;
            }
        }

        imSettingGroup = (RadioGroup) findViewById(R.id.rg_im_setting);
        imDevRadio = (RadioButton) findViewById(R.id.rb_im_dev);
        imProductRadio = (RadioButton) findViewById(R.id.rb_im_product);
        imTestRadio = (RadioButton) findViewById(R.id.rb_im_test);
        // IM environment: 1 = dev, 2 = product, 3 = test
        switch (CommonPrefs.getInstance().getInt("IM_ENV_SETTINGS_PREF_KEY", 2)) {
            // A missing key reads as 2 and so checks product. Any value other than 1 or 2, not
            // only 3, checks the test radio.
            case 1:
                imDevRadio.setChecked(true);
                break;
            case 2:
                imProductRadio.setChecked(true);
                break;
            default:
                imTestRadio.setChecked(true);
                break;
        }

        // Only when isDisconnectButHaveLogined() is true does it ask for confirmation. Otherwise
        // it sends the user to the login screen.
        dropImDbButton = (Button) findViewById(R.id.btn_drop_im_db);
        dropImDbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    getDialogManager().showConfirmDialog(
                            "确定删除当前用户的IM数据库吗？",
                            true,
                            new DialogHelper.OkCancelCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onOk() {
                                    // The order matters here. The IM database is dropped and the
                                    // account removed from AuthSDK using the current user id,
                                    // which is read while still logged in. Only then does logout
                                    // run, and finish closes the screen, which runs onPause and
                                    // saves the other settings.
                                    MLogger.debug(TAG, "[btnDropImDb] dropImDb onClick");
                                    ImDbCleaner.dropImDb();
                                    AuthSDK.deleteAccount(String.valueOf(CoreManager.getAuthCore().getUserId()));
                                    CoreManager.getAuthCore().logout();
                                    finish();
                                }
                            });

                } else {
                    NavigationUtils.toLogin(EnvSettingActivity.this, true, false);
                }
            }
        });

        // Attached after the initial radio is checked, so opening the screen does not rewrite the
        // pref. Each new choice stores 1, 2 or 3 at once.
        imSettingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_im_dev) {
                    CommonPrefs.getInstance().putInt("IM_ENV_SETTINGS_PREF_KEY", 1);
                } else if (checkedId == R.id.rb_im_product) {
                    CommonPrefs.getInstance().putInt("IM_ENV_SETTINGS_PREF_KEY", 2);
                } else if (checkedId == R.id.rb_im_test) {
                    CommonPrefs.getInstance().putInt("IM_ENV_SETTINGS_PREF_KEY", 3);
                }
            }
        });
    }

    /**
     * Builds 11 spinner entries: 60005 first, then dev environments 0..9. It pre-selects the entry
     * whose type equals MobileServiceConfig.devSaveServiceId. For example, 60133 matches at i = 3
     * and selects position 4. A saved id of 60005, or one not in the list, leaves the selection at
     * 0.
     */
    private void initDevSpinner() {
        devEnvSpinner = (Spinner) findViewById(R.id.spinner);
        devEnvLabels = new ArrayList<>();
        int selection = 0;
        // Entry 0 is service type 60005, entries 1..10 are dev environments 60130..60139
        devEnvSvcTypes = new int[ 11];
        devEnvSvcTypes[0] = 60005;
        devEnvLabels.add("60005");
        for (int i = 0; i <= 9; i += 1) {
            devEnvSvcTypes[i + 1] = 60130 + i;
            devEnvLabels.add("开发环境" + i + ": " + devEnvSvcTypes[i + 1]);
            if (MobileServiceConfig.devSaveServiceId == devEnvSvcTypes[i + 1]) {
                selection = i + 1;
            }
        }
        devEnvAdapter = new ArrayAdapter<>(this, R.layout.env_spinner_item, devEnvLabels);
        devEnvAdapter.setDropDownViewResource(R.layout.env_spinner_item);
        devEnvSpinner.setAdapter(devEnvAdapter);
        devEnvSpinner.setSelection(selection);
        devEnvSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position indexes devEnvSvcTypes directly. The new id is stored in
                // the static field and in CommonPrefs before reloadServiceType is called, so the
                // reload sees the new value.
                MobileServiceConfig.devSaveServiceId = devEnvSvcTypes[i];
                CommonPrefs.getInstance().putInt("svc_type_dev_save", MobileServiceConfig.devSaveServiceId);
                MobileServiceConfig.reloadServiceType();
                MLogger.debug(this, "SVC_TYPE_DEV=" + MobileServiceConfig.devSaveServiceId);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Saving and then reporting runs every time the screen leaves the foreground. That includes
     * finish() and opening the web view, login or showcase screens, so settings are never held
     * only in the widgets.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
        reportEnvSettings();
    }

    /**
     * Fills the service type and broadcast type text boxes to match the current choice. Dev
     * service shows the spinner's live devSaveServiceId, for example 60133 after picking dev
     * environment 3. The other choices show fixed values. A null setting leaves its box unchanged.
     */
    private void refreshServerFields() {
        if (svcSetting == BaseEnv.SvcSetting.Dev) {
            svcTypeInput.setText(MobileServiceConfig.devSaveServiceId + "");
        } else if (svcSetting == BaseEnv.SvcSetting.Product) {
            svcTypeInput.setText("15013");
        } else if (svcSetting == BaseEnv.SvcSetting.Test) {
            svcTypeInput.setText("60035");
        }
        if (svcBroadcastSetting == Env.SvcBroadCastSetting.Dev) {
            svcBroadcastTypeInput.setText("60074");
        } else if (svcBroadcastSetting == Env.SvcBroadCastSetting.Product) {
            svcBroadcastTypeInput.setText("15029");
        } else if (svcBroadcastSetting == Env.SvcBroadCastSetting.Test) {
            svcBroadcastTypeInput.setText("60074");
        }
    }

    /**
     * Pushes the pending selections and every parsed text input into Env, then the pref-backed
     * checkboxes and the no-frame count into CommonPrefs. The encoder type and the boxes that
     * write on toggle are not handled here.
     */
    private void saveSettings() {
        Env.getEnvInstance().setUriSetting(uriSetting);
        Env.getEnvInstance().setSvcBroadCastSetting(svcBroadcastSetting);
        Env.getEnvInstance().setSvcSetting(svcSetting);
        Env.getEnvInstance().setTurnTableSetting(turnTableSetting);
        Env.getEnvInstance().setWebSetting(webSetting);
        try {
            // The three live bit rates are parsed inside catch Throwable, so a failure logs and
            // skips only this block. The initial rate is always stored. Min and max are stored
            // only as a pair when min <= max: min 300 and max 500 are saved, but min 500 and max
            // 300 keep both old values.
            int min = StringUtils.safeParseInt(mobileLiveBitRateMinInput.getText().toString());
            int max = StringUtils.safeParseInt(mobileLiveBitRateMaxInput.getText().toString());
            int init = StringUtils.safeParseInt(mobileLiveBitRateInput.getText().toString());
            Env.getEnvInstance().setLiveBitRate(init);
            if(min <= max) {
                Env.getEnvInstance().setLiveBitRateMin(min);
                Env.getEnvInstance().setLiveBitRateMax(max);
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
        // The media core is put into its test environment for any service choice other than
        // Product, including Dev, Test and a null setting.
        CoreManager.getMediaCore().setMobileLiveTestEnv(svcSetting != BaseEnv.SvcSetting.Product);
        Env.getEnvInstance().setLiveRevolutionWidth(StringUtils.safeParseInt(mobileLiveWidthInput.getText().toString()));
        Env.getEnvInstance().setLiveRevolutionHeight(StringUtils.safeParseInt(mobileLiveHeightInput.getText().toString()));
        Env.getEnvInstance().setLiveFrameRate(StringUtils.safeParseInt(mobileLiveFrameRateInput.getText().toString()));
        Env.getEnvInstance().setVideoEncodePreset(encodePreset);
        Env.getEnvInstance().setLiveBeautyFilterTipsFrameRate(StringUtils.safeParseInt(liveBeautyFilterFpsInput.getText().toString()));
        Env.getEnvInstance().setCameraUploadMaxTime(StringUtils.safeParseInt(cameraUploadMaxTimeInput.getText().toString()));
        Env.getEnvInstance().setCameraCaptureMaxTime(StringUtils.safeParseInt(cameraCaptureMaxTimeInput.getText().toString()));
        Env.getEnvInstance().setCameraRecordBitRate(StringUtils.safeParseInt(cameraRecordBitRateInput.getText().toString()));
        Env.getEnvInstance().setCameraRecordFrameRate(StringUtils.safeParseInt(cameraRecordFrameRateInput.getText().toString()));
        Env.getEnvInstance().setCameraCrf(StringUtils.safeParseInt(cameraCrfInput.getText().toString()));
        Env.getEnvInstance().setCameraCrfCB(cameraCrfModeBox.isChecked());
        Env.getEnvInstance().setCameraCaptureFrameRate(StringUtils.safeParseInt(cameraCaptureFrameRateInput.getText().toString()));
        Env.getEnvInstance().setCameraRecordResolution(cameraCustomResolutionBox.isChecked());
        Env.getEnvInstance().setCameraRecordResolutionWidth(StringUtils.safeParseInt(cameraRecordWidthInput.getText().toString()));
        Env.getEnvInstance().setCameraRecordResolutionHeight(StringUtils.safeParseInt(cameraRecordHeightInput.getText().toString()));
        Env.getEnvInstance().setCameraVideoLongitude(StringUtils.safeParseDouble(cameraLongitudeInput.getText().toString()));
        Env.getEnvInstance().setCameraVideoLatitude(StringUtils.safeParseDouble(cameraLatitudeInput.getText().toString()));
        Env.getEnvInstance().setUploadVideoDNS(videoUploadDnsBox.isChecked());
        Env.getEnvInstance().setUploadVideoRetry(videoUploadRetryBox.isChecked() ? true:false);
        Env.getEnvInstance().setVideoUploadRetryInterval(StringUtils.safeParseInt(videoUploadRetryIntervalInput.getText().toString()));
        Env.getEnvInstance().setVideoUploadRetryCounts(StringUtils.safeParseInt(videoUploadRetryCountsInput.getText().toString()));
        CommonPrefs.getInstance().putBoolean("PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE", fastPlayHighQualityBox.isChecked());
        CommonPrefs.getInstance().putBoolean("PREF_TEST_WRONG_VIDEO_VIEW", testWrongVideoViewBox.isChecked());
        CommonPrefs.getInstance().putBoolean("PREF_TEST_VERIFY_ERROR", testVerifyErrorBox.isChecked());
        CommonPrefs.getInstance().putBoolean("PREF_MOBILE_LIVE_PRODUCT_CHANNEL", mobileLiveProductChannelBox.isChecked());
        CommonPrefs.getInstance().putBoolean("PREF_HARDWARE_DECODE_CRASH_TEST", hardwareDecodeCrashBox.isChecked());
        // The text is parsed with safeParseInt, the same helper used for the Env inputs above.
        CommonPrefs.getInstance().putInt("PREF_HARDWARE_DECODE_NO_FRAME_COUNT", StringUtils.safeParseInt(hardwareDecodeNoFrameInput.getText().toString()));
        // The force flag is saved from the box's current state, so a box that onCheckedChanged
        // unchecked because no codec was found is stored as off.
        CommonPrefs.getInstance().putBoolean("PREF_FORCE_HARDWARE_ENCODE", forceHardwareEncodeBox.isChecked());
    }

    /**
     * Converts each pending environment choice into its name string on a new EnvSettingModel and
     * posts it on the default EventCenter. A choice matching no branch, for example null, leaves
     * that model field unset.
     */
    private void reportEnvSettings() {
        EnvSettingModel esm = new EnvSettingModel();

        if (uriSetting == EnvUriSetting.Dev) {
            esm.uriSetting = "Dev";
        } else if (uriSetting == EnvUriSetting.Product) {
            esm.uriSetting = "Product";
        } else if (uriSetting == EnvUriSetting.Test) {
            esm.uriSetting = "Test";
        }

        if (svcBroadcastSetting == Env.SvcBroadCastSetting.Dev) {
            esm.svcBroadCastSetting = "Dev";
        } else if (svcBroadcastSetting == Env.SvcBroadCastSetting.Product) {
            esm.svcBroadCastSetting = "Product";
        } else if (svcBroadcastSetting == Env.SvcBroadCastSetting.Test) {
            esm.svcBroadCastSetting = "Test";
        }

        if (svcSetting == BaseEnv.SvcSetting.Dev) {
            esm.svcSetting = "Dev";
        } else if (svcSetting == BaseEnv.SvcSetting.Product) {
            esm.svcSetting = "Product";
        } else if (svcSetting == BaseEnv.SvcSetting.Test) {
            esm.svcSetting = "Test";
        }

        // Turntable Dev is mapped here too, although the screen's radios only choose Test or
        // Product. Dev is reported only when it came from Env.
        if (turnTableSetting == BaseEnv.TurnTableSetting.Dev) {
            esm.trunTableSetting = "Dev";
        } else if (turnTableSetting == BaseEnv.TurnTableSetting.Product) {
            esm.trunTableSetting = "Product";
        } else if (turnTableSetting == BaseEnv.TurnTableSetting.Test) {
            esm.trunTableSetting = "Test";
        }

        if (webSetting == Env.WebSetting.Debug) {
            esm.webSetting = "Debug";
        } else if (webSetting == Env.WebSetting.Normal) {
            esm.webSetting = "Normal";
        }
        EventCenter.getDefault().post(esm);
    }

    /**
     * Shared handler for the checkboxes registered with `this`. A null view or an id without a
     * case does nothing. Apart from forcing hardware encoding, every case writes its CommonPrefs
     * flag at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView != null){
            switch (buttonView.getId()){
                case R.id.cb_force_hardware_encode:
                    // Only turning the option on is checked. If the encoder is unavailable, the
                    // codec list is refreshed without the white list. If there is still no codec
                    // name, a toast is shown and the box is unchecked. That re-enters this method
                    // with isChecked false, which does nothing for this id. The label is rebuilt
                    // either way.
                    if(isChecked){
                        boolean isAvailable = H264SurfaceEncoder.IsAvailable();
                        if(!isAvailable){
                            H264SurfaceEncoder.upDateCodecIgnoreCodecWhiteList();
                            if(H264SurfaceEncoder.getCodecName() == null){
                                toast("手机不支持，无法开启");
                                forceHardwareEncodeBox.setChecked(false);
                            }
                        }
                        forceHardwareEncodeBox.setText("强开硬编码(需重启)"+H264SurfaceEncoder.getCodecName());
                    }
                    break;
                case R.id.cb_enable_mobile_live_video_control:
                    CommonPrefs.getInstance().putBoolean("PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL", isChecked);
                    break;
                case R.id.cb_forbid_server_encoder_type:
                    CommonPrefs.getInstance().putBoolean("PREF_FORBID_SERVER_ENCODER_TYPE", isChecked);
                    break;
                case R.id.cb_descant_entrance_force_on:
                    CommonPrefs.getInstance().putBoolean("PREF_DESCANT_LIVE_ENTRANCE_FORCE_ON", isChecked);
                    break;
                case R.id.cb_record_rtmp_stream:
                    CommonPrefs.getInstance().putBoolean("PREF_ENABLE_RECORD_RTMP_STREAM", isChecked);
                    break;
                default:
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_arrow:
                    String url = ((TextView) this.findViewById(com.ixnofen.R.id.tv_title)).getText().toString();
                    if (url != null && url.length() > 0) {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                    }
                    if (URLUtil.isValidUrl(url)) {
                        NavigationUtils.toJSSupportedWebView(this, url);
                    } else {
                        toast("invalid url!");
                    }
                    break;
                case R.id.iv_push_channel_arrow:
                    // safeParseLong turns the typed top channel id into a long. Only positive
                    // values send a push, and the same id is used as both top and sub channel.
                    long topSid = StringUtils.safeParseLong(((TextView) this.findViewById(R.id.tv_push_top_sid)).getText().toString());
                    if (topSid > 0) {
                        sendTopChannelPush(topSid, topSid);
                    } else {
                        Toast.makeText(this, "输入错误", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.iv_push_mobile_live_arrow:
                    // Only a positive anchor uid sends the mobile-live test push. Zero or a
                    // negative value shows an input-error toast.
                    long anchorUid = StringUtils.safeParseLong(((TextView) this.findViewById(R.id.tv_push_anchor_uid)).getText().toString());
                    if (anchorUid > 0) {
                        sendAnchorPush(anchorUid);
                    } else {
                        Toast.makeText(this, "输入错误", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.btn_crash_test:
                    // Throws out of onClick. Nothing in this class catches it, so the app crashes
                    // with this message.
                    throw new NullPointerException("环境设置里“点我崩溃”测试");

                // The title bar's back button closes the screen, which saves through onPause.
                case com.prinoto.R.id.simple_title_left:
                    finish();
                    break;
            }
        }
    }

    /**
     * Builds a test NotifyInfo and sends it as an ordered broadcast with
     * PushSetup.MSG_RECEIVE_ACTION. setPackage limits delivery to this app's own receivers.
     */
    private void sendTopChannelPush(long topchid, long subchid) {
        NotifyInfo info = new NotifyInfo();
        info.type = 1;
        info.pushtext = "push测试 topSid:" + topchid + ", subSid:" + subchid;
        info.pushTitle = "直播间push测试";
        // The skip link ends in "/<topchid>/<subchid>". From onClick both parts are the same id,
        // for example ".../123/123".
        info.skiplink = "garvato://Channel/Live/" + topchid + "/" + subchid;
        info.skiptype = 0;
        info.layout = 0;
        info.largeThumbUrl = "http://cdn.example/live/images/index/285x215.gif";
        info.pushId = 3775;
        info.subchid = subchid;
        info.topchid = topchid;
        info.photourl = "http://cdn.example/live/images/index/285x215.gif";

        Intent intent = new Intent();
        // Setting the package limits delivery to receivers in this app. sendOrderedBroadcast with
        // a null permission imposes no extra permission on those receivers.
        intent.setPackage(getContext().getApplicationContext().getPackageName());
        intent.putExtra("MsgID", 8765);
        intent.putExtra("payload", info);
        intent.setAction(PushSetup.MSG_RECEIVE_ACTION);
        getContext().getApplicationContext().sendOrderedBroadcast(intent, null);
    }

    /**
     * Builds the same kind of test notification as sendTopChannelPush, but its skip link targets
     * the anchor uid and no channel ids are set. It is sent as an ordered broadcast with
     * PushSetup.MSG_RECEIVE_ACTION, limited to this app's package.
     */
    private void sendAnchorPush(long anchorUid) {
        NotifyInfo info = new NotifyInfo();
        info.type = 1;
        info.pushtext = "push测试 anchorUid:" + anchorUid;
        info.pushTitle = "手机开播push测试";
        // The skip link ends in "/Uid/<anchorUid>", for example ".../Uid/42" for anchor uid 42.
        info.skiplink = "garvato://MobileLive/Uid/" + anchorUid;
        info.skiptype = 0;
        info.layout = 0;
        info.largeThumbUrl = "http://cdn.example/live/images/index/285x215.gif";
        info.pushId = 3775;
        info.photourl = "http://cdn.example/live/images/index/285x215.gif";

        Intent intent = new Intent();
        intent.setPackage(getContext().getApplicationContext().getPackageName());
        intent.putExtra("MsgID", 8765);
        intent.putExtra("payload", info);
        intent.setAction(PushSetup.MSG_RECEIVE_ACTION);
        getContext().getApplicationContext().sendOrderedBroadcast(intent, null);
    }

    /**
     * Attaches a listener that stores the box state under "leakcanaryCheck", then shows the stored
     * flag (default false) and logs it. The listener is already attached, so setChecked(true) on
     * an unchecked box also fires it, and the flag is written again explicitly afterwards.
     */
    private void initLeakCanaryCheck() {
        leakCanaryBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    CommonPrefs.getInstance().putBoolean("leakcanaryCheck", true);
                } else {
                    CommonPrefs.getInstance().putBoolean("leakcanaryCheck", false);
                }
            }
        });


        if (CommonPrefs.getInstance().getBoolean("leakcanaryCheck", false)) {
            leakCanaryBox.setChecked(true);
            CommonPrefs.getInstance().putBoolean("leakcanaryCheck", true);
            MLogger.info(this, "tm initLeakcanaryCheck() == true");
        } else {

            leakCanaryBox.setChecked(false);
            CommonPrefs.getInstance().putBoolean("leakcanaryCheck", false);
            MLogger.info(this, "tm initLeakcanaryCheck() == false");
        }
    }
    /**
     * Wires the statistics test-host editor. The arrow stores a validated URL and closes the
     * screen. The clear button drops the cached test server.
     */
    private void initStaticHiidoViews() {
        staticHiidoHostInput = (EditText) this.findViewById(R.id.tv_static_hiido_host);

        staticHiidoArrowButton = (Button) this.findViewById(R.id.iv_static_hiido_arrow);
        staticHiidoArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = staticHiidoHostInput.getText().toString();
                if (url != null && url.length() > 0) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                }
                boolean valid = URLUtil.isValidUrl(url);
                if (valid) {
                    Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
                    PreferenceUtils.setHiidoStatisticInputTestServer(YYApp.context, HiidoReporter.SERVER_CONFIG_KEY, url);
                    finish();
                } else {
                    toast("设置失败，url不合法");
                }
            }
        });

        clearStaticHiidoButton = (Button) this.findViewById(R.id.iv_clear_static_hiido);
        clearStaticHiidoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the cached test server through PreferenceUtils, then confirms with a
                // toast. The screen stays open.
                PreferenceUtils.clearHiidoStatisticInputTestServerCache(YYApp.context);
                toast("清除缓存成功");
            }
        });
    }

    /**
     * Builds the text for the active-plugin label, a heading followed by two newlines.
     */
    private String getActivePluginText() {
        StringBuilder sb = new StringBuilder();
        sb.append("已启动组件：").append("\n\n");
        return sb.toString();
    }
}
