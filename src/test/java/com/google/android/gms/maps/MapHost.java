package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * The map renderer's part under test: what the stand-in map shows, and the user's taps on it
 * delivered to the listeners the app registered.
 */
public final class MapHost {

	private MapHost() {
	}

	public static void tap(GoogleMap map, LatLng point) {
		map.mapClickListener.onMapClick(point);
	}

	public static void tapMarker(GoogleMap map, int index) {
		map.markerClickListener.onMarkerClick(map.markers.get(index));
	}

	public static List<Marker> markers(GoogleMap map) {
		return map.markers;
	}

	public static LatLng camera(GoogleMap map) {
		return map.cameraTarget;
	}
}
