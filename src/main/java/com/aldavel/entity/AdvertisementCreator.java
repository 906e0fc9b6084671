/*
 * Parcelable creator for Advertisement. createFromParcel and newArray forward to the public
 * helpers, which call the Parcel constructor or allocate an array whose slots are all null.
 */
package com.aldavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class AdvertisementCreator implements
		Parcelable.Creator<Advertisement> {

	@Override
	public Advertisement[] newArray(int size) {
		return this.createArray(size);
	}

	@Override
	public Advertisement createFromParcel(Parcel source) {
		return this.createAdvertisement(source);
	}

	public Advertisement createAdvertisement(Parcel in) {
		return new Advertisement(in);
	}

	public Advertisement[] createArray(int size) {
		return new Advertisement[size];
	}
}
