package com.daldalin.radarme.radar;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.daldalin.radarme.common.FrameRateTimer;

/**
 * Frame loop paced by FrameRateTimer. It stops after the current frame once setRunning(false) is
 * called.
 */
public class RadarThread extends Thread {

	private SurfaceHolder holder;
	private RadarView radarView;
	private volatile boolean running = false;

	public RadarThread(SurfaceHolder holder, RadarView radarView) {
		this.holder = holder;
		this.radarView = radarView;
		fpsCounter = new FrameRateTimer();
	}

	private FrameRateTimer fpsCounter = null;

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		Canvas c;
		while (running) {
			c = null;
			try {
				c = holder.lockCanvas(null);
				synchronized (holder) {
					fpsCounter.markStart();
					// postInvalidate is the call that may request a redraw from a non-UI thread.
					radarView.postInvalidate();
				}
			} finally {
				// Do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state.
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
				// Runs in the finally block, so the loop still sleeps even when lockCanvas fails.
				fpsCounter.sleepToFrame();
				radarView.setFps(fpsCounter.getFps());
			}
		}
	}
}
