/*
 * Stand-in for the YouTube Android Player API class
 * com.google.android.youtube.player.YouTubeBaseActivity; not the real library. A plain Activity:
 * the stand-in player view needs nothing from its host.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
