/*
 * Declares an empty package-private class with only a no-argument constructor.
 */
package com.obsalio.mobile;

class SdkMarker {
    SdkMarker() {
    }
}
