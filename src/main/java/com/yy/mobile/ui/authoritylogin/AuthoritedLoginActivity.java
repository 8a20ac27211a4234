package com.yy.mobile.ui.authoritylogin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.ixnofen.R;
import com.yy.mobile.ui.BaseActivity;

/**
 * Shown once the user has signed in for another app (OpenSDKLoginFragment): the signed-in profile
 * and the app that asks, with a button that grants the sign-in. The intent carries the pair data
 * of that app as the "bundle" extra (appid, calling_package, calling_sign).
 */
public class AuthoritedLoginActivity extends BaseActivity implements ProfileView {
    private Bundle pairData;
    private TextView nickView;
    private TextView appView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorited_login);
        pairData = getIntent().getBundleExtra("bundle");
        nickView = (TextView) findViewById(R.id.authorited_nick);
        appView = (TextView) findViewById(R.id.authorited_app);
        Button okButton = (Button) findViewById(R.id.authorited_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        showAuthorizingAppInfo();
        new ProfileLoaderImpl(pairData, this).loadProfile();
    }

    /** The signed-in user's details that ProfileLoaderImpl asked for (no cached profile). */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isFromCache, CoreError error) {
        if (error == null && info != null && uid == CoreManager.getAuthCore().getUserId()) {
            showAuthorizedProfileView(info);
        }
    }

    @Override
    public void showAuthorizedProfileView(UserInfo info) {
        nickView.setText(info.nickName);
    }

    @Override
    public void showAuthorizingAppInfo() {
        appView.setText(pairData == null ? "" : pairData.getString("calling_package", ""));
    }
}
