/*
 * The two ways a user can log in: by phone or by email.
 */
package com.aldavel;

enum LoginMethod {
    byPhone, byEmail
}
