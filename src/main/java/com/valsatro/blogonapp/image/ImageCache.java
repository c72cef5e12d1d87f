/*
 * Two-level image store. The disk part maps each URL to a file inside a named folder that the
 * constructor creates. The optional memory part is an LRU of bitmaps, with sizes counted in
 * kilobytes. Files are written through gravarArquivo and located through obterArquivo. close
 * empties only the memory part, so the files stay on disk.
 */
package com.valsatro.blogonapp.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Downloaded images kept as files under the app's cache folder (one sub-folder per
 * ImageCacheParams name, one file per URL, named by the URL's MD5), plus, when enabled, the scaled
 * bitmaps in memory.
 */
public class ImageCache {

	private File _diretorio;
	private LruCache<String, Bitmap> _memoria;

	public ImageCache(ImageCacheParams pParametros) {
		_diretorio = new File(pParametros._contexto.getCacheDir(), pParametros._nomeDiretorio);
		// mkdirs returns false when the folder already exists. The result is ignored, so an
		// existing folder is simply reused.
		_diretorio.mkdirs();

		if (pParametros.memoryCacheEnabled) {
			// Sized in kilobytes.
			_memoria = new LruCache<String, Bitmap>(pParametros._tamanhoMemoria) {
				@Override
				protected int sizeOf(String chave, Bitmap bitmap) {
					// Example: a 100 x 100 ARGB_8888 bitmap has 400-byte rows, so 400 * 100 / 1024
					// = 39 KB. max(1, ...) stops tiny bitmaps from counting as 0.
					return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
				}
			};
		}
	}

	public Bitmap obterDaMemoria(String pChave) {
		// Returns null when the memory cache is disabled or when the key is absent or was evicted.
		return _memoria == null ? null : _memoria.get(pChave);
	}

	public void gravarNaMemoria(String pChave, Bitmap pBitmap) {
		if (_memoria != null && pBitmap != null)
			_memoria.put(pChave, pBitmap);
	}

	/**
	 * The file for pUrl, whether or not it exists yet.
	 */
	public File obterArquivo(String pUrl) {
		return new File(_diretorio, gerarNome(pUrl));
	}

	/**
	 * Writes through a temporary file, so a reader never sees half an image.
	 */
	public void gravarArquivo(String pUrl, byte[] pDados) {
		File destino = obterArquivo(pUrl);
		// The thread id in the name, e.g. "<name>.tmp12", keeps two threads writing the same URL
		// from sharing one temporary file.
		File temporario = new File(_diretorio, destino.getName() + ".tmp" + Thread.currentThread().getId());
		try {
			FileOutputStream saida = new FileOutputStream(temporario);
			saida.write(pDados);
			saida.close();
			// When the rename fails, the temporary file is deleted and any existing file for the
			// URL stays as it was.
			if (!temporario.renameTo(destino))
				temporario.delete();
		} catch (Exception e) {
			Log.e("ImageCache", "Falha ao gravar " + destino, e);
			temporario.delete();
		}
	}

	/**
	 * Files are written whole as each download ends, so nothing is left pending to write.
	 */
	public void flush() {
	}

	public void close() {
		if (_memoria != null)
			_memoria.evictAll();
	}

	private static String gerarNome(String pUrl) {
		try {
			byte[] resumo = MessageDigest.getInstance("MD5").digest(pUrl.getBytes("UTF-8"));
			// Signum 1 makes BigInteger read the digest as positive, and %032x pads it to exactly
			// 32 hex digits.
			return String.format("%032x", new BigInteger(1, resumo));
		} catch (Exception e) {
			// If hashing fails, the name becomes the decimal hashCode, which can be negative, e.g.
			// "-12345".
			return String.valueOf(pUrl.hashCode());
		}
	}

	/**
	 * Settings of a cache: the folder name under the app's cache folder and the memory cache.
	 */
	public static class ImageCacheParams {

		Context _contexto;
		String _nomeDiretorio;
		/**
		 * 4096 KB, i.e. 4 MB, unless setMemCacheSizePercent replaces it.
		 */
		int _tamanhoMemoria = 4096;
		/**
		 * The constructor reads this flag once, so turning it off only takes effect before the
		 * ImageCache is built.
		 */
		public boolean memoryCacheEnabled = true;

		public ImageCacheParams(Context pContexto, String pNomeDiretorio) {
			_contexto = pContexto;
			_nomeDiretorio = pNomeDiretorio;
		}

		/**
		 * The memory cache takes this share of the VM's maximum memory (0.8f is 80%).
		 */
		public void setMemCacheSizePercent(float pPercentual) {
			// Example: 0.25f with a 64 MB heap (67108864 bytes) gives 0.25 * 67108864 / 1024 =
			// 16384 KB. Call this before the params reach the ImageCache constructor.
			_tamanhoMemoria = Math.round(pPercentual * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
