/*
 * Public-field booking record. Start and end times are split into hour and minute ints, and
 * confirmed stays null until set.
 */
package com.aldavel.entity;

import com.aldavel.NetworkStatus;

public class Booking {
	public String name;
	public String theater;
	public String code;
	public String date;
	public String time;
	public int seatCount;
	public NetworkStatus place;
	public int startHour;
	public int startMinute;
	public int endHour;
	public int endMinute;
	public Boolean confirmed;
}
