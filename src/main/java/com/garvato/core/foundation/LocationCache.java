/*
 * Plain holder for a location: address parts, coordinates and error details, with a toString that
 * prints every field.
 */
package com.garvato.core.foundation;

/**
 * FileName: LocationCache
 *
 */
public class LocationCache {
    public String addr;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public double latitude;
    public double longitude;
    public int type;
    public String timeStr;
    public int errorCode;
    public int errorMsg;

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, numbers included, for example latitude='31.2'.
        // errorMsg is printed under the key errormsg.
        return "LocationCache{" +
                "addr='" + addr + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", type='" + type + '\'' +
                ", timeStr='" + timeStr + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errormsg='" + errorMsg + '\'' +
                '}';
    }
}
