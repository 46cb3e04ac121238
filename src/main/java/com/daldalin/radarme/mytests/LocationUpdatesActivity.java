/*
 * Shows the device position using the Google Play services LocationClient. Buttons ask for the
 * last known location or its address, and the user can switch a stream of periodic updates on and
 * off. onCreate builds the update request and the client, onStart connects, onConnected starts
 * updates when updatesRequested is set, and onStop removes updates and disconnects. onPause writes
 * updatesRequested to shared preferences and onResume reads it back, so the on/off choice survives
 * restarts. onConnectionFailed either launches a resolution under request code 9000, which
 * onActivityResult matches, or shows an error dialog.
 */
package com.daldalin.radarme.mytests;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.daldalin.radarme.R;
import com.daldalin.radarme.common.AppUtils;

public class LocationUpdatesActivity extends FragmentActivity implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Private preferences file that holds the saved updatesRequested flag under one key.
     */
    SharedPreferences prefs;

    SharedPreferences.Editor prefsEditor;

    /**
     * Package-visible so GeocoderTask can hide this bar and fill addressView when its lookup
     * finishes.
     */
    ProgressBar addressProgress;

    TextView addressView;

    private LocationRequest locationRequest;

    /**
     * Whether periodic updates should run; onConnected reads it and onPause saves it.
     */
    boolean updatesRequested = false;

    private LocationClient locationClient;

    private TextView latLngView;

    private TextView connectionStateView;
    private TextView connectionStatusView;


    /**
     * Timestamps of the last two location callbacks, shown in the status text; both start as
     * "none".
     */
    private String previousTime = "none";
    private String currentTime = "none";
    private int updateCount = 0;

    private void showErrorDialog(int errorCode) {
        // Request code 9000 links any activity this dialog launches to the 9000 case in
        // onActivityResult.
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
                errorCode,
                this,
                9000);
        if (errorDialog != null) {
            ErrorDialogFragment errorFragment =
                    new ErrorDialogFragment();
            errorFragment.setDialog(errorDialog);
            errorFragment.show(
                    getSupportFragmentManager(),
                    "LocationSample");
        }
    }

    /**
     * Returns true only when Play services report success (0). Otherwise it shows the library's
     * error dialog, when one exists, and returns false. Every button handler calls it before
     * touching the client.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // 0 means Google Play services are available
        if (resultCode == 0) {
            Log.d("LocationSample",
                    getString(R.string.play_services_available));
            return true;
        } else {
            // Any result from this dialog comes back with request code 0, which onActivityResult
            // handles in its default branch and logs as unknown.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);

            if (errorDialog != null) {
                ErrorDialogFragment errorFragment = new ErrorDialogFragment();
                errorFragment.setDialog(errorDialog);
                errorFragment.show(
                        getSupportFragmentManager(),
                        "LocationSample");
            }
            return false;
        }
    }

    /**
     * Needs a connected client; each caller either checks isConnected first or runs from
     * onConnected.
     */
    private void startLocationUpdates() {
        locationClient.requestLocationUpdates(locationRequest, this);
        connectionStateView.setText(R.string.location_requested);
    }

    private void stopLocationUpdates() {
        locationClient.removeLocationUpdates(this);
        connectionStateView.setText(R.string.location_updates_stopped);
    }

    @Override
    public void onDisconnected() {
        connectionStatusView.setText(R.string.disconnected);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The times shift before the clock is read, so the status line shows this update's time
        // next to the one before it.
        previousTime = currentTime;
        currentTime = AppUtils.now();
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The pre-increment makes the first callback report "1 times". The text ends with the
        // accuracy, provider and enabled-provider details from LocationUtils.
        connectionStatusView.setText(getResources().getString(R.string.location_updated)+" "+(++updateCount)+" times\n...updated time: "+currentTime+"\n...(previous time: "+previousTime+")"+ LocationUtils.describeLocationDetails(location, lm));
        latLngView.setText(LocationUtils.describeLocation(this, location));
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        /* If the client was connected to Location Services,
         * start periodic updates if they were requested
         */
        connectionStatusView.setText(R.string.connected);
        if (updatesRequested) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A resolvable failure starts the library's resolution activity, whose result returns to
        // onActivityResult under code 9000; otherwise only an error dialog is shown.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(
                        this,
                        9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showErrorDialog(connectionResult.getErrorCode());
        }
    }

    @SuppressLint("NewApi")
    public void getAddress(View v) {
        int version = android.os.Build.VERSION.SDK_INT;
        // Geocoder.isPresent exists only from API 9, which is why the version guard and the NewApi
        // suppression are here. Older devices skip this check and go straight to the lookup.
        if (version >= Build.VERSION_CODES.GINGERBREAD && !Geocoder.isPresent()) {
            Toast.makeText(
                    LocationUpdatesActivity.this,
                    R.string.no_geocoder_available,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // getLastLocation can yield null before any fix; GeocoderTask then reports that no address
        // was found.
        if (checkPlayServices() && locationClient.isConnected()) {
            Location location = locationClient.getLastLocation();
            addressProgress.setVisibility(View.VISIBLE);
            (new GeocoderTask(this, this)).execute(location);
        }
    }

    public void getLocation(View v) {
        if (checkPlayServices() && locationClient.isConnected()) {
            // A null last location makes describeLocation return an empty string, which clears the
            // view.
            Location location = locationClient.getLastLocation();
            latLngView.setText(LocationUtils.describeLocation(this, location));
        }
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent intent) {

        // Only request code 9000 belongs to this activity's resolution flow; any other code is
        // just logged.
        switch (requestCode) {
            case 9000:
                switch (resultCode) {
                    // Only the labels change here; no new connect call is made.
                    case Activity.RESULT_OK:
                        Log.d("LocationSample", getString(R.string.resolved));
                        connectionStateView.setText(R.string.connected);
                        connectionStatusView.setText(R.string.resolved);
                    break;
                    default:
                        Log.d("LocationSample", getString(R.string.no_resolution));
                        connectionStateView.setText(R.string.disconnected);
                        connectionStatusView.setText(R.string.no_resolution);
                        break;
                }
                break;
            default:
                Log.d("LocationSample", getString(R.string.unknown_activity_request_code, requestCode));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_updates);
        // Stops the display from sleeping while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        latLngView = (TextView) findViewById(R.id.lat_lng);
        addressView = (TextView) findViewById(R.id.address);
        addressProgress = (ProgressBar) findViewById(R.id.address_progress);
        connectionStateView = (TextView) findViewById(R.id.text_connection_state);
        connectionStatusView = (TextView) findViewById(R.id.text_connection_status);
        // Request frequent, high-accuracy updates
        locationRequest = LocationRequest.create();
        // Asks for an update about every 5 seconds, but accepts them no faster than one per second
        // even when locations are available sooner.
        locationRequest.setInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(1000L);
        // Reset here; onResume replaces it with the stored value when one exists.
        updatesRequested = false;
        prefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The activity serves as the connection, failure and location listener; the client is
        // first connected in onStart.
        locationClient = new
                LocationClient(
                this,
                this,
                this);
    }

    @Override
    public void onPause() {
        // commit writes synchronously, so the flag is stored before onPause returns.
        prefsEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", updatesRequested);
        prefsEditor.commit();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first run the key is absent, so false is stored to create it, and the in-memory
        // flag keeps the false set in onCreate.
        if (prefs.contains("com.example.android.location.KEY_UPDATES_REQUESTED")) {
            updatesRequested = prefs.getBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);
        } else {
            prefsEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);
            prefsEditor.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The connection completes asynchronously; onConnected or onConnectionFailed reports the
        // outcome.
        locationClient.connect();
    }

    @Override
    public void onStop() {
        // Removing updates needs a live connection, so that step is skipped when the client is not
        // connected.
        if (locationClient.isConnected()) {
            stopLocationUpdates();
        }
        locationClient.disconnect();
        super.onStop();
    }

    public void startUpdates(View v) {
        // Set even when Play services are missing or not connected yet, so the choice is still saved
        // and applied on the next onConnected.
        updatesRequested = true;
        if (checkPlayServices() && locationClient.isConnected()) {
            startLocationUpdates();
        }
    }

    public void stopUpdates(View v) {
        // Cleared before the check so the stop is remembered even when services are unavailable or
        // not connected.
        updatesRequested = false;
        if (checkPlayServices() && locationClient.isConnected()) {
            stopLocationUpdates();
        }
    }
}
