package com.aldavel;

/**
 * A film that the signed-in user bought, and until when it may be watched.
 */
public class cBoughtProduct {
	public String ProductID;
	public String EndDate;
}
