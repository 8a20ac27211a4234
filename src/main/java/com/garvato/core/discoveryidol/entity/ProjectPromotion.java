/*
 * Holds one project promotion and serialises it to and from Parcels. Its fields are an id, a
 * description, current and total money as strings, a fan count, image and forward URLs, a name and
 * a remaining time. Fields are written and read in one fixed order, and CREATOR routes both
 * Parcelable methods through its own helper methods.
 */
package com.garvato.core.discoveryidol.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * the entity for storing the information of 项目推广
 * 
 * 
 * implements the Parcelable interface means that you can transfer instances of
 * this class by the intents
 */
public class ProjectPromotion implements android.os.Parcelable {

	private String bannerId;

	private String bannerDesc;

	private String curMoney;

	private int fansNum;

	private String imageUrl;

	private String forwardUrl;

	private String name;

	private long remainTime;

	private String totalMoney;

	public String getBannerId() {
		return bannerId;
	}

	public String getBannerDesc() {
		return bannerDesc;
	}

	public String getCurMoney() {
		return curMoney;
	}

	public int getFansNum() {
		return fansNum;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public String getName() {
		return name;
	}

	public long getRemainTime() {
		return remainTime;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	/**
	 * The read order must mirror writeToParcel exactly. The int, long and string reads are
	 * positional, so a mismatch shifts every later field.
	 */
	public ProjectPromotion(Parcel parcel) {
		bannerId = parcel.readString();
		bannerDesc = parcel.readString();
		curMoney = parcel.readString();
		fansNum = parcel.readInt();
		imageUrl = parcel.readString();
		forwardUrl = parcel.readString();
		name = parcel.readString();
		// remainTime is the only long. Reading it with readInt would misalign the strings that
		// follow it.
		remainTime = parcel.readLong();
		totalMoney = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bannerId);
		dest.writeString(bannerDesc);
		dest.writeString(curMoney);
		dest.writeInt(fansNum);
		dest.writeString(imageUrl);
		dest.writeString(forwardUrl);
		dest.writeString(name);
		// Written as a long to match readLong in the constructor.
		dest.writeLong(remainTime);
		dest.writeString(totalMoney);
	}

	/**
	 * createFromParcel and newArray only delegate to the two named helpers, which do the actual
	 * construction.
	 */
	public static final Parcelable.Creator<ProjectPromotion> CREATOR = new Parcelable.Creator<ProjectPromotion>() {
		public ProjectPromotion createProjectPromotion(Parcel in) {
			return new ProjectPromotion(in);
		}

		public ProjectPromotion[] newProjectPromotionArray(int size) {
			return new ProjectPromotion[size];
		}

		@Override
		public ProjectPromotion createFromParcel(Parcel source) {

			return createProjectPromotion(source);
		}

		@Override
		public ProjectPromotion[] newArray(int size) {

			return newProjectPromotionArray(size);
		}
	};
}
