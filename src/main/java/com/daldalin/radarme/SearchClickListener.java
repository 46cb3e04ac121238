/*
 * Starts a name search from the activity's location field: empty input does nothing; otherwise the
 * soft keyboard is hidden and a GeocodeNameTask geocodes the text and shows the results on the
 * map.
 */
package com.daldalin.radarme;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SearchClickListener implements OnClickListener{
	final SetDestinationOnMapActivity activity;
	
	SearchClickListener(SetDestinationOnMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		EditText locationSearch = (EditText) activity.findViewById(R.id.et_location);
		
		String location = locationSearch.getText().toString();
		
		if(location==null || location.equals("")){			
		}else{
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Hiding the keyboard first uncovers the map before the results arrive.
			imm.hideSoftInputFromWindow(locationSearch.getWindowToken(), 0);
			
			// This task will move camera to the location
			new GeocodeNameTask(activity).execute(location);
		}
	}

}
