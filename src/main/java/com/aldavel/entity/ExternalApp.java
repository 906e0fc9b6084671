package com.aldavel.entity;

/**
 * A partner app that the drawer and the home banner offer (ExternalAppListTask reads it from
 * GetExternalApplicationList). Its fields keep the names of a film record: title holds the app's
 * package, posterUrl its name, subtitle and releaseDate its banner and popup links, duration its
 * banner image, trailerUrl its image, favorite whether it is installed, purchased whether its
 * offer was shown.
 */
public class ExternalApp {
	private int id;
	private String title;
	private String subtitle;
	private String releaseDate;
	private String duration;
	private String posterUrl;
	private String trailerUrl;
	/**
	 * Boxed, so an unset flag stays null; the is-getters turn null into false.
	 */
	private Boolean favorite;
	private Boolean purchased;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setPurchased(Boolean purchased) {
		this.purchased = purchased;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	/**
	 * Never returns null: an unset flag reads as false.
	 */
	public Boolean isFavorite() {
		return (favorite == null) ? false : favorite.booleanValue();
	}

	public void setTrailerUrl(String trailerUrl) {
		this.trailerUrl = trailerUrl;
	}

	/**
	 * Never returns null: an unset flag reads as false.
	 */
	public Boolean isPurchased() {
		return (purchased == null) ? false : purchased.booleanValue();
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTrailerUrl() {
		return trailerUrl;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getDuration() {
		return duration;
	}

	public String getSubtitle() {
		return subtitle;
	}
	
	public String getReleaseDate() {
		return releaseDate;
	}
}
