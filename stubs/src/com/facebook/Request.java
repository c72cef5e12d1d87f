/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.Request; not the real SDK. It holds
 * only the members the app calls. executeAsync() sends the Graph call over HTTP, on a background
 * thread, to the address in the app's string resource "facebook_graph_url" (the local stub server),
 * with the parameters and the session's access_token form-encoded (in the body for POST, in the
 * query string otherwise), and calls the callback with a Response on the main thread.
 */
package com.facebook;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Request {

	private final Session _sessao;
	private final String _caminho;
	private final Bundle _parametros;
	private final HttpMethod _metodo;
	private final Callback _callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		_sessao = session;
		_caminho = graphPath;
		_parametros = parameters;
		_metodo = httpMethod == null ? HttpMethod.GET : httpMethod;
		_callback = callback;
	}

	/**
	 * Returns nothing, where the SDK's executeAsync returns the RequestAsyncTask it started.
	 */
	public void executeAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Response resposta = executar();
				if (_callback != null)
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							_callback.onCompleted(resposta);
						}
					});
			}
		}).start();
	}

	private Response executar() {
		try {
			// A null session throws here and ends as an error Response, whereas the SDK sends the
			// call without an access token.
			StringBuilder corpo = new StringBuilder("access_token=" + URLEncoder.encode(_sessao._token == null ? "" : _sessao._token, "UTF-8"));
			if (_parametros != null)
				for (String chave : _parametros.keySet())
					corpo.append('&').append(URLEncoder.encode(chave, "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(_parametros.get(chave)), "UTF-8"));

			Context contexto = _sessao._contexto;
			String base = contexto.getString(contexto.getResources().getIdentifier("facebook_graph_url", "string", contexto.getPackageName()));
			String endereco = base + (_caminho.startsWith("/") ? _caminho.substring(1) : _caminho);
			if (_metodo != HttpMethod.POST)
				endereco += (endereco.contains("?") ? "&" : "?") + corpo;

			HttpURLConnection conexao = (HttpURLConnection) new URL(endereco).openConnection();
			conexao.setRequestMethod(_metodo.name());
			if (_metodo == HttpMethod.POST) {
				conexao.setDoOutput(true);
				conexao.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream saida = conexao.getOutputStream();
				saida.write(corpo.toString().getBytes("UTF-8"));
				saida.close();
			}

			int codigo = conexao.getResponseCode();
			InputStream entrada = codigo < 400 ? conexao.getInputStream() : conexao.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (entrada != null) {
				byte[] buffer = new byte[4096];
				for (int lidos; (lidos = entrada.read(buffer)) != -1;)
					bytes.write(buffer, 0, lidos);
				entrada.close();
			}
			conexao.disconnect();

			if (codigo < 400)
				return new Response(null);
			String mensagem = "HTTP " + codigo;
			try {
				mensagem = new JSONObject(bytes.toString("UTF-8")).getJSONObject("error").getString("message");
			} catch (Exception e) {
			}
			return new Response(new FacebookRequestError(mensagem));
		} catch (Exception e) {
			return new Response(new FacebookRequestError(e.toString()));
		}
	}
}
