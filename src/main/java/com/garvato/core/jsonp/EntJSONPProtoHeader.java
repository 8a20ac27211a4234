/*
 * JSON header attached to every JSONP request and parsed back from responses; EntJSONPCore sets
 * only uri and id before sending, and the other fields keep their defaults of 200 for resCode, 0
 * for zip and "android" for source.
 */
package com.garvato.core.jsonp;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class EntJSONPProtoHeader {

    private String uri = "";
    private int resCode = 200;//状态返回码
    private int id = 0;//由客户端填写的sequence
    private ArrayList<String> ipRoute = new ArrayList<>();//路由结果
    private int zip = 0;
    private String source = "android";


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the live list, so changes made through it alter this header.
     */
    public List<String> getIpRoute() {
        return ipRoute;
    }

    public void addIpRoute(String routeIp) {
        this.ipRoute.add(routeIp);
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getResCode() {
        return resCode;
    }

    public int getZip() {
        return zip;
    }

    public void setZip(int zip) {
        this.zip = zip;
    }

    public String getSource() {
        return source;
    }

}
