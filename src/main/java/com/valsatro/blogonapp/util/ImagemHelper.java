/*
 * Downloads one image over HTTP and decodes it straight from the stream at full size, with no
 * scaling or caching.
 */
package com.valsatro.blogonapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImagemHelper {

	/**
	 * Downloads and decodes an image. Blocks, so it must run off the UI thread. Returns null when
	 * the download fails or the data is not an image.
	 */
	public static Bitmap efetuarDownloadImagem(String pUrl) {
		HttpURLConnection conexao = null;
		try {
			conexao = (HttpURLConnection) new URL(pUrl).openConnection();
			conexao.setDoInput(true);
			conexao.connect();

			InputStream entrada = conexao.getInputStream();
			// decodeStream gives null for data that is not an image; an IOException from
			// connecting or reading also ends in null through the catch.
			Bitmap imagem = BitmapFactory.decodeStream(entrada);
			entrada.close();

			return imagem;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conexao != null)
				conexao.disconnect();
		}

		return null;
	}
}
