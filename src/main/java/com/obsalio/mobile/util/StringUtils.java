/*
 * Static string helpers: reading a whole stream into a String, taking the text after the last
 * separator, and testing for any non-whitespace character.
 */
package com.obsalio.mobile.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {

	/**
	 * Reads in 4096-byte chunks until read returns -1, and leaves the stream open.
	 */
	public static String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n=-1;
		while((n=is.read(buf)) != -1) {
			// The bytes are decoded once, at the end, with the platform default charset.
			sb.write(buf, 0, n);
		}

		return sb.toString();
	}

	public static String substringAfterLast(String str, String separator) {
		String result = "";
		
		// A null or empty string is returned as it is; a null or empty separator gives "".
		if (str == null || str.length() == 0) {
			result = str;
		} else if (separator == null || separator.length() == 0) {

		} else {
			int pos = str.lastIndexOf(separator);

			// "a.b.c" with "." gives "c", while a missing separator or one at the very end, as in
			// "abc.", gives "".
			if (pos == -1 || pos == (str.length() - separator.length())) {

			} else {
				result = str.substring(pos + separator.length());
			}
		}

		return result;
	}
	
	public static boolean isNotBlank(String sequence) {
		
		boolean result = false;
		
		if ( sequence != null ) {
			int len = sequence.length();
			
			if ( len != 0 ) {
				for ( int i = 0; i < len; i++ ) {
					// Stops at the first non-whitespace character, so "  x" is true and null, ""
					// or "   " is false.
					if ( !Character.isWhitespace(sequence.charAt(i)) ) {
						result  = true;
						break;
					}
				}
			}
		}
		
		return result;
	}
}
