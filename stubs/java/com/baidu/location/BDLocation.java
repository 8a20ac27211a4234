// Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation): the location
// service is not available here, so a result only says that no position could be found.
package com.baidu.location;

public class BDLocation {
    /** The SDK's code for "no position could be found". */
    public static final int TypeCriteriaException = 62;

    private final int locType;

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }

    public String getTime() {
        return null;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + "}";
    }
}
