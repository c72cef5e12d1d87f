/*
 * Opens the YouTube OAuth sign-in page in a WebView, building the authorization URL from string
 * resources and handing page navigation to YoutubeAuthWebViewClient; a menu item closes the
 * screen.
 */
package com.valsatro.blogonapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.valsatro.blogonapp.util.YoutubeAuthWebViewClient;
import com.valsatro.nostalgia.R;

public class YoutubeLoginActivity extends Activity {
	
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtubelogin);
		
		webView = (WebView)findViewById(R.id.youtubelogin_webview);
		
		// Parameters are appended without URL encoding, so the client id and redirect URI
		// resources must already be URL-safe. Under Google OAuth, response_type=code asks for an
		// authorization code, and access_type=offline with approval_prompt=force asks for consent
		// each time so a refresh token can be issued.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(getString(R.string.youtube_auth_url));
		strBuilder.append("?client_id=");
		strBuilder.append(getString(R.string.youtube_client_id));
		strBuilder.append("&redirect_uri=");
		strBuilder.append(getString(R.string.youtube_redirect_uri));
		strBuilder.append("&approval_prompt=force");
		strBuilder.append("&response_type=code");
		strBuilder.append("&access_type=offline");
		strBuilder.append("&scope=");
		strBuilder.append("https://www.googleapis.com/auth/youtube");	

		String authURLString = strBuilder.toString();
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// The client is set before loadUrl so the very first navigation already passes through it.
		webView.setWebViewClient(new YoutubeAuthWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(authURLString);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.youtube_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		switch(item.getItemId()) {
			case R.id.menu_youtubelogin_fechar:
				// Closes the screen without setting a result.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
