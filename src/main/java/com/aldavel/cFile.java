package com.aldavel;

/**
 * A film's playable file (dubbed, subtitled or trailer).
 */
public class cFile {
	public int FileFeatureID;
	public String FileFeatureDescription;
	public String VirtualPath;
}
