package com.valsatro.blogonapp.util;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsatro.nostalgia.R;

public class AuthWebViewClient extends WebViewClient  {

    Activity _activity;
    
     public AuthWebViewClient(Activity pActivity) {
               this._activity = pActivity;
  }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean resultado = true;

        // Returning true keeps the WebView from loading the redirect; any other URL loads
        // normally.
        if (url.startsWith(_activity.getString(R.string.instagram_redirect_uri)) == true){

            // The token is the text after the first '=', up to any next '=', and only when that
            // first '=' follows "access_token": a denied sign-in brings error parameters instead.
            String[] urls = url.split("=");
            if (urls.length > 1 && urls[0].endsWith("access_token"))
                ComumHelper.GravarValorGravadoAplicativo(_activity,"tokenUsuarioInstagram",urls[1]);
               _activity.finish();

        }
        else{
            resultado = false;
        }

        return resultado;

    }
  
    }
