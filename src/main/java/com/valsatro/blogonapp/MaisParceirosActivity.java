package com.valsatro.blogonapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.valsatro.blogonapp.entity.BlogLinkAdapter;
import com.valsatro.blogonapp.proxy.ProxyBlog;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.nostalgia.R;

/**
 * Screen that lists the partners. The list is fetched on a worker thread, and only the UI thread
 * touches the views.
 */
public class MaisParceirosActivity extends BaseActivity {

	private Activity oActivity;
	private ListView lstItens;
	private ProgressBar loadingItens;
	
	public void onStart() {
		super.onStart();
		
		// Inicializa o google analytics
		AppGoogleAnalytics.registrarEntradaTelaBlog(this, "maisparceiros");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maisparceiros);
				
		lstItens = (ListView) findViewById(R.id.maisparceiros_lstitens);
		loadingItens = (ProgressBar) findViewById(R.id.maisparceiros_loadingitens);
		
		oActivity = this;
		carregarLista();
	}

	private void carregarLista() {
		
		loadingItens.setVisibility(View.VISIBLE);
		lstItens.setVisibility(View.INVISIBLE);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				ProxyBlog proxy = new ProxyBlog(oActivity, 0);
				
				// Obtém os parceiros para exibir na tela
				final BlogLinkAdapter lista = proxy.ObterParceiros();
				
				runOnUiThread(new Runnable() {
					public void run() {
						// The list is shown when it has an entry. With null or no entries it stays
						// invisible and only the spinner is hidden.
						if (lista != null && lista.getCount() > 0){
							lstItens.setAdapter(lista);
							lstItens.setVisibility(View.VISIBLE);
						}
						
						loadingItens.setVisibility(View.INVISIBLE);
					}
				});
			}
		}).start();
		
	}
}
