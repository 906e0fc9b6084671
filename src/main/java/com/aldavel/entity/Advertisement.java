package com.aldavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Advertisement implements Parcelable {
	private int id;
	private String title;
	private String imageUrl;
	private int width;
	private int duration;
	private int height;
	private int status;
	private Date date;

	/**
	 * Status starts at 0, and date stays null until setDate is called.
	 */
	public Advertisement() {
		status = 0;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: height comes before duration, then the date
	 * as millis, then status.
	 */
	public Advertisement(Parcel source) {
		this.id = source.readInt();
		this.title = source.readString();
		this.imageUrl = source.readString();
		this.width = source.readInt();
		this.height = source.readInt();
		this.duration = source.readInt();
		long millis = source.readLong();
		this.date = new Date(millis);
		status = source.readInt();
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

	public int getWidth() {
		return width;
	}

	public String getTitle() {
		return title;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.imageUrl);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeInt(this.duration);
		// Date must be set before parcelling; a null date throws NullPointerException here.
		dest.writeLong(this.date.getTime());
		dest.writeInt(this.status);
	}

	public static final Parcelable.Creator CREATOR = new AdvertisementCreator();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
