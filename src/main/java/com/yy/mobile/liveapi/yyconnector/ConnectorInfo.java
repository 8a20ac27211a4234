/*
 * Plain data holder for one connector entry whose fields mirror the id, icon, name and labels keys
 * of the JSON object sketched below.
 */
package com.yy.mobile.liveapi.yyconnector;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;

public class ConnectorInfo {
    /**
     * {
     * "id": 12,
     * "icon": "http://203.0.113.56/3509537925647396671-iPhone5s-WiFi_DSC_0036.JPG",
     * "name": "测试链接名称",
     * "labels": [
     * "rarara",
     * "std",
     * "adsfasdf"
     * ]
     * },
     */
    public int id;
    public String icon;
    public String name;
    public ArrayList<String> labels;

    public ConnectorInfo() {
        // labels starts as an empty list, so callers can add to it straight away without a null
        // check.
        labels = new ArrayList<String>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
