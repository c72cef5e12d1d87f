/*
 * Shows network images in ImageViews without blocking the UI thread. loadImage tags the view with
 * the URL and shows a memory hit at once. Otherwise it hands the work to a shared pool of three
 * daemon threads. There the task waits out any pause, reads the kept file or downloads it, decodes
 * and scales it, stores the bitmap in memory, and posts it back to the main looper. The bitmap is
 * applied only if the view's tag still names the URL and no early exit is requested. setPauseWork
 * and setExitTasksEarly share the pause lock with the workers, and the cache exists only after
 * addImageCache.
 */
package com.valsatro.blogonapp.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from the network into ImageViews. Download, decode and scaling run on background
 * threads; the bitmap is scaled to the asked width keeping its proportions. The downloaded file is
 * kept by the ImageCache, so a later load reads it from disk. The view receives the bitmap only if
 * its tag still holds the URL, so a recycled list cell never shows an older request.
 */
public class ImageFetcher {

	/**
	 * Shared by every fetcher, so at most three images load at once across the app; daemon threads
	 * do not keep the process alive.
	 */
	private static final ExecutorService _executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageFetcher");
			thread.setDaemon(true);
			return thread;
		}
	});

	private int _tamanhoImagem;
	private ImageCache _imageCache;
	/**
	 * Bound to the main looper, so finished bitmaps reach the view on the UI thread whatever
	 * thread the work ran on.
	 */
	private Handler _handler = new Handler(Looper.getMainLooper());
	/**
	 * volatile because worker threads read it while the UI thread sets it.
	 */
	private volatile boolean _sairTarefasCedo = false;
	/**
	 * Guarded by _travaPausa: read and written only inside synchronized blocks on it.
	 */
	private boolean _pausarTrabalho = false;
	private final Object _travaPausa = new Object();

	/**
	 * pTamanhoImagem is the width used when loadImage is given none.
	 */
	public ImageFetcher(Context pContexto, int pTamanhoImagem) {
		_tamanhoImagem = pTamanhoImagem;
	}

	/**
	 * The fragment manager is not used: the cache lives as long as this fetcher.
	 */
	public void addImageCache(FragmentManager fm, ImageCache.ImageCacheParams pParametros) {
		_imageCache = new ImageCache(pParametros);
	}

	public void setImageSize(int pTamanhoImagem) {
		_tamanhoImagem = pTamanhoImagem;
	}

	/**
	 * While true, loads not yet done end without touching their views.
	 */
	public void setExitTasksEarly(boolean pSairCedo) {
		_sairTarefasCedo = pSairCedo;
		// Clearing the pause wakes any worker blocked in aguardarPausa, so it goes on to check the
		// exit flag and return.
		setPauseWork(false);
	}

	/**
	 * While true, background loads wait before starting.
	 */
	public void setPauseWork(boolean pPausar) {
		synchronized (_travaPausa) {
			_pausarTrabalho = pPausar;
			// notifyAll rather than notify, because more than one of the three workers may be
			// waiting.
			if (!pPausar)
				_travaPausa.notifyAll();
		}
	}

	public void flushCache() {
		// This and closeCache do nothing before addImageCache has been called.
		if (_imageCache != null)
			_imageCache.flush();
	}

	public void closeCache() {
		if (_imageCache != null)
			_imageCache.close();
	}

	/**
	 * Shows pCarregando in the view at once, then the image of pUrl scaled to pTamanho pixels wide
	 * (the fetcher's size when pTamanho is not positive). Must be called on the UI thread.
	 */
	public void loadImage(final String pUrl, final ImageView pView, Bitmap pCarregando, int pTamanho) {
		// Example: pTamanho 0 with a fetcher size of 300 gives 300.
		final int largura = pTamanho > 0 ? pTamanho : _tamanhoImagem;
		// The tag is set before any early return, so an older task for this view sees a different
		// tag and drops its result.
		pView.setTag(pUrl);

		if (pUrl == null || pUrl.isEmpty()) {
			pView.setImageBitmap(pCarregando);
			return;
		}

		// The memory key includes the width, so one URL asked at 300 and at 600 gives keys ending
		// "#300" and "#600" and two entries; the disk file is looked up by URL alone.
		final String chave = pUrl + "#" + largura;
		// Read once, so the worker uses the cache present at call time even if addImageCache
		// replaces it later.
		final ImageCache cache = _imageCache;
		Bitmap naMemoria = cache == null ? null : cache.obterDaMemoria(chave);
		if (naMemoria != null) {
			pView.setImageBitmap(naMemoria);
			return;
		}

		// The placeholder also replaces a bitmap left in a recycled view while the worker runs.
		pView.setImageBitmap(pCarregando);
		_executor.execute(new Runnable() {
			@Override
			public void run() {
				// Checked after the wait, so a view rebound during the pause is skipped before any
				// download starts.
				aguardarPausa();
				if (_sairTarefasCedo || !pUrl.equals(pView.getTag()))
					return;

				final Bitmap bitmap = obterBitmap(pUrl, largura, cache);
				if (bitmap == null)
					return;
				if (cache != null)
					cache.gravarNaMemoria(chave, bitmap);

				_handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the UI thread, because the view may have been rebound
						// while decoding ran.
						if (!_sairTarefasCedo && pUrl.equals(pView.getTag()))
							pView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private void aguardarPausa() {
		synchronized (_travaPausa) {
			while (_pausarTrabalho && !_sairTarefasCedo) {
				try {
					_travaPausa.wait();
				} catch (InterruptedException e) {
					// On interruption the wait ends and the task goes on to load.
					return;
				}
			}
		}
	}

	/**
	 * Reads the file kept for pUrl or downloads it (and keeps it), then decodes and scales it.
	 */
	private Bitmap obterBitmap(String pUrl, int pLargura, ImageCache pCache) {
		try {
			byte[] dados = null;
			// The kept file depends only on the URL, so every width reuses one download.
			File arquivo = pCache == null ? null : pCache.obterArquivo(pUrl);
			if (arquivo != null && arquivo.exists())
				dados = lerBytes(new FileInputStream(arquivo));

			if (dados == null) {
				HttpURLConnection conexao = (HttpURLConnection) new URL(pUrl).openConnection();
				try {
					// A status of 400 or more stops here and nothing is written to the cache.
					if (conexao.getResponseCode() >= 400) {
						Log.e("ImageFetcher", "Falha ao baixar " + pUrl + ": " + conexao.getResponseCode());
						return null;
					}
					dados = lerBytes(conexao.getInputStream());
				} finally {
					conexao.disconnect();
				}
				// The raw downloaded bytes are kept, not the scaled bitmap, written after the
				// connection is closed.
				if (pCache != null)
					pCache.gravarArquivo(pUrl, dados);
			}

			return decodificar(dados, pLargura);
		} catch (Exception e) {
			Log.e("ImageFetcher", "Falha ao carregar " + pUrl, e);
			return null;
		}
	}

	/**
	 * Decodes at the smallest power-of-two reduction still at least pLargura wide, then scales to
	 * exactly pLargura wide.
	 */
	private static Bitmap decodificar(byte[] pDados, int pLargura) {
		BitmapFactory.Options opcoes = new BitmapFactory.Options();
		// The first pass reads only the dimensions; no pixels are allocated.
		opcoes.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(pDados, 0, pDados.length, opcoes);
		// Data that is not an image leaves both sizes unset, so null is returned.
		if (opcoes.outWidth <= 0 || opcoes.outHeight <= 0)
			return null;

		int reducao = 1;
		// Example: 1200 px wide asked at 280: 1200/2=600 and 1200/4=300 are both at least 280,
		// 1200/8=150 is not, so reducao is 4, the decode is 300 wide and the next step scales it
		// to 280. A non-positive width keeps reducao at 1.
		while (pLargura > 0 && opcoes.outWidth / (reducao * 2) >= pLargura)
			reducao *= 2;
		opcoes.inJustDecodeBounds = false;
		opcoes.inSampleSize = reducao;
		Bitmap bitmap = BitmapFactory.decodeByteArray(pDados, 0, pDados.length, opcoes);
		if (bitmap == null || pLargura <= 0 || bitmap.getWidth() == pLargura)
			return bitmap;

		// Height keeps the ratio: 300x200 to width 280 gives round(200*280/300)=round(186.67)=187.
		// At least 1, so a very flat image still gets a valid size.
		int altura = Math.max(1, Math.round((float) bitmap.getHeight() * pLargura / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, pLargura, altura, true);
	}

	private static byte[] lerBytes(InputStream pEntrada) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int lidos;
		try {
			while ((lidos = pEntrada.read(buffer)) != -1)
				bytes.write(buffer, 0, lidos);
		} finally {
			// Closed in finally, so the file or connection stream is released even when a read
			// fails.
			pEntrada.close();
		}
		return bytes.toByteArray();
	}
}
