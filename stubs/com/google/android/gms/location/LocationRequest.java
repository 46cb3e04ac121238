/*
 * Stand-in for Google Play services' location API: how often and how accurately fixes are wanted.
 */
package com.google.android.gms.location;

public final class LocationRequest {
	/**
	 * The priority that asks for the most accurate fixes, from GPS.
	 */
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private long interval = 3600000L;
	private long fastestInterval = 600000L;
	private int priority = 102;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	public int getPriority() {
		return priority;
	}
}
