package com.daldalin.radarme;

import android.app.Activity;
import android.os.Bundle;

import com.daldalin.radarme.common.AppUtils;

/**
 * Shows the app name and version. The close button returns to the radar.
 */
public class AboutActivity extends Activity {
	/**
	 * Tags log lines of this instance, as MainActivity's sessionId does.
	 */
	int instanceId = AppUtils.nextId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		findViewById(R.id.buttonAboutClose).setOnClickListener(new AboutCloseListener(this));
	}
}
