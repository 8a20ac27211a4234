/*
 * Nearby user record read from two wire forms: an Android Parcel and a protocol stream consumed by
 * unmarshall. Equality and hash use uid alone, so sets treat two objects with the same uid as one
 * user whatever their other fields. The Parcel constructor must read fields in the exact order
 * writeToParcel writes them.
 */
package com.garvato.core.social.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;

import java.util.HashMap;
import java.util.Map;

public class NearbyUser implements Parcelable, Marshallable {
	public long uid;
	public int sex;
	public int age;
	public String avatar;
	public String name;
	public String desc;
	public String distance;
	public String time;
	public int liveType;
	public String title;
	public int pos;// 在列表中显示的名次,从1开始.

	/**
	 * Filled only by unmarshall and never written to a Parcel, so a parceled copy has an empty map
	 * but keeps meter.
	 */
	public Map<String, String> extendInfo = new HashMap<String, String>();
	public String meter;
	private static final String EXTEND_KEY_METER = "meter";

	public NearbyUser() {

	}

	/**
	 * Reads in the same order writeToParcel writes; a field added to one must be added at the same
	 * place in the other.
	 */
	public NearbyUser(Parcel parcel) {
		uid = parcel.readLong();
		sex = parcel.readInt();
		age = parcel.readInt();
		avatar = parcel.readString();
		name = parcel.readString();
		desc = parcel.readString();
		distance = parcel.readString();
		time = parcel.readString();
		liveType = parcel.readInt();
		title = parcel.readString();
		pos = parcel.readInt();
		meter = parcel.readString();
	}

	public static final Creator<NearbyUser> CREATOR = new Creator<NearbyUser>() {
		@Override
		public NearbyUser createFromParcel(Parcel parcel) {
			return new NearbyUser(parcel);
		}

		@Override
		public NearbyUser[] newArray(int size) {
			return new NearbyUser[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(uid);
		parcel.writeInt(sex);
		parcel.writeInt(age);
		parcel.writeString(avatar);
		parcel.writeString(name);
		parcel.writeString(desc);
		parcel.writeString(distance);
		parcel.writeString(time);
		parcel.writeInt(liveType);
		parcel.writeString(title);
		parcel.writeInt(pos);
		parcel.writeString(meter);
	}

	@Override
	public void marshall(Packer pack) {

	}

	@Override
	public void unmarshall(ProtocolInputStream ins) {
		// Reads uid, sex and age as unsigned 32-bit values; liveType, title and pos are not in
		// this stream and keep their current values.
		uid = ins.readUint32().longValue();
		sex = ins.readUint32().intValue();
		age = ins.readUint32().intValue();
		avatar = ins.readString();
		name = ins.readString();
		desc = ins.readString();
		distance = ins.readString();
		time = ins.readString();
		// meter is copied only when the map holds its key, otherwise it keeps its previous value.
		ProtocolCodec.readStringMap(ins, extendInfo);
		if (extendInfo != null && extendInfo.containsKey(EXTEND_KEY_METER)) {
			meter = extendInfo.get(EXTEND_KEY_METER);
		}

	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		NearbyUser that = (NearbyUser) o;

		if (uid != that.uid) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the high and low 32 bits of uid, matching equals, which compares uid only.
		return (int) (uid ^ (uid >>> 32));
	}
}
