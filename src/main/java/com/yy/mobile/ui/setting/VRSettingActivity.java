/*
 * Shows the push URL for a VR live stream. The user can copy it, open a QR code screen for it, or
 * view a full-screen help guide. On creation the activity binds the views, reads the "sid" extra
 * and asks the setting core for the stream's QR code. The answer comes back through
 * onHandleQrCode, which fills the URL text that the copy and QR actions later read. The help and
 * close buttons switch the help overlay and the window's full-screen flag on and off together.
 */
package com.yy.mobile.ui.setting;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.setting.ISettingClient;
import com.garvato.core.setting.SettingClient;
import com.garvato.core.setting.SettingLocationClient;

/**
 * vr直播设置页
 */
public class VRSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView pushUrlText;
    private Button copyUrlButton;
    private ImageView helpManualView;//帮助手册
    private SimpleTitleBar titleBar;
    /**
     * Stream id from the "sid" extra; Bundle.getLong yields 0 when the key is absent.
     */
    private long mSid = 0;

    private View guideLayout;
    private ImageView guideCloseButton;

    public VRSettingActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_setting);
        // initView runs before initData so that pushUrlText is already bound when the QR code
        // request is made, since that request's result is written into pushUrlText.
        initView();
        initData();
        initTitleBar();
    }

    private void initView(){
        pushUrlText = (TextView) findViewById(R.id.vr_tv_url_push);
        copyUrlButton = (Button) findViewById(R.id.vr_bt_copy_url);
        helpManualView = (ImageView) findViewById(R.id.vr_help_manual);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);

        guideLayout = findViewById(R.id.layout_help_guide);
        guideCloseButton = (ImageView)findViewById(R.id.vr_guide_close_btn);

        findViewById(R.id.bt_goto_qr_code).setOnClickListener(this);
        copyUrlButton.setOnClickListener(this);
        helpManualView.setOnClickListener(this);
        guideCloseButton.setOnClickListener(this);
    }

    private void initData(){
        mSid = getIntent().getExtras().getLong("sid");
        // The core registered for SettingClient is cast to SettingLocationClient to reach
        // requestQrCode; the reply arrives later as the onHandleQrCode event rather than as a
        // return value.
        SettingLocationClient settingCore = (SettingLocationClient) CoreManager.getCore(SettingClient.class);
        settingCore.requestQrCode(mSid);
    }

    private void initTitleBar(){
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_to_vr_setting));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.vr_help_manual:
                guideLayout.setVisibility(View.VISIBLE);
                // Full screen is set together with showing the overlay and cleared again by the
                // close button, so these two cases must stay paired.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case R.id.vr_bt_copy_url:
                String push = pushUrlText.getText().toString().trim();
                // Nothing is copied or toasted when the trimmed field is empty, as it is before a
                // reply arrives or after a failed one.
                if (!StringUtils.isEmpty(push)) {
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(push);
                    Toast toast = Toast.makeText(getContext(), "成功复制到粘贴板", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.bt_goto_qr_code:
                Bundle map = new Bundle();
                // The trimmed URL is passed under the key "push" even when it is empty, so the QR
                // screen receives whatever the field currently holds.
                map.putString("push",pushUrlText.getText().toString().trim());
                NavigationUtils.toVRQrCode(getContext(),map);
                break;
            case R.id.vr_guide_close_btn:
                guideLayout.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * 处理直播二维码请求结果
     */
    @CoreEvent(clientClass = ISettingClient.class)
    public void onHandleQrCode(int retCode,String push){
        // A retCode of 0 means push carries the URL. Any other code means push carries a message,
        // which is shown as a long toast while the URL field is cleared, so a later copy does
        // nothing.
        if (retCode == 0){
            pushUrlText.setText(push);
        } else {
            pushUrlText.setText("");
            Toast toast = Toast.makeText(getContext(),push,Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
