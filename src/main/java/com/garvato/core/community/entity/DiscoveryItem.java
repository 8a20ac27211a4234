/*
 * A parcelable row of the discovery list, holding display text, an action URL, two red-mark
 * counters, a row type and a separator code. Rows are built field by field from JSON in
 * DiscoveryCore, copied from a PluginItem, or rebuilt from a Parcel. The id field is inherited
 * from BaseEntity. type and lineType hold small integer codes named by the constants below, and no
 * setter checks them.
 */
package com.garvato.core.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvato.core.plugincenter.PluginItem;

public class DiscoveryItem extends BaseEntity {
    public static final Parcelable.Creator<DiscoveryItem> CREATOR = new Parcelable.Creator<DiscoveryItem>() {
        public DiscoveryItem createFromParcel(Parcel parcel) {
            return new DiscoveryItem(parcel);
        }

        public DiscoveryItem[] newArray(int i) {
            return new DiscoveryItem[i];
        }
    };
    /**
     * DiscoveryCore sets 17 on the last row of a group and 16 on every other row; it never sets
     * 18.
     */
    public static final int FULL_LINE = 17;
    public static final int HALF_LINE = 16;
    public static final int HAS_DATA = 1;
    public static final int HAS_NO_DATA = 0;
    public static final int NO_LINE = 18;
    private String actionUrl;
    private int lineType;
    private String name;
    private int redNew;
    private int redStar;
    private String subTitle;
    private String thumb;
    private int type;

    public int getRedStar() {
        return this.redStar;
    }

    public void setRedStar(int redStar) {
        this.redStar = redStar;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return this.thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getActionUrl() {
        return this.actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public int getRedNew() {
        return this.redNew;
    }

    public void setRedNew(int redNew) {
        this.redNew = redNew;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLineType() {
        return this.lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public DiscoveryItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, id first and lineType last.
     * Changing one order without the other corrupts every field after the change.
     */
    public DiscoveryItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.thumb = in.readString();
        this.subTitle = in.readString();
        this.actionUrl = in.readString();
        this.redStar = in.readInt();
        this.redNew = in.readInt();
        this.type = in.readInt();
        this.lineType = in.readInt();
    }

    /**
     * Copies every field, type and lineType included, straight from the plugin entry, so the
     * plugin's codes are taken as they are.
     */
    public DiscoveryItem(PluginItem pItem) {
        this.id = pItem.getId();
        this.name = pItem.getName();
        this.thumb = pItem.getThumb();
        this.subTitle = pItem.getSubTitle();
        this.actionUrl = pItem.getActionUrl();
        this.redStar = pItem.getRedStar();
        this.redNew = pItem.getRedNew();
        this.type = pItem.getType();
        this.lineType = pItem.getLineType();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.thumb);
        parcel.writeString(this.subTitle);
        parcel.writeString(this.actionUrl);
        parcel.writeInt(this.redStar);
        parcel.writeInt(this.redNew);
        parcel.writeInt(this.type);
        parcel.writeInt(this.lineType);
    }

    /**
     * Shows only redStar and id, so logging a whole list, as sendDiscoveryInfoSuccess does, leaves
     * out names and URLs.
     */
    public String toString() {
        return "modules redStar =" + this.redStar + "  id = " + this.id;
    }
}
