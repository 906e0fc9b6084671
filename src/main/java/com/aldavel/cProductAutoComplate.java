package com.aldavel;

/**
 * A film as the search box's suggestions list it.
 */
public class cProductAutoComplate {
	public int ProductID;
	public String ProductCategoryID;
	public String ProductName;
}
