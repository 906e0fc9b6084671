package com.aldavel.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A film's details (Utils.parseProductDetail reads them from the GetProductDetails reply): its
 * persons (Person, role in jobTitleId) and media files (Option).
 */
public class ProductDetail {

	public String posterPath;
	public String price;
	public String currencyName;
	public String imdbRating;
	public boolean isShowcaseItem;
	public int productItemId;
	public int productGroupId;
	public String titleOriginal;
	public String titleTurkish;
	public String plotSummary;
	public boolean isDubbed;
	public boolean isSubtitled;
	public boolean isTrailer;
	public String duration;
	public String releaseDate;
	public String countries;
	public String genres;
	public String studios;
	public boolean hasSubProductItems;
	private final List<Person> persons = new ArrayList<Person>();
	private final List<Option> files = new ArrayList<Option>();
	private final List<String> pictures = new ArrayList<String>();
	private Product product;

	/** The film as listed, that these details belong to. */
	public void setProduct(Product product) {
		this.product = product;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public void addPerson(Person person) {
		persons.add(person);
	}

	public List<Person> getPersons() {
		return persons;
	}

	public void addFile(Option file) {
		files.add(file);
	}

	public List<Option> getFiles() {
		return files;
	}
}
