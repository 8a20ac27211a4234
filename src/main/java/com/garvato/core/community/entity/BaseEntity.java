package com.garvato.core.community.entity;

import android.os.Parcelable;

/**
 * A discovery-list entity: its id, kept in the parcel by the subclass.
 */
public abstract class BaseEntity implements Parcelable {
    protected int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
