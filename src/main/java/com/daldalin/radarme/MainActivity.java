/*
 * Runs the radar screen, keeping the shared RadarState singleton fed with location fixes from a
 * Play services LocationClient and with bearings from the orientation sensor, and drawing through
 * a RadarView. onCreate restores or seeds RadarState and builds the location request, onStart
 * connects the client, onConnected starts the periodic updates, and onStop removes them before
 * disconnecting. A fix can start a reverse geocode task, guarded by addressRequested. RadarState
 * is written to storage in onPause and read back by loadStats on a later launch, and the menu
 * opens the destination, map, range and settings screens.
 */
package com.daldalin.radarme;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationClient;
import com.daldalin.radarme.common.AppUtils;
import com.daldalin.radarme.common.ObjectStorage;
import com.daldalin.radarme.common.RadarState;
import com.daldalin.radarme.data.Destination;
import com.daldalin.radarme.data.DestinationDao;
import com.daldalin.radarme.radar.RadarView;
import com.daldalin.radarme.sound.SoundManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends android.support.v4.app.FragmentActivity implements SensorEventListener,
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {
	/**
	 * Set in initSensors during onCreate; onResume and onPause rely on it being non-null.
	 */
	private SensorManager sensorManager;
	Activity activity;
	/**
	 * Prefixed to the lifecycle log lines so entries from different instances of this activity can
	 * be told apart.
	 */
	private int sessionId = AppUtils.nextId();
	/**
	 * Makes loadPreferences a one-shot for this instance.
	 */
	private boolean preferencesLoaded = false;
	RadarView radarView = null;
	private LocationRequest locationRequest = null;
	private LocationClient locationClient = null;
	/**
	 * Set just before onLocationChanged starts a ReverseGeocodeTask; while it is true,
	 * onLocationChanged starts no further lookup.
	 */
	boolean addressRequested = false;
	/**
	 * Lets onLocationChanged call radarView.updateBlipSize on the first fix only.
	 */
	private boolean firstLocationReceived = false;

	/**
	 * Request code 9000 is the same one onConnectionFailed uses, so a result from this dialog
	 * lands in the 9000 case of onActivityResult. If Play services offers no dialog for the code,
	 * nothing is shown.
	 */
	private void showErrorDialog(int errorCode) {
		Dialog errorDialog = com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(errorCode, this,
				9000);

		if (errorDialog != null) {
			DialogFragmentHolder errorFragment = new DialogFragmentHolder();

			errorFragment.setDialog(errorDialog);
			errorFragment.show(getSupportFragmentManager(), "LocationSample");
		}
	}

	/**
	 * Empty accuracy text is read as 0, and a zero accuracy leaves compass mode and status
	 * unchanged. Otherwise compass mode is turned on only when accuracy is at most 5% of the range
	 * number: with range 2000 the limit is 100, so accuracy 40 sets compass mode and
	 * statusMessage, while 150 clears compass mode and shows the not-accurate status. Non-numeric
	 * text makes the parse calls throw.
	 */
	final void applyAccurateAddress(String statusMessage) {

		float accuracy = Float.parseFloat(RadarState.getInstance()
				.getAccuracyText(false).length() == 0 ? "0" : RadarState
				.getInstance().getAccuracyText(false));
		// if we've hit an accurate location, switch out of auto find more
		// and into compass mode
		if (accuracy > 0) {
			long range = Long
					.parseLong(RadarState.getInstance().getRange(true).length() == 0 ? "0"
							: RadarState.getInstance().getRange(true));

			if (accuracy <= range * 0.05F) {
				RadarState.getInstance().setCompassMode(true);
				RadarState.getInstance().setStatusText(statusMessage);
			} else {
				RadarState.getInstance().setCompassMode(false);
				RadarState
						.getInstance()
						.setStatusText(
								getString(R.string.radarstats_status_not_accurate_enough));
			}
		}

	}

	/**
	 * Only the presence of a magnetic field sensor decides setCompassAvailable. The listener
	 * registered in onResume uses the orientation sensor instead.
	 */
	private void initSensors() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		RadarState.getInstance().setCompassAvailable(magneticSensor != null);
	}

	/**
	 * Absence of the welcome timestamp marks a first run: defaults are written, the welcome screen
	 * is started and loadStats is skipped; on later runs the cached RadarState is restored. Both
	 * paths then copy the four flags into RadarState.
	 */
	private void loadPreferences() {
		if (!preferencesLoaded) {
			preferencesLoaded = true;
			SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
			String timestamp = sp
					.getString("RADARMEPREFS_WELCOME", null);

			if (timestamp == null) {
				// first time use...
				DateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
				Date date = new Date();
				timestamp = dateFormat.format(date);

				// save it
				SharedPreferences.Editor spe = getPreferences(
						Context.MODE_PRIVATE).edit();
				spe.putString("RADARMEPREFS_WELCOME", timestamp);
				spe.putBoolean("RADARMEPREFS_SOUND", true);
				spe.putBoolean("RADARMEPREFS_VIBRATE", true);
				spe.putBoolean("RADARMEPREFS_ORIENTATION", true);
				spe.putBoolean("RADARMEPREFS_TRACKING",
						false);
				// apply writes asynchronously; the getBoolean defaults below equal the values just
				// written, so the result is the same whether or not the write has landed.
				spe.apply();
				// show info help activity.
				Intent intent = new Intent(this,
						FirstTimeWelcomeActivity.class);
				startActivity(intent);
			} else {
				// Have seen this before so load the destination
				loadStats();
			}

			boolean knownSound = sp.getBoolean(
					"RADARMEPREFS_SOUND", true);
			boolean knownVibrate = sp.getBoolean(
					"RADARMEPREFS_VIBRATE", true);
			boolean knownOrientation = sp.getBoolean(
					"RADARMEPREFS_ORIENTATION", true);
			boolean knownTracking = sp
					.getBoolean("RADARMEPREFS_TRACKING", false);

			RadarState.getInstance().setSoundEnabled(knownSound);
			RadarState.getInstance().setVibrateEnabled(knownVibrate);
			RadarState.getInstance().setNorthUp(knownOrientation);
			RadarState.getInstance().setTrackingEnabled(knownTracking);
			// Started after the tracking flag is set.
			RadarState.getInstance().initTrail();
		}
	}

	/**
	 * Must run before onStart, which calls connect on locationClient. Fixes are requested every
	 * 5000 ms at high accuracy, and this activity serves as both the connection callback and the
	 * failure listener.
	 */
	private void createLocationRequest() {
		locationRequest = LocationRequest.create();
		locationRequest.setInterval(5000L);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationClient = new LocationClient(this, this, this);
	}

	/*
	 * Handle results returned to the FragmentActivity by Google Play services
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// decide what to do based on the original request code
		switch (requestCode) {

		// 9000 matches the request code used when starting a Play services resolution or error
		// dialog; the outcome is only logged.
		case 9000:
			switch (resultCode) {
			case Activity.RESULT_OK: {
				AppUtils.log(getString(R.string.resolved));
				break;
			}
			default:
				AppUtils.log(getString(R.string.no_resolution));
				break;
			}
			break;
		default:
			AppUtils.log(getString(R.string.unknown_activity_request_code,
					requestCode));

			break;
		}
	}

	/**
	 * A result code of 0 is ConnectionResult.SUCCESS. On any other code the Play services error
	 * dialog is shown with request code 0, so its result reaches the default branch of
	 * onActivityResult.
	 */
	private boolean checkPlayServices() {
		int resultCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		boolean isAvailable = false;
		if (resultCode == 0) {
			isAvailable = true;
			AppUtils.log(getString(R.string.play_services_available));
		} else {
			Dialog errorDialog = com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
			if (errorDialog != null) {
				DialogFragmentHolder errorFragment = new DialogFragmentHolder();
				errorFragment.setDialog(errorDialog);
				errorFragment.show(getSupportFragmentManager(), "LocationSample");
			}
		}
		return isAvailable;
	}

	private void releaseResources() {
	}

	/**
	 * Also runs the Play services check, so it may pop up an error dialog; the stop message is
	 * logged whether or not updates were removed.
	 */
	private void removeLocationUpdates() {
		if (checkPlayServices()) {
			locationClient.removeLocationUpdates(this);
		}
		AppUtils.log(R.string.location_updates_stopped);
	}

	/**
	 * Does no availability or connection check itself; startUpdates does the check, and it is
	 * called from onConnected.
	 */
	private void requestLocationUpdates() {
		locationClient.requestLocationUpdates(locationRequest, this);
		AppUtils.log("startPeriodicUpdates");
	}

	/**
	 * Any exception from the DAO is swallowed and treated like an empty table. With no stored
	 * destination, RadarState gets only the default range and the user is prompted; otherwise the
	 * last destination becomes the target with the default range.
	 */
	private void loadDefaultDestination() {
		Destination destination = null;

		try {
			DestinationDao dao = new DestinationDao(getApplicationContext());
			dao.open();
			destination = dao.getLastDestination();
			dao.close();
		} catch (Exception e) {

		}

		if (destination == null)
		{
			RadarState.getInstance().update(null, null, null, null,
					AppUtils.defaultRangeText, null);
			// no destination selected... prompt
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.app_name))
					.setMessage(
							getResources().getString(R.string.no_destination))
					.setNeutralButton("Close",
							new MenuDialogClickListener(this)).show();
		}
		else
		{
			RadarState.getInstance().update(destination.getName(),
					destination.getLatitude(), destination.getLongitude(),
					null, AppUtils.defaultRangeText, null);

		}

	}

	/**
	 * Replaces the RadarState singleton with the copy onPause saved under the same key. A cached
	 * state without range steps gets the default range. When nothing was cached or loading threw
	 * before the copy was read, the default destination is loaded instead. Either way, the status
	 * text is reset and the distance is marked unknown.
	 */
	private void loadStats() {
		RadarState savedState = null;

		// Load the stats from the cache
		try {
			savedState = (RadarState) ObjectStorage
					.loadObject("radarme_radarstats");
			if (savedState != null) {
				RadarState.setInstance(savedState);
				// restore the range steps if the cached stats have none
				if (RadarState.getInstance().getRangeSteps() == null) {
					RadarState.getInstance().update(null, null, null, null,
							AppUtils.defaultRangeText, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (savedState == null) {
			loadDefaultDestination();
		}
		RadarState.getInstance().setStatusText(
				getString(R.string.radarstats_status_first));
		RadarState.getInstance().setDistanceKnown(false);
	}

	/**
	 * Walks the enabled providers from last to first and returns the first non-null last-known
	 * fix, not the most accurate or most recent one. It returns null when no provider is enabled
	 * or none has a fix.
	 */
	private Location findLastKnownLocation() {
		Location bestResult = null;
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> matchingProviders = locationManager.getProviders(true);

		for (int i = matchingProviders.size() - 1; i >= 0; i--) {
			bestResult = locationManager.getLastKnownLocation(matchingProviders
					.get(i));
			if (bestResult != null) {
				break;
			}
		}
		return bestResult;
	}

	@Override
	public void onDisconnected() {
		AppUtils.log("GooglePlayServicesClient.ConnectionCallbacks onDisconnected()");
	}

	/**
	 * Synchronized so that overlapping calls cannot interleave their checks and writes on
	 * addressRequested and the status text.
	 */
	@Override
	public synchronized void onLocationChanged(Location location) {

		RadarState.getInstance().update(null, null, null, null, null, location);

		if (!firstLocationReceived) {
			firstLocationReceived = true;
			radarView.updateBlipSize();
		}

		// Without a needed refresh, a pending status advances to waiting and any other status
		// becomes init; a needed refresh shows the new-location status.
		if (!RadarState.getInstance().needsRefresh()) {
			if (RadarState.getInstance().getStatusText()
					.equals(getString(R.string.radarstats_status_pending))) {
				RadarState
						.getInstance()
						.setStatusText(
								getString(R.string.radarstats_status_waiting));
			} else {
				RadarState.getInstance().setStatusText(
						getString(R.string.radarstats_status_init));

			}

		} else {
			RadarState.getInstance().setStatusText(
					getString(R.string.radarstats_status_new_location));
		}

		// Try to Reverse Geocode the current location and put it in the status
		// bar
		// Note : Only one of these can be running at a time
		if (!addressRequested && RadarState.getInstance().needsRefresh()
				&& locationClient != null && locationClient.isConnected()) {

			addressRequested = true;
			RadarState.getInstance().setAddressPending(true);

			// set up for accurate fix
			applyAccurateAddress(getString(R.string.radarstats_status_get_address));

			// try to get an address
			new ReverseGeocodeTask(this, this).execute(locationClient.getLastLocation());
		}
	}

	/**
	 * Location updates are requested only from here, once the client connects after onStart.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		// request location update
		startUpdates();
	}

	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
		/*
		 * Google Play services can resolve some errors it detects. If the error
		 * has a resolution, try sending an Intent to start a Google Play
		 * services activity that can resolve error.
		 */
		if (connectionResult.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(this, 9000);
				/*
				 * Thrown if Google Play services canceled the original
				 * PendingIntent
				 */
			} catch (IntentSender.SendIntentException e) {
				// Log the error
				e.printStackTrace();
			}
		} else {
			/*
			 * If no resolution is available, display a dialog to the user with
			 * the error.
			 */
			showErrorDialog(connectionResult.getErrorCode());
		}
	}

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * The layout set first is replaced by radarView. radarView must exist before the client
	 * connects, because onLocationChanged uses it. Preferences and cached state load before the
	 * location request is built and the sensors are checked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		setContentView(R.layout.activity_main);
		// Any exception from hiding the action bar, such as a null bar, is ignored.
		try {
			ActionBar ab = getActionBar();
			ab.hide();
		} catch (Exception e) {

		}
		radarView = new RadarView(getApplicationContext(), this);

		setContentView(radarView);

		// Keep screen on so radar doesn't close!
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		radarView.setOnTouchListener(new MenuButtonTouchListener(this));

		SoundManager.initSounds(this, this);
		loadPreferences();
		createLocationRequest();
		initSensors();
		Location location = findLastKnownLocation();
		if (location != null) {
			// Seeds RadarState with the last known fix before Play services connects. This lookup
			// does not set addressRequested.
			RadarState.getInstance().update(null, null, null, null, null,
					location);
			// request reverse geocode for the first time
			new ReverseGeocodeTask(this, this).execute(location);
		}
		// lock the screen orientation
		AppUtils.lockOrientation(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * onStop normally disconnects first, so this path only removes updates if the client is still
	 * connected here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtils.log(this.sessionId + ":0nDestroy()");
		// If the client is connected
		if (locationClient.isConnected()) {

			/*
			 * Remove location updates for a listener. The current Activity is
			 * the listener, so the argument is "this".
			 */
			stopUpdates();
		}

		releaseResources();
	}

	/**
	 * Each handled item returns true; any other id goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		Dialog dialog;

		if (id == R.id.action_about) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			return true;
		}
		if (id == R.id.action_new) {

			Intent intent = new Intent(this,
					SetDestinationOnMapActivity.class);
			startActivity(intent);
			return true;
		}
		if (id == R.id.action_previous) {
			Intent intent = new Intent(this, DestinationsActivity.class);
			// SELECT is the value DestinationItemClickListener compares mode against; EDIT falls
			// to its edit branch.
			intent.putExtra("DESTINATIONS_MODE",
					"SELECT");
			startActivity(intent);
			return true;
		}
		if (id == R.id.action_edit) {
			Intent intent = new Intent(this, DestinationsActivity.class);
			intent.putExtra("DESTINATIONS_MODE",
					"EDIT");
			startActivity(intent);
			return true;
		}

		// Range picker with three seek bars covering under 100, under 1000 and larger values, kept
		// in step with the edit box by their listeners.
		if (id == R.id.action_range2) {

			dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog_set_range_sliders);
			dialog.setTitle(getResources().getString(R.string.dialog_range_title));
			radarView.setOutOfRangeAlready(true);
			dialog.show();

			final EditText editBox = (EditText) dialog
					.findViewById(R.id.editRange);
			final SeekBar seekUnder100 = (SeekBar) dialog
					.findViewById(R.id.seekBar1);
			final SeekBar seekUnder1K = (SeekBar) dialog
					.findViewById(R.id.seekBar2);
			final SeekBar seekOver1K = (SeekBar) dialog
					.findViewById(R.id.seekBar3);

			// Integer division by 1000: a range of "25000" gives 25 and sets the first bar,
			// "250000" gives 250 and sets the second, "2000000" gives 2000 and sets the third. An
			// empty or non-numeric range makes parseInt throw.
			int currentRange = Integer.parseInt(RadarState.getInstance().getRange(true)) / 1000;

			if (currentRange < 100)
				seekUnder100.setProgress(currentRange);
			else if (currentRange < 1000)
				seekUnder1K.setProgress(currentRange);
			else
				seekOver1K.setProgress(currentRange);

			// The listeners are attached after the initial setProgress call, so that initial
			// positioning fires none of them; each receives the edit box and the other two bars.
			seekUnder100
					.setOnSeekBarChangeListener(new RangeSeekBarListener(this,
							editBox, seekUnder1K, seekOver1K));
			seekUnder1K
					.setOnSeekBarChangeListener(new RangeSeekBarOffsetListener(
							this, editBox, seekUnder100, seekOver1K));
			seekOver1K
					.setOnSeekBarChangeListener(new RangeSeekBarLargeListener(
							this, editBox, seekUnder100, seekUnder1K));

			// Buttons
			dialog.findViewById(R.id.btnDialogRangeOK1).setOnClickListener(
					new RangeOkClickListener(this, dialog));

			dialog.findViewById(R.id.btnDialogRangeCancel1)
					.setOnClickListener(new RangeCancelClickListener(this, dialog));

			// Filled in last, with the same thousand-divided value used for the bars.
			editBox.setText(String.valueOf(currentRange));
			editBox.requestFocus();

			return true;
		}

		if (id == R.id.action_legend) {
			Intent intent = new Intent(this, LegendActivity.class);
			startActivity(intent);
			return true;
		}

		if (id == R.id.action_close) {
			this.finish();
			return true;
		}

		// Checkboxes are filled from the default shared preferences, a different store from the
		// activity-private one loadPreferences writes, with the current RadarState flags as
		// fallback when a key is missing.
		if (id == R.id.action_settings) {
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog_settings);
			dialog.setTitle(getResources().getString(R.string.dialog_settings_title));
			dialog.show();
			final CheckBox checkBoxSound = (CheckBox) dialog
					.findViewById(R.id.checkBoxSettingsSound);
			final CheckBox checkBoxVibrate = (CheckBox) dialog
					.findViewById(R.id.checkBoxSettingsVibrate);
			final CheckBox checkBoxOrientation = (CheckBox) dialog
					.findViewById(R.id.checkBoxSettingsOrientation);
			final CheckBox checkBoxTracking = (CheckBox) dialog
					.findViewById(R.id.checkBoxSettingsTracking);

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			boolean knownSound = sp.getBoolean(
					"RADARMEPREFS_SOUND",
					RadarState.getInstance().isSoundEnabled());
			boolean knownVibrate = sp.getBoolean(
					"RADARMEPREFS_VIBRATE",
					RadarState.getInstance().isVibrateEnabled());
			boolean knownOrientation = sp.getBoolean(
					"RADARMEPREFS_ORIENTATION",
					RadarState.getInstance().isNorthUp());
			boolean knownTracking = sp.getBoolean(
					"RADARMEPREFS_TRACKING",
					RadarState.getInstance().isTrackingEnabled());

			checkBoxSound.setChecked(knownSound);
			checkBoxVibrate.setChecked(knownVibrate);
			checkBoxOrientation.setChecked(knownOrientation);
			checkBoxTracking.setChecked(knownTracking);

			// Buttons
			dialog.findViewById(R.id.btnDialogSettingsOK).setOnClickListener(
					new SettingsOkClickListener(this, dialog));

			dialog.findViewById(R.id.btnDialogSettingsCancel)
					.setOnClickListener(new SettingsCancelClickListener(this, dialog));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Unregisters the sensor listener that onResume registered, then stores RadarState under the
	 * key loadStats reads.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// stop listening
		sensorManager.unregisterListener(this);
		AppUtils.log(this.sessionId + ":0nPause()");

		// save the radar stats
		ObjectStorage.saveObject("radarme_radarstats", RadarState.getInstance());
	}

	/**
	 * Keys and defaults mirror onSaveInstanceState; a missing update count reads as 0.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// just in case its resumed after a system destroy
		if (radarView != null) {
			radarView.setStartTime(savedInstanceState.getLong("radar.startTime",
					0L));
			radarView.setElapsedTime(savedInstanceState.getLong(
					"radar.elapsedTime", 0L));

			RadarState.getInstance().setFixCount(
					savedInstanceState.getInt("radar.totalUpdates"));
		}
	}

	/**
	 * Registers the orientation sensor; onPause unregisters it, so bearings arrive only while the
	 * activity is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// register the sensor listeners...
		sensorManager.registerListener(
				this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
		AppUtils.log(this.sessionId + ":0nResume()");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// just in case it gets destroyed
		if (radarView != null) {
			outState.putLong("radar.startTime", radarView.getStartTime());
			outState.putLong("radar.elapsedTime", radarView.getElapsedTime());
			outState.putInt("radar.totalUpdates", RadarState.getInstance()
					.getFixCount());
		}
	}

	/**
	 * values[0] of an orientation event is the azimuth in degrees. A single reading is used with
	 * no averaging, rounded to the nearest whole degree, so 123.6 becomes 124.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// get the bearing
		float avgBearing = event.values[0];

		RadarState.getInstance().setBearing(Math.round(avgBearing));
	}

	/**
	 * connect is asynchronous; updates begin only when onConnected is called back.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// connect the location client
		locationClient.connect();

		AppUtils.log(this.sessionId + ":0nStart()");
	}

	@Override
	protected void onStop() {
		// Updates are removed before the client disconnects below. onStart connects it when the
		// activity becomes visible again.
		if (locationClient.isConnected()) {
			removeLocationUpdates();
		}
		// disconnect the location client
		locationClient.disconnect();
		super.onStop();
		AppUtils.log(this.sessionId + ":0nStop()");
	}

	/**
	 * The availability check may show a Play services error dialog instead of requesting updates.
	 */
	public void startUpdates() {
		if (checkPlayServices()) {
			requestLocationUpdates();
		}
	}

	public void stopUpdates() {
		removeLocationUpdates();
	}

}
