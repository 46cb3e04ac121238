/*
 * Plays short clips through one static SoundPool, and initSounds must run first. It takes the
 * music stream's maximum volume, builds the pool with the load listener and starts loading three
 * raw clips, mapping each resource id to its sample id. playSound plays a clip once at normal
 * rate, but only after some load has completed.
 */
package com.daldalin.radarme.sound;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.daldalin.radarme.R;
import com.daldalin.radarme.common.AppUtils;

import java.util.HashMap;

public class SoundManager {

	private static float volume;

	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> soundIds;
	static boolean soundsLoaded = false;

	public static void playSound(Context context, int id) {

		if (soundPool != null && soundsLoaded) {

			// id must be one of the three loaded resource ids. Any other id returns null, which
			// fails when unboxed.
			Integer sampleId = soundIds.get(id);
			soundPool.play(sampleId, volume, volume, 1, 0, 1f);
		} else {
			AppUtils.log("SOUNDPOOL did not initiate");
		}
	}

	@SuppressWarnings("deprecation")
	public static void initSounds(Context context, Activity activity) {

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = maxVolume;

		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		soundPool =new SoundPool(2, AudioManager.STREAM_MUSIC,100);
		soundIds = new HashMap<Integer, Integer>(3);
		soundPool.setOnLoadCompleteListener(new SoundLoadListener());

		soundIds.put(R.raw.ping1, soundPool.load(context, R.raw.ping1, 1));
		soundIds.put(R.raw.ping4, soundPool.load(context, R.raw.ping4, 2));
		soundIds.put(R.raw.sonar1, soundPool.load(context, R.raw.sonar1, 3));
	}
}
