/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.widget.WebDialog (the feed dialog);
 * not the real SDK, and no dialog is shown. show() posts the builder's parameters to the Graph edge
 * "me/feed" at the app's "facebook_graph_url" (the local stub server), in the background, as the
 * session's user.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

public class WebDialog {

	private final Session _sessao;
	private final Bundle _parametros;

	WebDialog(Session pSessao, Bundle pParametros) {
		_sessao = pSessao;
		_parametros = pParametros;
	}

	public void show() {
		// Passes no callback, so the outcome of the post is never reported, while the SDK's dialog
		// reports it through its OnCompleteListener.
		new Request(_sessao, "me/feed", _parametros, HttpMethod.POST, null).executeAsync();
	}

	public static class FeedDialogBuilder {
		private final Session _sessao;
		private final Bundle _parametros;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			_sessao = session;
			_parametros = parameters;
		}

		public WebDialog build() {
			return new WebDialog(_sessao, _parametros);
		}
	}
}
