/*
 * Closes the settings dialog without reading its checkboxes, so neither stored preferences nor
 * RadarState flags change.
 */
package com.daldalin.radarme;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class SettingsCancelClickListener implements OnClickListener{
	final MainActivity activity;
	final Dialog dialog;
	
	SettingsCancelClickListener(MainActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
