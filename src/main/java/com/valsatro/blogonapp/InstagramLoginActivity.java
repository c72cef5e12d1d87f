package com.valsatro.blogonapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.valsatro.blogonapp.util.AuthWebViewClient;
import com.valsatro.nostalgia.R;

/*
 * Classe de login para efetuar autenticacao no Instagram
 * para dar permissao de seguir outro usuario
 */
public class InstagramLoginActivity extends Activity {

	// variaveis de controle
	private WebView webView;
	
	/**
	 * Loads the Instagram authorization page in a WebView. response_type=token requests the token
	 * directly, and the scope covers likes, comments and relationships. The redirect is handled by
	 * AuthWebViewClient, which receives this activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instagramlogin);
		
		// configurar variaveis de controle
		webView = (WebView) findViewById(R.id.instagramlogin_webview);

	    // efetuar tentativa de autenticacao
	    final String authURLString = getString(R.string.instagram_autenticacao_url)
	            + "?client_id=" + getString(R.string.instagram_client_id)
	            + "&redirect_uri=" + getString(R.string.instagram_redirect_uri)
	            + "&response_type=token&display=touch&scope=likes+comments+relationships";
	    
	    // adicionar o load da pagina do Instagram na web view
	    webView.setVerticalScrollBarEnabled(false);
	    webView.setHorizontalScrollBarEnabled(false);
	    webView.setWebViewClient(new AuthWebViewClient(this));
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.loadUrl(authURLString);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.instagram_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno = false;
		switch (item.getItemId()) 
		{
			// Closing from the menu ends the screen without finishing the login.
			case R.id.menu_instagramlogin_fechar:
				finish();
			    retorno = true;
			    break;
			default:
	    		retorno = super.onOptionsItemSelected(item);
    			break;
		}
		
		return retorno;
	}
}
