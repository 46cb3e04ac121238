/*
 * Deletes the selected destination from storage and from the activity's in-memory list, then
 * redraws the list and closes the dialog.
 */
package com.daldalin.radarme;

import android.view.View;
import android.view.View.OnClickListener;

import com.daldalin.radarme.data.Destination;
import com.daldalin.radarme.data.DestinationDao;

import java.util.Iterator;

class DestinationDeleteClickListener implements OnClickListener{
	final DestinationsActivity activity;
	
	DestinationDeleteClickListener(DestinationsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		DestinationDao destinationDao = new DestinationDao(activity.getApplicationContext());
		destinationDao.open();
		destinationDao.deleteDestination(activity.selectedId);
		destinationDao.close();
		
		// An explicit iterator lets matching entries be removed during the walk; removing inside a
		// for-each loop would throw ConcurrentModificationException.
		Iterator<Destination> iterator = activity.destinations.iterator();
		while(iterator.hasNext()) {
			final Destination d = iterator.next();
			if(d.getId() == activity.selectedId) {
				iterator.remove();
			}
		}
		// Refreshing only after pruning keeps the deleted item off the list.
		activity.refreshDestinations();
		activity.dialog.dismiss();
	}

}
