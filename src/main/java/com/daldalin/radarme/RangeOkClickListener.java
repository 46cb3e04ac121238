/*
 * Applies a range typed in the range dialog: the text is capped through AppUtils, stored in
 * RadarState, and then the radar view and status line are refreshed.
 */
package com.daldalin.radarme;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.daldalin.radarme.common.AppUtils;
import com.daldalin.radarme.common.RadarState;

class RangeOkClickListener implements OnClickListener{
	final MainActivity activity;
	final Dialog dialog;
	
	RangeOkClickListener(MainActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		String newRange = ((EditText)dialog.findViewById(R.id.editRange)).getText().toString();
		newRange = AppUtils.parseCappedKm(newRange, 15, 20037);
		
		// Reset the trail when the range differs from the one in use
		if(!AppUtils.stripUnits(RadarState.getInstance().getRange(false)).equals(AppUtils.stripUnits(newRange))){
			RadarState.getInstance().initTrail();
		}
		// update receives null in every slot except the fifth, which carries the capped range
		// string.
		RadarState.getInstance().update(null, null, null, null, newRange, null);
		dialog.dismiss();
		// The view is refreshed after the state update so it draws with the new range.
		activity.radarView.refresh();
		activity.applyAccurateAddress(activity.getString(R.string.radarstats_status_waiting));
	}

}
