/*
 * Dismisses the range dialog passed at construction without reading its input, so the radar range
 * stays as it was.
 */
package com.daldalin.radarme;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class RangeCancelClickListener implements OnClickListener{
	final MainActivity activity;
	final Dialog dialog;
	
	RangeCancelClickListener(MainActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
