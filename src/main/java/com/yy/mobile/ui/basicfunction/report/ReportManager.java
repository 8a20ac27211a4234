/*
 * Drives in-room reporting: it captures and saves a screenshot, shows a report popup, hands the
 * chosen report type and screenshot to ReportApi for upload, and reacts to core events to submit
 * the report and notify a statistics URL. A typical path is captureScreenshot, then a
 * MSG_SHOW_REPORT message to the main-looper handler, then showReport, whose allowReport callback
 * starts the upload tagged with TAG. After that, onUploadSuccess calls submitReport, onReport
 * calls uploadScreenshot(0), and onUploadFail calls uploadScreenshot(1). The title, sid,
 * anchorUid, fileName and filePath fields carry state between these steps, so the JSON builders
 * read whatever the latest step stored. showUserReportDialog is a second entry point that opens a
 * user report dialog or, for the current media hosts, falls back to the screenshot path.
 */
package com.yy.mobile.ui.basicfunction.report;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateCoreApi;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.mic.uicore.IMicChannelCore;
import com.yy.mobile.ui.widget.dialog.ReportPopupDialog;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.report.IReportClient;
import com.garvato.core.report.IReportUploadClient;
import com.garvato.core.report.ReportApi;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.RequestParamsFactory;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tied to a host activity through ActivityBoundModule, which supplies getActivity and
 * checkActivityValid; getActivity can return null, which is why the toast paths test it first.
 */
public class ReportManager extends ActivityBoundModule {

    private static final float TARGET_WIDTH = 720f;
    private static final String TAG = ReportManager.class.getSimpleName();
    /**
     * Report title shared by the dialogs and JSON builders. showReport sets it from the live info
     * or the top mic nickname, showUserReportDialog sets it from the current user's nickname when
     * it is empty, and submitReport sets it from the upload result.
     */
    private String title = "";
    /**
     * Business id of the channel template; when it stays empty, showReport leaves title unchanged.
     */
    private String channelType = "";
    /**
     * Path and name of the last saved screenshot, written by captureScreenshot. The handler passes
     * filePath to showReport and uploadScreenshot sends fileName; a blank fileName stops that
     * upload.
     */
    private String filePath = "";
    private String fileName = "";
    /**
     * Top channel id and current top mic uid, refreshed by showUserReportDialog and submitReport
     * before the JSON builders read them; anchorUid must be above zero for submitReport and
     * uploadScreenshot to go further.
     */
    private long sid;
    private long anchorUid;

    private static final int MSG_SHOW_REPORT = 1;
    /**
     * popupDialog serves the screenshot and plain report flows and is reused, with its listeners
     * replaced on each show; reportDialog serves the user report flow.
     */
    private ReportPopupDialog popupDialog;
    private ReportPopupDialog reportDialog;

    private static final int MAX_FILE_SIZE = 1024 * 1024;
    /**
     * Bound to the main looper so that showReport and the toasts posted from the capture task run
     * on the UI thread.
     */
    private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_SHOW_REPORT){
                // Reads the filePath field at handling time: the new screenshot path, or the
                // previous path (empty at first) when the capture step skipped saving.
                showReport(getActivity(), filePath, 0);
            }
        }
    };

    public ReportManager(Activity hostActivity) {
        super(hostActivity);

        ChannelTemplateCoreApi channelTemplateCore = CoreManager.getCore(ChannelTemplateCoreApi.class);
        // Template readiness is checked only here, so a manager built before the template is ready
        // keeps an empty channelType for its whole life.
        if(channelTemplateCore.isTemplateReady()) {
            channelType = channelTemplateCore.getBusinessId();
        }
    }

    public void showReport(Activity activity, final String filePath, int reporttype) {
        // Chooses the title by business id. mobilelive uses the live info title; general and
        // entertainment use the nickname of the current top mic user when that user info is
        // loaded; any other id keeps the previous title.
        if(channelType != null && !channelType.isEmpty()){
            if(channelType.equals("mobilelive")){
                title = CoreManager.getCore(MobileLiveCore.class).getLiveInfo().title;
            }else if(channelType.equals("general") || channelType.equals("entertainment")){
                long ssidOwner = CoreManager.getChannelController().getCurrentTopMicId();
                UserInfo userInfo = CoreManager.getCore(UserCore.class).getUserInfo(ssidOwner);
                if(userInfo != null)
                    title = userInfo.nickName;
            }
        }

        // Created on first use with the activity passed in; later calls reuse it even if a
        // different activity is passed.
        if(popupDialog == null)
            popupDialog = new ReportPopupDialog(activity);
        if(popupDialog != null){
            popupDialog.setOnReportItemClickListener(new ReportPopupDialog.OnReportItemClickListener() {
                @Override
                public void onReportSelected(int reportType) {
                }
            });

            // allowReport shows the success toast and starts the upload with TAG as context, so
            // only this manager's upload handlers act on the result. filePath is the value passed
            // to this call, while title is read from the field when an item is chosen.
            popupDialog.setBeforeReportListener(new ReportPopupDialog.BeforeReportListener() {
                @Override
                public boolean allowReport(int reportType) {
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), R.string.str_report_success_new, Toast.LENGTH_SHORT).show();
                        CoreManager.getCore(ReportApi.class).uploadScreenShot(filePath, reportType, title, TAG);
                    }else{
                        MLogger.info(this, "Activity = " + getActivity());
                    }
                    return false;
                }
            });
        }
        popupDialog.setCancelable(true);
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.show();
    }

    /**
     * Same popup as showReport but without a screenshot; the listeners set here only show the
     * success toast.
     */
    public void showReportDialog() {
        if(getActivity() == null){
            MLogger.info(this, "Activity = " + getActivity());
            return;
        }

        if(popupDialog == null)
            popupDialog = new ReportPopupDialog(getActivity());
        if(popupDialog != null){
            popupDialog.setOnReportItemClickListener(new ReportPopupDialog.OnReportItemClickListener() {
                @Override
                public void onReportSelected(int reportType) {
                    Toast.makeText(getActivity(), R.string.str_report_success_new, Toast.LENGTH_SHORT).show();
                }
            });

            popupDialog.setBeforeReportListener(new ReportPopupDialog.BeforeReportListener() {
                @Override
                public boolean allowReport(int reportType) {
                    return false;
                }
            });
        }
        popupDialog.setCancelable(true);
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.show();
    }

    /**
     * Requires a valid host activity; otherwise it logs and shows a failure toast if an activity
     * is still attached.
     */
    public void captureScreenshot() {
        if (!checkActivityValid()) {
            MLogger.info(this,"Activity = " + getActivity());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.str_report_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Capture, resize and file write run inside the executor task with zero delay, and the
            // result is handed back through mHandler.
            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Bitmap screenshot = ReportScreenShot.captureScreen(getActivity());
                    long ssidOwner = CoreManager.getChannelController().getCurrentTopMicId();

                    // A file is written only when a screenshot was taken and a top mic user
                    // exists; otherwise the task still asks the handler to show the report with
                    // the existing filePath.
                    if(screenshot != null && ssidOwner > 0){
                        File outputDir = new File(BasicConfig.getInstance().getDataDir().getAbsolutePath() + "/reported");
                        if(!outputDir.exists()){
                            // If the directory cannot be created, a failure toast is posted to the
                            // main thread and the task returns before sending MSG_SHOW_REPORT, so
                            // no popup appears.
                            boolean ret = outputDir.mkdirs();
                            if(!ret){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(getActivity() != null){
                                            Toast.makeText(getActivity(), R.string.str_report_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                return;
                            }
                        }

                        // fileName and filePath are set before the save is attempted, so they hold
                        // the new name even when scaling or saving fails.
                        fileName = "yy_report_" + buildScreenshotFileName();
                        filePath = outputDir.getAbsolutePath() + "/" + fileName;
                        try {
                            // Passes a 0.5 scale factor to BitmapResizer and saves the result as
                            // JPEG at quality 80; a null result is only logged, and no file is
                            // written.
                            Bitmap resizeBitmap = BitmapResizer.scaleBitmap(screenshot, 0.5f);
                            if (resizeBitmap != null) {
                                FileUtils.saveBitmap(resizeBitmap, filePath, Bitmap.CompressFormat.JPEG, 80);
                            }else {
                                MLogger.info(TAG, "compress faild resizeBitmap = " + resizeBitmap);
                            }

                        } catch (Exception e) {
                            MLogger.info(TAG, "compress faild " + e.toString());
                        }
                    }
                    // Sent on every path that reaches here, whether or not a file was saved.
                    Message message = Message.obtain();
                    message.what = MSG_SHOW_REPORT;
                    mHandler.sendMessage(message);
                }
            }, 0);
        }
    }

    public void showUserReportDialog(long suid) {
        if (!checkActivityValid()) {
            MLogger.info(this,"Activity = " + getActivity());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.str_report_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            // When suid is non-zero and equals the media core's primary or secondary uid, the
            // screenshot flow runs instead of the user report dialog.
            if(suid != 0 && (CoreManager.getMediaCore().getPrimaryUid() == suid || CoreManager.getMediaCore().getSecondaryUid() == suid)){    //判断是否是连麦主播

                captureScreenshot();
                return;
            }
            // sid and anchorUid are refreshed here so that buildReportContent and
            // buildExtProductParam below use the current channel.
            sid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
            anchorUid = CoreManager.getChannelController().getCurrentTopMicId();
            // Falls back to the logged-in user's nickname only when no title is set yet.
            if(StringUtils.isNullOrEmpty(title)){
                UserCore userCore = CoreManager.getCore(UserCore.class);
                UserInfo userInfo = userCore.getUserInfo(CoreManager.getAuthCore().getUserId());
                if(userInfo != null){
                    title = userInfo.nickName;
                }
            }

            // The dialog is built once with report content and product parameters taken at that
            // time; later calls only update the suid and the user ext parameter, so the content
            // and product JSON keep their first values.
            if(reportDialog == null){
                // Passing null leaves out the picture value and the capture url, since org.json
                // drops a key put with a null value.
                reportDialog = new ReportPopupDialog(getActivity(), 1, 31, suid, buildReportContent(null)
                        , buildUserExtParam(suid), buildExtProductParam(null), null, null);
            }else{
                reportDialog.setSuid(suid);
                reportDialog.setExtParUrlEncoder(buildUserExtParam(suid));
            }
            reportDialog.setCancelable(true);
            reportDialog.setCanceledOnTouchOutside(true);
            reportDialog.show();
        }
    }

    /**
     * Joins the value from DateFormatUtil.getImei (empty with no activity), the current time in
     * milliseconds, the logged-in uid and a fixed source tag. For example, code abc, time 5000 and
     * uid 42 give abc_5000_42_android_mobileyy.jpg, which captureScreenshot then prefixes.
     */
    private String buildScreenshotFileName(){
        String name = "";
        String code = "";
        if(getActivity() != null)
            code = DateFormatUtil.getImei(getActivity());
        String time = "" + System.currentTimeMillis();
        String uid = CoreManager.getAuthCore().getUserId() + "";
        String suffix = "jpg";
        String sourceInfo = "android_mobileyy";

        name = code + "_" + time + "_" + uid + "_" + sourceInfo + "." + suffix;

        return name;
    }

    /**
     * Adds the mic channel's virtual audience count to the online count of the current sub
     * channel; for example, 30 and 12 give 42. A missing mic core leaves only the sub channel
     * count.
     */
    public long getVideoOnlineNum(){
        long ret = 0;
        // 音频房间音频在线人数
        if (CoreManager.getCore(IMicChannelCore.class) != null) {
            ret = CoreManager.getCore(IMicChannelCore.class).getVirtualAudienceCount();
        }
        //视频房间
        if (CoreManager.getChannelController() != null) {
            long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            int onLineNum = CoreManager.getChannelController().getSubChannelOnlineCount(subSid);
            ret += onLineNum;
        }
        return ret;
    }

    /**
     * Accepts only events whose extendInfo has the ReportContext key that submitReport adds; type
     * 0 then sends the screenshot notice with code 0, and other types do nothing further.
     */
    @CoreEvent(clientClass = IReportClient.class)
    public void onReport(int type, Map<String, String> extendInfo){
        if(extendInfo == null || extendInfo.size() <= 0
                || !extendInfo.containsKey("ReportContext")){
            MLogger.info(TAG, "onReport extendInfo =" + extendInfo);
            return;
        }
        if (type == 0) {
            uploadScreenshot(0);
        }
    }

    @CoreEvent(clientClass = IReportUploadClient.class)
    public void onUploadFail(String context) {
        // Ignores failures whose context is not TAG, so uploads started by other callers are not
        // answered here.
        if(StringUtils.isNullOrEmpty(context) || !context.equals(TAG)){
            MLogger.info(TAG, "onUploadFail context = " + context);
            return;
        }
        //截图上传失败，没有图片连接，只能举报内容
        uploadScreenshot(1);
    }

    @CoreEvent(clientClass = IReportUploadClient.class)
    public void onUploadSuccess(String filePath, int reportType, String title, String context) {
        // Same TAG filter as onUploadFail before handing the uploaded file's path, report type and
        // title to submitReport.
        if(StringUtils.isNullOrEmpty(context) || !context.equals(TAG)){
            MLogger.info(TAG, "onUploadSuccess context = " + context);
            return;
        }
        //上传节目
        submitReport(filePath, reportType, title);
    }

    /**
     * Refreshes sid and anchorUid, stores the title, then builds the three JSON strings and sends
     * them through reportStatistic with fixed act and sub ids 2 and 18. Nothing is sent when there
     * is no top mic user.
     */
    private void submitReport(String filePath, int reportType, String title){
        sid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        anchorUid = CoreManager.getChannelController().getCurrentTopMicId();
        this.title = title;
        int actId = 2;
        int subId = 18;
        String content = buildReportContent(filePath);
        String extParUrlEncoder = buildExtParam();
        String extProductParam = buildExtProductParam(filePath);
        MLogger.info(TAG, "type=" + actId + "child=" + subId + "style=" + reportType + "anchoruid=" + anchorUid + "content=" + content + "extParUrlEncoder=" + extParUrlEncoder +
                "extProductParam" + extProductParam + "title=" + title);
        if(anchorUid > 0){
            // onReport acts only on events carrying this ReportContext key.
            Map<String, String> extendInfo = new HashMap<String, String>();
            extendInfo.put("ReportContext", TAG);
            CoreManager.getCore(IBasicFunctionCore.class).reportStatistic(actId, subId, reportType, anchorUid, content, extParUrlEncoder, extProductParam, extendInfo);
        }
    }

    /**
     * Builds the report body. For anchorUid 100 and sid 200 the id is default_report_100_200, and
     * contents holds a type 1 entry with the title and a type 2 entry with filePath. A
     * JSONException is logged, and whatever was put so far is returned.
     */
    private String buildReportContent(String filePath){
        JSONObject jsonObject = new JSONObject();
        try {
            Date date = new Date();
            String createTime = DateFormatUtil.getDateFormat("yyyy-MM-dd HH:mm").format(date);
            jsonObject.put("id", "default_report_" + anchorUid + "_" + sid);
            jsonObject.put("title", title);
            jsonObject.put("type", 4);
            jsonObject.put("createTime", createTime);
            JSONArray contentsJsonArray = new JSONArray();
            JSONObject titleContentJsonObject = new JSONObject();
            titleContentJsonObject.put("type", 1);
            titleContentJsonObject.put("value", title);

            contentsJsonArray.put(titleContentJsonObject);

            JSONObject pictureContentJsonObject = new JSONObject();
            pictureContentJsonObject.put("type", 2);
            pictureContentJsonObject.put("value", filePath);
            contentsJsonArray.put(pictureContentJsonObject);
            jsonObject.put("contents", contentsJsonArray);
        } catch (JSONException e) {
            MLogger.error(TAG, e);
        }
        return jsonObject.toString();
    }

    /**
     * Ext parameter used by submitReport: the anchor uid, the top sid and a fixed appId. These are
     * read from the fields, so sid and anchorUid must be refreshed first.
     */
    private  String buildExtParam(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", anchorUid);
            jsonObject.put("sid", sid);
            jsonObject.put("appId", 15013);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Ext parameter for the user report dialog; unlike buildExtParam, it reads the top mic uid,
     * the logged-in uid and the top sid live from the cores rather than from the fields.
     */
    private  String buildUserExtParam(long suid){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chid", 31);
            jsonObject.put("uid", CoreManager.getChannelController().getCurrentTopMicId());
            jsonObject.put("ruid", CoreManager.getAuthCore().getUserId());
            jsonObject.put("suid",  suid);
            jsonObject.put("sid", CoreManager.getChannelController().getCurrentChannelInfo().topSid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Product parameter. It holds empty phone and location strings, the media core's primary and
     * secondary uids as lianmaiUid, the primary stream id as video id, and the video app id. It
     * also holds the sid field, the current subSid, the title, the online count and one capture
     * url entry with filePath.
     */
    private String buildExtProductParam(String filePath){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("submitPhoneNum", "");
            jsonObject.put("reportedLocation", "");
            jsonObject.put("reportedPhoneNum", "");
            long vuid = 0;
            long suid = 0;
            long reportedVideoid = 0;
            long ssid = 0;
            // Without a media core, the uids array stays empty and the video id stays 0, with this
            // default app id.
            int reportedVideoAppid = 15013;

            JSONArray lianmaiUids = new JSONArray();
            if (CoreManager.getMediaCore() != null) {

                vuid = CoreManager.getMediaCore().getPrimaryStreamId();

                suid = CoreManager.getMediaCore().getPrimaryUid();
                long souid = CoreManager.getMediaCore().getSecondaryUid();
                reportedVideoid = vuid;
                JSONObject jsonObjectuid1 = new JSONObject();
                jsonObjectuid1.put("uid", suid);
                lianmaiUids.put(jsonObjectuid1);

                JSONObject jsonObjectuid2 = new JSONObject();
                jsonObjectuid2.put("uid", souid);
                lianmaiUids.put(jsonObjectuid2);
                reportedVideoAppid = CoreManager.getMediaCore().getVideoAppId();
            }

            jsonObject.put("lianmaiUid", lianmaiUids);

            // ssid stays 0 when there is no channel controller or channel info.
            if (CoreManager.getChannelController() != null) {
                if (CoreManager.getChannelController().getCurrentChannelInfo() != null) {
                    ssid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                }
            }
            jsonObject.put("reportedSid", sid);
            jsonObject.put("reportedSsid", ssid);
            jsonObject.put("reportedVideoId", reportedVideoid);
            jsonObject.put("reportedVideoAppid", reportedVideoAppid);
            jsonObject.put("reportedVideoTitle", title);
            jsonObject.put("reportedVideoOnlineNum", getVideoOnlineNum());

            JSONArray urls = new JSONArray();
            JSONObject url1 = new JSONObject();
            url1.put("url", filePath);
            urls.put(url1);
            jsonObject.put("reportedCaptureUrl", urls);

        } catch (JSONException e) {
            MLogger.error(TAG, e);
        }
        return jsonObject.toString();
    }

    /**
     * Notifies the statistics URL about the screenshot; code 0 is sent as 0 and any other value as
     * 1. It returns silently unless anchorUid, the logged-in uid and fileName are all set, so it
     * does nothing before a screenshot has been named.
     */
    public void uploadScreenshot(int code) {
        long uid = CoreManager.getAuthCore().getUserId();
        if(anchorUid <= 0 || uid <= 0 || StringUtils.isBlank(fileName)){
            return;
        }
        RequestParams params = RequestParamsFactory.createDefaultParams();
        params.put("uri", "UploadScreenshot");
        if(code == 0){
            params.put("code", "0");
        }else{
            params.put("code", "1");
        }
        params.put("uid", String.valueOf(uid));
        params.put("pUid", String.valueOf(anchorUid));
        params.put("topSid", CoreManager.getChannelController().getCurrentChannelInfo().topSid + "");
        params.put("subSid", CoreManager.getChannelController().getCurrentChannelInfo().subSid + "");
        params.put("fileName", fileName);

        MLogger.debug(this, "requestParam = " + params);

        // The response and error listeners only log; no retry or user feedback follows either way.
        HttpManager.getInstance().submitStringRequest(UriConfig.SUPERVISION_STATS_URL,
                params, new ResponseListener<String>() {
                @Override
                public void onResponse(String s) {
                    MLogger.info(this, "report success");
                }

            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError requestError) {
                    MLogger.info(this, "report failed");
                }

            });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Both dialogs are dismissed and released, and showReport, showReportDialog or
        // showUserReportDialog builds a new one on next use.
        if(popupDialog != null){
            popupDialog.dismiss();
            popupDialog = null;
        }
        if(reportDialog != null){
            reportDialog.dismiss();
            reportDialog = null;
        }
    }
}
