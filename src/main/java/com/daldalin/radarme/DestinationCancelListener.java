package com.daldalin.radarme;

import android.view.View;

/**
 * Only dismisses the map activity's dialog. Nothing is saved and the activity stays open.
 */
class DestinationCancelListener implements View.OnClickListener {

	final ReverseGeocodeDestinationTask dialog;

	DestinationCancelListener(ReverseGeocodeDestinationTask dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.activity.dialog.dismiss();
	}
}
