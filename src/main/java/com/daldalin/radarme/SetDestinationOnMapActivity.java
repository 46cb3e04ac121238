/*
 * Lets the user pick a radar destination on a map, with map clicks and the find button handled by
 * separate listener classes that share this activity's package-visible fields. saveDestination
 * makes the chosen point the RadarState target and adds it to the destination table. The first
 * visit is recorded in private preferences during onCreate, and the following onResume shows a
 * one-time hint before making sure the map is obtained.
 */
package com.daldalin.radarme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.daldalin.radarme.common.AppUtils;
import com.daldalin.radarme.common.RadarState;
import com.daldalin.radarme.data.DestinationDao;

public class SetDestinationOnMapActivity extends Activity {
	/**
	 * Stays null until initMap obtains it; while it is null, each onResume tries again.
	 */
	GoogleMap map;
	MarkerOptions markerOptions;
	LatLng position;
	Dialog dialog;
	EditText latitudeField;
	EditText longitudeField;
	EditText titleField;
	/**
	 * True only on the first visit, when no marker is stored yet, until showFirstTimeHint has shown
	 * the hint once.
	 */
	private boolean firstTimeMapShown = false;

	/**
	 * Clears the flag before showing, so later onResume calls skip the hint. The dialog cannot be
	 * cancelled and closes only through its button.
	 */
	private void showFirstTimeHint() {
		if (firstTimeMapShown) {
			firstTimeMapShown = false;
			// show an alert
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String msg = getResources().getString(R.string.map_hint_1) + " "
					+ AppUtils.defaultRangeText + " "
					+ getResources().getString(R.string.map_hint_2);
			builder.setTitle(getResources().getString(R.string.map_hint_title));
			builder.setMessage(msg).setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.help_ok),
							new DialogDismissListener(this));
			AlertDialog alert = builder.create();
			alert.show();

			// The message view is looked up after show, when the dialog's views exist; the null
			// check covers a layout without that id.
			TextView tv = (TextView) alert.findViewById(android.R.id.message);
			if (tv != null) {
				tv.setTextSize(14);
			}
		}
	}

	/**
	 * Uses the current range setting or, when that is null, the default range text. The latitude
	 * and longitude strings go unparsed to both RadarState and the DAO. RadarState is updated
	 * before the insert, so a DAO exception leaves the new target set without a stored row.
	 */
	final void saveDestination(String name, String latitude, String longitude) {
		String rangeText = AppUtils.defaultRangeText;
		if (RadarState.getInstance().getRangeSetting() != null)
			rangeText = RadarState.getInstance().getRangeSetting();

		RadarState.getInstance().update(name, latitude, longitude, null,
				rangeText, null);

		// initiate the trail
		RadarState.getInstance().initTrail();

		DestinationDao dao = new DestinationDao(getApplicationContext());
		dao.open();
		dao.insertDestination(name, null, latitude, longitude);
		dao.close();

	}

	/**
	 * Runs inside a try in onCreate but without one in onResume. When the fragment returns no map,
	 * a toast is shown, and this repeats on each call while map stays null.
	 */
	private void initMap() {
		if (map == null) {
			// Try to obtain the map from the MapFragment.
			map = ((MapFragment) getFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (map != null) {
				map.setMyLocationEnabled(true);
				map.setOnMapClickListener(new MapClickListener(this));

				zoomToLastLocation();

			} else {
				AppUtils.showToast(this.getApplicationContext(), getResources().getString(R.string.sorry_no_map));
			}
		}
	}

	/**
	 * getBestProvider with empty criteria and enabledOnly false may pick a disabled provider,
	 * whose last fix can be null; the camera moves to zoom level 14 and the hint toast appears
	 * only when a fix exists.
	 */
	private void zoomToLastLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		String locationProvider = locationManager.getBestProvider(
				new Criteria(), false);

		Location lastKnownLocation = locationManager
				.getLastKnownLocation(locationProvider);

		if (lastKnownLocation != null) {
			AppUtils.log("Zooming to " + lastKnownLocation.toString());
			map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory
					.newLatLngZoom(new LatLng(lastKnownLocation.getLatitude(),
							lastKnownLocation.getLongitude()), 14));

			AppUtils.showToast(this.getBaseContext(), getResources().getString(R.string.help_set_dest_map));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_destination_on_map);

		try {
			initMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// check if it's the first time here
		SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
		String firstTimeMap = sp
				.getString("RADARMEPREFS_FIRSTTIMEMAP", null);

		// The marker is saved right away, so the hint appears on this visit only, even if the user
		// leaves before reading it; only the presence of the value is checked.
		if (firstTimeMap == null) {
			this.firstTimeMapShown = true;

			// save it
			SharedPreferences.Editor spe = getPreferences(
					Context.MODE_PRIVATE).edit();
			spe.putString("RADARMEPREFS_FIRSTTIMEMAP",
					"shown");

			spe.apply();
		}

		View findButton = findViewById(R.id.btn_map_find);
		findButton.setOnClickListener(new SearchClickListener(this));
		// lock the screen orientation
		AppUtils.lockOrientation(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map_test1, menu);
		return true;
	}

	/**
	 * Adds no handling of its own; every item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first visit the hint is shown before the map is fetched.
		showFirstTimeHint();
		initMap();
	}

}
