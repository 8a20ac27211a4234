/*
 * Drives a login verification screen: the user asks the auth core to send a code down by SMS,
 * waits out a 60-second resend countdown, then submits the typed code for checking. onCreate reads
 * which strategies the auth core offers and shows the voice, security-center and hardware-token
 * entries only for the strategies it has. A Timer thread only posts ticks to the main handler,
 * where the countdown field and the button are changed, and resetCountdown ends a run. Results
 * arrive through callback overrides: success finishes the screen, a wrong code shows the error and
 * clears the input, and a failed send toasts and re-enables the request button.
 */
package com.yy.mobile.ui.login;

import android.app.Service;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.DynamicAuthPrompt;
import com.garvato.core.auth.IAuthClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 下行验证码校验页面
 */
public class SMSDownVerificationActivity extends BaseActivity {
    private static final String TAG = SMSDownVerificationActivity.class.getSimpleName().toString();
    private SimpleTitleBar titleBar;
    private TextView errorHintText;
    private TextView hintText;
    private TextView confirmView;
    private EditText tokenEditText;
    private Button requestTokenButton;
    private TextView notReceiveHintText;
    private View securityCenterView;
    private View hwTokenView;
    private View otherVerificationArea;
    private DialogHelper hwTokenDialog;

    /**
     * mTimer fires the ticks; mTimerTask is the current run, compared by identity in each tick and
     * set to null on reset to retire it.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Seconds still to display on the request button; set to 60 before each run and after each
     * reset, and read and decremented only inside the posted runnable.
     */
    private int countdownSeconds = 60;
    /**
     * Assigned only when the auth core has a token strategy, from that strategy's next prompt, and
     * then placed inside the hint sentence.
     */
    private String promptContent;
    /**
     * Set once a code has been requested and never cleared, not even by resetCountdown; confirm
     * refuses to verify until it is true.
     */
    private boolean tokenRequested;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(TAG, "SMSDownVerificationActivity onCreate");
        setContentView(R.layout.layout_sms_verification_activity);
        titleBar = (SimpleTitleBar) findViewById(R.id.sms_auth_token_title_bar);
        errorHintText = (TextView) findViewById(R.id.sms_auth_token_error_hint_text);
        hintText = (TextView) findViewById(R.id.sms_auth_token_hint);
        confirmView = (TextView) findViewById(R.id.sms_auth_token_confirm_btn);
        tokenEditText = (EditText) findViewById(R.id.sms_auth_token_edit_text);
        requestTokenButton = (Button) findViewById(R.id.sms_verification_req_token_btn);
        notReceiveHintText = (TextView) findViewById(R.id.sms_auth_token_not_receive_hint_text);
        securityCenterView = findViewById(R.id.sms_auth_token_go_to_security_center);
        hwTokenView = findViewById(R.id.sms_auth_token_go_to_hw_token);
        otherVerificationArea = findViewById(R.id.sms_auth_token_other_verification_area);
        inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);

        titleBar.setTitlte("短信验证");
        // Logs out only when the token strategy is the primary one, then finishes; onKeyDown
        // repeats the same steps for the hardware back key.
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CoreManager.getAuthCore().isPrimaryVerifyStrategy(DynamicAuthPrompt.STRATEGY_TOKEN)) {
                    CoreManager.getAuthCore().logout();
                }
                finish();
            }
        });

        // The hint takes its phone text from the token strategy prompt, so the prompt is fetched
        // before the hint is set.
        if (CoreManager.getAuthCore().hasVerifyStrategy(DynamicAuthPrompt.STRATEGY_TOKEN)) {
            DynamicAuthPrompt prompt = CoreManager.getAuthCore().getNextVerify(DynamicAuthPrompt.STRATEGY_TOKEN);
            promptContent = prompt.promptContent;
        }
        hintText.setText("为保证正常登录，请使用密保手机" + promptContent + "获取验证码");

        requestTokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MLogger.info(TAG, "mReqSMSTokenBtn clicked");
                // Runs only when checkNetToast passes. The button is disabled and dimmed before
                // the request goes out, so it cannot be pressed again until resetCountdown runs.
                if (checkNetToast()) {
                    tokenRequested = true;
                    countdownSeconds = 60;
                    requestTokenButton.setClickable(false);
                    requestTokenButton.setBackgroundResource(com.ixnofen.R.drawable.btn_white_press);
                    CoreManager.getAuthCore().reqSmsDown();
                    startCountdown();
                }
            }
        });

        notReceiveHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MLogger.info(TAG, "mGoToSendSMS clicked");
                NavigationUtils.toSMSUpVerification(SMSDownVerificationActivity.this);
            }
        });

        tokenEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit, including the clear done in onSMSTokenErr, re-checks whether confirm may
            // be pressed.
            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmButtonState();
            }
        });

        // The not-received link is made INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (CoreManager.getAuthCore().hasVerifyStrategy(DynamicAuthPrompt.STRATEGY_VOICE)) {
            notReceiveHintText.setVisibility(View.VISIBLE);
        } else {
            notReceiveHintText.setVisibility(View.INVISIBLE);
        }

        // Either of the next two strategies reveals the shared other-verification area plus its
        // own entry; with neither, both keep the visibility set in the layout.
        if (CoreManager.getAuthCore().hasVerifyStrategy(DynamicAuthPrompt.STRATEGY_SMS_DOWN)) {
            otherVerificationArea.setVisibility(View.VISIBLE);
            securityCenterView.setVisibility(View.VISIBLE);
            securityCenterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLogger.info(this, "mGoToSecurityCenter clicked");
                    NavigationUtils.toMobilePhoneTokenAuth(SMSDownVerificationActivity.this);
                }
            });
        }

        if (CoreManager.getAuthCore().hasVerifyStrategy(DynamicAuthPrompt.STRATEGY_PASSWORD)) {
            otherVerificationArea.setVisibility(View.VISIBLE);
            hwTokenView.setVisibility(View.VISIBLE);
            // The dialog helper is created only when the password strategy exists, and only this
            // click listener uses it.
            hwTokenDialog = new DialogHelper(this);
            hwTokenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLogger.info(TAG, "mGoToHWTokenVerification clicked");
                    // Confirm sends the typed value as a password-strategy token and tells
                    // IAuthClient listeners to show a loading bar; cancel logs out instead.
                    hwTokenDialog.showDynamicTokenDialog("", "", "", false
                            , new DialogHelper.TokenLoginCallback() {
                                @Override
                                public void onConfirmToken(String token) {
                                    if (checkNetToast()) {
                                        CoreManager.getAuthCore().VerifyDynamicToken(DynamicAuthPrompt.STRATEGY_PASSWORD, token);
                                        CoreManager.notifyClients(IAuthClient.class, "onShowLoadingProgressbar");
                                    }
                                }

                                @Override
                                public void onCancelLogin() {
                                    MLogger.info("BaseActivity", "cancel onDynamicToken");
                                    CoreManager.getAuthCore().logout();
                                }
                            });
                }
            });
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MLogger.info(TAG, "mConfirmBtn clicked");
                if (checkNetToast()) {
                    // Even with six or more characters typed, verification waits until a code has
                    // been requested; otherwise a throttled toast asks for one.
                    if (!tokenRequested) {
                        ToastUtil.showThrottled(SMSDownVerificationActivity.this, "请先获取验证码");
                    } else {
                        CoreManager.getAuthCore().VerifyDynamicToken(DynamicAuthPrompt.STRATEGY_TOKEN,
                                tokenEditText.getText().toString());
                    }
                }
            }
        });
        // setOnClickListener makes a view clickable, so confirm is disabled after the listener is
        // wired; it stays off until six characters are entered.
        confirmView.setClickable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, any earlier wrong-code message is
        // hidden.
        errorHintText.setVisibility(View.INVISIBLE);
    }

    /**
     * Six characters is the threshold: a five-character entry leaves confirm grey and unclickable,
     * and typing a sixth enables it with black text.
     */
    private void updateConfirmButtonState() {
        if (tokenEditText.getText().toString().length() >= 6) {
            confirmView.setTextColor(Color.BLACK);
            confirmView.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_selector);
            confirmView.setClickable(true);
        } else {
            confirmView.setTextColor(getResources().getColor(com.prinoto.R.color.btn_grey_text_color));
            confirmView.setBackgroundResource(com.ixnofen.R.drawable.btn_white_press);
            confirmView.setClickable(false);
        }
    }

    /**
     * Each call makes a new Timer that fires at once and then every 1000 ms on its own thread. The
     * button stays disabled while a run lasts, so clicks cannot start overlapping runs. Ticks at 0
     * s to 59 s show 60 down to 1, and the tick at 60 s resets.
     */
    private void startCountdown() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Captured so the posted runnable can check that this task is still the current
                // one when it finally runs on the main thread.
                final TimerTask task = this;
                // The UI and the counter are touched only on the main thread, through the activity
                // handler.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks that belong to a task dropped by resetCountdown are ignored.
                        if (mTimerTask != task) {
                            return;
                        }
                        if (countdownSeconds > 0) {
                            // The counter is changed on the main thread only. For example, the
                            // first tick tests 60 and displays 60.
                            requestTokenButton.setText("重新发送" + countdownSeconds);
                            countdownSeconds--;
                        } else {
                            // On the tick that sees 0, the reset runs and sets it back to 60.
                            resetCountdown();
                        }
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    @Override
    public void onLoginFailSessionEnd(CoreError coreError) {
        handleSessionEnd(coreError);
    }

    /**
     * Restores the request button and the counter, then retires the current task before cancelling
     * the timer. A tick already posted to the handler still runs but returns at the identity
     * check. tokenRequested is left unchanged.
     */
    private void resetCountdown() {
        countdownSeconds = 60;
        requestTokenButton.setClickable(true);
        requestTokenButton.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_selector);
        requestTokenButton.setText("获取验证码");
        mTimerTask = null;
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onLoginSucceed(long uid) {
        // Calls the base handling first, then closes this screen.
        super.onLoginSucceed(uid);
        finish();
    }

    @Override
    public void onSMSTokenErr(CoreError coreError) {
        MLogger.info(TAG, "onSMSTokenErr called");
        // The UI is touched only while the activity is valid; clearing the input also disables
        // confirm through the text watcher.
        if (isActivityValid(this)) {
            errorHintText.setVisibility(View.VISIBLE);
            tokenEditText.setText("");
        }
    }

    @Override
    public void onSmsCodeDown(int resultCode, int errCode, String errDescription,
                              @Nullable DynamicAuthPrompt dynamicAuthPrompt, boolean showDialog) {
        super.onSmsCodeDown(resultCode, errCode, errDescription, dynamicAuthPrompt, showDialog);
        MLogger.info(TAG, "onSmsCodeDown : resultCode : " + resultCode + "errCode : " + errCode +
                "errDescription : " + errDescription + "isNewMobile : " + showDialog);
        // Only resultCode 1 is handled here: it toasts the description and re-enables requesting,
        // while 0 and other codes leave the countdown running. For code 1000061 the toast appends
        // a pointer to the not-received link instead of the number.
        if (resultCode != 0) {
            if (resultCode == 1) {
                Toast.makeText(this, errDescription + (errCode == 1000061 ? ",或者点击\"收不到验证码？\"" : " " + errCode), Toast.LENGTH_SHORT).show();
                resetCountdown();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is consumed: returning true keeps the base class from handling it again after
        // finish. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CoreManager.getAuthCore().isPrimaryVerifyStrategy(DynamicAuthPrompt.STRATEGY_TOKEN)) {
                CoreManager.getAuthCore().logout();
            }
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    protected void onDestroy() {
        MLogger.info(TAG, "SMSDownVerificationActivity onDestroy");
        super.onDestroy();
        // Cancelling stops the Timer thread, so no ticks are posted to the handler after destroy.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that reaches the activity without being consumed by a view hides the soft
        // keyboard, provided a focused view still has a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
