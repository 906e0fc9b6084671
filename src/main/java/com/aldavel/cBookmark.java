package com.aldavel;

/**
 * A user's bookmark in a film.
 */
public class cBookmark {
	public int ID;
	public int EmotionId;
	public int BookmarkTime;
}
