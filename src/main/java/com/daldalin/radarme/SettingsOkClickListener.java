/*
 * Saves the four settings checkboxes in two places, the activity's private preferences under fixed
 * keys and the live RadarState flags, then applies the orientation lock and closes the dialog.
 */
package com.daldalin.radarme;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.daldalin.radarme.common.AppUtils;
import com.daldalin.radarme.common.RadarState;

class SettingsOkClickListener implements OnClickListener{
	final MainActivity activity;
	final Dialog dialog;
	
	SettingsOkClickListener(MainActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Save the setting values
		CheckBox sound = (CheckBox)dialog.findViewById(R.id.checkBoxSettingsSound);
		CheckBox vibrate = (CheckBox)dialog.findViewById(R.id.checkBoxSettingsVibrate);
		CheckBox orientation = (CheckBox)dialog.findViewById(R.id.checkBoxSettingsOrientation);
		CheckBox tracking = (CheckBox)dialog.findViewById(R.id.checkBoxSettingsTracking);
		
		// getPreferences is scoped to this activity, so these keys are read back only through the
		// same activity's preferences.
		SharedPreferences.Editor ed = activity.getPreferences(Context.MODE_PRIVATE).edit();
		ed.putBoolean("RADARMEPREFS_SOUND", sound.isChecked());
		ed.putBoolean("RADARMEPREFS_VIBRATE", vibrate.isChecked());
		ed.putBoolean("RADARMEPREFS_ORIENTATION", orientation.isChecked());
		ed.putBoolean("RADARMEPREFS_TRACKING", tracking.isChecked());
		// apply writes asynchronously and reports no failure; RadarState below is updated
		// regardless.
		ed.apply();
		
		// Setting RadarState directly makes the choices take effect now, without rereading
		// preferences.
		RadarState.getInstance().setVibrateEnabled(vibrate.isChecked());
		RadarState.getInstance().setSoundEnabled(sound.isChecked());
		RadarState.getInstance().setNorthUp(orientation.isChecked());
		RadarState.getInstance().setTrackingEnabled(tracking.isChecked());
		AppUtils.lockOrientation(activity.activity);
		dialog.dismiss();
	}

}
