/*
 * Dismisses whichever dialog reports the click, the same way for every button index passed in
 * which.
 */
package com.daldalin.radarme;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener{
	final SetDestinationOnMapActivity activity;
	
	DialogDismissListener(SetDestinationOnMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
