/*
 * MyStickerView calls this on every touch-down, passing itself as the focused sticker.
 */
package com.alrivel.lib.touch;

import com.alrivel.lib.view.layout.MyStickerView;

/**
 * Told which sticker takes the focus; null takes it off every sticker.
 */
public interface StickerActionListener {
	void onStickerFocus(MyStickerView focusedView);
}
