package com.aldavel.entity;

/**
 * Menu entry data. Count starts at 0, and the string fields start null.
 */
public class MenuItem {
	private int id;
	private String title;
	private String description;
	private String name;
	private String path;
	private String url;
	private boolean selected;
	private int count;

	/**
	 * Every item starts unselected.
	 */
	public MenuItem() {
		setSelected(false);
	}
	
	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
