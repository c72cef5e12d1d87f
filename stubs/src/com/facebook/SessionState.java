/*
 * Stand-in for the Facebook Android SDK 3.x enum com.facebook.SessionState; not the real SDK. It
 * holds the states the stand-in Session goes through.
 */
package com.facebook;

/**
 * Lacks the SDK's CREATED_TOKEN_LOADED state.
 */
public enum SessionState {
	CREATED,
	OPENING,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
