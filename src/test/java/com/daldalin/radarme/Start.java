package com.daldalin.radarme;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.daldalin.radarme.common.RadarState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host: MainActivity from the manifest, the surface created
 * as the window system would, one fix (-Dfix=lat,lng) through the device's LocationManager, then
 * one frame of the radar screen to target/radar.png and the status text printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Start {

	@Test
	public void start() throws Exception {
		String[] fix = System.getProperty("fix", "-33.8568,151.2153").split(",");
		TestSupport.freshStart();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowWindowSurface.create(activity.radarView);
		TestSupport.sendFix(activity, TestSupport.fix(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]), 10f));

		Bitmap frame = Bitmap.createBitmap(activity.radarView.getWidth(), activity.radarView.getHeight(),
				Bitmap.Config.ARGB_8888);
		activity.radarView.onDraw(new Canvas(frame));
		ShadowWindowSurface.destroy(activity.radarView);
		try (FileOutputStream out = new FileOutputStream("target/radar.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Status: " + RadarState.getInstance().getStatusText());
	}
}
