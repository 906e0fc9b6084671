package com.obsalio.mobile;

import java.io.File;
import java.util.Comparator;

/**
 * Orders cache files oldest first by the timestamp before the first dot of their names
 * ("1700000000000.key"); a name without one counts as timestamp 0.
 */
final class FileComparator implements Comparator<File> {

	@Override
	public int compare(File a, File b) {
		long ta = timestamp(a);
		long tb = timestamp(b);
		return ta < tb ? -1 : (ta == tb ? 0 : 1);
	}

	private static long timestamp(File file) {
		String name = file.getName();
		int dot = name.indexOf('.');
		try {
			return dot > 0 ? Long.parseLong(name.substring(0, dot)) : 0L;
		} catch (NumberFormatException e) {
			return 0L;
		}
	}
}
