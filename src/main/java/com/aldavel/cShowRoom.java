package com.aldavel;

/**
 * A showroom (featured) item: category, kind, image, click target and text.
 */
public class cShowRoom {
	public int CategoryID;
	public int Type;
	public String ImageUrl;
	public String ClickUrl;
	public String Desc;

	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}

	public void setType(int type) {
		Type = type;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setClickUrl(String clickUrl) {
		ClickUrl = clickUrl;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}
}
