/*
 * Stores strings as UTF-8 files in a private cache directory. Each file name ends with a key and
 * starts with a write time in milliseconds. write removes the earlier files for the key, writes
 * the new one and then trims the directory to 1 MB. readIfFresh finds the file by its suffix and
 * judges its age from the name, deleting it when it is too old. hashKey turns a free-form key into
 * an MD5 digest written only in decimal digits. Every method that lists files goes through
 * getCacheDir, so all of them throw until the SDK context is set.
 */
package com.obsalio.mobile;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

/**
 * File cache kept in ObsalioMobileCache under the app cache dir. Files are named "<millis>.<key>",
 * and the leading timestamp decides freshness.
 */
public class FileCache {

	/**
	 * Reads the millisecond prefix before the first dot. A name such as ".123", whose prefix is
	 * empty or not a number, gives 0, which readIfFresh treats as the oldest possible time.
	 */
	static long parseTimestamp(File cacheFile) {
		String fileName = cacheFile.getName();
		long timestamp = 0;
		try {
			timestamp = Long.parseLong(fileName.substring(0, fileName.indexOf('.')));
		} catch (NumberFormatException e) {
			// ignore; file not properly named, will be deleted
		}
		return timestamp;
	}

	/**
	 * Synchronized so that concurrent callers do not both check and create the directory. The
	 * directory is recreated on demand if it has been removed, and a failed mkdir throws.
	 */
	synchronized static File getCacheDir() {
		Context context = SdkClient.getContext();
		if (context == null) {
			throw new RuntimeException("ApplicationContext cannot be null. Initialize it by calling ObsalioClient.init() method.");
		}
		File specificCacheRoot = new File(context.getCacheDir(),
		                                  "ObsalioMobileCache");
		if (!specificCacheRoot.isDirectory()
		    && !specificCacheRoot.mkdir()) {
			throw new RuntimeException("Cannot create Obsalio Mobile cache directory.");
		}
		return specificCacheRoot;
	}

	static String hashKey(String key) {
		return md5(key);
	}

	/**
	 * Returns null when no file matches or the file is too old. Example: with timeoutMs 60000 and
	 * now at 1,000,000, the oldest acceptable time is 940000, so 900000.<key> is deleted and
	 * 950000.<key> is read back. The clamp to 0 matters for large timeouts: the bound becomes 0,
	 * so even a timestamp parsed as 0 counts as fresh.
	 */
	static String readIfFresh(String fileName, long timeoutMs) throws IOException {
		String result = null;
		File cacheFile = findFile(fileName);
		if (cacheFile != null && cacheFile.exists()) {
			long fileTimestamp = parseTimestamp(cacheFile);
			long absoluteOldestAcceptable = System.currentTimeMillis() - timeoutMs;
			long oldestAcceptable = Math.max(0, absoluteOldestAcceptable);
			if (fileTimestamp < oldestAcceptable) {
				// old file, delete
				cacheFile.delete();
			} else {
				BufferedInputStream in = null;
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				// Marks the file as recently used by updating its modification time. Its name, and
				// so its freshness, does not change.
				cacheFile.setLastModified(new Date().getTime());
				try {
					in = new BufferedInputStream(new FileInputStream(cacheFile));
					byte[] block = new byte[1024];
					for (int read = in.read(block); read != -1; read = in.read(block)) {
						buf.write(block, 0, read);
					}
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Decode once so multi-byte characters are not split across blocks
				result = buf.toString("UTF-8");
			}
		}
		return result;
	}

	/**
	 * Writes a new timestamped file in place of the older files for the same key. The inbox key
	 * always maps to the same name, so its file is overwritten.
	 */
	static void write(String fileName, String result) throws IOException {
		File specificCacheRoot = getCacheDir();
		// Clearing older files first keeps one file per key, so findFile's first match is the file
		// just written.
		deleteAll(fileName);
		OutputStream out = null;

		try {
			out = new BufferedOutputStream(new FileOutputStream(newFile(fileName)));
			out.write(result.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Keep the cache at 1 MB at most by deleting files in FileComparator order
		final long MAX_SIZE = 0x1L << 20;
		// Example: after a write the directory holds 1,200,000 bytes. Files are then deleted in
		// sorted order, subtracting each size from the total, until at most 1,048,576 bytes
		// remain.
		File[] files = specificCacheRoot.listFiles();
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		if (total > MAX_SIZE) {
			Arrays.sort(files, new FileComparator());
			for (File file : files) {
				total -= file.length();
				file.delete();
				if (total <= MAX_SIZE) {
					break;
				}
			}
		}
	}

	/**
	 * Deletes matching files one at a time, listing the directory again after each deletion, until
	 * findFile finds none.
	 */
	static void deleteAll(String key) {
		File cache;
		do {
			cache = findFile(key);
			if (cache != null) {
				cache.delete();
			}
		} while (cache != null);
	}

	/**
	 * Matches '.' plus the key at the end of the name, so both timestamped names and the inbox's
	 * bare ".<key>" name are found. When several files match, the first in listing order is
	 * returned.
	 */
	static File findFile(String key) {
		SuffixFilter filter = new SuffixFilter('.' + key);
		File specificCacheRoot = getCacheDir();
		File[] files = specificCacheRoot.listFiles(filter);
		File cacheFile = files.length == 0 ? null : files[0];
		return cacheFile;
	}

	static File newFile(String key) {
		final String timestamp;
		// The inbox key gets no timestamp, so its file name is the same on every write, and
		// parseTimestamp reads its time as 0.
		if (key.equals(FileCache.hashKey("RICHPUSH_INBOX"))) {
			timestamp = ".";
		}else {
			long millisSinceEpoch = new Date().getTime();
			timestamp = millisSinceEpoch + ".";
		}
		String filename = timestamp + key;
		return new File(getCacheDir(), filename);
	}

	/**
	 * Reads without an age limit, because Long.MAX_VALUE makes the oldest acceptable time 0.
	 */
	static String read(String key) throws IOException {
		return readIfFresh(key, Long.MAX_VALUE);
	}

	/**
	 * Hashes the UTF-8 bytes and renders the 128-bit digest as a decimal number. Signum 1 keeps
	 * the number non-negative, so the name never starts with a minus sign.
	 */
	private static String md5(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			byte[] bytes = input.getBytes("UTF-8");
			md.update(bytes, 0, bytes.length);
			return new BigInteger(1, md.digest()).toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
