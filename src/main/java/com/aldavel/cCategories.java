package com.aldavel;

/**
 * A film category of the older screens.
 */
public class cCategories {
	public int ProductCategoryID;
	public int TopCategoryID;
	public String CategoryName;
	public boolean HasSubCategories;
	public boolean IsSeriesCategory;
	public boolean IsShowcaseItem;
	public String Images;
}
