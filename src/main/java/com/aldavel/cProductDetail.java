package com.aldavel;

import com.aldavel.custom.entity.Channel;

import java.util.ArrayList;

/**
 * A film's details as the older detail screen shows them.
 */
public class cProductDetail {
	public String ProductID;
	public int ProductItemID;
	public int ProductGroupID;
	public String ProductCategoryID;
	public String categoryId;
	public String TitleOriginal;
	public String TitleTurkish;
	public String PlotSummary;
	public String ReleaseDate;
	public String Countries;
	public String Genres;
	public String Duration;
	public String IMDbRating;
	public String PosterVirtualPath;
	public String Price;
	public String CurrencyName;
	public String StudiosPlainText;
	public boolean IsShowcaseItem;
	public boolean IsDubbed;
	public boolean IsSubtitled;
	public boolean IsTrailer;
	public boolean HasSubProductItems;
	public ArrayList<cStudio> Studios = new ArrayList<cStudio>();
	public ArrayList<cPerson> CastNCrew = new ArrayList<cPerson>();
	public ArrayList<cFile> Files = new ArrayList<cFile>();
	public ArrayList<cFile> Trailers = new ArrayList<cFile>();
	/** An external video's tracking URL, fetched when it plays. */
	public String tracker;
	/** The external channel of a video, null for the service's own films. */
	public Channel channel;
}
