/*
 * Shows a side menu whose content and title depend on the "menuExibido" intent extra: blog
 * categories, Instagram hashtags or YouTube playlists, each loaded through the matching proxy on a
 * background thread. The blog and YouTube menus also show a search box. A search turns the typed
 * words into a "+"-joined query and returns it to the caller through setResult before the activity
 * closes. The "valorSelecionado" extra is passed to the list adapter as the currently selected
 * value.
 */
package com.valsatro.blogonapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.valsatro.blogonapp.entity.MenuLateralAdapter;
import com.valsatro.blogonapp.entity.OrdemMenu;
import com.valsatro.blogonapp.proxy.ProxyBlog;
import com.valsatro.blogonapp.proxy.ProxyInstagram;
import com.valsatro.blogonapp.proxy.ProxyYoutube;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

public class MenuActivity extends BaseActivity {

	private Button btnBuscar;
	private EditText txtBuscar;
	private View viewBuscar;
	private Activity oActivity;
	private int _menuExibido;
	private String _valorSelecionado;
	private ListView lstItens;
	private ProgressBar loadingItens;
	
	/**
	 * Exposes which menu this screen shows, as an OrdemMenu value.
	 */
	public int getMenuExibido() {
		return _menuExibido;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		
		// Defaults to 0 when the extra is absent. The caller's current selection defaults to an
		// empty string.
		_menuExibido = getIntent().getIntExtra("menuExibido", 0);
		if (getIntent().hasExtra("valorSelecionado"))
			_valorSelecionado = getIntent().getStringExtra("valorSelecionado");
		else
			_valorSelecionado = "";

        viewBuscar = findViewById(R.id.menu_viewbuscar);
        txtBuscar = (EditText)findViewById(R.id.menu_txtbuscar);
        btnBuscar = (Button)findViewById(R.id.menu_btnbuscar);
        lstItens = (ListView) findViewById(R.id.menu_lstitens);
        loadingItens = (ProgressBar) findViewById(R.id.menu_loadingitens);
        
        oActivity = this;
        
        ActionBar actionBar = getActionBar();
        
        EstilosApp.estilizarBotaoBuscar(this, btnBuscar, getString(R.string.Blog_BT_Buscar));
        EstilosApp.estilizarTextbox(this, txtBuscar, getString(R.string.Blog_PH_Buscar), false);

        btnBuscar.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View view) {
				efetuarBusca();
            }
        });
        
        // Only the blog and YouTube menus offer search. A value matching no OrdemMenu entry leaves
        // the title and search view as set in the layout.
        if (_menuExibido == OrdemMenu.Blog.getValue()) {
        	viewBuscar.setVisibility(View.VISIBLE);
        	actionBar.setTitle(getString(R.string.Titulo_Menu_Blog));
        } else if (_menuExibido == OrdemMenu.Instagram.getValue()) {
        	viewBuscar.setVisibility(View.GONE);
        	actionBar.setTitle(getString(R.string.Titulo_Menu_Instagram));
        } else if (_menuExibido == OrdemMenu.Youtube.getValue()) {
        	viewBuscar.setVisibility(View.VISIBLE);
            actionBar.setTitle(getString(R.string.Titulo_Menu_Youtube));
        }
        carregarLista();
	}
	
	public void carregarLista() {
		
		loadingItens.setVisibility(View.VISIBLE);
		lstItens.setVisibility(View.INVISIBLE);

		new Thread(new Runnable() {
			
			@Override
			public void run() {

				// Stays null when the menu value matches no source, which leaves the list hidden.
				MenuLateralAdapter listaTemp = null;
				if (_menuExibido == OrdemMenu.Blog.getValue()){
					ProxyBlog proxyBlog = new ProxyBlog(oActivity, 0);
					listaTemp = proxyBlog.ObterCategorias();									
				} else if (_menuExibido == OrdemMenu.Instagram.getValue()){
					ProxyInstagram proxyInstagram = new ProxyInstagram(oActivity);
					listaTemp = proxyInstagram.ObterHashTags();
				}else if (_menuExibido == OrdemMenu.Youtube.getValue()){
					ProxyYoutube proxyYoutube = new ProxyYoutube(oActivity);
					listaTemp = proxyYoutube.ObterListas();
				}
				if (listaTemp != null)
					listaTemp.setValorSelecionado(_valorSelecionado);
				final MenuLateralAdapter lista = listaTemp;
				
				runOnUiThread(new Runnable() {
					public void run() {
						// The list is shown only with more than one entry. An adapter with a
						// single entry stays invisible, and only the spinner is hidden.
						if (lista != null && lista.getCount() > 1){
							lstItens.setAdapter(lista);
							lstItens.setVisibility(View.VISIBLE);
						}
						
						loadingItens.setVisibility(View.INVISIBLE);
					}
				});
			}
		}).start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	public void efetuarBusca(){
        // Runs only when the required-field check on the search box passes, with the given message
        // used for an empty field.
        if (ComumHelper.VerificarCampoObrigatorio(this, 
        										  txtBuscar, 
        										  "Por favor, preencha o campo de busca."))
        {
        	AppGoogleAnalytics.registrarEventoTelaBlog(this, "apertou_buscar", txtBuscar.getText().toString());
        	
			String busca = "";
			
			// Words are joined with "+". For example, "rock anos 80" becomes "rock+anos+80". Two
			// consecutive spaces produce an empty word, giving "rock++anos".
			String[] itensBusca = txtBuscar.getText().toString().split(" ");
			if (itensBusca != null && itensBusca.length > 0) {
				for (int i = 0; i < itensBusca.length; i++) {
					if (i == itensBusca.length - 1)
						busca += itensBusca[i];
					else
						busca += itensBusca[i] + "+";
				}
			}
			
			// For the blog, the query is prefixed with "?" and the blog_url_buscar string, so the
			// caller receives a query string rather than the bare terms.
			if (_menuExibido == OrdemMenu.Blog.getValue())
        		busca = "?" + getString(R.string.blog_url_buscar) + busca;
        	                    
        	Intent returnIntent = new Intent();
            returnIntent.putExtra("valorSelecionado", busca);
            
            // The "buscar" flag is sent only for YouTube, to mark the value as a search term
            // rather than a list selection.
            if (_menuExibido == OrdemMenu.Youtube.getValue())
            	returnIntent.putExtra("buscar", true);
            
            setResult(RESULT_OK,returnIntent);
            finish();
        }
	}
}
