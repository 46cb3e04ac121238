/*
 * Handles a tap on the map: it stores the tapped point as the activity's position, replaces all
 * markers with one there, centers the camera, shows the coordinates in a toast, then starts a
 * reverse geocode that opens the destination dialog.
 */
package com.daldalin.radarme;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.daldalin.radarme.common.AppUtils;

class MapClickListener implements com.google.android.gms.maps.GoogleMap.OnMapClickListener{
	final SetDestinationOnMapActivity activity;
	
	MapClickListener(SetDestinationOnMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onMapClick(LatLng point) {
		activity.position=point;
		// Clearing first leaves only the new marker, so markers from earlier taps or searches
		// disappear.
		activity.map.clear();
		//center the camera on the tapped location
		activity.map.moveCamera(CameraUpdateFactory.newLatLng(activity.position));
		activity.markerOptions = new MarkerOptions();
		activity.markerOptions.position(activity.position);
		//add click location to map
		activity.map.addMarker(activity.markerOptions);
		
		AppUtils.showToast(activity.getBaseContext(), activity.getResources().getString(R.string.latitude)+"="+activity.position.latitude +"\n"+ 
				activity.getResources().getString(R.string.longitude)+"="+activity.position.longitude + "\n\n" +
				activity.getResources().getString(R.string.calc_location));
		// The task reads activity.position and activity.markerOptions when it finishes, so both
		// are set before it starts.
		new ReverseGeocodeDestinationTask(activity, activity.getBaseContext()).execute(activity.position);
	}

}
