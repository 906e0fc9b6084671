/*
 * Plain holder with a getter and setter pair for each of its six String fields and no checks, so
 * any value, null included, is stored as given. Ids and createDate are kept as text, so any
 * parsing or formatting is up to the code that reads them.
 */
package com.aldavel.entity;

/**
 * A comment on a film (GetComments, InsertComments); every field is null until its setter runs.
 */
public class ContentInfo {
	private String id;
	private String userId;
	private String userName;
	private String text;
	private String filmId;
	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFilmId() {
		return filmId;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
