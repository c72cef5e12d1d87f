/*
 * Fetches posts and comments of a Facebook page through the request method inherited from Proxy
 * and prepares their media for display at the screen width passed to the constructor. Each list
 * call either builds a first-page request or resends a paging string, and lets the entity adapter
 * parse the response. Then, per item, it may query the media object for size and source, unwrap
 * the image URL, download the image when a dimension is still zero, and store a screen-to-image
 * width factor. VerificarNovoPostFacebook compares the stored newest post id with a freshly
 * fetched one.
 */
package com.valsatro.blogonapp.proxy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.valsatro.blogonapp.NostalgiaNotificacaoService;
import com.valsatro.blogonapp.entity.Comentario;
import com.valsatro.blogonapp.entity.ComentarioAdapter;
import com.valsatro.blogonapp.entity.FacebookPublicacao;
import com.valsatro.blogonapp.entity.FacebookPublicacaoAdapter;
import com.valsatro.blogonapp.entity.TipoPostFacebook;
import com.valsatro.blogonapp.entity.TipoVideoFacebook;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.ImagemHelper;
import com.valsatro.nostalgia.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyFacebook extends Proxy
{
	private int _larguraTela = 0;
	
	public ProxyFacebook(Context pContexto, int pLarguraTela)
	{
		super(pContexto);
		_larguraTela = pLarguraTela;
	}

	/**
	 * Asks for five posts, or one when pTodosItens is false. An empty pPaginacaoId requests the
	 * first page; otherwise the paging string is sent as the whole request. Each photo post costs
	 * one more network call and possibly an image download.
	 */
	public FacebookPublicacaoAdapter ObterListaPosts(String pPaginacaoId, boolean pTodosItens)
	{
		int quantidadeRegistros = 5;
		if (!pTodosItens)
			quantidadeRegistros = 1;
		
		FacebookPublicacaoAdapter colecaoRetorno = null;
		String tokenEncode = "";
		try {
			// On an encoding failure the token stays empty and the request still goes out.
			tokenEncode = URLEncoder.encode(super.getContexto().getString(R.string.facebook_token), "ASCII");
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
		
		String pageId = super.getContexto().getString(R.string.facebook_page_id);
		
		String retorno;
		
		if (pPaginacaoId.isEmpty())
		{
			retorno = efetuarChamadaServicoFacebook(pageId + "/posts?include_hidden=false&fields=id,from,type,status_type,message,caption,name,description,picture,link,source,icon,object_id,created_time,comments.limit(1).summary(true),likes.limit(1).summary(true),shares&access_token=" + tokenEncode + "&limit=" + String.valueOf(quantidadeRegistros), false, "GET");
		}
		else
		{
			// Any raw copy of the configured token inside the paging string is replaced by its
			// encoded form, and the second argument is true here instead of false.
			retorno = efetuarChamadaServicoFacebook(pPaginacaoId.replace(super.getContexto().getString(R.string.facebook_token) ,tokenEncode), true, "GET");
		}
		
		if (retorno == null || retorno.length() == 0)
		{
			// The toast is skipped only when the context's class is exactly
			// NostalgiaNotificacaoService; any other context is cast to Activity and the message
			// is posted to its UI thread. Processing goes on, so the empty response still reaches
			// buildAdapter.
			if (!getContexto().getClass().equals(NostalgiaNotificacaoService.class))
			{
				((Activity)getContexto()).runOnUiThread(new Runnable() 
				{
					@Override
					public void run() { ComumHelper.ExibirMensagemRapida(getContexto(), getContexto().getString(R.string.Msg_Erro), Toast.LENGTH_LONG); }
				});
			}
		}
		
		colecaoRetorno = FacebookPublicacao.buildAdapter(retorno, getContexto());
		if (colecaoRetorno != null && colecaoRetorno.getCount() > 0)
		{
			for (int i = 0; i < colecaoRetorno.getCount(); i++)
			{
				FacebookPublicacao oObjeto = colecaoRetorno.getItem(i);
				
				if (oObjeto.getTipoPost() == TipoPostFacebook.photo)
				{
					// The size lookup runs first, so when it leaves both width and height nonzero,
					// tratarImagem skips the download; false means the image URL is used as is.
					ObterLarguraAlturaObjeto(oObjeto);
					tratarImagem(oObjeto, false);
				}
				else if (oObjeto.getTipoPost() == TipoPostFacebook.video)
				{
					if (oObjeto.getVideo().indexOf("youtube") > -1)
					{
						oObjeto.setTipoVideo(TipoVideoFacebook.youtube);
						
						// The id is the last path segment cut at the first '?', for example
						// "embed/abc123?autoplay=1" gives "abc123?autoplay=1" and then "abc123".
						String videoUrl[] = oObjeto.getVideo().split("/");
						if (videoUrl != null && videoUrl.length > 0)
						{
							String idVideo = videoUrl[videoUrl.length - 1];
							String idVideoLista[] = idVideo.split("\\?");
							
							if (idVideo != null && idVideo.length() > 1)
								oObjeto.setVideo(idVideoLista[0]);
							else
								oObjeto.setVideo(idVideo);
						}
						
						// Height follows a 310 by 177 proportion of the screen width: a 620-pixel
						// screen gives a factor of 2.0 and a height of 354.
						double porcetagemLarguraEquivalente = _larguraTela * 100d / 310d / 100d;
						
						oObjeto.setLargura(_larguraTela);
						oObjeto.setAltura((int)(177d * porcetagemLarguraEquivalente));
						
						// The width was just set to the screen width, so this factor is 1.0 for
						// any nonzero width (620 * 100 / 620 / 100), and the next two lines keep
						// the size.
						double porcentagemReducao = (_larguraTela * 100d / oObjeto.getLargura()) / 100d;
						
						oObjeto.setLargura((int)(oObjeto.getLargura() * porcentagemReducao));
						oObjeto.setAltura((int)(oObjeto.getAltura() * porcentagemReducao));
					}
					else
					{
						oObjeto.setTipoVideo(TipoVideoFacebook.outros);
						tratarImagem(oObjeto, true);
					}
				}
				else if (oObjeto.getTipoPost() == TipoPostFacebook.link)
				{
					tratarImagem(oObjeto, true);
				}
			}
		}
		
		return colecaoRetorno;
	}
	
	/**
	 * Asks for 20 comments on the object pId, with the same paging rule as ObterListaPosts. Only
	 * photo comments get the attachment lookup, URL unwrapping and factor.
	 */
	public ComentarioAdapter ObterComentarios(String pId, String pPaginacaoId)
	{
		int quantidadeRegistros = 20;
		
		ComentarioAdapter colecaoRetorno = null;
		String tokenEncode = "";
		try {
			tokenEncode = URLEncoder.encode(super.getContexto().getString(R.string.facebook_token), "ASCII");
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
				
		String retorno;
		
		if (pPaginacaoId.isEmpty())
		{
			retorno = efetuarChamadaServicoFacebook(pId + "/comments?fields=id,from,message,can_comment,comment_count,created_time,like_count,user_likes,attachment&access_token=" + tokenEncode + "&limit=" + String.valueOf(quantidadeRegistros), false, "GET");
		}
		else
		{
			retorno = efetuarChamadaServicoFacebook(pPaginacaoId.replace(super.getContexto().getString(R.string.facebook_token) ,tokenEncode), true, "GET");
		}
		
		colecaoRetorno = Comentario.buildAdapterFacebook(retorno, getContexto());
		if (colecaoRetorno != null && colecaoRetorno.getCount() > 0)
		{
			for (int i = 0; i < colecaoRetorno.getCount(); i++)
			{
				Comentario oObjeto = colecaoRetorno.getItem(i);
				
				if (oObjeto.getTipoPost() == TipoPostFacebook.photo)
				{
					ObterLarguraAlturaComentario(oObjeto);
					tratarImagemComentario(oObjeto, true);
				}
			}
		}
		
		return colecaoRetorno;
	}
	
	/**
	 * Does nothing for a null or empty image. Otherwise it rewrites the URL when procurarUrl is
	 * set, fills in a missing size by downloading, and stores screen width over image width as the
	 * reduction.
	 */
	private void tratarImagem(FacebookPublicacao pObjeto, boolean procurarUrl)
	{
		if (pObjeto.getImagem() != null && !pObjeto.getImagem().isEmpty())
		{
			if (procurarUrl)
			{
				// Only the first query parameter named url, in any case, is used:
				// "p?w=130&url=img%2Fa.jpg" becomes "img/a.jpg". Without a '?' or such a parameter
				// the address stays.
				String imagemArray[] = pObjeto.getImagem().split("\\?");
				Log.d("Split", "?");
				if (imagemArray != null && imagemArray.length > 1)
				{
					String queryStrings[] = imagemArray[1].split("&");
					Log.d("Split", "&");
					for (String string : queryStrings)
					{
						
						String queryValor[] = string.split("=");
						Log.d("Split", "=");
						if (queryValor != null && queryValor.length > 1)
						{
							if (queryValor[0].equalsIgnoreCase("url"))
							{
								Log.d("ImageUrl", URLDecoder.decode(queryValor[1]));
								pObjeto.setImagem(URLDecoder.decode(queryValor[1]));
								break;
							}
						}
					}
				}
			}
			
			if (pObjeto.getLargura() == 0 || pObjeto.getAltura() == 0)
			{
				// A null bitmap leaves both dimensions as they were.
				Bitmap imagemTemp = ImagemHelper.efetuarDownloadImagem(pObjeto.getImagem());
				
				if (imagemTemp != null)
				{
					pObjeto.setAltura(imagemTemp.getHeight());
					pObjeto.setLargura(imagemTemp.getWidth());
				}
			}
				
			// The factor equals screen width over image width: a 720-pixel screen and a 1440-pixel
			// image give 72000 / 1440 = 50, then 0.5.
			double porcentagemReducao = _larguraTela * 100d / pObjeto.getLargura();
			Log.d("LarguraTela", String.valueOf(_larguraTela));
			Log.d("LarguraImagem", String.valueOf((double)pObjeto.getLargura()));
			Log.d("Reducao1", String.valueOf(porcentagemReducao));
			porcentagemReducao = porcentagemReducao / 100d;
			Log.d("Reducao2", String.valueOf(porcentagemReducao));
			// With the width still unknown there is no factor to store.
			if (pObjeto.getLargura() > 0)
				pObjeto.setReducao(porcentagemReducao);
		}
	}
	
	/**
	 * Queries the post's object id and copies width, height and source into the post; missing or
	 * non-positive values leave the fields alone. No call is made without an object id. A JSON
	 * error stops at the failing key and keeps what was already set.
	 */
	public void ObterLarguraAlturaObjeto(FacebookPublicacao pObjeto)
	{
		JSONObject jsonObjeto = null;
		String tokenEncode = "";
		
		try {
			tokenEncode = URLEncoder.encode(super.getContexto().getString(R.string.facebook_token), "ASCII");
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
			
		if (pObjeto.getObjetoId() != null && pObjeto.getObjetoId().length() > 0)
		{
			String retorno;
			retorno = efetuarChamadaServicoFacebook(pObjeto.getObjetoId() + "?access_token=" + tokenEncode, false, "GET");
			
			if (retorno != null && retorno.length() > 0)
			{
				try
				{
					jsonObjeto = new JSONObject(retorno);
					if (jsonObjeto.has("width") && jsonObjeto.getInt("width") > 0)
						pObjeto.setLargura(jsonObjeto.getInt("width"));
					
					if (jsonObjeto.has("height") && jsonObjeto.getInt("height") > 0)
						pObjeto.setAltura(jsonObjeto.getInt("height"));
					
					if (jsonObjeto.has("source") && !jsonObjeto.getString("source").isEmpty())
					{
						pObjeto.setImagem(jsonObjeto.getString("source"));
					}
				}
				catch (JSONException e) { e.printStackTrace(); }
			}
		}
	}
	
	public void ObterLarguraAlturaComentario(Comentario pObjeto)
	{
		JSONObject jsonObjeto = null;
		String tokenEncode = "";
		
		try {
			tokenEncode = URLEncoder.encode(super.getContexto().getString(R.string.facebook_token), "ASCII");
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
			
		if (pObjeto.getObjetoId() != null && pObjeto.getObjetoId().length() > 0)
		{
			String retorno;
			retorno = efetuarChamadaServicoFacebook(pObjeto.getObjetoId() + "?access_token=" + tokenEncode, false, "GET");
			
			if (retorno != null && retorno.length() > 0)
			{
				try
				{
					jsonObjeto = new JSONObject(retorno);
					if (jsonObjeto.has("width") && jsonObjeto.getInt("width") > 0)
						pObjeto.setLargura(jsonObjeto.getInt("width"));
					
					if (jsonObjeto.has("height") && jsonObjeto.getInt("height") > 0)
						pObjeto.setAltura(jsonObjeto.getInt("height"));
					
					if (jsonObjeto.has("source") && !jsonObjeto.getString("source").isEmpty())
					{
						pObjeto.setImagem(jsonObjeto.getString("source"));
					}
				}
				catch (JSONException e) { e.printStackTrace(); }
			}
		}
	}
	
	/**
	 * Same steps as tratarImagem, applied to a comment; ObterComentarios always passes true, so
	 * the url parameter is always looked for.
	 */
	private void tratarImagemComentario(Comentario pObjeto, boolean procurarUrl)
	{
		if (pObjeto.getImagem() != null && !pObjeto.getImagem().isEmpty())
		{
			if (procurarUrl)
			{
				String imagemArray[] = pObjeto.getImagem().split("\\?");
				Log.d("Split", "?");
				if (imagemArray != null && imagemArray.length > 1)
				{
					String queryStrings[] = imagemArray[1].split("&");
					Log.d("Split", "&");
					for (String string : queryStrings)
					{
						
						String queryValor[] = string.split("=");
						Log.d("Split", "=");
						if (queryValor != null && queryValor.length > 1)
						{
							if (queryValor[0].equalsIgnoreCase("url"))
							{
								Log.d("ImageUrl", URLDecoder.decode(queryValor[1]));
								pObjeto.setImagem(URLDecoder.decode(queryValor[1]));
								break;
							}
						}
					}
				}
			}
			
			if (pObjeto.getLargura() == 0 || pObjeto.getAltura() == 0)
			{
				Bitmap imagemTemp = ImagemHelper.efetuarDownloadImagem(pObjeto.getImagem());
				
				if (imagemTemp != null)
				{
					pObjeto.setAltura(imagemTemp.getHeight());
					pObjeto.setLargura(imagemTemp.getWidth());
				}
			}
				
			double porcentagemReducao = _larguraTela * 100d / pObjeto.getLargura();
			Log.d("LarguraTela", String.valueOf(_larguraTela));
			Log.d("LarguraImagem", String.valueOf((double)pObjeto.getLargura()));
			Log.d("Reducao1", String.valueOf(porcentagemReducao));
			porcentagemReducao = porcentagemReducao / 100d;
			Log.d("Reducao2", String.valueOf(porcentagemReducao));
			// With the width still unknown there is no factor to store.
			if (pObjeto.getLargura() > 0)
				pObjeto.setReducao(porcentagemReducao);
		}
	}
	
	//Verificar se a página possui algum post diferente do último postado em sua página.	
	public Boolean VerificarNovoPostFacebook()
	{
		// The stored id is read before the refresh, so true means the newest post changed. Nothing
		// stored yet gives false, so the first call only seeds the value. A failed fetch leaves
		// the value as it was and also gives false.
		String ultimoPost = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "ultimoFacebook");
		PreencherUltimoPostFacebook();
		String novoPost = ComumHelper.ObterValorGravadoAplicativo(getContexto(), "ultimoFacebook");
		
		return (ultimoPost != null && !ultimoPost.isEmpty() && !ultimoPost.equalsIgnoreCase(novoPost));
	}	
	
	//Preencher o último post do facebook
	public void PreencherUltimoPostFacebook()
	{
		// false limits the request to the single newest post, whose id is stored; an empty result
		// writes nothing.
		FacebookPublicacaoAdapter oAdapter = ObterListaPosts("", false);

		if (oAdapter != null && oAdapter.getCount() > 0) {
			ComumHelper.GravarValorGravadoAplicativo(getContexto(), "ultimoFacebook", oAdapter
					.getItem(0).getId());
		}
	}
}
