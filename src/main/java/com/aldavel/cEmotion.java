package com.aldavel;

/**
 * An emotion that a bookmark can carry.
 */
public class cEmotion {
	public String ID;
	public String Url;
	public String Desc;
}
