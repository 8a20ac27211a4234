/*
 * Hosts the recharge screen. It reads the auto-recharge flag and a refresh value from the
 * launching intent, sets up a title bar with a back button and a help button, and places a
 * RechareFragment built from those values into the layout container. readIntent must run before
 * the fragment is created, because newInstance takes the fields it fills.
 */
package com.yy.mobile.ui.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.garvato.core.UrlConfig;

/**
 * 功能：充值页面
 */
public class RechargeActivity extends BaseActivity {
    public static final String PREF_IS_ALIPAY_LARGE_AMOUNT_RECHARGE = "pref_is_alipay_large_amount_recharge";
    public static final String EXTRA_AUTO_RECHARGE                  = "extra_auto_recharge";
    public static final String EXTRA_RETURN_REFRESH = "extra_return_refresh";

    private static final String RECHARGE_FRAGMENT_TAG       = "recharge_fragment";
    private SimpleTitleBar titleBar;
    private boolean autoRecharge;
    private int returnRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        readIntent();
        initTitleBar();
        // replace, rather than add, means a recreated activity swaps out the restored fragment
        // instead of stacking a second one. commitAllowingStateLoss lets the commit go through
        // even if state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_recharge, RechareFragment.newInstance(autoRecharge, returnRefresh), RECHARGE_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    private void readIntent() {
        // When the extras are absent, the defaults are false and 0.
        if (getIntent() != null) {
            autoRecharge = getIntent().getBooleanExtra(EXTRA_AUTO_RECHARGE, false);
            returnRefresh = getIntent().getIntExtra(EXTRA_RETURN_REFRESH, 0);
        }
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar_recharge);
        titleBar.setTitlte(getString(R.string.str_recharge));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Inflated without a parent, then installed as the title bar's right view; only its help
        // button gets a listener.
        View customTitleBar = LayoutInflater.from(this).inflate(R.layout.charge_help_page, null);
        TextView chargeHelpButton = (TextView)customTitleBar.findViewById(R.id.charge_help_new_button);
        titleBar.setRightView(customTitleBar);
        chargeHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the recharge help URL from UrlConfig in a web view screen.
                NavigationUtils.toJSSupportedWebView(RechargeActivity.this, UrlConfig.RechargeHelpUrl);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
