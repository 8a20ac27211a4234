/*
 * Shows the About screen with the app version, a link to the policy page, a button that starts the
 * update check inherited from UpdateActivity, and a back button. Key strings reported through
 * onClickButton are gathered into keyBuffer. appendKey opens the log screen once the last four
 * keys match the current clock time.
 */
package com.yy.mobile.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.DateFormatUtil;
import com.garvato.core.UrlConfig;

import java.util.Date;

public class AboutActivity extends UpdateActivity {
    private View policyView;
    private TextView newVersionText;
    /**
     * Every key reported since the log screen last opened; only its last four characters are
     * compared.
     */
    private String keyBuffer;
    private View checkUpdateButton;
    private SimpleTitleBar titleBar;

    public AboutActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
        initTitleBar();
        policyView = findViewById(R.id.policy);
        policyView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The page URL gets '#' and a fragment from AppUtils appended, and ACTION_VIEW
                // lets any app that handles the URI open it.
                Uri uri = Uri.parse(UrlConfig.DeclareNoticeUrl+ '#' + AppUtils.getUrlFragment(getContext()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        TextView textView = (TextView) findViewById(R.id.version);
        AppInfo.VersionInfo appInfo = AppInfo.getVersionInfo(getContext());
        // The version label is the prefix string directly followed by the app's version name.
        textView.setText(getString(R.string.str_about_version_str_prefix) + appInfo.getVersionName(this));
        checkUpdateButton = findViewById(R.id.btn_check_new_version);
        checkUpdateButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Delegates to the update check inherited from UpdateActivity.
                checkUpdate();
            }
        });
        newVersionText = (TextView) findViewById(R.id.text_new_version);
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_about));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The view's tag is the key string; appendKey ignores a null or empty tag, while a non-String
     * tag throws ClassCastException.
     */
    public void onClickButton(View view) {
        appendKey((String) view.getTag());
    }

    private String getCurrentTime() {
        // Formats the current time with the HH:mm pattern and drops the colon, so 14:05 becomes
        // the four-character string '1405' that appendKey compares position by position.
        return DateFormatUtil.getDateFormat("HH:mm").format(new Date(System.currentTimeMillis())).replace(":", "");
    }

    // Opens the log screen when the last four keys match the current time (HHmm); zero digits match any key.
    private void appendKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (keyBuffer == null) {
            keyBuffer = new String();
        }
        // The buffer is cleared only after a match, so it keeps growing across mismatches.
        keyBuffer += key;
        int length = keyBuffer.length();
        if (length < 4) {
            return;
        }
        String curTime = getCurrentTime();
        // Example at 10:05 (curTime '1005'): keys 1, 7, 3, 5 give '1735'. Position 0 matches 1,
        // positions 1 and 2 pass because their clock digit is '0', and 5 matches 5, so the log
        // screen opens.
        String time = keyBuffer.substring(length - 4, length);
        boolean openFlag = true;
        for (int i = 0; i < time.length(); i++) {
            char curDigit = curTime.charAt(i);
            char digit = time.charAt(i);
            if (curDigit == '0' || digit == curDigit) {
                continue;
            }
            openFlag = false;
            break;
        }
        if (openFlag) {
            openLogActivity();
            // Clearing the buffer means four fresh keys are needed before the log screen can open
            // again.
            keyBuffer = "";
        }
    }

    private void openLogActivity() {
        Intent intent = new Intent(this, LogActivity.class);
        startActivity(intent);
    }

    @Override
    public void onUpdateRequestCompleted(boolean hasUpdate) {
    }
}
