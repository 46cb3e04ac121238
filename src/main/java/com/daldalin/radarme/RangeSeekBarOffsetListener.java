/*
 * Drives the range text from one of three range seek bars: progress val shows as val+101, and
 * starting a drag on this bar sets the other two bars to zero.
 */
package com.daldalin.radarme;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class RangeSeekBarOffsetListener implements OnSeekBarChangeListener{
	final MainActivity activity;
	final EditText text;
	final SeekBar seekBarA;
	final SeekBar seekBarB;
	
	RangeSeekBarOffsetListener(MainActivity activity, EditText text, SeekBar seekBarA, SeekBar seekBarB){
		this.activity = activity;
		this.text = text;
		this.seekBarA = seekBarA;
		this.seekBarB = seekBarB;
	}
	
	@Override
	public void onProgressChanged(SeekBar arg0, int val, boolean arg2) {
		// Example: progress 0 gives 101, progress 399 gives 500.
		text.setText(String.valueOf(val+101));
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		seekBarA.setProgress(0);
		seekBarB.setProgress(0);
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		//ignore
	}

}
