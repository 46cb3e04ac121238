/*
 * Sends marker taps to the geocoding task's dialog for that marker's position; returning true
 * consumes the event, so the map's default marker handling does not run.
 */
package com.daldalin.radarme;

import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.Marker;

class MarkerClickListener implements OnMarkerClickListener {
	final GeocodeNameTask task;

	MarkerClickListener(GeocodeNameTask task) {
		this.task = task;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		task.showMarkerDialog(marker.getPosition());
		return true;
	}

}
