/*
 * Calls the Instagram API through the request method inherited from Proxy. Read calls are signed
 * with the user token saved under "tokenUsuarioInstagram" when present, and otherwise with the
 * configured client id. Liking, following and profile calls need the token and make no request
 * without it. Responses go to the InstagramPublicacao and InstagramUsuario builders, and the user
 * profile and latest post id are saved to app storage for later comparison.
 */
package com.valsatro.blogonapp.proxy;

import android.content.Context;
import android.util.Log;

import com.valsatro.blogonapp.entity.InstagramPublicacao;
import com.valsatro.blogonapp.entity.InstagramPublicacaoAdapter;
import com.valsatro.blogonapp.entity.InstagramUsuario;
import com.valsatro.blogonapp.entity.MenuLateral;
import com.valsatro.blogonapp.entity.MenuLateralAdapter;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyInstagram extends Proxy
{
	public ProxyInstagram(Context pContexto)
	{
		super(pContexto);
	}

	/**
	 * Returns a page of up to 30 recent posts from the account in instagram_publicacoes. A
	 * non-empty pPaginacaoId is sent as max_id to continue from an earlier page.
	 */
	public InstagramPublicacaoAdapter ObterPosts(String pPaginacaoId)
	{
		InstagramPublicacaoAdapter colecaoRetorno = null;
		String idUsuarioPublicacoes = super.getContexto().getString(R.string.instagram_publicacoes);
		String clientId = super.getContexto().getString(R.string.instagram_client_id);
		int quantidadeRegistros = 30;
		
		String retorno;
		String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioInstagram");
		
		if (accessToken != null && !accessToken.isEmpty())
		{
			if (pPaginacaoId.isEmpty())
			{
				retorno = efetuarChamadaServicoInstagram("users/" + idUsuarioPublicacoes + "/media/recent?access_token=" + accessToken + "&count=" + String.valueOf(quantidadeRegistros), "GET");
			}
			else
			{
				retorno = efetuarChamadaServicoInstagram("users/" + idUsuarioPublicacoes + "/media/recent?access_token=" + accessToken + "&count=" + String.valueOf(quantidadeRegistros) + "&max_id=" + pPaginacaoId, "GET");
			}
		}
		else
		{
			if (pPaginacaoId.isEmpty())
			{
				retorno = efetuarChamadaServicoInstagram("users/" + idUsuarioPublicacoes + "/media/recent?client_id=" + clientId + "&count=" + String.valueOf(quantidadeRegistros), "GET");
			}
			else
			{
				retorno = efetuarChamadaServicoInstagram("users/" + idUsuarioPublicacoes + "/media/recent?client_id=" + clientId + "&count=" + String.valueOf(quantidadeRegistros) + "&max_id=" + pPaginacaoId, "GET");
			}
		}
		
		colecaoRetorno = InstagramPublicacao.buildAdapter(retorno, getContexto(), false);
		return colecaoRetorno;
	}
	
	/**
	 * With no stored token, no request is made and null is returned. When a user is built, the
	 * username and profile picture are saved so later screens can read them without a call.
	 */
	public InstagramUsuario ObterUsuario(String pPaginacaoId)
	{
		InstagramUsuario usuarioRetorno = null;
		String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioInstagram");
		
		if (accessToken != null && !accessToken.isEmpty())
		{
			String retorno = efetuarChamadaServicoInstagram(String.format("users/self?access_token=%s", accessToken), "GET");
			
			usuarioRetorno = InstagramUsuario.buildObjeto(retorno, getContexto());
			
			if (usuarioRetorno != null)
			{
				ComumHelper.GravarValorGravadoAplicativo(getContexto(), "usernameUsuarioInstagram", usuarioRetorno.getUserName());
				ComumHelper.GravarValorGravadoAplicativo(getContexto(), "fotoPerfilUsuarioInstagram", usuarioRetorno.getFotoPerfil());
			}
		}
		
		return usuarioRetorno;
	}
	
	/**
	 * Likes the post with POST, or removes the like with DELETE when pDesfazer is true; the
	 * response is not read.
	 */
	public void CurtirPublicacao(String pIdPublicacao, boolean pDesfazer)
	{
		String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioInstagram");
		String httpMethod = "POST";
		
		if (pDesfazer)
		{
			httpMethod = "DELETE";
		}
		
		if (accessToken != null && !accessToken.isEmpty())
		{
			efetuarChamadaServicoInstagram(String.format("media/%s/likes?access_token=%s", pIdPublicacao, accessToken), httpMethod);
		}
	}
	
	/**
	 * Builds the side menu: a fixed first entry with an empty value, then one entry per
	 * comma-separated name in instagram_hashtags. Each entry is shown as written, with every '#'
	 * removed from its value: "#retro" gives "retro". Names are not trimmed. An exception returns
	 * whatever was built so far, or null if the adapter was never created.
	 */
	public MenuLateralAdapter ObterHashTags()
	{		
		MenuLateralAdapter oRetorno = null;
		
		try
		{
			oRetorno = new MenuLateralAdapter(getContexto());
			String oListaNomes[] = getContexto().getString(R.string.instagram_hashtags).split(",");
			MenuLateral oMenuLateral = new MenuLateral();
			oMenuLateral.setTexto("Últimas publicações");
			oMenuLateral.setValor("");
			oRetorno.add(oMenuLateral);
			
			if (oListaNomes != null && oListaNomes.length > 0)
			{
				for (int i = 0; i < oListaNomes.length; i++)
				{
					MenuLateral oMenuLateral1 = new MenuLateral();
					oMenuLateral1.setTexto(oListaNomes[i]);
					oMenuLateral1.setValor(oListaNomes[i].replace("#", ""));
					oRetorno.add(oMenuLateral1);
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }

		
		return oRetorno;
		
	}
	
	/**
	 * Same token, client id and max_id choices as ObterPosts, on the tag path, with true as the
	 * builder's third argument instead of false.
	 */
	public InstagramPublicacaoAdapter ObterHashtag(String pPaginacaoId, String pHashtag)
	{
		InstagramPublicacaoAdapter colecaoRetorno = null;
		String retorno = null;
		String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioInstagram");
		String clientId = super.getContexto().getString(R.string.instagram_client_id);
		int quantidadeRegistros = 30;
		
		if (accessToken != null && !accessToken.isEmpty())
		{
			if (pPaginacaoId.isEmpty())
			{
				retorno = efetuarChamadaServicoInstagram("tags/" + pHashtag + "/media/recent?access_token=" + accessToken + "&count=" + String.valueOf(quantidadeRegistros), "GET");
			}
			else
			{
				retorno = efetuarChamadaServicoInstagram("tags/" + pHashtag + "/media/recent?access_token=" + accessToken + "&count=" + String.valueOf(quantidadeRegistros) + "&max_id=" + pPaginacaoId, "GET");
			}
		}
		else
		{
			if (pPaginacaoId.isEmpty())
			{
				retorno = efetuarChamadaServicoInstagram("tags/" + pHashtag + "/media/recent?client_id=" + clientId + "&count=" + String.valueOf(quantidadeRegistros), "GET");
			}
			else
			{
				retorno = efetuarChamadaServicoInstagram("tags/" + pHashtag + "/media/recent?client_id=" + clientId + "&count=" + String.valueOf(quantidadeRegistros) + "&max_id=" + pPaginacaoId, "GET");
			}
		}
		
		colecaoRetorno = InstagramPublicacao.buildAdapter(retorno, getContexto(), true);
		return colecaoRetorno;
	}
	
	//Verificar novo post postado no instagram.
	public Boolean VerificarNovoPostInstagram()
	{
		// Same rule as the Facebook check: false when nothing was stored before, so the first call
		// only seeds the id. It is also false when the refresh fails or finds the same id, and the
		// comparison ignores case.
		String ultimoPost = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "ultimoInstagram");
		PreencherUltimoPostInstagram();
		String novoPost = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "ultimoInstagram");

		Log.d("ultimoPostInstagram", String.valueOf(ultimoPost));
		Log.d("novoPostInstagram", String.valueOf(novoPost));

		return (ultimoPost != null && !ultimoPost.isEmpty() && !ultimoPost
				.equalsIgnoreCase(novoPost));
	}
	
	//Preencher o último post do instagram.
	public void PreencherUltimoPostInstagram() {
		// Requests a full page of 30 posts but keeps only the first one's id.
		InstagramPublicacaoAdapter oAdapter = ObterPosts("");

		if (oAdapter != null && oAdapter.getCount() > 0) {
			ComumHelper.GravarValorGravadoAplicativo(getContexto(), "ultimoInstagram", oAdapter
					.getItem(0).getId());
		}

	}
	
	//Verificar se usuario está seguindo a página oficial
	public boolean VerificarSeguePerfil()
	{
		// True only when data.outgoing_status equals "follows" in any case. No token, a missing or
		// null status, or a JSON error all give false.
		String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioInstagram");
		boolean retorno = false;
		
		if (accessToken != null && !accessToken.isEmpty())
		{
			String idUsuarioPublicacoes = super.getContexto().getString(R.string.instagram_publicacoes);
			String retornoInstagram = efetuarChamadaServicoInstagram(String.format("users/%s/relationship?access_token=%s", idUsuarioPublicacoes, accessToken), "GET");
			JSONObject jsonRetorno;
			
			try {
				jsonRetorno = new JSONObject(retornoInstagram).getJSONObject("data");
				
				if (jsonRetorno != null && jsonRetorno.has("outgoing_status") && !jsonRetorno.isNull("outgoing_status"))
				{
					retorno = jsonRetorno.getString("outgoing_status").equalsIgnoreCase("follows");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return retorno;
	}
	
	//Seguir página oficial
	public void SeguirPerfil()
	{
		String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "tokenUsuarioInstagram");
		
		String idUsuarioPublicacoes = super.getContexto().getString(R.string.instagram_publicacoes);
		String retorno = null;
		
		String httpMethod = "POST";
		if (accessToken != null && !accessToken.isEmpty()) {
			// Uses the three-argument overload, passing "action=follow" along with the POST;
			// without a token nothing is sent.
			retorno = efetuarChamadaServicoInstagram(String.format(
							"users/%s/relationship?access_token=%s",
							idUsuarioPublicacoes, accessToken), httpMethod,
					"action=follow");
			
			Log.d("retonro - seguir", retorno);
		}
	}
}
