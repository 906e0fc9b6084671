/*
 * Holds the sharing user's Facebook profile as six private strings, each set through its setter;
 * only the user id and first name are read back through getters here.
 */
package com.aldavel;

/**
 * The Facebook profile of the user who shares a film.
 */
public class cFriendsData {
	private String userId;
	private String first_name;
	private String last_name;
	private String imageUrl;
	private String email;
	private String genre;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}
}
