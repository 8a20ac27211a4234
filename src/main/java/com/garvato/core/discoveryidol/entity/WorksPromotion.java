/*
 * Holds one featured work's id, description, forward and image URLs and name, all as strings, and
 * moves it across Parcels. CREATOR's Parcelable methods delegate to its own named helpers.
 */
package com.garvato.core.discoveryidol.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * the entity for storing the information of 热门作品
 * 
 * 
 * implements the Parcelable interface means that you can transfer instances of
 * this class by the intents
 */
public class WorksPromotion implements android.os.Parcelable {

	private String bannerId;

	private String bannerDesc;

	private String forwardUrl;

	private String imageUrl;

	private String name;

	public String getBannerId() {
		return bannerId;
	}

	public String getBannerDesc() {
		return bannerDesc;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads the five strings in the order writeToParcel writes them: id, description, forward URL,
	 * image URL, name. Because all are strings, a swap would not fail, but it would put values
	 * into the wrong fields.
	 */
	public WorksPromotion(Parcel parcel) {
		bannerId = parcel.readString();
		bannerDesc = parcel.readString();
		forwardUrl = parcel.readString();
		imageUrl = parcel.readString();
		name = parcel.readString();
	}

	@Override
	public int describeContents() {
		// Returns 0 because nothing special, such as a file descriptor, is written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bannerId);
		dest.writeString(bannerDesc);
		dest.writeString(forwardUrl);
		dest.writeString(imageUrl);
		dest.writeString(name);
	}

	/**
	 * Both overridden methods only forward to createWorksPromotion and newWorksPromotionArray.
	 */
	public static final Parcelable.Creator<WorksPromotion> CREATOR = new Parcelable.Creator<WorksPromotion>() {
		public WorksPromotion createWorksPromotion(Parcel in) {
			return new WorksPromotion(in);
		}

		public WorksPromotion[] newWorksPromotionArray(int size) {
			return new WorksPromotion[size];
		}

		@Override
		public WorksPromotion createFromParcel(Parcel source) {

			return createWorksPromotion(source);
		}

		@Override
		public WorksPromotion[] newArray(int size) {

			return newWorksPromotionArray(size);
		}
	};

}
