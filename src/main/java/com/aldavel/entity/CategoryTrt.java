/*
 * A category node that can be passed between Android components. writeToParcel writes six strings,
 * encoding the children flag as "1" or "0", and the Parcel constructor reads them back in the same
 * order; CategoryTrtCreator invokes that constructor through CREATOR. The five-argument
 * constructor leaves parentId null, and a null is written and read back as null.
 */
package com.aldavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryTrt implements Parcelable {

	private String id;
	private String name;
	private String imageUrl;
	private String fileUrl;
	private boolean hasChildren;
	private String parentId;

	/**
	 * Leaves every field null and hasChildren false.
	 */
	public CategoryTrt() {
	}

	public CategoryTrt(Parcel source) {
		this.id = source.readString();
		this.name = source.readString();
		this.imageUrl = source.readString();
		this.fileUrl = source.readString();
		// Only "1" reads as having children. A null string here throws NullPointerException.
		this.hasChildren = source.readString().equals("1");
		this.parentId = source.readString();
	}
	
	/**
	 * The parent id is not set by this constructor and stays null.
	 */
	public CategoryTrt(String id, String name, String imageUrl, String fileUrl, boolean hasChildren) {
		setId(id);
		setName(name);
		setImageUrl(imageUrl);
		setFileUrl(fileUrl);
		setHasChildren(hasChildren);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// written field by field, in the order the Parcel constructor reads them
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.imageUrl);
		dest.writeString(this.fileUrl);
		// The flag is written as a string so that the reader's equals("1") check gives the same
		// value back: true goes out as "1" and comes back true, false goes out as "0".
		dest.writeString(this.hasChildren ? "1" : "0");
		dest.writeString(this.parentId);
	}

	/**
	 * Raw Creator type; rebuilds objects through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new CategoryTrtCreator();

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public boolean hasChildren() {
		return hasChildren;
	}

	public String getParentId() {
		return parentId;
	}
}
