/*
 * Signs a user in with a phone number and a one-time SMS code. Text watchers on the phone and code
 * fields drive updateSendButtonState and updateConfirmButtonState, which enable the two buttons
 * only for well-formed input. Pressing send builds fullPhoneNumber from zoneNumber and the typed
 * digits, asks the auth core to send a code, and starts a one-second Timer countdown that keeps
 * the send button disabled. The onSmsCodeDown reply sets isNewMobile, which later decides whether
 * confirming logs in directly or verifies the code and opens the set-password screen. A country
 * chosen elsewhere updates zoneNumber through onActivityResult.
 */
package com.yy.mobile.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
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
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.Timer;
import java.util.TimerTask;

public class MobilePhoneNumLoginActivity extends BaseActivity {
    private static final String TAG = "MobilePhoneNumLoginActi";

    private SimpleTitleBar titleBar;
    private View zoneSelectView;
    private TextView zoneNumText;
    private Button requestTokenButton;
    private EditText phoneNumberInput;
    private EditText tokenInput;
    private TextView confirmButton;
    private TextView privacyPolicyText;
    /**
     * Set by the send button and never cleared; the confirm button refuses to submit until it is
     * true.
     */
    private boolean smsSent;

    private InputMethodManager inputMethodManager;
    private DialogHelper dynamicTokenDialog;

    //验证码倒计时
    private Timer mTimer;
    /**
     * Seconds shown on the send button; the timer task reads it and then decrements it on the
     * timer thread, and both stopCountdown and the send click put it back to 60.
     */
    private int countdownSeconds = 60;
    private TimerTask mTimerTask;
    /**
     * True from startCountdown until stopCountdown; while true, updateSendButtonState leaves the
     * send button disabled whatever the phone field holds.
     */
    private boolean countingDown = false;
    /**
     * Zone prefix with the plus written as "00"; the empty default is treated like "0086" by the
     * validity checks and by the send handler.
     */
    private String zoneNumber = "";
    /**
     * Captured when a code is requested, so confirm and the set-password screen use the number as
     * it was at send time even if the field is edited afterwards.
     */
    private String fullPhoneNumber = "";
    /**
     * Copied from the last onSmsCodeDown reply; the confirm button uses it to choose the verify
     * path over the direct login path.
     */
    private boolean isNewMobile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(TAG, "onCreate()");
        setContentView(R.layout.layout_mobile_phone_num_login_activity);
        titleBar = (SimpleTitleBar) findViewById(R.id.mobile_phone_num_login_title_bar);
        zoneSelectView = findViewById(R.id.mobile_phone_num_login_zone_select);
        zoneNumText = (TextView) findViewById(R.id.mobile_phone_num_login_country_zone_num);
        requestTokenButton = (Button) findViewById(R.id.sms_verification_req_token_btn);
        phoneNumberInput = (EditText) findViewById(R.id.mobile_phone_num_login_number_text);
        tokenInput = (EditText) findViewById(R.id.mobile_phone_num_login_token);
        confirmButton = (TextView) findViewById(R.id.mobile_phone_num_login_confirm_btn);
        privacyPolicyText = (TextView) findViewById(R.id.mobile_phone_num_login_privacy_policy);
        inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);

        privacyPolicyText.setText(buildPrivacyPolicyText());
        // LinkMovementMethod routes taps to the ClickableSpan in the hint; without it the policy
        // link would not respond.
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());

        titleBar.setTitlte("手机号登录");
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zoneSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "mCountrySelect clicked");
                NavigationUtils.toCountrySelect(MobilePhoneNumLoginActivity.this);
            }
        });
        tokenInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmButtonState();
            }
        });
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone edits refresh both buttons because the confirm check also requires a valid
                // phone number.
                updateSendButtonState();
                updateConfirmButtonState();
            }
        });

        requestTokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "mReqSMSTokenBtn clicked.");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51406", "0001");
                // When checkNetToast returns false the click ends here, before smsSent, the number
                // or the countdown change.
                if (!checkNetToast()) {
                    return;
                }
                smsSent = true;
                countdownSeconds = 60;
                // For "0086" the typed number is sent alone; any other zone is prepended, e.g.
                // zone "001" and "5551234" give "0015551234". An empty zone also yields just the
                // typed number.
                if (zoneNumber.equals("0086")) {
                    fullPhoneNumber = phoneNumberInput.getText().toString();
                } else {
                    fullPhoneNumber = zoneNumber+phoneNumberInput.getText().toString();
                }
                // Greyed and made unclickable at once so a second tap cannot request another code
                // during the countdown.
                requestTokenButton.setClickable(false);
                requestTokenButton.setTextColor(getResources().getColor(R.color.btn_grey_text_color));
                requestTokenButton.setBackgroundResource(R.drawable.btn_white_press);
                CoreManager.getAuthCore().reqServerSendSmsDown(fullPhoneNumber);
                startCountdown();

            }
        });

        // setOnClickListener makes a view clickable, so the send button is switched off again here
        // until updateSendButtonState, run on text changes and in onResume, finds valid input.
        requestTokenButton.setClickable(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "mConfirmBtn clicked.");
                if (!checkNetToast()) {
                    return;
                }
                if (!smsSent) {
                    ToastUtil.showThrottled(MobilePhoneNumLoginActivity.this, "请先获取验证码");
                } else if(isNewMobile){
                    CoreManager.getAuthCore().verifySmsCode(fullPhoneNumber, tokenInput.getText().toString());
                }else{
                    CoreManager.getAuthCore().loginByMobileAndSms(fullPhoneNumber, tokenInput.getText().toString());
                }
            }
        });

    }

    @Override
    protected void onResume() {
        MLogger.info(TAG, "onResume()");
        super.onResume();
        // Refreshing both buttons here also picks up a zone chosen in the country screen, since
        // onActivityResult runs before onResume.
        updateConfirmButtonState();
        updateSendButtonState();
    }

    /**
     * Enables send when the field is non-empty, no countdown runs, and the number suits the zone:
     * any number for a zone other than "" or "0086", otherwise exactly 11 characters starting with
     * "1". Example: zone "" and "1" plus ten digits enables it; ten digits in all do not.
     */
    private void updateSendButtonState() {
        String countryCode = phoneNumberInput.getText().toString();
        boolean isOversea = !zoneNumber.equals("") && !zoneNumber.equals("0086");
        // This expression is the negation of isOversea, so it is the domestic-format test.
        boolean isRightPhoneNumber = !(!zoneNumber.equals("") && !zoneNumber.equals("0086")) && countryCode.startsWith("1")
                && countryCode.length() == 11;
        if (countryCode.length() > 0 && !countingDown
                && (isOversea || isRightPhoneNumber)) {
            requestTokenButton.setTextColor(Color.BLACK);
            requestTokenButton.setBackgroundResource(R.drawable.bg_preview_btn_selector);
            requestTokenButton.setClickable(true);
        } else {
            requestTokenButton.setTextColor(getResources().getColor(R.color.btn_grey_text_color));
            requestTokenButton.setBackgroundResource(R.drawable.btn_white_press);
            requestTokenButton.setClickable(false);
        }
    }

    /**
     * Enables confirm when the code field holds exactly 6 characters and the phone passes the same
     * zone check as the send button; whether a code was sent is checked only on click.
     */
    private void updateConfirmButtonState() {
        String countryCode = phoneNumberInput.getText().toString();
        boolean isOversea = !zoneNumber.equals("") && !zoneNumber.equals("0086");
        boolean isRightPhoneNumber = !(!zoneNumber.equals("") && !zoneNumber.equals("0086")) && countryCode.startsWith("1")
                && countryCode.length() == 11;
        if (tokenInput.getText().toString().length() == 6 && (isOversea || isRightPhoneNumber)) {
            confirmButton.setTextColor(Color.BLACK);
            confirmButton.setBackgroundResource(R.drawable.bg_preview_btn_selector);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setTextColor(getResources().getColor(R.color.btn_grey_text_color));
            confirmButton.setBackgroundResource(R.drawable.btn_white_press);
            confirmButton.setClickable(false);
        }
    }

    @Override
    public void onLoginFailSessionEnd(CoreError error) {
        handleSessionEnd(error);
    }

    /**
     * 启动倒计时
     */
    private void startCountdown() {
        // Ticks run on the Timer's own thread, so every UI change is posted to the activity
        // handler.
        mTimer = new Timer();
        countingDown = true;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Read before the decrement at the end of run, so starting from 60 the button
                // shows 60 down to 1, and the tick that reads 0 posts stopCountdown.
                final int seconds = countdownSeconds;
                final TimerTask task = this;
                if (seconds > 0) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Ticks that belong to a task dropped by stopCountdown are ignored.
                            if (mTimerTask == task) {
                                requestTokenButton.setText("重新发送" + seconds + "");
                            }
                        }
                    });
                } else {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTimerTask == task) {
                                stopCountdown();
                            }
                        }
                    });
                }
                countdownSeconds--;
            }
        };
        // The first tick runs immediately, then one every 1000 ms.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Resets the counter and label, re-enables the send button, and clears mTimerTask so ticks
     * already posted by the old task are ignored; then cancels the timer.
     */
    private void stopCountdown() {
        countdownSeconds = 60;
        countingDown = false;
        requestTokenButton.setClickable(true);
        requestTokenButton.setTextColor(Color.BLACK);
        requestTokenButton.setBackgroundResource(R.drawable.bg_preview_btn_selector);
        requestTokenButton.setText("获取验证码");
        mTimerTask = null;
        if (mTimer != null)
            mTimer.cancel();
    }

    @Override
    public void onSmsCodeDown(int resultCode, final int errCode, final String errDescription, @Nullable final DynamicAuthPrompt authPrompt, final boolean isNewMobile) {
        super.onSmsCodeDown(resultCode, errCode, errDescription, authPrompt, isNewMobile);
        MLogger.info(TAG, "onSmsCodeDown : resultCode : " + resultCode +
                "errCode : " + errCode +
                "errDescription : " + errDescription +
                "isNewMobile : " + isNewMobile);
        // Stored for every reply, whatever its resultCode.
        this.isNewMobile = isNewMobile;
        // 发送失败时提示错误并重置倒计时
        if (resultCode == 1) {
            Toast.makeText(MobilePhoneNumLoginActivity.this, errDescription + " " + errCode, Toast.LENGTH_SHORT).show();
            stopCountdown();
        }
    }

    @Override
    public void onVerifySmsCode(boolean isSuccess, int errCode, String text) {
        MLogger.info(TAG, "onVerifySmsCode : success : " + isSuccess +
                "errCode : " + errCode +
                "description : " + text);
        super.onVerifySmsCode(isSuccess, errCode, text);
        // On success the stored number and the typed code are passed to the set-password screen;
        // on failure the reply text is shown.
        if (isSuccess) {
            NavigationUtils.toSetPassword(fullPhoneNumber, tokenInput.getText().toString(), this);
        } else {
            toast(text);
        }
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        // Closes this screen once a login started from it succeeds.
        finish();
    }

    @Override
    protected void onDestroy() {
        MLogger.info(TAG, "onDestroy()");
        super.onDestroy();
        // Cancelling the timer stops further ticks after the activity is gone.
        if (mTimer != null)
            mTimer.cancel();
        if (dynamicTokenDialog != null && dynamicTokenDialog.isDialogShowing()) {
            dynamicTokenDialog.dismissDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results with this code are read; the "country_info" extra holds the chosen country,
        // whose name and number are shown.
        if (resultCode == 100345) {
            CountryHelper.CountryInfo countryInfo = (CountryHelper.CountryInfo) data.getSerializableExtra("country_info");
            zoneNumText.setText(countryInfo.name + countryInfo.number);
            // Every "+" becomes "00", e.g. "+1" turns into "001", the form compared with "0086"
            // elsewhere.
            zoneNumber = countryInfo.number.replace("+", "00");
            MLogger.info(TAG, "mZoneNum : " + zoneNumber);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Makes characters 39 to 49 (end exclusive) of the hint a tappable link that reports a
     * statistic and opens the policy screen; the offsets rely on the string resource having the
     * link wording at that position.
     */
    private SpannableString buildPrivacyPolicyText() {
        SpannableString ss = new SpannableString(getString(R.string.phone_num_login_text_hint));
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51406", "0002");
                NavigationUtils.toPolicy(MobilePhoneNumLoginActivity.this);
            }
        };
        ss.setSpan(span,39,49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")), 39, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new PrivacyPolicyLinkSpan(), 39, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes reach the activity; on touch down the soft keyboard is
        // hidden for the focused view.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Paints the link range light blue and turns off the underline this span type would otherwise
     * draw.
     */
    class PrivacyPolicyLinkSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#74C7FF"));
            ds.setUnderlineText(false);
        }
    }
}
