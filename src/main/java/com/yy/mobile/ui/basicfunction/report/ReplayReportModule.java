/*
 * Runs the report flow for a replay. showReportDialog shows the report popup, and picking a report
 * type shrinks the screenshot file in place and uploads it tagged with TAG. The matching
 * upload-success event then builds the JSON payloads and submits the report through
 * IBasicFunctionCore, and the report-result event shows a success or failure toast. Upload
 * callbacks are matched to this module by the TAG context string, and report results by the
 * ReportContext key; registration with CoreManager comes from ActivityBoundModule.
 */
package com.yy.mobile.ui.basicfunction.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.widget.dialog.ReportPopupDialog;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.report.IReportClient;
import com.garvato.core.report.IReportUploadClient;
import com.garvato.core.report.ReportApi;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplayReportModule extends ActivityBoundModule {
    private String reportTitle; //举报回放的标题
    private ReportPopupDialog reportDialog;
    private static final String TAG = "ReplayReportModule";
    /**
     * Replay position in milliseconds, sent as an mm:ss capture time in the product JSON.
     */
    private int captureMillis;
    private Toast mToast;
    private long mUid;
    private String productId;
    private static final float MAX_DECODE_WIDTH = 720f; //截屏最大宽度

    /**
     * Key put into extendInfo on submission; onReport only reacts to results that carry it.
     */
    private static final String REPORT_CONTEXT_KEY = "ReportContext";

    public ReplayReportModule(Activity activity, String reportTitle, int captureMillis, long uid, String pid) {
        super(activity);
        this.reportTitle = reportTitle;
        this.captureMillis = captureMillis;
        this.mUid = uid;
        this.productId = pid;
        mToast = new Toast(activity);
    }

    public void setCaptureTime(int captureMillis) {
        this.captureMillis = captureMillis;
    }

    public void showReportDialog(final String screenshotPath) {
        if (reportDialog == null) {
            reportDialog = new ReportPopupDialog(getActivity());
        }
        if (reportDialog != null) {
            // Listeners are set again on every call, so a reused dialog uploads the current
            // screenshotPath rather than an earlier one.
            reportDialog.setOnReportItemClickListener(new ReportPopupDialog.OnReportItemClickListener() {
                @Override
                public void onReportSelected(int type) {

                }
            });
            reportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the dialog, whether after a report or a cancel, tells MobileLiveCore
                    // that the replay report has ended.
                    CoreManager.getCore(MobileLiveCore.class).replayReportFinish();
                }
            });
            reportDialog.setBeforeReportListener(new ReportPopupDialog.BeforeReportListener() {
                @Override
                public boolean allowReport(int type) {
                    // Compresses the file and starts the upload here, then returns false in every
                    // case; the report itself is sent from onUploadSuccess. With no Activity,
                    // nothing is uploaded.
                    if (getActivity() != null) {
                        compressScreenshot(screenshotPath);
                        MLogger.info(TAG, "uploadScreenshot path=" + screenshotPath);
                        //TAG is passed as context so the upload callbacks can tell it is ReplayReport data
                        CoreManager.getCore(ReportApi.class).uploadScreenShot(screenshotPath, type, reportTitle, TAG);
                    } else {
                        MLogger.info(this, "Activity = " + getActivity());
                    }
                    return false;
                }
            });
        }
        reportDialog.setCancelable(true);
        reportDialog.setCanceledOnTouchOutside(true);
        reportDialog.show();
    }

    private void compressScreenshot(final String filename) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode fills only outWidth and outHeight, so the sample size can be picked
        // before any pixels are loaded.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, opts);
        opts.inJustDecodeBounds = false;
        int width = opts.outWidth;
        int height = opts.outHeight;
        int inSampleSize = 1;
        // Example: width 1080 gives (int)1.5 + 1 = 2, width 1440 gives 3, and a width of 720 or
        // less keeps 1.
        if (width > MAX_DECODE_WIDTH) {
            inSampleSize = (int) (width / MAX_DECODE_WIDTH) + 1;
        }
        opts.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        try {
            Bitmap bmp = BitmapFactory.decodeFile(filename, opts);
            // Overwrites the file with the re-encoded PNG, so the upload sends the reduced image;
            // any exception is only logged and the upload then goes ahead with the file as it is.
            FileUtils.saveBitmap(bmp, filename, Bitmap.CompressFormat.PNG, 100);
        } catch (Exception ex) {
            MLogger.error(TAG, "compress faild " + ex.toString());
        }
    }

    @CoreEvent(clientClass = IReportClient.class)
    public void onReport(int result, Map<String, String> extendInfo) {
        if (extendInfo != null && extendInfo.size() > 0 && extendInfo.containsKey(REPORT_CONTEXT_KEY)) {
            MLogger.info(TAG, "onReport code =" + result);
            if (result == 0) {
                mToast.makeText(getActivity(), R.string.str_report_success_new, Toast.LENGTH_SHORT).show();
            } else {
                mToast.makeText(getActivity(), R.string.str_report_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            MLogger.info(TAG, "onReport extendInfo =" + extendInfo);
        }
    }

    @CoreEvent(clientClass = IReportUploadClient.class)
    public void onUploadFail(String context) {
        // Upload callbacks are shared, so any whose context is not TAG belong to other uploads and
        // are ignored.
        if (StringUtils.isNullOrEmpty(context) || !context.equals(TAG)) {
            MLogger.info(TAG, "onUploadFail context = " + context);
            return;
        }
        MLogger.info(TAG, "onUploadFail");
        mToast.makeText(getActivity(), R.string.str_report_failed, Toast.LENGTH_SHORT).show();
    }

    @CoreEvent(clientClass = IReportUploadClient.class)
    public void onUploadSuccess(String path, int style, String recordId, String context) {
        if (StringUtils.isNullOrEmpty(context) || !context.equals(TAG)) {
            MLogger.info(TAG, "onUploadSuccess context = " + context);
            return;
        }
        // path becomes the picture value in the content JSON, while recordId is only logged.
        uploadReport(path, style, recordId);
    }

    private void uploadReport(String path, int style, String recordId) {
        // The local productId holds the capture-time JSON, not the pid field, which goes into the
        // ext-param JSON instead.
        String extReportContent = buildContentJson(path);
        String extParUrlEncoder = buildExtParamJson();
        String productId = buildProductParamJson(path);
        MLogger.info(TAG, "type=2child=19style=" + style
                + "anchoruid=" + mUid
                + "content=" + extReportContent
                + "extParUrlEncoder=" + extParUrlEncoder
                + "extProductParam" + productId
                + "title=" + recordId);
        // Tags the submission so that onReport can recognise its result.
        Map<String, String> extendInfo = new HashMap<>();
        extendInfo.put(REPORT_CONTEXT_KEY, TAG);
        CoreManager.getCore(IBasicFunctionCore.class).reportStatistic(2, 19,
                style, mUid, extReportContent, extParUrlEncoder, productId, extendInfo);
    }

    private String buildContentJson(final String pictureUrl) {
        // Builds {id: "r_" plus current millis, title, type 3, createTime as yyyy-MM-dd HH:mm,
        // contents: [{type 2, value: path}]}; on a JSONException the partly filled object is still
        // returned.
        JSONObject contentJson = new JSONObject();
        try {
            Date date = new Date();
            String dateString = DateFormatUtil.getDateFormat("yyyy-MM-dd HH:mm").format(date);
            contentJson.put("id", "r_" + System.currentTimeMillis());
            contentJson.put("title", reportTitle);
            contentJson.put("type", 3);
            contentJson.put("createTime", dateString);
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("type", 2);
            item.put("value", pictureUrl);
            contents.put(item);
            contentJson.put("contents", contents);
        } catch (JSONException e) {
            MLogger.error(TAG, e);
        }
        return contentJson.toString();
    }

    private String buildExtParamJson() {
        // Produces {"uid": anchor uid, "pid": productId}; a null productId leaves pid out.
        JSONObject extParam = new JSONObject();
        try {
            extParam.put("uid", mUid);
            extParam.put("pid", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extParam.toString();
    }

    private String buildProductParamJson(String pictureUrl) {
        JSONObject productParam = new JSONObject();
        try {
            // captureMillis / 1000 truncates, so 3725999 ms becomes 3725 seconds before
            // formatting.
            productParam.put("captureTime", formatFromMillisToTime(captureMillis / 1000));
        } catch (JSONException e) {
            MLogger.error(TAG, e);
        }
        return productParam.toString();
    }

    public String formatFromMillisToTime(long seconds) {
        // The argument is in seconds, and hours fold into minutes: 3725 gives remainder 125, min 2
        // + 60 = 62 and sec 5, so the result is "62:05".
        long hourRemainder = seconds % 3600;
        int min = (int) (hourRemainder / 60) + (int) ((seconds / 3600) * 60);
        int sec = (int) (hourRemainder % 3600 % 60);
        return formatFromIntToString(min) + ":" + formatFromIntToString(sec);
    }

    public String formatFromIntToString(int time) {
        // Pads one-character values to two characters, so 5 becomes "05" while 62 and -5 stay as
        // they are.
        String s = "" + time;
        if (s.length() == 1)
            s = "0" + s;
        return s;
    }
}
