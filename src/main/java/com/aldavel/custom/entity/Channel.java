package com.aldavel.custom.entity;

/**
 * An external content channel (a video site) that a video or category comes from.
 */
public class Channel {
	public int id;
	public String name;

	public Channel(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
