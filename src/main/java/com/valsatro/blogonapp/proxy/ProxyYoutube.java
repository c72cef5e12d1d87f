/*
 * Wraps the YouTube Data API calls the app needs for one configured channel. Read-only calls cover
 * the channel's uploads, playlists, search results and video details. Calls made with a stored
 * user token check and change subscriptions, likes and comments. The channel id, API key and OAuth
 * client settings come from string resources of the context given to the constructor. The access
 * token, refresh token, expiry time, likes playlist id and last seen upload id are kept as app
 * values through ComumHelper under fixed keys. Each call that sends the token first runs
 * VerificarTokenValido and then reads the token again, because a refresh may have replaced it.
 */
package com.valsatro.blogonapp.proxy;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valsatro.blogonapp.NostalgiaNotificacaoService;
import com.valsatro.blogonapp.entity.Comentario;
import com.valsatro.blogonapp.entity.ComentarioAdapter;
import com.valsatro.blogonapp.entity.MenuLateral;
import com.valsatro.blogonapp.entity.MenuLateralAdapter;
import com.valsatro.blogonapp.entity.YoutubePublicacao;
import com.valsatro.blogonapp.entity.YoutubePublicacaoAdapter;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyYoutube extends Proxy {

	public ProxyYoutube(Context pContexto) {
		super(pContexto);
	}

	// Obtem o id da playlist de uploads
	public String ObterListaUploads() {
		// Asks the channels endpoint for the configured channel's content details.
		// PreencherUltimoPostYoutube passes the string that buildUploads returns to
		// ObterListaVideos as the playlist id.
		String idCanal = super.getContexto().getString(R.string.youtube_id_canal);
		String apiKey = super.getContexto().getString(R.string.youtube_api_key);
		String retorno = efetuarChamadaServicoYoutube("channels?part=contentDetails&id=" + idCanal + "&key=" + apiKey, "GET");
		return YoutubePublicacao.buildUploads(retorno, getContexto());
	}

	// Obtem os videos de uma playlist
	public YoutubePublicacaoAdapter ObterListaVideos(String pPlaylistId, String pPaginacaoId, boolean pTodosItens) {
		// The page size is 1 when only the newest item is wanted, as PreencherUltimoPostYoutube
		// requests by passing false, and 5 otherwise.
		int quantidadeRegistros = 1;
		if (pTodosItens) {
			quantidadeRegistros = 5;
		}
		String apiKey = super.getContexto().getString(R.string.youtube_api_key);
		String retorno = "";
		// An empty pPaginacaoId asks for the first page, and any other value is sent as pageToken.
		// Callers pass "" rather than null for the first page, since isEmpty is called on it.
		if (pPaginacaoId.isEmpty()) {
			retorno = efetuarChamadaServicoYoutube("playlistItems?part=snippet,contentDetails&playlistId=" + pPlaylistId + "&key=" + apiKey + "&maxResults=" + String.valueOf(quantidadeRegistros), "GET");
		} else {
			retorno = efetuarChamadaServicoYoutube("playlistItems?part=snippet,contentDetails&playlistId=" + pPlaylistId + "&key=" + apiKey + "&pageToken=" + pPaginacaoId + "&maxResults=" + String.valueOf(quantidadeRegistros), "GET");
		}
		// An empty reply shows an error toast unless the context is the notification service. In
		// that case the context is cast to Activity and the toast is posted on its UI thread.
		if ((retorno == null || retorno.length() == 0) && !getContexto().getClass().equals(NostalgiaNotificacaoService.class)) {
			((Activity) getContexto()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ComumHelper.ExibirMensagemRapida(getContexto(), getContexto().getString(R.string.Msg_Erro), Toast.LENGTH_LONG);
				}
			});
		}
		// The parsed page is then passed to ObterInfoDetalhada. That costs one more videos
		// request, plus one like lookup per video when a likes playlist id is cached.
		YoutubePublicacaoAdapter colecaoRetorno = YoutubePublicacao.buildAdapter(retorno, getContexto());
		return ObterInfoDetalhada(colecaoRetorno);
	}

	/**
	 * Fetches snippet, contentDetails and statistics for every id in the list in a single videos
	 * request, then marks each result with the user's like state. A null or empty input is
	 * returned as it is and no request is made.
	 */
	public YoutubePublicacaoAdapter ObterInfoDetalhada(YoutubePublicacaoAdapter pColecao) {
		String apiKey = super.getContexto().getString(R.string.youtube_api_key);
		String ids = "";
		if (pColecao != null && pColecao.getCount() > 0) {
			// Ids are joined with commas, and null or empty ones are skipped. For items with ids
			// "a", "" and "b", the id parameter becomes "a,b".
			for (int i = 0; i < pColecao.getCount(); i++) {
				if (pColecao.getItem(i).getId() != null && !pColecao.getItem(i).getId().isEmpty()) {
					if (ids.isEmpty()) {
						ids = pColecao.getItem(i).getId();
					} else {
						ids = ids + "," + pColecao.getItem(i).getId();
					}
				}
			}
			String retorno = efetuarChamadaServicoYoutube("videos?part=snippet,contentDetails,statistics&id=" + ids + "&key=" + apiKey, "GET");
			YoutubePublicacaoAdapter colecaoRetorno = YoutubePublicacao.buildAdapterFavoritos(retorno, getContexto());
			// Like state is looked up only when the details request returned items.
			// ObterListaLikes must run first so that VerificarCurtiuVideo finds the cached likes
			// playlist id.
			if (colecaoRetorno != null && colecaoRetorno.getCount() > 0) {
				// obtem id da lista de likes
				this.ObterListaLikes();
				for (int i = 0; i < colecaoRetorno.getCount(); i++) {
					if (colecaoRetorno.getItem(i).getId() != null && !colecaoRetorno.getItem(i).getId().isEmpty()) {
						colecaoRetorno.getItem(i).setCurtiu(VerificarCurtiuVideo(colecaoRetorno.getItem(i).getId()));
					}
				}
				// If the input's last item has no id, that item is appended unchanged to the
				// detailed result so it is not lost. Otherwise the detailed list is returned on
				// its own.
				if (pColecao.getItem(pColecao.getCount() - 1).getId() != null && !pColecao.getItem(pColecao.getCount() - 1).getId().isEmpty()) {
					return colecaoRetorno;
				} else {
					colecaoRetorno.add(pColecao.getItem(pColecao.getCount() - 1));
				}
				return colecaoRetorno;
			} else {
				// An empty or null detailed result is returned without any like lookups.
				return colecaoRetorno;
			}
		} else {
			return pColecao;
		}
	}

	// Obtem os videos favoritos
	public YoutubePublicacaoAdapter ObterFavoritos(String pIds) {
		// pIds goes into the id parameter unchanged, so several ids must already be comma
		// separated. The like marking that follows works the same way as in ObterInfoDetalhada.
		String apiKey = super.getContexto().getString(R.string.youtube_api_key);
		String retorno = efetuarChamadaServicoYoutube("videos?part=snippet,contentDetails,statistics&id=" + pIds + "&key=" + apiKey, "GET");
		YoutubePublicacaoAdapter colecaoRetorno = YoutubePublicacao.buildAdapterFavoritos(retorno, getContexto());
		if (colecaoRetorno != null && colecaoRetorno.getCount() > 0) {
			// obtem id da lista de likes
			this.ObterListaLikes();
			for (int i = 0; i < colecaoRetorno.getCount(); i++) {
				if (colecaoRetorno.getItem(i).getId() != null && !colecaoRetorno.getItem(i).getId().isEmpty()) {
					colecaoRetorno.getItem(i).setCurtiu(VerificarCurtiuVideo(colecaoRetorno.getItem(i).getId()));
				}
			}
			return colecaoRetorno;
		} else {
			return colecaoRetorno;
		}
	}

	public MenuLateralAdapter ObterListas() {
		// Up to 50 of the channel's playlists are requested in one page. The two fixed entries are
		// then inserted in front, so position 0 is always Uploads and position 1 is always Meus
		// Favoritos.
		int quantidadeRegistros = 50;
		String idCanal = super.getContexto().getString(R.string.youtube_id_canal);
		String apiKey = super.getContexto().getString(R.string.youtube_api_key);
		String retorno = efetuarChamadaServicoYoutube("playlists?part=id,snippet,contentDetails&channelId=" + idCanal + "&key=" + apiKey + "&maxResults=" + String.valueOf(quantidadeRegistros), "GET");
		MenuLateralAdapter oRetornoLista = MenuLateral.buildAdapterYoutube(retorno, getContexto());

		// Menu uploads
		MenuLateral oMenuUploads = new MenuLateral();
		oMenuUploads.setTexto("Uploads");
		oMenuUploads.setValor(""); // id vazio significa que é a lista uploads
		oRetornoLista.insert(oMenuUploads, 0);
		// Menu favoritos
		MenuLateral oMenuFavoritos = new MenuLateral();
		oMenuFavoritos.setTexto("Meus Favoritos");
		oMenuFavoritos.setValor("favoritos");
		oRetornoLista.insert(oMenuFavoritos, 1);
		return oRetornoLista;
	}

	/**
	 * Returns true only when an upload id was stored before and differs from the one just fetched.
	 * The old value must be read before PreencherUltimoPostYoutube overwrites it. On a first run
	 * nothing is stored yet, so the result is false, but the current id is recorded for the next
	 * check.
	 */
	public Boolean VerificarNovoPostYoutube() {
		String ultimoPost = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "ultimoYoutube");
		PreencherUltimoPostYoutube();
		String novoPost = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "ultimoYoutube");
		Log.d("ultimoPostYoutube", ultimoPost);
		Log.d("novoPostYoutube", novoPost);
		if (ultimoPost != null && !ultimoPost.isEmpty() && !ultimoPost.equalsIgnoreCase(novoPost)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stores the id of item 0 of a single-item page of the uploads playlist under "ultimoYoutube".
	 * If the fetch yields nothing, the stored value is left as it was.
	 */
	public void PreencherUltimoPostYoutube() {
		String idListaUploads = ObterListaUploads();
		YoutubePublicacaoAdapter oAdapter = this.ObterListaVideos(idListaUploads, "", false);
		if (oAdapter != null && oAdapter.getCount() > 0) {
			ComumHelper.GravarValorGravadoAplicativo(getContexto(), "ultimoYoutube", oAdapter.getItem(0).getId());
		}
	}

	/**
	 * Builds the comments URL from the youtube_gdata_api_url resource and pIdVideo, asking for 20
	 * comments per request. When pUrl is given, it is fetched unchanged instead.
	 */
	public ComentarioAdapter ObterComentarios(String pIdVideo, String pUrl) {
		int quantidadeRegistros = 20;
		String retorno = "";
		String url = super.getContexto().getString(R.string.youtube_gdata_api_url);
		if (pUrl == null || pUrl.isEmpty()) {
			retorno = efetuarChamadaServico(url + "/" + pIdVideo + "/comments?alt=json&max-results=" + String.valueOf(quantidadeRegistros), "GET");
		} else {
			retorno = efetuarChamadaServico(pUrl, "GET");
		}
		ComentarioAdapter colecaoRetorno = Comentario.buildAdapterYoutube(retorno, getContexto());
		return colecaoRetorno;
	}

	// Verifica se o usuario é inscrito no canal
	public boolean VerificarInscritoCanal() {
		// Starts as false, so a missing token or a reply without an "items" array gives false. A
		// reply without "items" makes getJSONArray throw, and the exception is caught here.
		boolean resultado = false;
		String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube");
		String idCanal = super.getContexto().getString(R.string.youtube_id_canal);

		if (accessToken != null && !accessToken.isEmpty()) {
			// Verifica se o token não expirou
			this.VerificarTokenValido();
			// The token is read again after the check, because a refresh writes the new token
			// under the same key.
			accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube");
			// forChannelId limits the user's subscriptions to the configured channel, so any
			// returned item means the user is subscribed.
			String retorno = efetuarChamadaServicoYoutube("subscriptions?part=id,snippet,contentDetails&mine=true&forChannelId=" + idCanal + "&access_token=" + accessToken + "&maxResults=50", "GET");
			try {
				JSONObject jsonRetorno = new JSONObject(retorno);
				JSONArray jsonArray = jsonRetorno.getJSONArray("items");
				if (jsonArray != null && jsonArray.length() > 0) {
					resultado = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultado;
	}

	/**
	 * Subscribes the token's user to the configured channel with a POST whose JSON body names the
	 * channel id. The reply is only logged, so callers get no sign of success.
	 */
	public void InscreverCanal() {
		String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube");
		String idCanal = super.getContexto().getString(R.string.youtube_id_canal);

		if (accessToken != null && !accessToken.isEmpty()) {
			// Verifica se o token não expirou
			this.VerificarTokenValido();
			accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube");
			String retorno = this.efetuarChamadaServicoYoutube("subscriptions?part=snippet&access_token=" + accessToken, "POST", "{\"snippet\":{\"resourceId\":{\"channelId\":\"" + idCanal + "\"}}}");
			Log.d("retorno - inscrever", retorno);
		}
	}

	/**
	 * Exchanges an authorisation code for tokens at the youtube_auth_token URL, sending a
	 * form-encoded body. Each field present in the reply is stored: the access token, the refresh
	 * token, and the expiry as a local time string.
	 */
	public void ObterGravarInfosToken(String pCodigo) {
		String clientId = super.getContexto().getString(R.string.youtube_client_id);
		String clientSecret = super.getContexto().getString(R.string.youtube_client_secret);
		String redirectUri = super.getContexto().getString(R.string.youtube_redirect_uri);
		String urlAuthToken = super.getContexto().getString(R.string.youtube_auth_token);
		String retorno = this.efetuarChamadaTokenYoutube(urlAuthToken, "POST", "code=" + pCodigo + "&client_id=" + clientId + "&client_secret=" + clientSecret + "&redirect_uri=" + redirectUri + "&grant_type=authorization_code");

		if (retorno != null && !retorno.isEmpty()) {
			try {
				JSONObject objeto = new JSONObject(retorno);
				if (objeto != null) {
					if (objeto.has("access_token") && !objeto.isNull("access_token")) {
						ComumHelper.GravarValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube", objeto.getString("access_token"));
					}
					if (objeto.has("refresh_token") && !objeto.isNull("refresh_token")) {
						ComumHelper.GravarValorGravadoAplicativo(getContexto(), "tokenRefreshYoutube", objeto.getString("refresh_token"));
					}
					if (objeto.has("expires_in") && !objeto.isNull("expires_in")) {
						// The expiry is the current time plus expires_in seconds, written as
						// "yyyy-MM-dd HH:mm:ss". For example, 3600 received at 10:00:00 stores
						// 11:00:00 on the same day. VerificarTokenValido parses this string with
						// the same pattern, so the two patterns must match.
						int expiraEmSegundos = objeto.getInt("expires_in");
						Date dataAtual = Calendar.getInstance().getTime();
						Calendar calendario = Calendar.getInstance();
						calendario.setTime(dataAtual);
						calendario.add(Calendar.SECOND, expiraEmSegundos);
						DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						ComumHelper.GravarValorGravadoAplicativo(getContexto(), "expiraEmYoutube", inputFormat.format(calendario.getTime()));
						Log.d("expires_in", inputFormat.format(calendario.getTime()));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Refreshes the access token once the stored expiry time has passed. With no stored expiry
	 * nothing happens. An expiry that cannot be parsed is only logged, and the old token stays in
	 * use.
	 */
	public void VerificarTokenValido() {
		Date dataAtual = Calendar.getInstance().getTime();
		DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dataExpiraEmYoutubeString = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "expiraEmYoutube");
		if (dataExpiraEmYoutubeString != null && !dataExpiraEmYoutubeString.isEmpty()) {
			try {
				Date dataExpiraYoutube = inputFormat.parse(dataExpiraEmYoutubeString);
				// Only an expiry strictly before now triggers a refresh. The refresh_token grant
				// reuses the refresh token saved by ObterGravarInfosToken.
				if (dataExpiraYoutube.before(dataAtual)) {
					Log.d("expirado", "entrou");
					String clientId = super.getContexto().getString(R.string.youtube_client_id);
					String clientSecret = super.getContexto().getString(R.string.youtube_client_secret);
					String refreshToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenRefreshYoutube");
					String urlAuthToken = super.getContexto().getString(R.string.youtube_auth_token);
					String retorno = this.efetuarChamadaTokenYoutube(urlAuthToken, "POST", "client_id=" + clientId + "&client_secret=" + clientSecret + "&refresh_token=" + refreshToken + "&grant_type=refresh_token");

					if (retorno != null && !retorno.isEmpty()) {
						try {
							JSONObject objeto = new JSONObject(retorno);
							if (objeto != null) {
								// A refresh writes only the access token and the expiry, and the
								// stored refresh token is kept.
								if (objeto.has("access_token") && !objeto.isNull("access_token")) {
									ComumHelper.GravarValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube", objeto.getString("access_token"));
								}
								if (objeto.has("expires_in") && !objeto.isNull("expires_in")) {
									int expiraEmSegundos = objeto.getInt("expires_in");
									Date dataAtualExpira = Calendar.getInstance().getTime();
									Calendar calendario = Calendar.getInstance();
									calendario.setTime(dataAtualExpira);
									calendario.add(Calendar.SECOND, expiraEmSegundos);
									ComumHelper.GravarValorGravadoAplicativo(getContexto(), "expiraEmYoutube", inputFormat.format(calendario.getTime()));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts a comment as an Atom entry to the same service URL that ObterComentarios reads from.
	 * The reply is only logged.
	 */
	public void Comentar(String pIdVideo, String pComentario) {
		String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube");
		String url = super.getContexto().getString(R.string.youtube_gdata_api_url);
		String apiKey = super.getContexto().getString(R.string.youtube_api_key);

		if (accessToken != null && !accessToken.isEmpty()) {
			// Verifica se o token não expirou
			this.VerificarTokenValido();
			accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube");
			// Escapa o texto do comentario antes de inseri-lo no XML
			String comentarioXml = pComentario == null ? null : TextUtils.htmlEncode(pComentario);
			String retorno = efetuarChamadaServico(url + "/" + pIdVideo + "/comments?alt=json&access_token=" + accessToken + "&key=" + apiKey, "POST", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:yt=\"http://gdata.youtube.com/schemas/2007\"><content>"
					+ comentarioXml + "</content></entry>", false);
			Log.d("retorno - comentar", retorno);
		}
	}

	// Verifica playlist de likes
	public void ObterListaLikes() {
		// Finds the user's likes playlist id through the channels endpoint with mine=true and
		// caches it under "playListLikesYoutube". Without a token no request is made, the cache
		// stays empty, and like checks then return false.
		String apiKey = super.getContexto().getString(R.string.youtube_api_key);
		// Diminui o número de pesquisas verificando se já está gravado
		String playListLikes = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "playListLikesYoutube");
		if (playListLikes == null || playListLikes.isEmpty()) {
			String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube");
			if (accessToken != null && !accessToken.isEmpty()) {
				// Verifica se o token não expirou
				this.VerificarTokenValido();
				accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube");
				String retorno = efetuarChamadaServicoYoutube("channels?part=contentDetails&&mine=true&key=" + apiKey + "&access_token=" + accessToken, "GET");
				Log.d("retorno - listalikes", retorno);

				if (retorno != null && !retorno.isEmpty()) {
					try {
						JSONObject jsonRetorno = new JSONObject(retorno);
						JSONArray jsonArray = jsonRetorno.getJSONArray("items");
						if (jsonArray != null && jsonArray.length() > 0) {
							// The first item whose contentDetails.relatedPlaylists holds a
							// non-null likes id is stored, and the loop stops there. If
							// relatedPlaylists is missing, getJSONObject throws and the scan ends
							// in the JSONException handler.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObjeto = (JSONObject) jsonArray.get(i);
								if (jsonObjeto.has("contentDetails") && !jsonObjeto.isNull("contentDetails")) {
									if (jsonObjeto.getJSONObject("contentDetails").getJSONObject("relatedPlaylists").has("likes") && !jsonObjeto.getJSONObject("contentDetails").getJSONObject("relatedPlaylists").isNull("likes")) {
										ComumHelper.GravarValorGravadoAplicativo(getContexto(), "playListLikesYoutube", jsonObjeto.getJSONObject("contentDetails").getJSONObject("relatedPlaylists").getString("likes"));
										break;
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * A video counts as liked when the cached likes playlist holds any item for it, since the
	 * videoId filter leaves only matching items. Without a cached playlist id no request is made
	 * and the result is false.
	 */
	public boolean VerificarCurtiuVideo(String pVideoId) {
		boolean resultado = false;
		String apiKey = super.getContexto().getString(R.string.youtube_api_key);
		String playListLikes = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "playListLikesYoutube");
		if (playListLikes != null && !playListLikes.isEmpty()) {
			String retorno = efetuarChamadaServicoYoutube("playlistItems?part=id&playlistId=" + playListLikes + "&videoId=" + pVideoId + "&key=" + apiKey + "&maxResults=50", "GET");
			Log.d("verificar - curtiu", retorno);
			try {
				JSONObject jsonRetorno = new JSONObject(retorno);
				JSONArray jsonArray = jsonRetorno.getJSONArray("items");
				if (jsonArray != null && jsonArray.length() > 0) {
					resultado = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultado;
	}

	/**
	 * Adds the video to the likes playlist by POSTing a playlistItem JSON body. Both the cached
	 * playlist id and a token are needed, otherwise nothing is sent.
	 */
	public void EfetuarLikeVideo(String pVideoId) {
		String apiKey = super.getContexto().getString(R.string.youtube_api_key);
		String playListLikes = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "playListLikesYoutube");
		if (playListLikes != null && !playListLikes.isEmpty()) {
			String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube");
			if (accessToken != null && !accessToken.isEmpty()) {
				// Verifica se o token não expirou
				this.VerificarTokenValido();
				accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube");
				String retorno = efetuarChamadaServicoYoutube("playlistItems?part=snippet&access_token=" + accessToken + "&key=" + apiKey, "POST", "{\"snippet\": {\"playlistId\": \"" + playListLikes + "\",\"resourceId\": {\"videoId\":\"" + pVideoId + "\",\"kind\": \"youtube#video\"}}}");
				Log.d("verificar - like", retorno);
			}
		}
	}

	/**
	 * Removing a like deletes the playlist item, not the video, so the item's id is looked up
	 * first. An empty id, meaning the video is not liked or no playlist is cached, skips the
	 * DELETE.
	 */
	public void ExcluirLikeVideo(String pVideoId) {
		String apiKey = super.getContexto().getString(R.string.youtube_api_key);
		String idLike = ObterIdLikeVideo(pVideoId);
		if (idLike != null && !idLike.isEmpty()) {
			String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube");
			if (accessToken != null && !accessToken.isEmpty()) {
				// Verifica se o token não expirou
				this.VerificarTokenValido();
				accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioYoutube");
				String retorno = this.efetuarChamadaServicoYoutube("playlistItems?id=" + idLike + "&access_token=" + accessToken + "&key=" + apiKey, "DELETE", "");
				Log.d("verificar - unlike", retorno);
			}
		}
	}

	/**
	 * Returns the playlist item id of the first match for the video in the likes playlist. It
	 * returns "" when no playlist is cached, nothing matches, or the reply cannot be parsed.
	 */
	public String ObterIdLikeVideo(String pVideoId) {
		String apiKey = super.getContexto().getString(R.string.youtube_api_key);
		String playListLikes = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "playListLikesYoutube");
		if (playListLikes != null && !playListLikes.isEmpty()) {
			String retorno = efetuarChamadaServicoYoutube("playlistItems?part=id&maxResults=50&playlistId=" + playListLikes + "&videoId=" + pVideoId + "&key=" + apiKey, "GET");
			Log.d("verificar - idlike", retorno);
			try {
				JSONObject jsonRetorno = new JSONObject(retorno);
				JSONArray jsonArray = jsonRetorno.getJSONArray("items");
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jsonObjeto = (JSONObject) jsonArray.get(0);
					return jsonObjeto.getString("id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	// Pesquisa videos do canal
	public YoutubePublicacaoAdapter ProcurarVideo(String pPesquisa) {
		// Search is limited to this channel and ten results, then passed through
		// ObterInfoDetalhada for details and like state. The words come joined by "+", which is
		// kept; every other reserved character is encoded.
		int quantidadeRegistros = 10;
		String apiKey = super.getContexto().getString(R.string.youtube_api_key);
		String idCanal = super.getContexto().getString(R.string.youtube_id_canal);
		// For the query "foo+bar&baz", the q value becomes "foo+bar%26baz", and a space would
		// become "%20".
		String retorno = efetuarChamadaServicoYoutube("search?part=id,snippet&channelId=" + idCanal + "&q=" + Uri.encode(pPesquisa, "+") + "&key=" + apiKey + "&maxResults=" + String.valueOf(quantidadeRegistros), "GET");
		// buildAdapterPesquisa turns the search reply into items whose ids ObterInfoDetalhada then
		// looks up in detail.
		YoutubePublicacaoAdapter colecaoRetorno = YoutubePublicacao.buildAdapterPesquisa(retorno, getContexto());
		return ObterInfoDetalhada(colecaoRetorno);
	}
}
