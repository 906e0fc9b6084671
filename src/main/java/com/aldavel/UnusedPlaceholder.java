/*
 * Declares an empty class with no members beyond the default constructor.
 */
package com.aldavel;

class UnusedPlaceholder
{
}
