/*
 * Plain data holder for one province: a string id and name plus its cities. The list is stored and
 * returned as the same reference, so changes made through either side show in both.
 */
package com.yy.mobile.util.provincecity;

import java.util.List;

/**
 * A province of the provinces_citys.xml asset, with its cities.
 */
public class Province {
    private String id;
    private String name;
    private List<City> cityList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }
}
