/*
 * Applies colour changes by drawing the source onto a fresh ARGB_8888 bitmap of the same size
 * through a ColorMatrix paint filter. Brightness, saturation and asset filters differ only in the
 * matrix they pass to draw, while the vignette draws a radial gradient over an unchanged copy.
 */
package com.talbefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.io.IOException;
import java.util.Scanner;

/**
 * Adjustments and filters; each returns a new bitmap and leaves the given one as it is.
 */
public class ImageFilters {

	/** progress 0..20 adds up to 160 to each colour channel. */
	public static Bitmap adjustBrightness(Context context, Bitmap bitmap, int progress) {
		// The matrix adds b to red, green and blue through its offset column, and each channel is
		// clamped at 255; progress 20 gives 160, so a channel of 68 becomes 228.
		float b = progress * 8;
		return draw(bitmap, new ColorMatrix(new float[] {1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b,
				0, 0, 0, 1, 0}));
	}

	/** progress 0..100 raises the saturation up to three times. */
	public static Bitmap adjustSaturation(Context context, Bitmap bitmap, int progress) {
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 1 leaves colours unchanged, so progress 0 copies the pixels and progress 100
		// gives 3.
		matrix.setSaturation(1 + progress / 50f);
		return draw(bitmap, matrix);
	}

	/** progress 0..20 darkens the edges, up to an alpha of 240 in the corners. */
	public static Bitmap applyVignette(Context context, Bitmap bitmap, int progress) {
		Bitmap result = draw(bitmap, new ColorMatrix());
		if (progress > 0) {
			int w = result.getWidth(), h = result.getHeight();
			Paint paint = new Paint();
			// The gradient is transparent out to 40 percent of half the diagonal, then darkens to
			// an alpha of progress times 12 at the corners.
			paint.setShader(new RadialGradient(w / 2f, h / 2f, (float) Math.hypot(w, h) / 2,
					new int[] {0, 0, Color.argb(progress * 12, 0, 0, 0)}, new float[] {0, 0.4f, 1},
					Shader.TileMode.CLAMP));
			new Canvas(result).drawRect(0, 0, w, h, paint);
		}
		return result;
	}

	/** assetFile holds a ColorMatrix as 20 numbers. */
	public static Bitmap applyFilter(Context context, String assetFile, Bitmap bitmap) throws IOException {
		Scanner in = new Scanner(context.getAssets().open(assetFile));
		float[] values = new float[20];
		for (int i = 0; i < 20; i++) {
			values[i] = Float.parseFloat(in.next());
		}
		in.close();
		return draw(bitmap, new ColorMatrix(values));
	}

	private static Bitmap draw(Bitmap bitmap, ColorMatrix matrix) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
		return result;
	}
}
