package com.daldalin.radarme;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The window system's part for a SurfaceView under Robolectric: the holder reports the view's
 * frame and keeps its callbacks, and create/destroy call them as the window system would.
 */
@Implements(SurfaceView.class)
public class ShadowWindowSurface extends ShadowSurfaceView {
	private final Holder holder = new Holder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static void create(SurfaceView view) {
		for (SurfaceHolder.Callback callback : ((Holder) view.getHolder()).getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
	}

	public static void destroy(SurfaceView view) {
		for (SurfaceHolder.Callback callback : ((Holder) view.getHolder()).getCallbacks()) {
			callback.surfaceDestroyed(view.getHolder());
		}
	}

	class Holder extends FakeSurfaceHolder {
		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, realView.getWidth(), realView.getHeight());
		}
	}
}
