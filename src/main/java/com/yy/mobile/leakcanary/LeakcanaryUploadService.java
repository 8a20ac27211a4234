/*
 * Runs as LeakCanary's result service and files each real leak in an issue tracker over HTTP.
 * After the default handling, afterDefaultHandling builds a summary and a priority from the
 * analysis result. It then takes the leak text before "Retaining:", uses it to pick an assignee,
 * and turns it into a fingerprint: the MD5 of that text with its digits removed.
 * requestLeakBugInfo searches for open issues whose environment matches the fingerprint, and only
 * when the search total is zero does submitLeakBugInfo post a new issue. The summary, environment,
 * bugAuthor and priority fields are shared state, written under the service's monitor both when a
 * leak arrives and when the asynchronous search response arrives.
 */
package com.yy.mobile.leakcanary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.internal.LeakCanaryInternals;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import gson.IssueSearchResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@DontProguardClass
public class LeakcanaryUploadService extends DisplayLeakService implements LeakBugReporter {

    private static String TAG = "LeakcanaryUploadService";

    /**
     * Starts as the current time in milliseconds, so some summary exists even if initSummary never
     * sets one.
     */
    String summary = System.currentTimeMillis() + "";

    String className = "";

    String size = "";

    /**
     * Priority id sent to the tracker, from "1" (largest retained size) to "4". Set by
     * devidePriority; the default "4" is the smallest-size band.
     */
    String priority = "4";

    String versionName = "";

    /**
     * First holds the raw text before "Retaining:" and is then replaced by its MD5 fingerprint. If
     * the marker is missing, the value from the previous leak is left unchanged.
     */
    String environment = "";

    String bugAuthor = "";

    /**
     * Leak text containing this marker is never sent to the tracker.
     */
    static final String INVALID_LEAK_NO_LEAK_FOUND = "NO LEAK FOUND"; //无效的leak标记

    @Override
    public void onCreate() {
        super.onCreate();
        MLogger.info(TAG, "zy LeakcanaryUploadService create()");
    }

    /**
     * 在这里做leak的分析汇总及汇报
     */
    @Override
    protected void afterDefaultHandling(HeapDump heapDump, AnalysisResult result, String resultInfo) {
        // The default LeakCanary handling runs before any reporting, whatever the result.
        super.afterDefaultHandling(heapDump, result, resultInfo);
        // Only leaks that were found and did not match the excluded references are reported.
        if (result.leakFound && !result.excludedLeak) {
            //leakFound && !(leakFound && excludedLeak)=>leakFound && !excludedLeak
            synchronized (this) {
                // The lock keeps these writes from interleaving with the search callback, which
                // writes the same fields under the same monitor. initSummary sets summary and
                // priority, and initEnvironment sets environment and bugAuthor, all before the
                // search reads them.
                initSummary(result);
                initEnvironment(resultInfo);
                if (!needFilterInvalidLeak(resultInfo)) {
                    requestLeakBugInfo(summary, resultInfo);
                }
            }
            MLogger.error(TAG, "Memory leaks , leakcanary dump afterDefaultHandling leakInfo == " + resultInfo);
        }
    }

    /**
     * 截取，过滤环境信息，去掉数字后取MD5值。
     */
    private void initEnvironment(String resultInfo) {
        if (EmptyUtils.empty(resultInfo)) {
            return;
        }
        // A marker at index 0 gives an empty prefix, so split > 0 skips both that case and a
        // missing marker (-1).
        String spec = "Retaining:";
        int split = resultInfo.indexOf(spec);
        if (split > 0) {
            environment = resultInfo.substring(0, split);
            // The assignee is resolved from the raw prefix before hashing, because the MD5 no
            // longer contains any keyword.
            bugAuthor = AssigneeResolver.resolveAssignee(environment);
            String regEx = MD5Utils.getStringMd5(digitalFilter(environment));
            environment = regEx;
        }
        MLogger.debug(TAG, "zy environment = " + environment);
    }

    @Override
    public void submitLeakBugInfo(String leakSummary, String leakDescription) {
        try {
            Map<String, Object> params = new HashMap<>();
            Map<String, String> projectInfo = new HashMap<>();
            // These are fixed project and issue-type ids sent as-is in the tracker's "fields"
            // JSON.
            projectInfo.put("id", "10100");
            Map<String, Object> fieldMeta = new HashMap<>();
            fieldMeta.put("project", projectInfo);
            Map<String, String> issueTypeMeta = new HashMap<>();
            issueTypeMeta.put("id", "1");
            fieldMeta.put("issuetype", issueTypeMeta);
            Map<String, String> prioroty = new HashMap<>();
            prioroty.put("id", priority);
            fieldMeta.put("priority", prioroty);
            // The fingerprint is stored in the environment field so that later searches by
            // requestLeakBugInfo find this issue and skip duplicates.
            fieldMeta.put("environment", environment);
            // The description is the device model, Android release and app label/version run
            // together without separators, then a newline and the full leak text.
            fieldMeta.put("description", getEnvironment(getApplicationContext(), getPackageName()) + "\n" + leakDescription);
            Map<String, String> reporter = new HashMap<>();
            reporter.put("name", "leakbot");
            fieldMeta.put("reporter", reporter);
            fieldMeta.put("summary", leakSummary);
            Map<String, String> assignee = new HashMap<>(); //author
            assignee.put("name", bugAuthor);
            fieldMeta.put("assignee", assignee);
            params.put("fields", fieldMeta);
            MLogger.info(this, new Gson().toJson(params));
            //设置请求参数
            DefaultRequestParams requestParams = new DefaultRequestParams();
            // POSTs to the create endpoint. On failure only a log line is written; nothing
            // retries.
            StringPostRequest<String> stringPostRequest = new StringPostRequest(BugTrackerUrls.ISSUE_CREATE_URL,
                    requestParams, null, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    MLogger.info(this, "submitLeakBugInfo error");
                }

            });
            // HTTP Basic authentication: a fixed "user:password" byte string is Base64-encoded by
            // encode and prefixed with "Basic ".
            String base64EncodedCredentials = LeakcanaryUploadService.encode("leakbot:<password>".getBytes());
            stringPostRequest.getHeaders().put("Authorization", "Basic " + base64EncodedCredentials);
            stringPostRequest.getHeaders().put("Content-Type", "application/json;charset=UTF-8");
            // The JSON body is set directly as the request string; the empty DefaultRequestParams
            // carries no payload.
            stringPostRequest.setString(new Gson().toJson(params));
            stringPostRequest.setSuccessListener(new ResponseListener<String>() {
                @Override
                public void onResponse(String data) {
                    MLogger.info(this, "submitLeakBugInfo = " + data);
                }

            });
            // The request is queued asynchronously, so this method returns before the tracker
            // answers.
            HttpManager.getInstance().addRequest(stringPostRequest);
            MLogger.info(LeakcanaryUploadService.this, "submitLeakBugInfo");
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    @Override
    public void requestLeakBugInfo(final String leakSummary, final String leakDescription) {
        //查询是否有重复的issue。如果已经提交了重复的issue，再不会重复提交.
        final String leakEnvironment = environment;
        // Together with the environment copy just above, these freeze the values for this leak.
        // Another leak's afterDefaultHandling may overwrite the fields before this search answers,
        // so the callback writes these copies back before submitting.
        final String leakAuthor = bugAuthor;
        final String leakPriority = priority;
        try {
            Map<String, Object> params = new HashMap<>();
            // The JQL filters on the project, a text match of environment against this leak's
            // fingerprint in single quotes, and a status other than closed.
            params.put("jql", "project= AndroidMemoryLeak AND environment ~ " + "'" + environment + "'" + " AND status != closed");
            // The response is used only for its total count, so the request asks for few results
            // and the fields list ["null"] is sent with the query.
            params.put("startAt", 0);
            params.put("maxResults", 5);
            params.put("fields", new String[]{"null"});
            MLogger.info(this, new Gson().toJson(params));
            //设置请求参数
            DefaultRequestParams requestParams = new DefaultRequestParams();
            StringPostRequest<String> stringPostRequest = new StringPostRequest(BugTrackerUrls.ISSUE_SEARCH_URL,
                    requestParams, null, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    MLogger.info(this, "requestLeakBugInfo error");
                }

            });
            String base64EncodedCredentials = LeakcanaryUploadService.encode("leakbot:<password>".getBytes());
            stringPostRequest.getHeaders().put("Authorization", "Basic " + base64EncodedCredentials);
            stringPostRequest.getHeaders().put("Content-Type", "application/json;charset=UTF-8");
            stringPostRequest.setString(new Gson().toJson(params));
            stringPostRequest.setSuccessListener(new ResponseListener<String>() {
                @Override
                public void onResponse(String data) {
                    MLogger.info(this, "requestLeakBugInfo = " + data);
                    JsonObject jelm = new com.google.gson.JsonParser().parse(data).getAsJsonObject(); //leak info json string
                    if (jelm != null && !EmptyUtils.empty(jelm.toString())) {
                        IssueSearchResult result = JsonParser.fromJson(jelm, IssueSearchResult.class);
                        if (result != null) {
                            // A total of zero means no open issue shares this fingerprint.
                            // Example: the same leak seen in two builds whose version numbers
                            // differ only in digits has one fingerprint, so the second search
                            // returns total 1 and no new issue is filed.
                            if (result.total <= 0) {
                                // The restore and the submit happen under the service monitor, so
                                // a new leak cannot change the fields between them.
                                synchronized (LeakcanaryUploadService.this) {
                                    environment = leakEnvironment;
                                    bugAuthor = leakAuthor;
                                    priority = leakPriority;
                                    submitLeakBugInfo(leakSummary, leakDescription);
                                }
                                MLogger.info(this, "submit leak bug");
                            } else {
                                MLogger.info(this, "leak bug duplicate");
                            }
                        }
                    }
                }

            });
            HttpManager.getInstance().addRequest(stringPostRequest);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }


    //Base64编码，用于Basic认证
    public static String encode(byte[] data) throws UnsupportedEncodingException {
        // Flag 0 is Base64.DEFAULT, which adds line terminators. They are turned into spaces and
        // trim drops the trailing one, giving a single-line header value.
        return new String(Base64.encode(data, 0), "UTF-8").replace('\n', ' ').trim();
    }


    /**
     * Builds a summary such as "1.0_9_LoginActivity_2.4 MB" (version, Android release, simple
     * class name, short size). Without a result or class name it sets only "version_release" and
     * returns, leaving size, priority and className at their previous values.
     */
    public void initSummary(AnalysisResult analysisResult) {

        if (analysisResult == null || TextUtils.isEmpty(analysisResult.className)) {
            try {
                summary = AppInfo.from(AppConfig.getInstance().getAppContext()).getVersionName() + "_" + Build.VERSION.RELEASE;
                return;
            } catch (Exception e) {
                MLogger.error(this, "leakcanary sumarry error ");
            }
            return;
        }
        size = Formatter.formatShortFileSize(this, analysisResult.retainedHeapSize);
        // Priority is set before the version lookup, so it is updated even if that lookup throws.
        devidePriority(analysisResult.retainedHeapSize);
        className = LeakCanaryInternals.classSimpleName(analysisResult.className);
        try {
            versionName = AppInfo.from(AppConfig.getInstance().getAppContext()).getVersionName();
            summary = versionName + "_" + Build.VERSION.RELEASE + "_" + className + "_" + size;
            MLogger.info(this, "leak sumary == " + summary + "size = " + analysisResult.retainedHeapSize);
        } catch (Exception e) {
            MLogger.error(this, "leakcanary sumarry error ");
        }
    }

    /**
     * Concatenates model, release and the app label/version string with no separators between
     * them.
     */
    private String getEnvironment(Context context, String packageName) {
        String mobile = Build.MODEL;
        String androidversion = Build.VERSION.RELEASE;
        String version = getVersionByPackageName(context, packageName);
        String env = mobile + androidversion + version;
        return env;
    }


    /**
     * Returns "Label Version:name ,svnid:code", where code is the versionCode. An unknown package
     * yields a message string instead of an exception.
     */
    public String getVersionByPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();//getPackageManager获得一个包管理器
        PackageInfo packageInfo;//包信息
        packageInfo = null;//先初始化一下
        String version = "";
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);//获取包信息
        } catch (PackageManager.NameNotFoundException e) {
            return "find no application:" + packageName;
        }
        ApplicationInfo applicationinfo = packageInfo.applicationInfo;
        version = applicationinfo.loadLabel(pm).toString() + " Version:" + packageInfo.versionName + " ,svnid:" + packageInfo.versionCode;
        return version;
    }


    /**
     * True only for non-empty text that contains the NO LEAK FOUND marker anywhere.
     */
    public boolean needFilterInvalidLeak(String leakInfo) {
        //filter NO LEAK FOUND
        return !EmptyUtils.empty(leakInfo) && leakInfo.indexOf(INVALID_LEAK_NO_LEAK_FOUND) >= 0;
    }

    //过滤掉数字后再计算MD5值
    public String digitalFilter(String msg) {
        String regEx = "[\\d]";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(msg);
        return mat.replaceAll("");

    }

    /**
     * Bytes are integer-divided into KB, and each band's threshold is exclusive. For example,
     * 5,000,000 bytes is 4882 KB, which gives priority "2". Exactly 102400 bytes is 100 KB, which
     * is not above 100, so it gives "4".
     */
    public void devidePriority(long size) {
        long sizeKb = size / 1024; //kb
        if (sizeKb > 10000) {
            priority = "1";
        } else if (sizeKb > 1000) {
            priority = "2";
        } else if (sizeKb > 100) {
            priority = "3";
        } else {
            priority = "4";
        }
        MLogger.info(TAG, "zy devidePriority size = " + size + "priority = " + priority);
    }

}
