/*
 * Declares boolean handlers for touch down, up and move events on a view, plus a no-argument
 * reset.
 */
package com.alrivel.lib.callback;

import android.view.MotionEvent;
import android.view.View;

public abstract class TouchHandler {
	public abstract boolean onTouchDown(View view, MotionEvent e);
	public abstract boolean onTouchUp(View view, MotionEvent e);
	public abstract boolean onTouchMove(View view, MotionEvent e);
	public abstract void reset();
}
