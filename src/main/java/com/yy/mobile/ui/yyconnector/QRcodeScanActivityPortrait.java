/*
 * Portrait entry point: sets the portrait layout, then calls init, which needs that layout's views
 * to exist.
 */
package com.yy.mobile.ui.yyconnector;

import android.os.Bundle;

import com.duowan.mobile.entlive.R;

public class QRcodeScanActivityPortrait extends QRcodeScanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);
        init();
    }

}
