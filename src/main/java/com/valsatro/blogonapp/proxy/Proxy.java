/*
 * Sends HTTP requests for the service proxies and returns the body as text. Each helper only picks
 * the address, either a base string resource plus a path or an absolute URL, and the content type
 * for any body. All of them go through efetuarChamada. It opens the connection, writes the body if
 * there is one, and reads the response, or on an error status reads the error stream for the log.
 * The Context is kept to read those base address resources and is exposed to subclasses.
 */
package com.valsatro.blogonapp.proxy;

import android.content.Context;
import android.util.Log;

import com.valsatro.nostalgia.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the service proxies: plain HTTP calls that return the response body as text. Every
 * call blocks, so it must run off the UI thread. On any failure (no connection, HTTP status 400
 * or above) the error is logged and "" is returned, never null.
 */
public class Proxy {

	/**
	 * Content types chosen per service; used only when a body is actually written.
	 */
	private static final String TIPO_JSON = "application/json; charset=UTF-8";
	private static final String TIPO_FORMULARIO = "application/x-www-form-urlencoded";
	private static final String TIPO_ATOM = "application/atom+xml; charset=UTF-8";

	private Context _contexto;

	public Proxy(Context pContexto) {
		_contexto = pContexto;
	}

	/**
	 * The very object given to the constructor (an Activity or the notification service).
	 */
	protected Context getContexto() {
		return _contexto;
	}

	/**
	 * pCaminho is relative to the YouTube Data API address (string youtube_api_url).
	 */
	protected String efetuarChamadaServicoYoutube(String pCaminho, String pMetodoHttp) {
		return efetuarChamadaServicoYoutube(pCaminho, pMetodoHttp, null);
	}

	/**
	 * A non-empty pCorpo is sent as JSON.
	 */
	protected String efetuarChamadaServicoYoutube(String pCaminho, String pMetodoHttp, String pCorpo) {
		// The base address and pCaminho are joined as given, so any separating slash must be in
		// one of them.
		return efetuarChamada(_contexto.getString(R.string.youtube_api_url) + pCaminho, pMetodoHttp, pCorpo, TIPO_JSON);
	}

	/**
	 * pUrl is absolute; pCorpo is form-encoded.
	 */
	protected String efetuarChamadaTokenYoutube(String pUrl, String pMetodoHttp, String pCorpo) {
		return efetuarChamada(pUrl, pMetodoHttp, pCorpo, TIPO_FORMULARIO);
	}

	/**
	 * pUrl is absolute.
	 */
	protected String efetuarChamadaServico(String pUrl, String pMetodoHttp) {
		return efetuarChamada(pUrl, pMetodoHttp, null, null);
	}

	/**
	 * pUrl is absolute. pCorpo is an Atom XML entry, or form-encoded when pFormulario is true.
	 */
	protected String efetuarChamadaServico(String pUrl, String pMetodoHttp, String pCorpo, boolean pFormulario) {
		return efetuarChamada(pUrl, pMetodoHttp, pCorpo, pFormulario ? TIPO_FORMULARIO : TIPO_ATOM);
	}

	/**
	 * pCaminho is relative to the Instagram API address (string instagram_api_url).
	 */
	protected String efetuarChamadaServicoInstagram(String pCaminho, String pMetodoHttp) {
		return efetuarChamadaServicoInstagram(pCaminho, pMetodoHttp, null);
	}

	/**
	 * A non-empty pCorpo is sent form-encoded.
	 */
	protected String efetuarChamadaServicoInstagram(String pCaminho, String pMetodoHttp, String pCorpo) {
		return efetuarChamada(_contexto.getString(R.string.instagram_api_url) + pCaminho, pMetodoHttp, pCorpo, TIPO_FORMULARIO);
	}

	/**
	 * With pUrlCompleta false pCaminho is relative to the Graph API address (string
	 * facebook_graph_url); with true it is an absolute address, used as given.
	 */
	protected String efetuarChamadaServicoFacebook(String pCaminho, boolean pUrlCompleta, String pMetodoHttp) {
		String url = pUrlCompleta ? pCaminho : _contexto.getString(R.string.facebook_graph_url) + pCaminho;
		// No body is ever sent on this path, so no content type is needed.
		return efetuarChamada(url, pMetodoHttp, null, null);
	}

	/**
	 * pCorpo is written only when it is not empty, with pTipoConteudo as its Content-Type.
	 */
	private String efetuarChamada(String pUrl, String pMetodoHttp, String pCorpo, String pTipoConteudo) {
		HttpURLConnection conexao = null;
		try {
			conexao = (HttpURLConnection) new URL(pUrl).openConnection();
			conexao.setRequestMethod(pMetodoHttp);
			// Connecting and reading each give up after 30 seconds; the exception branch then
			// returns "".
			conexao.setConnectTimeout(30000);
			conexao.setReadTimeout(30000);

			if (pCorpo != null && !pCorpo.isEmpty()) {
				// Encoded before setting the length, so the fixed length counts bytes, not
				// characters: "ação" is 4 characters but 6 bytes.
				byte[] dados = pCorpo.getBytes("UTF-8");
				conexao.setDoOutput(true);
				conexao.setRequestProperty("Content-Type", pTipoConteudo);
				// Fixed-length mode sends a Content-Length header and streams the body without
				// buffering it again.
				conexao.setFixedLengthStreamingMode(dados.length);
				OutputStream saida = conexao.getOutputStream();
				saida.write(dados);
				// The body is written and closed before getResponseCode, which completes the
				// request and reads the status.
				saida.close();
			}

			int status = conexao.getResponseCode();
			if (status >= 400) {
				// The error stream may be null; lerTexto then gives "".
				Log.e("Proxy", pMetodoHttp + " " + pUrl + " retornou " + status + ": " + lerTexto(conexao.getErrorStream()));
				return "";
			}
			return lerTexto(conexao.getInputStream());
		} catch (Exception e) {
			Log.e("Proxy", "Falha em " + pMetodoHttp + " " + pUrl, e);
			// Callers cannot tell a failure from an empty response body: both give "".
			return "";
		} finally {
			// Runs after either return, releasing the connection in every case.
			if (conexao != null)
				conexao.disconnect();
		}
	}

	private static String lerTexto(InputStream pEntrada) throws IOException {
		if (pEntrada == null)
			return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int lidos;
		while ((lidos = pEntrada.read(buffer)) != -1)
			bytes.write(buffer, 0, lidos);
		pEntrada.close();
		// Decoded as UTF-8 whatever charset the response declares.
		return bytes.toString("UTF-8");
	}
}
