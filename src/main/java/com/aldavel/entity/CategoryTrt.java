package com.aldavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryTrt implements Parcelable {

	private String id;
	private String name;
	private String imageUrl;
	private String description;
	private boolean enabled;
	private String label;

	public CategoryTrt() {
	}

	public CategoryTrt(Parcel source) {
		this.id = source.readString();
		this.name = source.readString();
		this.imageUrl = source.readString();
		this.description = source.readString();
		// Only "1" reads as enabled. A null string here throws NullPointerException.
		this.enabled = source.readString().equals("1");
		this.label = source.readString();
	}
	
	/**
	 * Label is not set by this constructor and stays null.
	 */
	public CategoryTrt(String id, String name, String imageUrl, String description, boolean isEnabled) {
		setId(id);
		setName(name);
		setImageUrl(imageUrl);
		setDescription(description);
		setEnabled(isEnabled);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setEnabled(boolean isEnabled) {
		this.enabled = isEnabled;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
		dest.writeString(this.description);
		// Stored as "1" or "0" to match the check in the Parcel constructor.
		dest.writeString(this.enabled ? "1" : "0");
		dest.writeString(this.label);
	}

	public static final Parcelable.Creator CREATOR = new CategoryTrtCreator();

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getLabel() {
		return label;
	}
}
