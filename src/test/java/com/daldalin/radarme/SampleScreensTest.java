/*
 * Drives the location sample screen and an arc-drawing view through their real layouts under
 * Robolectric. Buttons are found by their label and clicked, then the main looper is drained.
 * Fixes, provider state and geocoder answers come in through TestSupport, and the tests read back
 * the status texts. The connection state, the count of updates, the last fix and the address line
 * are each checked, across two activity instances and with every provider turned off. setUp resets
 * the shared radar state, the task executor and the geocoder answers before each test.
 */
package com.daldalin.radarme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daldalin.radarme.mytests.LocationUpdatesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SampleScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
	}

	private String text(LocationUpdatesActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void press(LocationUpdatesActivity activity, int label) {
		// The buttons are looked up among the siblings of the lat_lng view, matched by their label
		// string.
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.lat_lng).getParent();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof Button && ((Button) child).getText().equals(activity.getString(label))) {
				child.performClick();
				// Draining the looper lets work posted by the click finish before the caller
				// asserts.
				TestSupport.idle();
				return;
			}
		}
		// No button with that label: the error message carries the label text.
		throw new AssertionError(activity.getString(label));
	}

	@Test
	public void locationSampleConnectsLocatesUpdatesAndAddresses() {
		LocationUpdatesActivity activity = Robolectric.buildActivity(LocationUpdatesActivity.class).setup().get();
		assertEquals(activity.getString(R.string.connected), text(activity, R.id.text_connection_status));
		press(activity, R.string.get_address);
		// Before any fix or geocoder answer, the lookup reports no address.
		assertEquals(activity.getString(R.string.no_address_found), text(activity, R.id.address));

		press(activity, R.string.start_updates);
		assertEquals(activity.getString(R.string.location_requested), text(activity, R.id.text_connection_state));
		TestSupport.sendFix(activity, TestSupport.fix(-33.8568, 151.2153, 10f));
		TestSupport.sendFix(activity, TestSupport.fix(-33.8569, 151.2153, 10f));
		// Two fixes sent while updates run give a count of 2.
		assertTrue(text(activity, R.id.text_connection_status).contains(" 2 times"));
		press(activity, R.string.stop_updates);
		TestSupport.sendFix(activity, TestSupport.fix(-33.857, 151.2153, 10f));
		// A fix sent after stopping is not counted, so the count stays at 2.
		assertTrue(text(activity, R.id.text_connection_status).contains(" 2 times"));
		assertEquals(activity.getString(R.string.location_updates_stopped), text(activity, R.id.text_connection_state));

		press(activity, R.string.get_location);
		// Get location shows the latest fix sent, -33.857, although it came after updates stopped.
		assertEquals(activity.getString(R.string.latitude_longitude, -33.857, 151.2153), text(activity, R.id.lat_lng));

		press(activity, R.string.get_address);
		assertEquals(activity.getString(R.string.no_address_found), text(activity, R.id.address));
		// The geocoder list was empty at the last press; one queued answer now fills the address.
		TestSupport.answerAddress("1 Macquarie St", "Sydney", "Australia", -33.857, 151.2153);
		press(activity, R.string.get_address);
		// The address line, locality and country are joined with ", ".
		assertEquals("1 Macquarie St, Sydney, Australia", text(activity, R.id.address));
		assertEquals(View.GONE, activity.findViewById(R.id.address_progress).getVisibility());
	}

	@Test
	public void locationSampleResumesRequestedUpdatesOnNewStart() {
		ActivityController<LocationUpdatesActivity> first = Robolectric.buildActivity(LocationUpdatesActivity.class).setup();
		press(first.get(), R.string.start_updates);
		// The first activity is torn down while updates are still requested.
		first.pause().stop().destroy();

		LocationUpdatesActivity activity = Robolectric.buildActivity(LocationUpdatesActivity.class).setup().get();
		TestSupport.sendFix(activity, TestSupport.fix(-33.8568, 151.2153, 10f));
		// The new activity counts a fix without a start press, so the request outlives the first
		// instance; its count starts again at 1.
		assertTrue(text(activity, R.id.text_connection_status).contains(" 1 times"));
	}

	@Test
	public void locationSampleReportsFailedConnection() {
		LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// With no provider enabled, the location client's connection check fails instead of
		// connecting.
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		LocationUpdatesActivity activity = Robolectric.buildActivity(LocationUpdatesActivity.class).setup().get();
		// A failed connection leaves the status empty and shows a dialog.
		assertEquals("", text(activity, R.id.text_connection_status));
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void arcTextViewDrawsTextOnItsOval() {
		Test1Activity activity = Robolectric.buildActivity(Test1Activity.class).setup().get();
		assertTrue(activity.findViewById(android.R.id.content) instanceof ViewGroup);
		ArcTextView view = (ArcTextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		List<Object> drawn = new ArrayList<>();
		// A canvas that records text drawn on a path and rectangles drawn, in order.
		view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
				drawn.add(text);
			}

			@Override
			public void drawRect(RectF rect, Paint paint) {
				// A copy keeps the value as drawn, even if the view changes the same RectF
				// afterwards.
				drawn.add(new RectF(rect));
			}
		});
		assertEquals(new RectF(50, 100, 200, 250), activity.oval);
		// Exactly two calls are recorded, the second being the view's oval, (50, 100, 200, 250).
		assertEquals(2, drawn.size());
		assertEquals(activity.oval, drawn.get(1));
	}
}
