/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker); not the
 * real library, and nothing leaves the device. send() writes the hit, with the fields set on the
 * tracker, to android.util.Log (tag "EasyTracker").
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static EasyTracker _instancia;

	private final Map<String, String> _campos = new HashMap<String, String>();

	private EasyTracker() {
	}

	/**
	 * The context is ignored, while the library's EasyTracker reads its settings from the app's
	 * resources through it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (_instancia == null)
			_instancia = new EasyTracker();
		return _instancia;
	}

	public synchronized void set(String key, String value) {
		_campos.put(key, value);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(_campos);
		hit.putAll(params);
		Log.i("EasyTracker", "hit " + hit);
	}
}
