/*
 * StickerFrame provides the dragging and the delete control, and this class only routes its hooks:
 * a touch-down calls onStickerFocus with this view, the delete control calls onStickerDelete, and
 * updateFocus shows the frame only when the sticker passed in is this one.
 */
package com.alrivel.lib.view.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alrivel.lib.touch.StickerActionListener;
import com.alrivel.lib.touch.StickerEventListener;

/**
 * An image sticker: a touch takes the focus, the focused one shows its frame and delete control.
 */
public class MyStickerView extends StickerFrame {
	private final StickerActionListener actionListener;
	private final StickerEventListener eventListener;

	public MyStickerView(Context context, int x, int y, StickerActionListener actionListener,
			StickerEventListener eventListener, Bitmap bitmap) {
		super(context, x, y, new ImageView(context));
		((ImageView) getChildAt(0)).setImageBitmap(bitmap);
		this.actionListener = actionListener;
		this.eventListener = eventListener;
	}

	public void updateFocus(MyStickerView focused) {
		showFrame(focused == this);
	}

	@Override
	protected void onPress() {
		actionListener.onStickerFocus(this);
	}

	@Override
	protected void onDelete() {
		eventListener.onStickerDelete(this);
	}
}
