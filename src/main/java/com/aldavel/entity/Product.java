/*
 * Carries one listed film between screens as a Parcelable. writeToParcel flattens its twelve
 * fields and the Parcel constructor rebuilds them. The constructor must read in exactly the write
 * order, since a Parcel holds values without names. Adding or moving a field means changing both
 * in step; otherwise every later field is read into the wrong slot.
 */
package com.aldavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A film as the service lists it (Utils.parseProduct reads one from a Product element); passed
 * between screens as the "Product" extra.
 */
public class Product implements Parcelable {

	private String productId;
	private int providerId;
	private String categoryId;
	private String categoryName;
	private String name;
	private String posterPath;
	private String price;
	private String currencyName;
	private boolean showcaseItem;
	private String imdbRating;
	private String genres;
	private String duration;

	/**
	 * Android rebuilds Parcelable objects from a Parcel through this static CREATOR field, so
	 * reading the extra back needs it.
	 */
	public static final Parcelable.Creator<Product> CREATOR = new ProductCreator();

	/**
	 * Starts with null strings, provider 0 and not a showcase item; the setters fill it.
	 */
	public Product() {
	}

	public Product(Parcel in) {
		productId = in.readString();
		providerId = in.readInt();
		categoryId = in.readString();
		categoryName = in.readString();
		name = in.readString();
		posterPath = in.readString();
		price = in.readString();
		currencyName = in.readString();
		// The flag travels as an int, 1 or 0; any value other than 1 reads as false.
		showcaseItem = in.readInt() == 1;
		imdbRating = in.readString();
		genres = in.readString();
		duration = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// in the order the Parcel constructor reads them
		dest.writeString(productId);
		dest.writeInt(providerId);
		dest.writeString(categoryId);
		dest.writeString(categoryName);
		dest.writeString(name);
		dest.writeString(posterPath);
		dest.writeString(price);
		dest.writeString(currencyName);
		dest.writeInt(showcaseItem ? 1 : 0);
		dest.writeString(imdbRating);
		dest.writeString(genres);
		dest.writeString(duration);
	}

	@Override
	public int describeContents() {
		// 0: the parcel holds no file descriptors.
		return 0;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosterPath() {
		return posterPath;
	}

	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public void setShowcaseItem(boolean showcaseItem) {
		this.showcaseItem = showcaseItem;
	}

	public void setImdbRating(String imdbRating) {
		this.imdbRating = imdbRating;
	}

	public void setGenres(String genres) {
		this.genres = genres;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
