/*
 * Closes the destinations activity's current dialog when its cancel button is clicked, leaving
 * stored destinations untouched.
 */
package com.daldalin.radarme;

import android.view.View;
import android.view.View.OnClickListener;

class DestinationCancelClickListener implements OnClickListener{
	final DestinationsActivity activity;
	
	DestinationCancelClickListener(DestinationsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}

}
