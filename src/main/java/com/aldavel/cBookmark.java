package com.aldavel;

/**
 * A user's bookmark in a film.
 */
public class cBookmark {
	public String ID;
	public String EmotionId;
	public int BookmarkTime;
}
