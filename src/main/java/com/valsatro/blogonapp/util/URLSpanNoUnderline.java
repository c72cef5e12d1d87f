/*
 * A URLSpan drawn with the usual link styling but no underline; a click still opens its URL as
 * URLSpan does.
 */
package com.valsatro.blogonapp.util;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {

	public URLSpanNoUnderline(String pUrl) {
		super(pUrl);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super keeps the link colour; only the underline is removed.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
