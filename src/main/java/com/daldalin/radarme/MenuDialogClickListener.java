/*
 * Opens the main activity's options menu when any dialog button is clicked, whichever one it is.
 */
package com.daldalin.radarme;

import android.content.DialogInterface;

class MenuDialogClickListener implements DialogInterface.OnClickListener{
	final MainActivity activity;
	
	MenuDialogClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openOptionsMenu();
	}

}
