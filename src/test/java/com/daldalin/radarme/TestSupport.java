/*
 * Helpers the Robolectric tests share. freshStart must run before a screen is built, to reset the
 * static RadarState, the AsyncTask executor and the geocoder answers. The helpers then feed fixes
 * through the device's LocationManager, drain the main looper and queue geocoder answers.
 */
package com.daldalin.radarme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.daldalin.radarme.common.RadarState;
import com.daldalin.radarme.data.Destination;
import com.daldalin.radarme.data.DestinationDao;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's part shared by the tests: a fresh RadarState (a static that outlives a test),
 * AsyncTasks run in line, fixes from the device's LocationManager and the geocoder's answers.
 */
final class TestSupport {

	private TestSupport() {
	}

	static void freshStart() throws Exception {
		Constructor<RadarState> constructor = RadarState.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		// The private constructor is reached by reflection to swap in a new instance.
		RadarState.setInstance(constructor.newInstance());
		// AsyncTasks then run on the calling thread at once, so their results exist when the test
		// asserts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowGeocodingService.addresses = new ArrayList<>();
	}

	static void idle() {
		// Runs every task already due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Location fix(double latitude, double longitude, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		// Wall-clock time lets a last-location lookup that keeps the newest fix by getTime pick
		// this fix.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * Sends the fix once the request's 5 s interval has passed since the last one.
	 */
	static void sendFix(Context context, Location location) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Stamped after the clock advances, so the fix carries the current virtual elapsed time.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Delivers the fix to listeners registered on the main looper before returning.
		idle();
	}

	static List<Destination> saved() {
		// Opens and closes its own DAO, so callers need no open one.
		DestinationDao dao = new DestinationDao(RuntimeEnvironment.getApplication());
		dao.open();
		List<Destination> destinations = dao.getAllDestinations();
		dao.close();
		return destinations;
	}

	static void answerAddress(String line, String locality, String country, double latitude, double longitude) {
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, line);
		address.setLocality(locality);
		address.setCountryName(country);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		// Answers are appended, so queued answers come back in insertion order.
		ShadowGeocodingService.addresses.add(address);
	}
}
