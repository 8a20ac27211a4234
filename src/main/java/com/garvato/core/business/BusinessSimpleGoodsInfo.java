/*
 * Serializable pair of an item id, empty by default, and its mall type.
 */
package com.garvato.core.business;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class BusinessSimpleGoodsInfo implements Serializable {
    public String itemId = "";
    public int mallType;

}
