/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.Response; not the real SDK. The app
 * only asks it for the error, which is null when the Graph call succeeded.
 */
package com.facebook;

/**
 * Holds only the error, without the SDK's graph object or connection.
 */
public class Response {

	private final FacebookRequestError _erro;

	Response(FacebookRequestError pErro) {
		_erro = pErro;
	}

	public final FacebookRequestError getError() {
		return _erro;
	}
}
