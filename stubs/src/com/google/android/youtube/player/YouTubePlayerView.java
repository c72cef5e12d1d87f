/*
 * Stand-in for the YouTube Android Player API class
 * com.google.android.youtube.player.YouTubePlayerView; not the real library, and it plays nothing.
 * initialize() calls back at once with a stand-in player; the id given to loadVideo is kept
 * (getVideoCarregado(), for tests) and shown as text in the view.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private final TextView _texto;
	private String _videoCarregado;

	/**
	 * Only the one-argument constructor exists, so this view cannot be inflated from layout XML as
	 * the library's can.
	 */
	public YouTubePlayerView(Context context) {
		super(context);
		_texto = new TextView(context);
		_texto.setGravity(Gravity.CENTER);
		addView(_texto, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			@Override
			public void loadVideo(String videoId) {
				_videoCarregado = videoId;
				_texto.setText(videoId);
			}
		}, false);
	}

	/** Stand-in only: the id last given to the player's loadVideo, or null. */
	public String getVideoCarregado() {
		return _videoCarregado;
	}
}
