/*
 * Moves from the welcome screen to the map destination screen and finishes the welcome activity,
 * so Back from the map does not return to it.
 */
package com.daldalin.radarme;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class WelcomeNextClickListener implements OnClickListener{
	
	final FirstTimeWelcomeActivity activity;
	
	WelcomeNextClickListener(FirstTimeWelcomeActivity activity){
		this.activity = activity;
	}
	

	@Override
	public void onClick(View v) {
		Intent mainIntent = new Intent(activity.getApplicationContext(), SetDestinationOnMapActivity.class);
		activity.startActivity(mainIntent);
		activity.finish();
	}

}
