/*
 * Turns a device Location into a readable address in the background and publishes it into the
 * shared RadarState on the main thread. geocodeLocation returns a formatted address, a no-result
 * message or an error message, so onPostExecute always has a string to publish. showAddressResult
 * clears the activity's and RadarState's pending-address flags before publishing the text.
 */
package com.daldalin.radarme;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.daldalin.radarme.common.RadarState;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeocodeTask extends AsyncTask<Location, Void, String> {
	
	final MainActivity activity;
	Context context;

	public ReverseGeocodeTask(MainActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	protected String geocodeLocation(Location... params) {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		
		double latitude = params[0].getLatitude();
		double longitude = params[0].getLongitude();

		List<Address> addresses = null;
		String resultMessage = "";

		try {
			// At most one match is requested.
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
		} catch (IOException ioException) {
			resultMessage = ioException.getMessage() + " " + activity.getString(R.string.IO_Exception_getFromLocation);
			Log.e("LocationSample", resultMessage);
			ioException.printStackTrace();
			return resultMessage;
		} catch (IllegalArgumentException illegalArgumentException) {
			resultMessage = activity.getString(R.string.illegal_argument_exception, latitude, longitude);
			Log.e("LocationSample", resultMessage);
			illegalArgumentException.printStackTrace();
			return resultMessage;
		}

		// A null list and an empty list are reported with the same message.
		if (addresses == null || addresses.size() == 0) {
			resultMessage = activity.getString(R.string.no_address_found);
		} else {
			Address address = addresses.get(0);
			// The locality is passed to the format string unchanged, even when it is null.
			resultMessage = activity.getString(R.string.address_output_string,
					address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
					address.getLocality(),
					address.getCountryName());
		}

		return resultMessage;
	}
	
	protected void showAddressResult(String address) {
		activity.addressRequested = false;
		RadarState.getInstance().setAddressPending(false);
		if(RadarState.getInstance().isCompassMode()){
			RadarState.getInstance().setStatusText(activity.getString(R.string.radarstats_status_waiting));
		}
		// The address fills the fourth update slot; the other slots are null.
		RadarState.getInstance().update(null, null, null, address, null, null);
	}
	
	@Override
	protected String doInBackground(Location... params) {
		return geocodeLocation(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showAddressResult(result); 
	}
}
