/*
 * Passes null to onStickerFocus whenever a first finger touches the view.
 */
package com.alrivel.lib.touch;

import android.view.MotionEvent;
import android.view.View;

public class TouchDownListener implements View.OnTouchListener{
	
	private StickerActionListener handler;
	
	public TouchDownListener(StickerActionListener handler){
		this.handler = handler;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent e) {
		  switch (e.getAction() & MotionEvent.ACTION_MASK) {
	       case MotionEvent.ACTION_DOWN:
	    	  handler.onStickerFocus(null);
	    	  break;
	      }
		// Returns false so the view's own touch handling still receives the event.
		return false;
	}

}
