/*
 * Address parts and coordinates of a position, plus a flag that isValid needs together with
 * coordinate range checks.
 */
package com.garvato.core.live.livedata;

import com.dodola.rocoo.Hack;

public class LocationInfo {
    public String addr;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public double latitude;
    public double longitude;

    /**
     * Only the coordinate constructor sets this, so an object built with the no-argument
     * constructor fails isValid until it is set.
     */
    public boolean validLatLng;
    public int errorCode;
    /**
     * An int, not text; the coordinate constructor sets it to 0.
     */
    public int msg;

    public LocationInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Longitude comes before latitude in the arguments, so new LocationInfo(10, 20, ...) gives
     * longitude 10 and latitude 20.
     */
    public LocationInfo(double longitude, double latitude, String country, String province, String city) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.country = country;
        this.province = province;
        this.city = city;
        this.validLatLng = true;
        this.msg = 0;
    }

    /**
     * Requires the flag, latitude within -90 to 90 and longitude within -180 to 180, both
     * inclusive. A pair where both values equal Double.MIN_VALUE (the smallest positive double,
     * not the most negative) is rejected. For example, latitude 0 and longitude 0 pass, while
     * longitude 200 fails.
     */
    public boolean isValid() {
        return this.validLatLng
                && !(this.latitude < -90 || this.latitude > 90)
                && !(this.longitude < -180 || this.longitude > 180)
                && !(this.latitude == Double.MIN_VALUE && this.longitude == Double.MIN_VALUE);
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "addr='" + addr + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", isValidLatLongitude='" + validLatLng + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
