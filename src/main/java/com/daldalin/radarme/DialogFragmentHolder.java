/*
 * Wraps a prebuilt Dialog in a support DialogFragment; setDialog has to be called before the
 * fragment is shown, since onCreateDialog just returns it.
 */
package com.daldalin.radarme;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DialogFragmentHolder extends DialogFragment {
	
	private Dialog dialog = null;
	
	public void setDialog (Dialog dialog){
	     this.dialog = dialog;
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    return dialog;
	}
}
