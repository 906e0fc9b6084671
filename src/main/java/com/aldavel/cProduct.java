package com.aldavel;

/**
 * A film or an external channel's video or category in the older screens' lists.
 */
public class cProduct {
	public String ProductID;
	public String ProductName;
	public String ProductCategoryID;
	public String ProductCategoryName;
	public String PosterVirtualPath;
	public String Genres;
	public String Duration;
	public String IMDbRating;
	public String Price;
	public String CurrencyName;
	public int ProviderID;
	public boolean IsShowcaseItem;
	public boolean HasChild;
	public String FileUrl;
	public com.aldavel.custom.entity.Channel channel;
}
