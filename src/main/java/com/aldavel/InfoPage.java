/*
 * Four constants, one for each information page, holding only their names.
 */
package com.aldavel;

public enum InfoPage {
    Sss,
    AboutUs,
    SalesContract,
    ContactUs
}
