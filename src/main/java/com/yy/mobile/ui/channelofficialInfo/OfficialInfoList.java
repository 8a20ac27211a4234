package com.yy.mobile.ui.channelofficialInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;

/**
 * Wraps a list of ProgramPreInfo. The list is created at field init and filled in place, so it is
 * never null.
 */
public class OfficialInfoList implements Parcelable {
	public ArrayList<ProgramPreInfo> data = new ArrayList<ProgramPreInfo>();
	
	public OfficialInfoList(Parcel in) {
		// Appends into the pre-built list. An empty written list leaves it empty.
		in.readTypedList(this.data, ProgramPreInfo.CREATOR);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	

	public static final Parcelable.Creator<OfficialInfoList> CREATOR = new Parcelable.Creator<OfficialInfoList>() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public OfficialInfoList createFromParcel(Parcel source) {
			return parseOfficialInfoList(source);
		}

		public OfficialInfoList[] newArray(int size) {
			return newOfficialInfoListArray(size);
		}

		public OfficialInfoList parseOfficialInfoList(Parcel source) {
			return new OfficialInfoList(source);
		}

		public OfficialInfoList[] newOfficialInfoListArray(int size) {
			return new OfficialInfoList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// typed form, matching readTypedList in the constructor
		dest.writeTypedList(this.data);
	}
}
