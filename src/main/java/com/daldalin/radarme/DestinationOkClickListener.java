/*
 * Saves the dialog's title, latitude and longitude text as a destination through the task's
 * activity, then dismisses the dialog before finishing that activity.
 */
package com.daldalin.radarme;

import android.view.View;

class DestinationOkClickListener implements android.view.View.OnClickListener {
	final GeocodeNameTask task;

	DestinationOkClickListener(GeocodeNameTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.activity.saveDestination(task.activity.titleField.getText().toString(),
				task.activity.latitudeField.getText().toString(),
				task.activity.longitudeField.getText().toString());
        task.activity.dialog.dismiss();
		task.activity.finish();
	}

}
