/*
 * Lays out and draws a text panel beside a square radar area on a canvas. The constructor picks
 * the orientation from the surface size: in portrait the panel sits below a square as wide as the
 * surface, and in landscape it sits right of a square as tall as the surface. It also measures an
 * average character width and height for the font. The two drawLine methods place a line at a Y
 * derived from its line number and draw fields left to right spaced by that width. They record the
 * line drawn and return the next number so calls can chain. drawBorder outlines the panel
 * rectangle.
 */
package com.daldalin.radarme.radar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.daldalin.radarme.common.AppUtils;

/**
 * The default Canvas origin (0,0) is the upper left of the screen.
 * Its X-axis extends to the right from this point.
 * Its Y-axis extends down from this point.
 *
 */
public class RadarPanel {
	
	/**
	 * The panel's own green text paint, set up in the constructor; the label/value drawLine uses
	 * it for the value text.
	 */
	private Paint paint = new Paint();
	
	private int surfaceWidth;
	private int surfaceHeight;
	private int panelMargin;
	private int panelPadding;
	private int panelWidth;
	private int panelHeight;
	private int fontSize;
	private float panelLeft;
	private float panelTop;
	private float panelRight;
	private float panelBottom;
	private int green;
	
	private RectF panelBorder;
	
	private float charWidth;
	private float charHeight;
	private int lastCharPosition;
	private float currentY;
	private int currentLineNbr;
	
	private boolean vertical;
	private Typeface typeface;
	/**
	 * Extra gap between lines as a fraction of charHeight: 0.66 in portrait, 0.8 in landscape.
	 */
	private final float ratioUp = 0.66f;
	private final float ratioDown = 0.8f;
	
	private RadarPanel() {}
	
	public RadarPanel(int surfaceWidth, int surfaceHeight, int fontSize, 
			Typeface typeface, int panelMargin, int panelPadding, int green) {
		
		this.surfaceWidth = surfaceWidth;
		this.surfaceHeight = surfaceHeight;
		this.fontSize = fontSize;
		this.typeface = typeface;
		this.panelMargin = panelMargin;
		this.panelPadding = panelPadding;
		this.green = green;
		
		// A square surface counts as landscape.
		if (surfaceHeight > surfaceWidth) {
			this.vertical = true;
		}
		else {
			this.vertical = false;
		}
		
		// Example portrait 480x800 with margin 10: the border runs from (10, 490) to (470, 790),
		// leaving the top 480x480 square for the radar.
		if (vertical) {
			panelLeft = panelMargin;
			panelTop = surfaceWidth + panelMargin;
			panelRight = surfaceWidth - panelMargin;
			panelBottom = surfaceHeight - panelMargin;
		}
		else {
			panelLeft = surfaceHeight + panelMargin;
			panelTop = panelMargin;
			panelRight = surfaceWidth - panelMargin;
			panelBottom = surfaceHeight - panelMargin;
		}
		
		// assign panel dimensions
		panelWidth = surfaceWidth - panelMargin - panelPadding;
		if (!vertical) {
			panelWidth = surfaceWidth - surfaceHeight - panelMargin - panelPadding;
		}
		
		// The long side minus the short side, e.g. 800 - 480 = 320, less margin and padding; abs
		// makes this hold in either orientation.
		panelHeight = Math.abs(surfaceHeight - surfaceWidth) - panelMargin - panelPadding;
		
		panelBorder = new RectF(panelLeft, panelTop, panelRight, panelBottom);
		
		// calculate useful character dimensions
		Paint tempPaint = new Paint();
		tempPaint.setTextSize(fontSize);
		tempPaint.setTypeface(this.typeface);
		String str = "abc";
		// Average width of "abc" in the panel font; all x positions below assume every character
		// has this width.
		charWidth = tempPaint.measureText(str) / str.length();
		
		Rect charRect = new Rect();
		tempPaint.getTextBounds(str, 0, str.length(), charRect);
		charHeight = charRect.height();
		
		// Rightmost usable x, four average characters short of panelWidth; the label/value
		// drawLine truncates long values against it.
		lastCharPosition = panelWidth - Math.round(4 * charWidth);
		
		// Text colour for the label/value drawLine, which draws with this paint rather than the one
		// passed in.
		paint.setARGB(255, 0, 220, 0);
		paint.setTextSize(fontSize);
		paint.setTypeface(this.typeface);
		
		AppUtils.log(toString());
	}
	
	/**
	 * Returns str padded with trailing spaces or cut to exactly charNbr characters, e.g. ("ab", 4)
	 * gives "ab  " and ("abcdef", 4) gives "abcd".
	 */
	private String padOrTrim(String str, int charNbr) {
		String newStr = str;
		if (newStr.length()!= charNbr) {
			if (str.length() < charNbr) {
				for (int i=0; i< charNbr; i++) {
					if (newStr.length() < charNbr) {
						newStr += " ";
					}
				}
			}
			else {
				newStr = newStr.substring(0, charNbr);
			}
		}
		
		return newStr;
	}
	
	/**
	 * Draws label, value, unit and sign on one line; vLen reserves a fixed-width value column so
	 * units and signs line up across lines whatever the value length.
	 */
	public int drawLine(Paint paint, Canvas canvas, int lineNbr, 
			String labelText, String valueText, int vLen, 
			String unitText, String signText, boolean outOfRange) {
		
		int nextLine = lineNbr + 1;
		
		paint.setTextSize(fontSize);
		paint.setFakeBoldText(true);
		paint.setTypeface(this.typeface);
		// The last setTypeface call wins, so this line is drawn in monospace.
		paint.setTypeface(Typeface.MONOSPACE);
		
		// calculate base coordinates for writing
		float baseX = panelLeft + panelPadding + panelMargin;
		float baseY = panelTop  + panelPadding + panelMargin + 
				(charHeight * lineNbr) + 
						((lineNbr - 1) * charHeight * (vertical ? ratioUp : ratioDown));
		
		currentY = baseY; // provision for following lines
		
		// return before writing if "out-of-bounds"
		if (currentY > surfaceHeight - charHeight) {
			currentLineNbr = lineNbr;
			return nextLine;
		}
		
		// label (in bold)
		canvas.drawText(labelText, baseX, baseY, paint);
		paint.setFakeBoldText(false);
		
		// value (padding no longer required)
		String valTextPadded = padOrTrim(valueText, vLen);
		baseX = baseX + (labelText.length() * charWidth) + charWidth; // a bit margin
		// A blank value is drawn as empty text.
		canvas.drawText(
				valueText != null && valueText.trim().length() > 0 
					? valueText : AppUtils.emptyString, baseX, baseY, paint);
		
		// unit (in bold)
		paint.setFakeBoldText(true);
		// The unit starts after vLen characters plus one gap, independent of how long the drawn
		// value is.
		baseX = baseX + (valTextPadded.length() * charWidth) + charWidth;
		canvas.drawText(unitText, baseX, baseY, paint);
		paint.setFakeBoldText(false);
		
		// sign
		baseX = baseX + (unitText.length() * charWidth) + charWidth;
		canvas.drawText(
				signText != null && signText.trim().length() > 0 
					? signText : AppUtils.emptyString, baseX, baseY, paint);
		
		currentLineNbr = lineNbr;
		return nextLine;
	}
	
	/**
	 * Draws a label and a value that is shortened with ".." when it would run past
	 * lastCharPosition.
	 */
	public int drawLine(Paint paint, Canvas canvas, int lineNbr, 
			String labelText, String valueText, boolean lineInError, boolean italic) {
		
		int nextLine = lineNbr + 1;
		
		paint.setTextSize(fontSize);
		paint.setFakeBoldText(true);
		paint.setTypeface(this.typeface);
		paint.setTypeface(Typeface.MONOSPACE);
		// After these calls the typeface is the default normal one, or default italic when
		// lineInError is true.
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		if (lineInError) {
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
		}
		
		// calculate base coordinates for writing
		float baseX = panelLeft + panelPadding + panelMargin;
		float baseY = panelTop  + panelPadding + panelMargin + 
				(charHeight * lineNbr) + 
						((lineNbr - 1) * charHeight * (vertical ? ratioUp : ratioDown));
		
		currentY = baseY; // provision for following lines
		
		// return before writing if "out-of-bounds"
		if (currentY > surfaceHeight - charHeight) {
			currentLineNbr = lineNbr;
			return nextLine;
		}
		
		// label (in bold)
		canvas.drawText(labelText, baseX, baseY, paint);
		paint.setFakeBoldText(false);
		
		// value truncated
		float newBaseX = baseX + (labelText.length() * charWidth) + charWidth; // a bit margin
		String valueTrunc = valueText;
		
		// The width estimate adds label and value lengths plus padding and margin on both sides,
		// then compares the total with lastCharPosition.
		if (((valueText == null ? 0 : valueText.length()) * charWidth + (labelText.length() * charWidth) +
				(panelPadding * 2) + (panelMargin * 2)) > lastCharPosition) {
			// Example with label "AB", value "CDEFGHIJ" and room for 6 characters: "AB
			// CDEFGHIJ".substring(1, 6) is "B CDE", plus ".." gives "B CDE..", and dropping
			// labelLen (2) characters leaves "CDE..".
			String longStr = (labelText + " " + valueText).substring(1, Math.min((labelText + " " + valueText).length(),
					lastCharPosition / Math.round(charWidth))) + "..";
			int labelLen = labelText.length();
			valueTrunc = longStr.substring(labelLen);
		}
		
		// Drawn with the panel's own green paint, not the caller's; a value of at most one
		// non-blank character is drawn as empty text.
		canvas.drawText(valueTrunc != null && valueTrunc.trim().length() > 1 
				? valueTrunc : AppUtils.emptyString, newBaseX, baseY, this.paint);
		
		currentLineNbr = lineNbr;
		return nextLine;
	}
	
	/**
	 * Only the stroke width is restored; the caller's paint stays in stroke style and in the
	 * panel's green colour.
	 */
	public void drawBorder(Paint paint, Canvas canvas) {
		float strokeWidth = paint.getStrokeWidth();
		paint.setStyle(Paint.Style.STROKE);
		paint.setARGB(255, 0, green, 0);
		paint.setStrokeWidth(1.5f);
		canvas.drawRoundRect(panelBorder, 5.0f, 5.0f, paint);
		paint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Dumps the layout values; the constructor logs this once.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Radar Panel...\n");
		sb.append("surfaceWidth=" + surfaceWidth + "\n");
		sb.append("surfaceHeight=" + surfaceHeight + "\n");
		sb.append("panelMargin=" + panelMargin + "\n");
		sb.append("panelPadding=" + panelPadding + "\n");
		sb.append("panelWidth=" + panelWidth + "\n");
		sb.append("panelHeight=" + panelHeight + "\n");
		sb.append("panelLeft=" + panelLeft + "\n");
		sb.append("panelTop=" + panelTop + "\n");
		sb.append("panelRight=" + panelRight + "\n");
		sb.append("panelBottom=" + panelBottom + "\n");
		sb.append("fontSize=" + fontSize + "\n");
		sb.append("panelBorder=" + panelBorder + "\n");
		sb.append("charWidth=" + charWidth + "\n");
		sb.append("charHeight=" + charHeight + "\n");
		sb.append("lastCharPosition=" + lastCharPosition + "\n");
		sb.append("currentY=" + currentY + "\n");
		sb.append("currentLineNbr=" + currentLineNbr + "\n");
		return sb.toString();
	}

}
