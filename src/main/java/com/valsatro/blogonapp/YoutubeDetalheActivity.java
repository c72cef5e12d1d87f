/*
 * Shows a single YoutubeFragment in a full-screen FrameLayout built in code, and owns the
 * ImageFetcher the fragment uses for thumbnails. onCreate sizes the fetcher to the screen width,
 * then either adds a new fragment or takes up the restored one, handing it the fetcher and turning
 * descriptions on. The lifecycle callbacks pause, flush and close the fetcher's cache in step with
 * the activity. Request code 309 reloads the list through the fragment, and any other activity
 * result goes to the active Facebook session.
 */
package com.valsatro.blogonapp;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.Session;
import com.valsatro.blogonapp.image.ImageCache;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;

public class YoutubeDetalheActivity extends BaseActivity {
	private static final String IMAGE_CACHE_DIR = "blogonappthumbs";
	/**
	 * Id given to the code-built frame. The same id is the container when the fragment is added
	 * and the key when it is found again after a recreate, so both uses must match.
	 */
	private static final int CONTENT_VIEW_ID = 10101010;
	
	private ImageFetcher  mImageFetcherBlog;
	
	private YoutubeFragment youtubeFragment;
	
	@Override
	public void onStart() {
		super.onStart(); 
		
		AppGoogleAnalytics.registrarEntradaTelaBlog(this, "blogdetalhe");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mImageFetcherBlog != null) {
			// Lets background image tasks run again after onPause told them to exit early.
			mImageFetcherBlog.setExitTasksEarly(false); 
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(mImageFetcherBlog != null) {
			// Clears the pause flag, then marks tasks to exit early and flushes the cache while
			// the activity is leaving the foreground.
			mImageFetcherBlog.setPauseWork(false);
			mImageFetcherBlog.setExitTasksEarly(true);
			mImageFetcherBlog.flushCache();
		}
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (mImageFetcherBlog != null) {
	        // The cache is closed only here; onPause merely flushes it, so the fetcher stays
	        // usable across pause and resume.
	        mImageFetcherBlog.closeCache();
	    }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		FrameLayout frame = new FrameLayout(this);
		frame.setId(CONTENT_VIEW_ID);
		setContentView(frame, new ViewGroup.LayoutParams(
		        ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.MATCH_PARENT));
		

		//carregar imagens Blog
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.memoryCacheEnabled = false;
		cacheParams.setMemCacheSizePercent(0.8f);
		// Requested thumbnail size is the screen width less 20 pixels, so a 720-pixel-wide screen
		// gives 700. The fragment later replaces this with its own width less 10 when it binds the
		// list.
		int imageSize = size.x-20;
		mImageFetcherBlog = new ImageFetcher(this, imageSize);
		mImageFetcherBlog.addImageCache(getSupportFragmentManager(), cacheParams);
		
		// Only on first creation. After a recreate, the fragment manager restores the fragment
		// itself, and adding another would stack a second copy; the restored one is taken up and
		// given this activity's fetcher.
		if (savedInstanceState == null) {
			youtubeFragment = new YoutubeFragment();
			youtubeFragment.setmImageFetcherBlog(mImageFetcherBlog);
			youtubeFragment.setExibeDescricao(true);
		    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    ft.add(CONTENT_VIEW_ID, youtubeFragment).commit();
		} else {
			// The cast assumes only a YoutubeFragment is ever placed in this container.
			youtubeFragment = (YoutubeFragment) getSupportFragmentManager().findFragmentById(CONTENT_VIEW_ID);
			youtubeFragment.setmImageFetcherBlog(mImageFetcherBlog);
			youtubeFragment.setExibeDescricao(true);
		}
	}
	
	/**
	 * These only forward to the fragment created or restored in onCreate.
	 */
	public void carregarLista(){
		// Only safe once the fragment has run onCreateView, because carregarLista uses the list
		// and progress bar set up there.
		youtubeFragment.carregarLista();
	}
	
	public void efetuarPaginacao() {
		youtubeFragment.efetuarPaginacao();
	}
	
	public void atualizarLista(MenuItem pMenu) {
		youtubeFragment.atualizarLista(pMenu);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data) ;
		switch(requestCode) {
			// Reloads with a null menu item, so no spinner appears in the action bar and any
			// stored refresh item is cleared.
			case 309:
				atualizarLista(null);
				break;
			default:
		        //Repassa o resultado para a sessao ativa do Facebook
		        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
				break;
		}
	}
}
