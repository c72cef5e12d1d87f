/*
 * Stand-in for the YouTube Android Player API class
 * com.google.android.youtube.player.YouTubeThumbnailView; not the real library. initialize() calls
 * back at once with a loader whose setVideo(id) shows a plain solid colour on this view and reports
 * the thumbnail as loaded.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

	public interface OnInitializedListener {
		void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

		void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
	}

	public YouTubeThumbnailView(Context context) {
		super(context);
	}

	/**
	 * Ignores the developer key and never reports failure, unlike the real library, which can
	 * report initialization errors such as a missing YouTube service.
	 */
	public void initialize(String developerKey, OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
			private OnThumbnailLoadedListener _listener;

			@Override
			public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener pListener) {
				_listener = pListener;
			}

			@Override
			public void setVideo(String videoId) {
				setImageDrawable(new ColorDrawable(Color.DKGRAY));
				if (_listener != null)
					_listener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
			}

			@Override
			public void release() {
				_listener = null;
			}
		});
	}
}
