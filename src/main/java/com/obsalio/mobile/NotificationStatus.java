/*
 * Lists three notification states: read, new and deleted.
 */
package com.obsalio.mobile;

public enum NotificationStatus {
    READ,
    NEW,
    DELETED
}
