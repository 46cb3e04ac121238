/*
 * Base fields for a tracked point: position (null until set), origin, angle, type, radius starting
 * at 48, a count and an id.
 */
package com.daldalin.radarme.radar.blip;

import android.graphics.Point;

public abstract class BaseTrackee {

    protected Point position = null;
    protected Point origin = new Point();
    protected double angle = 0.0d;
    protected int type = 0;
    protected int defaultRadius = 48;
    protected int radius = defaultRadius;
    protected int count = 0;
    protected int trackeeId = 0;

}
