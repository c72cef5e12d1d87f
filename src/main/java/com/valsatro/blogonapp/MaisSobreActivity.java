/*
 * Shows an "about" screen built at runtime from a list that ProxyBlog fetches on a background
 * thread, with one view per entry appended to a vertical container. Entries can be sized web
 * pages, YouTube thumbnails with a play overlay that open YoutubeVideoActivity, HTML content in a
 * web view, or styled text. The loading spinner stays visible until the UI thread has built the
 * views. An ImageFetcher with a disk-backed cache is paused, flushed and closed along the activity
 * lifecycle, and the thumbnail loaders are kept so they can be released in onDestroy.
 */
package com.valsatro.blogonapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.valsatro.blogonapp.entity.BlogPublicacaoDescricao;
import com.valsatro.blogonapp.entity.TipoMidia;
import com.valsatro.blogonapp.image.ImageCache;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.proxy.ProxyBlog;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

import java.util.ArrayList;

/**
 * Build order matters: the screen width is measured first because both the image fetcher and the
 * proxy need it, and the views must exist before carregarInformacoes shows the spinner.
 */
public class MaisSobreActivity extends BaseActivity {

	private static final String IMAGE_CACHE_DIR = "blogonappthumbs";
	private ImageFetcher mImageFetcherBlog;
	
	private Activity oActivity;
	private LinearLayout viewDescricao = null;
	private ProgressBar loadingItens;
	/**
	 * Usable screen width in pixels, which is the display width minus 10.
	 */
	private int _larguraTela;
	// Each thumbnail's loader, released in onDestroy.
	private ArrayList<YouTubeThumbnailLoader> _loaders = new ArrayList<YouTubeThumbnailLoader>();
	
	public void onStart() {
		super.onStart();
		
		// Inicializa o google analytics
		AppGoogleAnalytics.registrarEntradaTelaBlog(this, "maissobre");
	}
	
	public void onResume() {
		super.onResume();
		// Lets the fetcher run tasks again after onPause told it to exit early.
		if (mImageFetcherBlog != null) {
			mImageFetcherBlog.setExitTasksEarly(false);
		}
	}

	public void onPause() {
		super.onPause();
		if (mImageFetcherBlog != null) {
			// Work is unpaused and told to exit early before flushing, so pending loads stop while
			// leaving the screen and cached data is written out.
			mImageFetcherBlog.setPauseWork(false);
			mImageFetcherBlog.setExitTasksEarly(true);
			mImageFetcherBlog.flushCache();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		if (mImageFetcherBlog != null) {
			mImageFetcherBlog.closeCache();
		}
		// Releases every loader added by ThumbnailListener. A thumbnail whose initialization never
		// succeeded has no loader here.
		for (YouTubeThumbnailLoader loader : _loaders) {
			loader.release();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maissobre);
		
		obterLarguraTela();
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);

		// Disables the fetcher's in-memory cache, so the cache built from cacheParams uses the
		// directory named by IMAGE_CACHE_DIR.
		cacheParams.memoryCacheEnabled = false;
		cacheParams.setMemCacheSizePercent(0.8f);

		mImageFetcherBlog = new ImageFetcher(this, _larguraTela);
		mImageFetcherBlog.addImageCache(getSupportFragmentManager(), cacheParams);
		
		viewDescricao = (LinearLayout) findViewById(R.id.maissobre_viewdescricao);
		oActivity = this;
		loadingItens = (ProgressBar) findViewById(R.id.maissobre_loadingitens);
		carregarInformacoes();
	}

	private void obterLarguraTela() {
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		// For example, a 1080 px wide display gives 1070, which is passed to both ImageFetcher and
		// ProxyBlog.
		_larguraTela = size.x - 10;
	}
	
	
	/**
	 * Fetches on a new thread and switches back with runOnUiThread, because views may only be
	 * touched on the UI thread. The container is made visible even when the list is null or empty,
	 * in which case it simply has no children.
	 */
	public void carregarInformacoes() {
		
		loadingItens.setVisibility(View.VISIBLE);
		viewDescricao.setVisibility(View.INVISIBLE);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				ProxyBlog proxy = new ProxyBlog(oActivity, _larguraTela);
				
				// Obtém os textos para exibir na tela
				final ArrayList<BlogPublicacaoDescricao> lista = proxy.ObterSobre();
				
				runOnUiThread(new Runnable() {
					public void run() {
						montarDescricao(lista);
						
						loadingItens.setVisibility(View.INVISIBLE);
						viewDescricao.setVisibility(View.VISIBLE);
					}
				});
			}
		}).start();
		
	}
	
	/**
	 * Each entry is handled by the branch that matches its TipoMidia. Entries of any other type
	 * add nothing. A null or empty list leaves the container unchanged.
	 */
	private void montarDescricao(ArrayList<BlogPublicacaoDescricao> pLista) {
		if (pLista != null && pLista.size() > 0) {
			// Converts dp to pixels. At a density of 2.0, the bottom margin is 50 px and the side
			// margin is 20 px.
			int margemBaixo = (int)(25 * getResources().getDisplayMetrics().density);
			int margemLado = (int)(10 * getResources().getDisplayMetrics().density);
			
			for (int i = 0; i < pLista.size(); i++) {
				final BlogPublicacaoDescricao descricaoItem = pLista.get(i); 
				
				if (descricaoItem.getTipoMidia() == TipoMidia.Imagem) {
					WebView viewIframe = new WebView(this);
					// Reducao scales both the page zoom and the view size. For example, reducao
					// 0.5 gives an initial scale of 50 percent, and a 800x600 item gets a 400x300
					// view.
					viewIframe.setInitialScale((int)(descricaoItem.getReducao() * 100));
					
					LinearLayout.LayoutParams layoutIframe = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					layoutIframe.setMargins(0, 0, 0, margemBaixo);
					layoutIframe.width = (int)(descricaoItem.getLargura() * descricaoItem.getReducao());
					layoutIframe.height = (int)(descricaoItem.getAltura() * descricaoItem.getReducao());
					viewIframe.setLayoutParams(layoutIframe);
					
					viewIframe.getSettings().setJavaScriptEnabled(true);
				    viewIframe.setWebChromeClient(new WebChromeClient());
				    viewIframe.loadUrl(descricaoItem.getUrl());
				    
				    viewDescricao.addView(viewIframe);
				} else if (descricaoItem.getTipoMidia() == TipoMidia.Video) {
					Log.d("Video_Url", descricaoItem.getUrl());
					Log.d("Video_Largura", String.valueOf(descricaoItem.getLargura()));
					Log.d("Video_Altura", String.valueOf(descricaoItem.getAltura()));
				    
					RelativeLayout viewVideo = new RelativeLayout(this);
					LinearLayout.LayoutParams layoutVideo = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					layoutVideo.setMargins(0, 0, 0, margemBaixo);
					// Unlike images, videos use the reported width and height unscaled.
					layoutVideo.width = descricaoItem.getLargura();
					layoutVideo.height = descricaoItem.getAltura();
					viewVideo.setLayoutParams(layoutVideo);
				
					ImageView imgPlay = new ImageView(this);
					imgPlay.setImageResource(R.drawable.play_branco);
					RelativeLayout.LayoutParams layoutPlay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutPlay.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					imgPlay.setLayoutParams(layoutPlay);
					
					YouTubeThumbnailView thumbnail = new YouTubeThumbnailView(this);
					RelativeLayout.LayoutParams layoutYoutube = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					thumbnail.setLayoutParams(layoutYoutube);

					ThumbnailListener thumbnailListener = new ThumbnailListener();
					// The URL is stored as the view's tag because ThumbnailListener reads it back
					// as the YouTube video id once the loader is ready.
					thumbnail.setTag(descricaoItem.getUrl());
		            thumbnail.initialize(getString(R.string.youtube_api_key), thumbnailListener);
				
		            thumbnail.setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				Intent oIntent =
							   		new Intent(oActivity, YoutubeVideoActivity.class);
							
		    				// The same URL value is passed as the video id to the player activity.
		    				oIntent.putExtra("videoId", descricaoItem.getUrl());
		    				startActivity(oIntent);	
		    			}
		    		});
		            
					viewVideo.addView(thumbnail);
					// The play icon is added after the thumbnail, so it is drawn on top of it,
					// centered.
					viewVideo.addView(imgPlay);
				    
				    viewDescricao.addView(viewVideo);
				} else if (descricaoItem.getTipoMidia() == TipoMidia.ConteudoHtml) {
					Log.d("Iframe_Url", descricaoItem.getUrl());
					Log.d("Iframe_Largura", String.valueOf(descricaoItem.getLargura()));
					Log.d("Iframe_Altura", String.valueOf(descricaoItem.getAltura()));
				    
					WebView viewIframe = new WebView(this);
					LinearLayout.LayoutParams layoutIframe = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					layoutIframe.setMargins(0, 0, 0, margemBaixo);
					layoutIframe.width = descricaoItem.getLargura();
					layoutIframe.height = descricaoItem.getAltura();
					viewIframe.setLayoutParams(layoutIframe);
					
					viewIframe.getSettings().setJavaScriptEnabled(true);
				    viewIframe.setWebChromeClient(new WebChromeClient());
				    viewIframe.loadUrl(descricaoItem.getUrl());
				    
				    viewDescricao.addView(viewIframe);
				}
				
				// This check is a separate if rather than another else-if. Because the types
				// differ, a text entry still matches only this branch.
				if (descricaoItem.getTipoMidia() == TipoMidia.Texto) {
					TextView texto = new TextView(this);
					texto.setText(descricaoItem.getTexto());					
					EstilosApp.estilizarDescricao(this, texto);
					
				    LinearLayout.LayoutParams layoutTexto = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					layoutTexto.setMargins(margemLado, 0, margemLado, margemBaixo);
					texto.setLayoutParams(layoutTexto);
				    
				    viewDescricao.addView(texto);
				}
			}
		}
	}
	
	 /** Listener para carregamento da thumbnail */
    private final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        @Override
        public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
        	// Each loader is recorded for release in onDestroy before it starts loading the video
        	// taken from the view's tag.
        	_loaders.add(loader);
        	loader.setOnThumbnailLoadedListener(this);
        	String videoId = (String)view.getTag();
            loader.setVideo(videoId);
        }

        @Override
        public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result) {
        	
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason erro) {
          
        }
		@Override
		public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
			
		}
    }
}
