package com.daldalin.radarme.common;

import java.io.Serializable;

/**
 * Only altitude and the two previous coordinates are serialized. Every other field, including
 * count, reads back as 0, null or false.
 */
class LocationFix implements Serializable {

	private transient float accuracy;
	private transient String provider;
	private transient double latitude;
	private transient double longitude;
	private double altitude;
	private transient float bearing;
	private transient float speed;
	private transient long time;
	transient int count;
	private double previousLatitude;
	private double previousLongitude;

	LocationFix(float accuracy, String provider, double latitude, double longitude, double altitude, float bearing, float speed, long time) {
		this.accuracy = accuracy;
		this.provider = provider;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.bearing = bearing;
		this.speed = speed;
		this.time = time;
		// Construction records the first location, so count starts at 1.
		this.count = 1;
		// Previous coordinates start at 0.0, so needsRefresh sees movement on the first fix unless
		// it lies exactly at 0.
		this.previousLatitude = 0.0d;
		this.previousLongitude = 0.0d;
	}

	/**
	 * @return the previousLongitude
	 */
	double getPreviousLongitude() {
		return previousLongitude;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	void setLatitude(double latitude) {
		// Shifts the current value into previous. Setting the same latitude twice makes both
		// equal, which reports no movement.
		this.previousLatitude = this.latitude;
		this.latitude = latitude;
	}

	/**
	 * @param accuracy
	 *            the accuracy to set
	 */
	void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	void setTime(long time) {
		this.time = time;
	}

	/**
	 * @param provider
	 *            the provider to set
	 */
	void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * @return the previousLatitude
	 */
	double getPreviousLatitude() {
		return previousLatitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	void setLongitude(double longitude) {
		// Same shift as setLatitude: repeating a longitude reports no movement.
		this.previousLongitude = this.longitude;
		this.longitude = longitude;
	}

	/**
	 * @param bearing
	 *            the bearing to set
	 */
	void setBearing(float bearing) {
		this.bearing = bearing;
	}

	/**
	 * @return the accuracy
	 */
	float getAccuracy() {
		return accuracy;
	}

	/**
	 * @param altitude
	 *            the altitude to set
	 */
	void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	/**
	 * @param speed
	 *            the speed to set
	 */
	void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * @return the provider
	 */
	String getProvider() {
		return provider;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	double getLongitude() {
		return longitude;
	}

	/**
	 * @return the speed
	 */
	float getSpeed() {
		return speed;
	}

	/**
	 * @return the time
	 */
	long getTime() {
		return time;
	}

}
