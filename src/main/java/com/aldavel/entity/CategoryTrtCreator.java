/*
 * Parcelable creator for CategoryTrt. createFromParcel and newArray forward to the public helpers,
 * which call the Parcel constructor or allocate an array of null slots.
 */
package com.aldavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryTrtCreator implements
		Parcelable.Creator<CategoryTrt> {

	@Override
	public CategoryTrt[] newArray(int size) {
		return this.createArray(size);
	}

	@Override
	public CategoryTrt createFromParcel(Parcel source) {
		return this.createCategoryTrt(source);
	}

	public CategoryTrt createCategoryTrt(Parcel in) {
		return new CategoryTrt(in);
	}

	public CategoryTrt[] createArray(int size) {
		return new CategoryTrt[size];
	}
}
