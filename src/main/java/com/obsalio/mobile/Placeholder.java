/*
 * Declares an empty package-private class with no members.
 */
package com.obsalio.mobile;

class Placeholder {

}
