/*
 * Applies edits from the destination dialog to the selected destination: first in storage through
 * the DAO, then in the activity's in-memory list, then the list is refreshed and the dialog
 * closed.
 */
package com.daldalin.radarme;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.daldalin.radarme.data.Destination;
import com.daldalin.radarme.data.DestinationDao;

class DestinationSaveClickListener implements OnClickListener{
	final DestinationsActivity activity;
	
	DestinationSaveClickListener(DestinationsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		DestinationDao destinationDao = new DestinationDao(activity.getApplicationContext());
		// The DAO is opened just for this one update and closed right after it.
		destinationDao.open();
		destinationDao.updateDestination(activity.selectedId, ((EditText)activity.dialog.findViewById(R.id.editDestinationName)).getText().toString(), 
				((EditText)activity.dialog.findViewById(R.id.editDestinationLatitude)).getText().toString(), ((EditText)activity.dialog.findViewById(R.id.editDestinationLongitude)).getText().toString());
		destinationDao.close();

		// Each entry whose id matches selectedId gets the same three field texts, so the refreshed
		// list matches storage without a reload; latitude and longitude stay as raw strings,
		// unparsed.
		for(Destination destination : activity.destinations){
			if(destination.getId() == activity.selectedId){
				destination.setName(((EditText)activity.dialog.findViewById(R.id.editDestinationName)).getText().toString());
				destination.setLatitude(((EditText)activity.dialog.findViewById(R.id.editDestinationLatitude)).getText().toString());
				destination.setLongitude(((EditText)activity.dialog.findViewById(R.id.editDestinationLongitude)).getText().toString());
			}
		}
		activity.refreshDestinations();
		activity.dialog.dismiss();
	}

}
