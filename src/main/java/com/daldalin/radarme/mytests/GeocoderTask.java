/*
 * Turns a Location into a one-line address on a worker thread and writes the result into the
 * activity's address view. doInBackground calls geocode, which asks the platform Geocoder for at
 * most one match and formats it; otherwise it returns an error or no-address message.
 * onPostExecute runs on the UI thread and passes that string to showAddress. The task reads and
 * writes the activity's addressProgress and addressView fields directly.
 */
package com.daldalin.radarme.mytests;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.daldalin.radarme.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocoderTask extends AsyncTask<Location, Void, String> {

    final LocationUpdatesActivity activity;
    Context context;

    public
    GeocoderTask(LocationUpdatesActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected String doInBackground(Location... params) {
        return geocode(params);
    }

    protected String geocode(Location... params) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // Only the first argument is read, so execute must be given at least one argument; that
        // argument may be null.
        Location location = params[0];
        List<Address> addresses = null;
        String addressText = "";
        // Without a fix yet there is nothing to look up.
        if (location == null) {
            return activity.getString(R.string.no_address_found);
        }
        try {
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1);
        } catch (IOException e) {
            addressText = e.getMessage() + " " + activity.getString(R.string.IO_Exception_getFromLocation);
            Log.e("LocationSample", addressText);
            e.printStackTrace();
            return addressText;
        } catch (IllegalArgumentException e) {
            // Raised for coordinates out of range; the message embeds the rejected latitude and
            // longitude.
            addressText = activity.getString(R.string.illegal_argument_exception, location.getLatitude(), location.getLongitude());
            Log.e("LocationSample", addressText);
            e.printStackTrace();
            return addressText;
        }

        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            // getMaxAddressLineIndex is -1 when the address has no lines, and in that case an
            // empty string takes the place of the first line.
            addressText = activity.getString(R.string.address_output_string,
                    address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
                    address.getLocality(),
                    address.getCountryName()
            );
        } else {
            addressText = activity.getString(R.string.no_address_found);
        }
        return addressText;
    }

    protected void showAddress(String addressText) {
        // Hides the progress bar that getAddress made visible before it started the task.
        activity.addressProgress.setVisibility(View.GONE);
        activity.addressView.setText(addressText);
    }

    @Override
    protected void onPostExecute(String address) {
        showAddress(address);
    }
}
