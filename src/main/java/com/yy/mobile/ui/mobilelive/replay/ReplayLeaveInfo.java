/*
 * Carries the data needed to open a replay (anchor uid, background image, program id, play URL,
 * title and two type codes) and can be passed between Android components as a Parcelable. Callers
 * fill it through chained setters that each return this. writeToParcel and the Parcel constructor
 * must use the same order: one long, four strings, then two ints. CREATOR rebuilds an instance
 * through that constructor.
 */
package com.yy.mobile.ui.mobilelive.replay;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

/**
 * 录播带入的相关信息
 */
public class ReplayLeaveInfo implements Parcelable {

    public long mAnchorUid;
    public String mBgImgUrl;
    public String mProgamId;
    public String mPlayUrl;
    public String mMobileLiveTitle;
    public int mReplayTypeFrom;
    public int mReplayVideoType;
    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel, and to make arrays
     * of them.
     */
    public static final Creator<ReplayLeaveInfo> CREATOR
            = new Creator<ReplayLeaveInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public ReplayLeaveInfo createFromParcel(Parcel parcel) {
            return new ReplayLeaveInfo(parcel);
        }

        @Override
        public ReplayLeaveInfo[] newArray(int i) {
            return new ReplayLeaveInfo[i];
        }
    };

    public ReplayLeaveInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads must match writeToParcel exactly. Swapping two strings here would silently swap their
     * values, and swapping the two ints would exchange TypeFrom and VideoType.
     */
    protected ReplayLeaveInfo(Parcel parcel) {
        mAnchorUid = parcel.readLong();
        mBgImgUrl = parcel.readString();
        mProgamId = parcel.readString();
        mPlayUrl = parcel.readString();
        mMobileLiveTitle = parcel.readString();
        mReplayTypeFrom = parcel.readInt();
        mReplayVideoType = parcel.readInt();
    }

    /**
     * Every setter returns this so calls can be chained, e.g. new
     * ReplayLeaveInfo().setmAnchorUid(uid).setmPlayUrl(url).
     */
    public ReplayLeaveInfo setmAnchorUid(long mAnchorUid) {
        this.mAnchorUid = mAnchorUid;
        return this;
    }

    public ReplayLeaveInfo setmBgImgUrl(String mBgImgUrl) {
        this.mBgImgUrl = mBgImgUrl;
        return this;
    }

    public ReplayLeaveInfo setmProgamId(String mProgamId) {
        this.mProgamId = mProgamId;
        return this;
    }

    public ReplayLeaveInfo setmPlayUrl(String mPlayUrl) {
        this.mPlayUrl = mPlayUrl;
        return this;
    }

    public ReplayLeaveInfo setmMobileLiveTitle(String mMobileLiveTitle) {
        this.mMobileLiveTitle = mMobileLiveTitle;
        return this;
    }

    public ReplayLeaveInfo setmReplayVideoType(int mReplayVideoType) {
        this.mReplayVideoType = mReplayVideoType;
        return this;
    }

    public ReplayLeaveInfo setmReplayTypeFrom(int mReplayTypeFrom) {
        this.mReplayTypeFrom = mReplayTypeFrom;
        return this;
    }

    @Override
    public String toString() {
        return "ReplayLeaveInfo{" +
                "mAnchorUid=" + mAnchorUid +
                ", mBgImgUrl='" + mBgImgUrl + '\'' +
                ", mProgamId='" + mProgamId + '\'' +
                ", mPlayUrl='" + mPlayUrl + '\'' +
                ", mMobileLiveTitle='" + mMobileLiveTitle + '\'' +
                ", mReplayTypeFrom=" + mReplayTypeFrom +
                ", mReplayVideoType=" + mReplayVideoType +
                '}';
    }

    /**
     * 0 declares that no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored; fields are written in the order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mAnchorUid);
        parcel.writeString(mBgImgUrl);
        parcel.writeString(mProgamId);
        parcel.writeString(mPlayUrl);
        parcel.writeString(mMobileLiveTitle);
        parcel.writeInt(mReplayTypeFrom);
        parcel.writeInt(mReplayVideoType);
    }
}
