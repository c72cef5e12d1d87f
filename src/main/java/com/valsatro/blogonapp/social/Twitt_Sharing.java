/*
 * Publishes a status to Twitter through twitter4j, configured against the twitter_url base.
 * shareToTwitter posts at once when an access token is saved in the app preferences. Otherwise a
 * background thread fetches a request token and the UI thread shows the authorization page in a
 * WebView dialog. When the page redirects to the callback address, another thread exchanges the
 * verifier for an access token and saves it, then posts. Network calls always run off the UI
 * thread, and messages always go through runOnUiThread.
 */
package com.valsatro.blogonapp.social;

import java.io.File;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

/**
 * Posts a text to Twitter through twitter4j. The user's token is kept in the app's preferences.
 * Without one, the OAuth authorization page opens in a dialog with a WebView, and the post goes out
 * once the callback address brings the verifier back. The addresses come from the twitter_url
 * resource.
 */
public class Twitt_Sharing {

	private Activity _activity;
	private Twitter _twitter;
	private String _urlAutorizacao;
	private String _urlCallback;

	public Twitt_Sharing(Activity pActivity, String pConsumerKey, String pSecretKey) {
		_activity = pActivity;
		String url = pActivity.getString(R.string.twitter_url);
		// Both addresses come from one base, such as base + "callback"; the WebView compares each
		// redirect with _urlCallback by prefix.
		_urlAutorizacao = url + "oauth/authorize";
		_urlCallback = url + "callback";

		ConfigurationBuilder oConfiguracao = new ConfigurationBuilder()
				.setOAuthConsumerKey(pConsumerKey)
				.setOAuthConsumerSecret(pSecretKey)
				.setOAuthRequestTokenURL(url + "oauth/request_token")
				.setOAuthAccessTokenURL(url + "oauth/access_token")
				.setRestBaseURL(url + "1.1/");
		// One Twitter instance carries the OAuth state through the request token, access token and
		// posting steps.
		_twitter = new TwitterFactory(oConfiguracao.build()).getInstance();
	}

	/**
	 * pImagem is not sent; every caller passes null.
	 */
	public void shareToTwitter(final String pTexto, File pImagem) {
		String token = ComumHelper.ObterValorGravadoAplicativo(_activity, "tokenUsuarioTwitter");
		String tokenSecreto = ComumHelper.ObterValorGravadoAplicativo(_activity, "tokenSecretoUsuarioTwitter");

		// Only the token is tested; the secret is read from the preferences as saved alongside it.
		if (token != null && !token.isEmpty()) {
			_twitter.setOAuthAccessToken(new AccessToken(token, tokenSecreto));
			publicar(pTexto);
		} else {
			new Thread(new Runnable() {
				public void run() {
					try {
						// Fetching the request token is network work, so it runs on this new
						// thread, while the dialog must be built on the UI thread, hence
						// runOnUiThread.
						final RequestToken oRequestToken = _twitter.getOAuthRequestToken(_urlCallback);
						_activity.runOnUiThread(new Runnable() {
							public void run() {
								autorizar(oRequestToken, pTexto);
							}
						});
					} catch (Exception e) {
						Log.d("Twitter", "Erro ao obter o request token: " + e.getMessage());
						exibirMensagem("Não foi possível conectar ao Twitter.");
					}
				}
			}).start();
		}
	}

	private void autorizar(final RequestToken pRequestToken, final String pTexto) {
		final Dialog oDialogo = new Dialog(_activity);
		WebView webView = new WebView(_activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every other page, including the login form, loads normally inside the WebView.
				if (!url.startsWith(_urlCallback))
					return false;

				// The callback address itself is never loaded: returning true stops it.
				oDialogo.dismiss();
				final String verificador = Uri.parse(url).getQueryParameter("oauth_verifier");
				// A redirect without oauth_verifier only closes the dialog; nothing is saved or
				// posted.
				if (verificador != null)
					new Thread(new Runnable() {
						public void run() {
							try {
								AccessToken oAccessToken = _twitter.getOAuthAccessToken(pRequestToken, verificador);
								// Saved before posting, so later shares skip authorization even if
								// this post fails.
								ComumHelper.GravarValorGravadoAplicativo(_activity, "tokenUsuarioTwitter", oAccessToken.getToken());
								ComumHelper.GravarValorGravadoAplicativo(_activity, "tokenSecretoUsuarioTwitter", oAccessToken.getTokenSecret());
								publicar(pTexto);
							} catch (Exception e) {
								Log.d("Twitter", "Erro ao obter o access token: " + e.getMessage());
								exibirMensagem("Não foi possível conectar ao Twitter.");
							}
						}
					}).start();
				return true;
			}
		});
		// RequestToken.getAuthorizationURL() ignores the configuration above and points at the real
		// host, so the address is built here.
		webView.loadUrl(_urlAutorizacao + "?oauth_token=" + pRequestToken.getToken());
		oDialogo.setContentView(webView);
		oDialogo.show();
	}

	private void publicar(final String pTexto) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs on its own thread because shareToTwitter calls publicar from the UI
					// thread when a token is already saved.
					_twitter.updateStatus(pTexto);
					exibirMensagem("Publicado no Twitter.");
				} catch (Exception e) {
					Log.d("Twitter", "Erro ao publicar: " + e.getMessage());
					exibirMensagem("Não foi possível publicar no Twitter.");
				}
			}
		}).start();
	}

	private void exibirMensagem(final String pMensagem) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				ComumHelper.ExibirMensagemRapida(_activity, pMensagem, Toast.LENGTH_LONG);
			}
		});
	}
}
