/*
 * On click, passes the title, latitude and longitude text of the task's activity unparsed to
 * saveDestination, then dismisses the dialog and finishes that activity.
 */
package com.daldalin.radarme;

import android.view.View;

class DestinationSaveListener implements View.OnClickListener {

	final ReverseGeocodeDestinationTask task;

	DestinationSaveListener(ReverseGeocodeDestinationTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		this.task.activity.saveDestination(
				this.task.activity.titleField.getText().toString(),
				this.task.activity.latitudeField.getText().toString(),
				this.task.activity.longitudeField.getText().toString());
		this.task.activity.dialog.dismiss();
		this.task.activity.finish();
	}
}
