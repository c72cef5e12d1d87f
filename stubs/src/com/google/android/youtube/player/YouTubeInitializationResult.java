/*
 * Stand-in for the YouTube Android Player API enum
 * com.google.android.youtube.player.YouTubeInitializationResult; not the real library. The
 * stand-in views always initialize successfully.
 */
package com.google.android.youtube.player;

/**
 * Only two of the library's results are declared.
 */
public enum YouTubeInitializationResult {
	SUCCESS,
	UNKNOWN_ERROR
}
