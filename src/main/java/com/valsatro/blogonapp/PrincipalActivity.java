/*
 * Hosts a ViewPager with tabs whose pages come from four string flags. The Blog, Youtube,
 * Instagram and Facebook pages appear, in that order, only when their resource reads "sim", and a
 * final Mais page always follows. The flags set in onCreate drive getCount, getItem and
 * getPageTitle. The same flag chains in atualizarLista, carregarLista, efetuarPaginacao and the
 * menu handlers turn the current position back into its fragment. Selections returned by
 * MenuActivity are kept per page and reach the page through this activity's Intent extras before a
 * refresh. The activity also owns three ImageFetcher instances lent to the fragments, shows an ad
 * screen at most once per 24 hours and starts a notification service.
 */
package com.valsatro.blogonapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.facebook.Session;
import com.valsatro.blogonapp.entity.OrdemMenu;
import com.valsatro.blogonapp.image.ImageCache;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements ActionBar.TabListener so the tabs added in onCreate report selection here. Tab and
 * page selection are kept in step both ways: taps through onTabSelected, swipes through the page
 * change listener set in onCreate.
 */
public class PrincipalActivity extends FragmentActivity implements
		ActionBar.TabListener {
	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a {@link FragmentPagerAdapter}
	 * derivative, which will keep every loaded fragment in memory. If this
	 * becomes too memory intensive, it may be best to switch to a
	 * {@link android.support.v4.app.FragmentStatePagerAdapter}.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * Cache directory name shared by all three fetchers, because onCreate builds a single
	 * ImageCacheParams with it and passes that same object to each addImageCache call.
	 */
	private static final String IMAGE_CACHE_DIR = "blogonappthumbs";

	/**
	 * Page flags, set once in onCreate from string resources and true only when the resource reads
	 * "sim" in any letter case. Every branch chain in this class tests them in the same order, so
	 * changing one after the pager is built would leave getCount, getItem and the dispatch methods
	 * out of step with the tabs already shown.
	 */
	private boolean exibeBlog;
	private boolean exibeInstagram;
	private boolean exibeYoutube;
	private boolean exibeFacebook;

	/**
	 * Last value chosen in MenuActivity for each of the Blog, Youtube and Instagram pages. Each
	 * starts empty in onCreate, is sent back to MenuActivity as "valorSelecionado" and is written
	 * into the Intent extras by atualizarLista. The Facebook page has no such value.
	 */
	private String _valorMenuSelecionadoBlog;
	private String _valorMenuSelecionadoInstagram;
	private String _valorMenuSelecionadoYoutube;
	/**
	 * Set in onActivityResult when the menu result carries a "buscar" extra, and passed on only to
	 * the Youtube page, as the "buscar" Intent extra.
	 */
	private boolean _efetuarBusca;

	/**
	 * Same object as this; the inner adapter passes it to the AppGoogleAnalytics calls.
	 */
	Activity oActivity;

	/**
	 * The Blog-size fetcher is lent to the Blog and Youtube pages. The Instagram fetcher goes to
	 * the Instagram page and, through setmImageFetcherBlog, to the Facebook page. The user fetcher
	 * goes only to the Facebook page.
	 */
	private ImageFetcher mImageFetcherBlog;
	private ImageFetcher mImageFetcherInstagram;
	private ImageFetcher mImageFetcherUsuario;

	/**
	 * Assigned in SectionsPagerAdapter.getItem, and again in its instantiateItem for pages the
	 * system restored.
	 */
	Fragment fragmentBlog;
	Fragment fragmentInstagram;
	Fragment fragmentFacebook;
	Fragment fragmentYoutube;
	/**
	 * Holds either MaisFragment or MaisContatoFragment; no method here casts or calls it.
	 */
	Fragment fragmentMais;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	private ViewPager mViewPager;

	/**
	 * Returns the pager found in onCreate; it is null before onCreate has run.
	 */
	public ViewPager getmViewPager() {
		return mViewPager;
	}

	/**
	 * Runs each time the activity becomes visible, so the ad check repeats on every return to the
	 * foreground, not only at launch. Nothing happens when the blog_url_propaganda string is
	 * empty.
	 */
	@Override
	public void onStart() {
		super.onStart();
		String urlPublicidade = getString(R.string.blog_url_propaganda);
		if (urlPublicidade != null && !urlPublicidade.isEmpty()) {
			Date dataAtual = Calendar.getInstance().getTime();
			// The stored timestamp and the new one both go through this UTC format, so reading and
			// writing agree whatever the device time zone.
			DateFormat inputFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			inputFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // this will
																	// parse and
																	// convert
																	// your
																	// String to
																	// the UTC
																	// TimeZone
			String dataUltimaPublicidade = ComumHelper
					.ObterValorGravadoAplicativo(this, "ExibiuPublicidade");

			// An empty stored value means no ad has been recorded yet. That case takes the else
			// branch, which shows the ad at once and stores the current UTC time.
			if (!dataUltimaPublicidade.isEmpty()) {
				Calendar calendario = Calendar.getInstance();
				// On a parse failure calendario keeps the current time. Adding 24 hours then puts
				// it in the future, so no ad is shown and the stored value is left as it was.
				try {
					calendario
							.setTime(inputFormat.parse(dataUltimaPublicidade));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Worked example: stored 08:00 UTC plus 24 hours gives 08:00 the next day. At
				// 07:59 that day the ad is skipped; at 08:01 it is shown and the stored time
				// becomes 08:01.
				calendario.add(Calendar.HOUR, 24);
				if (calendario.getTime().before(dataAtual)) {
					Intent oIntent = new Intent(this, PublicidadeActivity.class);
					startActivity(oIntent);
					// The timestamp is written right after startActivity, so it records when the
					// ad screen was launched, not when it was closed.
					ComumHelper.GravarValorGravadoAplicativo(this,
							"ExibiuPublicidade", inputFormat.format(dataAtual));
				}
			} else {
				Intent oIntent = new Intent(this, PublicidadeActivity.class);
				startActivity(oIntent);
				ComumHelper.GravarValorGravadoAplicativo(this,
						"ExibiuPublicidade", inputFormat.format(dataAtual));
			}
		}
	}

	/**
	 * Undoes the setExitTasksEarly(true) made in onPause for each fetcher. The null checks matter
	 * only if onCreate has not created the fetchers.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mImageFetcherBlog != null) {
			mImageFetcherBlog.setExitTasksEarly(false);
		}
		if (mImageFetcherInstagram != null) {
			mImageFetcherInstagram.setExitTasksEarly(false);
		}
		if (mImageFetcherUsuario != null) {
			mImageFetcherUsuario.setExitTasksEarly(false);
		}
	}

	/**
	 * For each fetcher, clears any pause set with setPauseWork, turns on exit-early and flushes
	 * its cache, in that order. onResume turns exit-early off again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mImageFetcherBlog != null) {
			mImageFetcherBlog.setPauseWork(false);
			mImageFetcherBlog.setExitTasksEarly(true);
			mImageFetcherBlog.flushCache();
		}
		if (mImageFetcherInstagram != null) {
			mImageFetcherInstagram.setPauseWork(false);
			mImageFetcherInstagram.setExitTasksEarly(true);
			mImageFetcherInstagram.flushCache();
		}
		if (mImageFetcherUsuario != null) {
			mImageFetcherUsuario.setPauseWork(false);
			mImageFetcherUsuario.setExitTasksEarly(true);
			mImageFetcherUsuario.flushCache();
		}
	}

	/**
	 * Closes each fetcher's cache after super.onDestroy. A new instance of the activity builds
	 * fresh fetchers in its own onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mImageFetcherBlog != null) {
			mImageFetcherBlog.closeCache();
		}
		if (mImageFetcherInstagram != null) {
			mImageFetcherInstagram.closeCache();
		}
		if (mImageFetcherUsuario != null) {
			mImageFetcherUsuario.closeCache();
		}
	}

	/**
	 * Logs, for each signing certificate of the "com.valsatro.nostalgia" package, the Base64 of its
	 * SHA-1 digest under the tag "KeyHash:", which is the key hash form Facebook login uses. A
	 * missing package or digest algorithm is ignored, and then nothing is logged.
	 */
	private void mostrarHashFacebook() {

		// The package is looked up by a fixed name rather than getPackageName(), so hashes are
		// logged only when a package with that name is installed.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.valsatro.nostalgia",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// A new digest is made for each signature, so each logged hash covers one
				// certificate only.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.w("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

		}

	}

	/**
	 * Order matters here. The four flags must be set before the adapter is built and the tabs are
	 * added, because getCount, getPageTitle and getItem read them. The fetchers must exist before
	 * any page is created, because getItem hands them to the fragments.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrarHashFacebook();
		// Example: a resource value of "SIM" or "Sim" turns the page on; "yes" or an empty string
		// leaves it off.
		exibeBlog = getString(R.string.blog_ativo).equalsIgnoreCase("sim");
		exibeInstagram = getString(R.string.instagram_ativo).equalsIgnoreCase(
				"sim");
		exibeYoutube = getString(R.string.youtube_ativo).equalsIgnoreCase("sim");
		exibeFacebook = getString(R.string.facebook_ativo)
				.equalsIgnoreCase("sim");
		setContentView(R.layout.principal);
		// Each menu selection starts empty. That is the value MenuActivity first receives, and the
		// value atualizarLista writes before any choice is made.
		_valorMenuSelecionadoBlog = "";
		_valorMenuSelecionadoInstagram = "";
		_valorMenuSelecionadoYoutube = "";

		oActivity = this;
		_efetuarBusca = false;
		// The display width read here sets the Blog fetcher's image size below.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// One params object is shared by all three fetchers, so they use the same cache directory
		// and settings.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				IMAGE_CACHE_DIR);
		cacheParams.memoryCacheEnabled = false;
		cacheParams.setMemCacheSizePercent(0.80f);

		// Blog images are sized to the screen width less 20 pixels; on a display 1080 pixels wide
		// that is 1060.
		int imageSize = size.x - 20;
		mImageFetcherBlog = new ImageFetcher(this, imageSize);
		mImageFetcherBlog.addImageCache(getSupportFragmentManager(),
				cacheParams);

		// Instagram images use a fixed size of 145 pixels, whatever the screen.
		mImageFetcherInstagram = new ImageFetcher(this, 145);
		mImageFetcherInstagram.addImageCache(getSupportFragmentManager(),
				cacheParams);

		// The user image size is 35 dp converted to pixels and truncated: density 2.0 gives 70,
		// and density 1.5 gives 52 (52.5 truncated).
		float density = getResources().getDisplayMetrics().density;
		mImageFetcherUsuario = new ImageFetcher(this, (int) (35.0f * density));
		mImageFetcherUsuario.addImageCache(getSupportFragmentManager(),
				cacheParams);

		// Set up the action bar.
		final ActionBar actionBar = getActionBar();
		// One tab is added per page, in page order, so each tab's position equals its page index,
		// which onTabSelected relies on.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					// Selects the tab that matches the page after a swipe; onTabSelected handles
					// the opposite direction.
					@Override
					public void onPageSelected(int position) {
						// When swiping between pages, select the
						// corresponding tab.
						actionBar.setSelectedNavigationItem(position);
					}
				});
		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter.
			// Also specify this Activity object, which implements the
			// TabListener interface, as the callback (listener) for when this
			// tab is selected.
			actionBar.addTab(actionBar.newTab()
					.setText(mSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}

		// Checa se o serviço de notificação está ativo, senão ativa.
		if (!isMyServiceRunning(NostalgiaNotificacaoService.class)) {
			// The service is started only when ActivityManager does not list it as running, so
			// repeated launches do not start it again.
			Intent oNotificacaoService = new Intent(getApplicationContext(),
					NostalgiaNotificacaoService.class);
			// The preference written after this call only records that startService was invoked;
			// it does not confirm that the service is running.
			startService(oNotificacaoService);

			// Grava conifguração testando o serviço de notificação que iniciou
			// com sucesso
			ComumHelper.GravarValorGravadoAplicativo(this,
					"IniciouNotificacaoService", "Sim");
		}

		// The usage screen opens whenever the stored "exibiuComoUsar" value is null or empty. This
		// class only reads that key and never writes it.
		String exibiuComoFunciona = ComumHelper.ObterValorGravadoAplicativo(
				this, "exibiuComoUsar");

		// Caso Nao tenha parametro exibe tela de Como Funciona
		if (exibiuComoFunciona == null || exibiuComoFunciona.isEmpty()) {
			Intent i = new Intent(this, ComoUsarActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Returns true when a running service's class name equals the full name of the given class.
	 * Integer.MAX_VALUE asks for the whole list. Only the class name is compared, not the package
	 * the service runs in.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returning true makes the inflated menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.principal, menu);
		return true;
	}

	/**
	 * The refresh item reloads the current page. The side-menu item opens MenuActivity with the
	 * current page's saved value and OrdemMenu code, but only when the current page is Blog,
	 * Youtube or Instagram. On the Facebook or Mais page, or when no such page exists, it returns
	 * true without opening anything.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno = true;
		switch (item.getItemId()) {
		case R.id.menu_principal_atualizar:
			atualizarLista(item);
			break;
		case R.id.menu_principal_menulateral:
			// Abas sem menu lateral não abrem o menu
			Intent oIntent = new Intent(this, MenuActivity.class);
			// Each branch maps pager positions to pages for one flag combination, in the order
			// Blog, Youtube, Instagram, Facebook, Mais, and its default case covers the Facebook
			// and Mais positions. Example: with Blog, Instagram and Facebook on, position 1 is
			// Instagram, so MenuActivity gets _valorMenuSelecionadoInstagram.
			if (exibeBlog && exibeYoutube && exibeInstagram && exibeFacebook) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoBlog);
					oIntent.putExtra("menuExibido", OrdemMenu.Blog.getValue());
					break;
				case 1:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoYoutube);
					oIntent.putExtra("menuExibido", OrdemMenu.Youtube.getValue());
					break;
				case 2:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoInstagram);
					oIntent.putExtra("menuExibido",
							OrdemMenu.Instagram.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeBlog && exibeYoutube && exibeFacebook) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoBlog);
					oIntent.putExtra("menuExibido", OrdemMenu.Blog.getValue());
					break;
				case 1:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoYoutube);
					oIntent.putExtra("menuExibido", OrdemMenu.Youtube.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeBlog && exibeInstagram && exibeFacebook) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoBlog);
					oIntent.putExtra("menuExibido", OrdemMenu.Blog.getValue());
					break;
				case 1:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoInstagram);
					oIntent.putExtra("menuExibido",
							OrdemMenu.Instagram.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeBlog && exibeFacebook) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoBlog);
					oIntent.putExtra("menuExibido", OrdemMenu.Blog.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeYoutube && exibeInstagram && exibeFacebook) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoYoutube);
					oIntent.putExtra("menuExibido", OrdemMenu.Youtube.getValue());
					break;
				case 1:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoInstagram);
					oIntent.putExtra("menuExibido",
							OrdemMenu.Instagram.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeYoutube && exibeFacebook) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoYoutube);
					oIntent.putExtra("menuExibido", OrdemMenu.Youtube.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeInstagram && exibeFacebook) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoInstagram);
					oIntent.putExtra("menuExibido",
							OrdemMenu.Instagram.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeFacebook) {
				return true;
			} else if (exibeBlog && exibeYoutube && exibeInstagram) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoBlog);
					oIntent.putExtra("menuExibido", OrdemMenu.Blog.getValue());
					break;
				case 1:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoYoutube);
					oIntent.putExtra("menuExibido", OrdemMenu.Youtube.getValue());
					break;
				case 2:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoInstagram);
					oIntent.putExtra("menuExibido",
							OrdemMenu.Instagram.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeBlog && exibeYoutube) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoBlog);
					oIntent.putExtra("menuExibido", OrdemMenu.Blog.getValue());
					break;
				case 1:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoYoutube);
					oIntent.putExtra("menuExibido", OrdemMenu.Youtube.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeBlog && exibeInstagram) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoBlog);
					oIntent.putExtra("menuExibido", OrdemMenu.Blog.getValue());
					break;
				case 1:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoInstagram);
					oIntent.putExtra("menuExibido",
							OrdemMenu.Instagram.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeBlog) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoBlog);
					oIntent.putExtra("menuExibido", OrdemMenu.Blog.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeYoutube && exibeInstagram) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoYoutube);
					oIntent.putExtra("menuExibido", OrdemMenu.Youtube.getValue());
					break;
				case 1:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoInstagram);
					oIntent.putExtra("menuExibido",
							OrdemMenu.Instagram.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeYoutube) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoYoutube);
					oIntent.putExtra("menuExibido", OrdemMenu.Youtube.getValue());
					break;
				default:
					return true;
				}
			} else if (exibeInstagram) {
				switch (mViewPager.getCurrentItem()) {
				case 0:
					oIntent.putExtra("valorSelecionado",
							_valorMenuSelecionadoInstagram);
					oIntent.putExtra("menuExibido",
							OrdemMenu.Instagram.getValue());
					break;
				default:
					return true;
				}
			} else {
				return true;
			}
			// Request code 105 is the one onActivityResult uses to store the chosen value for the
			// page shown when the menu returns.
			startActivityForResult(oIntent, 105);
			break;
		default:
			// Items this activity does not handle go to the framework, and its result is returned.
			retorno = super.onOptionsItemSelected(item);
		}
		return retorno;
	}

	/**
	 * Writes the current page's saved selection into this activity's Intent extras ("subUrl" for
	 * Blog, "playlist" and "buscar" for Youtube, "hashtag" for Instagram), then calls that
	 * fragment's atualizarLista with pMenu. The Facebook page gets no extras, and the Mais page
	 * gets nothing at all. pMenu may be null, as onActivityResult passes it. The fragment field
	 * for the current page must already have been set by getItem or instantiateItem.
	 */
	public void atualizarLista(MenuItem pMenu) {
		// The branch order and case numbers mirror getItem, so each position reaches the fragment
		// type getItem made for it. Adding a page type needs the same change in every chain.
		if (exibeBlog && exibeYoutube && exibeInstagram && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("subUrl", _valorMenuSelecionadoBlog);
				((BlogFragment) fragmentBlog).atualizarLista(pMenu);
				break;
			case 1:
				// The Youtube page gets both its playlist and the search flag, so a search chosen
				// in the menu goes out together with the playlist.
				getIntent().putExtra("playlist", _valorMenuSelecionadoYoutube);
				getIntent().putExtra("buscar", _efetuarBusca);
				((YoutubeFragment) fragmentYoutube).atualizarLista(pMenu);
				break;
			case 2:
				getIntent().putExtra("hashtag", _valorMenuSelecionadoInstagram);
				((InstagramFragment) fragmentInstagram).atualizarLista(pMenu);
				break;
			case 3:
				((FacebookFragment) fragmentFacebook).atualizarLista(pMenu);
				break;

			}
		} else if (exibeBlog && exibeYoutube && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("subUrl", _valorMenuSelecionadoBlog);
				((BlogFragment) fragmentBlog).atualizarLista(pMenu);
				break;
			case 1:
				getIntent().putExtra("playlist", _valorMenuSelecionadoYoutube);
				getIntent().putExtra("buscar", _efetuarBusca);
				((YoutubeFragment) fragmentYoutube).atualizarLista(pMenu);
				break;
			case 2:
				((FacebookFragment) fragmentFacebook).atualizarLista(pMenu);
				break;

			}
		} else if (exibeBlog && exibeInstagram && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("subUrl", _valorMenuSelecionadoBlog);
				((BlogFragment) fragmentBlog).atualizarLista(pMenu);
				break;
			case 1:
				getIntent().putExtra("hashtag", _valorMenuSelecionadoInstagram);
				((InstagramFragment) fragmentInstagram).atualizarLista(pMenu);
				break;
			case 2:
				((FacebookFragment) fragmentFacebook).atualizarLista(pMenu);
				break;

			}
		} else if (exibeBlog && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("subUrl", _valorMenuSelecionadoBlog);
				((BlogFragment) fragmentBlog).atualizarLista(pMenu);
				break;
			case 1:
				((FacebookFragment) fragmentFacebook).atualizarLista(pMenu);
				break;
			}
		} else if (exibeYoutube && exibeInstagram && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("playlist", _valorMenuSelecionadoYoutube);
				getIntent().putExtra("buscar", _efetuarBusca);
				((YoutubeFragment) fragmentYoutube).atualizarLista(pMenu);
				break;
			case 1:
				getIntent().putExtra("hashtag", _valorMenuSelecionadoInstagram);
				((InstagramFragment) fragmentInstagram).atualizarLista(pMenu);
				break;
			case 2:
				((FacebookFragment) fragmentFacebook).atualizarLista(pMenu);
				break;

			}
		} else if (exibeYoutube && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("playlist", _valorMenuSelecionadoYoutube);
				getIntent().putExtra("buscar", _efetuarBusca);
				((YoutubeFragment) fragmentYoutube).atualizarLista(pMenu);
				break;
			case 1:
				((FacebookFragment) fragmentFacebook).atualizarLista(pMenu);
				break;

			}
		} else if (exibeInstagram && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("hashtag", _valorMenuSelecionadoInstagram);
				((InstagramFragment) fragmentInstagram).atualizarLista(pMenu);
				break;
			case 1:
				((FacebookFragment) fragmentFacebook).atualizarLista(pMenu);
				break;
			}
		} else if (exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((FacebookFragment) fragmentFacebook).atualizarLista(pMenu);
				break;
			}
		} else if (exibeBlog && exibeYoutube && exibeInstagram) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("subUrl", _valorMenuSelecionadoBlog);

				((BlogFragment) fragmentBlog).atualizarLista(pMenu);
				break;
			case 1:
				getIntent().putExtra("playlist", _valorMenuSelecionadoYoutube);
				getIntent().putExtra("buscar", _efetuarBusca);
				((YoutubeFragment) fragmentYoutube).atualizarLista(pMenu);
				break;
			case 2:
				getIntent().putExtra("hashtag", _valorMenuSelecionadoInstagram);
				((InstagramFragment) fragmentInstagram).atualizarLista(pMenu);

				break;
			}
		} else if (exibeBlog && exibeYoutube) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("subUrl", _valorMenuSelecionadoBlog);
				((BlogFragment) fragmentBlog).atualizarLista(pMenu);
				break;
			case 1:
				getIntent().putExtra("playlist", _valorMenuSelecionadoYoutube);
				getIntent().putExtra("buscar", _efetuarBusca);
				((YoutubeFragment) fragmentYoutube).atualizarLista(pMenu);
				break;
			}
		} else if (exibeBlog && exibeInstagram) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("subUrl", _valorMenuSelecionadoBlog);
				((BlogFragment) fragmentBlog).atualizarLista(pMenu);
				break;
			case 1:
				getIntent().putExtra("hashtag", _valorMenuSelecionadoInstagram);
				((InstagramFragment) fragmentInstagram).atualizarLista(pMenu);
				break;
			}
		} else if (exibeBlog) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("subUrl", _valorMenuSelecionadoBlog);

				((BlogFragment) fragmentBlog).atualizarLista(pMenu);
				break;
			}
		} else if (exibeYoutube && exibeInstagram) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("playlist", _valorMenuSelecionadoYoutube);
				getIntent().putExtra("buscar", _efetuarBusca);
				((YoutubeFragment) fragmentYoutube).atualizarLista(pMenu);
				break;
			case 1:
				getIntent().putExtra("hashtag", _valorMenuSelecionadoInstagram);
				((InstagramFragment) fragmentInstagram).atualizarLista(pMenu);
				break;
			}
		} else if (exibeYoutube) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("playlist", _valorMenuSelecionadoYoutube);
				getIntent().putExtra("buscar", _efetuarBusca);
				((YoutubeFragment) fragmentYoutube).atualizarLista(pMenu);
				break;
			}
		} else if (exibeInstagram) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				getIntent().putExtra("hashtag", _valorMenuSelecionadoInstagram);
				((InstagramFragment) fragmentInstagram).atualizarLista(pMenu);
				break;
			}
		}

	}

	/**
	 * Calls carregarLista on the fragment at the current position, using the same position mapping
	 * as getItem. The Mais position matches no case and does nothing. Unlike atualizarLista, this
	 * method writes no Intent extras.
	 */
	public void carregarLista() {
		if (exibeBlog && exibeYoutube && exibeInstagram && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).carregarLista();
				break;
			case 1:
				((YoutubeFragment) fragmentYoutube).carregarLista();
				break;
			case 2:
				((InstagramFragment) fragmentInstagram).carregarLista();
				break;
			case 3:
				((FacebookFragment) fragmentFacebook).carregarLista();
			}
		} else if (exibeBlog && exibeYoutube && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).carregarLista();
				break;
			case 1:
				((YoutubeFragment) fragmentYoutube).carregarLista();
				break;
			case 2:
				((FacebookFragment) fragmentFacebook).carregarLista();
			}
		} else if (exibeBlog && exibeInstagram && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).carregarLista();
				break;
			case 1:
				((InstagramFragment) fragmentInstagram).carregarLista();
				break;
			case 2:
				((FacebookFragment) fragmentFacebook).carregarLista();
			}
		} else if (exibeBlog && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).carregarLista();
				break;
			case 1:
				((FacebookFragment) fragmentFacebook).carregarLista();
				break;
			}
		} else if (exibeYoutube && exibeInstagram && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((YoutubeFragment) fragmentYoutube).carregarLista();
				break;
			case 1:
				((InstagramFragment) fragmentInstagram).carregarLista();
				break;
			case 2:
				((FacebookFragment) fragmentFacebook).carregarLista();
				break;
			}
		} else if (exibeYoutube && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((YoutubeFragment) fragmentYoutube).carregarLista();
				break;
			case 1:
				((FacebookFragment) fragmentFacebook).carregarLista();
				break;

			}
		} else if (exibeInstagram && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((InstagramFragment) fragmentInstagram).carregarLista();
				break;
			case 1:
				((FacebookFragment) fragmentFacebook).carregarLista();
				break;

			}
		} else if (exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((FacebookFragment) fragmentFacebook).carregarLista();
				break;
			}
		} else if (exibeBlog && exibeYoutube && exibeInstagram) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).carregarLista();
				break;
			case 1:
				((YoutubeFragment) fragmentYoutube).carregarLista();
				break;
			case 2:
				((InstagramFragment) fragmentInstagram).carregarLista();
				break;

			}
		} else if (exibeBlog && exibeYoutube) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).carregarLista();
				break;
			case 1:
				((YoutubeFragment) fragmentYoutube).carregarLista();
				break;
			}
		} else if (exibeBlog && exibeInstagram) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).carregarLista();
				break;
			case 1:
				((InstagramFragment) fragmentInstagram).carregarLista();
				break;
			}
		} else if (exibeBlog) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).carregarLista();
				break;
			}
		} else if (exibeYoutube && exibeInstagram) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((YoutubeFragment) fragmentYoutube).carregarLista();
				break;
			case 1:
				((InstagramFragment) fragmentInstagram).carregarLista();
				break;
			}
		} else if (exibeYoutube) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((YoutubeFragment) fragmentYoutube).carregarLista();
				break;
			}
		} else if (exibeInstagram) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((InstagramFragment) fragmentInstagram).carregarLista();
				break;
			}
		}
	}

	/**
	 * Recolours the whole tab title with CorPrincipal and then moves the pager. The tab's position
	 * is its page index because onCreate adds one tab per page, in order.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		SpannableString spannable = new SpannableString(tab.getText());
		// The span runs from 0 to the text length, so it covers the whole title.
		spannable.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.CorPrincipal)), 0, tab.getText().length(), 0);

		tab.setText(spannable);

		mViewPager.setCurrentItem(tab.getPosition());
	}

	/**
	 * Returns the title colour to CorSecundaria. The pager is not moved here, because
	 * onTabSelected for the new tab does that.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		SpannableString spannable = new SpannableString(tab.getText());
		spannable.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.CorSecundaria)), 0, tab.getText().length(), 0);
		tab.setText(spannable);
	}

	/**
	 * Reselecting the current tab does nothing.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * After the activity is recreated the pager gets back the fragments the system restored
		 * without calling getItem, so their fields and fetchers are set here again.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem either reuses a fragment the FragmentManager already holds for
			// this position or calls getItem. In the second case the fields below are set a second
			// time with the same object.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (fragment instanceof BlogFragment) {
				fragmentBlog = fragment;
				((BlogFragment) fragment).setmImageFetcherBlog(mImageFetcherBlog);
			} else if (fragment instanceof YoutubeFragment) {
				fragmentYoutube = fragment;
				((YoutubeFragment) fragment).setmImageFetcherBlog(mImageFetcherBlog);
			} else if (fragment instanceof InstagramFragment) {
				fragmentInstagram = fragment;
				((InstagramFragment) fragment).setmImageFetcherInstagram(mImageFetcherInstagram);
			} else if (fragment instanceof FacebookFragment) {
				// The Facebook page gets the Instagram fetcher through setmImageFetcherBlog, the
				// same wiring getItem uses, plus the user fetcher.
				fragmentFacebook = fragment;
				((FacebookFragment) fragment).setmImageFetcherBlog(mImageFetcherInstagram);
				((FacebookFragment) fragment).setmImageFetcherUsuario(mImageFetcherUsuario);
			} else {
				// Any other type is the Mais page, either MaisFragment or MaisContatoFragment.
				fragmentMais = fragment;
			}
			return fragment;
		}

		/**
		 * Builds a new fragment for a position under the active flag combination, calls
		 * AppGoogleAnalytics with that page's label, hands the fragment its fetchers and records
		 * it in the matching field. The last position always gives the Mais page: MaisFragment
		 * when exibeBlog is on, MaisContatoFragment otherwise. Example: with only Youtube and
		 * Facebook on, 0 is Youtube, 1 is Facebook and 2 is MaisContatoFragment.
		 */
		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.

			if (exibeBlog && exibeYoutube && exibeInstagram && exibeFacebook) {
				// The AppGoogleAnalytics call runs only when a page is newly created here. Pages
				// the system restored come back through instantiateItem without reaching getItem,
				// so they make no such call.
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"bloglista");
					// The fragment fields are assigned here when the pager creates a page, and in
					// instantiateItem when it gets back a page the system restored.
					// atualizarLista, carregarLista and efetuarPaginacao cast and call them.
					fragmentBlog = new BlogFragment();
					((BlogFragment) fragmentBlog)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentBlog;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaYoutube(oActivity,
							"youtubelista");
					fragmentYoutube = new YoutubeFragment();
					((YoutubeFragment) fragmentYoutube)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentYoutube;
				case 2:
					AppGoogleAnalytics.registrarEntradaTelaInstagram(oActivity,
							"instagramlista");
					fragmentInstagram = new InstagramFragment();
					((InstagramFragment) fragmentInstagram)
							.setmImageFetcherInstagram(mImageFetcherInstagram);
					return fragmentInstagram;
				case 3:
					AppGoogleAnalytics.registrarEntradaTelaFacebook(oActivity,
							"facebooklista");
					fragmentFacebook = new FacebookFragment();
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherBlog(mImageFetcherInstagram);
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherUsuario(mImageFetcherUsuario);
					return fragmentFacebook;
				case 4:
					// The Mais page is reported through registrarEntradaTelaBlog with the label
					// "maisprincipal" in every flag combination.
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisFragment();
					return fragmentMais;
				}
			} else if (exibeBlog && exibeYoutube && exibeFacebook) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"bloglista");
					fragmentBlog = new BlogFragment();
					((BlogFragment) fragmentBlog)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentBlog;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaYoutube(oActivity,
							"youtubelista");
					fragmentYoutube = new YoutubeFragment();
					((YoutubeFragment) fragmentYoutube)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentYoutube;
				case 2:
					AppGoogleAnalytics.registrarEntradaTelaFacebook(oActivity,
							"facebooklista");
					fragmentFacebook = new FacebookFragment();
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherBlog(mImageFetcherInstagram);
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherUsuario(mImageFetcherUsuario);
					return fragmentFacebook;
				case 3:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisFragment();
					return fragmentMais;
				}
			} else if (exibeBlog && exibeInstagram && exibeFacebook) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"bloglista");
					fragmentBlog = new BlogFragment();
					((BlogFragment) fragmentBlog)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentBlog;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaInstagram(oActivity,
							"instagramlista");
					fragmentInstagram = new InstagramFragment();
					((InstagramFragment) fragmentInstagram)
							.setmImageFetcherInstagram(mImageFetcherInstagram);
					return fragmentInstagram;
				case 2:
					AppGoogleAnalytics.registrarEntradaTelaFacebook(oActivity,
							"facebooklista");
					fragmentFacebook = new FacebookFragment();
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherBlog(mImageFetcherInstagram);
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherUsuario(mImageFetcherUsuario);
					return fragmentFacebook;
				case 3:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisFragment();
					return fragmentMais;
				}
			} else if (exibeBlog && exibeFacebook) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"bloglista");
					fragmentBlog = new BlogFragment();
					((BlogFragment) fragmentBlog)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentBlog;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaFacebook(oActivity,
							"facebooklista");
					fragmentFacebook = new FacebookFragment();
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherBlog(mImageFetcherInstagram);
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherUsuario(mImageFetcherUsuario);
					return fragmentFacebook;
				case 2:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisFragment();
					return fragmentMais;
				}
			} else if (exibeYoutube && exibeInstagram && exibeFacebook) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaYoutube(oActivity,
							"youtubelista");
					fragmentYoutube = new YoutubeFragment();
					((YoutubeFragment) fragmentYoutube)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentYoutube;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaInstagram(oActivity,
							"instagramlista");
					fragmentInstagram = new InstagramFragment();
					((InstagramFragment) fragmentInstagram)
							.setmImageFetcherInstagram(mImageFetcherInstagram);
					return fragmentInstagram;
				case 2:
					AppGoogleAnalytics.registrarEntradaTelaFacebook(oActivity,
							"facebooklista");
					fragmentFacebook = new FacebookFragment();
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherBlog(mImageFetcherInstagram);
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherUsuario(mImageFetcherUsuario);
					return fragmentFacebook;
				case 3:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					// Without the Blog page, every combination uses MaisContatoFragment for the
					// last page.
					fragmentMais = new MaisContatoFragment();
					return fragmentMais;
				}
			} else if (exibeYoutube && exibeFacebook) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaYoutube(oActivity,
							"youtubelista");
					fragmentYoutube = new YoutubeFragment();
					((YoutubeFragment) fragmentYoutube)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentYoutube;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaFacebook(oActivity,
							"facebooklista");
					fragmentFacebook = new FacebookFragment();
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherBlog(mImageFetcherInstagram);
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherUsuario(mImageFetcherUsuario);
					return fragmentFacebook;
				case 2:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisContatoFragment();
					return fragmentMais;
				}
			} else if (exibeInstagram && exibeFacebook) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaInstagram(oActivity,
							"instagramlista");
					fragmentInstagram = new InstagramFragment();
					((InstagramFragment) fragmentInstagram)
							.setmImageFetcherInstagram(mImageFetcherInstagram);
					return fragmentInstagram;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaFacebook(oActivity,
							"facebooklista");
					fragmentFacebook = new FacebookFragment();
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherBlog(mImageFetcherInstagram);
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherUsuario(mImageFetcherUsuario);
					return fragmentFacebook;
				case 2:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisContatoFragment();
					return fragmentMais;
				}
			} else if (exibeFacebook) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaFacebook(oActivity,
							"facebooklista");
					fragmentFacebook = new FacebookFragment();
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherBlog(mImageFetcherInstagram);
					((FacebookFragment) fragmentFacebook)
							.setmImageFetcherUsuario(mImageFetcherUsuario);
					return fragmentFacebook;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisContatoFragment();
					return fragmentMais;
				}
			} else if (exibeBlog && exibeYoutube && exibeInstagram) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"bloglista");
					fragmentBlog = new BlogFragment();
					((BlogFragment) fragmentBlog)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentBlog;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaYoutube(oActivity,
							"youtubelista");
					fragmentYoutube = new YoutubeFragment();
					((YoutubeFragment) fragmentYoutube)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentYoutube;
				case 2:
					AppGoogleAnalytics.registrarEntradaTelaInstagram(oActivity,
							"instagramlista");
					fragmentInstagram = new InstagramFragment();
					((InstagramFragment) fragmentInstagram)
							.setmImageFetcherInstagram(mImageFetcherInstagram);
					return fragmentInstagram;
				case 3:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisFragment();
					return fragmentMais;
				}
			} else if (exibeBlog && exibeYoutube) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"bloglista");
					fragmentBlog = new BlogFragment();
					((BlogFragment) fragmentBlog)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentBlog;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaYoutube(oActivity,
							"youtubelista");
					fragmentYoutube = new YoutubeFragment();
					((YoutubeFragment) fragmentYoutube)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentYoutube;
				case 2:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisFragment();
					return fragmentMais;
				}
			} else if (exibeBlog && exibeInstagram) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"bloglista");
					fragmentBlog = new BlogFragment();
					((BlogFragment) fragmentBlog)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentBlog;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaInstagram(oActivity,
							"instagramlista");
					fragmentInstagram = new InstagramFragment();
					((InstagramFragment) fragmentInstagram)
							.setmImageFetcherInstagram(mImageFetcherInstagram);
					return fragmentInstagram;
				case 2:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisFragment();
					return fragmentMais;
				}
			} else if (exibeBlog) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"bloglista");
					fragmentBlog = new BlogFragment();
					((BlogFragment) fragmentBlog)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentBlog;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisFragment();
					return fragmentMais;
				}
			} else if (exibeYoutube && exibeInstagram) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaYoutube(oActivity,
							"youtubelista");
					fragmentYoutube = new YoutubeFragment();
					((YoutubeFragment) fragmentYoutube)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentYoutube;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaInstagram(oActivity,
							"instagramlista");
					fragmentInstagram = new InstagramFragment();
					((InstagramFragment) fragmentInstagram)
							.setmImageFetcherInstagram(mImageFetcherInstagram);
					return fragmentInstagram;
				case 2:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisContatoFragment();
					return fragmentMais;
				}
			} else if (exibeYoutube) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaYoutube(oActivity,
							"youtubelista");
					fragmentYoutube = new YoutubeFragment();
					((YoutubeFragment) fragmentYoutube)
							.setmImageFetcherBlog(mImageFetcherBlog);
					return fragmentYoutube;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisContatoFragment();
					return fragmentMais;
				}
			} else if (exibeInstagram) {
				switch (position) {
				case 0:
					AppGoogleAnalytics.registrarEntradaTelaInstagram(oActivity,
							"instagramlista");
					fragmentInstagram = new InstagramFragment();
					((InstagramFragment) fragmentInstagram)
							.setmImageFetcherInstagram(mImageFetcherInstagram);
					return fragmentInstagram;
				case 1:
					AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
							"maisprincipal");
					fragmentMais = new MaisContatoFragment();
					return fragmentMais;
				}
			} else {
				// With no page flag on, getCount returns 1, so only position 0 is asked for and it
				// gets the Mais page.
				AppGoogleAnalytics.registrarEntradaTelaBlog(oActivity,
						"maisprincipal");
				fragmentMais = new MaisContatoFragment();
				return fragmentMais;
			}

			// Reached only for a position beyond the active combination's page count, which the
			// pager does not request while getCount matches the flags.
			return null;
		}

		/**
		 * Returns the number of enabled pages plus one for Mais, in each of the 16 flag
		 * combinations: all four flags give 5, Blog with Facebook gives 3, and none gives the
		 * starting 1. It must agree with getItem and getPageTitle, which expect positions from 0
		 * to getCount minus 1.
		 */
		@Override
		public int getCount() {
			int quantTabs = 1;
			if (exibeBlog && exibeYoutube && exibeInstagram && exibeFacebook) {
				quantTabs = 5;
			} else if (exibeBlog && exibeYoutube && exibeFacebook) {
				quantTabs = 4;
			} else if (exibeBlog && exibeInstagram && exibeFacebook) {
				quantTabs = 4;
			} else if (exibeBlog && exibeFacebook) {
				quantTabs = 3;
			} else if (exibeYoutube && exibeInstagram && exibeFacebook) {
				quantTabs = 4;
			} else if (exibeYoutube && exibeFacebook) {
				quantTabs = 3;
			} else if (exibeInstagram && exibeFacebook) {
				quantTabs = 3;
			} else if (exibeFacebook) {
				quantTabs = 2;
			} else if (exibeBlog && exibeYoutube && exibeInstagram) {
				quantTabs = 4;
			} else if (exibeBlog && exibeYoutube) {
				quantTabs = 3;
			} else if (exibeBlog && exibeInstagram) {
				quantTabs = 3;
			} else if (exibeBlog) {
				quantTabs = 2;
			} else if (exibeYoutube && exibeInstagram) {
				quantTabs = 3;
			} else if (exibeYoutube) {
				quantTabs = 2;
			} else if (exibeInstagram) {
				quantTabs = 2;
			}
			return quantTabs;
		}

		/**
		 * Returns the string resource for the page at the given position, upper-cased for the
		 * default locale, using the same mapping as getItem. The tabs built in onCreate take their
		 * text from here.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			if (exibeBlog && exibeYoutube && exibeInstagram && exibeFacebook) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Blog).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Youtube).toUpperCase(l);
				case 2:
					return getString(R.string.TabBar_Instagram).toUpperCase(l);
				case 3:
					return getString(R.string.TabBar_Facebook).toUpperCase(l);
				case 4:
					return getString(R.string.TabBar_Mais).toUpperCase(l);
				}
			} else if (exibeBlog && exibeYoutube && exibeFacebook) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Blog).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Youtube).toUpperCase(l);
				case 2:
					return getString(R.string.TabBar_Facebook).toUpperCase(l);
				case 3:

					return getString(R.string.TabBar_Mais).toUpperCase(l);
				}
			} else if (exibeBlog && exibeInstagram && exibeFacebook) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Blog).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Instagram).toUpperCase(l);
				case 2:
					return getString(R.string.TabBar_Facebook).toUpperCase(l);
				case 3:
					return getString(R.string.TabBar_Mais).toUpperCase(l);
				}
			} else if (exibeBlog && exibeFacebook) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Blog).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Facebook).toUpperCase(l);
				case 2:
					return getString(R.string.TabBar_Mais).toUpperCase(l);
				}
			} else if (exibeYoutube && exibeInstagram && exibeFacebook) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Youtube).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Instagram).toUpperCase(l);
				case 2:
					return getString(R.string.TabBar_Facebook).toUpperCase(l);
				case 3:
					return getString(R.string.TabBar_Mais).toUpperCase(l);
				}
			} else if (exibeYoutube && exibeFacebook) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Youtube).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Facebook).toUpperCase(l);
				case 2:
					return getString(R.string.TabBar_Mais).toUpperCase(l);
				}
			} else if (exibeInstagram && exibeFacebook) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Instagram).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Facebook).toUpperCase(l);
				case 2:
					return getString(R.string.TabBar_Mais).toUpperCase(l);

				}
			} else if (exibeFacebook) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Facebook).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Mais).toUpperCase(l);

				}
			} else if (exibeBlog && exibeYoutube && exibeInstagram) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Blog).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Youtube).toUpperCase(l);
				case 2:
					return getString(R.string.TabBar_Instagram).toUpperCase(l);
				case 3:
					return getString(R.string.TabBar_Mais).toUpperCase(l);
				}
			} else if (exibeBlog && exibeYoutube) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Blog).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Youtube).toUpperCase(l);
				case 2:
					return getString(R.string.TabBar_Mais).toUpperCase(l);
				}
			} else if (exibeBlog && exibeInstagram) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Blog).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Instagram).toUpperCase(l);
				case 2:
					return getString(R.string.TabBar_Mais).toUpperCase(l);
				}
			} else if (exibeBlog) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Blog).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Mais).toUpperCase(l);

				}
			} else if (exibeYoutube && exibeInstagram) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Youtube).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Instagram).toUpperCase(l);
				case 2:
					return getString(R.string.TabBar_Mais).toUpperCase(l);

				}
			} else if (exibeYoutube) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Youtube).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Mais).toUpperCase(l);
				}
			} else if (exibeInstagram) {
				switch (position) {
				case 0:
					return getString(R.string.TabBar_Instagram).toUpperCase(l);
				case 1:
					return getString(R.string.TabBar_Mais).toUpperCase(l);
				}
			} else {
				return getString(R.string.TabBar_Mais).toUpperCase(l);
			}

			// Null for a position outside the active combination.
			return null;
		}
	}

	/**
	 * Calls efetuarPaginacao on the fragment at the current position, using the same mapping as
	 * carregarLista. The Mais position does nothing, and no Intent extras are written.
	 */
	public void efetuarPaginacao() {
		if (exibeBlog && exibeYoutube && exibeInstagram && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).efetuarPaginacao();
				break;
			case 1:
				((YoutubeFragment) fragmentYoutube).efetuarPaginacao();
				break;
			case 2:
				((InstagramFragment) fragmentInstagram).efetuarPaginacao();
				break;
			case 3:
				((FacebookFragment) fragmentFacebook).efetuarPaginacao();
				break;

			}
		} else if (exibeBlog && exibeYoutube && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).efetuarPaginacao();
				break;
			case 1:
				((YoutubeFragment) fragmentYoutube).efetuarPaginacao();
				break;
			case 2:
				((FacebookFragment) fragmentFacebook).efetuarPaginacao();
				break;
			}
		} else if (exibeBlog && exibeInstagram && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).efetuarPaginacao();
				break;
			case 1:
				((InstagramFragment) fragmentInstagram).efetuarPaginacao();
				break;
			case 2:
				((FacebookFragment) fragmentFacebook).efetuarPaginacao();

			}
		} else if (exibeBlog && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).efetuarPaginacao();
				break;
			case 1:
				((FacebookFragment) fragmentFacebook).efetuarPaginacao();
				break;
			}
		} else if (exibeYoutube && exibeInstagram && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((YoutubeFragment) fragmentYoutube).efetuarPaginacao();
				break;
			case 1:
				((InstagramFragment) fragmentInstagram).efetuarPaginacao();
				break;
			case 2:
				((FacebookFragment) fragmentFacebook).efetuarPaginacao();
				break;

			}
		} else if (exibeYoutube && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((YoutubeFragment) fragmentYoutube).efetuarPaginacao();
				break;
			case 1:
				((FacebookFragment) fragmentFacebook).efetuarPaginacao();
				break;

			}
		} else if (exibeInstagram && exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((InstagramFragment) fragmentInstagram).efetuarPaginacao();
				break;
			case 1:
				((FacebookFragment) fragmentFacebook).efetuarPaginacao();
				break;

			}
		} else if (exibeFacebook) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((FacebookFragment) fragmentFacebook).efetuarPaginacao();
				break;
			}
		} else if (exibeBlog && exibeYoutube && exibeInstagram) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).efetuarPaginacao();
				break;
			case 1:
				((YoutubeFragment) fragmentYoutube).efetuarPaginacao();
				break;
			case 2:
				((InstagramFragment) fragmentInstagram).efetuarPaginacao();

				break;
			}
		} else if (exibeBlog && exibeYoutube) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).efetuarPaginacao();
				break;
			case 1:
				((YoutubeFragment) fragmentYoutube).efetuarPaginacao();
				break;
			}
		} else if (exibeBlog && exibeInstagram) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).efetuarPaginacao();
				break;
			case 1:
				((InstagramFragment) fragmentInstagram).efetuarPaginacao();
				break;
			}
		} else if (exibeBlog) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((BlogFragment) fragmentBlog).efetuarPaginacao();
				break;
			}
		} else if (exibeYoutube && exibeInstagram) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((YoutubeFragment) fragmentYoutube).efetuarPaginacao();
				break;
			case 1:
				((InstagramFragment) fragmentInstagram).efetuarPaginacao();
				break;
			}
		} else if (exibeYoutube) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((YoutubeFragment) fragmentYoutube).efetuarPaginacao();
				break;
			}
		} else if (exibeInstagram) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				((InstagramFragment) fragmentInstagram).efetuarPaginacao();
				break;
			}
		}
	}

	/**
	 * Handles three kinds of result. Request 105, from the side menu, stores the returned value
	 * and refreshes. Request 309 only refreshes. Every other request code is passed to the active
	 * Facebook Session.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String valorTemp = "";
		switch (requestCode) {
		case 105:
			// A cancelled menu leaves the saved values and the search flag as they were, and no
			// refresh happens.
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();

				// Without a "valorSelecionado" extra, valorTemp stays empty, which clears the
				// current page's selection below.
				if (extras.containsKey("valorSelecionado")) {
					valorTemp = extras.getString("valorSelecionado");
				}
				// Only the presence of "buscar" counts, not its value. When it is absent the flag
				// is cleared and any "buscar" extra left in this activity's Intent is removed.
				if (extras.containsKey("buscar")) {
					_efetuarBusca = true;
				} else {
					_efetuarBusca = false;
					if (getIntent().getExtras() != null &&
							getIntent().getExtras().containsKey("buscar")) {
						getIntent().removeExtra("buscar");
					}
				}

				// These chains ignore exibeFacebook, yet the positions still match, because
				// Facebook always sits after Blog, Youtube and Instagram and their indices stay
				// the same with it on or off. Example: Blog, Youtube and Facebook on falls into
				// the Blog-and-Youtube branch, where 0 is Blog and 1 is Youtube, as in getItem.
				// The Facebook and Mais positions store nothing, and the menu does not open from
				// them.
				if (exibeBlog && exibeYoutube && exibeInstagram) {
					switch (mViewPager.getCurrentItem()) {
					case 0:
						_valorMenuSelecionadoBlog = valorTemp;
						break;
					case 1:
						_valorMenuSelecionadoYoutube = valorTemp;
						break;
					case 2:
						_valorMenuSelecionadoInstagram = valorTemp;
						break;
					}
				} else if (exibeBlog && exibeYoutube) {
					switch (mViewPager.getCurrentItem()) {
					case 0:
						_valorMenuSelecionadoBlog = valorTemp;
						break;
					case 1:
						_valorMenuSelecionadoYoutube = valorTemp;
						break;
					}
				} else if (exibeBlog && exibeInstagram) {
					switch (mViewPager.getCurrentItem()) {
					case 0:
						_valorMenuSelecionadoBlog = valorTemp;
						break;
					case 1:
						_valorMenuSelecionadoInstagram = valorTemp;
						break;
					}
				} else if (exibeBlog) {
					switch (mViewPager.getCurrentItem()) {
					case 0:
						_valorMenuSelecionadoBlog = valorTemp;
						break;
					}
				} else if (exibeYoutube && exibeInstagram) {
					switch (mViewPager.getCurrentItem()) {
					case 0:
						_valorMenuSelecionadoYoutube = valorTemp;
						break;
					case 1:
						_valorMenuSelecionadoInstagram = valorTemp;
						break;
					}
				} else if (exibeYoutube) {
					switch (mViewPager.getCurrentItem()) {
					case 0:
						_valorMenuSelecionadoYoutube = valorTemp;
						break;
					}
				} else if (exibeInstagram) {
					switch (mViewPager.getCurrentItem()) {
					case 0:
						_valorMenuSelecionadoInstagram = valorTemp;
						break;
					}
				}

				// Refreshes the current page with the value just stored, through the Intent extras
				// that atualizarLista writes.
				atualizarLista(null);
			}
			break;
		case 309:
			// Request code 309 refreshes the current page with its saved values, whatever the
			// result code and data.
			atualizarLista(null);
			break;
		default:
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
			break;
		}
	}
}
