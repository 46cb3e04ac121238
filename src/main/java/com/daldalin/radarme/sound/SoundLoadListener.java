/*
 * Marks the sounds as loaded on any load-complete callback, ignoring status and sample id, so
 * playSound can go ahead.
 */
package com.daldalin.radarme.sound;

import android.media.SoundPool;

import com.daldalin.radarme.common.AppUtils;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        SoundManager.soundsLoaded = true;
        AppUtils.log("sounds loaded");
    }

}
