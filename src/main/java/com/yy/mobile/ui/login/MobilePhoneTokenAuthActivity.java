/*
 * Asks for a second verification code after a login attempt and submits the typed code under the
 * SMS-down strategy. Depending on which strategies the auth core reports, it also offers a link to
 * an SMS-down or SMS-up screen and a dialog for a dynamic token checked under the password
 * strategy. Leaving by the title-bar back button or the back key logs out when SMS-down is the
 * primary strategy. A successful login closes the screen, and an error with code 2119 shows a hint
 * and clears the field.
 */
package com.yy.mobile.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class MobilePhoneTokenAuthActivity extends BaseActivity {

    private static final String TAG = MobilePhoneTokenAuthActivity.class.getSimpleName().toString();

    private SimpleTitleBar titleBar;
    private TextView errorHintText;
    private TextView confirmButton;
    private EditText tokenInput;
    private View otherVerificationArea;
    private View goToSmsView;
    private View goToHwTokenView;

    private InputMethodManager inputMethodManager;
    /**
     * Created only when the password strategy is offered, which is why onDestroy null-checks it.
     */
    private DialogHelper dynamicTokenDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(TAG, "onCreate()");
        setContentView(R.layout.layout_mobile_phone_auth_activity);
        titleBar = (SimpleTitleBar) findViewById(R.id.mobile_phone_auth_token_title_bar);
        errorHintText = (TextView) findViewById(R.id.mobile_phone_auth_token_error_hint_text);
        confirmButton = (TextView) findViewById(R.id.mobile_phone_auth_token_confirm_btn);
        tokenInput = (EditText) findViewById(R.id.mobile_phone_auth_token_edit_text);
        goToSmsView = findViewById(R.id.mobile_phone_auth_go_to_sms);
        goToHwTokenView = findViewById(R.id.mobile_phone_auth_go_to_hw_token);
        otherVerificationArea = findViewById(R.id.mobile_phone_auth_other_verification_area);
        inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        titleBar.setTitlte("安全验证");
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown, so both ways back behave alike: log out first when
                // SMS-down is primary, then close.
                if(CoreManager.getAuthCore().isPrimaryVerifyStrategy(DynamicAuthPrompt.STRATEGY_SMS_DOWN)) {
                    CoreManager.getAuthCore().logout();
                }
                finish();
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
        // With the token strategy the shared link opens the SMS-down screen; only when it is
        // absent does the voice strategy send the same view to the SMS-up screen, so the view gets
        // at most one listener.
        if (CoreManager.getAuthCore().hasVerifyStrategy(DynamicAuthPrompt.STRATEGY_TOKEN)) {
            otherVerificationArea.setVisibility(View.VISIBLE);
            goToSmsView.setVisibility(View.VISIBLE);
            goToSmsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLogger.info(TAG, "mGoToSmsVerification clicked toSMSDownVerificationActivity");
                    NavigationUtils.toSMSDownVerification(MobilePhoneTokenAuthActivity.this);
                }
            });
        } else if (CoreManager.getAuthCore().hasVerifyStrategy(DynamicAuthPrompt.STRATEGY_VOICE)) {
            otherVerificationArea.setVisibility(View.VISIBLE);
            goToSmsView.setVisibility(View.VISIBLE);
            goToSmsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLogger.info(TAG, "mGoToSmsVerification clicked toSMSUpVerificationActivity");
                    NavigationUtils.toSMSUpVerification(MobilePhoneTokenAuthActivity.this);
                }
            });
        }
        // Checked apart from the branch above, so the dynamic-token link can appear together with
        // the SMS link; any offered strategy makes the shared area visible.
        if (CoreManager.getAuthCore().hasVerifyStrategy(DynamicAuthPrompt.STRATEGY_PASSWORD)) {
            otherVerificationArea.setVisibility(View.VISIBLE);
            goToHwTokenView.setVisibility(View.VISIBLE);
            dynamicTokenDialog = new DialogHelper(this);
            goToHwTokenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLogger.info(TAG, "mGoToHWTokenVerification clicked");
                    // Confirming a token in the dialog verifies it under the password strategy;
                    // cancelling logs out.
                    dynamicTokenDialog.showDynamicTokenDialog("","","", false,
                            new DialogHelper.TokenLoginCallback() {
                                @Override
                                public void onConfirmToken(String token) {
                                    if (checkNetToast()) {
                                        CoreManager.getAuthCore().VerifyDynamicToken(DynamicAuthPrompt.STRATEGY_PASSWORD, token);
                                        // Listeners on IAuthClient are told to show a loading
                                        // indicator after the request is sent; both steps are
                                        // skipped when checkNetToast fails.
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

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "mConfirmBtn clicked");
                if (checkNetToast()) {
                    // The typed code is sent under the SMS-down strategy, not the password
                    // strategy used by the dialog.
                    CoreManager.getAuthCore().VerifyDynamicToken(DynamicAuthPrompt.STRATEGY_SMS_DOWN, tokenInput.getText().toString());
                }
            }
        });
        // setOnClickListener makes a view clickable, so this must come after it;
        // updateConfirmButtonState re-enables the button once the field holds any text.
        confirmButton.setClickable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        MLogger.info(TAG, "onDestroy()");
        super.onDestroy();
        if (dynamicTokenDialog != null && dynamicTokenDialog.isDialogShowing()) {
            dynamicTokenDialog.dismissDialog();
        }
    }

    @Override
    public void onLoginFailSessionEnd(CoreError error) {
        handleSessionEnd(error);
    }

    /**
     * Any non-empty code enables the button, unlike the six-character rule on the phone login
     * screen.
     */
    private void updateConfirmButtonState() {
        if (tokenInput.getText().toString().length() > 0) {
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
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key and finishing here replaces the default back handling, so the
            // logout rule runs before the screen closes.
            if(CoreManager.getAuthCore().isPrimaryVerifyStrategy(DynamicAuthPrompt.STRATEGY_SMS_DOWN)) {
                CoreManager.getAuthCore().logout();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMobTokenErr(CoreError error) {
        MLogger.info(TAG, "onMobTokenErr() called");
        // Returns when isActivityValid reports the activity unusable, so views are not touched
        // after it has gone away.
        if (!isActivityValid(this)) {
            return;
        }
        // Only this error code shows the hint and empties the field; other errors leave the screen
        // unchanged.
        if (error.code == 2119) {
            errorHintText.setVisibility(View.VISIBLE);
            tokenInput.setText("");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch downs that no view consumes hide the soft keyboard for the focused window.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
