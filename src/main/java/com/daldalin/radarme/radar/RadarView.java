/*
 * Draws a radar screen on a SurfaceView: a dim green disc, an optional rotating compass, a blip
 * for the destination placed by its distance and bearing against the range scale, range rings and
 * spokes, scale labels, a rotating gradient sweep, a stats panel and degree ticks. onDraw calls
 * the drawing helpers in a fixed order and then updateState, which advances the sweep by 2 degrees
 * per frame, times each full revolution, and raises the out-of-range and inactivity notices.
 * Shared data lives in the RadarState singleton (status text, range, distance, bearing, trail) and
 * in fields such as sweepAngle and the blip's stored alpha, which carry from one frame to the
 * next. surfaceCreated starts the RadarThread and builds the stats panel, and surfaceDestroyed
 * stops and joins that thread. All radar geometry comes from the smaller surface dimension, so the
 * radar is a square anchored at the top-left corner.
 */
package com.daldalin.radarme.radar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.daldalin.radarme.R;
import com.daldalin.radarme.common.AppUtils;
import com.daldalin.radarme.common.RadarState;
import com.daldalin.radarme.radar.blip.Trackee;
import com.daldalin.radarme.sound.SoundManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class RadarView extends SurfaceView implements SurfaceHolder.Callback 
{    
		/**
		 * Created and started in surfaceCreated, stopped and joined in surfaceDestroyed; it is
		 * null until the surface exists.
		 */
		private RadarThread renderThread;	
		private Context context;
		private Activity activity;
		private Paint bgPaint;	
		private Paint drawPaint;
		private Paint labelPaint;
		/**
		 * Timestamp of the latest updateState call; elapsedTime is recomputed from it as nowMillis
		 * - startTime on every frame.
		 */
		private long nowMillis;
		private long startTime;		
		private long elapsedTime;
		/**
		 * Duration in milliseconds of the most recent full sweep revolution; totalSweepTime is the
		 * sum of all completed revolutions.
		 */
		private double lastSweepTime;
		private double totalSweepTime;
		/**
		 * Start time of the current revolution, kept as a double so it can be subtracted straight
		 * into lastSweepTime.
		 */
		private double lastRevolutionStart;
		private SimpleDateFormat timeFormat;
		/**
		 * Green channel levels: greenDim colours the radar disc and is the floor alpha of a faded
		 * blip, and greenBright is the top blip alpha.
		 */
		private final int greenDim = 48;
		private final int greenBright = 254;
		private final int greenMid = 200;
		private final int greenMedium = 150;	
		/**
		 * Passed to blipAlpha as angleOfSpread: the number of degrees past the blip's angle in
		 * which a faded blip is lit to full brightness.
		 */
		private final double ringScale = 2.0;  	
		private double blipSizePercent = 2.0; // blip size as a percent of radar radius
		/**
		 * Pixel shift subtracted from both blip coordinates when drawing. It is computed once, as
		 * the field initialises, from the radar radius at that moment and the initial 2.0 percent;
		 * updateBlipSize does not recompute it.
		 */
		private long blipOffset = Math.round((blipSizePercent / 100) * getRadarRadius());
		/**
		 * Percentage points taken off the fade percentage in blipAlpha, so even a blip right
		 * beside the sweep line stays below full brightness through the fade formula.
		 */
		private final double blipSpread = 3.5; // spread amount in percent
		/**
		 * The single tracked blip. Its radius property stores the blip's last alpha between
		 * frames, and drawBlips and blipAlpha read it back to decide whether to ping and whether
		 * to apply the floor rule.
		 */
		private Trackee blip;	
		private final int labelColumns = 5; 
		private final int labelRows = 3;
		private Rect compassRect;
		private int compassSize;
		/**
		 * Overwritten in surfaceCreated for the stats panel and again in drawCenteredText before
		 * each label is drawn.
		 */
		private int fontSize = getResources().getDimensionPixelSize(R.dimen.radar_panel_font_size_small);
		private RectF radarRect;
		/**
		 * Built lazily by getSweepGradient and then reused, so it keeps the centre it was created
		 * with.
		 */
		private SweepGradient sweepGradient;
		/**
		 * Degrees clockwise from north, the same convention as the blip's angle. It takes even
		 * values 0 to 358, stepped by updateState.
		 */
		private double sweepAngle = 0; 
		private int sweepCount = 0; 
		private Paint sweepPaint;
		/**
		 * Paired index by index with sweepPositions, so both arrays must have the same length (17
		 * here). Alpha and green both rise toward position 1, so the wedge is brightest at the
		 * gradient's seam and fades back around the circle behind it.
		 */
		private int[] sweepColors =
			{
				Color.argb(1,0,0x30,0),
				Color.argb(1,0,0x30,0),
				Color.argb(1,0,0x30,0),
				Color.argb(1,0,0x30,0),
				Color.argb(1,0,0x30,0),
				Color.argb(1,0,0x30,0),
				Color.argb(50,0,0x30,0),
				Color.argb(100,0,0x30,0),				
				Color.argb(50,0,0x37,0),
				Color.argb(80,0,0x3c,0),
				Color.argb(130,0,0x41,0),
				Color.argb(200,0,0x46,0),
				Color.argb(255,0,0x4b,0),
				Color.argb(255,0,0x6e,0),
				Color.argb(255,0,0x82,0),
				Color.argb(255,0,0xA0,0),
				Color.argb(255,0,0xFE,0)				
			};
		private float[] sweepPositions =
			{
				0.0f,
				0.1f,
				0.2f,
				0.3f,
				0.4f,
				0.5f,
				0.6f,
				0.7f,
				0.72f,
				0.74f,
				0.76f,
				0.78f,
				0.8f,
				0.9f,
				0.95f,
				0.975f,
				1f			
			}; 
		private int lastBlipAlpha = 0;
		/**
		 * Built in surfaceCreated; drawStats dereferences it on every frame.
		 */
		private RadarPanel statsPanel;
		private int panelLeft;
		private int panelTop;
		/**
		 * Set the first time a revolution ends while out of range, so the long hint is shown only
		 * once; only setOutOfRangeAlready clears it.
		 */
		private boolean outOfRangeAlready = false;
		private Bitmap compassBitmap;
		/**
		 * Keeps the inactivity dialog to one showing for the life of this view.
		 */
		private boolean inactiveAlerted = false;
		/**
		 * Supplied from outside through setFps and shown rounded in the last stats line.
		 */
		private double fps;
		/**
		 * May be null when the service is unavailable, which drawBlips checks before vibrating.
		 */
		private Vibrator vibrator;
		
		/**
		 * Constructor
		 * @param context
		 * @param activity
		 */
		public RadarView(Context context, Activity activity)
		{
			super(context);
			// Registering the callback is what makes surfaceCreated and surfaceDestroyed start and
			// stop the render thread.
			getHolder().addCallback(this); 
		       
	         this.context = context;
	         this.activity = activity;
	         bgPaint = new Paint();
	         drawPaint = new Paint();
	         labelPaint = new Paint();
	         timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS"); 
	         // startTime and lastRevolutionStart share one base, so the first revolution is timed
	         // from construction.
	         startTime = System.currentTimeMillis(); 	
	         lastRevolutionStart = startTime;
	         
	         blip = new Trackee(1);
	         // The cast result can be null, and drawBlips checks for that before vibrating.
	         vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	         compassBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.compass_north);
		}
		
		/**
		 * Converts to hours
		 * @param degrees
		 * @return
		 */
		private double toHours(double degrees)
		{
			// Maps 360 degrees onto 12 clock hours. Callers multiply by 2π/12, so the net effect
			// is degrees to radians; for example 90 gives 3, and 3 * 2π / 12 = π/2.
			return  degrees / 30;
		}
		
		/**
		 * Scales distance to radius
		 * @param max
		 * @param actual
		 * @return
		 */
		private double scaleToRadius(double max, double actual)
		{
			// Linear scaling of a distance onto the radius in pixels: max 10, actual 4 and radius
			// 240 give 96. A max of 0 gives an infinite or NaN result from double division.
			return (actual / max) * getRadarRadius(); 		
		}
		
		/**
		 * Gets alpha value for the blip based upon position of sweep line
		 * @param sweeperAngle
		 * @param blipAngle
		 * @return
		 */
		private int blipAlpha(double sweeperAngle, double blipAngle, int previousBlipAlpha,
							  double spreadAmountPercent, double angleOfSpread)
		{
			// Measures how far the sweep has moved past the blip, clockwise. Adding 360 wraps
			// negative differences, so sweeper 10 with blip 350 gives 20, not -340.
			double angleDiff = sweeperAngle - blipAngle;
			
			if(angleDiff < 0)
			{
				angleDiff += 360;
			}
			
			// calculate as percentage (100% == right beside sweeper, 0 == 360deg behind sweeper)
			double percent = 1 - (angleDiff / 360);
			// Worked case: sweeper 90, blip 80 gives a difference of 10; percent = (1 - 10/360) *
			// 100 = 97.2, minus the 3.5 spread = 93.7; alpha = 254 * 93.7 / 100 = 238. The alpha
			// keeps falling as the sweep moves away.
			percent *= 100; 
			percent -= spreadAmountPercent; // apply spread
			if(percent <= 0) percent = 0; 
				
			// calculate actual alpha based on percentage
			int alpha = (int)((greenBright * percent) / 100);
			
			// if blip is at the bottom then draw it with 100% alpha if the sweeper is on it.
			if(previousBlipAlpha <= greenDim)
			{
				if(sweeperAngle >= blipAngle && sweeperAngle <= (blipAngle + angleOfSpread))
				{
					alpha = greenBright;
				}
				else
				{
					alpha = greenDim;
				}
			}
			
			// Caps the result at greenBright, the top of the range the caller uses as the green
			// channel.
			if(alpha > greenBright) alpha = greenBright;
			
			return alpha;
		}
		
		/**
		 * Lazily creates the gradient on first use. Later calls ignore x and y and return the
		 * cached instance with its original centre.
		 */
		private SweepGradient getSweepGradient(int x, int y)
		{
			if (sweepGradient == null)
			{
				sweepGradient = new SweepGradient(x, y, sweepColors, sweepPositions);
			}
			
			return sweepGradient;
		}
		
		private void drawCompass(Canvas canvas, Paint paint)
		{
			canvas.save();
			
			// 11% of smallest length
			compassSize = (int)(getSmallestLength() * .11f);			
			compassRect = new Rect(getSmallestLength() - compassSize,
								  (getSmallestLength() / 7) - compassSize,  
								  getSmallestLength() - (getSmallestLength() / 7) + compassSize, 
								  compassSize);
			// Passes the negated RadarState bearing to AppUtils.rotateBitmap, so the compass image
			// turns opposite to the bearing.
			canvas.drawBitmap(AppUtils.rotateBitmap(compassBitmap, RadarState.getInstance().getBearing() * -1), 
						  null, compassRect, paint);
			
			canvas.restore();
		}
		
		/**
		 * Draw the radial sweep line
		 * @param canvas
		 * @param paint
		 * @param sweepAngle
		 */
		private void drawSweep(Canvas canvas, Paint paint, double sweepAngle)
		{
			// adjust the angle so that zero degrees is on the positive x axis
			float angle = sweepAngle >= 0 && sweepAngle < 90 ? (float)sweepAngle + 270 : (float)sweepAngle - 90;
			
			canvas.save(); 
			
			canvas.rotate(angle, getRadarRadius(), getRadarRadius());			
			// A full 360-degree arc filled with the gradient paint, so the rotation alone decides
			// where the bright edge appears.
			canvas.drawArc(getRadarRect(), 0, 360, true, getSweepPaint());
  			
			canvas.restore();
		}
		
		private void drawCenteredText(String text, Canvas canvas, Rect r)
		{
		     // A fresh TextPaint is built on each call, so any state it sets stays local to this
		     // label.
		     TextPaint textPaint = new TextPaint();
		     textPaint.setARGB(255, 0, greenBright, 0);
		     
		     if(getSmallestLength() <= 480)
		     {
		    	 fontSize = getResources().getDimensionPixelSize(R.dimen.radar_panel_font_size_small);
		     }
		     else if(getSmallestLength() < 720)
		     {
		    	 fontSize = getResources().getDimensionPixelSize(R.dimen.radar_panel_font_size_small);
		     }
		     else
		     {
		    	 fontSize = getResources().getDimensionPixelSize(R.dimen.radar_panel_font_size_small);
		     }
		     
		     textPaint.setTextSize(fontSize);
		     textPaint.setTextAlign(Paint.Align.CENTER);
		     int startIndex; 
		     int maxWidth = r.width();      
		     // breakText returns how many characters fit within the rectangle's width. startIndex
		     // then takes that many from the middle of the string: for 10 characters with 6
		     // fitting, it draws characters 2 to 7.
		     int charactersToUse = textPaint.breakText(text, true, maxWidth, null);
		     startIndex = (text.length() - charactersToUse) / 2;
		     // With CENTER alignment the x coordinate is the text's midpoint; the y coordinate is
		     // used as the baseline, placed at the rectangle's vertical centre.
		     canvas.drawText(text, startIndex, startIndex + charactersToUse, r.exactCenterX(),
		                     r.exactCenterY(), textPaint);
		}
		
		/**
		 * update state of current UI elements
		 */
		private void updateState()
		{
			// sweep
			sweepAngle += 2d;	
			nowMillis = System.currentTimeMillis();
			elapsedTime = nowMillis - startTime;
			
			// At the end of a revolution the angle resets to 0, so 360 itself is never drawn.
			if(sweepAngle >= 360)
			{
				sweepAngle = 0;
				lastSweepTime = nowMillis - lastRevolutionStart;
				lastRevolutionStart = nowMillis;
				totalSweepTime += lastSweepTime;
				sweepCount++;
				
				// out of range
				if(RadarState.getInstance().getStatusText().equals(getResources().getString(R.string.radarstats_status_out_of_range)))
				{
					if(outOfRangeAlready == false) // show full notice only once per out of range condition
					{
						outOfRangeAlready = true;
						
						// alert the user if they haven't been shown hint yet
						if(AppUtils.decrementPref("RADARMEPREFS_OUTOFRANGE", 2) > 0)
						{							
							String hint = getResources().getString(R.string.radarstats_status_out_of_range) + ". " +
										  getResources().getString(R.string.out_of_range_hint);
							AppUtils.showToast(context, hint, Gravity.CENTER_VERTICAL, Toast.LENGTH_LONG);								
							
							try
							{
								activity.openOptionsMenu();
							}
							catch(Exception e)
							{
								
							}
						}
						else // no need to show alert again
						{
							AppUtils.showToast(context, getResources().getString(R.string.radarstats_status_out_of_range),Gravity.CENTER_VERTICAL);
						}
					}
					else // out of range already
					{
						// While the out-of-range condition continues, each further revolution
						// shows the short toast again.
						AppUtils.showToast(context, getResources().getString(R.string.radarstats_status_out_of_range),Gravity.CENTER_VERTICAL);
					}				
				}
			}
			
			// if inactivity timeout reached
			if(RadarState.getInstance().getFixCount() <= 10 &&
			   inactiveAlerted == false &&
			   elapsedTime > AppUtils.timeoutMillis
			  )
			{
				inactiveAlerted = true;
				
				// alert the user if they haven't been shown hint yet
				int inactivesTimes = AppUtils.decrementPref("RADARMEPREFS_MAXINACTIVES", 4); 
				if(inactivesTimes > 0)
				{
					new AlertDialog.Builder(
							activity).setTitle(getResources().getString(R.string.app_name))
							.setMessage(getResources().getString(R.string.max_inactive_exceeded)).setNeutralButton("Close",
								new DialogClickListener(this)).show();
				}
			}
		} 
		
		/**
		 * get blip position based on radial measurements from current position
		 * to destination and range scale
		 * @param canvas
		 * @param paint
		 */
		private void drawBlips(Canvas canvas, Paint paint)
		{					
			// When out of range, nothing is drawn. The status is switched to out of range only
			// when RadarState reports the distance as known, so an unknown distance leaves the
			// status as it was.
			if(isOutOfRange()) // blip is beyond range scale
			{					
				// set status to out of range
				if(RadarState.getInstance().isDistanceKnown())
				{
					RadarState.getInstance().setStatusText(getResources().getString(R.string.radarstats_status_out_of_range));
				}
				
				return;
			}
			else // blip is on scale
			{
				// clear status out of range if it was
				if(RadarState.getInstance().getStatusText().equals(getResources().getString(R.string.radarstats_status_out_of_range)))
				{
					RadarState.getInstance().setStatusText(getResources().getString(R.string.radarstats_status_pending)); 
				}
			}
			
			// computed distance
			String computedDistance = RadarState.getInstance().getDistanceText(true);
			
			// An empty or blank distance ends the frame's blip work. A null distance passes this
			// check, but Double.valueOf(null) then throws a NullPointerException, which the catch
			// below turns into isFailed.
			if(computedDistance != null && computedDistance.trim().length() == 0)
			{
				return;
			}
			
			// bearing or direction
			String direction = RadarState.getInstance().getDestinationBearingText();
			
			// max range
			String max = RadarState.getInstance().getRange(true);
			
			// resolve bearing and distance to blip location
			double maxRange = 0;
			double distance = 0;
			double bearing = 0;
			boolean isFailed = false;
			try
			{
				distance = Double.valueOf(computedDistance);
				bearing = Double.valueOf(direction);
				// Turns the bearing by 180 and wraps it back into 0 to 359: 300 becomes 480 and
				// then 120.
				bearing += 180; // turn bearing by 180 degrees
				if(bearing >= 360)
				{
					bearing -= 360;
				}
				maxRange = Double.valueOf(max);
			}
			catch(Exception e)
			{
				isFailed = true;
			}
			
			// map dist/bearing to blip xy
			if(!isFailed)
			{
				// 0 = top of vertical axis of screen
				double fraction = scaleToRadius(maxRange, distance);
				double xRadialFraction = Math.sin(toHours(bearing) * 2 * Math.PI / 12);
				double yRadialFraction = Math.cos(toHours(bearing) * 2 * Math.PI / 12);
				double xAxisRadialLen = fraction * xRadialFraction;
				double yAxisRadialLen = fraction * yRadialFraction;
				double blipX = getRadarRadius() + xAxisRadialLen;
				double blipY = getRadarRadius() - yAxisRadialLen;
				
				// round to x, y coordinates to draw the blip
				blipX = StrictMath.round(blipX);
				blipY = StrictMath.round(blipY);								
				blip.setPosition(new Point((int)blipX,(int)blipY));
				blip.setAngle(bearing);
				
				// draw actual blip
				canvas.save();
				paint.setStyle(Paint.Style.FILL);

				// The blip is drawn only once the sweep has reached its angle in this revolution,
				// or while its stored alpha is at least greenDim.
				if(sweepAngle >= blip.getAngle() || blip.getRadius() >= greenDim)
				{
					// ping when the sweep line passes over a dim blip
					if(blip.getRadius() <= greenDim && sweepAngle >= blip.getAngle() && 
					   sweepAngle <= blip.getAngle() + 2)
					{
						if(RadarState.getInstance().isSoundEnabled())
						{
							SoundManager.playSound(context, R.raw.ping1);
						}
						
						if(vibrator != null && RadarState.getInstance().isVibrateEnabled())
						{
							vibrator.vibrate(50L);
						}
					}
					
					// set blip alpha for draw
					int blipAlpha = blipAlpha(sweepAngle, blip.getAngle(), blip.getRadius(), 
							blipSpread, ringScale);								
					// Writing the alpha into the blip's radius is what lets the next frame's ping
					// check and floor rule see this frame's brightness.
					lastBlipAlpha = blipAlpha; 
					blip.setRadius(blipAlpha);
					
					// draw the blip offset by the blip size
					paint.setARGB(255, 0, blipAlpha, 0);
					// Circle radius is blipSizePercent percent of the radar radius, so
					// updateBlipSize changes the size but not the centre shift.
					canvas.drawCircle( (float)(blipX - blipOffset), (float)(blipY - blipOffset),  
							(float)(blipSizePercent / 100) * getRadarRadius(), paint);			
					
					// record the blip position in the trail
					RadarState.getInstance().addPoint(new Point((int)(blipX - blipOffset), (int)(blipY - blipOffset)));
				
					// draw trail
					if(RadarState.getInstance().isTrackingEnabled())
					{
						LinkedList<Point> trail = RadarState.getInstance().getTrail();
						Point trailPreviousPoint = null;
						Point trailCurrentPoint = null;
						// Lines join consecutive entries starting from index 2, so the first two
						// recorded points are not connected. The lines use the same paint, and
						// therefore the same green, as the blip.
						for(int i = 2; i <  trail.size(); i++)
						{
							trailCurrentPoint = trail.get(i);
							if(trailPreviousPoint != null)
							{
								canvas.drawLine(trailPreviousPoint.x, 
										trailPreviousPoint.y, 
										trailCurrentPoint.x, 
										trailCurrentPoint.y, 
										paint);	
							}
							
							trailPreviousPoint = trailCurrentPoint;
						}
					}
				}
				
				canvas.restore();   		
			}	
		}
		
		/**
		 * draw stats panel
		 * @param canvas
		 * @param paint
		 */
		private void drawStats(Canvas canvas, Paint paint)
		{
			// drawLine returns the y position for the next row, and each call feeds that value
			// into the following one, starting at y = 2.
			statsPanel.drawBorder(paint,canvas);
			
			int topY = statsPanel.drawLine(paint, canvas, 2, getResources().getString(R.string.radar_panel_dest), 
					RadarState.getInstance().getDestinationName(), false, true);					
			
			// if wide orientation, show dlt and dlg on separate rows
			if(getHolder().getSurfaceFrame().width() > getHolder().getSurfaceFrame().height())
			{
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_dlt), 
										    RadarState.getInstance().getDestinationLatitude(), false, true);
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_dlg), 
									    RadarState.getInstance().getDestinationLongitude(), false, true);
			}
			else // show dlt/dlg on one row for narrow orientation
			{
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_dltlg), 
						RadarState.getInstance().getDestinationLatitude() + "/" + RadarState.getInstance().getDestinationLongitude(),
						false, true);
			}
			
			topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_curr), 
								    RadarState.getInstance().getCurrentPlace(), RadarState.getInstance().isAddressPending(), true);
			
			// if wide orientation, show clt and clg on separate rows
			if(getHolder().getSurfaceFrame().width() > getHolder().getSurfaceFrame().height())
			{
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_clt), 
										   RadarState.getInstance().getLatitudeText(), false, true);
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_clg), 
									       RadarState.getInstance().getLongitudeText(), false, true);
			}
			else
			{
				// show on one row for narrow orientation
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_cltlg), 
						   RadarState.getInstance().getLatitudeText() + "/" + RadarState.getInstance().getLongitudeText(),
						   false, true);
			}
							
			// if narrow, show accuracy and bearing on one row
			if(getHolder().getSurfaceFrame().width() < getHolder().getSurfaceFrame().height())
			{
				// Overload that puts two label and value pairs on one row.
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_acc), 
					    RadarState.getInstance().getAccuracyText(true), 11,
					    getResources().getString(R.string.radar_panel_bearing), 
					    RadarState.getInstance().getDestinationBearingText(), true);
			}
			else
			{
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_acc), 
										RadarState.getInstance().getAccuracyText(true), false, true);			
				topY = statsPanel.drawLine(paint, canvas, topY, 
									   getResources().getString(R.string.radar_panel_bearing), 
									   RadarState.getInstance().getDestinationBearingText(),
									   false, true);
			}
 			
			// if narrow, show distance and speed on one row
			if(getHolder().getSurfaceFrame().width() < getHolder().getSurfaceFrame().height())
			{
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_dist), 
					    RadarState.getInstance().getDistanceText(false), 12,
					    getResources().getString(R.string.radar_panel_avgs), 
					    RadarState.getInstance().getSpeedText(true), true);
			}
			else
			{
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_dist), 
					    RadarState.getInstance().getDistanceText(false), false, true);			
				topY = statsPanel.drawLine(paint, canvas, topY, 
									   getResources().getString(R.string.radar_panel_avgs), 
									   RadarState.getInstance().getSpeedText(true),
									   false, true);
			}			
			
			
			topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_scale), 
								    RadarState.getInstance().getRangeSetting(), false, true);
			
			topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_status), 
								    RadarState.getInstance().getStatusText(), false, true);
			topY = statsPanel.drawLine(paint, canvas, topY, 
								    getResources().getString(R.string.radar_panel_run),
								    AppUtils.formatDuration(elapsedTime) + ", " + elapsedTime, false, true);
			
			// if narrow, show read and mtd on one row
			if(getHolder().getSurfaceFrame().width() < getHolder().getSurfaceFrame().height())
			{
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_read), 
						   AppUtils.formatTime(RadarState.getInstance().getFixTime()),
						   12,
						   getResources().getString(R.string.radar_panel_mtd), 
						   RadarState.getInstance().getProviderName(),
						   true); 
			}
			else
			{			
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_read), 
						   AppUtils.formatTime(RadarState.getInstance().getFixTime()),false,true); 			
				topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_mtd), 
					    RadarState.getInstance().getProviderName(),false,true);
			}
			topY = statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_dt),
						timeFormat.format(new Date()), false,true);
			
			// Debug line joined by commas: rounded fps, revolutions, last and total sweep seconds
			// to one decimal (6000 ms shows as 6.0), current sweep angle, fix count, trail size
			// and app version name.
			statsPanel.drawLine(paint, canvas, topY, getResources().getString(R.string.radar_panel_fps),			
					Math.round(fps) + "," + sweepCount + "," + String.format("%.1f", lastSweepTime / 1000) + "," + 
					String.format("%.1f", totalSweepTime / 1000) + "," + (int)sweepAngle + "," +
					RadarState.getInstance().getFixCount() + "," + RadarState.getInstance().getTrail().size() +
					"," + getResources().getString(R.string.app_versionName),
					false,true);
		}
		
		private boolean isOutOfRange()
		{
			 // Starts as true, so a missing range or a missing distance both count as out of
			 // range.
			 boolean isOutOfRange = true; 
			 String scaleRange = RadarState.getInstance().getRange(true); // scale
			 if(scaleRange != null && scaleRange.trim().length() != 0)
			 {
				 String distanceText = RadarState.getInstance().getDistanceText(true);
				 if(distanceText != null && distanceText.trim().length() != 0)
				 {
					 // compare distance with the range scale
					 double range = Integer.valueOf(scaleRange);				 
					 double distance = AppUtils.parseDistance(distanceText);
					 
					 if(distance <= range) isOutOfRange = false;
				 }
			 } 
			 return isOutOfRange; 
		}
		
		private RectF getRadarRect()
		{
			// Cached on first use with the width at that moment.
			if(radarRect == null) radarRect = new RectF(0,0,getRadarWidth(),getRadarWidth());
			return radarRect;
		}
		
		private void drawBackground(Canvas canvas, Paint paint)
		{
			 // Clears the whole canvas to black every frame, then fills the radar disc in dim
			 // green.
			 canvas.drawColor(Color.BLACK);
			 paint.setStyle(Paint.Style.FILL);
		     paint.setARGB(255, 0, greenDim, 0);
		     canvas.drawOval(new RectF(0, 0, getRadarWidth(), getRadarWidth()), paint);
		}
		
		private Paint getSweepPaint()
		{
			// Built once. The shader is centred on the radar centre, and setAlpha(130) afterwards
			// scales the gradient's own alpha values.
			if(sweepPaint == null)
			{
				sweepPaint = new Paint();				
		             
			 sweepPaint.setStrokeWidth(1);
		     sweepPaint.setStrokeCap(Paint.Cap.SQUARE);	   
		     sweepPaint.setStyle(Paint.Style.FILL);
		     sweepPaint.setAntiAlias(true);		  
		     sweepPaint.setShader(getSweepGradient((int)getRadarRadius(), (int)getRadarRadius()));
		     sweepPaint.setAlpha(130); 
			}
			
			return sweepPaint;
		}
		
		/**
		 * Draw the angle ticks
		 * @param canvas
		 * @param paint
		 */
		private void drawTicks(Canvas canvas, Paint paint)
		{  
		     int shapeWidth = (int)getRadarRadius();
		     double offsetX = getRadarRadius();
		     double offsetY = getRadarRadius();
		     canvas.save();
		     
		     // calculate angular ticks
		     for(double i = 0; i < 360; i++)
		     {
		    	 double xRadialFraction = Math.sin(toHours(i) * 2 * Math.PI / 12);
		    	 double yRadialFraction = Math.cos(toHours(i) * 2 * Math.PI / 12);
		    	  
		    	 // outward angle ticks
		    	 if(i % 10 == 0)
		    	 {
			    	 double xAxisRadialTickTop = shapeWidth - 18;
			    	 double xAxisRadialTickBottom = shapeWidth;				 
			    	 double yAxisRadialTickTop = shapeWidth - 18;
			    	 double yAxisRadialTickBottom = shapeWidth;
			    	 
			         paint.setARGB(255, 0, greenBright, 0);
			         // At i = 90 the sine is 1 and the cosine 0, so the tick runs horizontally
			         // from (2R - 18, R) to (2R, R) on the right edge.
			         canvas.drawLine(
			        		 (float)(offsetX + xAxisRadialTickTop * xRadialFraction),  // x tick top 
			        		 (float)(offsetY - yAxisRadialTickTop * yRadialFraction),  // y tick top
			        		 (float)StrictMath.round(offsetX + xAxisRadialTickBottom * xRadialFraction),  // x tick bottom 
			        		 (float)StrictMath.round(offsetY - yAxisRadialTickBottom * yRadialFraction), // y tick bottom
			        		 paint
			        		 );
		    	 }
		    	 
		    	 // short ticks every 2 degrees
		    	 if(i % 2 == 0)
		    	 {
		    		 double xAxisRadialTickTop = shapeWidth - 14;
			    	 double xAxisRadialTickBottom = shapeWidth;				 
			    	 double yAxisRadialTickTop = shapeWidth - 14;
			    	 double yAxisRadialTickBottom = shapeWidth;
			    	 
			         paint.setARGB(255, 0, greenMedium, 0);
			         canvas.drawLine(
			        		 (float)(offsetX + xAxisRadialTickTop * xRadialFraction),  // x tick top 
			        		 (float)(offsetY - yAxisRadialTickTop * yRadialFraction),  // y tick top
			        		 (float)StrictMath.round(offsetX + xAxisRadialTickBottom * xRadialFraction),  // x tick bottom 
			        		 (float)StrictMath.round(offsetY - yAxisRadialTickBottom * yRadialFraction), // y tick bottom
			        		 paint
			        		 );
		    	 }		    	 
		     }  
		}
		
		/**
		 * Draw the scale labels
		 * @param canvas
		 * @param paint
		 */
		private void drawScaleLabels(Canvas canvas, Paint paint)
		{
			float origTextSize = paint.getTextSize(); 
			Paint.Style origStyle = paint.getStyle(); 
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
			
			canvas.save();						
			// Moves the origin to the radar centre; positive y points down, so the labels stack
			// below the centre.
			canvas.translate(getRadarRadius(), getRadarRadius());			

			paint.setTypeface(Typeface.MONOSPACE);								
					
			for(int i = 0; i < RadarState.getInstance().getRangeSteps().length ; i++)
			{
				// first row is 1/n the height of radarRadius
				float distFromRadius = getRadarRadius() * (i + 1) / RadarState.getInstance().getRangeSteps().length; 
				float top = distFromRadius - paint.getTextSize() + 3; 
				 				
				// compensate bottom so last label doesn't go off screen
				if(i == RadarState.getInstance().getRangeSteps().length  - 1)
				{
					top = distFromRadius - paint.getTextSize() - 15;
				}
										
				// Whole values lose their decimal part, so 5.0 shows as 5 and 2.5 stays 2.5.
				String label = Double.toString(RadarState.getInstance().getRangeSteps()[i]).replace(".0","");
				// The rectangle uses the larger y as its top. Its fill or stroke and colour come
				// from whatever drawCrosshair left on the shared paint, so that call order
				// matters.
				Rect lineRectLeft = new Rect(-80,(int)distFromRadius,80,(int)top);
				canvas.drawRect(lineRectLeft, paint);								
				drawCenteredText(label,canvas,lineRectLeft);
			}
						 
			paint.setTextSize(origTextSize);				
			paint.setStyle(origStyle);
			
			canvas.restore();
		}
		
		private void drawCrosshair(Canvas canvas, Paint paint)
		{			 
			// Later steps inherit this stroke style through the shared paint, including the label
			// boxes in drawScaleLabels.
			paint.setStyle(Paint.Style.STROKE);
			paint.setARGB(255, 0, greenBright, 0); // color of outter cross-hair
			
			canvas.save();
			canvas.translate(getRadarRadius(), getRadarRadius());			
			
			// main axis lines
			canvas.drawLine(0, 0, 0, -(int)getRadarRadius(), paint); // top
			canvas.drawLine(0, 0, getRadarRadius(), 0, paint); // right
			canvas.drawLine(0, 0, -getRadarRadius(), 0, paint); // left
						
		    canvas.restore();
		    
		    // lines at 30 and 60 degrees
		    canvas.save();
			
			// rotate 30 degrees from north
			canvas.translate(getRadarRadius(), getRadarRadius()); // move system to center of canvas
			canvas.rotate(30f);
			paint.setARGB(255, 0, greenMid, 0); // color of main cross-hair
			// These four spokes run from a quarter radius out to the edge. After the second
			// 30-degree turn the same four are drawn at 60 degrees.
			canvas.drawLine(0, -(getRadarRadius() / 4), 0, -getRadarRadius(), paint); // top
			canvas.drawLine(getRadarRadius() / 4, 0, getRadarRadius(), 0, paint); // right
			canvas.drawLine(0, getRadarRadius() / 4,  0, getRadarRadius(), paint); // bottom
			canvas.drawLine(-(getRadarRadius() / 4), 0, -getRadarRadius(), 0, paint); // left
			canvas.rotate(30f);
			canvas.drawLine(0, -(getRadarRadius() / 4), 0, -getRadarRadius(), paint); // top
			canvas.drawLine(getRadarRadius() / 4, 0, getRadarRadius(), 0, paint); // right
			canvas.drawLine(0, getRadarRadius() / 4, 0, getRadarRadius(), paint); // bottom
			canvas.drawLine(-(getRadarRadius() / 4), 0, -getRadarRadius(), 0, paint); // left
			canvas.restore();
			canvas.save();
			
			// rotate 10 degrees from north
			canvas.translate(getRadarRadius(), getRadarRadius()); // move system to center of canvas
			// Rotations add up: 10, 20, then 40, 50, 70 and 80. Each draws four spokes from half
			// the radius to the edge, which together with the 30 and 60 sets places spokes at
			// other multiples of 10 degrees.
			canvas.rotate(10f);
			paint.setARGB(255, 0, greenMedium, 0); // color of main cross-hair
			canvas.drawLine(0, -(getRadarRadius() / 2), 0, -getRadarRadius(), paint); // top
			canvas.drawLine(getRadarRadius() / 2, 0, getRadarRadius(), 0, paint); // right
			canvas.drawLine(0, getRadarRadius() / 2,  0, getRadarRadius(), paint); // bottom
			canvas.drawLine(-(getRadarRadius() / 2), 0, -getRadarRadius(), 0, paint); // left
			canvas.rotate(10f);
			paint.setARGB(255, 0, greenMedium, 0); // color of main cross-hair
			canvas.drawLine(0, -(getRadarRadius() / 2), 0, -getRadarRadius(), paint); // top
			canvas.drawLine(getRadarRadius() / 2, 0, getRadarRadius(), 0, paint); // right
			canvas.drawLine(0, getRadarRadius() / 2, 0, getRadarRadius(), paint); // bottom
			canvas.drawLine(-(getRadarRadius() / 2), 0, -getRadarRadius(), 0, paint); // left
			
			// rotate 40 degrees from north
			canvas.rotate(20f);
			paint.setARGB(255, 0, greenMedium, 0); // color of main cross-hair
			canvas.drawLine(0, -(getRadarRadius() / 2), 0, -getRadarRadius(), paint); // top
			canvas.drawLine(getRadarRadius() / 2, 0, getRadarRadius(), 0, paint); // right
			canvas.drawLine(0, getRadarRadius() / 2,  0, getRadarRadius(), paint); // bottom
			canvas.drawLine(-(getRadarRadius() / 2), 0, -getRadarRadius(), 0, paint); // left
			canvas.rotate(10f);
			paint.setARGB(255, 0, greenMedium, 0); // color of main cross-hair
			canvas.drawLine(0, -(getRadarRadius() / 2), 0, -getRadarRadius(), paint); // top
			canvas.drawLine(getRadarRadius() / 2, 0, getRadarRadius(), 0, paint); // right
			canvas.drawLine(0, getRadarRadius() / 2, 0, getRadarRadius(), paint); // bottom
			canvas.drawLine(-(getRadarRadius() / 2), 0, -getRadarRadius(), 0, paint); // left
			
			// rotate 70 degrees from north
			canvas.rotate(20f);
			paint.setARGB(255, 0, greenMedium, 0); // color of main cross-hair
			canvas.drawLine(0, -(getRadarRadius() / 2), 0, -getRadarRadius(), paint); // top
			canvas.drawLine(getRadarRadius() / 2, 0, getRadarRadius(), 0, paint); // right
			canvas.drawLine(0, getRadarRadius() / 2,  0, getRadarRadius(), paint); // bottom
			canvas.drawLine(-(getRadarRadius() / 2), 0, -getRadarRadius(), 0, paint); // left
			canvas.rotate(10f);
			paint.setARGB(255, 0, greenMedium, 0); // color of main cross-hair
			canvas.drawLine(0, -(getRadarRadius() / 2), 0, -getRadarRadius(), paint); // top
			canvas.drawLine(getRadarRadius() / 2, 0, getRadarRadius(), 0, paint); // right
			canvas.drawLine(0, getRadarRadius() / 2, 0, getRadarRadius(), paint); // bottom 
			canvas.drawLine(-(getRadarRadius() / 2), 0, -getRadarRadius(), 0, paint); // left
			canvas.restore();
			
			 paint.setARGB(255, 0, greenBright, 0); // paint color for circumference and inner circles
			 
		     // inner circles: each oval's rect is translated so the oval is centered on the radar
		    
	         canvas.save();
	         
			 canvas.save();
			 // Each translate of k times the radius, paired with an oval of (1 - k) times the
			 // width, centres the ring on the radar. For k = 0.75 the oval spans 0.75R to 1.25R, a
			 // ring of radius 0.25R; the rings have radii 0.25R, 0.5R, 0.75R and R.
			 canvas.translate(getRadarRadius() * .75f, getRadarRadius() * .75f);
		     canvas.drawOval(new RectF(0, 0, getRadarWidth() * .25f, getRadarWidth() * .25f), paint);
		     canvas.restore();
		     
		     canvas.save();
		     canvas.translate(getRadarRadius() * .5f, getRadarRadius() * .5f);
		     canvas.drawOval(new RectF(0, 0, getRadarWidth() * .5f, getRadarWidth() * .5f), paint);
		     canvas.restore();
		     
		     canvas.save();
		     canvas.translate(getRadarRadius() * .25f, getRadarRadius() * .25f);
		     canvas.drawOval(new RectF(0, 0, getRadarWidth() * .75f, getRadarWidth() * .75f), paint);
		     canvas.restore();
		     
		     canvas.save();
		     canvas.drawOval(new RectF(0, 0, getRadarWidth(), getRadarWidth()), paint); // circumference
		     canvas.restore();
		}
		
		/**
		 * Get radar length, which is the longest length of canvas to allow for fat orientation
		 * @return
		 */
		private int getLongestLength()
		{
			return getHolder().getSurfaceFrame().width() < getHolder().getSurfaceFrame().height() ? 
				   getHolder().getSurfaceFrame().height() : getHolder().getSurfaceFrame().width();
		}
		
		/**
		 * Get radar radius
		 * @return
		 */
		private float getRadarRadius()
		{
			// Half the smaller surface dimension, read fresh from the holder on every call, so it
			// follows the current surface size.
			return getRadarWidth() / 2;
		}
		
		/**
		 * Get the radar width, which is the smallest length of canvas to allow for fat orientation
		 * @return
		 */
		private float getRadarWidth()
		{
			// The smaller of width and height, so the radar square fits whichever orientation the
			// surface has.
			return getHolder().getSurfaceFrame().width() < getHolder().getSurfaceFrame().height() ?
				   getHolder().getSurfaceFrame().width() : getHolder().getSurfaceFrame().height();
		}
		
		/**
		 * Gets the smallest length
		 * @return
		 */
		private int getSmallestLength()
		{
			return getHolder().getSurfaceFrame().width() < getHolder().getSurfaceFrame().height() ? 
					   getHolder().getSurfaceFrame().width() : getHolder().getSurfaceFrame().height();
		}
		
		public void updateBlipSize()
		{
			//set blip size
		     String maxStr = RadarState.getInstance().getRange(false);
		     if(maxStr != null && maxStr.trim().length() != 0)
		     {
			     int max = Integer.valueOf(maxStr); 
			     if(max >= 1 && max < 6) blipSizePercent = 2.3;
			     else if(max >= 6 && max < 11) blipSizePercent = 2.0;
			     else if(max >= 11 && max < 101) blipSizePercent = 1.9;
			     else if(max >= 101 && max < 501) blipSizePercent = 1.8;
			     else if(max >= 501 && max < 1001) blipSizePercent = 1.7;
			     else if(max >= 1001 && max < 15001) blipSizePercent = 1.6;
			     else blipSizePercent = 1.5;
		     }
		     else
		     {
		    	 blipSizePercent = 2.0;
		     }
		}
		
		/**
		 * Re-derives what depends on the range and redraws.
		 */
		public void refresh()
		{
			updateBlipSize();
			// postInvalidate queues a redraw and can be called from a thread other than the UI
			// thread.
			postInvalidate();
		}
		
		public long getElapsedTime()
		{
		  return elapsedTime;
		}
		
		public long getStartTime()
		{
			return startTime;
		}
		
		/**
		 * Draw radar graphics
		 */
		@Override
		public void onDraw(Canvas c)
		{		
			// Order matters: the background clears the frame first, the crosshair and labels sit
			// over the blip, and the translucent sweep covers them. The compass is drawn only when
			// RadarState reports a compass.
			drawBackground(c, drawPaint);	
			
			if(RadarState.getInstance().isCompassAvailable())
			{
				drawCompass(c,drawPaint);
			}
			
			drawBlips(c, drawPaint); 						
			drawCrosshair(c, drawPaint);	
			drawScaleLabels(c, drawPaint);					
			drawSweep(c, drawPaint, sweepAngle); 		
			drawStats(c, drawPaint);
			drawTicks(c, drawPaint);
				
			// Runs after drawing, so this frame showed the angle from before the 2-degree step,
			// and the status that drawBlips just set is what updateState checks.
			updateState();	
		}
		
		public void setElapsedTime(long elapsedTime)
		{
		      // updateState recomputes elapsedTime from startTime on every frame, so a value set
		      // here lasts only until the next frame.
		      this.elapsedTime = elapsedTime;
		}
		
		public void setFps(double fps)
		{
			this.fps = fps;
		}
		
		public void setOutOfRangeAlready(boolean outOfRangeAlready)
		{
			// The only way to clear the flag, which lets the full out-of-range hint show again.
			this.outOfRangeAlready = outOfRangeAlready;
		}
		
		public void setStartTime(long startTime)
		{
			// Changing the start time shifts both the run time in the stats panel and the
			// inactivity timeout check.
			this.startTime = startTime;
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		{
		}
		
		/**
		 * get surface ready for drawing
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{	              
			 // SurfaceView does not call onDraw by default; clearing willNotDraw enables it.
			 setWillNotDraw(false);		
			 drawPaint.setAntiAlias(true);
			 
		     renderThread = new RadarThread(getHolder(), this);
		     renderThread.setRunning(true);
		     renderThread.start();
		     
		     // determine necessary offsets for panel layout
		     if(getSmallestLength() <= 480)
		     {
		    	 fontSize = getResources().getDimensionPixelSize(R.dimen.radar_panel_font_size_medium);
		    	 panelTop = 17;
		    	 panelLeft = -5;
		     }
		     else if(getSmallestLength() < 720)
		     {
		    	 fontSize = getResources().getDimensionPixelSize(R.dimen.radar_panel_font_size_medium);
		    	 panelTop = 25;
		    	 panelLeft = -5;
		     }
		     else
		     {
		    	 fontSize = getResources().getDimensionPixelSize(R.dimen.radar_panel_font_size_larger);
		    	 panelTop = 25;
		    	 panelLeft = -5;
		     }
		     
		     // The panel is sized from the surface frame as it is at creation.
		     statsPanel = new RadarPanel(holder.getSurfaceFrame().width(),
		    		  					 holder.getSurfaceFrame().height(),
		    		  					 fontSize,
		    		  					 Typeface.MONOSPACE, 5, 3, greenBright); 		    
					 
		     AppUtils.log("radar radius=" + getRadarRadius() + ",radar width=" + getRadarWidth());								 
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			try
			{
				// Stops the loop, then join blocks until the thread exits, so no drawing happens
				// after the surface is gone. An interruption while waiting is ignored.
				renderThread.setRunning(false);
				renderThread.join();
			}
			catch(InterruptedException e)
			{
				
			}
		}		
}
