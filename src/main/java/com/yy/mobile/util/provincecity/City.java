/*
 * Plain data holder for one city: a string id and name, each null until its setter is called.
 */
package com.yy.mobile.util.provincecity;

/**
 * A city of the provinces_citys.xml asset.
 */
public class City {
    private String id;
    private String name;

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
}
