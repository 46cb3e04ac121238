/*
 * Checks the first launch on a freshly reset state. MainActivity stores its default preferences:
 * sound, vibration and orientation on, tracking off. It also starts the welcome screen.
 */
package com.daldalin.radarme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldalin.radarme.common.RadarMeApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
	}

	@Test
	public void firstStartStoresDefaultsAndOpensWelcome() {
		// The test runner builds the application class named in the manifest.
		assertTrue(RuntimeEnvironment.getApplication() instanceof RadarMeApplication);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		// A default of false is passed, so these checks pass only if true was actually stored.
		assertTrue(prefs.getBoolean("RADARMEPREFS_SOUND", false));
		assertTrue(prefs.getBoolean("RADARMEPREFS_VIBRATE", false));
		assertTrue(prefs.getBoolean("RADARMEPREFS_ORIENTATION", false));
		// A default of true is passed, so this fails unless false was actually written.
		assertFalse(prefs.getBoolean("RADARMEPREFS_TRACKING", true));
		assertEquals(FirstTimeWelcomeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
