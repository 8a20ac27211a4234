/*
 * Hosts a real-name certification flow run by YYCertifySDK inside a WebView. onCreate configures
 * and starts the SDK, unless the launch intent carries data, in which case the activity finishes
 * at once. URIs arriving through onNewIntent are handed to the SDK. The SDK calls back here for
 * the user id and ticket, to open the camera or gallery, and to report the outcome. The photo's
 * path is kept in photoPath between launching the camera or picker and onActivityResult, which
 * uploads it with type 1 for camera or 2 for gallery, the same codes onOpenCameraOrAlbumCommon
 * receives.
 */
package com.yy.mobile.ui.certify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.certify.YYCertifyCallback;
import com.yy.certify.YYCertifyConfig;
import com.yy.certify.YYCertifySDK;
import com.yy.certify.YYCertifyUserInfo;
import com.yy.certify.utils.YYSDKLog;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.log.MLogger;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.CoreManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CertifyActivity extends Activity implements YYCertifyCallback {
    private static final String TAG = "CertifyActivity";

    private SimpleTitleBar titleBar;
    private WebView mWebView;
    protected String photoPath;
    /**
     * The two request codes must differ, since onActivityResult dispatches on them.
     */
    protected final int captureRequestCode = 1;
    protected final int pickRequestCode = 2;
    /**
     * init must run before setWebViewAndCallback and startCertification, as onCreate orders them.
     */
    private YYCertifySDK certifySdk = new YYCertifySDK();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certify_web);
        initTitleBar();
        mWebView = (WebView) findViewById(com.ixnofen.R.id.webview);

        // 携带回跳数据启动时直接结束
        if (getIntent().getData() != null) {
            YYSDKLog.error("CertifyActivity, onCreate finished");
            finish();
        } else {
            // Device data from the auth SDK goes into the certify config.
            String deviceData = AuthSDK.getDeviceData();
            // 初始化配置
            YYCertifyConfig config = new YYCertifyConfig();
            config.deviceData = deviceData;
            config.appid = "YOUR_APP_ID";
            config.version = AppInfo.getInstance(this).getVersionName();
            config.certifyRetUrl = "yyassist4game://yycretifysdk/result";
            config.tencentKeyLicence = "YOUR_TENCENT_KEY_LICENCE";
            certifySdk.init(config, new CertifyLogAdapter());
            // The activity is passed twice, once as the host and once as the YYCertifyCallback.
            certifySdk.setWebViewAndCallback(this, mWebView, this);
            certifySdk.startCertification();
            YYSDKLog.info("CertifyActivity, onCreate end");
        }
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("实名认证");
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can return null when nothing has focus. The resulting
                    // exception is caught and logged, so the back button always finishes the
                    // activity.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Throwable th) {
                    MLogger.error(TAG, th);
                }
                CertifyActivity.this.finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YYSDKLog.info("CertifyActivity, onNewIntent");
        Uri uri = intent.getData();
        // The URI is passed on even when the new intent has no data.
        certifySdk.onThirdPartyCertifyResult(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        YYSDKLog.info("onActivityResult, requestCode:"+requestCode+", resultCode:"+resultCode);
        // Any non-OK result, including the user cancelling the camera or picker, finishes the
        // activity instead of uploading.
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            if (requestCode == captureRequestCode) {
                // The camera saved its image to the photoPath set in takePhotoFromCamera before
                // launch.
                certifySdk.uploadPhoto(1, photoPath);
            } else if (requestCode == pickRequestCode) {
                // With no returned data, photoPath keeps whatever it held before, possibly null.
                if (data != null) {
                    photoPath = getPathFromUri(this, data.getData());
                    YYSDKLog.info("onActivityResult, take picture = " + photoPath);
                }
                certifySdk.uploadPhoto(2, photoPath);
            } else {
                YYSDKLog.info("onActivityResult, canceled");
                // Any other request code uploads type 1 with an empty path.
                certifySdk.uploadPhoto(1, "");
            }
        }
    }

    private void takePhotoFromCamera() {
        try {
            File file = new File(getCertifyDir());
            if (!file.exists() && !file.isDirectory()) {
                file.mkdirs();
            }
            SimpleDateFormat df= new SimpleDateFormat("yyyyMMddHHmmss");
            // Names have one-second resolution, so two captures in the same second share a file
            // name.
            String photoName = "yycertifysdk_" + df.format(new Date(System.currentTimeMillis())) + ".jpg";
            photoPath = getCertifyDir() + File.separator + photoName;
            Uri imageUri = Uri.fromFile(new File(photoPath));// 根据文件地址创建Uri
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 设置Action为拍照
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 将拍取的照片保存到指定URI
            startActivityForResult(intent, captureRequestCode);// 启动拍照
        } catch (Exception e) {
            // A failure such as no camera app is only logged, and no result comes back to
            // onActivityResult.
            YYSDKLog.error("takePotoFromCamera fail", e);
        }
    }

    private void selectPhoto() {
        YYSDKLog.error("selectPhoto");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        try {
            startActivityForResult(intent, pickRequestCode);
        } catch (Exception e) {
            YYSDKLog.error("selectPhoto fail", e);
        }
    }

    public String getCertifyDir() {
        // Resolves to the app data dir plus "/yycertifysdk"; takePhotoFromCamera creates it on
        // demand.
        return AppConfig.getInstance().getDataDir() + File.separator + "yycertifysdk";
    }

    public String getPathFromUri(final Context context, final Uri contentUri) {
        String result = null;
        if (contentUri != null) {
            // The URI's path is first tried directly as a file path.
            File file = new File(contentUri.getPath());
            if (file.isFile()) {
                result = file.getPath();
            } else if ("file".equals(contentUri.getScheme())) {
                result = decodeFilePath(contentUri.toString().substring("file://".length()));
            } else if ("content".equals(contentUri.getScheme())) {
                // Content URIs read the DATA column of the first row, and the cursor is closed in
                // finally. Other schemes, or an empty result, give null.
                Cursor cursor = context.getContentResolver().query(contentUri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                            result = decodeFilePath(cursor.getString(columnIndex));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 解码路径中的转义字符
     */
    public String decodeFilePath(final String filePath) {
        String decodedPath = filePath;
        // Null, empty or blank input is returned unchanged, and input without '%' is never
        // decoded.
        if (decodedPath != null && decodedPath.trim().length() > 0) {
            if (decodedPath.indexOf('%') != -1) {
                decodedPath = Uri.decode(decodedPath);
            }
        }
        return decodedPath;
    }

    @Override
    public YYCertifyUserInfo onRequestUserInfo() {
        YYCertifyUserInfo userInfo = new YYCertifyUserInfo();
        // Supplies the current user id from the auth core and the ticket from AuthSDK whenever the
        // SDK asks.
        userInfo.uid = CoreManager.getAuthCore().getUserId();
        userInfo.ticket = AuthSDK.getTicket();
        return userInfo;
    }

    @Override
    public void onOpenCameraOrAlbumCommon(int type) {
        // 1 opens the camera and 2 opens the gallery; any other value is ignored.
        switch (type) {
            case 1:
                takePhotoFromCamera();
                break;
            case 2:
                selectPhoto();
                break;
            default:
        }
    }

    @Override
    public void onCertifyResult(boolean isSuccess) {
        YYSDKLog.info("onCertifyResult, isSuccess = "+isSuccess);
        // Only success shows a toast. A failure is just logged, and the activity stays open.
        if (isSuccess) {
            Toast.makeText(this, "实名认证成功", Toast.LENGTH_SHORT).show();
        }
    }
}
