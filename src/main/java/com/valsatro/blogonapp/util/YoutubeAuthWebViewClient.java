package com.valsatro.blogonapp.util;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsatro.blogonapp.proxy.ProxyYoutube;
import com.valsatro.nostalgia.R;

/**
 * Catches WebView navigation to the YouTube redirect URI and takes the authorization value from
 * the query string.
 */
public class YoutubeAuthWebViewClient extends WebViewClient {
	
	Activity _activity;
	volatile boolean pegouToken;
	
	public YoutubeAuthWebViewClient(Activity pActivity) {
	    _activity = pActivity;
	    pegouToken = false;
    }

	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(_activity.getString(R.string.youtube_redirect_uri))) {
			// Only the value of the first parameter is used; for example, "?code=abc&scope=x" gives
			// "abc". An "access_denied" value skips the token exchange.
			String[] urlParts = url.split("\\?");
			if ((urlParts != null) && (urlParts.length > 1)) {
				String query = urlParts[1];
				String[] param = query.split("[=&]");
				if ((param != null) && (param.length > 1)) {
					final String pCode = param[1];
					if (!pCode.equalsIgnoreCase("access_denied")) {
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								ProxyYoutube proxy = new ProxyYoutube(_activity);
								proxy.ObterGravarInfosToken(pCode);
								
								pegouToken = true;
							}
						}).start();
						
						// blocks until the background thread has stored the token
				        while (!pegouToken)
							;
					}
					
				}				
			}
			
			// Finishes the activity on any redirect URI match, whether or not a code was found.
			// Returning true stops the WebView from loading that URL.
			_activity.finish();
			
			return true;
		}
		return false;
	}
}
