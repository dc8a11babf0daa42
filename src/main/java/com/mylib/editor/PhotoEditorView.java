/*
 * Builds the editor's view tree and routes tool settings to the blur layer. Each setter stores a
 * value on blurLayer and then either just redraws or, for the photo and the blur level, rebuilds
 * the blurred copy through update. Child order in canvasView sets the drawing order: the pattern
 * background at the bottom, then the photo layer, then the stickers. The blur layer's touch
 * handler both reports touches and drags the shape's centre.
 */
package com.mylib.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The editing canvas: canvasView holds the tiled pattern (its background), the photo with its blur
 * (blurLayer) and stickerContainer on top. It is what Save captures.
 */
public class PhotoEditorView {
	public interface PhotoEditorListener {
		void onCanvasTouched();
	}

	public FrameLayout canvasView;
	public FrameLayout stickerContainer;
	public BlurLayer blurLayer;
	/**
	 * Index into lineNames that setLineEnabled reads, so it must be set before the line is
	 * enabled.
	 */
	public int selectedLine;
	private final Context context;
	private final String[] shapeNames, lineNames;
	private final PhotoEditorListener listener;

	public PhotoEditorView(Context context, FrameLayout canvas, String[] shapeNames, String[] lineNames,
			Bitmap bitmap, PhotoEditorListener listener) {
		this.context = context;
		this.shapeNames = shapeNames;
		this.lineNames = lineNames;
		this.listener = listener;
		canvasView = new FrameLayout(context);
		blurLayer = new BlurLayer(context);
		// No update is needed here because level starts at 0; later photos go through setImage,
		// which rebuilds the blurred copy.
		blurLayer.photo = bitmap;
		canvasView.addView(blurLayer);
		stickerContainer = new FrameLayout(context);
		canvasView.addView(stickerContainer);
		canvas.addView(canvasView);
	}

	public void setImage(Bitmap bitmap) {
		blurLayer.photo = bitmap;
		blurLayer.update();
	}

	public void setPattern(Bitmap bitmap) {
		BitmapDrawable pattern = new BitmapDrawable(context.getResources(), bitmap);
		pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		// The tiles show wherever the fit-centred photo leaves the canvas uncovered.
		canvasView.setBackground(pattern);
	}

	public void setBlurLevel(int level) {
		blurLayer.level = level;
		blurLayer.update();
	}

	public void setShape(int position) {
		// A failed load gives null, which onDraw treats as no shape, so the whole photo stays
		// blurred.
		blurLayer.shape = load(shapeNames[position]);
		blurLayer.invalidate();
	}

	public void setLineEnabled(Boolean enabled) {
		// Turning the line off, or a failed load, leaves nothing drawn over the area.
		blurLayer.line = enabled ? load(lineNames[selectedLine]) : null;
		blurLayer.invalidate();
	}

	/** There are no selection marks on the canvas itself. */
	public void clearSelection() {
	}

	public void release() {
		// Once photo is null, onDraw returns before drawing anything.
		blurLayer.photo = null;
		blurLayer.blurred = null;
	}

	private Picture load(String name) {
		try {
			// Any exception becomes null, so callers get no picture instead of an error.
			return com.b.a.d.a(context.getAssets(), name, Color.LTGRAY, Color.WHITE).a();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The photo, fit centred. While the blur level is above 0 it shows the photo blurred except
	 * inside the shape, which a drag moves.
	 */
	public class BlurLayer extends View {
		Bitmap photo, blurred;
		Picture shape, line;
		int level;
		float centerX, centerY, lastX, lastY;
		final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		/**
		 * SRC_IN keeps only the photo pixels that land where the shape was already drawn in the
		 * layer.
		 */
		final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		final RectF bounds = new RectF();

		BlurLayer(Context context) {
			super(context);
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}

		public boolean isActive() {
			return level > 0;
		}

		void update() {
			blurred = null;
			if (level > 0 && photo != null) {
				// Blurs by scaling down and back up: level 2 gives f = 5, so a 1000 x 800 photo
				// shrinks to 200 x 160 and is stretched back with filtering. max(1, ...) keeps
				// very small photos at least one pixel.
				int w = photo.getWidth(), h = photo.getHeight(), f = level * 2 + 1;
				blurred = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(photo, Math.max(1, w / f),
						Math.max(1, h / f), true), w, h, true);
			}
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Any change of size re-centres the shape and discards an earlier drag.
			centerX = w / 2f;
			centerY = h / 2f;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (photo == null) {
				return;
			}
			// Fit-centre scaling, where the smaller ratio wins: a 1000 x 500 photo in a 500 x 500
			// view gets scale 0.5 and half sizes 250 x 125, so bounds run from (0, 125) to (500,
			// 375).
			float scale = Math.min((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
			float w = photo.getWidth() * scale / 2, h = photo.getHeight() * scale / 2;
			bounds.set(getWidth() / 2f - w, getHeight() / 2f - h, getWidth() / 2f + w, getHeight() / 2f + h);
			if (blurred == null) {
				canvas.drawBitmap(photo, null, bounds, paint);
				return;
			}
			canvas.drawBitmap(blurred, null, bounds, paint);
			// The shape area is a square whose side is 0.6 of the photo's shorter displayed side;
			// in the example above, r is 75.
			float r = Math.min(w, h) * 0.6f;
			RectF area = new RectF(centerX - r, centerY - r, centerX + r, centerY + r);
			if (shape != null) {
				// The offscreen layer lets SRC_IN mask against the shape alone instead of the
				// blurred photo already on the canvas.
				int layer = canvas.saveLayer(bounds, null);
				canvas.drawPicture(shape, area);
				canvas.drawBitmap(photo, null, bounds, maskPaint);
				canvas.restoreToCount(layer);
			}
			if (line != null) {
				canvas.drawPicture(line, area);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				listener.onCanvasTouched();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// The centre follows finger deltas in view coordinates and is not clamped to the
				// photo.
				centerX += event.getX() - lastX;
				centerY += event.getY() - lastY;
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}
	}
}
