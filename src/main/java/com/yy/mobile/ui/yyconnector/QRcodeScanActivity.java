/*
 * Scans a QR code, from the camera or from a picked photo, and returns a guid taken from its query
 * string to the caller. init must run after a subclass sets its content view: it looks up the
 * views, wires the buttons, and either shows the first-use guide or attaches a CaptureFragment
 * with the layout matching the requested orientation. Both decode paths share parseGuid; a guid
 * ends the activity with RESULT_OK and EXTRA_GUID, while a missing one shows scanFailedLayout,
 * whose tap sends restart_preview to the fragment. Core events finish the activity when live
 * streaming stops and refresh the game selector when a game is picked.
 */
package com.yy.mobile.ui.yyconnector;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.prinoto.activity.CaptureFragment;
import com.prinoto.activity.CodeUtils;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.liveapi.yyconnector.ConnectorInfo;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.yyconnector.IYYConnectorClient;

import java.util.Map;

public class QRcodeScanActivity extends LiveBaseActivity {
    public static final String TAG = QRcodeScanActivity.class.getSimpleName().toString();
    /**
     * Preference key read with a default of true, so the guide appears until the known button is
     * tapped in the first-use flow, which writes false.
     */
    public static final String PREF_FIRST_USE = "pc_connector_first_use";
    public static final String EXTRA_GUID = "pc_connector_guid";
    /**
     * onActivityResult only handles results with this request code; EXTRA_PIC_PATH is both passed
     * to the picker and used to read the chosen file's path back.
     */
    public static final int REQUEST_PIC_CODE = 1001;
    public static final String EXTRA_PIC_PATH = "params_qrcode_pic_path";

    private CaptureFragment captureFragment;
    private TextView gameNameView;
    private RecycleImageView gameIconView;
    private TextView albumButton;
    private ImageView helpButton;
    private ImageView backButton;

    private LinearLayout gameSelectLayout;


    private ImageView firstGuideKnownButton;
    private View firstGuideLayout;

    private View scanFailedLayout;

    /**
     * Orientation requested for this activity, read once in init; only
     * SCREEN_ORIENTATION_LANDSCAPE selects the landscape layouts, and any other value gets the
     * portrait ones.
     */
    private int screenOrientation;

    /**
     * Must be called after setContentView, because every findViewById here targets the subclass's
     * layout.
     */
    protected void init() {
        CoreManager.getCore(YyConnectorApi.class).reset();

        screenOrientation = getRequestedOrientation();

        // One listener instance is set on the known button now, replaced during the first-use
        // flow, and put back once that flow finishes.
        GuideDismissListener guideDismissListener = new GuideDismissListener();

        //选择器
        gameSelectLayout = findViewById(R.id.layout_game_select);
        //隐藏
        gameSelectLayout.setVisibility(View.GONE);
        gameNameView = findViewById(R.id.text_game_select);
        //隐藏
        gameNameView.setVisibility(View.GONE);
        gameIconView = findViewById(R.id.img_game_select_icon);
        gameSelectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getDialogLinkManager().showGameSelectListDialog();

            }
        });

        backButton = (ImageView) findViewById(R.id.qrcode_back);
        helpButton = (ImageView) findViewById(R.id.qrcode_help);
        firstGuideLayout = findViewById(R.id.qrcode_first_guide_layout);
        firstGuideKnownButton = (ImageView) findViewById(R.id.qrcode_first_guide_known);
        albumButton = (TextView) findViewById(R.id.qrcode_select_album);
        scanFailedLayout = findViewById(R.id.qrcode_scan_failed_layout);

        firstGuideKnownButton.setOnClickListener(guideDismissListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QRcodeScanActivity.this.finish();
            }
        });

        // Help reopens the guide and disables help and back until it is dismissed; the album
        // button's state is left unchanged.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstGuideLayout.setVisibility(View.VISIBLE);
                helpButton.setClickable(false);
                backButton.setClickable(false);
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes true and whether this screen is landscape to the picker; the chosen path
                // returns in onActivityResult under EXTRA_PIC_PATH with REQUEST_PIC_CODE.
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class)
                        .toQrcodePhotoPickActivityForResult(QRcodeScanActivity.this, true,
                        screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, REQUEST_PIC_CODE, EXTRA_PIC_PATH);
            }
        });

        scanFailedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新开启预览
                QRcodeScanActivity.this.scanFailedLayout.setVisibility(View.GONE);

                restartPreview();
            }
        });

        // On first use no capture fragment is attached until the guide is dismissed, and the
        // album, back and help buttons are disabled meanwhile; later launches attach it at once.
        if (CommonPrefs.getInstance().getBoolean(PREF_FIRST_USE, true)) {
            firstGuideLayout.setVisibility(View.VISIBLE);

            //按钮不可点击
            albumButton.setClickable(false);
            backButton.setClickable(false);
            helpButton.setClickable(false);

            //点击我知道了重新开启二维码扫描
            firstGuideKnownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    firstGuideLayout.setVisibility(View.GONE);
                    CommonPrefs.getInstance().putBoolean(PREF_FIRST_USE, false);

                    //按钮可点击
                    albumButton.setClickable(true);
                    helpButton.setClickable(true);
                    backButton.setClickable(true);

                    // Creating the fragment only here means scanning begins after the guide is
                    // acknowledged; the setup matches the else branch below.
                    captureFragment = new CaptureFragment();
                    if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_qrcode_scan_landscape);
                    } else {
                        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_qrcode_scan);
                    }
                    captureFragment.setAnalyzeCallback(captureCallback);
                    //这里replace了我们的布局
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();

                    //再次设置监听,结束一些操作
                    firstGuideKnownButton.setOnClickListener(guideDismissListener);
                }
            });

        } else {
            captureFragment = new CaptureFragment();
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_qrcode_scan_landscape);
            } else {
                CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_qrcode_scan);
            }
            captureFragment.setAnalyzeCallback(captureCallback);
            //这里replace了我们的布局
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
        }
    }

    /**
     * Shared camera callback, kept as a field so both branches of init can attach it. On success
     * it logs the text, reports a statistic item, and either returns the guid or shows the failure
     * layout while staying open. On failure it still finishes with RESULT_OK, but carrying
     * result_type and an empty result_string instead of EXTRA_GUID, so callers must check which
     * extra is present.
     */
    CodeUtils.AnalyzeCallback captureCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            MLogger.info(QRcodeScanActivity.this, result);
            CoreManager.getCore(StatisticApi.class).reportLiveItem(
                    CoreManager.getCore(IAuthCore.class).getUserId(), "51310", "0002");
            String guid = parseGuid(result);
            if (StringUtils.isNullOrEmpty(guid)) {
                showScanFailed();
            } else {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_GUID, guid);
                resultIntent.putExtras(bundle);
                QRcodeScanActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                QRcodeScanActivity.this.finish();
            }
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            QRcodeScanActivity.this.setResult(Activity.RESULT_OK, resultIntent);
            QRcodeScanActivity.this.finish();
        }
    };

    /**
     * Acts only on a RESULT_OK picker result with REQUEST_PIC_CODE and non-null data; anything
     * else is only logged. An empty path shows the failure layout without decoding. Unlike the
     * camera callback, a decode failure here keeps the activity open and shows scanFailedLayout.
     * Exceptions from analyzeBitmap are logged and swallowed, leaving the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLogger.info(TAG, "onActivityResult requestCode = " + requestCode + "resultCode = " + resultCode);
        if (resultCode == RESULT_OK && requestCode == REQUEST_PIC_CODE && data != null) {
            String picPath = data.getStringExtra(EXTRA_PIC_PATH);
            if (StringUtils.isNullOrEmpty(picPath)) {
                MLogger.info(TAG, "QRCodeScan : local pic path is empty");
                showScanFailed();
                return;
            }
            try {
                CodeUtils.analyzeBitmap(picPath, new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                        MLogger.info(TAG, "QRCodeScan onAnalyzeSuccess : " + result);
                        CoreManager.getCore(StatisticApi.class).reportLiveItem(
                                CoreManager.getCore(IAuthCore.class).getUserId(), "51310", "0002");
                        String guid = parseGuid(result);
                        if (StringUtils.isNullOrEmpty(guid)) {
                            showScanFailed();
                        } else {
                            Intent resultIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString(EXTRA_GUID, guid);
                            resultIntent.putExtras(bundle);
                            QRcodeScanActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                            QRcodeScanActivity.this.finish();
                        }
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        MLogger.info(TAG, "QRCodeScan onAnalyzeFailed");
                        showScanFailed();
                    }
                });
            } catch (Exception e) {
                MLogger.error(TAG, e.toString());
            }
        }

    }

    /**
     * Any stop of the mobile live session closes the scanner, whatever the reason, user or
     * channel.
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void mobileLiveStopped(int reason, String forbidReason, long uid, long channelId,
                                  long subSid, Map<String, String> extData) {
        finish();
    }

    /**
     * Only a tap on the overlay hides it again, and that tap also restarts the preview.
     */
    private void showScanFailed() {
        scanFailedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Takes everything after the first '?' and splits it on '='; the guid is the second piece only
     * when the first piece is exactly guid. Example: 'x?guid=ab12' gives params 'guid=ab12', kv
     * ['guid','ab12'], result 'ab12'. Text without '?' returns null silently; 'x?guid=' splits to
     * ['guid'] with the trailing empty piece dropped, so it shows the failure layout and returns
     * null.
     */
    private String parseGuid(String text) {
        String guid = null;
        if (!text.contains("?")) {
            return guid;
        }
        int j = text.indexOf("?");
        int k = text.length();
        String params = text.substring(j + 1, k);

        String[] kv = params.split("=");


        if (kv[0].equals("guid") && kv.length > 1) {
            guid = kv[1];
        } else {
            showScanFailed();
        }
        return guid;
    }

    /**
     * Relies on captureFragment having been created, either in init or after the first-use guide
     * is dismissed.
     */
    private void restartPreview() {
        Message message = Message.obtain(captureFragment.getHandler(), R.id.restart_preview);
        message.sendToTarget();
    }

    /**
     * Runs on the connector core's game-selected event: shows the current connector's name in
     * white, loads its icon, then closes the selection dialog.
     */
    @CoreEvent(clientClass = IYYConnectorClient.class)
    public void onScreenCapGameSelected() {
        ConnectorInfo connectorInfo = CoreManager.getCore(YyConnectorApi.class).getCurrentConnector();
        MLogger.info(this, "onScreenCapGameSelected : " + connectorInfo.id + "," + connectorInfo.name);
        gameNameView.setText(connectorInfo.name);
        gameNameView.setTextColor(Color.WHITE);
        gameIconView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(connectorInfo.icon, gameIconView, DecodeOptions.getFullSizeRgb565Options(), 0);

        getDialogLinkManager().dismissDialog();
    }

    /**
     * Only hides the guide and re-enables the three buttons; it never writes the preference or
     * attaches the capture fragment, which the first-use handler does itself.
     */
    class GuideDismissListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            firstGuideLayout.setVisibility(View.GONE);
            //按钮可点击
            albumButton.setClickable(true);
            helpButton.setClickable(true);
            backButton.setClickable(true);
        }
    }

}
