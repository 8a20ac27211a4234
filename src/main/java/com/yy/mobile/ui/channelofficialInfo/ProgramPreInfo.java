/*
 * Carries one program-preview entry as public fields and moves it across an Android Parcel. The
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR wraps
 * that constructor for the framework and for readTypedList in OfficialInfoList.
 */
package com.yy.mobile.ui.channelofficialInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

public class ProgramPreInfo implements Parcelable {
	public int id;
	public String biz;
	public long uid;
	public long sid;
	public String name;
	public String title;
	public String desc;
	public int isAnchor;
	public int verify;
	public String avatar;
	public String thumb;
	public String pic;
	public int type;
	public int previewType;
	public String video;
	public long timeLeft;
	public long timeStart;
	public int fans;
	public int eventId;
	public String url;
	public String cycleTips;
	/**
	 * viewType and isFollow are neither written nor read, so an instance rebuilt from a Parcel
	 * always has 0 and false here, whatever the sender held.
	 */
	public int viewType = 0;
	public boolean isFollow = false;

	/**
	 * Reads field by field in write order: strings via readString, uid, sid and the two times as
	 * longs, the rest as ints. Adding, removing or reordering a field on one side but not the
	 * other shifts every later value.
	 */
	public ProgramPreInfo(Parcel in) {
		id = in.readInt();
		biz = in.readString();
		uid = in.readLong();
		sid = in.readLong();
		name = in.readString();
		title = in.readString();
		desc = in.readString();
		isAnchor = in.readInt();
		verify = in.readInt();
		avatar = in.readString();
		thumb = in.readString();
		pic = in.readString();
		type = in.readInt();
		previewType = in.readInt();
		video = in.readString();
		timeLeft = in.readLong();
		timeStart = in.readLong();
		fans = in.readInt();
		eventId = in.readInt();
		url = in.readString();
		cycleTips = in.readString();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	

	public static final Parcelable.Creator<ProgramPreInfo> CREATOR = new Parcelable.Creator<ProgramPreInfo>() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public ProgramPreInfo createFromParcel(Parcel source) {
			return new ProgramPreInfo(source);
		}

		public ProgramPreInfo[] newArray(int size) {
			return new ProgramPreInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(biz);
		dest.writeLong(uid);
		dest.writeLong(sid);
		dest.writeString(name);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeInt(isAnchor);
		dest.writeInt(verify);
		dest.writeString(avatar);
		dest.writeString(thumb);
		dest.writeString(pic);
		dest.writeInt(type);
		dest.writeInt(previewType);
		dest.writeString(video);
		dest.writeLong(timeLeft);
		dest.writeLong(timeStart);
		dest.writeInt(fans);
		dest.writeInt(eventId);
		dest.writeString(url);
		dest.writeString(cycleTips);
	}

	}
