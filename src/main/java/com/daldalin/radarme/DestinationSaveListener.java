package com.daldalin.radarme;

import android.view.View;

/**
 * Saves the field values from the owning map activity, then dismisses its dialog and finishes the
 * activity.
 */
class DestinationSaveListener implements View.OnClickListener {

	final ReverseGeocodeDestinationTask dialog;

	DestinationSaveListener(ReverseGeocodeDestinationTask dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.activity.saveDestination(
				this.dialog.activity.titleField.getText().toString(),
				this.dialog.activity.latitudeField.getText().toString(),
				this.dialog.activity.longitudeField.getText().toString());
		this.dialog.activity.dialog.dismiss();
		this.dialog.activity.finish();
	}
}
