package com.aldavel.entity;

/**
 * A cast or crew member of a film (a Person row of ProductDetail). The job title id
 * starts at 0, and the string fields start null.
 */
public class Person {
	private int nameId;
	private String jobTitle;
	private String characterName;
	private String givenName;
	private String middleName;
	private String familyName;
	private boolean starring;
	private int jobTitleId;

	/**
	 * Every person starts as not starring.
	 */
	public Person() {
		setStarring(false);
	}
	
	public String getFirstName() {
		return givenName;
	}

	public String getLastName() {
		return familyName;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public String getCharacterName() {
		return characterName;
	}

	public void setNameId(int nameId) {
		this.nameId = nameId;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public void setStarring(boolean starring) {
		this.starring = starring;
	}

	public int getJobTitleId() {
		return jobTitleId;
	}

	public void setJobTitleId(int jobTitleId) {
		this.jobTitleId = jobTitleId;
	}
}
