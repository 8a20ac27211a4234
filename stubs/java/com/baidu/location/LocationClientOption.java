// Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption):
// it keeps what the app sets.
package com.baidu.location;

/**
 * The stub location client keeps these settings but never reads them, while in the SDK they shape
 * each request.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public LocationMode mode;
    public String coorType;
    public boolean locationNotify;
    public int scanSpan;
    public boolean needAddress;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
