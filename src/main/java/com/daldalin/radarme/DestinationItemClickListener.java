/*
 * Handles a tap on a destination row: it records the row's id, then in SELECT mode makes it the
 * radar target and closes the list, otherwise opens it for editing.
 */
package com.daldalin.radarme;

import android.view.View;
import android.widget.AdapterView;

import com.daldalin.radarme.common.RadarState;
import com.daldalin.radarme.data.Destination;

class DestinationItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final DestinationsActivity activity;

	DestinationItemClickListener(DestinationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView a, View v, int position, long id) {
		// position indexes activity.destinations directly, so that list must match the displayed
		// row order.
		Destination destination = this.activity.destinations.get(position);

		this.activity.selectedId = destination.getId();

		// mode must be non-null; any other value, EDIT included, takes the edit branch.
		if (this.activity.mode.equals("SELECT")) {

			RadarState.getInstance().update(
					destination.getName(),
					destination.getLatitude(), destination.getLongitude(),
					null, null, null);

			// initiate the trail
			RadarState.getInstance().initTrail();
			this.activity.finish();

		} else {
			this.activity.editDestination(destination);
		}
	}
}
