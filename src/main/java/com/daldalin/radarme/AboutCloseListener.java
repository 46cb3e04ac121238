/*
 * Closes the owning AboutActivity when its view is clicked, first logging that activity's
 * instanceId with a clicked marker.
 */
package com.daldalin.radarme;

import android.view.View;

import com.daldalin.radarme.common.AppUtils;

class AboutCloseListener implements View.OnClickListener {

	final AboutActivity activity;

	AboutCloseListener(AboutActivity about) {
		this.activity = about;
	}

	@Override
	public void onClick(View v) {
		AppUtils.log(this.activity.instanceId + ":clicked");

		this.activity.finish();
	}
}
