/*
 * Selects which service path WebService.getResponse requests; sfc is the default.
 */
package com.aldavel.network;

public enum ServiceType {
	sfc,
	advertisement
}
