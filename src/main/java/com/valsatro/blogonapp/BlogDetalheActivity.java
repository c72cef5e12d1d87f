/*
 * Hosts one BlogFragment in a FrameLayout built in code and owns the ImageFetcher that the
 * fragment uses for post images. The fetcher is created in onCreate, passed to the fragment, and
 * then driven by the activity's own lifecycle: tasks are re-enabled on resume, told to stop and
 * flushed on pause, and the cache is closed on destroy. The public list methods and the refresh
 * menu item only forward to the fragment, so they assume onCreate has already set blogFragment.
 */
package com.valsatro.blogonapp;

import android.app.ActionBar;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valsatro.blogonapp.image.ImageCache;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.nostalgia.R;

public class BlogDetalheActivity extends BaseActivity {

	private BlogFragment blogFragment;	
	/**
	 * This id is given to the code-built frame and is also used to find the fragment again after
	 * the activity is recreated.
	 */
	private static final int CONTENT_VIEW_ID = 10101010;		
	private static final String IMAGE_CACHE_DIR = "blogonappthumbs";
    private ImageFetcher mImageFetcherBlog;
    
	@Override
	public void onStart() {
	    super.onStart();
	    AppGoogleAnalytics.registrarEntradaTelaBlog(this,"blogdetalhe");
	}
	
    @Override
    public void onResume() {
        // Lets fetch tasks run again after onPause told them to exit early.
        super.onResume();
        if (mImageFetcherBlog != null){
        	mImageFetcherBlog.setExitTasksEarly(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fetcher is unpaused first, so no task is left waiting, and then told to exit early
        // before its cache is flushed.
        if (mImageFetcherBlog != null) {
        	mImageFetcherBlog.setPauseWork(false);
        	mImageFetcherBlog.setExitTasksEarly(true);
        	mImageFetcherBlog.flushCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageFetcherBlog != null) {
            // The cache is closed only here, after the last lifecycle callback that uses the
            // fetcher.
            mImageFetcherBlog.closeCache();
        }
    }
    
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// The action bar title is replaced only when the intent carries "titulo"; otherwise the
    	// default title stays.
    	if (getIntent().hasExtra("titulo")){
    		ActionBar actionBar = getActionBar();   				  
    		actionBar.setTitle(getIntent().getStringExtra("titulo"));
    	}
    	
		FrameLayout frame = new FrameLayout(this);
		// The frame needs its id before the fragment transaction below can target it.
		frame.setId(CONTENT_VIEW_ID);
		setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		
	    ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
	    cacheParams.memoryCacheEnabled = false;
	    cacheParams.setMemCacheSizePercent(0.80f);
	    
	    // For a 1080 px wide screen the fetcher starts with 1060; the fragment later sets its own
	    // size (width minus 10) when a load succeeds.
	    int imageWidth = width - 20;
	    mImageFetcherBlog = new ImageFetcher(this, imageWidth);
	    mImageFetcherBlog.addImageCache(getSupportFragmentManager(), cacheParams);
	    
		// A null bundle means first creation, so a new fragment is added. Otherwise the
		// FragmentManager has already restored it, and adding another would put a second fragment
		// in the frame.
		if (savedInstanceState == null) {
			blogFragment = new BlogFragment();
			blogFragment.setmImageFetcherBlog(mImageFetcherBlog);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(CONTENT_VIEW_ID, blogFragment).commit();
		} else {
			// Fragment restored by the system: reattach it and give it the new fetcher
			blogFragment = (BlogFragment) getSupportFragmentManager().findFragmentById(CONTENT_VIEW_ID);
			if (blogFragment != null) {
				blogFragment.setmImageFetcherBlog(mImageFetcherBlog);
			}
		}
	}	

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.blog_detalhe, menu);
		return true;
	}

	 @Override
	 public boolean onOptionsItemSelected(final MenuItem item){
	    	boolean retorno;
			switch (item.getItemId()) {
		        case R.id.menu_blogdetalhe_atualizar:
		        	// The menu item is passed on so the fragment can show a progress view inside
		        	// it while reloading.
		        	atualizarLista(item);
		            retorno = true;
		            break;		            
		        default:
		        	retorno = super.onOptionsItemSelected(item);
		            break;
	        }
			
			return retorno;
	        
	    }		
	 
	 public void carregarLista() {
	    	blogFragment.carregarLista();
	 }
	 
	 public void efetuarPaginacao(){
	    	blogFragment.efetuarPaginacao();
	 }	 
	 
	 public void atualizarLista(final MenuItem pMenu) {
		 blogFragment.atualizarLista(pMenu);
	 }
}
