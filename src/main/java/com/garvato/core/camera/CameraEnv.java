/*
 * Keeps camera recording settings (custom resolution switch and size, video longitude and
 * latitude, a CRF value and its switch, capture and upload time limits, bit rate and two frame
 * rates) behind the single INSTANCE constant. Each setting is a getter and setter pair over one
 * CommonPrefs key declared as a constant here. Every call checks AppConfig.isDebuggable(): in a
 * non-debuggable build getters return the hard-coded default and setters do nothing, so stored
 * values take effect only in debuggable builds. The preferences store is the only state the pairs
 * share.
 */
package com.garvato.core.camera;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.pref.CommonPrefs;

/*
 * @brief 相机配置
 */
public enum CameraEnv {
	/**
     * 单例<br>
     */
    INSTANCE;

    /**
     * 是否自定义分辨率<br>
     */
    public static final String PRE_CAMERA_RECORD_CUSTOM_RESOLUTION = "pre_camera_record_resolution";

    /**
     * 自定义分辨率宽<br>
     */
    public static final String PRE_CAMERA_RECORD_CUSTOM_RESOLUTION_WIDTH = "pre_camera_record_resolution_width";

    /**
     * 自定义分辨率高<br>
     */
    public static final String PRE_CAMERA_RECORD_CUSTOM_RESOLUTION_HEIGHT = "pre_camera_record_resolution_height";

    /**
     * 自定义经度<br>
     */
    public static final String PRE_CAMERA_RECORD_CUSTOM_LONGITUDE = "PRE_CAMERA_RECORD_CUSTOM_LONGITUDE";

    /**
     * 自定义纬度<br>
     */
    public static final String PRE_CAMERA_RECORD_CUSTOM_LATITUDE = "PRE_CAMERA_RECORD_CUSTOM_LATITUDE";

    /**
     * 码率 <br>
     */
    public static final String PRE_CAMERA_RECORD_CRF = "pre_camera_record_crf";

    /**
     * 码率开关 <br>
     */
    public static final String PRE_CAMERA_RECORD_CRF_CB = "pre_camera_record_crf_cb";

    /**
     * 录制时间<br>
     */
    public static final String PRE_CAMERA_RECORD_CAPTURE_MAX_TIME = "pre_camera_record_capture_max_time";

    /**
     * 上传时间<br>
     */
    public static final String PRE_CAMERA_RECORD_UPLOAD_MAX_TIME = "pre_camera_record_upload_max_time";

    /**
     * BitRate <br>
     */
    public static final String PRE_CAMERA_RECORD_BIT_RATE = "pre_camera_record_bit_rate";

    /**
     * 录制帧率<br>
     */
    public static final String PRE_CAMERA_RECORD_FRAME_RATE = "pre_camera_record_frame_rate";

    /**
     * 截图帧率<br>
     */
    public static final String PRE_CAMERA_CAPTURE_FRAME_RATE = "pre_camera_capture_frame_rate";

    CameraEnv() {
        // Boolean.FALSE unboxes to false, so the println never runs; the block only places a
        // reference to Hack.class in the compiled constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 是否开启自定义分辨率
     *
     * @return <br>
     */
    public boolean getCameraRecordResolution() {
        // Starts at false, so a non-debuggable build always reports custom resolution as off,
        // whatever was stored earlier.
        boolean result = false;
        if (AppConfig.getInstance().isDebuggable()) {
            // The same false is the preference default, so a debuggable build with nothing stored
            // behaves like a non-debuggable one.
            result = CommonPrefs.getInstance().getBoolean(PRE_CAMERA_RECORD_CUSTOM_RESOLUTION, false);
        }
        return result;
    }

    /**
     * 设置是否开启自定义分辨率
     *
     * @param b <br>
     */
    public void setCameraRecordResolution(boolean b) {
        // Writes only in debuggable builds; elsewhere the call is silently dropped and the next
        // getter still returns false.
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putBoolean(PRE_CAMERA_RECORD_CUSTOM_RESOLUTION, b);
        }
    }

    /**
     * 获取自定义分辨率宽
     *
     * @return <br>
     */
    public int getCameraRecordResolutionWidth() {
        // 810 is both the non-debug value and the preference fallback, so with no stored value
        // both build types return 810; a stored width is returned as is, including zero or
        // negatives.
        int result = 810;
        if (AppConfig.getInstance().isDebuggable()) {
            result = CommonPrefs.getInstance().getInt(PRE_CAMERA_RECORD_CUSTOM_RESOLUTION_WIDTH, 810);
        }
        return result;
    }

    /**
     * 设置自定义分辨率宽
     *
     * @param i <br>
     */
    public void setCameraRecordResolutionWidth(int i) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt(PRE_CAMERA_RECORD_CUSTOM_RESOLUTION_WIDTH, i);
        }
    }

    /**
     * 获得自定义分辨率高
     *
     * @return <br>
     */
    public int getCameraRecordResolutionHeight() {
        // Pairs with the width getter: with nothing stored the pair is 810 by 1080, and because
        // the keys are independent, setting only one leaves the other at its default.
        int result = 1080;
        if (AppConfig.getInstance().isDebuggable()) {
            result = CommonPrefs.getInstance().getInt(PRE_CAMERA_RECORD_CUSTOM_RESOLUTION_HEIGHT, 1080);
        }
        return result;
    }

    /**
     * 设置自定义分辨率高
     *
     * @param i <br>
     */
    public void setCameraRecordResolutionHeight(int i) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt(PRE_CAMERA_RECORD_CUSTOM_RESOLUTION_HEIGHT, i);
        }
    }

    /**
     * 获取视频经度
     *
     * @return <br>
     */
    public double getCameraVideoLongitude() {
        // The coordinate is stored as a string rather than a double, so absence is detected by a
        // null or empty string instead of a numeric fallback.
        double result = 113.270793;
        if (AppConfig.getInstance().isDebuggable()) {
            String temp = CommonPrefs.getInstance().getString(PRE_CAMERA_RECORD_CUSTOM_LONGITUDE);
            // Only a non-empty string is parsed; text written by the setter is
            // String.valueOf(double) and parses back to the same double, while non-numeric text
            // under this key makes Double.valueOf throw NumberFormatException.
            if (!StringUtils.isNullOrEmpty(temp)) {
                result = Double.valueOf(temp);
            }
        }
        return result;
    }

    /**
     * 设置视频经度
     *
     * @param v <br>
     */
    public void setCameraVideoLongitude(double v) {
        if (AppConfig.getInstance().isDebuggable()) {
            // Example: 113.5 is stored as the text "113.5", which getCameraVideoLongitude turns
            // back into 113.5.
            CommonPrefs.getInstance().putString(PRE_CAMERA_RECORD_CUSTOM_LONGITUDE, String.valueOf(v));
        }
    }

    /**
     * 获取视频纬度
     *
     * @return <br>
     */
    public double getCameraVideoLatitude() {
        double result = 23.135308;
        if (AppConfig.getInstance().isDebuggable()) {
            String temp = CommonPrefs.getInstance().getString(PRE_CAMERA_RECORD_CUSTOM_LATITUDE);
            // Same string-based read as the longitude getter, with its own key and default; a
            // stored longitude does not affect the latitude.
            if (!StringUtils.isNullOrEmpty(temp)) {
                result = Double.valueOf(temp);
            }
        }
        return result;
    }

    /**
     * 设置视频纬度
     *
     * @param v <br>
     */
    public void setCameraVideoLatitude(double v) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putString(PRE_CAMERA_RECORD_CUSTOM_LATITUDE, String.valueOf(v));
        }
    }

    /**
     * 获取码率
     *
     * @return <br>
     */
    public int getCameraCrf() {
        int result = 27;
        if (AppConfig.getInstance().isDebuggable()) {
            result = CommonPrefs.getInstance().getInt(PRE_CAMERA_RECORD_CRF, 27);
        }
        return result;
    }

    /**
     * 设置码率
     *
     * @param v <br>
     */
    public void setCameraCrf(int v) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt(PRE_CAMERA_RECORD_CRF, v);
        }
    }

    /**
     * 获取码率开关
     *
     * @return <br>
     */
    public boolean getCameraCrfCB() {
        // Unlike the resolution switch, this switch defaults to true, so in non-debuggable builds
        // it always reads as on.
        boolean result = true;
        if (AppConfig.getInstance().isDebuggable()) {
            result = CommonPrefs.getInstance().getBoolean(PRE_CAMERA_RECORD_CRF_CB, true);
        }
        return result;
    }

    /**
     * 设置码率开关
     *
     * @param v <br>
     */
    public void setCameraCrfCB(boolean v) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putBoolean(PRE_CAMERA_RECORD_CRF_CB, v);
        }
    }

    /**
     * 录制时间
     *
     * @return <br>
     */
    public int getCameraCaptureMaxTime() {
        // Default 10, with no unit attached in this code; no range check is applied to stored
        // values.
        int result = 10;
        if (AppConfig.getInstance().isDebuggable()) {
            result = CommonPrefs.getInstance().getInt(PRE_CAMERA_RECORD_CAPTURE_MAX_TIME, 10);
        }
        return result;
    }

    /**
     * 设置录制时间
     *
     * @param v <br>
     */
    public void setCameraCaptureMaxTime(int v) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt(PRE_CAMERA_RECORD_CAPTURE_MAX_TIME, v);
        }
    }

    /**
     * 上传录制时间
     *
     * @return <br>
     */
    public int getCameraUploadMaxTime() {
        // Defaults to 20, twice the capture default; the two limits use separate keys and nothing
        // here keeps the upload limit above the capture limit.
        int result = 20;
        if (AppConfig.getInstance().isDebuggable()) {
            result = CommonPrefs.getInstance().getInt(PRE_CAMERA_RECORD_UPLOAD_MAX_TIME, 20);
        }
        return result;
    }

    /**
     * 设置上传录制时间
     *
     * @param v<br>
     */
    public void setCameraUploadMaxTime(int v) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt(PRE_CAMERA_RECORD_UPLOAD_MAX_TIME, v);
        }
    }

    /**
     * 获取BitRate
     *
     * @return <br>
     */
    public int getCameraRecordBitRate() {
        int result = 400;
        if (AppConfig.getInstance().isDebuggable()) {
            result = CommonPrefs.getInstance().getInt(PRE_CAMERA_RECORD_BIT_RATE, 400);
        }
        // The stored value is in thousands: default 400 gives 400 * 1000 = 400000, and a stored
        // 1500 gives 1500000. Scaling applies in both build types, and stored values above 2147483
        // overflow int when multiplied.
        result = result * 1000;
        return result;
    }

    /**
     * 设置BitRate
     *
     * @param v <br>
     */
    public void setCameraRecordBitRate(int v) {
        // Stores v unscaled, so callers pass the getter's result divided by 1000; passing 400000
        // here would make the getter return 400000000.
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt(PRE_CAMERA_RECORD_BIT_RATE, v);
        }
    }

    /**
     * 获取录制帧率
     *
     * @return <br>
     */
    public int getCameraRecordFrameRate() {
        // Recording and screenshot frame rates both default to 10 but use separate keys, so
        // changing one leaves the other unchanged.
        int result = 10;
        if (AppConfig.getInstance().isDebuggable()) {
            result = CommonPrefs.getInstance().getInt(PRE_CAMERA_RECORD_FRAME_RATE, 10);
        }
        return result;
    }

    /**
     * 设置录制帧率
     *
     * @param v <br>
     */
    public void setCameraRecordFrameRate(int v) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt(PRE_CAMERA_RECORD_FRAME_RATE, v);
        }
    }

    /**
     * 获取截图帧率
     *
     * @return <br>
     */
    public int getCameraCaptureFrameRate() {
        int result = 10;
        if (AppConfig.getInstance().isDebuggable()) {
            result = CommonPrefs.getInstance().getInt(PRE_CAMERA_CAPTURE_FRAME_RATE, 10);
        }
        return result;
    }

    /**
     * 设置截图帧率
     *
     * @param v <br>
     */
    public void setCameraCaptureFrameRate(int v) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt(PRE_CAMERA_CAPTURE_FRAME_RATE, v);
        }
    }
}
