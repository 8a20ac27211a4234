/*
 * Host activity for the password sign-in step of an outside app's authorization request. It reads
 * the caller's bundle from the launching intent, which must carry a non-empty app id, calling
 * package and calling signature; when any of these is missing, it sets a distinct result code and
 * finishes. The bundle is handed to OpenSDKLoginFragment, which performs the login. The title-bar
 * cancel button and the back key both set result 0 and close the activity.
 */
package com.yy.mobile.ui.authoritylogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class OpenYYLoginActivity extends BaseActivity {
    private Bundle loginBundle;
    private String mPackageName;
    private String callingSign;
    private String mAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_yy_login);
        validateArguments();
        initTitle();
        // commitAllowingStateLoss lets this transaction go through even after the activity's state
        // has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_authority_login, OpenSDKLoginFragment.newInstance(this.loginBundle), "authorized_opensdk_fragment").commitAllowingStateLoss();
    }

    /**
     * The three failure paths each use their own result code: no intent, no "bundle" extra, or any
     * of the three caller strings null or empty.
     */
    private boolean validateArguments() {
        Intent intent = getIntent();
        if (intent == null) {
            setResult(444222000);
            finish();
            return false;
        }
        loginBundle = intent.getBundleExtra("bundle");
        if (this.loginBundle == null) {
            setResult(444222002);
            finish();
            return false;
        }
        mPackageName = loginBundle.getString("calling_package");
        callingSign = loginBundle.getString("calling_sign");
        mAppId = loginBundle.getString("appid");
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPackageName) && !TextUtils.isEmpty(callingSign)) {
            return true;
        }
        setResult(444222003);
        finish();
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the caller's bundle across recreation, stored under the same key the intent uses.
        outState.putBundle("bundle", loginBundle);
    }

    private void initTitle() {
        SimpleTitleBar mTitlebar = (SimpleTitleBar)findViewById(R.id.authorize_opensdk_titlebar);
        mTitlebar.setBottomLineVisibility(false);
        View leftTitle = getLayoutInflater().inflate(R.layout.activity_login_left_view, null);
        mTitlebar.setLeftView(leftTitle);
        TextView cancelTxt = (TextView)leftTitle.findViewById(R.id.authorize_login_left_txt);
        cancelTxt.findViewById(R.id.authorize_login_left_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(0);
                finish();
            }
        });
        cancelTxt.setText("取消");
        mTitlebar.setCenterTitleStyled("Acme登录", getResources().getColor(com.ixnofen.R.color.social_color_1), 16);
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);

    }

    @Override
    public void onBackPressed() {
        // Result 0 equals Activity.RESULT_CANCELED, which tells the caller the user backed out
        // without logging in.
        setResult(0);
        finish();
    }
}
