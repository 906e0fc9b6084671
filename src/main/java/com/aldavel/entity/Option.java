package com.aldavel.entity;

/**
 * Plain holder; id starts at 0, name and value at null.
 */
public class Option {
	private int id;
	private String name;
	private String value;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
