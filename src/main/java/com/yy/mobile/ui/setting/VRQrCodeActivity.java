/*
 * Shows a 320×320 QR code generated from the "push" string passed in the launching intent. The
 * title bar is coloured, and its back button finishes the activity.
 */
package com.yy.mobile.ui.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.prinoto.activity.CaptureHelper;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class VRQrCodeActivity extends BaseActivity {

    private SimpleTitleBar titleBar;
    private ImageView qrCodeImage;
    private String pushData;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_qr_code);
        qrCodeImage = (ImageView) findViewById(R.id.img_qr_code);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        initTitleBar();
        loadQrCode();
    }

    private void initTitleBar(){
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setCenterTitleWithColor(getString(R.string.str_to_vr_setting), getResources().getColor(R.color.tv_vr_code_bar));
        titleBar.setLeftBtnWithListener(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VRQrCodeActivity.this.finish();
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.bg_vr_code));
    }

    private void loadQrCode(){
        // With no extras, pushData stays null and is still passed to the QR generator.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pushData = extras.getString("push");
        }
        Bitmap bigBitmap = CaptureHelper.createQrCodeBitmap(pushData,
                320, 320, null);
        qrCodeImage.setImageBitmap(bigBitmap);
    }
}
