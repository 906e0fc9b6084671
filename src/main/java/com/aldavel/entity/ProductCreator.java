/*
 * Parcelable creator for Product. createFromParcel and newArray forward to the public helpers,
 * which call Product's Parcel constructor or allocate an array of null slots.
 */
package com.aldavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductCreator implements
		Parcelable.Creator<Product> {

	@Override
	public Product[] newArray(int size) {
		return this.createArray(size);
	}

	@Override
	public Product createFromParcel(Parcel source) {
		return this.createProduct(source);
	}

	public Product createProduct(Parcel in) {
		return new Product(in);
	}

	public Product[] createArray(int size) {
		return new Product[size];
	}
}
