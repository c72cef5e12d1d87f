/*
 * Shows one Instagram post received in the Intent extra "publicacao": its large image, or a video
 * played inline when tapped, the like control and count, the author's avatar and username, and a
 * caption with clickable links. onCreate builds one ImageFetcher with its memory cache turned off,
 * then fills each section in turn, and the lifecycle methods pause, flush and close that fetcher.
 * A tap on like flips the state on screen at once and sends it on a worker thread through
 * ProxyInstagram when a stored Instagram token exists. Without a token it opens the login screen
 * instead. If the extra is absent, nothing is bound and the fetcher stays null.
 */
package com.valsatro.blogonapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.valsatro.blogonapp.entity.InstagramPublicacao;
import com.valsatro.blogonapp.image.ImageCache;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.image.RecyclingImageView;
import com.valsatro.blogonapp.proxy.ProxyInstagram;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

public class InstagramDetalheActivity extends BaseActivity {
	
	/**
	 * Directory name given to ImageCacheParams for the image cache.
	 */
	private static final String IMAGE_CACHE_DIR = "blogonappthumbs";
	
	private InstagramPublicacao _publicacao;
	/**
	 * Null unless onCreate found the extra, which is why every lifecycle method checks it first.
	 */
	private ImageFetcher mImageFetcherPublicacao;
	
	// Controles
	View viewImagem;
	RecyclingImageView imgItem;
	ImageView imgVideo;
	View viewCurtir;
	ImageView imgCurtir;
	TextView lblCurtir;
	TextView lblCurtidas;
	View viewUsuario;
	RecyclingImageView imgUsuario;
	TextView lblUsername;
	View viewDescricao;
	TextView lblDescricao;
	LinearLayout viewGeral;
	Activity _activity;
	View viewCurtidas;
	
	@Override
	public void onStart()
	{
	  super.onStart();
	  // Runs on every start, so returning to this screen records another screen view.
	  AppGoogleAnalytics.registrarEntradaTelaInstagram(this, "instagramdetalhe");
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	    if (mImageFetcherPublicacao != null) {
	        // Lets image tasks run again after onPause told them to exit early.
	        mImageFetcherPublicacao.setExitTasksEarly(false);
	    }
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    
	    if (mImageFetcherPublicacao != null) {
	        // Releases any paused work and makes pending tasks stop early while hidden, then
	        // flushes the cache.
	        mImageFetcherPublicacao.setPauseWork(false);
	        mImageFetcherPublicacao.setExitTasksEarly(true);
	        mImageFetcherPublicacao.flushCache();
	    }
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	    if (mImageFetcherPublicacao != null) {
	        // The cache is closed only here, after onPause has already flushed it.
	        mImageFetcherPublicacao.closeCache();
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instagramdetalhe);
	
		Intent intent = getIntent();
		
		if (intent.getExtras().containsKey("publicacao")) {
			_publicacao = (InstagramPublicacao) intent.getExtras().get("publicacao");
			ActionBar actionBar = getActionBar();
			// The title depends on whether the post has a non-empty video URL.
			if (_publicacao.getVideo() != null && !_publicacao.getVideo().isEmpty()) {
				actionBar.setTitle(getString(R.string.Titulo_Instagram_Video));
			}
			else {
				actionBar.setTitle(getString(R.string.Titulo_Instagram_Foto));
			}
			_activity = this;
			
			// Controles
			imgCurtir = (ImageView) findViewById(R.id.instagramdetalhe_imgcurtir);
			imgItem = (RecyclingImageView) findViewById(R.id.instagramdetalhe_imgitem);
			imgUsuario = (RecyclingImageView) findViewById(R.id.instagramdetalhe_imgusuario);
			imgVideo = (ImageView) findViewById(R.id.instagramdetalhe_imgvideo);
			lblCurtir = (TextView) findViewById(R.id.instagramdetalhe_lblcurtir);
			lblCurtidas = (TextView) findViewById(R.id.instagramdetalhe_lblcurtidas);
			lblDescricao = (TextView) findViewById(R.id.instagramdetalhe_lbldescricao);
			lblUsername = (TextView) findViewById(R.id.instagramdetalhe_lblusername);
			viewCurtidas = findViewById(R.id.instagramdetalhe_viewcurtidas);
			viewCurtir = findViewById(R.id.instagramdetalhe_viewcurtir);
			viewDescricao = findViewById(R.id.instagramdetalhe_viewdescricao);
			viewGeral = (LinearLayout) findViewById(R.id.instagramdetalhe_viewgeral);
			viewImagem = findViewById(R.id.instagramdetalhe_viewimagem);
			viewUsuario = findViewById(R.id.instagramdetalhe_viewusuario);
			
			ImageCache.ImageCacheParams cacheParams =
					new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		
			// The memory cache is turned off for these params, while the size percentage is still
			// set on them.
			cacheParams.memoryCacheEnabled = false;
			cacheParams.setMemCacheSizePercent(0.8f);
			
			// The fetcher is sized to the screen width minus 10, the same width the large image
			// uses.
			mImageFetcherPublicacao = new ImageFetcher(this, obterLarguraImagemPublicacao());
			mImageFetcherPublicacao.addImageCache(getSupportFragmentManager(), cacheParams);
			
			// The fetcher must exist before these run, because the image and user sections load
			// through it.
			preencherValoresImagem();
			preencherValoresCurtir();
			preencherValoresUsuario();
			preencherValoresDescricao();
		}
	}
	
	// Obter largura imagem publicação
	private int obterLarguraImagemPublicacao(){
		Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    // For example, 720 px gives 710.
	    return size.x - 10;
	}
	
	// Obter largura imagem usuário
	private int obterLarguraImagemUsuario(){
		 float scale = getResources().getDisplayMetrics().density;
		 int dps = 35;
		 // Converts 35 dp to pixels: density 2.0 gives 70, and density 1.5 gives 52.5, which the
		 // cast truncates to 52.
		 return (int) (dps * scale);
	}
	
	// Preencher valores Imagem
	private void preencherValoresImagem() {
		// Obter largura imagem
		int larguraImagem = obterLarguraImagemPublicacao();
		
		// Configurar imagem
		imgItem.setBackgroundColor(getResources().getColor(R.color.CorCelula));
		imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Width and height are both the computed width, so CENTER_CROP fills a square.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(larguraImagem, larguraImagem);
		imgItem.setLayoutParams(params);
		// Tapping the image also calls playVideo, which returns at once for photo posts.
		imgItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playVideo();
			}
			});
		
		// Logs the large image URL at debug level under the tag "Url_Grande".
		Log.d("Url_Grande", _publicacao.getImagemGrande());
		mImageFetcherPublicacao.loadImage(_publicacao.getImagemGrande(), imgItem, null, larguraImagem);
		
		// The play icon and its click handler are set only for posts with a video URL.
		if (_publicacao.getVideo() != null && !_publicacao.getVideo().isEmpty()) {
			imgVideo.setVisibility(View.VISIBLE);
			imgVideo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playVideo();
				}
			});
		}
		else {
			// INVISIBLE keeps the icon's layout space, unlike GONE.
			imgVideo.setVisibility(View.INVISIBLE);
		}
	}
	
	// Play no video
	private void playVideo() {
		
		// Photo posts have no video URL, so nothing happens.
		if (_publicacao.getVideo() == null || _publicacao.getVideo().isEmpty()) {
			return;
		}
		
		AppGoogleAnalytics.registrarEventoTelaInstagram(this, "apertou_playvideo", _publicacao.getId());
		int larguraVideo = obterLarguraImagemPublicacao();
		
		VideoView videoView = new VideoView(this);
		// The FILL_PARENT/WRAP_CONTENT sizes are replaced just below with width and height both
		// set to larguraVideo, giving a square video the size of the image.
		LinearLayout.LayoutParams layoutVideo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	               LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutVideo.setMargins(0, 0, 0, 0);
		layoutVideo.width = larguraVideo;
		layoutVideo.height = larguraVideo;
		videoView.setLayoutParams(layoutVideo);
		
		MediaController mc = new MediaController(this);
		mc.setAnchorView(videoView);
		mc.setMediaPlayer(videoView);
		Uri video = Uri.parse(_publicacao.getVideo());
		
		videoView.setMediaController(mc);
		videoView.setVideoURI(video);
		videoView.requestFocus();
		videoView.start();
		
		// The video is inserted at index 0 of viewGeral, and the image container is removed from
		// the layout with GONE so the video takes its place.
		viewGeral.addView(videoView, 0);
		viewImagem.setVisibility(View.GONE);
	}
	
	// Preencher Valores Curtir
	private void preencherValoresCurtir() {
		//Valores Curtir
		EstilosApp.estilizarCurtir(this, viewCurtir, lblCurtir, imgCurtir, _publicacao.isCurtiu());
		
		// Valores Curtidas
		EstilosApp.estilizarCurtidas(this, lblCurtidas, String.valueOf(_publicacao.getCurtidas()) + " curtidas");
		
		// Curtir Clique
		viewCurtir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Curtir();
			}
		});
		
		// imgCurtir and lblCurtir get the same handler as viewCurtir, so a tap anywhere in the
		// like area toggles it.
		imgCurtir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Curtir();
			}
		});
		
		lblCurtir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Curtir();
			}
		});
	}
	
	// Curtir
	private void Curtir(){
		
		AppGoogleAnalytics.registrarEventoTelaInstagram(this, "apertou_curtir", _publicacao.getId());
		
		// Obter access token
		String accessToken = ComumHelper.ObterValorGravadoAplicativo(this, "tokenUsuarioInstagram");
		
		// With a token, the state flips and is restyled before any request is sent; the worker's
		// outcome is not read back, so the screen does not wait for it.
		if (!(accessToken == null || accessToken.isEmpty())) {
			_publicacao.setCurtiu(!_publicacao.isCurtiu());
			EstilosApp.estilizarCurtir(this, viewCurtir, lblCurtir, imgCurtir, _publicacao.isCurtiu());
			// Copied into a final local so the anonymous Runnable can capture it.
			final boolean desfazer = !_publicacao.isCurtiu();
			
			new Thread(new Runnable() {
	  			 public void run() {
	  				ProxyInstagram proxy = new ProxyInstagram(_activity);
	  				// This receives the negation of the new state, which is the state from before
	  				// the tap, read on the tap itself.
	  				proxy.CurtirPublicacao(_publicacao.getId(), desfazer);
	  			 }
	  		}).start();
		}
		else {
			// Without a token, nothing is toggled and the login screen opens instead.
			Intent oIntent = new Intent(this, InstagramLoginActivity.class);
        	startActivity(oIntent);
		}
	}
	
	// Preencher valores Usuário
	private void preencherValoresUsuario() {
		// Obter largura imagem
		int larguraImagem = obterLarguraImagemUsuario();
		//Imagem
		imgUsuario.setBackgroundColor(getResources().getColor(R.color.CorCelula));
		imgUsuario.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The avatar is a square 35 dp on each side, sized through LinearLayout params.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(larguraImagem, larguraImagem);
		imgUsuario.setLayoutParams(params);
		// The avatar loads through the same fetcher as the post image, but at the avatar's width.
		mImageFetcherPublicacao.loadImage(_publicacao.getUsuarioImagem(), imgUsuario, null, larguraImagem);
		
		//Username
		EstilosApp.estilizarUsername(this, lblUsername, "@" + _publicacao.getUsuarioUsername());
	}
	
	// Preencher valores Descrição
	private void preencherValoresDescricao() {
		EstilosApp.estilizarDescricao(this, lblDescricao);
		lblDescricao.setLinksClickable(true);
		// The auto-link mask and movement method are set before setText, since the TextView
		// applies auto-linking when the text is set; this makes web URLs in the caption tappable.
		lblDescricao.setAutoLinkMask(Linkify.WEB_URLS);
		lblDescricao.setMovementMethod(LinkMovementMethod.getInstance());
		lblDescricao.setText(_publicacao.getLegenda());
	}
}
