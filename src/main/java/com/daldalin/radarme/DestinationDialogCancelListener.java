/*
 * Closes the dialog held by the geocoding task's activity when cancel is clicked, saving nothing.
 */
package com.daldalin.radarme;

import android.view.View;

class DestinationDialogCancelListener implements android.view.View.OnClickListener {
	final GeocodeNameTask task;

	DestinationDialogCancelListener(GeocodeNameTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.activity.dialog.dismiss();
	}

}
