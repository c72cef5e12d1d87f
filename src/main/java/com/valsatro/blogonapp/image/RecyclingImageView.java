/*
 * A plain ImageView subclass: both constructors only pass their arguments on, the second being the
 * one layout inflation calls.
 */
package com.valsatro.blogonapp.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView the layouts declare for images loaded by ImageFetcher. It adds nothing to
 * ImageView.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
