/*
 * Holds one ad position's reporting settings (the report time window, ids, position keys, the
 * report URL and whether it has already been reported) and carries them across Android components
 * as a Parcelable. The Parcel constructor and writeToParcel must read and write the same fields in
 * the same order, so a new field has to be added to both.
 */
package com.garvato.core.adposmintor;

import android.os.Parcel;
import android.os.Parcelable;

public class  AdConfigInfo implements Parcelable {

    public long reportStartTime;
    public long reportEndTime;
    public long currentTime;
    public String adId;
    public String adTitle;
    public int platform;
    public String adPosition;

    public String positionExt;
    public String reportUrl;
    public boolean isReport;

    /**
     * Required by Parcelable; both framework methods delegate to the helpers above them, which
     * build one object from a parcel or an array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<AdConfigInfo> CREATOR =  new Parcelable.Creator<AdConfigInfo>(){
        public AdConfigInfo fromParcel(Parcel parcel) {
            return new AdConfigInfo(parcel);
        }

        public AdConfigInfo[] newArrayOf(int size) {
            return new AdConfigInfo[size];
        }

        @Override
        public AdConfigInfo createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public AdConfigInfo[] newArray(int i) {
            return newArrayOf(i);
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value into the wrong field.
     */
    public AdConfigInfo(Parcel parcel) {
        this.reportStartTime = parcel.readLong();
        this.reportEndTime = parcel.readLong();
        this.currentTime = parcel.readLong();
        this.adId = parcel.readString();
        this.adTitle = parcel.readString();
        this.platform = parcel.readInt();
        this.adPosition = parcel.readString();
        this.positionExt = parcel.readString();
        this.reportUrl = parcel.readString();
        // The flag travels as an int, 1 for true and 0 for false, and any non-zero value reads
        // back as true.
        this.isReport = parcel.readInt() != 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.reportStartTime);
        parcel.writeLong(this.reportEndTime);
        parcel.writeLong(this.currentTime);
        parcel.writeString(this.adId);
        parcel.writeString(this.adTitle);
        parcel.writeInt(this.platform);
        parcel.writeString(this.adPosition);
        parcel.writeString(this.positionExt);
        parcel.writeString(this.reportUrl);
        parcel.writeInt(this.isReport ? 1 : 0);
    }

    /**
     * isReport is not part of this text.
     */
    public String toString() {
        return "AdConfigInfo{reportStartTime=" + this.reportStartTime + ", reportEndTime=" + this.reportEndTime + ", currentTime=" + this.currentTime + ", adId=\'" + this.adId + '\'' + ", adTitle=\'" + this.adTitle + '\'' + ", platform=" + this.platform + ", adPosition=\'" + this.adPosition + '\'' + ", positionExt=\'" + this.positionExt + '\'' + ", reportUrl=\'" + this.reportUrl + '\'' + '}';
    }
}
