package com.garvato.core.business;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class BusinessTypeInfo implements Serializable {
    public  long cid;
    public  String name;
//    cid    分类ID    long
//    name    分类名称    string
}
