package com.daldalin.radarme;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/**
 * Welcome screen of the first run. Its button leads to the map screen to set a destination.
 */
public class FirstTimeWelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_time_welcome);

		Button button = (Button) findViewById(R.id.buttonSetYourDestination);
		button.setOnTouchListener(new WelcomeButtonTouchListener(this));
		button.setOnClickListener(new WelcomeNextClickListener(this));
	}
}
