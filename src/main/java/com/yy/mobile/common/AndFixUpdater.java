/*
 * Fetches a remote patch configuration for this build and decides whether this device may take a
 * patch, using device lists, a gray-release bucket and a global switch. It then downloads and
 * applies either an AndFix .apatch file or a RocooFix jar. queryPatchConfig drives the flow: its
 * HTTP callback fills the instance fields (URLs, patchVersion, allow flags, update mode).
 * applyAndFixPatch, applyRocooPatch, initAndFix and forceAddPatch read those fields afterwards, so
 * they rely on the config having been parsed or its download having failed. Progress is kept in
 * PatchPrefs (stored versions and start/success/error markers), and each stage writes a result
 * code into the shared statProperty before sendReport uploads it.
 */
package com.yy.mobile.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alipay.euler.andfix.patch.PatchManager;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.home.IMainActivityClient;
import com.yy.mobile.ui.splash.SplashActivity;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.pref.PatchPrefs;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticApi;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AndFix 热更新
 */
public class AndFixUpdater {
    /**
     * Created by initAndFix or forceAddPatch; while it is non-null, forceAddPatch does nothing
     * with a newly downloaded patch.
     */
    public PatchManager patchManager;


    private Context mContext;
    
    /**
     * These URLs and the patch token come from the config response; the test URLs replace the
     * normal ones only for devices listed in App_Whitelist.
     */
    private String andFixPatchUrl = "";
    private String rocooPatchUrl = "";
    private String rocooTestUrl = "";
    private String andFixTestUrl = "";
    /**
     * Remote version from the config; a download starts only when it is greater than the matching
     * stored local version, so raising it on the server is what pushes a new patch to devices.
     */
    private int patchVersion = 0;
    private int localAndFixVersion = 0;
    private int localRocooFixVersion = 0;
    /**
     * A single retry counter used by both download methods and never reset here, so one instance
     * retries at most three times in total across AndFix and RocooFix.
     */
    private int retryTimes = 0;
    /**
     * andFixAllowed starts true so initAndFix can still load a stored patch when the config
     * request fails before any list is checked; rocooFixAllowed starts false, so RocooFix always
     * needs an explicit whitelist match.
     */
    private boolean andFixAllowed = true;
    private boolean rocooFixAllowed = false;
    /**
     * Only "1" (ask the user to restart) and "2" (restart now) change what happens after a
     * RocooFix download; any other value, including this default, just keeps the jar.
     */
    private String rocooUpdateMode = "0";
    private String rocooPatchToken = "";
    
    private static final String apatchFileName = "/out.apatch";
    private static final String jarPatchFileName = "/patch.jar";
    private static final String patchKey = "PATCH_SIGN_KEY";
    private static final String patchBaseUrl = "http://patch.example/file/android/app/";
    /**
     * Static, so every instance writes into the same property set: key1 holds the latest stage
     * code and key2 the build-and-version label, and each sendReport sends whatever was written
     * last.
     */
    private static Property statProperty = new Property();

    /**
     * Static results for other UI code: the restart flag is set only in update mode "1", and tips
     * holds the Tips text from the last parsed config.
     */
    public static boolean rocooRestartRequired = false;
    public static String tips = "";

    public AndFixUpdater(Context mContext) {
        this.mContext = mContext;
    }

    public void init() {
    }









    /**
     * For channel values longer than six characters, the path keeps the first six and appends "0",
     * e.g. "abcdefgh" becomes "abcdef0"; shorter values are used unchanged.
     */
    private void queryPatchConfig() {
        String channelId = getChannelId(mContext);
        String url = patchBaseUrl+(channelId.length()>6?channelId.substring(0,6)+"0":channelId)+"/" +
                "patch.txt";
        final String phoneModel = Build.MODEL;
        final String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        PatchPrefs patchPrefs = PatchPrefs.getInstance();
        // The first run of a new build clears every stored record, including the error lock and
        // local versions, so records from an older build never block or skip patching.
        if(!patchPrefs.getString("appVersion","").equals(getChannelId(mContext))) {
            patchPrefs.clear();
            patchPrefs.putString("appVersion",getChannelId(mContext));//新的版本将失效上一版本的修复记录
        }

        // Once a load has failed on this build, the whole check-and-patch flow stops here until a
        // build change clears the records.
        if (patchPrefs.contains("error") && patchPrefs.getInt("error", 0) == 1) {//异常保护
            MLogger.info(this, "AndFix had exceptions,refuse to init again!  [phoneModel] ="+phoneModel+"; [sdkVersion] ="+sdkVersion);
            return;
        }
        if (patchPrefs.contains("andfixVersion")) {
            localAndFixVersion = patchPrefs.getInt("andfixVersion", 0);
            MLogger.info(this, "localAndFixVersion ="+localAndFixVersion);
        }
        if (patchPrefs.contains("rocoofixVersion")) {
            localRocooFixVersion = patchPrefs.getInt("rocoofixVersion", 0);
            MLogger.info(this, "localRocooFixVersion ="+localRocooFixVersion);
        }
        // Sends stage code 1 with the stored RocooFix version before any network work starts.
        if (PatchPrefs.andfixLoaded) {
            statProperty.putString("key2", getChannelId(mContext)+"_"+localRocooFixVersion );
            statProperty.putString("key1", "1");//本地已加载修复内容
            sendReport();
        }

        // The callbacks fire later; until then the config fields still hold their defaults or
        // values from an earlier query.
        HttpManager.getInstance().submitStringRequest(url, null, new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                MLogger.info(AndFixUpdater.this, "onResponse url:"+url + ", response:"+response);
                if (!EmptyUtils.empty(response)){
                    try {
                        // The last two digits of the device id form a gray-release bucket from 0
                        // to 99, and ids that are null or at most two characters long stay at 0.
                        // With Coverage 30, an id ending in "27" gets the patch and one ending in
                        // "45" does not.
                        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                        String deviceId = tm.getDeviceId();
                        int deviceId_last = 0;
                        if (deviceId != null && deviceId.length() > 2) {
                            String deviceIdPostfix = deviceId.substring(deviceId.length() - 2, deviceId.length());
                            deviceId_last = StringUtils.safeParseInt(deviceIdPostfix);
                        }
                        MLogger.info(AndFixUpdater.this, "deviceId:" + deviceId + ", deviceId_last:" + deviceId_last +
                                ", phoneModel ="+phoneModel+", systemSdkVersion ="+sdkVersion);

                        // The body is URL-decoded before JSON parsing; a decoding or JSON error is
                        // only logged, and nothing is applied.
                        String res = URLDecoder.decode(response, "utf-8");
                        JSONObject jsonObject = new JSONObject(res);
                        String key = jsonObject.optString("Key");
                        rocooUpdateMode = jsonObject.optString("RocooFixUpdateMode");
                        int coverage = StringUtils.safeParseInt(jsonObject.optString("Coverage"));
                        andFixPatchUrl = jsonObject.optString("AndFixPatchUrl");
                        rocooPatchUrl = jsonObject.optString("RocooPatchUrl");
                        andFixTestUrl = jsonObject.optString("AndFixTestUrl");
                        rocooTestUrl = jsonObject.optString("RocooTestUrl");
                        rocooPatchToken = jsonObject.optString("RocooPatchToken");
                        patchVersion = StringUtils.safeParseInt(jsonObject.optString("PatchVersion"));
                        tips = jsonObject.optString("Tips");

                        JSONArray andFixBlacklistArray = jsonObject.optJSONArray("AndFixBlackList");
                        JSONArray roocoFixBlacklistArray = jsonObject.optJSONArray("RocooFixBlackList");
                        JSONArray andFixWhitelistArray = jsonObject.optJSONArray("AndFixWhiteList");
                        JSONArray roocoFixWhitelistArray = jsonObject.optJSONArray("RocooFixWhiteList");
                        JSONArray appWhitelistArray = jsonObject.optJSONArray("App_Whitelist");

                        // An entry matches when "device" equals Build.MODEL or is "all", and
                        // "system" equals the SDK level or is "all". For example,
                        // {"device":"all","system":"23"} matches every phone on API 23. The first
                        // match ends the scan.
                        boolean inAndBlacklist = false;
                        if (andFixBlacklistArray != null) {
                            for (int i = 0; i < andFixBlacklistArray.length(); i++) {
                                String cfgPhoneModel = ((JSONObject) (andFixBlacklistArray.get(i))).optString("device");
                                String cfgSdkVersion = ((JSONObject) (andFixBlacklistArray.get(i))).optString("system");
                                if ((phoneModel.equals(cfgPhoneModel) || "all".equals(cfgPhoneModel)) &&
                                        (sdkVersion.equals(cfgSdkVersion) || "all".equals(cfgSdkVersion))) {//设备大黑名单
                                    inAndBlacklist = true;
                                    break;
                                }
                            }
                        }
                        boolean inAndWhilelist = false;
                        if (andFixWhitelistArray != null) {
                            for (int i = 0; i < andFixWhitelistArray.length(); i++) {
                                String cfgPhoneModel = ((JSONObject) (andFixWhitelistArray.get(i))).optString("device");
                                String cfgSdkVersion = ((JSONObject) (andFixWhitelistArray.get(i))).optString("system");
                                if ((phoneModel.equals(cfgPhoneModel) || "all".equals(cfgPhoneModel)) &&
                                        (sdkVersion.equals(cfgSdkVersion) || "all".equals(cfgSdkVersion))) {//设备白名单
                                    inAndWhilelist = true;
                                    break;
                                }
                            }
                        }
                        // AndFix is allowed only when the device is whitelisted and not
                        // blacklisted, so a missing whitelist disables it and a blacklist match
                        // wins over a whitelist one.
                        if (!inAndBlacklist && inAndWhilelist) {
                            andFixAllowed = true;
                        } else {
                            andFixAllowed = false;
                        }

                        boolean inRocooBlacklist = false;
                        if (roocoFixBlacklistArray != null) {
                            for (int i = 0; i < roocoFixBlacklistArray.length(); i++) {
                                String cfgPhoneModel = ((JSONObject) (roocoFixBlacklistArray.get(i))).optString("device");
                                String cfgSdkVersion = ((JSONObject) (roocoFixBlacklistArray.get(i))).optString("system");
                                if ((phoneModel.equals(cfgPhoneModel) || "all".equals(cfgPhoneModel)) &&
                                        (sdkVersion.equals(cfgSdkVersion) || "all".equals(cfgSdkVersion))) {//设备大黑名单
                                    inRocooBlacklist = true;
                                    break;
                                }
                            }
                        }
                        boolean inRocooWhilelist = false;
                        if (roocoFixWhitelistArray != null) {
                            for (int i = 0; i < roocoFixWhitelistArray.length(); i++) {
                                String cfgPhoneModel = ((JSONObject) (roocoFixWhitelistArray.get(i))).optString("device");
                                String cfgSdkVersion = ((JSONObject) (roocoFixWhitelistArray.get(i))).optString("system");
                                if ((phoneModel.equals(cfgPhoneModel) || "all".equals(cfgPhoneModel)) &&
                                        (sdkVersion.equals(cfgSdkVersion) || "all".equals(cfgSdkVersion))) {//设备白名单
                                    inRocooWhilelist = true;
                                    break;
                                }
                            }
                        }
                        // When RocooFix is not allowed, any jar stored for this build is deleted
                        // and its version reset straight away, whatever the global switch says.
                        if (!inRocooBlacklist && inRocooWhilelist) {
                            rocooFixAllowed = true;
                        } else {
                            rocooFixAllowed = false;
                            clearRocooPatch();
                        }
                        //测试白名单
                        if (appWhitelistArray != null) {
                            // A matching test device bypasses the switch and coverage and uses the
                            // test URLs. A RocooFix test URL longer than three characters enables
                            // RocooFix, otherwise AndFix is enabled. patchVersion rises by one per
                            // matching entry, so 5 against a stored 5 becomes 6 and forces a fresh
                            // download. If andFixAllowed was already true from the lists, AndFix
                            // still takes priority below.
                            for (int i = 0; i < appWhitelistArray.length(); i++) {
                                String whitelistDeviceId = ((JSONObject) (appWhitelistArray.get(i))).optString("name");
                                if (whitelistDeviceId != null && whitelistDeviceId.equals(deviceId)) {
                                    MLogger.info(AndFixUpdater.this, "this device is in whiteList ! App_Whitelist_Name ="+whitelistDeviceId);
                                    key = "on";
                                    coverage = 100;
                                    rocooPatchUrl = rocooTestUrl;
                                    andFixPatchUrl = andFixTestUrl;
                                    if (rocooPatchUrl.length() > 3){
                                        rocooFixAllowed = true;
                                    }else {
                                        andFixAllowed = true;
                                    }
                                    patchVersion += 1;
                                }
                            }

                        }
                        // AndFix is tried first, and RocooFix only when AndFix is not allowed, so
                        // each query applies at most one patch type. With the switch off or the
                        // bucket outside coverage, only the RocooFix record and jar are cleared;
                        // AndFix records stay.
                        if ("on".equals(key) && deviceId_last < coverage) {//打开全局开关并且符合灰度条件，则执行修复
                            if (andFixAllowed){//优先AndFix补丁修复
                                applyAndFixPatch();
                            }else if (rocooFixAllowed){
                                applyRocooPatch();
                            }
                        } else {//关闭全局开关，则清空记录
                            clearRocooPatch();
                        }
                    } catch (JSONException e) {
                        MLogger.errorWithStack(AndFixUpdater.this, "patch query error", e, (Object[])null);
                    } catch (UnsupportedEncodingException e) {
                        MLogger.errorWithStack(AndFixUpdater.this, "patch query error", e, (Object[])null);
                    }
                }
            }
        }, new ErrorListener(){

            @Override
            public void onErrorResponse(RequestError error) {
                // Without a config, the stored AndFix patch is loaded using the default allow flag
                // and the local version read earlier.
                initAndFix();//配置文件下载失败，尝试补丁加载
            }
        });


    }

    private void applyAndFixPatch() {
        // An equal or older remote version reuses the stored patch: remote 3 against local 3 calls
        // initAndFix without downloading.
        if (patchVersion > localAndFixVersion) {
            downloadAndFixPatch();//下载并加载补丁

        } else {//本地已有补丁,直接加载补丁
            initAndFix();
        }
    }
    private void applyRocooPatch() {
        // Unlike AndFix, nothing is loaded here when the remote version is not newer.
        if (patchVersion > localRocooFixVersion) {
            downloadRocooPatch();//下载补丁

        }
    }


    private String getChannelId(Context context) {
        return com.yy.hiidostatis.inner.util.a.cW(context);
    }

    private void downloadAndFixPatch() {
        statProperty.putString("key2", getChannelId(mContext)+"_"+patchVersion);

        // The file always goes to the same cache path, so each download overwrites the previous
        // one.
        final String patchFilePath = mContext.getCacheDir() + apatchFileName;

        HttpManager.getInstance().submitDownloadRequest(andFixPatchUrl, patchFilePath, new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                MLogger.info(AndFixUpdater.this, "downloadAndFixPatch response=" + response);
                // forceAddPatch records the new version only after the patch is added, so a failed
                // add keeps the old local version and a later query downloads again.
                forceAddPatch(patchFilePath);//下载后强制添加补丁
                statProperty.putString("key1", "2");//成功下载补丁
                sendReport();
            }

        }, new ErrorListener(){

            @Override
            public void onErrorResponse(RequestError error) {
                // Every failure sends stage code 3, including ones that are retried; once the
                // shared counter reaches three, the stored patch is loaded instead.
                if (retryTimes < 3) {
                    retryTimes++;
                    downloadAndFixPatch();//重试3次
                } else {//重试全部失败，则加载当前补丁
                    initAndFix();
                }
                statProperty.putString("key1", "3");//下载补丁失败
                sendReport();
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progress) {//下载进度

            }
            
        });
    }
    
    private void downloadRocooPatch() {
        statProperty.putString("key2", getChannelId(mContext)+"_"+patchVersion);
        // The jar is kept in a directory named after the getChannelId value, which is the same
        // path clearRocooPatch deletes.
        String patchFolderPath = mContext.getFilesDir() + "/" + getChannelId(mContext) ;
        final String patchFilePath = patchFolderPath + jarPatchFileName;
        File patchFolder = new File(patchFolderPath);
        if (!patchFolder.exists()){
            patchFolder.mkdirs();
        }
        HttpManager.getInstance().submitDownloadRequest(rocooPatchUrl, patchFilePath, new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                MLogger.info(AndFixUpdater.this, "downloadRocoofixPatch response=" + response);
                // A jar whose signature does not match the config token is deleted and its version
                // reset; only a verified jar has its version stored.
                if(checkRocooPatchSecurity(patchFilePath)) {
                    
                    PatchPrefs patchPrefs = PatchPrefs.getInstance();
                    patchPrefs.putInt("rocoofixVersion", patchVersion);//加载成功，记录补丁版本号，下次启动时比较
                    statProperty.putString("key1", "4");//成功下载补丁
                    sendReport();

                    if ("1".equals(rocooUpdateMode)){//通知程序提示重启
                        rocooRestartRequired = true;
                        CoreManager.notifyClients(IMainActivityClient.class, "showReStartAppDialog");
                    } else if ("2".equals(rocooUpdateMode)) {//强制重启
                        // Mode "2" restarts only when the user is not in a channel; otherwise the
                        // jar stays recorded and no restart happens now.
                        if (CoreManager.getChannelController().getChannelState() != ChannelState.In_Channel) {
                            restartApp();
                        }
                    }
                } else {
                    clearRocooPatch();
                }

            }

        }, new ErrorListener(){

            @Override
            public void onErrorResponse(RequestError error) {
                // Retries share the counter with the AndFix download; once it is used up, the
                // failure is only reported and there is no fallback.
                if (retryTimes < 3) {
                    retryTimes++;
                    downloadRocooPatch();//重试3次
                }
                statProperty.putString("key1", "5");//下载补丁失败
                sendReport();
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progress) {//下载进度

            }

        });
    }

    /**
     * The file's MD5 hex and the constant key go through HashUtil.signParams, which sorts before
     * joining: a hash starting with a digit sorts before "PATCH_SIGN_KEY", and one starting with
     * a–f sorts after it. If the file cannot be read, md5OfFile returns null, which is signed as
     * the text "null".
     */
    private boolean checkRocooPatchSecurity(String patchFilePath){
        boolean res = false;
        String checkValue = HashUtil.signParams(HashUtil.md5OfFile(patchFilePath),patchKey);
        if (checkValue.equals(rocooPatchToken)){
            res = true;
            MLogger.info(this,"checkRocooFixPatchSecurity Success");
        }else {
            MLogger.info(this,"checkRocooFixPatchSecurity fail");
        }
        return res;
    }
    



    /**
     * Loads patches AndFix has already stored for this build, without downloading. It needs a
     * stored version above zero, so a fresh install or a build change loads nothing here.
     */
    private void initAndFix() {
        if (!andFixAllowed) {
            MLogger.info(this, "This device is in AndFix Blacklist");
            return;
        }

        if (PatchPrefs.andfixLoaded) {
            MLogger.info(this, "RocooFix! initAndFix return");//已经加载了RocooFix不执行AndFix
            return;
        }
        PatchPrefs patchPrefs = PatchPrefs.getInstance();
        MLogger.info(this, "initAndFix! localAndFixVersion = "+localAndFixVersion);
        statProperty.putString("key2", getChannelId(mContext)+"_"+localAndFixVersion);
        if (localAndFixVersion > 0 ) {
            // "start" is written before loading and "success" after. If a launch dies during
            // loadPatch, start exists without success, and later launches skip loading instead of
            // retrying a patch that may crash; once success is written, every launch loads again.
            if ((!patchPrefs.contains("start") || patchPrefs.contains("success"))) {
                    if (!patchPrefs.contains("start")) {
                        patchPrefs.putString("start", "1");//开始加载补丁
                    }
                    try {
                        patchManager = new PatchManager(mContext);
                        patchManager.init(getChannelId(mContext));//current version
                        patchManager.loadPatch();

                        statProperty.putString("key1", "6");//补丁修复成功
                        sendReport();
                        patchPrefs.putString("success", "1");//补丁加载成功
                        PatchPrefs.rocooLoaded = true;
                        MLogger.info(this, "AndFix load Success!");

                    } catch (Throwable e) {
                        // Any Throwable, including errors from native patching, sets the error
                        // lock, so queryPatchConfig stops all patching on later launches of this
                        // build.
                        MLogger.errorWithStack(this, "initAndFix error!", e, (Object[])null);
                        patchPrefs.putString("error", "1");//补丁加载失败
                        statProperty.putString("key1", "7");//补丁加载失败
                        sendReport();

                    }

            }
        }
    }
    /**
     * Uses the same start/success guard as initAndFix, then clears old patches, loads, and adds
     * the downloaded file. It does nothing when patchManager already exists in this instance, and
     * in that case the new version is not recorded.
     */
    private void forceAddPatch(String patchFilePath) {
        if (PatchPrefs.andfixLoaded) {
            MLogger.info(this, "RocooFix! forceAddPatch return");//已经加载了RocooFix不执行AndFix
            return;
        }
        MLogger.info(this, "forceAddPatch! patchVersion ="+patchVersion);
        PatchPrefs patchPrefs = PatchPrefs.getInstance();
        statProperty.putString("key2", getChannelId(mContext)+"_"+patchVersion);
        if ((!patchPrefs.contains("start") || patchPrefs.contains("success"))) {
            if (!patchPrefs.contains("start")) {
                patchPrefs.putString("start", "1");//开始加载补丁
            }
            try {
                if (patchManager == null) {
                    patchManager = new PatchManager(mContext);
                    patchManager.init(getChannelId(mContext));//current version
                    patchManager.cleanPatch();
                    patchManager.loadPatch();
                    patchManager.addPatch(patchFilePath);

                    patchPrefs.putInt("andfixVersion", patchVersion);//加载成功，记录补丁版本号，下次启动时比较
                    statProperty.putString("key1", "6");//补丁修复成功
                    sendReport();
                    patchPrefs.putString("success", "1");//补丁加载成功
                    PatchPrefs.rocooLoaded = true;
                    MLogger.info(this, "AndFix load Success!");
                }
            } catch (Throwable e) {
                MLogger.errorWithStack(this, "forceAddPatch error!", e, (Object[])null);
                patchPrefs.putString("error", "1");//补丁加载失败
                statProperty.putString("key1", "7");//补丁加载失败
                sendReport();
            }

        }
    }

    /**
     * Resetting the version to 0 means any later config with a positive PatchVersion triggers a
     * new download.
     */
    private void clearRocooPatch(){
        PatchPrefs patchPrefs = PatchPrefs.getInstance();
        patchPrefs.putInt("rocoofixVersion", 0);//清空记录
        String patchFilePath = mContext.getFilesDir() + "/" + getChannelId(mContext) + jarPatchFileName;
        File patchFile = new File(patchFilePath);
        if (patchFile.exists()){
            patchFile.delete();
        }

    }




    
   /**
    * An alarm launches SplashActivity 50 ms from now and the process then exits, so the app
    * returns in a new process; FLAG_CANCEL_CURRENT replaces any pending intent with the same
    * request code and target.
    */
   private void restartApp() {
        Intent intent = new Intent(mContext, SplashActivity.class);
        //最终的效果是在经过下面50ms后重启APP
        final int PENDING_INTENT_TFLAG = PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PENDING_INTENT_TFLAG);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, pendingIntent);//50ms后通过PendingIntent自杀重启
        System.exit(0);//应用退出

    }
    /**
     * Skipped when either core is unavailable; the stage code written just before is then
     * overwritten by the next stage without being sent.
     */
    private void sendReport(){
        if (CoreManager.getCore(StatisticApi.class) != null && CoreManager.getCore(IAuthCore.class) != null) {
            MLogger.info(this,"sendReport!");
            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51801", "0001", statProperty);
        }
    }

}
