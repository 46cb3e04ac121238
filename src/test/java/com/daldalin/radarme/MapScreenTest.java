/*
 * Tests for choosing a destination on the map screen and for the welcome button that leads there.
 * MapHost lets a test tap the map, tap markers, and read the camera and markers. TestSupport
 * queues geocoder answers, sends fixes, and runs pending work. A chosen point goes through a
 * geocoder lookup to a dialog holding its name and coordinates. OK saves the destination to the
 * database and to RadarState, then finishes the screen. Cancel saves nothing.
 */
package com.daldalin.radarme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.daldalin.radarme.common.RadarState;
import com.daldalin.radarme.data.Destination;
import com.google.android.gms.maps.MapHost;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
	}

	private SetDestinationOnMapActivity openMap() {
		return Robolectric.buildActivity(SetDestinationOnMapActivity.class).setup().get();
	}

	/**
	 * idle runs the queued lookup and its result handling before the caller asserts anything.
	 */
	private void search(SetDestinationOnMapActivity activity, String text) {
		((EditText) activity.findViewById(R.id.et_location)).setText(text);
		activity.findViewById(R.id.btn_map_find).performClick();
		TestSupport.idle();
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		TestSupport.idle();
	}

	@Test
	public void welcomeButtonRecoloursAndOpensMap() {
		FirstTimeWelcomeActivity welcome = Robolectric.buildActivity(FirstTimeWelcomeActivity.class).setup().get();
		Button button = (Button) welcome.findViewById(R.id.buttonSetYourDestination);

		// A touch-down alone recolours the button to the expected green. The click that follows
		// moves on to the map.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(Color.argb(255, 0, 210, 0), ((ColorDrawable) button.getBackground()).getColor());
		button.performClick();

		assertEquals(SetDestinationOnMapActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void firstVisitHintOnceAndCameraOnLastLocation() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Every provider gets the same fix, so whichever provider the screen reads, the camera
		// lands on -37.81, 144.96.
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).simulateLocation(provider, TestSupport.fix(-37.81, 144.96, 20f));
		}
		SetDestinationOnMapActivity first = openMap();
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(hint.isShowing());
		LatLng camera = MapHost.camera(first.map);
		assertEquals(-37.81, camera.latitude, 1e-9);
		assertEquals(144.96, camera.longitude, 1e-9);

		hint.dismiss();
		ShadowAlertDialog.reset();
		openMap();
		// The hint is shown only on the first visit. A second open with the hint already dismissed
		// shows no alert.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tapOnMapSavesDestination() {
		TestSupport.answerAddress("1 Macquarie St", "Sydney", "Australia", -33.8568, 151.2153);
		SetDestinationOnMapActivity activity = openMap();

		// The tap at -33.85, 151.21 differs from the answered address at -33.8568, 151.2153. The
		// marker, toast and dialog keep the tapped coordinates, and only the name comes from the
		// geocoder.
		MapHost.tap(activity.map, new LatLng(-33.85, 151.21));
		TestSupport.idle();
		assertEquals(-33.85, MapHost.markers(activity.map).get(0).getPosition().latitude, 1e-9);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("=-33.85"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.destinationName);
		// The street, city and country are joined with ", ".
		assertEquals("1 Macquarie St, Sydney, Australia", name.getText().toString());
		assertEquals("-33.85", ((EditText) dialog.findViewById(R.id.destinationLatitude)).getText().toString());

		click(dialog, R.id.btnDialogCancel);
		assertTrue(TestSupport.saved().isEmpty());

		MapHost.tap(activity.map, new LatLng(-33.85, 151.21));
		TestSupport.idle();
		// A second tap is needed because cancelling closed the first dialog.
		click(ShadowDialog.getLatestDialog(), R.id.btnDialogOK);
		Destination destination = TestSupport.saved().get(0);
		assertEquals("1 Macquarie St, Sydney, Australia", destination.getName());
		assertEquals("-33.85", destination.getLatitude());
		assertEquals("151.21", destination.getLongitude());
		assertEquals("1 Macquarie St, Sydney, Australia", RadarState.getInstance().getDestinationName());
		assertEquals("-33.85", RadarState.getInstance().getDestinationLatitude());
		assertEquals("151.21", RadarState.getInstance().getDestinationLongitude());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void searchByNameMarksResultsAndSavesTappedOne() {
		SetDestinationOnMapActivity activity = openMap();
		// An empty search shows no toast at all.
		search(activity, "");
		assertNull(ShadowToast.getLatestToast());

		search(activity, "Nowhere");
		// No address is queued, so the lookup finds nothing and the "no location" toast appears.
		assertEquals(activity.getString(R.string.map_no_location), ShadowToast.getTextOfLatestToast());

		TestSupport.answerAddress("Federation Sq", "Melbourne", "Australia", -37.8179, 144.9691);
		TestSupport.answerAddress("Flinders St", "Melbourne", "Australia", -37.8183, 144.9671);
		search(activity, "Melbourne");
		assertEquals(2, MapHost.markers(activity.map).size());
		// Each result gets its own marker, and the camera moves to the first one, Federation Sq.
		assertEquals(-37.8179, MapHost.camera(activity.map).latitude, 1e-9);

		MapHost.tapMarker(activity.map, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog opened from a search marker names the place as street and country only, unlike
		// a map tap.
		assertEquals("Flinders St, Australia",
				((EditText) dialog.findViewById(R.id.destinationName)).getText().toString());
		click(dialog, R.id.btnDialogOK);
		assertEquals("Flinders St, Australia", TestSupport.saved().get(0).getName());
		assertEquals("-37.8183", RadarState.getInstance().getDestinationLatitude());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void markerWithoutMatchingResultOpensNoDialog() {
		TestSupport.answerAddress("Federation Sq", "Melbourne", "Australia", -37.8179, 144.9691);
		SetDestinationOnMapActivity activity = openMap();
		search(activity, "Melbourne");
		// A new task bound to the activity starts with no search results of its own until
		// showSearchResults gives it some.
		GeocodeNameTask task = new GeocodeNameTask(activity);
		ShadowDialog.reset();

		// With null results, no marker matches, so no dialog opens.
		task.showSearchResults(null);
		task.showMarkerDialog(new LatLng(-37.8179, 144.9691));
		assertNull(ShadowDialog.getLatestDialog());

		task.showSearchResults(ShadowGeocodingService.addresses);
		task.showMarkerDialog(new LatLng(-37.81790000004, 144.9691));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.reset();
		task.showMarkerDialog(new LatLng(-37.8180, 144.9691));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
