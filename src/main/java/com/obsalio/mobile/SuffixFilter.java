package com.obsalio.mobile;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names ending in the suffix. The match is case-sensitive, and an empty suffix accepts
 * every name.
 */
final class SuffixFilter implements FilenameFilter{
	
	/**
	 * Suffix string checking for filename
	 */
	final String suffix;
	
	/**
	 * Creates a new suffix filter.
	 *
	 * @param suffix The suffix String to check
	 */
	SuffixFilter(String suffix) {
		this.suffix = suffix;
	}
	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(suffix);
	}
}
