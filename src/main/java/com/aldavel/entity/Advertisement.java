/*
 * An ad record that can be passed between Android components as a Parcelable. Setters fill it,
 * writeToParcel flattens its eight fields in a fixed order, and CREATOR's creator rebuilds it
 * through the Parcel constructor, which reads them back in that same order. Any field added to one
 * side must be added at the same position on the other, or every later value is read into the
 * wrong field.
 */
package com.aldavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Advertisement implements Parcelable {
	private int contentId;
	private String contentUrl;
	private String clickUrl;
	private int skipTime;
	private int sessionId;
	private int platformId;
	private int status;
	private Date date;

	/**
	 * Status starts at 0. The date stays null until setDate runs.
	 */
	public Advertisement() {
		status = 0;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: platformId comes before sessionId, then the date
	 * as millis, then status.
	 */
	public Advertisement(Parcel source) {
		this.contentId = source.readInt();
		this.contentUrl = source.readString();
		this.clickUrl = source.readString();
		this.skipTime = source.readInt();
		this.platformId = source.readInt();
		this.sessionId = source.readInt();
		long millis = source.readLong();
		this.date = new Date(millis);
		status = source.readInt();
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void setSkipTime(int skipTime) {
		this.skipTime = skipTime;
	}
	
	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}
	
	public String getClickUrl() {
		return clickUrl;
	}

	public int getSkipTime() {
		return skipTime;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.contentId);
		dest.writeString(this.contentUrl);
		dest.writeString(this.clickUrl);
		dest.writeInt(this.skipTime);
		dest.writeInt(this.platformId);
		dest.writeInt(this.sessionId);
		// Throws NullPointerException if setDate was never called, since the no-argument
		// constructor leaves date null.
		dest.writeLong(this.date.getTime());
		dest.writeInt(this.status);
	}

	/**
	 * Raw Creator type; createFromParcel returns Advertisement objects built by the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new AdvertisementCreator();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
