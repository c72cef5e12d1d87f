/*
 * Shows blog posts in a ListView, fetching them through ProxyBlog on background threads and
 * applying the results on the UI thread. carregarLista loads the first page for the activity's
 * "subUrl" extra and replaces the adapter. efetuarPaginacao requests the next page and appends its
 * items to that adapter, with one request in flight at a time. onCreateView must run first,
 * because it sets the activity, the views and the width that every load uses. The host must also
 * supply the ImageFetcher before a load completes.
 */
package com.valsatro.blogonapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.valsatro.blogonapp.entity.BlogPublicacao;
import com.valsatro.blogonapp.entity.BlogPublicacaoAdapter;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.proxy.ProxyBlog;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

public class BlogFragment extends Fragment {
	
	private Activity oActivity;
	private int paginaLista;
	/**
	 * True while a page request is running; it is cleared only in that request's UI callback.
	 */
	private boolean _paginando;
	private String _subUrl;
    private ProgressBar loadingItens;
    private MenuItem refreshMenuItem;    
	private int _larguraTela;
    private ListView lstItens;
	/**
	 * Supplied by the host activity, which also closes it; this fragment only configures and
	 * passes it on.
	 */
	private ImageFetcher mImageFetcherBlog;
	
	public ImageFetcher getmImageFetcherBlog() {
		return mImageFetcherBlog;
	}
	
	public void setmImageFetcherBlog(ImageFetcher mImageFetcherBlog) {
		this.mImageFetcherBlog = mImageFetcherBlog;
	}	

	public int getPaginaLista() {
		return paginaLista;
	}

	public void setPaginaLista(int paginaLista) {
		this.paginaLista = paginaLista;
	}
	
	public BlogFragment(){
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.blogfragment, container, false);    
	  
		lstItens = (ListView)rootView.findViewById(R.id.blog_lstitens);
		loadingItens = (ProgressBar)rootView.findViewById(R.id.blog_loadingitens);
		// oActivity and the views must be assigned before carregarLista, which reads them
		// immediately.
		oActivity = getActivity();
		_paginando = false;
	 	obterLarguraTela();
		carregarLista();
	    verificarSeYoutubeInstalado();
		return rootView;
	}	
	private void obterLarguraTela() {
		Display display = oActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// A 1080 px screen gives 1070, which is used both for the proxy and for the image size.
		_larguraTela = size.x - 10;
	}	
	public void carregarLista(){
		// A missing extra becomes an empty string, which efetuarPaginacao treats as "no sub-path".
		if (oActivity.getIntent().hasExtra("subUrl")){
			_subUrl = oActivity.getIntent().getStringExtra("subUrl");
		}else{
			_subUrl = "";
		}
		
		// Resetting to 1 makes the next pagination request page 2.
		paginaLista = 1;
		loadingItens.setVisibility(View.VISIBLE);
    	lstItens.setVisibility(View.INVISIBLE);
	    
		// refreshMenuItem is set only by atualizarLista, so the first load shows just the progress
		// bar.
		if (refreshMenuItem != null){
	    	refreshMenuItem.setActionView(R.layout.action_progressbar);
	        refreshMenuItem.expandActionView();
		}
        
		// The proxy call runs off the UI thread; its result is posted back with runOnUiThread
		// because views may only be changed on the UI thread.
		Thread trd = new Thread(new Runnable() {
			  public void run() {
				  
				    ProxyBlog proxy = new ProxyBlog(oActivity,_larguraTela);
		 		    final BlogPublicacaoAdapter lista = proxy.ObterPublicacoes(_subUrl);
				    
		    		oActivity.runOnUiThread(new Runnable() {
						  public void run() {						
								// The adapter is replaced only when more than one post came back.
								// Otherwise the list stays invisible from the step above, and only
								// the spinner is hidden.
								if (lista != null && lista.getCount() > 1){
									
									lista.setLarguraImagemBlog(_larguraTela);
									// The fetcher's size is kept equal to the width passed to the
									// adapter, so images load at the width they are shown.
									mImageFetcherBlog.setImageSize(_larguraTela);
									
									lista.setmImageFetcherBlog(mImageFetcherBlog);
									lstItens.setAdapter(lista);
									lstItens.setVisibility(View.VISIBLE);
								}
				    		
								loadingItens.setVisibility(View.INVISIBLE);
								
								// Removes the progress view so the menu item shows its normal icon
								// again.
								if (refreshMenuItem != null){
					                refreshMenuItem.collapseActionView();
									refreshMenuItem.setActionView(null);
								}			    				
								
				    		}
				    });
			  }
		});		
		
		trd.start();
	}
	
	public void efetuarPaginacao(){
		// Calls made while a page is loading are ignored.
		if (_paginando == false){
			_paginando = true;
						
		    Thread trd = new Thread(new Runnable() {
				  public void run() {
					  // The counter is incremented before the URL is built, so right after
					  // carregarLista the request is for page 2.
					  paginaLista = paginaLista + 1;
					  String proximaPagina = getString(R.string.blog_url_paginacao) + String.valueOf(paginaLista);
					  
					  // With page 3, no subUrl gives paging+3. A subUrl containing the search
					  // string gives paging+3+"/"+subUrl. Any other subUrl gives
					  // subUrl+"/"+paging+3.
					  if (!_subUrl.isEmpty()){
						  if (_subUrl.indexOf(getString(R.string.blog_url_buscar)) > -1){
							  proximaPagina = getString(R.string.blog_url_paginacao) + String.valueOf(paginaLista) + "/" + _subUrl;
						  }else{
							  proximaPagina = _subUrl + "/" + getString(R.string.blog_url_paginacao) + String.valueOf(paginaLista);
						  }
					  }
					  
					  ProxyBlog proxy = new ProxyBlog(oActivity, _larguraTela);
		 			  final BlogPublicacaoAdapter listaPaginacao = proxy.ObterPublicacoes(proximaPagina);
		 			  
			    	  oActivity.runOnUiThread(new Runnable() {
							  public void run() {
								 if (listaPaginacao != null && listaPaginacao.getCount() > 0){
									 // This needs the adapter set by an earlier successful
									 // carregarLista; new items are appended to it one by one.
									 BlogPublicacaoAdapter listaAtual = (BlogPublicacaoAdapter) lstItens.getAdapter();							    			  
									 for (int i=0; i < listaPaginacao.getCount(); i++){
										listaAtual.add(listaPaginacao.getItem(i));
									 }
								 }
								 
					    	     // The flag is cleared whether or not any items arrived, so a
					    	     // later call can request again.
					    	     _paginando = false;
			    			  }
				    });
				  }
			});		
			
			trd.start();
		}		
	}

	public void atualizarLista(final MenuItem pRefreshMenuItem){
		refreshMenuItem = pRefreshMenuItem; 
		carregarLista();
	}	

	private void verificarSeYoutubeInstalado(){
		PackageManager packageManager = oActivity.getPackageManager();
	    boolean app_installed = false;
	    try {
	         // getPackageInfo throws NameNotFoundException when the package is absent, which
	         // leaves app_installed false.
	         packageManager.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
	         app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	         app_installed = false;
	    }
	    
	    if (app_installed == false){
		    // Runs on every onCreateView, so the prompt reappears each time the view is created
		    // while the app is missing; confirming opens the store page with ACTION_VIEW.
		    ComumHelper.MontarAlertaConfirmacao(oActivity, "Youtube", "Para que os vídeos funcionem, é necessário instalar o aplicativo do Youtube no seu dispositivo. Deseja instalar o Youtube agora?", new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	            		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.youtube"));		            		
	            		startActivity(browserIntent);
	              }		          
			});		
	    }
	}
}
