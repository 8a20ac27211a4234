/*
 * Final step of registration: the user picks a password, which is sent with the account name and
 * SMS code from the launching intent to registerAndLogin. The confirm button starts non-clickable,
 * and a text watcher re-checks isPasswordValid after every edit to enable or disable it. Success
 * arrives through onLoginSucceed, which closes the screen. An eye toggle switches the field
 * between masked and plain text, and a touch that no view consumes hides the keyboard.
 */
package com.yy.mobile.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.PasswordUtil;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

public class SetPasswordActivity extends BaseActivity {
	private static final String TAG = SetPasswordActivity.class.getSimpleName().toString();
	private static final int MAX_PASSWORD_LENGTH = 128;
	private SimpleTitleBar titleBar;
	private String userName; //账号
	private String smsCode;
	private EditText passwordEdit;
	private TextView confirmButton;
	private InputMethodManager inputMethodManager;
	private RecycleImageView visibilityToggle;
	private boolean passwordVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLogger.info(TAG,"SetPasswordActivity onCreate");
		setContentView(R.layout.layout_set_password_activity);
		// Both values come from the intent extras "user" and "smsCode" and are null if the
		// launcher left them out.
		userName = getIntent().getStringExtra("user");
		smsCode = getIntent().getStringExtra("smsCode");

		titleBar = (SimpleTitleBar)findViewById(R.id.set_password_title_bar);
		passwordEdit = (EditText)findViewById(R.id.set_password_edit_text);
		visibilityToggle = (RecycleImageView)findViewById(R.id.set_password_is_visible);
		confirmButton = (TextView)findViewById(R.id.set_password_confirm_btn);
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		titleBar.setTitlte("设置密码");
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
			@Override
 			public void onClick(View view) {
				finish();
			}
		});

		visibilityToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// passwordVisible tracks the current mode; each tap flips it along with the icon
				// and the transformation method.
				if (passwordVisible) {
					visibilityToggle.setImageResource(R.drawable.icon_invisible);
					passwordVisible = false;
					 //输入的密码隐藏
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					// Moves the cursor to the end of the text after the transformation change, so
					// typing continues after the last character.
					passwordEdit.setSelection(passwordEdit.getText().toString().length());
				} else {
					//设置密码可见
					visibilityToggle.setImageResource(R.drawable.icon_visible);
					passwordVisible = true;
					//设置密码可见
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordEdit.setSelection(passwordEdit.getText().toString().length());
				}
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-validates the whole text, so the button's state always matches the
				// current password.
				updateConfirmState(s);
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MLogger.info(TAG,"SetPasswordActivity mConfirmBtn clicked");
				// The password is read at click time; the button can only be clicked after
				// isPasswordValid has passed for the current text.
				if(checkNetToast()) {
					CoreManager.getAuthCore().registerAndLogin(userName, smsCode, passwordEdit.getText().toString());
				}
			}
		});

		// Starts non-clickable; only the clickable flag is set here, so the colours stay as the
		// layout gives them until the first edit.
		confirmButton.setClickable(false);
	}

	private void updateConfirmState(Editable editable) {
		// Valid text gets black text, the selector background and a clickable button; invalid text
		// gets grey text and is blocked.
		if(isPasswordValid(editable)) {
			confirmButton.setTextColor(Color.BLACK);
			confirmButton.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_selector);
			confirmButton.setClickable(true);
		} else {
			confirmButton.setTextColor(getResources().getColor(com.prinoto.R.color.btn_grey_text_color));
			confirmButton.setBackgroundResource(com.ixnofen.R.drawable.btn_white_press);
			confirmButton.setClickable(false);
		}
	}

	/**
	 * 密码长度为8-20.
	 */
	private boolean isPasswordValid(Editable editable) {
		// Worked cases: 7 characters fail; exactly 8 pass only if PasswordUtil.isWeakPassword says
		// not weak; 9 to 20 pass with no weakness check; 21 or more fail; any character above 0x80
		// fails at any length.
		boolean result = false;
		if(!containsNonAscii(editable.toString())) { //不能有中文
			if(editable.length() >= 8) { //密码长度至少为8
				if(editable.length() == 8) {
					if(!PasswordUtil.isWeakPassword(editable.toString())) {
						result = true;
					}
				} else if (editable.length() > 8 && editable.length() <= 20) {
					result = true;
				}
			}
		}
		return result;
	}


    /**
     * the function is used to check string exist Non Ascii letter .
     */
    private boolean containsNonAscii(String input) {
        int nLen = input.length();
        boolean result = false;
        for (int i=0; i< nLen ; i++) {
            // Compares UTF-16 chars strictly above 0x80, so 'a' (0x61) passes and any CJK
            // character makes the result true.
            if (input.charAt(i)>0x80) {
                result  =true;
                break;
            }
        }
        // An empty string has no characters to reject and returns false.
        return result;
    }


	@Override
	public void onLoginSucceed(long yyuid) {
		super.onLoginSucceed(yyuid);
		MLogger.info(TAG,"onLoginSucceed, userId : "+yyuid);
		// Registration also logs the user in, so success closes this screen.
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Reacts only to the first finger-down of a touch that no view consumed, for example a tap
		// on empty space.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				// HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly, such as by a
				// forced show.
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(motionEvent);
	}
}
