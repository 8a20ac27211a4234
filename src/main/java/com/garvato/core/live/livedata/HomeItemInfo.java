/*
 * Holds one home-feed live item and carries it across an Android Parcel. The Parcel constructor
 * reads its own fields in exactly the order writeToParcel writes them, after the superclass part,
 * and ends with the typed list of HomeSubItem. CREATOR routes all unparcelling through that
 * constructor. toString builds debug text from a subset of the fields.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * bgColor, moduleId, pos, recommend and the four boolean flags are not written by writeToParcel
 * here. After a parcel round trip they hold their defaults unless BaseLiveItem carries them.
 */
public class HomeItemInfo extends BaseLiveItem {
	/**
	 * Rebuilds instances through the Parcel constructor, so any field added to writeToParcel must
	 * also be read there at the same position.
	 */
	public static final Parcelable.Creator<HomeItemInfo> CREATOR = new Parcelable.Creator<HomeItemInfo>() {
		@Override
		public HomeItemInfo createFromParcel(Parcel parcel) {
			return new HomeItemInfo(parcel);
		}

		@Override
		public HomeItemInfo[] newArray(int size) {
			return new HomeItemInfo[size];
		}
	};
	public String bgColor;
	public int moduleId;
	public int pos;
	public int recommend;
	public boolean isFollow = false;
	public boolean isChoosed = false;
	public boolean isEnd = false;
	public boolean showBg = false;
	/**
	 * Created non-null by the initializer, which runs after super(parcel) and before the reads, so
	 * the readTypedList at the end of the Parcel constructor has a list to fill.
	 */
	public List<HomeSubItem> data = new ArrayList<>();
	public String name;
	public String title;
	public String avatar;
	public String thumb;
	public String thumb2;
	public String pic;
	public long liveTime;
	public long startTime;
	public long timeStart;
	public long users;
	public String tag;
	public int tagStyle;
	public String desc;
	public int verify;
	public int isAnchor;
	public String content;
	public int eventId;
	public int linkMic;
	public int vr;
	public String token;
	public String site;
	public int showTag;
	public int hotSpot;
	public int fontStyle;
	public String logo;
	public int scale;

	public HomeItemInfo() {
	}

	/**
	 * Reads must mirror writeToParcel one for one. A missing or swapped read shifts every later
	 * value: reading thumb2 before thumb, for example, would swap the two images.
	 */
	public HomeItemInfo(Parcel parcel) {
		super(parcel);
		name = parcel.readString();
		title = parcel.readString();
		avatar = parcel.readString();
		thumb = parcel.readString();
		thumb2 = parcel.readString();
		pic = parcel.readString();
		liveTime = parcel.readLong();
		startTime = parcel.readLong();
		timeStart = parcel.readLong();
		users = parcel.readLong();
		tag = parcel.readString();
		tagStyle = parcel.readInt();
		desc = parcel.readString();
		verify = parcel.readInt();
		isAnchor = parcel.readInt();
		content = parcel.readString();
		eventId = parcel.readInt();
		linkMic = parcel.readInt();
		vr = parcel.readInt();
		token = parcel.readString();
		site = parcel.readString();
		showTag = parcel.readInt();
		hotSpot = parcel.readInt();
		fontStyle = parcel.readInt();
		logo = parcel.readString();
		scale = parcel.readInt();
		parcel.readTypedList(data, HomeSubItem.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Base-class fields go first because the Parcel constructor calls super(parcel) before
		// reading anything of its own.
		super.writeToParcel(parcel, flags);
		parcel.writeString(name);
		parcel.writeString(title);
		parcel.writeString(avatar);
		parcel.writeString(thumb);
		parcel.writeString(thumb2);
		parcel.writeString(pic);
		parcel.writeLong(liveTime);
		parcel.writeLong(startTime);
		parcel.writeLong(timeStart);
		parcel.writeLong(users);
		parcel.writeString(tag);
		parcel.writeInt(tagStyle);
		parcel.writeString(desc);
		parcel.writeInt(verify);
		parcel.writeInt(isAnchor);
		parcel.writeString(content);
		parcel.writeInt(eventId);
		parcel.writeInt(linkMic);
		parcel.writeInt(vr);
		parcel.writeString(token);
		parcel.writeString(site);
		parcel.writeInt(showTag);
		parcel.writeInt(hotSpot);
		parcel.writeInt(fontStyle);
		parcel.writeString(logo);
		parcel.writeInt(scale);
		// Written last, matching the final readTypedList with HomeSubItem.CREATOR.
		parcel.writeTypedList(data);
	}

	@Override
	public String toString() {
		// Debug text covering a subset of fields; thumb2, token, site, logo and the sub-item list
		// are left out.
		return "HomeItemInfo{name='" + name + "', title='" + title + "', avatar='" + avatar + "', thumb='" + thumb
				+ "', pic='" + pic + "', liveTime=" + liveTime + ", startTime=" + startTime + ", timeStart=" + timeStart
				+ ", users=" + users + ", tag='" + tag + "', tagStyle=" + tagStyle + ", desc='" + desc + "', verify="
				+ verify + ", pos=" + pos + ", isFollow=" + isFollow + ", isChoosed=" + isChoosed + ", vr=" + vr + "}";
	}
}
