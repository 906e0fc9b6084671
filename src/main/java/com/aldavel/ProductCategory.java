package com.aldavel;

/**
 * International fetches category 20 into AppState.internationalProducts; National fetches 213 into
 * AppState.nationalProducts.
 */
public enum ProductCategory {
    International,
    National
}
