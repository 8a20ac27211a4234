/*
 * Gets one device location from the system location service and turns it into an address with a
 * reverse-geocoding HTTP request. Each outcome goes to the single registered LocationCallback as a
 * LocationCache. startLocate checks permission and providers, registers for updates and arms a
 * 30-second timeout. Whichever comes first, a location update or the timeout, stops the updates
 * and then either geocodes a fix or reports an error. The manager, the locating flag, the timeout
 * flag and the current source type are shared by the listener, the timeout runnable and the
 * geocode callbacks; results are dropped while mListener is null, so setListener should come
 * before startLocate.
 */
package com.garvato.core.foundation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 定位服务辅助类。调用{@link #getInstance()}使用单例。
 */
public class LocationHelper {

    private static final String TAG = LocationHelper.class.getSimpleName();

    /**
     * 定位超时时间 30s
     */
    private static final int LOCATION_TIMEOUT_MS = 1000 * 30;

    /**
     * Zero minimum time and zero minimum distance are passed to requestLocationUpdates, so the
     * provider may report as soon as it has any fix.
     */
    private static final int DEFAULT_ZERO_INT = 0;
    private static final float DEFAULT_ZERO_FLOAT = 0F;

    // Location 信息表
    // type 666 收到位置回调
    public static final int TYPE_ADDRESS_OK = 666;
    // type 667 收到空定位信息
    public static final int ERROR_NULL_LOCATION = 667;
    // type 668 反向地理编码失败
    public static final int TYPE_ADDRESS_ERROR = 668;
    // type 669 获取定位超时
    public static final int ERROR_TIMEOUT = 669;
    // type 670 没有定位权限
    public static final int ERROR_NO_PERMISSION = 670;
    // type 671 没有定位设备
    public static final int ERROR_NO_PROVIDER = 671;

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static LocationHelper sInstance = null;
    /**
     * The single receiver of every result; setListener replaces it rather than adding another.
     */
    private LocationCallback mListener;
    /**
     * The source given to startLocate, copied into the type or errorCode of error results so the
     * caller can tell which request failed.
     */
    private int mLocationType;//来源

    public interface LocationCallback {
        void onLocationResult(LocationCache locationCache);
    }


    /**
     * 获取 LocationHelper 单例
     */
    public static synchronized LocationHelper getInstance() {
        // Synchronized on the class, so concurrent first calls still create one shared instance.
        if (sInstance == null) {
            sInstance = new LocationHelper();
        }
        return sInstance;
    }

    /**
     * Obtained in initLocationManager and reset to null by stopLocate, so each new request fetches
     * it again.
     */
    private LocationManager mLocationManager = null;
    /**
     * True from a successful requestLocationUpdates until stopLocate; it keeps requestUpdates from
     * registering the listener twice.
     */
    private boolean mLocating = false;

    /**
     * 是否打开接受收到位置信息定位超时标志
     */
    private boolean mTimeoutFlag = false;

    private boolean mPending = false;

    /**
     * Formats the fix time from location.getTime() into LocationCache.timeStr as local time to the
     * second.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * <p>
     * 设置回调监听器
     * </p>
     */
    public void setListener(LocationCallback listener) {
        // Overwrites any earlier listener; passing null silences all later results.
        mListener = listener;
    }


    /**
     * 开始定位
     *
     * @param locationType 定位来源
     */

    public void startLocate(Context context, int locationType) {
        MLogger.info(TAG, "startSysLocation ");
        // Stored before the checks because the timeout and the error paths run later and must
        // report this call's source.
        mLocationType = locationType;
        // checkLocationAvailable already reports permission and provider failures to the listener,
        // so nothing more happens when it returns false.
        if (checkLocationAvailable(context, locationType)) {
            // The result is not checked: if registration fails, the timeout still fires and falls
            // back to the last known location or to ERROR_TIMEOUT.
            requestUpdates();
            //开启一个定时器，定时一段时间后检查是否超时
            mTimeoutFlag = true;
            // Removing the old runnable first keeps one pending timeout when startLocate is called
            // again within 30 s.
            ScheduledTaskExecutor.getInstance().removeCallbacks(mTimeoutRunnable);
            ScheduledTaskExecutor.getInstance().postDelayed(mTimeoutRunnable, LOCATION_TIMEOUT_MS);
        }
    }

    /**
     * 请求位置的更新,只适用于系统定位
     */
    private boolean requestUpdates() {
        boolean success = false;
        // Does nothing and returns false when there is no manager or updates are already
        // registered.
        if (mLocationManager != null && !mLocating) {
            // Permission is checked again here because requestLocationUpdates throws
            // SecurityException without it.
            if (checkLocationPermission(CoreManager.getContext().getApplicationContext())) {
                try {
                    // The network provider is preferred; GPS is requested only when the network
                    // provider is disabled.
                    if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                DEFAULT_ZERO_INT,
                                DEFAULT_ZERO_FLOAT,
                                mLocationListener);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                DEFAULT_ZERO_INT,
                                DEFAULT_ZERO_FLOAT,
                                mLocationListener);
                    }
                    mLocating = true;
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // After an exception mLocating stays false, so a later call can try to
                    // register again.
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * 检查定位模块权限
     */
    private boolean checkLocationPermission(Context context) {
        // Defaults to granted: a null context, a null PackageManager or any exception all give
        // true; only an explicit PERMISSION_DENIED for fine location gives false.
        boolean hasLocationPermission = true;
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    int permission = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                            context.getPackageName());
                    if (PackageManager.PERMISSION_DENIED == permission) {
                        hasLocationPermission = false;
                    }
                }
            }
        } catch (Exception e) {
            hasLocationPermission = true;
        }
        return hasLocationPermission;
    }

    /**
     * 取消定位
     */
    private boolean stopLocate() {
        boolean success = false;
        MLogger.info(TAG, "stopLocate");
        try {
            // Acts only while updates are registered; otherwise it returns false and keeps the
            // manager.
            if (mLocationManager != null && mLocating) {
                if (mLocationListener != null) {
                    mLocationManager.removeUpdates(mLocationListener);
                }
                // Dropping the manager makes initLocationManager fetch it again on the next
                // startLocate.
                mLocationManager = null;
                mLocating = false;
                success = true;
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 发送反向地理编码请求,注意请求回来的信息是在子线程中
     */
    private void reverseGeocode(final Location location) {
        // Called from onLocationChanged and from the timeout; both paths also call stopLocate.
        ResponseListener<String> resultListener = new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                //子线程去解析
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MLogger.info(TAG, "reqGetAddress  = start run");
                            JSONObject json = new JSONObject(response);
                            MLogger.info(TAG, "reqGetAddress  = " + json.toString());
                            // A result needs status 0 and both the result and addressComponent
                            // objects; any other status or a missing object ends without calling
                            // the listener.
                            if (json.optInt("status") == 0) {
                                JSONObject result = json.optJSONObject("result");
                                JSONObject comp = result != null ? result.optJSONObject("addressComponent") : null;
                                if (result != null && comp != null && mListener != null) {
                                    LocationCache cache = new LocationCache();
                                    if (result.has("formatted_address")) {
                                        // formatted_address is optional; when it is absent, addr
                                        // keeps its default.
                                        cache.addr = result.optString("formatted_address");
                                    }
                                    cache.country = comp.optString("country");
                                    cache.country = comp.optString("country");
                                    cache.province = comp.optString("province");
                                    cache.city = comp.optString("city");
                                    cache.district = comp.optString("district");
                                    cache.street = comp.optString("street");
                                    // Coordinates and time come from the Location fix, not from
                                    // the response.
                                    cache.latitude = location.getLatitude();
                                    cache.longitude = location.getLongitude();
                                    cache.timeStr = mDateFormat.format(new Date(location.getTime()));
                                    cache.type = TYPE_ADDRESS_OK;
                                    mListener.onLocationResult(cache);
                                    MLogger.info(TAG, "reqGetAddress   mLocationCache:" + cache);
                                }
                            }
                        } catch (Throwable e) {
                            // JSON parse errors and exceptions thrown by the listener land here
                            // and are reported as TYPE_ADDRESS_ERROR, with the source in
                            // errorCode.
                            if (mListener != null) {
                                LocationCache cache = new LocationCache();
                                cache.type = TYPE_ADDRESS_ERROR;
                                cache.errorCode = mLocationType;
                                mListener.onLocationResult(cache);
                            }
                            MLogger.info(TAG, "reqGetAddress " + e.getMessage(), e);
                        }

                    }
                }, 0);
            }
        };


        ErrorListener errorListener =
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // Network or server failures get the same TYPE_ADDRESS_ERROR result as a
                        // parse failure.
                        if (mListener != null) {
                            LocationCache cache = new LocationCache();
                            cache.type = TYPE_ADDRESS_ERROR;
                            cache.errorCode = mLocationType;
                            mListener.onLocationResult(cache);
                        }
                        MLogger.error(TAG, "reqGetAddress onErrorResponse  = " + error);
                    }
                };
        // Latitude and longitude are formatted with %s, i.e. Double.toString, giving for example
        // location=22.5,113.9.
        String url = String.format("https://api.map.baidu.com/geocoder/v2/?output=json&ak=YOUR_BAIDU_AK&location=%s,%s", location.getLatitude(), location.getLongitude());
        // The request is sent only when a context and the fragment API are available; otherwise
        // there is no request and no callback.
        if (CoreManager.getContext() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
            MLogger.info(TAG, "reqGetAddress url = " + url + "  isNetworkAvailable = " + CoreApiManager.getInstance().getApi(BaseFragmentApi.class).isNetworkAvailable(CoreManager.getContext()));
            HttpManager.getInstance().submitStringRequest(url, null, resultListener, errorListener);
        }

    }

    /**
     * 定位超时闭包
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is false once onLocationChanged has run, so a timeout that still fires
            // after a fix does nothing.
            if (mTimeoutFlag) {
                MLogger.info(TAG, "mLocationTimeOutRunable mOnReceiveLocationTimeoutFlag=" + mTimeoutFlag);
                LocationManager manager = mLocationManager;
                // Reads the shared manager once, then tries the network provider's last known
                // location and falls back to GPS.
                Location location = manager != null ? manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
                if (location == null && manager != null) {
                    location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                // With no fix at all, updates are stopped and ERROR_TIMEOUT is reported, with the
                // source in type.
                if (location == null) {
                    stopLocate();
                    if (mListener != null) {
                        LocationCache cache = new LocationCache();
                        cache.type = mLocationType;
                        cache.errorCode = ERROR_TIMEOUT;
                        mListener.onLocationResult(cache);
                    }
                } else {
                    // The last known fix is geocoded as the result, and stopLocate then
                    // unregisters the listener.
                    reverseGeocode(location);
                    stopLocate();
                }
            }
        }
    };

    /**
     * 系统定位回调，拿到位置之后直接反向地理编码
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {// 位置发生变化时通知
            MLogger.info(TAG, "onLocationChanged ");
            // Clearing the flag and removing the runnable first keeps the timeout from also
            // reporting for this request.
            mTimeoutFlag = false;
            ScheduledTaskExecutor.getInstance().removeCallbacks(mTimeoutRunnable);
            // Updates stop after the first callback, so each startLocate uses at most one fix.
            stopLocate();
            if (location == null) {
                MLogger.info(TAG, "onLocationChanged is mull");
                if (mListener != null) {
                    LocationCache cache = new LocationCache();
                    cache.type = mLocationType;
                    cache.errorCode = ERROR_NULL_LOCATION;
                    mListener.onLocationResult(cache);
                }
            } else {
                try {
                    MLogger.info(TAG, "onLocationChanged " + location.getLatitude() + " " + location.getLongitude());
                    // Exceptions while logging or sending the request are swallowed, and the
                    // listener gets no result in that case.
                    reverseGeocode(location);//反向地理编码
                } catch (Throwable e) {
                }
            }
        }

        // Status and provider changes are only logged; they do not end the request or affect the
        // timeout.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // 当系统定位发生状态变化时，回调此方法
            MLogger.info(TAG, "onStatusChanged: " + provider + ", status " + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            // 当系统定位设置被使用，且能接收位置信息时回调
            MLogger.info(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // 当系统定位被关闭时回调
            MLogger.info(TAG, "onProviderDisabled: " + provider);
        }
    };

    /**
     * 确认system location是否能够使用
     */
    private boolean initLocationManager(Context context) {
        //检查当前是否有位置信息权限,如果没有就返回失败
        boolean success = false;
        // The manager is fetched only when it is missing and permission is granted; an existing
        // manager is reused.
        if (mLocationManager == null && context != null && checkLocationPermission(context)) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (mLocationManager == null) {
            MLogger.info(TAG, "init SystemLocationManager failed");
        } else {
            success = true;
        }
        return success;
    }


    /**
     * 初始化获取定位LocationManger, 并判断是否获取权限,及设备是否有可用的提供者。
     */
    private boolean checkLocationAvailable(Context context, int locationType) {
        boolean result = false;
        // Missing permission is reported as ERROR_NO_PERMISSION, with locationType in type.
        if (!checkLocationPermission(context)) {
            if (mListener != null) {
                LocationCache cache = new LocationCache();
                cache.type = locationType;
                cache.errorCode = ERROR_NO_PERMISSION;
                mListener.onLocationResult(cache);
            }
        } else {
            // ERROR_NO_PROVIDER is reported only when both network and GPS are disabled. If
            // initLocationManager fails, the short-circuit skips the provider checks and this
            // still returns true, leaving requestUpdates idle and the timeout to report.
            if (initLocationManager(context) && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    && !mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (mListener != null) {
                    LocationCache cache = new LocationCache();
                    cache.type = locationType;
                    cache.errorCode = ERROR_NO_PROVIDER;
                    mListener.onLocationResult(cache);
                }
            } else {
                result = true;
            }
        }
        return result;
    }

}
