package com.daldalin.radarme;

import android.app.Activity;
import android.os.Bundle;

/**
 * Explains the labels of the radar's stats panel.
 */
public class LegendActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legend);
	}
}
