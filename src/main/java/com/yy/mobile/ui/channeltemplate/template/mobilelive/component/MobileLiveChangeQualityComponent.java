/*
 * Shows a bottom popup with radio buttons for switching live video quality between bitrate levels
 * 2 and 3, and applies the choice through the media core. onCreateView inflates the layout, hides
 * levels that have no encoder config, and checks the button for the current level. During that
 * first check the initializing flag stops the popup from closing and stops statistics from being
 * reported. The check-change listener restyles both buttons, calls setVideoQuality when the chosen
 * level differs from the active one, shows a toast and closes the popup. Connection-related core
 * events for the current channel and user enable or disable the options through
 * setQualityOptionsEnabled.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.media.EncoderResolutionConfig;
import com.garvato.core.media.MediaCore;
import com.garvato.core.statistic.StatisticApi;

/**
 * 清晰度 切换
 */
public class MobileLiveChangeQualityComponent extends PopupComponent {

	private View rootView;
	private RadioGroup qualityGroup;
	/**
	 * Stays true until onCreateView has applied the current level, so the listener run triggered
	 * by that check neither closes the popup nor reports statistics.
	 */
	private Boolean initializing = true;

	public MobileLiveChangeQualityComponent() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mobile_live_change_quality, container, false);
		MLogger.debug(this, "devuser MobileliveChangeQualityComponent onCreateView");

		// Fixes the content block at full width and 180 dp tall, converted to pixels for this
		// device.
		rootView.findViewById(R.id.live_switch_hd_layout)
				.setLayoutParams(
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								(int) ScreenUtils.dpToPx(180f, getActivity())
						)
				);
		// initView must run before qualityGroup.check below, so the listener is attached in time
		// to style the initially checked button.
		initView();
		updateQualityVisibility();

		// Levels other than 2 or 3 leave no button checked. Example: at level 3, check fires the
		// listener, which finds level 3 already active, skips setVideoQuality, styles the high
		// button as selected, and, since initializing is still true, neither hides nor reports.
		switch (CoreManager.getMediaCore().getLiveBitrateLevel()) {
		case 2:
			qualityGroup.check(R.id.rb_medium_quality);
			break;
		case 3:
			qualityGroup.check(R.id.rb_high_quality);
			break;
		default:
			break;
		}
		initializing = false;

		return rootView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		// The window is full width, 90 dp tall, anchored to the bottom, has no dimmed backdrop,
		// and closes on a tap outside it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(90f, getContext()));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return dialog;
	}



	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Options are enabled only when getApplyNumber returns 0 and the connector is not
		// connected. This runs after onCreateView, so qualityGroup is already set.
		boolean selected = (CoreManager.getCore(ILianMaiManager.class).getApplyNumber() == 0 )&&(!CoreManager.getCore(YyConnectorApi.class).isConnected());
		setQualityOptionsEnabled(selected);
	}


	/**
	 * Enables or disables every child of the group, then recolors the button of the level that is
	 * not active: white when enabled, gray when disabled. It does nothing until onCreateView has
	 * set qualityGroup, which matters when a core event arrives before the view exists.
	 */
	private void setQualityOptionsEnabled(boolean enable) {
		if (qualityGroup != null) {
			int childCount = qualityGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childAt = qualityGroup.getChildAt(i);
				childAt.setEnabled(enable);
			}
			switch (CoreManager.getMediaCore().getLiveBitrateLevel()) {
				case 2:
					((TextView) rootView.findViewById(R.id.rb_high_quality)).setTextColor(enable ? Color.WHITE : Color.parseColor("#666666"));
					break;
				case 3:
					((TextView) rootView.findViewById(R.id.rb_medium_quality)).setTextColor(enable ? Color.WHITE : Color.parseColor("#666666"));
					break;
				default:
					break;
			}
		}
	}

	private RadioGroup.OnCheckedChangeListener qualityCheckListener = new RadioGroup.OnCheckedChangeListener() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		// Both buttons are first reset to the unselected background and white text, which
		// overwrites the semi-transparent color set just before. Then only the checked button is
		// styled as selected.
		@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
			final RadioButton mediumRB = (RadioButton) rootView.findViewById(R.id.rb_medium_quality);
			final RadioButton highRB = (RadioButton) rootView.findViewById(R.id.rb_high_quality);
			mediumRB.setTextColor(getResources().getColor(R.color.social_color_9_transparent_50));
			highRB.setTextColor(getResources().getColor(R.color.social_color_9_transparent_50));
			rootView.findViewById(R.id.rb_medium_quality).setBackgroundResource(R.drawable.quality_item_bg_seletor);
			((RadioButton)rootView.findViewById(R.id.rb_medium_quality)).setTextColor(Color.WHITE);
			rootView.findViewById(R.id.rb_high_quality).setBackgroundResource(R.drawable.quality_item_bg_seletor);
			((RadioButton)rootView.findViewById(R.id.rb_high_quality)).setTextColor(Color.WHITE);
			if (group.getCheckedRadioButtonId() == R.id.rb_medium_quality) {
				// setVideoQuality, the toast and hide run only when the level actually changes, so
				// re-checking the active level only restyles the buttons.
				if (CoreManager.getCore(MediaCore.class).getLiveBitrateLevel() != 2) {
					CoreManager.getMediaCore().setVideoQuality(2);
					Toast.makeText(getActivity(), "清晰度已切换为高清", Toast.LENGTH_SHORT).show();
					if (!initializing) hide();
				}
				mediumRB.setTextColor(getResources().getColor(R.color.social_color_1));
				rootView.findViewById(R.id.rb_medium_quality).setBackgroundResource(R.drawable.quality_item_selected_bg_seletor);
				if(!initializing){
					// Reported only for user choices after setup, never for the initial check made
					// in onCreateView.
					CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0011");
				}
			} else if (group.getCheckedRadioButtonId() == R.id.rb_high_quality) {
				if (CoreManager.getCore(MediaCore.class).getLiveBitrateLevel() != 3) {
					CoreManager.getMediaCore().setVideoQuality(3);
					Toast.makeText(getActivity(), "清晰度已切换为超清", Toast.LENGTH_SHORT).show();
					if (!initializing) hide();
				}
				highRB.setTextColor(getResources().getColor(R.color.social_color_1));
				rootView.findViewById(R.id.rb_high_quality).setBackgroundResource(R.drawable.quality_item_selected_bg_seletor);
				if(!initializing){
					CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0012");
				}
			}
			// Click listeners are reinstalled on every check change. Tapping the button for the
			// level that is already active produces no check change, so this click handler is what
			// closes the popup in that case.
			rootView.findViewById(R.id.rb_medium_quality).setOnClickListener(new View.OnClickListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					if (CoreManager.getCore(MediaCore.class).getLiveBitrateLevel() == 2&&!initializing) {
						hide();
					}
				}
			});
			rootView.findViewById(R.id.rb_high_quality).setOnClickListener(new View.OnClickListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					if (CoreManager.getCore(MediaCore.class).getLiveBitrateLevel() == 3&&!initializing) {
						hide();
					}
				}
			});
		}
	};

	private void initView() {
		qualityGroup = (RadioGroup) rootView.findViewById(R.id.rg_mobile_live_qulity_select);
		qualityGroup.setOnCheckedChangeListener(qualityCheckListener);
	}

	@CoreEvent(clientClass = ILianMaiClient.class)
	public void onInviteeRespondLianMai(long frameUid, long ownerUid, long topSid, long subSid, long errCode, String reason) {
		// Only a response with errCode 0, matching the current channel's topSid and subSid and the
		// current user, disables the options.
		if ((0 == errCode)
				&& (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == topSid
				&& CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subSid) &&frameUid ==CoreManager.getAuthCore().getUserId()) {
			//连接成功
			setQualityOptionsEnabled(false);
		}
	}
	@CoreEvent(clientClass = ILianMaiClient.class)
	public void onCancelLianMai(long frameUid, long client, long topSid, long subSid) {
		// A cancel that matches the current channel and user re-enables the options.
		if (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == topSid
				&& CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subSid &&frameUid == CoreManager.getAuthCore().getUserId()) {
			//连接断开
			setQualityOptionsEnabled(true);
		}
	}

	@CoreEvent(clientClass = ILianMaiClient.class)
	public void onServerRespond(int rescode, long uid, long ownerUid, long topSid, long subSid) {
		if (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == topSid
				&& CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subSid &&uid == CoreManager.getAuthCore().getUserId() ) {
			// Result codes 4 and 1 re-enable the options; any other code leaves them unchanged.
			if ((rescode == 4) || (rescode == 1)) {
				setQualityOptionsEnabled(true);
			}
		}
	}

	private void updateQualityVisibility() {
		// A level's button and its spacer are shown only when EncoderResolutionConfig returns a
		// live config for that level; otherwise both are set to GONE.
		if (EncoderResolutionConfig.getLiveConfig(2) != null) {
			rootView.findViewById(R.id.rb_medium_quality).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.space_medium_quality).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.rb_medium_quality).setVisibility(View.GONE);
			rootView.findViewById(R.id.space_medium_quality).setVisibility(View.GONE);
		}

		if (EncoderResolutionConfig.getLiveConfig(3) != null) {
			rootView.findViewById(R.id.rb_high_quality).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.space_high_quality).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.rb_high_quality).setVisibility(View.GONE);
			rootView.findViewById(R.id.space_high_quality).setVisibility(View.GONE);
		}
	}

}
