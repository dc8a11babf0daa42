/*
 * Base for the image and text stickers. It owns the content view and a delete label, handles
 * dragging itself in onTouchEvent, and turns each gesture into hooks: onPress on every touch-down,
 * onTap on a release without a drag, and onDelete from the delete label.
 */
package com.alrivel.lib.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A view placed at (x, y) on the sticker layer: dragging moves it, a frame and a delete control show
 * while it is selected.
 */
public abstract class StickerFrame extends FrameLayout {
	private final TextView delete;
	private final GradientDrawable frame = new GradientDrawable();
	private float lastX, lastY;
	private boolean moved;

	public StickerFrame(Context context, int x, int y, View content) {
		super(context);
		// The content is inset by this amount on every side, and the delete label is twice it
		// square; at density 2 that is a 24 px inset and a 48 px label.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(pad, pad, pad, pad);
		addView(content, params);
		delete = new TextView(context);
		delete.setText("X");
		delete.setTextColor(Color.WHITE);
		delete.setBackgroundColor(Color.RED);
		delete.setGravity(Gravity.CENTER);
		delete.setOnClickListener(v -> onDelete());
		addView(delete, new LayoutParams(2 * pad, 2 * pad, Gravity.TOP | Gravity.RIGHT));
		frame.setStroke(2, Color.WHITE);
		setX(x);
		setY(y);
		showFrame(false);
	}

	protected void showFrame(boolean shown) {
		setBackgroundDrawable(shown ? frame : null);
		delete.setVisibility(shown ? VISIBLE : GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Raw screen coordinates are used because setX and setY move this view, which would shift
		// view-local coordinates under the finger.
		float dx = e.getRawX() - lastX, dy = e.getRawY() - lastY;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			onPress();
			break;
		case MotionEvent.ACTION_MOVE:
			// Small jitter still counts as a tap; once moved, every step follows the finger.
			if (!moved && Math.abs(dx) + Math.abs(dy) < 8) {
				// Returning early skips the lastX/lastY update, so the jitter test measures from
				// the down point: three 3 px steps reach 9 px, which starts the drag and moves the
				// view 9 px at once.
				return true;
			}
			moved = true;
			setX(getX() + dx);
			setY(getY() + dy);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				onTap();
			}
			break;
		}
		lastX = e.getRawX();
		lastY = e.getRawY();
		return true;
	}

	protected void onPress() {
	}

	protected void onTap() {
	}

	protected abstract void onDelete();
}
