/*
 * One chooser row, title or person, also passed between activities as a Parcelable that keeps only
 * uid and nickName.
 */
package com.yy.mobile.ui.shenqu.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowerItem implements Parcelable {
	/**
	 * Matches the int default, so a new item is a person row unless type is set.
	 */
	static final int TYPE_PERSON = 0;
	static final int TYPE_TITLE = 1;
	static final int TYPE_COUNT = 2;
	
	String logoUrl;
	int logoIndex;
	int type;
	String title;
	public String nickName;
	public long uid;
	boolean isCheck;
	
	public FollowerItem(){
		
	}
	
	public FollowerItem (Parcel parcel) {
		uid = parcel.readLong();
		nickName = parcel.readString();
	};
	
	public static final Parcelable.Creator<FollowerItem> CREATOR = new Parcelable.Creator<FollowerItem>()
	{
		@Override
		public FollowerItem createFromParcel(Parcel parcel) {
			return new FollowerItem(parcel);
		}
		
		@Override
		public FollowerItem[] newArray(int size) {
			return new FollowerItem[Math.max(size, 0)];
		}
		
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// Order must match the Parcel constructor: uid, then nickName.
		parcel.writeLong(uid);
		parcel.writeString(nickName);
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality is by uid alone, so one user in two sections counts once.
		if(o instanceof FollowerItem&&((FollowerItem)o).uid==uid)
			return true;
			return false;
	}
}
