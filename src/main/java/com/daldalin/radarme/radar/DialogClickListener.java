/*
 * Dialog button listener that keeps a RadarView reference; its onClick does nothing for any
 * button.
 */
package com.daldalin.radarme.radar;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
	
	final RadarView radarView;
	
	DialogClickListener(RadarView radarView) {
		this.radarView = radarView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
