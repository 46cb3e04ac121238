/*
 * Pins down rules the radar code rests on through direct calls: how RadarState turns range text
 * into a range and four steps, when it asks for a refresh, the AppUtils text and duration formats,
 * a counting preference, map bearings and a trackee's screen angle.
 */
package com.daldalin.radarme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Point;

import com.daldalin.radarme.common.AppUtils;
import com.daldalin.radarme.common.RadarState;
import com.daldalin.radarme.mytests.LocationUtils;
import com.daldalin.radarme.radar.blip.Trackee;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the radar jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUp() throws Exception {
		// RadarState is a single static instance, so without this one test's updates would still
		// be there in the next.
		TestSupport.freshStart();
	}

	@Test
	public void rangeStepsAndRange() {
		RadarState state = RadarState.getInstance();
		assertEquals("15000", state.getRange(true));
		// The steps are the range in quarters: 15/4 = 3.75, then 7.5, 11.25 and 15.
		assertArrayEquals(new double[] { 3.75, 7.5, 11.25, 15 }, state.getRangeSteps(), 0.0);

		state.update(null, null, null, null, "world", null);
		assertEquals("20000", state.getRange(false));
		assertEquals(5000.0, state.getRangeSteps()[0], 0.0);

		// The fifth argument is the range text; the comma is dropped, so "1,001 km" reads as 1001,
		// and 1001/4 = 250.25.
		state.update(null, null, null, null, "1,001 km", null);
		assertEquals("1001", state.getRange(false));
		assertEquals(250.25, state.getRangeSteps()[0], 0.0);

		state.update(null, null, null, null, "7.5 km", null);
		// fail() throws an AssertionError, which this catch does not take, so the test fails if
		// getRange returns; the step is still a quarter, 7.5/4 = 1.875, asserted as 1.88.
		try {
			state.getRange(false);
			fail();
		} catch (NumberFormatException e) {
			assertEquals(1.88, state.getRangeSteps()[0], 0.0);
		}
	}

	@Test
	public void needsRefreshOnlyWhenMovedOrPlaceUnknown() {
		RadarState state = RadarState.getInstance();
		// No fix means no refresh. A fix with no known place turns it on, and a repeat of the same
		// fix keeps it on. A place (fourth argument) turns it off, and a longitude move from 151.2
		// to 151.3 turns it on again.
		assertFalse(state.needsRefresh());
		state.update(null, null, null, null, null, TestSupport.fix(-33.86, 151.2, 10f));
		assertTrue(state.needsRefresh());
		state.update(null, null, null, null, null, TestSupport.fix(-33.86, 151.2, 10f));
		assertTrue(state.needsRefresh());
		state.update(null, null, null, "George St", null, null);
		assertFalse(state.needsRefresh());
		state.update(null, null, null, null, null, TestSupport.fix(-33.86, 151.3, 10f));
		assertTrue(state.needsRefresh());
	}

	@Test
	public void rangeTextAndDurationFormats() {
		// Values below 15 are raised and above 20037 lowered, with a thousands comma and " km"
		// added; -5 is pinned as coming back unchanged.
		assertEquals("2,500 km", AppUtils.parseCappedKm("2500", 15, 20037));
		assertEquals("15 km", AppUtils.parseCappedKm("2.5", 15, 20037));
		assertEquals("20,037 km", AppUtils.parseCappedKm("25000", 15, 20037));
		assertEquals("-5 km", AppUtils.parseCappedKm("-5", 15, 20037));
		assertEquals("1234.5", AppUtils.stripUnits("1,234.5 km"));
		assertEquals("20", AppUtils.stripUnits(" 20\tmi"));
		assertEquals("", AppUtils.stripUnits(null));
		// 3723004 ms is 1 h 2 min 3 s 4 ms; 90000000 ms is 25 h, and hours do not wrap at 24.
		assertEquals("01:02:03.004", AppUtils.formatDuration(3723004L));
		assertEquals("25:00:00.000", AppUtils.formatDuration(90000000L));
	}

	@Test
	public void decrementPrefCountsDownFromDefault() {
		assertEquals(2, AppUtils.decrementPref("RULES_TEST_PREF", 2));
		assertEquals(1, AppUtils.decrementPref("RULES_TEST_PREF", 2));
		assertEquals(0, AppUtils.decrementPref("RULES_TEST_PREF", 2));
	}

	@Test
	public void bearingClockwiseFromNorth() {
		assertEquals(0.0, LocationUtils.bearing(0, 0, 1, 0), 1e-9);
		assertEquals(90.0, LocationUtils.bearing(0, 0, 0, 1), 1e-9);
		assertEquals(180.0, LocationUtils.bearing(0, 0, -1, 0), 1e-9);
		assertEquals(270.0, LocationUtils.bearing(0, 0, 0, -1), 1e-9);
		assertEquals(45.0, LocationUtils.bearing(0, 0, 0.001, 0.001), 0.01);
	}

	@Test
	public void trackeeAngleInEachQuadrantAndAxis() {
		// Y grows downwards, so (0, -1), straight up, is 0 and angles run clockwise: (1, -1) is
		// 45.
		int[][] points = { { 1, -1 }, { 1, 1 }, { -1, 1 }, { -1, -1 }, { 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 } };
		double[] angles = { 45, 135, 225, 315, 0, 90, 180, 270 };
		Trackee trackee = new Trackee(1);
		for (int i = 0; i < points.length; i++) {
			trackee.setPosition(new Point(points[i][0], points[i][1]));
			assertEquals(angles[i], trackee.getAngle(), 1e-9);
		}
		trackee.setPosition(new Point(3, -1));
		// (3, -1) gives 90 - atan(1/3), about 71.57 degrees.
		assertEquals(90 - Math.toDegrees(Math.atan(1 / 3.0)), trackee.getAngle(), 1e-9);
	}
}
