/*
 * Stand-in for Google Play services' location client (a service of the device). It hands on to
 * the device's own android.location.LocationManager. As the service does, it reports the
 * connection later, on the main thread.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
	/**
	 * The error reported when no location provider is enabled.
	 */
	private static final int NO_PROVIDER_ENABLED = 1;

	private final LocationManager locationManager;
	private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;
	private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();
	private boolean connected = false;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Runnable reportConnection = this::reportConnection;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.connectionCallbacks = connectionCallbacks;
		this.connectionFailedListener = connectionFailedListener;
	}

	public void connect() {
		mainHandler.post(reportConnection);
	}

	private void reportConnection() {
		if (locationManager.getProviders(true).isEmpty()) {
			connected = false;
			connectionFailedListener.onConnectionFailed(new ConnectionResult(NO_PROVIDER_ENABLED, null));
		} else {
			connected = true;
			connectionCallbacks.onConnected(null);
		}
	}

	public void disconnect() {
		mainHandler.removeCallbacks(reportConnection);
		for (android.location.LocationListener listener : registered.values()) {
			locationManager.removeUpdates(listener);
		}
		registered.clear();
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * The newest last known fix of the enabled providers, or null when none has one.
	 */
	public Location getLastLocation() {
		Location last = null;
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return last;
	}

	/**
	 * Registers with GPS for high accuracy, with the network provider otherwise, and forwards
	 * each fix to the listener on the main thread.
	 */
	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		removeLocationUpdates(listener);
		String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		android.location.LocationListener forwarder = listener::onLocationChanged;
		registered.put(listener, forwarder);
		locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, forwarder,
				Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener forwarder = registered.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}
}
