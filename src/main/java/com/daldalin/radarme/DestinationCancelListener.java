/*
 * Dismisses the dialog held by the task's activity on click, leaving that activity open and saving
 * nothing.
 */
package com.daldalin.radarme;

import android.view.View;

class DestinationCancelListener implements View.OnClickListener {

	final ReverseGeocodeDestinationTask task;

	DestinationCancelListener(ReverseGeocodeDestinationTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		this.task.activity.dialog.dismiss();
	}
}
