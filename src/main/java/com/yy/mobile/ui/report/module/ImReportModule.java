/*
 * Relays a one-to-one IM report. Each constructor registers the object for core events and calls
 * updateSeqRange on the message core for the other user, and onQueryMsgByIndex collects that
 * user's messages as they arrive. submit uploads the screenshot, and the upload callbacks,
 * filtered by the TAG context string, build three JSON payloads and pass them to reportStatistic
 * together with a ReportContext entry. onReport then uses that key to route the outcome to the
 * listener, and destroy clears the collected messages and unregisters the object.
 */
package com.yy.mobile.ui.report.module;

import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.im.Im1v1MsgCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.report.ReportApi;
import com.garvato.core.report.IReportClient;
import com.garvato.core.report.IReportUploadClient;
import com.garvato.core.utils.CoreTextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM举报中转模块
 *
 */
public class ImReportModule {

    /**
     * Also serves as the context string passed to uploadScreenShot. The upload callbacks ignore
     * any event whose context differs, so uploads started elsewhere are not handled here.
     */
    private static final String TAG = "ImReportModule_XXX";
    /**
     * extendInfo中标识本模块上报的键
     */
    private static final String REPORT_CONTEXT = "ReportContext";

    /**
     * 我的uid
     */
    private long mineUid;
    /**
     * 对方uid
     */
    private long userUid;

    /**
     * 举报标题
     */
    private String mTitle;

    /**
     * 举报类型
     */
    private int mStyle;

    /**
     * 截屏文件
     */
    private String mFilePath;

    /**
     * 存放IM消息 （格式：im:uid:msgText）
     */
    private List<String> imMessages = new ArrayList<>();

    /**
     * 监听
     */
    private ImReportModuleListener listener;
    /**
     * Used only by the constructors, to request the sequence range for userUid.
     */
    private Im1v1MsgCore imQueryClient;

    
    public ImReportModule(int style, long mineUid, long userUid, String title, String path) {
        mTitle = title;
        mStyle = style;
        this.mineUid = mineUid;
        this.userUid = userUid;
        mFilePath = path;
        CoreManager.addClient(this);
        imQueryClient = CoreManager.getCore(Im1v1MsgCore.class);
        imQueryClient.updateSeqRange(this.userUid, 0, -1, 30L);
    }

    
    /**
     * Title, style and path stay null or zero until submit supplies them.
     */
    public ImReportModule(long mineUid, long userUid) {
        this.mineUid = mineUid;
        this.userUid = userUid;
        CoreManager.addClient(this);
        imQueryClient = CoreManager.getCore(Im1v1MsgCore.class);
        imQueryClient.updateSeqRange(this.userUid, 0, -1, 30L);
    }

    public void setListener(ImReportModuleListener listener) {
        this.listener = listener;
    }

    /**
     * After removeClient the upload, report and message callbacks no longer reach this object, so
     * a pending report gets no result.
     */
    public void destroy() {
        imMessages.clear();
        CoreManager.removeClient(this);
    }

    /**
     * 提交IM举报
     *
     * @param style 上报类型
     * @param title 上报内容
     * @param filePath 截图
     */
    public void submit(int style, String title, String filePath) {
        // Both uids must be positive. Otherwise the listener gets ERROR_INVALID_USER, nothing is
        // uploaded, and the stored title, style and path stay unchanged.
        if (mineUid > 0 && userUid > 0) {
            mTitle = title;
            mStyle = style;
            mFilePath = filePath;
            // Submission continues in onUploadSuccess when an upload event carrying this module's
            // context arrives.
            uploadReport();
        } else {
            notifyResult(ImReportModuleListener.ERROR_INVALID_USER);
            MLogger.info(TAG, "submitReport mMineUid = " + mineUid + " mUserUid = " + userUid);
        }
    }

    /**
     * 通知结果
     *
     * @param result 处理结果
     */
    private void notifyResult(int result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * 通知成功
     */
    private void notifySuccess() {
        if (null != listener) {
            listener.onSuccess();
        }
    }

    /**
     * 上传举报
     */
    private void uploadReport() {
        // With no screenshot path the method returns without uploading and without calling the
        // listener.
        if (mFilePath == null || mFilePath.isEmpty()) {
            return;
        }
        ReportApi reportApi = CoreManager.getCore(ReportApi.class);
        reportApi.uploadScreenShot(mFilePath, mStyle, mTitle, TAG);
    }

    /**
     * 截图上传成功后，封装举报请求上报
     *
     * @param filePath 截图路径
     */
    @CoreEvent(clientClass = IReportUploadClient.class)
    public void onUploadSuccess(String filePath, int resCode, String errorMsg, String context) {
        // A null or empty context is handled like a foreign one and only logged.
        if (StringUtils.isNullOrEmpty(context) || !context.equals(TAG)) {
            MLogger.info(TAG, "onUploadSuccess context = " + context);
            return;
        }
        // Of the upload results, only resCode is passed on to reportStatistic.
        submitReport(filePath, resCode, errorMsg);
    }

    /**
     * The ReportContext entry in extendInfo is what lets onReport recognise the answer to this
     * request.
     */
    private void submitReport(String filePath, int resCode, String errorMsg) {
        //封装3个json参数
        String contentJson = buildContentsJson(filePath);
        String mineJson = buildMineJson();
        String extraJson = buildExtraJson(filePath);
        Map<String, String> extendInfo = new HashMap<>();
        extendInfo.put(REPORT_CONTEXT, TAG);
        //统一服务的reportStatistic接口上报
        CoreManager.getCore(IBasicFunctionCore.class).reportStatistic(2, 41, resCode, userUid, contentJson, mineJson, extraJson, extendInfo);
    }

    /**
     * 封装举报业务数据json
     */
    private String buildContentsJson(String filePath) {
        // The contents array is ordered: the user's description as a type 1 item, then one type 1
        // item per collected message in arrival order, then a type 2 item holding the screenshot
        // path. With three messages it has five entries.
        JSONObject object = new JSONObject();
        try {
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String createTime = format.format(now);
            // The id depends only on the two uids, so repeated reports between the same pair share
            // it, e.g. 100 and 200 give im_report_100_200.
            object.put("id", "im_report_" + mineUid + "_" + userUid);
            object.put("title", "");
            object.put("type", 8);
            object.put("createTime", createTime);//时间
            JSONArray array = new JSONArray();
            //封装用户描述
            JSONObject descObject = new JSONObject();
            descObject.put("type", 1);
            descObject.put("value", "用户描述：" + mTitle); // 举报描述
            array.put(descObject);
            if (imMessages != null && imMessages.size() > 0) {
                for (int i = 0; i < imMessages.size(); i++) {
                    JSONObject imObject = new JSONObject();
                    imObject.put("type", 1);
                    // Stored messages already start with "im:", so sender 200 with text hi becomes
                    // "im：im:200:hi".
                    imObject.put("value", "im：" + imMessages.get(i)); // IM消息
                    array.put(imObject);
                }
            }
            JSONObject urlObject = new JSONObject();
            urlObject.put("type", 2);
            urlObject.put("value", filePath); // 举报图片文件
            array.put(urlObject);
            object.put("contents", array);
        } catch (JSONException e) {
            MLogger.error(this, e);
        }
        return object.toString();
    }

    /**
     * 封装举报的mine参数
     */
    private String buildMineJson() {
        JSONObject object = new JSONObject();
        try {
            // uid and sid are sent empty, and only appId carries a value.
            object.put("uid", "");
            object.put("sid", "");
            object.put("appId", 15013);
        } catch (JSONException e) {
            MLogger.error(this, e);
        }
        return object.toString();
    }

    /**
     * 封装举报的extra参数
     */
    private String buildExtraJson(String filePath) {
        JSONObject object = new JSONObject();
        try {
            // Every field except reportedCaptureUrl is an empty string.
            object.put("submitPhoneNum", "");//输入手机号
            object.put("reportedLocation", "");//用户定位
            object.put("reportedPhoneNum", "");//被举报手机号
            object.put("lianmaiUid", "");
            object.put("reportedSid", "");
            object.put("reportedSsid", "");
            object.put("reportedVideoId", "");
            object.put("reportedVideoAppid", "");
            object.put("reportedVideoTitle", "");
            object.put("reportedVideoOnlineNum", "");
            //截图地址
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("url", filePath);
            array.put(obj);
            // The screenshot path is wrapped as a one-element array of objects with a url key.
            object.put("reportedCaptureUrl", array);
        } catch (JSONException e) {
            MLogger.error(this, e);
        }

        return object.toString();
    }

    /**
     * 截图上传失败
     */
    @CoreEvent(clientClass = IReportUploadClient.class)
    public void onUploadFail(String context) {
        if (StringUtils.isNullOrEmpty(context) || !context.equals(TAG)) {
            MLogger.info(TAG, "onUploadFail context = " + context);
            return;
        }
        // Only uploads tagged with TAG lead to ERROR_UPLOAD_FAILED.
        notifyResult(ImReportModuleListener.ERROR_UPLOAD_FAILED);
    }

    /**
     * 上报结果
     */
    @CoreEvent(clientClass = IReportClient.class)
    public void onReport(int errorCode, Map<String, String> extendInfo) {
        // Only the presence of the ReportContext key is checked, not its value, so any report
        // carrying that key is handled as this module's.
        if (extendInfo == null || extendInfo.size() <= 0 || !extendInfo.containsKey(REPORT_CONTEXT)) {
            MLogger.info(TAG, "onReport extendInfo =" + extendInfo);
            return;
        }

        // 0 maps to onSuccess and 1 to RESULT_SUBMITTED. Any other code is dropped without telling
        // the listener.
        if (errorCode == 0) {
            notifySuccess();
        } else if (errorCode == 1) {
            notifyResult(ImReportModuleListener.RESULT_SUBMITTED);
        }
    }

    /**
     * 收集临时会话
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onQueryMsgByIndex(boolean ok, long fromUid, long reqSeq, List<Im1v1MsgInfo> msgInfos, long respSeq) {
        // Only a successful query for the reported user is used. Entries with no positive sender
        // uid or with empty text are skipped, and each kept message is appended as
        // im:sendUid:text. A repeated query appends again, with no de-duplication.
        if (ok && fromUid == userUid && msgInfos != null && msgInfos.size() > 0 && imMessages != null) {
            for (int i = 0; i < msgInfos.size(); i++) {
                Im1v1MsgInfo im1v1Msg = msgInfos.get(i);
                if (im1v1Msg != null && im1v1Msg.sendUid > 0 && !CoreTextUtils.isNullOrEmpty(im1v1Msg.msgText)) {
                    String msg = "im:" + im1v1Msg.sendUid + ":" + im1v1Msg.msgText;
                    imMessages.add(msg);
                }
            }
        }
    }
}
