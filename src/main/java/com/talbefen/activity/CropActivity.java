/*
 * Decodes the image_url photo at a reduced sample size and centres the largest frame of the output
 * aspect on it; a drag moves the frame within the photo. Frame values are in decoded-photo pixels,
 * and one fit-centre scale converts between screen and photo for both drawing and dragging. Done
 * passes the result through static fields on MediaUtils.
 */
package com.talbefen.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbefen.PhotoEditor.R;
import com.talbefen.utils.MediaUtils;

/**
 * Shows the photo under a frame of aspect widthLayout:heightLayout that the user drags. Done
 * crops it for the editor and answers 2; Cancel or Back answers 5.
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

	private Bitmap photo;
	private int outWidth, outHeight;
	// The frame, in pixels of the decoded photo
	private float left, top, frameWidth, frameHeight;
	private View doneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The output size defaults to 720 x 720 when the extras are absent.
		outWidth = getIntent().getIntExtra("widthLayout", 720);
		outHeight = getIntent().getIntExtra("heightLayout", 720);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(getIntent().getStringExtra("image_url"), options);
		// Halve the photo while it still covers the output size
		options.inSampleSize = 1;
		// For a 4000 x 3000 photo and 720 x 720 output, the sample goes 1 to 2 (2000 x 1500 still
		// covers) and then to 4 (1000 x 750 still covers), and stops because 500 < 720, so the
		// photo decodes at 1000 x 750.
		while (options.outWidth / options.inSampleSize / 2 >= outWidth
				&& options.outHeight / options.inSampleSize / 2 >= outHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		photo = BitmapFactory.decodeFile(getIntent().getStringExtra("image_url"), options);
		// A file that cannot be decoded answers 5 before any view uses photo.
		if (photo == null) {
			setResult(5);
			finish();
			return;
		}
		// Gives the widest frame that fits: for 1000 x 750 and square output, min(1000, 750) makes
		// it 750 x 750, with left 125 and top 0.
		frameWidth = Math.min(photo.getWidth(), photo.getHeight() * outWidth / (float) outHeight);
		frameHeight = frameWidth * outHeight / outWidth;
		left = (photo.getWidth() - frameWidth) / 2;
		top = (photo.getHeight() - frameHeight) / 2;

		final Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.chose_textview_color));
		View cropView = new View(this) {
			float lastX, lastY;

			float scale() {
				return Math.min(getWidth() / (float) photo.getWidth(),
						getHeight() / (float) photo.getHeight());
			}

			@Override
			protected void onDraw(Canvas canvas) {
				float scale = scale();
				canvas.translate((getWidth() - photo.getWidth() * scale) / 2,
						(getHeight() - photo.getHeight() * scale) / 2);
				canvas.scale(scale, scale);
				canvas.drawBitmap(photo, 0, 0, null);
				// Dividing by scale keeps the stroke 3 screen pixels wide after canvas.scale.
				paint.setStrokeWidth(3 / scale);
				canvas.drawRect(left, top, left + frameWidth, top + frameHeight, paint);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float scale = scale();
					// The finger delta is converted to photo pixels and clamped; in the example
					// above the frame slides only horizontally, with left between 0 and 250.
					left = Math.max(0, Math.min(photo.getWidth() - frameWidth,
							left + (event.getX() - lastX) / scale));
					top = Math.max(0, Math.min(photo.getHeight() - frameHeight,
							top + (event.getY() - lastY) / scale));
					invalidate();
				}
				lastX = event.getX();
				lastY = event.getY();
				return true;
			}
		};
		LinearLayout bar = new LinearLayout(this);
		bar.addView(button("Cancel"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		doneButton = button("Done");
		bar.addView(doneButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(getResources().getColor(R.color.bg_tool));
		root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bar);
		setContentView(root);
	}

	private TextView button(String text) {
		TextView button = new TextView(this, null, 0, R.style.ToolButton);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View view) {
		if (view == doneButton) {
			int x = Math.round(left);
			int y = Math.round(top);
			// The min trims any overshoot past the photo's edge that rounding left, top and the
			// sizes could cause.
			Bitmap frame = Bitmap.createBitmap(photo, x, y,
					Math.min(Math.round(frameWidth), photo.getWidth() - x),
					Math.min(Math.round(frameHeight), photo.getHeight() - y));
			// The bitmap travels in these static fields; the result carries only the code.
			MediaUtils.cachedBitmap = Bitmap.createScaledBitmap(frame, outWidth, outHeight, true);
			MediaUtils.cachedPath = getIntent().getStringExtra("image_url");
		}
		setResult(view == doneButton ? 2 : 5);
		finish();
	}

	@Override
	public void onBackPressed() {
		// A null view never equals doneButton, so Back answers 5 just as Cancel does.
		onClick(null);
	}
}
