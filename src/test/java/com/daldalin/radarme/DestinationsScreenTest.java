/*
 * Drives the destinations screen the way a user reaches it, through a MainActivity menu item.
 * setUp clears state and stores a welcome value so MainActivity starts without the first-run
 * screen. It then saves two destinations at least a second apart. open replays the intent
 * MainActivity started, including its mode extra, and the helpers read rows straight from the
 * adapter. The first test checks newest-first order and that selecting sets RadarState. The second
 * checks that edit, cancel and delete act on both the list and the database.
 */
package com.daldalin.radarme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalin.radarme.common.RadarState;
import com.daldalin.radarme.data.DestinationDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class DestinationsScreenTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
		Context app = RuntimeEnvironment.getApplication();
		// "MainActivity" is the preferences file that Activity.getPreferences uses for that class
		// (its local class name). A stored welcome value there makes this a later start, not a
		// first one.
		app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
				.putString("RADARMEPREFS_WELCOME", "1/1/2026 00:00:00").commit();
		DestinationDao dao = new DestinationDao(app);
		dao.open();
		dao.insertDestination("Opera House", null, "-33.8568", "151.2153");
		// date_created holds whole seconds
		Thread.sleep(1100);
		dao.insertDestination("Federation Sq", null, "-37.8179", "144.9691");
		dao.close();
	}

	private DestinationsActivity open(int menuItem) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(menuItem);
		// Takes the intent MainActivity started for the clicked item, so the destinations screen
		// gets the same mode extra a real launch would.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(DestinationsActivity.class, intent).setup().get();
	}

	private ListView list(DestinationsActivity activity) {
		return (ListView) activity.findViewById(R.id.destinationList);
	}

	/**
	 * Renders one row through the adapter and joins the name, the length of the date text, and the
	 * coordinates with "|". Only the date's length is compared, because the creation time differs
	 * between runs.
	 */
	private String row(DestinationsActivity activity, int position) {
		View row = list(activity).getAdapter().getView(position, null, list(activity));
		return ((TextView) row.findViewById(R.id.destinationListRowName)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.destinationListRowDate)).getText().length() + "|"
				+ ((TextView) row.findViewById(R.id.destinationListRowLat)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.destinationListRowLng)).getText();
	}

	/**
	 * Clicks a row with a null view, then returns activity.dialog. That field is set only when the
	 * click opens the edit dialog, so in select mode it stays null.
	 */
	private Dialog tap(DestinationsActivity activity, int position) {
		list(activity).performItemClick(null, position, position);
		return activity.dialog;
	}

	private void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void previousListsNewestFirstAndSelects() {
		DestinationsActivity activity = open(R.id.action_previous);
		assertEquals(2, list(activity).getAdapter().getCount());
		// Federation Sq was inserted second, so it is newest and comes first.
		assertEquals("Federation Sq|19|-37.8179|144.9691", row(activity, 0));
		assertEquals("Opera House|19|-33.8568|151.2153", row(activity, 1));

		tap(activity, 1);
		assertEquals("Opera House", RadarState.getInstance().getDestinationName());
		assertEquals("-33.8568", RadarState.getInstance().getDestinationLatitude());
		assertEquals("151.2153", RadarState.getInstance().getDestinationLongitude());
		// Selecting a destination finishes the screen so that control returns to the radar.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void editSavesDeletesAndCancels() {
		DestinationsActivity activity = open(R.id.action_edit);
		Dialog dialog = tap(activity, 0);
		assertEquals("Federation Sq", ((EditText) dialog.findViewById(R.id.editDestinationName)).getText().toString());
		assertEquals("144.9691", ((EditText) dialog.findViewById(R.id.editDestinationLongitude)).getText().toString());
		type(dialog, R.id.editDestinationName, "Fed Square");
		type(dialog, R.id.editDestinationLatitude, "-37.818");
		dialog.findViewById(R.id.btnDialogSave).performClick();
		// Row 0 shows the edited name and latitude without the list being reloaded. The unchanged
		// longitude keeps its old value.
		assertEquals("Fed Square|19|-37.818|144.9691", row(activity, 0));
		assertEquals("Fed Square", TestSupport.saved().get(0).getName());
		assertEquals("-37.818", TestSupport.saved().get(0).getLatitude());

		dialog = tap(activity, 1);
		type(dialog, R.id.editDestinationName, "Not kept");
		dialog.findViewById(R.id.btnDialogCancel).performClick();
		// Cancel discards the typed name, and the stored record still reads "Opera House".
		assertEquals("Opera House", TestSupport.saved().get(1).getName());

		tap(activity, 1).findViewById(R.id.btnDialogDelete).performClick();
		assertEquals(1, list(activity).getAdapter().getCount());
		assertEquals(1, TestSupport.saved().size());
		assertEquals("Fed Square", TestSupport.saved().get(0).getName());
		// Deleting leaves the screen open, unlike selecting.
		assertTrue(!activity.isFinishing());
	}
}
