package com.aldavel;

/**
 * An emotion that a bookmark can carry.
 */
public class cEmotion {
	public int ID;
	public String Url;
	public String Desc;
}
