/*
 * Static helpers shared across the app: BigDecimal rounding, parsing of distance and range text,
 * duration and clock formatting, bitmap rotation, toasts, orientation locking from RadarState's
 * north-up flag, and a preference counter. A field reads a string resource through
 * RadarMeApplication's context when the class loads, so that context must be set before this class
 * is first used.
 */
package com.daldalin.radarme.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import com.daldalin.radarme.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AppUtils {

	public static String emptyString = new String();
    public static final String defaultDestName = RadarMeApplication.getAppContext().getResources()
            .getString(R.string.default_curr_dest_name);
    /**
     * Default range of 15 km; RadarState.getRange falls back to it when no range has been set.
     */
    public static final String defaultRangeText = Integer.toString(15) + " km";
    public static final String maxRangeText = Integer.toString(20037) + " km";
    public static int timeoutMillis = 60000;

    private static int idCounter = 0;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss:SSS");

    private static DecimalFormat distanceFormat = new DecimalFormat("#,##0.00");

    private static DecimalFormat intFormat = new DecimalFormat("#,##0");

    private static Matrix m = new Matrix();

    /**
     * Rounds half up, so round(3.14159, 2) gives 3.14 and round(2.5, 0) gives 3.0. A negative
     * decimalPlace throws IllegalArgumentException.
     */
    public static double round(double d, int decimalPlace) {
        if (decimalPlace < 0) throw new IllegalArgumentException();
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static double roundWithMode(double d, int decimalPlace, int mode) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimalPlace, mode);
        return bd.doubleValue();
    }

    /**
     * Strips km, mi, spaces and commas first, so "1,234.5 km" gives 1234.5. Any other leftover
     * text makes parseDouble throw NumberFormatException.
     */
    public static double parseDistance(String text) {
        return Double.parseDouble(text.replace("km", "").replace("mi", "").replace(" ", "").replace(",", ""));
    }

    public static int nextId() {
        return ++idCounter;
    }

    /**
     * Saves the preference minus one but returns the value from before the decrement, starting
     * from val when the key is absent. With the key absent and val 3, it saves 2 and returns 3.
     */
    public static int decrementPref(String pref, int val) {
        int newVal = PreferenceManager.getDefaultSharedPreferences(RadarMeApplication.getAppContext()).getInt(
                pref, val) - 1;
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(RadarMeApplication.getAppContext()).edit();
        ed.putInt(pref, newVal);
        ed.apply();
        return newVal + 1;
    }

    /**
     * Replaces the shared matrix on each call and returns a filtered, rotated copy of the whole
     * bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap b, float degrees) {
        m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    public static String formatDistance(double value, String unit) {
        return distanceFormat.format(value) + unit;
    }

    /**
     * Subtracts each larger unit before taking the next, so 3,723,456 ms gives 01:02:03.456. Hours
     * are not wrapped at 24.
     */
    public static String formatDuration(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long min = TimeUnit.MILLISECONDS.toMinutes(millis - TimeUnit.HOURS.toMillis(hours));
        long sec = TimeUnit.MILLISECONDS
                .toSeconds(millis - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(min));
        long ms = TimeUnit.MILLISECONDS.toMillis(millis - TimeUnit.HOURS.toMillis(hours)
                - TimeUnit.MINUTES.toMillis(min) - TimeUnit.SECONDS.toMillis(sec));
        return String.format("%02d:%02d:%02d.%03d", hours, min, sec, ms);
    }

    /**
     * Takes s if it parses as an int, else defaultVal, then caps the result at maxVal. ("25", 15,
     * 20) gives "20 km", and ("abc", 15, 99) gives "15 km".
     */
    public static String parseCappedKm(String s, int defaultVal, int maxVal) {
        try {
            defaultVal = Integer.parseInt(s);
        } catch (Exception e) {
        }
        if (defaultVal > maxVal) {
            defaultVal = maxVal;
        }
        return intFormat.format(defaultVal) + " km";
    }

    public static void lockOrientation(Activity activity) {
        if (RadarState.getInstance().isNorthUp())
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static void showToast(Context context, Object msg) {
        showToast(context, msg, Gravity.BOTTOM);
    }

    public static void showToast(Context context, Object msg, int gravity) {
        showToast(context, msg, gravity, Toast.LENGTH_SHORT);
    }

    /**
     * The vertical gravity passed in is OR'd with CENTER_HORIZONTAL.
     */
    public static void showToast(Context context, Object msg, int gravity, int duration) {
        Toast toast = Toast.makeText(context, msg.toString(), duration);
        toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    public static void log(Object o1) {
    }

    public static String now() {
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * A time of 0 yields an empty string rather than clock text.
     */
    public static String formatTime(long time) {
        Date date = new Date(time);
        return time == 0 ? "" : timeFormat.format(date);
    }

    /**
     * Same cleanup as parseDistance, but it returns text, removes all whitespace and turns null
     * into an empty string.
     */
    public static String stripUnits(String str) {
        return str == null ? emptyString : str.replace("km", "").replace("mi", "").replaceAll(",", "").replaceAll("\\s+", "");
    }
}
