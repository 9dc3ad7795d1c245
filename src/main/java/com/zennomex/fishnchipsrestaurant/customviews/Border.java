/*
 * Draws the outline of a rectangle over whatever bounds the drawable is given, in one colour and
 * line width fixed at construction.
 */
package com.zennomex.fishnchipsrestaurant.customviews;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Border extends Drawable {
	public Paint paint = new Paint();
	public Rect bounds_rect;



	public Border(int colour, int thickness) {
		paint.setColor(colour);
		paint.setStrokeWidth(thickness);
		
		// Stroke style makes drawRect paint only the edge, so content under the drawable stays
		// visible.
		paint.setStyle(Paint.Style.STROKE);
	}

	public void onBoundsChange(Rect bounds) {
		bounds_rect = bounds;
	}

	public void draw(Canvas canvas) {
		// Uses the rectangle stored by onBoundsChange, so bounds must be set before drawing.
		canvas.drawRect(bounds_rect, paint);
	}

	public void setAlpha(int alpha) {
		// Nothing to do here
	}

	public void setColorFilter(ColorFilter cf) {
		// Nothing to do here
	}

	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
}
