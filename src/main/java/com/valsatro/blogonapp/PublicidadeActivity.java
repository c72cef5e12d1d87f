/*
 * Shows the advertising page from the blog_url_propaganda resource in a JavaScript-enabled
 * WebView, with a menu item that closes the screen. Touches on the page are logged and reported to
 * analytics as an event.
 */
package com.valsatro.blogonapp;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.nostalgia.R;

public class PublicidadeActivity extends BaseActivity implements View.OnTouchListener {
    
	private WebView webView;
	
	public void onStart() {
		super.onStart();
		
		// Inicializa o google analytics
		AppGoogleAnalytics.registrarEntradaTelaBlog(this, "blogpropaganda");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publicidade);

		webView = (WebView)findViewById(R.id.publicidade_webview);
		// The activity itself receives touches on the page, so taps can be recorded before the
		// WebView handles them.
		webView.setOnTouchListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(getString(R.string.blog_url_propaganda));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.publicidade, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retorno;
		
	     switch (item.getItemId()) 
	     {
        	case R.id.menu_publicidade_fechar:
        		finish();
        		retorno = true;
        		break;
        	
        	default:
        		retorno = super.onOptionsItemSelected(item);
        		break;		        
	     }
	     
	     return retorno;
    }
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.publicidade_webview:
            // Counts only ACTION_DOWN, so a tap or drag is recorded once rather than for every
            // move event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               Log.d("Propaganda", "Apertou");
               // Registra o toque no google analytics
               AppGoogleAnalytics.registrarEventoTelaBlog(this, "apertou_propaganda", "");
            }
        }
        // Returning false leaves the event unconsumed, so the WebView still handles clicks and
        // scrolling itself.
        return false;
    }
}
