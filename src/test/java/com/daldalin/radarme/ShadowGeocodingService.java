/*
 * Answers every Geocoder lookup from one list that tests fill.
 */
package com.daldalin.radarme;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoding service under Robolectric: every Geocoder answers from the addresses a
 * test sets.
 */
@Implements(Geocoder.class)
public class ShadowGeocodingService {
	/**
	 * Shared by all Geocoder instances; TestSupport.freshStart swaps in an empty list.
	 */
	static List<Address> addresses = new ArrayList<>();

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// Returns a new list of at most maxResults entries: three queued and maxResults 1 gives
		// the first; an empty list gives an empty answer.
		return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		// The name is ignored and the same list answers.
		return getFromLocation(0, 0, maxResults);
	}
}
