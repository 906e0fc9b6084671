package com.aldavel;

/**
 * A user's comment on a film.
 */
public class cComment {
	public String ID;
	public String FilmID;
	public String UserID;
	public String UserName;
	public String Comment;
	public String CreateDate;
}
