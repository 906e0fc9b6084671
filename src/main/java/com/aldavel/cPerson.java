package com.aldavel;

/**
 * A member of a film's cast and crew.
 */
public class cPerson {
	public int NameID;
	public String GivenName;
	public String MiddleName;
	public String FamilyName;
	public String CharacterName;
	public String JobTitle;
	public int JobTitleID;
	public boolean IsStarring;
}
