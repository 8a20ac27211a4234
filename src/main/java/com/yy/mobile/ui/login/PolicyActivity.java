/*
 * Shows a screen with two policy entries under a titled bar. Tapping an entry logs the tap and
 * opens its fixed page constant in a JavaScript-capable web view through NavigationUtils. The
 * bar's back button finishes the activity. All views are looked up and wired once in onCreate
 * after setContentView, so the layout must contain the three ids used.
 */
package com.yy.mobile.ui.login;

import android.os.Bundle;
import android.view.View;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLogger;

public class PolicyActivity extends BaseActivity {
    /**
     * Both page addresses are public static, so they can be read outside this activity; each one
     * is used by exactly one click listener below.
     */
    public static final String POLICY_ONE_URL = "https://m.example/notice/declare-1.html";
    public static final String POLICY_TWO_URL = "https://m.example/notice/declare-2.html";
    private static final String TAG = PolicyActivity.class.getSimpleName().toString();
    private SimpleTitleBar titleBar;
    private View policyOneView;
    private View policyTwoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_policy_activity);
        MLogger.info(TAG, "onCreate()");
        titleBar = (SimpleTitleBar) findViewById(R.id.policy_title_bar);
        policyOneView = findViewById(R.id.policy_one);
        policyTwoView = findViewById(R.id.policy_two);
        titleBar.setTitlte("手机Acme许可及服务协议");
        // Back only finishes this activity and does nothing else, such as logging out.
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        policyOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "policy one clicked");
                NavigationUtils.toJSSupportedWebView(PolicyActivity.this, POLICY_ONE_URL);
            }
        });
        policyTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "policy two clicked");
                NavigationUtils.toJSSupportedWebView(PolicyActivity.this, POLICY_TWO_URL);
            }
        });
    }
}
