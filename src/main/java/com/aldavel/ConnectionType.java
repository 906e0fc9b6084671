/*
 * Lists three connection states: wireless, roaming and no connection.
 */
package com.aldavel;

public enum ConnectionType 
{
	Wireless, Roaming, NoConnection;
}
