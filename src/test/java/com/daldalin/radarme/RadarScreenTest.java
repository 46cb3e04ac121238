/*
 * Tests of the radar screen, run with native graphics at a fixed 480x800 dp so that the radar view
 * has a size and real pixels. Each test resets shared state, seeds preferences and destinations,
 * and starts MenuWatchingActivity. It gives that activity's radar view a window surface, which
 * tearDown destroys. Tests then send location fixes and call onDraw on a recording Frame.
 * Assertions read the shared RadarState, preferences, dialogs, toasts, the sound pool and the
 * vibrator. Between checks, freshStart resets state, so restored values come only from
 * preferences, saved state or the database.
 */
package com.daldalin.radarme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.SoundPool;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.daldalin.radarme.common.RadarState;
import com.daldalin.radarme.data.DestinationDao;
import com.daldalin.radarme.sound.SoundManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class RadarScreenTest {
	/**
	 * Every activity started by start() goes here so that tearDown can destroy each radar surface,
	 * including those from earlier starts within one test.
	 */
	private final List<MainActivity> started = new ArrayList<>();

	/**
	 * MainActivity as the app joins it, noting when the options menu is opened.
	 */
	public static class MenuWatchingActivity extends MainActivity {
		/**
		 * Set when the app calls openOptionsMenu, for example from the no-destination dialog or
		 * the out-of-range case.
		 */
		boolean menuOpened;

		@Override
		public void openOptionsMenu() {
			menuOpened = true;
			super.openOptionsMenu();
		}
	}

	/**
	 * A frame that records what the radar draws on it.
	 */
	static class Frame extends Canvas {
		/**
		 * texts keeps strings in drawing order. lines holds each line as start x, start y, end x,
		 * end y, which trailLines uses. circles counts drawCircle calls. bitmaps records only the
		 * four-argument Rect overload of drawBitmap, so bitmaps drawn through other overloads are
		 * not kept.
		 */
		final List<String> texts = new ArrayList<>();
		final List<float[]> lines = new ArrayList<>();
		final List<Bitmap> bitmaps = new ArrayList<>();
		int circles;

		Frame(Bitmap bitmap) {
			super(bitmap);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			super.drawText(text, x, y, paint);
		}

		@Override
		public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
			lines.add(new float[] { startX, startY, stopX, stopY });
			super.drawLine(startX, startY, stopX, stopY, paint);
		}

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			circles++;
			super.drawCircle(cx, cy, radius, paint);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			bitmaps.add(bitmap);
			super.drawBitmap(bitmap, src, dst, paint);
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
	}

	@After
	public void tearDown() {
		for (MainActivity activity : started) {
			// Releases the surface given to each started radar view.
			ShadowWindowSurface.destroy(activity.radarView);
		}
	}

	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private SharedPreferences prefs() {
		// For the subclass, getPreferences uses this local class name, so the app's preferences
		// live in this file, not in "MainActivity".
		return app().getSharedPreferences("RadarScreenTest$MenuWatchingActivity", Context.MODE_PRIVATE);
	}

	private void seenBefore(boolean sound, boolean vibrate, boolean tracking) {
		// The welcome value makes MainActivity treat the launch as a later start. The three flags
		// set sound, vibration and tracking for that start.
		prefs().edit().putString("RADARMEPREFS_WELCOME", "1/1/2026 00:00:00").putBoolean("RADARMEPREFS_SOUND", sound)
				.putBoolean("RADARMEPREFS_VIBRATE", vibrate).putBoolean("RADARMEPREFS_TRACKING", tracking).commit();
	}

	private void storeDestination(String name, String latitude, String longitude) {
		DestinationDao dao = new DestinationDao(app());
		dao.open();
		dao.insertDestination(name, null, latitude, longitude);
		dao.close();
	}

	private ActivityController<MenuWatchingActivity> start() {
		ActivityController<MenuWatchingActivity> controller = Robolectric.buildActivity(MenuWatchingActivity.class).setup();
		started.add(controller.get());
		// The radar view gets its surface only here, right after setup, and tearDown releases it.
		ShadowWindowSurface.create(controller.get().radarView);
		return controller;
	}

	private MenuWatchingActivity startAt(double latitude, double longitude) {
		MenuWatchingActivity activity = start().get();
		// Sends a 10 m accuracy fix, fine enough for the normal status; the 5000 m fix in
		// fixesTrackDistanceBearingAddressAndAccuracy is not.
		TestSupport.sendFix(activity, TestSupport.fix(latitude, longitude, 10f));
		return activity;
	}

	private Frame draw(MainActivity activity) {
		// The bitmap matches the radar view's size, and onDraw is called directly, so each call
		// draws exactly one frame.
		Frame frame = new Frame(Bitmap.createBitmap(activity.radarView.getWidth(), activity.radarView.getHeight(),
				Bitmap.Config.ARGB_8888));
		activity.radarView.onDraw(frame);
		return frame;
	}

	private Dialog menuDialog(MainActivity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
		return ShadowDialog.getLatestDialog();
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		TestSupport.idle();
	}

	/**
	 * Opens the range dialog from the menu, types a value, and presses OK. It returns the
	 * formatted setting that RadarState holds afterwards.
	 */
	private String range(MainActivity activity, String typed) {
		Dialog dialog = menuDialog(activity, R.id.action_range2);
		((EditText) dialog.findViewById(R.id.editRange)).setText(typed);
		click(dialog, R.id.btnDialogRangeOK1);
		return RadarState.getInstance().getRangeSetting();
	}

	/**
	 * Reads SoundManager's private static pool by reflection, which is why get is passed null.
	 */
	private SoundPool soundPool() throws Exception {
		Field field = SoundManager.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return (SoundPool) field.get(null);
	}

	@Test
	public void laterStartsRestoreStateOrDestination() throws Exception {
		seenBefore(true, true, false);
		start();
		// With no destination stored, the start shows this alert. Its neutral button opens the
		// options menu.
		assertEquals(app().getString(R.string.no_destination), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TestSupport.idle();
		assertTrue(((MenuWatchingActivity) started.get(0)).menuOpened);

		storeDestination("Opera House", "-33.8568", "151.2153");
		// After the reset, this start restores the newest stored destination from the database,
		// along with the default range of "15 km".
		TestSupport.freshStart();
		ShadowAlertDialog.reset();
		ActivityController<MenuWatchingActivity> controller = start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Opera House", RadarState.getInstance().getDestinationName());
		assertEquals("15 km", RadarState.getInstance().getRangeSetting());

		// The updated state is saved when the activity is destroyed. The next start restores
		// Bridge and 50 km even though the database still holds Opera House. getRange(false) gives
		// the number without its unit.
		RadarState.getInstance().update("Bridge", "-33.8523", "151.2108", null, "50 km", null);
		controller.pause().stop().destroy();
		TestSupport.freshStart();
		start();
		assertEquals("Bridge", RadarState.getInstance().getDestinationName());
		assertEquals("-33.8523", RadarState.getInstance().getDestinationLatitude());
		assertEquals("50", RadarState.getInstance().getRange(false));
	}

	@Test
	public void startRunTimeAndFixCountSurviveRecreation() {
		seenBefore(true, true, false);
		storeDestination("Opera House", "-33.8568", "151.2153");
		ActivityController<MenuWatchingActivity> controller = start();
		TestSupport.sendFix(controller.get(), TestSupport.fix(-33.86, 151.21, 10f));
		TestSupport.sendFix(controller.get(), TestSupport.fix(-33.861, 151.21, 10f));
		controller.get().radarView.setStartTime(123456L);
		controller.get().radarView.setElapsedTime(7890L);

		// Recreating the activity keeps the radar's start and elapsed times and the count of the
		// two fixes sent before.
		controller.recreate();
		assertEquals(123456L, controller.get().radarView.getStartTime());
		assertEquals(7890L, controller.get().radarView.getElapsedTime());
		assertEquals(2, RadarState.getInstance().getFixCount());
	}

	@Test
	public void fixesTrackDistanceBearingAddressAndAccuracy() {
		seenBefore(true, true, false);
		storeDestination("Opera House", "-33.8568", "151.2153");
		TestSupport.answerAddress("George St", "Sydney", "Australia", -33.87, 151.2);
		MainActivity activity = startAt(-33.87, 151.2);

		RadarState state = RadarState.getInstance();
		float[] expected = new float[1];
		// The expected distance uses the same library call as the app. From -33.87, 151.2 the
		// destination lies about 44 degrees, to the north-east.
		Location.distanceBetween(-33.87, 151.2, -33.8568, 151.2153, expected);
		assertEquals(1, state.getFixCount());
		assertEquals("-33.87", state.getLatitudeText());
		assertEquals(expected[0], Float.parseFloat(state.getDistanceText(true)), 0.01);
		assertEquals(44.0, Double.parseDouble(state.getDestinationBearingText()), 1.0);
		assertEquals("George St, Sydney, Australia", state.getCurrentPlace());
		assertTrue(state.isCompassMode());
		assertEquals(activity.getString(R.string.radarstats_status_waiting), state.getStatusText());

		// The fix is on the destination's latitude, so the bearing is due east, 90 degrees. Its
		// 5000 m accuracy turns compass mode off and gives the "not accurate enough" status.
		TestSupport.sendFix(activity, TestSupport.fix(-33.8568, 151.2, 5000f));
		Location.distanceBetween(-33.8568, 151.2, -33.8568, 151.2153, expected);
		assertEquals(2, state.getFixCount());
		assertEquals(expected[0], Float.parseFloat(state.getDistanceText(true)), 0.01);
		assertEquals(90.0, Double.parseDouble(state.getDestinationBearingText()), 0.1);
		assertFalse(state.isCompassMode());
		assertEquals(activity.getString(R.string.radarstats_status_not_accurate_enough), state.getStatusText());
	}

	@Test
	public void frameDrawsRadarBlipPanelAndTurnedCompass() {
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// Magnetic-field and orientation sensors are registered before start, so the activity can
		// find them when it starts.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		seenBefore(true, true, false);
		storeDestination("Opera House", "-33.8568", "151.2153");
		// The start point is due north of the destination on the same longitude, about 0.0068
		// degrees (roughly 760 m) away, well inside the default 15 km range.
		MainActivity activity = startAt(-33.85, 151.2153);

		Frame upright = draw(activity);
		assertTrue(upright.texts.contains("Opera House"));
		assertTrue(upright.texts.contains(RadarState.getInstance().getDistanceText(false)));
		assertTrue(upright.texts.contains(RadarState.getInstance().getStatusText()));
		// Exactly one circle is drawn in the frame.
		assertEquals(1, upright.circles);
		Bitmap compass = upright.bitmaps.get(0);
		// Upright, the compass image has an opaque pixel at its top centre. After an orientation
		// event reporting 90 degrees, the top centre is transparent and the left middle is opaque,
		// so the image has turned a quarter.
		assertNotEquals(0, Color.alpha(compass.getPixel(compass.getWidth() / 2, 2)));

		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 90f, 0f, 0f }).build());
		Bitmap turned = draw(activity).bitmaps.get(0);
		assertEquals(0, Color.alpha(turned.getPixel(turned.getWidth() / 2, 2)));
		assertNotEquals(0, Color.alpha(turned.getPixel(2, turned.getHeight() / 2)));
	}

	@Test
	public void sweepOverBlipPingsAndVibratesAsSet() throws Exception {
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		storeDestination("Opera House", "-33.8568", "151.2153");
		seenBefore(true, false, false);
		MainActivity activity = startAt(-33.85, 151.2153);
		// Marking the ping sound as loaded lets the sound pool record that it was played. A single
		// drawn frame is enough to play it.
		shadowOf(soundPool()).notifyResourceLoaded(R.raw.ping1, true);
		draw(activity);
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.ping1));
		assertFalse(shadowOf(vibrator).isVibrating());

		// A second run with sound off and vibration on gives no ping and a 50 ms vibration
		// instead.
		TestSupport.freshStart();
		seenBefore(false, true, false);
		activity = startAt(-33.85, 151.2153);
		shadowOf(soundPool()).notifyResourceLoaded(R.raw.ping1, true);
		draw(activity);
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.ping1));
		assertEquals(50L, shadowOf(vibrator).getMilliseconds());
	}

	/**
	 * Starts with tracking on or off, then sends five fixes, each 0.001 degrees further
	 * north-east, drawing after each one. It counts lines in the last frame whose ends, cut to
	 * whole pixels, are both points of the RadarState trail.
	 */
	private int trailLines(boolean tracking) throws Exception {
		TestSupport.freshStart();
		storeDestination("Opera House", "-33.8568", "151.2153");
		seenBefore(true, true, tracking);
		MainActivity activity = startAt(-33.85, 151.21);
		Frame frame = null;
		for (int i = 1; i <= 5; i++) {
			TestSupport.sendFix(activity, TestSupport.fix(-33.85 + i * 0.001, 151.21 + i * 0.001, 10f));
			frame = draw(activity);
		}
		List<Point> trail = RadarState.getInstance().getTrail();
		int count = 0;
		for (float[] line : frame.lines) {
			if (trail.contains(new Point((int) line[0], (int) line[1]))
					&& trail.contains(new Point((int) line[2], (int) line[3]))) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void trailDrawnOnlyWhenTracking() throws Exception {
		assertEquals(0, trailLines(false));
		assertTrue(trailLines(true) > 0);
	}

	@Test
	public void outOfRangeStatusToastAndWiderRangeClearsIt() {
		seenBefore(true, true, false);
		// The destination is 0.65 degrees south, about 72 km away, beyond the default 15 km range.
		storeDestination("Far", "-34.5", "151.2153");
		MenuWatchingActivity activity = startAt(-33.85, 151.2153);
		String outOfRange = activity.getString(R.string.radarstats_status_out_of_range);

		// The test draws 180 frames before checking for the out-of-range status, the toast and the
		// opened menu.
		for (int i = 0; i < 180; i++) {
			draw(activity);
		}
		assertEquals(outOfRange, RadarState.getInstance().getStatusText());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(outOfRange + ". "));
		assertTrue(activity.menuOpened);

		// A 100 km range covers the roughly 72 km distance, so the next frame no longer reports
		// out of range.
		range(activity, "100");
		draw(activity);
		assertNotEquals(outOfRange, RadarState.getInstance().getStatusText());
	}

	@Test
	public void inactivityDialogShowsOnce() {
		seenBefore(true, true, false);
		storeDestination("Opera House", "-33.8568", "151.2153");
		MainActivity activity = start().get();
		// The start time is set 61 seconds back, so the first frame shows the inactivity alert.
		// The second frame shows none.
		activity.radarView.setStartTime(System.currentTimeMillis() - 61000L);

		draw(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.max_inactive_exceeded), shadowOf(dialog).getMessage());
		ShadowAlertDialog.reset();
		draw(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rangeDialogSetsCapsAndCancels() {
		seenBefore(true, true, false);
		storeDestination("Opera House", "-33.8568", "151.2153");
		MainActivity activity = start().get();
		// A point is added to the trail so the test can check that changing the range clears it.
		RadarState.getInstance().addPoint(new Point(5, 5));

		Dialog dialog = menuDialog(activity, R.id.action_range2);
		((SeekBar) dialog.findViewById(R.id.seekBar3)).setProgress(1499);
		EditText box = (EditText) dialog.findViewById(R.id.editRange);
		assertEquals("2500", box.getText().toString());
		click(dialog, R.id.btnDialogRangeOK1);
		assertEquals("2,500 km", RadarState.getInstance().getRangeSetting());
		assertEquals(625.0, RadarState.getInstance().getRangeSteps()[0], 0.0);
		assertTrue(RadarState.getInstance().getTrail().isEmpty());

		// Text that is not a number falls back to "15 km", and 30000 is capped at "20,037 km".
		assertEquals("15 km", range(activity, "far"));
		assertEquals("20,037 km", range(activity, "30000"));

		dialog = menuDialog(activity, R.id.action_range2);
		((EditText) dialog.findViewById(R.id.editRange)).setText("40");
		// Cancel leaves the range typed into the box unapplied.
		click(dialog, R.id.btnDialogRangeCancel1);
		assertEquals("20,037 km", RadarState.getInstance().getRangeSetting());
	}

	@Test
	public void settingsDialogShowsStoresAndCancels() throws Exception {
		seenBefore(true, true, false);
		storeDestination("Opera House", "-33.8568", "151.2153");
		MainActivity activity = start().get();

		Dialog dialog = menuDialog(activity, R.id.action_settings);
		CheckBox sound = (CheckBox) dialog.findViewById(R.id.checkBoxSettingsSound);
		CheckBox orientation = (CheckBox) dialog.findViewById(R.id.checkBoxSettingsOrientation);
		CheckBox tracking = (CheckBox) dialog.findViewById(R.id.checkBoxSettingsTracking);
		assertTrue(sound.isChecked());
		assertFalse(tracking.isChecked());
		sound.setChecked(false);
		orientation.setChecked(false);
		tracking.setChecked(true);
		click(dialog, R.id.btnDialogSettingsOK);
		assertFalse(RadarState.getInstance().isSoundEnabled());
		assertTrue(RadarState.getInstance().isTrackingEnabled());
		// Unchecking orientation sets SCREEN_ORIENTATION_SENSOR on the activity.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

		dialog = menuDialog(activity, R.id.action_settings);
		((CheckBox) dialog.findViewById(R.id.checkBoxSettingsTracking)).setChecked(false);
		// Cancel discards the unchecked tracking box, so tracking stays on.
		click(dialog, R.id.btnDialogSettingsCancel);
		assertTrue(RadarState.getInstance().isTrackingEnabled());

		// After a reset and a new start, the settings saved by OK come back: sound off, tracking
		// on, and north-up off.
		TestSupport.freshStart();
		start();
		assertFalse(RadarState.getInstance().isSoundEnabled());
		assertTrue(RadarState.getInstance().isTrackingEnabled());
		assertFalse(RadarState.getInstance().isNorthUp());
	}

	@Test
	public void menuClosesAndOpensAboutAndLegend() {
		seenBefore(true, true, false);
		storeDestination("Opera House", "-33.8568", "151.2153");
		MainActivity activity = start().get();

		// The About screen is built from the intent the menu started, and its close button
		// finishes it.
		shadowOf(activity).clickMenuItem(R.id.action_about);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		about.findViewById(R.id.buttonAboutClose).performClick();
		assertTrue(about.isFinishing());

		shadowOf(activity).clickMenuItem(R.id.action_legend);
		assertEquals(LegendActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The close menu item finishes the radar activity itself.
		shadowOf(activity).clickMenuItem(R.id.action_close);
		assertTrue(activity.isFinishing());
	}
}
