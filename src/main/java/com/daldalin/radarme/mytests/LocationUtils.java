/*
 * Formats locations as display strings and computes the initial great-circle bearing between two
 * latitude/longitude points, in degrees.
 */
package com.daldalin.radarme.mytests;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.daldalin.radarme.R;

/**
 * Location formatting and bearing helpers
 */
 public final class LocationUtils {

    /**
     * Returned by both describe methods when the location is null.
     */
    public final static String EMPTY = new String();

    private static double toDegrees(double d) {
        // Multiplies by 180/π to convert radians to degrees.
        return 57.29577951308232 * d;
    }

    public static String describeLocation(Context context, Location location) {
        return (location != null) ?
                context.getString(R.string.latitude_longitude, location.getLatitude(), location.getLongitude()) :
                LocationUtils.EMPTY;
    }

    public static String describeLocationDetails(Location location, LocationManager lm) {
        if (location == null) {
            return LocationUtils.EMPTY;
        }
        float accuracy = location.getAccuracy();
        String provider = location.getProvider();
        String enabledProviders = "";
        // Each enabled provider name gets a comma in front, so the providers gps and network give
        // ",gps,network".
        for (String p : lm.getProviders(true)) {
            enabledProviders += "," + p;
        }
        return (location != null) ? "\n...accuracy: " + accuracy + "\n...provider: " + provider + "\n...all providers: " + enabledProviders + "\n..." + location.toString() : LocationUtils.EMPTY;
    }

    private static double toRadians(double d) {
        // Multiplies by π/180 to convert degrees to radians.
        return 0.017453292519943295 * d;
    }

    // Initial bearing from the first point to the second, in degrees 0..360
    public static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double lat1Rad = toRadians(lat1);
        double lon1Rad = toRadians(lon1);

        double lat2Rad = toRadians(lat2);
        double lon2Rad = toRadians(lon2);

        double y = Math.sin(lon2Rad - lon1Rad) * Math.cos(lat2Rad);
        double x = Math.cos(lat1Rad) * Math.sin(lat2Rad) -
                Math.sin(lat1Rad) * Math.cos(lat2Rad) * Math.cos(lon2Rad - lon1Rad);
        // Example: from (0,0) to (0,1), y is sin 1° and x is 0, so atan2 gives π/2 and the result
        // is 90 (east). The reverse trip gives -90, which becomes 270. Identical points give
        // atan2(0,0), which is 0.
        return normalizeDegrees(toDegrees(Math.atan2(y, x)));
    }

    private static double normalizeDegrees(double d) {
        // atan2 yields -180..180 degrees; adding 360 and taking the remainder maps this to 0 up to
        // but not including 360, with both -180 and 180 becoming 180.
        return (d + 360) % 360;
    }
}
