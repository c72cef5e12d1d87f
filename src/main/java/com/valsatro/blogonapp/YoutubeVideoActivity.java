/*
 * Full-screen YouTube player for a single video. onCreate reads the id and starts initializing the
 * player with the app's API key. The player library then calls back one of the two listener
 * methods: success loads the video, failure only logs the result.
 */
package com.valsatro.blogonapp;

import android.os.Bundle;
import android.util.Log;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.valsatro.nostalgia.R;

/**
 * Plays the video whose id comes in the "videoId" extra. The player view is the whole screen and
 * is built in code.
 */
public class YoutubeVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	private String _videoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before initialize, because onInitializationSuccess uses _videoId. A missing extra
		// leaves it null.
		_videoId = getIntent().getStringExtra("videoId");

		YouTubePlayerView playerView = new YouTubePlayerView(this);
		setContentView(playerView);
		// Initialization finishes later; its outcome arrives through one of the two callbacks
		// below.
		playerView.initialize(getString(R.string.youtube_api_key), this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
		// A restored player keeps playing what it had.
		if (!restored)
			player.loadVideo(_videoId);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		// On failure nothing is shown to the user; the result is only logged and the activity
		// stays open.
		Log.e("YoutubeVideoActivity", "Falha ao iniciar o player: " + result);
	}
}
