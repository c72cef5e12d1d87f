/*
 * Stand-in for the YouTube Android Player API interface
 * com.google.android.youtube.player.YouTubeThumbnailLoader; not the real library. The loader that
 * YouTubeThumbnailView hands out fetches nothing: setVideo shows a plain solid colour
 * and release drops the listener.
 */
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

	void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

	void setVideo(String videoId);

	void release();

	interface OnThumbnailLoadedListener {
		void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

		void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
	}

	/**
	 * Only two of the library's error reasons are declared.
	 */
	enum ErrorReason {
		NETWORK_ERROR,
		UNKNOWN
	}
}
