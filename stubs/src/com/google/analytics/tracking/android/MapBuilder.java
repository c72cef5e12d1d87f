/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.MapBuilder); not the real
 * library. It builds the hit's parameter map with the v3 parameter names.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the factory methods the app calls exist, without the library's set, setAll and get.
 */
public class MapBuilder {

	private final Map<String, String> _campos = new HashMap<String, String>();

	private MapBuilder(String pTipo) {
		_campos.put("&t", pTipo);
	}

	public static MapBuilder createAppView() {
		return new MapBuilder("appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder oBuilder = new MapBuilder("event");
		oBuilder._campos.put("&ec", category);
		oBuilder._campos.put("&ea", action);
		oBuilder._campos.put("&el", label);
		if (value != null)
			oBuilder._campos.put("&ev", value.toString());
		return oBuilder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(_campos);
	}
}
