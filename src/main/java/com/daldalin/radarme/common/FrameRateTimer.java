/*
 * Paces a loop to 20 ms frames and estimates frames per second. Call markStart at the top of each
 * frame and sleepToFrame at its end. sleepToFrame sleeps off the rest of the 20 ms, counts overrun
 * frames and records the frame. About once a second the window's frame count goes into a ring of
 * ten samples, and getFps returns their average.
 */
package com.daldalin.radarme.common;

import java.text.DecimalFormat;

public class FrameRateTimer {

	private long frameStart;
	private int skipped;
	private long elapsed;
	private int sleepMillis;
	private DecimalFormat fpsFormat = new DecimalFormat("0.##");
	private long windowEnd = 0L;
	private long lastFrameTime = 0L;

	private long skippedTotal = 0L;
	private long skippedInWindow = 0L;
	private int framesInWindow = 0;
	private long frameCount = 0L;
	private long sampleCount = 0L;
	private double fps = 0.0d;
	private double[] frameRates;
	private static final int FRAME_RATE_SLICES = 10;

	public FrameRateTimer() {
		initRates();
	}

	private void initRates() {
		frameRates = new double[FRAME_RATE_SLICES];
		for (int i = 0; i < FRAME_RATE_SLICES; ++i) {
			frameRates[i] = 0.0d;
		}
	}

	private void countFrame() {

		++framesInWindow;
		++frameCount;

		lastFrameTime = System.currentTimeMillis();

		// windowEnd starts at 0, so the first frame closes a window holding one frame. After that,
		// each window spans at least 1000 ms.
		if (lastFrameTime >= windowEnd + 1000) {

			double sampledFps = framesInWindow;

			frameRates[(int) sampleCount % FRAME_RATE_SLICES] = sampledFps;
			sampleCount++;

			// take average of frame rates registered so far
			double total = 0;
			for (int i = 0; i < FRAME_RATE_SLICES; ++i) {
				total += frameRates[i];
			}
			// don't pro-rate for initial few iterations
			if (sampleCount < FRAME_RATE_SLICES) {
				// For example, samples of 48 and 50 give 98 / 2 = 49.
				fps = total / sampleCount;
			} else {
				fps = total / FRAME_RATE_SLICES;
			}

			skippedTotal += skippedInWindow;
			skippedInWindow = 0;

			// re-initialise this frame rate counter for the next cycle
			framesInWindow = 0;
			lastFrameTime = System.currentTimeMillis();
			windowEnd = lastFrameTime;
		}
	}

	public void markStart() {
		frameStart = System.currentTimeMillis();
		skipped = 0;
	}

	public void sleepToFrame() {

		elapsed = System.currentTimeMillis() - frameStart;
		sleepMillis = (int) (20 - elapsed);

		if (sleepMillis > 0) {
			try {
				Thread.sleep(sleepMillis);
			} catch (InterruptedException ex) {
			}
		}
		// Turns the overrun into whole missed frames, at most 5. An elapsed time of 47 ms gives
		// sleepMillis -27, which needs two 20 ms steps, so skipped is 2.
		while (sleepMillis < 0 && skipped < 5) {
			sleepMillis += 20;
			++skipped;
		}
		skippedInWindow += skipped;

		countFrame();
	}

	public double getFps() {
		return fps;
	}

}
