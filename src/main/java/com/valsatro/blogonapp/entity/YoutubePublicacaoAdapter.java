/*
 * Renders a list of YouTube publications as scrollable cards, and also handles the card's actions:
 * likes, favourites, comments, detail pages and sharing. getView decides what each position shows:
 * a loading cell that asks the host for the next page, a channel-subscribe prompt at position 0, a
 * full video card, or a blank View. montarCelula fills a card by calling five montar* helpers.
 * Each helper either styles a freshly inflated _oLayout or only rewrites the data-dependent text
 * on the recycled convertView kept in _viewAnterior. The image fetcher and image width must be set
 * before cards are built, and the adapter's context must be an Activity, since handlers cast it.
 */
package com.valsatro.blogonapp.entity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.valsatro.blogonapp.ComentarioActivity;
import com.valsatro.blogonapp.PrincipalActivity;
import com.valsatro.blogonapp.YoutubeDetalheActivity;
import com.valsatro.blogonapp.YoutubeLoginActivity;
import com.valsatro.blogonapp.YoutubeVideoActivity;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.image.RecyclingImageView;
import com.valsatro.blogonapp.proxy.ProxyYoutube;
import com.valsatro.blogonapp.social.SocialHelper;
import com.valsatro.blogonapp.social.Twitt_Sharing;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

import java.util.ArrayList;
import java.util.Arrays;

public class YoutubePublicacaoAdapter extends ArrayAdapter<YoutubePublicacao>  {

	// CONSTANTES
	static int totalPaginas = 6;
	
	// PRIVATE
	private int larguraImagemYoutube;
	/**
	 * Used by montarVideo to load thumbnails; it must be set before the first video card is bound,
	 * as it is dereferenced without a check.
	 */
	private ImageFetcher mImageFetcherBlog;
	/**
	 * When true, the row at the last position may be replaced by the loading cell that triggers
	 * the next page.
	 */
	private boolean efetuarPaginar;
	private boolean exibeDescricao;
	/**
	 * The convertView passed to the most recent getView; the montar* helpers read it to choose
	 * between rebinding it and using _oLayout.
	 */
	View _viewAnterior;
	/**
	 * Holds the most recently inflated card; montarCelula replaces it whenever the recycled view
	 * cannot be reused.
	 */
	private ScrollView _oLayout;
	/**
	 * Set only in the constructor: when false, position 0 shows the subscribe prompt and the
	 * paging test is shifted by one row.
	 */
	private boolean jaFezAcaoPrincipal;
	
	public boolean isEfetuarPaginar() {
		return efetuarPaginar;
	}
	
	public void setEfetuarPaginar(boolean efetuarPaginar) {
		this.efetuarPaginar = efetuarPaginar;
	}	
	
	public boolean isExibeDescricao() {
		return exibeDescricao;
	}
	
	public void setExibeDescricao(boolean exibeDescricao) {
		this.exibeDescricao = exibeDescricao;
	}
	
	/**
	 * Reuse is allowed only when the recycled view's class is exactly ScrollView, the card root;
	 * the loading cell, the prompt cell and blank Views never pass, so those rows always get a
	 * freshly inflated card.
	 */
	private boolean utilizarViewAnterior() {
		return _viewAnterior != null && _viewAnterior.getClass().equals(ScrollView.class);
	}	
	
	public int getLarguraImagemYoutube() {
		return larguraImagemYoutube;
	}

	public void setLarguraImagemYoutube(int larguraImagemYoutube) {
		this.larguraImagemYoutube = larguraImagemYoutube;
	}	

	public ImageFetcher getmImageFetcherBlog() {
		return mImageFetcherBlog;
	}

	public void setmImageFetcherBlog(ImageFetcher mImageFetcherBlog) {
		this.mImageFetcherBlog = mImageFetcherBlog;
	}	
	
	/**
	 * Resource id 0 is given because getView builds every row itself instead of using the
	 * ArrayAdapter default layout.
	 */
	public YoutubePublicacaoAdapter(Context context) {
		super(context, 0);
		
		ProxyYoutube proxy = new ProxyYoutube(getContext());
		// Reads the stored flag written when the user taps the subscribe button in the prompt
		// cell.
		String jaFezAcaoPrincipalValor = ComumHelper.ObterValorGravadoAplicativo(context, "acaoPrincipalYoutube");
		// && binds tighter than ||, and || short-circuits: the proxy subscription check runs only
		// when the stored value is null or empty.
		jaFezAcaoPrincipal = (jaFezAcaoPrincipalValor != null && !jaFezAcaoPrincipalValor.isEmpty() || proxy.VerificarInscritoCanal());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YoutubePublicacao oObjeto = getItem(position);
		
		// Stored before any branch so the montar* helpers called from here see this call's
		// convertView.
		_viewAnterior = convertView;
		
		// Worked example with totalPaginas 6: when subscribed, a count of 6 or 12 turns the last
		// row into the loading cell; when not subscribed, the prompt adds a row, so counts of 7 or
		// 13 do. getCount() > 1 stops a lone row from matching (1 - 1) % 6 == 0. In these cases
		// the last item's own content is not shown.
		if (efetuarPaginar && position == getCount() - 1)
		{
			if(getCount() > 1 && (((jaFezAcaoPrincipal && getCount() % totalPaginas == 0) || !jaFezAcaoPrincipal && (getCount() - 1) % totalPaginas == 0)))
			{
				return EfetuarPaginacao();
			}
			else if(oObjeto.getTitulo() != null && !oObjeto.getTitulo().isEmpty())
			{
				return montarCelula(oObjeto);
			}
			else
			{
				// A last row whose title is null or empty is drawn as an empty View.
				return new View(getContext());
			}
		}
		else if(!jaFezAcaoPrincipal && position == 0)
		{
			return montarCelulaAcaoPrincipal();
		}
		else if (oObjeto.getTitulo() != null && !oObjeto.getTitulo().isEmpty())
		{
			return montarCelula(oObjeto);
		}
		else
		{
			return new View(getContext());
		}
	}
	
	/**
	 * Calls the five helpers in a fixed order; each one looks up its views in the same root that
	 * is returned below.
	 */
	public View montarCelula(final YoutubePublicacao pObjeto)
	{
		// Inflated without a parent, so the layout root's own layout attributes are not applied by
		// the inflater.
		if (_oLayout == null || !utilizarViewAnterior())
		{
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_oLayout = (ScrollView) layoutInflater.inflate(R.layout.youtubecelulapublicacao, null);		
		}
		
		montarTitulo(pObjeto);
		montarInfosYoutube(pObjeto);		
		montarVideo(pObjeto);
		montarDescricao(pObjeto);
		montarAcoes(pObjeto);
		
		// Returns the recycled view when it was rebound; otherwise it returns the card just
		// inflated.
		return !utilizarViewAnterior() ? _oLayout : _viewAnterior;
	}
	
	private void montarTitulo(final YoutubePublicacao pObjeto)
	{
		View viewTitulo;
		TextView lblTitulo;
		
		// Only freshly inflated cards are styled; recycled cards were styled when first built, so
		// only their text is replaced.
		if(!utilizarViewAnterior())
		{
			viewTitulo = _oLayout.findViewById(R.id.youtubecelulapublicacao_viewtitulo);
			lblTitulo = (TextView)_oLayout.findViewById(R.id.youtubecelulapublicacao_lbltitulo);
			
			EstilosApp.estilizarTitulo(getContext(), lblTitulo, pObjeto.getTitulo());
		}
		else
		{
			viewTitulo = _viewAnterior.findViewById(R.id.youtubecelulapublicacao_viewtitulo);
			lblTitulo = (TextView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_lbltitulo);
			
			lblTitulo.setText(pObjeto.getTitulo());
		}
		
		// Listeners are set on every bind so they capture the current item; otherwise a recycled
		// card would open the detail of the item it showed before.
		viewTitulo.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	NavegarDetalhe(pObjeto);
            }
        });  	
		
		lblTitulo.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	NavegarDetalhe(pObjeto);
            }
        });		
	}
	
	private void montarInfosYoutube(final YoutubePublicacao pObjeto)
	{
		View viewInfosYoutube;
		TextView lblTotalVisualizacoes;
		TextView lblDataPublicacao;
		TextView lblTempoVideo;
		
		if(!utilizarViewAnterior())
		{
			viewInfosYoutube = _oLayout.findViewById(R.id.youtubecelulapublicacao_viewinfosyoutube);
			lblTotalVisualizacoes = (TextView)_oLayout.findViewById(R.id.youtubecelulapublicacao_lbltotalvisualizacoes);
			lblDataPublicacao = (TextView)_oLayout.findViewById(R.id.youtubecelulapublicacao_lbldatapublicacao);
			lblTempoVideo = (TextView)_oLayout.findViewById(R.id.youtubecelulapublicacao_lbltempovideo);
			
			// %d needs an integral count, for example 1500 gives "1500 visualizações"; the default
			// locale is used and no digit grouping is added.
			EstilosApp.estilizarTextoClaro(getContext(), lblTotalVisualizacoes, String.format("%d visualizações", pObjeto.getQuantidadeVisualizacoes()));
			EstilosApp.estilizarTextoClaro(getContext(), lblDataPublicacao, pObjeto.getDataPublicacao());
			EstilosApp.estilizarTextoTempoVideo(getContext(), lblTempoVideo, pObjeto.getTempoDoVideo());
		}
		else
		{
			// The same three labels as above, taken from the recycled card; only their text is
			// replaced.
			viewInfosYoutube = _viewAnterior.findViewById(R.id.youtubecelulapublicacao_viewinfosyoutube);
			lblTotalVisualizacoes = (TextView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_lbltotalvisualizacoes);
			lblDataPublicacao = (TextView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_lbldatapublicacao);
			lblTempoVideo = (TextView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_lbltempovideo);
			
			lblTotalVisualizacoes.setText(String.format("%d visualizações", pObjeto.getQuantidadeVisualizacoes()));
			lblDataPublicacao.setText(pObjeto.getDataPublicacao());
			lblTempoVideo.setText(pObjeto.getTempoDoVideo());
		}		
	}		
	
	private void montarDescricao(final YoutubePublicacao pObjeto)
	{
		View viewDescricao;
		TextView lblDescricao;
		
		if(!utilizarViewAnterior())
		{
			viewDescricao = _oLayout.findViewById(R.id.youtubecelulapublicacao_viewdescricao);
			lblDescricao = (TextView)_oLayout.findViewById(R.id.youtubecelulapublicacao_lbldescricao);

			EstilosApp.estilizarDescricao(getContext(), lblDescricao);
			// Link handling is configured once per inflated card; the auto-link mask takes effect
			// when text is set, which is why the text is assigned afterwards.
			lblDescricao.setLinksClickable(true);
			lblDescricao.setAutoLinkMask(Linkify.WEB_URLS);
			lblDescricao.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else
		{
			viewDescricao = _viewAnterior.findViewById(R.id.youtubecelulapublicacao_viewdescricao);
			lblDescricao = (TextView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_lbldescricao);			
		}
		
		// Set in both branches so a recycled card never keeps the previous item's description.
		lblDescricao.setText(pObjeto.getDescricao());
		
		// Visibility is reapplied on each bind, so changing exibeDescricao takes effect as rows
		// are rebound.
		if(exibeDescricao)
		{
			viewDescricao.setVisibility(View.VISIBLE);
		}
		else
		{
			viewDescricao.setVisibility(View.GONE);
		}
	}
	
	private void montarVideo(final YoutubePublicacao pObjeto)
	{
		RecyclingImageView imgVideo;
		ImageView imgPlay;
		
		if(!utilizarViewAnterior())
		{
			imgVideo = (RecyclingImageView)_oLayout.findViewById(R.id.youtubecelulapublicacao_imgvideo);
			imgVideo.setBackgroundColor(getContext().getResources().getColor(R.color.CorCelula));
			imgVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Height is 55% of the width, truncated by the int cast: a width of 720 gives 396 and
			// 721 gives 396 (396.55). Size and colour are set only on fresh cards, so recycled
			// cards keep the width in force when they were inflated.
			imgVideo.setLayoutParams(new RelativeLayout.LayoutParams(larguraImagemYoutube, (int) (larguraImagemYoutube * 0.55)));
			imgPlay = (ImageView)_oLayout.findViewById(R.id.youtubecelulapublicacao_imgplay);	
		}
		else
		{
			imgVideo = (RecyclingImageView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_imgvideo);
			imgPlay = (ImageView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_imgplay);
		}	
		
        // Runs for both fresh and recycled cards, so the thumbnail always follows the current
        // item.
        mImageFetcherBlog.loadImage(pObjeto.getImagem(),imgVideo,null,larguraImagemYoutube);
        
        imgVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The player activity receives only the video id under the key "videoId".
				final Intent oIntent = new Intent(getContext(), YoutubeVideoActivity.class);
				oIntent.putExtra("videoId", pObjeto.getId());
				
				getContext().startActivity(oIntent);				
			}
		});
	}	
	
	private void montarAcoes(final YoutubePublicacao pObjeto)
	{
		// The like label depends on the item's isCurtiu state; Curtir later switches it between
		// these same two strings.
		String textoBotaoCurtir = "Curtir";
		View viewCurtir;
		TextView lblCurtir;
		TextView lblCurtirTotal;
		ImageView imgCurtir;

		View viewComentar;
		TextView lblComentar;
		TextView lblComentarTotal;		
		ImageView imgComentar;
		
		View viewFavoritos;
		TextView lblFavoritos;
		ImageView imgFavoritos;
		
		View viewCompartilhar;
		TextView lblCompartilhar;
		ImageView imgCompartilhar;
		
		if (pObjeto.isCurtiu())
		{
			textoBotaoCurtir = "Curtiu";
		}	
		
		// Fresh cards get styled labels and static icons; the recycled branch below updates only
		// what changes per item: the like label and the like and comment totals.
		if(!utilizarViewAnterior())
		{
			viewCurtir = _oLayout.findViewById(R.id.youtubecelulapublicacao_viewacoescurtir);
			lblCurtir = (TextView)_oLayout.findViewById(R.id.youtubecelulapublicacao_lblacoescurtir);
			lblCurtirTotal = (TextView)_oLayout.findViewById(R.id.youtubecelulapublicacao_lblacoestotalcurtir);
			imgCurtir = (ImageView)_oLayout.findViewById(R.id.youtubecelulapublicacao_imgacoescurtir);
			
			viewComentar = _oLayout.findViewById(R.id.youtubecelulapublicacao_viewacoescomentar);
			lblComentar = (TextView)_oLayout.findViewById(R.id.youtubecelulapublicacao_lblacoescomentar);
			lblComentarTotal = (TextView)_oLayout.findViewById(R.id.youtubecelulapublicacao_lblacoestotalcomentar);
			imgComentar = (ImageView)_oLayout.findViewById(R.id.youtubecelulapublicacao_imgacoescomentar);
			
			viewFavoritos = _oLayout.findViewById(R.id.youtubecelulapublicacao_viewacoesfavoritos);
			lblFavoritos = (TextView)_oLayout.findViewById(R.id.youtubecelulapublicacao_lblacoesfavoritos);
			imgFavoritos = (ImageView)_oLayout.findViewById(R.id.youtubecelulapublicacao_imgacoesfavoritos);
			
			viewCompartilhar = _oLayout.findViewById(R.id.youtubecelulapublicacao_viewacoescompartilhar);
			lblCompartilhar = (TextView)_oLayout.findViewById(R.id.youtubecelulapublicacao_lblacoescompartilhar);
			imgCompartilhar = (ImageView)_oLayout.findViewById(R.id.youtubecelulapublicacao_imgacoescompartilhar);
			
			//Curtir
			EstilosApp.estilizarCompartilhar(getContext(), lblCurtir, textoBotaoCurtir);
			EstilosApp.estilizarTotal(getContext(), lblCurtirTotal, String.valueOf(pObjeto.getTotalCurtidas()));
			
			//Comentar
			EstilosApp.estilizarCompartilhar(getContext(), lblComentar, "Comentar");
			EstilosApp.estilizarTotal(getContext(), lblComentarTotal, String.valueOf(pObjeto.getTotalComentarios()));
			// The comment and share icons do not depend on the item, so they are set only when the
			// card is inflated.
			imgComentar.setImageResource(R.drawable.comentar_off);
			
			//Favoritar
			EstilosApp.estilizarCompartilhar(getContext(), lblFavoritos, "Favoritar");			
			
			//Compartilhar
			EstilosApp.estilizarCompartilhar(getContext(), lblCompartilhar, "Compartilhar");
			imgCompartilhar.setImageResource(R.drawable.tabbar_mais_on);
		}
		else
		{
			viewCurtir = _viewAnterior.findViewById(R.id.youtubecelulapublicacao_viewacoescurtir);
			lblCurtir = (TextView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_lblacoescurtir);
			lblCurtirTotal = (TextView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_lblacoestotalcurtir);
			imgCurtir = (ImageView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_imgacoescurtir);
			
			viewComentar = _viewAnterior.findViewById(R.id.youtubecelulapublicacao_viewacoescomentar);
			lblComentar = (TextView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_lblacoescomentar);
			lblComentarTotal = (TextView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_lblacoestotalcomentar);
			imgComentar = (ImageView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_imgacoescomentar);
			
			viewFavoritos = _viewAnterior.findViewById(R.id.youtubecelulapublicacao_viewacoesfavoritos);
			lblFavoritos = (TextView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_lblacoesfavoritos);
			imgFavoritos = (ImageView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_imgacoesfavoritos);
			
			viewCompartilhar = _viewAnterior.findViewById(R.id.youtubecelulapublicacao_viewacoescompartilhar);
			lblCompartilhar = (TextView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_lblacoescompartilhar);
			imgCompartilhar = (ImageView)_viewAnterior.findViewById(R.id.youtubecelulapublicacao_imgacoescompartilhar);	
			
			lblCurtir.setText(textoBotaoCurtir);
			lblCurtirTotal.setText(String.valueOf(pObjeto.getTotalCurtidas()));
			
			lblComentarTotal.setText(String.valueOf(pObjeto.getTotalComentarios()));
		}
		
		// FAVORITOS
		if (pObjeto.isFavorito())
		{
			imgFavoritos.setImageResource(R.drawable.favoritos_on);
		}
		else {
			imgFavoritos.setImageResource(R.drawable.favoritos_off);
		}

		//CURTIR
		if (pObjeto.isCurtiu())
		{
			imgCurtir.setImageResource(R.drawable.like_on);
		}
		else
		{
			imgCurtir.setImageResource(R.drawable.like_off);
		}		
		
		// Anonymous listener classes can capture only final locals, so the looked-up views are
		// copied into final variables.
		final TextView lblCurtirFinal = lblCurtir;
		final ImageView imgCurtirFinal = imgCurtir;
		final TextView lblCurtirQuantidadeFinal = lblCurtirTotal;
		
		// The container, icon, label and total are all wired to Curtir, so a tap on any of them
		// toggles the like.
		viewCurtir.setClickable(true);
		viewCurtir.setOnClickListener(new View.OnClickListener()
		{
		  @Override
		  public void onClick(View v)
		  {
			  Curtir(pObjeto, imgCurtirFinal, lblCurtirFinal, lblCurtirQuantidadeFinal);
		  }
		});					
		
		imgCurtir.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View view) {
	        	  Curtir(pObjeto, imgCurtirFinal, lblCurtirFinal, lblCurtirQuantidadeFinal);
	          }
	      });
		
		lblCurtir.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View view) {
	        	  Curtir(pObjeto, imgCurtirFinal, lblCurtirFinal, lblCurtirQuantidadeFinal);
	          }
	      });
		
		lblCurtirTotal.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View view) {
	        	  Curtir(pObjeto, imgCurtirFinal, lblCurtirFinal, lblCurtirQuantidadeFinal);
	          }
	      });		
		
		// The same four regions are wired to open the comment screen for this item.
		viewComentar.setClickable(true);
		viewComentar.setOnClickListener(new View.OnClickListener()
		{
		  @Override
		  public void onClick(View v)
		  {
			  NavegarComentario(pObjeto);
		  }
		});
		
		imgComentar.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View view) {
	        	  NavegarComentario(pObjeto);
	          }
	      });
		
		lblComentar.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View view) {
	        	  NavegarComentario(pObjeto);
	          }
	      });		
		
		lblComentarTotal.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View view) {
	        	  NavegarComentario(pObjeto);
	          }
	      }); 
		
		// Favourites have no total label, so only the container, icon and label are wired.
		final ImageView imgFavoritosFinal = imgFavoritos;
		
		viewFavoritos.setClickable(true);
		viewFavoritos.setOnClickListener(new View.OnClickListener()
		{
		  @Override
		  public void onClick(View v)
		  {
			  Favoritar(pObjeto, imgFavoritosFinal);
		  }
		});

		imgFavoritos.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View view) {
        	  		Favoritar(pObjeto, imgFavoritosFinal);
	          }
	      });
		
		lblFavoritos.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View view) {
        	  		Favoritar(pObjeto, imgFavoritosFinal);
	          }
	      });		
		
		viewCompartilhar.setClickable(true);
		viewCompartilhar.setOnClickListener(new View.OnClickListener()
		{
		  @Override
		  public void onClick(View v)
		  {
			  Compartilhar(pObjeto);
		  }
		});

		imgCompartilhar.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View view) {
	        	  	Compartilhar(pObjeto);
	          }
	      });
		
		lblCompartilhar.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View view) {
	        	  	Compartilhar(pObjeto);
	          }
	      });		
	}	
	
	/**
	 * The class must equal PrincipalActivity exactly, so a subclass does not trigger loading. The
	 * host is asked for the next page each time this cell is bound, and a new loading cell is
	 * inflated each time.
	 */
	private View EfetuarPaginacao()
	{
		if (getContext().getClass().equals(PrincipalActivity.class))
		{
			((PrincipalActivity)getContext()).efetuarPaginacao();
		}
		
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout celulaPaginacao = (RelativeLayout) inflater.inflate(R.layout.celulapaginacaolista,null);

		return celulaPaginacao;		
	}	
	
	/**
	 * Row 0 shares to Facebook, row 1 to Twitter, and row 2 ("Cancelar") only closes the dialog.
	 */
	private void Compartilhar(final YoutubePublicacao pObjeto)
	{
		ArrayList<String> itens = new ArrayList<String>();
		itens.add("Facebook");
		itens.add("Twitter");
		itens.add("Cancelar");
		
		ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, itens);		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Escolha uma opção para compartilhar:");
		// Row 0 starts out checked; a tap on any row runs its action and then dismisses the
		// dialog.
		builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
					if (which == 0)
					{
						CompartilharFacebook(pObjeto);
					}
					else if (which == 1)
					{
						CompartilharTwitter(pObjeto);
					}
					dialog.dismiss();
			}
		});
		AlertDialog oAlerta = builder.create();
		oAlerta.show();		
	}
	
    private void CompartilharFacebook(final YoutubePublicacao pObjeto) {
    	
    	// The share event is logged before any login is attempted, so it is recorded even if the
    	// share never happens.
    	AppGoogleAnalytics.registrarEventoTelaYoutube((Activity)getContext(), "compartilhou_facebook", pObjeto.getTitulo());
    	
        // A session left in CLOSED_LOGIN_FAILED is cleared so that the new open below starts from
        // scratch.
        if (Session.getActiveSession() != null && Session.getActiveSession().getState() == SessionState.CLOSED_LOGIN_FAILED) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }

        // An already open session shares at once; otherwise a read session with the "email"
        // permission is opened, then publish permission is requested, and only then is the share
        // dialog shown.
        if (Session.getActiveSession() != null &&
                Session.getActiveSession()
                        .isOpened()) {

        	enviarFacebook(pObjeto);
        	
        } else {
        	final SocialHelper oSocialHelper = new SocialHelper((Activity)getContext(),null,"");
              oSocialHelper.openActiveSessionLeitura((Activity) getContext(), true, new Session.StatusCallback() {
                  @Override
                  public void call(Session session, SessionState state, Exception exception) {
                	  if(exception != null)
                	  {
                		  // The exception is only logged; the callback still goes on to check
                		  // whether the session opened.
                		  Log.d("Facebook - Exce\u00c1\u201eo", String.valueOf(exception.getMessage()));
                	  }
                      if (session.isOpened()) {

                     	 oSocialHelper.openActiveSessionEscrita((Activity) getContext(), true, new Session.StatusCallback() {
                               @Override
                               public void call(Session session, SessionState state, Exception exception) {

                               	// Called whatever state the publish request ends in;
                               	// enviarFacebook checks again that the session is open.
                               	enviarFacebook(pObjeto);
                               	
                               }
                           }, Arrays.asList("publish_actions"));                     	 
                      }
                  }
              }, Arrays.asList("email"));
        }
    }	
	
    /**
     * Shows the feed dialog only for an open session and otherwise does nothing. The shared link
     * is the youtube_url_video string with the video id appended directly, so that string must end
     * where the id belongs.
     */
    public void enviarFacebook(final YoutubePublicacao pObjeto)
    {
    	
    	if (Session.getActiveSession() != null &&
                Session.getActiveSession()
                        .isOpened()) {  		
    		
	    		Bundle params = new Bundle();
	    		params.putString("link", getContext().getString(R.string.youtube_url_video) + pObjeto.getId());
	    		 
	    		WebDialog feedDialog = (
	    		    new WebDialog.FeedDialogBuilder(getContext(),
	    		        Session.getActiveSession(),
	    		        params))
	    		    .build();
	    		feedDialog.show();    		
    		
    	}    	
    }
	
	private void CompartilharTwitter(final YoutubePublicacao pObjeto)
	{
		// The listener passed here logs the event and posts the video link, built the same way as
		// for Facebook.
		ComumHelper.MontarAlertaConfirmacao(getContext(),
			    "Twitter", "Deseja compartilhar este vídeo no Twitter?",
			    new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {

				    	AppGoogleAnalytics.registrarEventoTelaYoutube((Activity)getContext(), "compartilhou_twitter", pObjeto.getTitulo());
				    	
		               // The consumer and secret keys come from string resources; the link is
		               // shared with a null second argument.
		               Twitt_Sharing twitt = new Twitt_Sharing((Activity) getContext(), getContext().getString(R.string.twitter_consumer_key), getContext().getString(R.string.twitter_secret_key));
		               twitt.shareToTwitter(getContext().getString(R.string.youtube_url_video) + pObjeto.getId(), null);
			        }
			        
			    });		
	}
	
	private void NavegarDetalhe(final YoutubePublicacao pObjeto)
	{
		AppGoogleAnalytics.registrarEventoTelaYoutube((Activity)getContext(), "apertou_videodetalhe", pObjeto.getId());
		
		final Intent oIntent = new Intent(getContext(), YoutubeDetalheActivity.class);
		// The whole item is passed as an extra, so YoutubePublicacao must be Serializable or
		// Parcelable for this overload.
		oIntent.putExtra("video", pObjeto);
		
		getContext().startActivity(oIntent);
	}
	
	/**
	 * Favourites are stored as a comma-separated list of ids under "YoutubeFavoritos". The item's
	 * flag is flipped first, and the branch taken follows the new value.
	 */
	private void Favoritar(final YoutubePublicacao pObjeto, final ImageView pImagem)
	{
		pObjeto.setFavorito(!pObjeto.isFavorito());		
		String favoritos = ComumHelper.ObterValorGravadoAplicativo(getContext(), "YoutubeFavoritos");
					
		if (pObjeto.isFavorito())
		{
			if(favoritos != null && !favoritos.isEmpty())
			{
				// Adding appends the id to the end; for example "a,b" plus c gives "a,b,c".
				favoritos = favoritos + "," + pObjeto.getId();
			}
			else
			{
				favoritos = pObjeto.getId();
			}
			
			pImagem.setImageResource(R.drawable.favoritos_on);	
		}
		else
		{
			if(favoritos != null && !favoritos.isEmpty())
			{
				String[] favoritosArray;
				favoritosArray = favoritos.split(",");
				// The list is rebuilt from scratch: removing b from "a,b,c" gives "a,c". With a
				// single stored id the loop is skipped, so the list is saved empty.
				favoritos = "";
				
				if(favoritosArray != null && favoritosArray.length > 1)
				{
					for(int i=0; i < favoritosArray.length; i++)
					{
						if(!favoritosArray[i].equals(pObjeto.getId()))
						{
							if(favoritos != null && !favoritos.isEmpty())
							{
								favoritos = favoritos + "," + favoritosArray[i];
							}
							else
							{
								favoritos = favoritosArray[i];
							}
						}
					}
				}
			}
				
			pImagem.setImageResource(R.drawable.favoritos_off);	
		}
		
		// Written in both branches, so the stored list always matches the toggle just made.
		ComumHelper.GravarValorGravadoAplicativo(getContext(), "YoutubeFavoritos", favoritos);
	}	
	
	private void Curtir(final YoutubePublicacao pObjeto, final ImageView pImagem, final TextView lblCurtir, final TextView lblCurtirQuantidade)
	{
		// Liking requires a stored YouTube token; without one the login screen is opened for a
		// result and neither the item nor the UI changes.
		String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContext(), "tokenUsuarioYoutube");
		
		if(accessToken != null && !accessToken.isEmpty())
		{
			AppGoogleAnalytics.registrarEventoTelaYoutube((Activity)getContext(), "curtiu", pObjeto.getId());
			
			// The UI is updated before the request finishes, for example total 10 becomes 11 and
			// the label becomes "Curtiu"; a second tap returns it to 10 and "Curtir".
			pObjeto.setCurtiu(!pObjeto.isCurtiu());
			
			if (pObjeto.isCurtiu())
			{
				pObjeto.setTotalCurtidas(pObjeto.getTotalCurtidas() + 1);
				pImagem.setImageResource(R.drawable.like_on);
				lblCurtir.setText("Curtiu");
				lblCurtirQuantidade.setText(String.valueOf(pObjeto.getTotalCurtidas()));
				
				// The like request runs on a plain background thread; its outcome is not read
				// back, so the UI keeps the new state.
				new Thread(new Runnable() {
					public void run() {
						ProxyYoutube proxy = new ProxyYoutube(getContext());
						proxy.EfetuarLikeVideo(pObjeto.getId());
					}
				}).start();		
				
			}
			else
			{
				pObjeto.setTotalCurtidas(pObjeto.getTotalCurtidas() - 1);
				pImagem.setImageResource(R.drawable.like_off);
				lblCurtir.setText("Curtir");
				lblCurtirQuantidade.setText(String.valueOf(pObjeto.getTotalCurtidas()));
				new Thread(new Runnable() {
					public void run() {
						ProxyYoutube proxy = new ProxyYoutube(getContext());
						proxy.ExcluirLikeVideo(pObjeto.getId());
					}
				}).start();						
			}			
		}
		else
		{
			final Intent oIntent = new Intent(getContext(), YoutubeLoginActivity.class);
			((Activity)getContext()).startActivityForResult(oIntent, 309);
		}
	}	
	
	private void NavegarComentario(final YoutubePublicacao pObjeto)
	{
		final Intent oIntent = new Intent(getContext(), ComentarioActivity.class);
		// The comment screen is opened in YouTube mode, as a top-level comment rather than a
		// reply, for this video id.
		oIntent.putExtra("youtube", true);
		oIntent.putExtra("resposta", false);
		oIntent.putExtra("idObjeto", pObjeto.getId());
		
		getContext().startActivity(oIntent);		
	}	
	
	/**
	 * Inflated anew on every call; its LinearLayout root never passes utilizarViewAnterior, so
	 * this cell is never rebound.
	 */
	public View montarCelulaAcaoPrincipal()
	{
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout acaoPrincialView = (LinearLayout) inflater.inflate(
				R.layout.celulaacaoprincipal, null);

		final TextView lblMensagem = (TextView)acaoPrincialView.findViewById(R.id.celulaacaoprincipal_lblmensagem);
		final Button btnAcao = (Button)acaoPrincialView.findViewById(R.id.celulaacaoprincipal_btnacao);
		
		EstilosApp.estilizarTextoAcaoPrincipal(getContext(), lblMensagem, "Inscreva-se no nosso canal do Youtube");
		
		// The button reads the stored flag each time the cell is built, not the jaFezAcaoPrincipal
		// field.
		String jaFezAcaoPrincipalValor = ComumHelper.ObterValorGravadoAplicativo(getContext(), "acaoPrincipalYoutube");
		
		if(jaFezAcaoPrincipalValor != null && !jaFezAcaoPrincipalValor.isEmpty())
		{
			EstilosApp.estilizarBotaoBordaPreenchido(getContext(), btnAcao, "Inscrito");
		}
		else
		{
			EstilosApp.estilizarBotaoBorda(getContext(), btnAcao, "Inscreva-se");
		}
		
		btnAcao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subscribing also needs the token; without it the same login screen as Curtir is
				// opened.
				String accessToken = ComumHelper.ObterValorGravadoAplicativo(getContext(), "tokenUsuarioYoutube");
				
				if(accessToken != null && !accessToken.isEmpty())
				{
					AppGoogleAnalytics.registrarEventoTelaYoutube((Activity)getContext(), "apertou_botao", "inscrever_se");
					
					// Saving "sim" makes the next adapter created skip the prompt; this adapter's
					// jaFezAcaoPrincipal is set only in the constructor, so the prompt stays at
					// position 0 here.
					ComumHelper.GravarValorGravadoAplicativo(getContext(), "acaoPrincipalYoutube", "sim");
					
					EstilosApp.estilizarBotaoBordaPreenchido(getContext(), btnAcao, "Inscrito");

					// The channel subscription call runs on a background thread after the button
					// already shows "Inscrito".
					new Thread(new Runnable() {
						public void run() {
							ProxyYoutube proxy = new ProxyYoutube(getContext());
							proxy.InscreverCanal();
						}
					}).start();						
				}
				else
				{
					final Intent oIntent = new Intent(getContext(), YoutubeLoginActivity.class);
					((Activity)getContext()).startActivityForResult(oIntent, 309);
				}
			}
		});
		
		return acaoPrincialView;
	}	

}
