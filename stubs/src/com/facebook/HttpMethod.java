/*
 * Stand-in for the Facebook Android SDK 3.x enum com.facebook.HttpMethod; not the real SDK.
 */
package com.facebook;

public enum HttpMethod {
	GET,
	POST,
	DELETE
}
