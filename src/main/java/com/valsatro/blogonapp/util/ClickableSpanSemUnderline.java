/*
 * Link span that draws without an underline. On tap, it opens links into the blog in the app's
 * detail screen and sends every other URL to an external viewer through ACTION_VIEW.
 */
package com.valsatro.blogonapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valsatro.blogonapp.BlogDetalheActivity;
import com.valsatro.nostalgia.R;

public class ClickableSpanSemUnderline extends ClickableSpan {

	String _url;
	Context _contexto;

	public ClickableSpanSemUnderline(Context pContexto, String pUrl) {
		_url = pUrl;
		_contexto = pContexto;
	}

	/**
	 * Not calling super keeps the text's own paint color and leaves the underline off.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View view) {

		// replace removes every occurrence of the base address, so the base followed by
		// "/post.html" passes "/post.html" as subUrl.
		if (_url.indexOf(_contexto.getString(R.string.blog_url_principal)) > -1) {
			Intent oIntent = new Intent(_contexto, BlogDetalheActivity.class);
			oIntent.putExtra("subUrl", _url.replace(
					_contexto.getString(R.string.blog_url_principal), ""));
			_contexto.startActivity(oIntent);
		} else {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(_url));
			_contexto.startActivity(browserIntent);
		}
	}

}
