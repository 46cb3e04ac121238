/*
 * Opens the options menu on every touch event it receives, swallowing exceptions from that call
 * and returning true to consume the touch.
 */
package com.daldalin.radarme;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class MenuButtonTouchListener implements OnTouchListener{
	final MainActivity activity;
	
	MenuButtonTouchListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		try{
			activity.openOptionsMenu();
		}catch(Exception ex){
			// ignored
		}
		return true;
	}

}
