package com.valsatro.blogonapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsatro.blogonapp.entity.InstagramPublicacao;
import com.valsatro.blogonapp.entity.InstagramPublicacaoAdapter;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.proxy.ProxyInstagram;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

/**
 * Shows Instagram posts in a two-column grid. It shows the profile's own posts, or the posts for a
 * hashtag when the host activity's intent carries a "hashtag" extra. Later pages are appended
 * through efetuarPaginacao using nextId.
 */
public class InstagramFragment extends Fragment {

	// variaveis de controle
	private Activity oActivity;
	private GridView grdItens;
	private ProgressBar loadingItens;
	private MenuItem refreshMenuItem;
	private ImageFetcher mImageFetcherInstagram;
	public ImageFetcher getmImageFetcherInstagram() {
		return mImageFetcherInstagram;
	}

	public void setmImageFetcherInstagram(ImageFetcher mImageFetcherInstagram) {
		this.mImageFetcherInstagram = mImageFetcherInstagram;
	}

	
	// variaveis de dados
	private String _hashtag;
	/**
	 * Holds the width of one grid column, not of the screen: (size.x - 30) / 2. For example, a
	 * 1080 px wide display gives 525.
	 */
	private int _larguraTela;
	/**
	 * Paging id taken from the last item of the most recent page and passed to the proxy to fetch
	 * the following page.
	 */
	private String nextId;
	private int paginaLista;
	/**
	 * Only one page fetch runs at a time. It is set on the calling thread and cleared only on the
	 * UI thread once the fetch ends.
	 */
	private boolean _paginando;
	
	// elementos visuais
	View viewAcaoPrincipal;
	TextView lblMensagem;
	Button btnAcao;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.instagramfragment, container, false);

		// inicializar variaveis visuais
        grdItens = (GridView) rootView.findViewById(R.id.instagram_grditens);
        loadingItens = (ProgressBar) rootView.findViewById(R.id.instagram_loadingitens);
        viewAcaoPrincipal = rootView.findViewById(R.id.celulaacaoprincipal_viewgeral);
        lblMensagem = (TextView)rootView.findViewById(R.id.celulaacaoprincipal_lblmensagem);
        btnAcao = (Button)rootView.findViewById(R.id.celulaacaoprincipal_btnacao);
        
        // esconder bloco de acao principal
        viewAcaoPrincipal.setVisibility(View.GONE);
        
        // inicializar demais variaveis
        oActivity = getActivity();
        _paginando = false;
        // Computed before the load starts because the load's UI callback sizes the images with
        // this width.
        obterLarguraTela();
        carregarLista();
        
        return rootView;
    }

	// Obter tamanho da tela do aparelho
	private void obterLarguraTela() {
		Display display = oActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// calcular largura de cada coluna da grid
		_larguraTela = (size.x - 30) / 2;
	}	

	// carregar lista de posts
	public void carregarLista()
	{
		// With no extra, the hashtag is empty, and an empty hashtag selects the profile feed
		// instead of a hashtag search.
		if (oActivity.getIntent().hasExtra("hashtag"))
			_hashtag = oActivity.getIntent().getStringExtra("hashtag");
		else
			_hashtag = "";
		
		loadingItens.setVisibility(View.VISIBLE);
		grdItens.setVisibility(View.GONE);
		
		// atualizar icone de recarregar
		if (refreshMenuItem != null)
		{
		    // Shows a spinner in the action bar only once atualizarLista has supplied the menu
		    // item. The item is then kept for every later reload.
		    refreshMenuItem.setActionView(R.layout.action_progressbar);
		    refreshMenuItem.expandActionView();
		}
		
		// efetuar carregamento dos itens
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
		        // recuperar publicacoes
				ProxyInstagram proxy = new ProxyInstagram(oActivity);
				// Network calls run on this worker thread. An empty id asks the proxy for the
				// first page.
				InstagramPublicacaoAdapter listaPublicacaoTemp;
				if (_hashtag.isEmpty())
					listaPublicacaoTemp = proxy.ObterPosts("");
				else
					listaPublicacaoTemp = proxy.ObterHashtag("", _hashtag);
				
				// alocar em final
				final InstagramPublicacaoAdapter listaPublicacao = listaPublicacaoTemp;
				boolean exibeSeguir = false;

				// verificar se já foi feita a ação principal
				String jaFezAcaoPrincipalValor = ComumHelper.ObterValorGravadoAplicativo(oActivity, "acaoPrincipalInstagram");
				// The follow check hits the network only while no "acaoPrincipalInstagram" value
				// is stored. Once the follow button is used, the block stays hidden.
				if (jaFezAcaoPrincipalValor == null || jaFezAcaoPrincipalValor.isEmpty())
				{
					// verificar se já esta seguindo no instagram
					if (!proxy.VerificarSeguePerfil())
						exibeSeguir = true;
				}

				// alocar variavel para acesso na thread da UI
				final boolean exibeSeguirFinal = exibeSeguir;

				// executar necessidades da UI na Thread Principal
				oActivity.runOnUiThread(new Runnable() 
				{
					// Views are touched only here, on the main thread. A null result or a result
					// with one item or fewer leaves the grid invisible, and nextId is left
					// unchanged.
					@Override
					public void run() 
					{
						// verificar se deve exibir os botoes de acao principal
				        if (exibeSeguirFinal)
				        {
				        	// configurar visual para seguir no Instagram
				        	montarCelulaAcaoPrincipal();
				        }
				        else
				        {
				        	// esconder bloco de acao principal
				            viewAcaoPrincipal.setVisibility(View.GONE);        
				        }		
						
						// atualizar a lista
						if (listaPublicacao != null && listaPublicacao.getCount() > 1)
						{
							// recuperar o ID para paginacao
							nextId = listaPublicacao.getItem(listaPublicacao.getCount() - 1).getPaginacaoId();
							
							// configurar tamanho das imagens
							listaPublicacao.setLarguraImagemInsta(_larguraTela);
							// setmImageFetcherInstagram must have been called before a result with
							// more than one item arrives, since the fetcher is used here without a
							// null check.
							mImageFetcherInstagram.setImageSize(_larguraTela);
							listaPublicacao.setmImageFetcherInsta(mImageFetcherInstagram);
							
							// exibir dados do instagram
							grdItens.setAdapter(listaPublicacao);
							// reiniciar variaveis de controle
							// The page counter is reset with the adapter it counts, because the
							// insert positions in efetuarPaginacao are derived from it.
							paginaLista = 1;
							
							// mostrar dados
							grdItens.setVisibility(View.VISIBLE);
						}
						else
							grdItens.setVisibility(View.INVISIBLE);

						// esconder indicador de carregamento
						loadingItens.setVisibility(View.INVISIBLE);
						
						// atualizar icone de recarregar
						if (refreshMenuItem != null)
						{
						    // Restores the normal refresh icon that was replaced at the start of
						    // the load.
						    refreshMenuItem.collapseActionView();
						    refreshMenuItem.setActionView(null);
						}
					}
				});
			}
		}).start();
	}

	// efetuar carregamento da proxima pagina
	public void efetuarPaginacao()
	{
		if (!_paginando)
		{
			// The flag is raised before the thread starts so that repeated calls during scrolling
			// return at once. It is cleared even when the page comes back empty.
			_paginando = true;
			
			new Thread(new Runnable() 
	        {
				@Override
				public void run() 
				{
			        // recuperar publicacoes
					ProxyInstagram proxy = new ProxyInstagram(oActivity);
					InstagramPublicacaoAdapter listaPublicacaoTemp;
					if (_hashtag.isEmpty())
						listaPublicacaoTemp = proxy.ObterPosts(nextId);
					else
						listaPublicacaoTemp = proxy.ObterHashtag(nextId, _hashtag);
					
					// alocar em final
					final InstagramPublicacaoAdapter listaPublicacao = listaPublicacaoTemp;

					// executar necessidades da UI na Thread Principal
					oActivity.runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{			
							// A result with one item or fewer is treated as no new page, and the
							// grid is left as it is.
							if (listaPublicacao != null && listaPublicacao.getCount() > 1)
							{
								// incrementar pagina
								// Counted here, on the main thread, only for a page that is shown.
								paginaLista++;
								
								// recuperar a lista da grid
								InstagramPublicacaoAdapter listaAdapter = (InstagramPublicacaoAdapter)grdItens.getAdapter();
								
								// remover o ultimo item para substituir com o novo id
								listaAdapter.remove(listaAdapter.getItem(listaAdapter.getCount() - 1));
								
								// salvar o novo next id
								nextId = listaPublicacao.getItem(listaPublicacao.getCount() - 1).getPaginacaoId();
								
								// colocar os itens novos dentro da lista
								for (int i=0;i<listaPublicacao.getCount();i++)
								{
									// The grid's last item was removed first, and nextId now comes
									// from the new page. The insert index assumes 30 items per
									// page: on page 2, item 0 goes to index 30 and item 3 to index
									// 33.
									listaAdapter.insert(listaPublicacao.getItem(i), (paginaLista - 1) * 30 + i);
								}
							}
							
							// indicar termino de paginacao
							_paginando = false;
						}
					});
				}
	        }).start();			
		}
	}	
	
	// atualizar a lista de itens na tela
	public void atualizarLista(MenuItem pRefreshMenuItem)
	{
		// The item is kept so later calls to carregarLista also show the action-bar spinner.
		this.refreshMenuItem = pRefreshMenuItem;
		carregarLista();
	}

	// metodo para montar a celula com a acao principal do app, ou seja, seguir no Instagram
	public void montarCelulaAcaoPrincipal()
	{
		// mostrar bloco de acao principal
		viewAcaoPrincipal.setVisibility(View.VISIBLE);
		
		// configurar estilo da frase
		EstilosApp.estilizarTextoAcaoPrincipal(oActivity, lblMensagem, "Siga a gente no Instagram");
		
		// configurar estilo do botao de seguir
		EstilosApp.estilizarBotaoBorda(oActivity, btnAcao, "Seguir");	
		
		// configurar acao do botao de seguir
		btnAcao.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// sem token, ir para tela de login
				String accessToken = ComumHelper.ObterValorGravadoAplicativo(oActivity, "tokenUsuarioInstagram");
				// With no stored token, the button opens the login screen and records nothing.
				if (accessToken == null || accessToken.isEmpty())
				{
					Intent oIntent = new Intent(oActivity, InstagramLoginActivity.class);
					oActivity.startActivity(oIntent);
				}
				else
				{
					// registrar no Google Analytics o seguir perfil
					AppGoogleAnalytics.registrarEventoTelaInstagram(oActivity, "apertou_botao", "seguir_perfil");
					
					// gravar acao principal no aplicativo
					ComumHelper.GravarValorGravadoAplicativo(oActivity, "acaoPrincipalInstagram", "sim");
					
					// atualizar texto no botao
					EstilosApp.estilizarBotaoBordaPreenchido(oActivity, btnAcao, "Seguindo");
					
					// seguir o perfil do Instagram
					Thread t = new Thread(new Runnable() 
					{
						@Override
						public void run() 
						{
							// seguir perfil
							ProxyInstagram oProxy = new ProxyInstagram(oActivity);
							// Runs off the main thread because it is a network call. The stored
							// "sim" value and the "Seguindo" style were set beforehand, whatever
							// this call returns.
							oProxy.SeguirPerfil();
						}
					});
					t.start();
				}
			}
		});
	}
}
