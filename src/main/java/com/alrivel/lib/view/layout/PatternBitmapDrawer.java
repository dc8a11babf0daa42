/*
 * A Drawable that holds one bitmap. The constructor blocks while it fetches, decodes and scales
 * the image. After that, draw stretches the stored bitmap over the current bounds using the shared
 * paint, and setAlpha and setColorFilter change that same paint.
 */
package com.alrivel.lib.view.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The image at source, fetched by the constructor (so build it off the main thread), decoded at
 * 1/sample size and scaled to width x height, smoothly when filter is set. Draws nothing when the
 * fetch fails.
 */
public class PatternBitmapDrawer extends Drawable {
	private final Paint paint = new Paint();
	private Bitmap bitmap;

	public PatternBitmapDrawer(Context context, String source, int sample, int width, int height,
			boolean filter) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample of 2 decodes at half the width and height, and createScaledBitmap then sets the
		// final size whatever the sample was.
		options.inSampleSize = sample;
		try (InputStream in = new URL(source).openStream()) {
			Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
			if (decoded != null) {
				// The bitmap stays null when decoding yields nothing, and both draw and the
				// intrinsic sizes check for that.
				bitmap = Bitmap.createScaledBitmap(decoded, width, height, filter);
			}
		} catch (IOException e) {
		}
		paint.setFilterBitmap(filter);
	}

	public int getIntrinsicWidth() {
		// -1 is the Drawable value for having no intrinsic size.
		return bitmap == null ? -1 : bitmap.getWidth();
	}

	public int getIntrinsicHeight() {
		return bitmap == null ? -1 : bitmap.getHeight();
	}

	public void draw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, getBounds(), paint);
		}
	}

	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
