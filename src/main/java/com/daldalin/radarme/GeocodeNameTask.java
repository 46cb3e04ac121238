package com.daldalin.radarme;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.daldalin.radarme.common.AppUtils;

import java.io.IOException;
import java.util.List;

/**
 * Searches addresses by name off the UI thread and marks up to three results on the map. It keeps
 * the list so that a marker tap can open the destination dialog.
 */
class GeocodeNameTask extends AsyncTask<String, Void, List<Address>>{
	final SetDestinationOnMapActivity activity;
	private List<Address> addresses;
	
	GeocodeNameTask(SetDestinationOnMapActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Show the destination dialog for a clicked marker
	 * @param coordinates The coordinates of the pin
	 */
	void showMarkerDialog(LatLng coordinates){
		// Until a search result arrives, addresses is null and a marker tap does nothing.
		if(addresses!=null){
	        Address result = null;
	        for(int i=0;i<addresses.size();i++){
	        	Address address = addresses.get(i);
				LatLng addressPoint = new LatLng(address.getLatitude(), address.getLongitude());
	        	// Coordinates are compared after AppUtils.round with 6, and the first matching
	        	// address wins.
	        	if(AppUtils.round(coordinates.latitude,6) == 
	        			AppUtils.round(addressPoint.latitude,6) 
	        			&& 
	        			AppUtils.round(coordinates.longitude,6) ==
	        			AppUtils.round(addressPoint.longitude,6)){
	        		result = address;
	        		break;
	        	}
	        }
			// When no stored address matches the tapped marker, no dialog is shown.
			if(result!=null){
				String myAddress = String.format("%s, %s",
					result.getMaxAddressLineIndex() >= 0 ? result.getAddressLine(0) : "",
					result.getCountryName());
				activity.dialog = new Dialog(activity);
				activity.dialog.setContentView(R.layout.dialog_set_destination);
				activity.dialog.setTitle(activity.getResources()
						.getString(R.string.dialog_dest_title));
	
				activity.titleField = (EditText) activity.dialog
						.findViewById(R.id.destinationName);
				activity.titleField.setText(myAddress);
	
				activity.latitudeField = (EditText) activity.dialog
						.findViewById(R.id.destinationLatitude);
				activity.latitudeField.setText(Double.toString(coordinates.latitude));
	
				activity.longitudeField = (EditText) activity.dialog
						.findViewById(R.id.destinationLongitude);
				activity.longitudeField.setText(Double.toString(coordinates.longitude));
	
				activity.dialog.show();
	
				Button okButton = (Button) activity.dialog.findViewById(R.id.btnDialogOK);
				// The OK listener reads titleField, latitudeField and longitudeField, which are
				// assigned just above.
				okButton.setOnClickListener(new DestinationOkClickListener(this));
	
				Button cancelButton = (Button) activity.dialog.findViewById(R.id.btnDialogCancel);
				cancelButton.setOnClickListener(new DestinationDialogCancelListener(this));
			}
		}
	}
	
	/**
	 * Get a list of matching addresses in response to a search by name
	 * @return The list
	 */
	protected List<Address> geocodeName(String... searchTexts) {
		// Uses the activity's base context and the Geocoder's default locale.
		Geocoder geocoder= new Geocoder(activity.getBaseContext());
		List<Address> addresses = null;
		
		try {   
			// Only the first search text is used, with at most three matches. An IOException
			// leaves the result null.
			addresses= geocoder.getFromLocationName(searchTexts[0],3);
		} catch(IOException e) {
			e.printStackTrace();
		} 
		return addresses;
	}
	
	
	/**
	 * Display the search results on the map
	 * @param list The addresses to be shown
	 */
	protected void showSearchResults(List<Address> list) {
		// Stored before the checks, so later marker taps see this search's results even when they
		// are empty.
		addresses = list;
		
		// A failed lookup is null and is reported below, once the map is known.
		if(addresses!=null && addresses.size()==0){
			AppUtils.showToast(activity, activity.getResources().getString(R.string.map_no_location));
		}
		else {
			if(activity.map==null){
				AppUtils.showToast(activity, activity.getResources().getString(R.string.sorry_no_map));
			}
			else {
				// Map is valid
				activity.map.clear();
				// The marker listener is replaced on each search, so taps are matched against the
				// latest results.
				activity.map.setOnMarkerClickListener(new MarkerClickListener(this));
				
				if(list==null){
					AppUtils.showToast(activity, activity.getResources().getString(R.string.map_find_error));
				}
				else{
					Address address;
					// After the loop, activity.position and markerOptions hold the last result,
					// not the first.
					for(int i=0;i<addresses.size();i++)
					{
						address=addresses.get(i);
	
						// Creating an instance of LatLng to plot the location in Google Maps
						activity.position=new LatLng(address.getLatitude(), address.getLongitude());
	
						String addressText = String.format("%s, %s",
								address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "", address.getCountryName());
	
						activity.markerOptions=new MarkerOptions();
	
						// Setting the position for the marker
						activity.markerOptions.position(activity.position);
					 
						// Setting the label for the marker
						activity.markerOptions.title(addressText);
	
						// Placing a marker on the found position
						activity.map.addMarker(activity.markerOptions);
	
						// Locate the first location on camera
						if(i==0){
							// Only the first result moves the camera; the others only get markers.
							activity.map.moveCamera(CameraUpdateFactory.newLatLng(activity.position));
						}
					}
				}
			}
		}
	}


	// Runs on a worker thread. The list is shown from onPostExecute on the UI thread.
	@Override
	protected List<Address> doInBackground(String... params) {
		return geocodeName(params);
	}

	@Override
	protected void onPostExecute(List<Address> result) {
		showSearchResults(result);
	}

}
