/*
 * Stand-in for Google Maps (a map renderer of the device): a marker placed on the map.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng position;

	public Marker(MarkerOptions options) {
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}
}
