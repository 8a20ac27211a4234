/*
 * Holds one banner's id, forward and image URLs and position, and carries it across Android
 * Parcels. The constructor reads the fields in the exact order writeToParcel writes them, so the
 * two must change together.
 */
package com.garvato.core.discoveryidol.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * implements the Parcelable interface means that you can transfer instances
 * of this class by the intents
 */
public class DiscoveryBanner implements android.os.Parcelable {

	private String bannerId;

	private String forwardUrl;

	private String imageUrl;

	private int pos;

	public String getBannerId() {
		return bannerId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public int getPos() {
		return pos;
	}

	public DiscoveryBanner(Parcel parcel) {
		bannerId = parcel.readString();
		forwardUrl = parcel.readString();
		imageUrl = parcel.readString();
		// Reads mirror writeToParcel: id, forward URL, image URL, then position. Reordering either
		// side corrupts every field read after the change.
		pos = parcel.readInt();
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bannerId);
		dest.writeString(forwardUrl);
		dest.writeString(imageUrl);
		dest.writeInt(pos);
	}

	public static final Parcelable.Creator<DiscoveryBanner> CREATOR = new Parcelable.Creator<DiscoveryBanner>() {
		public DiscoveryBanner createFromParcel(Parcel in) {
			return new DiscoveryBanner(in);
		}

		public DiscoveryBanner[] newArray(int size) {
			return new DiscoveryBanner[size];
		}
	};

}
