/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookRequestError; not the real
 * SDK. It only carries the message of a failed Graph call.
 */
package com.facebook;

/**
 * Holds only the message, without the SDK's error code, type or category.
 */
public final class FacebookRequestError {

	private final String _mensagem;

	FacebookRequestError(String pMensagem) {
		_mensagem = pMensagem;
	}

	public String getErrorMessage() {
		return _mensagem;
	}
}
