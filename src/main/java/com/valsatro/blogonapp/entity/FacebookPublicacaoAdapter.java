/*
 * Binds a list of Facebook posts to list rows. For each position, getView chooses a post cell, a
 * "like our page" action cell at the top, or a loading cell at the end of a full page that also
 * asks PrincipalActivity for more. Post cells come from montarCelula, which either inflates a
 * fresh ScrollView layout into _oLayout and styles it, or refills the recycled convertView held in
 * _viewAnterior. montarCabecalho, montarDescricao, montarVideoImagem, montarLink and montarAcoes
 * all read those two fields, so getView must set _viewAnterior before they run. Like taps flip the
 * post's state locally, keep the liked ids in stored app values, and then send a like or unlike
 * through the Facebook session, logging in first when needed.
 */
package com.valsatro.blogonapp.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.valsatro.blogonapp.ComentarioActivity;
import com.valsatro.blogonapp.PrincipalActivity;
import com.valsatro.blogonapp.YoutubeVideoActivity;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.image.RecyclingImageView;
import com.valsatro.blogonapp.social.SocialHelper;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class FacebookPublicacaoAdapter extends ArrayAdapter<FacebookPublicacao>
{
	/**
	 * Page size for the paging test in getView: a loading cell appears when the item count reaches
	 * a multiple of it, or a multiple plus one while the action cell occupies position 0.
	 */
	static int totalPaginas = 6;
	/**
	 * Most recently inflated post cell; kept across calls and replaced whenever the current
	 * convertView cannot be reused.
	 */
	private ScrollView _oLayout;
	private ImageFetcher mImageFetcherUsuario;
	private ImageFetcher mImageFetcherBlog;
	private int larguraImagemGeral;
	/**
	 * convertView of the getView call in progress; the post-cell builders read it to choose
	 * between styling a fresh layout and only refilling its texts.
	 */
	View _viewAnterior;
	/**
	 * Read once at construction from the stored "acaoPrincipalFacebook" value. When false,
	 * position 0 shows the action cell and the paging test counts one extra item. Tapping the
	 * button does not update it, so the row arrangement changes only when a new adapter is built.
	 */
	private boolean jaFezAcaoPrincipal;
	
	public FacebookPublicacaoAdapter(Context context) {
        // Resource id 0 because getView builds every row itself and never uses the ArrayAdapter
        // default layout.
        super(context, 0);
        String jaFezAcaoPrincipalValor = ComumHelper.ObterValorGravadoAplicativo(context, "acaoPrincipalFacebook");
        jaFezAcaoPrincipal = (jaFezAcaoPrincipalValor != null && !jaFezAcaoPrincipalValor.isEmpty());
    }    
	
	private boolean utilizarViewAnterior(){
		// Only a plain ScrollView, the root of the post layout, is reusable. The paging
		// RelativeLayout, the action LinearLayout and the empty View all fail this exact class
		// test, which forces a new inflate.
		return _viewAnterior != null && _viewAnterior.getClass().equals(ScrollView.class);
	}
	
	public ImageFetcher getmImageFetcherUsuario() {
		return mImageFetcherUsuario;
	}

	public void setmImageFetcherUsuario(ImageFetcher mImageFetcherUsuario) {
		this.mImageFetcherUsuario = mImageFetcherUsuario;
	}

	public ImageFetcher getmImageFetcherBlog() {
		return mImageFetcherBlog;
	}

	public void setmImageFetcherBlog(ImageFetcher mImageFetcherBlog) {
		this.mImageFetcherBlog = mImageFetcherBlog;
	}
	
	public int getLarguraImagemGeral() {
		return larguraImagemGeral;
	}

	public void setLarguraImagemGeral(int larguraImagemGeral) {
		this.larguraImagemGeral = larguraImagemGeral;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        // It is used to set our custom view.

        FacebookPublicacao oObjeto = getItem(position);       
        // Must be stored before any builder runs, since each of them consults
        // utilizarViewAnterior.
        _viewAnterior = convertView;
        // At the last position, a full page shows the loading cell in place of that item. Example:
        // with the action already done, 12 items put the loading cell at position 11, since 12 % 6
        // is 0. Without it, 13 items (the action row plus 12) do the same at position 12, since
        // (13 - 1) % 6 is 0. Elsewhere, posts with a non-empty id get a post cell and any other
        // item gets an empty View.
        return  position == (getCount() - 1) ? ((getCount() > 0 && jaFezAcaoPrincipal && getCount() % totalPaginas == 0)  || (!jaFezAcaoPrincipal && (getCount() - 1) % totalPaginas == 0) ? EfetuarPaginacao() : (oObjeto.getId() != null && !oObjeto.getId().isEmpty() ? montarCelula(oObjeto) : new View(getContext()))) :
        	(!jaFezAcaoPrincipal && position == 0 ? montarCelulaAcaoPrincipal() : (oObjeto.getId() != null && !oObjeto.getId().isEmpty() ? montarCelula(oObjeto) : new View(getContext())));

	}
	
	public View montarCelula(final FacebookPublicacao pObjeto)
	{
		// Inflates when no cell exists yet or when convertView is not a post cell; otherwise the
		// recycled view is refilled.
		if(_oLayout == null || !utilizarViewAnterior()){
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        _oLayout = (ScrollView) inflater.inflate(R.layout.facebookcelulapublicacao, null);
		}
		// Each builder looks up its views in the same source (fresh layout or recycled view) that
		// montarCelula returns below.
		montarCabecalho(pObjeto);		
		montarDescricao(pObjeto);
		montarVideoImagem(pObjeto);
		montarLink(pObjeto);
		montarAcoes(pObjeto);
		
		// Returns the recycled view when reusing, otherwise the freshly inflated one.
		return !utilizarViewAnterior() ? _oLayout : _viewAnterior;
	}
	
	private void montarCabecalho(FacebookPublicacao pObjeto){
		
		RecyclingImageView imgUsuario;
		// Styling helpers run only on a fresh layout. A recycled cell already carries that
		// styling, so only its texts are replaced.
		if(!utilizarViewAnterior())
		{
		    imgUsuario = (RecyclingImageView)_oLayout.findViewById(R.id.facebookcelulapublicacao_imgusuario);
		    final TextView lblNome = (TextView)_oLayout.findViewById(R.id.facebookcelulapublicacao_lblnomeusuario);
		    final TextView lblData = (TextView)_oLayout.findViewById(R.id.facebookcelulapublicacao_lbltempo);		    
		    EstilosApp.estilizarUsername(getContext(), lblNome, pObjeto.getUsuarioNome());
		    EstilosApp.estilizarTextoClaro(getContext(), lblData, pObjeto.getDataPublicacao());
		    lblData.setTextSize(14);
		}
		else{
		    imgUsuario = (RecyclingImageView)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_imgusuario);
		    final TextView lblNome = (TextView)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_lblnomeusuario);
		    final TextView lblData = (TextView)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_lbltempo);
		    lblNome.setText(pObjeto.getUsuarioNome());
		    lblData.setText(pObjeto.getDataPublicacao());
		}	    
		 	         
	    // 35 dp converted to pixels; for example, density 2.0 gives 70 px. The value is used both
	    // for the view size and for the size the fetcher is asked to load.
	    int larguraImagemUsuario = (int)(35 * getContext().getResources().getDisplayMetrics().density);
		imgUsuario.getLayoutParams().width = larguraImagemUsuario;
		imgUsuario.getLayoutParams().height = larguraImagemUsuario;
        // setmImageFetcherUsuario must have been called before the first post cell is bound.
        getmImageFetcherUsuario().loadImage(pObjeto.getUsuarioFotoPerfil(), imgUsuario, null, larguraImagemUsuario);
	}
	
	private void montarDescricao(FacebookPublicacao pObjeto){
		View viewDescricao;
		TextView lblDescricao;
		if(!utilizarViewAnterior())
		{
			viewDescricao = _oLayout.findViewById(R.id.facebookcelulapublicacao_viewdescricao);
			lblDescricao = (TextView)_oLayout.findViewById(R.id.facebookcelulapublicacao_lbldescricao);		
			// Link detection and click handling are set once per inflated view and stay in place
			// through recycling.
			EstilosApp.estilizarDescricao(getContext(), lblDescricao);
			lblDescricao.setLinksClickable(true);
			lblDescricao.setAutoLinkMask(Linkify.WEB_URLS);
			lblDescricao.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else{
			viewDescricao = _viewAnterior.findViewById(R.id.facebookcelulapublicacao_viewdescricao);
			lblDescricao = (TextView)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_lbldescricao);	
		}
		
		lblDescricao.setText(pObjeto.getMensagem());
		
		// A null or empty message hides the whole description block so it takes no space.
		if(pObjeto.getMensagem() != null && !pObjeto.getMensagem().isEmpty())
		{
			viewDescricao.setVisibility(View.VISIBLE);
		}
		else{
			viewDescricao.setVisibility(View.GONE);
		}
	}
	
	/**
	 * State for the tap detector below. These are adapter fields shared by every video cell, so
	 * they hold only the gesture currently in progress.
	 */
	private float mDownX;
    private float mDownY;
    /**
     * Measured in pixels, as MotionEvent coordinates are.
     */
    private final float SCROLL_THRESHOLD = 10;
    private boolean isOnClick;
	
	private void montarVideoImagem(final FacebookPublicacao pObjeto){
		final LinearLayout viewImagemVideo;
		if(!utilizarViewAnterior())
		{
			viewImagemVideo = (LinearLayout)_oLayout.findViewById(R.id.facebookcelulapublicacao_viewimagemvideo);
		}
		else{
			viewImagemVideo = (LinearLayout)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_viewimagemvideo);
			// Children of this container are created on every bind, so a recycled cell must drop
			// the previous post's media first.
			viewImagemVideo.removeAllViews();
		}
		
		// Photos, links and non-YouTube videos render the getImagem URL in a WebView. Post types
		// matched by neither branch leave the container empty.
		if(pObjeto.getTipoPost() == TipoPostFacebook.photo || pObjeto.getTipoPost() == TipoPostFacebook.link || 
				(pObjeto.getTipoPost() == TipoPostFacebook.video && pObjeto.getTipoVideo() == TipoVideoFacebook.outros))
		{
			final WebView viewIframe = new WebView(getContext());
			// Scale and size both follow getReducao. For example, 500 x 400 with reducao 0.6 gives
			// a 300 x 240 px view at an initial scale of 60 percent.
			viewIframe.setInitialScale((int)(pObjeto.getReducao()*100));
			LayoutParams layoutIframe = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutIframe.setMargins(0, 0, 0, 0);
			layoutIframe.width = (int)(pObjeto.getLargura() * pObjeto.getReducao());
			layoutIframe.height = (int)(pObjeto.getAltura() * pObjeto.getReducao());
			viewIframe.setLayoutParams(layoutIframe);
			WebSettings oWebSettings = viewIframe.getSettings();
			oWebSettings.setJavaScriptEnabled(true);
			viewIframe.setWebChromeClient(new WebChromeClient());
			viewIframe.loadUrl(pObjeto.getImagem());
			
			// Videos wrap the WebView in a RelativeLayout so the play icon can sit centered on top
			// of the preview.
			if(pObjeto.getTipoPost() == TipoPostFacebook.video){
				
				RelativeLayout viewVideo = new RelativeLayout(getContext());
				LayoutParams layoutVideo = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutVideo.setMargins(0, 0, 0, 0);
				viewVideo.setLayoutParams(layoutVideo);
				
				
				final ImageView imgPlay = new ImageView(getContext());
				imgPlay.setImageResource(R.drawable.play_branco);				
				RelativeLayout.LayoutParams layoutPlay = new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutPlay.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				imgPlay.setLayoutParams(layoutPlay);
				
				// Turns a short tap on the preview into inline playback while letting drags count
				// as scrolls.
				viewIframe.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						// ACTION_CANCEL (the list took the touch over) is never a click.
						switch(ev.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_DOWN:
                            // save x,y of action down
                        	mDownX = ev.getX();
                        	mDownY = ev.getY();
                            isOnClick = true;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            isOnClick = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            // a touch that did not move past the threshold counts as a click
                            if (isOnClick) {
                            	playVideo(pObjeto, viewImagemVideo, viewIframe, imgPlay);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // moving beyond the threshold cancels the click
                            if(isOnClick){
                                if(Math.abs(mDownX-ev.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY-ev.getY()) > SCROLL_THRESHOLD){
                                    isOnClick = false;
                                }
                            }
                            break;
                        default:
                            break;
                        }
						
						// Every event is consumed, so the WebView itself never receives touches on
						// video previews.
						return true;
					}
				});
				
				viewVideo.addView(viewIframe);
				viewVideo.addView(imgPlay);
				viewImagemVideo.addView(viewVideo);
			}
			else{			
				viewImagemVideo.addView(viewIframe);
			}
		}
		else if(pObjeto.getTipoPost() == TipoPostFacebook.video && pObjeto.getTipoVideo() == TipoVideoFacebook.youtube)
		{			
			RelativeLayout viewVideo = new RelativeLayout(getContext());
			LayoutParams layoutVideo = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutVideo.setMargins(0, 0, 0, 0);
			viewVideo.setLayoutParams(layoutVideo);
			
			
			ImageView imgPlay = new ImageView(getContext());
			imgPlay.setImageResource(R.drawable.play_branco);				
			RelativeLayout.LayoutParams layoutPlay = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutPlay.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			imgPlay.setLayoutParams(layoutPlay);
			
	
			YouTubeThumbnailView thumbnail = new YouTubeThumbnailView(getContext());
	
			RelativeLayout.LayoutParams layoutYoutube = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			thumbnail.setLayoutParams(layoutYoutube);
	
	        ThumbnailListener thumbnailListener = new ThumbnailListener();		        
	        // The tag carries the video id to ThumbnailListener, which reads it once
	        // initialization succeeds.
	        thumbnail.setTag(pObjeto.getVideo());
	        
	        thumbnail.initialize(getContext().getString(R.string.youtube_api_key), thumbnailListener);
	        thumbnail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent oIntent = new Intent(getContext(), YoutubeVideoActivity.class);		    		
		    		oIntent.putExtra("videoId", pObjeto.getVideo());
		    		getContext().startActivity(oIntent);
				}
			});
	        
	        viewVideo.addView(thumbnail);	    			        
	        viewVideo.addView(imgPlay);
	        
	        viewImagemVideo.addView(viewVideo);			
		}
				
	}
	
	private void playVideo(final FacebookPublicacao pObjeto, LinearLayout viewGeral, WebView pImagem, ImageView pPlay){
		// Without a video URL, a tap does nothing and the preview stays in place.
		if(pObjeto.getVideo() != null && !pObjeto.getVideo().isEmpty()){
			// Casts the context to Activity, as CompartilharFacebook and enviarFacebook also do,
			// so the adapter needs an Activity context.
			AppGoogleAnalytics.registrarEventoTelaFacebook((Activity)getContext(), "apertou_playvideo", pObjeto.getId());
			VideoView videoView = new VideoView(getContext());
			LayoutParams layoutVideo = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutVideo.setMargins(0, 0, 0, 0);
			// Given the same size as the WebView it replaces, so the row height does not jump.
			layoutVideo.width = (int)(pObjeto.getLargura() * pObjeto.getReducao());
			layoutVideo.height = (int)(pObjeto.getAltura() * pObjeto.getReducao());
			videoView.setLayoutParams(layoutVideo);		
			MediaController mc = new MediaController(getContext());
			mc.setAnchorView(videoView);	
			mc.setMediaPlayer(videoView);
			Uri video = Uri.parse(pObjeto.getVideo());
			videoView.setMediaController(mc);
			videoView.setVideoURI(video);
			videoView.requestFocus();
			videoView.start();
			// Inserted at index 0 of the media container, ahead of the wrapper that still holds
			// the now hidden preview and icon.
			viewGeral.addView(videoView, 0);
			pImagem.setVisibility(View.GONE);
			pPlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Once the thumbnail view has initialized, loads the thumbnail for the id stored in that
	 * view's tag. Load results and failures are ignored.
	 */
	private final class ThumbnailListener implements
	        YouTubeThumbnailView.OnInitializedListener,
	        YouTubeThumbnailLoader.OnThumbnailLoadedListener {
	 
	    @Override
	    public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
	        loader.setOnThumbnailLoadedListener(this);
	        String videoId = (String) view.getTag();
	        loader.setVideo(videoId);
	    }
	 
	    @Override
	    public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
	    }
	 
	    @Override
	    public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
	    }
	    
	    @Override
	    public void onInitializationFailure(YouTubeThumbnailView view,
	            YouTubeInitializationResult result) {
	    }

	}
	
	private void montarLink(final FacebookPublicacao pObjeto)
	{		
		View viewLink;
		if(!utilizarViewAnterior())
		{
			viewLink = _oLayout.findViewById(R.id.facebookcelulapublicacao_viewlink);
		}
		else{
			viewLink = _viewAnterior.findViewById(R.id.facebookcelulapublicacao_viewlink);
		}
		
		// The link box shows for link posts and for photos that carry a non-empty link title;
		// otherwise it is hidden.
		if(pObjeto.getTipoPost() == TipoPostFacebook.link || (pObjeto.getTipoPost() == TipoPostFacebook.photo && pObjeto.getLinkTitulo() != null && !pObjeto.getLinkTitulo().isEmpty()))
		{
			viewLink.setVisibility(View.VISIBLE);
			String host = "";
			// An unparsable link leaves host empty and only prints the stack trace, so the box
			// still shows, with a blank address line.
			try {
				URL url = new URL(pObjeto.getLink());
				host = url.getHost();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			TextView lblLinkTitulo;
			TextView lblLinkUrl;
			if(!utilizarViewAnterior())
			{
				lblLinkTitulo = (TextView)_oLayout.findViewById(R.id.facebookcelulapublicacao_lbllinktitulo);
				lblLinkUrl = (TextView)_oLayout.findViewById(R.id.facebookcelulapublicacao_lbllinkurl);
				EstilosApp.estilizarUsername(getContext(), lblLinkTitulo, pObjeto.getLinkTitulo());
				EstilosApp.estilizarTextoClaro(getContext(), lblLinkUrl, host);
			}
			else{
				lblLinkTitulo = (TextView)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_lbllinktitulo);
				lblLinkUrl = (TextView)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_lbllinkurl);
				lblLinkTitulo.setText(pObjeto.getLinkTitulo());
				lblLinkUrl.setText(host);
			}
			
			// The container, title and address each open the link in the browser. Listeners are
			// set on every bind so they point at the current post, not one bound earlier to a
			// recycled view.
			viewLink.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pObjeto.getLink()));
					getContext().startActivity(browserIntent);	
				}
			});
			lblLinkTitulo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pObjeto.getLink()));
					getContext().startActivity(browserIntent);	
				}
			});
			lblLinkUrl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pObjeto.getLink()));
					getContext().startActivity(browserIntent);	
				}
			});
		}
		else{
			viewLink.setVisibility(View.GONE);
		}
	}
	
	private void montarAcoes(final FacebookPublicacao pObjeto){
		int imagemCurtir;
		String like;
		// The like icon and label follow the post's current like state.
		if(pObjeto.isCurtiu()){
			imagemCurtir = R.drawable.like_on;
			like = "Curtiu";
		}
		else
		{
			imagemCurtir = R.drawable.like_off;
			like = "Curtir";
		}

		View viewFacebook;
		final TextView lblCurtir;
		final ImageView imgCurtir;
		final TextView lblCurtirQuantidade;      
		View viewComentar;
		final TextView lblComentar;
		final ImageView imgComentar;
		final TextView lblComentarQuantidade;
		if(!utilizarViewAnterior())
		{
			viewFacebook = _oLayout.findViewById(R.id.facebookcelulapublicacao_viewacoesfacebook);  
		    lblCurtir = (TextView)_oLayout.findViewById(R.id.facebookcelulapublicacao_lblcurtir);
		    imgCurtir = (ImageView)_oLayout.findViewById(R.id.facebookcelulapublicacao_imgcurtir);
		    lblCurtirQuantidade = (TextView)_oLayout.findViewById(R.id.facebookcelulapublicacao_lbltotalcurtir);        
	        
	        viewComentar = _oLayout.findViewById(R.id.facebookcelulapublicacao_viewacoescomentar);  
	        lblComentar = (TextView)_oLayout.findViewById(R.id.facebookcelulapublicacao_lblcomentar);
	        imgComentar = (ImageView)_oLayout.findViewById(R.id.facebookcelulapublicacao_imgcomentar);
	        lblComentarQuantidade = (TextView)_oLayout.findViewById(R.id.facebookcelulapublicacao_lbltotalcomentar);
	        
	        		   
		    
		    imgCurtir.setImageResource(imagemCurtir);
		    EstilosApp.estilizarCompartilhar(getContext(), lblCurtir, like);
		    EstilosApp.estilizarTotal(getContext(), lblCurtirQuantidade, String.valueOf(pObjeto.getTotalCurtir()));
		    
		    imgComentar.setImageResource(R.drawable.comentar_off);
		    EstilosApp.estilizarCompartilhar(getContext(), lblComentar, "Comentar");
		    EstilosApp.estilizarTotal(getContext(), lblComentarQuantidade, String.valueOf(pObjeto.getTotalComentario()));
		}
		else{
			viewFacebook = _viewAnterior.findViewById(R.id.facebookcelulapublicacao_viewacoesfacebook);  
		    lblCurtir = (TextView)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_lblcurtir);
		    imgCurtir = (ImageView)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_imgcurtir);
		    lblCurtirQuantidade = (TextView)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_lbltotalcurtir);        
	        
	        viewComentar = _viewAnterior.findViewById(R.id.facebookcelulapublicacao_viewacoescomentar);  
	        lblComentar = (TextView)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_lblcomentar);
	        imgComentar = (ImageView)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_imgcomentar);
	        lblComentarQuantidade = (TextView)_viewAnterior.findViewById(R.id.facebookcelulapublicacao_lbltotalcomentar);
	        
	        		   
		    
		    imgCurtir.setImageResource(imagemCurtir);
		    lblCurtir.setText(like);
		    lblCurtirQuantidade.setText(String.valueOf(pObjeto.getTotalCurtir()));
		    
		    imgComentar.setImageResource(R.drawable.comentar_off);
		    lblComentar.setText("Comentar");
		    lblComentarQuantidade.setText(String.valueOf(pObjeto.getTotalComentario()));
		}
        
        viewFacebook.setClickable(true);
        // Curtir runs first and flips isCurtiu, so the request sent by CompartilharFacebook
        // matches the new state.
        viewFacebook.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Curtir(pObjeto, imgCurtir, lblCurtir, lblCurtirQuantidade);
				CompartilharFacebook(pObjeto);
			}
		});
        imgCurtir.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Curtir(pObjeto, imgCurtir, lblCurtir, lblCurtirQuantidade);
				CompartilharFacebook(pObjeto);
			}
		});
        lblCurtir.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Curtir(pObjeto, imgCurtir, lblCurtir, lblCurtirQuantidade);
				CompartilharFacebook(pObjeto);
			}
		});
        lblCurtirQuantidade.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Curtir(pObjeto, imgCurtir, lblCurtir, lblCurtirQuantidade);
				CompartilharFacebook(pObjeto);
			}
		});
        
        viewComentar.setClickable(true);
        // The comment box and each of its parts open the comment screen for this post.
        viewComentar.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				NavegarComentario(pObjeto);
			}
		});
        imgComentar.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				NavegarComentario(pObjeto);
			}
		});
        lblComentar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NavegarComentario(pObjeto);
			}
		});
        lblComentarQuantidade.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NavegarComentario(pObjeto);
			}
		});
	}


	private View EfetuarPaginacao()
	{		
		// Asks for the next page only when the context's class is exactly PrincipalActivity; in
		// any other host, only the loading row shows.
		if(getContext().getClass().equals(PrincipalActivity.class))
			((PrincipalActivity)getContext()).efetuarPaginacao();
		
		RelativeLayout oTela;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		oTela = (RelativeLayout) inflater.inflate(R.layout.celulapaginacaolista, null);
		
		return oTela;
	}
	
	private void CompartilharFacebook(final FacebookPublicacao pObjeto){
		AppGoogleAnalytics.registrarEventoTelaFacebook((Activity)getContext(), "curtiu_facebook", pObjeto.getId());
		// A session left in the failed-login state is closed and cleared so a fresh login can
		// start.
		if(Session.getActiveSession() != null && Session.getActiveSession().getState() == SessionState.CLOSED_LOGIN_FAILED)
			 Session.getActiveSession().closeAndClearTokenInformation();
		
		if(Session.getActiveSession() != null && Session.getActiveSession().isOpened())
		{		
			enviarFacebook(pObjeto);
		}
		else{			
			// With no open session, opens a read session asking for email. Once that opens, asks
			// for publish_actions and sends the like from that callback.
			final SocialHelper oSocialHelper = new SocialHelper((Activity)getContext(), null, "");		 
			oSocialHelper.openActiveSessionLeitura((Activity)getContext(), true, new StatusCallback() {			
				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					
					if (exception != null) {
                        Log.d("Facebook - Exce\u00c1\u201eo", String.valueOf(exception.getMessage()));
                    }
                   	// If the read login does not open, nothing is sent and the local like toggle
                   	// stays as it is.
                   	if(session.isOpened()) 
                   			oSocialHelper.openActiveSessionEscrita((Activity)getContext(), true, new StatusCallback() {
						
						@Override
						public void call(Session session, SessionState state,
								Exception exception) {
							// Called whatever the outcome of the publish request; enviarFacebook
							// itself skips sending when no session is open.
							enviarFacebook(pObjeto);
						}
					}, Arrays.asList("publish_actions"));
				}
			}, Arrays.asList("email"));	
		}
	}
	
	/**
	 * Sends POST when the post is now liked and DELETE when it is not; with no open session,
	 * nothing is sent.
	 */
	public void enviarFacebook(final FacebookPublicacao pObjeto)
	{
		AppGoogleAnalytics.registrarEventoTelaFacebook((Activity)getContext(), "curtiu", pObjeto.getId());
		Session oSessao = Session.getActiveSession();
		if(oSessao != null && oSessao.isOpened()) 
		{						
			HttpMethod oHttpMethod = HttpMethod.POST;
			if(!pObjeto.isCurtiu())
				oHttpMethod = HttpMethod.DELETE;
			
			// The Graph path is the post id followed by /likes. The callback is empty, so neither
			// success nor failure is reported back.
			Request oRequest = new Request(oSessao, "/" + pObjeto.getId() + "/likes", null, oHttpMethod, new Request.Callback() { 

				@Override 
				public void onCompleted(Response response)  { 
				} 
			} );
			oRequest.executeAsync();
		}
	}
	
	/**
	 * Flips the like state, adjusts the count and labels, and keeps a comma-separated list of
	 * liked post ids in the stored value "FacebookLikes".
	 */
	private void Curtir(FacebookPublicacao pObjeto, ImageView pImagem, TextView lblCurtir, TextView lblCurtirQuantidade){
		pObjeto.setCurtiu(!pObjeto.isCurtiu());
		
        String likes = ComumHelper.ObterValorGravadoAplicativo(getContext(), "FacebookLikes");

        if(pObjeto.isCurtiu())
        {
        	pObjeto.setTotalCurtir(pObjeto.getTotalCurtir() + 1);
        	pImagem.setImageResource(R.drawable.like_on);	        	
        	lblCurtir.setText("Curtiu");
        	lblCurtirQuantidade.setText(String.valueOf(pObjeto.getTotalCurtir()));
        	// For example, stored "a,b" becomes "a,b,c" when c is liked; an empty or missing value
        	// becomes just the id.
        	if(likes != null && !likes.isEmpty())
        		likes += "," + pObjeto.getId();
        	else
        		likes = pObjeto.getId();
        }
        else{
        	pObjeto.setTotalCurtir(pObjeto.getTotalCurtir() - 1);
        	pImagem.setImageResource(R.drawable.like_off);
        	lblCurtir.setText("Curtir");
        	lblCurtirQuantidade.setText(String.valueOf(pObjeto.getTotalCurtir()));

            if(likes != null && !likes.isEmpty())
            {
            	// For example, unliking b with "a,b,c" stored rebuilds the list as "a,c". Every
            	// entry equal to the id is dropped.
            	final String[] likesArray = likes.split(",");
            	likes = "";
            	if (likesArray != null && likesArray.length > 0)
                {
            		for (int i = 0; i < likesArray.length; i++)
            		{
            			if(!likesArray[i].equals(pObjeto.getId()))
            			{
            				if(likes != null && !likes.isEmpty())
                        		likes += "," + likesArray[i];
                        	else
                        		likes = likesArray[i];
            			}    
            		}
                }    
            }          
        }
        // Written on every call, even when the list ends up empty.
        ComumHelper.GravarValorGravadoAplicativo(getContext(), "FacebookLikes", likes);
	}
	
	private void NavegarComentario(FacebookPublicacao pObjeto)
	{			
		// Opens comments for this post, marked as a Facebook item and not as a reply.
		Intent oIntent = new Intent(getContext(), ComentarioActivity.class);		    		
		oIntent.putExtra("youtube", false);
		oIntent.putExtra("resposta", false);
		oIntent.putExtra("idObjeto", pObjeto.getId());		
		getContext().startActivity(oIntent);
	}
	
	public View montarCelulaAcaoPrincipal(){
		LinearLayout acaoPrincialView;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		acaoPrincialView = (LinearLayout) inflater.inflate(R.layout.celulaacaoprincipal, null);
		TextView lblMensagem = (TextView)acaoPrincialView.findViewById(R.id.celulaacaoprincipal_lblmensagem);
		final Button btnAcao = (Button)acaoPrincialView.findViewById(R.id.celulaacaoprincipal_btnacao);

		EstilosApp.estilizarTextoAcaoPrincipal(getContext(), lblMensagem, "Curta nossa p\u00e1gina do Facebook");
		// Reads the stored flag again instead of the cached field, so a cell built after the tap
		// shows the filled "Curtiu" style.
		String jaFezAcaoPrincipalValor = ComumHelper.ObterValorGravadoAplicativo(getContext(), "acaoPrincipalFacebook");
		if(jaFezAcaoPrincipalValor != null && !jaFezAcaoPrincipalValor.isEmpty())
			EstilosApp.estilizarBotaoBordaPreenchido(getContext(), btnAcao, "Curtiu");
		else
			EstilosApp.estilizarBotaoBorda(getContext(), btnAcao, "Curtir");
		btnAcao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppGoogleAnalytics.registrarEventoTelaFacebook((Activity)getContext(), "apertou_botao", "curtir_pagina");
				// Any non-empty value marks the page as liked; the constructor of the next adapter
				// reads it.
				ComumHelper.GravarValorGravadoAplicativo(getContext(), "acaoPrincipalFacebook", "sim");
				EstilosApp.estilizarBotaoBordaPreenchido(getContext(), btnAcao, "Curtiu");
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(R.string.contato_facebook)));
				getContext().startActivity(browserIntent);
			}
		});
		
		return acaoPrincialView;
		
	}
}
