/*
 * Shows a list of YouTube videos, loaded on a background thread through ProxyYoutube and bound to
 * a ListView on the UI thread. The host intent picks the source: a "video" extra shows only that
 * item, "buscar" searches on the "playlist" text, "favoritos" loads the saved favourites, and
 * anything else loads that playlist or, when empty, the channel's uploads. The host must set the
 * ImageFetcher and description flag before the view is created, since the bind step uses them.
 * Paging appends more results keyed by the last item's pagination id, and atualizarLista reloads
 * with a spinner in a menu item.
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

import com.valsatro.blogonapp.entity.YoutubePublicacao;
import com.valsatro.blogonapp.entity.YoutubePublicacaoAdapter;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.proxy.ProxyYoutube;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

public class YoutubeFragment extends Fragment {
	private Activity oActivity;
	private ListView lstItens;
	/**
	 * Reset to 1 on each full load and raised by one per paging request; this file only counts it.
	 */
	private int paginaLista;
	private ProgressBar loadingItens;
	private ImageFetcher mImageFetcherBlog;
	private boolean exibeDescricao;
	/**
	 * Screen width less 10 pixels, used as both the fetch size and the displayed width of
	 * thumbnails.
	 */
	private int _larguraTela;
	/**
	 * Pagination id of the last bound item, sent to ObterListaVideos to get the page after it.
	 */
	private String _nextId;
	/**
	 * True from the start of a paging request until its UI-thread step finishes; blocks
	 * overlapping requests.
	 */
	private boolean _paginando;
	private String _playlist;
	/**
	 * Set only by atualizarLista and kept afterwards, so later loads show and hide the spinner in
	 * the same item.
	 */
	private MenuItem refreshMenuItem;
	private boolean _buscar;
	private YoutubePublicacao _publicacao;

	public ImageFetcher getmImageFetcherBlog() {
		return mImageFetcherBlog;
	}

	public void setmImageFetcherBlog(ImageFetcher mImageFetcherBlog) {
		this.mImageFetcherBlog = mImageFetcherBlog;
	}

	public boolean isExibeDescricao() {
		return exibeDescricao;
	}

	public void setExibeDescricao(boolean exibeDescricao) {
		this.exibeDescricao = exibeDescricao;
	}

	public int getPaginaLista() {
		return paginaLista;
	}

	public void setPaginaLista(int paginaLista) {
		this.paginaLista = paginaLista;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.youtubefragment, container, false);

		oActivity = getActivity();
		lstItens = (ListView) rootView.findViewById(R.id.youtube_lstitens);
		loadingItens = (ProgressBar) rootView.findViewById(R.id.youtube_loadingitens);
		
		// A "video" extra switches to single-video mode: the list holds just this item and no
		// source is queried.
		if(oActivity.getIntent().getExtras() != null && oActivity.getIntent().getExtras().containsKey("video")){
			_publicacao = (YoutubePublicacao) oActivity.getIntent().getExtras().get("video");
		}else{
			_publicacao = null;
		}
		
		// Cleared on each view creation so paging works even if a request was cut off.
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
		// For example, a 1080-pixel-wide screen gives 1070.
		_larguraTela = size.x-10;
	}

	public void carregarLista() {
		// Source extras are read again on every load, so a reload resets _playlist and repeats the
		// uploads lookup if no playlist was given.
		if(oActivity.getIntent().getExtras() != null && oActivity.getIntent().hasExtra("playlist")){
			_playlist= oActivity.getIntent().getStringExtra("playlist");
		}else{
			_playlist= "";
		}
		
		if(oActivity.getIntent().getExtras() != null && oActivity.getIntent().getExtras().containsKey("buscar")){
			_buscar = oActivity.getIntent().getExtras().getBoolean("buscar");
		}else{
			_buscar = false;
		}
		
		
		
		
		// A full load restarts paging from the first page.
		paginaLista =1;
		loadingItens.setVisibility(View.VISIBLE);
		// The list stays hidden until data arrives; if the load returns null or nothing, it stays
		// hidden and only the progress bar goes away.
		lstItens.setVisibility(View.INVISIBLE);
		
		if(refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.action_progressbar);
			refreshMenuItem.expandActionView();
		}
		
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				ProxyYoutube proxy = new ProxyYoutube(oActivity);
				
				final YoutubePublicacaoAdapter lista;

				if(_publicacao == null){
					if(_buscar){
						// In search mode the "playlist" extra carries the search text.
						lista = proxy.ProcurarVideo(_playlist);
					}else if(_playlist.equalsIgnoreCase("favoritos")){
						String favoritosID = ComumHelper.ObterValorGravadoAplicativo(oActivity, "YoutubeFavoritos");
						// With no stored favourites id the list is null, so nothing is bound.
						if(favoritosID != null){
							lista = proxy.ObterFavoritos(favoritosID);
						}else{
							lista = null;
						}
						
					}else{
						//sem playlist informada, usa a lista de uploads do canal
						if(_playlist.isEmpty()){
							// Replaces _playlist with the uploads id so that paging requests the
							// same list.
							_playlist = proxy.ObterListaUploads();
						}
						
						// Empty pagination id here, where paging passes _nextId.
						lista = proxy.ObterListaVideos(_playlist, "", true);
					}
				}else{
					lista = new YoutubePublicacaoAdapter(oActivity);
					lista.add(_publicacao);
				}
				
				String jaFezAcaoPrincipalValor = ComumHelper.ObterValorGravadoAplicativo(oActivity, "acaoPrincipalYoutube");
				// While the stored "acaoPrincipalYoutube" value is missing or empty and the proxy
				// reports no channel subscription, a blank YoutubePublicacao is put first, ahead
				// of the videos, including in single-video mode.
				if(lista != null && (jaFezAcaoPrincipalValor == null || jaFezAcaoPrincipalValor.isEmpty())){
					if(!proxy.VerificarInscritoCanal()){
						lista.insert(new YoutubePublicacao(), 0);
					}
				}
				
				//Faz o retorno para o thread principal para efetuar o bind.
				oActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (lista != null && lista.getCount() > 0) {
							_nextId = lista.getItem(lista.getCount()-1).getPaginacaoId();  
							mImageFetcherBlog.setImageSize(_larguraTela);
							lista.setmImageFetcherBlog(mImageFetcherBlog);
							lista.setLarguraImagemYoutube(_larguraTela);
							lista.setExibeDescricao(exibeDescricao);
							// Favourites and searches are bound with paging off in the adapter.
							lista.setEfetuarPaginar(!_playlist.equalsIgnoreCase("favoritos") && !_buscar);
							
							lstItens.setAdapter(lista);
							lstItens.setVisibility(View.VISIBLE);
						}

						loadingItens.setVisibility(View.INVISIBLE);
						
						if(refreshMenuItem != null) {
							refreshMenuItem.collapseActionView();
							refreshMenuItem.setActionView(null);
						}
					}
				});
			}
		}).start();
	}
	
	public void efetuarPaginacao() {
		// Favourites never page, and calls made while a request is in flight are dropped; the flag
		// is set here on the calling thread, so an immediate second call already sees it.
		if(!_playlist.equalsIgnoreCase("favoritos") && !_paginando) {
			_paginando = true;
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					paginaLista = paginaLista + 1;
					ProxyYoutube proxy = new ProxyYoutube(oActivity);
					final YoutubePublicacaoAdapter listaPaginacao = proxy.ObterListaVideos(_playlist, _nextId, true);
					
					oActivity.runOnUiThread(new Runnable() {
						public void run() {
							// A null or empty page leaves the list and _nextId as they were, but
							// _paginando is still cleared so a later call can retry.
							if (listaPaginacao != null && listaPaginacao.getCount() > 0) {
								_nextId = listaPaginacao.getItem(listaPaginacao.getCount()-1).getPaginacaoId();  
								// Assumes carregarLista has already bound an adapter; adding to it
								// extends the visible list in place.
								YoutubePublicacaoAdapter listaAtual = (YoutubePublicacaoAdapter) lstItens.getAdapter();	
								for(int i = 0; i < listaPaginacao.getCount(); i++) {
									listaAtual.add(listaPaginacao.getItem(i));
									
								}
								
							}
							
							_paginando = false;
						}
					});
				}}	
			
			).start();
		}
	}

	public void atualizarLista(MenuItem pRefreshMenuItem) {
		// Passing null clears any stored item, so the load runs without an action-bar spinner.
		refreshMenuItem = pRefreshMenuItem;
		carregarLista();
	}
	
	private void verificarSeYoutubeInstalado(){
        PackageManager packageManager = oActivity.getPackageManager();
        boolean app_installed;
        try {
            // A NameNotFoundException from this lookup is the only sign used that the YouTube app
            // is absent.
            packageManager.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        
        if(!app_installed){
        	// Only the confirm action is given; it opens the app's Play Store page.
        	ComumHelper.MontarAlertaConfirmacao(oActivity,
    				"Youtube",
    				"Para que os vídeos funcionem, é necessário instalar o aplicativo do Youtube no seu dispositivo. Deseja instalar o Youtube agora?",
    				new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.youtube"));
    						startActivity(browserIntent);	
    					}
    				});
        }
	}
}
