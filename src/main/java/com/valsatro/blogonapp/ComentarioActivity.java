/*
 * Shows the comments of one Youtube video or Facebook post in a list and lets the user post a new
 * comment or reply. onCreate reads the extras that choose the source and the object id and builds
 * two image fetchers. carregarLista then fetches the first page on a worker thread and binds the
 * resulting adapter on the UI thread, and efetuarPaginacao appends later pages using the cursor
 * _nextId taken from the last item loaded. Comentar validates the text box and sends the text
 * through ComentarYoutube or ComentarFacebook; the Facebook path opens a read session, then a
 * publish session, before enviarFacebook posts and reloads the list. The lifecycle callbacks
 * pause, flush and close the fetchers' caches.
 */
package com.valsatro.blogonapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.valsatro.blogonapp.entity.Comentario;
import com.valsatro.blogonapp.entity.ComentarioAdapter;
import com.valsatro.blogonapp.image.ImageCache;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.proxy.ProxyFacebook;
import com.valsatro.blogonapp.proxy.ProxyYoutube;
import com.valsatro.blogonapp.social.SocialHelper;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

import java.util.Arrays;

public class ComentarioActivity extends BaseActivity {
	private ListView lstItens;
	private ProgressBar loadingItens;
	private Activity oActivity;
	private EditText txtComentar;
	private TextView lblComentar;
	private View viewComentar;
	private ProgressBar loadingComentar;
	/**
	 * Id of the video or post whose comments are listed and which receives new ones; it stays null
	 * if the intent has no extras, and is empty if there are extras but no idObjeto.
	 */
	private String idPublicacao;
	/**
	 * When true the screen handles replies, which changes only the title, button text, hint and
	 * success message; the requests sent are the same.
	 */
	private boolean resposta;
	private boolean youtube;

	/**
	 * Screen width minus 10 pixels, set in obterLarguraTela; it is the blog image size and is also
	 * passed to ProxyFacebook.
	 */
	private int _larguraTela;
	/**
	 * Pagination cursor: the getPaginacaoId of the last item of the most recent non-empty page,
	 * sent to the proxy to ask for the following page.
	 */
	private String _nextId;
	/**
	 * Lets only one pagination request run at a time; it is set before the thread starts and
	 * cleared on the UI thread once the page is handled, even when the page is empty.
	 */
	private boolean _paginando;
	/**
	 * Reset to 1 by carregarLista and incremented for each pagination request; the requests
	 * themselves are driven by _nextId.
	 */
	private int paginaLista;

	private static final String IMAGE_CACHE_DIR = "blogonappthumbs";
	private ImageFetcher mImageFetcherBlog;
	private ImageFetcher mImageFetcherUsuario;
	/**
	 * Refresh item whose action view shows a spinner during a reload; it is null until the menu
	 * refresh is used, and enviarFacebook's reload sets it back to null.
	 */
	private MenuItem refreshMenuItem;

	@Override
	public void onStart() {
		super.onStart();

		// youtube is already set here, because onCreate runs before onStart, so the screen is
		// logged under the right network.
		if (youtube)
			AppGoogleAnalytics.registrarEntradaTelaYoutube(this, "comentariolista");
		else
			AppGoogleAnalytics.registrarEntradaTelaFacebook(this, "comentariolista");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the fetchers run their work again after onPause told them to exit early.
		if (mImageFetcherBlog != null)
			mImageFetcherBlog.setExitTasksEarly(false);

		if (mImageFetcherUsuario != null)
			mImageFetcherUsuario.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unpauses the fetcher, tells pending tasks to exit early and flushes its cache while the
		// screen is hidden.
		if (mImageFetcherBlog != null) {
			mImageFetcherBlog.setPauseWork(false);
			mImageFetcherBlog.setExitTasksEarly(true);
			mImageFetcherBlog.flushCache();
		}

		if (mImageFetcherUsuario != null) {
			mImageFetcherUsuario.setPauseWork(false);
			mImageFetcherUsuario.setExitTasksEarly(true);
			mImageFetcherUsuario.flushCache();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mImageFetcherBlog != null)
			mImageFetcherBlog.closeCache();

		if (mImageFetcherUsuario != null)
			mImageFetcherUsuario.closeCache();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.comentario);

		oActivity = this;

		// Recuperando controles.
		lstItens = (ListView) findViewById(R.id.comentario_lstitens);
		loadingItens = (ProgressBar) findViewById(R.id.comentario_loadingitens);
		viewComentar = findViewById(R.id.comentario_viewcomentar);
		txtComentar = (EditText) findViewById(R.id.comentario_txtcomentar);
		lblComentar = (TextView) findViewById(R.id.comentario_lblcomentar);
		loadingComentar = (ProgressBar) findViewById(R.id.comentario_loadingcomentar);
		// The comment spinner takes the send label's place only while a post is in flight.
		loadingComentar.setVisibility(View.GONE);

		// Recuperando extras.
		if (getIntent().getExtras() != null) {
			// Verifica se é do Youtube.
			youtube = false;
			if (getIntent().hasExtra("youtube"))
				youtube = getIntent().getBooleanExtra("youtube", false);

			// Verifica se é Resposta.
			resposta = false;
			if (getIntent().hasExtra("resposta"))
				resposta = getIntent().getBooleanExtra("resposta", false);

			// Recupero o parâmetro ID.
			idPublicacao = "";
			if (getIntent().hasExtra("idObjeto"))
				idPublicacao = getIntent().getStringExtra("idObjeto");
		}

		// Alterando cabeçalho.
		ActionBar actionBar = getActionBar();
		if (resposta)
			actionBar.setTitle(getString(R.string.Titulo_Resposta));
		else
			actionBar.setTitle(getString(R.string.Titulo_Comentario));

		String textoBotao = "Comentar";
		String textoHint = "Escreva um comentário...";
		if (resposta) {
			textoBotao = "Responder";
			textoHint = "Escreva uma resposta...";
		}

		// Estilizando.
		EstilosApp.estilizarBotoesComentario(this, lblComentar, textoBotao);
		EstilosApp.estilizarTextbox(this, txtComentar, textoHint, false);

		// Adicionando ação de ao clicar em comentar.
		lblComentar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Comentar();
			}
		});

		// Pré-configurando binding.
		_paginando = false;

		// Carregando lista
		obterLarguraTela();
		carregarLista();
	}
	
	private void obterLarguraTela() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// Both fetchers are given these same params, so they share one cache directory.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.memoryCacheEnabled = false;
		cacheParams.setMemCacheSizePercent(0.8f);

		// Example: a display 720 pixels wide gives 710, which is used for full-width post images.
		_larguraTela = size.x - 10;

		mImageFetcherBlog = new ImageFetcher(this, _larguraTela);
		mImageFetcherBlog.addImageCache(getSupportFragmentManager(), cacheParams);

		// Avatar size is 35 dp converted to pixels; at density 2.0 this is 70.
		mImageFetcherUsuario = new ImageFetcher(this, (int) (35 * getResources().getDisplayMetrics().density));
		mImageFetcherUsuario.addImageCache(getSupportFragmentManager(), cacheParams);
	}

	public void carregarLista() {
		// Zerando o controle de paginação.
		paginaLista = 1;

		// Exibindo o ProgressBar e ocultando a lista enquanto carrega.
		loadingItens.setVisibility(View.VISIBLE);
		lstItens.setVisibility(View.INVISIBLE);

		// Colocando o ProgressBar no menu de atualizar.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.action_progressbar);
			refreshMenuItem.expandActionView();
		}

		// Criando thread para carregar a lista
		new Thread(new Runnable() {
			public void run() {
				ComentarioAdapter listaTemp;
				if (youtube) {
					ProxyYoutube proxyYoutube = new ProxyYoutube(oActivity);
					listaTemp = proxyYoutube.ObterComentarios(idPublicacao, "");
				} else {
					ProxyFacebook proxyFacebook = new ProxyFacebook(oActivity, _larguraTela);
					listaTemp = proxyFacebook.ObterComentarios(idPublicacao, "");
				}
				final ComentarioAdapter lista = listaTemp;

				// Roda a tarefa na UI (User Interface)
				runOnUiThread(new Runnable() {
					public void run() {
						// Verifica se a lista não é null for diferente de null ele seta o
						// ID
						// que será usado na chave do webservice.
						if (lista != null && lista.getCount() > 0) {
							// Example: with 25 comments loaded, the cursor becomes the paginacaoId
							// of item 24.
							_nextId = lista.getItem(lista.getCount() - 1).getPaginacaoId();
							mImageFetcherBlog.setImageSize(_larguraTela);

							// Definindo o image fecther e definimos o parametro
							// da imagem.
							lista.setmImageFetcherBlog(mImageFetcherBlog);
							lista.setmImageFetcherUsuario(mImageFetcherUsuario);
							lista.setLarguraImagemGeral(_larguraTela);

							// Amarrando a lista.
							lista.setYoutube(youtube);
							lstItens.setAdapter(lista);

							// Exibindo lista.
							lstItens.setVisibility(View.VISIBLE);
						}

						// Removendo ProgressBar.
						loadingItens.setVisibility(View.INVISIBLE);

						// Tirando o ProgressBar do menu de atualizar.
						if (refreshMenuItem != null) {
							refreshMenuItem.collapseActionView();
							refreshMenuItem.setActionView(null);
						}
					}
				});
			}
		}).start();
	}

	public void efetuarPaginacao() {
		if (!_paginando) {
			_paginando = true;
			new Thread(new Runnable() {
				public void run() {

					// Incrementando item de paginação
					paginaLista++;
					ComentarioAdapter listaTemp;
					if (youtube) {
						ProxyYoutube proxyYoutube = new ProxyYoutube(oActivity);
						listaTemp = proxyYoutube.ObterComentarios(idPublicacao, _nextId);
					} else {
						ProxyFacebook proxyFacebook = new ProxyFacebook(oActivity, _larguraTela);
						listaTemp = proxyFacebook.ObterComentarios(idPublicacao, _nextId);
					}
					final ComentarioAdapter listaPaginacao = listaTemp;
					// Roda a tarefa na UI (User Interface)

					runOnUiThread(new Runnable() {
						public void run() {

							// Buscando id
							if (listaPaginacao != null && listaPaginacao.getCount() > 0) {
								_nextId = listaPaginacao.getItem(listaPaginacao.getCount() - 1).getPaginacaoId();
								// The new items are added to the adapter bound by carregarLista,
								// so the list grows in place instead of being replaced.
								ComentarioAdapter listaAtual = (ComentarioAdapter) lstItens.getAdapter();

								// Iterando a lista de paginação e inserindo os posts.
								for (int i = 0; i < listaPaginacao.getCount(); i++)
									listaAtual.add(listaPaginacao.getItem(i));
							}

							// Liberando a paginação novamente.
							_paginando = false;
						}
					});
				}
			}).start();

		}
	}

	/**
	 * Keeps the menu item so carregarLista can show and later remove the spinner in it; passing
	 * null reloads without touching the menu.
	 */
	public void atualizarLista(MenuItem pRefreshMenuItem) {
		refreshMenuItem = pRefreshMenuItem;
		carregarLista();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comentario, menu);
		return true;
	}

	@Override
	// Tratando eventos de clique no botão do menu.
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flRetorno;
		// Tratando o click no menu de atualizar.
		switch (item.getItemId()) {
			case R.id.menu_comentario_atualizar:
				atualizarLista(item);
				flRetorno = true;
				break;
	
			default:
				flRetorno = super.onOptionsItemSelected(item);
		}
	
		return flRetorno;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the active Facebook session so that a login started by
		// ComentarFacebook can complete.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	public void Comentar() {
		// Verificando se o campo obrigatório foi informado.
		lblComentar.setVisibility(View.GONE);
		loadingComentar.setVisibility(View.VISIBLE);
		if (!ComumHelper.VerificarCampoObrigatorio(oActivity, txtComentar, "Por favor, preencha o campo de coment\u00b7rio/resposta.")) {
			lblComentar.setVisibility(View.VISIBLE);
			loadingComentar.setVisibility(View.GONE);
		} else if (youtube)
			ComentarYoutube();
		else
			ComentarFacebook();
	}

	private void ComentarYoutube() {
		// The token is read from the key tokenUsuarioYoutube; if it is missing or empty,
		// YoutubeLoginActivity is opened and no comment is sent.
		String accessToken = ComumHelper.ObterValorGravadoAplicativo(oActivity, "tokenUsuarioYoutube");
		if (accessToken == null || accessToken.isEmpty()) {
			Intent oIntent = new Intent(oActivity, YoutubeLoginActivity.class);
			oActivity.startActivity(oIntent);
			lblComentar.setVisibility(View.VISIBLE);
			loadingComentar.setVisibility(View.GONE);
		} else {
			AppGoogleAnalytics.registrarEventoTelaYoutube(oActivity, "comentou", idPublicacao);
			// Usuário já esta logado, basta postar para o Youtube.
			new Thread(new Runnable() {
				public void run() {
					ProxyYoutube oProxy = new ProxyYoutube(oActivity);
					// The text is read and posted on the worker thread; the UI block below runs
					// once this call returns.
					oProxy.Comentar(idPublicacao, txtComentar.getText().toString());

					// Roda a tarefa na UI (User Interface)
					runOnUiThread(new Runnable() {
						public void run() {
							// The comment message asks the user to wait for the comment to appear;
							// a reply gets a shorter message.
							String mensagem = "Seu comentário foi enviado. Por favor, aguarde alguns minutos até que ele apareça entre os comentários.";
							if (resposta)
								mensagem = "Seu resposta foi enviada.";

							// Exibe mensagem de sucesso.
							ComumHelper.ExibirMensagemRapida(oActivity, mensagem, Toast.LENGTH_LONG);
							// Limpando caixa de texto.
							txtComentar.setText("");

							// Fechar o teclado.
							txtComentar.clearFocus();
							// Hides the soft keyboard using the text box's window token, after its
							// focus has been cleared.
							InputMethodManager imm = (InputMethodManager) oActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(txtComentar.getWindowToken(), 0);

							// Fixando ProgressBar.
							lblComentar.setVisibility(View.VISIBLE);
							loadingComentar.setVisibility(View.GONE);
						}
					});
				}
			}).start();

		}
	}

	private void ComentarFacebook() {
		// The analytics event is logged before any session check.
		AppGoogleAnalytics.registrarEventoTelaFacebook(oActivity, "comentou", idPublicacao);
		// A session left in CLOSED_LOGIN_FAILED is cleared so the login below starts from scratch.
		if (Session.getActiveSession() != null && Session.getActiveSession().getState() == SessionState.CLOSED_LOGIN_FAILED)
			Session.getActiveSession().closeAndClearTokenInformation();

		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			enviarFacebook();
		} else {
			// Abrindo sessão somente para leitura.
			final SocialHelper oSocialHelper = new SocialHelper(oActivity, null, "");
			// A read session asking for email is opened first; only when it opens is a publish
			// session with publish_actions requested, and that callback calls enviarFacebook.
			oSocialHelper.openActiveSessionLeitura(oActivity, true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (exception != null)
						Log.d("Facebook - Exce\u00c1\u201eo", String.valueOf(exception.getMessage()));

					if (session.isOpened()) {
						oSocialHelper.openActiveSessionEscrita(oActivity, true, new Session.StatusCallback() {
							@Override
							public void call(Session session, SessionState state, Exception exception) {
								// enviarFacebook checks again that the session is open, so nothing
								// is sent if the publish request did not leave an open session.
								enviarFacebook();
							}
						}, Arrays.asList("publish_actions"));
					}
				}
			}, Arrays.asList("email"));
		}
	}

	public void enviarFacebook() {
		// Does nothing when no session is open.
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			HttpMethod tipoPost = HttpMethod.POST;
			Bundle params = new Bundle();
			params.putString("message", txtComentar.getText().toString());

			// POSTs the text as the message field to the object's comments path, for example
			// /12345/comments when idPublicacao is 12345.
			Request request = new Request(Session.getActiveSession(), "/" + idPublicacao + "/comments", params, tipoPost, new Request.Callback() {
				public void onCompleted(Response response) {
					// On error only a log entry is written and the text stays in the box; the
					// keyboard, button and list are reset in both cases.
					if (response.getError() != null)
						Log.d("Error - Facebook", response.getError().getErrorMessage());
					else {
						String mensagem = "Seu comentário foi enviado. Por favor, aguarde alguns minutos até que ele apareça entre os comentários.";
						if (resposta)
							mensagem = "Seu resposta foi enviada.";

						// Exibe mensagem de sucesso.
						ComumHelper.ExibirMensagemRapida(oActivity, mensagem, Toast.LENGTH_LONG);
						// Limpando caixa de texto.
						txtComentar.setText("");
					}

					// Fechar o teclado.
					txtComentar.clearFocus();
					InputMethodManager imm = (InputMethodManager) oActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtComentar.getWindowToken(), 0);

					// Fixando ProgressBar.
					lblComentar.setVisibility(View.VISIBLE);
					loadingComentar.setVisibility(View.GONE);

					// Atualizando lista do Facebook.
					atualizarLista(null);

				}
			});
			// Sends the request without blocking; the callback above runs when the response
			// arrives.
			request.executeAsync();
		}
	}

}
