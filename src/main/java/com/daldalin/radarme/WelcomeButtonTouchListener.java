/*
 * Gives the welcome screen's destination button a pressed look by recoloring it on touch down;
 * returning false lets the button's normal click handling still run.
 */
package com.daldalin.radarme;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

class WelcomeButtonTouchListener implements OnTouchListener{
	
	final FirstTimeWelcomeActivity activity;
	
	WelcomeButtonTouchListener(FirstTimeWelcomeActivity activity){
		this.activity = activity;
	}
	

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Only ACTION_DOWN recolors; up and cancel events leave the colors as they are.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Button button = (Button) activity.findViewById(R.id.buttonSetYourDestination);
			
			button.setBackgroundColor(Color.argb(255, 0, 210, 0));
			button.setTextColor(Color.argb(255, 0, 48, 0));
		}
		return false;
	}

}
