/*
 * Lets the user pick the live video quality level with two radio buttons. Each button is hidden
 * when EncoderResolutionConfig has no LiveConfig for its level. Otherwise the button is labelled
 * with that config's bitrate and frame rate. The media core's current level picks the first
 * checked button, and every later selection change passes the chosen level to setVideoQuality.
 */
package com.yy.mobile.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.garvato.core.MediaCoreManager;
import com.garvato.core.media.EncoderResolutionConfig;
import com.garvato.core.media.LiveConfig;

/**
 * 清晰度设置界面
 */
public class QualitySettingActivity extends BaseActivity {

    /**
     * Holds the two quality buttons; its listener is the only place in this screen that changes
     * the quality.
     */
    private RadioGroup qualityGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_setting);
        initView();
    }

    private void initView() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("清晰度设置");
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        qualityGroup = (RadioGroup) findViewById(R.id.rg_quality_setting);
        RadioButton highButton = (RadioButton) findViewById(R.id.rb_high_setting);
        RadioButton superButton = (RadioButton) findViewById(R.id.rb_super_setting);

        // Registered before the initial check below, so a selection change made there also calls
        // setVideoQuality. A current value other than 2 or 3 can then be replaced by 2.
        qualityGroup.setOnCheckedChangeListener(qualityListener);

        // 2 为高清，3 为超清
        LiveConfig highConfig = EncoderResolutionConfig.getLiveConfig(2);
        LiveConfig superConfig = EncoderResolutionConfig.getLiveConfig(3);
        // A level with no config hides its button, and its label is built only when the config
        // exists, since the label reads the config's values.
        if (highConfig == null) {
            highButton.setVisibility(View.GONE);
        } else {
            highButton.setVisibility(View.VISIBLE);
            highButton.setText(String.format("高清（ bitrate = %d ,framerate = %d）",
                    highConfig.getVideoBitRate(),
                    highConfig.getVideoFrameRate()));
        }

        if (superConfig == null) {
            superButton.setVisibility(View.GONE);
        } else {
            superButton.setVisibility(View.VISIBLE);
            superButton.setText(String.format("超清（ bitrate = %d ,framerate = %d）",
                    superConfig.getVideoBitRate(),
                    superConfig.getVideoFrameRate()));
        }
        // Only level 3 checks the super button; every other level checks high, even when the high
        // button has been hidden.
        if (MediaCoreManager.getMediaCore().getLiveBitrateLevel() == 3) {
            superButton.setChecked(true);
        } else {
            highButton.setChecked(true);
        }
    }


    private RadioGroup.OnCheckedChangeListener qualityListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Ids other than the two buttons, such as -1 when the group is cleared, change
            // nothing.
            switch (checkedId) {
                case R.id.rb_high_setting:
                    MediaCoreManager.getMediaCore().setVideoQuality(2);
                    break;
                case R.id.rb_super_setting:
                    MediaCoreManager.getMediaCore().setVideoQuality(3);
                    break;
                default:
                    break;
            }
        }
    };
}
