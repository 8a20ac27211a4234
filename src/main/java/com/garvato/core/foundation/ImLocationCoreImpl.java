/*
 * Keeps the device's current location: it asks the Baidu location client for a fix, retries a set
 * number of times, falls back to LocationHelper's system locator, and caches the result in memory
 * and in a private SharedPreferences file. Callers either get a cached fix from getLocation, if it
 * is under five minutes old, or register a request id and later receive onReceiveLocation through
 * notifyClients. That second path has a three-second timeout. A self-reposting task locates every
 * fifteen minutes and sets updateOnNextFix, so the next valid fix from either source is uploaded
 * through UserRequests, at most once per five seconds.
 */
package com.garvato.core.foundation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.im.outlet.ImModuleManager;
import com.im.outlet.user.UserRequests;
import com.yy.mobile.YYHandler;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.BasePref;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.forebackground.IForeBackgroundClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImLocationCoreImpl extends AbstractBaseCore implements LocationService {

    private static final String TAG = "ImLocationCoreImpl";
    private LocationClient bdLocationClient = null;

    /**
     * In-memory location shared by every read path; set by a valid Baidu fix, a successful system
     * fix or init's load from prefs, and cleared by release.
     */
    private LocationCache curLocation = null;
    /**
     * Time of the last valid Baidu fix; getLocation measures cache age from it. It starts at 0 and
     * the system-fix path never sets it.
     */
    private long lastLocationTime = 0;
    /**
     * Time of the last upload; 0 means nothing was sent yet, so the first upload is never
     * throttled.
     */
    private long lastUpdateTime = 0;
    private long pendingDeleteId = -1;

    //是否需要上传位置
    private boolean updateOnNextFix = false;
    /**
     * Ids of callers waiting for a fix. Valid Baidu or system fixes answer and remove every id.
     * The timeout path removes the ids it answers with the cached location; ids it answers with
     * null stay for the next fix, which getRealRecentLocation callers wait for.
     */
    private List<Long> pendingRequestIds = new ArrayList();
    /**
     * True while a location request is waiting for an answer; locationTimeoutTask acts only while
     * it is still set.
     */
    private boolean receiveTimeoutFlag = false;
    private static final int SCAN_SPAN = 1000;
    private static final int FORE_REFRESH_INTERVAL = 5 * 60 * 1000;//5min
    private static final int LOCATION_CACHE_TTL = 5 * 60 * 1000;//5min
    private static final int DEFAULT_RETRY_TIMES = 1;
    private static final String PREF_KEY_CUR_LOCATION = "PREF_CUR_LOCATION";
    private static final int WRITE_INTERVAL_MS = 5 * 1000;
    private static final int DEFAULT_TYPE_TASK_DELAY = 15 * 60 * 1000;
    /**
     * Holds the executor while periodic locating is on; cancelDefaultTask nulls it, and
     * defaultTypeTask then stops reposting itself.
     */
    private ScheduledTaskExecutor scheduledTask;
    /**
     * Set on every move to the background; onBack2foreground compares against it to decide whether
     * to restart periodic locating.
     */
    private long lastBackgroundTime;
    private long lastForegroundTime;

    public ImLocationCoreImpl() {
        CoreManager.addClient(this);
        ImModuleManager.addHandler(imHandler);
        init();
    }

    @Override
    public void init() {
        // Stops any client left from an earlier init before the field is replaced, so two clients
        // never run at once.
        stopLocation();
        bdLocationClient = new LocationClient(getContext().getApplicationContext());
        bdLocationClient.registerLocationListener(bdLocationListener);
        configureLocationClient();
        // loadPersistedLocation never returns null, so curLocation is non-null after init until
        // release clears it.
        curLocation = loadPersistedLocation();
        // Posts the periodic task with no delay, so a first locate starts as soon as the executor
        // runs it.
        scheduleDefaultTask();
        LocationHelper.getInstance().setListener(systemLocationListener);
    }

    private void startLocation(int retryTime, boolean isUserInvoke) {
        // Resets the retry budget that bdLocationListener spends on invalid fixes; for example
        // retryTime 2 allows two re-requests, three attempts in all, before the system fallback.
        this.retryCount = retryTime;
        receiveTimeoutFlag = true;
        if (!bdLocationClient.isStarted()) {
            bdLocationClient.start();
        }

        // requestLocation is what actually asks for a fix; the scan span set on the client only
        // sets the interval between results.
        bdLocationClient.requestLocation();
        MLogger.info(TAG, "startLocation retryTime=" + retryTime);
    }

    /**
     * Timeout handler: with a valid cached location every waiter is answered with it and removed.
     * Otherwise each waiter gets null but stays queued for a later fix.
     */
    private void notifyPendingClients() {
        if (curLocation != null && isValidLocType(curLocation.type)) {
            answerPendingRequests(curLocation);
        } else {
            for (int i = pendingRequestIds.size() - 1; i >= 0; i--) {
                notifyClients(ILocationClient.class, "onReceiveLocation"
                        , pendingRequestIds.get(i), null);
            }
        }
    }

    // Answers and removes every waiting id. Walks from the end so remove(i) never shifts an index
    // still to be visited.
    private void answerPendingRequests(LocationCache location) {
        for (int i = pendingRequestIds.size() - 1; i >= 0; i--) {
            notifyClients(ILocationClient.class, "onReceiveLocation"
                    , pendingRequestIds.remove(i), location);
        }
    }

    private void cancelTimeout() {
        // Clearing the flag also stops a timeout task that has already started running from
        // notifying anyone.
        receiveTimeoutFlag = false;
        ScheduledTaskExecutor.getInstance().removeCallbacks(locationTimeoutTask);
    }

    public void stopLocation() {
        // Errors from stopping the client are logged, not thrown, so init and the listener can
        // call this freely.
        try {
            if (bdLocationClient != null) {
                MLogger.info(TAG, "mBDLocationClient.stop()");
                bdLocationClient.stop();
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    private void configureLocationClient() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("gcj02");//设置返回的坐标类型为gcj02
        option.setLocationNotify(false);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        //1秒/1次只是设置每隔多久触发一次获取定位结果，至于真正还是需要通过requestLocation触发
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);//设置是否需要地址信息
        bdLocationClient.setLocOption(option);
    }


    @Override
    public void release() {
        // Clears the in-memory location and asks the server to delete it. The reply arrives later
        // in imHandler, which passes its result code on to clients.
        MLogger.info(TAG, " deleteMyLocation ");
        curLocation = null;
        UserRequests.deleteMyLocation();
    }

    @CoreEvent(clientClass = IForeBackgroundClient.class)
    public void onBack2foreground() {
        // Both times are stored as epoch milliseconds; wrapping them in Date and reading getTime
        // back gives the same values.
        lastForegroundTime = System.currentTimeMillis();
        if (CoreManager.getAuthCore().isLogined()) {
            Date preLocationDate = new Date(lastBackgroundTime);
            Date currLocationDate = new Date(lastForegroundTime);
            // For example, background at t and foreground at t + 6 min gives 360000 > 300000, so
            // the task restarts and locates at once. lastBackgroundTime starts at 0, so the first
            // foreground event after startup always passes this test.
            if (currLocationDate.getTime() - preLocationDate.getTime() > FORE_REFRESH_INTERVAL) {
                cancelDefaultTask();
                scheduleDefaultTask();
            }
        }
    }

    @CoreEvent(clientClass = IForeBackgroundClient.class)
    public void onFore2background() {
        lastBackgroundTime = System.currentTimeMillis();
    }

    //规定时间间隔获取位置信息
    public void scheduleDefaultTask() {
        if (scheduledTask == null) {
            scheduledTask = ScheduledTaskExecutor.getInstance();
        }
        // Delay 0 runs the task right away; the task itself reposts with the fifteen-minute delay.
        scheduledTask.postDelayed(defaultTypeTask, 0);
    }

    //取消周期行获取位置信息
    public void cancelDefaultTask() {
        if (scheduledTask != null && defaultTypeTask != null) {
            scheduledTask.removeCallbacks(defaultTypeTask);
            // Nulling the executor makes a run already in progress skip both locating and
            // reposting.
            scheduledTask = null;
        }
    }

    //删除我的位置的回包
    private YYHandler imHandler = new YYHandler(Looper.getMainLooper()) {
        @YYHandler.MessageHandler(message = 42051)
        public void onImDeleteMyLocationRes(int retCode) {
            notifyClients(ILocationClient.class, "onImDeleteMyLocationRes", pendingDeleteId, retCode);
        }
    };


    //获取位置信息成功或者失败都会回调此方法，本身的经纬度作缓存
    BDLocationListener bdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            MLogger.info(TAG, "onReceiveLocation bd ln=" + location.getLongitude()
                    + ",lat=" + location.getLatitude()
                    + ",locType=" + location.getLocType()
                    + ",city=" + location.getCity()
            );
            //只有获取类型为一定类型，才可认为获取位置成功，否则，失败
            if (isValidLocType(location.getLocType())) {
                // A valid fix stops the three-second timeout, so waiters are answered with this
                // fix and not with the fallback path.
                cancelTimeout();
                // convert to LocationCache
                LocationCache BDLocation = convertLocation(location);
                answerPendingRequests(BDLocation);

                // Only the periodic task sets this flag, so explicit getLocation calls never
                // upload; it is cleared before uploading so one fix uploads once.
                if (updateOnNextFix) {
                    updateOnNextFix = false;
                    uploadLocation(location.getCountry(), location.getProvince(),
                            location.getCity(), location.getDistrict(),
                            location.getLongitude(),
                            location.getLatitude());
                }

                curLocation = BDLocation;
                saveLocationToPrefs();

                lastLocationTime = System.currentTimeMillis();
                retryCount = 0;
                // Stops the client after each valid fix; startLocation starts it again for the
                // next request.
                stopLocation();
            } else {
                //失败的时候，进行重试，重试次数用完以后还是失败的话就使用系统获取位置
                if (retryCount > 0) {

                    bdLocationClient.requestLocation();
                    retryCount--;
                } else {
                    stopLocation();
                    LocationHelper.getInstance().startLocate(getContext()
                            .getApplicationContext(), location.getLocType());
                }
            }
        }
    };
    private int retryCount = 0;

    public boolean isValidLocType(int locType) {
        // Codes listed in the cases are treated as failures and every other code as success,
        // including 666, which the system-fix path uses for success.
        boolean isValid = false;
        switch (locType) {
            case 0:
            case 62:
            case 63:
            case 67:
            case 68:
            case 167:
            case 505:
                MLogger.debug("BDLocation", "err code : " + locType);
                break;
            default:
                MLogger.debug("BDLocation", "default : " + locType);
                isValid = true;
                break;
        }
        return isValid;
    }

    @Override
    public void getRealRecentLocation(long requestId, int retryTime) {
        // No timeout is posted here, unlike getLocation, so this id waits until a valid fix
        // arrives or the timeout path of another request answers it.
        pendingRequestIds.add(requestId);
        startLocation(retryTime, true);
    }

    @Override
    public void updateMyLocation() {
        // Uploads the cached location only if its type passes isValidLocType; otherwise it only
        // logs why nothing was sent.
        if (curLocation != null && isValidLocType(curLocation.type)) {
            uploadLocation(curLocation.country, curLocation.province, curLocation.city,
                    curLocation.district, curLocation.longitude, curLocation.latitude);

        } else {
            if (curLocation != null) {
                MLogger.info(TAG, " upadateMyLocation fail " + curLocation.toString());
            } else {
                MLogger.info(TAG, " upadateMyLocation fail mCurLocationCache is null");
            }

        }
    }

    private void uploadLocation(String country, String province, String city, String district, double longitude, double latitude) {
        MLogger.info(TAG, " upadateMyLocation country=" + country + ",province="
                + province + ",city=" + city + ",district=" + district + ",lng=" + longitude
                + ",lag=" + latitude);
        // Throttle: the first upload always goes out; later ones go only when more than five
        // seconds have passed. For example, a send at t, then a call at t + 3 s, is dropped, not
        // deferred; a call at t + 6 s is sent.
        if (lastUpdateTime == 0) {
            lastUpdateTime = System.currentTimeMillis();
            UserRequests.updateMyLocation(country, province, city, district, longitude, latitude);
        } else {
            Date currLocationDate = new Date(System.currentTimeMillis());
            Date preLocationDate = new Date(lastUpdateTime);
            if (currLocationDate.getTime() - preLocationDate.getTime() > WRITE_INTERVAL_MS) {
                UserRequests.updateMyLocation(country, province, city, district, longitude, latitude);
                lastUpdateTime = System.currentTimeMillis();
            }
        }
    }


    //周期性定位并上传位置，每15分钟一次
    private Runnable defaultTypeTask = new Runnable() {
        @Override
        public void run() {
            MLogger.info(TAG, "mLocationDefaultTypeTask mScheduledTask is null=" + (scheduledTask == null));
            if (scheduledTask != null) {
                // Removes any queued copy first, so a restart through scheduleDefaultTask does not
                // leave two copies of the cycle running.
                scheduledTask.removeCallbacks(defaultTypeTask);
                startLocation(DEFAULT_RETRY_TIMES, false);
                // Set after startLocation returns; the next valid fix from either source reads and
                // clears it.
                updateOnNextFix = true;
            }

            if (scheduledTask != null) {
                scheduledTask.postDelayed(defaultTypeTask, DEFAULT_TYPE_TASK_DELAY);
            }
        }
    };

    private Runnable locationTimeoutTask = new Runnable() {
        public void run() {
            // Posted only by getLocation, three seconds after a request. If no valid fix has
            // cleared the flag by then, waiters are answered from the cache or given null.
            if (receiveTimeoutFlag) {
                MLogger.info(TAG, "mLocationTimeOutRunable mOnReceiveLocationTimeoutFlag=" + receiveTimeoutFlag);
                cancelTimeout();
                notifyPendingClients();
            }
        }
    };

    public void saveLocationToPrefs() {
        if (curLocation != null) {
            // Drops the legacy JSON entry, so loadPersistedLocation will read only the per-field
            // store from now on.
            if (CommonPrefs.getInstance().contains(PREF_KEY_CUR_LOCATION)) {
                CommonPrefs.getInstance().remove(PREF_KEY_CUR_LOCATION);
            }

            LocationPrefs prefs = LocationPrefs.getInstance();
            prefs.putString(LocationPrefs.KEY_ADDR, curLocation.addr);
            prefs.putString(LocationPrefs.KEY_COUNTRY, curLocation.country);
            prefs.putString(LocationPrefs.KEY_PROVINCE, curLocation.province);
            prefs.putString(LocationPrefs.KEY_CITY, curLocation.city);
            prefs.putString(LocationPrefs.KEY_DISTRICT, curLocation.district);
            prefs.putString(LocationPrefs.KEY_STREET, curLocation.street);
            prefs.putDouble(LocationPrefs.KEY_LATITUDE, curLocation.latitude);
            prefs.putDouble(LocationPrefs.KEY_LONGITUDE, curLocation.longitude);
            prefs.putInt(LocationPrefs.KEY_TYPE, curLocation.type);
            prefs.putString(LocationPrefs.KEY_TIME_STR, curLocation.timeStr);
        }
    }

    /**
     * Per-field store for the cached location in its own preferences file; the presence of
     * KEY_ADDR marks that a location has been saved.
     */
    public static class LocationPrefs extends BasePref {
        private static final String PREF_NAME = "MyLocation";

        private static final String KEY_ADDR = "c_loca_addr";
        private static final String KEY_COUNTRY = "c_loca_country";
        private static final String KEY_PROVINCE = "c_loca_province";
        private static final String KEY_CITY = "c_loca_city";
        private static final String KEY_DISTRICT = "c_loca_district";
        private static final String KEY_STREET = "c_loca_street";
        private static final String KEY_LATITUDE = "c_loca_latitude";
        private static final String KEY_LONGITUDE = "c_loca_longitude";
        private static final String KEY_TYPE = "c_loca_type";
        private static final String KEY_TIME_STR = "c_loca_timeStr";

        private static volatile LocationPrefs instance;

        private LocationPrefs(SharedPreferences pref) {
            super(pref);
        }

        /**
         * The method is synchronized, so the inner double check runs only under a lock already
         * held; the volatile field keeps the published instance visible.
         */
        public static synchronized LocationPrefs getInstance() {
            if (instance == null) {
                synchronized (LocationPrefs.class) {
                    if (instance == null) {
                        instance = new LocationPrefs(AppConfig.getInstance().getAppContext()
                                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
                    }
                }
            }
            return instance;
        }

        @Override
        public void putString(String key, String value) {
            // Writes only when the stored value differs, so saving an unchanged location causes no
            // preference writes.
            if (!StringUtils.equal(getString(key), value)) {
                super.putString(key, value);
            }
        }

        @Override
        public void putInt(String key, int value) {
            if (getInt(key) != value) {
                super.putInt(key, value);
            }
        }

        public void putDouble(String key, double value) {
            // Doubles are kept as their decimal string form and read back by getDouble.
            putString(key, String.valueOf(value));
        }

        public double getDouble(String key) {
            String strVal = getString(key);

            // A missing or empty value reads as 0; otherwise the stored string is parsed back into
            // a double.
            return TextUtils.isEmpty(strVal) ? 0 : Double.valueOf(strVal);
        }
    }

    private Object getObjectFromPrefs(String key, Class cls) {
        Gson gson = new Gson();
        // Reads the legacy location, saved as one JSON string, and lets Gson build an object of
        // the given class from it.
        String json = CommonPrefs.getInstance().getString(key, "");
        return gson.fromJson(json, cls);
    }

    private LocationCache convertLocation(BDLocation location) {
        LocationCache BDLocation = new LocationCache();
        BDLocation.addr = location.getAddrStr();
        BDLocation.country = location.getCountry();
        BDLocation.province = location.getProvince();
        BDLocation.city = location.getCity();
        BDLocation.district = location.getDistrict();
        BDLocation.street = location.getStreet();
        BDLocation.latitude = location.getLatitude();
        BDLocation.longitude = location.getLongitude();
        BDLocation.type = location.getLocType();
        BDLocation.timeStr = location.getTime();
        return BDLocation;
    }

    private LocationCache loadPersistedLocation() {
        LocationPrefs prefs = LocationPrefs.getInstance();
        LocationCache BDLocation;
        // Three sources, in order: the per-field store if KEY_ADDR exists, then the legacy JSON
        // entry, and finally an empty LocationCache, so callers never get null.
        if (prefs.contains(LocationPrefs.KEY_ADDR)) {
            BDLocation = new LocationCache();
            BDLocation.addr = prefs.getString(LocationPrefs.KEY_ADDR);
            BDLocation.country = prefs.getString(LocationPrefs.KEY_COUNTRY);
            BDLocation.province = prefs.getString(LocationPrefs.KEY_PROVINCE);
            BDLocation.city = prefs.getString(LocationPrefs.KEY_CITY);
            BDLocation.district = prefs.getString(LocationPrefs.KEY_DISTRICT);
            BDLocation.street = prefs.getString(LocationPrefs.KEY_STREET);
            BDLocation.latitude = prefs.getDouble(LocationPrefs.KEY_LATITUDE);
            BDLocation.longitude = prefs.getDouble(LocationPrefs.KEY_LONGITUDE);
            BDLocation.type = prefs.getInt(LocationPrefs.KEY_TYPE);
            BDLocation.timeStr = prefs.getString(LocationPrefs.KEY_TIME_STR);
            MLogger.info(TAG, "getPersistCacheLocation cache" + BDLocation.toString());
        } else {
            //原始SharePreference数据的兼容
            if (CommonPrefs.getInstance().contains(PREF_KEY_CUR_LOCATION)) {
                Object cached = getObjectFromPrefs(PREF_KEY_CUR_LOCATION, LocationCache.class);
                if (cached != null && cached instanceof LocationCache) {
                    BDLocation = (LocationCache) cached;
                    MLogger.info(TAG, "getPersistCacheLocation getObj cache =" + BDLocation.toString());
                    return BDLocation;
                }
            }

            MLogger.info(TAG, "PersistLocation is null");
            BDLocation = new LocationCache();
        }
        return BDLocation;
    }

    @Override
    public LocationCache getPersistCacheLocation() {
        MLogger.info(TAG, "getPersistCacheLocation");
        // A valid in-memory location wins; otherwise the saved copy is rebuilt from prefs on each
        // call.
        if (curLocation != null && isValidLocType(curLocation.type)) {
            return curLocation;
        }
        return loadPersistedLocation();
    }

    @Override
    public LocationCache getLocation(long requestId, int retryTime) {
        MLogger.info(TAG, "getRecentLocationInfo id =" + requestId);
        // 判断是否在 缓存中
        if (curLocation != null && isValidLocType(curLocation.type)) {
            Date currentDate = new Date(System.currentTimeMillis());
            Date currLocationDate = new Date(lastLocationTime);
            //获取位置在缓存时间内
            if (currentDate.getTime() - currLocationDate.getTime() < LOCATION_CACHE_TTL) {
                MLogger.info(TAG, "hit cache ");
                return curLocation;
            }
        }

        // On a miss the id is queued, and the answer comes later through onReceiveLocation; the
        // null return tells the caller to wait for it.
        pendingRequestIds.add(requestId);

        startLocation(retryTime, true);
        ScheduledTaskExecutor.getInstance().postDelayed(locationTimeoutTask, 3 * 1000);

        return null;
    }

    @Override
    public LocationCache getRecentLocation() {
        // Returns the location as it is, with no validity or age check; it may be null after
        // release.
        return curLocation;
    }

    //系统API接口回调
    private LocationHelper.LocationCallback systemLocationListener = new LocationHelper.LocationCallback() {
        @Override
        public void onLocationResult(LocationCache location) {
            if (location != null) {
                MLogger.info(TAG, "SystemLocationManager =" + location.toString());
                //666表示系统方法获取成功
                if (location.type == 666) {
                    // Answers and removes every waiting id. The timeout flag stays set, but if the
                    // timeout task runs later it finds the list empty and sends nothing.
                    answerPendingRequests(location);

                    curLocation = location;
                    saveLocationToPrefs();
                    //是否上传位置
                    if (updateOnNextFix) {
                        updateOnNextFix = false;
                        uploadLocation(location.country, location.province,
                                location.city, location.district,
                                location.longitude, location.latitude);
                    }
                    // Both success and failure send the type and a code through reportLocationResult.
                    UserRequests.reportLocationResult(location.type,String.valueOf(666),(byte) 1);
                } else {
                    UserRequests.reportLocationResult(location.type,String.valueOf(location.errorCode),(byte) 1);
                    MLogger.info(TAG, "onReceiveLocation error type"
                            + location.type + " errorcode=" + location.errorCode);

                }
            }
        }
    };
}
