/*
 * Abstract Parcelable base supplying id and templateId; subclasses parcel both.
 */
package com.garvato.core.live.gson;

import android.os.Parcelable;

/**
 * 模板基类
 */
public abstract class TemplateBaseInfo implements Parcelable {
    public int id;
    public int templateId;
}
