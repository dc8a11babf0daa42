/*
 * When an outline is set, onDraw paints the text twice: first the layout stroked in the outline
 * colour, then TextView's normal fill pass on top, so only the outer part of the stroke shows.
 */
package com.alrivel.lib.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * Sticker text: a fill colour with an outline of a given width and colour drawn behind it.
 */
public class AutoResizeTextView extends TextView {
	private int outlineWidth, outlineColor;

	public AutoResizeTextView(Context context) {
		super(context);
		// The one-argument setTextSize uses scaled pixels, so the default is 32 sp.
		setTextSize(32);
	}

	public void setFillColor(int color) {
		setTextColor(color);
	}

	public void setOutline(int width, int color) {
		outlineWidth = width;
		outlineColor = color;
		// Room for the half of the stroke that lies outside the glyphs
		setPadding(width, width, width, width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (outlineWidth > 0 && layout != null) {
			TextPaint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(outlineWidth);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setColor(outlineColor);
			canvas.save();
			// Moves the canvas to the content origin so the stroked layout lines up with the fill
			// pass that super.onDraw draws.
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
			layout.draw(canvas);
			canvas.restore();
			// super.onDraw draws with this same paint, so the style must go back to FILL.
			paint.setStyle(Paint.Style.FILL);
		}
		super.onDraw(canvas);
	}
}
