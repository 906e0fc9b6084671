/*
 * Holder of a feature id, its description and a virtual path, read and set through getter and
 * setter pairs with no checks, so any value, including null or a negative id, is stored as given.
 */
package com.aldavel.entity;

/**
 * Plain holder; featureId starts at 0, featureDescription and virtualPath at null.
 */
public class Option {
	private int featureId;
	private String featureDescription;
	private String virtualPath;

	public int getFeatureId() {
		return featureId;
	}

	public String getFeatureDescription() {
		return featureDescription;
	}

	public void setFeatureDescription(String featureDescription) {
		this.featureDescription = featureDescription;
	}

	public void setFeatureId(int featureId) {
		this.featureId = featureId;
	}

	public String getVirtualPath() {
		return virtualPath;
	}

	public void setVirtualPath(String virtualPath) {
		this.virtualPath = virtualPath;
	}
}
