/*
 * Reverse geocodes a tapped map point off the main thread, then on the main thread titles the
 * pending marker with the address, adds it to the map and opens the destination dialog prefilled
 * with that address and the activity's position. doInBackground only builds the address string;
 * all view and map work waits for onPostExecute. The dialog's buttons get save and cancel
 * listeners built around this task.
 */
package com.daldalin.radarme;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

class ReverseGeocodeDestinationTask extends AsyncTask<LatLng, Void, String> {
	
	final SetDestinationOnMapActivity activity;
	Context context;

	public ReverseGeocodeDestinationTask(SetDestinationOnMapActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * Only params[0] is read, and at most one result is requested from the Geocoder.
	 */
	protected String geocodeLatLng(LatLng... params) {
		Geocoder geocoder = new Geocoder(context);
		
		double latitude = params[0].latitude;
		double longitude = params[0].longitude;

		List<Address> addresses = null;
		// Stays empty when the lookup throws IOException or finds nothing, so the marker and
		// dialog then get a blank title.
		String resultMessage = "";

		try {
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}

		// Example: address line "Main St 1", locality "Springfield", country "Freedonia" gives
		// "Main St 1, Springfield, Freedonia".
		if (addresses != null && addresses.size() > 0) {
			Address address = addresses.get(0);
			// A null locality becomes an empty slot, and so does a missing address line.
			resultMessage = String.format("%s, %s, %s",
					address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
					address.getLocality() == null ? "" : address.getLocality(),
					address.getCountryName());
		}

		return resultMessage;
	}
	
	protected void showDestinationDialog(String myAddress) {
		// The caller has to set markerOptions and position before execute, since both are read
		// here.
		activity.markerOptions.title(myAddress);
		//add clicked location to map
		activity.map.addMarker(activity.markerOptions);
		activity.dialog = new Dialog(activity);
		activity.dialog.setContentView(R.layout.dialog_set_destination);
		activity.dialog.setTitle(activity.getResources().getString(R.string.dialog_dest_title));

		activity.titleField = (EditText) activity.dialog
				.findViewById(R.id.destinationName);
		activity.titleField.setText(myAddress);

		activity.latitudeField = (EditText) activity.dialog
				.findViewById(R.id.destinationLatitude);
		activity.latitudeField.setText(Double.toString(activity.position.latitude));

		activity.longitudeField = (EditText) activity.dialog
				.findViewById(R.id.destinationLongitude);
		activity.longitudeField.setText(Double.toString(activity.position.longitude));

		activity.dialog.show();

		// Set the event handlers for the dialog buttons
		Button buttonOk = (Button) activity.dialog.findViewById(R.id.btnDialogOK);
		// Both button listeners receive this task, which gives them its activity.
		buttonOk.setOnClickListener(new DestinationSaveListener(this));

		Button buttonCancel = (Button) activity.dialog.findViewById(R.id.btnDialogCancel);
		buttonCancel.setOnClickListener(new DestinationCancelListener(this));
	}
	
	@Override
	protected String doInBackground(LatLng... params) {
		return geocodeLatLng(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showDestinationDialog(result); 
	}
}
