/*
 * Scans a QR code with a CaptureFragment hosted in fl_zxing_container and routes each decoded
 * string through scanListener. A result starting with "rtmp:", or one that
 * PushRtmpActivity.UrlQueue accepts, goes to handleScanResult. There, a missing Wi-Fi connection
 * raises a settings dialog; otherwise PushRtmpActivity is opened with the URL and this screen
 * finishes. Other results offer a retry, which restarts the camera preview through the fragment's
 * handler, or a cancel. Exits taken through closeWithResult hand one of the negative codes to a
 * caller that started the screen with navigateFromWithResult, and onResume refreshes the current
 * Wi-Fi name each time the screen returns.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.PushRtmp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.prinoto.activity.CaptureFragment;
import com.prinoto.activity.CaptureHelper;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

/**
 * This API uses Zxing library.
 */

public class QRCodeFromYYPartnerActivity extends LiveBaseActivity implements View.OnClickListener {
    public static final String QR_URL_KEY = "QR_URL";
    public static final String TAG = "QRCodeFromYYPartnerActivity";
    private static final int REQUEST_CODE_PICK = 1001;
    private TextView wifiText;
    private TextView helperText;
    private static final String GAME_HELP_URL = "http://page.streaming.example/live_gamehelp";

    /**
     * These codes are passed to setResult by closeWithResult; -1 is the same value as
     * Activity.RESULT_OK.
     */
    public static final int RESULT_BACK_CODE = -4;
    public static final int RESULT_CANCEL_CODE = -2;
    public static final int RESULT_WIFI_CODE = -3;
    public static final int RESULT_OK_CODE = -1;
    private ImageView backImage;

    /**
     * The caller receives the RESULT_*_CODE values in its onActivityResult under requestCode,
     * while navigateFrom below delivers no result.
     */
    public static void navigateFromWithResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, QRCodeFromYYPartnerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void navigateFrom(Activity activity) {
        Intent intent = new Intent(activity, QRCodeFromYYPartnerActivity.class);
        activity.startActivity(intent);
    }

    private CaptureFragment captureFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qr_code_from_partner_entliveplugin);

        backImage = (ImageView) findViewById(R.id.back_text);
        helperText = (TextView) findViewById(R.id.helper_text);
        helperText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        wifiText = (TextView) findViewById(R.id.wifi_text);
        backImage.setOnClickListener(this);
        helperText.setOnClickListener(this);

        // 为二维码扫描界面设置定制化界面
        captureFragment = new CaptureFragment();
        // The custom scan layout and the callback must be bound before the commit, or decoded
        // results would not reach scanListener.
        CaptureHelper.bindLayout(captureFragment, R.layout.fragment_qrcode_scan_from_yypartenr);
        captureFragment.setCaptureCallback(scanListener);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the label updates after the user returns from the Wi-Fi
        // settings opened by handleScanResult.
        String ssid = NetworkUtils.getWifiSsid(getContext());
        // Android reports "<unknown ssid>" when the name cannot be read, so it is shown as no
        // Wi-Fi.
        if (TextUtils.isEmpty(ssid) || ssid.equals("<unknown ssid>")) {
            wifiText.setText("当前WiFi: 无");
        }else {
            int start = 0;
            // Android wraps UTF-8 SSIDs in double quotes, and these are stripped by moving start
            // and end inward.
            if (ssid.charAt(0) == '\"') {
                start = 1;
            }

            int end;

            if (ssid.charAt(ssid.length() - 1) == '\"') {
                end = ssid.length() - 1;
            }else {
                end = ssid.length();
            }

            // Names longer than ten characters are cut. For "\"MyHomeNetwork5G\"", start is 1 and
            // end is 16, a span of 15, so the label becomes "MyHomeNetw…".
            if (end - start > 10) {
                ssid = ssid.substring(start, start + 10) + "…";
            }else {
                ssid = ssid.substring(start, end);
            }
            wifiText.setText("当前WiFi: " + ssid);
        }
    }

    /**
     * setResult must come before finish so the code reaches the caller.
     */
    private void closeWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    CaptureHelper.CaptureCallback scanListener = new CaptureHelper.CaptureCallback() {

        @Override
        public void onScanResult(Bitmap bitmap, String result) {

            MLogger.info(TAG, result);

            // Every scan is reported, whether or not it is valid.
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51310", "0002");

            if (StringUtils.isNullOrEmpty(result)) {
                showInvalidQrToast();
            }else if (result.startsWith("rtmp:")) {
                handleScanResult(result);
            }else if (new PushRtmpActivity.UrlQueue().parse(result)) {
                handleScanResult(result);
            }else {
                // Retry keeps this screen and resumes scanning, while cancel closes it with -2.
                new DialogLinkManager(getContext()).showOkCancelDialog(getString(R.string.scan_wrong_url), getString(R.string.scan_retry), getString(R.string.btn_cancel), false, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        closeWithResult(RESULT_CANCEL_CODE);
                    }

                    @Override
                    public void onOk() {
                        restartPreview();
                    }
                });
            }
        }

        @Override
        public void onScanCancelled() {
            closeWithResult(RESULT_CANCEL_CODE);
        }
    };

    private void handleScanResult(String url) {
        if (!isWifiConnected(url)) {
            // Choosing "go to settings" leaves this activity open, so on return onResume shows the
            // new network and the user can scan again.
            new DialogLinkManager(getContext()).showOkCancelDialogWithOptions("两部设备需在同一WiFi下才能建立连接", "去设置", "取消", true, false, new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onCancel() {
                    closeWithResult(RESULT_WIFI_CODE);
                }

                @Override
                public void onOk() {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }, false);
        }else {
            // No setResult is made on this path, so a caller waiting for a result gets the default
            // RESULT_CANCELED.
            PushRtmpActivity.nagivateFromWithServerUrl(this, url);
            MLogger.info(TAG,"onScanQRSuccess url = %s", url);
            finish();
        }
    }

    private boolean isWifiConnected(String url) {
        // Only checks that Wi-Fi is connected; the url is not inspected
        return NetworkUtils.isWifiConnected(getContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLogger.info(TAG, "onActivityResult requestCode = " + requestCode + "resultCode = " + resultCode);
        // On success this swaps in a fresh fragment that uses fragment_qrcode_scan instead of the
        // layout from onCreate, and it reattaches scanListener.
        if (requestCode == REQUEST_CODE_PICK) {
            if (resultCode == Activity.RESULT_OK){
                captureFragment = new CaptureFragment();
                CaptureHelper.bindLayout(captureFragment, R.layout.fragment_qrcode_scan);
                captureFragment.setCaptureCallback(scanListener);

                getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set and finish is called before super.onBackPressed, so the caller sees
        // -4.
        closeWithResult(RESULT_BACK_CODE);
        super.onBackPressed();
    }



    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.back_text:
                // Unlike the back key, this path finishes without setting a result code.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "0201", "0003");
                finish();
                break;
            case R.id.helper_text:
                // The help page opens only while checkActivityValid passes.
                if (checkActivityValid()) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView((Activity) getContext(), GAME_HELP_URL, getContext().getString(R.string.push_to_computer));
                }
                break;
        }

    }

    private void showInvalidQrToast() {
        Toast.makeText(getContext(), "所选图片未能检测到二维码，请重新选择", Toast.LENGTH_LONG).show();
    }

    /**
     * The text after the first "?" is split on "=": "x?guid=abc" gives "abc", "x?a=1" shows the
     * toast and returns null, and a URL with no "?" returns null without the toast.
     */
    private String parseGuid(String url) {
        String guid = null;
        if (url.contains("?")) {
            String[] guidStrs = url.substring(url.indexOf("?") + 1, url.length()).split("=");
            if (guidStrs[0].equals("guid") && guidStrs.length > 1) {
                guid = guidStrs[1];
            }else {
                showInvalidQrToast();
            }
        }
        return guid;
    }

    /**
     * 重启相机扫描
     */
    private void restartPreview() {
        // The restart_preview message goes to the fragment's handler so scanning resumes after the
        // retry dialog.
        Message restartMessage = Message.obtain(captureFragment.getHandler(),  R.id.restart_preview);
        restartMessage.sendToTarget();
    }

}
