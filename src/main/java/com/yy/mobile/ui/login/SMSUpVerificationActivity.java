/*
 * Drives an upstream SMS verification step during login: the user sends a given code from their
 * phone to a given number, then taps confirm so the auth core checks whether it arrived. onCreate
 * reads the pending verify prompts from the auth core, fills in the code and number, and shows the
 * security-center link and the hardware token dialog only when the matching strategies are on
 * offer. Confirming starts a Timer that cycles a three-step "querying" label on the disabled
 * button; onSmsUpNotReceived and onResume stop it and restore the button. Leaving by the title
 * back button or the back key logs out when an SMS was confirmed and STRATEGY_VOICE is the primary
 * strategy.
 */
package com.yy.mobile.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.DynamicAuthPrompt;
import com.garvato.core.auth.IAuthClient;

import java.util.Timer;
import java.util.TimerTask;

public class SMSUpVerificationActivity extends BaseActivity {
	private static final String TAG = SMSUpVerificationActivity.class.getSimpleName().toString();
	private SimpleTitleBar titleBar;
	private TextView contentText;
	private TextView toText;
	private TextView tokenHintText;
	private TextView sendSmsButton;//发送短信按钮
	private TextView confirmButton;//完成
	private View securityCenterButton;
	private View hwTokenButton;
	private View otherVerificationArea;
	/**
	 * Set to true only by a successful confirm click; the two back paths read it to decide on
	 * logout.
	 */
	private boolean smsSent = false;
	private String smsContentPrompt;
	private String toPhoneNumber;
	private DialogHelper hwTokenDialog;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Advanced before each read and wrapped with % 3, so it indexes countdownTexts in a cycle.
	 */
	private int countdownIndex = 0;
	private String[] countdownTexts = {"查询中.  ","查询中.. ","查询中..."};
	public static int sVerifyMode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLogger.info(TAG,"onCreate()");
		setContentView(R.layout.layout_sms_send_activity);

		titleBar = (SimpleTitleBar)findViewById(R.id.sms_send_token_title_bar);
		contentText = (TextView)findViewById(R.id.sms_send_content_text);
		toText = (TextView)findViewById(R.id.sms_send_to_text);
		tokenHintText =  (TextView)findViewById(R.id.sms_send_token_hint_text);
		sendSmsButton = (TextView)findViewById(R.id.sms_send_token_btn);
		confirmButton = (TextView)findViewById(R.id.sms_send_token_confirm);
		securityCenterButton = findViewById(R.id.sms_send_token_go_to_security_center);
		hwTokenButton = findViewById(R.id.sms_send_token_go_to_hw_token);
		otherVerificationArea = findViewById(R.id.sms_send_token_other_verification_area);

		titleBar.setTitlte("短信验证");
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logs out only after a confirm and when STRATEGY_VOICE is primary; the screen is
				// closed in every case.
				if(smsSent && CoreManager.getAuthCore().isPrimaryVerifyStrategy(DynamicAuthPrompt.STRATEGY_VOICE)) {
					CoreManager.getAuthCore().logout();
				}
				finish();
			}
		});

		if(CoreManager.getAuthCore().hasVerifyStrategy(DynamicAuthPrompt.STRATEGY_VOICE)) {
			// The code text and the target number are both parsed from one promptContent; if no
			// prompt is returned, both fields stay null.
			DynamicAuthPrompt sms = CoreManager.getAuthCore().getNextVerify(DynamicAuthPrompt.STRATEGY_VOICE);
			//赋值
			if(sms != null) {
				smsContentPrompt = DynamicAuthPrompt.parseCode(sms.promptContent);
				contentText.setText(smsContentPrompt);
				toPhoneNumber = DynamicAuthPrompt.parseGateway(sms.promptContent);
				toText.setText(toPhoneNumber);
			}
		}


		if(CoreManager.getAuthCore().hasVerifyStrategy(DynamicAuthPrompt.STRATEGY_TOKEN)) {
			// Inserts the STRATEGY_TOKEN prompt content into the hint text that asks the user to
			// send the SMS from the bound phone.
			tokenHintText.setText("为保证正常登录，请使用密保手机"+CoreManager.getAuthCore().getNextVerify(DynamicAuthPrompt.STRATEGY_TOKEN).promptContent+"发短信，然后点“我已发送”按钮");
		}

		if(CoreManager.getAuthCore().hasVerifyStrategy(DynamicAuthPrompt.STRATEGY_SMS_DOWN)) {
			// The shared options area becomes visible when either STRATEGY_SMS_DOWN or
			// STRATEGY_PASSWORD is offered; each of the two shows only its own button.
			otherVerificationArea.setVisibility(View.VISIBLE);
			securityCenterButton.setVisibility(View.VISIBLE);
			securityCenterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MLogger.info(TAG,"mGoToSecurityCenter clicked");
					NavigationUtils.toMobilePhoneTokenAuth(SMSUpVerificationActivity.this);
				}
			});
		}

		if(CoreManager.getAuthCore().hasVerifyStrategy(DynamicAuthPrompt.STRATEGY_PASSWORD)) {
			otherVerificationArea.setVisibility(View.VISIBLE);
			hwTokenButton.setVisibility(View.VISIBLE);
			hwTokenDialog = new DialogHelper(this);
			hwTokenButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MLogger.info(TAG,"mGoToHWTokenVerification clicked");
					hwTokenDialog.showDynamicTokenDialog("", "", "", false, new DialogHelper.TokenLoginCallback() {
						@Override
						public void onConfirmToken(String token) {
							// Nothing is sent without a network; on success the token is submitted
							// and clients are told to show a loading bar, and the result comes
							// back through the auth callbacks.
							if (checkNetToast()) {
								//走动态验证
								CoreManager.getAuthCore().VerifyDynamicToken(DynamicAuthPrompt.STRATEGY_PASSWORD,token);
								CoreManager.notifyClients(IAuthClient.class, "onShowLoadingProgressbar");
							}
						}

						@Override
						public void onCancelLogin() {
							MLogger.info("BaseActivity", "cancel onDynamicToken");
							// Cancelling the token dialog ends the pending login session.
							CoreManager.getAuthCore().logout();
						}
					});
				}
			});
		}

		sendSmsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MLogger.info(TAG,"mGoToSendSMSBtn clicked");
				// Hands the parsed number and code text to the phone's SMS composer; the app
				// itself sends nothing.
				NavigationUtils.sendSms(toPhoneNumber, smsContentPrompt, SMSUpVerificationActivity.this);
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MLogger.info(TAG,"mConfirmSendBtn clicked");
				// Marks the SMS as sent, asks the core to check for it, then starts the label
				// animation; the answer arrives later through onSmsUpNotReceived or
				// onLoginSucceed.
				if (checkNetToast()) {
					smsSent = true;
					CoreManager.getAuthCore().checkUpSms();
					startCountdown();
				}
			}
		});
	}

	private void startCountdown() {
		// Greying the button and making it non-clickable stops repeat checks while a query is
		// pending.
		confirmButton.setTextColor(getResources().getColor(com.prinoto.R.color.btn_grey_text_color));
		confirmButton.setBackgroundResource(com.ixnofen.R.drawable.btn_white_press);
		confirmButton.setClickable(false);
		countdownIndex = 0;
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				SMSUpVerificationActivity.this.getHandler().post(new Runnable() {
					@Override
					public void run() {
						// The TimerTask runs on the timer's own thread, so the text change is
						// posted to the UI handler. The first tick pre-increments 0 to 1 and shows
						// countdownTexts[1], then [2], then 3 % 3 = [0], and so on.
						confirmButton.setText(countdownTexts[(++countdownIndex) % 3]);
					}
				});
			}
		};
		// The first tick fires at once, then one tick every 1000 ms until cancelled.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	private void stopCountdown() {
		// A Timer cannot be reused once cancelled; startCountdown always makes a new one.
		if(mTimer != null) {
			mTimer.cancel();
		}
		// Puts the button back to black text, the stroke background, the "我已发送" label and
		// clickable.
		confirmButton.setTextColor(Color.BLACK);
		confirmButton.setBackgroundResource(com.prinoto.R.drawable.btn_white_stroke);
		confirmButton.setText("我已发送");
		confirmButton.setClickable(true);
	}

	@Override
	public void onSmsUpNotReceived() {
		MLogger.info(TAG,"onSmsUpNotReceived() called");
		super.onSmsUpNotReceived();
		// Stops the animation so the user can confirm again after the SMS arrives.
		stopCountdown();
		toast("您的短信还没到达，请稍候重试");
	}

	@Override
	public void onLoginSucceed(long yyuid) {
		super.onLoginSucceed(yyuid);
		MLogger.info(TAG,"onLoginSucceed , userId : "+yyuid);
		// Closes the screen once the auth flow reports that login succeeded.
		finish();
	}

	@Override
	public void onLoginFailSessionEnd(CoreError error) {
		handleSessionEnd(error);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumedKeyEvent;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Same logout rule as the title back button, so both exits act alike.
			if(smsSent && CoreManager.getAuthCore().isPrimaryVerifyStrategy(DynamicAuthPrompt.STRATEGY_VOICE)) {
				CoreManager.getAuthCore().logout();
			}
			finish();
			consumedKeyEvent = true;
			break;
		}
		default:
			// Other keys go to the default handling, which decides whether they are consumed.
			consumedKeyEvent = super.onKeyDown(keyCode, event);
			break;
		}
		return consumedKeyEvent;
	}

	@Override
	protected void onResume() {
		MLogger.info(TAG,"onResume()");
		super.onResume();
		// Runs on first start too, where mTimer is still null and only the button is reset; on
		// return from the SMS app it stops any animation already running.
		stopCountdown();
	}

	@Override
	protected void onDestroy() {
		MLogger.info(TAG,"onDestroy()");
		super.onDestroy();
		// Cancels the timer so no more ticks post to the UI after the activity is gone.
		if(mTimer != null) {
			mTimer.cancel();
		}
	}
}
