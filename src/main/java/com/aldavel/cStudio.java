package com.aldavel;

/**
 * A film's studio.
 */
public class cStudio {
	public int StudioID;
	public String StudioName;
}
