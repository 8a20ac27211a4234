/*
 * Holds the parameters of a transcoding-result query in private fields with getters and setters,
 * and returns JSONP_URI from getUri for the JsonpProtocol interface. setExtendInfo stores the
 * device model, power source and battery level under three fixed keys in the extend map, which is
 * created with each instance and has no getter in this class.
 */
package com.garvato.core.mobilelive;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.jsonp.JsonpProtocol;

import java.util.HashMap;
import java.util.Map;

@DontProguardClass
public class MobileLiveTranscodingReq implements JsonpProtocol {
    /**
     * JSONP_URI is public, static and not final, so assigning it anywhere changes what getUri
     * returns for every instance.
     */
    public static String JSONP_URI = "/mobtranscode/getTranscodeResultMob";
    private int bitrate;
    private long cid;
    private boolean ismac;
    private long subcid;
    private long uid;
    private int width;
    private String yyversion;
    private String scale;
    private int height;
    private int framerate;
    /* 设备类型 */
    private int terminalType;
    /**
     * Created with each instance, so setExtendInfo never finds it null; repeated calls overwrite
     * the same three keys instead of adding new ones.
     */
    private Map<String, Object> extend = new HashMap<>();

    public String getYyversion() {
        return this.yyversion;
    }

    public void setYyversion(String yyversion) {
        this.yyversion = yyversion;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getScale() {
        return this.scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getSubcid() {
        return subcid;
    }

    public void setSubcid(long subcid) {
        this.subcid = subcid;
    }

    public int getFramerate() {
        return framerate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public boolean ismac() {
        return ismac;
    }

    public void setIsmac(boolean ismac) {
        this.ismac = ismac;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * powerSource and battery are autoboxed to Integer in the map, and model is stored as given,
     * including null, which HashMap accepts.
     */
    public void setExtendInfo(String model, int powerSource, int battery) {

        try {
            extend.put("machine_type", model);
            extend.put("power_source", powerSource);
            extend.put("electric_quantity", battery);
        } catch (Exception e) {
            MLogger.error(this, e);
        }

    }

    @Override
    public String getUri() {
        return JSONP_URI;
    }

}
