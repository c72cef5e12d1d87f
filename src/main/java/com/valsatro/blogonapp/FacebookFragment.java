/*
 * Shows a list of Facebook posts in a fragment: posts are fetched on a worker thread through
 * ProxyFacebook and handed back to the UI thread, which fills the ListView. carregarLista loads
 * the first page and replaces the adapter. efetuarPaginacao appends the next page, starting from
 * the pagination id of the last item received. The image fetchers are set through the setters and
 * must be in place before a non-empty first page arrives, because that step dereferences
 * mImageFetcherBlog. When the view is created, it also checks whether the YouTube app is installed
 * and, if not, offers to install it.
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

import com.valsatro.blogonapp.entity.FacebookPublicacao;
import com.valsatro.blogonapp.entity.FacebookPublicacaoAdapter;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.proxy.ProxyFacebook;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

public class FacebookFragment extends Fragment {
	
	// Controles
	private ListView lstItens;
	private ProgressBar loadingItens;
	
	// Variaveis
	private int paginaLista;
	/**
	 * Pagination id of the last post received so far; each new page starts after it, and it is
	 * replaced only when a page is non-empty.
	 */
	private String _nextId;
	private Activity oActivity;
	/**
	 * Screen width in pixels minus 10, used both by the proxy and for image sizing.
	 */
	private int _larguraTela;
	private ImageFetcher mImageFetcherBlog;
	private ImageFetcher mImageFetcherUsuario;
	/**
	 * Lets only one page request run at a time: it is set before the worker starts and cleared on
	 * the UI thread once the results are handled.
	 */
	private boolean _paginando;
	/**
	 * Stays null until atualizarLista supplies it; while it is set, each reload shows a progress
	 * view inside this menu item.
	 */
	private MenuItem refreshMenuItem;
	
	public ImageFetcher getmImageFetcherBlog() {
		return mImageFetcherBlog;
	}

	public void setmImageFetcherBlog(ImageFetcher mImageFetcherBlog) {
		this.mImageFetcherBlog = mImageFetcherBlog;
	}

	public ImageFetcher getmImageFetcherUsuario() {
		return mImageFetcherUsuario;
	}

	public void setmImageFetcherUsuario(ImageFetcher mImageFetcherUsuario) {
		this.mImageFetcherUsuario = mImageFetcherUsuario;
	}

	public int getPaginaLista() {
		return paginaLista;
	}

	public void setPaginaLista(int paginaLista) {
		this.paginaLista = paginaLista;
	}

	// Inicialização
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.facebookfragment, container,
				false);
		lstItens = (ListView) rootView.findViewById(R.id.facebook_lstitens);
		loadingItens = (ProgressBar) rootView.findViewById(R.id.facebook_loadingitens);
		
		// Obter Atividade
		oActivity = getActivity();
		_paginando = false;

		obterLarguraTela();
		carregarLista();
		
		verificarSeYoutubeInstalado();

		return rootView;
	}
	
	// Obter informações da tela
	private void obterLarguraTela(){
		 Display display = oActivity.getWindowManager().getDefaultDisplay();
		 Point size = new Point();
	     display.getSize(size);
	     // For example, a display 1080 px wide gives 1070.
	     _larguraTela = size.x - 10;
	}
	
	// Carregar Lista Publicações
	public void carregarLista (){
		// Each full reload resets the page count to 1, and efetuarPaginacao counts up from there.
		paginaLista = 1;
		
		// The list stays hidden and the spinner stays visible until the worker posts its result.
		lstItens.setVisibility(View.INVISIBLE);
		loadingItens.setVisibility(View.VISIBLE);
		
		if (refreshMenuItem != null){
			refreshMenuItem.setActionView(R.layout.action_progressbar);
			refreshMenuItem.expandActionView();
		}
	    
		new Thread(new Runnable() {
  			 public void run() {
				ProxyFacebook proxy = new ProxyFacebook(oActivity, _larguraTela);
				// An empty id requests the first page rather than continuing from _nextId.
				final FacebookPublicacaoAdapter lista = proxy.ObterListaPosts("", true);
				
				// The adapter and views may only be touched on the UI thread, so the result is
				// posted there.
				oActivity.runOnUiThread(new Runnable() {

                    public void run() {
                    	// On a null or empty result the list stays invisible, but the spinner and
                    	// the menu progress are still cleared below.
                    	if (lista != null && lista.getCount() > 0){
                    		
                    		// Stores the last item's id so the next efetuarPaginacao continues
                    		// after it.
                    		_nextId = lista.getItem(lista.getCount() - 1).getPaginacaoId();
                    		
                    		mImageFetcherBlog.setImageSize(_larguraTela);
                			lista.setmImageFetcherBlog(mImageFetcherBlog);
                			lista.setmImageFetcherUsuario(mImageFetcherUsuario);
                			lista.setLarguraImagemGeral(_larguraTela);
                			String jaFezAcaoPrincipalValor = ComumHelper.ObterValorGravadoAplicativo(oActivity, "acaoPrincipalFacebook");
                			// If nothing is stored under "acaoPrincipalFacebook", a blank
                			// FacebookPublicacao is inserted at position 0, above the fetched
                			// posts.
                			if (jaFezAcaoPrincipalValor == null || jaFezAcaoPrincipalValor.isEmpty()) {
	            				FacebookPublicacao publicacao = new FacebookPublicacao();
	            				lista.insert(publicacao, 0);
                			}
                			
                			lstItens.setAdapter(lista);
                			lstItens.setVisibility(View.VISIBLE);
                    	}
                	
                    	loadingItens.setVisibility(View.INVISIBLE);
                    	
                    	if (refreshMenuItem != null){
							refreshMenuItem.collapseActionView();
							refreshMenuItem.setActionView(null);
						}
                    }
                });
  			 }}).start();
	}
	
	// Efetuar Paginação
		public void efetuarPaginacao(){
			
			// Calls that arrive while a page request is in flight are ignored.
			if (_paginando == false) {
				
				_paginando = true;
				
				new Thread(new Runnable() {
		  			 public void run() {
					     paginaLista += 1;
					     
					     final ProxyFacebook proxy = new ProxyFacebook(oActivity, _larguraTela);
					     final FacebookPublicacaoAdapter listaPaginacao = proxy.ObterListaPosts(_nextId, true);
					     
					     oActivity.runOnUiThread(new Runnable() {

		                    public void run() {
		                    	if (listaPaginacao != null){
		                    		if (listaPaginacao.getCount() > 0){	
		                    			_nextId = listaPaginacao.getItem(listaPaginacao.getCount() - 1).getPaginacaoId();
		                    			// Appends the new page to the adapter that carregarLista
		                    			// attached, so a first load must have set one.
		                    			FacebookPublicacaoAdapter listaAtual = (FacebookPublicacaoAdapter) lstItens.getAdapter(); 
		                    			for (int i = 0; i < listaPaginacao.getCount(); i++) {
		                                	FacebookPublicacao item = listaPaginacao.getItem(i); 
		                    				listaAtual.add(item);
		    	                		}
		                    		}
		                    	}
		                    	// The flag is cleared even when the page is null or empty, so a
		                    	// later call can try again.
		                    	_paginando = false;
					        }
		                       });		                     
		  			 }}).start();
			  }
		}
		
		// Atualizar Lista
		public void atualizarLista(MenuItem pRefreshMenuItem){
			// The item is kept after this call, so every later carregarLista also shows progress
			// on it.
			refreshMenuItem = pRefreshMenuItem;
			carregarLista();
		}
		
		// Verficar Youtube
		private void verificarSeYoutubeInstalado(){
			//Verificar se o aplicativo do Youtube está instalado no dispositivo
			 PackageManager packageManager = oActivity.getPackageManager();
			 boolean app_installed;
			 try{
			     // getPackageInfo throws NameNotFoundException when the package is absent, and
			     // that exception is the test used here.
			     packageManager.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
			     app_installed = true;
			 }
			 catch (PackageManager.NameNotFoundException e){
			     app_installed = false;
			 }
			 if (app_installed == false) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
	        			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.youtube"));
	        			// Confirming opens the YouTube listing on the Play Store through an
	        			// ACTION_VIEW intent.
	        			startActivity(browserIntent);
					}
				};
				
				// The listener is passed as the action for the confirmation dialog.
				ComumHelper.MontarAlertaConfirmacao(oActivity, "Youtube", "Para que os vídeos funcionem, é necessário instalar o aplicativo do Youtube no seu dispositivo. Deseja instalar o Youtube agora?", listener); 
			 }
		}
}
