package com.daldalin.radarme;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;

/**
 * Shows an ArcTextView, which sets and reads the oval held here.
 */
public class Test1Activity extends Activity {
	RectF oval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ArcTextView(this, this));
	}
}
