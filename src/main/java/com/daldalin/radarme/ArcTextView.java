/*
 * Draws a fixed string along a 90-degree arc of an oval and outlines the oval's bounding
 * rectangle, storing that rectangle in the owning Test1Activity's oval field so both share it.
 */
package com.daldalin.radarme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class ArcTextView extends View {

	private Path path;
	private Paint paint;
	final Test1Activity activity;

	public ArcTextView(Test1Activity test1Activity, Context context) {
		super(context);
		path = new Path();

		this.activity = test1Activity;
		
		this.activity.oval = new RectF(50, 100, 200, 250);
		// Angles are degrees measured clockwise from the oval's rightmost point, so a start of 45
		// with a sweep of 90 covers its lower curve.
		path.addArc(this.activity.oval, 45, 90);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		String s = "Welcome To Sam's Blog";

		canvas.drawTextOnPath(s, path, 0, 20, paint);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(this.activity.oval, paint);
		// Invalidating from inside onDraw schedules another draw, so the view redraws
		// continuously.
		invalidate();
	}
}
