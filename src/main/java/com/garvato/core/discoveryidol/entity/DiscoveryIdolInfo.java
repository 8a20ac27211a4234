package com.garvato.core.discoveryidol.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * the entity for storing the info of the api of 发现艺人
 * 
 * 
 * implements the Parcelable interface means that you can transfer instances of
 * this class by the intents
 */
public class DiscoveryIdolInfo implements Parcelable {

	/**
	 * Initialized here so readTypedList in the parcel constructor has a list to fill.
	 */
	public List<DiscoveryBanner> banners = new ArrayList<DiscoveryBanner>();

	public ProjectPromotion projectPromotion;

	public WorksPromotion worksPromotion;

	public DiscoveryIdolInfo(Parcel parcel) {
		// Read order must match writeToParcel: banners, projectPromotion, worksPromotion. Either
		// promotion may be null, since writeParcelable accepts null.
		parcel.readTypedList(banners, DiscoveryBanner.CREATOR);
		projectPromotion = parcel.readParcelable(ProjectPromotion.class.getClassLoader());
		worksPromotion = parcel.readParcelable(WorksPromotion.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(banners);
		dest.writeParcelable(projectPromotion, flags);
		dest.writeParcelable(worksPromotion, flags);
	}

	public static final Parcelable.Creator<DiscoveryIdolInfo> CREATOR = new Parcelable.Creator<DiscoveryIdolInfo>() {
		public DiscoveryIdolInfo createFromParcel(Parcel in) {
			return new DiscoveryIdolInfo(in);
		}

		public DiscoveryIdolInfo[] newArray(int size) {
			return new DiscoveryIdolInfo[size];
		}
	};

}
