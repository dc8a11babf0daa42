/*
 * MyStickerView calls this when its delete control is clicked.
 */
package com.alrivel.lib.touch;

import com.alrivel.lib.view.layout.MyStickerView;

public interface StickerEventListener {
	void onStickerDelete(MyStickerView deletedView);
}
