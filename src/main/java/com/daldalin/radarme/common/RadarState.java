/*
 * Holds the radar's shared state in one process-wide object: destination name and coordinates, the
 * range setting with four ring distances, the latest location fix, distance and bearing to the
 * destination, display flags and a trail of points. update is the main entry point. It merges
 * non-empty inputs, creates or refreshes the fix, then recomputes distance and bearing from the
 * fix to the stored destination. Most getters return empty text until a fix exists. Only
 * non-transient fields pass through serialization.
 */
package com.daldalin.radarme.common;

import android.graphics.Point;
import android.location.Location;

import com.daldalin.radarme.R;
import com.daldalin.radarme.mytests.LocationUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * Process-wide singleton. Transient fields are not serialized. A deserialized copy passed to
 * setInstance therefore holds Java defaults there (null trail and currentPlace, false flags),
 * not the initializer values.
 */
public class RadarState implements Serializable {

	/**
	 * Not synchronized. A caller that keeps a reference still points at the old object after
	 * setInstance swaps in another.
	 */
	public static RadarState getInstance() {
		return instance;
	}

	public static synchronized void setInstance(RadarState state) {
		instance = state;
	}

	/**
	 * Built when the class loads. currentPlace's initializer reads app resources, so the
	 * application context must already be set.
	 */
	private static RadarState instance = new RadarState();

	private transient float bearing;
	private transient float[] distanceResults;
	private transient boolean soundEnabled;
	private transient boolean vibrateEnabled;
	private transient boolean northUp;
	private transient boolean trackingEnabled;
	private transient double latitude;
	private transient double longitude;
	/**
	 * The range split into four equal steps by setRangeSetting; this field is serialized.
	 */
	private double[] rangeSteps;
	private transient LinkedList<Point> trail;
	private transient Point lastPoint;

	private transient Calendar calendar = Calendar.getInstance();

	/**
	 * rangeSetting with units, commas and whitespace removed, leaving a number or "world".
	 */
	private String rangeText = "";
	private String rangeSetting = "";
	// These three are saved under their first names: rawLatitude holds the destination's name,
	// rawLongitude its latitude and rawAltitude its longitude.
	private String rawLatitude = "";
	private String rawLongitude = "";
	private String rawAltitude = "";
	private transient String currentPlace = RadarMeApplication.getAppContext().getResources()
			.getString(R.string.default_curr_dest_name);
	private transient String latitudeText = "-";
	private transient String longitudeText = "-";
	// Saved under this name; true while the current place is being looked up.
	private boolean metric = false;
	/**
	 * Serialized, but LocationFix marks most of its fields transient. A loaded fix keeps only
	 * altitude and the previous coordinates, with count 0.
	 */
	private LocationFix fix;
	private transient String statusText = "";
	private transient double destinationBearing = 0.0d;
	private transient boolean compassMode = false;
	private transient boolean distanceKnown = false;
	private transient boolean compassAvailable = false;
	private DecimalFormat speedFormat = new DecimalFormat("0.000");

	private RadarState() {
	}

	/**
	 * For example, 2.5 m/s gives "9.000".
	 */
	private String formatSpeed(float speed) {
		return speedFormat.format(1f * speed / 1000f * 3600f); //convert to kph in 3 decimal places for enough precision (~1 meter/hour)
	}

	private synchronized void setCurrentPlace(String value) {
		this.currentPlace = value;
	}

	private synchronized void setDestinationName(String value) {
		this.rawLatitude = value;
	}

	private synchronized void setDestinationLatitude(String value) {
		this.rawLongitude = value;
	}

	private synchronized void setDestinationLongitude(String value) {
		this.rawAltitude = value;
	}

	/**
	 * "15 km" leaves rangeText "15" and steps of 3.75, 7.5, 11.25 and 15. "World" in any letter
	 * case uses 20000, giving steps from 5000 to 20000. Any other non-numeric text makes
	 * Float.valueOf throw NumberFormatException.
	 */
	private synchronized void setRangeSetting(String value) {
		this.rangeSetting = value;
		rangeText = AppUtils.stripUnits(value);
		String strRange = rangeText.toLowerCase().equals("world") ? "20000" : rangeText;
		double range = Float.valueOf(strRange);
        // A new array is built each time, so callers holding an earlier result of getRangeSteps
        // keep the old steps.
        rangeSteps = new double[4];
        for (int i = 0; i < 4; ++i) {
            rangeSteps[i] = AppUtils.roundWithMode((i + 1) * range / 4.0, 2, BigDecimal.ROUND_HALF_UP);
        }
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	/**
	 * Does nothing before the first fix exists.
	 */
	public synchronized void setFixCount(int value) {
		if (fix != null) {
			fix.count = value;
		}
	}

	/**
	 * Adds the point only when it differs from the last point, but always updates lastPoint.
	 * Requires initTrail first, or lastPoint is null.
	 */
	public void addPoint(Point trailPoint) {
        // Compares coordinates, so a point is dropped only when it repeats the immediately
        // previous point.
        if (this.lastPoint.x != trailPoint.x || this.lastPoint.y != trailPoint.y)
            trail.add(trailPoint);
        this.lastPoint = trailPoint;
	}

	public synchronized void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	/**
	 * Null or empty strings leave the stored value unchanged. A null location skips both the fix
	 * and the distance update.
	 */
	public synchronized void update(String destinationName, String destinationLatitude, String destinationLongitude,
			String currentPlace, String rangeSetting, Location location) {

		if (latitude == 0.0 && destinationLatitude != null) {
			try {
				latitude = Double.parseDouble(destinationLatitude);
			} catch (Exception e) {
				latitude = 0;
			}
		}

		if (longitude == 0.0 && destinationLongitude != null) {
			try {
				longitude = Double.parseDouble(destinationLongitude);
			} catch (Exception e) {
				longitude = 0;
			}
		}

		if (destinationName != null && destinationName.length() > 0) {
			setDestinationName(destinationName);
		}

		if (destinationLatitude != null && destinationLatitude.length() > 0) {
			setDestinationLatitude(destinationLatitude);
		}

		if (destinationLongitude != null && destinationLongitude.length() > 0) {
			setDestinationLongitude(destinationLongitude);
		}

		if (currentPlace != null && currentPlace.length() > 0) {
			setCurrentPlace(currentPlace);
		}

		if (rangeSetting != null && rangeSetting.length() > 0) {
			setRangeSetting(rangeSetting);
		}

		if (location != null) {
			// The first location builds the fix with count 1 and previous coordinates of 0. Later
			// locations update the fix in place, and setLatitude and setLongitude move the old
			// values into the previous fields that needsRefresh compares.
			if (fix == null) {
				fix = new LocationFix(location.getAccuracy(), location.getProvider(), location.getLatitude(),
						location.getLongitude(), location.getAltitude(), location.getBearing(), location.getSpeed(),
						location.getTime());
			} else {
				fix.setAccuracy(location.getAccuracy());
				fix.setProvider(location.getProvider());
				fix.setLatitude(location.getLatitude());
				fix.setLongitude(location.getLongitude());
				fix.setAltitude(location.getAltitude());
				fix.setBearing(location.getBearing());
				fix.setSpeed(location.getSpeed());
				fix.setTime(location.getTime());
				++fix.count;
			}
			
			boolean err = false;
			double fromLatitude = 0;
			double fromLongitude = 0;
			double toLatitude = 0;
			double toLongitude = 0;
			try {
				// The start point comes from the fix through the text getters, and the end point
				// from rawLongitude and rawAltitude. An empty or unparsable destination sets err
				// and keeps the last distance and bearing.
				fromLatitude = Double.parseDouble(getLatitudeText());
				fromLongitude = Double.parseDouble(getLongitudeText());
				toLatitude = Double.parseDouble(this.rawLongitude);
				toLongitude = Double.parseDouble(this.rawAltitude);
			} catch (Exception e) {
				err = true;
			}
			// A fix at exactly latitude 0 or longitude 0 counts as no position, while a
			// destination at 0 is accepted.
			if (!err && (fromLatitude != 0 && fromLongitude != 0)) {
				distanceKnown = true;
				distanceResults = new float[3];
				// Fills index 0 with the distance in metres, and indexes 1 and 2 with the initial
				// and final bearings.
				Location.distanceBetween(fromLatitude, fromLongitude, toLatitude, toLongitude, distanceResults);
				destinationBearing = LocationUtils.bearing(fromLatitude, fromLongitude, toLatitude, toLongitude);
			}
		}

		// Puts back the default resource name whenever no place is held.
		if (getCurrentPlace() == null || getCurrentPlace().length() == 0) {
			setCurrentPlace(RadarMeApplication.getAppContext().getResources()
					.getString(R.string.default_curr_dest_name));
		}
	}

	public void setCompassAvailable(boolean compassAvailable) {
		this.compassAvailable = compassAvailable;
	}

	public void setTrackingEnabled(boolean trackingEnabled) {
		this.trackingEnabled = trackingEnabled;
	}

	public boolean isCompassAvailable() {
		return compassAvailable;
	}


	public float getBearing() {
		return bearing;
	}

	public void setDistanceKnown(boolean distanceKnown) {
		this.distanceKnown = distanceKnown;
	}

	public LinkedList<Point> getTrail() {
		return trail;
	}

	public void setNorthUp(boolean northUp) {
		this.northUp = northUp;
	}

	public void setVibrateEnabled(boolean vibrateEnabled) {
		this.vibrateEnabled = vibrateEnabled;
	}

	public boolean isTrackingEnabled() {
		return trackingEnabled;
	}

    public void initTrail() {
        // Starts a fresh empty trail and drops any previous one. The sentinel last point makes the
        // first addPoint add its point unless that point equals (-100000, -100000).
        lastPoint = new Point(-100000, -100000);
        trail = new LinkedList<Point>();
    }

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public void setCompassMode(boolean compassMode) {
		this.compassMode = compassMode;
	}

	public boolean isDistanceKnown() {
		return distanceKnown;
	}

	public void setAddressPending(boolean addressPending) {
		this.metric = addressPending;
	}

	public boolean isNorthUp() {
		return northUp;
	}

	public String getSpeedText(boolean includeUnits) {
		return fix != null ? (includeUnits ? formatSpeed(fix.getSpeed()) + " km/h" : formatSpeed(fix.getSpeed())) : AppUtils.emptyString;
	}

	public boolean isVibrateEnabled() {
		return vibrateEnabled;
	}

	public String getDistanceText(boolean rawValue) {
	    // With rawValue, returns metres as a float string; otherwise kilometres to two places, so
	    // 12345.6 m shows as "12.35 km". Returns empty text until a distance has been computed.
	    return distanceResults != null && distanceResults.length > 0 ? (rawValue ? Float.valueOf(distanceResults[0])
	            .toString() : AppUtils.formatDistance(distanceResults[0] / 1000, " km")) : AppUtils.emptyString;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	/**
	 * An empty rangeText first applies the default 15 km setting, which also rebuilds rangeSteps.
	 * The parameter, not the field of the same name, picks the scale: "15" gives "15000" when true
	 * and "15" when false. A decimal such as "12.5" makes parseInt throw.
	 */
	public String getRange(boolean metric) {
		if (rangeText == null || rangeText.length() == 0) {
			setRangeSetting(AppUtils.defaultRangeText);
		}
		int baseRange = Integer.parseInt(rangeText.equalsIgnoreCase("world") ? "20000" : rangeText);
		return Integer.toString(metric ? baseRange * 1000 : baseRange);
	}

	public boolean isCompassMode() {
		return compassMode;
	}

	public String getDestinationBearingText() {
        // Shows "0.00" when a fix exists but no distance has been computed, because
        // destinationBearing starts at 0.
        return fix != null ? String.format("%.2f", destinationBearing) : AppUtils.emptyString;
	}

	public String getAccuracyText(boolean includeUnits) {
	    // Without units the text keeps a trailing space, for example "12.0 ".
	    return fix != null ? (includeUnits ? Float.toString(fix.getAccuracy()) + " m" : Float.toString(fix.getAccuracy()) + " ") : AppUtils.emptyString;
    }

    public synchronized String getStatusText() {
		return statusText;
	}

	public boolean isAddressPending() {
		return metric;
	}

	public int getFixCount() {
		return fix == null ? 0 : fix.count;
	}

	public String getProviderName() {
		return fix != null ? fix.getProvider() : AppUtils.emptyString;
	}

	public long getFixTime() {
		// Returns 0 without a fix, which formatTime turns into empty text.
		return fix != null ? fix.getTime() : 0l;
	}

	public String getRangeSetting() {
		return rangeSetting;
	}

	public synchronized String getCurrentPlace() {
		return currentPlace;
	}

	/**
	 * Also copies the fix latitude into latitudeText.
	 */
	public synchronized String getLatitudeText() {
		if (fix != null) {
			this.latitudeText = Double.toString(fix.getLatitude());
		}
		// Returns "-" until the first fix. It returns "" only in a deserialized copy, where this
		// field is null.
		return this.latitudeText == null ? "" : this.latitudeText;
	}

	public synchronized String getLongitudeText() {
		if (fix != null) {
			this.longitudeText = Double.toString(fix.getLongitude());
		}
		return this.longitudeText == null ? "" : this.longitudeText;
	}

	public synchronized String getDestinationName() {
		return rawLatitude;
	}

	public synchronized String getDestinationLatitude() {
		return rawLongitude;
	}

	public synchronized String getDestinationLongitude() {
		return rawAltitude;
	}

	/**
	 * Returns the live array, which is null until a range has been set.
	 */
	public synchronized double[] getRangeSteps() {
		return rangeSteps;
	}

	/**
	 * True only with a fix: when latitude or longitude changed on the last update, or the
	 * current place is empty or still the default.
	 */
	public synchronized boolean needsRefresh() {
		// Uses exact double comparison, so any change in either coordinate counts. A fresh fix has
		// previous coordinates of 0, so it needs a refresh unless it sits exactly at 0, 0.
		return fix != null
				&& (fix.getLatitude() != fix.getPreviousLatitude() || fix.getLongitude() != fix.getPreviousLongitude()
						|| getCurrentPlace() == null || getCurrentPlace().length() == 0 || getCurrentPlace()
						.equals(
								RadarMeApplication.getAppContext().getResources()
										.getString(R.string.default_curr_dest_name)));
	}
}
